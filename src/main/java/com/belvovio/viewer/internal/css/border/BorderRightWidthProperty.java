/*
 * Parses and resolves border-right-width as a length that also accepts the keywords thin, medium
 * and thick. During resolution the method first asks the resolver for the resolved
 * border-right-style in the same parse context. A style of none or hidden forces a width of zero,
 * whatever width was declared. inherit becomes medium, the same as the initial value, and all
 * other values go to the KeywordLengthProperty length handling.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.rendering.html.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.KeywordLengthProperty;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.rendering.html.internal.units.CssScope;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.ParseContext;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.keywords.CssKeywords;

/**
 * CSS border-right-width property.
 */
public class BorderRightWidthProperty extends KeywordLengthProperty {

    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("thin", CssKeywords.THIN);
        keywords.put("medium", CssKeywords.MEDIUM);
        keywords.put("thick", CssKeywords.THICK);
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_RIGHT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveValue(ParseContext parseContext, StyleResolver styles, String propertyName, CssScope scope,
                                 CssValue value, int zoom) {
        // The style check runs before the inherit check. With border-right-style none and
        // border-right-width inherit, the result is zero, not medium.
        CssValue result = styles.resolveContextValue(parseContext, propertyName,
                styles.getIndexByKey(PropertyId.BORDER_RIGHT_STYLE));
        // The comparisons are by identity, so they match only the shared CssKeywords constants.
        if (CssKeywords.NONE == result || CssKeywords.HIDDEN == result) {
            return CssKeywords.ZERO;
        }
        if (value == CssKeywords.INHERIT) {
            return CssKeywords.MEDIUM;
        }
        return super.resolveValue(parseContext, styles, propertyName, scope, value, zoom);
    }
}
