/*
 * Evaluates one two-operand arithmetic node. measure resolves the left child and then the right
 * child against the same scaler, then combines the two floats with the stored operator character.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.exceptions.NotSupportedException2;

class BinaryExpression implements Measurer {
    public final char operator;
    public final Measurer left;
    public final Measurer right;

    public BinaryExpression(char _operator, Measurer _left, Measurer _right) {
        this.operator = _operator;
        this.left = _left;
        this.right = _right;
    }

    /**
     * Accepts exactly the four characters that measure can evaluate, so a parser can check a
     * character with this before building a node.
     */
    public static boolean isOperator(char c) {
        switch (c) {
            case '*':
            case '+':
            case '-':
            case '/':
                return true;
        }
        return false;
    }

    @Override
    public final float measure(SlideScaler resolver) {
        // Both sides are always measured, even when the operator is not supported and the call
        // ends by throwing.
        float left = this.left.measure(resolver);
        float right = this.right.measure(resolver);
        switch (this.operator) {
            case '*':
                return left * right;
            case '+':
                return left + right;
            case '-':
                return left - right;
            case '/':
                // Float division never throws, so a zero right side gives an infinity or NaN
                // instead of an exception.
                return left / right;
        }
        // The constructor does not check the operator, so any other character only fails here,
        // when the node is measured.
        throw new NotSupportedException2();
    }
}
