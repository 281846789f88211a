/*
 * Parses max-width by letting KeywordValueParser handle the token, with none as the only keyword
 * and also the default. It then rejects the result when it is a negative percentage or number
 * length. The property is not inherited.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.html.engine.css.internal.parsers.KeywordValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.html.engine.css.internal.units.Length;
import com.belvovio.viewer.internal.html.engine.css.internal.units.NumberLength;
import com.belvovio.viewer.internal.html.engine.css.internal.units.PercentageLength;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.CssException;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.Token;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;

public class MaxWidthProperty extends KeywordValueParser {
    private static KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "max-width";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.MAX_WIDTH;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return MaxWidthProperty.keywordValues;
    }
    
    @Override
    public CssValue parseValue(final Token token, final StyleResolver styleResolver) {
        // The base parser produces the value, and this override only inspects that result.
        final CssValue value = super.parseValue(token, styleResolver);
        final Length length;
        // A null from castTo means the value is not a Length, which skips the check. Length types
        // other than PercentageLength and NumberLength also pass unchecked.
        if ((length = TypeHelper.castTo(value, Length.class)) != null && (TypeHelper.isInstanceOf(length, PercentageLength.class) || TypeHelper.isInstanceOf(length, NumberLength.class))) {
            // negative lengths are not allowed
            if (length.convert(length.getValue()) < 0.0f) {
                // The test is strict, so zero passes. A value such as -10%, whose converted amount
                // is below zero, is refused, with the length's own text in the error.
                throw CssException.invalidValue(length.getText());
            }
        }
        // A value that passes is returned as the same object the base produced.
        return value;
    }
    
    static {
        (MaxWidthProperty.keywordValues = new KeywordMap<CssValue>()).put("none", CssKeywords.NONE);
    }
}
