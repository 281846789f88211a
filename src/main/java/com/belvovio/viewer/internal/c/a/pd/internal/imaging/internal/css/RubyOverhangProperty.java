package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS "ruby-overhang" property implementation.
 */
public class RubyOverhangProperty extends IdentifierValueParser {
    /**
     * Four accepted identifiers, built once when the class loads and shared.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("auto", Keywords.auto);
        keywordValues.put("start", Keywords.start);
        keywordValues.put("end", Keywords.end);
        keywordValues.put("none", Keywords.none);
    }

    /**
     * Returns the name of this property
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "ruby-overhang";
    }

    /**
     * Returns the kind of this value.
     *
     * @return the kind of this value.
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.rubyOverhang;
    }

    /**
     * Return true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        // Inherited, so descendants take the parent's overhang unless they set their own.
        return true;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // The initial value is "none", not the "auto" entry, and is the same object as the table's
        // "none".
        return Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return keywordValues;
    }
}
