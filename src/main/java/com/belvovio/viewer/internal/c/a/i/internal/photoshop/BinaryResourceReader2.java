/*
 * Recognizes a resource by its 8-byte signature and key, reads its 4-byte length, and wraps that
 * many following bytes in a LayerTypeResource without parsing them further. canRead consumes 8
 * bytes from the current position. read seeks to absolute offset 8, so position 0 of the stream
 * must be where the signature starts.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerTypeResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layers.ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class BinaryResourceReader2 implements ResourceReader {

    @Override
    public final boolean canRead(OffsetStream stream, int version) {
        // Stays false when fewer than 8 bytes could be read, so a truncated stream is declined
        // rather than failing.
        boolean result = false;
        byte[] idBuffer = new byte[8];
        if (stream.read(idBuffer) == 8) {
            int full1 = ByteConverter2.readInt(idBuffer, 0);
            int full2 = ByteConverter2.readInt(idBuffer, 4);
            // "8BIM" signature followed by the "lnsr" key
            result = (full1 == 0x3842494D) && (1819177842 == full2);
        }
        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int version) {
        // The size field sits at offsets 8 to 11. After the body is read, the stream rests at 12 +
        // size, the end of the resource.
        stream.seek(8, 0);
        int resourceSize = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
        byte[] blockBuffer = BinaryStreamHelper.readBytes(stream, resourceSize);
        return new LayerTypeResource(blockBuffer);
    }
}
