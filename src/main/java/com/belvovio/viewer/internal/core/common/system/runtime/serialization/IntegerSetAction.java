package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents action of setting an integer value in an array.
 */
class IntegerSetAction extends ActionBase {

    /**
     * The value to set.
     */
    private int value;

    /**
     * Initializes instance of {@link IntegerSetAction} class.
     *
     * @param variable   The integer array.
     * @param value      The value to set.
     * @param index      The array index.
     */
    public IntegerSetAction(Node2 variable, int value, Node2 index) {
        super(variable, index);
        this.value = value;
    }

    /**
     * Executes current action.
     *
     * @param context The context.
     */
    @Override
    protected void execute(Context context) {
        ((BaseArray) variable.value).setAtBounded(index.value, value);
    }
}
