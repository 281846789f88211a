/*
 * Evaluates and prints a binary arithmetic node built from two StyleResolver2 operands and an
 * integer operator code. toStyle evaluates both operands to doubles and then picks the arithmetic
 * for codes 0 to 4. toText and toString render "left symbol right", taking the symbol from a
 * static table filled in the static initializer. The fields are final, so a node keeps its
 * operator and operands for its whole life.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;

class BinaryOperatorExpression implements StyleResolver2 {

    public final int getOperatorType() {
        return MOperatorType;
    }

    private final int MOperatorType;
    private final StyleResolver2 MLhs;

    public final StyleResolver2 getLeft() {
        return MLhs;
    }

    private final StyleResolver2 MRhs;

    public final StyleResolver2 getRight() {
        return MRhs;
    }

    public BinaryOperatorExpression(int operatorType, StyleResolver2 lhs, StyleResolver2 rhs) {
        MOperatorType = operatorType;
        MLhs = lhs;
        MRhs = rhs;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder context) {
        double lhs;
        double rhs;
        // Both sides are evaluated before the switch, so an error in an operand is raised before
        // an unknown operator code is reported.
        lhs = getLeft().toStyle(context).copy().toDouble(context);
        rhs = getRight().toStyle(context).copy().toDouble(context);
        switch (getOperatorType()) {
            case 0:
                return new FormulaValue(lhs + rhs);
            case 1:
                return new FormulaValue(lhs - rhs);
            case 2:
                return new FormulaValue(lhs * rhs);
            case 3:
                // Only an exact zero divisor is rejected, for example 5 / 0, which yields the
                // #DIV/0! error rather than an infinite or NaN result.
                if (rhs == 0) {
                    throw new FormulaException("#DIV/0!");
                }
                return new FormulaValue(lhs / rhs);
            case 4: {
                // Only 0 raised to 0 is rejected here. A case such as 0 raised to -1 still goes on
                // to MathUtils.pow.
                if (lhs == 0 && rhs == 0) {
                    throw new FormulaException("#NUM!");
                }
                return new FormulaValue(MathUtils.pow(lhs, rhs));
            }
            // Codes outside 0 to 4 raise a ProcessingException whose message names the code
            // through the ArithmeticOperator enum.
            default: {
                String message = "Unknown binary operator '{0}' is encountered.";
                throw new ProcessingException(StringUtil.format(message, EnumConverter.getName(ArithmeticOperator.class, getOperatorType())));
            }
        }
    }

    /**
     * Keys must match the switch codes in toStyle, because toText and toString look up the symbol
     * here. A new operator needs an entry in both places.
     */
    private static final ICollectionWrapper<Integer, String>
            OPERATOR_SYMBOLS = new Dictionary2<>();

    static {
        OPERATOR_SYMBOLS.addItem(0, "+");
        OPERATOR_SYMBOLS.addItem(1, "-");
        OPERATOR_SYMBOLS.addItem(2, "*");
        OPERATOR_SYMBOLS.addItem(3, "/");
        OPERATOR_SYMBOLS.addItem(4, "^");
    }

    @Override
    public final String toText(CellAddress reference) {
        // No parentheses are added. For example, code 2 with operands rendering as "A1" and "B1"
        // gives "A1 * B1", and nested operands are printed the same way, without any grouping
        // marks.
        return StringUtil.format("{0} {1} {2}", getLeft().toText(reference), OPERATOR_SYMBOLS.get_Item(getOperatorType()), getRight().toText(reference));
    }

    @Override
    public String toString() {
        return StringUtil.format("{0} {1} {2}", getLeft(), OPERATOR_SYMBOLS.get_Item(getOperatorType()), getRight());
    }
}
