/*
 * Pairs an expression with the parameters it reads; GroupByEvaluator sets the first parameter to
 * each item before evaluating it.
 */
package com.belvovio.viewer.internal.crypto.internal;

class ParameterBinding {
    private LineFormat source;
    private Parameter[] parameters;

    ParameterBinding(LineFormat source, Parameter[] parameters) {
        this.source = source;
        this.parameters = parameters;
    }

    final LineFormat getSource() {
        return this.source;
    }

    final Parameter[] getParameters() {
        return this.parameters;
    }
}
