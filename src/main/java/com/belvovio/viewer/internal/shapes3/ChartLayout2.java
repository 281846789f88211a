/*
 * Lays out a chart's children within this element's area: title, legend, axis frame, plot area and
 * data labels. beforeUpdate sizes each child from bounds computed against the given area, and
 * onUpdate then sets each child's offsets from the same computations, so positions depend on sizes
 * measured in the earlier pass. Manual positions come from layout items through resolveBounds as
 * fractions of this element's size. The space left after the title and legend is shrunk by inset
 * to give the content area, which the axis frame and plot area share.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Children are created once and kept in fields. The title and legend stay null when the chart
 * element lacks them, and every child stays null when the model has no points on either side.
 */
class ChartLayout2 extends LayoutElement2
{
    private ChartTitle titleLayout;
    private SeriesLayout3 legendLayout;
    private LayoutNode2 plotAreaLayout;
    private FrameLayout2 axisLayout;
    private SuspendRestoreStep dataLabelLayout;
    /**
     * Gap placed between the title, the legend and the element edges, in the same units as the
     * area.
     */
    int padding = 6;
    /**
     * Margin taken from each side by applyInset. It drops to 6 for chart type 74 here, or for
     * first-series type 75 in computeContentBounds.
     */
    private int inset = 12;

    public ChartLayout2(ChartLayout3 layoutInfo)
    {
        super(layoutInfo);
        // With no left and no right points the constructor returns before creating children; both
        // update methods repeat this check, so they never reach the null fields.
        if (layoutInfo.getLeftPoints().size() == 0 && layoutInfo.getRightPoints().size() == 0)
            return;
        if (layoutInfo.getChartElement().hasTitle())
        {
            titleLayout = new ChartTitle(layoutInfo);
            addChild(titleLayout);
        }
        if (layoutInfo.getChartElement().hasLegend())
        {
            legendLayout = new SeriesLayout3(layoutInfo);
            addChild(legendLayout);
        }
        // The axis frame is built before the plot area because GroupLayout2 takes it as a
        // constructor argument.
        axisLayout = new FrameLayout2(this);
        addChild(axisLayout);
        plotAreaLayout = new GroupLayout2(layoutInfo, axisLayout);
        addChild(plotAreaLayout);
        dataLabelLayout = new SuspendRestoreStep(layoutInfo);
        addChild(dataLabelLayout);
        if (layoutInfo.getChartElement().getType() == 74)
            inset = 6;
    }

    @Override
    protected void beforeUpdate(FloatSize area)
    {
        if (getModel().getLeftPoints().size() == 0 && getModel().getRightPoints().size() == 0)
            return;
        if (titleLayout != null)
            titleLayout.update(computeTitleBounds(area));
        if (legendLayout != null)
            legendLayout.update(computeLegendBounds(area));
        // The axis frame is updated before the plot area because, in auto layout,
        // computePlotAreaBounds reads the frame's content bounds and outer spacing.
        PointWithOffset contentBounds = computeContentBounds(area);
        axisLayout.update(contentBounds);
        plotAreaLayout.update(computePlotAreaBounds(area));
        // The data label layer is given the whole element's size, not a sub-rectangle.
        dataLabelLayout.update(new FloatSize(getWidth52(), getHeight46()));
    }

