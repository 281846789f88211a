/*
 * Forwards every FontProgramContext call to the context given at construction, so a subclass
 * shares that context's graphics, text and path state, stack, resources, logger and environment,
 * and runs programs through it. Its helpers take operands from the shared stack: a single number,
 * an array of running sums, or every value as a double.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

abstract class FontProgramWrapper implements FontProgramContext {

    private FontProgramContext delegate;

    public FontProgramWrapper(FontProgramContext context) {
        delegate = context;
    }

    @Override
    public GraphicsContext getGraphicsState(
    ) {
        return delegate.getGraphicsState();
    }

    @Override
    public TextState getTextState(
    ) {
        return delegate.getTextState();
    }

    @Override
    public PathState getPathState(
    ) {
        return delegate.getPathState();
    }

    @Override
    public PostScriptStack getStack(
    ) {
        return delegate.getStack();
    }

    @Override
    public Resources getResources(
    ) {
        return delegate.getResources();
    }

    @Override
    public FontLogger getLogger(
    ) {
        return delegate.getLogger();
    }

    @Override
    public FontEnvironment getEnvironment(
    ) {
        return delegate.getEnvironment();
    }

    @Override
    public void run(ChunkList value) {
        this.delegate.run(value);
    }

    public abstract void reportUnsupportedOperator(String operator);

    /**
     * A stack top of type 1 is popped as an integer; any other value is taken through d() and
     * truncated toward zero by the int cast.
     */
    protected int readNumber() {
        int number;
        if (getStack().getTopType() == 1) // isinteger
        {
            number = getStack().popInt();
        } else {
            number = (int) getStack().d();
        }

        return number;
    }

    private boolean hasStackItems(
    ) {
        return getStack().a() > 0;
    }

    /**
     * Builds running sums: the entry at index size-1 seeds the sum and indexes size-2 down to 0
     * each add to it, so entries 10, 5, 3 at indexes 2, 1, 0 give 10, 15, 18. Returns null when
     * the stack is empty.
     */
    protected int[] readIntArray(
    ) {
        if (!hasStackItems()) {
            return null;
        }
        int stacSize = getStack().a();
        int value = (int) getStack().c(stacSize - 1);
        ObjectList<Integer> floats = new ObjectList<Integer>();
        floats.add(value);

        for (int i = stacSize - 2; i > -1; i--) {
            value += (int) getStack().c(i); // this value is like a diff array.
            floats.add(value);
        }

        // The stack is reset after the reads, so nothing on it survives this call, including
        // values below the ones read.
        getStack().reset();

        int[] array = new int[floats.size()];
        Array2.a(Array2.a((Object) floats.toArray(new Integer[0])),
                Array2.a(array), array.length);
        return array;
    }

    /**
     * Every stack entry is taken through d(), one per call; filling from the end puts the first
     * value returned in the last slot.
     */
    protected double[] readDoubleArray(
    ) {
        double[] result = new double[getStack().a()];
        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = getStack().d();
        }

        return result;
    }
}
