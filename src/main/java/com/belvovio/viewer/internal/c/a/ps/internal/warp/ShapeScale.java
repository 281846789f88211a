/*
 * Holds a point paired with a float scale that can be copied and compared by value. copy, clone
 * and Clone all build a new instance and fill it through assignTo, and CloneTo fills an existing
 * one the same way. equals compares the point with ObjectUtil.areEqual and the scale with ==.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;

class ShapeScale extends CloneableBase implements Cloneable {
    //region Fields
	public PointF2 shape;

	public float scale;

	//endregion

	//region Constructors

	public ShapeScale()
	{
	}

	public ShapeScale(PointF2 shape, float scale)
	{
		this.shape = shape;
		this.scale = scale;
	}

	//endregion

	//region Methods

	public void assignTo(ShapeScale shapeScale) {
		// Only the reference is copied, so source and target share one PointF2 afterwards.
		shapeScale.shape = shape;
		shapeScale.scale = scale;
	}

	public ShapeScale copy() {
		ShapeScale shapeScale = new ShapeScale();
		assignTo(shapeScale);
		return shapeScale;
	}

	// Cloneable Members

	@Override
	public Object clone() {
		return copy();
	}

	//endregion

	//region Object Overrides

	private boolean fieldsEqual(ShapeScale shapeScale) {
		// Float == makes two NaN scales unequal, while 0.0f and -0.0f compare equal.
		return ObjectUtil.areEqual(shapeScale.shape, shape) && shapeScale.scale == scale;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ShapeScale))
			return false;
		return fieldsEqual((ShapeScale) obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	//endregion

	//region Operators

	public static boolean areEqual(ShapeScale left, ShapeScale right) {
		// left must not be null; a null right gives false through the instanceof check.
		return left.equals(right);
	}
	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object target) {
		assignTo((ShapeScale)target);
	}
}
