/*
 * Abstract base for concrete selectors, holding the numeric type codes returned by getType and the
 * rule the selector works for. The rule is stored by setVisitor and read by subclasses through
 * getVisitor while matching. Selectors default to not being pseudo-elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;

public abstract class Selector3 implements Selector2 {
    /**
     * Codes returned by getType overrides; AttributeSelector returns 4, LangSelector 6 and
     * ClassSelector 9.
     */
    public static final short TYPE_COMPOUND = 0;
    public static final short TYPE_CHILD = 1;
    public static final short TYPE_ADJACENT = 2;
    public static final short TYPE_DESCENDANT = 3;
    public static final short TYPE_ATTRIBUTE = 4;
    public static final short TYPE_PSEUDO = 5;
    public static final short TYPE_LANG = 6;
    public static final short TYPE_NOT = 7;
    public static final short TYPE_OR = 8;
    public static final short TYPE_CLASS = 9;
    public static final short TYPE_ID = 10;
    public static final short TYPE_TYPE = 11;
    public static final short TYPE_UNIVERSAL = 12;
    public static final short TYPE_EMPTY = 13;
    /**
     * Null until setVisitor is called, and subclasses that resolve namespaces or settings read it
     * during matching.
     */
    private CSSRuleBase visitor;

    @Override
    public abstract int getPriority();

    @Override
    public abstract String getText();

    @Override
    public abstract boolean matches(Element element, String pseudoElement);

    @Override
    public abstract int getSpecificity();

    protected CSSRuleBase getVisitor() {
        return this.visitor;
    }

    public void setVisitor(CSSRuleBase value) {
        this.visitor = value;
    }

    /**
     * Overridden where a selector stands for a pseudo-element; AndSelector forwards its second
     * part's answer.
     */
    public boolean isPseudoElement() {
        return false;
    }
}
