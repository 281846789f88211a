/*
 * Represents one character either as a single char or as a high and low surrogate pair, with
 * isPair choosing which. toCodePoint and toString combine a pair through CharUtils and otherwise
 * use highChar alone. copyTo backs duplicate, clone and Clone, and equals and hashCode both use
 * isPair, highChar and lowChar.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CodePoint extends AbstractValueProvider {
    public boolean isPair;
    public char highChar;
    public char lowChar;
    /**
     * Shared single-char instance holding '\0' with isPair false.
     */
    public static final CodePoint NULL = new CodePoint('\0');

    /**
     * highChar and lowChar stay at the default '\0'.
     */
    public CodePoint() {
        isPair = false;
    }

    public CodePoint(char high, char low) {
        isPair = true;
        highChar = high;
        lowChar = low;
    }

    public CodePoint(char ch) {
        isPair = false;
        this.highChar = ch;
        // lowChar is cleared because equalsChar also compares it for single chars.
        lowChar = (char) 0;
    }

    public final int toCodePoint() {
        return isPair ? CharUtils.toCodePoint(highChar, lowChar) : highChar;
    }

    @Override
    public String toString() {
        if (isPair) {
            return CharUtils.codePointToString(CharUtils.toCodePoint(highChar, lowChar));
        } else
            return StringUtil.repeat(highChar, 1);
    }

    public void copyTo(CodePoint destination) {
        destination.isPair = isPair;
        destination.highChar = highChar;
        destination.lowChar = lowChar;
    }

    public CodePoint duplicate() {
        CodePoint clone = new CodePoint();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean equalsChar(CodePoint props) {
        // isPair takes part, so new CodePoint('a') and new CodePoint('a', '\0') are unequal even
        // though their highChar and lowChar match.
        return props.isPair == isPair &&
                props.highChar == highChar &&
                props.lowChar == lowChar;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(isPair, highChar, lowChar);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof CodePoint)) {
            return false;
        }
        return equalsChar((CodePoint) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
