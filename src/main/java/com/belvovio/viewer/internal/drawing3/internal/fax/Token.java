package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Stores the value of a token used during parsing.
 */
public class Token extends DeepCloneable {
    public int type;
    public String text;
    public int value;

    /**
     * Copies all three fields; text refers to the same String afterwards.
     */
    public void copyTo(Token dest) {
        dest.type = this.type;
        dest.text = this.text;
        dest.value = this.value;
    }

    public Token copy() {
        Token dest = new Token();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(Token other) {
        return (other.type == this.type) && TypeNames.areEqual(other.text, this.text) &&
                (other.value == this.value);
    }

    /**
     * @param obj the object to compare with.
     *
     * @return true if the values are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // The assert acts only when assertions are enabled; otherwise a null obj returns false
        // below.
        assert (obj != null);
        if (TypeNames.referenceEquals(null, obj)) {
            return false;
        } else if (TypeNames.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof Token)) {
            return false;
        }

        return sameAs((Token)obj);
    }

    /**
     * @param a - an object to equality compare.
     * @param b - other object to equality compare.
     *
     * @return true if the values are equal, false otherwise.
     */
    public static boolean areEqual(Token a, Token b) {
        // a must not be null; b is passed on to equals.
        return a.equals(b);
    }

    /**
     * @return hash code of the current token
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as sameAs, so equal tokens hash equally; null text counts as
        // 0.
        return 31 * (31 * type + (text != null ? text.hashCode() : 0)) + value;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.copyTo((Token)o);
    }
}
