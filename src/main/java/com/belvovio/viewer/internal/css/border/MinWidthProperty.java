/*
 * Parses min-width the same way as the min-height parser: numeric parsing by NumericValueParser, a
 * default of AUTO_LENGTH, not inherited, and rejection of negative percentage or number lengths.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.html.engine.css.internal.parsers.NumericValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.html.engine.css.internal.units.Length;
import com.belvovio.viewer.internal.html.engine.css.internal.units.NumberLength;
import com.belvovio.viewer.internal.html.engine.css.internal.units.PercentageLength;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.CssException;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.Token;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;

public class MinWidthProperty extends NumericValueParser {
    @Override
    public String getName() {
        return "min-width";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.MIN_WIDTH;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.AUTO_LENGTH;
    }
    
    @Override
    public CssValue parseValue(final Token token, final StyleResolver styleResolver) {
        // The base result is returned as is when it passes, and this override never builds a new
        // value.
        final CssValue value = super.parseValue(token, styleResolver);
        final Length length;
        // Values that are not a Length, and Length types other than the two listed, skip the sign
        // test entirely.
        if ((length = TypeHelper.castTo(value, Length.class)) != null && (TypeHelper.isInstanceOf(length, PercentageLength.class) || TypeHelper.isInstanceOf(length, NumberLength.class))) {
            // negative lengths are not allowed
            if (length.convert(length.getValue()) < 0.0f) {
                // The check applies convert to the raw value and tests that result rather than the
                // raw value itself. Anything below zero, zero excluded, aborts with invalidValue
                // carrying the length text.
                throw CssException.invalidValue(length.getText());
            }
        }
        return value;
    }
}
