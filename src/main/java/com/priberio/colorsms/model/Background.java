/*
 * Serializable model of a selectable background: an image path, two preview images, an icon, a
 * color, download and chosen flags, per-side text and bubble colors and an integer status. Each
 * constructor fills a different subset of fields and leaves the rest at Java defaults (null
 * strings, false flags, status 0). Callers must therefore use the constructor or setters that
 * match the fields they later read.
 */
package com.priberio.colorsms.model;

import java.io.Serializable;

public class Background implements Serializable {
    private String name;
    private String image;
    private String preview1;
    private String preview2;
    private String icon;
    private String color;
    /**
     * Both flags default to false; only the four- and ten-argument constructors set isChoosen, and
     * setChoosen or setDownload change the flags later.
     */
    private boolean isDownload;
    private boolean isChoosen;
    /**
     * The left and right text colors have getters but no setters, so the ten-argument constructor
     * is the only way to give them a value.
     */
    private String text_color_left;
    private String text_color_right;
    private int status;
    private String bubble_color_left;
    private String bubble_color_right;
    private String bubble_color_chat_list;

    public String getBubble_color_chat_list() {
        return bubble_color_chat_list;
    }

    public void setBubble_color_chat_list(String bubble_color_chat_list) {
        this.bubble_color_chat_list = bubble_color_chat_list;
    }

    public String getBubble_color_left() {
        return bubble_color_left;
    }

    public void setBubble_color_left(String bubble_color_left) {
        this.bubble_color_left = bubble_color_left;
    }

    public String getBubble_color_right() {
        return bubble_color_right;
    }

    public void setBubble_color_right(String bubble_color_right) {
        this.bubble_color_right = bubble_color_right;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Background(){

    }

    /**
     * Copies only name, image, both previews, color and icon from the source. The flags, text
     * colors, status and bubble colors are not copied and start at defaults, so a copy of a chosen
     * background reports isChoosen() false. A null source throws NullPointerException.
     */
    public Background(Background background){
        this.name = background.getName();
        this.image = background.getImage();
        this.preview1 = background.getPreview1();
        this.preview2 = background.getPreview2();
        this.color = background.getColor();
        this.icon = background.getIcon();
    }

    /**
     * Minimal constructor needing only a name, an image and the two flags; previews, color and
     * icon stay null.
     */
    public Background(String name, String image, boolean isDownload, boolean isChoosen) {
        this.name = name;
        this.image = image;
        this.isDownload = isDownload;
        this.isChoosen = isChoosen;
    }

    public Background(String name, String image, String preview1, String preview2, String color, String icon, boolean isDownload) {
        this.name = name;
        this.image = image;
        this.preview1 = preview1;
        this.preview2 = preview2;
        this.color = color;
        this.icon = icon;
        this.isDownload = isDownload;
    }

    public Background(String name, String image, String preview1, String preview2, String color, String icon, boolean isDownload, boolean isChoosen, String text_color_left, String text_color_right) {
        this.name = name;
        this.image = image;
        this.preview1 = preview1;
        this.preview2 = preview2;
        this.color = color;
        this.icon = icon;
        this.isDownload = isDownload;
        this.isChoosen = isChoosen;
        this.text_color_left = text_color_left;
        this.text_color_right = text_color_right;
    }

    public String getText_color_left() {
        return text_color_left;
    }

    public String getText_color_right() {
        return text_color_right;
    }

    public void setChoosen(boolean choosen) {
        isChoosen = choosen;
    }

    public boolean isChoosen() {
        return isChoosen;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getPreview1() {
        return preview1;
    }

    public String getPreview2() {
        return preview2;
    }

    public void setPreview1(String preview1) {
        this.preview1 = preview1;
    }

    public void setPreview2(String preview2) {
        this.preview2 = preview2;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets only the image; every other field stays at its default.
     */
    public Background(String image){
        this.image = image;
    }
    public String getImage() {
        return image;
    }
}
