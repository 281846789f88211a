/*
 * Combines child path sinks into one range oriented horizontally or vertically, with a length
 * taken from the first child's getMinY. hasSegmentType and isClosed walk the children together,
 * using two masks for which children matched and which stay active, and choose a primary child
 * with the smallest width. Extents are computed lazily from the children's getRight and getBottom.
 * Once known with a negative maximum, transforms collapse to a single-sample grid.
 */
package com.belvovio.viewer.internal.shapes;

class OrientedRange extends CompositeShape {
	public OrientedRange(PathSink[] children, PathContext context, FormulaEvaluator matrix) {
		super(children, context, matrix);
		this.horizontal = this.children[0].isStroked();
		this.length = this.children[0].getMinY();
		this.extentsComputed = false;
	}

	/**
	 * Also keeps the given expression as cachedEndPoint, which every derived range carries over.
	 */
	public OrientedRange(PathSink[] children, PathContext context, FormulaEvaluator matrix, Expression startPoint) {
		super(children, context, matrix);
		this.horizontal = this.children[0].isStroked();
		this.length = this.children[0].getMinY();
		this.extentsComputed = false;
		this.cachedEndPoint = startPoint;
	}

	/**
	 * Takes the orientation explicitly instead of reading it from the first child, which lets
	 * reversePath build the flipped range.
	 */
	private OrientedRange(PathSink[] children, PathContext context, FormulaEvaluator matrix, Expression startPoint, boolean horizontal) {
		super(children, context, matrix);
		this.horizontal = horizontal;
		this.length = this.children[0].getMinY();
		this.extentsComputed = false;
		this.cachedEndPoint = startPoint;
	}

	@Override
	public PathSink transformWith(FormulaEvaluator evaluator) {
		// With extents known and a maximum below zero, the range collapses to a grid of length by
		// 1 when horizontal and 1 by length otherwise. Computed extents are copied so the new
		// range skips recomputing them.
		if (this.extentsComputed && this.maxIndex < 0) {
			return new SingleSampleGrid(getStartPoint(), getPointCount(), this.horizontal ? this.length : 1, this.horizontal ? 1 : this.length, isEmptyPath());
		}
		OrientedRange result = new OrientedRange(transformChildren(evaluator), (PathContext)this.pathBuilder.contextFor(evaluator), evaluator, this.cachedEndPoint, this.horizontal);
		result.extentsComputed = this.extentsComputed;
		if (this.extentsComputed) {
			result.minIndex = this.minIndex;
			result.maxIndex = this.maxIndex;
		}
		return result;
	}

	@Override
	public PathSink reversePath() {
		if (this.extentsComputed && this.maxIndex < 0) {
			// The grid's dimensions are swapped here to match the reversed range's flipped
			// orientation.
			return new SingleSampleGrid(getStartPoint(), getPointCount(), this.horizontal ? 1 : this.length, this.horizontal ? this.length : 1, isEmptyPath());
		}
		OrientedRange result = new OrientedRange(copyStartChildren(), (PathContext)this.pathBuilder.contextFor(this.matrix), this.matrix, this.cachedEndPoint, (!this.horizontal));
		result.extentsComputed = this.extentsComputed;
		if (this.extentsComputed) {
			result.minIndex = this.minIndex;
			result.maxIndex = this.maxIndex;
		}
		return result;
	}

	@Override
	public PathSink flattenPath() {
		if (this.extentsComputed && this.maxIndex < 0) {
			return new SingleSampleGrid(getStartPoint(), getPointCount(), this.horizontal ? this.length : 1, this.horizontal ? 1 : this.length, isEmptyPath());
		}
		OrientedRange result = new OrientedRange(copyEndChildren(), (PathContext)this.pathBuilder.contextFor(this.matrix), this.matrix, this.cachedEndPoint, this.horizontal);
		result.extentsComputed = this.extentsComputed;
		// Worked example: length 10, min 2, max 5 gives min 4, max 7.
		if (this.extentsComputed) {
			// the extents are mirrored along the range
			result.minIndex = this.length - 1 - this.maxIndex;
			result.maxIndex = this.length - 1 - this.minIndex;
		}
		return result;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// Only the coordinate along the orientation matters: x when horizontal, y otherwise.
		return hasSegmentType(this.horizontal ? x : y);
	}

	@Override
	public boolean hasSegmentType(int y) {
		// When y equals the current primary child's width value, the earlier result stands and no
		// child is queried again.
		if (this.primaryIndex < this.children.length && y == this.children[this.primaryIndex].getWidthValue()) {
			return true;
		}
		this.cachedStartPoint = null;
		int available = this.length;
		this.primaryIndex = 0;
		// available tracks the smallest width seen, starting at length. Wider children go
		// inactive, and a strictly narrower one becomes primary, clearing active flags from the
		// old primary up to it. For example, with length 10 and matching widths 8, 12, 5: child 0
		// is active with available 8, child 1 goes inactive, and child 2 becomes primary,
		// deactivating child 0.
		for (int i = 0; i < this.children.length; i++) {
			PathSink child = this.children[i];
			if (child.hasSegmentType(y)) {
				this.visitedMask.set(i, true);
				int delta = child.getWidthValue() - available;
				if (delta > 0) {
					this.activeMask.set(i, false);
				} else {
					this.activeMask.set(i, true);
					if (delta < 0) {
						available += delta;
						if (this.primaryIndex < i) {
							this.activeMask.set(this.primaryIndex, i, false);
							this.primaryIndex = i;
						}
					}
				}
			} else {
				this.visitedMask.set(i, false);
				this.activeMask.set(i, false);
				if (this.primaryIndex == i) this.primaryIndex++;
			}
		}
		return (this.primaryIndex < this.children.length);
	}

