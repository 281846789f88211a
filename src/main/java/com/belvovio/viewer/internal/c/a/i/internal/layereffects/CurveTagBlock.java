/*
 * Carries a prebuilt byte body and reports the block's fixed id, signature and version values
 * together with the body's length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

// Block written as signature, tag, length and raw data, padded afterwards.
public class CurveTagBlock extends PsdBlock {
    public static final int TAG = 1668115571;

    private final byte[] data;

    /**
     * Keeps the array itself, so changes to its contents before writing are what gets written.
     */
    public CurveTagBlock(byte[] body) {
        data = body;
    }

    @Override
    public int getId() {
        return TAG;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int getVersion2() {
        return 6;
    }

    @Override
    public void writeData(OffsetStream stream, int pageNumber) {
        // Uses the same signature value that getSignature returns.
        byte[] signature = ByteConverter2.intToBytes(943868237);
        byte[] tag = ByteConverter2.intToBytes(TAG);
        byte[] length = ByteConverter2.longToBytesBigEndian((long) getLength());

        stream.write(signature);
        stream.write(tag);
        stream.write(length);

        // Padding is computed from the start of data, so the header written above is not counted.
        long pos = stream.getPosition();

        stream.write(data);
        LinkPadding.writePadding(stream, pos);
    }
}
