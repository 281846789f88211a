package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IEquatable;

/**
 * Indicates an SMPTE timecode format
 */
public final class TimecodeFormat implements IEquatable<TimecodeFormat> {

    /**
     * These strings are the values held and compared; two instances are equal exactly when their
     * strings match.
     */
    static final String timecode24 = "24Timecode";
    static final String timecode25 = "25Timecode";
    static final String dropTimecode2997 = "2997DropTimecode";
    static final String nonDropTimecode2997 = "2997NonDropTimecode";
    static final String timecode30 = "30Timecode";
    static final String timecode50 = "50Timecode";
    static final String dropTimecode5994 = "5994DropTimecode";
    static final String nonDropTimecode5994 = "5994NonDropTimecode";
    static final String timecode60 = "60Timecode";
    static final String timecode23976 = "23976Timecode";

    /**
     * Never null or empty after construction, because the constructor refuses both.
     */
    private final String value;

    /**
     * Constructor
     *
     * @param format
     */
    private TimecodeFormat(String format) {
        // Null and empty formats are both refused, so value is always set.
        if (StringUtils.isNullOrEmpty(format)) {
            throw new ArgumentNullException("format");
        }

        this.value = format;
    }

    /**
     * Indicates whether the current object is equal to another object of the
     * same type.
     *
     * @param other An object to compare with this object.
     * @return true if the current object is equal to the other
     * parameter; otherwise, false.
     */
    public boolean isEqualTo(TimecodeFormat other) {
        // A null argument is unequal, since this instance is never null.
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        // Same instance shortcut before the string comparison.
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Equality rests only on the format string, so two separate instances from the same
        // factory are equal.
        return StringUtils.equals(this.value, other.value);
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current Object.
     */
    @Override
    public int hashCode() {
        // Hashes the same string that equality compares, so equal instances get the same hash.
        return this.value != null ? this.value.hashCode() : 0;
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return <c>true</c> if obj and this instance are the same type and represent
     * the same value; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // instanceof is false for null, so a null argument returns false before the cast.
        if (!(obj instanceof TimecodeFormat)) {
            return false;
        }

        return isEqualTo((TimecodeFormat) obj);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 24Timecode value.
     *
     * @return TimecodeFormat instance with 24Timecode value.
     */
    public static TimecodeFormat timecode24() {
        // Each factory call returns a fresh instance; equals and hashCode treat them as one value,
        // so they work as map or set keys.
        return new TimecodeFormat(timecode24);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 25Timecode value.
     *
     * @return TimecodeFormat instance with 25Timecode value.
     */
    public static TimecodeFormat timecode25() {
        return new TimecodeFormat(timecode25);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 2997DropTimecode
     * value.
     *
     * @return TimecodeFormat instance with 2997DropTimecode value.
     */
    public static TimecodeFormat dropTimecode2997() {
        return new TimecodeFormat(dropTimecode2997);
    }

    /**
     * Returns a new instance of TimecodeFormat type with
     * 2997NonDropTimecode value.
     *
     * @return TimecodeFormat instance with 2997NonDropTimecode value.
     */
    public static TimecodeFormat nonDropTimecode2997() {
        return new TimecodeFormat(nonDropTimecode2997);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 30Timecode value.
     *
     * @return TimecodeFormat instance with 30Timecode value.
     */
    public static TimecodeFormat timecode30() {
        return new TimecodeFormat(timecode30);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 50Timecode value.
     *
     * @return TimecodeFormat instance with 50Timecode value.
     */
    public static TimecodeFormat timecode50() {
        return new TimecodeFormat(timecode50);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 5994DropTimecode
     * value.
     *
     * @return TimecodeFormat instance with 5994DropTimecode value.
     */
    public static TimecodeFormat dropTimecode5994() {
        return new TimecodeFormat(dropTimecode5994);
    }

    /**
     * Returns a new instance of TimecodeFormat type with
     * 5994NonDropTimecode value.
     *
     * @return TimecodeFormat instance with 5994NonDropTimecode value.
     */
    public static TimecodeFormat nonDropTimecode5994() {
        return new TimecodeFormat(nonDropTimecode5994);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 60Timecode value.
     *
     * @return TimecodeFormat instance with 60Timecode value.
     */
    public static TimecodeFormat timecode60() {
        return new TimecodeFormat(timecode60);
    }

    /**
     * Returns a new instance of TimecodeFormat type with 23976Timecode value.
     *
     * @return TimecodeFormat instance with 23976Timecode value.
     */
    public static TimecodeFormat timecode23976() {
        return new TimecodeFormat(timecode23976);
    }
}