    @Override
    protected void onUpdate(FloatSize area)
    {
        if (getModel().getLeftPoints().size() == 0 && getModel().getRightPoints().size() == 0)
            return;
        if (titleLayout != null)
        {
            PointWithOffset bounds = computeTitleBounds(area);
            titleLayout.setOffsetX(bounds.getOffsetX());
            titleLayout.setOffsetY(bounds.getOffsetY());
            titleLayout.markPending();
        }
        if (legendLayout != null)
        {
            PointWithOffset bounds = computeLegendBounds(area);
            legendLayout.setOffsetX(bounds.getOffsetX());
            legendLayout.setOffsetY(bounds.getOffsetY());
            legendLayout.markPending();
        }
        // In auto layout the axis frame is placed first from its expanded content bounds. The plot
        // area then follows it, offset by the frame's outer spacing on sides 1 and 3, or by the
        // center element's offset when one exists, which replaces that spacing.
        if (TypeUtil.cast(getModel().getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout())
        {
            PointWithOffset contentBounds = computeContentBounds(area);
            PointWithOffset axisBounds = axisLayout.expandBounds(contentBounds);
            axisLayout.setOffsetX(axisBounds.getOffsetX());
            axisLayout.setOffsetY(axisBounds.getOffsetY());
            plotAreaLayout.setOffsetX(axisLayout.getOffsetX() + axisLayout.getOuterSpacing(1));
            plotAreaLayout.setOffsetY(axisLayout.getOffsetY() + axisLayout.getOuterSpacing(3));
            if (axisLayout.getCenterElement() != null)
            {
                plotAreaLayout.setOffsetX(axisLayout.getOffsetX() + axisLayout.getCenterElement().getOffsetX());
                plotAreaLayout.setOffsetY(axisLayout.getOffsetY() + axisLayout.getCenterElement().getOffsetY());
            }
        }
        else
        {
            // With a manual layout the order is reversed: the plot area is placed first and the
            // frame is pulled back by the same outer spacing, so the two stay aligned either way.
            PointWithOffset plotBounds = computePlotAreaBounds(area);
            plotAreaLayout.setOffsetX(plotBounds.getOffsetX());
            plotAreaLayout.setOffsetY(plotBounds.getOffsetY());
            axisLayout.setOffsetX(plotAreaLayout.getOffsetX() - axisLayout.getOuterSpacing(1));
            axisLayout.setOffsetY(plotAreaLayout.getOffsetY() - axisLayout.getOuterSpacing(3));
        }
        // Children are marked pending only after all their offsets are set.
        axisLayout.markPending();
        plotAreaLayout.markPending();
        dataLabelLayout.markPending();
    }

    /**
     * Width and height fall back to 80% and 46% of the area while the title still measures zero.
     * Without a manual position the title is centred at padding from the top; for example, area
     * width 500 and title width 200 give x = 150. A title that would run past this element's right
     * edge is moved left so that it ends there.
     */
    private PointWithOffset computeTitleBounds(FloatSize area)
    {
        FloatPoint origin = new FloatPoint();
        SizeF2 size = new SizeF2();
        FloatPoint[] origins = {origin};
        SizeF2[] sizes = {size};
        resolveBounds(getModel().getChartElement().getTitleSettings(), origins, sizes);
        origins[0].copyTo(origin);
        sizes[0].copyTo(size);
        float width = titleLayout.getWidth52() == 0.0f ? area.getWidth() * 0.8f : titleLayout.getWidth52();
        float height = titleLayout.getHeight46() == 0.0f ? area.getHeight() * 0.46f : titleLayout.getHeight46();
        if (FloatUtil.isNaN(origin.getX()) && FloatUtil.isNaN(origin.getY()))
            origin = new FloatPoint((area.getWidth() - width) / 2.0f, padding);
        if (origin.getX() + titleLayout.getWidth52() > getWidth52())
            origin.setX(getWidth52() - titleLayout.getWidth52());
        return new PointWithOffset(width, height, origin.getX(), origin.getY());
    }

    /**
     * Compact positions put the legend at the left edge (position 1) or the right edge, below the
     * title, with a width cap of 35% of the area. Other positions cap it at 90% width and two
     * thirds height, centred horizontally at the bottom (position 0) or the top.
     */
    private ScaledBounds computeLegendBounds(FloatSize area)
    {
        ChartSettings settings = getModel().getChartElement().getLegendSettings();
        FloatPoint origin = new FloatPoint();
        SizeF2 size = new SizeF2();
        FloatPoint[] origins = {origin};
        SizeF2[] sizes = {size};
        resolveBounds(settings, origins, sizes);
        origins[0].copyTo(origin);
        sizes[0].copyTo(size);
        float w, x, y, h;
        if (legendLayout.isCompactPosition())
        {
            w = area.getWidth() * 0.35f;
            x = settings.getPosition() == 1 ? padding : area.getWidth() - legendLayout.getWidth52() - padding;
            y = (titleLayout != null && !titleLayout.isSelected() ? titleLayout.getHeight46() + padding : 0.0f) + padding;
            h = area.getHeight() - y - padding;
            // Except at position 4, the legend is centred in the remaining height. For example,
            // area height 400 with no title gives y = 6 and h = 388, and a legend 100 high moves
            // to y = 6 + 144 = 150. At position 4 it stays at the top and gains one padding only
            // when taller than a third of h.
            if (settings.getPosition() != 4)
                y += (h - legendLayout.getHeight46()) / 2.0f;
            else if (legendLayout.getHeight46() > h / 3.0f)
                y += padding;
        }
        else
        {
            h = area.getHeight() * 0.6666f;
            if (titleLayout != null && !titleLayout.isSelected())
                h -= titleLayout.getHeight46();
            w = area.getWidth() * 0.9f;
            x = (area.getWidth() - legendLayout.getWidth52()) / 2.0f;
            if (settings.getPosition() == 0)
                y = area.getHeight() - padding - legendLayout.getHeight46();
            else
                y = padding + (titleLayout != null && !titleLayout.isSelected() ? titleLayout.getHeight46() + padding : 0.0f);
        }
        // A manual position replaces x and y, with x moved right by 1, and is clamped so the
        // resolved size stays inside this element; w and h keep their computed caps.
        if (!FloatUtil.isNaN(origin.getX()) && !FloatUtil.isNaN(origin.getY()))
        {
            x = origin.getX() + 1.0f;
            y = origin.getY();
            if (x + size.getWidth() > getWidth52())
                x = getWidth52() - size.getWidth();
            if (y + size.getHeight() > getHeight46())
                y = getHeight46() - size.getHeight();
        }
        return new ScaledBounds(w, h, x, y, size.duplicate());
    }

    final PointWithOffset computePlotAreaBounds(FloatSize area)
    {
        if (!TypeUtil.cast(getModel().getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout())
        {
            FloatPoint origin = new FloatPoint();
            SizeF2 size = new SizeF2();
            FloatPoint[] origins = {origin};
            SizeF2[] sizes = {size};
            resolveBounds(getModel().getChartElement().getElementLayout(), origins, sizes);
            origins[0].copyTo(origin);
            sizes[0].copyTo(size);
            // A manual layout counts only when it has both a non-empty size and a position;
            // otherwise the content bounds are returned.
            if (SizeF2.sizesDiffer(size, SizeF2.empty) && !FloatUtil.isNaN(origin.getX()) && !FloatUtil.isNaN(origin.getY()))
            {
                // Layout target 0 keeps the resolved origin and takes width and height from the
                // horizontal and left axis elements when those exist.
                if (getModel().getChartElement().getElementLayout().getLayoutTarget() == 0)
                {
                    float w = axisLayout.getHorizontalElement() == null ? size.getWidth() : axisLayout.getHorizontalElement().getWidth52();
                    float h = axisLayout.getLeftElement() == null ? size.getHeight() : axisLayout.getLeftElement().getHeight46();
                    return new PointWithOffset(w, h, origin.getX(), origin.getY());
                }
                // For other targets the resolved rectangle includes the axes, so inner spacing is
                // removed: sides 1 and 2 from the width, and sides 3 and 0 from the height. For
                // example, width 400 with side spacings 30 and 10 leaves 360, starting 30 further
                // right.
                size.setWidth((size.getWidth() - axisLayout.getInnerSpacing(1)) - axisLayout.getInnerSpacing(2));
                size.setHeight((size.getHeight() - axisLayout.getInnerSpacing(3)) - axisLayout.getInnerSpacing(0));
                origin.setX(origin.getX() + axisLayout.getInnerSpacing(1));
                origin.setY(origin.getY() + axisLayout.getInnerSpacing(3));
                return new PointWithOffset(size.getWidth(), size.getHeight(), origin.getX(), origin.getY());
            }
            return computeContentBounds(area);
        }
        // In auto layout the size is the axis frame's content size, and the offset is the content
        // origin plus outer spacing on sides 1 and 3, matching the offsets that onUpdate sets.
        PointWithOffset contentBounds = computeContentBounds(area);
        FloatSize axisArea = axisLayout.getContentBounds();
        float left = contentBounds.getOffsetX() + axisLayout.getOuterSpacing(1);
        float top = contentBounds.getOffsetY() + axisLayout.getOuterSpacing(3);
        return new PointWithOffset(axisArea.getWidth(), axisArea.getHeight(), left, top);
    }

    final PointWithOffset computeContentBounds(FloatSize s)
    {
        // A manual layout with target 1 that has both a size and a position replaces the whole
        // computation and skips the inset.
        if (!TypeUtil.cast(getModel().getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout() && getModel().getChartElement().getElementLayout().getLayoutTarget() == 1)
        {
            FloatPoint origin = new FloatPoint();
            SizeF2 size = new SizeF2();
            FloatPoint[] origins = {origin};
            SizeF2[] sizes = {size};
            resolveBounds(getModel().getChartElement().getElementLayout(), origins, sizes);
            origins[0].copyTo(origin);
            sizes[0].copyTo(size);
            if (SizeF2.sizesDiffer(size, SizeF2.empty) && !FloatUtil.isNaN(origin.getX()) && !FloatUtil.isNaN(origin.getY()))
                return new PointWithOffset(size.getWidth(), size.getHeight(), origin.getX(), origin.getY());
        }
        float x = 0.0f;
        float y = 0.0f;
        float width = s.getWidth();
        float height = s.getHeight();
        // The first series' type 75 lowers inset to 6, and the field keeps that value for later
        // calls.
        if (((ChartSeries2) getModel().getAllPoints().get_Item(0)).getModel().getType() == 75)
            inset = 6;
        // A title that is not selected reserves its height plus padding at the top.
        if (titleLayout != null && !titleLayout.isSelected())
        {
            float top = padding + titleLayout.getHeight46();
            y = top;
            height -= top;
        }
        // When isLegendVisible() is false, the legend's space is removed from the side given by
        // its position, and positions 1 and 3 also move the origin.
        if (legendLayout != null && !legendLayout.isLegendVisible())
        {
            switch (legendLayout.getLegendPosition())
            {
                case 0:
                    height -= padding + legendLayout.getHeight46();
                    break;
                case 1:
                    float left = padding + legendLayout.getWidth52();
                    x = left;
                    width -= left;
                    break;
                case 2:
                    width -= padding + legendLayout.getWidth52();
                    break;
                case 3:
                    float bottom = padding + legendLayout.getHeight46();
                    height -= bottom;
                    y += bottom;
                    break;
                // Position 4 takes width on the right and reserves at the top either the legend's
                // height, when it is under a third of the remaining height, or else only padding.
                // For example, with height 300 a legend 80 high reserves 80, and one 120 high
                // reserves 6.
                case 4:
                    width -= padding + legendLayout.getWidth52();
                    float legendHeight;
                    if (legendLayout.getHeight46() < height / 3.0f)
                        legendHeight = legendLayout.getHeight46();
                    else
                        legendHeight = padding;
                    y += legendHeight;
                    height -= legendHeight;
                    break;
            }
        }
        // Example: area 500×400 with a title 30 high leaves 500×364 at y = 36, and inset 12 then
        // gives 476×340 at (12, 48).
        return applyInset(new PointWithOffset(width, height, x, y));
    }

    // Relative item coordinates are scaled to this element's size; NaN means "not set".
    final void resolveBounds(LayoutItem item, FloatPoint[] origins, SizeF2[] sizes)
    {
        // Results go out through the one-element arrays. They start as a NaN origin and an empty
        // size, so callers can tell whether the item set them.
        origins[0] = new FloatPoint(Float.NaN, Float.NaN);
        SizeF2.empty.copyTo(sizes[0]);
        float x = item.getX();
        float y = item.getY();
        float width = item.getWidth();
        float height = item.getHeight();
        float areaWidth = getWidth52();
        float areaHeight = getHeight46();
        // Position and size are each set only when both of their values are numbers; for example,
        // x = 0.25 on a 400-wide element gives 100.
        if (!FloatUtil.isNaN(x) && !FloatUtil.isNaN(y))
            origins[0] = new FloatPoint(x * areaWidth, y * areaHeight);
        if (!FloatUtil.isNaN(width) && !FloatUtil.isNaN(height))
            sizes[0] = new SizeF2(width * areaWidth, height * areaHeight);
        // For ShapeRow items with target 0, the rectangle is shifted back inside the element; for
        // example, x 300 with width 200 in a 400 area becomes x 200. An axis that still starts
        // below 0 is pinned at 0 and given the full extent, and then the axis sub-layout adjusts
        // the rectangle.
        if (TypeUtil.isInstance(item, ShapeRow.class) && getModel().getChartElement().getElementLayout().getLayoutTarget() == 0)
        {
            if (origins[0].getX() + sizes[0].getWidth() > areaWidth)
                origins[0].setX(origins[0].getX() - (origins[0].getX() + sizes[0].getWidth() - areaWidth));
            if (origins[0].getY() + sizes[0].getHeight() > areaHeight)
                origins[0].setY(origins[0].getY() - (origins[0].getY() + sizes[0].getHeight() - areaHeight));
            if (origins[0].getX() < 0.0f)
            {
                origins[0].setX(0.0f);
                sizes[0].setWidth(areaWidth);
            }
            if (origins[0].getY() < 0.0f)
            {
                origins[0].setY(0.0f);
                sizes[0].setHeight(areaHeight);
            }
            axisLayout.getSubLayout().adjustBounds(origins, sizes);
        }
    }

    // Shrinks the bounds by the inset on every side.
    private PointWithOffset applyInset(PointWithOffset bounds)
    {
        return new PointWithOffset(bounds.getWidth() - inset * 2, bounds.getHeight() - inset * 2, bounds.getOffsetX() + inset, bounds.getOffsetY() + inset);
    }

    /**
     * The constructor assigns only a GroupLayout2 to this field, so the cast holds.
     */
    final GroupLayout2 getPlotAreaLayout()
    {
        return (GroupLayout2) plotAreaLayout;
    }

}
