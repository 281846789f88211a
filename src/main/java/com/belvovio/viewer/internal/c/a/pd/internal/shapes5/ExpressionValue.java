/*
 * Holds an expression as text and evaluates it in a requested unit each time it is asked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Unit2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class ExpressionValue {
    private final String expression;

    public ExpressionValue(double number) {
        // Numbers are stored as text formatted with nine decimals, so evaluation always goes
        // through the same text path.
        this.expression = ValueFormatter.formatDouble9Decimals(number);
    }

    public ExpressionValue(String expr) {
        // Null or text without content becomes the empty string, so the expression is never null.
        if (!TextUtils.hasText(expr)) {
            this.expression = "";
        } else {
            this.expression = expr;
        }
    }

    public double evaluate(Unit2 targetUnit) {
        // The result is not cached; every call evaluates the text again for the given unit.
        return Measure.evaluate(expression, targetUnit);
    }

    public String getExpression() {
        return expression;
    }
}
