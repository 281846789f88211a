/*
 * Parses a segment holding one restart interval: read skips two bytes, then reads an unsigned
 * 16-bit value and masks it to 0..65535.
 */
package com.belvovio.viewer.internal.jpeg8;

public class RestartIntervalSegment
{
    private int restartInterval;
    
    public final int getRestartInterval() {
        return this.restartInterval;
    }
    
    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }
    
    public static RestartIntervalSegment read(final JpegReader reader) {
        final RestartIntervalSegment segment = new RestartIntervalSegment();
        reader.skipBytes(2);
        // One-element array used as an out parameter for readUInt16.
        final int[] udtvalue = {0};
        reader.readUInt16(udtvalue);
        segment.setRestartInterval(udtvalue[0] & 0xFFFF);
        return segment;
    }
}
