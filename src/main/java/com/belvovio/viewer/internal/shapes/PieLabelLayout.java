/*
 * Works out where a chart node's title, axis titles, axis labels, legend and table block go, and
 * then draws them. layoutLabels starts from the node's size minus a margin and keeps resizing one
 * plot rectangle. It does this for the title, the legend, the plot frame, each axis title, the
 * value and category labels and the table. After most resizes it calls BoxLayout.layoutRotated so
 * the plot geometry follows the new rectangle. getCornerPoints, getEdgePoints and getAnchorPoint
 * all build the same four-point outline from the plot geometry, the rotation angle and the stroke
 * width, and the placement code reads positions from that outline. renderLabels always runs
 * layoutLabels first, then draws the series, axes, titles, table and legend in that order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.CollectionHelper;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state: every method is static and works on the ShapeNode it is given. The only
 * shared values are the three spacing fields below, which are read but never changed here.
 */
final class PieLabelLayout {
    /**
     * Inset in pixels on every side of the node when the first plot rectangle is built. A node 400
     * wide loses 2 * 10, leaving a plot 380 wide.
     */
    private static int margin = 10;
    /**
     * Vertical space between the chart title and the plot. Also the tolerance used when a measured
     * axis-label box is checked against the plot copy taken before the axis adjustments.
     */
    private static int gap = 8;
    /**
     * Inset taken from each side of the plot before the rotated layout runs. Also the spacing
     * added under axis titles and under the table block.
     */
    private static int padding = 2;

