package com.priberio.colorsms.model;

/**
 * An entry of the app list: its name and the image that Glide loads for it (a URL or a path).
 */
public class App {
    private String name;
    private String image;

    public App(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
