/*
 * Reads ints and longs either from a binary DataInputStream or, when textMode is set, by parsing
 * the next string in tokens as a decimal number. textMode starts false, and tokenIndex advances by
 * one per read.
 */
package com.valrarix.hellevator.save;

import java.io.DataInputStream;

public class DataReader {
    DataInputStream input;
    boolean textMode = false;
    int tokenIndex = 0;
    public String[] tokens;

    public DataReader (DataInputStream input) {
        this.input = input;
    }

    public int readInt(){
        try {
            if (textMode) {
                // Reading past the end of tokens or reading a non-numeric token throws, and the
                // exception is rethrown unchanged.
                String line = tokens[tokenIndex++];
                return Integer.parseInt(line);
            } else {
                return input.readInt();
            }
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    public long readLong(){
        try {
            if (textMode) {
                String line = tokens[tokenIndex++];
                return Long.parseLong(line);
            } else {
                return input.readLong();
            }
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    // rethrows the original exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        // T is inferred as RuntimeException at call sites, so the checked exception escapes
        // undeclared; the return type lets callers write throw.
        throw (T) ex;
    }

}