	@Override
	public boolean isClosed() {
		// A pending index is reset in both branches. If that child had matched, the answer comes
		// from rerunning hasSegmentType with its width; otherwise it is false without a scan.
		if (this.pendingIndex > -1) {
			PathSink child = this.children[this.pendingIndex];
			if (this.visitedMask.get(this.pendingIndex)) {
				this.pendingIndex = -1;
				return hasSegmentType(child.getWidthValue());
			}
			this.pendingIndex = -1;
			return false;
		}
		this.cachedStartPoint = null;
		int available = this.length;
		this.primaryIndex = 0;
		for (int i = 0; i < this.children.length; i++) {
			PathSink child = this.children[i];
			// Active children are asked to close, and one that cannot drops out of both masks.
			// Matched but inactive children are readmitted once their width no longer exceeds the
			// smallest width seen.
			if (this.activeMask.get(i)) {
				if (child.isClosed()) {
					int delta = child.getWidthValue() - available;
					if (delta > 0) {
						this.activeMask.set(i, false);
					} else if (delta < 0) {
						available += delta;
						if (this.primaryIndex < i) {
							this.activeMask.set(this.primaryIndex, i, false);
							this.primaryIndex = i;
						}
					}
				} else {
					this.visitedMask.set(i, false);
					this.activeMask.set(i, false);
					if (this.primaryIndex == i) this.primaryIndex++;
				}
			} else if (this.visitedMask.get(i)) {
				int delta = child.getWidthValue() - available;
				if (delta == 0) {
					this.activeMask.set(i, true);
				} else if (delta < 0) {
					this.activeMask.set(i, true);
					available += delta;
					if (this.primaryIndex < i) {
						this.activeMask.set(this.primaryIndex, i, false);
						this.primaryIndex = i;
					}
				}
			} else if (this.primaryIndex == i) {
				this.primaryIndex++;
			}
		}

		return (this.primaryIndex < this.children.length);
	}

	@Override
	public PathSink transformByAngle(int angle) {
		// Horizontal ranges collapse to a constant path at (angle, 0) and vertical ones return
		// themselves. reverseFromIndex does the opposite with (0, y).
		return this.horizontal ? new ConstantPath(getPathAt(angle, 0), this.pathBuilder.getContext()) : this;
	}

	@Override
	public PathSink reverseFromIndex(int y) {
		return this.horizontal ? this : new ConstantPath(getPathAt(0, y), this.pathBuilder.getContext());
	}

	@Override
	public PathSink cachedView(FormulaEvaluator matrix) {
		if (!this.extentsComputed) computeExtents();

		// A negative maximum leaves the range as is. Otherwise it is wrapped in a caching source
		// built with this range and cachedEndPoint.
		return (this.maxIndex < 0) ? this : new CachingRasterSource(this, new TableIndexElement(this, this.cachedEndPoint), matrix);
	}

	@Override
	public boolean isFilled() {
		return !this.horizontal;
	}

	@Override
	public boolean isStroked() {
		return this.horizontal;
	}

	@Override
	public int getSegmentCount() {
		return this.horizontal ? this.length : 1;
	}

	@Override
	public int getMinX() {
		return this.horizontal ? 1 : this.length;
	}

	@Override
	public int getMinY() {
		return this.length;
	}

	@Override
	public boolean isFlipped() {
		return this.extentsComputed;
	}

	@Override
	public int getSegmentTypeCount() {
		// Horizontal ranges expose the extents through getSegmentTypeCount and getControlCount,
		// vertical ones through getLeft and getTop. The other pair reads 0.
		if (!this.horizontal) return 0;
		if (!this.extentsComputed) computeExtents();
		return this.minIndex;
	}

	@Override
	public int getControlCount() {
		if (!this.horizontal) return 0;
		if (!this.extentsComputed) computeExtents();
		return this.maxIndex;
	}

	@Override
	public int getLeft() {
		if (this.horizontal) return 0;
		if (!this.extentsComputed) computeExtents();
		return this.minIndex;
	}

	@Override
	public int getTop() {
		if (this.horizontal) return 0;
		if (!this.extentsComputed) computeExtents();
		return this.maxIndex;
	}

	@Override
	public int getRight() {
		// getRight and getBottom return the stored extents without calling computeExtents, so they
		// read 0 until extents have been computed.
		return this.minIndex;
	}

	@Override
	public int getBottom() {
		return this.maxIndex;
	}

	/**
	 * minIndex becomes the smallest non-negative getRight, with a negative running value replaced
	 * by the next child's value. maxIndex is the largest getBottom. For example, rights -1, 4, 2
	 * give 2, and bottoms 3, -1, 6 give 6.
	 */
	private void computeExtents() {
		this.extentsComputed = true;
		PathSink child = this.children[0];
		this.minIndex = child.getRight();
		this.maxIndex = child.getBottom();

		for (int i = 1; i < this.children.length; i++) {
			child = this.children[i];
			if (this.minIndex < 0) {
				this.minIndex = child.getRight();
			} else {
				int x;
				if ((x = child.getRight()) > -1 && x < this.minIndex) this.minIndex = x;
			}
			this.maxIndex = Math.max(this.maxIndex, child.getBottom());
		}
	}

	private final boolean horizontal;
	private final int length;
	private boolean extentsComputed;
	private int minIndex;
	private int maxIndex;
}
