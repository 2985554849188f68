/*
 * Mutable holder for a chat bubble's look: a style name, the background colors of received and
 * sent bubbles, and the text colors of received and sent messages, all kept as strings.
 * BubbleActivity edits one instance in place through the setters while the user picks a style or
 * colors, and saves that same instance when Save is tapped.
 */
package com.priberio.colorsms.model;

public class Bubble {
    private String style;
    private String colorStyleReceiver;
    private String colorStyleSender;
    private String textColorReciver;
    private String textColorSender;

    public Bubble(String style, String colorStyleReceiver, String colorStyleSender, String textColorReciver, String textColorSender) {
        this.style = style;
        this.colorStyleReceiver = colorStyleReceiver;
        this.colorStyleSender = colorStyleSender;
        this.textColorReciver = textColorReciver;
        this.textColorSender = textColorSender;
    }

    /**
     * Leaves every field null, so readers must handle a bubble whose style or colors were never
     * set.
     */
    public Bubble(){

    }

    public String getStyle() {
        return style;
    }

    public String getColorStyleReceiver() {
        return colorStyleReceiver;
    }

    public String getColorStyleSender() {
        return colorStyleSender;
    }

    public String getTextColorReciver() {
        return textColorReciver;
    }

    public String getTextColorSender() {
        return textColorSender;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setColorStyleReceiver(String colorStyleReceiver) {
        this.colorStyleReceiver = colorStyleReceiver;
    }

    public void setColorStyleSender(String colorStyleSender) {
        this.colorStyleSender = colorStyleSender;
    }

    public void setTextColorReciver(String textColorReciver) {
        this.textColorReciver = textColorReciver;
    }

    public void setTextColorSender(String textColorSender) {
        this.textColorSender = textColorSender;
    }
}
