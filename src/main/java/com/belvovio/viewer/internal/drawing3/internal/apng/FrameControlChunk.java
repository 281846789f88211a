/*
 * Models a frame-control chunk: a sequence number, the frame size and offset, a delay given as a
 * numerator/denominator fraction, and dispose and blend bytes. FrameControlChunkReader fills the
 * chunk through the setters. encode writes the fields back, after the chunk type, into a fixed
 * 30-byte layout. The delay denominator reads as 100 whenever its low 16 bits are zero.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class FrameControlChunk extends Chunk {

    /**
     * Used whenever the stored denominator's low 16 bits are zero, so a delay read as 5/0 is
     * treated as 5/100 of a time unit.
     */
    private static final int DEFAULT_DELAY_DENOMINATOR = 100;

    private int delayDenominator;
    private int sequenceNumber;
    private int width;
    private int height;
    private int xOffset;
    private int yOffset;
    private int delayNumerator;
    private byte disposeOp;
    private byte blendOp;

    public final int getSequenceNumber() {
        return sequenceNumber;
    }

    public final void setSequenceNumber(int value) {
        sequenceNumber = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getXOffset() {
        return xOffset;
    }

    public final void setXOffset(int value) {
        xOffset = value;
    }

    public final int getYOffset() {
        return yOffset;
    }

    public final void setYOffset(int value) {
        yOffset = value;
    }

    public final int getDelayNumerator() {
        return delayNumerator;
    }

    public final void setDelayNumerator(int value) {
        delayNumerator = value;
    }

    /**
     * Only the low 16 bits are tested. A stored 0x10000 also falls back to 100, while any value
     * that passes the test is returned as the full stored int.
     */
    public final int getDelayDenominator() {
        // A zero denominator falls back to the default.
        return (delayDenominator & 0xFFFF) > 0 ? delayDenominator : DEFAULT_DELAY_DENOMINATOR;
    }

    public final void setDelayDenominator(int value) {
        delayDenominator = value;
    }

    public final byte getDisposeOp() {
        return disposeOp;
    }

    public final void setDisposeOp(byte value) {
        disposeOp = value;
    }

    public final byte getBlendOp() {
        return blendOp;
    }

    public final void setBlendOp(byte value) {
        blendOp = value;
    }

    @Override
    protected byte[] encode() {
        // Layout: the type at 0, five 4-byte fields at 4 through 23, the 2-byte delay numerator at
        // 24 and denominator at 26, the dispose op at 28 and the blend op at 29.
        byte[] buffer = new byte[30];
        ByteConverter2.writeUnsignedInt(ApngChunkType.FCTL_TYPE, buffer, 0);
        ByteConverter2.writeUnsignedInt(sequenceNumber & 0xFFFFFFFFL, buffer, 4);
        ByteConverter2.writeUnsignedInt(width & 0xFFFFFFFFL, buffer, 8);
        ByteConverter2.writeUnsignedInt(height & 0xFFFFFFFFL, buffer, 12);
        ByteConverter2.writeUnsignedInt(xOffset & 0xFFFFFFFFL, buffer, 16);
        ByteConverter2.writeUnsignedInt(yOffset & 0xFFFFFFFFL, buffer, 20);
        ByteConverter2.writeShortBigEndian(delayNumerator, buffer, 24);
        // Goes through the getter, so a zero denominator is written as 100 rather than 0.
        ByteConverter2.writeShortBigEndian(getDelayDenominator(), buffer, 26);
        buffer[28] = disposeOp;
        buffer[29] = blendOp;
        return buffer;
    }


}
