/*
 * Turns presentational attributes on an image-like element into CSS declarations on the token:
 * type=hidden, align, height, width, hspace, vspace and border. Each mapping uses addOrReplace, so
 * a later declaration for the same property overrides an earlier one. For example, hspace replaces
 * the 3-unit margin that left or right alignment adds when alignMode is 2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ImageAttributeRule extends AlignmentRule {
    /**
     * Only the value 2 changes behaviour, by adding a margin on the side opposite the float.
     */
    private int alignMode;

    /**
     * The position of each name is its case number in applyStyle's switch, so reordering the names
     * changes the mapping.
     */
    private static final NameIndex ALIGN_NAMES = new NameIndex("left", "right", "top", "baseline", "texttop", "center",
            "middle", "absmiddle", "abscenter", "bottom");

    ImageAttributeRule(int alignMode) {
        this.alignMode = alignMode;
    }

    @Override
    protected final void applyStyle(TableStyleOptions element, StringToken token) {
        // The comparison ignores case, so "HIDDEN" also hides the element.
        if (StringUtil.matches(element.getAttributeValue("type", ""), "hidden",
                MatchOptions.ORDINAL_IGNORE_CASE)) {
            token.addOrReplace(new NamedStyle2("display", CssValue.NONE));
        }
        // A value that matches no listed name hits no case and adds no alignment style.
        String value2 = StringUtil.normalize(element.getAttributeValue("align", ""));
        switch (ALIGN_NAMES.indexOf(value2)) {
            case 0:
                token.addOrReplace(new NamedStyle2("float", CssValue.FLOAT_LEFT));
                if (alignMode == 2) {
                    // Three in unit code 6, the same unit used for the border width below.
                    Length2 length = new Length2(3.0, 6);
                    token.addOrReplace(new NamedStyle2("margin-right", length));
                    break;
                }
                break;
            case 1:
                token.addOrReplace(new NamedStyle2("float", CssValue.FLOAT_RIGHT));
                if (alignMode == 2) {
                    Length2 length = new Length2(3.0, 6);
                    token.addOrReplace(new NamedStyle2("margin-left", length));
                    break;
                }
                break;
            case 2:
                token.addOrReplace(new NamedStyle2("vertical-align", CssValue.TOP));
                break;
            case 3:
                token.addOrReplace(new NamedStyle2("vertical-align", CssValue.BASELINE));
                break;
            case 4:
                token.addOrReplace(new NamedStyle2("vertical-align", CssValue.TEXT_TOP));
                break;
            // center, middle, absmiddle and abscenter all give vertical-align middle.
            case 5:
            case 6:
            case 7:
            case 8:
                token.addOrReplace(new NamedStyle2("vertical-align", CssValue.MIDDLE));
                break;
            case 9:
                token.addOrReplace(new NamedStyle2("vertical-align", CssValue.BOTTOM));
                break;
        }
        applyHeight(element, token);
        applyWidth(element, token);
        CssValue hSpace;
        // hspace sets both horizontal margins after the align step, overriding a margin added
        // there; a value that parses to null adds nothing.
        if ((hSpace = CssValue.parse(element.getAttribute("hspace"))) != null) {
            token.addOrReplace(new NamedStyle2("margin-left", hSpace));
            token.addOrReplace(new NamedStyle2("margin-right", hSpace));
        }
        CssValue vSpace;
        // vspace sets the top and bottom margins together and is skipped when it parses to null.
        if ((vSpace = CssValue.parse(element.getAttribute("vspace"))) != null) {
            token.addOrReplace(new NamedStyle2("margin-top", vSpace));
            token.addOrReplace(new NamedStyle2("margin-bottom", vSpace));
        }
        int borderWidth;
        // Only a positive integer adds border styles. For example, border="2" gives width 2 in
        // unit 6 and a solid style on all four sides, while 0 or text that fails to parse leaves
        // the borders alone.
        if ((borderWidth = StyleValues.parseIntOrMin(element.getAttribute("border"))) > 0) {
            Length2 length = new Length2(borderWidth, 6);
            token.addOrReplace(new NamedStyle2("border-top-width", length));
            token.addOrReplace(new NamedStyle2("border-right-width", length));
            token.addOrReplace(new NamedStyle2("border-bottom-width", length));
            token.addOrReplace(new NamedStyle2("border-left-width", length));
            token.addOrReplace(new NamedStyle2("border-top-style", CssValue.SOLID));
            token.addOrReplace(new NamedStyle2("border-right-style", CssValue.SOLID));
            token.addOrReplace(new NamedStyle2("border-bottom-style", CssValue.SOLID));
            token.addOrReplace(new NamedStyle2("border-left-style", CssValue.SOLID));
        }
    }
}
