/*
 * Defines text-underline-position, an inherited keyword property that accepts auto, alphabetic,
 * below, left or right and defaults to auto. The keywords live in a static map that is filled once
 * at class load and shared by every instance. getValueCache returns that same map rather than a
 * copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextUnderlinePositionProperty extends IdentifierValueParser {
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("auto", Keywords.auto);
        keywords.put("alphabetic", Keywords.alphabetic);
        keywords.put("below", Keywords.below);
        keywords.put("left", Keywords.left);
        keywords.put("right", Keywords.right);
    }

    @Override
    public String getName() {
        return "text-underline-position";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.TEXT_UNDERLINE_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the very object stored under "auto", so an explicit auto and the default
        // cannot be told apart by reference.
        return Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }
}
