/*
 * A mutable record of five ints, three floats, a start and an end point and a PairRecord
 * reference, with no checks on any value.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.PointF2;

public class StyleRecord extends EmptyRecord {
	private int first;
	private int second;
	private float ratio;
	private int third;
	private int fourth;
	private int fifth;
	private float angle;
	private float offset;
	/**
	 * Start and end are created here and kept for the record's life; their setters copy into them,
	 * so the passed points stay separate.
	 */
	private PointF2 start = new PointF2();
	private PointF2 end = new PointF2();
	/**
	 * Held by reference and null until set.
	 */
	private PairRecord pair;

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

	public final float getRatio() {
		return this.ratio;
	}

	public final void setRatio(float value) {
		this.ratio = value;
	}

	public final int getThird() {
		return this.third;
	}

	public final void setThird(int value) {
		this.third = value;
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

	/**
	 * The angle has only a setter, and start and end have no getters, so these values cannot be
	 * read back through this class.
	 */
	public final void setAngle(float value) {
		this.angle = value;
	}

	public final float getOffset() {
		return this.offset;
	}

	public final void setOffset(float value) {
		this.offset = value;
	}

	public final void setStart(PointF2 value) {
		value.copyTo(this.start);
	}

	public final void setEnd(PointF2 value) {
		value.copyTo(this.end);
	}

	public final PairRecord getPair() {
		return this.pair;
	}

	public final void setPair(PairRecord value) {
		this.pair = value;
	}
}
