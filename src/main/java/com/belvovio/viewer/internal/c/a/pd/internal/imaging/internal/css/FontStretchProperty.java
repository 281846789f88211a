/*
 * Supplies IdentifierValueParser with constants only: the property name, its CssPropertyKind id,
 * the default, and the static keyword table exposed through getValueCache. When this class is the
 * entry registered for CssPropertyKind.fontStretch, the font shorthand expander reads that same
 * table to decide which words become font-stretch values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;

/**
 * Parser for font-stretch. It accepts the nine width keywords listed below, is inherited, and
 * defaults to normal.
 */
public class FontStretchProperty extends IdentifierValueParser {

    /**
     * Filled once in the static block and shared by all instances. normal maps to the same
     * constant that getDefaultValue returns.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {

        keywords.put("normal", NamedColors.Keywords.normal);
        keywords.put("ultra-condensed", NamedColors.Keywords.ultraCondensed);
        keywords.put("extra-condensed", NamedColors.Keywords.extraCondensed);
        keywords.put("condensed", NamedColors.Keywords.condensed);
        keywords.put("semi-condensed", NamedColors.Keywords.semiCondensed);
        keywords.put("semi-expanded", NamedColors.Keywords.semiExpanded);
        keywords.put("expanded", NamedColors.Keywords.expanded);
        keywords.put("extra-expanded", NamedColors.Keywords.extraExpanded);
        keywords.put("ultra-expanded", NamedColors.Keywords.ultraExpanded);
    }

    @Override
    public String getName() {

        return "font-stretch";
    }

    @Override
    public CssPropertyKind getPropertyId() {

        return CssPropertyKind.fontStretch;
    }

    @Override
    public boolean isInherited() {

        return true;
    }

    @Override
    public CssValue getDefaultValue() {

        return NamedColors.Keywords.normal;
    }

    /**
     * Returns the static map itself, not a copy, so a caller that changes it changes the keyword
     * set for every instance.
     */
    @Override
    public KeywordMap<CssValue> getValueCache() {

        return keywords;
    }
}
