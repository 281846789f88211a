/*
 * Passes fromStart false and byChildren false to NthPseudo and writes as ":nth-last-of-type(" plus
 * the expression and ")".
 */
package com.belvovio.viewer.internal.selectors;

class NthLastOfTypePseudo extends com.belvovio.viewer.internal.selectors.NthPseudo {

    public NthLastOfTypePseudo(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        super(expression, "nth-last-of-type(", false, false);
    }
}
