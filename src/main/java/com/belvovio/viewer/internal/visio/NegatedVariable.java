/*
 * Evaluates a named variable looked up in evalContext, returning its negation when enabled is true
 * and the plain value otherwise; env is not used.
 */
package com.belvovio.viewer.internal.visio;

class NegatedVariable extends AbstractNamedOption {
    public NegatedVariable(String name, boolean enabled) {
        super(name, enabled);
    }

    @Override
    public double evaluate(EvalContext evalContext, Environment2 env) {
        double value = evalContext.lookup(name);
        return (enabled) ? -value : value;
    }
}
