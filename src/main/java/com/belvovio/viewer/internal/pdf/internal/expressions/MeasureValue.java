/*
 * Holds a number tagged with an integer kind, acting both as a CSS value and as a LengthValue. It
 * never depends on layout: every evaluate or rounding call that takes a node ignores it and uses
 * the stored number. Only kind 1 converts to a length or prints as a rounded integer with an "mpt"
 * suffix. Other kinds print as value, caret and kind. Equality and hashing use both fields, so the
 * same number under two kinds gives two unequal values.
 */
package com.belvovio.viewer.internal.pdf.internal.expressions;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.pdf.internal.values.LayoutNodeInterface;
import com.belvovio.viewer.internal.pdf.internal.values.LengthValue;
import com.belvovio.viewer.internal.pdf.internal.values.NumericValue;
import com.belvovio.viewer.internal.pdf.internal.util.HashHelper;
import com.belvovio.viewer.internal.pdf.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

public class MeasureValue extends CssValue implements LengthValue {

    /**
     * value is mutable only through setValue; kind is fixed at construction.
     */
    private double value;
    private final int kind;

    public MeasureValue(double n, int kind) {
        this.value = n;
        this.kind = kind;
    }

    public int getKind() {
        return this.kind;
    }

    public double getValue() {
        return this.value;
    }

    public double evaluate(LayoutNodeInterface ignored) {
        return this.value;
    }

    public boolean isConstant() {
        return true;
    }

    @Override
    public NumericValue asNumeric() {
        return this;
    }

    @Override
    public Object boxedValue() {
        return TypeHelper.box(Double.valueOf(this.value));
    }

    /**
     * Gives the same result as roundedFor, which ignores its node argument.
     */
    public int getRoundedInt() {
        return TypeHelper.round(this.value, 14);
    }

    public int roundedFor(LayoutNodeInterface ignored) {
        return TypeHelper.round(this.value, 14);
    }

    /**
     * The parameter is an int, so only whole numbers can be stored through this setter.
     */
    public void setValue(int value) {
        this.value = value;
    }

    // Only kind 1 (points) is a length.
    @Override
    public LengthValue toLength() {
        if (this.kind == 1) {
            return this;
        } else {
            return null;
        }
    }

    /**
     * A measure has no colour, so colour evaluation yields Color2.NONE for every kind.
     */
    @Override
    public Color2 evaluate(UserAgent unused) {
        return Color2.NONE;
    }

    @Override
    public Object rawValue() {
        return this;
    }

    @Override
    public String toString() {
        if (this.kind == 1) {
            return StringHelper.concat(new String[]{IntParser.toString(TypeHelper.roundBoxed(Double.valueOf(this.value), 14)), "mpt"});
        } else {
            return StringHelper.concat(new String[]{DoubleHelper.toString(this.value), "^", IntParser.toString(this.kind)});
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.kind;
        // The double is hashed through HashHelper, matching HashHelper.equal in equals, so two
        // equal instances also get equal hash codes.
        result = prime * result + HashHelper.hash(this.value);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Also returns false for null; subclasses of MeasureValue pass this check.
        if (!(obj instanceof MeasureValue)) {
            return false;
        }

        MeasureValue other = (MeasureValue) obj;

        if (this.kind != other.kind) {
            return false;
        }

        if (!HashHelper.equal(this.value, other.value)) {
            return false;
        }

        return true;
    }
}
