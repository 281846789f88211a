/*
 * Base for adjusters that place a layout on a chart page, given a frame layout and a chart layout.
 * Subclasses implement layout and applyBounds. fitWithinBounds is the shared helper: it pushes a
 * position and size, passed as one-element arrays so they can be changed in place, back inside the
 * page minus the given margins. The edge getters return elements of the frame layout.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * 布局边界调整器
 */
abstract class BoundsAdjuster {
    /**
     * 布局层
     */
    private FrameLayout2 layoutContext;

    /**
     * 布局层
     */
    private ChartLayout2 sheetView;

    protected boolean dirty = false;

    public BoundsAdjuster(FrameLayout2 point, ChartLayout2 view) {
        this.layoutContext = point;
        this.sheetView = view;
    }

    /**
     * @param frameSize 显示场大小
     */
    abstract void layout(FloatSize frameSize);

    /**
     * 确定位置和尺寸
     */
    abstract void applyBounds(FloatPoint[] point, SizeF2[] size);

    protected final BaseLayoutNode getTopSpacing() {
        return layoutContext.getLeftElement();
    }

    protected final BaseLayoutNode getBottomSpacing() {
        return layoutContext.getTopElement();
    }

    protected final BaseLayoutNode getLeftSpacing() {
        return layoutContext.getRightElement();
    }

    protected final BaseLayoutNode getRightSpacing() {
        return layoutContext.getBottomElement();
    }

    /**
     * 获取包含的页面容器大小
     */
    protected final Chart getPageBounds() {
        // The page size is read from the chart of the sheet view's model on every call.
        return sheetView.getModel().getChart();
    }

    /**
     * 获取包含的表格对象
     */
    protected final ChartLayout2 getSheetView() {
        return sheetView;
    }

    /**
     * 获取上下文的布局对象
     */
    protected final FrameLayout2 getLayoutContext() {
        return layoutContext;
    }

    /**
     * 将位置和尺寸限制在页面边距之内
     */
    final boolean fitWithinBounds(FloatPoint[] point, SizeF2[] renderSize, float maxLeft, float maxRight, float maxTop, float maxBottom) {
        boolean adjusted = false;
        boolean innerAdjusted = false;

        // Left and top are snapped to their margins. Right and bottom are compared with the page
        // size minus the far edge, rounded to two digits.
        if (maxLeft > point[0].getX()) {
            point[0].setX(maxLeft);
            clampHorizontal(renderSize, point, maxLeft, maxRight);
            adjusted = true;
        }
        if (maxRight > MathUtils.roundToDigits(getPageBounds().getWidth() - (point[0].getX() + renderSize[0].getWidth()), 2)) {
            // Shifts left by the overflow. With page width 500, x 420, width 100 and right margin
            // 10, the overflow is 30, so x becomes 390. clampHorizontal then re-snaps to the left
            // margin and trims the width if the box still does not fit.
            point[0].setX(point[0].getX() - (point[0].getX() + renderSize[0].getWidth() + maxRight - getPageBounds().getWidth()));
            clampHorizontal(renderSize, point, maxLeft, maxRight);
            adjusted = true;
        }
        if (maxTop > point[0].getY()) {
            point[0].setY(maxTop);
            clampVertical(renderSize, point, maxTop, maxBottom);
            innerAdjusted = true;
        }
        if (maxBottom > MathUtils.roundToDigits(getPageBounds().getHeight() - (point[0].getY() + renderSize[0].getHeight()), 2)) {
            point[0].setY(point[0].getY() - (point[0].getY() + renderSize[0].getHeight() + maxBottom - getPageBounds().getHeight()));
            clampVertical(renderSize, point, maxTop, maxBottom);
            innerAdjusted = true;
        }

        /**
         * 布局中有部份超界
         */
        return innerAdjusted || adjusted;
    }

    /**
     * 在水平方向调整，保持在大小内
     */
    private void clampHorizontal(SizeF2[] renderSize, FloatPoint[] point, float maxLeft, float maxRight) {
        float pageWidth = getPageBounds().getWidth();
        if (maxLeft > point[0].getX()) {
            point[0].setX(maxLeft);
        }

        // Trims the width by the excess. With left margin 10, width 600, right margin 10 and page
        // 500, the excess is 120, leaving x 10 and width 480.
        if ((point[0].getX() + renderSize[0].getWidth() + maxRight) - pageWidth > 0) {
            renderSize[0].setWidth(renderSize[0].getWidth() - ((point[0].getX() + renderSize[0].getWidth() + maxRight) - pageWidth));
        }
    }

    /**
     * 在垂直方向调整，保持在大小内
     */
    private void clampVertical(SizeF2[] renderSize, FloatPoint[] point, float maxTop, float maxBottom) {
        float pageHeight = getPageBounds().getHeight();
        if (maxTop > point[0].getY()) {
            point[0].setY(maxTop);
        }

        // Same rule vertically: the height shrinks by whatever passes the bottom margin.
        if ((point[0].getY() + renderSize[0].getHeight() + maxBottom) - pageHeight > 0) {
            renderSize[0].setHeight(renderSize[0].getHeight() - ((point[0].getY() + renderSize[0].getHeight() + maxBottom) - pageHeight));
        }
    }
}
