/*
 * Groups three mutable value records built on DeepCloneable: five ints, three longs with a double,
 * and an int-long-int mix. Each follows one pattern: copyInto writes every field into a target,
 * copy() fills a fresh instance through it, Clone and CloneTo forward to those two, and equals
 * compares every field through a private matcher that the static same* helpers reach via equals.
 */
package com.belvovio.viewer.internal.layout3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public final class LayoutRecords {
	private LayoutRecords() {
	}

	public static class QuintRecord extends DeepCloneable {
		private int first;
		private int second;
		private int third;
		private int fourth;
		private int fifth;

		/**
		 * A null left throws NullPointerException; a null right is simply not equal.
		 */
		public static boolean sameValues(QuintRecord left, QuintRecord right) {
			return left.equals(right);
		}

		public void copyInto(QuintRecord target) {
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
			target.fourth = this.fourth;
			target.fifth = this.fifth;
		}

		public QuintRecord copy() {
			QuintRecord result = new QuintRecord();
			copyInto(result);
			return result;
		}

		private boolean valuesMatch(QuintRecord other) {
			return other.first == this.first
				&& other.second == this.second
				&& other.third == this.third
				&& other.fourth == this.fourth
				&& other.fifth == this.fifth;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof QuintRecord)) {
				return false;
			}
			return valuesMatch((QuintRecord) o);
		}

		@Override
		public int hashCode() {
			// Java precedence makes this third | (second ^ ((fifth & fourth) | first)); with first
			// 1, second 2, third 4, fourth 3 and fifth 5 it gives 4 | (2 ^ 1) = 7.
			return this.third | this.second ^ (this.fifth & this.fourth | this.first);
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object o) {
			copyInto((QuintRecord) o);
		}
	}

	public static class WideRecord extends DeepCloneable {
		private long low;
		private long mid;
		private long high;
		private double ratio;

		public static boolean sameWide(WideRecord left, WideRecord right) {
			return left.equals(right);
		}

		public void copyInto(WideRecord target) {
			target.low = this.low;
			target.mid = this.mid;
			target.high = this.high;
			target.ratio = this.ratio;
		}

		public WideRecord copy() {
			WideRecord result = new WideRecord();
			copyInto(result);
			return result;
		}

		/**
		 * ratio is compared with ==, so a NaN ratio never matches, while 0.0 and -0.0 do.
		 */
		private boolean wideMatches(WideRecord other) {
			return other.low == this.low
				&& other.mid == this.mid
				&& other.high == this.high
				&& other.ratio == this.ratio;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof WideRecord)) {
				return false;
			}
			return wideMatches((WideRecord) o);
		}

		@Override
		public int hashCode() {
			// ORs the raw IEEE bits of ratio with high | (mid ^ low) and keeps the low 32 bits of
			// the long result.
			return (int) (Double.doubleToRawLongBits(this.ratio) | (this.high | this.mid ^ this.low));
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object o) {
			copyInto((WideRecord) o);
		}
	}

	public static class MixedRecord extends DeepCloneable {
		private int index;
		private long stamp;
		private int flags;

		public static boolean sameRecord(MixedRecord left, MixedRecord right) {
			return left.equals(right);
		}

		public void copyInto(MixedRecord target) {
			target.index = this.index;
			target.stamp = this.stamp;
			target.flags = this.flags;
		}

		public MixedRecord copy() {
			MixedRecord result = new MixedRecord();
			copyInto(result);
			return result;
		}

		private boolean recordMatches(MixedRecord other) {
			return other.index == this.index
				&& other.stamp == this.stamp
				&& other.flags == this.flags;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof MixedRecord)) {
				return false;
			}
			return recordMatches((MixedRecord) o);
		}

		@Override
		public int hashCode() {
			// Parsed as (flags ^ low 32 bits of stamp) | index; flags 6, stamp 3 and index 8 give
			// 5 | 8 = 13.
			return this.flags ^ (int) this.stamp | this.index;
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object o) {
			// Throws ClassCastException unless o is a MixedRecord.
			copyInto((MixedRecord) o);
		}
	}
}
