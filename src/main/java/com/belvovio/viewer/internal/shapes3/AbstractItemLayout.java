/*
 * Lays out chart points together with connector pairs between them, routed labels with their
 * leader dashes, and bar series; every collection except pairs is inherited. buildPairs fills
 * pairs by linking each visible point to the next visible point after it and registering each
 * link, and disposePairs refreshes the endpoints of those links. beginUpdate moves auxiliary
 * items, dashes, pairs and bar series in that fixed order against one frame size, then applies the
 * style. updateVisibility decides, per dash, whether its leader path is finished. The two ratio
 * getters turn the model's percent settings into fractions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

abstract class AbstractItemLayout extends AbstractChartLayout {
    /**
     * 节点对连接的集合
     */
    protected ItemList<ConnectorLayoutTask> pairs = new ItemList<ConnectorLayoutTask>();

    protected AbstractItemLayout(ShapeGroup point, ChartSeries frame) {
        super(point, frame);
    }

    /**
     * Asks every connector in pairs to refresh its endpoints; the finally block disposes the
     * enumerator when it is Disposable, even if a refresh throws.
     */
    protected final void disposePairs() {
        Iterator<ConnectorLayoutTask> adjsticksEn = pairs.getEnumerator();
        try {
            while (adjsticksEn.hasNext()) {
                ConnectorLayoutTask adjstick = adjsticksEn.next();
                adjstick.refreshEndpoints();
            }
        } finally {
            if (TypeUtil.isAssignable(adjsticksEn, Disposable.class)) {
                ((Disposable) adjsticksEn).dispose();
            }
        }
    }

    /**
     * Links each visible point only to the next visible one, so visible A, hidden B, visible C,
     * visible D give the pairs A–C and C–D. With pairing disabled, no points or fewer than two
     * visible points, nothing is added. The list is not cleared here, so each call appends to what
     * pairs already holds. Both points must be ZOrderedShape because of the casts.
     */
    protected final void buildPairs() {
        /**
         * 根据points构建 放入Pairs集合中
         */
        if (points.size() > 0 && getModel().getModel().isPairingEnabled()) {
            // The last point is never a start, because nothing after it could be linked.
            for (int i = 0; i < points.size() - 1; i++) {
                //判断当前节点Model是否已处于隐藏状态
                if (points.get_Item(i).getModel().isHidden()) {
                    continue;
                }

                /**
                 * 循环查找i之后的节点
                 */
                for (int j = i + 1; j < points.size(); j++) {
                    //判断后续Model是否已处于隐藏状态
                    if (points.get_Item(j).getModel().isHidden()) {
                        continue;
                    }

                    /**
                     * 创建连线并添加到pairs
                     */
                    ConnectorLayoutTask pair = new ConnectorLayoutTask((ZOrderedShape) points.get_Item(i), (ZOrderedShape) points.get_Item(j));
                    pairs.addItem(pair);

                    /**
                     * 注册连线
                     */
                    registerPair(pair);

                    /**
                     * 只连接下一个可见节点
                     */
                    break;
                }
            }
        }
    }

    /**
     * 更新排版
     *
     * @param size 显示尺寸
     */
    protected final void beginUpdate(FloatSize size) {
        /**
         * 更新必要部件的位置
         */
        Iterator<ElementLayout> labelsEnd = auxiliaryItems.getEnumerator();
        // Each of the four loops disposes its enumerator in finally when it is Disposable.
        // Auxiliary items are sized from their own computeSize, while dashes, pairs and bar series
        // all receive the frame size.
        try {
            while (labelsEnd.hasNext()) {
                ElementLayout label = labelsEnd.next();
                label.update(label.computeSize());
            }
        } finally {
            if (TypeUtil.isAssignable(labelsEnd, Disposable.class)) {
                ((Disposable) labelsEnd).dispose();
            }
        }

        /**
         * 更新虚线的位置
         */
        Iterator<PathRouter> dashesEnd = markerItems.getEnumerator();
        try {
            while (dashesEnd.hasNext()) {
                PathRouter dash = dashesEnd.next();
                dash.update(size);
            }
        } finally {
            if (TypeUtil.isAssignable(dashesEnd, Disposable.class)) {
                ((Disposable) dashesEnd).dispose();
            }
        }

        /**
         * 更新连线的位置
         */
        Iterator<ConnectorLayoutTask> pairsEnd = pairs.getEnumerator();
        try {
            while (pairsEnd.hasNext()) {
                ConnectorLayoutTask link = pairsEnd.next();
                link.update(size);
            }
        } finally {
            if (TypeUtil.isAssignable(pairsEnd, Disposable.class)) {
                ((Disposable) pairsEnd).dispose();
            }
        }

        /**
         * 更新柱的布局
         */
        Iterator<SeriesLayoutBase> banksEnd = barSeries.getEnumerator();
        try {
            while (banksEnd.hasNext()) {
                SeriesLayoutBase bank = banksEnd.next();
                bank.update(size);
            }
        } finally {
            if (TypeUtil.isAssignable(banksEnd, Disposable.class)) {
                ((Disposable) banksEnd).dispose();
            }
        }
        // The style is applied only after all four collections have been updated for this size.
        setStyle(size);
    }

    /**
     * 重写必要部件的可见性
     */
    protected final void updateVisibility() {
        // markerItems and routedLabels are matched by index: the i-th dash belongs to the i-th
        // routed label, and each of those labels must be owned by a ZOrderedShape.
        for (int i = 0; i < markerItems.size(); i++) {
            //取出
            PathRouter dash = markerItems.get_Item(i);
            //取出对应的标注
            OwnedElement label = routedLabels.get_Item(i);

            //标注所属的数据点
            ZOrderedShape point = (ZOrderedShape) label.getOwner();

            //虚线的起点
            FloatPoint anchor = point.resolveFor(label).getStartConnector();

            //取出虚线的终点
            FloatPoint[] target;
            // The dash ends on the label's top edge when the anchor's X lies outside the label's
            // span [x, x + width]. For example, a label at x 10 with width 40 and an anchor at 60
            // uses the top edge. An anchor at 30 lies inside that span, so the dash ends on the
            // label's midline segment instead.
            if (label.getAbsoluteX() > anchor.getX() || label.getAbsoluteX() + label.getWidth52() < anchor.getX()) {
                //标注所在的X轴在一侧或另一侧，取最上面一条边
                target = label.getTopEdgeCopy();
            } else {
                //标注所在的X轴在中间，取标注自己的中线
                target = label.getMidlineSegment();
            }

            // findPath receives a copy of the label bounds and the anchor as its only start point;
            // a false result leaves the dash unfinished.
            if (dash.findPath(label.getBounds().copy(), new FloatPoint[]{anchor}, target)) {

                //标注不与数据点重叠且已移离原来的位置
                if (!label.getBounds().overlaps(point.getBounds().copy()) && (label.getOffsetX2() != 0 || label.getOffsetY2() != 0)) {
                    // The dash is finished only when a path was found, the label does not overlap
                    // its point and its offset is nonzero on at least one axis. Every branch marks
                    // the dash pending.
                    dash.setFinished(true);
                    dash.markPending();
                } else {
                    dash.setFinished(false);
                    dash.markPending();
                }
            } else {
                dash.setFinished(false);
                dash.markPending();
            }
        }
    }

    /**
     * Turns the model's first percent into a fraction, e.g. 25 becomes 0.25.
     */
    protected final float getFirstRatio() {
        return getModel().getModel().getFirstPercent() / 100.0F;
    }

    /**
     * Same conversion for the second percent, e.g. 150 becomes 1.5.
     */
    protected final float getSecondRatio() {
        return getModel().getModel().getSecondPercent() / 100.0F;
    }
}
