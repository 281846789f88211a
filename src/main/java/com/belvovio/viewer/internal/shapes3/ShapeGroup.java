/*
 * Groups several chart layouts, one per series path, together with the child layout nodes built
 * from their points. createNodes makes one node per visible series part (line, marker, fill) from
 * the points that share an index across all paths. beforeUpdate updates every path and then those
 * nodes, while onUpdate marks every child pending. computeBounds and computeRawBounds merge the
 * paths' ranges into one-element arrays supplied by the caller.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

abstract class ShapeGroup extends LayoutNode2 {
    /**
     * Nodes built by createNodes, kept apart from the generic child list so that beforeUpdate
     * updates exactly these.
     */
    private ItemList<LayoutNode2> childNodes = new ItemList<>();
    /**
     * One layout per series path. Index 0 sets how many point indices createNodes visits and seeds
     * both bounds methods, so the list must not be empty when those run.
     */
    ItemList<AbstractChartLayout> paths = new ItemList<>();
    /**
     * Style passed to each CurveLayout; secondaryStyle below goes to each StackLayout3.
     */
    BaseLayoutNode primaryStyle;
    BaseLayoutNode secondaryStyle;


    public ShapeGroup(BaseLayoutNode primaryStyle, BaseLayoutNode secondaryStyle) {
        this.secondaryStyle = secondaryStyle;
        this.primaryStyle = primaryStyle;
    }

    /**
     * Runs performLayout on every path. The finally block disposes the iterator when it is
     * Disposable, even if a layout throws.
     */
    protected final void releaseChildren() {
        Iterator iterator = paths.getIterator();
        try {
            while (iterator.hasNext()) {
                ((AbstractChartLayout) iterator.next()).performLayout();
            }
        } finally {
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected final void createNodes(ChartSeries4 series) {
        LayoutNode2 node;
        // The bound is the first path's point count, so points past that index in longer paths are
        // never grouped into nodes. Each index adds one node per visible part: four points with
        // line and marker visible give eight nodes.
        for (int i = 0; i < paths.get_Item(0).points.size(); i++) {
            if (series.isLineVisible()) {
                // collectAt is called once per node, so each node gets its own array of the points
                // at index i.
                node = new CurveLayout(paths.get_Item(0).getModel(), collectAt(i), primaryStyle);
                childNodes.addItem(node);
                addChild(node);
            }

            if (series.isMarkerVisible()) {
                node = new MarkerLayout(paths.get_Item(0).getModel(), collectAt(i));
                childNodes.addItem(node);
                addChild(node);
            }

            if (series.isFillVisible()) {
                node = new StackLayout3(paths.get_Item(0).getModel(), collectAt(i), secondaryStyle);
                childNodes.addItem(node);
                addChild(node);
            }
        }
    }

    @Override
    protected void beforeUpdate(FloatSize viewSize) {
        // All paths are updated first, and only then the nodes held in childNodes.
        Iterator iterator = paths.getIterator();
        try {
            while (iterator.hasNext()) {
                ((AbstractChartLayout) iterator.next()).update(viewSize);
            }
        } finally {
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator childIterator = childNodes.getIterator();
        try {
            while (childIterator.hasNext()) {
                ((LayoutNode2) childIterator.next()).update(viewSize);
            }
        } finally {
            if (TypeUtil.isOfType(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    @Override
    protected void onUpdate(FloatSize viewSize) {
        // Walks getChildren rather than childNodes, so every child added through addChild is
        // marked pending.
        LayoutNode2[] children = getChildren();
        for (LayoutNode2 child : children) {
            child.markPending();
        }
    }

    final ShapeBase[] collectAt(int index) {
        ItemList<ShapeBase> shapes = new ItemList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Paths that are too short are skipped, so the result can be shorter than the path
            // list. With point counts 3, 1 and 2 and index 1, it holds the points from the first
            // and third paths.
            if (index < paths.get_Item(i).points.size())
                shapes.addItem(paths.get_Item(i).points.get_Item(index));
        }
        return shapes.toArray(new ShapeBase[0]);
    }

    final void computeBounds(double[] minValue, double[] maxValue) {
        double[] minValueRef = new double[1];
        minValueRef[0] = 0;
        double[] maxValueRef = new double[1];
        maxValueRef[0] = 0;
        double localMin;
        double localMax;

        // The first path sets the starting range. When its series type is not a last-range type
        // and it has no points, the range starts at 0 to 0 instead.
        if (!ElementTypeUtils.isLastRange(paths.get_Item(0).getModel().getSeries().getType())
                && paths.get_Item(0).points.size() == 0) {
            minValue[0] = 0d;
            maxValue[0] = 0d;
        } else {
            paths.get_Item(0).computeRanges(minValue, maxValue);
        }

        if (paths.size() > 1) {
            for (int i = 1; i < paths.size(); i++) {
                // A later path is skipped when it adds nothing: a last-range series with no
                // aggregated points, or any other series with no points or with all points
                // visible.
                if (ElementTypeUtils.isLastRange(paths.get_Item(i).getModel().getSeries().getType())) {
                    if (paths.get_Item(i).getModel().getSeries().getAggregatedPointsOrNull().getCount() == 0)
                        continue;
                } else {
                    if (paths.get_Item(i).points.size() == 0 || paths.get_Item(i).areAllPointsVisible())
                        continue;
                }

                minValueRef[0] = localMin = (double) minValueRef[0];
                maxValueRef[0] = localMax = (double) maxValueRef[0];
                // Each remaining path's range can only widen the result: a first range of 0..10
                // and a later range of -5..8 give -5..10.
                paths.get_Item(i).computeRanges(minValueRef, maxValueRef);
                localMin = minValueRef[0];
                localMax = maxValueRef[0];

                if (localMin < minValue[0]) {
                    minValue[0] = localMin;
                }
                if (localMax > maxValue[0]) {
                    maxValue[0] = localMax;
                }
            }
        }
    }

    final void computeRawBounds(double[] raw1Min, double[] raw1Max) {
        double[] minValueRef = new double[1];
        minValueRef[0] = 0;
        double[] maxValueRef = new double[1];
        maxValueRef[0] = 0;
        double localMin;
        double localMax;

        // Unlike computeBounds, the first path's aux range is always taken, and later paths are
        // skipped only when they have no points. Merging widens the range the same way.
        paths.get_Item(0).computeAuxRanges(raw1Min, raw1Max);

        if (paths.size() > 1) {
            for (int i = 1; i < paths.size(); i++) {
                if (paths.get_Item(i).points.size() == 0)
                    continue;

                minValueRef[0] = localMin = (double) minValueRef[0];
                maxValueRef[0] = localMax = (double) maxValueRef[0];
                paths.get_Item(i).computeAuxRanges(minValueRef, maxValueRef);
                localMin = minValueRef[0];
                localMax = maxValueRef[0];

                if (localMin < raw1Min[0]) {
                    raw1Min[0] = localMin;
                }
                if (localMax > raw1Max[0]) {
                    raw1Max[0] = localMax;
                }
            }
        }
    }

    @Override
    void onInitialize() {
        // A hidden group initializes none of its children.
        if (!isVisible5()) {
            return;
        }

        LayoutNode2[] children = getChildren();
        for (LayoutNode2 child : children) {
            child.onInitialize();
        }
    }
}
