/*
 * Contact holding a name, a phone number and a separately set header string, ordered by the first
 * letter of the name.
 */
package com.priberio.colorsms.model;

public class Contact implements Comparable{
    private String header;
    private String name;
    private String phone;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;

    }
    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Compares only the first character of each lowercased, trimmed name, so "Adam" and "anna"
     * compare equal (0) and "bob" against "alice" gives 1. An empty or whitespace-only name throws
     * StringIndexOutOfBoundsException, and a non-Contact argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        String compare = "" + ((Contact) o).name.toLowerCase().trim().charAt(0);
        String curent = "" + this.name.toLowerCase().trim().charAt(0);
        int value = curent.compareTo(compare);
        return value;
    }

    @Override
    public String toString() {
        return name + ",\n";
    }
}
