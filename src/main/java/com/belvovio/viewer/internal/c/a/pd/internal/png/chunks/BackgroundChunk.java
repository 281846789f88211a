/*
 * Parses the payload of a background chunk into one of three background records, choosing the
 * record type from the declared data length. The length was stored by the base class header read
 * before readData runs. Only lengths 1, 2 and 6 are accepted; anything else throws
 * CorruptDataException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.CorruptDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundChunkBase;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundColorChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundIndexChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundRgbChunk;

class BackgroundChunk extends Chunk {
    @Override
    public int getType() {
        // bKGD
        return 1649100612;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream) {
        BackgroundChunkBase data;

        // A 1-byte payload is a palette index, 2 bytes one 16-bit value, and 6 bytes three 16-bit
        // values read in order and merged into a single int color.
        switch (this.length) {
            case 1:
                data = new BackgroundIndexChunk();
                ((BackgroundIndexChunk) data).setPaletteIndex(stream.readByte());
                break;
            case 2:
                data = new BackgroundRgbChunk();
                ((BackgroundRgbChunk) data).setRgb(stream.readUInt16());
                break;
            case 6:
                data = new BackgroundColorChunk();
                int color = TypeHelper.castToInt(stream.readUInt16(), 8) << 16;
                color += TypeHelper.toInt(stream.readUInt16(), 8) << 8;
                color += TypeHelper.toInt(stream.readUInt16(), 8);
                ((BackgroundColorChunk) data).setColor(color);
                break;
            default:
                throw new CorruptDataException("Corrupt chunk.");
        }

        return data;
    }
}
