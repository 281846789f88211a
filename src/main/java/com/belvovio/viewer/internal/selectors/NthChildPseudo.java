/*
 * Passes fromStart true and byChildren true to NthPseudo and writes as ":nth-child(" plus the
 * expression and ")".
 */
package com.belvovio.viewer.internal.selectors;

class NthChildPseudo extends com.belvovio.viewer.internal.selectors.NthPseudo {

    public NthChildPseudo(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        super(expression, "nth-child(", true, true);
    }
}
