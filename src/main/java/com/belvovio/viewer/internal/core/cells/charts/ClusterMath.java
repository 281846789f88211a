/*
 * Draws the text labels of one chart axis and holds helpers for its tick marks. renderDataLabels
 * is the entry point. For axis kind 2 it hands off to renderStackedLabels, which places each label
 * by its item's value. Otherwise it picks a baseline from the axis placement, splits the bounds
 * width into equal tiles, and walks the tiles, choosing label text and one of several drawing
 * paths by angle, wrap mode and line segments. Any extra label rows are then passed to
 * layoutLabelRows. drawTickMarksX and drawTickMarksY draw major or minor tick segments, choosing
 * sides from the tick mode, the reversed flag and the mirrored flag of the axis returned by
 * selectAxisContext.
 */
package com.belvovio.viewer.internal.core.cells.charts;

import com.belvovio.viewer.internal.pdf.content.TextFont;
import com.belvovio.viewer.internal.core.cells.charts.runtime.system.Casts;
import com.belvovio.viewer.internal.core.cells.charts.runtime.system.CoordinatePlane;
import com.belvovio.viewer.internal.core.cells.charts.runtime.system.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;

// Places and draws the labels and tick marks of a chart axis.
final class ClusterMath {
    private static double labelScale = 0.98;
    private static double tolerance = 1e-10;

