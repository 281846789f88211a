/*
 * A mutable triple of public floats z, x and y, with value equality and copying. ZERO is a shared
 * instance whose fields the static block sets to zero.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Vector3F extends AbstractValueProvider {
	public static final Vector3F ZERO = new Vector3F();

	/**
	 * Sums z but takes the larger x and the larger y. a=(z 1, x 2, y 5) and b=(z 3, x 4, y 1) give
	 * z 4, x 4, y 5.
	 */
	static public Vector3F add(Vector3F a, Vector3F b) {
        Vector3F res = new Vector3F();
		res.z = a.z + b.z;
		res.x = MathUtils.maxFloat(a.x, b.x);
		res.y = MathUtils.maxFloat(a.y, b.y);
		return res;
	}

	public float z;

	public float x;

	public float y;

	public Vector3F() {
	}

	public Vector3F(float vx, float vy) {
		x = vx;
		y = vy;
		z = 0;
	}

	/**
	 * Returns a PointF2 of z and x plus y: z 2, x 3, y 4 gives (2, 7).
	 */
	final public PointF2 toPlanar() {
		float scalar = z;
		float x = this.x;
		float y = this.y;
		return new PointF2(scalar, x + y);
	}

	public void copyTo(Vector3F _obj) {
		_obj.z = z;
		_obj.x = x;
		_obj.y = y;
	}

	public Vector3F copy() {
        Vector3F _result = new Vector3F();
        copyTo(_result);
		return _result;
	}

	@Override
	public Object clone() {
		return copy();
	}


	private boolean equalsVector(Vector3F other) {
		// Uses float ==, so NaN fields never match, and 0.0f equals -0.0f.
		return other.z == this.z && other.x == this.x && other.y == this.y;
	}

	@Override
	public int hashCode() {
		return HashUtil.hash(z, x, y);
	}

	@Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
        if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof Vector3F)) {
			return false;
		}
		return equalsVector((Vector3F) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	static {
        ZERO.z = 0;
        ZERO.x = 0;
        ZERO.y = 0;
	}
}
