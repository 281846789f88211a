/*
 * Picks the reader for the chunk at the current position. It probes each registered reader in turn
 * on a separate look-ahead writer over the same base stream, and returns the first reader whose
 * type tag matches, or null when none does.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.imaging.engine.core.system.collections.generic.ItemList;

public class ChunkReaders {
    /**
     * Readers are single shared instances, so their length, tag and crc fields are overwritten by
     * every read that uses them; registration order decides which reader is probed first.
     */
    private static final ItemList<ChunkReader> READERS = new ItemList<ChunkReader>();

    static {
        READERS.addItem(new BackgroundReader());
        READERS.addItem(new HeaderReader());
        READERS.addItem(new GammaReader());
        READERS.addItem(new ImageDataReader());
        READERS.addItem(new EndReader());
        READERS.addItem(new PhysicalDimensionsReader());
        READERS.addItem(new ChromaticityReader());
        READERS.addItem(new HistogramReader());
        READERS.addItem(new PaletteReader());
        READERS.addItem(new SignificantBitsReader());
        READERS.addItem(new StandardRgbReader());
        READERS.addItem(new TextReader());
        READERS.addItem(new TimeReader());
        READERS.addItem(new TransparencyReader());
    }

    public static ChunkReader findReader(GifStreamWriter stream) {
        ChunkReader reader = null;
        GifStreamWriter ahead = new GifStreamWriter(stream.getBaseStream());
        try {
            int count = READERS.size();
            for (int i = 0; i < count; i++) {
                // The look-ahead writer is reset before each probe because matches advances it
                // past the length field and the type tag.
                ahead.resetPosition();
                ChunkReader r = READERS.get_Item(i);
                if (r.matches(ahead)) {
                    reader = r;
                    break;
                }
            }
            ahead.resetPosition();
        } finally {
            if (ahead != null) {
                ahead.dispose();
            }
        }

        return reader;
    }
}
