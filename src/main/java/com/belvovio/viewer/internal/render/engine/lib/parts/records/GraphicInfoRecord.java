/*
 * A mutable record grouping an AffineMatrix, six ints, two floats and references to a
 * FloatSeriesRecord, a FloatBlockRecord, a RefLinkRecord and a LinkRecord. All accessors are plain
 * get and set pairs with no validation, and every object field is stored by reference, so a caller
 * that changes a matrix or array after setting it changes this record too.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public class GraphicInfoRecord extends BaseRecord {
	/**
	 * Stored as given, not copied; null is accepted and returned as null.
	 */
	private AffineMatrix matrix;
	private int first;
	private int second;
	private int third;
	private float ratio;
	private int fourth;
	private int fifth;
	private float offset;
	/**
	 * No field here gets a default, so this and every other object reference stays null until its
	 * setter runs.
	 */
	private FloatSeriesRecord series;
	private int sixth;
	private FloatBlockRecord block;
	private RefLinkRecord refLink;
	private LinkRecord link;

	public final AffineMatrix getMatrix() {
		return this.matrix;
	}

	public final void setMatrix(AffineMatrix value) {
		this.matrix = value;
	}

	public final int getFirst() {
		return this.first;
	}

	public final void setFirst(int value) {
		this.first = value;
	}

	public final int getSecond() {
		return this.second;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final int getThird() {
		return this.third;
	}

	public final void setThird(int value) {
		this.third = value;
	}

	public final float getRatio() {
		return this.ratio;
	}

	public final void setRatio(float value) {
		this.ratio = value;
	}

	public final int getFourth() {
		return this.fourth;
	}

	public final void setFourth(int value) {
		this.fourth = value;
	}

	public final int getFifth() {
		return this.fifth;
	}

	public final void setFifth(int value) {
		this.fifth = value;
	}

	public final float getOffset() {
		return this.offset;
	}

	public final void setOffset(float value) {
		this.offset = value;
	}

	public final FloatSeriesRecord getSeries() {
		return this.series;
	}

	public final void setSeries(FloatSeriesRecord value) {
		this.series = value;
	}

	public final int getSixth() {
		return this.sixth;
	}

	public final void setSixth(int value) {
		this.sixth = value;
	}

	public final FloatBlockRecord getBlock() {
		return this.block;
	}

	public final void setBlock(FloatBlockRecord value) {
		this.block = value;
	}

	public final RefLinkRecord getRefLink() {
		return this.refLink;
	}

	public final void setRefLink(RefLinkRecord value) {
		this.refLink = value;
	}

	public final LinkRecord getLink() {
		return this.link;
	}

	public final void setLink(LinkRecord value) {
		this.link = value;
	}
}
