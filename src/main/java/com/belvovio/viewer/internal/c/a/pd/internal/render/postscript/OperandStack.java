/*
 * Operand stack for PostScript evaluation, built on ObjectList, with helpers that copy its
 * contents in reversed iteration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

/**
 * Operand stack
 * */
public class OperandStack extends ObjectList<PsValue> {
    /**
     * Copies the elements in iteration order into a list, then pushes them from last to first into
     * a new stack; this stack is left unchanged.
     */
    public OperandStack reverse() {
        GenericList<PsValue> reversed = new GenericList<PsValue>(this.size());
        for (PsValue v : this)
            reversed.addItem(v);
        OperandStack result = new OperandStack();
        for (int i = reversed.size() - 1; i >= 0; i--)
            result.push(reversed.get_Item(i));
        return result;
    }

    /**
     * Copies the elements into an array, last iterated element first.
     */
    public PsValue[] toElementArray() {
        // The array is filled from its end, so iteration order A, B, C yields [C, B, A]; an empty
        // stack gives an empty array.
        int index = this.size();
        PsValue[] values = new PsValue[index];
        for (PsValue item : this) {
            values[--index] = item;

        }
        return values;
    }
}
