/*
 * Wraps another ColumnLayout, passing prototype and applicability queries through unchanged. For
 * layout, unresolved expressions go straight to the inner layout; others are simplified, turned
 * into a PathSink and rebuilt by CellRangeFactory with the inner layout. Each path that creates a
 * sink closes it before returning.
 */
package com.belvovio.viewer.internal.shapes;

class ForwardingResolver implements ColumnLayout {

    private ColumnLayout inner;

    public ForwardingResolver(ColumnLayout f) {
        super();
        this.inner = f;
    }

    @Override
    public Expression getPrototype() {
        return this.inner.getPrototype();
    }

    @Override
    public boolean canApply(Expression expr, boolean arg) {
        return this.inner.canApply(expr, arg);
    }

    @Override
    public Expression layoutWith(Expression expr, FormulaEvaluator ctx, boolean cohesive) {
        if (expr.isUnresolved()) {
            return this.inner.layoutWith(expr, ctx, cohesive);
        }

        // Simplifying can itself produce an unresolved expression, which is then handed to the
        // inner layout as is.
        expr = expr.simplify(ctx);
        if (expr.isUnresolved()) {
            return this.inner.layoutWith(expr, ctx, cohesive);
        }

        PathSink s = expr.toPath(ctx, 64);
        expr = CellRangeFactory.create(s, this.inner, ctx, cohesive, true);
        // The sink is closed whatever the factory returned; unlike layoutWithIndex, no success
        // check is made.
        s.setClosed(true);

        return expr;
    }

    @Override
    public Expression layoutWithIndex(Expression expr, FormulaEvaluator ctx, boolean method, int attempts) {
        if (expr.isUnresolved()) {
            return this.inner.layoutWithIndex(expr, ctx, method, attempts);
        }

        expr = expr.simplify(ctx);
        if (expr.isUnresolved()) {
            return this.inner.layoutWithIndex(expr, ctx, method, attempts);
        }

        PathSink s = expr.toPath(ctx, 64);
        expr = CellRangeFactory.create(s, this.inner, ctx, method, true);
        if (expr != null && expr.isSuccess()) {
            s.setClosed(true);
            return expr;
        }

        // retry until a successful result or the attempts are used up
        if (attempts > 1) {
            do {
                expr = CellRangeFactory.create(s, this.inner, ctx, method, true);
                if (expr != null && expr.isSuccess()) {
                    s.setClosed(true);
                    return expr;
                }

                --attempts;
            } while (attempts != 1);
        }

        s.setClosed(true);
        return ResultCodes.FAILED;
    }

}
