/*
 * Theme for the conversation screen that adds a Bubble; the no-argument constructor leaves the
 * bubble null.
 */
package com.priberio.colorsms.model;

public class Chat extends Theme {
    private Bubble bubble;

    public Chat() {
    }

    public Chat(String background, String colorTheme, String icon, Bubble bubble, Font font) {
        super(background, colorTheme, icon, font);
        this.bubble = bubble;
    }

    public Bubble getBubble() {
        return bubble;
    }
}