    /**
     * Changes the plot rectangle in order: margins, title, legend, frame, axis titles, series
     * axis, value axis, table, category axis, and the table again. Each step works on the result
     * of the one before. Single-element arrays pass the rectangle to helpers that may replace it.
     * Once MathUtil.isDegenerate reports the rectangle as degenerate, every later guarded stage is
     * skipped. The result is stored on the node: the clip bounds, the secondary text frame bounds,
     * the label bounds of each axis and the style block.
     */
    static void layoutLabels(ShapeNode node) throws Exception {
        DrawingCanvas canvas = node.getPart();
        SeriesCollection series = node.getChildPanels();
        // With no child panels, or with panels that hold no values, nothing is measured or moved.
        // Label and plot bounds keep whatever a previous layout set.
        if (node.getChildPanels().getCount() == 0 || ListUtils.countValues(node.getChildPanels().getValues()) == 0) {
            return;
        }

        // These flags are only ever set to true here. A value left true by an earlier run stays
        // true even after the matching items become empty.
        if (node.getFirstGeometry().getPrimaryItems().getCount() > 0) {
            node.getChildPanels().hasPrimary = true;
        }
        if (node.getFirstGeometry().getSecondaryItems().getCount() > 0) {
            node.getChildPanels().hasSecondary = true;
        }

        // Copies the item lists into array form on the collection before validation and layout
        // read the collection.
        node.getChildPanels().setPrimaryLabels(ListUtils.toValueArray(node.getChildPanels().getPrimaryItems()));
        node.getChildPanels().setSecondaryLabels(ListUtils.toValueArray(node.getChildPanels().getSecondaryItems()));
        node.getChildPanels().setSecondaryLabels(ListUtils.toLabelArray(node.getChildPanels().getPrimaryItems()));
        node.getChildPanels().setSecondaryRange(ListUtils.toLabelArray(node.getChildPanels().getSecondaryItems()));
        // An empty string means the node passed validation. Any other message stops the layout
        // with an IllegalArgumentException before any plot geometry is computed.
        String message = ListUtils.validate(node);
        if (!"".equals(message)) {
            throw new IllegalArgumentException(message);
        }

        // The order matters. prepareRotatedLabels clears axis titles and forces the stroke-width
        // bounds for rotation codes 45 and 48 before the layout is prepared. applyDefaultOffset
        // runs last.
        prepareRotatedLabels(node);
        ListUtils.prepareLayout(node);
        applyDefaultOffset(node);

        // The log-scale setup uses the start and top edges together with the first series, so it
        // needs at least one series. The early return above guarantees that.
        ChartRenderer2.applyLogScale(node.getStartEdge(), node.getTopEdge(), node.getChildPanels(), node.getChildPanels().getSeries(0));

        // Both flags are computed once and used by every later branch. Helpers that take a polar
        // argument receive this value, or its opposite for axes of kind 1.
        boolean polar = ListUtils.isPolarType(node.getRotation());
        boolean special = BoxLayout.isSpecialLabelType(node);

        // For polar types, stroke width and rotation angle are checked against the range 0 to 44.
        // When either falls outside, setBottom or setHeight is called with the bound that was
        // crossed.
        if (polar) {
            if (node.getStrokeWidth() < 0) node.setBottom(0);
            if (node.getStrokeWidth() > 44) node.setBottom(44);
            if (node.getRotationAngle() < 0) node.setHeight(0);
            if (node.getRotationAngle() > 44) node.setHeight(44);
        }

        // When the label type is not special, the corner-handle axis loses its title text but is
        // still marked as not hidden. Its title placement further down is then skipped because
        // special is false.
        if (!special) {
            node.getCornerHandles().getLabel().setText("");
            node.getCornerHandles().setHidden(false);
        }

        // Example: a node value pair of 400 and 300 gives a plot at (10, 10) that is 380 wide and
        // 280 high. Only the height is clamped at zero below; the width is not.
        Rectangle2 plot = new Rectangle2(
            margin,
            margin,
            node.getFirstValue() - margin * 2,
            node.getSecondValue() - margin * 2
        );

        if (plot.getHeight() < 0) {
            plot.setHeight(0);
        }

        // The title may use at most 80 percent of the plot in each direction and is centred on the
        // node. A 120-wide title on a 400-wide node goes to x = 140. A title 20 high moves the
        // plot top from 10 to 38 and cuts its height by 28 (20 plus the gap).
        if (node.getRenderTarget().isEnabled()) {
            TextSize textSize = new TextSize(plot.getWidth() * 0.8f, plot.getHeight() * 0.8f);
            Size2 titleSize = RevealFill.measure(canvas, node.getRenderTarget(), textSize);
            node.getRenderTarget().getLayout().bounds.setX((node.getFirstValue() - titleSize.getWidth()) / 2);
            node.getRenderTarget().getLayout().bounds.setY(margin);
            node.getRenderTarget().getLayout().bounds.setSize(titleSize);
            plot.setY(plot.getY() + titleSize.getHeight() + gap);
            plot.setHeight(plot.getHeight() - (titleSize.getHeight() + gap));
        }

        // The flag is stored on the gradient fill. renderLabels reads it back there, so the legend
        // is drawn by the same path chosen for its layout here.
        boolean fillFlag = PointRenderer.isSimpleSingleEntry(node);
        node.getGradientFill().fillFlag = fillFlag;
        ListUtils.prepareValues(node);

        // Rotation codes 48 and 45, or a simple single entry, lay the legend out against the first
        // worksheet. All other types reserve space and use the general legend layout. Both paths
        // may replace the plot rectangle through the one-element array.
        if (node.isVisible()) {
            if (node.getRotation() == 48 || node.getRotation() == 45 || fillFlag) {
                // Casts the first worksheet of the child panels. This path needs at least one
                // worksheet, and that entry must be a Worksheet.
                Worksheet sheet = (Worksheet) node.getChildPanels().getWorksheets().get(0);
                ListUtils.applyLabelStyle(node, sheet);
                Rectangle2[] rects = new Rectangle2[] { plot };
                PointRenderer.layoutLegendAt(canvas, node.getGradientFill(), sheet, rects);
                plot = rects[0];
            } else {
                ListUtils.reserveSpace(node);
                Rectangle2[] rects = new Rectangle2[] { plot };
                PointRenderer.layoutLegendRects(canvas, node.getGradientFill(), rects);
                plot = rects[0];
            }
        }

        // The plot-area adjustment may replace the rectangle. The updated value is copied back
        // from the array before the frame bounds use it.
        Rectangle2[] plotRef = new Rectangle2[] { plot };
        ChartLabelLayout.adjustPlotArea(node, plotRef);
        plot = plotRef[0];

        // The secondary text frame gets its own copy of the plot. Later changes to plot do not
        // move the frame until it is assigned again.
        node.getSecondaryTextFrame().bounds = new Rectangle2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight());
        // When the frame is attached, the node bounds come from the frame. The plot is then
        // rebuilt from the frame's inset and padding values. When the frame is detached, the node
        // bounds come from the plot itself.
        if (!node.getSecondaryTextFrame().isDetached()) {
            node.setBounds(true, node.getSecondaryTextFrame().getBounds().getX(), node.getSecondaryTextFrame().getBounds().getY(), node.getSecondaryTextFrame().getBounds().getWidth(), node.getSecondaryTextFrame().getBounds().getHeight());
            if (node.getSecondaryTextFrame().getLeft() + node.getSecondaryTextFrame().getWidth() > 4000) {
                node.getSecondaryTextFrame().setWidth(4000 - node.getSecondaryTextFrame().getWidth());
            }
            if (node.getSecondaryTextFrame().getTop() + node.getSecondaryTextFrame().getHeight() > 4000) {
                node.getSecondaryTextFrame().setHeight(4000 - node.getSecondaryTextFrame().getHeight());
            }

            // The plot position comes from the frame's inset values, and its width and height come
            // from the frame's padding values. The previous plot rectangle is discarded.
            plot.setX(node.getSecondaryTextFrame().getInsetX());
            plot.setY(node.getSecondaryTextFrame().getInsetY());
            plot.setWidth(node.getSecondaryTextFrame().getPaddingX());
            plot.setHeight(node.getSecondaryTextFrame().getPaddingY());

            // Shifts the plot 5 pixels in from the frame corner and keeps a 5-pixel border on the
            // node's right and bottom. Example: a node 400 wide with a plot at x 15 that is 385
            // wide has right edge 400, and 400 + 5 > 400, so the width becomes 400 - 5 - 15 = 380.
            plot.setX(plot.getX() + 5);
            plot.setY(plot.getY() + 5);
            if (plot.getRight() + 5 > node.getFirstValue()) {
                plot.setWidth(node.getFirstValue() - 5 - plot.getX());
            }
            if (plot.getBottom() + 5 > node.getSecondValue()) {
                plot.setHeight(node.getSecondValue() - 5 - plot.getY());
            }

            // For rotation codes 45 and 48 the plot is fitted by ChartLabelLayout.fitPie. The node
            // bounds then start 5 pixels above and left of the plot. Each size is scaled by 1 - 2
            // * inset / node size. A 380-wide plot on a 400-wide node gives 380 * 0.975 = 370.5,
            // which roundToInt turns into an integer.
            if (node.getRotation() == 45 || node.getRotation() == 48) {
                Rectangle2[] fitRef = new Rectangle2[] { plot };
                ChartLabelLayout.fitPie(fitRef, node, 0);
                plot = fitRef[0];
                int inset = 5;
                node.setBounds(false, plot.getX() - inset, plot.getY() - inset, MathUtil.roundToInt((double) (plot.getWidth() * (1.0f - 2.0f * inset / node.getFirstValue()))), MathUtil.roundToInt((double) (plot.getHeight() * (1.0f - 2.0f * inset / node.getSecondValue()))));
            }

            node.getSecondaryTextFrame().bounds = new Rectangle2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight());
        } else {
            // Detached frame: the node bounds use the same 5-pixel offset and scaling as the
            // fitted case, but take the plot exactly as the legend and plot-area steps left it.
            int inset = 5;
            node.setBounds(false, plot.getX() - inset, plot.getY() - inset, MathUtil.roundToInt((double) (plot.getWidth() * (1.0f - 2.0f * inset / node.getFirstValue()))), MathUtil.roundToInt((double) (plot.getHeight() * (1.0f - 2.0f * inset / node.getSecondValue()))));
        }

        // The clip rectangle and the frame bounds now match the plot. The padding and label
        // adjustments below change only plot, not these two.
        node.setClipBounds(new RectangleF2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight()));
        node.getSecondaryTextFrame().bounds = new Rectangle2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight());

        double scaleA = 0.0;
        double scaleB = 0.0;
        double[] bounds = new double[] { 0.0 };
        double[] bounds1 = new double[] { 0.0 };
        // resolveRange returns the value range through the two one-element arrays, and its boolean
        // result says whether a range was found. All three are used when the axis items are built.
        boolean hasRange = ListUtils.resolveRange(series.getValues(), bounds, bounds1, node.getTopEdge());
        double lowValue = bounds[0];
        double highValue = bounds1[0];
        // The axis flags are captured here before drawAxisItems runs. The log-scale rebuild near
        // the end clears the items and then restores exactly these values.
        boolean logScale = node.getTopEdge().isLogScale();
        boolean reversed = node.getTopEdge().isReverseOrder();
        boolean autoOrigin = node.getTopEdge().isAutoOrigin();
        boolean autoCross = node.getTopEdge().isAutoCross();
        // Copies of the range used later by the polar log-scale reset.
        double highValue1 = highValue;
        double lowValue1 = lowValue;
        // Axis items for the top edge and grid items for the start edge are built against the plot
        // as it stands now, before the padding inset and label adjustments.
        ListUtils.drawAxisItems(canvas, node.getTopEdge(), highValue, lowValue, hasRange, node.getTopEdge().items, node.getRotation(), plot, polar, series.getSeries(0));
        ListUtils.drawAxisGrid(canvas, node.getStartEdge(), node.getStartEdge().items, plot, node.getRotation(), series, polar);

        // Special label types fill the corner-handle axis with one item per worksheet before its
        // title and labels are placed.
        if (special) {
            fillSeriesAxisItems(node);
        }

        // A 2-pixel padding on each side. A plot 380 wide becomes 376 wide, and x moves from 15 to
        // 17.
        plot.setX(plot.getX() + padding);
        plot.setY(plot.getY() + padding);
        plot.setWidth(plot.getWidth() - 2 * padding);
        plot.setHeight(plot.getHeight() - 2 * padding);

        // layoutRotated re-fits the plot geometry to the padded rectangle. adjustAngleState then
        // runs on the updated node.
        BoxLayout.layoutRotated(node, plot, polar);
        CategoryMath.adjustAngleState(node);

        // A snapshot of the plot before any axis title takes space. placeLabelInside uses it as
        // the fixed reference for distances, while the live rectangle shrinks.
        Rectangle2 baseBox = new Rectangle2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight());

        // The start-edge title is placed first, then the top-edge title. Each one works on the
        // rectangle left by the previous step, and is skipped if the title is disabled, the axis
        // is hidden, or the plot has already degenerated.
        if (!MathUtil.isDegenerate(plot)) {
            if (node.getStartEdge().getLabel().isEnabled() && node.getStartEdge().isVisible()) {
                Rectangle2[] ref = new Rectangle2[] { plot };
                placeLabelInside(canvas, node.getStartEdge(), baseBox, ref, polar);
                plot = ref[0];
            }
        }

        if (!MathUtil.isDegenerate(plot)) {
            if (node.getTopEdge().getLabel().isEnabled() && node.getTopEdge().isVisible()) {
                Rectangle2[] ref = new Rectangle2[] { plot };
                placeLabelInside(canvas, node.getTopEdge(), baseBox, ref, polar);
                plot = ref[0];
            }
        }

        if (!MathUtil.isDegenerate(plot)) {
            // Only special label types give the corner-handle axis a title below the plot.
            // Otherwise its text was cleared earlier.
            if (special) {
                if (node.getCornerHandles().getLabel().isEnabled() && node.getCornerHandles().isVisible()) {
                    Rectangle2[] ref = new Rectangle2[] { plot };
                    placeLabelBelow(canvas, node.getCornerHandles(), ref);
                    plot = ref[0];
                }
            }
        }

        // sector divides the rotation angle into 45-degree bands. An angle of 100 gives sector 2
        // and an angle of 200 gives sector 4. The switches below treat sectors 0, 3, 4, 7 and 8
        // one way and sectors 1, 2, 5 and 6 another. tilt stays 0 in this method.
        int tilt = 0;
        int quadrant = node.getRotationAngle() % 90;
        int sector = node.getRotationAngle() / 45;

        if (!MathUtil.isDegenerate(plot)) {
            // A locked node reserves room for the style-block table. Its total height is the
            // measured size height plus the table height. Example: a 16-high size block and a
            // 24-high table give 40. That 40 is stored as the label-bounds height.
            if (node.isLocked()) {
                ListUtils.resetStyle(node);
                Size2 labelSize = TableRenderer.measureSize(canvas, node.getStyleBlock());
                node.getStyleBlock().setSize(labelSize);
                int labelHeight = TableRenderer.measureTableHeight(canvas, node.getStyleBlock(), plot);
                node.getStyleBlock().setSpacing(labelHeight);
                int spacing = labelSize.getHeight() + labelHeight;
                node.getStyleBlock().labelBounds.setHeight(spacing);
                getCornerPoints(node);

                // A positive stroke width on a non-polar chart picks the reservation by sector.
                // Sectors 0, 3, 4, 7 and 8 take height plus padding from the bottom and the label
                // width from the left, and set the start-edge layer, group and order indices to 3,
                // 2 and 2. Sectors 1, 2, 5 and 6 take height from the bottom and put the table
                // there.
                if (node.getStrokeWidth() > 0 && !polar) {
                    switch (sector) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            // When the frame is detached or the node is not selected, the plot
                            // gives up the space. Otherwise the plot grows by the same amount. The
                            // same test decides shrink or grow in the later adjustments, and also
                            // whether layoutRotated runs afterwards.
                            if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                                plot.setHeight(plot.getHeight() - (spacing + padding));
                                plot.setX(plot.getX() + labelSize.getWidth());
                                plot.setWidth(plot.getWidth() - labelSize.getWidth());
                            } else {
                                plot.setHeight(plot.getHeight() + spacing + padding);
                                plot.setX(plot.getX() - labelSize.getWidth());
                                plot.setWidth(plot.getWidth() + labelSize.getWidth());
                            }
                            node.getStartEdge().setLayerIndex(3);
                            node.getStartEdge().setGroupIndex(2);
                            node.getStartEdge().setOrderIndex(2);
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                                plot.setHeight(plot.getHeight() - spacing);
                                // The table sits under the shortened plot. Example: plot y 38,
                                // height 252, spacing 40. The height becomes 212 and the table's y
                                // becomes 250, starting after the label width on the left.
                                node.getStyleBlock().labelBounds.setX(plot.getX() + labelSize.getWidth());
                                node.getStyleBlock().labelBounds.setY(plot.getBottom());
                                node.getStyleBlock().labelBounds.setWidth(plot.getWidth() - labelSize.getWidth());
                            } else {
                                node.getStyleBlock().labelBounds.setX(plot.getX() + labelSize.getWidth());
                                node.getStyleBlock().labelBounds.setY(plot.getBottom());
                                node.getStyleBlock().labelBounds.setWidth(plot.getWidth() - labelSize.getWidth());
                                plot.setHeight(plot.getHeight() + spacing);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                        plot.setHeight(plot.getHeight() - spacing);
                        node.getStyleBlock().labelBounds.setX(plot.getX() + labelSize.getWidth());
                        node.getStyleBlock().labelBounds.setY(plot.getBottom());
                        node.getStyleBlock().labelBounds.setWidth(plot.getWidth() - labelSize.getWidth());
                    } else {
                        node.getStyleBlock().labelBounds.setX(plot.getX() + labelSize.getWidth());
                        node.getStyleBlock().labelBounds.setY(plot.getBottom());
                        node.getStyleBlock().labelBounds.setWidth(plot.getWidth() - labelSize.getWidth());
                        plot.setHeight(plot.getHeight() + spacing);
                    }
                }

                // Re-fit the geometry only when the plot actually shrank, which is the same
                // detached-or-unselected test.
                if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                    BoxLayout.layoutRotated(node, plot, polar);
                }
            }
        }

        // Copy of the plot before the axis labels take space. The measured label boxes are checked
        // against it, minus the gap, on each side.
        Rectangle2 plotClone = new Rectangle2(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight());
        int depth = node.getChildPanels().getDepth();
        // Lays out the corner-handle axis lines for the current plot with one entry per series.
        // The size and spacing are kept for positioning that axis's title at the end.
        Size2 seriesSize = CategoryMath.layoutLines(canvas, node.getCornerHandles(), plot, series.getCount(), false, series.getSeries(0));
        int spacing1 = node.getCornerHandles().getMainTextFrame().getSpacing();

        // Position code 3 on an axis skips all space reservation for its labels. Hidden axes and
        // degenerate plots are skipped too.
        if (!MathUtil.isDegenerate(plot) && node.getCornerHandles().getPosition() != 3 && node.getCornerHandles().isVisible()) {
            if (special) {
                Rectangle2 probe = CategoryMath.computeLabelBounds(canvas, node.getCornerHandles(), depth, polar);
                if (!probe.isEmpty() && probe.getWidth() > 0 && probe.getHeight() > 0) {
                    int gap4 = gap;
                    // Example: the copy's right edge is 390, so with a gap of 8 the limit is 382.
                    // A label box reaching 395 overflows by 13, and the plot width shrinks, or
                    // grows, by 13.
                    if (probe.getRight() > plotClone.getRight() - gap4) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setWidth(plot.getWidth() - (probe.getRight() - (plotClone.getRight() - gap4)));
                        } else {
                            plot.setWidth(plot.getWidth() + (probe.getRight() - (plotClone.getRight() - gap4)));
                        }
                    }
                    if (probe.getBottom() > plotClone.getBottom() - gap4) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setHeight(plot.getHeight() - (probe.getBottom() - (plotClone.getBottom() - gap4)));
                        } else {
                            plot.setHeight(plot.getHeight() + (probe.getBottom() - (plotClone.getBottom() - gap4)));
                        }
                    }
                    if (probe.getX() < plotClone.getX() + gap4) {
                        int dx = plotClone.getX() + gap4 - probe.getX();
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setX(plot.getX() + dx);
                            plot.setWidth(plot.getWidth() - dx);
                        } else {
                            plot.setX(plot.getX() - dx);
                            plot.setWidth(plot.getWidth() + dx);
                        }
                    }
                    if (probe.getY() < plotClone.getY() + gap4) {
                        int dy = plotClone.getY() + gap4 - probe.getY();
                        plot.setY(plot.getY() + dy);
                        plot.setHeight(plot.getHeight() - dy);
                    }
                }
                if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                    // The corner-handle reservation re-fits with polar set to false whatever the
                    // chart type is.
                    BoxLayout.layoutRotated(node, plot, false);
                }
            }
        }

        // Measured once and reused. It drives the value-axis reservation here and the final title
        // placement further down.
        Size2 valueSize = CategoryMath.computeLabelSpan(canvas, node.getTopEdge(), series.getSeries(0), polar);

        if (!MathUtil.isDegenerate(plot) && node.getTopEdge().getPosition() != 3 && node.getTopEdge().isVisible()) {
            // Non-polar charts compare the anchor vertex with the plot centre. When the anchor is
            // left of centre, room is reserved on the left; otherwise on the right. In both cases
            // room is reserved only when the distance to the plot edge is less than the label
            // span.
            if (!polar) {
                PointF2 anchor = getAnchorPoint(node);
                if (anchor.getX() < node.getPlotGeometry().getCenterX()) {
                    // Example: anchor x 60 and plot x 30 give 30. Take away a 20-wide top-edge
                    // title and 10 is left. If valueSize is 25 wide, the plot moves 25 to the
                    // right and becomes 25 narrower.
                    int limit = (int) (anchor.getX() - plot.getX());
                    if (tilt == 0) limit = limit - node.getTopEdge().getLabel().getLayout().bounds.getSize().getWidth();
                    if (limit < valueSize.getWidth()) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setX(plot.getX() + valueSize.getWidth());
                            plot.setWidth(plot.getWidth() - valueSize.getWidth());
                        } else {
                            plot.setX(plot.getX() - valueSize.getWidth());
                            plot.setWidth(plot.getWidth() + valueSize.getWidth());
                        }
                    }
                } else {
                    int limit = (int) (plot.getRight() - anchor.getX());
                    if (limit < valueSize.getWidth()) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setWidth(plot.getWidth() - valueSize.getWidth());
                        } else {
                            plot.setWidth(plot.getWidth() + valueSize.getWidth());
                        }
                    }
                }
                // When the stroke width is not negative, half the label height has to fit below
                // the anchor inside the inner area. A negative stroke width checks the gap above
                // the plot instead, and moves the top down as well as shrinking the height.
                if (node.getStrokeWidth() >= 0) {
                    if (node.getInnerArea().getBottom() - anchor.getY() < valueSize.getHeight() / 2) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setHeight(plot.getHeight() - valueSize.getHeight() / 2);
                        } else {
                            plot.setHeight(plot.getHeight() + valueSize.getHeight() / 2);
                        }
                    }
                } else {
                    if (anchor.getY() - node.getPlotGeometry().getHeight() - node.getInnerArea().getTop() < valueSize.getHeight() / 2) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setY(plot.getY() + valueSize.getHeight() / 2);
                            plot.setHeight(plot.getHeight() - valueSize.getHeight() / 2);
                        } else {
                            plot.setY(plot.getY() - valueSize.getHeight() / 2);
                            plot.setHeight(plot.getHeight() + valueSize.getHeight() / 2);
                        }
                    }
                }
            } else {
                // Polar charts reserve the full label height under the first corner point.
                // Example: plot bottom 300, corner y 290, label height 18. The gap is 10, so the
                // height changes by 8.
                PointF2[] corners = getCornerPoints(node);
                int limit1 = valueSize.getHeight();
                if (plot.getBottom() - (int) corners[0].getY() < limit1) {
                    if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                        plot.setHeight(plot.getHeight() - (limit1 - (plot.getBottom() - (int) corners[0].getY())));
                    } else {
                        plot.setHeight(plot.getHeight() + (limit1 - (plot.getBottom() - (int) corners[0].getY())));
                    }
                }
            }
            if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                BoxLayout.layoutRotated(node, plot, polar);
            }
        }

        // A polar chart with a log scale and a fixed minor unit has its value-axis range rebuilt
        // from the saved range and the current plot width. The labels are then measured again so
        // they match the new range.
        if (polar) {
            if (logScale && !node.getTopEdge().isMinorUnitAuto()) {
                ListUtils.resetAxisRange(node.getTopEdge(), highValue1, lowValue1, node.getRotation(), node.getPlotGeometry().getWidth(), polar, series.getSeries(0), autoOrigin, autoCross, logScale);
                CategoryMath.computeLabelSpan(canvas, node.getTopEdge(), series.getSeries(0), polar);
            }
        }

        // The category label span for the start edge. When primary bounds exist, spacing is
        // multiplied by their count plus one. A spacing of 4 with 2 bounds gives 4 + 8 = 12.
        Size2 categorySize = CategoryMath.layoutLines(canvas, node.getStartEdge(), plot, depth, polar, series.getSeries(0));
        int spacing2 = node.getStartEdge().getMainTextFrame().getSpacing();
        if (node.getChildPanels().getPrimaryBounds() != null) {
            spacing2 += spacing2 * node.getChildPanels().getPrimaryBounds().length;
        }

        // Non-polar charts check the measured category-label box against the plot copy, the same
        // way as the corner-handle axis, except that overflow at the top also follows the
        // shrink-or-grow test.
        if (!MathUtil.isDegenerate(plot) && node.getStartEdge().getPosition() != 3 && node.getStartEdge().isVisible()) {
            if (!polar) {
                Rectangle2 probe = CategoryMath.computeLabelBounds(canvas, node.getStartEdge(), depth, polar);
                if (!probe.isEmpty() && probe.getWidth() > 0 && probe.getHeight() > 0) {
                    int gap4 = gap;
                    if (probe.getRight() > plotClone.getRight() - gap4) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setWidth(plot.getWidth() - (probe.getRight() - (plotClone.getRight() - gap4)));
                        } else {
                            plot.setWidth(plot.getWidth() + (probe.getRight() - (plotClone.getRight() - gap4)));
                        }
                    }
                    if (probe.getBottom() > plotClone.getBottom() - gap4) {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setHeight(plot.getHeight() - (probe.getBottom() - (plotClone.getBottom() - gap4)));
                        } else {
                            plot.setHeight(plot.getHeight() + (probe.getBottom() - (plotClone.getBottom() - gap4)));
                        }
                    }
                    if (probe.getX() < plotClone.getX() + gap4) {
                        int dx = plotClone.getX() + gap4 - probe.getX();
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setX(plot.getX() + dx);
                            plot.setWidth(plot.getWidth() - dx);
                        } else {
                            plot.setX(plot.getX() - dx);
                            plot.setWidth(plot.getWidth() + dx);
                        }
                    }
                    if (probe.getY() < plotClone.getY() + gap4) {
                        int dy = plotClone.getY() + gap4 - probe.getY();
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setY(plot.getY() + dy);
                            plot.setHeight(plot.getHeight() - dy);
                        } else {
                            plot.setY(plot.getY() - dy);
                            plot.setHeight(plot.getHeight() + dy);
                        }
                    }
                }
            } else {
                // Polar charts reserve the category label width plus spacing left of the anchor.
                // Example: width 30 and spacing 12 give 42. If the anchor is only 35 from the
                // copy's left edge, the plot moves right by 42 and becomes 42 narrower.
                PointF2 anchor = getAnchorPoint(node);
                int reserve = categorySize.getWidth() + spacing2;
                int deltaX = (int) (anchor.getX() - plotClone.getX());
                if (deltaX < reserve) {
                    if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                        plot.setX(plot.getX() + reserve);
                        plot.setWidth(plot.getWidth() - reserve);
                    } else {
                        plot.setX(plot.getX() - reserve);
                        plot.setWidth(plot.getWidth() + reserve);
                    }
                }
            }
            if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                BoxLayout.layoutRotated(node, plot, polar);
            }
        }

        // Second table pass. The table height is measured again against the now smaller plot, and
        // only an increase is applied. Example: stored 30, new 36. The extra 6 is added to the
        // stored height and to the label bounds, and taken from the plot as in the first pass.
        if (!MathUtil.isDegenerate(plot)) {
            if (node.isLocked()) {
                int labelHeight = TableRenderer.measureTableHeight(canvas, node.getStyleBlock(), plot);
                if (labelHeight > node.getStyleBlock().getSpacing()) {
                    int extra = labelHeight - node.getStyleBlock().getSpacing();
                    node.getStyleBlock().setSpacing(labelHeight);
                    node.getStyleBlock().labelBounds.setHeight(node.getStyleBlock().labelBounds.getHeight() + extra);
                    getCornerPoints(node);

                    if (node.getStrokeWidth() > 0 && !polar) {
                        switch (sector) {
                            case 0:
                            case 3:
                            case 4:
                            case 7:
                            case 8:
                                if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                                    plot.setHeight(plot.getHeight() - (extra + padding));
                                } else {
                                    plot.setHeight(plot.getHeight() + (extra + padding));
                                }
                                node.getStartEdge().setLayerIndex(3);
                                node.getStartEdge().setGroupIndex(2);
                                node.getStartEdge().setOrderIndex(2);
                                break;
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                                if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                                    plot.setHeight(plot.getHeight() - extra);
                                    // In the below-the-plot sectors the table moves up by the
                                    // extra height so it stays flush with the shortened plot.
                                    node.getStyleBlock().labelBounds.setY(node.getStyleBlock().labelBounds.getY() - extra);
                                } else {
                                    node.getStyleBlock().labelBounds.setY(node.getStyleBlock().labelBounds.getY() + extra);
                                    plot.setHeight(plot.getHeight() + extra);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                            plot.setHeight(plot.getHeight() - extra);
                            node.getStyleBlock().labelBounds.setY(node.getStyleBlock().labelBounds.getY() - extra);
                        } else {
                            node.getStyleBlock().labelBounds.setY(node.getStyleBlock().labelBounds.getY() + extra);
                            plot.setHeight(plot.getHeight() + extra);
                        }
                    }

                    if (node.getSecondaryTextFrame().isDetached() || !node.isSelected()) {
                        BoxLayout.layoutRotated(node, plot, polar);
                    }
                }
            }
        }

        // With a log scale, if the number of value labels that fit is above the plot's width
        // (polar) or height, and more than three items exist, the items are cleared and built
        // again. This happens only when the size is not zero. The axis flags captured before the
        // first build are restored first, so the rebuild starts from the same settings.
        if (!MathUtil.isDegenerate(plot) && node.getTopEdge().isVisible()) {
            int count = ListUtils.countLabelsFitting(canvas, node.getTopEdge(), polar, node.getChildPanels().getSeries(0), plot);
            int unused = 0;
            int limit;
            if (polar) {
                limit = MathUtil.toInt((double) node.getPlotGeometry().getWidth());
            } else {
                limit = MathUtil.toInt((double) node.getPlotGeometry().getHeight());
            }
            if (logScale && node.getTopEdge().items.size() > 3 && count > limit && limit != 0) {
                node.getTopEdge().items.clear();
                node.getTopEdge().setLogScale(logScale);
                node.getTopEdge().setReversed(reversed);
                node.getTopEdge().setAutoOrigin(autoOrigin);
                node.getTopEdge().setAutoCross(autoCross);
                // This rebuild passes the first series' rotation, not the node's.
                ListUtils.drawAxisItems(canvas, node.getTopEdge(), highValue, lowValue, hasRange, node.getTopEdge().items, node.getChildPanels().getSeries(0).getRotation(), plot, polar, node.getChildPanels().getSeries(0));
            }
        }

        // Axis titles get their final positions last, from the label spans measured above, so they
        // sit outside the space the labels took.
        if (!MathUtil.isDegenerate(plot)) {
            if (node.getStartEdge().getLabel().isEnabled() && node.getStartEdge().isVisible()) {
                drawLabelsOnAxis(node.getStartEdge(), plot, polar, valueSize, categorySize, spacing2);
            }
        }

        if (!MathUtil.isDegenerate(plot)) {
            if (node.getTopEdge().getLabel().isEnabled() && node.getTopEdge().isVisible()) {
                drawLabelsOnAxis(node.getTopEdge(), plot, polar, valueSize, categorySize, spacing2);
            }
        }

        // sizeRef is the same Size2 object as seriesSize, so adding the spacing changes that
        // measured size itself. The side edge from getEdgePoints decides the title's position.
        if (!MathUtil.isDegenerate(plot)) {
            if (node.getCornerHandles().getLabel().isEnabled() && node.getCornerHandles().isVisible()) {
                Size2 sizeRef = seriesSize;
                if (node.getCornerHandles().getPosition() != 3) {
                    sizeRef.setWidth(sizeRef.getWidth() + spacing1);
                }
                PointF2[] points = getEdgePoints(node);
                // If both edge points share a y value, the title is only centred horizontally on
                // them, and only for a stroke width of 0 or above. Its y is left as it is.
                if (points[0].getY() == points[1].getY()) {
                    if (node.getStrokeWidth() >= 0) {
                        node.getCornerHandles().getLabel().getLayout().bounds.setX((int) ((points[0].getX() + points[1].getX()) / 2.0f - node.getCornerHandles().getLabel().getLayout().bounds.getWidth() / 2));
                    }
                } else {
                    float f1 = points[0].getX() >= points[1].getX() ? points[1].getX() : points[0].getX();
                    float f2 = points[0].getX() >= points[1].getX() ? points[0].getX() : points[1].getX();
                    // A sloped edge places the title right of the edge midpoint in sectors 0, 4
                    // and 8, and left of it in sectors 3 and 7, offset by computeLabelSpan. Other
                    // sectors keep their x. In all sloped cases y is set to the midpoint's y.
                    switch (sector) {
                        case 0:
                        case 4:
                        case 8:
                            node.getCornerHandles().getLabel().getLayout().bounds.setX((int) (Math.abs(points[0].getX() + points[1].getX()) / 2.0f + computeLabelSpan(node, sizeRef)));
                            break;
                        case 3:
                        case 7:
                            node.getCornerHandles().getLabel().getLayout().bounds.setX((int) (Math.abs(points[0].getX() + points[1].getX()) / 2.0f - node.getCornerHandles().getLabel().getLayout().bounds.getWidth() - computeLabelSpan(node, sizeRef)));
                            break;
                        default:
                            break;
                    }
                    node.getCornerHandles().getLabel().getLayout().bounds.setY((int) (Math.abs(points[0].getY() + points[1].getY()) / 2.0f));
                }
            }
        }

        // Last step for a locked, non-polar node with positive stroke width in sectors 0, 3, 4, 7
        // or 8. The table is aligned to the first two outline points.
        if (!MathUtil.isDegenerate(plot)) {
            if (node.isLocked()) {
                if (!polar) {
                    PointF2[] points = getCornerPoints(node);
                    if (node.getStrokeWidth() > 0) {
                        switch (sector) {
                            case 0:
                            case 3:
                            case 4:
                            case 7:
                            case 8:
                                // Starts at whichever of the first two points has the smaller x
                                // and spans their horizontal distance. Points at x 120 and 320
                                // give a table at 120 that is 200 wide.
                                int i = points[0].getX() < points[1].getX() ? 0 : 1;
                                node.getStyleBlock().labelBounds.setX((int) points[i].getX());
                                node.getStyleBlock().labelBounds.setY((int) points[i].getY());
                                node.getStyleBlock().labelBounds.setWidth((int) Math.abs(points[1].getX() - points[0].getX()));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws everything using the layout computed just before. A validation failure in layoutLabels
     * propagates out of this method before anything is drawn.
     */
    static void renderLabels(ShapeNode node) throws Exception {
        layoutLabels(node);

        DrawingCanvas canvas = node.getPart();
        Object labelManager = null;
        SeriesCollection series = node.getChildPanels();
        // layoutLabels returns early on the same empty condition, so in that case nothing is laid
        // out or drawn.
        if (node.getChildPanels().getCount() == 0 || ListUtils.countValues(node.getChildPanels().getValues()) == 0) {
            return;
        }

        boolean flag2 = ListUtils.isPolarType(node.getRotation());
        node.getSecondaryTextFrame().isSkipped();
        int depth = node.getChildPanels().getDepth();
        // Value-axis scale factors from the plot's horizontal extent (radiusA) and vertical extent
        // (radiusB). Bottom minus height gives the top. Which one a series drawer receives depends
        // on the rotation code below.
        float radiusA = ListUtils.computeRadius(node.getTopEdge(), node.getPlotGeometry().getLeft(), node.getPlotGeometry().getWidth(), flag2);
        double rangeY = node.getTopEdge().getRange();
        float radiusB = ListUtils.computeRadius(node.getTopEdge(), node.getPlotGeometry().getBottom() - node.getPlotGeometry().getHeight(), node.getPlotGeometry().getHeight(), flag2);
        // The category angles are set from the vertical extent and then from the horizontal
        // extent. The second call runs last.
        ListUtils.setAngles(node.getStartEdge(), node.getPlotGeometry().getBottom() - node.getPlotGeometry().getHeight(), node.getPlotGeometry().getHeight(), flag2, node.getChildPanels());
        ListUtils.setAngles(node.getStartEdge(), node.getPlotGeometry().getLeft(), node.getPlotGeometry().getWidth(), flag2, node.getChildPanels());

        // A worksheet with default layout resets the plot frame; otherwise the frame is drawn.
        // This needs at least one worksheet, and the first one must be a Worksheet.
        Worksheet sheet = (Worksheet) node.getChildPanels().getWorksheets().get(0);
        if (sheet.isDefaultLayout()) {
            node.getSecondaryTextFrame().resetLayout();
        } else {
            PlotFrameRenderer.drawFrame(canvas, node.getSecondaryTextFrame());
        }

        // The frame's inner bounds are kept for the category tick drawing below.
        Rectangle2 bounds = node.getSecondaryTextFrame().innerBounds;
        // Sizes each series' label context to the inner bounds before the plot is arranged and the
        // series are drawn. It also sizes the text frame of each shape with index below that
        // series' hyperlink count.
        for (int j = 0; j < series.getCount(); j++) {
            ItemLabel codLabel = series.getSeries(j).getTextFrame2();
            codLabel.getContextInternal().setWidth(node.getSecondaryTextFrame().innerBounds.getWidth());
            codLabel.getContextInternal().setHeight(node.getSecondaryTextFrame().innerBounds.getHeight());
            for (int k = 0; k < series.getSeriesAt(j).getHyperlinks().getCount(); k++) {
                ItemLabel label = series.getSeries(j).getShapes().getShape(k).getTextFrame();
                label.getContextInternal().setWidth(node.getSecondaryTextFrame().innerBounds.getWidth());
                label.getContextInternal().setHeight(node.getSecondaryTextFrame().innerBounds.getHeight());
            }
        }

        BoxLayout.arrangePlot(canvas, node, flag2);

        // A skipped secondary frame draws no series. Axes, titles, table and legend are still
        // drawn below.
        if (!node.getSecondaryTextFrame().isSkipped()) {
            // Picks the series drawer by rotation code. Stacked and clustered-bar variants take
            // radiusB, radial series take radiusA, and codes 45 and 48 go through the label
            // drawer. Any code not listed draws no series.
            switch (node.getRotation()) {
                case 3:
                    StackedSeriesRenderer.drawStackedSeries(canvas, node, radiusB, rangeY, depth);
                    break;
                case 4:
                    StackedSeriesRenderer.drawStackedSeriesWithTotals(canvas, node, radiusB, rangeY, depth, false);
                    break;
                case 5:
                    StackedSeriesRenderer.drawStackedSeriesWithTotals(canvas, node, radiusB, rangeY, depth, true);
                    break;
                case 9:
                case 24:
                case 31:
                case 53:
                    ChartSeriesLayout.drawRadialSeries(canvas, node, radiusA, rangeY, depth);
                    break;
                case 10:
                case 25:
                case 32:
                case 54:
                    ChartSeriesLayout.drawBandSeries(canvas, node, rangeY, depth);
                    break;
                case 11:
                case 26:
                case 33:
                case 55:
                    ChartSeriesLayout.drawCurveSeries(canvas, node, rangeY, depth);
                    break;
                case 17:
                case 27:
                case 34:
                case 56:
                    SeriesLayout4.renderClusteredBars(canvas, node, radiusB, rangeY, depth);
                    break;
                case 18:
                case 21:
                case 28:
                case 50:
                    SeriesLayout4.layoutClusteredBars(canvas, node, radiusB, rangeY, depth);
                    break;
                case 19:
                case 22:
                case 29:
                case 51:
                    SeriesLayout4.layoutSeriesOffsets(canvas, node, rangeY, depth);
                    break;
                case 20:
                case 23:
                case 30:
                case 52:
                    SeriesLayout4.renderBars(canvas, node, rangeY, depth);
                    break;
                case 43:
                    SeriesLayout4.arrangeBars(canvas, node, radiusB, rangeY, depth);
                    break;
                case 45:
                case 48:
                    ChartLabelLayout.drawLabels(canvas, node);
                    break;
                default:
                    break;
            }
        }

        // When both text-frame flags are on and the canvas is not already in mode 4, the state is
        // saved and mode 4 is set while axes are drawn. flag1 ensures only a state saved here is
        // restored.
        GraphicsState gState1 = null;
        boolean flag1 = false;
        if (node.getMainTextFrame().getFlags().isEnabled() && node.getSecondaryTextFrame().getFlags().isEnabled() && node.getPart().getMode() != 4) {
            gState1 = node.getPart().saveState();
            flag1 = true;
            node.getPart().setMode(4, false);
        }

        // Polar and non-polar charts use different drawers for the value labels and the category
        // ticks. The tick drawers clip to the inner bounds kept above.
        if (node.getTopEdge().isVisible()) {
            if (flag2) {
                CategoryMath.drawValueLabels2(canvas, node.getTopEdge());
            } else {
                CategoryMath.drawValueLabels(canvas, node.getTopEdge());
            }
        }

        if (node.getStartEdge().isVisible()) {
            if (flag2) {
                CategoryMath.drawAxisTicks(canvas, node.getStartEdge(), depth, bounds);
            } else {
                CategoryMath.drawCategoryTicks(canvas, node.getStartEdge(), depth, bounds, flag2);
            }
        }

        if (node.getCornerHandles().isVisible()) {
            CategoryMath.drawAxis(canvas, node.getCornerHandles());
        }

        if (node.getMainTextFrame().getFlags().isEnabled() && node.getSecondaryTextFrame().getFlags().isEnabled() && flag1) {
            node.getPart().restoreState(gState1);
        }

        // Axis titles are drawn after the saved state is restored, so they use the canvas mode
        // that was in effect before the switch. Each one is skipped when its owner's secondary
        // frame is skipped.
        if (node.getTopEdge().getLabel().isEnabled() && node.getTopEdge().isVisible()) {
            drawLabelIfVisible(node, canvas, node.getTopEdge());
        }

        if (node.getStartEdge().getLabel().isEnabled() && node.getStartEdge().isVisible()) {
            drawLabelIfVisible(node, canvas, node.getStartEdge());
        }

        if (node.getCornerHandles().getLabel().isEnabled() && node.getCornerHandles().isVisible()) {
            drawLabelIfVisible(node, canvas, node.getCornerHandles());
        }

        // The chart title goes last among the titles, at the bounds set during layout.
        if (node.getRenderTarget().isEnabled()) {
            RevealFill.draw(node, node.getRenderTarget());
        }

        // The table is drawn at the label bounds computed during layout, using the same save, mode
        // 4 and restore sequence as the axes.
        if (node.isLocked()) {
            GraphicsState gState2 = null;
            boolean flag2a = false;
            if (node.getMainTextFrame().getFlags().isEnabled() && node.getSecondaryTextFrame().getFlags().isEnabled() && node.getPart().getMode() != 4) {
                gState2 = node.getPart().saveState();
                flag2a = true;
                node.getPart().setMode(4, false);
            }
            TableRenderer.drawTable(canvas, node.getStyleBlock(), node.getStyleBlock().labelBounds.getX(), node.getStyleBlock().labelBounds.getY(), node.getStyleBlock().labelBounds.getWidth(), flag2, false);
            if (node.getMainTextFrame().getFlags().isEnabled() && node.getSecondaryTextFrame().getFlags().isEnabled() && flag2a) {
                node.getPart().restoreState(gState2);
            }
        }

        // The legend's mode switch depends on the gradient fill's own text-frame flag, not the
        // secondary frame's. The drawing path follows the fillFlag stored during layout.
        if (node.isVisible()) {
            GraphicsState gState3 = null;
            boolean flag3 = false;
            if (node.getMainTextFrame().getFlags().isEnabled() && node.getGradientFill().getMainTextFrame().getFlags().isEnabled() && node.getPart().getMode() != 4) {
                gState3 = node.getPart().saveState();
                flag3 = true;
                node.getPart().setMode(4, false);
            }

            if (node.getRotation() == 48 || node.getRotation() == 45 || node.getGradientFill().fillFlag) {
                PointRenderer.layoutEntries(canvas, node.getGradientFill(), sheet);
            } else {
                PointRenderer.drawLegend(canvas, node.getGradientFill(), flag2, false, sheet);
            }

            if (node.getMainTextFrame().getFlags().isEnabled() && node.getGradientFill().getMainTextFrame().getFlags().isEnabled() && flag3) {
                node.getPart().restoreState(gState3);
            }
        }
    }

    /**
     * Applies only to rotation codes 45 and 48. It clears the shadow and the start-edge and
     * top-edge titles, unhides those edges and zeroes their margins. When the stroke width is
     * outside 1 to 90, setBottom is called with the bound that was crossed. Other codes are left
     * unchanged.
     */
    private static void prepareRotatedLabels(ShapeNode node) {
        switch (node.getRotation()) {
            case 45:
            case 48:
                // The child panels must iterate as Worksheet elements. The node-level resets in
                // the loop run once per worksheet and give the same result each time.
                for (Worksheet worksheet : (Iterable<Worksheet>) node.getChildPanels()) {
                    if (worksheet.isEmbedded()) {
                        worksheet.setEmbedded(true);
                    }
                    node.setShadowed(false);
                    node.getStartEdge().setHidden(false);
                    node.getStartEdge().getLabel().setText("");
                    node.getTopEdge().setHidden(false);
                    node.getTopEdge().getLabel().setText("");
                    node.getStartEdge().getMarginX().setValue(0);
                    node.getStartEdge().getMarginY().setValue(0);
                    node.getTopEdge().getMarginX().setValue(0);
                    node.getTopEdge().getMarginY().setValue(0);
                }
                if (node.getStrokeWidth() < 1) node.setBottom(1);
                if (node.getStrokeWidth() > 90) node.setBottom(90);
                break;
            default:
                break;
        }
    }

    /**
     * Returns four outline points built around the bottom centre of the plot. f is the front edge
     * length and f2 the depth; the two swap in sectors 1, 2, 5 and 6. The rotation angle folds
     * into 0 to 45, so 30 stays 30 and 80 becomes 10. The result is ordered so that entries 0 and
     * 1 are one edge and entries 2 and 3 the opposite edge.
     */
    static PointF2[] getCornerPoints(ShapeNode node) {
        PointF2 pointF = new PointF2(node.getPlotGeometry().getCenterX(), node.getPlotGeometry().getBottom());
        int remainder = node.getRotationAngle() % 90;
        if (remainder >= 45) remainder = 90 - remainder;
        int floor = node.getRotationAngle() / 45;
        float f;
        float f2;
        switch (floor) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                f = node.getPlotGeometry().getWidth();
                f2 = node.getPlotGeometry().getDepth();
                break;
            default:
                f = node.getPlotGeometry().getDepth();
                f2 = node.getPlotGeometry().getWidth();
                break;
        }
        // Example: width 200, depth 100, angle 30, stroke width 30, so sector 0. f3 = 100 * sin 30
        // = 50 is the sideways shift and f4 = 50 the vertical shift. Point 0 is at centre - 125
        // and bottom + 25, point 1 is 200 to its right, and the back edge lies at bottom - 25.
        float f3 = f2 * (float)Math.sin(remainder * 3.141592653589793 / 180.0);
        float f4 = f2 * (float)Math.sin(node.getStrokeWidth() * 3.141592653589793 / 180.0);
        PointF2[] pointFArr = new PointF2[4];
        PointF2[] result = new PointF2[4];
        // Both arrays are filled with point objects before any coordinates are set. For a sector
        // outside 0 to 8, the returned points keep the values fillEmpty gave them.
        MathUtil.fillEmpty(pointFArr);
        MathUtil.fillEmpty(result);
        switch (floor) {
            case 0:
            case 8:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[0].getX() + f3);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[1];
                result[2] = pointFArr[3];
                result[3] = pointFArr[2];
                break;
            case 1:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[1];
                result[2] = pointFArr[3];
                result[3] = pointFArr[2];
                break;
            case 2:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[3];
                result[1] = pointFArr[2];
                result[2] = pointFArr[0];
                result[3] = pointFArr[1];
                break;
            case 3:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[3];
                result[1] = pointFArr[2];
                result[2] = pointFArr[0];
                result[3] = pointFArr[1];
                break;
            case 4:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[3];
                result[1] = pointFArr[2];
                result[2] = pointFArr[0];
                result[3] = pointFArr[1];
                break;
            case 5:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[3];
                result[1] = pointFArr[2];
                result[2] = pointFArr[0];
                result[3] = pointFArr[1];
                break;
            case 6:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[1];
                result[2] = pointFArr[3];
                result[3] = pointFArr[2];
                break;
            case 7:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[1];
                result[2] = pointFArr[3];
                result[3] = pointFArr[2];
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds the same outline as getCornerPoints but returns a single side edge. Sectors 0 to 3
     * return outline points 1 and 2; sectors 4 to 7 return points 0 and 3. placeLabelBelow and the
     * corner-axis title use this edge to choose where to go.
     */
    static PointF2[] getEdgePoints(ShapeNode node) {
        PointF2 pointF = new PointF2(node.getPlotGeometry().getCenterX(), node.getPlotGeometry().getBottom());
        int remainder = node.getRotationAngle() % 90;
        if (remainder >= 45) remainder = 90 - remainder;
        int floor = node.getRotationAngle() / 45;
        float f;
        float f2;
        switch (floor) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                f = node.getPlotGeometry().getWidth();
                f2 = node.getPlotGeometry().getDepth();
                break;
            default:
                f = node.getPlotGeometry().getDepth();
                f2 = node.getPlotGeometry().getWidth();
                break;
        }
        float f3 = f2 * (float)Math.sin(remainder * 3.141592653589793 / 180.0);
        float f4 = f2 * (float)Math.sin(node.getStrokeWidth() * 3.141592653589793 / 180.0);
        PointF2[] pointFArr = new PointF2[4];
        PointF2[] result = new PointF2[2];
        MathUtil.fillEmpty(pointFArr);
        MathUtil.fillEmpty(result);
        switch (floor) {
            case 0:
            case 8:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[0].getX() + f3);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[1];
                result[1] = pointFArr[2];
                break;
            case 1:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[1];
                result[1] = pointFArr[2];
                break;
            case 2:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[1];
                result[1] = pointFArr[2];
                break;
            case 3:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[1];
                result[1] = pointFArr[2];
                break;
            case 4:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[3];
                break;
            case 5:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[3];
                break;
            case 6:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[3];
                break;
            case 7:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                result[0] = pointFArr[0];
                result[1] = pointFArr[3];
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds the same outline and returns one vertex chosen by sector: point 0 for sectors 0, 5
     * and 8, point 2 for 1 and 4, point 1 for 2 and 7, point 3 for 3 and 6. Callers compare its x
     * with the plot centre to decide which side needs label space. An angle outside sectors 0 to 8
     * returns PointF2.empty().
     */
    static PointF2 getAnchorPoint(ShapeNode node) {
        PointF2 pointF = new PointF2(node.getPlotGeometry().getCenterX(), node.getPlotGeometry().getBottom());
        int remainder = node.getRotationAngle() % 90;
        if (remainder >= 45) remainder = 90 - remainder;
        int floor = node.getRotationAngle() / 45;
        float f;
        float f2;
        switch (floor) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                f = node.getPlotGeometry().getWidth();
                f2 = node.getPlotGeometry().getDepth();
                break;
            default:
                f = node.getPlotGeometry().getDepth();
                f2 = node.getPlotGeometry().getWidth();
                break;
        }
        float f3 = f2 * (float)Math.sin(remainder * 3.141592653589793 / 180.0);
        float f4 = f2 * (float)Math.sin(node.getStrokeWidth() * 3.141592653589793 / 180.0);
        PointF2[] pointFArr = new PointF2[4];
        PointF2 pointF2 = PointF2.empty();
        MathUtil.fillEmpty(pointFArr);
        switch (floor) {
            case 0:
            case 8:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[0].getX() + f3);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                pointF2 = pointFArr[0];
                break;
            case 1:
                pointFArr[0].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                pointF2 = pointFArr[2];
                break;
            case 2:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f3);
                pointFArr[2].setX(pointFArr[1].getX() + f);
                pointFArr[3].setX(pointFArr[0].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() + f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                pointF2 = pointFArr[1];
                break;
            case 3:
                pointFArr[1].setX(pointF.getX() - (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() + f);
                pointFArr[2].setX(pointFArr[1].getX() + f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                pointF2 = pointFArr[3];
                break;
            case 4:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() + f);
                pointFArr[0].setY(pointF.getY() - f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() + f4);
                pointFArr[3].setY(pointFArr[2].getY());
                pointF2 = pointFArr[2];
                break;
            case 5:
                pointFArr[0].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[1].setX(pointFArr[0].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                pointF2 = pointFArr[0];
                break;
            case 6:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f3);
                pointFArr[2].setX(pointFArr[1].getX() - f);
                pointFArr[3].setX(pointFArr[0].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY() - f4);
                pointFArr[2].setY(pointFArr[1].getY());
                pointFArr[3].setY(pointFArr[0].getY());
                pointF2 = pointFArr[3];
                break;
            case 7:
                pointFArr[1].setX(pointF.getX() + (f + f3) / 2.0f);
                pointFArr[0].setX(pointFArr[1].getX() - f);
                pointFArr[2].setX(pointFArr[1].getX() - f3);
                pointFArr[3].setX(pointFArr[2].getX() - f);
                pointFArr[0].setY(pointF.getY() + f4 / 2.0f);
                pointFArr[1].setY(pointFArr[0].getY());
                pointFArr[2].setY(pointFArr[1].getY() - f4);
                pointFArr[3].setY(pointFArr[2].getY());
                pointF2 = pointFArr[1];
                break;
            default:
                break;
        }
        return pointF2;
    }

    /**
     * Draws an axis title through the node unless the axis owner's secondary frame is marked
     * skipped.
     */
    private static void drawLabelIfVisible(ShapeNode node, DrawingCanvas canvas, Axis2 axis) throws Exception {
        if (axis.getOwner().getSecondaryTextFrame().isSkipped()) {
            return;
        }
        RevealFill.draw(node, axis.getLabel());
    }

    /**
     * Width of a label plus the sideways part of its height at the folded angle. Sizes swap in
     * sectors 1, 2, 5 and 6. Example: a 40 by 20 size at angle 20 (sector 0) gives 40 + (int)(20 *
     * 0.342) = 40 + 6 = 46.
     */
    private static int computeLabelSpan(ShapeNode node, Size2 size) {
        int angle = node.getRotationAngle() % 90;
        if (angle >= 45) angle = 90 - angle;
        int width;
        int height;
        switch (node.getRotationAngle() / 45) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                width = size.getWidth();
                height = size.getHeight();
                break;
            default:
                width = size.getHeight();
                height = size.getWidth();
                break;
        }
        return width + (int)(height * Math.sin(angle * 3.141592653589793 / 180.0));
    }

    /**
     * Measures an axis title and takes room for it from the rectangle in rectRef, which the caller
     * reads back. Kind 1 axes flip the polar flag; orig keeps the caller's value for the vertical
     * placement choice. A negative stroke width on the non-polar path clears the title text
     * instead of placing it.
     */
    private static void placeLabelInside(DrawingCanvas canvas, Axis2 axis, Rectangle2 baseRect, Rectangle2[] rectRef, boolean polar) throws Exception {
        boolean orig = polar;
        Size2.initialize();
        Size2 titleSize;
        ShapeNode node = axis.getOwner();
        if (axis.getKind() == 1) {
            polar = !polar;
        }
        Rectangle2 box = rectRef[0];
        // Polar path: the title may use 80 percent of the box. Left of centre, the box moves right
        // only if the anchor is closer to the snapshot edge than the title width. Right of centre,
        // the title is pinned to the box's right edge, centred vertically, and the box narrows.
        if (polar) {
            TextSize textSize = new TextSize(box.getWidth() * 0.8f, box.getHeight() * 0.8f);
            titleSize = RevealFill.measure(node.getPart(), axis.getLabel(), textSize);
            axis.getLabel().getLayout().bounds.setSize(titleSize);
            PointF2 anchor = getAnchorPoint(node);
            if (anchor.getX() < node.getPlotGeometry().getCenterX()) {
                if ((int)(anchor.getX() - baseRect.getX()) < titleSize.getWidth()) {
                    box.setX(box.getX() + titleSize.getWidth());
                    box.setWidth(box.getWidth() - titleSize.getWidth());
                }
            } else {
                int width = (int)(box.getRight() - anchor.getX());
                if (width < titleSize.getWidth()) {
                    axis.getLabel().getLayout().bounds.setX(box.getRight() - titleSize.getWidth());
                    axis.getLabel().getLayout().bounds.setY(box.getY() + (box.getHeight() - titleSize.getHeight()) / 2);
                    box.setWidth(box.getWidth() - titleSize.getWidth());
                }
            }
            BoxLayout.layoutRotated(node, box, polar);
        } else {
            PointF2[] corners = getCornerPoints(node);
            int item;
            int col;
            // A stroke width of 0 puts the title just above the box bottom. The box is shortened
            // only by the part of title height plus padding that does not fit under the first
            // corner. Example: bottom 300, corner 290, height 20: it is 12 shorter.
            if (node.getStrokeWidth() == 0) {
                TextSize textSize = new TextSize(box.getWidth() * 0.8f, box.getHeight() * 0.7f);
                titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
                axis.getLabel().getLayout().bounds.setSize(titleSize);
                axis.getLabel().getLayout().bounds.setY(box.getBottom() - titleSize.getHeight() - padding);
                int diff = box.getBottom() - (int)corners[0].getY();
                if (diff < titleSize.getHeight() + padding) {
                    box.setHeight(box.getHeight() - (titleSize.getHeight() + padding - diff));
                }
            } else if (node.getStrokeWidth() > 0) {
                // A level front edge keeps the title under the box when orig is true. Otherwise it
                // goes under the snapshot, raised by four times the padding.
                if (corners[0].getY() == corners[1].getY()) {
                    TextSize textSize = new TextSize(box.getWidth() * 0.8f, box.getHeight() * 0.7f);
                    titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
                    axis.getLabel().getLayout().bounds.setSize(titleSize);
                    item = 0;
                    if (orig) {
                        axis.getLabel().getLayout().bounds.setY(box.getBottom() - titleSize.getHeight() - padding);
                    } else {
                        axis.getLabel().getLayout().bounds.setY(baseRect.getBottom() - titleSize.getHeight() - padding * 4);
                    }
                    col = box.getBottom() - (int)corners[0].getY();
                    if (col < titleSize.getHeight() + padding) {
                        box.setHeight(box.getHeight() - (titleSize.getHeight() + padding - col));
                    }
                } else {
                    // A sloped edge measures the title at 30 percent of the box. In sectors 1 and
                    // 5 the box gives up width on the left, and in sectors 2 and 6 on the right,
                    // so the title fits beside the edge midpoint. The box is shortened when the
                    // title does not fit under the midpoint.
                    TextSize textSize = new TextSize(box.getWidth() * 0.3f, box.getHeight() * 0.3f);
                    titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
                    axis.getLabel().getLayout().bounds.setSize(titleSize);
                    switch (node.getRotationAngle() / 45) {
                        case 1:
                        case 5:
                            if ((int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 - box.getX() < titleSize.getWidth()) {
                                int delta = titleSize.getWidth() - ((int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 - box.getX());
                                box.setX(box.getX() + delta);
                                box.setWidth(box.getWidth() - delta);
                            }
                            break;
                        case 2:
                        case 6:
                            if (box.getRight() - (int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 < titleSize.getWidth()) {
                                int delta = titleSize.getWidth() - (box.getRight() - (int)Math.abs(corners[0].getX() + corners[1].getX()) / 2);
                                box.setWidth(box.getWidth() - delta);
                            }
                            break;
                        default:
                            break;
                    }
                    if (box.getBottom() - (int)Math.abs(corners[0].getY() + corners[1].getY()) / 2 < titleSize.getHeight()) {
                        box.setHeight(box.getHeight() - (titleSize.getHeight() + padding) - (box.getBottom() - (int)Math.abs(corners[0].getY() + corners[1].getY()) / 2));
                    }
                }
                BoxLayout.layoutRotated(node, box, polar);
            } else {
                axis.getLabel().setText("");
            }
        }
    }

    /**
     * Like the non-polar path of placeLabelInside but works from the side edge of getEdgePoints.
     * Here sectors 0, 4 and 8 take width on the right and sectors 3 and 7 take it on the left. A
     * positive stroke width re-fits the geometry with polar false.
     */
    private static void placeLabelBelow(DrawingCanvas canvas, Axis2 axis, Rectangle2[] rectRef) throws Exception {
        Size2.initialize();
        Size2 titleSize;
        ShapeNode node = axis.getOwner();
        Rectangle2 box = rectRef[0];
        PointF2[] corners = getEdgePoints(node);
        if (node.getStrokeWidth() == 0) {
            TextSize textSize = new TextSize(box.getWidth() * 0.8f, box.getHeight() * 0.7f);
            titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
            axis.getLabel().getLayout().bounds.setSize(titleSize);
            axis.getLabel().getLayout().bounds.setY(box.getBottom() - titleSize.getHeight() - padding);
            int diff = box.getBottom() - (int)corners[0].getY();
            if (diff < titleSize.getHeight() + padding) {
                box.setHeight(box.getHeight() - (titleSize.getHeight() + padding - diff));
            }
        }
        if (node.getStrokeWidth() > 0) {
            if (corners[0].getY() == corners[1].getY()) {
                TextSize textSize = new TextSize(box.getWidth() * 0.8f, box.getHeight() * 0.7f);
                titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
                axis.getLabel().getLayout().bounds.setSize(titleSize);
                int bottom = 0;
                axis.getLabel().getLayout().bounds.setY(box.getBottom() - titleSize.getHeight() - padding);
                int diff = box.getBottom() - (int)corners[0].getY();
                if (diff < titleSize.getHeight() + padding) {
                    box.setHeight(box.getHeight() - (titleSize.getHeight() + padding - diff));
                }
            } else {
                TextSize textSize = new TextSize(box.getWidth() * 0.3f, box.getHeight() * 0.3f);
                titleSize = RevealFill.measure(canvas, axis.getLabel(), textSize);
                axis.getLabel().getLayout().bounds.setSize(titleSize);
                switch (node.getRotationAngle() / 45) {
                    case 0:
                    case 4:
                    case 8:
                        if (box.getRight() - (int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 < titleSize.getWidth()) {
                            int delta = titleSize.getWidth() - (box.getRight() - (int)Math.abs(corners[0].getX() + corners[1].getX()) / 2);
                            box.setWidth(box.getWidth() - delta);
                        }
                        break;
                    case 3:
                    case 7:
                        if ((int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 - box.getX() < titleSize.getWidth()) {
                            int delta = titleSize.getWidth() - ((int)Math.abs(corners[0].getX() + corners[1].getX()) / 2 - box.getX());
                            box.setX(box.getX() + delta);
                            box.setWidth(box.getWidth() - delta);
                        }
                        break;
                    default:
                        break;
                }
                if (box.getBottom() - (int)Math.abs(corners[0].getY() + corners[1].getY()) / 2 < titleSize.getHeight()) {
                    box.setHeight(box.getHeight() - (titleSize.getHeight() + padding) - (box.getBottom() - (int)Math.abs(corners[0].getY() + corners[1].getY()) / 2));
                }
            }
            BoxLayout.layoutRotated(node, box, false);
        } else {
            axis.getLabel().setText("");
        }
    }

    /**
     * Sets the final title position for one axis from spans measured earlier. Kind 1 axes use the
     * value span and flip polar. Other axes use the category span, widened by the spacing unless
     * the position code is 3. That widening changes the caller's Size2 object in place.
     */
    private static void drawLabelsOnAxis(Axis2 axis, Rectangle2 baseRect, boolean polar, Size2 valueSize, Size2 categorySize, int spacing) {
        Size2.initialize();
        Size2 titleSize;
        ShapeNode node = axis.getOwner();
        if (axis.getKind() == 1) {
            titleSize = valueSize;
            polar = !polar;
        } else {
            titleSize = categorySize;
            if (axis.getPosition() != 3) {
                titleSize.setWidth(titleSize.getWidth() + spacing);
            }
        }
        // Polar path: the title is centred vertically on the middle of the plot height above the
        // anchor. Left of centre it sits left of the anchor, beyond the label span unless the
        // position code is 3. Right of centre it moves only when the title fits between the anchor
        // and the rectangle's right edge.
        if (polar) {
            Size2 textExtent = axis.getLabel().getLayout().bounds.getSize();
            PointF2 anchor = getAnchorPoint(node);
            if (anchor.getX() < node.getPlotGeometry().getCenterX()) {
                axis.getLabel().getLayout().bounds.setX(axis.getPosition() == 3 ? (int)(anchor.getX() - textExtent.getWidth()) : (int)(anchor.getX() - titleSize.getWidth() - textExtent.getWidth()));
                axis.getLabel().getLayout().bounds.setY((int)(anchor.getY() - node.getPlotGeometry().getHeight() / 2.0f - textExtent.getHeight() / 2));
            } else if ((int)(baseRect.getRight() - anchor.getX()) >= textExtent.getWidth()) {
                axis.getLabel().getLayout().bounds.setX(axis.getPosition() == 3 ? (int)anchor.getX() : (int)(anchor.getX() + titleSize.getWidth()));
                axis.getLabel().getLayout().bounds.setY((int)(anchor.getY() - node.getPlotGeometry().getHeight() / 2.0f - textExtent.getHeight() / 2));
            }
        } else {
            // A level front edge centres the title on the edge when the stroke width is not
            // negative. A sloped edge places it beside the edge midpoint: to the left for angles
            // 45 to 89 and 225 to 269, to the right otherwise. The offset comes from
            // computeLabelSpan.
            PointF2[] points = getCornerPoints(node);
            if (points[0].getY() == points[1].getY()) {
                if (node.getStrokeWidth() >= 0) {
                    axis.getLabel().getLayout().bounds.setX((int)((points[0].getX() + points[1].getX()) / 2.0f - axis.getLabel().getLayout().bounds.getWidth() / 2));
                }
            } else {
                float f1 = points[0].getX() >= points[1].getX() ? points[1].getX() : points[0].getX();
                float f2 = points[0].getX() >= points[1].getX() ? points[0].getX() : points[1].getX();
                if (node.getRotationAngle() >= 45 && node.getRotationAngle() < 90 || node.getRotationAngle() >= 225 && node.getRotationAngle() < 270) {
                    axis.getLabel().getLayout().bounds.setX((int)(Math.abs(points[0].getX() + points[1].getX()) / 2.0f - axis.getLabel().getLayout().bounds.getWidth() - computeLabelSpan(node, titleSize)));
                } else {
                    axis.getLabel().getLayout().bounds.setX((int)(Math.abs(points[0].getX() + points[1].getX()) / 2.0f + computeLabelSpan(node, titleSize)));
                }
                axis.getLabel().getLayout().bounds.setY((int)(Math.abs(points[0].getY() + points[1].getY()) / 2.0f));
            }
        }
    }

    /**
     * Appends each worksheet's rotated value to the corner-handle axis items. The axis count
     * becomes the number of worksheets; with 3 worksheets it is 3. The base is set to 0, the
     * center to the axis length and the half value to half the axis span.
     */
    private static void fillSeriesAxisItems(ShapeNode node) {
        Axis2 axis = node.getCornerHandles();
        ArrayList list = node.getCornerHandles().items;
        List list2 = node.getChildPanels().getWorksheets();
        for (int i = 0; i < list2.size(); i++) {
            CollectionHelper.add(list, ((Worksheet)list2.get(i)).getRotated());
        }
        axis.setBase(0.0);
        axis.setCount((double)list2.size());
        axis.setCenter((double)axis.getLength());
        axis.setHalf(axis.getSpan() / 2.0);
    }

    /**
     * Rotation codes 4 and 5, which renderLabels sends to the stacked-with-totals drawer, get a
     * right offset of 20. Other codes keep their existing value.
     */
    private static void applyDefaultOffset(ShapeNode node) {
        if (node.getRotation() == 4 || node.getRotation() == 5) {
            node.setRight(20);
        }
    }
}
