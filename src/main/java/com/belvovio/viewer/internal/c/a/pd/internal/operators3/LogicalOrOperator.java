/*
 * Pops two operands and pushes their OR, bitwise on integers when the lower operand has kind 0 and
 * logical on booleans otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators3;

import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsValue;

/**
 * Logical or operator.
 * */
public class LogicalOrOperator extends Operator {
    @Override
    public void execute(OperandStack stack) {
        // a1 is the top operand and a2 the one beneath it; only a2's kind chooses the integer or
        // boolean path.
        PsValue a1 = stack.pop();
        PsValue a2 = stack.pop();
        PsValue r;
        if (a2.getKind() == 0) {
            int i2 = PsValue.toInteger(a2);
            int i1 = PsValue.toInteger(a1);
            r = PsValue.create(i2 | i1);
        } else {
            boolean b2 = PsValue.toBoolean(a2);
            boolean b1 = PsValue.toBoolean(a1);
            r = PsValue.create(b2 || b1);
        }
        stack.push(r);
    }
}
