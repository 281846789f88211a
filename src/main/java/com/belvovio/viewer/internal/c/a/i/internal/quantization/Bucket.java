/*
 * Accumulates channel sums and a sample count for one group of similar colors and averages them
 * back into an opaque color. Ordering and equality depend on the sample count alone, with larger
 * counts sorting first. This lets a sorted list of buckets yield the most frequent color groups
 * first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.quantization;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resources2.ArrayBase;

public class Bucket implements ArrayBase<Bucket>, Comparable
{
    private long sumR;
    private long sumG;
    private long sumB;
    private int count;


    public Bucket(Color2 color)
    { this.addColor( color.copy() ); }

    public Bucket( int a, int r, int g, int b )
    { this.addComponents( a, r, g, b ); }

    // Keeps the upper 6 bits of each channel.
    public static int packKey( int r, int g, int b )
    { return (r >> 2 << 12) + (g >> 2 << 6) + (b >> 2); }

    /**
     * Each channel is averaged by truncating integer division (red sums of 301 over 2 samples give
     * 150), then clamped to 0..255, and alpha is forced to 255. Both constructors add one sample,
     * so count is at least 1 for any constructed bucket.
     */
    public Color2 toColor()
    {
        int r = (int) (this.sumR / this.count);
        int g = (int) (this.sumG / this.count);
        int b = (int) (this.sumB / this.count);
        if (r < 0)
        { r = 0; }

        if (r > 255)
        { r = 255; }

        if (g < 0)
        { g = 0; }

        if (g > 255)
        { g = 255; }

        if (b < 0)
        { b = 0; }

        if (b > 255)
        { b = 255; }

        return Color2.fromArgb( 255, r, g, b );
    }

    public void addColor( Color2 color )
    {
        // Masking with 255 keeps each added channel in 0..255 whatever sign the getters return.
        this.sumR += color.getR() & 255;
        this.sumB += color.getB() & 255;
        this.sumG += color.getG() & 255;
        ++this.count;
    }

    /**
     * The alpha argument is accepted but not summed, which is why toColor always yields an opaque
     * color.
     */
    public void addComponents( int a, int r, int g, int b )
    {
        this.sumR += r;
        this.sumG += g;
        this.sumB += b;
        ++this.count;
    }

    // Negated so that sorting puts the most populated buckets first.
    @Override
    public int hashCode()
    { return -this.count; }

    @Override
    public boolean equals( Object obj )
    {
        if (obj == this)
        { return true; }

        // Two distinct buckets are equal when they hold the same sample count, whatever their
        // channel sums, because isSameKey compares the negated counts.
        return obj instanceof Bucket ? this.isSameKey( (Bucket) obj ) : false;
    }

    public boolean isSameKey( Bucket obj )
    {
        if (obj == null)
        { return false; }

        if (obj == this)
        { return true; }

        return this.hashCode() == ((Bucket) obj).hashCode();
    }

    /**
     * This subtracts the negated counts: counts 5 and 2 give -5 - (-2) = -3, so the bucket with 5
     * samples orders before the one with 2.
     */
    public int compareKeys( Bucket obj )
    { return this.hashCode() - obj.hashCode(); }

    @Override
    public int compareTo( Object o )
    { return this.compareKeys( (Bucket) o ); }
}
