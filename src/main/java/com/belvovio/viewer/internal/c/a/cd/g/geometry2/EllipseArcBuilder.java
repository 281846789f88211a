/*
 * Turns an ellipse node into points sampled along an arc: convert adds them as a polyline to a
 * Subpath element, and tryConvert reduces them to a min/max box. Both methods run the same steps
 * in the same order. They resolve the accessors and the transform, reject missing or short inputs,
 * and parse the angle range and the two radii. Then they pick a sweep direction from the level,
 * sample the arc and transform the points. They share no state, so any change to the sampling in
 * one has to be copied into the other to keep the bounds in line with the drawn geometry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Ellipse;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class EllipseArcBuilder extends ShapeConverter {
    /**
     * Returns without output when the collada document, its items or the node is missing, or when
     * the target is not a Subpath. It also returns when any input checked below is absent or too
     * short. Otherwise it adds one PolyLineSegment2 child to element.
     */
    @Override
    public void convert(ElementBase node, CompositeElement element, ColladaSceneRenderer sceneRenderer, Collada collada) {
        if (collada == null || collada.getItems() == null || node == null) {
            return;
        }

        if (!TypeHelper.isType(element, Subpath.class)) {
            return;
        }

        NameListAccessor nameList = TypeHelper.asType(node, NameListAccessor.class);
        LevelAccessor levelAccessor = TypeHelper.asType(node, LevelAccessor.class);
        Ellipse ellipse = TypeHelper.asType(node.getObject(), Ellipse.class);
        Matrix4x4 matrix = getTransform(node);
        // applyTransformElement receives the matrix from getTransform, so the orientation/origin
        // is applied on top of the node's own transform.
        OrientOriginAccessor transformOrient = TypeHelper.asType(node, OrientOriginAccessor.class);
        if (transformOrient != null) {
            matrix = ColladaGeometryUtils.applyTransformElement(transformOrient, matrix);
        }

        // All three name lists must exist before any of them is indexed below.
        if (nameList == null || nameList.getTitles() == null || nameList.getLabels() == null || nameList.getAuthors() == null) {
            return;
        }

        if (ellipse == null || Strings.isNullOrEmpty(ellipse.getRadius())) {
            return;
        }

        // Labels and titles need three entries and authors two, because the format calls below
        // read those fixed indices directly.
        if (nameList.getLabels().length < 3 || nameList.getTitles().length < 3 || nameList.getAuthors().length < 2) {
            return;
        }

        // Each group of entries is joined with spaces and parsed as one number list. Center and
        // x-axis only have to yield three values to pass the length check below.
        double[] centers = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
                new Object[]{nameList.getLabels()[0], nameList.getLabels()[1], nameList.getLabels()[2]}));
        double[] xAxes = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
                new Object[]{nameList.getTitles()[0], nameList.getTitles()[1], nameList.getTitles()[2]}));
        // The two author entries act as the start and end angles, in radians, since the sweep
        // below is capped at 2π.
        double[] thetaRange = ArrayParser.parseFloats(Strings.format("{0} {1}",
                new Object[]{nameList.getAuthors()[0], nameList.getAuthors()[1]}));
        // Radius holds two semi-axis lengths: the first scales the cosine along x and the second
        // scales the sine along y.
        double[] radius = ArrayParser.parseFloats(ellipse.getRadius());
        if (centers.length < 3 || xAxes.length < 3 || thetaRange.length < 2 || radius.length < 2) {
            return;
        }

        // Level 0, which is also used when the node has no level accessor, walks forward from the
        // first angle. Any other value walks backward from the second angle.
        int level = 0;
        if (levelAccessor != null) {
            level = levelAccessor.getLevel();
        }

        // one sample per degree of arc, plus one; a sweep beyond a full turn covers the same ellipse
        double thetaInRadian = Math.min(MathOps.abs(thetaRange[0] - thetaRange[1]), 2.0 * 3.141592653589793);
        // A NaN angle makes both abs and min NaN, so the arc is skipped instead of producing NaN
        // points. An infinite sweep is already capped at 2π by min.
        if (Double.isNaN(thetaInRadian)) {
            return;
        }

        // Example: a sweep of π/2 is 90 degrees, which gives 91 samples and dTheta = (π/2)/91.
        // Point i then sits at start + i·dTheta, and the last point sits at 90/91 of the sweep. A
        // zero sweep gives one sample and a single point.
        int samples = TypeHelper.castToInt(thetaInRadian * 180.0 / 3.141592653589793) + 1;
        double dTheta = thetaInRadian / samples;
        double currentTheta;
        if (level == 0) {
            currentTheta = thetaRange[0];
        } else {
            currentTheta = thetaRange[1];
            // Negating the step keeps the sample count and spacing the same while making the
            // angles fall from the second value instead of rising.
            dTheta = -1.0 * dTheta;
        }

        // Points are built in the ellipse's local plane with z = 0, centred on the local origin.
        // Any placement comes only from the matrix.
        Vector3[] localPoints = new Vector3[samples];
        for (int i = 0; i < samples; i++) {
            double x = radius[0] * MathOps.cos(currentTheta);
            double y = radius[1] * MathOps.sin(currentTheta);
            localPoints[i] = new Vector3(x, y, 0.0);
            currentTheta = currentTheta + dTheta;
        }

        // Without a transform, the local coordinates are used as they are.
        if (matrix != null) {
            for (int i = 0; i < localPoints.length; i++) {
                // Each point is lifted to a Vector4 so the 4×4 matrix can be applied, then copied
                // back into a new Vector3.
                Vector4 lp = new Vector4(localPoints[i]);
                lp.transform(matrix);
                localPoints[i] = new Vector3(lp.getX(), lp.getY(), lp.getZ());
            }
        }

        // The whole arc becomes a single polyline child of the subpath.
        element.addChild(new PolyLineSegment2(localPoints));
    }

    /**
     * Computes the box the same arc would occupy without building any geometry. minPoint and
     * maxPoint are one-element out arrays. Both are set to null first, so every false return
     * leaves them null, and they are filled only when the method returns true.
     */
    @Override
    public boolean tryConvert(ElementBase node, Collada collada, Vector3[] minPoint, Vector3[] maxPoint) {
        minPoint[0] = null;
        maxPoint[0] = null;
        if (collada == null || collada.getItems() == null || node == null) {
            return false;
        }

        Vector4 v0, v1;
        NameListAccessor nameList = TypeHelper.asType(node, NameListAccessor.class);
        LevelAccessor levelAccessor = TypeHelper.asType(node, LevelAccessor.class);
        Ellipse ellipse = TypeHelper.asType(node.getObject(), Ellipse.class);
        Matrix4x4 matrix = getTransform(node);
        OrientOriginAccessor transformOrient = TypeHelper.asType(node, OrientOriginAccessor.class);
        if (transformOrient != null) {
            matrix = ColladaGeometryUtils.applyTransformElement(transformOrient, matrix);
        }

        if (nameList == null || nameList.getTitles() == null || nameList.getLabels() == null || nameList.getAuthors() == null) {
            return false;
        }

        if (ellipse == null || Strings.isNullOrEmpty(ellipse.getRadius())) {
            return false;
        }

        if (nameList.getLabels().length < 3 || nameList.getTitles().length < 3 || nameList.getAuthors().length < 2) {
            return false;
        }

        double[] centers = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
                new Object[]{nameList.getLabels()[0], nameList.getLabels()[1], nameList.getLabels()[2]}));
        double[] xAxes = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
                new Object[]{nameList.getTitles()[0], nameList.getTitles()[1], nameList.getTitles()[2]}));
        double[] thetaRange = ArrayParser.parseFloats(Strings.format("{0} {1}",
                new Object[]{nameList.getAuthors()[0], nameList.getAuthors()[1]}));
        double[] radius = ArrayParser.parseFloats(ellipse.getRadius());
        if (centers.length < 3 || xAxes.length < 3 || thetaRange.length < 2 || radius.length < 2) {
            return false;
        }

        int level = 0;
        if (levelAccessor != null) {
            level = levelAccessor.getLevel();
        }

        // one sample per degree of arc, plus one; a sweep beyond a full turn covers the same ellipse
        double thetaInRadian = Math.min(MathOps.abs(thetaRange[0] - thetaRange[1]), 2.0 * 3.141592653589793);
        if (Double.isNaN(thetaInRadian)) {
            return false;
        }

        int samples = TypeHelper.castToInt(thetaInRadian * 180.0 / 3.141592653589793) + 1;
        double dTheta = thetaInRadian / samples;
        double currentTheta;
        if (level == 0) {
            currentTheta = thetaRange[0];
        } else {
            currentTheta = thetaRange[1];
            dTheta = -1.0 * dTheta;
        }

        // Uses the same sampling as convert but keeps the points as Vector4, so the matrix can be
        // applied to each point in place without copying.
        Vector4[] localPoints = new Vector4[samples];
        for (int i = 0; i < samples; i++) {
            double x = radius[0] * MathOps.cos(currentTheta);
            double y = radius[1] * MathOps.sin(currentTheta);
            localPoints[i] = new Vector4(x, y, 0.0);
            currentTheta = currentTheta + dTheta;
        }

        if (matrix != null) {
            for (int i = 0; i < localPoints.length; i++) {
                localPoints[i].transform(matrix);
            }
        }

        Vector4[] localPt = new Vector4[]{null};
        Vector4[] gpp = new Vector4[]{null};
        // computeBounds writes its results into the one-element holders. A null in either holder
        // means no bounds were produced, and that case is reported as false.
        ColladaGeometryUtils.computeBounds(localPoints, localPt, gpp);
        v0 = localPt[0];
        v1 = gpp[0];
        if (v0 == null || v1 == null) {
            return false;
        }

        // The Vector4 corners are narrowed to Vector3 for the caller.
        minPoint[0] = new Vector3(v0.getX(), v0.getY(), v0.getZ());
        maxPoint[0] = new Vector3(v1.getX(), v1.getY(), v1.getZ());
        return true;
    }
}
