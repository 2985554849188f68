/*
 * Theme for the conversation list, adding an integer opacity and a text color string to the shared
 * theme fields.
 */
package com.priberio.colorsms.model;

public class ChatList extends Theme {
    private int opacity;
    private String textColor;

    public ChatList(){

    }

    public ChatList(String background, String colorTheme, String icon, int opacity, String textColor, Font font) {
        super(background, colorTheme, icon, font);
        this.opacity =opacity;
        this.textColor = textColor;
    }

    /**
     * Sets only background through Theme(String), so colorTheme, icon and font stay null unless
     * they are set later through Theme's setters.
     */
    public ChatList(String background, int opacity, String textColor) {
        super(background);
        this.opacity =opacity;
        this.textColor = textColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
