/*
 * Turns a CAD hatch entity into screen-space line segments that fill its boundary with the hatch
 * pattern; each result entry is a two-point Vector3 array. getBoundingBoxes builds a block
 * transform and passes it to buildHatchRegions, which joins each boundary group into one polygon
 * and calls buildPatternPaths. That method may first move pattern base points close to the
 * boundary midpoint, then draws solid definitions through buildPatternLines and dashed ones
 * through buildDashedLines and generateLines. Every segment goes through clipLineSegments and
 * transformPoint, which rotate it out of the pattern frame and apply the screen matrix. A
 * one-element boolean array carries the far-base-point state from one group to the next, and the
 * overlay is flushed between steps.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.CadViewportBounds;
import com.belvovio.viewer.internal.ext.lib.cad.engine.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Handles HATCH entities; only getBoundingBoxes does work here, and the list it returns holds
 * two-point fill segments.
 */
public class HatchPatternBuilder extends AbstractCadEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.HATCH;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase cadEntityBase, CadLayoutRenderer cadLayoutRenderer, StyleWeightPair styleWeightPair) {
        return null;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase cadEntityBase, CadLayoutRenderer cadLayoutRenderer) {
        return null;
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase cadEntity, CadSceneBuilder cadSceneBuilder) {
        // The block transform is applied last, in transformPoint, to map every pattern point to
        // screen space.
        final Matrix4x4 transform = CadViewTransforms.computeBlockTransform(cadSceneBuilder, true, true, false);
        return buildHatchRegions((CadHatch) cadEntity, cadSceneBuilder, transform);
    }

    /**
     * Visits each boundary group from groupBoundaryPaths. A group is hatched only when page
     * quality is not Low and either the name is in the predefined list or the pattern type is 0 or
     * 2. The same matricCanceled value is threaded through every buildPatternPaths call, so once
     * one group trips the distance limit, later groups also use the far-base-point handling.
     */
    final ItemList<Vector3[]> buildHatchRegions(CadHatch cadHatch, CadSceneBuilder cadSceneBuilder, Matrix4x4 transform) {
        boolean matricCanceled = false;
        // Missing page settings count as Low quality, which sends every non-empty group to the
        // else branch below.
        QualityLevel pageQuality = cadSceneBuilder.getPageSettings() == null ? QualityLevel.Low : cadSceneBuilder.getPageSettings().getSettings().getQualityLevel();
        boolean isLowQuality = (pageQuality == QualityLevel.Low);
        ItemList<Vector3[]> result = new ItemList<>();
        // Extrusion matrix from the hatch's extrusion direction, combined with a Y mirror (scale
        // 1, -1, 1); it is handed to groupBoundaryPaths with the boundary.
        final Matrix4x4 extMatr = Matrix4x4.multiply(Matrix4x4.scale(1, -1, 1), CadViewTransforms.createExtrusionMatrix(cadHatch.getExtrusionDirection()));
        Dictionary2<Integer, ItemList<ItemList<Vector3>>> lineSegmentList = HatchEntityExporter.groupBoundaryPaths(cadHatch, cadSceneBuilder.layoutRenderer, extMatr);
        Iterator<KeyValuePair2<Integer, ItemList<ItemList<Vector3>>>> boundaryLoop = lineSegmentList.iterator();
        try {
            while (boundaryLoop.hasNext()) {
                KeyValuePair2<Integer, ItemList<ItemList<Vector3>>> boundaryPair = boundaryLoop.next();

                // Empty groups draw nothing but still reach the overlay flush at the end of the
                // loop body.
                if (boundaryPair.getValue().size() > 0) {
                    if ((isPredefinedPattern(cadHatch.getPatternName()) || cadHatch.getHatchPatternType() == 0 || cadHatch.getHatchPatternType() == 2) && !isLowQuality) {
                        ItemList<Vector3> points = new ItemList<>();

                        // The loops of a group are concatenated into one point list. Before every
                        // loop after the first, the first point of the first loop is inserted.
                        // Example: loops [A, B, C] and [D, E] give [A, B, C, A, D, E].
                        for (int i = 0; i < boundaryPair.getValue().size(); i++) {
                            if (i > 0) {
                                points.addItem(boundaryPair.getValue().get_Item(0).get_Item(0));
                            }

                            points.addRange(boundaryPair.getValue().get_Item(i));
                        }

                        // The flag goes in and comes out through a one-element array and is copied
                        // back after the call, so the next group sees the updated value.
                        boolean[] matricCanceledByRef = new boolean[]{matricCanceled};
                        ItemList<Vector3[]> paths = buildPatternPaths(cadHatch, points, pageQuality, transform, cadSceneBuilder.layoutRenderer, false, matricCanceledByRef);
                        matricCanceled = matricCanceledByRef[0];

                        if (paths != null) {
                            result.addRange(paths);
                        }
                    } else {
                        ItemList<Vector3> boundingBox = new ItemList<>();
                        Iterator<ItemList<Vector3>> boundaryPaths = boundaryPair.getValue().iterator();
                        try {
                            while (boundaryPaths.hasNext()) {
                                ItemList<Vector3> path = boundaryPaths.next();
                                boundingBox.addRange(path);
                            }
                        } finally {
                            if (TypeHelper.isInstance(boundaryPaths, Disposable.class)) {
                                ((Disposable) boundaryPaths).dispose();
                            }
                        }

                        ItemList<ItemList<Vector3>> boundary = new ItemList<>();
                        Iterator<KeyValuePair2<Integer, ItemList<ItemList<Vector3>>>> pair = lineSegmentList.iterator();
                        try {
                            while (pair.hasNext()) {
                                KeyValuePair2<Integer, ItemList<ItemList<Vector3>>> values = pair.next();
                                boundary.addRange(values.getValue());
                            }
                        } finally {
                            if (TypeHelper.isInstance(pair, Disposable.class)) {
                                ((Disposable) pair).dispose();
                            }
                        }

                        // A group that is not hatched ends the whole method: the segments gathered
                        // from earlier groups are returned at once, and later groups are never
                        // visited.
                        return result;
                    }
                }

                // The overlay is flushed once per group, after that group's segments are built.
                if (cadSceneBuilder.getOverlay() != null) {
                    cadSceneBuilder.getOverlay().flush();
                }
            }

        } finally {
            // The group iterator is disposed, when it is Disposable, on every exit, including the
            // early return in the else branch.
            if (TypeHelper.isInstance(boundaryLoop, Disposable.class)) {
                ((Disposable) boundaryLoop).dispose();
            }
        }

        return result;
    }


    /**
     * The list is rebuilt on each call. A name matches as given or with ",_O" removed, so
     * "ANSI31,_O" matches "ANSI31".
     */
    private static boolean isPredefinedPattern(String patternName) {
        ItemList<String> predefinedPatters = new ItemList<>();
        predefinedPatters.addItem("LINE");
        predefinedPatters.addItem("NET");
        predefinedPatters.addItem("EARTH");
        predefinedPatters.addItem("CROSS");
        predefinedPatters.addItem("ANGLE");
        predefinedPatters.addItem("AR-B816");
        predefinedPatters.addItem("AR-B816C");
        predefinedPatters.addItem("AR-B88");
        predefinedPatters.addItem("AR-BRELM");
        predefinedPatters.addItem("AR-BRSTD");
        predefinedPatters.addItem("AR-CONC");
        predefinedPatters.addItem("AR-HBONE");
        predefinedPatters.addItem("AR-PARQ1");
        predefinedPatters.addItem("AR-RROOF");
        predefinedPatters.addItem("AR-RSHKE");
        predefinedPatters.addItem("AR-SAND");
        predefinedPatters.addItem("BOX");
        predefinedPatters.addItem("BRASS");
        predefinedPatters.addItem("BRICK");
        predefinedPatters.addItem("BRSTONE");
        predefinedPatters.addItem("CLAY");
        predefinedPatters.addItem("CORK");
        predefinedPatters.addItem("DASH");
        predefinedPatters.addItem("DOLMIT");
        predefinedPatters.addItem("DOTS");
        predefinedPatters.addItem("ESCHER");
        predefinedPatters.addItem("FLEX");
        predefinedPatters.addItem("GOST_GLASS");
        predefinedPatters.addItem("GOST_WOOD");
        predefinedPatters.addItem("GOST_GROUND");
        predefinedPatters.addItem("GRASS");
        predefinedPatters.addItem("GRATE");
        predefinedPatters.addItem("GRAVEL");
        predefinedPatters.addItem("HEX");
        predefinedPatters.addItem("HONEY");
        predefinedPatters.addItem("HOUND");
        predefinedPatters.addItem("INSUL");
        predefinedPatters.addItem("MUDST");
        predefinedPatters.addItem("NET3");
        predefinedPatters.addItem("PLAST");
        predefinedPatters.addItem("PLASTI");
        predefinedPatters.addItem("SACNCR");
        predefinedPatters.addItem("SQUARE");
        predefinedPatters.addItem("STARS");
        predefinedPatters.addItem("STEEL");
        predefinedPatters.addItem("SWAMP");
        predefinedPatters.addItem("TRANS");
        predefinedPatters.addItem("TRIANG");
        predefinedPatters.addItem("ZIGZAG");
        predefinedPatters.addItem("ACAD_ISO02W100");
        predefinedPatters.addItem("ACAD_ISO03W100");
        predefinedPatters.addItem("ACAD_ISO04W100");
        predefinedPatters.addItem("ACAD_ISO05W100");
        predefinedPatters.addItem("ACAD_ISO06W100");
        predefinedPatters.addItem("ACAD_ISO07W100");
        predefinedPatters.addItem("ACAD_ISO08W100");
        predefinedPatters.addItem("ACAD_ISO09W100");
        predefinedPatters.addItem("ACAD_ISO10W100");
        predefinedPatters.addItem("ACAD_ISO11W100");
        predefinedPatters.addItem("ACAD_ISO12W100");
        predefinedPatters.addItem("ACAD_ISO13W100");
        predefinedPatters.addItem("ACAD_ISO14W100");
        predefinedPatters.addItem("ACAD_ISO15W100");
        predefinedPatters.addItem("ANSI31");
        predefinedPatters.addItem("ANSI32");
        predefinedPatters.addItem("ANSI33");
        predefinedPatters.addItem("ANSI34");
        predefinedPatters.addItem("ANSI35");
        predefinedPatters.addItem("ANSI36");
        predefinedPatters.addItem("ANSI37");
        predefinedPatters.addItem("ANSI38");

        String patternNameWithoutLevelOfDetails = Strings.replace(patternName, ",_O", "");
        return predefinedPatters.containsItem(patternName) || predefinedPatters.containsItem(patternNameWithoutLevelOfDetails);
    }

    /**
     * True only for the two names in the table at the listed qualities: AR-SAND at Medium or High,
     * and GRAVEL at Medium. The ",_O" suffix is stripped first, so "GRAVEL,_O" at Medium gives
     * true and at High gives false. Any other name gives false.
     */
    private static boolean isPatternSupportedAt(String patternName, QualityLevel quality) {
        String patternNameWithoutLevelOfDetails = Strings.replace(patternName, ",_O", "");
        Dictionary2<String, ItemList<QualityLevel>> patternQuality = new Dictionary2<>();

        ItemList<QualityLevel> list = new ItemList<>();
        list.addItem(QualityLevel.Medium);
        list.addItem(QualityLevel.High);
        patternQuality.addItem("AR-SAND", list);

        ItemList<QualityLevel> list2 = new ItemList<>();
        list2.addItem(QualityLevel.Medium);
        patternQuality.addItem("GRAVEL", list2);

        return patternQuality.containsKey(patternNameWithoutLevelOfDetails) && patternQuality.get_Item(patternNameWithoutLevelOfDetails).containsItem(quality);
    }


    /**
     * Produces the segments for one joined boundary polygon. At Medium or High quality it first
     * fills a map from definition index to a replacement base point, used when a base point lies
     * far from the boundary midpoint. It then draws every definition. With singleline set, it
     * returns as soon as any segment exists. matricCanceled[0] is both read and set here.
     */
    private ItemList<Vector3[]> buildPatternPaths(CadHatch cadHatch, ItemList<Vector3> boundPath, QualityLevel quality, Matrix4x4 matrix, CadLayoutRenderer overlay, boolean singleline, boolean[] matricCanceled) {
        ItemList<Vector3[]> chunks = new ItemList<>();
        Dictionary2<Integer, Cad2DPoint> dictionary = new Dictionary2<>();

        if (quality == QualityLevel.Medium || quality == QualityLevel.High) {
            // The bounds are read as two corners, index 0 and index 1. "center" holds their
            // difference, which is the size, and centerRect holds the midpoint. Example: corners
            // (0,0) and (10,4) give size (10,4) and midpoint (5,2).
            ItemList<Vector3> bounds = CadViewportBounds.computeCornerBounds(boundPath);
            Vector3 center = new Vector3(bounds.get_Item(1).getX() - bounds.get_Item(0).getX(), bounds.get_Item(1).getY() - bounds.get_Item(0).getY());
            Vector3 centerRect = new Vector3(bounds.get_Item(0).getX() + center.getX() / 2d, bounds.get_Item(0).getY() + center.getY() / 2d);
            double dx = 0;
            double dy = 0;
            int dxdyNonZero = 0;

            for (int hatchPatternDefIndex = 0; hatchPatternDefIndex < cadHatch.getNumberOfPatternDefinitions(); hatchPatternDefIndex++) {
                CadHatchPatternData definition = (CadHatchPatternData) cadHatch.f().get_Item(hatchPatternDefIndex);

                // Definitions with no dash lengths are solid and are drawn later by
                // buildPatternLines from their own base point, so no shift is computed for them.
                if (definition.a().size() == 0) {
                    continue;
                }

                // Offset of this definition's base point from the boundary midpoint; the limit
                // test and the step counts below use it.
                double deltaX = definition.getLineBasePoint().getX() - centerRect.getX();
                double deltaY = definition.getLineBasePoint().getY() - centerRect.getY();
                double dashSum = HatchEntityExporter.sumValues(definition.a());
                // edgePoint becomes one dash period along the rotated line: a point dashSum past
                // the base point is rotated by the line angle about the base point, then made
                // relative to it. That vector is saved as initialDelta. The line offset is then
                // added, so edgePoint steps one period along the line and one line across.
                Vector3 edgePoint = PointTransforms.rotatePointByAngle(new Vector3(dashSum + definition.getLineBasePoint().getX(), definition.getLineBasePoint().getY()), definition.getLineAngle(), new Vector3(definition.getLineBasePoint().getX(), definition.getLineBasePoint().getY()), true);
                edgePoint.setX(edgePoint.getX() - definition.getLineBasePoint().getX());
                edgePoint.setY(edgePoint.getY() - definition.getLineBasePoint().getY());
                double initialDeltaX = edgePoint.getX();
                double initialDeltaY = edgePoint.getY();
                edgePoint.setX(edgePoint.getX() + definition.getLineOffset().getX());
                edgePoint.setY(edgePoint.getY() + definition.getLineOffset().getY());

                // Once set, the flag stays set for the rest of this call and, through the array,
                // for later groups. i and j are the whole-step counts of edgePoint in deltaX and
                // deltaY, converted with TypeHelper.toInt.
                if (matricCanceled[0] || exceedsPatternLimit(deltaX, deltaY, quality)) {
                    matricCanceled[0] = true;
                    int i = TypeHelper.toInt(deltaX / edgePoint.getX());
                    int j = TypeHelper.toInt(deltaY / edgePoint.getY());

                    // When a step component is under 1e-4, the line offset is taken off again and
                    // the count is redone with the bare period. If the component is still tiny,
                    // the count is forced to 0 further down.
                    if (MathOps.abs(edgePoint.getX()) < 9.999999747378752e-05) {
                        edgePoint.setX(edgePoint.getX() - definition.getLineOffset().getX());
                        edgePoint.setY(edgePoint.getY() - definition.getLineOffset().getY());
                        i = TypeHelper.toInt(deltaX / edgePoint.getX());
                    }

                    if (MathOps.abs(edgePoint.getY()) < 9.999999747378752e-05) {
                        edgePoint.setX(edgePoint.getX() - definition.getLineOffset().getX());
                        edgePoint.setY(edgePoint.getY() - definition.getLineOffset().getY());
                        j = TypeHelper.toInt(deltaX / edgePoint.getY());
                    }

                    if (MathOps.abs(edgePoint.getX()) < 9.999999747378752e-05) {
                        i = 0;
                    }

                    if (MathOps.abs(edgePoint.getY()) < 9.999999747378752e-05) {
                        j = 0;
                    }

                    Cad2DPoint newLineBasePoint = new Cad2DPoint(definition.getLineBasePoint().getX(), definition.getLineBasePoint().getY());

                    // For patterns accepted by isPatternSupportedAt, the shift (dx, dy) is set
                    // only while dx is still about zero, normally by the first definition that
                    // gets here. It is then reused for the later definitions, which keeps their
                    // relative placement.
                    if (isPatternSupportedAt(cadHatch.getPatternName(), quality)) {
                        if (MathOps.abs(dx) < 9.999999747378752e-05 && MathOps.abs(dx) < 9.999999747378752e-05) {
                            dx = i * edgePoint.getX();
                            dy = j * edgePoint.getY();
                        }

                        dictionary.addItem(hatchPatternDefIndex, new Cad2DPoint(definition.getLineBasePoint().getX() - dx, definition.getLineBasePoint().getY() - dy));
                    } else {
                        // Other patterns start from the base point moved back by i times
                        // edgePoint, then search the pattern lattice for a point nearer the
                        // midpoint.
                        newLineBasePoint.setX(newLineBasePoint.getX() - i * edgePoint.getX());
                        newLineBasePoint.setY(newLineBasePoint.getY() - i * edgePoint.getY());

                        // d1 and d2 track the current distance from the midpoint in x and y. num21
                        // counts consecutive moves that increase the x distance.
                        double d1 = MathOps.abs(newLineBasePoint.getX() - centerRect.getX());
                        double d2 = MathOps.abs(newLineBasePoint.getY() - centerRect.getY());
                        int num21 = 0;

                        int num22 = TypeHelper.toInt(MathOps.abs((newLineBasePoint.getY() - centerRect.getY()) / edgePoint.getY()));

                        double d3 = definition.getLineOffset().getX();
                        double d4 = definition.getLineOffset().getY();
                        double d5 = d3;
                        double d6 = d4;
                        double num23 = initialDeltaX;
                        double num24 = initialDeltaY;
                        int num25 = num22 / 2;

                        if (num25 == 0) {
                            num25 = 1;
                        }

                        // The search starts with a power-of-two step. num22 is how many edgePoint
                        // y-steps separate the point from the midpoint, num25 is half of that (at
                        // least 1), and num27 is 2 raised to ceil(log2 num25). The offset and
                        // period vectors are multiplied by num27. Example: num22 = 100 gives num25
                        // = 50, num26 = 6 and num27 = 64.
                        double num26 = MathOps.ceiling(MathOps.logBase(num25, 2d));
                        int num27 = TypeHelper.toInt(MathOps.pow(2d, num26));
                        double num28 = d5 * num27;
                        double num29 = d6 * num27;
                        double num30 = num23 * num27;
                        double num31 = num24 * num27;

                        // The search makes at most 2*num26+1 moves; num26 = 6 allows 13. Each move
                        // tests eight lattice neighbours: plus or minus the scaled period, plus or
                        // minus the scaled offset, and the four combinations of the two.
                        for (int num35 = 0; num35 <= 2d * num26; num35++) {
                            Vector3[] nearPoint = new Vector3[]{
                                    new Vector3(newLineBasePoint.getX() + num30, newLineBasePoint.getY() + num31),
                                    new Vector3(newLineBasePoint.getX() - num30, newLineBasePoint.getY() - num31),
                                    new Vector3(newLineBasePoint.getX() + num28, newLineBasePoint.getY() + num29),
                                    new Vector3(newLineBasePoint.getX() - num28, newLineBasePoint.getY() - num29),
                                    new Vector3(newLineBasePoint.getX() + num28 + num30, newLineBasePoint.getY() + num29 + num31),
                                    new Vector3(newLineBasePoint.getX() - num28 + num30, newLineBasePoint.getY() - num29 + num31),
                                    new Vector3(newLineBasePoint.getX() + num28 - num30, newLineBasePoint.getY() + num29 - num31),
                                    new Vector3(newLineBasePoint.getX() - num28 - num30, newLineBasePoint.getY() - num29 - num31)
                            };
                            Vector3 item = null;
                            int flag = 0;
                            int flag1 = 0;

                            // flag and flag1 record whether any neighbour checked so far lies
                            // below or above the midpoint in y. A neighbour qualifies if it is
                            // closer in y than d2, or once both sides have been seen. Among
                            // qualifying neighbours, the one nearest the midpoint in x wins.
                            // Because the flags accumulate, later neighbours in the array can
                            // qualify where earlier ones did not.
                            for (int k = 0; k < 8; k++) {
                                if (nearPoint[k].getY() < centerRect.getY()) {
                                    flag = 1;
                                }

                                if (nearPoint[k].getY() > centerRect.getY()) {
                                    flag1 = 1;
                                }

                                boolean flag3 = !(MathOps.abs(nearPoint[k].getY() - centerRect.getY()) >= d2) || flag != 0 && flag1 != 0;

                                if (flag3 && item == null) {
                                    item = nearPoint[k];
                                } else if (flag3) {
                                    boolean flag4 = MathOps.abs(nearPoint[k].getX() - centerRect.getX()) < MathOps.abs(item.getX() - centerRect.getX());

                                    if (flag4) {
                                        item = nearPoint[k];
                                    }
                                }
                            }

                            // No qualifying neighbour means the search cannot get closer, so it
                            // stops at the current point.
                            if (item == null) {
                                break;
                            }

                            newLineBasePoint.setX(item.getX());
                            newLineBasePoint.setY(item.getY());
                            d2 = MathOps.abs(newLineBasePoint.getY() - centerRect.getY());
                            double d7 = MathOps.abs(newLineBasePoint.getX() - centerRect.getX());
                            double num39 = d7 - d1;

                            // A move that grows the x distance by more than 1e-4 raises the
                            // counter; any other move resets it to 0.
                            if (num39 > 9.999999747378752e-05) {
                                num21++;
                            } else {
                                num21 = 0;
                            }

                            d1 = MathOps.abs(newLineBasePoint.getX() - centerRect.getX());

                            // Twelve such moves in a row end the search: the plain i and j shift
                            // is stored as (dx, dy), and the definition is counted in dxdyNonZero.
                            // Twelve consecutive moves are only possible when num26 is at least 6.
                            if (num21 == 12) {
                                dx = i * edgePoint.getX();
                                dy = j * edgePoint.getY();
                                dxdyNonZero++;
                                break;
                            }

                            // Every third move, once neighbours on both sides of the midpoint in y
                            // have been seen, all four step components are halved, which refines
                            // the search. With num27 = 64 the steps shrink to 32, 16, 8 and 4 over
                            // 13 moves.
                            if (flag != 0 && flag1 != 0 && (num35 + 1) % 3 == 0) {
                                num28 /= 2d;
                                num29 /= 2d;
                                num30 /= 2d;
                                num31 /= 2d;
                            }
                        }

                        // The search result is kept only if it is no farther from the midpoint
                        // than the original offset on either axis; otherwise the definition's own
                        // base point is stored.
                        boolean flag5 = (MathOps.abs(newLineBasePoint.getX() - centerRect.getX()) > MathOps.abs(deltaX) || MathOps.abs(newLineBasePoint.getY() - centerRect.getY()) > MathOps.abs(deltaY));

                        if (!flag5) {
                            dictionary.addItem(hatchPatternDefIndex, newLineBasePoint);
                        } else {
                            dictionary.addItem(hatchPatternDefIndex, definition.getLineBasePoint());
                        }
                    }

                }
            }

            // dx and dy here are the values last written in the loop. Example: 3 of 4 definitions
            // that gave up the search make the ratio 0.75, so the common shift replaces every
            // entry. With no definitions at all, 0/0 gives NaN and the test is false.
            double ratio = 1.0 * dxdyNonZero / cadHatch.getNumberOfPatternDefinitions();

            // most definitions were shifted: shift all of them by the same amount
            if (ratio > 0.5) {
                dictionary = new Dictionary2<>();

                for (int hatchPatternDefIndex = 0; hatchPatternDefIndex < cadHatch.getNumberOfPatternDefinitions(); hatchPatternDefIndex++) {
                    CadHatchPatternData cadHatchPatternData = (CadHatchPatternData) cadHatch.f().get_Item(hatchPatternDefIndex);

                    if (cadHatchPatternData.a().size() == 0) {
                        continue;
                    }

                    dictionary.addItem(hatchPatternDefIndex, new Cad2DPoint(cadHatchPatternData.getLineBasePoint().getX() - dx, cadHatchPatternData.getLineBasePoint().getY() - dy));
                }
            }
        }

        // The second pass draws each definition in index order. It uses the base point chosen
        // above or, when none was chosen, the definition's own.
        for (int hatchPatternDefIndex = 0; hatchPatternDefIndex < cadHatch.getNumberOfPatternDefinitions(); hatchPatternDefIndex++) {
            CadHatchPatternData cadHatchPatternData = (CadHatchPatternData) cadHatch.f().get_Item(hatchPatternDefIndex);

            if (cadHatchPatternData.a().size() == 0) {
                // Solid definitions skip the dictionary and the line-count estimate and go
                // straight to scanline filling.
                chunks.addRange(buildPatternLines(cadHatchPatternData, matrix, boundPath, overlay, singleline));

                if (singleline && chunks.size() > 0) {
                    return chunks;
                }

            } else {
                // fall back to the definition's own base point
                if (!dictionary.containsKey(hatchPatternDefIndex)) {
                    dictionary.addItem(hatchPatternDefIndex, cadHatchPatternData.getLineBasePoint());
                }

                // One full dash period, as a sum of absolute lengths; it is used below to estimate
                // how many lines cover the boundary.
                double totalDash = 0;

                for (int index2 = 0; index2 < cadHatchPatternData.a().size(); index2++) {
                    totalDash += MathOps.abs(((Double) cadHatchPatternData.a().get_Item(index2)).doubleValue());
                }

                Vector3 center1 = new Vector3(dictionary.get_Item(hatchPatternDefIndex).getX(), dictionary.get_Item(hatchPatternDefIndex).getY());
                Vector3 center2 = new Vector3(dictionary.get_Item(hatchPatternDefIndex).getX(), dictionary.get_Item(hatchPatternDefIndex).getY());
                double dictionaryY = dictionary.get_Item(hatchPatternDefIndex).getY();
                double hatchAngle = cadHatch.getHatchAngle();
                // Negative hatch angles get 360 added, and angles strictly between 90 and 270 get
                // 180 added. Examples: -45 becomes 315, 135 becomes 315, and 180 becomes 360.
                hatchAngle = hatchAngle < 0 ? hatchAngle + 360 : hatchAngle;
                hatchAngle = hatchAngle > 90 && hatchAngle < 270 ? hatchAngle + 180 : hatchAngle;
                // angle is the hatch angle relative to the definition's own line angle; the line
                // offset is rotated by it for the line-count estimate.
                double angle = hatchAngle - cadHatchPatternData.getLineAngle();
                Vector3 normalizePatternLineOffset = PointTransforms.rotatePointByAngle(new Vector3(cadHatchPatternData.getLineOffset().getX(), cadHatchPatternData.getLineOffset().getY()), angle, new Vector3(0, 0), true);
                Vector3 p1 = null;
                Vector3 p2 = null;
                final Vector3[] p1Final = new Vector3[]{p1};
                final Vector3[] p2Final = new Vector3[]{p2};
                // intersectRay returns the span p1, p2 through one-element arrays.
                // maxCornerDistance combines that span with the base point to give the reach that
                // the line count must cover.
                HatchEntityExporter.intersectRay(boundPath, angle, center1, false, p1Final, p2Final);
                p1 = p1Final[0];
                p2 = p2Final[0];
                Vector3 start = p1;
                Vector3 end = p2;
                double maxDistanceFromCenter = HatchEntityExporter.maxCornerDistance(center1, start, end);
                Vector3 centerCapture = PointTransforms.rotatePointByAngle(center2, angle, center1, true);
                Vector3 center = new Vector3(centerCapture.getX(), centerCapture.getY());
                // The span is flattened to the base point's y and rotated by the hatch angle about
                // the base point. Both ends are then shifted by the same amount, so start lands
                // exactly on the base point and end keeps its direction from start.
                start = new Vector3(start.getX(), dictionaryY);
                end = new Vector3(end.getX(), dictionaryY);
                start = PointTransforms.rotatePointByAngle(start, hatchAngle, center, true);
                end = PointTransforms.rotatePointByAngle(end, hatchAngle, center, true);
                double deltaX = center.getX() - start.getX();
                double deltaY = center.getY() - start.getY();
                start.setX(start.getX() + deltaX);
                start.setY(start.getY() + deltaY);
                end.setX(end.getX() + deltaX);
                end.setY(end.getY() + deltaY);
                // scaleFactor is offset y times cos(angle). It is replaced by the raw offset y or
                // offset x when hatchAngle minus 90, or minus 270, plus the line angle is zero
                // within 1e-4. Only whether it is near zero matters below.
                double scaleFactor = cadHatchPatternData.getLineOffset().getY();
                scaleFactor *= MathOps.cos(GeometryUtils.degToRad(angle));

                if (MathOps.abs(hatchAngle - 90 + cadHatchPatternData.getLineAngle()) < 9.999999747378752e-05) {
                    scaleFactor = cadHatchPatternData.getLineOffset().getY();
                }

                if (MathOps.abs(hatchAngle - 270 + cadHatchPatternData.getLineAngle()) < 9.999999747378752e-05) {
                    scaleFactor = cadHatchPatternData.getLineOffset().getX();
                }

                int j = 0;

                if (MathOps.abs(scaleFactor) > 1.0e-5) { //If it doesnt equals 0 - calculate more precise points quantity
                    Vector3 p3 = new Vector3(end.getX() + normalizePatternLineOffset.getX(), end.getY() + normalizePatternLineOffset.getY());
                    // s is what crossLength gives for start, end, and end shifted by the rotated
                    // offset. j is about maxDistanceFromCenter / s, with 0.5 added before
                    // conversion and a cap of 500000. Example: reach 1000 and s = 10 give j near
                    // 100. A non-positive s leaves j at 0.
                    double s = HatchEntityExporter.crossLength(start, end, p3);

                    if (s > 0) {
                        j = TypeHelper.toInt(MathOps.min(maxDistanceFromCenter / s + 0.5, 500000));
                    }
                } else {
                    // A near-zero spacing falls back to a fixed count of 20000.
                    j = 20000;
                }

                // k is the per-direction line limit passed to buildDashedLines: the larger of 100
                // and reach divided by one period, plus j. Example: reach 1000, totalDash 5 and j
                // = 100 give about 300. At Medium quality without the far-base-point flag, that
                // becomes 100.
                int k = TypeHelper.toInt(MathOps.max(100, maxDistanceFromCenter / totalDash) + j + 0.5);

                if (quality == QualityLevel.Medium && !matricCanceled[0]) {
                    k /= 3;
                }

                // The render context is passed as null, and the hatch origin becomes the rotation
                // centre for the dashed lines.
                ItemList<Vector3[]> list2 = buildDashedLines(hatchAngle, null, cadHatchPatternData, HatchEntityExporter.getHatchOrigin(cadHatch), k, matrix, boundPath, overlay, singleline, dictionary.get_Item(hatchPatternDefIndex));

                if (list2 != null && list2.size() > 0) {
                    chunks.addRange(list2);
                }

                if (overlay.getOverlay() != null) {
                    overlay.getOverlay().flush();
                }

                // With singleline, the first definition that yields any segment ends the method,
                // and later definitions are not drawn.
                if (singleline && chunks.size() > 0) {
                    return chunks;
                }
            }
        }

        return chunks;
    }

    /**
     * Fills the mask with solid lines for one definition. The mask is cut by intersectRay at the
     * negated line angle about the base point, and clipScanline then cuts horizontal scanlines
     * between start.x and end.x. matrix2 turns each clipped segment back by the line angle.
     * Scanlines lie on a grid that passes through the base point.
     */
    private ItemList<Vector3[]> buildPatternLines(CadHatchPatternData pattern, Matrix4x4 matrix4x4, ItemList<Vector3> mask, CadLayoutRenderer output, boolean singleLine) {
        Vector3 center = new Vector3(pattern.getLineBasePoint().getX(), pattern.getLineBasePoint().getY());
        ItemList<Vector3[]> lines = new ItemList<>();
        Matrix2 matrix2 = new Matrix2();
        matrix2.rotate(pattern.getLineAngle(), center);

        Vector3 p1 = null;
        Vector3 p2 = null;
        final Vector3[] p1Final = new Vector3[]{p1};
        final Vector3[] p2Final = new Vector3[]{p2};
        ItemList<Vector3> segments = HatchEntityExporter.intersectRay(mask, -pattern.getLineAngle(), center, true, p1Final, p2Final);
        p1 = p1Final[0];
        p2 = p2Final[0];
        Vector3 start = p1;
        Vector3 end = p2;

        // Scanline spacing in the clipped frame is offset y divided by the cosine of the line
        // angle, rounded to 9 decimals. Example: angle 45 and offset y 1 give 1.414213562. At 90
        // and 270 degrees the cosine is zero, so offset x is used instead, negated at 90.
        double interval = MathOps.round((pattern.getLineOffset().getY() / MathOps.cos(GeometryUtils.degToRad(pattern.getLineAngle()))), 9);

        if (MathOps.abs(pattern.getLineAngle() - 90) < 1.0000000116860974e-07) {
            interval = -pattern.getLineOffset().getX();
        }

        if (MathOps.abs(pattern.getLineAngle() - 270.0) < 1.0000000116860974e-07) {
            interval = pattern.getLineOffset().getX();
        }

        // The sign of interval may be flipped at most once across the first two cases.
        boolean flag = false;

        // When the base point is at or below the span, the first scanline is the first grid line
        // above start.y. Example: base y 0, start y 2.5 and interval 1 give precisi 2.5 and a
        // first line at 3. Lines then follow at 4, 5 and so on until end.y minus 1e-5.
        if (center.getY() <= start.getY()) {
            double precisi = (start.getY() - center.getY()) / interval;

            double cYm = start.getY() + interval * (1.0 - (precisi - TypeHelper.wholePart(precisi)));
            double d = MathOps.abs(end.getY() - cYm);

            double cY;
            for (cY = cYm; cY < end.getY() - 1.0e-5; cY += interval) {
                double newd = MathOps.abs(end.getY() - cY);

                // A step that moves away from end means interval is negative. It is flipped once
                // so the following steps head toward end.
                if (newd > d && !flag) {
                    interval *= -1.0;
                    flag = true;
                }

                ItemList<Vector3> tlines = HatchEntityExporter.clipScanline(segments, cY, start.getX(), end.getX(), output.getOverlay());
                ItemList<Vector3[]> vlines = clipLineSegments(matrix2, matrix4x4, tlines, output);
                lines.addRange(vlines);

                if (singleLine && lines.size() > 0) {
                    return lines;
                }
            }
        }

        // When the base point is at or above the span, the same method steps downward from the
        // first grid line below end.y.
        if (center.getY() >= end.getY()) {
            double precisi = (center.getY() - end.getY()) / interval;

            double dYm = end.getY() - interval * (1.0 - (precisi - TypeHelper.wholePart(precisi)));
            double d = MathOps.abs(start.getY() - dYm);

            double dY;
            for (dY = dYm; dY > start.getY() + 1.0e-5; dY -= interval) {
                double newd = MathOps.abs(start.getY() - dY);

                if (newd > d && !flag) {
                    interval *= -1.0;
                    flag = true;
                }

                ItemList<Vector3> vlines = HatchEntityExporter.clipScanline(segments, dY, start.getX(), end.getX(), output.getOverlay());
                ItemList<Vector3[]> tlines = clipLineSegments(matrix2, matrix4x4, vlines, output);
                lines.addRange(tlines);

                if (singleLine && lines.size() > 0) {
                    return lines;
                }
            }
        }

        // When the base point is strictly inside the span, lines run upward from the base point
        // itself, then downward from one interval below it. interval is made positive so both
        // loops move in their intended directions.
        if ((center.getY() > start.getY()) && (center.getY() < end.getY())) {
            interval = MathOps.abs(interval);
            double cY;

            for (cY = center.getY(); cY < end.getY() - 1.0e-5; cY += interval) {
                ItemList<Vector3> vlines = HatchEntityExporter.clipScanline(segments, cY, start.getX(), end.getX(), output.getOverlay());
                ItemList<Vector3[]> tlines = clipLineSegments(matrix2, matrix4x4, vlines, output);
                lines.addRange(tlines);

                if (singleLine && lines.size() > 0) {
                    return lines;
                }
            }

            for (double dY = center.getY() - interval; dY > start.getY() + 1.0e-5; dY -= interval) {
                ItemList<Vector3> vlines = HatchEntityExporter.clipScanline(segments, dY, start.getX(), end.getX(), output.getOverlay());
                ItemList<Vector3[]> tlines = clipLineSegments(matrix2, matrix4x4, vlines, output);
                lines.addRange(tlines);

                if (singleLine && lines.size() > 0) {
                    return lines;
                }
            }
        }

        return lines;
    }

    /**
     * Pairs consecutive points as segments (0-1, 2-3, and so on); a trailing odd point is dropped.
     * Each point is rotated and mapped at the overlay's page quality, and the overlay is flushed
     * after every segment.
     */
    private ItemList<Vector3[]> clipLineSegments(Matrix2 rotation, Matrix4x4 screenSpaceMatrix, ItemList<Vector3> line, CadLayoutRenderer overlay) {
        ItemList<Vector3[]> result = new ItemList<>();

        for (int index = 0; index < line.size() - 1; index += 2) {
            Vector3[] lineCoords = new Vector3[2];
            result.addItem(lineCoords);
            Vector3 point1 = transformPoint(line.get_Item(index), rotation, screenSpaceMatrix, overlay.getPageQuality());
            Vector3 point2 = transformPoint(line.get_Item(index + 1), rotation, screenSpaceMatrix, overlay.getPageQuality());
            lineCoords[0] = point1;
            lineCoords[1] = point2;

            if (overlay.getOverlay() != null) {
                overlay.getOverlay().flush();
            }
        }

        return result;
    }

    /**
     * Prepares one PatternState and runs generateLines forward from the rotated base point. If
     * that pass asks for it, a second pass runs backward over the same state.
     */
    private ItemList<Vector3[]> buildDashedLines(
            double angle,
            StyleWeightPair renderContext,
            CadHatchPatternData pattern,
            Vector3 orig,
            double count,
            Matrix4x4 matrix4x4,
            ItemList<Vector3> mask,
            CadLayoutRenderer output,
            boolean singleLine,
            Cad2DPoint newLineBasePoint) {
        double deltaAngle = angle - pattern.getLineAngle();
        double s = 0;
        // The array has at least two slots, so a one-entry list leaves a trailing 0. A leading
        // negative entry, a gap before the first dash, is moved to the last slot and its length is
        // kept in s. vOut[0] ends as the full period. Example: [-2, 3, -1] gives s = 2,
        // dashLengths [3, 1, 2] and a period of 6.
        double[] dashLengths = new double[MathOps.max(2, pattern.a().size())];
        int t;
        final double[] vOut = {s};
        int dashOffsetIndex = 0;

        if ((Double) pattern.a().get_Item(0) < 0) {
            s = -((Double) pattern.a().get_Item(0));
            dashOffsetIndex = 1;
            dashLengths[pattern.a().size() - 1] = s;
            vOut[0] = s;
        }

        for (t = 0; t < pattern.a().size() - dashOffsetIndex; t++) {
            dashLengths[t] = MathOps.abs(((Double) pattern.a().get_Item(t + dashOffsetIndex)).doubleValue());
            vOut[0] = vOut[0] + dashLengths[t];
        }

        // With a leading gap and a getDashLengthCount of 3 or 5, the last two entries are merged
        // and the array is shortened by one. For the example above with a count of 3, that gives
        // [3, 3].
        if ((Double) pattern.a().get_Item(0) < 0 && (pattern.getDashLengthCount() == 3 || pattern.getDashLengthCount() == 5)) {
            dashLengths[pattern.getDashLengthCount() - 2] = dashLengths[pattern.getDashLengthCount() - 2] + dashLengths[pattern.getDashLengthCount() - 1];
            dashLengths = Arrays.copyOf(dashLengths, pattern.getDashLengthCount() - 1);
        }

        // The line offset is rotated into the hatch direction. dOut is its y scaled by
        // cos(deltaAngle), or its raw y or x at -90 and -270; it is how far baseX moves per line
        // in generateLines.
        Vector3 normalizePatternLineOffset = PointTransforms.rotatePointByAngle(new Vector3(pattern.getLineOffset().getX(), pattern.getLineOffset().getY()), deltaAngle, new Vector3(0, 0), true);
        double dOut = normalizePatternLineOffset.getY();
        dOut *= MathOps.cos(GeometryUtils.degToRad(deltaAngle));

        if (MathOps.abs(deltaAngle + 90) < 9.999999747378752e-05) {
            dOut = normalizePatternLineOffset.getY();
        }

        if (MathOps.abs(deltaAngle + 270) < 9.999999747378752e-05) {
            dOut = normalizePatternLineOffset.getX();
        }

        // The base point is rotated by deltaAngle about the hatch origin; the result is the
        // starting origin of the forward pass.
        Vector3 refPoint = new Vector3(newLineBasePoint.getX(), newLineBasePoint.getY());

        if (dashLengths.length > 0) {
            refPoint = PointTransforms.rotatePointByAngle(refPoint, deltaAngle, orig, true);
        }

        Vector3 refPointCapture = new Vector3(refPoint.getX(), refPoint.getY());
        // count becomes the per-pass line limit. spacing, which is count times the period, is
        // stored through setHatchAngle, and generateLines passes it to projectAlongAngle.
        int index = TypeHelper.toInt(count);
        double spacing = count * vOut[0];
        ItemList<Vector3[]> values = new ItemList<>();
        Matrix2 matrix2 = new Matrix2();
        matrix2.rotate(-deltaAngle, orig);
        Vector3 p1 = null;
        Vector3 p2 = null;
        final Vector3[] p1Final = new Vector3[]{p1};
        final Vector3[] p2Final = new Vector3[]{p2};
        // The mask is cut along deltaAngle about the origin. matrix2 holds the opposite rotation,
        // so clipped dashes are turned back before the screen transform.
        ItemList<Vector3> segments = HatchEntityExporter.intersectRay(mask, deltaAngle, orig, true, p1Final, p2Final);
        p1 = p1Final[0];
        p2 = p2Final[0];
        Vector3 p1Capture = p1;
        Vector3 p2Capture = p2;
        // generateLines reads these values back through the matching getters. getScale holds the
        // hatch angle, getSpacing and getBaseY hold the x of p1 and p2, and getBaseX holds the
        // base point's y. getHatchAngle holds spacing, and getLineSpacing holds the leading gap s.
        HatchEntityExporter.PatternState params = new HatchEntityExporter.PatternState();
        params.setRenderContext(renderContext);
        params.setBoundaryPoints(segments);
        params.setScale(angle);
        params.setSpacing(p1Capture.getX());
        params.setBaseX(newLineBasePoint.getY());
        params.setBaseY(p2Capture.getX());
        params.setOrigin(refPointCapture);
        params.setHatchAngle(spacing);
        params.setDashPattern(dashLengths);
        params.setLineSpacing(s);
        params.setFillStyle(matrix2);
        params.setTransform(matrix4x4);
        params.setOffsetPoint(normalizePatternLineOffset);
        params.setWeight(dOut);
        params.setIndex(index);
        params.setCount(1);
        params.setFlag(false);
        params.setDrawContext(output);

        final boolean[] vOut2 = {false};

        values.addRange(generateLines(params, singleLine, vOut2));
        boolean vision = vOut2[0];

        // The backward pass starts one rotated offset behind refPoint, with baseX one dOut lower.
        // A count of -1 makes every step go the other way, so the forward pass's first line is not
        // drawn again.
        if (vision) {
            Vector3 offset = new Vector3(refPoint.getX() - normalizePatternLineOffset.getX(), refPoint.getY() - normalizePatternLineOffset.getY());
            params.setBaseX(params.getBaseX() - dOut);
            params.setOrigin(offset);
            params.setCount(-1);
            vOut2[0] = vision;
            values.addRange(generateLines(params, singleLine, vOut2));
            vision = vOut2[0];
        }

        return values;
    }

    /**
     * Draws up to getIndex() lines in one direction, where getCount() is +1 or -1. Each iteration
     * builds the current line from the origin (cX, cY) and baseX, clips it against the boundary
     * polygon, and cuts the hits into dashes. It then steps the origin and baseX. vOut[0] tells
     * the caller whether a pass in the opposite direction is needed.
     */
    private ItemList<Vector3[]> generateLines(
            HatchEntityExporter.PatternState params,
            boolean singleLine,
            boolean[] vOut) {
        boolean existingIntersections = false;
        ItemList<Vector3[]> values = new ItemList<>();
        double dSin = GeometryUtils.degToRad(params.getScale());
        double sinus = MathOps.sin(dSin);
        double cosinus = MathOps.cos(dSin);
        int direction = HatchEntityExporter.one(params.getScale());
        double dLenth = HatchEntityExporter.sum(params.getDashPattern());
        double[] xArr = {0.0};
        double[] yArr = {0.0};
        // forEachPair splits the boundary points into x and y arrays, and the action sums them,
        // giving the mean of the boundary vertices. An empty boundary gives 0/0, which is NaN.
        KeyValuePair2<double[], double[]> pair = HatchEntityExporter.forEachPair(params.getBoundaryPoints(), new Actions.Action2<Double, Double>() {
            public void accumulate(Double d4, Double d5) {
                xArr[0] += d4;
                yArr[0] += d5;
            }

            @Override
            public void invoke(Double d4, Double d5) {
                accumulate(d4, d5);
            }
        });
        double[] xValues = pair.getKey();
        double[] yValues = pair.getValue();
        // centre of the boundary points
        double boundCx = xArr[0] / xValues.length;
        double boundCy = yArr[0] / yValues.length;
        double lastIntersections = 0;

        double cX = params.getOrigin().getX();
        double cY = params.getOrigin().getY();
        int freezingIndex = params.getCount();

        int firstIntersectionIndex = Integer.MAX_VALUE;
        int i;

        for (i = 0; i < params.getIndex(); i++) {
            // Two points at the span's x values (getSpacing and getBaseY) and the current y
            // (getBaseX) are rotated about the origin. refPoint1 is then shifted by the amount
            // that would move refPoint0 onto the origin.
            Vector3 refPoint0 = PointTransforms.rotatePointAround(params.getSpacing(), params.getBaseX(), sinus, cosinus, cX, cY);
            Vector3 refPoint1 = PointTransforms.rotatePointAround(params.getBaseY(), params.getBaseX(), sinus, cosinus, cX, cY);
            refPoint1.setX(refPoint1.getX() + (cX - refPoint0.getX()));
            refPoint1.setY(refPoint1.getY() + (cY - refPoint0.getY()));

            // projectAlongAngle is called with the stored length negated and then positive (times
            // direction). The two results are the ends of the line handled in this iteration.
            Vector3 projectedRefPoint0 = HatchEntityExporter.projectAlongAngle(cX, cY, refPoint1.getX(), refPoint1.getY(), -params.getHatchAngle());
            Vector3 projectedRefPoint1 = HatchEntityExporter.projectAlongAngle(refPoint1.getX(), refPoint1.getY(), projectedRefPoint0.getX(), projectedRefPoint0.getY(), params.getHatchAngle() * direction);

            if (i == 0) {
                lastIntersections = GeometryUtils.pointLineDistance(boundCx, boundCy, projectedRefPoint0.getX(), projectedRefPoint0.getY(), projectedRefPoint1.getX(), projectedRefPoint1.getY());
            } else if (i == 1) {
                double interSinus0 = GeometryUtils.pointLineDistance(boundCx, boundCy, projectedRefPoint0.getX(), projectedRefPoint0.getY(), projectedRefPoint1.getX(), projectedRefPoint1.getY());
                // lines move away from the boundary centre: stop this direction
                boolean markerCond = MathOps.abs(interSinus0) > MathOps.abs(lastIntersections) && !existingIntersections && MathOps.sign(interSinus0) == MathOps.sign(lastIntersections);

                // Returning with vOut true sends buildDashedLines straight into the backward pass.
                if (markerCond) {
                    vOut[0] = true;
                    return values;
                }
            }

            ItemList<Vector3> clippingPoints = HatchEntityExporter.clipPolygonEdges(xValues, yValues, projectedRefPoint0.getX(), projectedRefPoint0.getY(), projectedRefPoint1.getX(), projectedRefPoint1.getY(), params.getDrawContext().getOverlay());

            if (existingIntersections) {
                firstIntersectionIndex = MathOps.min(firstIntersectionIndex, i);

                if (clippingPoints.size() == 0) {
                    break;
                }
            }

            existingIntersections = processLineSegments(params, clippingPoints, projectedRefPoint0, projectedRefPoint1, values, dLenth);

            // The origin moves by the rotated offset and baseX by the weight, both signed by the
            // direction. The forward and backward passes therefore take the same steps in opposite
            // directions.
            cX += freezingIndex * params.getOffsetPoint().getX();
            cY += freezingIndex * params.getOffsetPoint().getY();

            // shift to the next line
            params.setBaseX(params.getBaseX() + freezingIndex * params.getWeight());

            if (singleLine && values.size() > 0) {
                vOut[0] = false;
                return values;
            }

            // Cancellation is checked once per line here and once per inside run in
            // processLineSegments.
            HatchEntityExporter.checkCancelled(params.getDrawContext());
        }

        vOut[0] = (firstIntersectionIndex == 1) || (i == params.getIndex());
        return values;
    }

    /**
     * Returns true when the line met the boundary at all. Clipping points are taken in pairs as
     * inside runs. offset is the line start projected by the leading gap length and is passed on
     * with the dash data.
     */
    private boolean processLineSegments(
            HatchEntityExporter.PatternState params,
            ItemList<Vector3> clippingPoints,
            Vector3 projectedRefPoint0,
            Vector3 projectedRefPoint1,
            ItemList<Vector3[]> values,
            double dLenth) {
        boolean existingIntersections = false;

        if (clippingPoints.size() > 0) {
            existingIntersections = true;
            Vector3 offset = HatchEntityExporter.projectAlongAngle(projectedRefPoint0.getX(), projectedRefPoint0.getY(), projectedRefPoint1.getX(), projectedRefPoint1.getY(), params.getLineSpacing());

            for (int index = 0; index < clippingPoints.size() - 1; index += 2) {
                values.addRange(
                        clipSegment(params,
                                params.isFlag(),
                                projectedRefPoint0,
                                projectedRefPoint1,
                                clippingPoints.get_Item(index),
                                clippingPoints.get_Item(index + 1),
                                dLenth, offset));
                HatchEntityExporter.checkCancelled(params.getDrawContext());
            }
        }

        return existingIntersections;
    }

    /**
     * clipSegmentPairs cuts one inside run into dashes from the dash lengths, their total and the
     * leading gap. The resulting points are paired, rotated back and transformed by
     * clipLineSegments, then copied out. An empty cut yields an empty list.
     */
    private ChunkIterable<Vector3[]> clipSegment(
            HatchEntityExporter.PatternState params,
            boolean vOut,
            Vector3 projectedRefPoint0,
            Vector3 projectedRefPoint1,
            Vector3 lineSegment2,
            Vector3 lineSegment3,
            double dLenth,
            Vector3 offset) {
        ItemList<Vector3[]> values = new ItemList<>();
        ItemList<Vector3> clipped = HatchEntityExporter.clipSegmentPairs(projectedRefPoint0, projectedRefPoint1, lineSegment2, lineSegment3, params.getDashPattern(), dLenth, params.getLineSpacing(), offset, params.getDrawContext().getOverlay());

        if (clipped.size() > 0) {
            ItemList<Vector3[]> vlines = clipLineSegments(params.getFillStyle(), params.getTransform(), clipped, params.getDrawContext());
            Iterator<Vector3[]> vertex = vlines.iterator();
            try {
                while (vertex.hasNext()) {
                    Vector3[] vertex_i = vertex.next();
                    values.add(vertex_i);
                }
            } finally {
                if (TypeHelper.isInstance(vertex, Disposable.class)) {
                    ((Disposable) vertex).dispose();
                }
            }
        }

        return values;
    }


    /**
     * Rotation into the pattern frame comes first, and the screen matrix is optional. z is set to
     * 0 on the returned point, so every output point is flat.
     */
    private static Vector3 transformPoint(Vector3 point, Matrix2 rotation, Matrix4x4 screenSpaceMatrix, QualityLevel quality) {
        Vector3 point1 = rotation.transform(point);
        Vector3 point2 = screenSpaceMatrix == null ? point1 : PointTransforms.createTransformedPoint(new Vector4(point1), screenSpaceMatrix, null, quality);
        point2.setZ(0);
        return point2;
    }

    /**
     * Limits on the base-point offset: over 5000 on either axis at Medium, or over 100000 at High.
     * Other qualities never exceed. Example: deltaX 6000 is over the limit at Medium but not at
     * High.
     */
    private boolean exceedsPatternLimit(double deltaX, double deltaY, QualityLevel quality) {
        if (quality == QualityLevel.Medium && (MathOps.abs(deltaX) > 5000 || MathOps.abs(deltaY) > 5000)) {
            return true;
        }

        if (quality == QualityLevel.High && (MathOps.abs(deltaX) > 100000 || MathOps.abs(deltaY) > 100000)) {
            return true;
        }

        return false;
    }
}
