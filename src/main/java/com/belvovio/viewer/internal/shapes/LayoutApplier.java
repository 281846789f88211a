/*
 * Copies layout results from a resolved layout model back onto a Chart: bounds of the chart area,
 * plot region, titles, axis labels, gridlines, data labels and trendline equation labels, plus
 * axis scale values, fills and fonts. applyLayout chooses one of two paths. applyPage reads a
 * ShapeNode and hands it to the applyShapes, applyIndexedItems and applyBackground helpers.
 * applyAltPage reads a PageView and hands it to applyFrame, applyStyles and applyItemFormats. Each
 * path opens a FontFace, fills the chart in a fixed order and then disposes the model's part and
 * closes the FontFace in nested finally blocks. Data-label and trendline-label rectangles are
 * padded and then rescaled into 4000-unit space.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Rectangle2;

/**
 * Holds only the two flags from the latest applyLayout call; every other value flows through
 * method parameters, so one instance can be reused across charts as long as calls are not made
 * concurrently.
 */
class LayoutApplier {
    
    /**
     * Overwritten at the start of every applyLayout call, so it reflects only the most recent
     * call's argument.
     */
    private boolean fitPage = false;
    /**
     * Overwritten at the start of every applyLayout call together with fitPage.
     */
    private boolean keepSize = false;

    /**
     * Chooses a path from the chart's render mode: 1 goes to applyAltPage and 2 goes to applyPage.
     * Any other mode falls back to the spec options, so enabled options pick applyAltPage and
     * disabled ones pick applyPage. For example, mode 0 with options enabled takes the alternate
     * page path. Exceptions from either path propagate to the caller after their finally blocks
     * have run.
     */
    void applyLayout(Chart chart, boolean fitPage, boolean keepSize) throws Exception {
        this.fitPage = fitPage;
        this.keepSize = keepSize;
        // The explicit render mode is tested before the spec options, so modes 1 and 2 win even
        // when the options say otherwise.
        if (chart.getRenderMode() == 1) {
            this.applyAltPage(chart, keepSize);
        } else if (chart.getRenderMode() == 2) {
            this.applyPage(chart, keepSize);
        } else if (chart.getSpec().getOptions().isEnabled()) {
            this.applyAltPage(chart, keepSize);
        } else {
            this.applyPage(chart, keepSize);
        }
    }

    /**
     * ShapeNode path: resolves the node and copies chart-area, plot-region, title and axis bounds
     * from it, then series formats and finally axis label positions. A null node returns early,
     * but the outer finally still closes the FontFace.
     */
    private void applyPage(Chart chart, boolean flag) throws Exception {
        FontFace chartWalker = new FontFace(null);
        // Two nested try blocks give the cleanup order: the node's part is disposed first, then
        // the FontFace is closed, including on the early return and on exceptions.
        try {
            ShapeNode sn = null;
            try {
                sn = chartWalker.resolveShape(chart);
                if (sn == null) {
                    return;
                }
                // Both rectangles are read up front because either may feed the chart area, and
                // textBounds always feeds the left/top/right/bottom values below.
                Rectangle2 shapeBounds = sn.computeScaledBounds();
                Rectangle2 textBounds = sn.getSecondaryTextFrame().getScaledBounds();
                // Chart-area bounds are kept only when auto layout is on, the size is fixed and
                // the left and right margins sum to something other than 0. Any other combination,
                // such as margins 0 and 0, takes them from the node.
                if (!chart.getChartArea().isAutoLayout() || !chart.getChartArea().hasFixedSize() || chart.getChartArea().getMarginLeft() + chart.getChartArea().getMarginRight() == 0) {
                    // Text-type nodes place the chart area with the secondary text frame's bounds;
                    // other nodes use the computed shape bounds.
                    if (!sn.isTextType()) {
                        chart.getChartArea().setBounds(shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight());
                    } else {
                        chart.getChartArea().setBounds(textBounds.getX(), textBounds.getY(), textBounds.getWidth(), textBounds.getHeight());
                    }
                    // Right and bottom receive the frame's width and height rather than edge
                    // coordinates.
                    chart.getChartArea().setLeft(textBounds.getX());
                    chart.getChartArea().setTop(textBounds.getY());
                    chart.getChartArea().setRight(textBounds.getWidth());
                    chart.getChartArea().setBottom(textBounds.getHeight());
                }
                Rectangle2 plotBounds = sn.getGradientFill().getPlotFrame().getScaledBounds();
                chart.getPlotRegion().setBounds(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight());
                // Runs before the visibility and format helpers so label and gridline bounds are
                // set first. applyBackground at the end can then overwrite the label positions
                // that applyShapes set here.
                this.applyShapes(chart, sn);
                // The top and bottom edges are cast to ShapeState2 so their scale values can be
                // copied. The start and end edges go through applyShapeFormat, which takes the
                // node's brushes instead.
                this.applyShapeVisibility(chart.getTitleAxisShape(), (ShapeState2)sn.getTopEdge());
                this.applyShapeFormat(chart.getFirstShape(), sn.getFirstBrush(), sn.isAnchored());
                this.applyShapeVisibility(chart.getBottomShape(), (ShapeState2)sn.getBottomEdge());
                this.applyShapeFormat(chart.getSecondShape(), sn.getSecondBrush(), sn.isAnchored());
                this.applyBorder(chart, sn);
                // A title that has no text of its own takes the pen-settings name. Its frame is
                // applied only when text is present afterwards.
                TextFrame lt = chart.getTextFrame();
                if (lt != null) {
                    if (lt.isTextless() && !"".equals(sn.getPenSettings().getName())) {
                        lt.setTextRaw(sn.getPenSettings().getName());
                    }
                    if (!StringUtils.isEmpty(lt.loadText())) {
                        // Bounds come from the original frame rectangle, while the offset bounds
                        // and the X/Y position both come from the current scaled frame.
                        Rectangle2 originalBounds = sn.getRenderTarget().getFrame().getScaledOriginalBounds();
                        lt.setBounds(originalBounds.getX(), originalBounds.getY(), originalBounds.getWidth(), originalBounds.getHeight());
                        Rectangle2 offsetBounds = sn.getRenderTarget().getFrame().getScaledBounds();
                        lt.setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
                        lt.setX(offsetBounds.getX());
                        lt.setY(offsetBounds.getY());
                        lt.setWidth(sn.getRenderTarget().getFrame().size.getWidth());
                        lt.setHeight(sn.getRenderTarget().getFrame().size.getHeight());
                    }
                }
                // Series are matched to node panels by each chart item's own index (see
                // findIndexed), not by position.
                this.applyIndexedItems(chart.getIndexedItems(), sn.getChildPanels(), sn);
                // Runs last so each visible edge's label position replaces the one set in
                // applyCellFrame; hidden edges keep the earlier value.
                this.applyBackground(chart.getFirstShape(), sn.getStartEdge());
                this.applyBackground(chart.getSecondShape(), sn.getEndEdge());
                this.applyBackground(chart.getTitleAxisShape(), sn.getTopEdge());
                this.applyBackground(chart.getBottomShape(), sn.getBottomEdge());
            } finally {
                // The part exists only once resolveShape has succeeded. Resolution failure or a
                // null result leaves nothing to dispose.
                if (sn != null && sn.getPart() != null) {
                    sn.getPart().dispose();
                }
            }
            return;
        } finally {
            if (chartWalker != null) {
                chartWalker.close();
            }
        }
    }

