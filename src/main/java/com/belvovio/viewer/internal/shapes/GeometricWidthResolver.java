/*
 * Folds a sequence of column widths into one number. Each column raises index, and a nonzero width
 * adds width divided by base to the power of index to sum, which getPrototype returns as a
 * NumberValue. Every fit method returns null and isFitted is false, so the resolver only
 * accumulates and never ends the pass early.
 */
package com.belvovio.viewer.internal.shapes;

class GeometricWidthResolver extends AbstractWidthResolver {

    private final double base;

    private double sum;

    private int index;

    public GeometricWidthResolver(boolean limitToDefaultWidth, double maxCharacterWidth) {
        super(limitToDefaultWidth, false, false);

        // Example: with maxCharacterWidth 2, base is 3, so widths 2 then 1 give 2/3 + 1/9, about
        // 0.778.
        base = maxCharacterWidth + 1;
    }

    @Override
    protected boolean isFitted() {
        return false;
    }

    @Override
    protected Expression fitOverflow() {
        ++index;
        return null;
    }

    @Override
    protected Expression fitByIndex(int colStart) {
        index += colStart;
        return null;
    }

    @Override
    protected Expression fitWidth(double width, boolean merged) {
        ++index;

        if (width != 0) {
            sum += (width / Math.pow(base, index));
        }

        return null;
    }

    @Override
    protected Expression fitWidthByIndex(double width, int colSpan) {
        // A span of n columns with a nonzero width adds the same width once per column, each at a
        // higher power. A zero width only skips the index forward by colSpan.
        if (width != 0) {
            if (colSpan > 1) {
                do {
                    ++index;
                    sum += (width / Math.pow(base, index));
                } while (--colSpan != 0);
            } else {
                ++index;
                sum += (width / Math.pow(base, index));
            }
        } else {
            index += colSpan;
        }

        return null;
    }

    @Override
    public Expression getPrototype() {
        return new NumberValue(sum);
    }
}
