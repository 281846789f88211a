/*
 * Holds a single string and compares, hashes and clones by that string's value. copy builds a new
 * instance and copyTo moves the string reference into it. Both clone methods and CloneTo reuse
 * that path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class TextValue extends CloneableBase {
    private String text;

    public TextValue() {
    }

    public TextValue(String stringValue) {
        text = stringValue;
    }

    public String getText() {
        return text;
    }

    public static boolean isEqual(TextValue a, TextValue b) {
        return StringUtils.equals(a.getText(), b.getText());
    }

    public static boolean isNotEqual(TextValue a, TextValue b) {
        return !StringUtils.equals(a.getText(), b.getText());
    }

    @Override
    public boolean equals(Object a) {
        // Equality is by text content via StringUtils.equals, so two distinct instances holding
        // equal strings are equal.
        return a instanceof TextValue ? isEqual(((TextValue) a), this) : false;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    /**
     * Overwrites the target's text; the immutable string is shared, not duplicated.
     */
    public void copyTo(TextValue dst) {
        dst.text = text;
    }

    public TextValue copy() {
        TextValue result = new TextValue();
        copyTo(result);

        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((TextValue) dst);
    }
}
