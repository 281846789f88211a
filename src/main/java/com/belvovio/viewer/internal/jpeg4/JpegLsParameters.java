/*
 * Holds the JPEG-LS coding parameters (maximum sample value, three thresholds, reset interval) and
 * writes them as one marker segment. Values are kept as ints and cut to 16 bits only when
 * writeSegment serializes them.
 */
package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.drawing3.OffsetStream;

public class JpegLsParameters {
    private int maximumValue;
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private int resetInterval;

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
    }

    public int getThreshold1() {
        return threshold1;
    }

    public void setThreshold1(int threshold1) {
        this.threshold1 = threshold1;
    }

    public int getThreshold2() {
        return threshold2;
    }

    public void setThreshold2(int threshold2) {
        this.threshold2 = threshold2;
    }

    public int getThreshold3() {
        return threshold3;
    }

    public void setThreshold3(int threshold3) {
        this.threshold3 = threshold3;
    }

    public int getResetInterval() {
        return resetInterval;
    }

    public void setResetInterval(int resetInterval) {
        this.resetInterval = resetInterval;
    }

    /**
     * Writes the FF F8 marker, then length 13, a parameter id of 1 and the five values in field
     * order.
     */
    static void writeSegment(OffsetStream stream, JpegLsParameters parameters) {
        stream.writeByte((byte) 255);
        stream.writeByte((byte) 248); // FFF8
        // 13 counts the two length bytes, the id byte and five 2-byte values.
        writeUInt16(stream, 13);
        stream.writeByte((byte) 1);
        writeUInt16(stream, parameters.maximumValue & 65535);
        writeUInt16(stream, parameters.threshold1 & 65535);
        writeUInt16(stream, parameters.threshold2 & 65535);
        writeUInt16(stream, parameters.threshold3 & 65535);
        writeUInt16(stream, parameters.resetInterval & 65535);
    }

    /**
     * Writes big-endian, high byte first: 4095 becomes 0x0F then 0xFF. Bits above 16 are dropped,
     * so 70000 is written as 4464.
     */
    private static void writeUInt16(OffsetStream stream, int value) {
        stream.writeByte((byte) ((value & 65535) >> 8));
        stream.writeByte((byte) (value & 65535 & 255));
    }
}
