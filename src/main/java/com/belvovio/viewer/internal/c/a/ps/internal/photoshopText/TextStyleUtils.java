/*
 * Compares and copies paragraph and character formatting property by property. The two equality
 * checks read each listed getter on both styles. They treat measurements such as sizes, indents
 * and scales as equal when the values differ by less than TOLERANCE, compare arrays with
 * Arrays.equals and colors with equals, and use == for the rest. Their && chains stop at the first
 * mismatch. The two copy methods call a setter for every property the matching comparison reads.
 * Character copies go between SpanBoundsSetter objects and also carry the font name, which the
 * character comparison never reads.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.text.CharacterStyle;
import com.belvovio.viewer.internal.c.a.ps.formats.image.layers.text.ParagraphStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

import java.util.Arrays;

/**
 * Holds only static methods and the shared TOLERANCE constant, with no instance state.
 */
public class TextStyleUtils {
    /**
     * The limit is absolute, not relative: font sizes 12.0 and 12.000004 match, while 12.0 and
     * 12.0001 differ by 1e-4 and do not.
     */
    private static final double TOLERANCE = 1e-05;

    /**
     * Determines whether both supplied paragraph styles are equal.
     *
     * @param first  first style to compare
     * @param second second style to compare
     * @return <strong>true</strong> if both styles are equal
     */
    public static boolean isSameParagraphStyle(ParagraphStyle first, ParagraphStyle second) {
        // Both arguments must be non-null, because getters are called on each. Glyph, word and
        // letter spacing go through Arrays.equals, which matches element by element with no
        // tolerance and treats two null arrays as equal. autoLeading is compared with TOLERANCE
        // here, whereas isSameCharacterStyle uses == for its own autoLeading.
        return first.getLeadingType() == second.getLeadingType()
                && first.getAutoHyphenate() == second.getAutoHyphenate()
                && MathUtils.abs(first.getAutoLeading() - second.getAutoLeading()) < TOLERANCE
                && first.getBurasagari() == second.getBurasagari()
                && first.getConsecutiveHyphens() == second.getConsecutiveHyphens()
                && first.getEveryLineComposer() == second.getEveryLineComposer()
                && MathUtils.abs(first.getFirstLineIndent() - second.getFirstLineIndent()) < TOLERANCE
                && Arrays.equals(first.getGlyphSpacing(), second.getGlyphSpacing())
                && first.getHanging() == second.getHanging()
                && first.getHyphenatedWordSize() == second.getHyphenatedWordSize()
                && MathUtils.abs(first.getSpaceBefore() - second.getSpaceBefore()) < TOLERANCE
                && MathUtils.abs(first.getSpaceAfter() - second.getSpaceAfter()) < TOLERANCE
                && MathUtils.abs(first.getStartIndent() - second.getStartIndent()) < TOLERANCE
                && MathUtils.abs(first.getEndIndent() - second.getEndIndent()) < TOLERANCE
                && first.getKinsokuOrder() == second.getKinsokuOrder()
                && first.getJustification() == second.getJustification()
                && first.getPreHyphen() == second.getPreHyphen()
                && first.getPostHyphen() == second.getPostHyphen()
                && Arrays.equals(first.getWordSpacing(), second.getWordSpacing())
                && MathUtils.abs(first.getZone() - second.getZone()) < TOLERANCE
                && Arrays.equals(first.getLetterSpacing(), second.getLetterSpacing());
    }

    /**
     * Determines whether both supplied character styles are equal.
     *
     * @param first  first style to compare
     * @param second second style to compare
     * @return <strong>true</strong> if both styles are equal
     */
    public static boolean isSameCharacterStyle(CharacterStyle first, CharacterStyle second) {
        // Fill and stroke colors call equals on the first style's color, so that color must be
        // non-null. Font size, leading, the two scales and baseline shift use TOLERANCE, and
        // fontIndex is compared but fontName is not. Two styles that differ only in font name
        // therefore count as equal.
        return first.getFillColor().equals(second.getFillColor())
                && first.getAutoLeading() == second.getAutoLeading()
                && MathUtils.abs(first.getFontSize() - second.getFontSize()) < TOLERANCE
                && first.getHindiNumbers() == second.getHindiNumbers()
                && first.getKerning() == second.getKerning()
                && first.getAutoKerning() == second.getAutoKerning()
                && MathUtils.abs(first.getLeading() - second.getLeading()) < TOLERANCE
                && first.getStrokeColor().equals(second.getStrokeColor())
                && first.getTracking() == second.getTracking()
                && first.getFontIndex() == second.getFontIndex()
                && first.getFauxBold() == second.getFauxBold()
                && first.getFauxItalic() == second.getFauxItalic()
                && first.getUnderline() == second.getUnderline()
                && first.getStrikethrough() == second.getStrikethrough()
                && first.getFontBaseline() == second.getFontBaseline()
                && first.getFontCaps() == second.getFontCaps()
                && first.getStandardLigatures() == second.getStandardLigatures()
                && first.getDiscretionaryLigatures() == second.getDiscretionaryLigatures()
                && first.getContextualAlternates() == second.getContextualAlternates()
                && first.getFractions() == second.getFractions()
                && first.get_noBreak() == second.get_noBreak()
                && first.is_isStandardVerticalRomanAlignmentEnabled() == second.is_isStandardVerticalRomanAlignmentEnabled()
                && first.getLanguageIndex() == second.getLanguageIndex()
                && MathUtils.abs(first.getVerticalScale() - second.getVerticalScale()) < TOLERANCE
                && MathUtils.abs(first.getHorizontalScale() - second.getHorizontalScale()) < TOLERANCE
                && MathUtils.abs(first.getBaselineShift() - second.getBaselineShift()) < TOLERANCE;
    }

