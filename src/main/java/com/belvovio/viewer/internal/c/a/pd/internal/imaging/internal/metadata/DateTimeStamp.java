package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;

/**
 * The date time stamp.
 */
public class DateTimeStamp implements DeepCloneable2 {
    /**
     * Size of structure in bytes.
     */
    public static final int SIZE = 12;

    /**
     * The block holds six 16-bit values, two bytes each: year, month, day, hour, minute, second. 6
     * * 2 gives the SIZE of 12.
     */
    private static final int YEAR_OFFSET = 0;
    private static final int MONTH_OFFSET = 2;
    private static final int DAY_OFFSET = 4;
    private static final int HOUR_OFFSET = 6;
    private static final int MINUTE_OFFSET = 8;
    private static final int SECOND_OFFSET = 10;

    /**
     * The year.
     */
    private int year = 0;

    /**
     * The month.
     */
    private int month = 0;

    /**
     * The day.
     */
    private int day = 0;

    /**
     * The hour.
     */
    private int hour = 0;

    /**
     * The minute.
     */
    private int minute = 0;

    /**
     * The second.
     */
    private int second = 0;

    /**
     * Initializes a new instance of the DateTimeStamp class.
     */
    public DateTimeStamp() {
    }

    /**
     * Initializes a new instance of the DateTimeStamp class.
     *
     * @param dateTime The date time.
     */
    public DateTimeStamp(DateTime dateTime) {
        // Each part keeps only its low 16 bits to fit its 2-byte slot, so a year of 70000 becomes
        // 4464.
        this.year = dateTime.getYear() & 0xFFFF;
        this.month = dateTime.getMonth() & 0xFFFF;
        this.day = dateTime.getDay() & 0xFFFF;
        this.hour = dateTime.getHour() & 0xFFFF;
        this.minute = dateTime.getMinute() & 0xFFFF;
        this.second = dateTime.getSecond() & 0xFFFF;
    }

