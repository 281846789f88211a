/*
 * Represents a color-profile rule within a style sheet, keeping the profile's source, its name and
 * a rendering-intent code as three independent fields behind public DOM-named getters and setters.
 * The constructor passes the sheet, parent rule and rule type straight on to SvgCssRule, which
 * keeps the rule's CSS text. No value is parsed or checked here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGRenderingIntent;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGColorProfileRule")
public class SvgColorProfileRule extends SvgCssRule implements ISVGRenderingIntent {

    private String src;
    private String name;
    /**
     * Any int is accepted by the setter and returned unchanged by the getter.
     */
    private int renderingIntent;

    /**
     * The rule type comes from the caller rather than being fixed here, for example the value of
     * ColorProfileRuleType inherited from SvgCssRule.
     */
    public SvgColorProfileRule(ICSSStyleSheet parentSheet, ICSSRule parentRule, short ruleType) {
        super(parentSheet, parentRule, ruleType);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return src;
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        src = value;
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return name;
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        name = value;
    }

    @DOMNameAttribute(name = "renderingIntent")
    public int getRenderingIntent() {
        return renderingIntent;
    }

    @DOMNameAttribute(name = "renderingIntent")
    public void setRenderingIntent(int value) {
        renderingIntent = value;
    }
}