    /**
     * Copies supplied character style to the target object.
     *
     * @param target character style to be applied
     * @param source character style to copy
     */
    public static void copyCharacterStyle(SpanBoundsSetter target, SpanBoundsSetter source) {
        // Every property isSameCharacterStyle compares is set here, though in a different order;
        // for example, fontIndex and languageIndex come last.
        target.setFillColor(source.getFillColor());
        target.setAutoLeading(source.getAutoLeading());
        target.setFontSize(source.getFontSize());
        target.setHindiNumbers(source.getHindiNumbers());
        target.setKerning(source.getKerning());
        target.setAutoKerning(source.getAutoKerning());
        target.setLeading(source.getLeading());
        target.setStrokeColor(source.getStrokeColor());
        target.setTracking(source.getTracking());
        target.setFauxBold(source.getFauxBold());
        target.setFauxItalic(source.getFauxItalic());
        target.setUnderline(source.getUnderline());
        target.setStrikethrough(source.getStrikethrough());
        target.setFontBaseline(source.getFontBaseline());
        target.setBaselineShift(source.getBaselineShift());
        target.setFontCaps(source.getFontCaps());
        target.setStandardLigatures(source.getStandardLigatures());
        target.setDiscretionaryLigatures(source.getDiscretionaryLigatures());
        target.setContextualAlternates(source.getContextualAlternates());
        target.setFractions(source.getFractions());
        target.set_noBreak(source.get_noBreak());
        target.set_isStandardVerticalRomanAlignmentEnabled(source.is_isStandardVerticalRomanAlignmentEnabled());
        target.setVerticalScale(source.getVerticalScale());
        target.setHorizontalScale(source.getHorizontalScale());
        target.setFontIndex(source.getFontIndex());
        target.setLanguageIndex(source.getLanguageIndex());
        // A null or empty source name leaves the target's current font name in place, so copying
        // from a style without a name keeps the target's font.
        if (!StringFormatter.isNullOrEmpty(source.getFontName())) {
            target.setFontName(source.getFontName());
        }
    }

    /**
     * Copies supplied paragraph style to the target object.
     *
     * @param target paragraph style to apply to
     * @param source paragraph style to copy from
     */
    public static void copyParagraphStyle(ParagraphStyle target, ParagraphStyle source) {
        // Sets the same properties, in the same order, that isSameParagraphStyle compares. The
        // array-valued spacings are handed to the setters exactly as the getters return them.
        target.setLeadingType(source.getLeadingType());
        target.setAutoHyphenate(source.getAutoHyphenate());
        target.setAutoLeading(source.getAutoLeading());
        target.setBurasagari(source.getBurasagari());
        target.setConsecutiveHyphens(source.getConsecutiveHyphens());
        target.setEveryLineComposer(source.getEveryLineComposer());
        target.setFirstLineIndent(source.getFirstLineIndent());
        target.setGlyphSpacing(source.getGlyphSpacing());
        target.setHanging(source.getHanging());
        target.setHyphenatedWordSize(source.getHyphenatedWordSize());
        target.setSpaceBefore(source.getSpaceBefore());
        target.setSpaceAfter(source.getSpaceAfter());
        target.setStartIndent(source.getStartIndent());
        target.setEndIndent(source.getEndIndent());
        target.setKinsokuOrder(source.getKinsokuOrder());
        target.setJustification(source.getJustification());
        target.setPreHyphen(source.getPreHyphen());
        target.setPostHyphen(source.getPostHyphen());
        target.setWordSpacing(source.getWordSpacing());
        target.setZone(source.getZone());
        target.setLetterSpacing(source.getLetterSpacing());
    }
}
