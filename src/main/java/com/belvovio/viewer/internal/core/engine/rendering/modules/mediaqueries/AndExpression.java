/*
 * Condition that joins two expressions: toExpression renders the left side, the literal " AND ",
 * and then the right side through StringUtil.join.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class AndExpression extends Condition {

    /**
     * Set once by the constructor and rendered first.
     */
    private Expression left;

    private Expression right;

    public AndExpression(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toExpression() {
        return StringUtil.join(this.left.toExpression(), " AND ", this.right.toExpression());
    }
}
