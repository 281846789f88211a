/*
 * Renders a shape formula as text. The opcode's name comes first, then its operands, each after a
 * space and formatted by PresetConverter.formatOperand against the formula list and adjust values.
 * The first operand is always written; the second and third appear only when the opcode's operand
 * count is above one or two.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.encoding6.MutableString;

class FormulaFormatter {
    static String formatFormula(ShapeFormula shapeFormula, ShapeFormula[] shapeFormulas, AdjustValue2[] adjustValue2s) {
        MutableString str = new MutableString(32);
        str.appendString(ShapeFormula.opcodeNames.nameOf(shapeFormula.getOpcode()));
        int num = ShapeFormula.operandCounts[shapeFormula.getOpcode()];
        str.appendFormat(" {0}", PresetConverter.formatOperand(shapeFormula.getFirstOperand(), shapeFormulas, adjustValue2s));
        if (num > 1) {
            str.appendFormat(" {0}", PresetConverter.formatOperand(shapeFormula.getSecondOperand(), shapeFormulas, adjustValue2s));
            if (num > 2) {
                str.appendFormat(" {0}", PresetConverter.formatOperand(shapeFormula.getThirdOperand(), shapeFormulas, adjustValue2s));
            }
        }
        return str.toString();
    }
}
