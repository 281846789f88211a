/*
 * Builds a palette by frequency. Every pixel goes into a bucket keyed by its color cut to 6 bits
 * per channel, buckets are ranked by how many pixels they hold, and the averaged colors of the
 * fullest buckets become the palette. addColors must run before createPalette because the bucket
 * map is created there on first use; quantize runs both in that order. The base class also records
 * each exact color so a palette can later be applied per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.quantization;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class OctreeQuantizer extends Quantizer
{
    /**
     * Buckets keyed by packKey; the map is kept across addColors calls, so several batches of
     * pixels accumulate into one palette.
     */
    private IndexedCollection<Bucket> buckets;

    @Override
    public Palette quantize( int[] argb32Pixels, final int paletteSize )
    {
        this.addColors( argb32Pixels );
        return this.createPalette( paletteSize );
    }

    @Override
    public void addColors( int[] colors )
    {
        super.addColors( colors );
        if (buckets == null)
        { buckets = new IndexedCollection<Bucket>(); }

        // A one-element array serves as the out parameter of tryGetValue and is reused for every
        // pixel.
        Bucket[] refBucket = { null };
        for (int argb32Color : colors)
        {
            // The unsigned shift keeps alpha in 0..255, and the other channels are masked after a
            // signed shift.
            int a = argb32Color >>> 24 & 255;
            int r = argb32Color >> 16 & 255;
            int g = argb32Color >> 8 & 255;
            int b = argb32Color & 255;
            // r=255, g=128, b=4 gives 63<<12 + 32<<6 + 1 = 260097; colors that differ only in the
            // low two bits of each channel share a bucket.
            int key = Bucket.packKey( r, g, b );
            if (buckets.tryGetValue( key, refBucket ))
            { refBucket[0].addComponents( a, r, g, b ); }
            else
            { buckets.put( key, new Bucket( a, r, g, b ) ); }
        }
    }

    @Override
    public Palette createPalette( int paletteSize )
    {
        ObjectList<Bucket> sortedList = new ObjectList<Bucket>();
        {
            sortedList.addAll( buckets.getValues() );
            sortedList.sort();
        }
        ObjectList<Color2> paletteColors = new ObjectList<Color2>();
        // A 256-entry palette takes only 252 bucket colors, and any other size uses every slot.
        int maxColors = paletteSize == 256 ? paletteSize - 4 : paletteSize;
        {
            Iterator<Bucket> iterator;
            iterator = sortedList.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Bucket bucketsByCount = (Bucket) iterator.next();
                    if (paletteColors.size() >= maxColors)
                    { break; }
                    paletteColors.addItem( bucketsByCount.toColor() );
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf( iterator, Disposable.class ))
                {
                    ( (Disposable) iterator ).dispose();
                }
            }
        }
        // Pads to exactly paletteSize by repeating the first and fullest color: 3 buckets with
        // paletteSize 16 give 3 averaged colors plus 13 copies of the first.
        for (int i = paletteColors.size(); i < paletteSize; i++)
        { paletteColors.addItem( paletteColors.get_Item( 0 ) ); }

        return new ColorPalette2( (Color2[]) paletteColors.toArray( new Color2[0] ), false );
    }
}
