/*
 * Wraps another PostScript font program and forwards every accessor and execute call to it. A
 * subclass therefore shares the inner program's operand stack, metrics and state, and adds its own
 * operator handling through handleOperator. The protected helpers read operands from that shared
 * stack: popInteger removes one number, while readDoubleArray and readDeltaIntArray consume the
 * whole stack.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

abstract class FontContextWrapper implements PsFontProgram {
    private PsFontProgram inner;

    public FontContextWrapper(PsFontProgram inner) {
        this.inner = inner;
    }

    public abstract void handleOperator(String operatorName);

    @Override
    public Metrics getMetrics() {
        return this.inner.getMetrics();
    }

    @Override
    public Hints getHints() {
        return this.inner.getHints();
    }

    @Override
    public CharMap getCharMap() {
        return this.inner.getCharMap();
    }

    @Override
    public PsOperandStack getStack() {
        return this.inner.getStack();
    }

    @Override
    public PointPair getState() {
        return this.inner.getState();
    }

    @Override
    public FontLogger2 getFontMatrix() {
        return this.inner.getFontMatrix();
    }

    @Override
    public Matrix2 getSettings() {
        return this.inner.getSettings();
    }

    @Override
    public void execute(SegmentedBuffer buffer) {
        this.inner.execute(buffer);
    }

    protected int popInteger() {
        // Type code 1 marks an int slot; any other slot is popped as a number and truncated toward
        // zero, so 2.7 gives 2 and -2.7 gives -2.
        return this.getStack().peekType() == 1 ? this.getStack().popInt() : (int) this.getStack().popNumber();
    }

    private boolean hasOperands() {
        return this.getStack().size() > 0;
    }

    // Operands hold deltas from the bottom of the stack up; the result holds the running sums.
    protected int[] readDeltaIntArray() {
        if (!this.hasOperands()) {
            // An empty stack yields null rather than an empty array, so callers must test for
            // null.
            return null;
        } else {
            int size = this.getStack().size();
            // valueAt counts from the top, so offset size - 1 is the bottom operand; for a stack
            // 10, 5, -3 from bottom up the loop builds 10, 15, 12.
            int value = (int) this.getStack().valueAt(size - 1);
            GenericList<Integer> stack = new GenericList();
            stack.add(value);

            for (int i = size - 2; i > -1; --i) {
                value += (int) this.getStack().valueAt(i);
                stack.add(value);
            }

            // The stack is emptied here, since valueAt only peeks and leaves the operands in
            // place.
            this.getStack().clear();
            int[] points = new int[stack.size()];
            ArrayUtil.copy(ArrayUtil.wrap((Object) stack.toArray(new Integer[0])), ArrayUtil.wrap(points), points.length);
            return points;
        }
    }

    protected double[] readDoubleArray() {
        double[] buffer = new double[this.getStack().size()];

        // Popping from the top while filling from the last index keeps the array in bottom-to-top
        // order and empties the stack; an empty stack gives a zero-length array.
        for (int i = buffer.length - 1; i >= 0; --i) {
            buffer[i] = this.getStack().popNumber();
        }

        return buffer;
    }
}
