/*
 * Base for builders that turn ShapeRecords into CellShapes. createCell turns relative vertex
 * records into absolute, scaled point coordinates shifted by a caller-supplied offset, and copies
 * color and line width from the record's format. RowsLayout and TableLayout call it once per
 * record while measuring.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.render.drawing.layout4.internal.records2.RecordNode;
import com.belvovio.viewer.internal.records2.ShapeRecord;

abstract class ShapeLayoutBase<TModel, THierarchy extends RecordNode> extends DocumentNodeBuilder<TModel, THierarchy> {

    protected ShapeLayoutBase(Document document, THierarchy hierarchy) {
        super(document, hierarchy);
    }

    /**
     * 从形状创建路径
     */
    protected final CellShape createCell(SizeF2 offset, float scaleX, float scaleY, ShapeRecord shapeHierarchy) {
        // 顶点坐标的定点缩放系数
        final float fixedPointScale = 64.0f;

        // A record with no points yields a CellShape with an empty vertex array.
        FloatPoint[] vertices = new FloatPoint[0];
        if (shapeHierarchy.getPoints().length != 0) {
            FloatPoint vertex = shapeHierarchy.getPoints()[0];
            vertices = new FloatPoint[shapeHierarchy.getPoints().length];
            vertices[0] = vertex;
            for (int i = 1; i < shapeHierarchy.getPoints().length; i++) {
                // Points after the first are deltas, summed into absolute positions. For example,
                // (1,2),(3,0),(0,-1) become (1,2),(4,2),(4,1).
                vertices[i] = FloatPoint.add(vertices[i - 1], new SizeF2(shapeHierarchy.getPoints()[i]));
            }
        }

        FloatPoint[] worldVertices = new FloatPoint[vertices.length];

        for (int i = 0; i < worldVertices.length; i++) {
            // Each vertex is multiplied by the fixed 64 factor and the axis scale, then converted
            // from himetric to points.
            worldVertices[i] = new FloatPoint(
                DisplayUnitsConverter.himetricToPoint(vertices[i].getX() * fixedPointScale * scaleX),
                DisplayUnitsConverter.himetricToPoint(vertices[i].getY() * fixedPointScale * scaleY));
            // The offset is added last, after conversion, so it is already in points.
            worldVertices[i] = FloatPoint.add(worldVertices[i], offset);
        }

        CellShape shape = new CellShape(worldVertices);
        shape.setMatrix(shapeHierarchy.getFormat().getColor());
        // The line width gets the himetric-to-point conversion but not the vertex scaling.
        shape.setLineWidth(DisplayUnitsConverter.himetricToPoint(shapeHierarchy.getFormat().getLineWidth()));
        return shape;
    }
}
