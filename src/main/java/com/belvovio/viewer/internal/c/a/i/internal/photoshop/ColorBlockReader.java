/*
 * Checks an 8-byte header, a fixed divider value plus the key value this reader accepts, and turns
 * the matching block into a ColorBlock holding its raw payload. read seeks to offset 8 and decodes
 * a 4-byte length, which sets how many payload bytes are copied.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.formats.psd.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layereffects.ColorBlock;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layers.BlockReader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ColorBlockReader implements BlockReader {

    /**
     * canRead advances the stream by the bytes it reads; read does not rely on that, since it
     * seeks to offset 8 on its own.
     */
    @Override
    public final boolean canRead(OffsetStream psdStream, int block) {
        boolean result = false;

        byte[] buffer = new byte[8];
        if (psdStream.read(buffer) == 8) {
            int divider = ByteConverter2.readInt(buffer, 0);
            int keyName = ByteConverter2.readInt(buffer, 4);

            result = divider == 943868237 && 1818455154 == keyName;
        }

        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream psdStream, int block) {
        psdStream.seek(8, 0);

        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(psdStream, 4), 0);
        byte[] data = readBlockData(psdStream, length);

        return new ColorBlock(data);
    }

    /**
     * Throws PsdFormatException on a negative length or when the stream ends early; otherwise
     * gathers the bytes in chunks, so a short read just means another pass.
     */
    private static byte[] readBlockData(OffsetStream psdStream, int length) {
        if (length < 0) {
            throw new PsdFormatException("Invalid block length.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            // Only a final piece smaller than the chunk gets its own array, e.g. length 8195 reads
            // 8192 bytes, then allocates byte[3] for the rest.
            byte[] part = remaining < chunk.length ? new byte[remaining] : chunk;
            int read = psdStream.read(part);
            if (read <= 0) {
                throw new PsdFormatException("Unexpected end of block data.");
            }
            out.write(part, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
}
