/*
 * Immutable sound entry with a title, a URI string and a long time value; the constructor takes
 * them as (title, uri, time), and toString prints "title: uri" followed by a newline.
 */
package com.priberio.colorsms.model;

public class Sounds {
    private String title ;
    private long time ;
    private String uri;

    public Sounds(String title,String uri,long time){

        this.title = title;
        this.time = time;
        this.uri = uri;

    }


    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return title + ": " + uri + "\n";
    }
}
