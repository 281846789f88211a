/*
 * Describes the justify-content CSS property as a keyword property. It maps five accepted keyword
 * strings to shared CSSValue identifiers and reports its name and PropertyId. It is not inherited
 * and starts as flex-start. The keyword table is built once in a static block and handed out
 * unchanged by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class JustifyContentProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty {
    /**
     * One table serves every instance, filled once when the class loads. Its keys are the literal
     * keyword strings registered below.
     */
    private static final com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        // Only these five keywords are registered. Any other keyword, such as stretch, has no
        // entry in the table.
        namedValues.set("flex-start",
                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.FLEX_START);
        namedValues.set("flex-end",
                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.FLEX_END);
        namedValues.set("center",
                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.CENTER);
        namedValues.set("space-between",
                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.SPACE_BETWEEN);
        namedValues.set("space-around",
                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.SPACE_AROUND);
    }

    @Override
    public String getName() {
        return "justify-content";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.JUSTIFY_CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * The initial value is the same FLEX_START identifier stored in the table, so an unset value
     * and an explicit flex-start share one object.
     */
    @Override
    public CSSValue defaultValue() {
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.FLEX_START;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }
}
