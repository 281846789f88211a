/*
 * Value key for text styles, built from a rectangle, a name or character code, and style, variant
 * and rank numbers; equality and hashing cover all six fields. Name-based keys get style 0,
 * variant 0 and rank -1, while char-code keys get style 1, variant 7 and the code as rank, with no
 * name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.encoding.UrlUtils;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BooleanConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TextStyleKey {

    private final FloatRectangle transform;
    private boolean prefixed;
    private String name;
    private int style;
    private int variant;
    private int rank;

    @Override
    public boolean equals(final Object value) {
        // Null gives false and the same reference gives true; otherwise the runtime types must
        // match before the fields are compared.
        return !DelegateUtils.areSame(null, value) && (DelegateUtils.areSame(this, value) || DelegateUtils.getTypeInfo(value) == DelegateUtils.getTypeInfo(this) && this.matches((TextStyleKey)value));
    }

    protected boolean matches(TextStyleKey other) {
        return this.transform.equals(other.transform) && BooleanConverter.areEqual(this.prefixed, other.prefixed) && Strings.equals(this.name, other.name) && this.style == other.style && this.variant == other.variant && this.rank == other.rank;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that matches compares, multiplying by 397 and xoring each one
        // in, so equal keys hash alike; a null name adds 0.
        int result = this.transform.hashCode();
        result = (result * 397 ^ BooleanConverter.toInt(this.prefixed));
        result = (result * 397 ^ ((name != null) ? this.name.hashCode() : 0));
        result = (result * 397 ^ this.style);
        result = (result * 397 ^ this.variant);
        result = (result * 397 ^ this.rank);
        return result;
    }

    public TextStyleKey(FloatRectangle transform, String name) {
        // The rectangle is copied, so later changes to the argument do not alter the key.
        this.transform = FloatRectangle.Empty.copy();
        transform.copyTo(this.transform);
        // When UrlUtils.hasFragment reports a fragment, the first character is dropped from the
        // stored name and prefixed is set.
        if (UrlUtils.hasFragment(name)) {
            this.prefixed = true;
            this.name = Strings.substring(name, 1);
        }
        else {
            this.prefixed = false;
            this.name = name;
        }
        this.style = 0;
        this.variant = 0;
        this.rank = -1;
    }

    public static TextStyleKey create(FloatRectangle transform, int variant) {
        // Starts from the char-code constructor with code 0, then sets variant and resets rank to
        // -1, so name stays null.
        TextStyleKey key = new TextStyleKey(transform, 0);
        key.style = 1;
        key.variant = variant;
        key.prefixed = true;
        key.rank = -1;
        return key;
    }

    public TextStyleKey(FloatRectangle transform, int charCode) {
        // name is left null here, so matches and hashCode must tolerate a null name.
        this.transform = FloatRectangle.Empty.copy();
        this.style = 1;
        this.variant = 7;
        transform.copyTo(this.transform);
        this.prefixed = true;
        this.rank = charCode;
    }

    public FloatRectangle getTransform() {
        return this.transform;
    }

    public boolean isPrefixed() {
        return this.prefixed;
    }

    public String getName() {
        return this.name;
    }

    public int getStyle() {
        return this.style;
    }

    public int getVariant() {
        return this.variant;
    }

    public int getRank() {
        return this.rank;
    }
}
