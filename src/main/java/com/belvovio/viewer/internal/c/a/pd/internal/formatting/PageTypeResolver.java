/*
 * Resolves page-related property values: for a few ids it either delegates to the converter or
 * swaps a type code for a named keyword, and returns null for any other combination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.KeywordValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueResolver;

public class PageTypeResolver implements ValueResolver {
    @Override
    public CssValue resolve(int id, CssValue value, ValueConverter converter, ResolveContext context) {

        if (id == 133 || id == 132 || id == 131) {
            if (value.getTypeCode() == 178) {
                // Only a value with type code 178 under ids 131 to 133 reaches this; the converter
                // gets a null first argument and the literal "always" together with the context's
                // source.
                return converter.convert(null, 5632, context, "always", context.getSource());
            }
        }

        if (id == 59 || id == 58) {
            switch (value.getTypeCode()) {
                case 7: return KeywordValue.create(104, "PAGE");
                case 73: return KeywordValue.create(44, "EVEN_PAGE");
                case 120: return KeywordValue.create(100, "ODD_PAGE");
                default: break;
            }
        }

        return null;
    }
}
