/*
 * A mutable point of two public floats. copy, clone and Clone each return a new point with the
 * same x and y, and equals and hashCode both depend on those two values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class PointF3 extends AbstractValueProvider {

	public float x;

	public float y;

	public PointF3() {
	}

	public void copyTo(PointF3 _obj) {
		_obj.x = x;
		_obj.y = y;
	}

	public PointF3 copy() {
		PointF3 _result = new PointF3();
		copyTo(_result);
		return _result;
	}

	@Override
	public Object clone() {
		return copy();
	}


	private boolean equalsPoint(PointF3 other) {
		// Uses float ==, so a NaN coordinate never compares equal, and 0.0f equals -0.0f.
		return other.x == this.x && other.y == this.y;
	}

	@Override
	public int hashCode() {
		return HashUtil.hash(x, y);
	}

	@Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
        if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof PointF3)) {
			return false;
		}
		return equalsPoint((PointF3) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
