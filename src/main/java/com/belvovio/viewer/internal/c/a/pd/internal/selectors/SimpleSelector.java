package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;

/**
 * Base class for single-condition selectors. It stores the rule that namespace prefixes are
 * resolved against.
 */
public abstract class SimpleSelector implements Selector1 {
    /**
     * Type 0.
     */
    public static final short TYPE_0 = 0;

    /**
     * Type 1.
     */
    public static final short TYPE_1 = 1;

    /**
     * Type 2.
     */
    public static final short TYPE_2 = 2;

    /**
     * Type 3.
     */
    public static final short TYPE_3 = 3;

    /**
     * Type 4.
     */
    public static final short TYPE_4 = 4;

    /**
     * Type 5.
     */
    public static final short TYPE_5 = 5;

    /**
     * Type 6.
     */
    public static final short TYPE_6 = 6;

    /**
     * Type 7.
     */
    public static final short TYPE_7 = 7;

    /**
     * Type 8.
     */
    public static final short TYPE_8 = 8;

    /**
     * Type 9.
     */
    public static final short TYPE_9 = 9;

    /**
     * Type 10.
     */
    public static final short TYPE_10 = 10;

    /**
     * Type 11.
     */
    public static final short TYPE_11 = 11;

    /**
     * Type 12.
     */
    public static final short TYPE_12 = 12;

    /**
     * Type 13.
     */
    public static final short TYPE_13 = 13;

    /**
     * Rule this selector belongs to.
     */
    private CSSRuleBase visitor;

    /**
     * Get type
     *
     * @return Type of selector.
     */
    @Override
    public abstract short getType();

    /**
     * Get text
     */
    @Override
    public abstract String getText();

    /**
     * Element matches.
     *
     * @param element         Current element to check.
     * @param relativeElement Possible pseudo element.
     * @return True, if matches, otherwise false.
     */
    @Override
    public abstract boolean matches(Element element, String relativeElement);

    /**
     * Get specificity
     */
    @Override
    public abstract int getSpecificity();

    /**
     * Compound, combinator and negation selectors forward this call to their parts.
     */
    public void setVisitor(CSSRuleBase visitor) {
        this.visitor = visitor;
    }

    /**
     * Returns null until setVisitor has been called. Until then, namespace-aware matchers return
     * false for prefixed namespaces.
     */
    protected CSSRuleBase getVisitor() {
        return this.visitor;
    }
}
