/*
 * Parses and resolves border-right-style against a fixed table of ten border-style keywords. The
 * static table is filled once when the class loads and is shared by every instance. getKeywords
 * returns that same table, which lets border shorthands sort tokens against it. resolveValue
 * replaces inherit with none and passes every other value to CssValueParser.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.rendering.html.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssScope;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.ParseContext;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.keywords.CssKeywords;

/**
 * CSS border-right-style property.
 */
public class BorderRightStyleProperty extends CssValueParser {

    /**
     * Keys are stored in lowercase; the border shorthands lower-case each token before looking it
     * up here.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("none", CssKeywords.NONE);
        keywords.put("hidden", CssKeywords.HIDDEN);
        keywords.put("dotted", CssKeywords.DOTTED);
        keywords.put("dashed", CssKeywords.DASHED);
        keywords.put("solid", CssKeywords.SOLID);
        keywords.put("double", CssKeywords.DOUBLE);
        keywords.put("groove", CssKeywords.GROOVE);
        keywords.put("ridge", CssKeywords.RIDGE);
        keywords.put("inset", CssKeywords.INSET);
        keywords.put("outset", CssKeywords.OUTSET);
    }

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_RIGHT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveValue(ParseContext parseContext, StyleResolver resolver, String propertyName,
                                 CssScope scope, CssValue result, int zoom) {
        // inherit is never looked up from the parent element. It becomes none, which is also the
        // initial value, before the parent parser sees it. The identity test requires the parsed
        // value to be the shared CssKeywords.INHERIT instance.
        if (result == CssKeywords.INHERIT) {
            return CssKeywords.NONE;
        }
        return super.resolveValue(parseContext, resolver, propertyName, scope, result, zoom);
    }
}
