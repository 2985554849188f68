/*
 * Font choice made of a font name, an optional size string (null when built with the one-argument
 * constructor) and a selection flag that starts false. AboutAndPolicyActivity builds the asset
 * path fonts/<name>.ttf from the name.
 */
package com.priberio.colorsms.model;

public class Font {
    private String font;
    private String sizeFont;
    private boolean isCheck = false;

    public Font(String font){
        this.font = font;
    }

    public Font(String font, String size) {
        this.font = font;
        this.sizeFont = size;
    }
    public String getFont() {
        return font;
    }

    public String getSizeFont() {
        return sizeFont;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setSizeFont(String sizeFont) {
        this.sizeFont = sizeFont;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
