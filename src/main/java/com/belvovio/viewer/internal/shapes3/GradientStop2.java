/*
 * Gradient stop with a clamped position and a color, owned by a parent object. A version counter,
 * bumped by setPosition, copyFrom and assignFromStop, is combined with the color's own ID to form
 * the shape ID. getStyle looks up a ColorSchemeInfo among the owner's ancestors and caches it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class GradientStop2 implements ShapeInfo, GradientStop3 {
	GradientStop2(Copyable owner, float position, ColorFormat fill) {
		this.owner = owner;
		this.color = fill;
		this.setPosition(position);
	}

	/**
	 * Gets or sets the position.
	 * 
	 * @value The position.
	 */
	private float position;

	@Override
	public final float getPosition() {
		return position;
	}

	@Override
	public final void setPosition(float position) {
		// Out-of-range values are clamped, not rejected: -0.2 becomes 0 and 1.5 becomes 1. NaN
		// passes both tests unchanged.
		if (position < 0f) {
			position = 0f;
		}
		if (position > 1.0f) {
			position = 1.0f;
		}
		this.position = position;
		this.incrementVersion();
	}

	/**
	 * Gets the color.
	 * 
	 * @value The color.
	 */
	private final ColorFormat color;

	@Override
	public final Color4 getColor() {
		return this.color;
	}

	final void copyFrom(GradientStop3 l) {
		this.assignFrom(l);
		this.incrementVersion();
	}

	final void assignFrom(GradientStop3 l) {
		this.position = l.getPosition();
		this.color.assignFormat(l.getColor());
	}

	final void assignFromStop(Offset o) {
		this.position = o.getPosition();
		this.color.assignFormat(((Document2) o).getStopColor().duplicate());
		this.incrementVersion();
	}

	/**
	 * Gets the ID.
	 * 
	 * @value The ID.
	 */
	@Override
	public final long getShapeId() {
		// Both parts are treated as unsigned 32-bit values and their sum is wrapped to 32 bits.
		// Example: version 5 plus color ID 0xFFFFFFFF gives 0x100000004, returned as 4.
		long id = ((long) version & 0xFFFFFFFFL) + ((long) this.color.getShapeId() & 0xFFFFFFFFL);
		return (long) id & 0xFFFFFFFFL;
	}

	private long version;

	private void incrementVersion() {
		this.version = this.version + 1;
	}

	GradientStop2(Copyable owner, ColorFormat fill) {
		this.owner = owner;
		this.color = fill;
		this.setPosition(0.0f);
	}

	private final Copyable owner;

	@Override
	public final Copyable copy() {
		return owner;
	}

	private ColorSchemeInfo cachedFill;

	@Override
	public final ColorSchemeInfo getStyle() {
		if (cachedFill == null) {
			// The one-element array serves as an out parameter for findAncestorOfType. If the
			// lookup leaves it null, the search runs again on the next call.
			ColorSchemeInfo[] fill = new ColorSchemeInfo[] { this.cachedFill };
			AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, fill);
			this.cachedFill = fill[0];
		}
		return this.cachedFill;
	}

	@Override
	public boolean equals(Object obj) {
		GradientStop3 l = TypeUtil.cast(obj, GradientStop3.class);
		if (l == null) {
			return super.equals(obj);
		}
		if (this.position != l.getPosition()) {
			return false;
		}
		return this.color.equals(l.getColor());
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals, which compares position and color, at the
		// cost of every stop sharing one bucket.
		return 23456;
	}
}
