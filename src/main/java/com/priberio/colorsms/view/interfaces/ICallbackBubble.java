/*
 * Receives the Bubble the user tapped in the bubble chooser grid.
 */
package com.priberio.colorsms.view.interfaces;

import com.priberio.colorsms.model.Bubble;

public interface ICallbackBubble {
    void onBubble(Bubble bubble);
}
