/*
 * Serves as the base for SVG style-sheet rules, keeping the rule's CSS text in a local field and
 * overriding the CSSRuleBase text accessors to store and return that string unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSRuleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGCSSRule")
public class SvgCssRule extends CSSRuleBase {
    /**
     * An instance field rather than a static constant, so each rule object carries its own copy of
     * 7 and that copy can be reassigned.
     */
    @DOMNameAttribute(name = "COLOR_PROFILE_RULE")
    public int ColorProfileRuleType = 7;

    /**
     * Null until setCSSText stores a value; neither accessor parses the text.
     */
    private String cssText;

    public SvgCssRule(ICSSStyleSheet parentSheet, ICSSRule parentRule, short ruleType) {
        super(parentSheet, parentRule, ruleType);
    }

    @Override
    public String getCSSText() {
        return cssText;
    }

    @Override
    public void setCSSText(String value) {
        cssText = value;
    }
}
