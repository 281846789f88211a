/*
 * Builds a 13-byte chunk body from values set before writing. A fixed four-byte type code is
 * followed by width, height and a one-byte depth. Unset values stay zero.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class SizeRecord extends Record {
    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    public void setDepth(int value) {
        depth = value;
    }

    private int width;
    private int height;
    private int depth;

    @Override
    protected byte[] buildBytes() {
        // The type code takes bytes 0–3, width 4–7, height 8–11 and depth byte 12, so the chunk
        // length written is 9.
        byte[] tempBytes = new byte[4 + 9];

        ByteConverter.writeLong(1883789683L, tempBytes, 0);

        ByteConverter.writeLong(com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt32((Object)width, 9), tempBytes, 4);
        ByteConverter.writeLong(com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt32((Object)height, 9), tempBytes, 8);
        tempBytes[12] = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)depth, 9);

        return tempBytes;
    }
}
