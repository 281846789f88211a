/*
 * Parses the clip property, accepting either the auto keyword or a rect function with four
 * arguments; it defaults to auto and is not inherited. resolve dispatches on the token type of the
 * value, and for the function form it walks the argument chain by hand, checking that arguments
 * and separator tokens alternate. Each argument goes through parsePrimitiveValue, which accepts
 * auto or defers to NumericUnitParser. The four results are packed into a RectValue in top, right,
 * bottom, left order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RectValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ClipProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "clip";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.CLIP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.AUTO;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        switch (value.getType()) {
            // For a type 35 token, only text matching the auto identifier is accepted; any other
            // text raises invalidValueError with the token's text.
            case 35:
                if (StringHelper.matchesKeyword(value.getText(), CssIdentifiers.AUTO.getStringValue(),
                        (short) 5)) {
                    return CssIdentifiers.AUTO;
                }
                throw invalidValueError(value.getText());
            case 38:
                // rect(top, right, bottom, left): four values separated by type 0 tokens
                ComponentValue c = value.getArgument();
                // Each step checks for a missing argument, or for a separator that is absent or
                // not type 0, and any gap throws malformedFunction("rect"). For rect(1px, 2px,
                // 3px) the chain ends after 3px, so the third separator check fails.
                if (c == null) {
                    throw malformedFunction("rect");
                }
                CSSPrimitiveValue top = parsePrimitiveValue(c, resolver);
                ComponentValue sep = c.getNext();
                if (sep == null || sep.getType() != 0) {
                    throw malformedFunction("rect");
                }
                c = sep.getNext();
                if (c == null) {
                    throw malformedFunction("rect");
                }
                CSSPrimitiveValue right = parsePrimitiveValue(c, resolver);
                sep = c.getNext();
                if (sep == null || sep.getType() != 0) {
                    throw malformedFunction("rect");
                }
                c = sep.getNext();
                if (c == null) {
                    throw malformedFunction("rect");
                }
                CSSPrimitiveValue bottom = parsePrimitiveValue(c, resolver);
                sep = c.getNext();
                if (sep == null || sep.getType() != 0) {
                    throw malformedFunction("rect");
                }
                c = sep.getNext();
                if (c == null) {
                    throw malformedFunction("rect");
                }
                CSSPrimitiveValue left = parsePrimitiveValue(c, resolver);
                // A token after the fourth argument also makes the function malformed, so a fifth
                // argument is rejected rather than ignored.
                if (c.getNext() != null) {
                    throw malformedFunction("rect");
                }

                return new RectValue(top, right, bottom, left);

            // Any token type other than 35 or 38 is rejected through invalidToken.
            default:
                throw invalidToken(value);
        }
    }

    /**
     * Accepts auto inside rect as well, so rect(auto, 2px, auto, 4px) passes. Other values are
     * resolved by the base parser and cast to CSSPrimitiveValue, which throws ClassCastException
     * if the base returns a different kind of value.
     */
    private CSSPrimitiveValue parsePrimitiveValue(ComponentValue value, StyleResolver resolver) {
        if (value.getType() == 35) {
            if (StringHelper.matchesKeyword(value.getText(), CssIdentifiers.AUTO.getStringValue(),
                    (short) 5)) {
                return CssIdentifiers.AUTO;
            }
            throw invalidValueError(value.getText());
        }

        return (CSSPrimitiveValue) super.resolve(value, resolver);
    }
}
