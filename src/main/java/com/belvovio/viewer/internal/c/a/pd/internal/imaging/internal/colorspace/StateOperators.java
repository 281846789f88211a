package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;

/**
 * Operators for no-ops, for dropping an operand and for pushing an empty dictionary.
 */
public class StateOperators extends ContentOperatorBase {

    /**
     * Does nothing.
     *
     * @return {@code runnable}
     */
    public final Runnable noOp() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * @return {@code runnable}.
     */
    public final Runnable getDefaultAction() {
        // Returns the shared NOOP_ACTION instance, like getDictionaryAction.
        return NOOP_ACTION;
    }

    /**
     * Pops the top operand.
     *
     * @return {@code runnable}
     */
    public final Runnable resetGraphics() {
        return new Runnable() {
            @Override
            public void run() {
                // Only discards the top operand. The graphics state is neither read nor changed
                // here.
                getOperandStack().pop();
            }
        };
    }

    /**
     * Pushes a new dictionary.
     *
     * @return {@code runnable}
     */
    public final Runnable newDictionaryAction() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new Dictionary2());
            }
        };
    }

    /**
     * @return {@code runnable}
     */
    public final Runnable getDictionaryAction() {
        return NOOP_ACTION;
    }
}
