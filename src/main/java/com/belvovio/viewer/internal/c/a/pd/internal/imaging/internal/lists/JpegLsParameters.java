package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * This class is using for JPEG-LS Encoding parameters.
 */
public class JpegLsParameters {
    /**
     * Gets or sets the maximum value.
     */
    public int getMaxValue() {
        return maxValue;
    }
    
    public void setMaxValue(int value) {
        maxValue = value;
    }
    
    private int maxValue;
    
    /**
     * Gets or sets the first threshold value.
     */
    public int getThreshold1() {
        return threshold1;
    }
    
    public void setThreshold1(int value) {
        threshold1 = value;
    }
    
    private int threshold1;
    
    /**
     * Gets or sets the second threshold value.
     */
    public int getThreshold2() {
        return threshold2;
    }
    
    public void setThreshold2(int value) {
        threshold2 = value;
    }
    
    private int threshold2;
    
    /**
     * Gets or sets the third threshold value.
     */
    public int getThreshold3() {
        return threshold3;
    }
    
    public void setThreshold3(int value) {
        threshold3 = value;
    }
    
    private int threshold3;
    
    /**
     * Gets or sets the reset interval.
     */
    public int getResetInterval() {
        return resetInterval;
    }
    
    public void setResetInterval(int value) {
        resetInterval = value;
    }
    
    private int resetInterval;
    
    /**
     * Writes a JPEG-LS LSE segment (marker 0xFFF8) with ID 1 for preset coding parameters. The
     * length 13 counts itself: 2 length bytes, 1 ID byte and five 2-byte values.
     */
    static void writeSegment(OffsetStream stream, JpegLsParameters parameters) {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xf8);
        writeUInt16(stream, 13);
        stream.writeByte((byte) 1);
        // Every value is cut to its low 16 bits, so 70000 is written as 4464.
        writeUInt16(stream, (parameters.maxValue & 0xffff));
        writeUInt16(stream, (parameters.threshold1 & 0xffff));
        writeUInt16(stream, (parameters.threshold2 & 0xffff));
        writeUInt16(stream, (parameters.threshold3 & 0xffff));
        writeUInt16(stream, (parameters.resetInterval & 0xffff));
    }
    
    /**
     * Big-endian, high byte first: 0x1234 is written as 0x12 then 0x34.
     */
    private static void writeUInt16(OffsetStream stream, int value) {
        stream.writeByte((byte) ((value & 0xffff) >> 8));
        stream.writeByte((byte) (value & 0xffff & 0xff));
    }
}
