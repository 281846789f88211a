/*
 * Combines two selectors into one compound condition that an element meets only when both parts
 * match it. The text and specificity are built from both parts, the pseudo-element flag comes from
 * the second part alone, and setVisitor hands the same rule to both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class AndSelector extends Selector3 {

    private Selector3 first;
    private Selector3 second;

    public AndSelector(Selector3 first, Selector3 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getText() {
        return StringHelper.concatStrings(this.first.getText(), this.second.getText());
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        return this.first.matches(element, pseudoElement) && this.second.matches(element, pseudoElement);
    }

    @Override
    public int getSpecificity() {
        return this.first.getSpecificity() + this.second.getSpecificity();
    }

    @Override
    public boolean isPseudoElement() {
        // Only the second part is consulted, so a pseudo-element in the first part does not make
        // the pair a pseudo-element.
        return this.second.isPseudoElement();
    }

    @Override
    public void setVisitor(CSSRuleBase visitor) {
        this.first.setVisitor(visitor);
        this.second.setVisitor(visitor);
    }
}
