/*
 * Holds the fields of a text-output record: a reference point, a character count, string and
 * spacing offsets, option bits, a rectangle, the raw string bytes and per-character spacing
 * values. The text is decoded from the byte buffer through the current encoding the first time it
 * is requested, then cached. Storing a new buffer or switching to a different code page clears the
 * cache flag so the next read decodes again. Equality and hashing use the decoded text rather than
 * the raw bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.ExtTextOutOptions;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TextRun extends FontRecord {
    private Point2 reference;
    private long chars;
    private long offString;
    private long options;
    private Rect2 rectangle;
    private long offDx;
    private byte[] stringBuffer;
    private long[] dxBuffer;

    private boolean stringCached = false;
    private String cachedString;
    /**
     * Starts with the encoding for code page 0; setEncodingId replaces it.
     */
    private Encoding3 encoding = Encoding3.getEncoding(0);

    public final Point2 getReference() {
        return reference;
    }

    public final void setReference(Point2 value) {
        reference = value;
    }

    public final long getChars() {
        return chars;
    }

    public final void setChars(long value) {
        chars = value;
    }

    public final long getOffString() {
        return offString;
    }

    public final void setOffString(long value) {
        offString = value;
    }

    public final long getOptions() {
        return options;
    }

    public final void setOptions(long value) {
        options = value;
    }

    public final Rect2 getRectangle() {
        return rectangle;
    }

    public final void setRectangle(Rect2 value) {
        rectangle = value;
    }

    public final long getOffDx() {
        return offDx;
    }

    public final void setOffDx(long value) {
        offDx = value;
    }

    public final byte[] getStringBuffer() {
        return stringBuffer;
    }

    public final void setStringBuffer(byte[] value) {
        // Clearing the flag forces getString to decode the new bytes; without it the text of the
        // previous buffer would still be returned.
        stringCached = false;
        stringBuffer = value;
    }

    public final String getString() {
        // decoded lazily and cached until the buffer or encoding changes
        if (!stringCached) {
            cachedString = encoding.getString(stringBuffer);
            stringCached = true;
        }

        return cachedString;
    }

    public final int getEncodingId() {
        return encoding.getCodePage();
    }

    public final void setEncodingId(int value) {
        // Only a different code page replaces the encoding and drops the cached text, so setting
        // the current id again keeps the decoded string.
        if (value != encoding.getCodePage()) {
            encoding = Encoding3.getEncoding(value);
            stringCached = false;
        }
    }

    public final Encoding3 getEncoding() {
        return encoding;
    }

    public final long[] getDxBuffer() {
        return dxBuffer;
    }

    public final void setDxBuffer(long[] value) {
        dxBuffer = value;
    }

    @Override
    public String toString() {
        // Options are printed as ExtTextOutOptions flag names, and the text is shown decoded
        // rather than as raw bytes.
        return StringUtil.format("[Reference: {0}, Chars: {1}, OffString: {2}, Options: {3}, Rectangle: {4}, OffDx: {5}, StringBuffer: {6}, DxBuffer: {7}]", getReference(), getChars(), getOffString(), EnumConverter.format(ExtTextOutOptions.class, getOptions()), getRectangle(), getOffDx(), getString(), getDxBuffer());
    }

    /**
     * Reading getString on both objects may decode and cache their text as a side effect, and each
     * side decodes with its own encoding. Spacing arrays are compared element by element through
     * GeometryHelper.arraysEqual.
     */
    protected final boolean equalsCore(TextRun other) {
        return ObjectUtils.equalsValue(reference, other.reference) && chars == other.chars && offString == other.offString && options == other.options && ObjectUtils.equalsValue(rectangle, other.rectangle) &&
                offDx == other.offDx && StringUtil.equals(getString(), other.getString()) &&
                GeometryHelper.arraysEqual(dxBuffer, other.dxBuffer);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Only an object with the same type handle as this one reaches the cast and the field
        // comparison.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsCore((TextRun) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and XORs in the next field. The int casts
        // keep only the low 32 bits of the long fields. The text term uses the decoded string,
        // matching what equalsCore compares.
        return (((((((reference != null ? reference.hashCode() : 0) * 397 ^ (int) chars) * 397 ^ (int) offString) * 397 ^ (int) options) * 397
                ^ (rectangle != null ? rectangle.hashCode() : 0)) * 397 ^ (int) offDx) * 397
                ^ (stringBuffer != null && getString() != null ? getString().hashCode() : 0)) * 397
                ^ (dxBuffer != null ? SystemArray.wrap(dxBuffer).hashCode() : 0);
    }
}
