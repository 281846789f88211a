/*
 * Measures a ShapeState: every image in every mask group of its clip path is converted into
 * CellShapes, placed left to right at a running width. The CaretAnnotation result gets all the
 * cells and a size, and that size is clamped to the hierarchy's own left/right/top/bottom extent.
 * The per-image placement matches RowsLayout's per-group logic, except that shapes are not scaled.
 * build delegates to measureTable.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.render.drawing.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.MaskState;
import com.belvovio.viewer.internal.records2.ShapeRecord;
import com.belvovio.viewer.internal.records2.ShapeState;
import com.belvovio.viewer.internal.records2.XObjectState;

/**
 * 基于表格的布局算法
 */
class TableLayout extends ShapeLayoutBase<CaretAnnotation, ShapeState> {

    public TableLayout(Document document, ShapeState hierachy) {
        super(document, hierachy);
    }

    public CaretAnnotation measureTable() {
        CaretAnnotation result = new CaretAnnotation();
        float width = 0;
        float height = 0;
        List<CellShape> pathItems = new List<CellShape>();
        // Images are handled in clip-path order and then mask order, so width advances across
        // group boundaries without resetting.
        for (MaskState group : getHierarchy().getClipPath()) {
            for (XObjectState image : group.getMask()) {
                // 获取转换后的y偏移
                height = Math.max(height, DisplayUnitsConverter.halfInchToPoint(image.getImage().getY()));

                // 获取转换后的偏移
                SizeF2 offset = SizeF2.add(new SizeF2(width, 0),
                    DisplayUnitsConverter.halfInchToPoint(image.getImage().getSize()));

                // 添加形状
                final int lastIndex = pathItems.size();
                // A scale of 1 on both axes leaves only the fixed scale and the himetric
                // conversion inside createCell.
                for (ShapeRecord shape : image.getImage().getChildren()) {
                    pathItems.add(createCell(offset.copy(), 1, 1, shape));
                }

                // Only images with children get their advance measured from vertices.
                final boolean needsAjust = Enumerables.anyEnumerable(image.getImage().getChildren());

                float maxX = -Float.MAX_VALUE;
                if (needsAjust) {
                    boolean hasNewPoints = false;
                    // Looks only at the cells this image added, from lastIndex on. If they had no
                    // vertices, maxX falls back to 0.
                    for (int i = lastIndex; i < pathItems.size(); i++) {
                        FloatPoint[] vertices = pathItems.get_Item(i).getPoints();
                        for (int j = 0; j < vertices.length; j++) {
                            hasNewPoints = true;
                            maxX = Math.max(maxX, vertices[j].getX());
                        }
                    }
                    if (!hasNewPoints) {
                        maxX = 0;
                    }
                }
                // Example: width=40, rightmost new vertex 70, converted image X 12 gives
                // max(30,12), so width becomes 70. With no vertices it is max(-40,12), so the
                // advance is 12. Without children the advance is the converted X alone.
                width += needsAjust ? Math.max(maxX - width, DisplayUnitsConverter.halfInchToPoint(image.getImage().getX())) :
                    DisplayUnitsConverter.halfInchToPoint(image.getImage().getX());
            }
        }
        result.setPaths(pathItems);

        // 计算大小
        if (Enumerables.anyMatch(pathItems, new DelegatePredicate<CellShape>() {
            @Override
            public boolean test(CellShape v) {
                return v.getPoints().length != 0;
            }
        })) {
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            for (CellShape path : pathItems) {
                for (FloatPoint p : path.getPoints()) {
                    minX = Math.min(minX, p.getX());
                    maxX = Math.max(maxX, p.getX());
                    minY = Math.min(minY, p.getY());
                    maxY = Math.max(maxY, p.getY());
                }
            }

            result.setSize(new SizeF2(maxX - minX, Math.max(height, maxY - minY)));
        } else {
            // Without vertices, the raw X values of every image are summed and then converted
            // once.
            float horizontalOffset = 0;
            for (MaskState group : getHierarchy().getClipPath()) {
                for (XObjectState image : group.getMask()) {
                    horizontalOffset += image.getImage().getX();
                }
            }
            result.setSize(new SizeF2(DisplayUnitsConverter.halfInchToPoint(horizontalOffset), height));
        }

        // 用实际的cilp尺寸修复大小
        result.setSize(new SizeF2(
            MathUtils.minFloat(result.getSize().getWidth(), DisplayUnitsConverter.halfInchToPoint(MathUtils.abs(getHierarchy().getRight() - getHierarchy().getLeft()))),
            MathUtils.minFloat(result.getSize().getHeight(), DisplayUnitsConverter.halfInchToPoint(MathUtils.abs(getHierarchy().getBottom() - getHierarchy().getTop())))
        ));

        return result;
    }

    @Override
    public CaretAnnotation build() {
        return measureTable();
    }
}
