/*
 * Builds a stepped outline from six extent values, centered on the entity's offset. Every piece
 * comes from addOffsetArcPair or addWideArcPair, which add a copy with both axes negated. The
 * finished outline is therefore symmetric under a half turn about the offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Extent3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;

/**
 * Builds paths for a stepped frame.
 */
public class StepFrameBuilder extends BorderPathBuilder2 {
    @Override
    public ShapeResult toPath(IfcTypeMarker representation) {
        Extent3D matrixMap = (Extent3D) representation;

        ItemList<Face> modelDraw = new ItemList<>();

        double a = matrixMap.getMinX();
        double b = matrixMap.getMinY();
        double d1 = matrixMap.getMinZ();
        double s1 = matrixMap.getMaxX();
        double s2 = matrixMap.getMaxY();
        double d2 = matrixMap.getMaxZ();

        // With a 100 and d1 10, the path starts at (-5, -50); the half-turn copy of the last
        // segment ends at that same point, closing the loop.
        double pX0 = -d1 / 2;
        double pY0 = -a / 2;

        modelDraw.addRange(addOffsetArcPair(matrixMap, pX0, pY0, pX0, pY0 + a - s1 - s2, 0, 0));
        modelDraw.addRange(addWideArcPair(matrixMap, pX0 - s2, pY0 + a - s1 - s2, s2, 0, 90, 0, 0));
        modelDraw.addRange(addOffsetArcPair(matrixMap, pX0 - s2, pY0 + a - s1, pX0 - b + d2, pY0 + a - s1, 0, 0));
        modelDraw.addRange(addWideArcPair(matrixMap, pX0 - b + d2, pY0 + a - s1 + d2, d2, 180, 270, 0, 0));
        modelDraw.addRange(addOffsetArcPair(matrixMap, pX0 - b, pY0 + a - s1 + d2, pX0 - b, pY0 + a, 0, 0));
        // Ends at (d1/2, a/2), the half-turn image of the start point.
        modelDraw.addRange(addOffsetArcPair(matrixMap, pX0 - b, pY0 + a, pX0 + d1, pY0 + a, 0, 0));

        return new ShapeResult(modelDraw);
    }
}
