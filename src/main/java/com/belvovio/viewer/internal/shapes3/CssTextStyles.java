/*
 * Builds CSS declaration strings for drawing text frames, paragraphs, text runs and bullets as
 * HTML, using static methods with no shared state. Each public method reads effective formatting
 * from the frame, the paragraph or the paragraph's first run. It formats each property with
 * StringUtil.format and joins the pieces with spaces. fontStyle and textRunStyle share the colour,
 * shadow and emphasis handling. frameLayoutStyle and computeTextOffsets turn shape size, margins
 * and measured paragraph layout into paddings and offsets. The node-based methods expect the node
 * source to be a Paragraph2 with at least one run.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import java.util.Iterator;

/**
 * Produces CSS style attribute strings from text and shape element
 * properties for use in HTML rendering.
 */
class CssTextStyles
{
    /**
     * Returns an empty string for one column or fewer, so single-column frames add no declaration.
     */
    public static String columnStyle(IFormatDataSource properties)
    {
        String string = "";

        if (properties.getColumnCount() > 1)
        {
            float columnSpacing = properties.getColumnSpacing();
            // A NaN spacing is written as a 0px gap rather than as NaN.
            string = StringUtil.format("column-count: {0}; column-gap: {1}px;", properties.getColumnCount(),
                                      DoubleHelper.isNaN(columnSpacing) ? 0f : columnSpacing);
        }

        return string;
    }

    /**
     * Only 0 and 2 get their own declaration.
     */
    public static String verticalAlignStyle(byte verticalAlignment)
    {
        // Only 0 and 2 map to a specific value. Every other value, 1 included, falls through to
        // the middle declaration.
        switch (verticalAlignment)
        {
            case 2:
                return "vertical-align: bottom;";
            case 0:
                return "vertical-align: top;";
        }

        return "vertical-align: middle;";
    }

    /**
     * Sums the measured paragraph heights and turns the space left in the shape into padding-top
     * for horizontal text. For vertical text it produces padding-left plus a writing-mode rule.
     */
    public static String frameLayoutStyle(TextFrame textFrame,
                                          AutoShape shape)
    {
        IFormatDataSource frameTemplate = textFrame.getTextFrameFormat().getEffectiveData();
        // Accumulates the summed height of all paragraphs. With no paragraphs it stays 0, so the
        // padding uses the full shape size.
        float maxWordHeight = 0;
        float paragraphWidth = -Float.MAX_VALUE;

        Iterator<ParagraphItem> paragraphsEnumerator = textFrame.getParagraphs().iterator();
        try
        {
            while (paragraphsEnumerator.hasNext())
            {
                ParagraphItem paragraph = paragraphsEnumerator.next();
                // Each paragraph must be a Paragraph2 whose layout has already been measured.
                RectangleF2 layoutInfo = ((Paragraph2) paragraph).getLayoutInfo().copy();

                maxWordHeight += layoutInfo.getHeight();

                if (layoutInfo.getWidth() > paragraphWidth)
                {
                    paragraphWidth = layoutInfo.getWidth();
                }
            }

        }
        finally
        {
            // Runs in finally, so the iterator is disposed even if reading a layout throws.
            if (TypeUtil.isAssignable((Object) paragraphsEnumerator, Disposable.class))
            {
                ((Disposable) paragraphsEnumerator).dispose();
            }
        }

        // Vertical types 1, 2 and 3 count as vertical. Any other value, 0 included, takes the
        // horizontal branch.
        boolean isVerticalTextDirection = frameTemplate.getTextVerticalType() == 1 || frameTemplate.getTextVerticalType() == 3 ||
                                frameTemplate.getTextVerticalType() == 2;
        double paddingTop = 0;
        double paddingLeft = 0;
        String writingMode = "";

        if (!isVerticalTextDirection)
        {
            // horizontal
            switch (frameTemplate.getAnchoringType())
            {
                // Half the free height goes above the text. For height 200, content 80 and margins
                // 10 + 10, the padding-top is (200 - 80 - 20) / 2 = 50.
                case 1:
                    // !vertical && center
                    paddingTop = (shape.getHeight() - maxWordHeight - frameTemplate.getMarginTop() -
                                      frameTemplate.getMarginBottom()) / 2.0f;
                    break;
                // All the free height goes above the text, which gives 100 for the same numbers.
                // Any other anchoring leaves padding-top at 0.
                case 2:
                    // !vertical && bottom
                    paddingTop = shape.getHeight() - maxWordHeight - frameTemplate.getMarginTop() -
                                 frameTemplate.getMarginBottom();
                    break;
            }

            return getPaddings(paddingTop, paddingLeft, writingMode);
        }

        // vertical
        if (frameTemplate.getTextVerticalType() == 3)
        {
            // Type 3 squeezes the box to 1px wide and lets words break, so characters stack one
            // per line instead of rotating.
            writingMode = "width: 1px; word-wrap: break-word; white-space: pre-wrap;";
        }
        else
        {
            writingMode = "writing-mode: vertical-rl;";
        }

        // Uses the full leftover width. For width 300, content 100 and margins 10 + 10,
        // padding-left is 180.
        if (frameTemplate.getAnchoringType() == 0 && (frameTemplate.getTextVerticalType() == 1 || frameTemplate.getTextVerticalType() == 3) ||
            frameTemplate.getAnchoringType() == 2 && frameTemplate.getTextVerticalType() == 2)
        {
            // top anchoring for types 1 and 3, bottom anchoring for type 2
            paddingLeft = shape.getWidth() - maxWordHeight - frameTemplate.getMarginLeft() - frameTemplate.getMarginRight();
        }

        // Every type in this branch is nonzero, so only the paragraph count matters here. With
        // exactly one paragraph the leftover is halved (90 in the example above); with any other
        // count it is the full 180.
        if (frameTemplate.getAnchoringType() == 1)
        {
            // center
            if (frameTemplate.getTextVerticalType() != 0 && textFrame.getParagraphs().getCount() != 1)
            {
                paddingLeft = shape.getWidth() - maxWordHeight - frameTemplate.getMarginLeft() -
                              frameTemplate.getMarginRight();
            }
            else
            {
                paddingLeft = (shape.getWidth() - maxWordHeight - frameTemplate.getMarginLeft() -
                                   frameTemplate.getMarginRight()) / 2.0f;
            }
        }

        if (frameTemplate.getTextVerticalType() == 2)
        {
            // Type 2 is rotated half a turn on top of vertical-rl.
            writingMode = StringUtil.concat(writingMode, "transform: rotate(180deg);");
        }

        // In the vertical branch paddingTop is always 0.
        return getPaddings(paddingTop, paddingLeft, writingMode);
    }

