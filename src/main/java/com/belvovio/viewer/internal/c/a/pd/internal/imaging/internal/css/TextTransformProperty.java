/*
 * Defines text-transform, an inherited keyword property that accepts capitalize, uppercase,
 * lowercase, none or full-width and defaults to none. Its static keyword map is built once when
 * the class loads and shared across instances. getValueCache exposes that map directly, the same
 * way as the other keyword properties in this package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextTransformProperty extends IdentifierValueParser {
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("capitalize", Keywords.capitalize);
        keywords.put("uppercase", Keywords.uppercase);
        keywords.put("lowercase", Keywords.lowercase);
        keywords.put("none", Keywords.none);
        keywords.put("full-width", Keywords.fullWidth);
    }

    @Override
    public String getName() {
        return "text-transform";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.TEXT_TRANSFORM;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // none is both an accepted keyword and the default, and the two are one object, so a
        // declared none and an unset value are the same reference.
        return Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }
}
