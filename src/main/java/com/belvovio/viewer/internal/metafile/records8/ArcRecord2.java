/*
 * Holds an arc-style record: a bounding rectangle plus a start point and an end point, set through
 * plain accessors. Equality and hashing cover these three fields on top of the inherited record
 * state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ArcRecord2 extends BoundedRecord {
	private Rect2 bounds;
	private Point2 start;
	private Point2 end;
	public ArcRecord2(DocumentObject parent) {
		super(parent);
	}
	public final Rect2 getBounds() { return this.bounds;
	}

	public final void setBounds(Rect2 value) { this.bounds = value;
	}

	public final Point2 getStart() { return this.start;
	}

	public final void setStart(Point2 value) { this.start = value;
	}

	public final Point2 getEnd() { return this.end;
	}

	public final void setEnd(Point2 value) { this.end = value;
	}

	/**
	 * Inherited state is compared first through baseEquals, then each of the three reference
	 * fields through ObjectUtils.equalsValue.
	 */
	protected final boolean fieldsEqual(ArcRecord2 other) {
		return super.baseEquals(other)
				&& ObjectUtils.equalsValue(this.bounds,
						other.bounds)
				&& ObjectUtils.equalsValue(this.start, other.start)
				&& ObjectUtils.equalsValue(this.end, other.end);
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
		return this.fieldsEqual((ArcRecord2) obj);
	}

	@Override
	public int hashCode() {
		// Mixes the fields as (h * 397) ^ field in the order bounds, start, end, and a null field
		// counts as 0.
		return (((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds
				.hashCode() : 0)) * 397 ^ (this.start != null ? this.start
				.hashCode() : 0)) * 397 ^ (this.end != null ? this.end
				.hashCode() : 0));
	}
}
