package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents an expression involving unary operator.
 */
class UnaryExpression implements StyleResolver2 {
    /**
     * Only operators 1 and 5 have symbols, and each other member throws for any other code.
     */
    private static final ICollectionWrapper<Integer, String> operatorSymbols = new Dictionary2<>();

    static {
        operatorSymbols.addItem(1, "-");
        operatorSymbols.addItem(5, "%");
    }

    private final int operator;

    /**
     * Gets operator which is applied to an operand.
     *
     * @return operator code.
     */
    public final int getOperator() {
        return operator;
    }

    private final StyleResolver2 operand;

    /**
     * Gets operand upon which action of operator is carried out.
     */
    public final StyleResolver2 getOperand() {
        return operand;
    }

    /**
     * Initialize unary expression.
     *
     * @param operator operator code.
     * @param operand  operand on which operator acts.
     */
    public UnaryExpression(int operator, StyleResolver2 operand) {
        this.operator = operator;
        this.operand = operand;
    }

    /**
     * Gets the value of this unary expression analyzing arguments of the provided context holder.
     *
     * @param di The context holder which stores argument values.
     * @return A number representing the value of the expression.
     */
    @Override
    public final FormulaValue toStyle(ContextHolder di) {
        // The operand value is copied before conversion, so converting it does not touch the
        // operand's own value.
        double operandValue = getOperand().toStyle(di).copy().toDouble(di);
        switch (getOperator()) {
            case 1:
                return new FormulaValue(-operandValue);
            case 5:
                // Percent divides by 100: an operand of 50 yields 0.5.
                return new FormulaValue(operandValue / 100.0);
            default:
                throw new ProcessingException(
                        StringUtil.format(
                                "Unknown unary operator '{0}' is encountered.",
                                EnumConverter.getName(ArithmeticOperator.class, getOperator())));
        }
    }

    /**
     * Gets a text describing the unary expression.
     *
     * @param lf The absolute reference to cell related to this object.
     * @return The formula text.
     */
    @Override
    public final String toText(CellAddress lf) {
        String operatorSymbol = operatorSymbols.get_Item(getOperator());
        return StringUtil.format(getFormatPattern(), operatorSymbol, getOperand().toText(lf));
    }

    /**
     * Returns a text describing the expression which can be parsed back in an expression object.
     *
     * @return The formula text.
     */
    @Override
    public String toString() {
        String operatorSymbol = operatorSymbols.get_Item(getOperator());
        return StringUtil.format(getFormatPattern(), operatorSymbol, getOperand());
    }

    private String getFormatPattern() {
        switch (getOperator()) {
            case 1:
                // Negation is written as a prefix ("-5"), while percent is written as a postfix
                // ("5%").
                return "{0}{1}";
            case 5:
                return "{1}{0}";
            default:
                throw new ProcessingException(
                        StringUtil.format(
                                "Unknown unary operator '{0}' is encountered.",
                                EnumConverter.getName(ArithmeticOperator.class, getOperator())));
        }
    }
}
