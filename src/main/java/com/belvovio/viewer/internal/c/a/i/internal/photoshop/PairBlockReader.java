/*
 * Recognizes a block by its divider and key values and wraps four payload bytes in a PairBlock.
 * read seeks to offset 8 and steps over the length field before taking the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layereffects.PairBlock;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layers.BlockReader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class PairBlockReader implements BlockReader {

    /**
     * Returns false when fewer than 8 header bytes can be read.
     */
    @Override
    public final boolean canRead(OffsetStream psdStream, int block) {
        boolean result = false;

        byte[] buffer = new byte[8];
        if (psdStream.read(buffer) == 8) {
            int divider = ByteConverter2.readInt(buffer, 0);
            int keyName = ByteConverter2.readInt(buffer, 4);

            result = divider == 943868237 && 1802398575 == keyName;
        }

        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream psdStream, int block) {
        psdStream.seek(8, 0);

        //the length field is read but not used; the block data is always four bytes
        ByteConverter2.readInt(BinaryStreamHelper.readBytes(psdStream, 4), 0);
        // When readBytes returns all four bytes, the position afterwards is 8 + 4 + 4 = 16
        // regardless of the declared length.
        byte[] data = BinaryStreamHelper.readBytes(psdStream, 4);

        return new PairBlock(data);
    }
}
