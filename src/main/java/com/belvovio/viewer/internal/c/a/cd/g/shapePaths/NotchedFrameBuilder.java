/*
 * Builds a frame outline centered on the entity's offset from six measurements and a slope angle
 * in degrees. The lower half is drawn with mirroring pair helpers, so each piece also yields its
 * counterpart reflected in y. The two vertical segments already span the full height and are added
 * once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Bounds3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;

/**
 * Builds paths for a concave frame.
 */
public class NotchedFrameBuilder extends BorderPathBuilder2 {
    @Override
    public ShapeResult toPath(IfcTypeMarker representation) {
        Bounds3D matrixMap = (Bounds3D) representation;

        ItemList<Face> modelDraw = new ItemList<>();

        double depth = matrixMap.getX();
        double flangeWidth = matrixMap.getY();
        double wallThickness = matrixMap.getZ();
        double inwardX = matrixMap.getWidth();
        double inwardY = matrixMap.getHeight();
        double slopeDepth = matrixMap.getDepth();
        // Converts degrees to radians for MathOps.tan.
        double slope = matrixMap.getRadius() * 3.141592653589793 / 180.0;
        // Vertical rise of the sloped run; for example, flangeWidth 100, slopeDepth 10,
        // wallThickness 8, inwardY 2 and 45 degrees give -(80) * 1 = -80, and a 0 slope gives 0.
        double slopeOffset = -(flangeWidth - slopeDepth - wallThickness - inwardY) * MathOps.tan(slope);

        // Starts at the lower-left corner so the outline is centered on the offset.
        double pX = (-flangeWidth / 2);
        double pY = (-depth / 2);

        modelDraw.addRange(addReverseArcPair(matrixMap, pX, pY, pX + flangeWidth, pY, 0));
        modelDraw.addRange(addOffsetFlippedArcPair(matrixMap, pX + wallThickness + inwardY, pY + inwardX + inwardY, inwardY, 180, 270, 0));
        modelDraw.addRange(addReverseArcPair(matrixMap, pX + wallThickness + inwardY, pY + inwardX, pX + flangeWidth - slopeDepth, pY + inwardX + slopeOffset, 0));
        modelDraw.addRange(addOffsetFlippedArcPair(matrixMap, pX + flangeWidth - slopeDepth, pY + inwardX + slopeOffset - slopeDepth, slopeDepth, 0, 90, 0));
        modelDraw.addRange(addReverseArcPair(matrixMap, pX + flangeWidth, pY, pX + flangeWidth, pY + inwardX + slopeOffset - slopeDepth, 0));
        modelDraw.addItem(createSegment(matrixMap, pX, pY, pX, pY + depth));
        // Runs from pY + inwardX + inwardY up to the negation of that value, so it is symmetric
        // about local y = 0 and needs no mirrored copy.
        modelDraw.addItem(createSegment(matrixMap, pX + wallThickness, pY + inwardX + inwardY, pX + wallThickness, pY + depth - inwardX - inwardY));

        return new ShapeResult(modelDraw);
    }
}