    /**
     * anchor is the baseline used only for placement 3; segments is the tile count unless the axis
     * asks for its own segment count; allowOverlap is only forwarded to layoutLabelRows for the
     * extra label rows.
     */
    static void renderDataLabels(DrawingCanvas canvas, AxisModel axis, boolean reversed, float anchor, Rectangle2 bounds, int segments, boolean allowOverlap)
            throws Exception {
        boolean emptyFlag = false;

        // emptyFlag matters only for placement 2, where it lets a baseline that falls above the
        // bounds be clamped to a fixed offset.
        if (MathUtil.isEmpty(bounds)) {
            emptyFlag = true;
        }

        // Kind 2 axes position labels by value rather than by index, so none of the tile logic
        // below applies to them.
        if (axis.getKind() == 2) {
            renderStackedLabels(canvas, axis, reversed, anchor, bounds);

            return;
        }

        float startY = 0;
        float startX = 0;
        float padding = 0;
        // alignment code of the label text, switched when labels grow upwards
        int vAlign = 9;

        // Placement 0 draws nothing in the tile loop or in the label rows, so padding is only
        // added where it is used.
        if (axis.placement != 0) {
            padding += axis.getFormat().getPadding();
        }

        // startY is the top of each label box and startX is the edge point that angled labels hang
        // from; for placement 1 both sit padding below the top edge.
        if (axis.placement == 1) {
            startY = bounds.getTop() + padding;
            startX = bounds.getTop() + padding;
        } else if (axis.placement == 2) {
            vAlign = 0;
            // The box ends padding above the bottom edge. For example, bottom 200, padding 4 and
            // labelHeight 20 give a box top of 176 and an edge point of 196.
            startY = bounds.getBottom() - padding - axis.labelHeight;

            // A box top below 0.5 only happens when the label is taller than the space left, and
            // it is only replaced when MathUtil.isEmpty reported the bounds as empty.
            if (startY < 0.5F && emptyFlag) {
                startY = 5.0F + 2.0F;
            }

            startX = bounds.getBottom() - padding;
        } else if (axis.placement == 3) {
            // Reversed placement 3 grows upwards from the anchor like placement 2; otherwise
            // labels hang below the anchor like placement 1.
            if (reversed) {
                startY = anchor - padding - axis.labelHeight;
                startX = anchor - padding;
                vAlign = 0;
            } else {
                startY = anchor + padding;
                startX = anchor + padding;
            }
        }

        ChartContext5 chartModel = axis.getChart();
        chartModel.getElements();
        AxisFormat format = axis.getFormat();
        ArrayList attrList = null;
        ArrayList[] labelArrays = null;

        // Orientation 0 reads the primary attribute and label lists; any other value reads the
        // alternate pair.
        if (axis.getOrientation() == 0) {
            attrList = chartModel.getElements().getAttributes();
            labelArrays = chartModel.getElements().getLabelLists();
        } else {
            attrList = chartModel.getElements().getAttributesAlt();
            labelArrays = chartModel.getElements().getLabelListsAlt();
        }

        boolean useLabels = false;

        // Attribute-driven labels are used when the attribute list is non-empty and either the
        // format is enabled or label rows exist; otherwise text comes straight from the axis
        // items.
        if (format.isEnabled()) {
            if (attrList.size() > 0) {
                useLabels = true;
            }
        }

        if (labelArrays != null && labelArrays.length > 0) {
            if (attrList.size() > 0) {
                useLabels = true;
            }
        }

        float rowStep = 0;
        int count = segments;

        // With useSegmentCount the axis's own segment count, truncated to an int, replaces the
        // segments argument.
        if (axis.useSegmentCount) {
            count = (int) axis.getSegmentCount();
        }

        float totalSteps = 0;

        // Edge-aligned axes put labels on tile boundaries, so count labels need count minus 1
        // gaps. For example, count 5 gives 4 steps, or 4.5 with halfStep, and a width of 450 then
        // gives tiles of 100 or 100 (450/4.5). A single label would give 0 steps, which is raised
        // to 1 to avoid dividing by zero.
        if (!axis.isCentered() && !chartModel.isEnabled()) {
            totalSteps = count - 1;

            if (totalSteps == 0) {
                totalSteps = 1;
            }

            if (axis.halfStep) {
                totalSteps += 0.5F;
            }
        } else {
            // Centered axes place one label per tile, so the width is divided by count itself, for
            // example 450/5 = 90.
            totalSteps = count;
        }

        double tileWidth = (double) bounds.getWidth() / totalSteps;

        TextSize quad = new TextSize(axis.labelWidth, axis.labelHeight);
        ArrayList cellList = null;

        // Rotation 75 reads the first element's data points so that each tile can look up its item
        // by the point's index in the row; rotation 73 collapses everything into a single tile
        // spanning the whole width and moves the baseline back to the top.
        if (chartModel.getRotation() == 75) {
            cellList = chartModel.getElements().getElementAt(0).getDataSet().getDataPoints();
        } else if (chartModel.getRotation() == 73) {
            count = 1;
            tileWidth = bounds.getWidth();
            startY = bounds.getTop() + padding;
        }

        int replicationCount = axis.items.size();

        for (int n = 0; n < axis.items.size(); n = n + 1) {
            if (axis.items.get(n) instanceof String) {
                if (StringUtils.isBlank((String) axis.items.get(n))) {
                    replicationCount--;
                }
            }
        }

        int sinceLabel = 0;

        // Each pass computes the horizontal position of one tile; the label is centered on left
        // plus half a tile, which always equals trackLeft.
        for (int n = 0; n < count; n = n + 1) {
            float left = 0;
            float rowLeft = 0;
            float trackLeft = 0;
            // For n=0 with tileWidth 100 on an edge-aligned axis, widthSum is 100-50=50, so left
            // is L-50 and the label center is L, the left edge itself; centered axes keep widthSum
            // 100, so the center is L+50.
            double widthSum = (n + 1) * tileWidth;

            if (!axis.isCentered() && !axis.getChart().isEnabled()) {
                widthSum -= tileWidth / 2.0;
            }

            if (!axis.isReversed()) {
                rowLeft = (float) (bounds.getLeft()
                        + ((n + 1) * tileWidth));
                left = (float) (bounds.getLeft() + widthSum - tileWidth);
                trackLeft = (float) (bounds.getLeft() + widthSum - tileWidth / 2.0);
            } else {
                rowLeft = (float) (bounds.getLeft() + bounds.getWidth()
                        - ((n + 1) * tileWidth));
                left = (float) (bounds.getLeft() + bounds.getWidth() - widthSum);
                trackLeft = (float) (bounds.getLeft() + bounds.getWidth() - widthSum + tileWidth / 2.0);
            }

            int index = n;

            // When data points were loaded, the tile's item is chosen by the point's row index, so
            // label text and labelSizes below are read at index rather than at n.
            if (cellList != null) {
                index = ((CellContext) cellList.get(n)).getIndexInRow();
            }

            // sinceLabel counts tiles since the last non-blank label.
            sinceLabel++;

            if (axis.placement != 0) {
                // A label is attempted on every labelInterval-th tile, or as soon as more tiles
                // than the interval have passed without a visible label. With interval 3, a blank
                // label at n=3 leaves sinceLabel at 3, so n=4 reaches 4 and is drawn.
                if (n % axis.getLabelInterval() == 0 || sinceLabel > axis.getLabelInterval()) {
                    // Tiles beyond the number of items get no label.
                    if (n < axis.items.size()) {
                        String label = "";
                        ArgbColor textColor = format.getTextColor();

                        // Without attribute labels, the item value is formatted directly and its
                        // color comes from the format pattern; with them, the attribute's text and
                        // highlight flag feed the formatter and also the color lookup.
                        if (useLabels == false) {
                            label = formatCellValue(axis, axis.items.get(index));
                            textColor = LabelFormatter.resolveColor(axis.items.get(index), format.getFormatPattern(),
                                    textColor, axis);
                        } else {
                            String labelText = "";
                            int valueArrayIdx = 0;

                            if (n < attrList.size()) {
                                labelText = ((LabelItem) attrList.get(index)).getText();
                            }

                            boolean isHighlighted = false;

                            if (n < attrList.size()) {
                                isHighlighted = ((LabelItem) attrList.get(index)).isHighlighted();
                            }

                            label = LabelFormatter.formatLabel(chartModel.getBorder(), axis.items.get(index),
                                    labelText, isHighlighted, chartModel.isAnchored());
                            textColor = LabelFormatter.resolveColor(axis.items.get(index), labelText, textColor, axis);
                        }

                        // The box height shrinks to the measured text height but never grows
                        // beyond labelHeight.
                        float height = axis.labelHeight;
                        Size2 textSize = TextLayoutHelper.measureTextLayout(canvas, label, format.getAngle(), format.getFont(),
                                quad, 1, 1, format.getWrapMode(), chartModel.isEditable());

                        if (textSize.getHeight() < axis.labelHeight) {
                            height = textSize.getHeight();
                        }

                        // For example, a tile center of L and a labelWidth of 60 give a box from
                        // L-30 to L+30 whose top is at startY.
                        RectangleF2 innerRect = new RectangleF2(
                                (float) (left + tileWidth / 2.0 - axis.labelWidth / 2.0F), startY, axis.labelWidth,
                                height);
                        boolean vertical = MathUtil.isVertical(label);
                        ArrayList segmentsList = MathUtil.splitSegments(label, format.getMaxWidth(),
                                format.getFontRef(), false);

                        // Text split into line segments is laid out as flowing text, but only for
                        // horizontal or exactly vertical angles; other angles fall through to the
                        // branches below.
                        if (segmentsList.size() > 0
                                && (Math.abs(format.getAngle()) == 90 || format.getAngle() == 0)) {
                            // The saved state is restored after drawing so that the translation
                            // and rotation do not carry over to the next label.
                            GraphicsState graphicsContext = canvas.saveState();
                            RectangleF2 rect = innerRect;

                            if (format.getAngle() != 0) {
                                float rotationCenterX = rect.getX() + rect.getWidth() / 2.0F;
                                float rotationCenterY = rect.getY() + rect.getHeight() / 2.0F;
                                // The box is re-centered on the origin with its sides swapped, so
                                // after rotating about its old center it covers the same area. For
                                // example, a 60x20 box at (100,200) gets center (130,210) and
                                // becomes (-10,-30,20,60).
                                rect = new RectangleF2(-rect.getHeight() / 2.0F, -rect.getWidth() / 2.0F,
                                        rect.getHeight(), rect.getWidth());
                                canvas.translate(rotationCenterX, rotationCenterY);
                                canvas.rotate((float) -format.getAngle());
                            }

                            int hAlign = 1;
                            int centerAlign = 1;
                            NameList nameList = new NameList();
                            MathUtil.fillNames(segmentsList, nameList, format.getFont(), textColor,
                                    new StyleState());
                            IntRange alignmentRange = new IntRange();
                            alignmentRange.setStart(TextLayoutHelper.toAlignmentCode(hAlign));
                            alignmentRange.setEnd(TextLayoutHelper.toAlignmentCode(centerAlign));
                            TextFlowLayout flowLayout = new TextFlowLayout(rect, alignmentRange, nameList,
                                    format.getFont(), vertical);
                            flowLayout.fontSubstitution = Casts.castTo(format.getFontRef(), FontStyle.class);
                            flowLayout.listener = chartModel.getShadow().getListener();
                            flowLayout.draw(canvas, chartModel.isEditable());
                            canvas.restoreState(graphicsContext);
                        } else if (format.getWrapMode() != 0) {
                            Size2 measuredSize = TextLayoutHelper.measureTextLayout(canvas, label, format.getAngle(),
                                    format.getFont(), innerRect.toSize(), 1, 1, format.getWrapMode(),
                                    chartModel.isEditable());
                            TextLayoutHelper.drawWrappedText(canvas, label, format.getFont(), textColor,
                                    trackLeft - measuredSize.getWidth() / 2.0F, startY, measuredSize.getWidth(), measuredSize.getHeight(),
                                    format.getWrapMode(), axis.getWrapOptions().getMaxLines());
                        } else if (format.getAngle() != 0 && format.getAngle() != 90
                                && format.getAngle() != -90) {
                            if (segmentsList.size() == 0) {
                                drawAxisLabel(chartModel.getPart(), label, new PointF2(trackLeft, startX),
                                        new TextSize(axis.labelWidth, height), format.getAngle(), format.getFont(),
                                        textColor, axis.getRotationCode());
                            } else {
                                drawStyledAxisLabel(chartModel.getPart(), label, new PointF2(trackLeft, startX),
                                        new TextSize(axis.labelWidth, height), format.getAngle(), format.getFont(),
                                        textColor, axis.getRotationCode(), format);
                            }
                        } else {
                            // Reached for angle 0 or ±90 when there are no line segments and no
                            // wrapping.
                            int hAlign = 1;
                            int centerAlign = 1;

                            // For ±90, the text is measured both in the normal box and in the box
                            // with its sides swapped.
                            if (format.getAngle() == 90 || format.getAngle() == -90) {
                                textSize = TextLayoutHelper.measureTextLayout(canvas, label, format.getAngle(),
                                        format.getFont(), innerRect.toSize(), hAlign, centerAlign,
                                        format.getWrapMode(), chartModel.isEditable());
                                TextSize rotatedSize = MathUtil.measureBounds(canvas, chartModel.isEditable(),
                                        label, format.getFont(), new TextSize(innerRect.getHeight(), innerRect.getWidth()));
                                // Chart kinds 2 and 71 replace a zero-sized swapped measure with
                                // the normal height and one line height, so the centering below
                                // still has a size to work from.
                                if ((chartModel.getShadow().getChartKind() == 2
                                        || chartModel.getShadow().getChartKind() == 71)
                                        && (rotatedSize.getWidth() == 0.0F || rotatedSize.getHeight() == 0.0F)) {
                                    rotatedSize = new TextSize(textSize.getHeight(),
                                            format.getFont().getLineHeight());
                                }

                                RectangleF2 innerRect1 = new RectangleF2(
                                        (float) (left + tileWidth / 2.0 - textSize.getWidth() / 2.0F),
                                        startY, textSize.getWidth(), textSize.getHeight());
                                // The text counts as fitting when its width is at least twice the
                                // swapped height. For example, 40 against 15 gives 40 ≥ 30, so it
                                // fits.
                                boolean textfit = textSize.getWidth() >= rotatedSize.getHeight() * 2.0F;

                                // For placement 2 the box bottom sits on the edge point, then
                                // moves down by half of the normal height minus the swapped width,
                                // which centers the rotated text vertically.
                                if (axis.placement == 2) {
                                    innerRect1.setY(startX - textSize.getHeight());
                                    innerRect1.setY(innerRect1.getY() + (textSize.getHeight() - rotatedSize.getWidth()) / 2.0F);
                                } else {
                                    // Elsewhere, text that does not fit moves up by the same half
                                    // difference, then is clamped so it ends one unit above the
                                    // bottom of the first frame. For example, frame top 0, height
                                    // 300 and a box at y 280 with height 40 move to y 259.
                                    if (!textfit) {
                                        innerRect1.setY(
                                                innerRect1.getY() - (textSize.getHeight() - rotatedSize.getWidth()) / 2.0F);
                                    }

                                    if (innerRect1.getBottom() > chartModel.getFirstFrame().getTop()
                                            + chartModel.getFirstFrame().getHeight() - 1) {
                                        innerRect1.setY(chartModel.getFirstFrame().getTop()
                                                + chartModel.getFirstFrame().getHeight() - 1 - innerRect1.getHeight());
                                    }
                                }

                                // A box narrower than the text height is widened to the swapped
                                // height plus one, but only when the text did not fit.
                                if (innerRect1.getWidth() < textSize.getHeight()) {
                                    if (!textfit) {
                                        innerRect1.setWidth(rotatedSize.getHeight() + 1.0F);
                                    }
                                }

                                drawLabelText(axis, label, innerRect);
                                drawRotatedText(canvas, innerRect1, label, format.getAngle(),
                                        format.getFont(), textColor, hAlign, centerAlign);
                            } else {
                                // The box is copied so that the size changes below leave innerRect
                                // untouched.
                                int textVAlign = vAlign;
                                RectangleF2 rect = new RectangleF2(innerRect.getX(), innerRect.getY(),
                                        innerRect.getWidth(), innerRect.getHeight());

                                // A box shorter than one line is measured on a single very wide
                                // line, with flag 2048 added to the default flags, and is grown to
                                // the rounded-up measured size if the text is wider.
                                if (rect.getHeight() < format.getFont().getLineHeight()) {
                                    TextStyle measureFlags = new TextStyle(TextStyle.defaultFlags());
                                    measureFlags.setFlags(measureFlags.getFlags() | 2048);
                                    TextSize theSize = canvas.measureString(label, format.getFont(), 10000,
                                            measureFlags);

                                    if (rect.getWidth() < theSize.getWidth()) {
                                        rect.setWidth(MathUtil.roundUp((double) theSize.getWidth()));
                                        rect.setHeight(MathUtil.roundUp((double) theSize.getHeight()));
                                    }
                                }

                                // A stored size for this item, when both sides are positive,
                                // replaces the computed box size; it is looked up at index, so
                                // labelSizes must cover every index reached.
                                if (axis.labelSizes != null) {
                                    Size2 labelSize = axis.labelSizes[index];

                                    if (labelSize != null) {
                                        if (labelSize.getWidth() > 0 && labelSize.getHeight() > 0) {
                                            rect.setWidth(labelSize.getWidth());
                                            rect.setHeight(labelSize.getHeight());
                                        }
                                    }
                                }

                                drawLabelText(axis, label, rect);
                                // Single-line labels at angle 0 that are narrower than a tile are
                                // widened to the full tile and kept centered. For example, x 120
                                // and width 60 in a 100 tile become x 100 and width 100.
                                float rows = rect.getHeight() / format.getFont().getLineHeight();

                                if (format.getAngle() == 0) {
                                    if (rows < 1.5F) {
                                        if (hAlign == 1) {
                                            if (tileWidth > rect.getWidth()) {
                                                rect.setX(rect.getX() - ((float) tileWidth - rect.getWidth()) / 2.0F);
                                                rect.setWidth((float) tileWidth);
                                            }
                                        }
                                    }
                                }

                                // When the font reference is a FontStyle, text with CJK characters
                                // that the font cache can render goes through flow layout; other
                                // text is drawn with a font rebuilt from the style's font name and
                                // the format's size and style flags.
                                FontStyle style = Casts.castTo(format.getFontRef(), FontStyle.class);

                                if (style != null) {
                                    if (TextFlowLayout.containsCjk(label) && FontCache.getInstance()
                                            .hasFontFor(style.getFamilyName(), format.getFont().getStyleFlags(), label)) {
                                        IntRange alignmentRange = new IntRange();
                                        alignmentRange.setStart(TextLayoutHelper.toAlignmentCode(hAlign));
                                        alignmentRange.setEnd(TextLayoutHelper.toAlignmentCode(textVAlign));
                                        NameList names = new NameList();
                                        names.addText(label, format.getFont(), textColor,
                                                new StyleState(), 2);
                                        // Each side is rounded to the nearest int by adding 0.5
                                        // before truncating, for example 12.6 to 13; this holds
                                        // for non-negative values only.
                                        Rectangle2 rect2 = new Rectangle2((int) (rect.getX() + 0.5),
                                                (int) (rect.getY() + 0.5), (int) (rect.getWidth() + 0.5),
                                                (int) (rect.getHeight() + 0.5));
                                        TextFlowLayout flowLayout = new TextFlowLayout(rect2, alignmentRange, names,
                                                format.getFont(), vertical);
                                        flowLayout.fontSubstitution = style;
                                        flowLayout.listener = chartModel.getShadow().getListener();
                                        flowLayout.draw(canvas, chartModel.isEditable());
                                    } else {
                                        TextFont raisedFont = new TextFont(style.getFontName(), format.getFont().getFontSize(),
                                                format.getFont().getStyleFlags());
                                        drawRotatedText(canvas, rect, label, format.getAngle(), raisedFont.createFont(true),
                                                textColor, hAlign, textVAlign);
                                    }
                                } else {
                                    drawRotatedText(canvas, rect, label, format.getAngle(), format.getFont(), textColor,
                                            hAlign, textVAlign);
                                }
                            }
                        }

                        // Only a visible label resets the counter, so blank items keep the
                        // catch-up rule above active.
                        if (!StringUtils.isBlank(label)) {
                            sinceLabel = 0;
                        }
                    }
                }
            }
        }

        // Extra label rows are only laid out when attribute labels exist and the axis has a
        // placement.
        if (labelArrays != null && labelArrays.length > 0) {
            if (attrList.size() > 0 && axis.placement != 0) {
                // The rows sit past all their own paddings. For example, 2 row lists with padding
                // 4 give an offset of 12.
                float itemPos = (labelArrays.length + 1) * padding;
                // The first item of the first row list is measured, and its height shifts the
                // placement 3 baseline so that the rows hang on the correct side of the anchor; an
                // empty first list would fail here.
                LabelItem attr = (LabelItem) labelArrays[0].get(0);
                String label = LabelFormatter.formatLabel(chartModel.getBorder(), attr.getValue(), attr.getText(),
                        attr.isHighlighted(), chartModel.isAnchored());
                Size2 labelSize = TextLayoutHelper.measureTextLayout(chartModel.getPart(), label, 0, format.getFont(),
                        bounds.toSize(), 1, 1, format.getWrapMode(), chartModel.isEditable());
                float baseMark = 0;
                boolean vertical = true;

                if (axis.placement == 1) {
                    startY = bounds.getTop() + itemPos + axis.labelOffset;
                    baseMark = bounds.getTop();
                    vertical = false;
                } else if (axis.placement == 2) {
                    startY = bounds.getBottom() - itemPos - axis.labelOffset;
                    baseMark = bounds.getBottom();
                    vertical = true;
                } else if (axis.placement == 3) {
                    if (reversed) {
                        startY = anchor - itemPos - axis.labelOffset
                                + labelSize.getHeight();
                        vertical = true;
                    } else {
                        startY = anchor + itemPos + axis.labelOffset
                                - labelSize.getHeight();
                        vertical = false;
                    }

                    baseMark = anchor;
                }

                float baseVal = 0;

                // Rows start from the left edge, or from the right edge on reversed axes, and
                // reuse the tile width computed above, which includes the rotation 73 override.
                if (!axis.isReversed()) {
                    baseVal = bounds.getLeft();
                } else {
                    baseVal = bounds.getRight();
                }

                layoutLabelRows(canvas, labelArrays, baseVal, startY, padding, vertical, axis, tileWidth,
                        format, vAlign, baseMark, bounds, allowOverlap);
            }
        }
    }

