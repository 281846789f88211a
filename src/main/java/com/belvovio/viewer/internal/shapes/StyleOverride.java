/*
 * Wraps a duplicate of a ValueCell whose value is replaced by recalc and hands it out as the
 * result for each loader applied. The stored value is resolved against the context once, on the
 * first non-dirty use, and resetTo restores the original value and re-arms that step.
 */
package com.belvovio.viewer.internal.shapes;

class StyleOverride extends RangeIterator implements ValueFilter {
    private final ValueCell target;
    private final Expression original;
    private boolean pending;

    public StyleOverride(FormulaEvaluator evaluator, ValueCell original, int context, int checker, Expression recalc) {
        super(evaluator, context, checker);
        this.original = original.getValue();
        this.target = original.duplicate();
        this.target.setInput(EmptyValue.INSTANCE);
        this.target.setValue(recalc);
        this.pending = true;
    }

    @Override
    public LayoutNode2 derive(FormulaEvaluator evaluator) {
        return new StyleOverride(evaluator == null ? super.context : evaluator, this.target, super.startIndex, super.endIndex, this.target.getValue());
    }

    @Override
    public void resetTo(FormulaEvaluator evaluator) {
        super.resetTo(evaluator);
        if (this.original != null) {
            this.target.setValue(this.original);
            this.pending = true;
        }

    }

    @Override
    public Expression applyValue(Expression loader) {
        // When dirty a fresh duplicate is returned and target is untouched; otherwise the same
        // target object is reconfigured and returned each time.
        if (super.dirty) {
            ValueCell copy = this.target.duplicate();
            copy.setInput(loader);
            copy.setValue(this.target.getValue());
            return copy;
        } else {
            if (this.pending) {
                this.pending = false;
                this.target.setValue(this.target.getValue().resolve(super.context));
            }

            this.target.setInput(loader);
            this.target.commit();
            return this.target;
        }
    }

    @Override
    public Expression applyValueChecked(Expression loader, boolean allow) {
        // With allow, a loader that can be evaluated yields null; otherwise evaluation proceeds on
        // target. A zero number result is replaced by NumberValue.ZERO.
        if (allow) {
            if (loader.canEvaluate(super.context, true)) {
                return null;
            }
        } else if (super.dirty && loader.canEvaluate(super.context, true)) {
            ValueCell result = this.target.duplicate();
            result.setInput(loader);
            result.setValue(this.target.getValue());
            return result;
        }

        if (this.pending) {
            this.pending = false;
            this.target.setValue(this.target.getValue().resolve(super.context));
        }

        this.target.setInput(loader);
        this.target.commit();
        Expression temp = this.target.evaluate(super.context);
        if (temp.isNumber() && ((NumberValue)temp).isZero()) {
            return NumberValue.ZERO;
        } else {
            return temp;
        }
    }
}
