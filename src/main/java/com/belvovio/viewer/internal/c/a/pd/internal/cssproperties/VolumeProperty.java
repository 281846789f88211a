/*
 * Describes volume: six named levels, medium as default, and inherited. Resolution delegates to
 * the fallback parser and then checks numeric results, replacing any number outside 0 to 100 with
 * medium. Keywords and other results pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class VolumeProperty extends FallbackNamedValueParser {
    /**
     * Filled once in the static block and shared by every instance through getNamedValues.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("silent", CssIdentifiers.SILENT);
        keywords.put("x-soft", CssIdentifiers.X_SOFT);
        keywords.put("soft", CssIdentifiers.SOFT);
        keywords.put("medium", CssIdentifiers.MEDIUM);
        keywords.put("loud", CssIdentifiers.LOUD);
        keywords.put("x-loud", CssIdentifiers.X_LOUD);
    }

    @Override
    public String getName() {
        return "volume";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.VOLUME;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String pseudoElement, StyleDeclarationBase declBase, CSSValue value, int keyIndex) {
        // The inherited resolution runs first; the range check below only inspects its result.
        CSSValue result = super.resolveValue(element, styleResolver, pseudoElement, declBase, value, keyIndex);

        // Stays null when the result is neither type, which skips the range check.
        PrimitiveValueBase number = null;
        if (TypeHelper.isInstance(result, IntegerLengthValue.class)) {
            number = TypeHelper.cast(result, IntegerLengthValue.class);
        }
        // Checked after the IntegerLengthValue test, so if both match, the LengthValue cast is the
        // one kept.
        if (TypeHelper.isInstance(result, LengthValue.class)) {
            number = TypeHelper.cast(result, LengthValue.class);
        }

        if (number != null) {
            // The value is read as a plain number and the bounds are inclusive, so 0 and 100 pass
            // while 150 or -1 become medium.
            float volume = number.getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
            if (volume < 0 || volume > 100) {
                // The out-of-range value is replaced, not rejected, so no error reaches the
                // caller.
                return CssIdentifiers.MEDIUM;
            }
        }
        return result;
    }
}