    /**
     * The major tick mode chooses the sides: 0 draws on both sides; 1 draws up, or down when
     * reversed; 3 draws down, or up when reversed. A mirrored axis context swaps modes 1 and 3,
     * and any other mode draws nothing. Each tick is a vertical segment at x=anchor of the major
     * tick length above or below pos.
     */
    private static void drawTickMarksX(DrawingCanvas canvas, AxisModel axis, boolean reversed, float anchor, float pos, Rectangle2 bounds) {
        AxisModel axis2 = selectAxisContext(axis);
        boolean up = false;
        boolean down = false;

        switch (axis.getMajorTickMode()) {
            case 0:
                up = true;
                down = true;
                break;

            case 1:
                up = true;

                if (reversed) {
                    up = false;
                    down = true;
                }

                if (axis2.mirrored) {
                    if (reversed) {
                        up = true;
                        down = false;
                    } else {
                        up = false;
                        down = true;
                    }
                }

                break;

            case 3:
                down = true;

                if (reversed) {
                    down = false;
                    up = true;
                }

                if (axis2.mirrored) {
                    if (!reversed) {
                        up = true;
                        down = false;
                    } else {
                        up = false;
                        down = true;
                    }
                }

                break;
        }

        if (up) {
            axis.getLinePainter().drawLine(anchor, pos - axis.getMajorTickLength(), anchor, pos);
        }

        if (down) {
            axis.getLinePainter().drawLine(anchor, pos, anchor, pos + axis.getMajorTickLength());
        }
    }

