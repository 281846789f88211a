/*
 * Holds one code-length symbol and its extra-bits value, as written by HuffmanTable.encodeRuns.
 * copy, clone and Clone each return a new entry carrying both fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman2;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class RunLengthEntry extends TypedBase implements Cloneable {
    private byte symbol;
    /**
     * Repeat count minus the symbol's base, for symbols 16, 17 and 18; 0 for literal lengths.
     */
    private byte extraBits;

    public final byte getSymbol() {
        return symbol;
    }

    public final void setSymbol(byte value) {
        symbol = value;
    }

    public final byte getExtraBits() {
        return extraBits;
    }

    public final void setExtraBits(byte value) {
        extraBits = value;
    }

    public void copyTo(RunLengthEntry dest) {
        dest.symbol = symbol;
        dest.extraBits = extraBits;
    }

    public RunLengthEntry copy() {
        RunLengthEntry ret = new RunLengthEntry();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(RunLengthEntry otherEntry) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RunLengthEntry)) return false;
        return isEqualTo((RunLengthEntry) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a RunLengthEntry or the cast throws ClassCastException.
        copyTo((RunLengthEntry) target);
    }
}
