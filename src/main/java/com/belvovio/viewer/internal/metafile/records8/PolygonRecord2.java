/*
 * Stores a polygon-like record on top of BoundedRecord: a bounds rectangle, a point count, two
 * float scale values, an extra long and an array of TextRun elements. The class only stores these
 * values. Nothing here checks pointCount against the array length or derives one from the other.
 * equals checks for the same type handle and then calls equalsRecord, which compares the floats
 * through FloatUtil and the array element by element.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class PolygonRecord2 extends BoundedRecord {
	private Rect2 bounds;
	/**
	 * Set on its own; setPoints does not update it, so a caller that changes one must keep the
	 * other in step.
	 */
	private long pointCount;
	private float scaleX;
	private float scaleY;
	private long extra;
	/**
	 * The array reference is stored as given, and equality compares its elements through
	 * GeometryHelper.objectArraysEqual.
	 */
	private TextRun[] points;

	public PolygonRecord2(DocumentObject parent) {
		super(parent);
	}

	public final Rect2 getBounds() {
		return bounds;
	}

	public final void setBounds(Rect2 value) {
		bounds = value;
	}

	public final long getPointCount() {
		return pointCount;
	}

	public final void setPointCount(long value) {
		pointCount = value;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final void setScaleX(float value) {
		scaleX = value;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final void setScaleY(float value) {
		scaleY = value;
	}

	public final long getExtra() {
		return extra;
	}

	public final void setExtra(long value) {
		extra = value;
	}

	public final TextRun[] getPoints() {
		return points;
	}

	public final void setPoints(TextRun[] value) {
		points = value;
	}

	protected final boolean equalsRecord(PolygonRecord2 other) {
		// The float fields are compared through FloatUtil.areEqual rather than ==, and the array
		// comparison runs last, after all the cheaper field checks have passed.
		return super.equalsRecord(other) && ObjectUtils.equalsValue(this.getBounds(), other.getBounds())
				&& this.getPointCount() == other.getPointCount() && FloatUtil.areEqual(this.getScaleX(), other.getScaleX())
				&& FloatUtil.areEqual(this.getScaleY(), other.getScaleY()) && this.getExtra() == other.getExtra()
				&& GeometryHelper.objectArraysEqual(this.getPoints(), other.getPoints());
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((PolygonRecord2) obj);
	}

	@Override
	public int hashCode() {
		// The floats go through FloatUtil.getHashCode so that they match how FloatUtil compares
		// them. The long fields add only their low 32 bits, and a null points array adds 0.
		return (((((super.hashCode() * 397 ^ (this.getBounds() != null ? this.getBounds().hashCode() : 0)) * 397
				^ (int) this.getPointCount()) * 397 ^ FloatUtil.getHashCode(this.getScaleX())) * 397
				^ FloatUtil.getHashCode(this.getScaleY())) * 397 ^ (int) this.getExtra()) * 397
				^ (this.getPoints() != null ? SystemArray.wrap(this.getPoints()).hashCode() : 0);
	}

}
