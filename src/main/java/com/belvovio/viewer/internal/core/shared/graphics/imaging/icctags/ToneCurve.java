/*
 * Base for one-dimensional curves over [0, 1]; subclasses supply evaluate and isIdentity, and
 * inverse is derived from evaluate by bisection. setValues replaces the shared values table by
 * assignment.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

public abstract class ToneCurve extends TagData
{
    protected float[] values = null;

    public void reset( )
    {
    }

    public abstract float evaluate( float value );

    public abstract boolean isIdentity( );

    /**
     * Assumes a non-decreasing curve; outputs at or below evaluate(0) give 0, at or above
     * evaluate(1) give 1.
     */
    public float inverse( float value )
    {
        return findInverse( value, 0, evaluate( 0 ), 1, evaluate( 1 ) );
    }

    // bisection search for the input that maps to the given output
    private float findInverse( float value, float x1, float y1, float x2, float y2 )
    {
        if ( value <= y1 )
        {
            return x1;
        }
        if ( value >= y2 )
        {
            return x2;
        }
        // Stops once the interval is 1e-5 wide and returns the end whose output is nearer, so
        // recursion ends after about 17 halvings.
        if ( x2 - x1 <= 0.00001 )
        {
            return Math.abs( value - y1 ) < Math.abs( y2 - value ) ? x1 : x2;
        }
        float x_mid = ( x1 + x2 ) / 2;
        float y_mid = evaluate( x_mid );
        if ( value <= y_mid )
        {
            return findInverse( value, x1, y1, x_mid, y_mid );
        }
        else
        {
            return findInverse( value, x_mid, y_mid, x2, y2 );
        }
    }

    public float[] getValues( )
    {
        return values;
    }

    public void setValues( float[] values )
    {
        this.values = values;
    }
}