    /**
     * Both paddings are always emitted, even when 0, and are followed by the writing-mode text,
     * which may be empty.
     */
    private static String getPaddings(double paddingTop, double paddingLeft, String writingMode)
    {
        String top = StringUtil.format("padding-top: {0}px;", paddingTop);
        String left = StringUtil.format("padding-left: {0}px;", paddingLeft);

        return StringUtil.join(" ", new String[]{top, left, writingMode});
    }

    /**
     * Values 1, 3, 4 and 5 all map to center, 2 to right, and anything else to left.
     */
    public static String textAlignStyle(int alignment)
    {
        switch (alignment)
        {
            case 1:
            case 3:
            case 4:
            case 5:
                return "text-align: center;";
            case 2:
                return "text-align: right;";
        }

        return "text-align: left;";
    }

    public static String lineHeightStyle(ParagraphFormatReader paragraphFormat)
    {
        String string = "";

        // Spacings of 100 and 90 emit nothing and leave the browser default.
        if (paragraphFormat.getLineSpacing() != 100 && paragraphFormat.getLineSpacing() != 90)
        {
            string = StringUtil.format("line-height: {0};", paragraphFormat.getLineSpacing() / 100);
        }

        return string;
    }

    /**
     * Builds the full run style: emphasis, family, size, colour, vertical shift, decoration,
     * shadow, stroke, letter spacing and casing.
     */
    public static <T> String fontStyle(ShapeTextStyle parentStyles,
                                       IFormatDataSource frameFormat,
                                       boolean isShadow,
                                       ElementNode2<T> node)
    {
        float fontSize = parentStyles.getFontHeight();
        String background = BackgroundCssBuilder.buildBackgroundCss(parentStyles.getFillFormat(), node);
        // A plain background colour becomes the text colour. Any other background is clipped to
        // the glyphs by making the text fill transparent.
        String color = StringUtil.contains(background, "background-color: ")
                               ? StringUtil.replace(background, "background-color: ", "color: ")
                               : StringUtil.concat(background, " -webkit-text-fill-color: transparent; -webkit-background-clip: text;");
        String subscript = "";

        // The shift is -fontHeight × escapement / 100 and the font shrinks to 67%. At 20px with
        // escapement 30, that gives top -6px and a font size of 13.4px.
        if (parentStyles.getEscapement() != 0)
        {
            subscript = StringUtil.format("position: relative; top: {0}px;", -1 * parentStyles.getFontHeight() * parentStyles.getEscapement() / 100);
            fontSize *= 0.67f;
        }
        String textDecoration = "";
        if (parentStyles.getStrikethroughType() != 0)
        {
            String strikeParams = "";
            // Type 2 gives a double line. Every other nonzero type gives a solid one.
            switch (parentStyles.getStrikethroughType())
            {
                case 2:
                    strikeParams = "double";
                    break;
                default:
                    strikeParams = "solid";
                    break;
            }

            textDecoration = StringUtil.format("text-decoration: line-through {0};", strikeParams);
        }

        // This assignment replaces textDecoration, so when a run has both an underline and a
        // strikethrough only the underline is written.
        if (parentStyles.getUnderlineType() != 0)
        {
            String underlineParams = "";
            // Types 7 to 14 map to dashed, 3 to double, 5 and 6 to dotted, and 15 to 17 to wavy.
            // Every other nonzero type maps to solid.
            switch (parentStyles.getUnderlineType())
            {
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    underlineParams = "dashed";
                    break;
                case 3:
                    underlineParams = "double";
                    break;
                case 5:
                case 6:
                    underlineParams = "dotted";
                    break;
                case 15:
                case 16:
                case 17:
                    underlineParams = "wavy";
                    break;
                default:
                    underlineParams = "solid";
                    break;
            }

            textDecoration = StringUtil.format("text-decoration: underline {0} {1};",
                                         underlineParams,
                                         RgbaFormatter.toRgbaString(((FillFormatEffectiveData) parentStyles.getUnderlineFillFormat()).getSolidFillColor().getColor()));
        }

        // The shadow offset is mirrored for vertical types 1 and 2 and halved when drawing the
        // shadow copy.
        float scrollDirection = frameFormat.getTextVerticalType() == 1 || frameFormat.getTextVerticalType() == 2
                                      ? -1
                                      : 1;
        scrollDirection = isShadow ? 0.5f * scrollDirection : scrollDirection;

        String shadow = "";
        if (parentStyles.getEffectFormat().getOuterShadow() != null)
        {
            // The offset is the distance projected onto the direction in degrees. A distance of 4
            // at 90° with multiplier 1 gives roughly 0px, 4px.
            shadow = StringUtil.format("text-shadow: {0}px {1}px {2}px {3};",
                                      scrollDirection * parentStyles.getEffectFormat().getOuterShadow().getDistance() *
                                      MathUtils.cos(Math.PI / 180 * parentStyles.getEffectFormat().getOuterShadow().getDirection()),
                                      scrollDirection * parentStyles.getEffectFormat().getOuterShadow().getDistance() *
                                      MathUtils.sin(Math.PI / 180 * parentStyles.getEffectFormat().getOuterShadow().getDirection()),
                                      (double) parentStyles.getEffectFormat().getOuterShadow().getBlurRadius(),
                                      RgbaFormatter.toRgbaString(((ScaledTransform) parentStyles.getEffectFormat().getOuterShadow()).getStyleId().getColor()));
        }

        String outlineWidth = "";
        // A stroke is written only for fill type 1, using the line width and its solid colour.
        if (parentStyles.getLineFormat().getFillStyle().getFillType() == 1)
        {
            outlineWidth = StringUtil.format("-webkit-text-stroke: {0}px {1};",
                                            (double) parentStyles.getLineFormat().getWidth(),
                                            RgbaFormatter.toRgbaString(((FillFormat) parentStyles.getLineFormat().getFillStyle()).getSolidFillColor().getColor()));
        }
        else if (parentStyles.getLineFormat().getFillStyle().getFillType() == 2)
        {
            // picture fill gets no stroke style
            outlineWidth = "";
        }

        String spacing = "";

        // Zero spacing emits nothing.
        if (parentStyles.getSpacing() != 0)
        {
            spacing = StringUtil.format("letter-spacing: {0}px;", parentStyles.getSpacing());
        }

        String fontStyle = fontEmphasisStyle(parentStyles);

        String fontFamily = StringUtil.format("font-family: {0};", parentStyles.getLatinFont());
        // Uses the possibly reduced size from the escapement step.
        String fontSize1 = StringUtil.format("font-size: {0}px;", fontSize);
        String textCasing = "";
        // Cap type 2 uppercases the text and 1 uses small caps. Other values add nothing.
        if (parentStyles.getTextCapType() == 2)
        {
            textCasing = "text-transform: uppercase;";
        }
        else if (parentStyles.getTextCapType() == 1)
        {
            textCasing = "font-variant: small-caps;";
        }

        String style = StringUtil.join(" ", new String[]{fontStyle, fontFamily, fontSize1, color, subscript, textDecoration, shadow, outlineWidth, spacing, textCasing});

        return style;
    }

