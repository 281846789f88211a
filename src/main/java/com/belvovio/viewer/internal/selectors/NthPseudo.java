package com.belvovio.viewer.internal.selectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Base for nth-style pseudo-classes. The name passed in carries its opening parenthesis, for
 * example "nth-child(".
 */
public abstract class NthPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    /// Selector expression
    /// Selector name
    /// True if expression counts from start
    /// True if siblings are counted regardless of their type
    protected NthPseudo(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression nthExpression, String pseudoName, boolean fromStart, boolean byChildren) {
        super(pseudoName);
        this.nthExpression = nthExpression;
        this.fromStart = fromStart;
        this.byChildren = byChildren;
    }

    @Override
    public String toCondition() {
        // The argument comes from the expression's own format, so one formatting as "2n+1" renders
        // ":nth-child(2n+1)".
        return StringUtil.concatObjects(':', getName(), nthExpression.format(), ")");
    }

    private boolean fromStart;
    private boolean byChildren;
    private com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression nthExpression;


}
