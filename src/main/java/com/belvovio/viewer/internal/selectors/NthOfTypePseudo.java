/*
 * Passes fromStart true and byChildren false to NthPseudo and writes as ":nth-of-type(" plus the
 * expression and ")".
 */
package com.belvovio.viewer.internal.selectors;

class NthOfTypePseudo extends com.belvovio.viewer.internal.selectors.NthPseudo {

    public NthOfTypePseudo(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        super(expression, "nth-of-type(", true, false);
    }
}