    /**
     * Combines the alignment and line-height declarations of a paragraph.
     */
    public static <T> String paragraphStyle(ParagraphFormatReader paragraphFormat, ElementNode2<T> node)
    {
        String textAlignment = textAlignStyle(paragraphFormat.getAlignment());
        String lineHeightStyle = lineHeightStyle(paragraphFormat);
        return StringUtil.join(" ", new String[]{textAlignment, lineHeightStyle});
    }

    /**
     * Styles a paragraph's bullet from the first run's formatting, overridden by the bullet's own
     * colour, font and size settings.
     */
    public static <T> String textRunStyle(ParagraphFormatReader paragraphFormat,
                                          IFormatDataSource frameFormat,
                                          boolean isShadow,
                                          ElementNode2<T> node)
    {
        // Throws if the paragraph has no runs, since run 0 is read directly.
        ShapeTextStyle textStyle = TypeUtil.<Paragraph2>cast(node.getSource(), Paragraph2.class).getRuns().get(0).getPortionFormat().getEffective();

        String fontStyle = fontEmphasisStyle(textStyle);

        String color = "";
        // Colour is set only for bullet types 1 and 2. Other bullets get no colour declaration.
        switch (paragraphFormat.getBullet().getType())
        {
            case 1:
            case 2:
                if (paragraphFormat.getBullet().hasCustomColor())
                {
                    color = StringUtil.format("color: {0};", RgbaFormatter.toRgbaString(((FillFormatEffectiveData) paragraphFormat.getBullet().getFillFormat()).getSolidFillColor().getColor()));
                }
                else
                {
                    // Without a custom colour, the bullet follows the run fill, using the same
                    // conversion as fontStyle.
                    String background = BackgroundCssBuilder.buildBackgroundCss(textStyle.getFillFormat(), node);
                    color = StringUtil.contains(background, "background-color: ")
                                       ? StringUtil.replace(background, "background-color: ", "color: ")
                                       : StringUtil.concat(background, " -webkit-text-fill-color: transparent; -webkit-background-clip: text;");
                }

                break;
        }

        FontData fontName = textStyle.getLatinFont();
        if (paragraphFormat.getBullet().hasCustomFont())
        {
            // A custom bullet font replaces the run's Latin font except on bullet type 2.
            if (paragraphFormat.getBullet().getType() != 2)
            {
                fontName = paragraphFormat.getBullet().getFont();
            }
        }

        float scrollDirection = frameFormat.getTextVerticalType() == 1 || frameFormat.getTextVerticalType() == 2
                                      ? -1
                                      : 1;
        scrollDirection = isShadow ? 0.5f * scrollDirection : scrollDirection;

        String shadow = "";
        if (textStyle.getEffectFormat().getOuterShadow() != null)
        {
            shadow = StringUtil.format("text-shadow: {0}px {1}px {2}px {3};",
                                      scrollDirection * textStyle.getEffectFormat().getOuterShadow().getDistance() *
                                      MathUtils.cos(Math.PI / 180 * textStyle.getEffectFormat().getOuterShadow().getDirection()),
                                      scrollDirection * textStyle.getEffectFormat().getOuterShadow().getDistance() *
                                      MathUtils.sin(Math.PI / 180 * textStyle.getEffectFormat().getOuterShadow().getDirection()),
                                      (double) textStyle.getEffectFormat().getOuterShadow().getBlurRadius(),
                                      RgbaFormatter.toRgbaString(((ScaledTransform) textStyle.getEffectFormat().getOuterShadow()).getStyleId().getColor()));
        }

        // The bullet height is a percentage of the run's font height. A height of 80 at 20px gives
        // 16px.
        String fontSize = StringUtil.format("font-size: {0}px;", paragraphFormat.getBullet().getHeight() * textStyle.getFontHeight() /
                                                                    100);
        String fontFamily = StringUtil.format("font-family: {0};", fontName);
        return StringUtil.join(" ", new String[]{fontStyle, color, shadow, fontSize, fontFamily});
    }

