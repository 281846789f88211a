/*
 * Lets subclasses combine themselves with another condition into an AndExpression.
 */
package com.belvovio.viewer.internal.css.mediaquery;

public abstract class AbstractCondition implements Condition {
    public AbstractCondition and(Condition condition) {
        return new AndExpression(this, condition);
    }
}
