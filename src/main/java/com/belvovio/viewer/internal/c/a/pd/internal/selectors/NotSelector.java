/*
 * Implements :not() by wrapping another selector and inverting its result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public class NotSelector extends PseudoClassSelector {
    /**
     * Not selector condition.
     */
    private Selector3 selector;

    /**
     * Creates negation selector instance.
     *
     * @param selector Child selector.
     */
    public NotSelector(Selector3 selector) {
        super("not");
        this.selector = selector;
    }

    /**
     * Not matches the current element
     */
    @Override
    public boolean matches(Element element, String relativeElement) {
        // relativeElement is passed through unchanged, so the inner selector sees the same pseudo
        // element context.
        return !selector.matches(element, relativeElement);
    }

    /**
     * Get text
     */
    @Override
    public String getText() {
        return StringExtensions.format(":{0}({1})", new Object[]{"not", selector.getText()});
    }

    @Override
    public void setVisitor(CSSRuleBase visitor) {
        // The rule is set on the wrapped selector first. Inner selectors that read getVisitor,
        // such as type namespace lookups, then resolve against the same rule as the negation.
        selector.setVisitor(visitor);
        super.setVisitor(visitor);
    }
}