    /**
     * Applies one edge frame to each of the four axes: start to first, end to second, top to title
     * axis and bottom to bottom.
     */
    private void applyShapes(Chart chart, ShapeNode sn) throws Exception {
        this.applyCellFrame(chart.getFirstShape(), sn.getStartEdge());
        this.applyCellFrame(chart.getSecondShape(), sn.getEndEdge());
        this.applyCellFrame(chart.getTitleAxisShape(), sn.getTopEdge());
        this.applyCellFrame(chart.getBottomShape(), sn.getBottomEdge());
    }

    /**
     * Sets the axis label position, fills an empty title from the frame title and rescales the
     * title and gridline rectangles into 4000-unit space. Each coordinate is divided by the
     * frame's scale: first value for x and width, second value for y and height.
     */
    private void applyCellFrame(Axis axis, Axis2Frame bm) throws Exception {
        axis.setLabelPosition(ShapeAdapter.labelPositionOf(bm.getDisplay()));
        TextFrame lt = axis.peekLabelLayout();
        if (lt != null) {
            // The frame text is copied only into a textless layout and only when it is non-empty,
            // so user-entered titles are never replaced.
            if (lt.isTextless() && !"".equals(bm.getTitle().getText())) {
                lt.setTextRaw(bm.getTitle().getText());
            }
            // loadText is checked after the copy above, so a title that just received frame text
            // gets its bounds in the same call.
            if (!StringUtils.isEmpty(lt.loadText())) {
                Rectangle2 source = bm.getTitleShape().getFrame().originalBounds;
                Rectangle2 scaled = new Rectangle2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
                // Convert into the 4000-unit chart coordinate space
                scaled.setX(scaled.getX() * 4000 / bm.getScale().getFirstValue());
                // Example: y 250 with a second scale value of 1000 becomes 250 × 4000 / 1000 =
                // 1000. Unlike scaleRect, no rounding is applied here.
                scaled.setY(scaled.getY() * 4000 / bm.getScale().getSecondValue());
                scaled.setWidth(scaled.getWidth() * 4000 / bm.getScale().getFirstValue());
                scaled.setHeight(scaled.getHeight() * 4000 / bm.getScale().getSecondValue());
                lt.setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                Rectangle2 offsetBounds = bm.getTitleShape().getFrame().getScaledBounds();
                lt.setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
                lt.setX(offsetBounds.getX());
                lt.setY(offsetBounds.getY());
                lt.setWidth(bm.getTitleShape().getFrame().size.getWidth());
                lt.setHeight(bm.getTitleShape().getFrame().size.getHeight());
            }
        }
        // Gridline bounds are copied only when the axis has a gridline type other than 0 and the
        // frame's line width is non-zero. Only the width is copied from the frame size here.
        if (axis.getGridlineType() != 0 && bm.getSecondFrame().getLineWidth() != 0) {
            Rectangle2 source = bm.getSecondFrame().getLineFrame().originalBounds;
            Rectangle2 scaled = new Rectangle2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
            scaled.setX(scaled.getX() * 4000 / bm.getScale().getFirstValue());
            scaled.setY(scaled.getY() * 4000 / bm.getScale().getSecondValue());
            scaled.setWidth(scaled.getWidth() * 4000 / bm.getScale().getFirstValue());
            scaled.setHeight(scaled.getHeight() * 4000 / bm.getScale().getSecondValue());
            axis.getGridlines().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
            Rectangle2 offsetBounds = bm.getSecondFrame().getLineFrame().getScaledBounds();
            axis.getGridlines().setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
            axis.getGridlines().setWidth(bm.getSecondFrame().getLineFrame().size.getWidth());
        }
    }

