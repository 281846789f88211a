/*
 * Turns a Collada spline element into a sampled polyline. Both overrides follow the same steps.
 * They first register the spline's own sources in the shared Collada data, then resolve the
 * control-vertex inputs. They walk each pair of neighbouring vertices, adding straight points for
 * LINEAR segments and eleven samples for BEZIER or HERMITE segments built from two tangent inputs.
 * The point list is then reversed when the element reports a nonzero level, and transformed in
 * place by the element matrix. convert appends the result to the parent as a PolyLineSegment2,
 * while tryConvert only hands back two vectors through one-slot arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Spline;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Collada spline shape converter
/// </summary>
public class ColladaSplineConverter extends GraphicsState {
    /**
     * Interpolation names matched against the first token of each vertex's interpolation entry;
     * the index found picks the switch case (0 linear, 1 Bezier, 2 Hermite), and any other index
     * adds nothing for that segment.
     */
    private static final StringIndexMap interpolationTypes = new StringIndexMap("LINEAR", "BEZIER", "HERMITE");

    /**
     * Builds the polyline and adds it as a child of parent; every failed check returns silently
     * without touching the parent, so a malformed spline simply produces no output.
     */
    @Override
    public void convert(ElementBase element, CompositeElement parent, ColladaSceneRenderer renderer, Collada data) {
        // check data
        if (data == null || data.getItems() == null || element == null || !TypeHelper.isInstanceOf(parent, CanvasGroup.class)) {
            // The parent must be a CanvasGroup, even though only CompositeElement.addChild is used
            // later.
            return;
        }

        // check object
        Spline spline = TypeHelper.asType(element.getObject(), Spline.class);
        if (spline == null || spline.getControlVertices() == null || spline.getControlVertices().getInput() == null) {
            return;
        }

        // The matrix is fetched before any points exist and applied only after sampling and
        // optional reversal; a null matrix leaves points in spline space.
        Matrix4x4 matrix = this.getMatrix(element);

        // register sources
        if (spline.getSource() != null) {
            // resolve sources
            for (Source source : spline.getSource()) {
                // Sources are registered before resolving inputs so that the input references can
                // find them by id in the shared data; these registrations stay in data afterwards.
                data.addSource(source.getId(), source);
            }
        }

        // resolve inputs
        Dictionary2 inputs = InputResolver.resolveLocals(spline.getControlVertices().getInput(), data);
        // Both the semantic 26 entry (coordinate triples, read into data1) and the semantic 10
        // entry (interpolation names, read into data2) are required; without either there is
        // nothing to sample.
        if (!inputs.containsKey(EnumUtil.toString(InputSemantic.class, 26L)) || !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 10L))) {
            return;
        }

        String[][] data1 = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 26L));
        String[][] data2 = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 10L));
        // Equal lengths matter because the loop bound comes from data2 but reads data1[i + 1]; a
        // mismatch would index past data1.
        if (data1.length != data2.length) {
            return;
        }

        // check values
        for (String[] values : data1) {
            // Guarantees every coordinate entry has at least three tokens, so the [0], [1], [2]
            // reads below cannot go out of bounds.
            if (values.length < 3) {
                return;
            }
        }

        // list of all spline points
        ItemList points = new ItemList<>();
        
        // process all control vertices
        for (int i = 0; i < data2.length - 1; i++) {
            // The segment from vertex i to i + 1 uses vertex i's interpolation, so the last
            // vertex's interpolation is never read; with fewer than two vertices no segment is
            // built and an empty polyline is added.
            String[] interpolations = data2[i];
            if (interpolations.length == 0 || Strings.isNullOrEmpty(interpolations[0])) {
                continue;
            }

            // The three tokens are joined with spaces and reparsed, so any entry whose text does
            // not yield three numbers skips only this segment.
            double[] p1 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{data1[i][0], data1[i][1], data1[i][2]}));
            double[] p2 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{data1[i + 1][0], data1[i + 1][1], data1[i + 1][2]}));
            if (p1.length < 3 || p2.length < 3) {
                continue;
            }

            Vector4 v1 = new Vector4(p1[0], p1[1], p1[2]);
            Vector4 v2 = new Vector4(p2[0], p2[1], p2[2]);

            switch (interpolationTypes.indexOf(interpolations[0])) {
                case 0:
                    // Only the very first point of the path comes from v1; later linear segments
                    // add just v2, because the previous segment already ended at this vertex. With
                    // three LINEAR vertices A, B, C the list becomes A, B, C.
                    if (points.size() == 0) {
                        points.addItem(v1);
                    }

                    points.addItem(v2);
                    break;
                case 1:
                    // Bezier and Hermite segments need both tangent inputs (semantic 9 read as
                    // in-tangents, 23 as out-tangents); without them the segment adds no points.
                    if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 9L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 23L))) {
                        String[][] inTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 9L));
                        String[][] outTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 23L));
                        // Uses the out-tangent of vertex i and the in-tangent of vertex i + 1; a
                        // short tangent array ends this segment without points.
                        if (outTangents.length <= i || inTangents.length <= i + 1 || outTangents[i].length < 3 || inTangents[i + 1].length < 3) {
                            break;
                        }

                        double[] p3 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{outTangents[i][0], outTangents[i][1], outTangents[i][2]}));
                        double[] p4 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{inTangents[i + 1][0], inTangents[i + 1][1], inTangents[i + 1][2]}));
                        if (p3.length < 3 || p4.length < 3) {
                            break;
                        }

                        Vector4 v3 = new Vector4(p3[0], p3[1], p3[2]);
                        Vector4 v4 = new Vector4(p4[0], p4[1], p4[2]);

                        // t advances in 0.1 steps, giving eleven samples from 0 up to about 1;
                        // rounding in the summed steps puts the last one slightly below 1 rather
                        // than exactly on it.
                        for (double t = 0.0; t <= 1.0; t += 0.1) {
                            // Cubic Bezier with v1 and v2 as end points and v3, v4 as control
                            // points: weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t), t^3; at t = 0.5 these
                            // are 0.125, 0.375, 0.375, 0.125.
                            Vector4 point = Vector4.add(Vector4.add(Vector4.add(Vector4.multiply(v1, MathOps.pow(1 - t, 3.0)), Vector4.multiply(Vector4.multiply(Vector4.multiply(v3, 3.0), t), MathOps.pow(1 - t, 2.0))), Vector4.multiply(Vector4.multiply(Vector4.multiply(Vector4.multiply(v4, 3.0), t), t), 1 - t)), Vector4.multiply(Vector4.multiply(Vector4.multiply(v2, t), t), t));
                            // Double.MIN_VALUE is the smallest positive double, so this holds only
                            // for t = 0; that sample repeats the previous segment's end point and
                            // is kept only when the list is still empty.
                            if (MathOps.abs(t) < Double.MIN_VALUE && points.size() > 0) {
                                // first point already processed, skip it
                                continue;
                            }

                            points.addItem(point);
                        }
                    }

                    break;
                case 2:
                    if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 9L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 23L))) {
                        String[][] inTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 9L));
                        String[][] outTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 23L));
                        // Here continue moves to the next vertex pair; since nothing follows the
                        // switch in the loop body, it has the same effect as the break in the
                        // Bezier case.
                        if (outTangents.length <= i || inTangents.length <= i + 1 || outTangents[i].length < 3 || inTangents[i + 1].length < 3) {
                            continue;
                        }

                        double[] p3 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{outTangents[i][0], outTangents[i][1], outTangents[i][2]}));
                        double[] p4 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{inTangents[i + 1][0], inTangents[i + 1][1], inTangents[i + 1][2]}));
                        if (p3.length < 3 || p4.length < 3) {
                            continue;
                        }

                        Vector4 v3 = new Vector4(p3[0], p3[1], p3[2]);
                        Vector4 v4 = new Vector4(p4[0], p4[1], p4[2]);

                        for (double t = 0.0; t <= 1.0; t += 0.1) {
                            // Cubic Hermite with end tangents 3(v3 - v1) and 3(v2 - v4), matching
                            // a Bezier with the same controls; basis weights at t = 0.5 are 0.5,
                            // 0.125, -0.125, 0.5.
                            Vector4 point = Vector4.add(Vector4.add(Vector4.add(Vector4.multiply(v1, 2 * t * t * t - 3 * t * t + 1), Vector4.multiply(Vector4.multiply(Vector4.subtract(v3, v1), 3.0), t * t * t - 2 * t * t + t)), Vector4.multiply(Vector4.multiply(Vector4.subtract(v2, v4), 3.0), t * t * t - t * t)), Vector4.multiply(v2, -2 * t * t * t + 3 * t * t));
                            if (MathOps.abs(t) < Double.MIN_VALUE && points.size() > 0) {
                                // first point already processed, skip it
                                continue;
                            }

                            points.addItem(point);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        // check output side
        LevelAccessor levelAccessor = TypeHelper.asType(element, LevelAccessor.class);
        // Elements that are not a LevelAccessor keep the sampled order.
        int outputSide = 0;
        if (levelAccessor != null) {
            outputSide = levelAccessor.getLevel();
        }

        // A nonzero level reverses the path in place by swapping mirrored pairs; with five points,
        // 0 swaps with 4 and 1 with 3, and the middle point stays put.
        if (outputSide != 0) {
            // reverse points order
            for (int i = 0; i < points.size() / 2; i++) {
                Vector4 value = (Vector4) points.get_Item(i);
                points.set_Item(i, points.get_Item(points.size() - 1 - i));
                points.set_Item(points.size() - 1 - i, value);
            }
        }

        // apply transformation
        if (matrix != null) {
            // process points
            for (int i = 0; i < points.size(); i++) {
                ((Vector4) points.get_Item(i)).transform(matrix);
            }
        }

        // create shape points
        Vector3[] path2 = new Vector3[points.size()];
        // The fourth component of each Vector4 is dropped; only x, y, z reach the output shape.
        for (int i = 0; i < points.size(); i++) {
            path2[i] = new Vector3(((Vector4) points.get_Item(i)).getX(), ((Vector4) points.get_Item(i)).getY(), ((Vector4) points.get_Item(i)).getZ());
        }

        // add created path to output tree
        parent.addChild(new PolyLineSegment2(path2));
    }

    /**
     * Repeats convert's parsing, sampling, reversal and transformation without needing a parent,
     * then reports two vectors through the one-element arrays start and end; returns true only
     * when both are set.
     */
    @Override
    public boolean tryConvert(ElementBase element, Collada data, Vector3[] start, Vector3[] end) {
        // The out slots are cleared first so every false return leaves them null; callers must
        // pass arrays of length at least one.
        start[0] = null;
        end[0] = null;

        // check data
        if (data == null || data.getItems() == null || element == null) {
            return false;
        }

        // check object
        Spline spline = TypeHelper.asType(element.getObject(), Spline.class);
        if (spline == null || spline.getControlVertices() == null || spline.getControlVertices().getInput() == null) {
            return false;
        }

        Matrix4x4 matrix = this.getMatrix(element);

        // register sources
        if (spline.getSource() != null) {
            // resolve sources
            for (Source source : spline.getSource()) {
                data.addSource(source.getId(), source);
            }
        }

        // resolve inputs
        Dictionary2 inputs = InputResolver.resolveLocals(spline.getControlVertices().getInput(), data);
        // Same input requirements as in convert: the semantic 26 and 10 entries must both be
        // present.
        if (!inputs.containsKey(EnumUtil.toString(InputSemantic.class, 26L)) || !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 10L))) {
            return false;
        }

        String[][] data1 = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 26L));
        String[][] data2 = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 10L));
        if (data1.length != data2.length) {
            return false;
        }

        // check values
        for (String[] values : data1) {
            if (values.length < 3) {
                return false;
            }
        }

        // list of all spline points
        ItemList points = new ItemList<>();
        
        // process all control vertices
        for (int i = 0; i < data2.length - 1; i++) {
            // From here to the transformation step the logic matches convert, so a change to
            // sampling or reversal must be made in both methods to keep their output in step.
            String[] interpolations = data2[i];
            if (interpolations.length == 0 || Strings.isNullOrEmpty(interpolations[0])) {
                continue;
            }

            double[] p1 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{data1[i][0], data1[i][1], data1[i][2]}));
            double[] p2 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{data1[i + 1][0], data1[i + 1][1], data1[i + 1][2]}));
            if (p1.length < 3 || p2.length < 3) {
                continue;
            }

            Vector4 v1 = new Vector4(p1[0], p1[1], p1[2]);
            Vector4 v2 = new Vector4(p2[0], p2[1], p2[2]);

            switch (interpolationTypes.indexOf(interpolations[0])) {
                case 0:
                    if (points.size() == 0) {
                        points.addItem(v1);
                    }

                    points.addItem(v2);
                    break;
                case 1:
                    if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 9L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 23L))) {
                        String[][] inTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 9L));
                        String[][] outTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 23L));
                        if (outTangents.length <= i || inTangents.length <= i + 1 || outTangents[i].length < 3 || inTangents[i + 1].length < 3) {
                            break;
                        }

                        double[] p3 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{outTangents[i][0], outTangents[i][1], outTangents[i][2]}));
                        double[] p4 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{inTangents[i + 1][0], inTangents[i + 1][1], inTangents[i + 1][2]}));
                        if (p3.length < 3 || p4.length < 3) {
                            break;
                        }

                        Vector4 v3 = new Vector4(p3[0], p3[1], p3[2]);
                        Vector4 v4 = new Vector4(p4[0], p4[1], p4[2]);

                        for (double t = 0.0; t <= 1.0; t += 0.1) {
                            Vector4 point = Vector4.add(Vector4.add(Vector4.add(Vector4.multiply(v1, MathOps.pow(1 - t, 3.0)), Vector4.multiply(Vector4.multiply(Vector4.multiply(v3, 3.0), t), MathOps.pow(1 - t, 2.0))), Vector4.multiply(Vector4.multiply(Vector4.multiply(Vector4.multiply(v4, 3.0), t), t), 1 - t)), Vector4.multiply(Vector4.multiply(Vector4.multiply(v2, t), t), t));
                            if (MathOps.abs(t) < Double.MIN_VALUE && points.size() > 0) {
                                // first point already processed, skip it
                                continue;
                            }

                            points.addItem(point);
                        }
                    }

                    break;
                case 2:
                    if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 9L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 23L))) {
                        String[][] inTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 9L));
                        String[][] outTangents = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 23L));
                        if (outTangents.length <= i || inTangents.length <= i + 1 || outTangents[i].length < 3 || inTangents[i + 1].length < 3) {
                            continue;
                        }

                        double[] p3 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{outTangents[i][0], outTangents[i][1], outTangents[i][2]}));
                        double[] p4 = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{inTangents[i + 1][0], inTangents[i + 1][1], inTangents[i + 1][2]}));
                        if (p3.length < 3 || p4.length < 3) {
                            continue;
                        }

                        Vector4 v3 = new Vector4(p3[0], p3[1], p3[2]);
                        Vector4 v4 = new Vector4(p4[0], p4[1], p4[2]);

                        for (double t = 0.0; t <= 1.0; t += 0.1) {
                            Vector4 point = Vector4.add(Vector4.add(Vector4.add(Vector4.multiply(v1, 2 * t * t * t - 3 * t * t + 1), Vector4.multiply(Vector4.multiply(Vector4.subtract(v3, v1), 3.0), t * t * t - 2 * t * t + t)), Vector4.multiply(Vector4.multiply(Vector4.subtract(v2, v4), 3.0), t * t * t - t * t)), Vector4.multiply(v2, -2 * t * t * t + 3 * t * t));
                            if (MathOps.abs(t) < Double.MIN_VALUE && points.size() > 0) {
                                // first point already processed, skip it
                                continue;
                            }

                            points.addItem(point);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        // check output side
        LevelAccessor levelAccessor = TypeHelper.asType(element, LevelAccessor.class);
        int outputSide = 0;
        if (levelAccessor != null) {
            outputSide = levelAccessor.getLevel();
        }

        if (outputSide != 0) {
            // reverse points order
            for (int i = 0; i < points.size() / 2; i++) {
                Vector4 value = (Vector4) points.get_Item(i);
                points.set_Item(i, points.get_Item(points.size() - 1 - i));
                points.set_Item(points.size() - 1 - i, value);
            }
        }

        // apply transformation
        if (matrix != null) {
            // process points
            for (int i = 0; i < points.size(); i++) {
                ((Vector4) points.get_Item(i)).transform(matrix);
            }
        }

        // get begin and end points of element
        Vector4 startPoint = null;
        Vector4 endPoint = null;

        // One-slot holders let computeBounds hand back two Vector4 results, which are read back
        // from slot 0 below.
        Vector4[] array = {startPoint};
        Vector4[] array2 = {endPoint};
        // The points passed here are already reversed and transformed, so the reported vectors are
        // in the element's transformed space.
        ColladaGeometryUtils.computeBounds((Vector4[]) points.toArray(new Vector4[0]), array, array2);

        startPoint = array[0];
        endPoint = array2[0];

        // If computeBounds leaves either slot null, for instance when no segment produced points,
        // the method fails with both outputs still null.
        if (startPoint == null || endPoint == null) {
            return false;
        }

        // New Vector3 copies are made from the x, y, z of the results, dropping the fourth
        // component as convert does.
        start[0] = new Vector3(startPoint.getX(), startPoint.getY(), startPoint.getZ());
        end[0] = new Vector3(endPoint.getX(), endPoint.getY(), endPoint.getZ());

        // element converted
        return true;
    }
}
