/*
 * Finds which chunk reader fits the next chunk in a stream by trying each registered type in list
 * order. It probes through a second BigEndianWriter over the same base stream and disposes it
 * afterwards. It returns the first reader whose matches call succeeds, or null when none does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;

public class ChunkReader {
    /**
     * Holds one instance per chunk type for the whole process; readChunk returns these shared
     * objects, so their length fields are overwritten by each later read.
     */
    private static final GenericList<Chunk> chunkTypes = new GenericList<Chunk>();

    static {
        chunkTypes.addItem(new BackgroundChunk());
        chunkTypes.addItem(new GammaChunk());
        chunkTypes.addItem(new PhysicalDimensionsChunk());
        chunkTypes.addItem(new TimeChunk());
        chunkTypes.addItem(new HistogramChunk());
        chunkTypes.addItem(new HeaderChunk2());
        chunkTypes.addItem(new ChromaticityChunk());
        chunkTypes.addItem(new TransparencyChunk());
        chunkTypes.addItem(new PaletteChunk2());
        chunkTypes.addItem(new SignificantBitsChunk());
        chunkTypes.addItem(new SuggestedPaletteChunk());
        chunkTypes.addItem(new TextChunk());
        chunkTypes.addItem(new ImageOffsetChunk());
        chunkTypes.addItem(new CompressedTextChunk());
    }

    public static Chunk readChunk(BigEndianWriter stream) {
        Chunk result = null;
        BigEndianWriter chunkTypeStream = new BigEndianWriter(stream.getBaseStream());
        try {
            for (int i = 0; i < chunkTypes.size(); i++) {
                // matches consumes header bytes, so the probe stream is rewound before each
                // candidate.
                chunkTypeStream.rewind();
                Chunk chunkType = chunkTypes.get_Item(i);
                if (chunkType.matches(chunkTypeStream)) {
                    result = chunkType;
                    break;
                }
            }
            // Rewound again after the search so the caller reads the chunk from where probing
            // began.
            chunkTypeStream.rewind();
            return result;
        } finally {
            if (null != chunkTypeStream) {
                chunkTypeStream.dispose();
            }
        }
    }
}
