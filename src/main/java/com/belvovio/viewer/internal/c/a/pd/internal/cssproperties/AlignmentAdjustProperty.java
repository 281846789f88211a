/*
 * Describes the alignment-adjust property: its name, its PropertyId, no inheritance, initial value
 * auto, and twelve baseline and edge keywords. It builds on FallbackNamedValueParser, while
 * AlignmentBaselineProperty, with a near-identical keyword list, uses StrictNamedValueParser. How
 * text outside the table is treated is therefore decided by that base class, not here. The table
 * is filled once in the static initializer and reached only through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class AlignmentAdjustProperty extends FallbackNamedValueParser {

    /**
     * Not final, unlike the align-content and align-items tables, but only the static block below
     * writes to it. Reassigning it would change what getNamedValues returns for every instance.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        // Compared with alignment-baseline, this list holds auto and has no use-script entry. The
        // other ten names map to the same CSSKeywords identifiers in both classes.
        CSSValue keyword_auto = CSSKeywords.CssIdentifiers.AUTO;
        keywordValues.put("auto", keyword_auto);
        CSSValue keyword_baseline = CSSKeywords.CssIdentifiers.BASELINE;
        keywordValues.put("baseline", keyword_baseline);
        CSSValue keyword_before_edge = CSSKeywords.CssIdentifiers.BEFORE_EDGE;
        keywordValues.put("before-edge", keyword_before_edge);
        CSSValue keyword_text_before_edge = CSSKeywords.CssIdentifiers.TEXT_BEFORE_EDGE;
        keywordValues.put("text-before-edge", keyword_text_before_edge);
        CSSValue keyword_middle = CSSKeywords.CssIdentifiers.MIDDLE;
        keywordValues.put("middle", keyword_middle);
        CSSValue keyword_central = CSSKeywords.CssIdentifiers.CENTRAL;
        keywordValues.put("central", keyword_central);
        CSSValue keyword_after_edge = CSSKeywords.CssIdentifiers.AFTER_EDGE;
        keywordValues.put("after-edge", keyword_after_edge);
        CSSValue keyword_text_after_edge = CSSKeywords.CssIdentifiers.TEXT_AFTER_EDGE;
        keywordValues.put("text-after-edge", keyword_text_after_edge);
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
        return "alignment-adjust";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ALIGNMENT_ADJUST;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // Auto is also a table entry, so a stylesheet can write the initial value explicitly and
        // get the same identifier object.
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