    /**
     * Same side selection as drawTickMarksX, but driven by the minor tick mode and drawn with the
     * minor tick length. For example, mode 1 on a mirrored, non-reversed axis draws only from pos
     * down to pos plus that length.
     */
    private static void drawTickMarksY(DrawingCanvas canvas, AxisModel axis, boolean reversed, float anchor, float pos, Rectangle2 bounds) {
        AxisModel axis2 = selectAxisContext(axis);
        boolean up = false;
        boolean down = false;

        switch (axis.getMinorTickMode()) {
            case 0:
                up = true;
                down = true;
                break;

            case 1:
                up = true;

                if (reversed) {
                    up = false;
                    down = true;
                }

                if (axis2.mirrored) {
                    if (reversed) {
                        up = true;
                        down = false;
                    } else {
                        up = false;
                        down = true;
                    }
                }

                break;

            case 3:
                down = true;

                if (reversed) {
                    down = false;
                    up = true;
                }

                if (axis2.mirrored) {
                    if (!reversed) {
                        up = true;
                        down = false;
                    } else {
                        up = false;
                        down = true;
                    }
                }

                break;
        }

        if (up) {
            axis.getLinePainter().drawLine(anchor, pos - axis.getMinorTickLength(), anchor, pos);
        }

        if (down) {
            axis.getLinePainter().drawLine(anchor, pos, anchor, pos + axis.getMinorTickLength());
        }
    }

