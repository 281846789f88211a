package com.belvovio.viewer.internal.c.a.cd.g.distortion;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToDoubleMap;

/**
 * Memo of DistortionKey values. The shown code only adds entries, so it grows with every distinct
 * key.
 */
public class DistortionCache {

    private final ObjectToDoubleMap<DistortionKey> cache;

    public DistortionCache( ){
        cache = new ObjectToDoubleMap<DistortionKey>();
    }

    // Computes the value of a key once and returns the cached value afterwards.
    public double getDistortion( DistortionKey distortion ){
        // The one-element array receives the cached value from tryGetValue.
        double[] value = new double[]{ 0.0 };
        if ( cache.tryGetValue( distortion, value ) )
            return value[0];

        value[0] = distortion.getValue();
        cache.add(distortion, value[0] );
        return value[0];
    }
}
