package com.ixmetra.Jlib.GenericMessage;

/**
 * The wrapper the app's own feed backends answer in, read with Gson: {"data":["...", ...]}.
 * A JSON payload comes as text in data[0]; a record list comes flat, data[0] holding the number
 * of entries after it.
 */
public class Message {

    private String[] data;

    public String[] getData() {
        return data;
    }
}
