/*
 * Builds the IndexColorModel for one decoded frame from the frame's own color table, or from the
 * fallback image's table when the frame has none. The table is spread into fixed 256-entry red,
 * green and blue arrays in a PaletteData, and the transparent index comes from a map keyed by
 * frame index.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifImage2;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

import java.awt.image.IndexColorModel;
import java.util.Map;

public class PaletteFactory {
    private final GifImage2 fallbackPalette;
    private final VersionedList<ImageBlock> frames;
    /**
     * Frame index to transparent palette index; frames not in the map have no transparency.
     */
    private final Map<Integer, Integer> transparentIndexes;

    PaletteFactory(final GifImage2 fallbackPalette, final VersionedList<ImageBlock> frames,
                          final Map<Integer, Integer> transparentIndexes) {
        this.fallbackPalette = fallbackPalette;
        this.frames = frames;
        this.transparentIndexes = transparentIndexes;
    }

    public IndexColorModel createColorModel(final int frameIndex) {
        PaletteData palette = getPaletteData(frameIndex);

        return new IndexColorModel(palette.bitDepth, palette.size,
                palette.red, palette.green, palette.blue, palette.transparentIndex);
    }

    public PaletteData getPaletteData(final int frameIndex) {
        IndexTable table = null;

        final ImageBlock frame = this.frames.getAt(frameIndex);
        // A frame's local table takes precedence over the fallback table.
        if (frame.getColorSpace() != null) {
            table = frame.getColorSpace();
        } else {
            table = this.fallbackPalette.getColorSpace();
        }

        if (table == null) {
            throw new IllegalArgumentException("palette == null");
        }

        // The arrays always have 256 entries; those past table.count() stay zero.
        final int size = 256;
        final byte[] red = new byte[size];
        final byte[] green = new byte[size];
        final byte[] blue = new byte[size];

        for (int i = 0; i < table.count(); i++) {
            int value = table.get(i);

            // Each table value is an ARGB int; only the RGB bytes are kept.
            red[i] = (byte) (value >> 16 & 0xFF);
            green[i] = (byte) (value >> 8 & 0xFF);
            blue[i] = (byte) (value >> 0 & 0xFF);
        }
        // With size fixed at 256, this chain always gives 8.
        int bitDepth = 0;
        if (size == 2) {
            bitDepth = 1;
        } else if (size == 4) {
            bitDepth = 2;
        } else if (size == 8 || size == 16) {
            bitDepth = 4;
        } else {
            bitDepth = 8;
        }

        final boolean hasTransparent = this.transparentIndexes.containsKey(frameIndex);
        // -1 tells IndexColorModel that no entry is transparent.
        final int transparentIndex = hasTransparent
                ? this.transparentIndexes.get(frameIndex)
                : -1;

        final PaletteData palette = new PaletteData();
        palette.transparentIndex = transparentIndex;
        palette.red = red;
        palette.green = green;
        palette.blue = blue;
        palette.size = size;
        palette.bitDepth = bitDepth;

        return palette;
    }
}
