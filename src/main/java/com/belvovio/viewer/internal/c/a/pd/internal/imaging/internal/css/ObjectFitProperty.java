/*
 * Describes the non-inherited object-fit property through a fixed table of five identifiers, each
 * mapped to a shared Keywords constant, with fill as the initial value. The class has no parsing
 * code of its own; it only overrides the name, kind, inheritance, default and keyword map that
 * IdentifierValueParser asks for.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class ObjectFitProperty extends IdentifierValueParser {
    /**
     * Filled once when the class loads and shared by every instance. The CSS spelling scale-down
     * is stored against Keywords.scaleDown.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("fill", Keywords.fill);
        keywords.put("contain", Keywords.contain);
        keywords.put("cover", Keywords.cover);
        keywords.put("none", Keywords.none);
        keywords.put("scale-down", Keywords.scaleDown);
    }

    @Override
    public String getName() {
        return "object-fit";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.OBJECT_FIT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.fill;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }
}
