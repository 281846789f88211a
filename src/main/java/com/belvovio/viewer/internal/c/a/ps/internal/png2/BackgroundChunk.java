/*
 * Decodes a background chunk body into one of three result types chosen by its length, and rejects
 * any other length. It is one of the parsers that ChunkFactory selects by type code and that
 * PngChunk2.readChunk calls once the stream sits at the start of the chunk data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.exceptions.common.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.BackgroundChunkBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.GrayBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PaletteBackgroundChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.RgbBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class BackgroundChunk extends PngChunk2 {
    BackgroundChunk() {
    }

    @Override
    public int getType() {
        return 1649100612;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        BackgroundChunkBase backgroundChunkBase;
        // The chunk length tells which kind of background is stored
        switch (length) {
            case 1:
                backgroundChunkBase = new PaletteBackgroundChunk2();
                ((PaletteBackgroundChunk2) backgroundChunkBase).setPaletteIndex(stream.readByte());
                break;
            case 2:
                backgroundChunkBase = new GrayBackgroundChunk();
                ((GrayBackgroundChunk) backgroundChunkBase).setGrayValue(stream.readUInt16());
                break;
            case 6:
                backgroundChunkBase = new RgbBackgroundChunk();
                // Three 16-bit reads, each masked with 65535 and shifted by 16, 8 and 0, are ORed
                // under an opaque alpha of 0xFF000000; with every read at 255 the result is
                // 0xFFFFFFFF.
                int rgb = (-16777216) | ((65535 & stream.readUInt16()) << 16) | ((65535 & stream.readUInt16()) << 8) | (65535 & stream.readUInt16());
                ((RgbBackgroundChunk) backgroundChunkBase).setRgb(rgb);
                break;
            default:
                // Lengths 0, 3, 4, 5 and anything above 6 end up here.
                throw new ArgumentException2("Corrupt chunk.");
        }
        return backgroundChunkBase;
    }
}
