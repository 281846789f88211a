/*
 * Wraps one numeric or boolean word of a PostScript program as an operator that pushes its
 * constant onto the operand stack.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

class Literal extends Operator {

    private boolean isBool = false;
    private boolean boolValue;
    private double numValue;

    /**
     * Parsing happens once, here, so a malformed number fails when the program is tokenized rather
     * than when it runs. The invariant culture makes a dot the decimal separator whatever the
     * locale.
     */
    public Literal(String token) {
        if ("true".equals(token) || "false".equals(token)) {
            isBool = true;
            boolValue = parseBool(token);
        } else {
            numValue = parseDouble(token);
        }
    }

    @Override
    public void execute(OperandStack stack) {
        // Each execution pushes a new value, so running the same token twice pushes two entries.
        // Numbers are always pushed as reals, so "3" becomes real 3.0 and not int 3.
        if (isBool) {
            stack.push(PsValue.of(boolValue));
        } else {
            stack.push(PsValue.of(numValue));
        }
    }

    public int parseInt(String value) {
        return IntParser.parse(value);
    }


    public double parseDouble(String value) {
        return DoubleHelper.parse(value, CultureInfo2.getInvariant());
    }


    /**
     * Only the exact lowercase words match; anything else throws ClassCastException.
     */
    public boolean parseBool(String value) {
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        throw new ClassCastException("Variable is not boolean");
    }
}
