/*
 * Measures a TextState: each glyph group's shape records become CellShapes placed left to right,
 * while a running width advances past each group. The BitWriter result carries the converted char
 * and word spacing, all the cells, and an overall size. build simply delegates to measureRows.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.render.drawing.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ShapeRecord;
import com.belvovio.viewer.internal.records2.TextContainer;
import com.belvovio.viewer.internal.records2.TextState;

/**
 * 基于行的布局算法
 */
class RowsLayout extends ShapeLayoutBase<BitWriter, TextState> {

    public RowsLayout(Document document, TextState hierarchy) {
        super(document, hierarchy);
    }

    public BitWriter measureRows() {
        BitWriter result = new BitWriter();
        // Both spacings are converted with halfInchToPoint, the same conversion used for group
        // positions and sizes below.
        result.setCharSpacing(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getCharSpacing()));
        result.setWordSpacing(DisplayUnitsConverter.halfInchToPoint(getHierarchy().getWordSpacing()));

        float width = 0;
        float height = 0;
        List<CellShape> pathItems = new List<CellShape>();
        // height ends up as the largest converted group Y. width is the left edge at which the
        // next group starts.
        for (TextContainer group : getHierarchy().getGlyphs()) {
            // 获取转换后的y偏移
            height = MathUtils.maxFloat(height, DisplayUnitsConverter.halfInchToPoint(group.getY()));

            // 获取转换后的偏移
            SizeF2 offset = SizeF2.add(new SizeF2(width, 0),
                DisplayUnitsConverter.halfInchToPoint(group.getSize()));

            // 添加形状
            final int lastIndex = pathItems.size();
            // Each record is scaled by the font size horizontally and by the leading vertically.
            // Each cell gets its own copy of the offset.
            for (ShapeRecord shape : group.getChildren()) {
                pathItems.addItem(createCell(offset.copy(),
                    getHierarchy().getFontSize(),
                    getHierarchy().getLeading(), shape));
            }

            // Only groups with children get a width measured from their vertices.
            final boolean needsAjust = Enumerables.anyEnumerable(group.getChildren());

            float maxX = -Float.MAX_VALUE;
            if (needsAjust) {
                boolean hasNewPoints = false;
                // Scans only the cells this group just added, starting at lastIndex, for their
                // rightmost vertex. If none of them had vertices, maxX is reset to 0.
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
            // Example: width=10, rightmost vertex 25, converted group X 8 gives max(15,8), so
            // width becomes 25. With maxX=0 it is max(-10,8), so the advance is 8. A group with no
            // children advances by its converted X only.
            width += needsAjust ? Math.max(maxX - width, DisplayUnitsConverter.halfInchToPoint(group.getX())) :
                DisplayUnitsConverter.halfInchToPoint(group.getX());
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
            // Without vertices, the raw group X values are summed first and converted once.
            float horizontalOffset = 0;
            for (TextContainer group : getHierarchy().getGlyphs()) {
                horizontalOffset += group.getX();
            }
            result.setSize(new SizeF2(DisplayUnitsConverter.halfInchToPoint(horizontalOffset), height));
        }

        return result;
    }

    @Override
    public BitWriter build() {
        return measureRows();
    }
}
