/*
 * Recognizes one kind of block by its eight-byte header and returns its payload as an opaque byte
 * array. canRead consumes eight bytes and accepts only when the first int equals the shared
 * signature constant and the second equals 1651273315. read moves past that header with seek(8,
 * 0), reads a four-byte length and wraps exactly that many following bytes in an ArchiveException
 * block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.ArchiveException;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.common.api.image.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class BinaryResourceReader implements PsdBlockReader {

    @Override
    public final boolean canRead(OffsetStream baseStream, int key) {
        boolean result = false;
        byte[] data = new byte[8];

        // If fewer than eight bytes come back, result stays false and no header values are
        // compared.
        if (baseStream.read(data) == 8) {
            int signature = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);

            result = signature == 943868237 &&
                    1651273315 == resourceId;
        }

        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream baseStream, int key) {
        // Skip signature and key
        baseStream.seek(8, 0);

        // Read raw data length
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 4);

        // Read Data block
        data = BinaryStreamHelper.readBytes(baseStream, ByteConverter2.readInt(data, 0));

        // The payload is handed over as read, with no parsing, so its length always equals the
        // length field.
        return new ArchiveException(data);
    }
}
