/*
 * Holds a matrix rectangle, an origin point and a scale point for a record. Each setter writes the
 * given value into the field's own final instance through CloneTo, so every getter keeps returning
 * the same object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class CoordinateState extends PdfAnnotationBase {
	private final Rectangle2 matrix = new Rectangle2();
	private final Point2 origin = new Point2();
	private final Point2 scale = new Point2();

	public CoordinateState(MetafileRecordBase baseRecord) {
		super(baseRecord);
	}

	public CoordinateState() {
		// Passes 45 to the base constructor instead of a base record.
		super(45);
	}

	public final Rectangle2 getMatrix() {
		return matrix;
	}

	public final void setMatrix(Rectangle2 value) {
		value.CloneTo(matrix);
	}

	public final Point2 getOrigin() {
		return origin;
	}

	public final void setOrigin(Point2 value) {
		value.CloneTo(origin);
	}

	public final Point2 getScale() {
		return scale;
	}

	public final void setScale(Point2 value) {
		value.CloneTo(scale);
	}
}
