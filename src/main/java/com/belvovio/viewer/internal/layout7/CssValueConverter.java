/*
 * Converts between CSS declaration values and the integer codes the layout code uses for
 * direction, bidi override, writing and vertical modes, vertical alignment and keyword ids, and
 * turns font sizes, lengths and border widths into doubles. The numeric helpers start from the
 * most negative finite double and return it when no branch matches. getFontSize falls back to 12.0
 * and getBorderWidth to 0.0 when DoubleComparer.isNaN reports the result. All methods share three
 * static tables built once in the static block: a whitespace tokenizer, a keyword-id map, and an
 * ordered name list whose positions the switch statements depend on.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.KeywordIndex;
import com.belvovio.viewer.internal.crypto.internal.MatchCollection;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class CssValueConverter
{
    /**
     * Matches runs of non-whitespace characters; only splitTokens reads it.
     */
    private static Regex2 tokenizer;
    /**
     * Maps keyword ids to CssValue keyword texts, filled by createKeywordMap with ids 0 to 9, 85,
     * 87 and 88.
     */
    private static KeywordIndex keywordMap;
    /**
     * Ordered names whose index is the case label in parseWritingMode, parseWritingModeKeyword and
     * isBlockElement, so reordering the array in the static block changes all three mappings.
     */
    private final static NameIndex keywords;
    
    /**
     * Returns 0 when the style or its direction declaration is absent or holds neither keyword, 1
     * for the LTR keyword and 2 for RTL. LTR is checked first, so a value holding both keywords
     * yields 1.
     */
    static int getDirection(final StyleDeclarations style) {
        int value = 0;
        if (style != null) {
            final CssDeclaration declBidi = style.getEntry("direction");
            if (declBidi != null) {
                if (declBidi.getValue().hasKeyword(CssValue.DIRECTION_LTR)) {
                    value = 1;
                }
                else if (declBidi.getValue().hasKeyword(CssValue.DIRECTION_RTL)) {
                    value = 2;
                }
            }
        }
        return value;
    }
    
    /**
     * Maps 2 to RTL and every other code, including 0, to LTR, wrapped as a one-item value list.
     */
    static CssValueContainer createDirectionValue(final int value) {
        final StyleKeyword direction = (value == 2) ? CssValue.RTL : CssValue.LTR;
        return new CssValueContainer(new CssValueList(new CssValue[] { direction }));
    }
    
    /**
     * Returns 1 only when overrides are not allowed and the style declares unicode-bidi with the
     * bidi-override keyword. With allowOverride true the style is never read and the result is 0.
     */
    static int getUnicodeBidi(final StyleDeclarations style, final boolean allowOverride) {
        int result = 0;
        if (!allowOverride && style != null) {
            final CssDeclaration d = style.getEntry("unicode-bidi");
            if (d != null && d.getValue().hasKeyword(CssValue.BIDI_OVERRIDE)) {
                result = 1;
            }
        }
        return result;
    }
    
    /**
     * Keeps the direction codes 0, 1 and 2 and maps any other value, such as -1 or 3, to 0.
     */
    static int clampDirection(final int direction) {
        switch (direction) {
            case 0:
            case 1:
            case 2: {
                return direction;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Tries the absolute conversion first. When DoubleComparer reports that result as NaN, it
     * calls resolveLength with no style and a base of 12.0, so a unit-8 length of 2 gives 12.0 * 2
     * * 0.5 = 12.0.
     */
    static double toFontSize(final CssValue value) {
        double result = toDouble(value);
        if (DoubleComparer.isNaN(result)) {
            result = resolveLength(value, null, 12.0);
        }
        return result;
    }
    
    /**
     * Only a container of type 1 is converted, from its first value; any other type returns the
     * most negative finite double.
     */
    static double getNumericValue(final CssValueContainer container) {
        double result = -1.7976931348623157E308;
        if (container.getType() == 1) {
            return toFontSize(container.getFirstValue());
        }
        return result;
    }
    
    /**
     * Handles only kind-4 lengths with unit codes 7, 8 or 9, scaling by pageSize, half of
     * pageSize, or the style's font size. For a value of 1.5 with unit 9 and no style, getFontSize
     * supplies 12.0 and the result is 18.0. Other kinds and units return the most negative finite
     * double.
     */
    static double resolveLength(final CssValue value, final StyleDeclarations style, final double pageSize) {
        double result = -1.7976931348623157E308;
        if (value.getKind() == 4) {
            final Length2 length = (Length2)value;
            switch (length.getUnitCode()) {
                case 7: {
                    result = pageSize * length.getDoubleValue();
                    break;
                }
                case 8: {
                    result = pageSize * length.getDoubleValue() * 0.5;
                    break;
                }
                case 9: {
                    final double fontSize = getFontSize(style);
                    result = fontSize * length.getDoubleValue();
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Named widths map to fixed numbers (thin 1.5, medium 3.0, thick 4.5) and are checked in that
     * order. Anything else goes through getNumericValue and becomes 0.0 when DoubleComparer
     * reports NaN.
     */
    static double getBorderWidth(final CssValueContainer container) {
        double result;
        if (container.hasKeyword(CssValue.THIN)) {
            result = 1.5;
        }
        else if (container.hasKeyword(CssValue.MEDIUM)) {
            result = 3.0;
        }
        else if (container.hasKeyword(CssValue.THICK)) {
            result = 4.5;
        }
        else {
            result = getNumericValue(container);
            if (DoubleComparer.isNaN(result)) {
                result = 0.0;
            }
        }
        return result;
    }
    
    /**
     * Kind 3 yields the rounded number, and kind 4 with unit codes 0 through 6 is converted with
     * getValueAs(4). Other kinds and units, including the codes 7 to 9 that resolveLength handles,
     * leave the most negative finite double.
     */
    private static double toDouble(final CssValue value) {
        double result = -1.7976931348623157E308;
        switch (value.getKind()) {
            case 3: {
                result = ((NumericValue4)value).roundedValue();
                break;
            }
            case 4: {
                final Length2 length = (Length2)value;
                switch (length.getUnitCode()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        result = length.getValueAs(4);
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }
    
    static double getFontSize(final StyleDeclarations style) {
        double result = -1.7976931348623157E308;
        if (style != null) {
            final CssDeclaration declFS = style.getEntry("font-size");
            if (declFS != null && declFS.getValue().getType() == 1) {
                result = toDouble(declFS.getValue().getFirstValue());
            }
        }
        if (DoubleComparer.isNaN(result)) {
            result = 12.0;
        }
        return result;
    }
    
    /**
     * Copies the text of each match the tokenizer reports into an array of the same length. The
     * pattern takes runs of characters other than space, tab, CR, LF and form feed, so "a \t b"
     * gives two entries.
     */
    static String[] splitTokens(final String value) {
        final MatchCollection matches = CssValueConverter.tokenizer.split(value);
        final String[] results = new String[matches.getCount()];
        for (int i = 0; i < matches.getCount(); ++i) {
            results[i] = matches.get(i).getValue();
        }
        return results;
    }
    
    /**
     * Returns 0 when the paragraph has no run properties; otherwise maps the bidi integer through
     * toWritingModeFlag.
     */
    static int getWritingMode(final Paragraph2 paragraph) {
        if (paragraph.getRunProperties() != null) {
            return toWritingModeFlag(paragraph.getRunProperties().getBidi().getIntValue());
        }
        return 0;
    }
    
    /**
     * Only 1 and 5 map to 1; every other value maps to 0.
     */
    static int toWritingModeFlag(final int value) {
        switch (value) {
            case 1:
            case 5: {
                return 1;
            }
            case 0:
            case 2:
            case 3:
            case 4: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Writing modes 1 and 2, the two vertical names in toWritingModeName, give 1; everything else
     * gives 0.
     */
    static int toTextDirection(final int writingMode) {
        switch (writingMode) {
            case 1:
            case 2: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Inverse of parseWritingMode: 1 and 2 give the two vertical names, and any other value gives
     * horizontal-tb.
     */
    static String toWritingModeName(final int direction) {
        switch (direction) {
            case 1: {
                return "vertical-rl";
            }
            case 2: {
                return "vertical-lr";
            }
            default: {
                return "horizontal-tb";
            }
        }
    }
    
    /**
     * The first three names in keywords map to their indexes 0, 1 and 2. Any other result,
     * including the alignment and element names later in the list, gives 0. The value is looked up
     * as given, with no normalization step.
     */
    static int parseWritingMode(final String value) {
        switch (CssValueConverter.keywords.indexOf(value)) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Uses the same codes as toWritingModeName but emits progression names: 1 gives tb-rl, 2 gives
     * tb-lr, and anything else gives lr-tb.
     */
    static String toLayoutModeName(final int direction) {
        switch (direction) {
            case 1: {
                return "tb-rl";
            }
            case 2: {
                return "tb-lr";
            }
            default: {
                return "lr-tb";
            }
        }
    }
    
    /**
     * Accepts only a type-1 container whose first value is a kind-0 keyword, and looks its text up
     * in keywordMap. Non-keyword input, or text the map reports as unknown, gives 12287.
     */
    static int getTextCodeValue(final CssValueContainer container) {
        if (container.getType() == 1 && container.getFirstValue().getKind() == 0) {
            final String text = ((StyleKeyword)container.getFirstValue()).getText();
            final int id = CssValueConverter.keywordMap.getId(text);
            if (!KeywordIndex.isUnknown(id)) {
                return id;
            }
        }
        return 12287;
    }
    
    /**
     * Reverse lookup in the same map, from id back to keyword text.
     */
    static String getKeywordName(final int code) {
        return CssValueConverter.keywordMap.getName(code);
    }
    
    /**
     * Codes 1, 3 and 5 give tb-rl and anything else gives lr-tb; the 5 returned by
     * parseVerticalFlag round-trips to tb-rl.
     */
    static String toVerticalModeName(final int direction) {
        switch (direction) {
            case 1:
            case 3:
            case 5: {
                return "tb-rl";
            }
            default: {
                return "lr-tb";
            }
        }
    }
    
    /**
     * Matches tb-rl without regard to case; every other string gives 0.
     */
    static int parseVerticalFlag(final String value) {
        if (StringUtils.equalsNoCase(value, "tb-rl")) {
            return 5;
        }
        return 0;
    }
    
    /**
     * Code 1 writes a column break instead of a page-break-before value. Codes 0, 3 and 4 give
     * auto, left and right, and any other code, such as 2, gives always. The break type and clear
     * properties are written for every code.
     */
    static void applyPageBreak(final int style, final CssStyle2 out) {
        switch (style) {
            case 1: {
                out.setProperty("mso-column-break-before", "always");
                break;
            }
            case 0: {
                out.setProperty("page-break-before", "auto");
                break;
            }
            case 3: {
                out.setProperty("page-break-before", "left");
                break;
            }
            case 4: {
                out.setProperty("page-break-before", "right");
                break;
            }
            default: {
                out.setProperty("page-break-before", "always");
                break;
            }
        }
        out.setProperty("mso-break-type", "section-break");
        out.setProperty("clear", "both");
    }
    
    /**
     * Passes the page size with the constant 4 to setSpacing, then the margins in top, right,
     * bottom, left order.
     */
    static void applyMargins(final LayoutTarget page, final CssStyle2 out) {
        out.setSpacing(page.getPageWidth(), page.getPageHeight(), 4);
        out.setMargins(page.getTopMargin(), page.getRightMargin(), page.getBottomMargin(), page.getLeftMargin());
    }
    
    /**
     * Normalizes the text before the lookup, then maps top to 0, middle to 1, bottom to 3 and
     * anything else to 2. toBorderStyle turns these codes back into TOP, MIDDLE, BOTTOM and
     * BASELINE.
     */
    static int parseWritingModeKeyword(final String value) {
        switch (CssValueConverter.keywords.indexOf(StringUtil.normalize(value))) {
            case 4: {
                return 0;
            }
            case 3: {
                return 1;
            }
            case 5: {
                return 3;
            }
            default: {
                return 2;
            }
        }
    }
    
    /**
     * Codes 0, 1 and 3 give TOP, MIDDLE and BOTTOM; 2 and any other code give BASELINE.
     */
    static CssValue toBorderStyle(final int value) {
        switch (value) {
            case 0: {
                return CssValue.TOP;
            }
            case 1: {
                return CssValue.MIDDLE;
            }
            case 3: {
                return CssValue.BOTTOM;
            }
            default: {
                return CssValue.BASELINE;
            }
        }
    }
    
    /**
     * blockquote and div are always block. body is block only when nested or when
     * hasBorderOrMargin finds a drawn border, a margin or a border color. Any other tag is not
     * block.
     */
    static boolean isBlockElement(final String tagName, final StyleDeclarations style, final boolean isNested) {
        switch (CssValueConverter.keywords.indexOf(tagName)) {
            case 6: {
                return isNested || hasBorderOrMargin(style);
            }
            case 7:
            case 8: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Keyed by code, so getKeywordName and getTextCodeValue share the same thirteen id and text
     * pairs.
     */
    private static KeywordIndex createKeywordMap() {
        final KeywordIndex index = new KeywordIndex(false);
        index.put(0, CssValue.KEYWORD_CODE_0.getText());
        index.put(1, CssValue.KEYWORD_CODE_1.getText());
        index.put(2, CssValue.KEYWORD_CODE_2.getText());
        index.put(3, CssValue.KEYWORD_CODE_3.getText());
        index.put(4, CssValue.KEYWORD_CODE_4.getText());
        index.put(5, CssValue.KEYWORD_CODE_5.getText());
        index.put(6, CssValue.KEYWORD_CODE_6.getText());
        index.put(7, CssValue.KEYWORD_CODE_7.getText());
        index.put(8, CssValue.KEYWORD_CODE_8.getText());
        index.put(9, CssValue.KEYWORD_CODE_9.getText());
        index.put(88, CssValue.KEYWORD_CODE_88.getText());
        index.put(85, CssValue.KEYWORD_CODE_85.getText());
        index.put(87, CssValue.KEYWORD_CODE_87.getText());
        return index;
    }
    
    /**
     * Returns at the first hit, checking borders, then margins, then border colors. A border
     * counts only with a non-zero style and a positive weight, and slots are tried in the order 3,
     * 2, 0, 1.
     */
    private static boolean hasBorderOrMargin(final StyleDeclarations style) {
        int[] borderSlots;
        for (int length = (borderSlots = new int[] { 3, 2, 0, 1 }).length, i = 0; i < length; ++i) {
            final int slot = borderSlots[i];
            final Border br = Border.loadBorder(style, slot, false);
            if (br != null && br.getStyle() != 0 && br.getWeight() > 0.0) {
                return true;
            }
        }
        String[] keys;
        for (int length2 = (keys = new String[] { "margin-left", "margin-right", "margin-top", "margin-bottom" }).length, j = 0; j < length2; ++j) {
            final String key = keys[j];
            final String strMargin = style.getStringValue(key);
            // A margin of "auto" counts even though it has no numeric value.
            if ("auto".equals(strMargin)) {
                return true;
            }
            // A numeric or length margin counts only when it is neither NaN nor infinite according
            // to DoubleComparer.
            if (isSpecified(style.getDouble(key)) || isSpecified(style.getLengthValue(key))) {
                return true;
            }
        }
        String[] array;
        for (int length3 = (array = new String[] { "border-left-color", "border-right-color", "border-top-color", "border-bottom-color" }).length, k = 0; k < length3; ++k) {
            final String key = array[k];
            // Any border color declaration counts, whatever its value and even when no border
            // style is set.
            if (style.getEntry(key) != null) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isSpecified(final double value) {
        return !DoubleComparer.isNaN(value) && !DoubleComparer.isInfinite(value);
    }
    
    static {
        // The order of names in keywords fixes the switch cases above: indexes 0 to 2 are writing
        // modes, 3 to 5 vertical alignments, and 6 to 8 element names.
        CssValueConverter.tokenizer = new Regex2("[^ \\t\\r\\n\\f]+", 0);
        CssValueConverter.keywordMap = createKeywordMap();
        keywords = new NameIndex(new String[] { "horizontal-tb", "vertical-rl", "vertical-lr", "middle", "top", "bottom", "body", "blockquote", "div" });
    }
}