    /**
     * PageView path, the counterpart of applyPage: it resolves a page, copies chart-area, overlay
     * and title geometry, axis scales and frames, then applies fills and fonts through
     * applyStyles. A null page returns early, and cleanup runs in the same nested order: dispose
     * the part, then close the FontFace.
     */
    private void applyAltPage(Chart chart, boolean flag) throws Exception {
        FontFace or = new FontFace(null);
        try {
            PageView pageView = null;
            try {
                pageView = or.resolvePage(chart);
                if (pageView == null) {
                    return;
                }
                Rectangle2 pageBounds = pageView.getPageBoundsScaled();
                Rectangle2 auxBounds = pageView.getAuxSurface().getScaledBounds();
                // Special-kind pages size the chart area from the auxiliary surface, other pages
                // from the page bounds. The raw bounds always come from the auxiliary surface.
                if (!pageView.isSpecialKind()) {
                    chart.getChartArea().setBounds(pageBounds.getX(), pageBounds.getY(), pageBounds.getWidth(), pageBounds.getHeight());
                } else {
                    chart.getChartArea().setBounds(auxBounds.getX(), auxBounds.getY(), auxBounds.getWidth(), auxBounds.getHeight());
                }
                chart.getChartArea().setBoundsRaw(auxBounds.getX(), auxBounds.getY(), auxBounds.getWidth(), auxBounds.getHeight());
                Rectangle2 overlayBounds = pageView.getOverlay().getOverlayTarget().getScaledBounds();
                // The overlay target's bounds are applied only when the chart has frame geometry;
                // applyStyles repeats this null check before copying overlay values.
                ChartSeries cs = chart.getFrameGeometry();
                if (cs != null) {
                    cs.setBounds(overlayBounds.getX(), overlayBounds.getY(), overlayBounds.getWidth(), overlayBounds.getHeight());
                }
                // The side bar and right bar feed the title and bottom axes. Header and footer
                // scales come from the page's brushes through applyShapeFormat.
                this.applyShapeVisibility(chart.getTitleAxisShape(), (ShapeState2)pageView.getSideBar());
                this.applyShapeFormat(chart.getFirstShape(), pageView.getFirstBrush(), pageView.isAnchored());
                this.applyShapeVisibility(chart.getBottomShape(), (ShapeState2)pageView.getRightBar());
                this.applyShapeFormat(chart.getSecondShape(), pageView.getSecondBrush(), pageView.isAnchored());
                // Only special-kind pages draw a highlight; applyHighlight returns immediately
                // otherwise.
                this.applyHighlight(chart, pageView);
                TextFrame lt = chart.getTextFrame();
                if (lt != null) {
                    if (lt.isTextless() && !"".equals(pageView.getPenSettings().getName())) {
                        lt.setTextRaw(pageView.getPenSettings().getName());
                    }
                    if (!StringUtils.isEmpty(lt.loadText())) {
                        // Unlike applyPage, only bounds, offset bounds and size are copied here;
                        // the title's X/Y are left unchanged.
                        Rectangle2 originalBounds = pageView.getWatermarkShape().getLayoutFrame().getScaledOriginalBounds();
                        lt.setBounds(originalBounds.getX(), originalBounds.getY(), originalBounds.getWidth(), originalBounds.getHeight());
                        Rectangle2 offsetBounds = pageView.getWatermarkShape().getLayoutFrame().getScaledBounds();
                        lt.setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
                        lt.setWidth(pageView.getWatermarkShape().getLayoutFrame().size.getWidth());
                        lt.setHeight(pageView.getWatermarkShape().getLayoutFrame().size.getHeight());
                    }
                }
                // Header, footer, side bar and right bar map to the first, second, title-axis and
                // bottom axes, the same order used for styling in applyStyles.
                this.applyFrame(chart.getFirstShape(), pageView.getHeader());
                this.applyFrame(chart.getSecondShape(), pageView.getFooter());
                this.applyFrame(chart.getTitleAxisShape(), pageView.getSideBar());
                this.applyFrame(chart.getBottomShape(), pageView.getRightBar());
                // Styling comes after all geometry, so fills and fonts are applied to labels and
                // gridlines whose bounds are already final.
                this.applyStyles(chart, pageView);
            } finally {
                if (pageView != null && pageView.getPart() != null) {
                    pageView.getPart().dispose();
                }
            }
            return;
        } finally {
            if (or != null) {
                or.close();
            }
        }
    }

