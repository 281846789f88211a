/*
 * Lays out a paragraph's children side by side as columns, using a shared ColumnMetrics for
 * widths, gaps, offsets and default alignments. Children may be added up to metrics.maxColumns().
 * layoutAndMeasureChildren lays out each child and records its height and span end in the metrics.
 * layoutChildren then moves each child's matrix by an alignment-dependent offset and by the anchor
 * difference, and sets the box width. In width-based list mode every column is aligned inside the
 * widest column; otherwise columns follow one another with the metrics' gap between them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.doc.layout.internal.Matrix3;

class ColumnsLayout extends LayoutBox3 {
	/**
	 * Running start of the next column; layoutChildren advances it by each column width and the
	 * gaps, and in non-width-based mode its final value becomes the box width.
	 */
	private float offset;
	/**
	 * Number of children added so far, checked against metrics.maxColumns() in addChild.
	 */
	private int columnIndex;
	/**
	 * Alignment applied to every column when nonzero; 0 lets alignmentAt fall through to the
	 * metrics defaults.
	 */
	private int alignment = 0;
	private int[] alignments;

	// Properties
	private ColumnMetrics metrics;
	final ColumnMetrics getMetrics() {
		return this.metrics;
	}

	final int getAlignment() {
		return this.alignment;
	}

	final void setAlignment(int value) {
		this.alignment = value;
	}

	private boolean widthBased;

	// Constructors
	ColumnsLayout(ContextHolder context, ColumnMetrics metrics, Paragraph paragraph) {
		super(context, paragraph);
		this.metrics = metrics;
		// Style id 20 marks a ListParagraphFormat, whose width-based flag makes layoutChildren
		// align every column within the widest column.
		if (paragraph.getParagraphFormat().getStyleId() == 20) {
			this.widthBased = ((ListParagraphFormat) paragraph.getParagraphFormat()).isWidthBased();
		}
	}

	// Methods
	@Override
	void layoutAndMeasureChildren() throws Exception {

		for (int index = 0; index < this.getChildren().size(); index++) {
			LayoutBox3 child = this.getChildren().get(index);
			child.layout();
			// Recording follows child.layout() so the stored height and span end are final for
			// this column index.
			this.metrics.recordColumn(child.getHeight(), child.getSpanEnd(), index);
			this.updateLineHeight(child);
		}
	}

	@Override
	final void addChild(LayoutBox3 child) {
		// Rejects a child once maxColumns children are in; the counter rises only after
		// super.addChild returns.
		if (this.columnIndex >= this.metrics.maxColumns())
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" + "Parameter name: "
					+ "Cannot add column at this index");

		super.addChild(child);
		this.columnIndex++;
	}

	@Override
	protected final void layoutChildren() throws Exception {
		float size = 0;

		// calculate max-size for equal width
		if (this.widthBased) {
			// Size ends as the widest metrics width, e.g. widths 40, 60 and 50 give 60.
			for (int index = 0; index < this.getChildren().size(); index++) {
				size = Math.max(size, this.metrics.widthAt(index));
			}
		}

		// layout columns
		for (int index = 0; index < this.getChildren().size(); index++) {
			LayoutBox3 child = this.getChildren().get(index);
			// move to current position
			this.getTransform().copyFrom(child.getTransform());

			// calculate alignment
			float columnWidth = this.metrics.widthAt(index);
			// Width-based mode aligns inside the common size; otherwise the offset is measured
			// from the running position.
			float offset = this.widthBased ? this.computeCenteredOffset(index, size, columnWidth)
					: this.computeOffset(index, child);

			// align to spanning position
			float verticalOffset = this.getAnchorX() - child.getAnchorX();
			if (child.getTransform().getMatrix() == null) {
				// Gives translate a target matrix when the child has none.
				child.getTransform().setMatrix(new Matrix3());
			}
			child.getTransform().getMatrix().translate(offset, verticalOffset, 1);
			this.offset += columnWidth;

			// add gap between columns
			if (index < (this.getChildren().size() - 1)) {
				this.offset += this.metrics.gap();
			}
		}

		// set bounding target
		this.setBounds(new BoundsRect(this.getBoundingRect().getX(), this.getBoundingRect().getY(),
				this.widthBased ? size : this.offset, this.getBoundingRect().getHeight()));

		this.addBackgroundIfNeeded();
	}

	/**
	 * With size 100 and column width 60, alignment 3 gives 40, alignment 2 gives 0 and any other
	 * value gives 20.
	 */
	private float computeCenteredOffset(int index, float size, float columnWidth) {
		int columnAlignment = this.alignmentAt(index);
		float offset;
		switch (columnAlignment) {
			case 3: // right
				offset = size - columnWidth;
				break;
			case 2: // left
				offset = 0;
				break;
			default:
				offset = (size - columnWidth) / 2;
				break;
		}
		return offset;
	}

	float computeOffset(int index, LayoutBox3 child) {
		float columnWidth = this.metrics.widthAt(index);
		// align position
		int columnAlignment = this.alignmentAt(index);
		return computeOffsetByAlignment(columnAlignment, child, columnWidth, index);
	}

	/**
	 * Offsets start from the running position and use the child's height as its extent; e.g.
	 * position 50, width 30, height 10 gives 70 for 3 and 60 for 1. The default case lines up the
	 * child's span end, or half its bounding width when the span end is NaN, with the metrics'
	 * offset for this column.
	 */
	private float computeOffsetByAlignment(int columnAlignment, LayoutBox3 child, float columnWidth, int index) {
		float offset;
		switch (columnAlignment) {
			case 3: // right
				offset = this.offset + columnWidth - child.getHeight();
				break;
			case 2: // left
				offset = this.offset;
				break;
			case 1: // center
				offset = this.offset + (columnWidth / 2) - (child.getHeight() / 2);
				break;
			default:
				float columnOffset = metrics.offsetAt(index);
				float y = !Float.isNaN(child.getSpanEnd()) ? child.getSpanEnd() : child.getBoundingRect().getWidth() / 2;
				offset = this.offset + columnOffset - y;
				break;
		}
		return offset;
	}

	/**
	 * Lookup order: a per-index alignments entry, then a nonzero box-wide alignment, then the
	 * metrics default for the index, finally 0.
	 */
	int alignmentAt(int index) {
		if ((this.alignments != null) && (this.alignments.length > index)) {
			return this.alignments[index];
		}
		if (this.alignment != 0) {
			return this.alignment;
		}
		if (this.metrics.defaultAlignments().length > index) {
			return this.metrics.defaultAlignments()[index];
		}
		return 0;
	}

	@Override
	final boolean isRenderable() {
		return false;
	}

}
