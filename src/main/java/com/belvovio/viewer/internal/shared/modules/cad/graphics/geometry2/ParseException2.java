/*
 * Draws one branch of a hyperbola as a polyline and measures its bounds. The apex points come from
 * the item's NameListAccessor (labels for the first apex, titles for the second), the sampling
 * range comes from its first two authors, and the two radii come from the Hyperbola element. An
 * optional LevelAccessor picks which end sampling starts from. Points are computed in a local
 * plane and moved by the item's matrix, which is combined with any orient/origin transform. The
 * mirrored half whose first point meets the chosen apex is kept: convert appends it to a Subpath
 * parent, and tryConvert reports its min and max corners.
 */
package com.belvovio.viewer.internal.shared.modules.cad.graphics.geometry2;

import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.abs;
import static com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps.sqrt;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.countDigits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Hyperbola;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ParseException2 extends ShapeConverter {
    @Override
    public void convert(ElementBase item, CompositeElement parent, ColladaSceneRenderer renderer, Collada document) {
        if (document == null || document.getItems() == null || item == null) {
            return;
        }

        // Only a Subpath parent can receive the polyline; tryConvert skips this check.
        if (!TypeHelper.isInstance(parent, Subpath.class)) {
            return;
        }

        NameListAccessor nameList = TypeHelper.findAccessor(item, NameListAccessor.class);
        LevelAccessor level = TypeHelper.findAccessor(item, LevelAccessor.class);
        Hyperbola hyperbola = TypeHelper.findAccessor(item.getObject(), Hyperbola.class);
        Matrix4x4 matrix = getMatrix(item);
        OrientOriginAccessor orientOrigin = TypeHelper.findAccessor(item, OrientOriginAccessor.class);

        if (orientOrigin != null) {
            // The matrix is replaced by the result of applyTransformElement, so the orient/origin
            // data reaches every sampled point below.
            matrix = ColladaGeometryUtils.applyTransformElement(orientOrigin, matrix);
        }

        // All inputs are required; a missing name list part or empty radius text ends the call
        // with nothing added.
        if ((nameList == null) || (nameList.getTitles() == null) || (nameList.getLabels() == null) || (nameList.getAuthors() == null) || (hyperbola == null) || Strings.isNullOrEmpty(hyperbola.getRadius())) {
            return;
        }

        if ((nameList.getLabels().length < 3) || (nameList.getTitles().length < 3) || (nameList.getAuthors().length < 2)) {
            return;
        }

        // Each apex is built by joining three list entries with spaces and parsing the text, e.g.
        // labels "1", "0", "2" become "1 0 2".
        double[] apexA = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameList.getLabels()[0], nameList.getLabels()[1], nameList.getLabels()[2]}));
        double[] apexB = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameList.getTitles()[0], nameList.getTitles()[1], nameList.getTitles()[2]}));
        double[] focal = ArrayParser.parseFloats(Strings.format("{0} {1}", new Object[]{nameList.getAuthors()[0], nameList.getAuthors()[1]}));
        double[] radius = ArrayParser.parseFloats(hyperbola.getRadius());

        // The counts are checked again on the parsed arrays, since the parsed result may be
        // shorter than the entries joined. radius must give the a and b used below.
        if ((apexA.length < 3) || (apexB.length < 3) || (focal.length < 2) || (radius.length < 2)) {
            return;
        }

        // No absolute difference is below Double.MIN_VALUE except zero, so this test is true only
        // when the two apexes are exactly identical.
        if ((abs(apexA[0] - apexB[0]) < Double.MIN_VALUE) && (abs(apexA[1] - apexB[1]) < Double.MIN_VALUE) && (abs(apexA[2] - apexB[2]) < Double.MIN_VALUE)) {
            return;
        }

        // Any nonzero level selects the second end, so sampling then starts at focal[1] and runs
        // toward focal[0].
        int focus = 0;
        if (level != null) {
            focus = level.getLevel();
        }

        // Now we should generate points.
        int size = countDigits(abs(focal[0] - focal[1])) + 1;
        // The point count is one more than countDigits of the span between the two focal values,
        // raised to 10 when smaller.
        if (size < 10) {
            size = 10;
        }

        // Example: with focal values 2 and 7 and size 10, step is 0.5. Sampling from 2 ends at
        // 6.5, so 7 itself is never sampled. With a nonzero focus, sampling starts at 7, steps by
        // -0.5 and ends at 2.5.
        double step = (abs(focal[0] - focal[1])) / size;
        double axis = focus == 0 ? focal[0] : focal[1];

        if (focus != 0) {
            step = -1 * step;
        }

        Vector3[] firstList = new Vector3[size];
        Vector3[] secondList = new Vector3[size];

        // Each sample puts the running value in the second coordinate and y = sqrt((x²/b² − 1)·a²)
        // in the first, where a = radius[0] and b = radius[1]. For example, a = 1, b = 2 and x = 4
        // give (16/4 − 1)·1 = 3, producing the points (√3, 4, 0) and (−√3, 4, 0).
        for (int i = 0; i < size; i++) {
            double x = axis;
            double a2 = radius[0] * radius[0];
            double b2 = radius[1] * radius[1];
            double y = sqrt((x * x / b2 - 1) * a2);

            firstList[i] = new Vector3(y, axis, 0);
            // secondList mirrors firstList in the first coordinate, and both halves are kept until
            // the apex test picks one.
            secondList[i] = new Vector3(-y, axis, 0);

            axis += step;
        }

        // Without a matrix the points stay in local coordinates. Otherwise each point passes
        // through a Vector4 so the matrix can act on it, then returns as a Vector3.
        if (matrix != null) {
            for (int i = 0; i < firstList.length; i++) {
                Vector4 pValue = new Vector4(firstList[i]);
                pValue.transform(matrix);
                firstList[i] = new Vector3(pValue.getX(), pValue.getY(), pValue.getZ());

                pValue = new Vector4(secondList[i]);
                pValue.transform(matrix);
                secondList[i] = new Vector3(pValue.getX(), pValue.getY(), pValue.getZ());
            }
        }

        // The half is kept when its first transformed point exactly equals the starting apex
        // (apexA when focus is 0, apexB otherwise). Any other result, including a near miss,
        // switches to the mirrored list.
        if (focus == 0) {
            if ((abs(apexA[0] - firstList[0].getX()) < Double.MIN_VALUE) && (abs(apexA[1] - firstList[0].getY()) < Double.MIN_VALUE) && (abs(apexA[2] - firstList[0].getZ()) < Double.MIN_VALUE)) {
            } else {
                firstList = secondList;
            }
        } else {
            if ((abs(apexB[0] - firstList[0].getX()) < Double.MIN_VALUE) && (abs(apexB[1] - firstList[0].getY()) < Double.MIN_VALUE) && (abs(apexB[2] - firstList[0].getZ()) < Double.MIN_VALUE)) {
            } else {
                firstList = secondList;
            }
        }

        // The chosen half becomes a single polyline appended to the Subpath parent.
        PolyLineSegment2 line = new PolyLineSegment2(firstList);
        parent.addChild(line);
    }

    @Override
    public boolean tryConvert(ElementBase item, Collada document, Vector3[] minBounds, Vector3[] maxBounds) {
        // Both out slots are reset so every false return leaves null bounds. Each array needs at
        // least one slot.
        minBounds[0] = null;
        maxBounds[0] = null;

        if (document == null || document.getItems() == null || item == null) {
            return false;
        }

        NameListAccessor nameList = TypeHelper.findAccessor(item, NameListAccessor.class);
        LevelAccessor level = TypeHelper.findAccessor(item, LevelAccessor.class);
        Hyperbola hyperbola = TypeHelper.findAccessor(item.getObject(), Hyperbola.class);
        Matrix4x4 matrix = getMatrix(item);
        OrientOriginAccessor orientOrigin = TypeHelper.findAccessor(item, OrientOriginAccessor.class);

        if (orientOrigin != null) {
            matrix = ColladaGeometryUtils.applyTransformElement(orientOrigin, matrix);
        }

        if ((nameList == null) || (nameList.getTitles() == null) || (nameList.getLabels() == null) || (nameList.getAuthors() == null) || (hyperbola == null) || Strings.isNullOrEmpty(hyperbola.getRadius())) {
            return false;
        }

        if ((nameList.getLabels().length < 3) || (nameList.getTitles().length < 3) || (nameList.getAuthors().length < 2)) {
            return false;
        }

        double[] apexA = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameList.getLabels()[0], nameList.getLabels()[1], nameList.getLabels()[2]}));
        double[] apexB = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameList.getTitles()[0], nameList.getTitles()[1], nameList.getTitles()[2]}));
        double[] focal = ArrayParser.parseFloats(Strings.format("{0} {1}", new Object[]{nameList.getAuthors()[0], nameList.getAuthors()[1]}));
        double[] radius = ArrayParser.parseFloats(hyperbola.getRadius());

        if ((apexA.length < 3) || (apexB.length < 3) || (focal.length < 2) || (radius.length < 2)) {
            return false;
        }

        if ((abs(apexA[0] - apexB[0]) < Double.MIN_VALUE) && (abs(apexA[1] - apexB[1]) < Double.MIN_VALUE) && (abs(apexA[2] - apexB[2]) < Double.MIN_VALUE)) {
            return false;
        }

        int focus = 0;
        if (level != null) {
            focus = level.getLevel();
        }

        // Now we should generate points.
        int size = countDigits(abs(focal[0] - focal[1])) + 1;
        if (size < 10) {
            size = 10;
        }

        double step = (abs(focal[0] - focal[1])) / size;
        double axis = focus == 0 ? focal[0] : focal[1];
        if (focus != 0) {
            step = -1 * step;
        }

        // The same samples are built as Vector4 here, so the matrix transforms them in place
        // without converting back.
        Vector4[] firstList = new Vector4[size];
        Vector4[] secondList = new Vector4[size];
        for (int i = 0; i < size; i++) {
            double x = axis;
            double a2 = radius[0] * radius[0];
            double b2 = radius[1] * radius[1];
            double y = sqrt((x * x / b2 - 1) * a2);

            firstList[i] = new Vector4(y, axis, 0);
            secondList[i] = new Vector4(-y, axis, 0);

            axis += step;
        }

        if (matrix != null) {
            for (int i = 0; i < firstList.length; i++) {
                firstList[i].transform(matrix);
                secondList[i].transform(matrix);
            }
        }
        // pathList receives whichever half passes the same exact apex test that convert uses.
        Vector4[] pathList;

        if (focus == 0) {
            if ((abs(apexA[0] - firstList[0].getX()) < Double.MIN_VALUE) && (abs(apexA[1] - firstList[0].getY()) < Double.MIN_VALUE) && (abs(apexA[2] - firstList[0].getZ()) < Double.MIN_VALUE)) {
                pathList = firstList;
            } else {
                pathList = secondList;
            }
        } else {
            if ((abs(apexB[0] - firstList[0].getX()) < Double.MIN_VALUE) && (abs(apexB[1] - firstList[0].getY()) < Double.MIN_VALUE) && (abs(apexB[2] - firstList[0].getZ()) < Double.MIN_VALUE)) {
                pathList = firstList;
            } else {
                pathList = secondList;
            }
        }

        // computeBounds reports through one-slot holder arrays, and the initial nulls only seed
        // those slots.
        Vector4 min = null, max = null;
        Vector4[] minHolder = new Vector4[]{min};
        Vector4[] maxHolder = new Vector4[]{max};
        ColladaGeometryUtils.computeBounds(pathList, minHolder, maxHolder);
        min = minHolder[0];
        max = maxHolder[0];

        // A corner left null by computeBounds counts as failure, and the out slots stay null.
        if ((min == null) || (max == null)) {
            return false;
        }

        // Only x, y and z of each Vector4 corner are copied out.
        minBounds[0] = new Vector3(min.getX(), min.getY(), min.getZ());
        maxBounds[0] = new Vector3(max.getX(), max.getY(), max.getZ());

        return true;
    }
}
