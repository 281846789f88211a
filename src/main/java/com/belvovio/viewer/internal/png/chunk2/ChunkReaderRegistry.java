/*
 * Keeps one shared instance of each chunk reader, built once when the class loads. Finds the
 * reader whose type matches the chunk at the start of a buffer. The buffer must begin at a chunk's
 * length field, because matchesType skips four bytes and then compares the next four with the
 * reader's type.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.util.collections.generic.List;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

public final class ChunkReaderRegistry {

    private static final List<ChunkReader> READERS;

    private ChunkReaderRegistry() {
    }

    static  {
        // The initial capacity of 15 equals the number of readers added below.
        READERS = new List<ChunkReader>(15);

        READERS.addItem(new BackgroundChunkReader());
        READERS.addItem(new ChromaticityChunkReader());
        READERS.addItem(new DataChunkReader());
        READERS.addItem(new EndChunkReader());
        READERS.addItem(new GammaChunkReader());
        READERS.addItem(new HeaderChunkReader());
        READERS.addItem(new SignificantBitsChunkReader());
        READERS.addItem(new HistogramChunkReader());
        READERS.addItem(new PaletteChunkReader());
        READERS.addItem(new PhysicalDimensionsChunkReader());
        READERS.addItem(new StandardRgbChunkReader());
        READERS.addItem(new TextChunkReader());
        READERS.addItem(new TimeChunkReader());
        READERS.addItem(new TransparencyChunkReader());
        READERS.addItem(new XmpChunkReader());
    }


    /**
     * Returns the first matching reader in registration order, or null when no type matches.
     * Probing uses a separate stream over the same buffer, so the caller's stream is never seeked
     * here.
     */
    public static ChunkReader findChunkReader(BigEndianStream stream) {
        ChunkReader result = null;

        // use another temporary stream
        BigEndianStream temp = new BigEndianStream(stream.getBuffer());

        try {
            for(int index = 0, size = READERS.size(); index < size; index++) {
                // Each probe advances eight bytes, so the position is rewound before every reader
                // tries its match.
                temp.seekBegin();
                ChunkReader reader = READERS.get_Item(index);

                if(reader.matchesType(temp)) {
                    result = reader;
                    break;
                }
            }

            temp.seekBegin();
        }
        finally {
            // Closing in finally releases the temporary stream even if a probe throws partway
            // through.
            temp.close();
        }

        return result;
    }
}
