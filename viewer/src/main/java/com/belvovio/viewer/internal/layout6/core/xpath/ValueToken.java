/*
 * Literal token holding a string or a number.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

public class ValueToken extends Token {
    private int precedence;
    private Object value;

    /**
     * String literals report precedence 1 and numeric ones 0; both report kind 3.
     */
    public ValueToken(String value) {
        this.precedence = 1;
        this.value = value;
    }

    /**
     * The double is boxed to Double when stored.
     */
    public ValueToken(double value) {
        this.precedence = 0;
        this.value = value;
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public int getPrecedence() {
        return precedence;
    }

    public final Object getValue() {
        return value;
    }
}
