/*
 * Turns the palette of one frame, or the document palette when the frame has none, into 256-entry
 * red, green and blue byte arrays, a bit depth and a transparent index, all held in an LzwTable.
 * createColorModel wraps that table in an IndexColorModel, and ViewerImageReader also calls
 * buildPalette to build an indexed image type. The transparency map, which the reader fills, maps
 * a frame index to a palette index.
 */
package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;

import java.awt.image.IndexColorModel;
import java.util.Map;

public class PaletteBuilder {
    private final GifImage2 document;
    private final ItemList<LzwImageData> frames;
    private final Map<Integer, Integer> transparency;

    PaletteBuilder(
        GifImage2 document,
        ItemList<LzwImageData> frames,
        Map<Integer, Integer> transparency)
    {
        this.document = document;
        this.frames = frames;
        this.transparency = transparency;
    }

    public IndexColorModel createColorModel(final int index) {
        LzwTable table = buildPalette(index);

        // Passes bitPos as the bit depth, nextCode as the map size, the three arrays as red, green
        // and blue, and prevCode as the transparent index; -1 leaves every entry opaque.
        return new IndexColorModel(
            table.bitPos,
            table.nextCode,
            table.prefix, table.suffix, table.stack,
            table.prevCode);
    }

    public LzwTable buildPalette(final int index) {
        LzwImageData frame = frames.get_Item(index);
        PixelSource palette;

        // a frame's own palette takes precedence over the document palette
        if (frame.getPalette() != null)
            palette = frame.getPalette();
        else
            palette = document.getPalette();

        if (palette == null)
            throw new IllegalArgumentException("palette == null");

        int size = 256;
        byte[] red = new byte[size];
        byte[] green = new byte[size];
        byte[] blue = new byte[size];

        // Palettes longer than 256 colors are cut to 256, and slots past colorCount keep their
        // zero bytes. Alpha is dropped: 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
        int colorCount = Math.min(palette.getColorCount(), size);
        for (int i = 0; i < colorCount; i++) {
            int color = palette.getArgb(i);
            red[i] = (byte) ((color >> 16) & 0xff);
            green[i] = (byte) ((color >> 8) & 0xff);
            blue[i] = (byte) ((color >> 0) & 0xff);
        }

        // With size fixed at 256, the default case runs, so bits is 8.
        int bits = 0;
        switch (size) {
            case 2:
                bits = 1;
                break;
            case 4:
                bits = 2;
                break;
            case 8:
            case 16:
                bits = 4;
                break;
            default:
                bits = 8;
                break;
        }

        // A frame with no entry in the map gets -1.
        boolean isTransparent = transparency.containsKey(index);
        LzwTable result = new LzwTable();
        result.prevCode = isTransparent ? transparency.get(index) : -1;
        result.prefix = red;
        result.suffix = green;
        result.stack = blue;
        result.nextCode = size;
        result.bitPos = bits;

        return result;
    }
}