    /**
     * PageView counterpart of applyCellFrame, reading the title element and gridline format. It
     * copies both the gridline width and height but does not set the title X/Y.
     */
    private void applyFrame(Axis axis, Axis2 bm) throws Exception {
        axis.setLabelPosition(ShapeAdapter.labelPositionOf(bm.getDisplay()));
        TextFrame lt = axis.peekLabelLayout();
        if (lt != null) {
            if (lt.isTextless() && !"".equals(bm.getTitle().getText())) {
                lt.setTextRaw(bm.getTitle().getText());
            }
            if (!StringUtils.isEmpty(lt.loadText())) {
                Rectangle2 source = bm.getTitleElement().getLayoutFrame().originalBounds;
                Rectangle2 scaled = new Rectangle2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
                // Same scaling as in applyCellFrame. With a first scale value of 8000, an x of
                // 2000 becomes 2000 × 4000 / 8000 = 1000.
                scaled.setX(scaled.getX() * 4000 / bm.getScale().getFirstValue());
                scaled.setY(scaled.getY() * 4000 / bm.getScale().getSecondValue());
                scaled.setWidth(scaled.getWidth() * 4000 / bm.getScale().getFirstValue());
                scaled.setHeight(scaled.getHeight() * 4000 / bm.getScale().getSecondValue());
                lt.setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                Rectangle2 offsetBounds = bm.getTitleElement().getLayoutFrame().getScaledBounds();
                lt.setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
                lt.setWidth(bm.getTitleElement().getLayoutFrame().size.getWidth());
                lt.setHeight(bm.getTitleElement().getLayoutFrame().size.getHeight());
            }
        }
        // A gridline type of 0 or a line width of 0 skips the gridline rectangle entirely.
        if (axis.getGridlineType() != 0 && bm.getGridlineFormat().getLineWidth() != 0) {
            Rectangle2 source = bm.getGridlineFormat().getGridlineFrame().originalBounds;
            Rectangle2 scaled = new Rectangle2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
            scaled.setX(scaled.getX() * 4000 / bm.getScale().getFirstValue());
            scaled.setY(scaled.getY() * 4000 / bm.getScale().getSecondValue());
            scaled.setWidth(scaled.getWidth() * 4000 / bm.getScale().getFirstValue());
            scaled.setHeight(scaled.getHeight() * 4000 / bm.getScale().getSecondValue());
            axis.getGridlines().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
            Rectangle2 offsetBounds = bm.getGridlineFormat().getGridlineFrame().getScaledBounds();
            axis.getGridlines().setOffsetBounds(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), offsetBounds.getHeight());
            axis.getGridlines().setWidth(bm.getGridlineFormat().getGridlineFrame().size.getWidth());
            axis.getGridlines().setHeight(bm.getGridlineFormat().getGridlineFrame().size.getHeight());
        }
    }

    /**
     * Copies scale values into an axis without checking its auto flags, except for tick-label
     * spacing, which needs auto spacing and either end-angle mode 0 or end index 1. When the end
     * index is not 0, the tick length and label offset are also set through mapFormatting.
     */
    private void applyShapeFormat(Axis axis, ShapeState2 hp, boolean flag) {
        if ((axis.getEndAngleMode() == 0 || hp.getEndIndex() == 1) && axis.isAutoTickLabelSpacing()) {
            axis.setTickLabelSpacingRaw(hp.getCornerRadius());
        }
        axis.setMajorUnitRaw(hp.getStrokeWidth());
        // Both branches set the same maximum; only the non-zero branch also sets the tick mark and
        // offset codes.
        if (hp.getEndIndex() == 0) {
            axis.setMaxValueRaw(Double.valueOf(hp.getEndAngle()));
        } else {
            axis.setMaxValueRaw(Double.valueOf(hp.getEndAngle()));
            axis.setMajorTickLength(this.mapFormatting(hp.getStartAngle()));
            axis.setLabelOffsetRaw(this.mapFormatting(hp.getStartIndex()));
        }
        axis.setMinorUnitRaw(hp.getArcRatio());
        // The minor tick length is set only for a non-zero end index; for example, arc mode 3 maps
        // to 2.
        if (hp.getEndIndex() == 0) {
            axis.setMinValueRaw(Double.valueOf(hp.getShadowOffset()));
        } else {
            axis.setMinValueRaw(Double.valueOf(hp.getShadowOffset()));
            axis.setMinorTickLength(this.mapFormatting(hp.getArcMode()));
        }
        axis.setMajorUnitRaw(hp.getTransparency());
    }

    /**
     * Sets visibility and then copies each limit only when the axis marks it as automatic.
     * User-fixed minimum, maximum and units therefore survive.
     */
    private void applyShapeVisibility(Axis axis, ShapeState2 hp) {
        axis.setVisible(hp.isVisible());
        if (axis.isMajorUnitAutoSet()) {
            axis.setMajorUnitRaw(hp.getStrokeWidth());
        }
        if (axis.isMaxAutoSet()) {
            axis.setMaxValueRaw(Double.valueOf(hp.getEndAngle()));
        }
        if (axis.isMinorUnitAutoSet()) {
            axis.setMinorUnitRaw(hp.getArcRatio());
        }
        if (axis.isAutoMin()) {
            axis.setMinValueRaw(Double.valueOf(hp.getShadowOffset()));
        }
        axis.setMajorUnitRaw(hp.getTransparency());
    }

    /**
     * Finds the series whose getIndex equals index. The fast path tries the item at that position;
     * otherwise a linear scan returns the first match. Example: item indices [0, 2, 3] and index 2
     * mean position 2 holds index 3, so the scan returns position 1. An empty collection, or no
     * match, gives null.
     */
    private Series findByIndex(ItemCollection2 info, int index) {
        if (info.getCount() == 0) {
            return null;
        }
        // A negative or too-large index skips the fast path and falls to the scan rather than
        // failing.
        if (index >= 0 && index < info.getCount()) {
            Series entry = info.getItemUnchecked(index);
            if (entry.getIndex() == index) {
                return entry;
            }
        }
        for (int i = 0; i < info.getCount(); ++i) {
            if (info.getItem(i).getIndex() != index) continue;
            return (Series)info.getItem(i);
        }
        return null;
    }

    // Scales a rectangle into the 4000-unit chart coordinate space, rounding to the nearest unit
    private Rectangle2 scaleRect(Rectangle2 rect, ShapeSettings2 gm) throws Exception {
        // The + 0.5 followed by the int cast rounds positive values to the nearest unit. Example:
        // 1 × 4000 / 3000 = 1.33, and 1.83 truncates to 1; 3 × 4000 / 3000 + 0.5 = 4.5 gives 4.
        // The cast truncates toward zero, so values of -0.5 or less do not round to the nearest
        // unit.
        Rectangle2 result = Rectangle2.empty();
        result.setX((int)(rect.getX() * 4000.0f / gm.getFirstValue() + 0.5));
        result.setY((int)(rect.getY() * 4000.0f / gm.getSecondValue() + 0.5));
        result.setWidth((int)(rect.getWidth() * 4000.0f / gm.getFirstValue() + 0.5));
        result.setHeight((int)(rect.getHeight() * 4000.0f / gm.getSecondValue() + 0.5));
        return result;
    }

    /**
     * Positions the chart's highlight border from the page's highlight layout and adds its points;
     * non-special pages leave the border unchanged.
     */
    private void applyHighlight(Chart chart, PageView pageView) {
        if (!pageView.isSpecialKind()) {
            return;
        }
        CellBorder border = chart.getHighlightBorder();
        HighlightLayout layout = pageView.getHighlightLayout();
        // The left edge is moved back by half the gap. Example: left 100 and gap 20 give 90, so
        // the gap is centred on the original left.
        border.setGeometry(layout.getCenter(), layout.getLeft() - layout.getGap() / 2.0f, layout.getWidth(), layout.getGap(), layout.getHeight());
        border.addPoints(layout.items);
    }

    /**
     * ShapeNode counterpart of applyHighlight, but gated on the node being a text type rather than
     * a special page kind.
     */
    private void applyBorder(Chart chart, ShapeNode sn) {
        if (sn.isTextType()) {
            CellBorder border = chart.getHighlightBorder();
            GridLayout layout = sn.getLayout();
            border.setGeometry(layout.getCenter(), layout.getLeft() - layout.getGap() / 2.0f, layout.getWidth(), layout.getGap(), layout.getHeight());
            border.addPoints(layout.items);
        }
    }

    /**
     * Maps a stored code to an axis setting: 2 gives 1, 3 gives 2 and every other value, including
     * negatives, gives 0.
     */
    private int mapFormatting(int value) {
        switch (value) {
            case 2: {
                return 1;
            }
            case 3: {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Applies fills and fonts after the geometry. It styles the main surface, chart area, optional
     * plot region and title, then each axis, then the series. The legend and highlight extras
     * apply only to cartesian chart types.
     */
    private void applyStyles(Chart chart, PageView pageView) throws Exception {
        if (pageView == null) {
            return;
        }
        // The chart type is tested once, before any styling runs.
        boolean isCartesian = ChartTypes.isCartesian(chart.getType());
        this.applyRun(chart.getShapeFormat(), pageView.getMainSurface(), chart);
        this.applyRun(chart.getChartArea(), pageView.getAuxSurface(), chart);
        if (chart.getFrameGeometry() != null) {
            this.applyRun(chart.getPlotRegion(), pageView.getOverlay().getOverlayTarget(), chart);
            // Overlay values are copied only alongside the plot-region run, and that only happens
            // when frame geometry exists.
            this.applyOverlayValues(chart.getPlotRegion(), pageView.getOverlay());
        }
        if (chart.getTextFrame() != null) {
            this.applyRun(chart.getLabelLayout(), pageView.getWatermarkShape().getLayoutFrame(), chart);
        }
        this.applyAxisStyles(chart.getFirstShape(), pageView.getHeader());
        this.applyAxisStyles(chart.getSecondShape(), pageView.getFooter());
        this.applyAxisStyles(chart.getTitleAxisShape(), pageView.getSideBar());
        this.applyAxisStyles(chart.getBottomShape(), pageView.getRightBar());
        this.applyItemFormats(chart.getIndexedItems(), pageView.getElements(), pageView);
        if (isCartesian) {
            // A chart-area fill formatting of 0 is switched to 1 after applyRun, so the chart area
            // never keeps formatting 0 on cartesian charts.
            if (chart.getChartArea().getFill().getFormatting() == 0) {
                chart.getChartArea().getFill().setFormatting(1);
            }
            // The highlight and legend fills are applied only when the style type is 1; fonts only
            // when the line width is 1.
            if (pageView.getHighlightPanel().getFirstStyle().getType() == 1) {
                this.applyFormatting(chart.getHighlightBorder(), pageView.getHighlightPanel().getFirstStyle());
            }
            if (pageView.getHighlightPanel().getSecondStyle().getLineWidth() == 1) {
                this.applyTextSize(chart.getHighlightBorder().getFont(), pageView.getHighlightPanel().getSecondStyle(), chart);
            }
            if (pageView.getSecondaryPanel().getHeaderStyle().getType() == 1) {
                this.applyFormatting(chart.getLegend(), pageView.getSecondaryPanel().getHeaderStyle());
            }
            if (pageView.getSecondaryPanel().getSubtitleStyle().getLineWidth() == 1) {
                this.applyTextSize(chart.getLegend().getFont(), pageView.getSecondaryPanel().getSubtitleStyle(), chart);
            }
        }
    }

    /**
     * Styles one shape from one layout run: fill when the content type is 1, and font when the
     * geometry line width is 1. Otherwise the shape is left as is.
     */
    private void applyRun(BaseShapeNode bs, TextElement4 run, Chart chart) {
        if (run.getContent().getType() == 1) {
            this.applyFormatting(bs.getFill(), run.getContent());
        }
        if (run.getGeometry().getLineWidth() == 1) {
            this.applyTextSize(bs.getFont(), run.getGeometry(), chart);
        }
    }

    /**
     * Modes 8, 9, 10, 12 and 13 only switch the target to formatting 1. Any other mode copies the
     * fill colour, falling back to formatting 1 when the colour is empty. A type other than 1
     * changes nothing.
     */
    private void applyFormatting(FillFormat target, FillState hp) {
        if (hp.getType() != 1) {
            return;
        }
        switch (hp.getMode()) {
            case 8: 
            case 9: 
            case 10: 
            case 12: 
            case 13: {
                target.setFormatting(1);
                break;
            }
            default: {
                if (hp.getFillColor().isEmpty()) {
                    target.setFormatting(1);
                    break;
                }
                target.setColor(hp.getFillColor());
            }
        }
    }

    /**
     * Acts only while the font's layout mode is 0. Empty text items set font-size mode 2.
     * Otherwise the items are copied, and the size is scaled as value × 72 / dpi unless a label is
     * already set or the value is 0. Example: 16 at 96 dpi gives 12.
     */
    private void applyTextSize(CellContext cs, PathCollection block, Chart chart) {
        if (cs.getLayoutMode() == 0) {
            if (block.getTextItems().isEmpty()) {
                cs.setFontSizeMode(2);
            } else {
                cs.setText(block.getTextItems());
                // A scale value of exactly 0.0 leaves the current font size, which also keeps the
                // division result from being 0.
                if (!cs.isLabelSet() && block.getScaleValue().getValue() != 0.0) {
                    cs.setFontSize(block.getScaleValue().getValue() * 72.0 / UnitConverter.getDpi());
                }
            }
        }
    }

    /**
     * Derives the marker type from the point size only when none is set (type 0). The fill and
     * font are copied under the same type-1 and line-width-1 gates as applyRun.
     */
    private void applyTextStyle(Marker2 marker, ChartDataPoint dp) {
        if (marker.getMarkerType() == 0) {
            marker.setTypeSilently(ShapeAdapter.markerTypeOf(dp.getSize()));
        }
        if (dp.getShapeProperties().getType() == 1) {
            this.applyFormatting(marker.getFill(), dp.getShapeProperties());
        }
        if (dp.getGeometry().getLineWidth() == 1) {
            this.applyTextSize(marker.getFont(), dp.getGeometry(), marker.getDocument());
        }
    }

    /**
     * Hidden axes are skipped entirely. Label and gridline runs are applied only when
     * peekLabelLayout or peekGridlines returns non-null, and their formatting 0 is raised to 1.
     * Line and tick fonts use the line-width-1 gate.
     */
    private void applyAxisStyles(Axis axis, Axis2 bm) {
        if (bm.isVisible()) {
            if (axis.peekLabelLayout() != null) {
                this.applyRun(axis.getLabelLayout(), bm.getTitleElement().getLayoutFrame(), axis.getChart());
                if (axis.getLabelLayout().getFill().getFormatting() == 0) {
                    axis.getLabelLayout().getFill().setFormatting(1);
                }
            }
            if (axis.peekGridlines() != null) {
                this.applyRun(axis.getGridlines(), bm.getGridlineFormat().getGridlineFrame(), axis.getChart());
                if (axis.getGridlines().getFill().getFormatting() == 0) {
                    axis.getGridlines().getFill().setFormatting(1);
                }
            }
            if (bm.getAxisLineFormat().getLineWidth() == 1) {
                this.applyTextSize(axis.getAxisLine(), bm.getAxisLineFormat(), axis.getChart());
            }
            if (bm.getMajorTickFormat().getLineWidth() == 1) {
                this.applyTextSize(axis.getMajorTickLine(), bm.getMajorTickFormat(), axis.getChart());
            }
            if (bm.getMinorTickFormat().getLineWidth() == 1) {
                this.applyTextSize(axis.getMinorTickLine(), bm.getMinorTickFormat(), axis.getChart());
            }
            // The label position is set last and only for visible axes, so hidden axes keep the
            // value set during layout.
            axis.setLabelPosition(bm.labelPosition);
        }
    }

    /**
     * Replaces the series values with the overlay item values in item order. An empty overlay
     * leaves the list empty rather than unchanged.
     */
    private void applyOverlayValues(ChartSeries cs, Overlay overlay) {
        cs.getValues().clear();
        for (int i = 0; i < overlay.getItems().getCount(); ++i) {
            OverlayItem item = overlay.getItems().getItemAt(i);
            ListUtils.add(cs.getValues(), item.getValue());
        }
    }

    /**
     * PageView counterpart of applyIndexedItems. Series are found by position through findByIndex,
     * and items with no match are skipped. Fill, font and marker are styled only when the list has
     * no series. Each point, including the default slot, then gets its data, geometry, formats and
     * data-label bounds, followed by paired trendline labels.
     */
    private void applyItemFormats(ChartItemList cig, ItemCollection2 ic, PageView pageView) throws Exception {
        for (int i = 0; i < cig.getCount(); ++i) {
            Chart2 ci = cig.getChartAt(i);
            Series itemInfo = this.findByIndex(ic, i);
            if (itemInfo == null) continue;
            // values is assigned before any format checks, so even items whose formats are skipped
            // get the series values.
            ci.values = itemInfo.getValues();
            if (!cig.hasSeries()) {
                if (itemInfo.getContentFormat().getType() == 1) {
                    this.applyFormatting(ci.getFill(), itemInfo.getContentFormat());
                }
                // Modes 77 and 78 get a fill but no label font and no marker style.
                if (itemInfo.getMode() != 78 && itemInfo.getMode() != 77) {
                    if (itemInfo.getLabelFormat().getLineWidth() == 1) {
                        this.applyTextSize(ci.getFont(), itemInfo.getLabelFormat(), cig.getDocument());
                    }
                    if (ci.getFrame() == null || ci.getBorder().getMarkerType() == 0) {
                        this.applyTextStyle(ci.getBorder(), itemInfo.getBorderFormat());
                    }
                }
            }
            // The extra slot after the last point holds the series' default point format
            for (int j = 0; j <= itemInfo.getTags().getCount(); ++j) {
                // The extra slot is used only for document types 49 and 46. Example: with 3 tags,
                // j runs 0, 1, 2 and reaches 3 only for those types.
                if (cig.getDocument().getType() != 49 && cig.getDocument().getType() != 46 && j == itemInfo.getTags().getCount()) continue;
                PointFormat ids = itemInfo.getPoints().getPointAt(j);
                if (j == itemInfo.getTags().getCount()) {
                    ids = itemInfo.getDefaultPoint();
                }
                DrawingContext ds = ci.getDrawing().getItemAt(j);
                // Either side may be missing for a given slot; such slots are skipped without
                // stopping the loop.
                if (ds == null || ids == null) continue;
                ds.setUserTag(ids.getUserTag());
                ds.setLineCap(ShapeAdapter.labelSideOf(ids.getLabelSide()));
                ds.setData(ids.getData());
                ds.setDefaultType(ShapeAdapter.labelSideOf(ids.getPosition()));
                ds.setOrigin(ids.getNumberFormat().getX(), ids.getNumberFormat().getY());
                ds.setAnchor(ids.getNumberFormat().getWidth(), ids.getNumberFormat().getHeight());
                ds.setSize(ids.getLeftOffset(), ids.getTopOffset());
                ds.setRotation(ids.getRightOffset());
                ds.setPathPoints(ids.getChildItems());
                ds.setOutlinePoints(ids.getShapeItems());
                ds.setFillPoints(ids.getPendingItems());
                // Formats are copied only when the drawing already has a brush, font or border, or
                // when the chart type is trendable or type 78.
                if (ds.peekBrush() != null || ds.peekFont() != null || ds.peekBorder() != null || ChartTypes.isTrendable(ci.getType()) || ci.getType() == 78) {
                    if (ids.getValueHolder().getType() == 1) {
                        this.applyFormatting(ds.getFill(), ids.getValueHolder());
                    }
                    if (ids.getStyleHolder().getLineWidth() == 1) {
                        this.applyTextSize(ds.getFont(), ids.getStyleHolder(), cig.getDocument());
                    }
                    if (ds.peekBorder() == null || ds.getBorder().getMarkerType() == 0) {
                        this.applyTextStyle(ds.getBorder(), ids.getLinkHolder());
                    }
                }
                // Padding is added to the original bounds before scaling, vertically always and
                // horizontally only when flagged. Example: padding p with y 10 and height 20 gives
                // y 10 − p and height 20 + 2p.
                if (ids.getDataLabelBounds().isSet()) {
                    Rectangle2 padded = new Rectangle2(ids.getDataLabelBounds().getAnchor().originalBounds.getX(), ids.getDataLabelBounds().getAnchor().originalBounds.getY(), ids.getDataLabelBounds().getAnchor().originalBounds.getWidth(), ids.getDataLabelBounds().getAnchor().originalBounds.getHeight());
                    if (ids.getDataLabelBounds().isPaddedHorizontally()) {
                        padded.setX(padded.getX() - LabelMetrics.padding);
                        padded.setWidth(padded.getWidth() + 2 * LabelMetrics.padding);
                    }
                    padded.setY(padded.getY() - LabelMetrics.padding);
                    padded.setHeight(padded.getHeight() + 2 * LabelMetrics.padding);
                    Rectangle2 scaled = this.scaleRect(padded, pageView);
                    ds.getDataLabel().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                    // The offset bounds come from the anchor size rather than the padded
                    // rectangle, so padding affects only the label bounds.
                    Rectangle2 scaledSize = this.scaleRect(ids.getDataLabelBounds().getAnchor().size, pageView);
                    ds.getDataLabel().setOffsetBounds(scaledSize.getX(), scaledSize.getY(), scaledSize.getWidth(), scaledSize.getHeight());
                    ds.getDataLabel().setWidth(ids.getDataLabelBounds().getAnchor().size.getWidth());
                    ds.getDataLabel().setHeight(ids.getDataLabelBounds().getAnchor().size.getHeight());
                }
            }
            // Trendlines pair with spacing entries by position, and the loop stops at the shorter
            // of the two lists.
            for (int k = 0; k < ci.getTrendlines().getCount() && k < itemInfo.getSpacingList().getCount(); ++k) {
                Trendline tn = ci.getTrendlines().getTrendlineAt(k);
                Spacing sls = itemInfo.getSpacingList().getSpacingAt(k);
                if (sls == null) continue;
                if (sls.getLabelFormat().getLineWidth() == 1) {
                    this.applyTextSize(tn, sls.getLabelFormat(), cig.getDocument());
                }
                // Without set label bounds the label font is still applied, but the text and
                // bounds are left unchanged.
                if (!sls.getLabelBounds().isSet()) continue;
                // Frame text fills only a textless equation label; its existing text runs are
                // cleared so they do not override the new raw text.
                if (tn.getEquationLabel().isTextless() && !"".equals(sls.getLabelText().getText())) {
                    tn.getEquationLabel().setTextRaw(sls.getLabelText().getText());
                    if (tn.getEquationLabel().getTextRuns() != null && tn.getEquationLabel().getTextRuns().size() > 0) {
                        tn.getEquationLabel().getTextRuns().clear();
                    }
                }
                // Trendline labels are padded only vertically, unlike data labels, which may also
                // be padded horizontally.
                Rectangle2 padded = new Rectangle2(sls.getLabelBounds().getAnchor().originalBounds.getX(), sls.getLabelBounds().getAnchor().originalBounds.getY(), sls.getLabelBounds().getAnchor().originalBounds.getWidth(), sls.getLabelBounds().getAnchor().originalBounds.getHeight());
                padded.setY(padded.getY() - LabelMetrics.padding);
                padded.setHeight(padded.getHeight() + 2 * LabelMetrics.padding);
                Rectangle2 scaled = this.scaleRect(padded, pageView);
                tn.getEquationLabel().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                Rectangle2 scaledSize = this.scaleRect(sls.getLabelBounds().getAnchor().size, pageView);
                tn.getEquationLabel().setOffsetBounds(scaledSize.getX(), scaledSize.getY(), scaledSize.getWidth(), scaledSize.getHeight());
                tn.getEquationLabel().setWidth(sls.getLabelBounds().getAnchor().size.getWidth());
                tn.getEquationLabel().setHeight(sls.getLabelBounds().getAnchor().size.getHeight());
            }
        }
    }

    /**
     * Acts only when the target's formatting is 0 and a non-empty fill colour exists, in which
     * case the colour is copied onto the target.
     */
    private void applyFormatting(FillFormat target, DisposableNode ov) {
        if (target.getFormatting() == 0) {
            if (ov.getFillColor().isEmpty()) {
                ov.setFormatting(0);
            } else {
                target.setFillColor(ov.getFillColor());
            }
        }
    }

    /**
     * Same font rule as the PathCollection overload: mode 0 only, empty items set size mode 2, and
     * the size is value × 72 / dpi. Example: 24 at 96 dpi gives 18.
     */
    private void applyTextSize(CellContext cs, StrokeStyle te2, Chart chart) {
        if (cs.getLayoutMode() == 0) {
            if (te2.getTextItems().isEmpty()) {
                cs.setFontSizeMode(2);
            } else {
                cs.setText(te2.getTextItems());
                if (!cs.isLabelSet() && te2.getScaleValue().getValue() != 0.0) {
                    cs.setFontSize(te2.getScaleValue().getValue() * 72.0 / UnitConverter.getDpi());
                }
            }
        }
    }

    /**
     * The outline level picks the marker type when none is set. The fill and font are applied only
     * if absent or still at formatting/layout mode 0, so explicit settings are kept.
     */
    private void applyTextStyle(Marker2 marker, FormatState ts) {
        if (marker.getMarkerType() == 0) {
            marker.setTypeSilently(ShapeAdapter.markerTypeOf(ts.getOutlineLevel()));
        }
        if (marker.getShadingInternal() == null || marker.getFill().getFormatting() == 0) {
            this.applyFormatting(marker.getFill(), ts.getTextFormat());
        }
        if (marker.getFontSettingsInternal() == null || marker.getFont().getLayoutMode() == 0) {
            this.applyTextSize(marker.getFont(), ts.getParagraphFormat(), marker.getDocument());
        }
    }

    /**
     * ShapeNode path for series. Each chart item is matched by its own getIndex through
     * findIndexed. Fill, font and marker are applied only when no series list is flagged and when
     * they are absent or still at default. Each point, and the renderer slot, then gets its
     * geometry, formats and padded data-label bounds, followed by trendline labels.
     */
    private void applyIndexedItems(ChartItemList cig, SeriesCollection sic, ShapeNode shape) throws Exception {
        for (int i = 0; i < cig.getCount(); ++i) {
            Chart2 ci = cig.getChartAt(i);
            Worksheet series = this.findIndexed(sic, ci.getIndex());
            if (series == null) continue;
            // values is assigned before any formatting, so it is set even when every format below
            // is skipped.
            ci.values = series.getValues();
            if (!cig.hasSeries()) {
                if (ci.getFormatState() == null || ci.getFill().getFormatting() == 0) {
                    this.applyFormatting(ci.getFill(), series.getChartFormat());
                }
                if (ci.getFontState() == null || ci.getFont().getLayoutMode() == 0) {
                    this.applyTextSize(ci.getFont(), series.getLineFormat(), cig.getDocument());
                }
                if (ci.getFrame() == null || ci.getBorder().getMarkerType() == 0) {
                    this.applyTextStyle(ci.getBorder(), series.getEffects());
                }
            }
            // The loop runs up to the shape count inclusive, while the renderer and the skip test
            // use the tag count. The extra slot is kept only for document types 49 and 46.
            for (int j = 0; j <= series.getShapes().getCount(); ++j) {
                if (cig.getDocument().getType() != 49 && cig.getDocument().getType() != 46 && j == series.getTags().getCount()) continue;
                SeriesPoint point = series.getShapes().getPointAt(j);
                if (j == series.getTags().getCount()) {
                    point = series.getRenderer();
                }
                DrawingContext ds = ci.getDrawing().getItemAt(j);
                if (ds == null || point == null) continue;
                ds.setUserTag(point.getUserTag());
                ds.setData(point.getData());
                ds.setOrigin(point.getBounds().getX(), point.getBounds().getY());
                ds.setAnchor(point.getBounds().getWidth(), point.getBounds().getHeight());
                ds.setSize(point.getLeftMargin(), point.getTopMargin());
                ds.setRotation(point.getBaseline());
                ds.setPathPoints(point.children);
                ds.setOutlinePoints(point.extraItems);
                ds.setFillPoints(point.overlays);
                // Point formats are applied only when the drawing already has a brush, font or
                // border; each part is overwritten only if it is absent or still at default.
                if (ds.peekBrush() != null || ds.peekFont() != null || ds.peekBorder() != null) {
                    if (ds.peekBrush() == null || ds.getFill().getFormatting() == 0) {
                        this.applyFormatting(ds.getFill(), point.getText());
                    }
                    if (ds.peekFont() == null || ds.getFont().getLayoutMode() == 0) {
                        this.applyTextSize(ds.getFont(), point.getLineFormat(), cig.getDocument());
                    }
                    if (ds.peekBorder() == null || ds.getBorder().getMarkerType() == 0) {
                        this.applyTextStyle(ds.getBorder(), point.getMarkerFormat());
                    }
                }
                if (point.getLabelArea().isSet()) {
                    Rectangle2 padded = new Rectangle2(point.getLabelArea().getAnchor().originalBounds.getX(), point.getLabelArea().getAnchor().originalBounds.getY(), point.getLabelArea().getAnchor().originalBounds.getWidth(), point.getLabelArea().getAnchor().originalBounds.getHeight());
                    if (point.getLabelArea().isPaddedHorizontally()) {
                        padded.setX(padded.getX() - LabelMetrics.padding);
                        padded.setWidth(padded.getWidth() + 2 * LabelMetrics.padding);
                    }
                    padded.setY(padded.getY() - LabelMetrics.padding);
                    padded.setHeight(padded.getHeight() + 2 * LabelMetrics.padding);
                    // Scaling uses the ShapeNode's scale values here, while applyItemFormats
                    // scales with the PageView.
                    Rectangle2 scaled = this.scaleRect(padded, shape);
                    ds.getDataLabel().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                    Rectangle2 scaledSize = this.scaleRect(point.getLabelArea().getAnchor().size, shape);
                    ds.getDataLabel().setOffsetBounds(scaledSize.getX(), scaledSize.getY(), scaledSize.getWidth(), scaledSize.getHeight());
                    ds.getDataLabel().setWidth(point.getLabelArea().getAnchor().size.getWidth());
                    ds.getDataLabel().setHeight(point.getLabelArea().getAnchor().size.getHeight());
                }
            }
            for (int k = 0; k < ci.getTrendlines().getCount() && k < series.getSeriesData().getCount(); ++k) {
                Trendline tn = ci.getTrendlines().getTrendlineAt(k);
                SeriesData data = series.getSeriesData().getSeriesDataAt(k);
                if (data == null) continue;
                // The label font is applied on every pass, without the line-width gate used in
                // applyItemFormats.
                this.applyTextSize(tn, data.getLabelFormat(), cig.getDocument());
                if (!data.getLabelBounds().isSet()) continue;
                if (tn.getEquationLabel().isTextless() && !"".equals(data.getLabelText().getText())) {
                    tn.getEquationLabel().setTextRaw(data.getLabelText().getText());
                    if (tn.getEquationLabel().getTextRuns() != null && tn.getEquationLabel().getTextRuns().size() > 0) {
                        tn.getEquationLabel().getTextRuns().clear();
                    }
                }
                Rectangle2 padded = new Rectangle2(data.getLabelBounds().getAnchor().originalBounds.getX(), data.getLabelBounds().getAnchor().originalBounds.getY(), data.getLabelBounds().getAnchor().originalBounds.getWidth(), data.getLabelBounds().getAnchor().originalBounds.getHeight());
                padded.setY(padded.getY() - LabelMetrics.padding);
                padded.setHeight(padded.getHeight() + 2 * LabelMetrics.padding);
                Rectangle2 scaled = this.scaleRect(padded, shape);
                tn.getEquationLabel().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                Rectangle2 scaledSize = this.scaleRect(data.getLabelBounds().getAnchor().size, shape);
                tn.getEquationLabel().setOffsetBounds(scaledSize.getX(), scaledSize.getY(), scaledSize.getWidth(), scaledSize.getHeight());
                tn.getEquationLabel().setWidth(data.getLabelBounds().getAnchor().size.getWidth());
                tn.getEquationLabel().setHeight(data.getLabelBounds().getAnchor().size.getHeight());
            }
        }
    }

    /**
     * Returns the series whose order matches. The fast path accepts the series at position order
     * when its getOrder equals order; otherwise the whole collection is binary-searched by sort
     * key. An order at or beyond the count returns null without searching.
     */
    private Worksheet findIndexed(SeriesCollection sic, int order) {
        if (order < sic.getCount()) {
            Worksheet series = sic.getSeriesAt(order);
            if (series.getOrder() == order) {
                return series;
            }
            return this.binarySearch(sic, order, 0, sic.getCount() - 1);
        }
        return null;
    }

    // Recursive search over the sorted range [l, r] of the collection
    private Worksheet binarySearch(SeriesCollection sic, int order, int l, int r) {
        // Ranges of one or two elements are compared directly, so every recursive call below can
        // assume at least three elements.
        switch (r - l) {
            case 0: {
                Worksheet first = sic.getSeriesAt(l);
                if (order == first.getSortKey()) {
                    return first;
                }
                return null;
            }
            case 1: {
                Worksheet first = sic.getSeriesAt(l);
                Worksheet last = sic.getSeriesAt(r);
                if (order == first.getSortKey()) {
                    return first;
                }
                if (order == last.getSortKey()) {
                    return last;
                }
                return null;
            }
        }
        Worksheet first = sic.getSeriesAt(l);
        Worksheet last = sic.getSeriesAt(r);
        // Requires ascending sort keys: a key above the last element cannot be in the range. The
        // ends are checked before bisecting, so the recursive calls can exclude them.
        if (order > last.getSortKey()) {
            return null;
        }
        if (order == last.getSortKey()) {
            return last;
        }
        // Example with keys [1, 3, 5, 7, 9] and order 3: l is 0, r is 4 and mid is 2 with key 5.
        // Since 3 < 5, the search recurses on 1..1, which matches key 3.
        if (order > first.getSortKey() && order < last.getSortKey()) {
            int mid = (r + l) / 2;
            Worksheet middle = sic.getSeriesAt(mid);
            if (order > middle.getSortKey()) {
                // When mid sits next to r, no unchecked element remains between them, so the
                // search ends without recursing.
                if (r - mid == 1) {
                    return null;
                }
                return this.binarySearch(sic, order, mid + 1, r - 1);
            }
            if (order == middle.getSortKey()) {
                return middle;
            }
            if (mid - l == 1) {
                return null;
            }
            return this.binarySearch(sic, order, l + 1, mid - 1);
        }
        // Reached when order is at or below the first key. Only an exact match on the first key is
        // returned.
        if (order == first.getSortKey()) {
            return first;
        }
        return null;
    }

    /**
     * Copies the frame's label position only for visible frames; hidden frames leave the axis
     * unchanged.
     */
    private void applyBackground(Axis axis, Axis2Frame frame) {
        if (frame.isVisible()) {
            axis.setLabelPosition(frame.labelPosition);
        }
    }
}
