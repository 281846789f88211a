/*
 * Holds a restart interval parsed by read, which skips the segment's first two bytes and keeps the
 * next unsigned 16-bit value.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

public class RestartSegment {
    private int restartInterval;

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public static RestartSegment read(MarkerStreamReader reader) {
        RestartSegment result = new RestartSegment();
        reader.skipData(2);
        int[] refParam = new int[1];
        reader.readUint16(refParam);
        // The mask keeps the value in 0 to 65535.
        result.setRestartInterval(refParam[0] & '\uffff');
        return result;
    }
}