    /**
     * Places each item at a position derived from its own value, rather than its index, with fixed
     * centered alignment. The gap from the edge includes the minor tick length, so labels clear
     * the ticks.
     */
    private static void renderStackedLabels(DrawingCanvas canvas, AxisModel axis, boolean reversed, float anchor, Rectangle2 bounds)
            throws Exception {
        ArrayList items = axis.items;
        ChartContext5 chartModel = axis.getChart();
        float startY = 0;
        float spacing = axis.getFormat().getSpacing();
        int hAlign = 1;
        int vAlign = 1;

        if (axis.placement != 0) {
            spacing = spacing + (float) axis.getMinorTickLength();
        }

        float startX = 0;

        if (axis.placement == 1) {
            startY = bounds.getTop() + spacing;
            startX = bounds.getTop() + spacing;
        } else if (axis.placement == 2) {
            startY = bounds.getBottom() - spacing - axis.labelHeight;
            startX = bounds.getBottom() - spacing;
        } else if (axis.placement == 3) {
            if (reversed) {
                startY = anchor - spacing - axis.labelHeight;
                startX = anchor - spacing;
            } else {
                startY = anchor + spacing;
                startX = anchor + spacing;
            }
        }

        AxisFormat format = axis.getFormat();
        ArrayList attrList = null;
        ArrayList[] labelArrays = null;

        if (axis.getOrientation() == 0) {
            attrList = chartModel.getElements().getAttributes();
            labelArrays = chartModel.getElements().getLabelLists();
        } else {
            attrList = chartModel.getElements().getAttributesAlt();
            labelArrays = chartModel.getElements().getLabelListsAlt();
        }

        boolean useLabels = false;

        if (format.isEnabled()) {
            if (attrList.size() > 0) {
                useLabels = true;
            }
        }

        if (labelArrays != null && labelArrays.length > 0) {
            if (attrList.size() > 0) {
                useLabels = true;
            }
        }

        float column = 0;
        // The step count comes from dateDifference applied to the label count, the segment count
        // and the segment spacing; charts with a visible header or the enabled flag get one extra
        // step, so that half-tile centering fits.
        int count = (int) axis.getSegmentCount();
        int dateScale = (int) axis.getSegmentSpacing();
        int max = axis.getLabelCount();
        float totalSteps = 0;

        if (!chartModel.getHeader().isVisible() && !chartModel.isEnabled()) {
            totalSteps = dateDifference(max, count, dateScale, axis.getChart().isAnchored());

            if (totalSteps == 0) {
                totalSteps = 1;
            }

            if (axis.halfStep) {
                totalSteps += 0.5F;
            }
        } else {
            totalSteps = dateDifference(max, count, dateScale, axis.getChart().isAnchored()) + 1;
        }

        double tileWidth = (double) bounds.getWidth() / totalSteps;
        float tileHeight = 0;
        float startX3 = 0;
        TextSize quad = new TextSize(axis.stackWidth, axis.labelHeight);

        // Each item's offset is the tile width times dateDifference for its value converted by
        // CoordinatePlane.toUnits. For example, tiles of 50 and a difference of 3 give 150, or 175
        // when centered.
        for (int n = 0; n < items.size(); n = n + 1) {
            float length = (float) (tileWidth
                    * dateDifference(max, CoordinatePlane.toUnits(axis.items.get(n)), dateScale,
                    axis.getChart().isAnchored()));

            if (axis.isCentered() || chartModel.isEnabled()) {
                length += (float) (tileWidth / 2.0);
            }

            float leftLow;
            float left;

            if (axis.isReversed()) {
                leftLow = bounds.getLeft() + bounds.getWidth() - length;
                left = leftLow;
            } else {
                leftLow = bounds.getLeft() + length;
                left = leftLow;
            }

            if (axis.placement != 0) {
                // Only every labelInterval-th item is labelled; unlike the tile loop, there is no
                // catch-up after blank labels.
                if (n % axis.getLabelInterval() == 0) {
                    String label = "";
                    ArgbColor textColor = format.getTextColor();

                    if (useLabels == false) {
                        label = formatCellValue(axis, axis.items.get(n));
                        textColor = LabelFormatter.resolveColor(axis.items.get(n), format.getFormatPattern(), textColor,
                                axis);
                    } else {
                        // With attribute labels, every item takes its text and highlight flag from
                        // the first attribute entry.
                        String labelText = "";
                        int valueArrayIdx = 0;
                        labelText = ((LabelItem) attrList.get(0)).getText();
                        boolean isHighlighted = false;
                        isHighlighted = ((LabelItem) attrList.get(0)).isHighlighted();
                        label = LabelFormatter.formatLabel(chartModel.getBorder(), axis.items.get(n), labelText,
                                isHighlighted, chartModel.isAnchored());
                        textColor = LabelFormatter.resolveColor(axis.items.get(n), labelText, textColor, axis);
                    }

                    float height = axis.labelHeight;

                    // Horizontal labels get a box of stackWidth centered on the item position,
                    // with the height capped at labelHeight, and are drawn in the integer version
                    // of that box.
                    if (format.getAngle() == 0) {
                        Size2 labelSize = TextLayoutHelper.measureTextLayout(canvas, label, format.getAngle(),
                                format.getFont(), quad, 1, 1, format.getWrapMode(), chartModel.isEditable());

                        if (labelSize.getHeight() < axis.labelHeight) {
                            height = labelSize.getHeight();
                        }

                        RectangleF2 innerRect = new RectangleF2(leftLow - axis.stackWidth / 2.0F, startY, axis.stackWidth,
                                height);
                        drawLabelText(axis, label, innerRect);
                        drawTextInRect(canvas, Rectangle2.fromRectangleF(innerRect), label, format.getAngle(),
                                format.getFont(), textColor, hAlign, vAlign);
                    } else if (format.getAngle() != 90 && format.getAngle() != -90) {
                        drawAxisLabel(canvas, label, new PointF2(left, startX), new TextSize(axis.stackWidth, height),
                                format.getAngle(), format.getFont(), textColor, axis.getRotationCode());
                    } else {
                        Size2 regularSize = TextLayoutHelper.measureTextLayout(canvas, label, format.getAngle(),
                                format.getFont(), quad, 1, 1, format.getWrapMode(), chartModel.isEditable());
                        Size2 transSize = TextLayoutHelper.measureRotatedTextInBox(canvas, label, format.getAngle(),
                                format.getFont(), quad, 1, 1, chartModel.isEditable());

                        // For ±90 the box height becomes the larger of the rotated and normal
                        // measures, but only when the rotated height is below labelHeight;
                        // otherwise labelHeight is kept.
                        if (transSize.getHeight() < axis.labelHeight) {
                            height = transSize.getHeight() > regularSize.getHeight()
                                    ? (float) transSize.getHeight()
                                    : regularSize.getHeight();
                        }

                        RectangleF2 innerRect = new RectangleF2(leftLow - axis.stackWidth / 2.0F, startY, axis.stackWidth,
                                height);
                        drawLabelText(axis, label, innerRect);
                        drawRotatedText(canvas, innerRect, label, format.getAngle(), format.getFont(), textColor, hAlign,
                                vAlign);
                    }
                }
            }
        }
    }
    private static float DEFAULT_WIDTH = 0.01F;
}
