/*
 * Counts one pixel's values in half-unit buckets and tracks the smallest and largest bucket seen.
 * From that histogram it derives coarser histograms, a representative value per bucket and an
 * upper level bound.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.shaded.vendor.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.lists.CoordinateList;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.dictionaries.IntToIntMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PixelStatistics {

    private int minBucket;
    private int maxBucket;
    private IntToIntMap histogram;
    private int clamped;

    public PixelStatistics( int clamped ){
        histogram = new IntToIntMap();
        this.clamped = clamped;
        minBucket = Integer.MAX_VALUE;
        maxBucket = Integer.MIN_VALUE;
    }

    public IntToIntMap getHistogram(){
        return histogram;
    }

    public int addValue( double v ){
        int val = toBucket(v);

        if ( histogram.containsKey(val) )
            histogram.set(val, histogram.get(val) + 1 );
        else
            histogram.add(val,1);

        if ( maxBucket < val )
            maxBucket = val;

        if ( minBucket > val )
            minBucket = val;

        return val;
    }

    public IntToIntMap downsample( int scale ){

        IntToIntMap downsampled = new IntToIntMap();

        Iterator iterator = histogram.iterator();
        try {
            while ( iterator.hasNext() ){
                IntToIntMap.Entry pval = (IntToIntMap.Entry) iterator.next();

                // Integer division by twice the scale truncates toward zero and merges
                // neighbouring buckets; e.g. with scale 2, keys 5 and 7 both map to 1 and their
                // counts add, key -3 maps to 0, and a scale of 0 throws ArithmeticException.
                int index = pval.getKey() / ( scale << 1 );
                if ( downsampled.containsKey(index) )
                    downsampled.set(index, downsampled.get(index) + pval.getValue());
                else
                    downsampled.add(index, pval.getValue());
            }
        }
        finally {
            if ( TypeHelper.isInstanceOf(iterator, Disposable.class) ) {
                ((Disposable) iterator).dispose();
            }
        }

        return downsampled;
    }

    public CoordinateList buildBuckets( double delta ){
        CoordinateList buckets = new CoordinateList();
        Iterator iterator = histogram.iterator();
        try {
            while ( iterator.hasNext() )
            {
                IntToIntMap.Entry d = (IntToIntMap.Entry) iterator.next();
                // Halving the key undoes toBucket's doubling, and delta moves the value away from
                // zero. With delta 0.25, key 3 gives 1.75, key -3 gives -1.75 and key 0 gives
                // 0.25. The list follows histogram iteration order.
                buckets.add( d.getKey() / 2.0D + ( d.getKey() >= 0 ? delta : -delta ) );
            }
        }
        finally {
            if ( TypeHelper.isInstanceOf(iterator, Disposable.class) ) {
                ((Disposable) iterator).dispose();
            }
        }

        return buckets;
    }


    public int computeMaxBucket( int maxBucketIndex, int maxQLevel ){

        // maxBucketIndex is capped at maxQLevel only when clamped is 0. The result is then limited
        // to the bucket span: |maxBucket|, plus |minBucket| when minBucket is negative, and at
        // least 1. E.g. buckets -2 to 5 give a span of 7, so an input of 10 returns 7.
        int result = clamped == 0 && maxBucketIndex > maxQLevel ? maxQLevel : maxBucketIndex;
        int maxBucket = MathOps.abs(this.maxBucket);

        if ( minBucket < 0 )
            maxBucket -= minBucket;

        if ( maxBucket == 0 )
            ++maxBucket;

        return result > maxBucket ? maxBucket : result;
    }

    public int toIndex( int resolution ){
        return resolution;
    }

    private int toBucket( double v ){
        // Both branches equal 2v, and the cast truncates toward zero, so 1.3 gives 2 and -1.3
        // gives -2.
        return (int)( v >= 0 ? 2.0D * v  : -2.0D * -v );
    }


}
