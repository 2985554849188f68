/*
 * Receives a chosen color as a string from either color fragment.
 */
package com.priberio.colorsms.view.interfaces;

public interface ICallbackColor {
    void getIdColor(String id);
}
