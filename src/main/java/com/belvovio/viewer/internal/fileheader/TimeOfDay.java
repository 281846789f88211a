package com.belvovio.viewer.internal.fileheader;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;

/**
 * Hours, minutes and seconds as three 16-bit fields, 6 bytes in total. There is no range check, so
 * 25 hours or 90 minutes are kept as they are.
 */
public class TimeOfDay implements DeepCloneable {
	public static final int SIZE = 6;

	private static final int HOURS_OFFSET = 0;
	private static final int MINUTES_OFFSET = HOURS_OFFSET + 2;
	private static final int SECONDS_OFFSET = MINUTES_OFFSET + 2;

	private int hours;
	private int minutes;
	private int seconds;

	public TimeOfDay() {
	}

	/**
	 * time must not be null. Hours, minutes and seconds keep only their low 16 bits; for example,
	 * 65537 becomes 1.
	 */
	public TimeOfDay(Bounds time) {
		this.hours = TypeHelper.toInt(time.getHours()) & 65535;
		this.minutes = time.getMinutes() & 65535;
		this.seconds = time.getSeconds() & 65535;
	}

	public TimeOfDay(int hours, int minutes, int seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public TimeOfDay(byte[] bytes) {

		if (bytes == null) {
			throw new ArgumentNullException("timeBytes");
		}

		// Null is rejected first, then any length other than exactly SIZE.
		if (bytes.length != SIZE) {
			throw new ArgumentOutOfRangeException(StringHelper.concat(new String[] { "timeBytes must be equal ",
					IntFormatter.toString(SIZE), "." }));
		}

		this.hours = ByteConverter2.readUInt16(bytes, HOURS_OFFSET);
		this.minutes = ByteConverter2.readUInt16(bytes, MINUTES_OFFSET);
		this.seconds = ByteConverter2.readUInt16(bytes, SECONDS_OFFSET);
	}

	public final int getHours() {
		return hours;
	}

	public final void setHours(int value) {
		hours = value;
	}

	public final int getMinutes() {
		return minutes;
	}

	public final void setMinutes(int value) {
		minutes = value;
	}

	public final int getSeconds() {
		return seconds;
	}

	public final void setSeconds(int value) {
		seconds = value;
	}

	/**
	 * Returns a value indicating whether the two instances of
	 * <see cref="TimeOfDay" /> are equal.
	 * 
	 * @param first
	 *            A <see cref="TimeOfDay" /> to compare with second parameter.
	 * @param second
	 *            A <see cref="TimeOfDay" /> to compare with first parameter.
	 * @return true if the two instances of <see cref="TimeOfDay" /> are equal;
	 *         otherwise, false.
	 */
	public static boolean areEqual(TimeOfDay first, TimeOfDay second) {
		if (TypeNames.referenceEquals(first, null)) {
			return TypeNames.referenceEquals(second, null);
		}

		if (TypeNames.referenceEquals(second, null)) {
			return TypeNames.referenceEquals(first, null);
		}

		return first.matches(second);
	}

	/**
	 * Returns a value indicating whether the two instances of
	 * <see cref="TimeOfDay" /> are not equal.
	 * 
	 * @param first
	 *            A <see cref="TimeOfDay" /> to compare with second parameter.
	 * @param second
	 *            A <see cref="TimeOfDay" /> to compare with first parameter.
	 * @return true if the two instances of <see cref="TimeOfDay" /> are not
	 *         equal; otherwise, false.
	 */
	public static boolean notEqual(TimeOfDay first, TimeOfDay second) {
		return !areEqual(first, second);
	}

	@Override
	public boolean equals(Object other) {
		return (this == other)
				|| ((other instanceof TimeOfDay)
				&& matches((TimeOfDay) other));
	}

	/**
	 * Raw values are compared. A field holding 65536 differs from one holding 0, even though
	 * toTimeValue gives 0 for both.
	 */
	public final boolean matches(TimeOfDay other) {
		return (this.hours == other.hours)
				&& (this.minutes == other.minutes)
				&& (this.seconds == other.seconds);
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 23 + UInt16.Validate(this.hours);
		hash = hash * 23 + UInt16.Validate(this.minutes);
		hash = hash * 23 + UInt16.Validate(this.seconds);
		return hash;
	}

	public final TimeOfDay copy() {
		return new TimeOfDay(this.hours, this.minutes, this.seconds);
	}

	/**
	 * Writes hours, minutes and seconds in that order, matching the offsets read by the byte
	 * constructor.
	 */
	public final byte[] toBytes() {
		return new BinaryWriter()
				.writeAll(8, this.hours, this.minutes, this.seconds)
				.toBytes();
	}

	/**
	 * Each field is masked to 16 bits, so values outside 0 to 65535 do not round-trip; 65536 comes
	 * back as 0.
	 */
	public final Bounds toTimeValue() {
		return new Bounds(this.hours & 65535, this.minutes & 65535, this.seconds & 65535);
	}

	@Override
	public Object deepClone() {
		return copy();
	}
}
