/*
 * Value holder for a 128-bit identifier split into a 32-bit part, two 16-bit parts and a 64-bit
 * tail. toString prints these as five groups with the format codes X8, X4, X4, X4 and X12.
 * copyFrom, duplicate and both clone methods copy all four fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.guid;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.graphics.engine.core.formats.arrays.LongFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.graphics.engine.core.formats.arrays.ShortFormatter;
import com.belvovio.viewer.internal.graphics.engine.core.formats.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.Container2;

public class Guid2 extends Container2 {
	private int timeLow;
	private short timeMid;
	private short timeHigh;
	private long lowBits;

	public Guid2() {

	}

	public Guid2(int timeLow, short timeMid, short timeHigh, long lowBits) {
		this();
		this.setTimeLow(timeLow);
		this.setTimeMid(timeMid);
		this.setTimeHigh(timeHigh);
		this.setLowBits(lowBits);
	}

	public final int getTimeLow() {
		return this.timeLow;
	}

	public final void setTimeLow(int value) {
		this.timeLow = value;
	}

	public final short getTimeMid() {
		return this.timeMid;
	}

	public final void setTimeMid(short value) {
		this.timeMid = value;
	}

	public final short getTimeHigh() {
		return this.timeHigh;
	}

	public final void setTimeHigh(short value) {
		this.timeHigh = value;
	}

	public final long getLowBits() {
		return this.lowBits;
	}

	public final void setLowBits(long value) {
		this.lowBits = value;
	}

	@Override
	public String toString() {
		long longLowBits = this.getLowBits();
		// upper 16 bits of the low part form the fourth group, the lower 48 bits the last one
		short timeHi = (short) (this.getLowBits() >> 48);
		// Example: lowBits 0x0123456789ABCDEF gives a fourth group from 0x0123 and a last group
		// from 0x456789ABCDEF; the signed shift does no harm because the short cast keeps just 16
		// bits.
		longLowBits = this.getLowBits() & 281474976710655L;
		return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}",
						new Object[] { IntFormatter.format(this.getTimeLow(), "X8"),
										ShortFormatter.format(this.getTimeMid(), "X4"),
										ShortFormatter.format(this.getTimeHigh(), "X4"),
										ShortFormatter.format(timeHi, "X4"),
										LongFormatter.format(longLowBits, "X12") });
	}

	public void copyFrom(Guid2 otherInstance) {
		// A null argument copies from a fresh instance, which resets all four fields to zero
		// instead of throwing.
		Guid2 source = otherInstance == null ? new Guid2() : otherInstance;
		this.setTimeLow(source.getTimeLow());
		this.setTimeMid(source.getTimeMid());
		this.setTimeHigh(source.getTimeHigh());
		this.setLowBits(source.getLowBits());
	}

	/**
	 * Returns an independent instance; every field is a primitive, so nothing is shared with the
	 * source.
	 */
	public Guid2 duplicate() {
		Guid2 result = new Guid2();
		result.copyFrom(this);
		return result;
	}

	@Override
	public Object clone() {
		return this.duplicate();
	}

	/**
	 * clone and Clone both return duplicate(), so either spelling gives the same kind of copy.
	 */
	@Override
	public Object Clone() {
		return this.duplicate();
	}

	private boolean sameAs(Guid2 another) {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// null gives false and the same reference gives true, both before the type check.
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof Guid2)) {
			return false;
		}

		return sameAs((Guid2) obj);
	}
}
