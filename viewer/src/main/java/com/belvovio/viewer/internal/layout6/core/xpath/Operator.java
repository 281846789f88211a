/*
 * Parse token for a binary operator, holding its code and its left and right operand tokens.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

public class Operator extends Token {
    /**
     * Indexed by operator codes 0 to 8, so precedenceOf(5) is 7; any other code throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] PRECEDENCE = {0, 0, 0, 3, 4, 7, 8, 5, 6};

    private int operator;
    private Token left;
    private Token right;

    public static int precedenceOf(int op) {
        return PRECEDENCE[op];
    }

    public Operator(int op, Token n1, Token n2) {
        operator = op;
        left = n1;
        right = n2;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public int getPrecedence() {
        // This value is separate from the PRECEDENCE table; codes 9 to 13, the arithmetic codes
        // BinaryOperation applies, get 0.
        if (operator <= 8)
            return 2;
        if (operator <= 13)
            return 0;
        return 3;
    }

    public final int getOperator() {
        return operator;
    }

    public final Token getLeft() {
        return left;
    }

    public final Token getRight() {
        return right;
    }
}
