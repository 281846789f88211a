/*
 * Supplies the palette work for PSD creation. createColorTable turns a palette into an indexed
 * table laid out as three 256-byte planes. filterAndAddTransparency rebuilds the resource blocks
 * so that one ShortRecord carries the transparent index. The PSD factory calls createColorTable
 * first and passes its result to filterAndAddTransparency.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.IndexedColorPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.records.ShortRecord;

/**
 * Class contains helper function for palette.
 */
public final class PsdPaletteHelper
{
    /**
     * Size of palette
     */
    static final int PALETTE_SIZE = 768;

    /**
     * Size of one channel
     */
    static final int CHANNEL_SIZE = 256;

    /// <summary>
    /// Adds transparency resource record if necessary.
    /// </summary>
    /// <param name="blocks">The image resource blocks.</param>
    /// <param name="palette">The palette.</param>
    /// <param name="version">The version.</param>
    /// <returns>Filtered and new resource blocks</returns>
    public static ObjectList<ImageResourceBlock> filterAndAddTransparency(
        ImageResourceBlock[] blocks, Palette palette, int version)
    {
        ObjectList<ImageResourceBlock> filteredBlocks = new ObjectList<ImageResourceBlock>();
        if (blocks != null)
        {
            // Every ShortRecord in the input is dropped whatever its value, and other blocks keep
            // their order; a null array leaves the list empty.
            for (ImageResourceBlock b : blocks)
            {
                if (!TypeHelper.isOfType(b, ShortRecord.class))
                {
                    filteredBlocks.addItem(b);
                }
            }
        }

        // Adds block responsible for transparency.
        ColorPalette2 clrPalette = TypeHelper.tryGet(palette, IndexedColorPalette.class);
        // tryGet gives null for palettes that are not an IndexedColorPalette, so those never add a
        // transparency record.
        if (clrPalette != null)
        {
            if (clrPalette.hasTransparentColor())
            {
                // Versions 0 to 5 fail only when a transparent color exists; without one, any
                // version passes.
                if (version < 6)
                {
                    throw new ArgumentException("To support transparency for indexed images at least psd 6.0 version is required.", "version");
                }

                ShortRecord transparencyRecord = new ShortRecord();
                transparencyRecord.setValue(clrPalette.getTransparentColorIndex());
                filteredBlocks.addItem(transparencyRecord);
            }
        }

        return filteredBlocks;
    }

    /// <summary>
    /// Creates or extracts existing color map for indexed colored images.
    /// </summary>
    /// <param name="palette">The palette.</param>
    /// <returns>Created color palette.</returns>
    public static ColorPalette2 createColorTable(Palette palette)
    {
        byte[] clrTable;
        boolean isCompact = false;
        final ColorPalette2 clrPalette = TypeHelper.tryGet(palette, IndexedColorPalette.class);
        if (palette != null)
        {
            // The raw entries are reused as they are when there are exactly 768 bytes, or fewer
            // than 768 for a compact palette. Otherwise a 768-byte table is rebuilt from the ARGB
            // entries.
            if (clrPalette != null && clrPalette.getRawEntries() != null
                && (clrPalette.getRawEntriesCount() == PsdImageFactory.PALETTE_SIZE
                    || (clrPalette.isCompactPalette() && clrPalette.getRawEntriesCount() < PsdImageFactory.PALETTE_SIZE)))
            {
                clrTable = clrPalette.getRawEntries();
            }
            else
            {
                int b = 0;
                clrTable = new byte[PsdImageFactory.PALETTE_SIZE];
                final int[] packed = palette.getArgb32Entries();
                // Each entry is split across three planes 256 bytes apart: bits 16 to 23 go to
                // index i, bits 8 to 15 to i + 256, and bits 0 to 7 to i + 512. For example,
                // 0xFF102030 at i = 5 writes 0x10, 0x20 and 0x30 at 5, 261 and 517. The top byte
                // is not copied, and unused slots stay zero.
                for (int i = 0; i < packed.length; i++)
                {
                    int p = packed[i];
                    int c = 0xFF;
                    b = p >> 16 & c;
                    c = 0xFF;
                    int g = p >> 8 & c;
                    c = 0xFF;
                    int r = p & c;
                    clrTable[i] = (byte)b;
                    clrTable[i + PsdImageFactory.CHANNEL_SIZE] = (byte)g;
                    clrTable[i + PsdImageFactory.CHANNEL_SIZE * 2] = (byte)r;
                }
            }

            isCompact = palette.isCompactPalette();
        }
        else
        {
            // Without a palette, the table is three zero bytes and the compact flag stays false.
            clrTable = new byte[] { 0, 0, 0 };
        }

        final IndexedColorPalette colorTable;
        // The transparent index is carried over only from an indexed source palette that has one.
        if (clrPalette != null && clrPalette.hasTransparentColor())
        {
            colorTable = new IndexedColorPalette(clrTable, clrPalette.getTransparentColorIndex(), isCompact);
        }
        else
        {
            colorTable = new IndexedColorPalette(clrTable, isCompact);
        }

        return colorTable;
    }

    /**
     * Private, so the class serves only as a holder of static helpers.
     */
    private PsdPaletteHelper()
    {
    }
}
