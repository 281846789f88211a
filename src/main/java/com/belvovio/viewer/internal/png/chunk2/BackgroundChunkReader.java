/*
 * Parses the data of a bKGD chunk and picks the model object by data length. One byte gives a
 * TransparencyChunk2, two bytes give a BackgroundIndexChunk, and six bytes give a BackgroundChunk
 * holding one packed colour. Any other length throws.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.general.ImageException2;
import com.belvovio.viewer.internal.png.model.BackgroundChunk;
import com.belvovio.viewer.internal.png.model.BackgroundIndexChunk;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.ChunkData;
import com.belvovio.viewer.internal.png.model.TransparencyChunk2;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

class BackgroundChunkReader extends ChunkReader {

    @Override
    public int getType() {
        // bKGD
        return 1649100612;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        ChunkData chunk;
        // The length alone decides how the bytes are read, because the three layouts carry no tag
        // of their own.
        switch(chunkLength) {
            case 1: {
                chunk = new TransparencyChunk2();
                ((TransparencyChunk2)chunk).setTransparency(stream.readByte());
                break;
            }
            case 2: {
                chunk = new BackgroundIndexChunk();
                ((BackgroundIndexChunk)chunk).setIndex(stream.readUInt16());
                break;
            }
            case 6: {
                chunk = new BackgroundChunk();
                // The alpha byte starts at 0xFF, so the packed colour is always opaque.
                int bkgd_argb4444 = 0xFF000000;
                // Each 16-bit sample keeps only its low byte. For example, samples 0x0102, 0x00FF
                // and 0x0010 pack to 0xFF02FF10.
                bkgd_argb4444 |=  ((stream.readUInt16()&0xFF) << 16);
                bkgd_argb4444 |=  ((stream.readUInt16()&0xFF) << 8);
                bkgd_argb4444 |=  (stream.readUInt16()&0xFF);
                ((BackgroundChunk)chunk).setBackgroundColor(bkgd_argb4444);
                break;
            }
            // Lengths such as 0, 3 or 4 fall here and stop the read with an exception.
            default: {
                throw new ImageException2("Corrupted chunk.");
            }
        }
        return chunk;
    }
}
