/*
 * Builds a frame outline centered on the entity's offset from nine matrix entries, two of which
 * are angles in degrees. Left-hand pieces go through addArcPair and addOffsetReverseArcPair, which
 * add a copy mirrored in x, so the right half follows. The bottom and top segments already span
 * both halves and are added once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Matrix3x3;

/**
 * Builds paths for a rounded corner concave frame.
 */
public class RoundedCornerFrameBuilder extends BorderPathBuilder2 {
    @Override
    public ShapeResult toPath(IfcTypeMarker representation) {
        Matrix3x3 matrixMap = (Matrix3x3) representation;

        ItemList<Face> modelDraw = new ItemList<>();

        double x = matrixMap.getM11();
        double y = matrixMap.getM12();
        double wt = matrixMap.getM13();
        double wr = matrixMap.getM21();
        double irr = matrixMap.getM22();
        double d = matrixMap.getM23();
        double ict = matrixMap.getM31();
        double ctr = matrixMap.getM32();
        double ccb = matrixMap.getM33();
        // Horizontal shift from the ctr slope; for example, y 100, wt 10, irr 5, d 5 and 45
        // degrees give (45 - 5 - 5) * 1 = 35.
        double ctl = (((y - wt) / 2) - irr - d) * MathOps.tan(ctr * 3.141592653589793 / 180.0);
        double cbl = (x - wr - irr - ict) * MathOps.tan(ccb * 3.141592653589793 / 180.0);

        // Here x is the vertical extent and y the horizontal one, so x 200 and y 100 put the start
        // at (-50, -100).
        double pX = (-y / 2);
        double pY = (-x / 2);

        modelDraw.addRange(addArcPair(matrixMap, pX, pY + x, pX, pY + x - (wr - d) + ctl, 0));
        modelDraw.addRange(addOffsetReverseArcPair(matrixMap, pX + d, pY + x - (wr - d) + ctl, d, 180, 270, 0));
        modelDraw.addRange(addArcPair(matrixMap, pX + d, pY + x - wr + ctl, -wt / 2 - irr, pY + x - wr, 0));
        modelDraw.addRange(addOffsetReverseArcPair(matrixMap, -wt / 2 - irr, pY + x - wr - irr, irr, 0, 90, 0));
        modelDraw.addRange(addArcPair(matrixMap, -wt / 2, pY + x - wr - irr, -wt / 2 + cbl, pY + ict, 0));
        modelDraw.addRange(addOffsetReverseArcPair(matrixMap, -wt / 2 + ict + cbl, pY + ict, ict, 180, 270, 0));
        // Ends at plus and minus (wt/2 - ict - cbl), symmetric about x = 0.
        modelDraw.addItem(createSegment(matrixMap, -wt / 2 + ict + cbl, pY, wt / 2 - ict - cbl, pY));
        modelDraw.addItem(createSegment(matrixMap, pX, pY + x, pX + y, pY + x));

        return new ShapeResult(modelDraw);
    }
}
