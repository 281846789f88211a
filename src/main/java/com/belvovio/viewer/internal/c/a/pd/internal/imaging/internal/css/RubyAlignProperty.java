package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS "ruby-align" property implementation.
 */
public class RubyAlignProperty extends IdentifierValueParser {
    /**
     * Seven accepted identifiers, built once when the class loads and shared by every instance.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("auto", Keywords.auto);
        keywordValues.put("left", Keywords.left);
        keywordValues.put("center", Keywords.center);
        keywordValues.put("right", Keywords.right);
        keywordValues.put("distribute-letter", Keywords.distributeLetter);
        keywordValues.put("distribute-space", Keywords.distributeSpace);
        keywordValues.put("line-edge", Keywords.lineEdge);
    }

    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "ruby-align";
    }

    /**
     * Returns the kind of this value.
     *
     * @return the kind of this value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.rubyAlign;
    }

    /**
     * Returns true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        // Inherited, unlike position and right, so a descendant takes its parent's alignment.
        return true;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // The same object as the "auto" table entry, so identity comparisons against the keyword
        // match.
        return Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return keywordValues;
    }
}
