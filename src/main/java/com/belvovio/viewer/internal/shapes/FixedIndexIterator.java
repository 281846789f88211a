/*
 * Presents a wrapped path sink as a single segment pinned to one fixed segment index. Point
 * lookups go to the wrapped sink at that index. Several extents come from other wrapped accessors
 * (getMinY from getMinX, getBottom from getTop) or are fixed at 0. Derived sinks are either
 * rewrapped at the same index or reduced to a constant path. A started flag drives isClosed and is
 * reset by close.
 */
package com.belvovio.viewer.internal.shapes;

class FixedIndexIterator extends AbstractDelegatingWrapper {
	FixedIndexIterator(PathSink path, int segmentIndex) {
		super(path);
		this.started = false;
		this.fixedIndex = segmentIndex;
	}

	@Override
	protected PathSink wrapSheet(PathSink sheet) {
		return new FixedIndexIterator(sheet, this.fixedIndex);
	}

	@Override
	public int getSegmentCount() {
		return 1;
	}

	@Override
	public int getMinY() {
		return this.wrapped.getMinX();
	}

	@Override
	public int getMaxX() {
		return 0;
	}

	@Override
	public int getWidthValue() {
		return this.wrapped.getMaxY();
	}

	@Override
	public int getControlCount() {
		return 0;
	}

	@Override
	public int getSegmentTypeCount() {
		return 0;
	}

	@Override
	public int getBottom() {
		return this.wrapped.getTop();
	}

	@Override
	public int getRight() {
		return this.wrapped.getLeft();
	}

	@Override
	public Expression getPathAt(int segmentTypeIndex, int pointIndex) {
		return this.wrapped.getPathAt(this.fixedIndex, pointIndex);
	}

	@Override
	public boolean hasSegmentType(int index) {
		if (this.wrapped.containsPoint(this.fixedIndex, index)) {
			// A point counts only while the wrapped sink's getMaxX still equals the fixed index.
			return (this.wrapped.getMaxX() == this.fixedIndex);
		}
		return false;
	}

	@Override
	public boolean containsPoint(int segmentTypeIndex, int pointIndex) {
		// The segment-type argument is ignored, because this view exposes only the fixed index.
		return hasSegmentType(pointIndex);
	}

	@Override
	public void close() {
		this.started = false;
		this.wrapped.close();
	}

	@Override
	public boolean isClosed() {
		if (this.started) {
			if (this.wrapped.isClosed()) return (this.wrapped.getMaxX() == this.fixedIndex);

			return false;
		}

		// The first call marks iteration as started and checks point 0 directly instead of calling
		// the wrapped isClosed.
		this.started = true;
		return (this.wrapped.containsPoint(this.fixedIndex, 0) && this.wrapped
				.getMaxX() == this.fixedIndex);
	}

	@Override
	public Expression getBounds() {
		return this.wrapped.getBounds();
	}

	@Override
	public PathSink transformByAngle(int angle) {
		return this;
	}

	@Override
	public PathSink addArcTo(int px, int py, int segmentType, int pointIndex) {
		// Returns this unchanged when py is 0 and the segment type equals the wrapped getMinX.
		// Otherwise the curve is added to the wrapped sink and the result is rewrapped at the same
		// fixed index.
		return (py == 0 && segmentType == this.wrapped
				.getMinX()) ? this : new FixedIndexIterator(this.wrapped.addCurveTo(px, py, segmentType), this.fixedIndex);
	}

	@Override
	public PathSink reverseFromIndex(int controlPoints) {
		return new ConstantPath(this.wrapped.getPathAt(this.fixedIndex, controlPoints), this.wrapped
				.getPointCount());
	}

	@Override
	public PathSink addEllipseTo(int x, int y, int width, int height) {
		return new ConstantPath(this.wrapped.getPathAt(this.fixedIndex, x), this.wrapped
				.getPointCount());
	}

	private final int fixedIndex;
	private boolean started;
}
