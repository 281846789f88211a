/*
 * Builds a ten-byte chunk body from a color packed as an int with red in bits 16–23, green in 8–15
 * and blue in 0–7. Record.writeTo frames this body with its length and CRC. After a fixed
 * four-byte type code, each channel gets a two-byte slot.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class ColorRecord extends IntRecord {
    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        color = value;
    }

    private int color;

    @Override
    protected byte[] buildBytes() {
        // Bytes 4, 6 and 8 are never written and stay zero, so each channel fills the second byte
        // of its pair.
        byte[] tempBytes = new byte[10];
        ByteConverter.writeLong(1649100612, tempBytes, 0);
        //RGB, each channel stored as the low byte of a 16-bit value
        int tempColor = getColor();
        int r = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt16((Object)((tempColor >> 16) & 0xFF), 9);
        int g = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt16((Object)(((tempColor >> 8) & 0xFF)), 9);
        int b = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToUInt16((Object)((tempColor & 0xFF)), 9);

        // Example: color 0x00FF8040 gives bytes 5, 7 and 9 the values 0xFF, 0x80 and 0x40.
        tempBytes[5] = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)r, 8);
        tempBytes[7] = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)g, 8);
        tempBytes[9] = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)b, 8);
        return tempBytes;
    }
}
