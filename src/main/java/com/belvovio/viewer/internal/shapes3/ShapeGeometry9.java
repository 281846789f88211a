/*
 * Holds a shape's geometry: four connection anchor points, a kind code, a segment collection, a
 * level and an angle, each exposed through getters and setters. The anchors start as points with
 * NaN coordinates. Their setters copy into the existing point objects rather than swapping
 * references, so a point obtained from a getter keeps reflecting later sets.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * The shape visual geometry base class
 */
public class ShapeGeometry9 extends AbstractStyledNode implements ShapeGeometry8 {

	/**
	 * Connection point at top.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorTop = new com.belvovio.viewer.internal.drawing8.FloatPoint(Float.NaN, Float.NaN);

	/**
	 * Connection point at right.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorRight = new com.belvovio.viewer.internal.drawing8.FloatPoint(Float.NaN, Float.NaN);

	/**
	 * Connection point at bottom.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorBottom = new com.belvovio.viewer.internal.drawing8.FloatPoint(Float.NaN, Float.NaN);

	/**
	 * Connection point at left.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorLeft = new com.belvovio.viewer.internal.drawing8.FloatPoint(Float.NaN, Float.NaN);

	/**
	 * Anchor top.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorTop() {
		// Returns the live field, not a copy, so a caller that modifies the returned point changes
		// the anchor itself.
		return this.anchorTop;
	}

	/**
	 * Anchor top.
	 */
	void anchorTop(com.belvovio.viewer.internal.drawing8.FloatPoint value) {
		// The value must be non-null, because copyTo is called on it; the same applies to the
		// other three anchor setters.
		value.copyTo(this.anchorTop);
	}

	/**
	 * Anchor right.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorRight() {
		return this.anchorRight;
	}

	/**
	 * Anchor right.
	 */
	void anchorRight(com.belvovio.viewer.internal.drawing8.FloatPoint value) {
		value.copyTo(this.anchorRight);
	}

	/**
	 * Anchor bottom.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorBottom() {
		return this.anchorBottom;
	}

	/**
	 * Anchor bottom.
	 */
	void anchorBottom(com.belvovio.viewer.internal.drawing8.FloatPoint value) {
		value.copyTo(this.anchorBottom);
	}

	/**
	 * Anchor left.
	 */
	com.belvovio.viewer.internal.drawing8.FloatPoint anchorLeft() {
		return this.anchorLeft;
	}

	/**
	 * Anchor left.
	 */
	void anchorLeft(com.belvovio.viewer.internal.drawing8.FloatPoint value) {
		value.copyTo(this.anchorLeft);
	}

	/**
	 * Kind of the geometry.
	 */
	int kind19;

	@Override
	public final int getKind() {
		return this.kind19;
	}

	@Override
	public final void setKind(int value) {
		this.kind19 = value;
	}

	/**
	 * Segments of the geometry.
	 */
	SegmentCollection segments;

	@Override
	public final PathSegmentCollection getSegments() {
		return this.segments;
	}

	@Override
	public final void setSegments(PathSegmentCollection value) {
		// Because of the cast, only a SegmentCollection can be stored; another
		// PathSegmentCollection implementation throws ClassCastException, while null is stored as
		// is.
		this.segments = (SegmentCollection) value;
	}

	int level;

	@Override
	public final int getLevel() {
		return level;
	}

	@Override
	public final void setLevel(int value) {
		this.level = value;
	}

	float angle;

	@Override
	public final float getAngle() {
		return this.angle;
	}

	@Override
	public final void setAngle(float value) {
		this.angle = value;
	}
}
