/*
 * Writes ints and longs to a DataOutputStream and records each value in log, in write order, as a
 * boxed Integer or Long.
 */
package com.valrarix.hellevator.save;

import java.io.DataOutputStream;
import java.util.LinkedList;

public class DataWriter {
    public DataOutputStream output;
    public LinkedList<Object> log = new LinkedList<Object>();

    public DataWriter(DataOutputStream output) {
        this.output = output;
    }

    public void writeInt(int value){
        try {
            output.writeInt(value);
            // The value is logged only after the write succeeds, so a failed value never appears
            // in log.
            log.add(value);
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    public void writeLong(long value){
        try {
            output.writeLong(value);
            log.add(value);
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    // rethrows the original exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
