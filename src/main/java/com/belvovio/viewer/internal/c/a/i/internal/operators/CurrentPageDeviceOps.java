package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;

/**
 * The group of operators for the currentpagedevice related functions.
 */
public class CurrentPageDeviceOps extends OperatorBase {
    /**
     * Gets the runnable no operation function.
     *
     * @return The runnable function.
     */
    public final Runnable noOpCopy() {
        // All three no-op accessors return the same shared noOp instance.
        return noOp;
    }

    /**
     * Gets the runnable no operation function.
     *
     * @return The runnable function.
     */
    public final Runnable noOpPop() {
        return noOp;
    }

    /**
     * Gets the runnable function that sets the currentpagedevice.
     *
     * @return The runnable function that sets the currentpagedevice.
     */
    public final Runnable setCurrentPageDevice() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops the top operand and stores it under "currentpagedevice", replacing any
                // earlier value.
                getContext().getState().getPageDict().put("currentpagedevice", getStack().popObject());
            }
        };
    }

    /**
     * Gets the runnable function that gets the currentpagedevice.
     *
     * @return The runnable function that gets the currentpagedevice.
     */
    public final Runnable getCurrentPageDevice() {
        return new Runnable() {
            @Override
            public void run() {
                Object pageDict = getContext().getState().getPageDict().get("currentpagedevice");
                // When nothing is stored, a fresh empty dictionary is pushed on each call. It is
                // not saved, so changes to it are not kept.
                pageDict = null == pageDict
                        ? new DictionaryOperand()
                        : pageDict;
                getStack().push(pageDict);
            }
        };
    }

    /**
     * Gets the runnable no operation function.
     *
     * @return The runnable function.
     */
    public final Runnable noOpRoll() {
        return noOp;
    }
}
