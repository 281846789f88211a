/*
 * A mutable pair of float coordinates compared by value, plus a conversion from an array of them
 * to graphics6 PointF values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

/*
 * Represents coordinates in 2D space. */
public class PointF2 {
    /** 
     Gets or sets the x-coordinate. 
    */
    public float x;

    /** 
     Gets or sets the y-coordinate. 
    */
    public float y;

    public PointF2() {
		this(0, 0);
	}

    /**
     * Int coordinates are widened to float, so magnitudes beyond 2^24 may lose precision.
     */
    public PointF2(int pointX, int pointY) {
		this.x = pointX;
		this.y = pointY;
    }

    public PointF2(float pointX, float pointY) {
		this.x = pointX;
		this.y = pointY;
	}

	@Override
    public boolean equals(Object obj) {
    	if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PointF2))
			return false;
		PointF2 other = (PointF2) obj;
		
		// Comparing bit patterns instead of using == makes NaN equal to NaN and 0.0 unequal to
		// -0.0, which matches hashCode.
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
    }

	@Override
	public int hashCode() {		
		final int prime = 31;
		int result = 1;		
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
		return result;
	}

	/**
	 * Builds a new PointF for each entry, in order; a null array or a null entry throws
	 * NullPointerException.
	 */
	public static com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF[] toPointFArray(PointF2[] source) {
		com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF[] result = new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF[source.length];
		for (int i =0; i<source.length; i++){
			result[i] = new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF(source[i].x, source[i].y);
		}
		return result;
	}

	@Override
	public String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}
}
