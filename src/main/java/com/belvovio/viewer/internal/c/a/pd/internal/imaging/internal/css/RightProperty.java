package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * "right" property CSS2.1 implementation.
 */
public class RightProperty extends LengthPropertyBase {
    /**
     * "auto" is the only keyword entry. The table is built once when the class loads and shared.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("auto", Keywords.auto);
    }

    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "right";
    }

    /**
     * Returns the kind of this value.
     *
     * @return the kind of this value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.right;
    }

    /**
     * Returns true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        // Not inherited, so each element starts from "auto" unless it is set.
        return false;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // The same object as the "auto" entry in the keyword table.
        return Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return keywordValues;
    }
}
