/*
 * Describes the background-clip property: its name, its PropertyId, initial value border-box, and
 * three box keywords. They sit in a static table that the StrictNamedValueParser base reads
 * through getNamedValues. isInherited returns true, so the resolver treats this property as
 * inherited in whatever way it handles that flag. No code here does that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BackgroundClipProperty extends StrictNamedValueParser {

    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        CSSValue keyword_border_box = CSSKeywords.CssIdentifiers.BORDER_BOX;
        keywordValues.put("border-box", keyword_border_box);
        CSSValue keyword_padding_box = CSSKeywords.CssIdentifiers.PADDING_BOX;
        keywordValues.put("padding-box", keyword_padding_box);
        CSSValue keyword_content_box = CSSKeywords.CssIdentifiers.CONTENT_BOX;
        keywordValues.put("content-box", keyword_content_box);
    }

    @Override
    public String getName() {
        return "background-clip";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BACKGROUND_CLIP;
    }

    @Override
    public boolean isInherited() {
        // One of three properties in this group that report true, along with font-variant-position
        // and hanging-punctuation. Changing it changes only this flag.
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.BORDER_BOX;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
