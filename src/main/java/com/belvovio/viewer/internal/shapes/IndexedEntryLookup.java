/*
 * Exposes part of a palette as pages indexed from 1.
 */
package com.belvovio.viewer.internal.shapes;

class IndexedEntryLookup implements PageProvider
{
    private ColorPalette3 palette;

    IndexedEntryLookup(ColorPalette3 colorPalette)
    {
        this.palette = colorPalette;
    }

    @Override
    public ArgbColor getPage(int i)
    {
        // Only indexes 1 to 56 map to palette entries 8 to 63, so 1 gives color 8. Any other index
        // gives an empty color.
        if (i > 0 && i < 57)
            return this.palette.getColor(i + 7);

        return ArgbColor.empty();
    }
}
