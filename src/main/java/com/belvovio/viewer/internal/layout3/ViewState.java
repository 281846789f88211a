/*
 * Holds the mutable settings of one view: a scale, origin, page and tile sizes, grid and index
 * ranges, an index array, an array of MixedRecord entries, further int values and a GraphicsState
 * cursor, each behind a getter and setter. Every accessor except the cursor pair reads or writes
 * its field directly with no checks, so ints start at 0, the scale at 0.0 and both arrays at null
 * until set.
 */
package com.belvovio.viewer.internal.layout3;

import com.belvovio.viewer.internal.codec.image.core.internal.metadata.GraphicsState;

public class ViewState {
	private double scale;
	private int originX;
	private int originY;
	private int pageWidth;
	private int pageHeight;
	private int tileWidth;
	private int tileHeight;
	private int columns;
	private int rows;
	private int startIndex;
	private int endIndex;
	private int count;
	private int[] indices;
	private int total;
	private LayoutRecords.MixedRecord[] entries;
	private int mode;
	private int state;
	private int level;
	private int phase;
	private GraphicsState cursor;

	public ViewState() {
		// The cursor starts as a new GraphicsState so getCursor works before any setCursor call.
		this.cursor = new GraphicsState();
	}

	public final double getScale() {
		return this.scale;
	}

	public final void setScale(double value) {
		this.scale = value;
	}

	public final int getOriginX() {
		return this.originX;
	}

	public final void setOriginX(int value) {
		this.originX = value;
	}

	public final int getOriginY() {
		return this.originY;
	}

	public final void setOriginY(int value) {
		this.originY = value;
	}

	public final int getPageWidth() {
		return this.pageWidth;
	}

	public final void setPageWidth(int value) {
		this.pageWidth = value;
	}

	public final int getPageHeight() {
		return this.pageHeight;
	}

	public final void setPageHeight(int value) {
		this.pageHeight = value;
	}

	public final int getTileWidth() {
		return this.tileWidth;
	}

	public final void setTileWidth(int value) {
		this.tileWidth = value;
	}

	public final int getTileHeight() {
		return this.tileHeight;
	}

	public final void setTileHeight(int value) {
		this.tileHeight = value;
	}

	public final int getColumns() {
		return this.columns;
	}

	public final void setColumns(int value) {
		this.columns = value;
	}

	public final int getRows() {
		return this.rows;
	}

	public final void setRows(int value) {
		this.rows = value;
	}

	public final int getStartIndex() {
		return this.startIndex;
	}

	public final void setStartIndex(int value) {
		this.startIndex = value;
	}

	public final int getEndIndex() {
		return this.endIndex;
	}

	public final void setEndIndex(int value) {
		this.endIndex = value;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}

	/**
	 * Returns the stored array itself, so callers that change its elements change this state.
	 */
	public final int[] getIndices() {
		return this.indices;
	}

	/**
	 * Keeps the caller's array reference, with no copy and no null check.
	 */
	public final void setIndices(int[] value) {
		this.indices = value;
	}

	public final int getTotal() {
		return this.total;
	}

	public final void setTotal(int value) {
		this.total = value;
	}

	public final LayoutRecords.MixedRecord[] getEntries() {
		return this.entries;
	}

	/**
	 * Stores the reference as given; a later change to the caller's array shows here too.
	 */
	public final void setEntries(LayoutRecords.MixedRecord[] value) {
		this.entries = value;
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int value) {
		this.mode = value;
	}

	public final int getState() {
		return this.state;
	}

	public final void setState(int value) {
		this.state = value;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final int getPhase() {
		return this.phase;
	}

	public final void setPhase(int value) {
		this.phase = value;
	}

	public final GraphicsState getCursor() {
		// Hands back the result of Clone_internal on the stored cursor, not the field itself.
		return this.cursor.Clone_internal();
	}

	public final void setCursor(GraphicsState value) {
		// Stores value.Clone_internal() instead of value; a null value throws
		// NullPointerException.
		this.cursor = value.Clone_internal();
	}
}
