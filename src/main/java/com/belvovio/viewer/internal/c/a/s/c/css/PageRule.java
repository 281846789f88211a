/*
 * Page at-rule made of an optional page selector and its own declaration block. Both are created
 * in the constructor with a reference back to this rule. The label combines the selector text with
 * the declarations and cannot be set directly. The rule-type code 6 goes to the AtRule base
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributedElement;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.core.lib.system.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageRule
        extends AtRule
        implements AttributedElement {
    public PageRule(StyleContext value, Element2 attributes) {
        super(value, attributes, (short) 6);
        selectorPart = new PageSelector(this);
        // The declarations are a ChildRule, so they take their context from this rule's owner.
        this.declarations = new ChildRule(this);
    }

    @Override
    public String getLabel() {
        return StringUtil.format("{0} {{{1}}}", this.pageSelector(), this.getAttributes());
    }

    @Override
    public void setLabel(String value) {
        throw new NotSupportedException2();
    }

    public final String pageSelector() {
        if (this.selectorPart.getCount() == 0)
            return "@page";

        return StringUtil.format("{0} {1}", "@page", this.getSelectorPart());
    }

    private ChildRule declarations;

    @Override
    public final AttributeSet2 getAttributes() {
        return declarations;
    }

    private PageSelector selectorPart;

    public final PageSelector getSelectorPart() {
        return selectorPart;
    }
}
