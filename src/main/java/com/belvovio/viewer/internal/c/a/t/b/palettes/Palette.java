/*
 * Holds a fixed list of packed ARGB palette entries and serves them as a PixelSource: by index, as
 * a copied int array, or as ArgbColor objects. Mapping an arbitrary color to its closest entry
 * goes through a PaletteLookup. That lookup is built on the first getIndex call and reused
 * afterwards.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public final  class Palette implements PixelSource
{
    /**
     * Refers to the array passed to the constructor, which is not copied here, so later changes to
     * that array by the caller show through getOffset and getValues.
     */
    private final int[] entries;

    /**
     * Stays null until getIndex first runs ensureLookup. After that it is built from the entries
     * as they were at that moment.
     */
    private PaletteLookup lookup;
    private final boolean hasAlpha;

    public Palette(int[] argb32Entries, boolean isAlphaEnabled)
    {
        if (argb32Entries == null)
            throw new ArgumentNullException3("argb32Entries");

        this.entries = argb32Entries;
        this.lookup = null;
        this.hasAlpha = isAlphaEnabled;
    }

    public Palette(int[] argb32Entries)
    {
        this(argb32Entries, false);
    }

    public Palette(ArgbColor[] colorEntries, boolean isAlphaEnabled)
    {
        this(BlendSpec.toArgbArray(colorEntries), isAlphaEnabled);
    }

    @Override
    public final int getCount()
    {
        return this.entries.length;
    }

    @Override
    public final int[] getValues()
    {
        int[] values = new int[this.entries.length];
        System.arraycopy(this.entries, 0, values, 0, this.entries.length);
        return values;
    }

    @Override
    public final ArgbColor[] getSegments()
    {
        // Creates an ArgbColor array with one element per entry. Each element then receives the
        // color of the matching entry through copyTo.
        ArgbColor[] segments = (ArgbColor[])BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(ArgbColor.class), this.entries.length));
        for (int i = 0; i < segments.length; i++)
        {
            ArgbColor.fromArgbInt(this.entries[i]).copyTo(segments[i]);
        }

        return segments;
    }

    @Override
    public final boolean isEnabled()
    {
        return this.hasAlpha;
    }

    /**
     * The first call builds the lookup, which throws for a palette with no entries. The index
     * returned is that of the nearest entry by red, green and blue; alpha is not compared.
     */
    @Override
    public final int getIndex(int offset)
    {
        ensureLookup();
        return this.lookup.nearestIndex(offset);
    }

    @Override
    public final int getOffset(int index)
    {
        // Returns the raw ARGB value stored at that index.
        if (index >= this.entries.length || index < 0)
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");

        return this.entries[index];
    }

    private void ensureLookup()
    {
        if (this.lookup != null)
            return;

        this.lookup = new PaletteLookup(this.entries);
    }
}
