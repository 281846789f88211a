/*
 * Copies paragraph and text frame settings from style properties onto format objects.
 * applyParagraphFormat maps alignment codes and copies spacing and indent values. applyTextFrame
 * copies insets, takes the wrap type from the horizontal alignment and sets auto fit.
 * applyTextFrameGraphics resets the vertical anchor and copies wrap type and insets from graphic
 * properties. In the paragraph-property paths, a value that parses to NaN leaves the current
 * setting.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

class TextFormatHelper {
    public static void applyParagraphFormat(ParagraphFormat3 paragraphFormat, ParagraphProperties paragraphProperties,
                                            StyleCollectionBuilder context) {
        if (paragraphFormat == null) {
            throw new ArgumentNullException3("paragraphFormat");
        }

        if (paragraphProperties == null) {
            throw new ArgumentNullException3("paragraphProperties");
        }

        {
            // Horizontal alignment 2 sets alignment 1; other codes leave it, and applyAlignment
            // below may still override it.
            switch (paragraphProperties.getHorizontalAlign()) {
                case 2:
                    paragraphFormat.setAlignment(1);
                    break;
            }
        }

        {
            // Vertical alignment 2 sets anchor mode 1; other codes leave it unchanged.
            switch (paragraphProperties.getVerticalAlign()) {
                case 2:
                    paragraphFormat.setAnchorMode((byte) 1);
                    break;
            }
        }

        // Runs after the horizontal-align mapping, so any nonzero alignment type replaces the
        // alignment set above; type 0 keeps it.
        applyAlignment(paragraphFormat, paragraphProperties);

        double spaceBefore = CssValueConverter.parseNumber(paragraphProperties.getSpaceBefore());
        if (!DoubleHelper.isNaN(spaceBefore)) {
            paragraphFormat.setSpaceBefore((float) spaceBefore);
        }

        double spaceAfter = CssValueConverter.parseNumber(paragraphProperties.getSpaceAfter());
        if (!DoubleHelper.isNaN(spaceAfter)) {
            paragraphFormat.setSpaceAfter((float) spaceAfter);
        }

        // Indents use parseSignedLength while spacing uses parseNumber; each is written as a float
        // only when it is not NaN.
        double rightIndent = CssValueConverter.parseSignedLength(paragraphProperties.getRightIndent());
        if (!DoubleHelper.isNaN(rightIndent)) {
            paragraphFormat.setRightIndent((float) rightIndent);
        }

        double indent = CssValueConverter.parseSignedLength(paragraphProperties.getFirstLineIndent());
        if (!DoubleHelper.isNaN(indent)) {
            paragraphFormat.setFirstLine((float) indent);
        }

        double lineSpacing = CssValueConverter.parseNumber(paragraphProperties.getLineSpacing());
        if (!DoubleHelper.isNaN(lineSpacing)) {
            paragraphFormat.setLineSpacing((float) lineSpacing);
        }

        double leftIndent = CssValueConverter.parseSignedLength(paragraphProperties.getLeftIndent());
        if (!DoubleHelper.isNaN(leftIndent)) {
            paragraphFormat.setLeftIndent((float) leftIndent);
        }
    }

    /**
     * Insets are written first, so a horizontal-align code outside 0 to 5 throws after they are
     * already changed.
     */
    public static void applyTextFrame(IFormatEffectiveSource textFrameFormat, ParagraphProperties paragraphProperties,
                                      StyleCollectionBuilder context) {
        if (textFrameFormat == null) {
            throw new ArgumentNullException3("textFrameFormat");
        }

        if (paragraphProperties == null) {
            throw new ArgumentNullException3("paragraphProperties");
        }

        double top = CssValueConverter.parseNumber(paragraphProperties.getInsetTop());
        if (!DoubleHelper.isNaN(top)) {
            textFrameFormat.setTopInset((float) top);
        }

        double left = CssValueConverter.parseNumber(paragraphProperties.getInsetLeft());
        if (!DoubleHelper.isNaN(left)) {
            textFrameFormat.setLeftInset((float) left);
        }

        double right = CssValueConverter.parseNumber(paragraphProperties.getInsetRight());
        if (!DoubleHelper.isNaN(right)) {
            textFrameFormat.setRightInset((float) right);
        }

        double bottom = CssValueConverter.parseNumber(paragraphProperties.getInsetBottom());
        if (!DoubleHelper.isNaN(bottom)) {
            textFrameFormat.setBottomInset((float) bottom);
        }

        // Code 0 sets wrap type 0 only when the current value is -1. Codes 1 to 3 set 0 to 2, and
        // codes 4 and 5 both set -1.
        switch (paragraphProperties.getHorizontalAlign()) {
            case 0:
                if (textFrameFormat.getWrapType() == -1) {
                    textFrameFormat.setWrapType((byte) 0);
                }
                break;
            case 1:
                textFrameFormat.setWrapType((byte) 0);
                break;
            case 2:
                textFrameFormat.setWrapType((byte) 1);
                break;
            case 3:
                textFrameFormat.setWrapType((byte) 2);
                break;
            case 4:
                textFrameFormat.setWrapType((byte) -1);
                break;
            case 5:
                textFrameFormat.setWrapType((byte) -1);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Only auto-fit mode 3 changes anything, setting mode 1.
        if (paragraphProperties.getAutoFitMode() == 3) {
            textFrameFormat.setAutoFitMode((byte) 1);
        }
    }

    public static void applyTextFrameGraphics(IFormatEffectiveSource textFrameFormat,
                                              GraphicProperties graphicProperties,
                                              StyleCollectionBuilder context) {
        if (textFrameFormat == null) {
            throw new ArgumentNullException3("textFrameFormat");
        }

        if (graphicProperties == null) {
            throw new ArgumentNullException3("graphicProperties");
        }

        // The vertical anchor is reset to 0 on every call, before the wrap switch, so it changes
        // even when an unknown wrap type then throws.
        textFrameFormat.setVerticalAnchor((byte) 0);

        // Wrap types 1 to 4 map to 0 to 3; type 0 leaves the current value.
        switch (graphicProperties.getWrapType()) {
            case 0:
                break;
            case 1:
                textFrameFormat.setWrapType((byte) 0);
                break;
            case 2:
                textFrameFormat.setWrapType((byte) 1);
                break;
            case 3:
                textFrameFormat.setWrapType((byte) 2);
                break;
            case 4:
                textFrameFormat.setWrapType((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Each inset here is set whenever a value is present, passed straight from parseNumber
        // without the NaN check used in applyTextFrame.
        if (CssValueConverter.hasValue(graphicProperties.getRightInset())) {
            textFrameFormat.setRightInset(CssValueConverter.parseNumber(graphicProperties.getRightInset()));
        }

        if (CssValueConverter.hasValue(graphicProperties.getBottomInset())) {
            textFrameFormat.setBottomInset(CssValueConverter.parseNumber(graphicProperties.getBottomInset()));
        }

        if (CssValueConverter.hasValue(graphicProperties.getLeftInset())) {
            textFrameFormat.setLeftInset(CssValueConverter.parseNumber(graphicProperties.getLeftInset()));
        }

        if (CssValueConverter.hasValue(graphicProperties.getTopInset())) {
            textFrameFormat.setTopInset(CssValueConverter.parseNumber(graphicProperties.getTopInset()));
        }
    }

    /**
     * Alignment types 1 and 3 map to 0, 2 and 4 to 2, 5 to 1 and 6 to 3. Type 0 leaves the
     * alignment alone, and any other type throws.
     */
    private static void applyAlignment(ParagraphFormat3 paragraphFormat, ParagraphProperties paragraphProperties) {
        switch (paragraphProperties.getAlignmentType()) {
            case 0:
                break;
            case 1:
                paragraphFormat.setAlignment(0);
                break;
            case 2:
                paragraphFormat.setAlignment(2);
                break;
            case 3:
                paragraphFormat.setAlignment(0);
                break;
            case 4:
                paragraphFormat.setAlignment(2);
                break;
            case 5:
                paragraphFormat.setAlignment(1);
                break;
            case 6:
                paragraphFormat.setAlignment(3);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
