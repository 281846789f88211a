/*
 * Converts CMYK to sRGB and back with plain arithmetic and no ICC profile. toRGB multiplies each
 * inverted colour by the inverted black, then gamma-encodes the result. fromRGB linearises the
 * input, takes the part the three colours share as K, and rescales the rest. XYZ conversions pass
 * through the platform sRGB space. getSharedInstance hands out one shared instance, and every
 * instance compares equal to any other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace2;

import java.awt.color.ColorSpace;

public final class SimpleCmykColorSpace extends ColorSpace
{
    private static ColorSpace instance = null;

    private ColorSpace srgb = ColorSpace.getInstance( ColorSpace.CS_sRGB );

    private final static double InverseGamma = 1 / 2.4;


    /**
     * Creates the instance lazily; the method is synchronized so that concurrent first calls get
     * the same object.
     */
    public static final synchronized ColorSpace getSharedInstance()
    {
        if ( null == instance )
        {
            instance = new SimpleCmykColorSpace();
        }
        return instance;
    }

    @Override
    public boolean equals( Object obj )
    {
        return ( obj != null && obj instanceof SimpleCmykColorSpace );
    }

    @Override
    public int hashCode()
    {
        // All instances are equal, so they share the class hash.
        return SimpleCmykColorSpace.class.hashCode();
    }

    private SimpleCmykColorSpace()
    {
        super( TYPE_CMYK, 4 );
    }

    @Override
    public float[] toRGB( float[] colorvalue )
    {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        float k = colorvalue[3];
        // Example: C, M and Y of 0 with K of 0.5 give linear 0.5 per channel, which the encoding
        // below turns into about 0.735.
        float[] value = { ( 1 - k ) * ( 1 - c ), ( 1 - k ) * ( 1 - m ), ( 1 - k ) * ( 1 - y ) };


        for ( int i = 0; i < 3; i += 1 )
        {
            float valueI = value[i];

            // Negative values are clamped to 0 before the linear branch. Values above 1 are
            // clamped only in the power branch, the only branch they can reach.
            if ( valueI < 0 )
            {
                valueI = 0;
            }

            if ( valueI < 0.0031308F )
            {
                value[i] = 12.92F * valueI;
            }
            else
            {
                if ( valueI > 1 )
                {
                    valueI = 1;
                }
                value[i] = ( float ) ( 1.055 * Math.pow( valueI, InverseGamma ) - 0.055 );
            }
        }
        return value;
    }


    @Override
    public float[] fromRGB( float[] rgbvalue )
    {
        // Overwrites the caller's array in place with the linear values.
        for ( int i = 0; i < 3; i += 1 )
        {
            if ( rgbvalue[i] < 0.040449936F )
            {
                rgbvalue[i] /= 12.92F;
            }
            else
            {
                rgbvalue[i] = ( float ) Math.pow( ( rgbvalue[i] + .055 ) / 1.055, 2.4 );
            }
        }
        float c = 1 - rgbvalue[0];
        float m = 1 - rgbvalue[1];
        float y = 1 - rgbvalue[2];
        float k = Math.min( c, Math.min( m, y ) );

        // Pure black gives c, m, y and k of 1, which would divide by zero, so this branch returns
        // (0, 0, 0, 1) instead; white gives (0, 0, 0, 0).
        if ( k != 1.0f )
        {
            c = ( c - k ) / ( 1.0f - k );
            m = ( m - k ) / ( 1.0f - k );
            y = ( y - k ) / ( 1.0f - k );
        }
        else
        {
            c = m = y = 0.0f;
        }
        return new float[] { c, m, y, k };
    }


    @Override
    public float[] toCIEXYZ( float[] colorvalue )
    {
        return this.srgb.toCIEXYZ( this.toRGB( colorvalue ) );
    }


    @Override
    public float[] fromCIEXYZ( float[] xyzvalue )
    {
        return fromRGB( this.srgb.fromCIEXYZ( xyzvalue ) );
    }
}
