package com.priberio.colorsms.model;

/**
 * One message as read from the SMS provider. Every column is kept as the provider's string, so
 * type is "1" for received, "2" for sent and "3" for a draft, and time is epoch milliseconds.
 */
public class SMS {
    private String id;
    private String address;
    private String msg;
    private String readState;
    private String time;
    private String type;
    private String index_on_sim;
    private String thread_id;
    /**
     * Contact name for the address, null when the address is not a contact.
     */
    private String name;
    private int numNoneRead;

    public SMS(String id, String address, String msg, String readState, String time, String type) {
        this.id = id;
        this.address = address;
        this.msg = msg;
        this.readState = readState;
        this.time = time;
        this.type = type;
    }

    public SMS(String id, String address, String msg, String readState, String time, String type, String index_on_sim) {
        this(id, address, msg, readState, time, type);
        this.index_on_sim = index_on_sim;
    }

    /**
     * For messages that are only shown, such as previews: id, address, read state and time stay
     * null.
     */
    public SMS(String msg, String type, String index_on_sim) {
        this.msg = msg;
        this.type = type;
        this.index_on_sim = index_on_sim;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsg() {
        return msg;
    }

    public String getReadState() {
        return readState;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getIndex_on_sim() {
        return index_on_sim;
    }

    public void setIndex_on_sim(String index_on_sim) {
        this.index_on_sim = index_on_sim;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumNoneRead() {
        return numNoneRead;
    }

    public void setNumNoneRead(int numNoneRead) {
        this.numNoneRead = numNoneRead;
    }
}
