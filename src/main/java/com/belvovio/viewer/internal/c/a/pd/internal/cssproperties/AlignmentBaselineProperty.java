/*
 * Describes the alignment-baseline property: its name, its PropertyId, no inheritance, initial
 * value baseline, and twelve accepted keywords. They sit in a static table that the
 * StrictNamedValueParser base reaches through getNamedValues. Ten entries match the
 * alignment-adjust table; use-script here takes the place of auto there. This class overrides no
 * resolution step, so values leave parsing and resolution as the base class handles them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class AlignmentBaselineProperty extends StrictNamedValueParser {

    /**
     * Static and written only by the initializer below, so all instances share one table. A new
     * keyword needs a matching CSSKeywords identifier to map to.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        // Each keyword text appears once, so no later put overwrites an earlier one. use-script is
        // the single entry that alignment-adjust does not accept.
        CSSValue keyword_baseline = CSSKeywords.CssIdentifiers.BASELINE;
        keywordValues.put("baseline", keyword_baseline);
        CSSValue keyword_use_script = CSSKeywords.CssIdentifiers.USE_SCRIPT;
        keywordValues.put("use-script", keyword_use_script);
        CSSValue keyword_before_edge = CSSKeywords.CssIdentifiers.BEFORE_EDGE;
        keywordValues.put("before-edge", keyword_before_edge);
        CSSValue keyword_text_before_edge = CSSKeywords.CssIdentifiers.TEXT_BEFORE_EDGE;
        keywordValues.put("text-before-edge", keyword_text_before_edge);
        CSSValue keyword_after_edge = CSSKeywords.CssIdentifiers.AFTER_EDGE;
        keywordValues.put("after-edge", keyword_after_edge);
        CSSValue keyword_text_after_edge = CSSKeywords.CssIdentifiers.TEXT_AFTER_EDGE;
        keywordValues.put("text-after-edge", keyword_text_after_edge);
        CSSValue keyword_central = CSSKeywords.CssIdentifiers.CENTRAL;
        keywordValues.put("central", keyword_central);
        CSSValue keyword_middle = CSSKeywords.CssIdentifiers.MIDDLE;
        keywordValues.put("middle", keyword_middle);
        CSSValue keyword_ideographic = CSSKeywords.CssIdentifiers.IDEOGRAPHIC;
        keywordValues.put("ideographic", keyword_ideographic);
        CSSValue keyword_alphabetic = CSSKeywords.CssIdentifiers.ALPHABETIC;
        keywordValues.put("alphabetic", keyword_alphabetic);
        CSSValue keyword_hanging = CSSKeywords.CssIdentifiers.HANGING;
        keywordValues.put("hanging", keyword_hanging);
        CSSValue keyword_mathematical = CSSKeywords.CssIdentifiers.MATHEMATICAL;
        keywordValues.put("mathematical", keyword_mathematical);
    }

    @Override
    public String getName() {
        return "alignment-baseline";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ALIGNMENT_BASELINE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // This is the same identifier the table maps "baseline" to, so the initial value and an
        // explicit baseline declaration yield one object.
        return CSSKeywords.CssIdentifiers.BASELINE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
