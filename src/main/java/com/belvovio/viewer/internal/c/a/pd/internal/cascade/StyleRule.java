/*
 * A style rule made of a selector list owned by this rule plus a declaration block. Reading the
 * rule's text serializes the whole rule. Writing it only replaces the declaration block's text and
 * leaves the selectors unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;

public class StyleRule extends CSSRuleBase implements ICSSStyleRule {

    /**
     * Created with this rule as owner, so selectors added through the list are pointed back at
     * this rule.
     */
    private PropertyList selectors = new PropertyList(this);
    private StyleDeclarationBase style;

    public StyleRule(StyleSheet styleSheet, ICSSRule parentRule) {
        super(styleSheet, parentRule, (short) 1);

        // The declaration block is bound to this rule and created once; no setter replaces it.
        style = new PropertyStyleDeclaration(this);
    }

    public PropertyList getSelectors() {
        return selectors;
    }

    /**
     * Replacing the list does not re-point the new list's selectors or owner at this rule.
     */
    public void setSelectors(PropertyList value) {
        this.selectors = value;
    }

    @Override
    public String getCSSText() {
        return CssSerializer.serialize(this);
    }

    @Override
    public void setCSSText(String value) {
        style.setCSSText(value);
    }

    @Override
    public String getSelectorText() {
        // The selector texts joined with a comma and a space, for example "a, b".
        return selectors.toString();
    }

    @Override
    public ICSSStyleDeclaration getStyle() {
        return style;
    }

}
