/*
 * Reads a length-prefixed block once its divider and key values match, and decodes the payload
 * into a SectionedBlock: a count, then optionally a repeated divider value, an unsigned section
 * size and flags. Fields beyond the count are read only when the declared length reaches them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.formats.psd.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layereffects.SectionedBlock;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layers.BlockReader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class SectionedBlockReader implements BlockReader {

    @Override
    public boolean canRead(OffsetStream psdStream, int block) {
        boolean result = false;

        byte[] buffer = new byte[8];
        if (psdStream.read(buffer) == 8) {
            int divider = ByteConverter2.readInt(buffer, 0);
            int keyName = ByteConverter2.readInt(buffer, 4);

            result = divider == 943868237 && 1819501428 == keyName;
        }

        return result;
    }

    @Override
    public PsdBlock read(OffsetStream psdStream, int block) {
        psdStream.seek(8, 0);

        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(psdStream, 4), 0);
        byte[] data = readBlockData(psdStream, length);

        SectionedBlock result = new SectionedBlock();
        // The count is the first payload int.
        result.setCount(ByteConverter2.readInt(data, 0));

        // Length thresholds gate each optional field: length 8 sets only the count, 12 adds the
        // divider check and section size, and 16 or more also sets flags.
        if (length >= 12) {
            // Bytes 4 to 7 must repeat the divider value from the block header, else
            // PsdFormatException.
            if (ByteConverter2.readInt(data, 4) != 943868237)
                throw new PsdFormatException("Invalid section divider signature.");

            result.setSectionSize(ByteConverter2.readUnsignedInt(data, 8));

            if (length >= 16)
                result.setFlags(ByteConverter2.readInt(data, 12));
        }

        return result;
    }

    /**
     * Copies exactly length bytes through a buffer of at most 8192 bytes, throwing
     * PsdFormatException for a negative length or a stream that runs out first.
     */
    private static byte[] readBlockData(OffsetStream psdStream, int length) {
        if (length < 0) {
            throw new PsdFormatException("Invalid block length.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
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
