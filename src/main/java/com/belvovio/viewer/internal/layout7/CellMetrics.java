/*
 * Keeps a table's column widths and its min, max and limit width range, computing each lazily and
 * discarding them when content or page changes. measure() fills the range from a FieldUpdater when
 * the format is visible and widths are not automatic, otherwise from a WidthCalculator;
 * resolveWidths then prefers scaled style widths, then stored column widths, then calculator
 * widths. Change hooks call notifyChange, which fires a FragmentRef of kind 2 for visible formats
 * or 1 otherwise; onInvalidate reacts to those kinds by re-measuring enclosing tables and clearing
 * cached widths down the tree. Enclosing tables are always reached through the parent chain frame,
 * then paragraph, then table.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

class CellMetrics extends LinkedNodeChain {
	/**
	 * Stored per-column widths: a split gets its own clone, reset adopts the linked layout's array
	 * by reference, and computeWidths uses them only when they are usable.
	 */
	private int[] columnWidths;
	private ThicknessRange widthRange;
	/**
	 * Result of resolveWidths; null means not resolved yet, and clearCachedWidths sets it back to
	 * null.
	 */
	private int[] cachedWidths;
	private WidthCalculator widthCalculator;
	private FieldUpdater fieldUpdater;
	/**
	 * Page index of the last notification; notifyChange stays silent while the page index equals
	 * this value.
	 */
	private int lastPage = -1;
	/**
	 * Integer.MIN_VALUE marks the sum as not computed; getFixedSum fills it and resetCachedSum
	 * restores the marker.
	 */
	private int cachedSum = Integer.MIN_VALUE;
	/**
	 * The edge offsets stay at Integer.MIN_VALUE until computeOffsets sets them.
	 */
	private int leftOffset = Integer.MIN_VALUE;
	private int rightOffset = Integer.MIN_VALUE;
	private int topOffset = Integer.MIN_VALUE;
	private int bottomOffset = Integer.MIN_VALUE;
	private int extraOffset = Integer.MIN_VALUE;
	/**
	 * When set, isSpanBlock is false, so getFixedSum yields 0.
	 */
	private boolean sizeLocked;
	private boolean measuring;
	private ShapeOffsetCalculator layoutInfo;

	@Override
	final int layoutType() {
		// Type code 4; clearCachedWidths uses it to recognise nested tables among frame children.
		return 4;
	}

	final TextboxFormat getFormat() {
		return (TextboxFormat) super.getContext();
	}

	@Override
	final void setContext(RenderContext8 context) throws Exception {
		super.setContext(context);
		this.notifyChange(this);
	}

	@Override
	final LayoutNode2 getLayoutFor(DocumentPart2 part) throws Exception {
		return this.getParent().getLayoutFor(part);
	}

	@Override
	final LayoutBox2 split() throws Exception {
		CellMetrics self = this;
		CellMetrics copy;
		(copy = new CellMetrics()).setContext(this.getContext());
		self = this;
		if (this.columnWidths != null) {
			int[] widths = (int[]) this.columnWidths.clone();
			copy.columnWidths = widths;
		}

		return copy;
	}

	@Override
	final void reset() throws Exception {
		// With no linked layout, nothing is adopted and the base reset is skipped as well.
		if (null == this.getLinkedLayout()) {
			return;
		}

		this.getLinkedLayout();
		CellMetrics next = (CellMetrics) this.getLinkedLayout();
		int[] widths = next.columnWidths;
		this.columnWidths = widths;
		super.reset();
	}

	@Override
	final void relayout(LinkedNodeChain target) throws Exception {
		this.getParent();
		if (target == null) {
			target = (LinkedNodeChain) this.getParent().getLinkedLayout();
		}

		this.getParent();
		ArrayList parts;
		for (int index = (parts = this.getPartsBetween(null, null)).size() - 1;
			 index >= 0;
			 --index) {
			((DocumentPart2) parts.get(index)).getLayoutNode().removeChild((DocumentPart2) parts.get(index), true);
		}

		CellMetrics copy = (CellMetrics) this.split();
		target.onLayoutChanged((LayoutBox2) null, target.getHead(), copy);
		target.getHead();
		ArrayList children;
		for (int index = (children = this.getChildrenBetween((LayoutBox2) null, (LayoutBox2) null)).size() - 1;
			 index >= 0;
			 --index) {
			((LayoutBox2) children.get(index)).relayout(copy);
		}

	}

	@Override
	final void relayoutReverse(LinkedNodeChain target) throws Exception {
		this.getParent();
		if (target == null) {
			target = (LinkedNodeChain) this.getParent().getStackedLayout();
		}

		this.getParent();
		CellMetrics copy = (CellMetrics) this.split();
		target.onLayoutChanged(target.getTail(), (LayoutBox2) null, copy);
		target.getTail();
		ArrayList children;
		int index = 0;
		for (children = this.getChildrenBetween((LayoutBox2) null, (LayoutBox2) null);
			 index < children.size();
			 ++index) {
			((LayoutBox2) children.get(index)).relayoutReverse(copy);
		}

	}

	@Override
	final void onLayoutChanged(LayoutBox2 previous, LayoutBox2 next,
							   LayoutBox2 node) throws Exception {
		// Notifies before delegating, so listeners hear of the change even if the base handling
		// throws.
		this.notifyChange(this);
		super.onLayoutChanged(previous, next, node);
	}

	@Override
	final void onChildAdded(LayoutBox2 child) throws Exception {
		this.notifyChange(this);
		super.onChildAdded(child);
	}

	@Override
	final void refreshChildren() throws Exception {
		CellMetrics self = this;

		// Walks the paragraph chain from the head through the linked layouts; every element in it
		// must be a ParagraphNode3.
		for (ParagraphNode3 paragraph = (ParagraphNode3) this.getHead();
			 paragraph != null;
			 paragraph = (ParagraphNode3) paragraph.getLinkedLayout()) {
			paragraph.refreshChildren();
		}

	}

	@Override
	final void layoutAll() throws Exception {
		CellMetrics self = this;

		for (ParagraphNode3 paragraph = (ParagraphNode3) this.getHead();
			 paragraph != null;
			 paragraph = (ParagraphNode3) paragraph.getLinkedLayout()) {
			paragraph.layoutAll();
		}

	}

	@Override
	final void onInvalidate(Object sender, FragmentRef fragment) throws Exception {
		// Only fragment kinds 2 and 1, the ones notifyChange emits, are handled; a table without a
		// parent ignores them.
		if (null == this.getParent()) {
			return;
		}

		int kind;
		if ((kind = fragment.getStart()) != 2 && kind != 1) {
			return;
		}

		CellMetrics table = this;
		this.getFormat().isVisible();
		if (kind == 2) {
			if (this.getFormat().isVisible()) {
				// Climb through the enclosing tables while their measured widths change.
				while (table.hasChangedMetrics() && table.isRowContainer()) {
					FrameNode2 frame;
					(frame = (FrameNode2) table.getParent()).markDirty();
					ParagraphNode3 paragraph;
					table = (CellMetrics) (paragraph = (ParagraphNode3) frame.getParent()).getParent();
					table.getFormat().isVisible();
				}
			}
		}

		// Reset and clear the outermost table reached; its clearing recurses into the nested
		// tables below it.
		NodeHelper.resetCell((TableCell) ((ParagraphNode3) table.getHead()).getCell());
		table.clearCachedWidths();
	}

	/**
	 * Nulls the cached widths and then, for every frame in every paragraph, resets the frame's min
	 * level, recurses into nested tables (type 4), invalidates type 32 children and zeroes each
	 * level; the width range is left alone.
	 */
	private void clearCachedWidths() throws Exception {
		int[] cleared = null;
		CellMetrics self = this;
		this.cachedWidths = cleared;
		self = this;

		for (ParagraphNode3 paragraph = (ParagraphNode3) this.getHead();
			 paragraph != null;
			 paragraph = (ParagraphNode3) paragraph.getLinkedLayout()) {

			for (FrameNode2 frame = (FrameNode2) paragraph.getHead();
				 frame != null;
				 frame = (FrameNode2) frame.getLinkedLayout()) {
				frame.setMinLevel(Integer.MIN_VALUE);

				for (LayoutBox2 child = frame.getHead();
					 child != null;
					 child = child.getLinkedLayout()) {
					if (4 == child.layoutType()) {
						((CellMetrics) child).clearCachedWidths();
					} else if (32 == child.layoutType()) {
						NodeHelper.invalidate(child);
					}
				}

				for (LayoutNode5 level = frame.getLevelHead();
					 level != null;
					 level = (LayoutNode5) level.getNextLevel()) {
					level.setLevel(0);
				}
			}
		}

	}

	/**
	 * The three width getters share one range, so the first call measures once for all of them.
	 */
	final int getMinWidth() throws Exception {
		CellMetrics self = this;
		if (this.widthRange == null) {
			this.measure();
		}

		self = this;
		return this.widthRange.getMinValue();
	}

	final int getMaxWidth() throws Exception {
		CellMetrics self = this;
		if (this.widthRange == null) {
			this.measure();
		}

		self = this;
		return this.widthRange.getMaxValue();
	}

	final int getLimitWidth() throws Exception {
		CellMetrics self = this;
		if (this.widthRange == null) {
			this.measure();
		}

		self = this;
		return this.widthRange.getLimit();
	}

	/**
	 * When visible, the field updater refreshes the scaled list first; a null result makes
	 * resolveWidths fall back to computeWidths.
	 */
	private int[] computeCachedWidths() throws Exception {
		CellMetrics self = this;
		if (this.getFormat().isVisible()) {
			this.getFieldUpdater().update(this);
		}

		if (ScaledIntList.isModeTwo(this.getScaled())) {
			return this.getScaled().toScaledArray();
		}

		return null;
	}

	final int[] resolveWidths() throws Exception {
		CellMetrics self = this;
		// Reading the max width makes sure the range, and through it the field updater, has run
		// before the widths are chosen.
		if (this.getFormat().isVisible()) {
			this.getMaxWidth();
		}

		if (!this.hasCachedWidths()) {
			this.cachedWidths = this.computeCachedWidths();
		}

		if (!this.hasCachedWidths()) {
			this.cachedWidths = this.computeWidths();
		}

		return this.cachedWidths;
	}

	final boolean isAutoWidth() {
		CellMetrics self = this;
		this.getFormat().isVisible();
		// With no table style scaled list, widths count as automatic.
		if (this.getScaled() == null) {
			return true;
		} else if (this.getScaled().getMode() == 1) {
			return true;
		} else {
			return false;
		}
	}

	final void propagateMode(int mode) {
		CellMetrics table = this;
		int requested = mode;

		// Applies the mode to this table and every table that encloses it.
		while (true) {
			// Any requested mode other than 1 becomes 1, so propagateMode(2) still leaves mode 1
			// on this table and each enclosing one.
			mode = requested;
			if (requested != 1) {
				mode = 1;
			}

			if (table.getScaled() != null) {
				table.getScaled().setMode(mode);
			}

			if (!table.isRowContainer()) {
				return;
			}

			table = table.getPreviousRow();
			requested = mode;
		}
	}

	final boolean hasCachedWidths() {
		if (this.cachedWidths != null) {
			return true;
		} else {
			return false;
		}
	}

	final void ensureWidths() throws Exception {
		if (!this.hasCachedWidths()) {
			this.resolveWidths();
		}

	}

	final ScaledIntList getScaled() {
		CellMetrics self = this;
		Cell cell;
		FieldBegin tableStyle;
		ScaledIntList scaled;
		// Reads the table style from the tail paragraph's row cell; null when that cell has no
		// table style.
		if ((tableStyle = (cell = ((ParagraphNode3) self.getTail()).getRowInfo().getCellValue()).getTableStyle()) != null) {
			scaled = tableStyle.getStyleRef().getScaledList();
		} else {
			scaled = null;
		}

		return scaled;
	}

	final boolean updateScaledMode() throws Exception {
		CellMetrics self = this;
		// Only tables in scaled mode two can switch. The switch happens when the format is visible
		// and filled, the mode is 2 and there is no shadow.
		if (!ScaledIntList.isModeTwo(this.getScaled())) {
			return false;
		}

		self = this;
		boolean result;
		if (this.getFormat().isVisible()) {
			self = this;
			if (this.getFormat().getFill().isFilled()
					&& this.getScaled().getMode() == 2) {
				self = this;
				if (!this.getFormat().isShadowed()) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		boolean changed = result;
		if (result) {
			// Moving the chain to mode 1 and clearing the widths makes the next resolve use stored
			// or calculated widths.
			this.propagateMode(1);
			this.clearCachedWidths();
		}

		return changed;
	}

	private int[] computeWidths() throws Exception {
		int[] widths = null;
		// Example with 3 columns: stored {1000, 2000, 3000} is returned as the same array, while
		// {1000, 0, 3000} or a 2-entry array falls through to the calculator.
		int columnCount = ColumnCounter.countColumns(this);
		CellMetrics self = this;
		// Stored widths are used only if they match the column count and are all positive.
		if (this.columnWidths != null) {
			if (columnCount == this.columnWidths.length) {
				int column = 0;

				while (true) {
					self = this;
					if (column >= columnCount) {
						break;
					}

					self = this;
					int storedWidth;
					if ((storedWidth = this.columnWidths[column]) <= 0) {
						// Zeroing the count marks the stored widths as rejected for the check
						// below.
						columnCount = 0;
						break;
					}

					++column;
				}

				if (columnCount > 0) {
					self = this;
					widths = this.columnWidths;
				}
			}
		}

		if (widths == null) {
			this.getWidthCalculator().prepare();
			widths = new int[this.getWidthCalculator().columnCount()];

			for (int column = 0; column < widths.length; ++column) {
				// Calculator widths are scaled by 50, so a width of 30 becomes 1500; negative
				// results are clamped to 0.
				int width = 50 * (this.getWidthCalculator().columnAt(column)).width;
				{
					StringBuilder resultBuilder =  new StringBuilder("Negative width ").append(width).append(" for ").append(column).append(".");
				}

				widths[column] = Math.max(0, width);
			}

			// Dropping the calculator makes the next computation build a fresh one.
			this.widthCalculator = null;
		}

		return widths;
	}

	final int[] getColumnWidths() {
		return this.columnWidths;
	}

	final void setColumnWidths(int[] widths) {
		this.columnWidths = widths;
	}

	final boolean isRowContainer() {
		// Needs a parent; getPreviousRow checks for null before calling it.
		if (this.getParent().layoutType() == 16) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	final CellMetrics getPreviousRow() {
		boolean nested;
		if ((nested = this.getParent() != null && this.isRowContainer())) {
			FrameNode2 frame;
			ParagraphNode3 paragraph;
			CellMetrics outer = (CellMetrics) (paragraph = (ParagraphNode3) (frame = (FrameNode2) this.getParent()).getParent()).getParent();
			return outer;
		} else {
			return null;
		}
	}

	/**
	 * True when the size is unlocked, the head paragraph is in a row and the table owning that
	 * head is not nested in a row container.
	 */
	final boolean isSpanBlock() {
		CellMetrics self = this;
		if (!this.sizeLocked) {
			self = this;
			if (((ParagraphNode3) this.getHead()).isInRow()) {
				self = this;
				ParagraphNode3 paragraph;
				if (!((CellMetrics) (paragraph = (ParagraphNode3) this.getHead()).getParent()).isRowContainer()) {
					return true;
				}
			}
		}

		return false;
	}

	final boolean isSizeLocked() {
		return this.sizeLocked;
	}

	final void setSizeLocked(boolean locked) {
		this.sizeLocked = locked;
	}

	final int getFixedSum() throws Exception {
		// Computed once: the sum of the first-child heights of the leading run of in-row
		// paragraphs. Example: heights 200 and 300 followed by a paragraph that is not in a row
		// give 500. A table that is not a span block caches 0.
		if (this.cachedSum == Integer.MIN_VALUE) {
			this.cachedSum = 0;
			if (!this.isSpanBlock()) {
				return this.cachedSum;
			}

			CellMetrics self = this;

			for (ParagraphNode3 paragraph = (ParagraphNode3) this.getHead();
				 paragraph != null && ((ParagraphNode3) paragraph).isInRow();
				 paragraph = (ParagraphNode3) paragraph.getLinkedLayout()) {
				paragraph.getFirstChild();
				paragraph.getLastChild();
				self = this;
				ParagraphNode3 last = (ParagraphNode3) this.getTail();
				this.cachedSum += paragraph.getFirstChild().getHeight();
			}
		}

		return this.cachedSum;
	}

	final void resetCachedSum() {
		this.cachedSum = Integer.MIN_VALUE;
	}

	/**
	 * Stays silent with no context, for a foreign source while the format is hidden, without a
	 * page, or when the page index matches the last one.
	 */
	final void notifyChange(Object source) {
		CellMetrics self = this;
		if (null != (TextboxFormat) this.getContext()) {
			self = this;
			if (source != this) {
				self = this;
				if (!this.getFormat().isVisible()) {
					return;
				}
			}

			PageBox page;
			if ((page = this.getPage()) == null) {
				return;
			}

			if (this.lastPage == page.getIndex()) {
				return;
			}

			this.lastPage = page.getIndex();
			self = this;
			int kind;
			if (this.getFormat().isVisible()) {
				kind = 2;
			} else {
				kind = 1;
			}

			this.fireChange(this, new FragmentRef(this, kind, this.lastPage, null));
		}

	}

	final ParagraphNode3 getLastColumn() {
		// Last paragraph of the leading in-row run; null when the head is not in a row.
		ParagraphNode3 last = null;

		for (ParagraphNode3 paragraph = (ParagraphNode3) this.getHead();
			 paragraph != null && ((ParagraphNode3) paragraph).isInRow();
			 paragraph = (ParagraphNode3) paragraph.getLinkedLayout()) {
			last = paragraph;
		}

		return last;
	}

	final boolean isShadowed() {
		CellMetrics self = this;
		return this.getFormat().isShadowed();
	}

	final int getLeftOffset() {
		return this.leftOffset;
	}

	final int getRightOffset() {
		return this.rightOffset;
	}

	final int getTopOffset() {
		return this.topOffset;
	}

	final int getBottomOffset() {
		return this.bottomOffset;
	}

	final void setBottomOffset(int offset) {
		this.bottomOffset = offset;
	}

	final int getExtraOffset() {
		return this.extraOffset;
	}

	final void setExtraOffset(int offset) {
		this.extraOffset = offset;
	}

	final void computeOffsets(int start, int end) throws Exception {
		// Sides 0, 1 and 2 give the left, right and top offsets relative to start. Bottom and
		// extra both get start, or for a right-to-left cell the inner width minus end: start 100,
		// end 400 and width 1000 give 600.
		int offset = NodeHelper.edgeOffset(this, 0, start, end) - start;
		CellMetrics self = this;
		this.leftOffset = offset;
		offset = NodeHelper.edgeOffset(this, 1, start, end) - start;
		self = this;
		this.rightOffset = offset;
		offset = NodeHelper.edgeOffset(this, 2, start, end) - start;
		self = this;
		this.topOffset = offset;
		self = this;
		LayoutNode2 cellLayout = ((ParagraphNode3) this.getHead()).getCell().getLayoutNode();
		self = this;
		offset = NodeHelper.isRtl(((ParagraphNode3) this.getHead()).getCell()) ? cellLayout.getInnerWidth() - end : start;
		self = this;
		this.bottomOffset = offset;
		self = this;
		this.extraOffset = offset;
	}

	final boolean isMeasuring() {
		return this.measuring;
	}

	final ShapeOffsetCalculator getLayoutInfo() {
		return this.layoutInfo;
	}

	final void setLayoutInfo(ShapeOffsetCalculator info) {
		this.layoutInfo = info;
	}

	private WidthCalculator getWidthCalculator() throws Exception {
		if (this.widthCalculator == null) {
			this.widthCalculator = new WidthCalculator(this);
		}

		return this.widthCalculator;
	}

	private FieldUpdater getFieldUpdater() {
		if (this.fieldUpdater == null) {
			this.fieldUpdater = new FieldUpdater();
		}

		return this.fieldUpdater;
	}

	private void measure() throws Exception {
		// The measuring flag is true only while the range is being computed.
		boolean started = true;
		CellMetrics self = this;
		this.measuring = started;
		boolean cached;
		if (!(cached =
				this.tryCachedLayout())) {
			this.measureRange();
		}

		boolean finished = false;
		self = this;
		this.measuring = finished;
	}

	private void measureRange() throws Exception {
		this.getWidthCalculator().compute();
		// The range's first value is 0; min and max come from the calculator after compute().
		ThicknessRange range = new ThicknessRange(0,
				this.getWidthCalculator().minWidth(), this.getWidthCalculator().maxWidth());
		CellMetrics self = this;
		this.widthRange = range;
	}

	private boolean tryCachedLayout() throws Exception {
		CellMetrics self = this;
		this.getFormat().isVisible();
		self = this;
		if (!this.getFormat().isVisible()) {
			return false;
		} else {
			// The field updater is initialised even when auto width then rejects its range and
			// sends measure to the calculator.
			ThicknessRange range = this.getFieldUpdater().initialize(this);
			if (this.isAutoWidth()) {
				return false;
			} else {
				self = this;
				this.widthRange = range;
				return true;
			}
		}
	}

	private boolean hasChangedMetrics() throws Exception {
		// Without a range there is nothing to compare, so it reports a change. Otherwise it
		// records max and limit, drops the range and helpers, re-measures through the getters and
		// compares.
		CellMetrics self = this;
		if (this.widthRange == null) {
			return true;
		} else {
			int maxWidth = this.getMaxWidth();
			int limitWidth = this.getLimitWidth();
			ThicknessRange cleared = null;
			this.widthCalculator = null;
			this.fieldUpdater = null;
			self = this;
			this.widthRange = cleared;
			return maxWidth != this.getMaxWidth() || limitWidth != this.getLimitWidth();
		}
	}
}
