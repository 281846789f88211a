/*
 * Shading that passes its pattern or colour arguments through to ColorPalette2 and adds two
 * byte-sized palette indexes, one background and one foreground, while reporting itself as never
 * filled.
 */
package com.belvovio.viewer.internal.shapes;

class BytePairShading extends ColorPalette2
{
    private final byte backColorIndex;
    private final byte foreColorIndex;

    public BytePairShading(int fontIndex, int length, int color, byte index1, byte index2)
    {
        super(fontIndex, length, color);
        backColorIndex = index1;
        foreColorIndex = index2;
    }

    public BytePairShading(int pattern, int[] colors, int[] positions, byte index1, byte index2)
    {
        super(pattern, colors, positions);
        backColorIndex = index1;
        foreColorIndex = index2;
    }

    @Override
    public int getForeIndex()
    {
        // Masking with 255 reads the stored byte as unsigned, so an index stored as (byte) 200,
        // held as -56, returns 200.
        return foreColorIndex & 255 & 255;
    }

    @Override
    public int getBackIndex()
    {
        return backColorIndex & 255 & 255;
    }

    @Override
    public boolean isFilled()
    {
        return false;
    }
}
