/*
 * Holds the mutable state of a render pass as separately settable fields, with no logic beyond
 * storing and returning them. Reference fields start out null and are replaced by their setters.
 * The IntRect, ArgbColor and IntPoint fields are created once and updated through copy methods
 * that write the argument's values into the held instance, so their getters hand out the live
 * object. Numeric fields start at zero.
 */
package com.belvovio.viewer.internal.graphics.state;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.ColorMatrix;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.HeaderInfo;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.engine.shared.graphics.emf.GlyphMetrics;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.core.engine.shared.graphics.model.ColorPalette;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public final class RenderState {
	private CopyContext cache;
	private GraphicsPath streamInfo;
	/**
	 * baseOffset, dataStart, dataEnd, position and length are independent. No setter checks how
	 * they relate, so position may, for example, exceed dataEnd.
	 */
	private long baseOffset;
	private long dataStart;
	private long dataEnd;
	private long position;
	private long length;
	private HeaderInfo header;
	private GlyphMetrics codec;
	private long checksum;
	private LongPair filter;
	private TransformablePaint indexTable;
	private FontValue pageTable;
	private ColorPalette resources;
	private Object userData;
	private ColorMatrix primaryBuffer;
	/**
	 * Never reassigned and never null. copyClipBounds only overwrites its contents.
	 */
	private IntRect clipBounds = new IntRect();
	private ColorMatrix secondaryBuffer;
	private TransformMatrix colorSpace;
	/**
	 * Both colors, like the other eagerly created value fields here, are filled through their copy
	 * methods rather than replaced.
	 */
	private ArgbColor matrixA = new ArgbColor();
	private ArgbColor matrixB = new ArgbColor();
	private IntPoint stateBits = new IntPoint();

	/**
	 * Plain counters and sizes with no range checks. Each setter stores any value it receives
	 * unchanged.
	 */
	private int itemIndex;
	private int mode;
	private long sampleCount;
	private long timeStamp;
	private float scale;
	private long totalSize;
	private int columnCount;
	private int rowCount;
	private IntRect transformA = new IntRect();
	private IntRect transformB = new IntRect();
	private long offsetA;
	private long offsetB;
	private long offsetC;
	private long offsetD;
	private IntPoint extraState = new IntPoint();

	public final GraphicsPath getStreamInfo() {
		return streamInfo;
	}

	public final void setStreamInfo(GraphicsPath value) {
		streamInfo = value;
	}

	public final long getBaseOffset() {
		return baseOffset;
	}

	public final void setBaseOffset(long value) {
		baseOffset = value;
	}

	public final long getDataStart() {
		return dataStart;
	}

	public final void setDataStart(long value) {
		dataStart = value;
	}

	public final long getDataEnd() {
		return dataEnd;
	}

	public final void setDataEnd(long value) {
		dataEnd = value;
	}

	public final long getPosition() {
		return position;
	}

	public final void setPosition(long value) {
		position = value;
	}

	public final long getLength() {
		return length;
	}

	public final void setLength(long value) {
		length = value;
	}

	public final HeaderInfo getHeader() {
		return header;
	}

	public final void setHeader(HeaderInfo value) {
		header = value;
	}

	public final TransformablePaint getIndexTable() {
		return indexTable;
	}

	public final void setIndexTable(TransformablePaint value) {
		indexTable = value;
	}

	public final FontValue getPageTable() {
		return pageTable;
	}

	public final void setPageTable(FontValue value) {
		pageTable = value;
	}

	public final ColorPalette getResources() {
		return resources;
	}

	public final void setResources(ColorPalette value) {
		resources = value;
	}

	public final Object getUserData() {
		return userData;
	}

	public final void setUserData(Object value) {
		userData = value;
	}

	public final ColorMatrix getPrimaryBuffer() {
		return primaryBuffer;
	}

	public final void setPrimaryBuffer(ColorMatrix value) {
		primaryBuffer = value;
	}

	/**
	 * Copies the argument's values into clipBounds instead of keeping a reference, so later edits
	 * to the argument do not reach this state.
	 */
	public final void copyClipBounds(IntRect source) {
		source.copyTo(clipBounds);
	}

	public final ColorMatrix getSecondaryBuffer() {
		return secondaryBuffer;
	}

	public final void setSecondaryBuffer(ColorMatrix value) {
		secondaryBuffer = value;
	}

	public final TransformMatrix getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(TransformMatrix value) {
		colorSpace = value;
	}

	/**
	 * Returns the held instance itself, so changing the result changes this state's matrixA.
	 */
	public final ArgbColor getMatrixA() {
		return matrixA;
	}

	public final void copyMatrixA(ArgbColor source) {
		source.copyTo(matrixA);
	}

	public final ArgbColor getMatrixB() {
		return matrixB;
	}

	public final void copyMatrixB(ArgbColor source) {
		source.copyTo(matrixB);
	}

	/**
	 * The returned IntPoint is shared with this state, so copy it before editing if the state must
	 * stay as it is.
	 */
	public final IntPoint getStateBits() {
		return stateBits;
	}

	public final void copyStateBits(IntPoint source) {
		source.copyTo(stateBits);
	}

	public final int getItemIndex() {
		return itemIndex;
	}

	public final void setItemIndex(int value) {
		itemIndex = value;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int value) {
		mode = value;
	}

	public final long getSampleCount() {
		return sampleCount;
	}

	public final void setSampleCount(long value) {
		sampleCount = value;
	}

	public final long getTimeStamp() {
		return timeStamp;
	}

	public final void setTimeStamp(long value) {
		timeStamp = value;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float value) {
		scale = value;
	}

	public final long getTotalSize() {
		return totalSize;
	}

	public final void setTotalSize(long value) {
		totalSize = value;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final void setColumnCount(int value) {
		columnCount = value;
	}

	public final int getRowCount() {
		return rowCount;
	}

	public final void setRowCount(int value) {
		rowCount = value;
	}

	/**
	 * Like the other value getters, this hands out the held rectangle rather than a copy.
	 */
	public final IntRect getTransformA() {
		return transformA;
	}

	/**
	 * Writes into transformA, which stays the same object for the life of this state.
	 */
	public final void copyTransformA(IntRect source) {
		source.copyTo(transformA);
	}

	public final IntRect getTransformB() {
		return transformB;
	}

	public final void copyTransformB(IntRect source) {
		source.copyTo(transformB);
	}

	public final long getOffsetA() {
		return offsetA;
	}

	public final void setOffsetA(long value) {
		offsetA = value;
	}

	public final long getOffsetB() {
		return offsetB;
	}

	public final void setOffsetB(long value) {
		offsetB = value;
	}

	public final long getOffsetC() {
		return offsetC;
	}

	public final void setOffsetC(long value) {
		offsetC = value;
	}

	public final long getOffsetD() {
		return offsetD;
	}

	public final void setOffsetD(long value) {
		offsetD = value;
	}

	/**
	 * extraState follows the same pattern: the getter shares it and copyExtraState overwrites it.
	 */
	public final IntPoint getExtraState() {
		return extraState;
	}

	public final void copyExtraState(IntPoint source) {
		source.copyTo(extraState);
	}

	public final GlyphMetrics getCodec() {
		return codec;
	}

	public final void setCodec(GlyphMetrics value) {
		codec = value;
	}

	public final long getChecksum() {
		return checksum;
	}

	public final void setChecksum(long value) {
		checksum = value;
	}

	public final LongPair getFilter() {
		return filter;
	}

	public final void setFilter(LongPair value) {
		filter = value;
	}

	/**
	 * Returns the stored table itself, so changes made through it are seen by every holder of the
	 * same table.
	 */
	public final ObjectTable getObjectTable() {
		return objectTable;
	}

	/**
	 * Stores the reference as given, so the table may be shared. ObjectTable.copyTable gives an
	 * independent deep copy.
	 */
	public final void setObjectTable(ObjectTable value) {
		objectTable = value;
	}

	/**
	 * Declared after its accessors. Like the other reference fields, it is null until set.
	 */
	private ObjectTable objectTable;

	public final CopyContext getCache() {
		return cache;
	}

	/**
	 * Keeps the given CopyContext by reference, unlike the copy methods used for the value fields.
	 */
	public final void setCache(CopyContext value) {
		cache = value;
	}
}
