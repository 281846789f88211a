/*
 * Defines text-space-collapse, an inherited keyword property that accepts collapse, preserve or
 * preserve-breaks and defaults to collapse. The accepted keywords sit in a static map that is
 * filled once at class load and shared by all instances. getValueCache returns that map itself,
 * not a copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextSpaceCollapseProperty extends IdentifierValueParser {
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("collapse", Keywords.collapseValue);
        keywords.put("preserve", Keywords.preserve);
        keywords.put("preserve-breaks", Keywords.preserveBreaks);
    }

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.TEXT_SPACE_COLLAPSE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the same object stored under "collapse", so a parsed collapse and the
        // default are the same reference.
        return Keywords.collapseValue;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }
}
