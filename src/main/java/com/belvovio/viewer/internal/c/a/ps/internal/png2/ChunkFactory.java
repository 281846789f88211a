/*
 * Finds the parser whose type code equals the type field of the chunk at the stream's current
 * position, using a static registry of fifteen parsers built once at class load. readChunkFrom
 * returns the shared parser instance, or null when none matches, and does not parse the chunk
 * itself.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public final class ChunkFactory {
    /**
     * Capacity 15 matches the fifteen registrations below; the parsers hold no instance state, so
     * one instance of each serves every lookup.
     */
    private static final EntryIterable<PngChunk2> chunkParsers = new EntryIterable<>(15);

    static {
        chunkParsers.addItem(new BackgroundChunk());
        chunkParsers.addItem(new CompressedTextChunk());
        chunkParsers.addItem(new ImageDataChunk());
        chunkParsers.addItem(new ImageEndChunk());
        chunkParsers.addItem(new GammaChunk());
        chunkParsers.addItem(new ImageHeaderChunk());
        chunkParsers.addItem(new ChromaticityChunk());
        chunkParsers.addItem(new HistogramChunk());
        chunkParsers.addItem(new PaletteChunk2());
        chunkParsers.addItem(new PhysicalDimensionsChunk());
        chunkParsers.addItem(new IgnoredChunk());
        chunkParsers.addItem(new TextChunk());
        chunkParsers.addItem(new TimeChunk());
        chunkParsers.addItem(new TransparencyChunk2());
        chunkParsers.addItem(new XmpChunk());
    }

    public static PngChunk2 readChunkFrom(BigEndianStream bigEndianStream) {
        PngChunk2 pngChunk = null;
        // A second stream over the same source does the probing, so the reads made by matchesType
        // go through probeStream and not through the caller's stream object.
        BigEndianStream probeStream = new BigEndianStream(bigEndianStream.getSource());
        try {
            int size = chunkParsers.size();
            for (int i = 0; i < size; i++) {
                // Rewound before each probe because matchesType advances eight bytes: it skips the
                // length field and reads the type.
                probeStream.seekBegin();
                PngChunk2 item = chunkParsers.get_Item(i);
                if (item.matchesType(probeStream)) {
                    pngChunk = item;
                    break;
                }
            }
            probeStream.seekBegin();
            return pngChunk;
        } finally {
            probeStream.close();
        }
    }

    private ChunkFactory() {
    }
}
