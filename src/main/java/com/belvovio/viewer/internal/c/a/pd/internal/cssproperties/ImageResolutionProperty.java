/*
 * Describes the inherited image-resolution property as a list of items, each parsed by the
 * MappedExtendedParser base with from-image and snap as the named keywords. resolve walks the
 * component chain through getNext and collects every parsed item, in order, into a new
 * CSSValueList. The default is a fresh one-item list holding ONE_DPPX.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedExtendedParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;

public class ImageResolutionProperty extends MappedExtendedParser {
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("from-image", CSSKeywords.CssIdentifiers.FROM_IMAGE);
        keywordValues.add("snap", CSSKeywords.CssIdentifiers.SNAP);
    }

    @Override
    public String getName() {
        return "image-resolution";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.IMAGE_RESOLUTION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(new CSSValue[]{CSSKeywords.CssIdentifiers.ONE_DPPX});
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValueList result = new CSSValueList();

        // A do-while, so the first component is parsed before any null test; value must not be
        // null on entry, and a single component yields a one-item list.
        do {
            result.add(super.resolve(value, resolver));
            value = value.getNext();
        } while (value != null);

        // No count limit is applied, so 'from-image snap' is kept as a two-entry list.
        return result;
    }
}
