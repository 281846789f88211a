/*
 * Placement that holds a geometry cell, optional start and end points, and a scale, and builds its
 * rendered cell collection on first request. Equality and the hash code both depend only on the
 * index.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.arrays.Interval;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PathShape extends Placement {
	private Cell5 geometry;
	private Nullable<DateValue> startPoints = new Nullable<DateValue>();
	private double scale;
	private Nullable<DateValue> endPoints = new Nullable<DateValue>();
	private ObservableItemCollection rendered;

	@Override
	public boolean equals(Object obj) {
		return isSameAs(TypeHelper.coerce(obj, PathShape.class));
	}

	/**
	 * Two shapes match when the other is non-null and their indices compare equal through
	 * EnumFormatter, with both sides typed as IntegerRegistry3.
	 */
	public final boolean isSameAs(PathShape other) {
		return other != null
				&& EnumFormatter.equalsValue(IntegerRegistry3.class, getIndex(), IntegerRegistry3.class,
						other.getIndex());
	}

	final Cell5 getGeometry() {
		return this.geometry;
	}

	final void setGeometry(Cell5 value) {
		this.geometry = value;
	}

	Nullable<DateValue> getStartPoints() {
		return this.startPoints.copy();
	}

	void setStartPoints(Nullable<DateValue> value) {
		this.startPoints = value.copy();
	}
	
	final double getScale() {
		return scale;
	}

	final void setScale(double value) {
		scale = value;
	}

	Nullable<DateValue> getEndPoints() {
		return endPoints.copy();
	}

	void setEndPoints(Nullable<DateValue> value) {
		endPoints = value.copy();
	}

	/**
	 * Once built, the collection is returned as is on later calls, and none of the setters here
	 * clears it. With no geometry, it returns null and caches nothing, so a later call after
	 * setGeometry still builds one.
	 */
	public final ObservableItemCollection getRendered() {
		if (this.rendered != null) {
			return this.rendered;
		}

		if (getGeometry() == null) {
			return null;
		}

		LayoutNode2 geometryWrapper = getGeometry().getEngine();
		PathSegmenter geometryPathCalculator = new PathSegmenter(geometryWrapper);

		geometryWrapper.setBatching(true);

		// The point-based branch runs only when both line info and style data are null; if either
		// one is set, the route and polyline branch runs instead.
		if (this.getLineInfo() == null && this.getStyleData() == null) {
			this.rendered = new CellCollection(getGeometry());

			boolean endPointsIsNull = !(getEndPoints().hasValue());
			boolean startPointsIsNull = !(getStartPoints().hasValue());
			// Both points are required; if either is missing, the collection is cached empty.
			if (!endPointsIsNull && !startPointsIsNull) {
				Interval adjustSize = geometryWrapper.buildSegment(getEndPoints().getValue().getPosition(),
						getStartPoints().getValue().getPosition()).getSpan().copy();
				geometryPathCalculator.emitWeightedSegments(this.rendered, getEndPoints().getValue().getPosition(),
						getStartPoints().getValue().getPosition(), adjustSize.copy(), getGeometry().getProperty(CellType.STEP.getKey()).intValue(),
						IndexMapping.secondOffset(getIndex()), true);
				// The segment length is the span length scaled: a span of 10 with a scale of 0.5
				// gives 5.
				geometryPathCalculator.emitSegments(this.rendered, getEndPoints().getValue().getPosition(),
						getStartPoints().getValue().getPosition(),
						adjustSize.getLength() * getScale(),
						getGeometry().getProperty(CellType.STEP.getKey()).intValue(), IndexMapping.firstOffset(getIndex()), true);
			}

		} else {
			this.rendered = new CellCollection(getGeometry());

			geometryPathCalculator.emitRoute(this.rendered, this.getLineInfo(),
					getGeometry().getProperty(CellType.STEP.getKey()).intValue(), IndexMapping.secondOffset(getIndex()));
			geometryPathCalculator.emitPolyline(this.rendered, this.getStyleData(),
					getGeometry().getProperty(CellType.STEP.getKey()).intValue(), IndexMapping.firstOffset(getIndex()));
		}
		geometryWrapper.setBatching(false);

		return this.rendered;
}

@Override
public int hashCode() {
	// Returning the index keeps equal shapes, which match by index, on equal hash codes.
	return getIndex();
}
}
