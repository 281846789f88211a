/*
 * Wraps a value held as text together with a numeric kind and a length, and converts the text on
 * request to a boolean, integer, double or byte array. getValue picks the conversion from the
 * kind, while subclasses such as ByteArrayValue override the converters to read stored bytes
 * instead. Equality and hashing use length and text only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int16Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Represents a typed value.
 */
public class TypedValue {
    /**
     * Chooses the result type of getValue and is fixed once a constructor sets it.
     */
    private final int kind;

    public final int getKind() {
        return kind;
    }

    private int length;

    public final int getLength() {
        return length;
    }

    /**
     * Returns the same field as getLength; there is no separate size.
     */
    public final int getSize() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public String getStringValue() {
        return text;
    }

    /**
     * Initializes a new instance of the {@link TypedValue} class.
     *
     * @param length Tag Length.
     * @param text   Text representation.
     */
    public TypedValue(int length, String text) {
        this.length = length;
        this.text = text;
        // With no kind given, the kind is looked up from the length value.
        kind = DataValueFactory.getVrKindForTag(this.length);
    }

    /**
     * Initializes a new instance of the {@link TypedValue} class.
     *
     * @param kind   Data Kind.
     * @param length Tag Length.
     * @param text   Text representation.
     */
    public TypedValue(int kind, int length, String text) {
        this.length = length;
        this.text = text;
        this.kind = kind;
    }

    public byte[] getBytes() {
        return hexToBytes(text);
    }

    public boolean getBoolean() {
        boolean result;

        // "1" and "0" are matched after trimming, so " 1 " is true; any other text goes to
        // BooleanParser untrimmed.
        if ("1".equals(StringUtils.trim(text))) {
            result = true;
        } else if ("0".equals(StringUtils.trim(text))) {
            result = false;
        } else {
            result = BooleanParser.parse(text);
        }

        return result;
    }

    public short getInt16() {
        // The array starts at zero, so the result stays zero unless tryParse writes a parsed value
        // into it.
        short[] i16 = new short[]{0};
        Int16Helper.tryParse(text, 167, CultureInfo3.getInvariantCulture(), i16);
        return i16[0];
    }

    public int getInt32() {
        int[] i32 = new int[]{0};
        Int32Helper.tryParse(text, 7, CultureInfo3.getInvariantCulture(), i32);
        return i32[0];
    }

    public long getInt64() {
        long[] i64 = new long[]{0};
        Int64Helper.tryParse(text, 7, CultureInfo3.getInvariantCulture(), i64);
        return i64[0];
    }

    public double getDouble() {
        double[] d64 = new double[]{0};
        // Same pattern for doubles: the result is 0.0 unless tryParse stores a value.
        DoubleChecks.tryParse(text, 231, CultureInfo3.getInvariantCulture(), d64);
        return d64[0];
    }

    /**
     * Gets typed value
     *
     * @return Resolved typed value
     */
    public final Object getValue() {
        // Kinds 1 to 7 map to boolean, double, int, short, raw text, long and bytes in turn; any
        // other kind yields null, and primitive results come back boxed.
        switch (kind) {
            case 1:
                return getBoolean();
            case 2:
                return getDouble();
            case 3:
                return getInt32();
            case 4:
                return getInt16();
            case 5:
                return text;
            case 6:
                return getInt64();
            case 7:
                return getBytes();
            default:
                return null;
        }
    }

    /**
     * True if the given object is a typed value with the same length and text.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TypedValue)) {
            return false;
        }

        TypedValue other = (TypedValue) obj;
        // Kind is not compared, so two values with equal length and text are equal even if their
        // kinds differ; hashCode uses the same two fields.
        return length == other.length && StringUtils.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return 31 * length + (text == null ? 0 : text.hashCode());
    }

    /**
     * Converts hex string to byte array.
     *
     * @param value Hex string.
     * @return Byte array representation of hex string.
     */
    private static byte[] hexToBytes(String value) {
        // Each byte needs two digits, so an odd-length string is rejected with an exception.
        if (value.length() % 2 == 1) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("The binary key cannot have an odd number of digits");
        }

        byte[] hex = new byte[value.length() >> 1];
        for (int i = 0; i < hex.length; i++) {
            // Digit 2i gives the high nibble and digit 2i+1 the low one, e.g. "1F" gives (1 << 4)
            // + 15 = 31.
            hex[i] = (byte) ((hexDigitValue(value.charAt(i << 1)) << 4) + hexDigitValue(value.charAt((i << 1) + 1)));
        }
        return hex;
    }

    private static int hexDigitValue(char hex) {
        // Characters below ':' are treated as '0' to '9', those below 'a' as upper case with 'A'
        // mapping to 10, and the rest as lower case, e.g. 'f' gives 102 - 87 = 15.
        return hex - (hex < ':' ? '0' : (hex < 'a' ? 'A' - 10 : 'a' - 10));
    }

}
