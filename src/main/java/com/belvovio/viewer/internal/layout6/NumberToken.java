/*
 * Formula token of type 25 holding a double that CultureHelper.parseDouble reads from its text at
 * construction. resolve returns the number and setValue replaces it. copyValue uses the
 * constructor that takes no text, so a copy carries only the number.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class NumberToken extends FormulaValue {
    private double number;

    public NumberToken(String text) {
        super(25, text);
        number = CultureHelper.parseDouble(text);
    }

    private NumberToken() {
        super(25);
    }

    @Override
    public FormulaValue copyValue() {
        NumberToken numberToken = new NumberToken();
        numberToken.number = number;
        return numberToken;
    }

    @Override
    public Object resolve() {
        return number;
    }

    @Override
    protected final void setValue(Object value) {
        number = TypeHelper.requireNonNull(value, double.class).doubleValue();
    }
}
