/*
 * Copies line settings onto a line format, either from a style sheet's graphic properties or from
 * a short space-separated text. applyLineFormat sets color and alpha, then arrow heads through
 * applyArrows, then width and cap type, and last the fill and dash settings chosen by line type,
 * calling applyDashPattern for type 2. Arrow shapes and dash definitions are looked up by name in
 * the owner style sheet reached through the context. A name that is not found there leaves the
 * related settings as they were.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DashStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

class LineFormatHelper {
    /**
     * The context is read only when an arrow path is set or the line type is 2.
     */
    public static void applyLineFormat(ILineFormat lineFormat, GraphicProperties graphicProperties,
                                       StyleCollectionBuilder context) {
        if (lineFormat == null) {
            throw new ArgumentNullException3("lineFormat");
        }

        if (graphicProperties == null) {
            throw new ArgumentNullException3("graphicProperties");
        }

        int lineType = graphicProperties.getLineType();

        // A format with style index -1 and line type 0 is handled as line type 1, so the final
        // switch sets fill type 0 and dash style 0 instead of leaving the line alone.
        if (lineFormat.getStyleIndex() == -1 && graphicProperties.getLineType() == 0) {
            //# Default
            lineType = 1;
        }

        if (CssValueConverter.hasValue(graphicProperties.getLineColor())) {
            ((ColorFormat) lineFormat.getFill().getColorFormat())
                    .setColorValue(CssValueConverter.parseColor(graphicProperties.getLineColor()).duplicate());

            // Alpha rewrites the color that was just parsed, so it is applied only when a color
            // was set. A parsed value of 40 is passed to withAlpha; a value of 100 or more, or
            // below 0, leaves the parsed color as it is.
            if (CssValueConverter.hasValue(graphicProperties.getLineAlpha())) {
                int alpha = CssValueConverter.parsePercent(graphicProperties.getLineAlpha());
                if (alpha < 100 && alpha >= 0) {
                    ((ColorFormat) lineFormat.getFill().getColorFormat()).setColorValue(CssValueConverter.withAlpha(
                            ((ColorFormat) lineFormat.getFill().getColorFormat()).getColorValue().duplicate(), alpha)
                            .duplicate());
                }
            }
        }

        applyArrows(lineFormat, graphicProperties, context);

        // A width that parses to NaN is skipped, keeping the current width.
        if (CssValueConverter.hasValue(graphicProperties.getLineWidth())) {
            double width = CssValueConverter.parseNumber(graphicProperties.getLineWidth());
            if (!DoubleHelper.isNaN(width)) {
                lineFormat.setWidth(width);
            }
        }

        {
            // Cap types 1, 2 and 3 become 2, 0 and 1; any other value leaves the cap type
            // unchanged.
            switch (graphicProperties.getCapType()) {
                case 1:
                    lineFormat.setCapType((byte) 2);
                    break;
                case 2:
                    lineFormat.setCapType((byte) 0);
                    break;
                case 3:
                    lineFormat.setCapType((byte) 1);
                    break;
            }
        }

        // This switch runs last, after color, arrows, width and cap were already written, so an
        // unknown line type throws with those changes kept. Type 0 changes nothing here; types 1
        // and 3 set fill type 0 and 1, both with dash style 0.
        switch (lineType) {
            case 0:
                break;
            case 2:
                applyDashPattern(lineFormat, graphicProperties, context);
                break;
            case 1:
                lineFormat.getFill().setFillType((byte) 0);
                lineFormat.setDashStyle((byte) 0);
                break;
            case 3:
                lineFormat.getFill().setFillType((byte) 1);
                lineFormat.setDashStyle((byte) 0);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Tokens are read by position: width, then style, then color; tokens after the third are
     * ignored. An empty string changes nothing, and "none" only sets fill type 0.
     */
    public static void applyLineShorthand(ILineFormat lineFormat, String shorthand, boolean resultOnly,
                                          StyleCollectionBuilder context) {
        if (lineFormat == null) {
            throw new ArgumentNullException3("lineFormat");
        }

        if (StringUtil.isEmpty(shorthand)) {
            return;
        }

        if (StringUtil.equals("none", shorthand)) {
            lineFormat.getFill().setFillType((byte) 0);
            return;
        }

        // Empty entries from the split are skipped but still use up a position, so with groups
        // "2", "" and "red" the third token goes to parseColor.
        String[] groups = StringUtil.split(shorthand, ' ');
        for (int i = 0; i < groups.length; i++) {
            if (!StringUtil.isEmpty(groups[i])) {
                if (i == 0) {
                    double width = CssValueConverter.parseNumber(groups[i]);
                    // Unless resultOnly is set, the parsed width is doubled: "1.5" gives 3.0,
                    // while resultOnly keeps 1.5.
                    lineFormat.setWidth(resultOnly ? width : width * 2);
                } else if (i == 1) {
                    // Only the word "solid" changes anything at the second position; any other
                    // style word is ignored.
                    if (StringUtil.equals("solid", groups[i])) {
                        lineFormat.getFill().setFillType((byte) 1);
                        lineFormat.setDashStyle((byte) 0);
                    }
                } else if (i == 2) {
                    ((ColorFormat) lineFormat.getFill().getColorFormat())
                            .setColorValue(CssValueConverter.parseColor(groups[i]).duplicate());
                }
            }
        }
    }

    /**
     * Begin and end arrows are handled independently with the same steps. The path name must be
     * set and present in the owner style sheet's paths, otherwise that end is left as it was.
     * resolveShapeStyle gets the named path's data and view box with the line width and arrow
     * size.
     */
    private static void applyArrows(ILineFormat lineFormat, GraphicProperties graphicProperties,
                                    StyleCollectionBuilder context) {
        if (CssValueConverter.hasValue(graphicProperties.getBeginArrowPath())) {
            if (context.getOwnerStyleSheet().getPaths().containsKey(graphicProperties.getBeginArrowPath())) {
                DrawNamedPath style = context.getOwnerStyleSheet().getPaths()
                        .get_Item(graphicProperties.getBeginArrowPath());
                byte headStyle;
                byte headWidth;
                byte headLength;
                // Single-element arrays serve as out parameters for resolveShapeStyle; their first
                // entries are read back right after the call.
                byte[] headStyleOut = {0};
                byte[] headWidthOut = {0};
                byte[] headLengthOut = {0};

                ShapeCatalog.resolveShapeStyle(style.getPathData(), style.getViewBox(),
                        CssValueConverter.parseNumber(graphicProperties.getLineWidth()),
                        CssValueConverter.parseNumber(graphicProperties.getBeginArrowSize()), headStyleOut,
                        headWidthOut, headLengthOut);

                headStyle = headStyleOut[0];
                headWidth = headWidthOut[0];
                headLength = headLengthOut[0];

                lineFormat.setBeginArrowHead(headStyle);
                lineFormat.setBeginArrowWidth(headWidth);
                lineFormat.setBeginArrowLength(headLength);
            }
        }

        // Same lookup and resolution as above, using the end path and the end arrow size.
        if (CssValueConverter.hasValue(graphicProperties.getEndArrowPath())) {
            if (context.getOwnerStyleSheet().getPaths().containsKey(graphicProperties.getEndArrowPath())) {
                DrawNamedPath style = context.getOwnerStyleSheet().getPaths()
                        .get_Item(graphicProperties.getEndArrowPath());
                byte headStyle;
                byte headWidth;
                byte headLength;
                byte[] headStyleOut = {0};
                byte[] headWidthOut = {0};
                byte[] headLengthOut = {0};

                ShapeCatalog.resolveShapeStyle(style.getPathData(), style.getViewBox(),
                        CssValueConverter.parseNumber(graphicProperties.getLineWidth()),
                        CssValueConverter.parseNumber(graphicProperties.getEndArrowSize()), headStyleOut, headWidthOut,
                        headLengthOut);

                headStyle = headStyleOut[0];
                headWidth = headWidthOut[0];
                headLength = headLengthOut[0];

                lineFormat.setEndArrowHead(headStyle);
                lineFormat.setEndArrowWidth(headWidth);
                lineFormat.setEndArrowLength(headLength);
            }
        }
    }

    /**
     * Fill type 1 and dash style 11 are set before the lookup, so they stay in effect when the
     * dash name is not found and the method returns early.
     */
    private static void applyDashPattern(ILineFormat lineFormat, GraphicProperties graphicProperties,
                                         StyleCollectionBuilder context) {
        lineFormat.getFill().setFillType((byte) 1);
        lineFormat.setDashStyle((byte) 11);

        if (!context.getOwnerStyleSheet().getDashStyles().containsKey(graphicProperties.getDashName())) {
            return;
        }

        DashStyle style = context.getOwnerStyleSheet().getDashStyles().get_Item(graphicProperties.getDashName());
        // A missing or zero line width falls back to 1.0, which also keeps the divisions below
        // from dividing by zero.
        double lineWidth = 1.0;

        if (CssValueConverter.hasValue(graphicProperties.getLineWidth())) {
            lineWidth = CssValueConverter.parseNumber(graphicProperties.getLineWidth());
            if (lineWidth == 0.0) {
                lineWidth = 1.0;
            }
        }
        double gapLength = 0.0;
        // A percentage is taken of the line width, while a plain number is divided by it. With
        // line width 2, a distance of 50 percent gives 2 / 100 * 50 = 1.0, and a distance of 4
        // gives 4 / 2 = 2.0. The dot lengths below follow the same rule.
        if (CssValueConverter.hasValue(style.getDistance())) {
            if (CssValueConverter.isPercentage(style.getDistance())) {
                gapLength = lineWidth / 100.0 * CssValueConverter.parsePercent(style.getDistance());
            } else {
                gapLength = CssValueConverter.parseNumber(style.getDistance()) / lineWidth;
            }
        }
        double primaryDotLength = 0.0;
        if (CssValueConverter.hasValue(style.getDots1Length())) {
            if (CssValueConverter.isPercentage(style.getDots1Length())) {
                primaryDotLength = lineWidth / 100.0 * CssValueConverter.parsePercent(style.getDots1Length());
            } else {
                primaryDotLength = CssValueConverter.parseNumber(style.getDots1Length()) / lineWidth;
            }
        }
        double secondaryDotLength = 0.0;
        // The secondary length is read only when the style has at least one secondary dot, going
        // by the dots2 count rather than hasValue.
        if (style.getDots2() > 0) {
            if (CssValueConverter.isPercentage(style.getDots2Length())) {
                secondaryDotLength = lineWidth / 100.0 * CssValueConverter.parsePercent(style.getDots2Length());
            } else {
                secondaryDotLength = CssValueConverter.parseNumber(style.getDots2Length()) / lineWidth;
            }
        }
        // A zero length borrows from the other dot kind; when both are zero, both take the gap
        // length, giving equal dashes and gaps.
        if (primaryDotLength == 0.0 && secondaryDotLength == 0.0) {
            primaryDotLength = gapLength;
            secondaryDotLength = primaryDotLength;
        } else {
            if (primaryDotLength == 0.0) {
                primaryDotLength = secondaryDotLength;
            }
            if (secondaryDotLength == 0.0) {
                secondaryDotLength = primaryDotLength;
            }
        }
        // Holds one dash and gap pair per dot, with the primary pairs first and the secondary
        // pairs after them. Example: dots1 2, dots2 1, primary 3, secondary 1 and gap 1 give [3,
        // 1, 3, 1, 1, 1].
        float[] pattern = new float[(style.getDots1() + style.getDots2()) * 2];
        //# Primary dots
        for (int i = 0; i < style.getDots1() * 2; i += 2) {
            pattern[i] = (float) primaryDotLength;
            pattern[i + 1] = (float) gapLength;
        }
        //# Secondary dots
        for (int i = style.getDots1() * 2; i < pattern.length; i += 2) {
            pattern[i] = (float) secondaryDotLength;
            pattern[i + 1] = (float) gapLength;
        }

        lineFormat.setDashArray(pattern);
    }
}
