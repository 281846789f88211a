/*
 * Holds one spline knot together with the coefficients of the segment that ends at it, and
 * provides copying and field-by-field equality for it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class SplinePoint extends TypedBase implements Cloneable {
	public double y;
	public double slope;
	public double secondDerivative;
	public double cubicCoefficient;
	public double x;

    /**
     * interpolate copies a knot into a scratch point through this method, so all five fields must
     * be copied.
     */
    public void copyTo(SplinePoint target) {
		target.y = y;
		target.slope = slope;
		target.secondDerivative = secondDerivative;
		target.cubicCoefficient = cubicCoefficient;
		target.x = x;
    }

    public SplinePoint copy() {
        SplinePoint res = new SplinePoint();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(SplinePoint spline) {
    	// Uses exact double comparison, so a point holding NaN equals only itself, through the
    	// identity check in equals.
    	return spline.y == y
    		&& spline.slope == slope
    		&& spline.secondDerivative == secondDerivative
    		&& spline.cubicCoefficient == cubicCoefficient
    		&& spline.x == x;
    }

    @Override
    public boolean equals(Object obj) {
    	if (this == obj) {
    		return true;
    	}
    	
        if (!(obj instanceof SplinePoint)) {
        	return false;
        }

        return this.sameAs(
            (SplinePoint)obj);
    }
    
    @Override
    public int hashCode() {
    	return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // dst must be a SplinePoint or the cast throws ClassCastException.
        this.copyTo((SplinePoint)dst);
    }
}
