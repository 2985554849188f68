/*
 * Abstract base for screen themes, holding a background string, a theme color, an icon and a Font
 * in protected fields that Chat and ChatList inherit. Each constructor fills a subset of these and
 * leaves the rest null. The activities read the color with Color.parseColor and fall back to
 * Integer.parseInt, so colorTheme holds either a color string such as "#FF0000" or a decimal ARGB
 * integer.
 */
package com.priberio.colorsms.model;

public abstract class Theme {
    protected String background;
    protected String colorTheme; // color theme chat list , tool bar ...
    protected String icon;
    protected Font font;

    public Theme() {
    }

    public Theme(String background, String colorTheme, String icon, Font font) {
        this.background = background;
        this.colorTheme = colorTheme;
        this.icon = icon;
        this.font = font;
    }

    public Theme(Font font) {
        this.font = font;
    }

    public Theme(String background) {
        this.background = background;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
