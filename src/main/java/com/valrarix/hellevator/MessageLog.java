package com.valrarix.hellevator;

import java.util.LinkedList;
import java.util.List;

/**
 * User-visible messages of the store, newest last.
 */
public class MessageLog {
    private final List<String> messages = new LinkedList<String>();

    public List<String> getMessages() {
        // The live list, not a copy; adding to it adds to the log.
        return messages;
    }
}
