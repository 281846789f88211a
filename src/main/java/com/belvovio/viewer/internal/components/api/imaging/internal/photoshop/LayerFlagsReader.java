/*
 * Matches blocks by a fixed signature and a type value in their first eight bytes, then reads a
 * size-prefixed payload into LayerFlags. The reader keeps no state; read repositions the stream
 * itself instead of continuing from canRead.
 */
package com.belvovio.viewer.internal.components.api.imaging.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerFlags;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.components.api.imaging.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class LayerFlagsReader implements PsdBlockReader {
    @Override
    public boolean canRead(OffsetStream stream, int parentEndPosition) {
        boolean result = false;
        byte[] data = new byte[8];
        // block signature and type id
        if (stream.read(data) == 8) {
            int sign = ByteConverter2.readInt(data, 0);
            int type = ByteConverter2.readInt(data, 4);
            result = sign == 943868237 && 1819504742 == type;
        }
        return result;
    }

    @Override
    public PsdBlock read(OffsetStream stream, int parentEndPosition) {
        // skip block signature and typeid
        stream.seek(8, 0);
        // data block size
        byte[] data = BinaryStreamHelper.readBytes(stream, 4);
        // This size decides how many payload bytes are taken. No check against parentEndPosition
        // is made here.
        int size = ByteConverter2.readInt(data, 0);
        data = BinaryStreamHelper.readBytes(stream, size);
        return new LayerFlags(data);
    }
}
