/*
 * Per-character callback for StringWriteAction: each character handed to it is pushed onto the
 * operand stack as a byte, and then the procedure operand runs once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.ExecutionState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class CharacterWriter extends ItemHandler<Character> {
    final StringWriteAction owner;
    final ExecutionState stack;
    final ObjectArray operand;

    CharacterWriter(StringWriteAction owner, ExecutionState stack, ObjectArray operand) {
        this.owner = owner;
        this.stack = stack;
        this.operand = operand;

    }

    @Override
    public void handle(Character c) {
        // The byte cast keeps only the low 8 bits, so 'A' (65) stays 65 but U+0141 (321) also
        // becomes 65.
        stack.push((byte) c.charValue());
        owner.outer.getResources().handleOperand(operand);
    }
}
