package com.belvovio.viewer.internal.c.a.pd.internal.dynamicmedia;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mediakeys.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IEquatable;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlSerializable;

/**
 * Class Timecode specifies the start timecode and frame rate information.
 */
public final class Timecode extends XmlSerializable implements IEquatable<Timecode> {
    /**
     * The format option indicates an SMPTE timecode format. Valid entries
     * include 24Timecode, 25Timecode, 2997DropTimecode, 2997NonDropTimecode,
     * 30Timecode, 50Timecode, 5994DropTimecode, 5994NonDropTimecode,
     * 60Timecode, and 23976Timecode.
     */
    private TimecodeFormat format;
    /**
     * The time option indicates a timecode value.
     */
    private String value;

    /**
     * Constructor
     *
     * @param format SMPTE timecode format.
     * @param value  Timecode value.
     */
    public Timecode(TimecodeFormat format, String value) {
        // Neither argument is checked; format must be non-null before toXml runs.
        this.format = format;
        this.value = value;
    }

    /**
     * Gets format option
     *
     * @return format SMPTE timecode format.
     */
    public TimecodeFormat getFormat() {
        return format;
    }

    /**
     * Sets format option
     *
     * @param format format value
     */
    public void setFormat(TimecodeFormat format) {
        this.format = format;
    }

    /**
     * Gets a timecode value.
     *
     * @return Timecode value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets a timecode value.
     *
     * @param value Timecode value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets xml representation.
     *
     * @return XML representation of StartTimecode.
     */
    @Override
    public String toXml() {
        TextBuilder sb = new TextBuilder();
        // Writes the format element, then the value element, each followed by a newline; e.g. a
        // 25Timecode format gives the format tag wrapping "25Timecode".
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{
                PaintFactory.timecodeFormat,
                this.format.toString(),
                '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{
                PaintFactory.timecodeValue,
                this.value,
                '\n'});
        return sb.toString();
    }

    /**
     * Indicates whether the current object is equal to another object of the
     * same type.
     *
     * @param other An object to compare with this object.
     * @return true if the current object is equal to the other
     * parameter; otherwise, false.
     */
    public boolean isEqualTo(Timecode other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // Both fields must match: format through its own equals, which compares format strings,
        // and value as strings.
        return ObjectUtils.equals(this.format, other.format) && StringUtils.equals(this.value, other.value);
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
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so a null argument returns false before the cast.
        if (!(obj instanceof Timecode)) {
            return false;
        }

        return isEqualTo((Timecode) obj);
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current Object.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as isEqualTo, so equal timecodes hash alike; a null field
        // counts as 0.
        int hash = this.format != null ? this.format.hashCode() : 0;
        // Format hash times 397, XOR the value hash; the multiply wraps on int overflow. E.g.
        // hashes 1 and 2 give 397 ^ 2 = 399.
        hash = (hash * 397) ^ (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }
}
