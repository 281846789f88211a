/*
 * Value holder of a matrix and a rotation angle, with copying, equality and hashing done by value.
 * copyFrom writes this object's values into its argument, so copy builds a blank instance and
 * fills it from this one. clone and Clone both return that copy.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class TransformState extends AbstractValueProvider
{
	public Vector3F3 matrix = new Vector3F3();
	public float angle;
	
	public void copyFrom(TransformState target) {
		matrix.copyTo(target.matrix);
		target.angle = angle;
	}
	
	public TransformState copy() {
		TransformState newObj = new TransformState();
		copyFrom(newObj);
		return newObj;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public TransformState() {
	}
	
	/**
	 * Angles are compared with float ==, so a NaN angle never matches and -0.0 matches 0.0; the
	 * matrices are compared by value.
	 */
	private boolean sameValueAs(TransformState other) {
		return ObjectUtils.equalsValue(other.matrix, matrix) && other.angle == angle;
	}
	
	@Override
	public int hashCode() {
		return HashUtil.combine(this.matrix, this.angle);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof TransformState)) {
			return false;
		}
		return sameValueAs((TransformState)obj);
	}
	
	@Override
	public Object Clone() {
		return copy();
	}
}
