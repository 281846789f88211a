/*
 * Spacing entry whose integer key goes to IntegerKey and whose separate value is set through
 * setValue. Two entries match only when both the inherited value field and value21 agree.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Spacing key with an associated value.
 */
public class MathSpacing extends IntegerKey implements ShapeIndexed {


    /**
     * Initializes a new instance of the MathSpacing class.
     *
     * @param spacing the spacing
     */
    MathSpacing(int spacing) {
        super(spacing);

    }

    private int value21;

    @Override
    public final int getValue() {
        return value21;
    }

    @Override
    public final void setValue(int value) {
        value21 = value;
    }


    @Override
    boolean equalsValue(OperationKey obj) {
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(obj, MathSpacing.class)) {
            // The isInstance check guarantees the MathSpacing cast inside isSameAs succeeds when
            // reached from here.
            return this.isSameAs((ShapeIndexed) obj);
        }
        else {
            return false;
        }
    }

    final boolean isSameAs(ShapeIndexed other) {
        if (other == null) {
            return false;
        }
        else {
            MathSpacing otherSpacing = (MathSpacing) other;
            // Both parts must match: equal inherited values with different value21 give false.
            return (this.value == otherSpacing.value) && (this.value21 == otherSpacing.value21);
        }
    }

}
