/*
 * Four click events: received or sent bubble color, received or sent font color.
 */
package com.priberio.colorsms.view.interfaces;

public interface IClickChooseColorListener {
    void clickBubbleReceived();
    void clickBubbleSent();
    void clickFontReceived();
    void clickFontSent();
}
