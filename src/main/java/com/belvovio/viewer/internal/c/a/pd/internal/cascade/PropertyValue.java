/*
 * Holds one property entry: its property index, its value, and four boolean markers packed as bits
 * into one short. Each setter toggles its own bit and leaves the others alone. copy builds a new
 * instance with the same index, the same bits and the same value reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class PropertyValue {

    /**
     * The flags are distinct powers of two, so each marker has its own bit. For example, important
     * plus inherited gives flags 1 | 8 = 9.
     */
    private static final byte FLAG_IMPORTANT = 1;
    private static final byte FLAG_IMPLICIT = 2;
    private static final byte FLAG_SHORTHAND = 4;
    private static final byte FLAG_INHERITED = 8;
    /**
     * Starts at zero, so the implicit and inherited bits are cleared until set explicitly,
     * whichever constructor is used.
     */
    private short flags;
    private CSSValue value;
    private int index;

    public PropertyValue(int index) {
        setIndex(index);
    }

    /**
     * Shorthand defaults to false here.
     */
    public PropertyValue(int index, CSSValue value, boolean important) {
        this(index, value, important, false);
    }

    public PropertyValue(int index, CSSValue value, boolean important, boolean shorthand) {
        this(index);
        setImportant(important);
        setShorthand(shorthand);

        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    public boolean isImportant() {
        return (flags & FLAG_IMPORTANT) == FLAG_IMPORTANT;
    }

    public void setImportant(boolean value) {
        if (value) {
            flags |= FLAG_IMPORTANT;
        } else {
            flags &= ~FLAG_IMPORTANT;
        }
    }

    public boolean isShorthand() {
        return (flags & FLAG_SHORTHAND) == FLAG_SHORTHAND;
    }

    public void setShorthand(boolean value) {
        if (value) {
            flags |= FLAG_SHORTHAND;
        } else {
            flags &= ~FLAG_SHORTHAND;
        }
    }

    public boolean isImplicit() {
        return (flags & FLAG_IMPLICIT) == FLAG_IMPLICIT;
    }

    public void setImplicit(boolean value) {
        if (value) {
            flags |= FLAG_IMPLICIT;
        } else {
            flags &= ~FLAG_IMPLICIT;
        }
    }

    public boolean isInherited() {
        return (flags & FLAG_INHERITED) == FLAG_INHERITED;
    }

    public void setInherited(boolean value) {
        if (value) {
            flags |= FLAG_INHERITED;
        } else {
            flags &= ~FLAG_INHERITED;
        }
    }

    public CSSValue getValue() {
        return value;
    }

    public void setValue(CSSValue value) {
        this.value = value;
    }

    /**
     * Sets the inherited bit but keeps the other bits, such as important, as they were.
     */
    public void setInheritedValue(CSSValue value) {
        this.value = value;
        setInherited(true);
    }

    /**
     * Sets the implicit bit. Element and pseudo-element styles then return this stored value
     * directly instead of resolving it again.
     */
    public void setImplicitValue(CSSValue value) {
        this.value = value;
        setImplicit(true);
    }

    /**
     * The copy shares the same value object. Assigning a new value to one instance does not affect
     * the other, but mutating the shared value is visible through both.
     */
    public PropertyValue copy() {
        PropertyValue result = new PropertyValue(getIndex());
        result.flags = flags;
        result.value = value;
        return result;
    }

    @Override
    public String toString() {
        // Without a value, this falls back to Object's default text.
        if (value != null) {
            return value.toString();
        }

        return super.toString();
    }

}
