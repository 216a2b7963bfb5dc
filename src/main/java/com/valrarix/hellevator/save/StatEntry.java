/*
 * Stores one stat record; SaveManager saves and loads its fields in the order key, count, value,
 * kind, extra, and toString shows only key, count and kind.
 */
package com.valrarix.hellevator.save;

public class StatEntry {
    public int key;
    public int count;
    public int kind;
    public long value;
    public int extra;


    @Override
    public String toString() {
        return key+": "+"count:"+count +"  what:"+kind;
    }
}
