/*
 * Expression base that adds and(), which wraps this and the argument in an AndExpression.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries;

public abstract class Condition implements Expression {

    public final Condition and(Expression expression) {
        return new AndExpression(this, expression);
    }
}
