/*
 * Encodes a 17-byte IHDR body from an ImageInfo. After the type tag come the vertical and then the
 * horizontal resolution values at offsets 4 and 8, then the format, the colour mode, two zero
 * bytes and the interlace flag. The no-argument constructor leaves every field zero.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class FileInfoChunk extends DataChunk2 {
    private byte format;
    private int flags;
    private byte reserved1;
    private byte reserved2;
    private long offsetA;
    private byte extra;
    private long offsetB;

    public FileInfoChunk(ImageInfo info) {
        format = info.getFormatCode();
        flags = info.getColorMode();
        reserved1 = 0;
        reserved2 = 0;

        offsetA = info.getHorizontalResolution();
        offsetB = info.getVerticalResolution();
        extra = info.getInterlaceFlag();
    }

    public FileInfoChunk() {
    }

    @Override
    protected byte[] encodeBody() {
        byte[] data = new byte[17];
        // chunk type "IHDR"
        ByteConverter2.writeInt64(0x49484452L, data, 0);
        // offsetB, which holds the vertical resolution, goes first. Swapping these two lines would
        // swap the two values in the output.
        ByteConverter2.writeInt64(offsetB, data, 4);
        ByteConverter2.writeInt64(offsetA, data, 8);
        data[12] = format;
        // flags is narrowed to its low byte, so any higher bits of the colour mode are dropped.
        data[13] = (byte) flags;
        data[14] = reserved1;
        data[15] = reserved2;
        data[16] = extra;
        return data;
    }
}
