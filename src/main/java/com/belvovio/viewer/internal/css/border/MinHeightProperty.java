/*
 * Parses min-height through NumericValueParser and then rejects negative percentage or number
 * lengths. There is no keyword table. The default is the AUTO_LENGTH constant, and the property is
 * not inherited.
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

public class MinHeightProperty extends NumericValueParser {
    @Override
    public String getName() {
        return "min-height";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.MIN_HEIGHT;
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
        // Any exception from the base parser propagates unchanged, and the sign check runs only on
        // a value the base returned.
        final CssValue value = super.parseValue(token, styleResolver);
        final Length length;
        // Only PercentageLength and NumberLength are checked. When castTo yields null for a
        // non-Length value, the whole condition is false.
        if ((length = TypeHelper.castTo(value, Length.class)) != null && (TypeHelper.isInstanceOf(length, PercentageLength.class) || TypeHelper.isInstanceOf(length, NumberLength.class))) {
            // negative lengths are not allowed
            if (length.convert(length.getValue()) < 0.0f) {
                // Zero is accepted because the comparison is strict. A converted amount below
                // zero, for example from -20%, is refused and reported with the original text.
                throw CssException.invalidValue(length.getText());
            }
        }
        return value;
    }
}
