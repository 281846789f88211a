/*
 * Passes fromStart false and byChildren true to NthPseudo and writes as ":nth-last-child(" plus
 * the expression and ")".
 */
package com.belvovio.viewer.internal.selectors;

class NthLastChildPseudo extends com.belvovio.viewer.internal.selectors.NthPseudo {

    public NthLastChildPseudo(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        super(expression, "nth-last-child(", false, true);
    }
}
