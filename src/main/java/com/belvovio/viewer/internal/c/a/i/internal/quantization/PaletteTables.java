/*
 * Translates a palette's entry count to the bit count needed to index it (log2 of the count) and
 * back, for powers of two from 2 to 256. Both tables are filled once in the static initializer and
 * are only read after that.
 */
package com.belvovio.viewer.internal.c.a.i.internal.quantization;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;

public final class PaletteTables
{
    private static final IntIntDictionary countToIndex;
    private static final IntIntDictionary indexToCount;
    static
    {
        countToIndex = new IntIntDictionary();
        {
            countToIndex.add( 2, 1 );
            countToIndex.add( 4, 2 );
            countToIndex.add( 8, 3 );
            countToIndex.add( 16, 4 );
            countToIndex.add( 32, 5 );
            countToIndex.add( 64, 6 );
            countToIndex.add( 128, 7 );
            countToIndex.add( 256, 8 );
        };
        indexToCount = new IntIntDictionary();
        {
            indexToCount.add( 1, 2 );
            indexToCount.add( 2, 4 );
            indexToCount.add( 3, 8 );
            indexToCount.add( 4, 16 );
            indexToCount.add( 5, 32 );
            indexToCount.add( 6, 64 );
            indexToCount.add( 7, 128 );
            indexToCount.add( 8, 256 );
        };
    }

    /**
     * A null palette gives 0, and a 16-entry palette gives 4.
     */
    public static int getPaletteIndex( Palette palette )
    { return palette != null ? countToIndex.getValue( palette.getEntriesCount() ) : 0; }

    /**
     * The inverse lookup, so 8 gives 256 and 1 gives 2.
     */
    public static int getCountForIndex( int paletteIndex )
    { return indexToCount.getValue( paletteIndex ); }

    private PaletteTables()
    {}
}
