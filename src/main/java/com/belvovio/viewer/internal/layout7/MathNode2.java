/*
 * Holds a node's series rows, properties and cached decorations, and prepares them for rendering.
 * prepareRender runs layoutRows, which fills empty cells by the chart space's empty-cell mode and,
 * in layout modes 1 and 2, replaces values of value-type-2 series with running sums per cell
 * (divided by column totals in mode 1), then builds the renderer. The render and finishRender
 * calls use that renderer, so prepareRender must come first. Rows, the primary row, styles,
 * properties, maximum cell count and decorations are computed lazily and cached. nodeType, given
 * by subclasses, drives the classification predicates.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.core.doc.layout.internal.ListUtil;

import java.util.ArrayList;

abstract class MathNode2 implements Cloneable {

	private PageContent context;
	private ShapeRenderer renderer;
	private ArrayList<Series> rows;
	/**
	 * Lazily created view over the series; copyNode replaces it so the copy iterates its own rows.
	 */
	private ElementList4 rowIterable;

	private boolean flagged;
	/**
	 * Number of axis ids stored by addAxis, at most 3.
	 */
	private int axisCount;
	/**
	 * -1 means not yet counted; layoutRows resets it before summing.
	 */
	private int maxCells = -1;
	private Series primaryRow;
	private PropertyStore properties;
	private DocumentModel styles;
	/**
	 * Cached decoration lookups, cleared in copyNode so the copy looks them up again.
	 */
	private ChartElement firstDecoration;
	private ChartElement thirdDecoration;
	private ChartElement secondDecoration;

	final void setSymbolText(int line, String text) {
		// Ignored while no context is set, as on a fresh copy from copyNode.
		if (this.context != null) {
			this.context.insertText(line, text);
		}
	}

	final void addAxis(int axis) {
		// Axis ids fill slots 0, 1 and 2 in call order; a fourth call throws and leaves the count
		// unchanged.
		switch (this.axisCount) {
			case 0:
				this.getProperties().setAxisId(0, axis);
				break;
			case 1:
				this.getProperties().setAxisId(1, axis);
				break;
			case 2:
				this.getProperties().setAxisId(2, axis);
				break;
			default:
				throw new IllegalArgumentException("there cannot be more than 3 axis.");
		}
		this.axisCount++;
	}

	final void setContext(PageContent context) {
		this.context = context;
	}

	final void setFlagged(boolean flag) {
		// Only takes effect when the first decoration exists and has options; otherwise isFlagged
		// keeps its old value.
		if (this.getFirstDecoration() != null && this.getFirstDecoration().hasOptions()) {
			this.getFirstDecoration().getOptions().setOption(2, flag);
			this.flagged = flag;
		}
	}

	// Methods
	private void layoutRows() {
		if (this.isEmptyNode()) {
			return;
		}

		// Empty-cell filling runs even when no layout mode applies; only modes 1 and 2 go on to
		// summing.
		this.applyStretch();
		if (!this.hasLayoutMode()) {
			return;
		}

		// Reset so getMaxCells recounts from the current rows.
		this.maxCells = -1;
		double[] columnSums = LayoutUtils.sumColumnValues(this);
		double[] rawSums = new double[this.getMaxCells()];
		double[] stretchSums = new double[this.getMaxCells()];
		for (Series series : this.getRows()) {
			if (series.getCategoryData().getValueType() == 2) {
				this.accumulateValues(series, stretchSums, rawSums, columnSums);
				// Each accumulated series is resized to the maximum cell count.
				series.getCategoryData().getValues().setCount(this.getMaxCells());
			}
		}
	}

	/**
	 * Adds each series' value per cell to a running sum shared by all series: negative values go
	 * to stretchSum when the node allows negatives, others to rawSum, and the cell becomes the new
	 * sum, divided by the column total in stretch mode. Unformatted or NaN values count as 0. E.g.
	 * values 3 then 5 at one index with column total 8 become 3 and 8, or 0.375 and 1.0 in stretch
	 * mode.
	 */
	private void accumulateValues(Series series, double[] stretchSum, double[] rawSum, double[] columnSums) {
		PathGeometry2 geometry = series.getCategoryData();
		for (int index = 0; index < this.getMaxCells(); index++) {
			String format;
			ComparableValue value = geometry.getValues().get(index);
			boolean isFormatted = (value != null) && (value.getEndIndex() == 2);
			format = isFormatted ? ((FormattedNumber) value).getFormat() : null;
			double amount = isFormatted && !Double.isNaN(value.getValue()) ? value.getValue() : 0;
			double[] sums = ((amount < 0) && this.isNegativeAllowed()) ? stretchSum : rawSum;
			sums[index] += amount;
			double result = this.isStretchMode() ? (sums[index]) / columnSums[index] : sums[index];
			geometry.getValues().put(new FormattedNumber(index, result, format));
		}
	}

	/**
	 * Mode 1 fills gaps between neighbouring non-null category cells from positions interpolated
	 * between their (points, category) pairs; mode 2 sets each missing category cell to 0; other
	 * modes change nothing.
	 */
	private void applyStretch() {
		switch (this.context.getChartSpace().getEmptyCellMode()) {
			case 1:
				for (Series series : this.getRows()) {
					PathGeometry2 categoryData = series.getCategoryData();
					PathGeometry2 pointsData = series.getPointsData();
					IntegerList<ComparableValue> cells = MathNode2.collectValidCells(series);
					// Consecutive valid keys form count-1 pairs, so fewer than two valid cells
					// means no filling.
					for (int index = 0; index < (cells.getCount() - 1); index++) {
						int startKey = cells.getKeyAt(index);
						int endKey = cells.getKeyAt(index + 1);
						ComparableValue startX = pointsData.getPointAt(startKey);
						ComparableValue startY = categoryData.getPointAt(startKey);
						ComparableValue endX = pointsData.getPointAt(endKey);
						ComparableValue endY = categoryData.getPointAt(endKey);
						// A pair is skipped when any end value is null or NaN.
						if (!ComparableValue.isNullOrNan(startX) && !ComparableValue.isNullOrNan(startY)
										&& (!ComparableValue.isNullOrNan(endX)
														&& !ComparableValue.isNullOrNan(endY))) {
							long startPoint = GeometryMath.pack((float) startX.getValue(), (float) startY.getValue());
							long endPoint = GeometryMath.pack((float) endX.getValue(), (float) endY.getValue());
							fillIntermediate(startKey, endKey, pointsData, startPoint, endPoint, series.getCategoryData());
						}
					}
				}
				break;
			case 2:
				this.fillMissingCells();
				break;
		}
	}

	private static void fillIntermediate(int startKey, int endKey, PathGeometry2 source,
									long startPos, long endPos, PathGeometry2 into) {
		// Only keys strictly between the ends that have a point value get a category cell, set to
		// the Y of the interpolated position.
		for (int key = startKey + 1; key < endKey; key++) {
			ComparableValue value = source.getPointAt(key);
			if (value != null) {
				long position = LayoutUtils.interpolatePosition(startPos, endPos, value.getValue());
				into.getValues().put(new NumericCell(key, GeometryMath.unpackY(position), false));
			}
		}
	}

	/**
	 * Keys are the point indices whose category value is non-null, added in ascending order.
	 */
	private static IntegerList<ComparableValue> collectValidCells(Series series) {
		IntegerList<ComparableValue> cells = new IntegerList<ComparableValue>();
		for (int i = 0; i < series.getPointCount(); i++) {
			ComparableValue value = series.getCategoryData().getPointAt(i);
			if (value != null) {
				cells.put(i, value);
			}
		}
		return cells;
	}

	private void fillMissingCells() {
		for (Series series : this.getRows()) {
			PathGeometry2 geometry = series.getCategoryData();
			for (int i = 0; i < series.getPointCount(); i++) {
				if (geometry.getPointAt(i) == null) {
					geometry.getValues().put(new NumericCell(i, 0, false));
				}
			}
		}
	}

	final void renderOs(RenderTarget os, TableContext tableContext) throws Exception {
		this.renderer.renderTo(os, tableContext);
	}

	final void renderCh(DrawingTarget target, TableContext tableContext) throws Exception {
		this.renderer.drawTo(target, tableContext);
	}

	final void renderChDefault(DrawingTarget target, TableContext tableContext) throws Exception {
		this.renderer.drawDefault(target, tableContext);
	}

	final void finishRender() throws Exception {
		this.renderer.flushAll();
	}

	final void prepareRender() {
		// Rows are adjusted before the renderer is created from this node.
		this.layoutRows();
		this.renderer = NodeHelper.createRenderer(this);
	}

	/**
	 * Shallow clone that detaches the copy: context and row list cleared, properties copied, a
	 * fresh row view whose series are set to the copy as owner, a stored ContextProvider in
	 * property 3 attached to the copy, and decorations cleared. primaryRow, styles and maxCells
	 * keep the source's cached values.
	 */
	final MathNode2 copyNode() {
		MathNode2 copy = (MathNode2) memberwiseClone();
		copy.setContext(null);
		copy.rows = null;
		if (this.properties != null) {
			PropertyStore propertiesCopy = this.properties.copy();
			copy.properties = propertiesCopy;
		}

		// Iterators
		copy.rowIterable = new ElementList4(copy);
		for (Series series : copy.getRows()) {
			series.setOwner(copy);
		}

		ContextProvider provider = (ContextProvider) copy.getProperties().getRaw(3);
		if (provider != null) {
			provider.attach(copy, null);
		}

		// Decorations
		copy.firstDecoration = null;
		copy.secondDecoration = null;
		copy.thirdDecoration = null;

		return copy;
	}

	final int mirrorIndex(int rowIx) {
		// With a reversed axis index i maps to size-1-i, e.g. with 4 rows 0 becomes 3; otherwise
		// it is returned unchanged.
		return this.isReversedAxis() ? ((this.getRowList().size() - rowIx) - 1) : rowIx;
	}

	// Properties
	abstract int nodeType();

	boolean isSingleRowContent() {
		// True for exactly one row whose primary row is shown, or is hidden while property 14 is
		// set.
		return (this.getRows().size() == 1) && (this.getPrimaryRow() != null) &&
						(this.getPrimaryRow().getDisplaySettings().isShown() || this.hasFlag());
	}

	final PageContent getContext() {
		return this.context;
	}

	final DocumentModel getStyles() {
		// A null result is not cached, so the lookup repeats on later calls; the context check
		// keeps getTheme from being reached without a context.
		if (this.styles == null) {
			this.styles = ((this.context != null) && (this.getTheme() != null)) ?
							this.getTheme().getDocument().getModel() :
							null;
		}
		return this.styles;
	}

	final void setStyles(DocumentModel styles) {
		this.styles = styles;
	}

	final RtfFormatState getTheme() {
		return this.context.getChartSpace().getFormatState();
	}

	final Series getPrimaryRow() {
		// Defaults to the first listed row, then switches to the first row whose points data is
		// non-empty; with no rows it stays null and is recomputed each call.
		if (this.primaryRow == null) {
			this.primaryRow = (this.getRowList().size() == 0) ?
							null :
							this.getRowList().get(0);

			for (int index = 0; index < this.getRowList().size(); index++) {
				if (!this.getRowList().get(index).getPointsData().isEmpty()) {
					this.primaryRow = this.getRowList().get(index);
					break;
				}
			}
		}
		return this.primaryRow;
	}

	final ElementList4 getRows() {
		if (this.rowIterable == null) {
			this.rowIterable = new ElementList4(this);
		}
		return this.rowIterable;
	}

	final ArrayList<Series> getRowList() {
		// Built once from rows whose hasSecondary holds; copyNode clears it so the copy rebuilds
		// its own.
		if (this.rows == null) {
			this.rows = new ArrayList<Series>();
			for (Series series : this.getRows()) {
				if (series.hasSecondary()) {
					ListUtil.addItem(this.rows, series);
				}
			}
		}
		return this.rows;
	}

	private boolean hasFlag() {
		// Property 14 is unboxed to boolean, so it must hold a non-null Boolean.
		return (Boolean) this.getProperties().getValue(14);
	}

	final ContextProvider getRenderer() {
		Object value;
		// Returns the stored property 3 value, or else a new ContextProvider each call that is not
		// stored.
		if ((value = this.getProperties().getValue(3)) != null) {
			return (ContextProvider) value;
		}
		return new ContextProvider(this, null);
	}

	final PropertyStore getProperties() {
		if (this.properties == null) {
			// Created on first use with the current styles, which may be null.
			this.properties = new PropertyStore(this.getStyles());
		}
		return this.properties;
	}

	final boolean isGroupNode() {
		switch (this.nodeType()) {
			case 3:
			case 8:
			case 11:
			case 13:
			case 14:
			case 1:
				return true;
		}
		return false;
	}

	private boolean isReversedAxis() {
		// Only group node types can be reversed, and only when the third decoration exists and
		// reports reversed.
		return this.isGroupNode() && ((this.getThirdDecoration() != null) && this.getThirdDecoration().isReversed());
	}

	final boolean isFlagged() {
		return this.flagged;
	}

	final boolean hasDecorations() {
		switch (this.nodeType()) {
			case 5:
			case 6:
			case 1:
			case 2:
			case 3:
			case 4:
			case 10:
			case 11:
			case 13:
			case 14:
			case 15:
			case 0:
				return true;
			// Type 16 has decorations only when some series has a chart type other than 5 and 6;
			// unlisted types have none.
			case 16:
				for (Series series : this.getRows()) {
					if (!((series.getChartType() == 5) || (series.getChartType() == 6))) {
						return true;
					}
				}
				break;
		}
		return false;
	}

	final ChartElement getFirstDecoration() {
		ChannelPair pair;
		// The search runs only while uncached and decorated; a failed search repeats on later
		// calls.
		if ((this.firstDecoration == null) && this.hasDecorations() && ((pair = ArchiveUtil
						.findOfType(this, ChannelPair.class)) != null)) {
			this.firstDecoration = pair.getFirst();
		}
		return this.firstDecoration;
	}

	final ChartElement getThirdDecoration() {
		DecorationSource source;
		if ((this.thirdDecoration == null) && this.hasDecorations() && ((source = ArchiveUtil
						.findOfType(this, DecorationSource.class)) != null)) {
			this.thirdDecoration = source.getContext3();
		}
		return this.thirdDecoration;
	}

	final int getMaxCells() {
		// Largest point count over all rows; with no rows it stays -1 and is recounted on each
		// call.
		if (this.maxCells < 0) {
			for (Series series : this.getRows()) {
				this.maxCells = Math.max(this.maxCells, series.getPointCount());
			}
		}
		return this.maxCells;
	}

	final boolean isFractionNode() {
		return this.nodeType() == 5;
	}

	final boolean isScriptNode() {
		switch (this.nodeType()) {
			case 7:
			case 8:
			case 9:
			case 12:
				return true;
		}
		return false;
	}

	final boolean isMatrixNode() {
		switch (this.nodeType()) {
			case 15:
			case 6:
				return true;
		}
		return false;
	}

	final boolean isRadicalNode() {
		return this.nodeType() == 13;
	}

	final boolean isOperatorNode() {
		return this.nodeType() == 14;
	}

	final boolean isAccentNode() {
		return this.nodeType() == 15;
	}

	final boolean isLimitNode() {
		return this.nodeType() == 2;
	}

	final boolean isNegativeAllowed() {
		switch (this.nodeType()) {
			case 10:
			case 11:
				return true;
		}
		return false;
	}

	final boolean isStretchMode() {
		return this.getProperties().getMode() == 1;
	}

	final boolean hasLayoutMode() {
		int mode = this.getProperties().getMode();
		return (mode == 1) || (mode == 2);
	}

	private boolean isContentNode() {
		// Types 0 through 15 all count as content; any other type makes the node empty.
		switch (this.nodeType()) {
			case 0:
			case 3:
			case 8:
			case 11:
			case 13:
			case 14:
			case 1:
			case 4:
			case 5:
			case 6:
			case 10:
			case 15:
				return true;
			case 9:
			case 7:
			case 12:
			case 2:
				return true;
		}
		return false;
	}

	final boolean isEmptyNode() {
		// Also empty when no row passes the hasSecondary filter in getRowList.
		return !this.isContentNode() || (this.getRowList().size() == 0);
	}

	private Object memberwiseClone() {
		try {
			// Object.clone gives the field-by-field copy, allowed because the class implements
			// Cloneable; the checked exception is wrapped.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
