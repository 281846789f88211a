/*
 * Base for the encodings of a length value, each with a type code, a fixed encoded size and its
 * own read and write. Factory turns a type code into the matching subclass, then fills it either
 * through setValue, where subclasses may validate, or through read, which stores via the final
 * assignValue. Given only a length, Factory picks the first format that accepts it, trying the
 * compressed ones first.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;
import com.belvovio.viewer.internal.core.shared.runtime.internal.io6.StreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public abstract class LengthFormat implements Serializable2 {
    private long value;

    public final long getValue() {
        return this.value;
    }

    /**
     * Overridable so subclasses can reject values; the field itself is written only through
     * assignValue.
     */
    public void setValue(long value) {
        this.assignValue(value);
    }

    protected final void assignValue(long value) {
        this.value = value;
    }

    @Override
    public abstract long getLength();

    public abstract byte getType();

    @Override
    public abstract byte[] toBytes();

    public abstract void read(StreamReader reader);

    protected final boolean isValueEqual(LengthFormat other) {
        return this.getValue() == other.getValue();
    }

    @Override
    public boolean equals(java.lang.Object value) {
        if (ObjectUtils.referenceEquals(null, value))
            return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // Runtime types must match exactly, so two formats holding the same value under different
        // codes are unequal.
        if (ObjectUtils.getType(value) != ObjectUtils.getType(this))
            return false;
        return this.isValueEqual((LengthFormat) value);
    }

    @Override
    public int hashCode() {
        return UnsignedLongs.getHashCode(this.getValue());
    }

    @Override
    public String toString() {
        return UnsignedLongs.toString(this.getValue(), CultureInfo2.getCurrent());
    }

    public static class Factory {
        public static LengthFormat create(long length) {
            return create(determineType(length), length);
        }

        /**
         * Throws when the chosen format's setValue rejects the length, as the compressed formats
         * do for values that are not multiples of 8 or are too large.
         */
        public static LengthFormat create(byte cbFormat, long length) {
            LengthFormat format = createByType(cbFormat);
            format.setValue(length);
            return format;
        }

        public static LengthFormat readFrom(byte cbFormat, StreamReader reader) {
            LengthFormat format = createByType(cbFormat);
            format.read(reader);
            return format;
        }

        private static LengthFormat createByType(byte cbFormat) {
            // Codes 0 to 3 map to the four formats; any other code throws
            // ArgumentOutOfRangeException.
            switch (cbFormat) {
                case 0:
                    return new CheckedLength4Format();
                case 1:
                    return new Value8AltFormat();
                case 2:
                    return new Compressed1Format();
                case 3:
                    return new Compressed2Format();
                default:
                    throw new ArgumentOutOfRangeException("cbFormat", "The cb format is not supported.");
            }
        }

        private static byte determineType(long length) {
            // Tries the one-byte compressed form, then the two-byte one, then the other two: 96
            // gives code 2, 4000 gives code 3, and 4001, not a multiple of 8, is left to
            // CheckedLength4Format and then Value8AltFormat.
            if (Compressed1Format.isValidLength(length))
                return 2;
            else if (Compressed2Format.isValidLength(length))
                return 3;
            else if (CheckedLength4Format.isValidLength(length))
                return 0;
            else if (Value8AltFormat.isValidLength(length))
                return 1;

            throw new InvalidOperationException("Length value is incorrect.");
        }
    }
}
