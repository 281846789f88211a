/*
 * Holds a polygon-set record: a bounding rectangle, a stored count and an array of 16-bit points.
 * toString lists every point, equality compares the array element by element through
 * GeometryHelper, and hashing wraps the array with SystemArray.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class PolyPolygonRecord extends BoundedRecord {
	private Rect2 bounds;
	private long count;
	/**
	 * Point array, set independently of count; nothing here ties its length to count.
	 */
	private Point16[] aPoints;
	public PolyPolygonRecord(DocumentObject parent) {
		super(parent);
	}
	public final Rect2 getBounds() { return this.bounds;
	}

	public final void setBounds(Rect2 value) { this.bounds = value;
	}

	public final long getCount() { return this.count;
	}

	public final void setCount(long value) { this.count = value;
	}

	public final Point16[] getAPoints() { return this.aPoints;
	}

	public final void setAPoints(Point16[] value) { this.aPoints = value;
	}

	@Override
	public String toString() {
		// toString walks getAPoints, so the array must be set before it is called. Each point is
		// followed by ", ", so points P1 and P2 render as "P1, P2, ".
		MutableString values = new MutableString();
		for (Point16 i : this.getAPoints()) {
			values.appendString(i.toString());
			values.appendString(", ");
		}
		return StringUtil.format(
				"{0}, Bounds: {1}, Count: {2}, APoints: {3}", super
						.toString(), bounds, Long.valueOf(this.count), values
						.toString());
	}

	/**
	 * Checks the base state, then the bounds, then count with ==, then the point arrays through
	 * GeometryHelper.arraysEqual.
	 */
	protected final boolean fieldsEqual(PolyPolygonRecord other) {
		return super.baseEquals(other)
				&& ObjectUtils.equalsValue(this.bounds, other.bounds)
				&& this.count == other.count
				&& GeometryHelper.arraysEqual(this.aPoints, other.aPoints);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
			return false;
		}
		return this.fieldsEqual((PolyPolygonRecord) obj);
	}

	@Override
	public int hashCode() {
		// Mixes bounds, the low 32 bits of count, and the wrapped array hash in that order, each
		// step being (h * 397) ^ value; a null array adds 0.
		return ((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds
				.hashCode() : 0)) * 397 ^ (int) this.count) * 397
				^ (this.aPoints != null ? SystemArray.wrap(this.aPoints)
						.hashCode() : 0);
	}
}
