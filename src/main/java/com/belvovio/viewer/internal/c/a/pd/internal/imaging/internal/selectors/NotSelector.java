/*
 * Implements :not() by inverting the wrapped selector's result for the same element and
 * pseudo-element name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.SelectorVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>NotSelector</b> represents an element that does not match a simple selector.<br/>
 */
public class NotSelector extends PseudoSelector {
    private Selector2 innerSelector;

    public NotSelector(Selector2 selector) {
        // The name passed up includes the opening parenthesis, and toSelectorString appends the
        // closing one after the inner text.
        super("not(");
        this.innerSelector = selector;
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        return !this.innerSelector.matches(element, pseudoElementName);
    }

    @Override
    public void accept(SelectorVisitor visitor) {
        // Visitors see the inner selector before this one, the reverse of BinarySelector, which
        // visits itself first.
        this.innerSelector.accept(visitor);
        super.accept(visitor);
    }

    @Override
    public String toSelectorString() {
        // Builds the text from the name and the inner selector. For example, an inner id selector
        // "#x" renders as ":not(#x)".
        return StringUtils.format(":{0}{1})", "not(", this.innerSelector.toSelectorString());
    }
}
