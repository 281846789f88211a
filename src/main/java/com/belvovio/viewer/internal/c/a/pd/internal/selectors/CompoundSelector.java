package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Pairs a selector with one simple condition; both must match the same element.
 */
public class CompoundSelector extends Selector3 {
    /**
     * Single part of compound selector.
     */
    private final Selector2 selector;

    /**
     * Simple selector part of compound selector.
     */
    private final Selector1 condition;

    /**
     * Creates new compound selector instance.
     *
     * @param selector  Single part of compound selector.
     * @param condition Simple selector part of compound selector.
     */
    public CompoundSelector(Selector2 selector, Selector1 condition) {

        this.selector = selector;
        this.condition = condition;
    }

    /**
     * Gets single part of compound selector.
     */
    public Selector2 getSelector() {
        return this.selector;
    }

    /**
     * Gets simple selector part of compound selector.
     */
    public Selector1 getCondition() {
        return this.condition;
    }

    /**
     * Get priority
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Get text
     */
    @Override
    public String getText() {
        // Parts "div" and "#main" give "div#main", with no separator.
        return StringExtensions.concat(new String[]{getSelector().getText(), getCondition().getText()});
    }

    /**
     * Element matches.
     *
     * @param element         Current element to check.
     * @param relativeElement Possible pseudo element.
     * @return True, if matches, otherwise false.
     */
    @Override
    public boolean matches(Element element, String relativeElement) {
        // The condition runs only after the selector has matched. Both receive the same
        // relativeElement.
        return selector.matches(element, relativeElement)
                && condition.matches(element, relativeElement);
    }

    /**
     * Get specificity
     */
    @Override
    public int getSpecificity() {
        // "div#main" sums to 1 + 100 = 101; nested compounds add up the same way.
        return getSelector().getSpecificity() + getCondition().getSpecificity();
    }

    /**
     * The condition must be a SimpleSelector and the selector a Selector3, or the casts throw. The
     * parts receive the rule before this object does.
     */
    @Override
    public void setVisitor(CSSRuleBase visitor) {
        ((SimpleSelector) condition).setVisitor(visitor);
        ((Selector3) selector).setVisitor(visitor);
        super.setVisitor(visitor);
    }
}