    /**
     * Initializes a new instance of the DateTimeStamp class.
     *
     * @param year   The year.
     * @param month  The month.
     * @param day    The day.
     * @param hour   The hour.
     * @param minute The minute.
     * @param second The second.
     */
    public DateTimeStamp(int year, int month, int day, int hour, int minute, int second) {
        // No masking here or in the setters. Values outside 0-65535 are kept as given, and
        // equality and hashing see them unmasked.
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Initializes a new instance of the DateTimeStamp class from bytes.
     *
     * @param dateTimeBytes The date time bytes.
     */
    public DateTimeStamp(byte[] dateTimeBytes) {
        if (dateTimeBytes == null) {
            throw new ArgumentNullException("dateTimeBytes");
        }

        // Only exactly 12 bytes are accepted.
        if (dateTimeBytes.length != SIZE) {
            throw new ArgumentOutOfRangeException("dateTimeBytes must be equal " + Int32Helper.toString(SIZE) + ".");
        }

        // Read unsigned, so every part is in 0-65535 after this constructor.
        this.year = ByteConverter2.toUInt16(dateTimeBytes, YEAR_OFFSET);
        this.month = ByteConverter2.toUInt16(dateTimeBytes, MONTH_OFFSET);
        this.day = ByteConverter2.toUInt16(dateTimeBytes, DAY_OFFSET);
        this.hour = ByteConverter2.toUInt16(dateTimeBytes, HOUR_OFFSET);
        this.minute = ByteConverter2.toUInt16(dateTimeBytes, MINUTE_OFFSET);
        this.second = ByteConverter2.toUInt16(dateTimeBytes, SECOND_OFFSET);
    }

    /**
     * Gets the year.
     *
     * @return Year.
     */
    public final int getYear() {
        return this.year;
    }

    /**
     * Sets the year.
     *
     * @param value Year.
     */
    public final void setYear(int value) {
        this.year = value;
    }

    /**
     * Gets the month.
     *
     * @return Month.
     */
    public final int getMonth() {
        return this.month;
    }

    /**
     * Sets the month.
     *
     * @param value Month.
     */
    public final void setMonth(int value) {
        this.month = value;
    }

    /**
     * Gets the day.
     *
     * @return Day.
     */
    public final int getDay() {
        return this.day;
    }

    /**
     * Sets the day.
     *
     * @param value Day.
     */
    public final void setDay(int value) {
        this.day = value;
    }

    /**
     * Gets the hour.
     *
     * @return Hour.
     */
    public final int getHour() {
        return this.hour;
    }

    /**
     * Sets the hour.
     *
     * @param value Hour.
     */
    public final void setHour(int value) {
        this.hour = value;
    }

    /**
     * Gets the minute.
     *
     * @return Minute.
     */
    public final int getMinute() {
        return this.minute;
    }

    /**
     * Sets the minute.
     *
     * @param value Minute.
     */
    public final void setMinute(int value) {
        this.minute = value;
    }

    /**
     * Gets the second.
     *
     * @return Second.
     */
    public final int getSecond() {
        return this.second;
    }

    /**
     * Sets the second.
     *
     * @param value Second.
     */
    public final void setSecond(int value) {
        this.second = value;
    }

    /**
     * Determines whether the specified DateTimeStamps are equal.
     *
     * @param dateTimeStamp1 The first DateTimeStamp to compare.
     * @param dateTimeStamp2 The second DateTimeStamp to compare.
     * @return <c>true</c> if the specified DateTimeStamps are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(DateTimeStamp dateTimeStamp1, DateTimeStamp dateTimeStamp2) {
        // Null on both sides counts as equal, and null on one side as unequal.
        if (ObjectUtils.referenceEquals(dateTimeStamp1, null)) {
            return ObjectUtils.referenceEquals(dateTimeStamp2, null);
        }

        if (ObjectUtils.referenceEquals(dateTimeStamp2, null)) {
            return ObjectUtils.referenceEquals(dateTimeStamp1, null);
        }

        return dateTimeStamp1.equalsDateTime(dateTimeStamp2);
    }

    /**
     * Determines whether the specified DateTimeStamps are not equal.
     *
     * @param dateTimeStamp1 The first DateTimeStamp to compare.
     * @param dateTimeStamp2 The second DateTimeStamp to compare.
     * @return <c>true</c> if the specified DateTimeStamps are not equal; otherwise, <c>false</c>.
     */
    public static boolean areNotEqual(DateTimeStamp dateTimeStamp1, DateTimeStamp dateTimeStamp2) {
        return !areEqual(dateTimeStamp1, dateTimeStamp2);
    }

    /**
     * Determines whether the specified Objects are equal.
     *
     * @param other The DateTimeStamp to compare with the current object.
     * @return <c>true</c> if the specified DateTimeStamp is equal to the current DateTimeStamp; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        return other instanceof DateTimeStamp && equalsDateTime((DateTimeStamp) other);
    }

    /**
     * Determines whether the specified Structs are equal.
     *
     * @param other The Struct to compare with the current object.
     * @return <c>true</c> if the specified Struct is equal to the current Struct; otherwise, <c>false</c>.
     */
    public final boolean equalsDateTime(DateTimeStamp other) {
        // All six parts are compared as plain ints, without masking.
        return this.year == other.year && this.month == other.month && this.day == other.day && this.hour == other.hour && this.minute == other.minute && this.second == other.second;
    }

    /**
     * Returns the hash code for this object.
     *
     * @return A 32-bit signed integer.
     */
    @Override
    public int hashCode() {
        // All six parts feed the hash, as in equalsDateTime. The mixing order need not follow
        // field order, only stay fixed. Overflow wraps.
        int h = 17;
        h = (h * 23) + IntHasher.hash(this.year);
        h = (h * 23) + IntHasher.hash(this.hour);
        h = (h * 23) + IntHasher.hash(this.month);
        h = (h * 23) + IntHasher.hash(this.minute);
        h = (h * 23) + IntHasher.hash(this.day);
        h = (h * 23) + IntHasher.hash(this.second);

        return h;
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @return DateTimeStamp.
     */
    public final DateTimeStamp copy() {
        // Uses the unmasked constructor, so the copy keeps every value exactly, including ones
        // above 16 bits.
        return new DateTimeStamp(this.year, this.month, this.day, this.hour, this.minute, this.second);
    }

    /**
     * Converts the current DateTimeStamp to byte array.
     *
     * @return Byte array.
     */
    public final byte[] toBytes() {
        // Written in field order, year through second, matching the offsets the byte constructor
        // reads. Keep both in step.
        return new DataWriter()
                .writeTypedArray(8,
                        new Object[]{
                                this.year,
                                this.month,
                                this.day,
                                this.hour,
                                this.minute,
                                this.second})
                .toBytes();
    }

    /**
     * Converts this instance of the DateTimeStamp to a DateTime instance.
     *
     * @return DateTime.
     */
    public final OptionalValue<DateTime> toDateTime() {
        // All six parts zero after masking to 16 bits means no date, so an empty OptionalValue
        // comes back. A stored 65536 masks to 0 and counts as zero here.
        if ((this.day & 0xFFFF) == 0x0000
                && (this.year & 0xFFFF) == 0x0000
                && (this.month & 0xFFFF) == 0x0000
                && (this.hour & 0xFFFF) == 0x0000
                && (this.minute & 0xFFFF) == 0x0000
                && (this.second & 0xFFFF) == 0x0000) {
            return new OptionalValue<DateTime>();
        }

        // Each part is masked to 16 bits before use, so a stored 70000 reaches DateTime as 4464.
        return new OptionalValue<DateTime>(new DateTime(
                this.day & 0xFFFF,
                this.year & 0xFFFF,
                this.month & 0xFFFF,
                this.hour & 0xFFFF,
                this.minute & 0xFFFF,
                this.second & 0xFFFF));
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        return this.copy();
    }
}
