/*
 * Moves DictionaryOperand values between the operand stack and the resource manager of the
 * interpreter returned by getMemory(). Two further operators discard the top value or push a new
 * DictionaryOperand.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;

public class MemoryOperators extends OperatorBase {
    public final Runnable storeMemory() {
        return new Runnable() {
            public void run() {
                // The value is popped before the cast, so a top value that is not a
                // DictionaryOperand is removed and then a ClassCastException is thrown.
                getMemory().getResourceManager().setCurrent((DictionaryOperand) getStack().pop());
            }
        };
    }

    public final Runnable recallMemory() {
        return new Runnable() {
            public void run() {
                getStack().push(getMemory().getResourceManager().getCurrent());
            }
        };
    }

    public final Runnable discardTop() {
        return new Runnable() {
            public void run() {
                getStack().pop();
            }
        };
    }

    public final Runnable pushNewValue() {
        return new Runnable() {
            public void run() {
                getStack().push(new DictionaryOperand());
            }
        };
    }
}
