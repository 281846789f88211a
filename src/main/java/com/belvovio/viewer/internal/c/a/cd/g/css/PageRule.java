/*
 * CSS page rule with type code 6, holding an optional selector list and a RuleDeclarationBlock
 * bound to this rule. Its label joins the selector text and the declaration values through
 * Strings.format.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.css.style.values.ValuesNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PageRule extends AbstractCssRule implements ValuesNode {

    /**
     * Created with this rule as owner, so every selector added later visits this rule.
     */
    private DeclarationList selectors = new DeclarationList(this);
    private RuleDeclarationBlock declarations;

    public PageRule(Stylesheet parent, Node2 owner) {
        super(parent, owner, (short) 6);

        this.declarations = new RuleDeclarationBlock(this);
    }

    @Override
    public String getLabel() {
        return Strings.format("{0} {{{1}}}", new Object[]{toSelectorText(), getValues()});
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    public String toSelectorText() {
        if (this.selectors.size() == 0) {
            return "@page";
        } else {
            return Strings.format("{0} {1}", new Object[]{"@page", selectors});
        }
    }

    @Override
    public StringList getValues() {
        return this.declarations;
    }

    public DeclarationList getSelectors() {
        return selectors;
    }
}
