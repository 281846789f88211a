/*
 * Holds a symbol made of a byte code, a byte of extra bits, an int value and a DeflatePayload.
 * Each factory builds a new source payload, marks it numeric or textual, and wraps it. The
 * constructor then attaches the symbol's own payload to that wrapped source. Code, extra bits and
 * value stay mutable through setters after creation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.DeflatePayload;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.GradientStopComparator;

public class DeflateSymbol {
    /**
     * Created along with the symbol and never replaced; getPayload returns this same instance.
     */
    private final DeflatePayload payload = new DeflatePayload();
    private byte code;
    private byte extraBits;
    private int value;

    private DeflateSymbol(byte code, byte extraBits, int value, DeflatePayload source) {
        this.code = code;
        this.extraBits = extraBits;
        this.value = value;
        source.attach(this.payload);
    }

    /**
     * Numeric symbol with code 12, no extra bits, value 0 and no text.
     */
    public static DeflateSymbol createDefault() {
        DeflatePayload source = new DeflatePayload();
        source.numeric = true;
        source.text = null;
        return new DeflateSymbol((byte) 12, (byte) 0, 0, source.wrap());
    }

    public DeflatePayload getPayload() {
        return this.payload;
    }

    public byte getCode() {
        return this.code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getExtraBits() {
        return this.extraBits;
    }

    public void setExtraBits(byte extraBits) {
        this.extraBits = extraBits;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Textual symbol with code, extra bits and value all set to 0 and the text kept in the source
     * payload.
     */
    public static DeflateSymbol fromText(String text) {
        DeflatePayload source = new DeflatePayload();
        source.text = text;
        source.numeric = false;
        return new DeflateSymbol((byte) 0, (byte) 0, 0, source.wrap());
    }

    // Reads the symbol stored as three consecutive entries at the given row.
    public static DeflateSymbol fromArray(int[] table, int row) {
        // Row 2 reads entries 6, 7 and 8; the first two are narrowed to byte, so only their low 8
        // bits survive.
        int offset = row * 3;
        byte code = (byte) table[offset];
        byte extraBits = (byte) table[offset + 1];
        int value = table[offset + 2];
        DeflatePayload source = new DeflatePayload();
        source.numeric = true;
        return new DeflateSymbol(code, extraBits, value, source.wrap());
    }

    @Override
    public String toString() {
        // Shows only the name that GradientStopComparator gives for the code, followed by the
        // value; extra bits and payload are left out.
        return StringHelper.concat(new Object[]{EnumHelper.getName(GradientStopComparator.class, this.code), this.value});
    }
}
