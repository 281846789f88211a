/*
 * Runs a procedure once per character of a string: it pops the procedure, then the string beneath
 * it, and hands both to the interpreter's loop runner with a CharacterWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.ExecutionState;

class StringWriteAction implements Runnable {
    final StringOperators outer;

    StringWriteAction(StringOperators outer) {
        this.outer = outer;
    }

    public void run() {

        ExecutionState operandStack = outer.getOperandStack();
        ObjectArray operand = (ObjectArray) operandStack.pop();
        String stringToWrite = operandStack.popString();

        // The operand stack captured here is the one each character is pushed to.
        outer.getResources().getLoopRunner().forEach(
                new StringCharIterable(this, stringToWrite),
                new CharacterWriter(this, operandStack, operand));
    }
}
