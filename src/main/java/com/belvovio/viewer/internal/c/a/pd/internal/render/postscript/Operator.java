/*
 * Base for the executable PostScript elements that act on an operand stack, with shared checks
 * that subclasses use before reading their operands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public abstract class Operator implements PsElement {
    public static final Object EMPTY_VALUE = null;

    @Override
    public abstract void execute(OperandStack stack);

    /**
     * The array length must equal count. When types is non-empty, operand i must have kind
     * types[i], so passing no types checks only the count.
     */
    protected void checkArgumentTypes(PsValue[] operands, int count, int... types) {
        if ((operands == null) || (operands.length != count)) {
            throw new ArgumentException3("Add operation should pass two arguments");
        } else if ((types != null) && (types.length > 0)) {
            for (int i = 0; i < count; i++) {
                if (operands[i].getKind() != types[i]) {
                    throw new ArgumentException3("Type mismatch.");
                }
            }
        }
    }


    /**
     * Integer (kind 0) and real (kind 1) values both widen to double; for example, int 3 gives
     * 3.0. A boolean or operator value throws.
     */
    protected double toDouble(PsValue value) {
        if (value.getKind() == 0) {
            return PsValue.getInt(value);
        }
        if (value.getKind() == 1) {
            return PsValue.getDouble(value);
        }
        throw new ArgumentException3("Type mismatch");
    }
}
