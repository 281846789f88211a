/*
 * Array expression backed directly by an Expression array. It gives indexed access, builds
 * spliced, repeated and sub-range arrays, and converts elements into a double buffer. New arrays
 * come back as a plain ValueArray when a whole source array was used; any other result goes
 * through ValueFactory.create.
 */
package com.belvovio.viewer.internal.shapes;

class ValueArray implements ArrayExpression {
    private final Expression[] elements;

    public ValueArray(Expression[] elements) {
        // The array is stored without copying, and getElements returns that same array, so changes
        // made through either reference are shared.
        this.elements = elements;
    }

    Expression[] getElements() {
        return this.elements;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int getRank() {
        return this.elements.length;
    }

    @Override
    public boolean matches(int index, Expression expression) {
        return expression.isEqualTo(this.elements[index]);
    }

    @Override
    public ArrayExpression splice(int start, int end, Expression[] newElements, int newStart, int newEnd, boolean before) {
        // The [start, end) slice of this array and the [newStart, newEnd) slice of newElements are
        // joined, with this array's slice first when before is true. For example, 3 own elements
        // plus 2 new ones give 5 entries.
        int count = newEnd - newStart;
        int length = end - start;
        Expression[] merged = new Expression[length + count];
        if (before) {
            System.arraycopy(this.elements, start, merged, 0, length);
            System.arraycopy(newElements, newStart, merged, length, count);
        } else {
            System.arraycopy(newElements, newStart, merged, 0, count);
            System.arraycopy(this.elements, start, merged, count, length);
        }
        if (start == 0 && length == this.elements.length) {
            return new ValueArray(merged);
        }
        return ValueFactory.create(merged, 0, merged.length, null);
    }

    @Override
    public ArrayExpression spliceSeries(int start, int end, ArrayExpression series, int seriesStart, int seriesEnd, boolean before) {
        int count = seriesEnd - seriesStart;
        int length = end - start;
        Expression[] merged = new Expression[length + count];
        if (before) {
            System.arraycopy(this.elements, start, merged, 0, length);
            series.copyTo(seriesStart, merged, length, count);
        } else {
            series.copyTo(seriesStart, merged, 0, count);
            System.arraycopy(this.elements, start, merged, count, length);
        }
        // Unlike splice, using the whole series also produces a plain ValueArray.
        if (start == 0 && length == this.elements.length || seriesStart == 0 && count == series.getRank()) {
            return new ValueArray(merged);
        }
        return ValueFactory.create(merged, 0, merged.length, null);
    }

    @Override
    public ArrayExpression insertRepeated(int start, int end, Expression value, int count, boolean before) {
        // The result holds length + count slots. When before is true, the repeated value fills the
        // tail; otherwise it fills the head. A count of 1 stores the value directly instead of
        // calling fill.
        int length = end - start;
        Expression[] merged = new Expression[length + count];
        if (before) {
            System.arraycopy(this.elements, start, merged, 0, length);
            if (count > 1) {
                com.belvovio.viewer.internal.cells.core.model.util.helpers.ArrayUtils.fill(merged, merged.length - count, merged.length, value);
            } else {
                merged[merged.length - 1] = value;
            }
        } else {
            if (count > 1) {
                com.belvovio.viewer.internal.cells.core.model.util.helpers.ArrayUtils.fill(merged, 0, count, value);
            } else {
                merged[0] = value;
            }
            System.arraycopy(this.elements, start, merged, count, length);
        }
        if (start == 0 && length == this.elements.length) {
            return new ValueArray(merged);
        }
        return ValueFactory.create(merged, 0, merged.length, null);
    }

    @Override
    public ArrayExpression subRange(int start, int length) {
        // The full range returns this instance itself; any other range copies into a new array.
        if (start == 0 && length == this.elements.length) {
            return this;
        }
        Expression[] sub = new Expression[length];
        System.arraycopy(this.elements, start, sub, 0, length);
        return ValueFactory.create(sub, 0, sub.length, null);
    }

    @Override
    public Expression getValue(int index) {
        return this.elements[index];
    }

    @Override
    public Object evaluateAt(int index, FormulaEvaluator evaluator) {
        return this.elements[index].evaluate(evaluator);
    }

    @Override
    public void appendTo(int index, StringBuilder builder, FormulaStringBuilder context) {
        this.elements[index].appendTo(builder, context);
    }

    @Override
    public void copyTo(int sourceStart, Expression[] destination, int destinationStart, int length) {
        System.arraycopy(this.elements, sourceStart, destination, destinationStart, length);
    }

    @Override
    public Expression evaluateInto(int start, double[] destination, int destinationStart, int count, FormulaEvaluator evaluator, StyleFlags3 format) {
        int level = format.getLevel();
        boolean errorAsValue = format.getHorizontalAlignment() != null;
        boolean matchSource = format.isRotated();
        int written;
        // Inverted mode packs values together. Errors are skipped, as are non-numbers that
        // evaluate to null, so [1, error, 2] writes 2 doubles.
        if (format.isInverted()) {
            int cursor = destinationStart;
            for (int i = 0; i < count; i++) {
                Expression candidate = this.elements[i + start];
                if (candidate.isError()) {
                    if (matchSource) {
                        ErrorCodes replacement = format.getRotationMode();
                        return replacement == null ? candidate : replacement;
                    }
                    continue;
                }
                if (candidate.isNumber()) {
                    destination[cursor++] = ((NumberValue) candidate).getValue();
                    continue;
                }
                NumberValue numeric = candidate.evaluateAs(evaluator, level);
                if (numeric != null) {
                    destination[cursor++] = numeric.getValue();
                } else if (errorAsValue) {
                    return format.getHorizontalAlignment();
                }
            }
            written = cursor - destinationStart;
        } else {
            // This mode keeps positions aligned: slot i always maps to element i, so a slot for an
            // element that gives no number keeps its old content. In this mode, error elements
            // without the rotated flag are evaluated like any other non-number.
            for (int i = 0; i < count; i++) {
                Expression candidate = this.elements[i + start];
                if (candidate.isError() && matchSource) {
                    ErrorCodes replacement = format.getRotationMode();
                    return replacement == null ? candidate : replacement;
                }
                if (candidate.isNumber()) {
                    destination[i + destinationStart] = ((NumberValue) candidate).getValue();
                    continue;
                }
                NumberValue numeric = candidate.evaluateAs(evaluator, level);
                if (numeric != null) {
                    destination[i + destinationStart] = numeric.getValue();
                } else if (errorAsValue) {
                    return format.getHorizontalAlignment();
                }
            }
            written = count;
        }
        return new NumberValue(written);
    }
}