    /**
     * Width and height both use placeholder {0}, so the box is square.
     */
    public static <T> String sizeStyle(ParagraphFormatReader paragraphFormat,
                                       ElementNode2<T> node)
    {
        return StringUtil.format("width: {0}px; height: {0}px;", CssTextStyles.computeTextHeight(
                                                                                                   paragraphFormat, node));
    }

    public static <T> float computeTextHeight(ParagraphFormatReader paragraphFormat, ElementNode2<T> node)
    {
        ShapeTextStyle textStyle = TypeUtil.<Paragraph2>cast(node.getSource(), Paragraph2.class).getRuns().get(0).getPortionFormat().getEffective();
        float fontSize = paragraphFormat.getBullet().getHeight() * textStyle.getFontHeight() / 100;

        // Scales the bullet size by 0.75. A 16px bullet gives 12.
        return fontSize * 0.75f;
    }

    /**
     * Returns four offsets. Slots 0 and 2 start as indent plus frame margin on the left and right
     * side, and slots 1 and 3 start at 0. Alignment and anchoring then adjust them for vertical
     * text types.
     */
    public static <T> double[] computeTextOffsets(ParagraphFormatReader paragraphFormat,
                                                  TextFrame textFrame,
                                                  SizeF2 shapeSize,
                                                  ElementNode2<T> node)
    {
        Paragraph2 paragraph = TypeUtil.<Paragraph2>cast(node.getSource(), Paragraph2.class);

        IFormatDataSource frameFormat = textFrame.getTextFrameFormat().getEffectiveData();
        ShapeTextStyle textStyle = TypeUtil.<Paragraph2>cast(node.getSource(), Paragraph2.class).getRuns().get(0).getPortionFormat().getEffective();
        double[] offsets = new double[]{paragraphFormat.getLeftIndent() + frameFormat.getMarginLeft(), 0,
                                              paragraphFormat.getRightIndent() + frameFormat.getMarginRight(), 0};

        switch (paragraphFormat.getAlignment())
        {
            case 0:
                if (frameFormat.getTextVerticalType() == 2)
                {
                    // For type 2 the free space is the shape height minus the paragraph's measured
                    // width.
                    offsets[3] = shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth();
                }

                if (frameFormat.getTextVerticalType() == 3)
                {
                    offsets[1] = -(shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth());
                }

                break;
            case 1:
            case 3:
            case 4:
            case 5:
                if (frameFormat.getTextVerticalType() == 1)
                {
                    // Types 1 and 2 add half the free space to different slots, while type 3
                    // overwrites slot 1 with the negated half.
                    offsets[1] += (shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth()) / 2.0f;
                }

                if (frameFormat.getTextVerticalType() == 3)
                {
                    offsets[1] = -((shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth()) / 2.0f);
                }

                if (frameFormat.getTextVerticalType() == 2)
                {
                    offsets[3] += (shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth()) / 2.0f;
                }

                break;
            case 2:
                if (frameFormat.getTextVerticalType() == 1)
                {
                    // With alignment 2 only type 1 moves, by the full free space.
                    offsets[1] += shapeSize.getHeight() - paragraph.getLayoutInfo().getWidth();
                }

                break;
        }

        switch (frameFormat.getAnchoringType())
        {
            case 2:
                if (frameFormat.getTextVerticalType() == 2)
                {
                    // With anchoring 2 and type 2, slot 2 becomes the free width. Anchoring 1, 3
                    // and 4 halve it.
                    offsets[2] = shapeSize.getWidth() - paragraph.getLayoutInfo().getHeight();
                }

                break;
            case 1:
            case 3:
            case 4:
                if (frameFormat.getTextVerticalType() == 2)
                {
                    offsets[2] = (shapeSize.getWidth() - paragraph.getLayoutInfo().getHeight()) / 2.0f;
                }

                break;
        }

        // For types 1 and 2 with more than one paragraph, slots 0 and 2 are cleared, discarding
        // indents, margins and anchoring offsets.
        if ((frameFormat.getTextVerticalType() == 1 || frameFormat.getTextVerticalType() == 2) &&
            textFrame.getParagraphs().getCount() > 1)
        {
            offsets[0] = 0;
            offsets[2] = 0;
        }

        if (frameFormat.getTextVerticalType() == 0)
        {
            double baseShift = 0.0f;
            // Fonts above 25 shift up by a tenth of their height: 30 gives -3. Smaller fonts get
            // 0, which overwrites slots 1 and 3 in either case.
            if (textStyle.getFontHeight() > 25.0f)
            {
                baseShift = -textStyle.getFontHeight() / 10.0f;
            }

            offsets[1] = baseShift;
            offsets[3] = baseShift;
        }

        return offsets;
    }

    /**
     * Returns the bold and italic declarations, each empty when not set.
     */
    private static String fontEmphasisStyle(ShapeTextStyle parentStyles)
    {
        String textBoldness = parentStyles.isBold() ? "font-weight: bold;" : "";
        String textItalicness = parentStyles.isItalic() ? "font-style: italic;" : "";
        return StringUtil.join(" ", new String[]{textBoldness, textItalicness});
    }
}
