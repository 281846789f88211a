/*
 * Samples a parabola of the form x = y² / focal into a polyline in the local XY plane, then maps
 * it through the element's matrix, which an orient/origin accessor can replace with its own
 * transform. convert appends the resulting curve to a Subpath, and tryConvert returns the curve's
 * axis-aligned bounds instead. Both methods repeat the same validation, sampling and transform
 * steps, so any change to one must be copied to the other or the reported bounds will stop
 * matching the drawn curve. Three label strings and three title strings are parsed as two points,
 * and two author strings give the parameter range.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Parabola;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ParabolaCurveBuilder extends ShapeConverter {
    /**
     * Processes the object.
     *
     * @param element        The element being converted.
     * @param currentElement The element that receives the generated polyline.
     * @param exporter       The exporter.
     * @param scene          Scene
     */
    @Override
    public void convert(ElementBase element, CompositeElement currentElement, ColladaSceneRenderer exporter, Collada scene) {
        // Invalid input returns without adding anything, so the caller gets no signal that the
        // element was skipped.
        if (scene == null || scene.getItems() == null || element == null) {
            return;
        }

        // Only a Subpath target receives the polyline, and any other composite element is left
        // untouched.
        if (!TypeHelper.is(currentElement, Subpath.class)) {
            return;
        }

        NameListAccessor namesAccessor = TypeHelper.as(element, NameListAccessor.class);
        LevelAccessor levelAccessor = TypeHelper.as(element, LevelAccessor.class);
        Parabola parabola = TypeHelper.as(element.getObject(), Parabola.class);
        Matrix4x4 transformMatrix = this.getMatrix(element);
        OrientOriginAccessor originOrientAccessor = TypeHelper.as(element, OrientOriginAccessor.class);
        // When the accessor is present, the matrix returned by applyTransformElement replaces the
        // element matrix for every later step.
        if (originOrientAccessor != null){
            transformMatrix = ColladaGeometryUtils.applyTransformElement(originOrientAccessor, transformMatrix);
        }
        // The focal value divides the sampled coordinate further down, so it must be a positive,
        // non-NaN number.
        if (namesAccessor == null || namesAccessor.getTitles() == null || namesAccessor.getLabels() == null || namesAccessor.getAuthors() == null || parabola == null || DoubleUtils.isNaN(parabola.getFocal()) || parabola.getFocal() <= 0) {
            return;
        }

        if (!(namesAccessor.getLabels().length >= 3 && namesAccessor.getTitles().length >= 3 && namesAccessor.getAuthors().length >= 2)) {
            return;
        }

        // The three strings are joined with spaces and parsed as one list, so a single entry
        // holding several numbers can fill more than one coordinate; only the first three parsed
        // values are read.
        double[] firstArr = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{namesAccessor.getLabels()[0], namesAccessor.getLabels()[1], namesAccessor.getLabels()[2]}));
        double[] lastArr = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{namesAccessor.getTitles()[0], namesAccessor.getTitles()[1], namesAccessor.getTitles()[2]}));

        double[] rangeArr = ArrayParser.parseFloats(Strings.format("{0} {1}", new Object[]{namesAccessor.getAuthors()[0], namesAccessor.getAuthors()[1]}));
        // Parsing can return fewer numbers than the number of strings it was given, so the lengths
        // are checked again here.
        if (!(firstArr.length >= 3 && lastArr.length >= 3 && rangeArr.length >= 2)) {
            return;
        }

        // No positive double is smaller than Double.MIN_VALUE, so this test passes only when all
        // three coordinates are exactly equal; identical first and last points produce no curve.
        if (MathOps.abs(firstArr[0] - lastArr[0]) < Double.MIN_VALUE && MathOps.abs(firstArr[1] - lastArr[1]) < Double.MIN_VALUE && MathOps.abs(firstArr[2] - lastArr[2]) < Double.MIN_VALUE) {
            return;
        }


        // Without a level accessor the level stays 0, which selects the forward sweep.
        int levels = 0;

        if (levelAccessor != null) {
            levels = levelAccessor.getLevel();
        }

        // The sample count is the converted span plus one, with a floor of 10. For example, a
        // range of 0 to 25 gives 26 samples with a step of 25/26, and a range of 0 to 3 is clamped
        // to 10 samples with a step of 0.3.
        int edges = TypeHelper.castToInt(MathOps.abs(rangeArr[0] - rangeArr[1])) + 1;

        if (edges < 10) edges = 10;

        double stepping = ((double) MathOps.abs(rangeArr[0] - rangeArr[1]) / (double) edges);

        double parameter;

        // The step starts out as an absolute value. Level 0 therefore always climbs from the first
        // range value, and any other level always descends from the second.
        if (levels == 0) {
            parameter = rangeArr[0];
        }
        else {
            parameter = rangeArr[1];
            stepping *= -1;
        }

        // With the step equal to span / edges, the last sample lies one step short of the far end
        // of the range; for 0 to 3 the final y is 2.7.
        Vector3[] points = new Vector3[edges];

        // Sample the parabola x = y^2 / focal along the parameter range.
        for (int i = 0; i < edges; i++) {
            // For example, a focal value of 2 and a parameter of 4 give the point (8, 4, 0).
            double x = ((double) parameter * (double) parameter) / (double) parabola.getFocal();
            double y = (double) parameter;
            points[i] = new Vector3(x, y, 0);
            parameter += stepping;
        }

        // Each point is widened to a Vector4 so the matrix can be applied, and then narrowed back
        // to a Vector3.
        if (transformMatrix != null) {
            for (int i = 0; i < points.length; i++) {
                Vector4 vector = new Vector4(points[i]);
                vector.transform(transformMatrix);
                points[i] = new Vector3(vector.getX(), vector.getY(), vector.getZ());
            }
        }

        currentElement.addChild(new PolyLineSegment2(points));
    }

    /**
     * Checks if the element can be converted and computes the bounds of the result.
     *
     * @param element The element being converted.
     * @param scene   Scene
     * @param min     Min
     * @param max     Max
     * @return True if the bounds were computed, false otherwise.
     */
    @Override
    public boolean tryConvert(ElementBase element, Collada scene, Vector3[] min, Vector3[] max) {
        // The outputs are cleared first, so every false return leaves both slots null.
        min[0] = null;
        max[0] = null;

        // This method performs the same checks as convert, minus the Subpath test, because it only
        // measures the curve.
        if (scene == null || scene.getItems() == null || element == null) {
            return false;
        }

        NameListAccessor namesAccessor = TypeHelper.as(element, NameListAccessor.class);
        LevelAccessor levelAccessor = TypeHelper.as(element, LevelAccessor.class);
        Parabola parabola = TypeHelper.as(element.getObject(), Parabola.class);
        Matrix4x4 transformMatrix = this.getMatrix(element);
        OrientOriginAccessor originOrientAccessor = TypeHelper.as(element, OrientOriginAccessor.class);
        if (originOrientAccessor != null){
            transformMatrix = ColladaGeometryUtils.applyTransformElement(originOrientAccessor, transformMatrix);
        }
        if (namesAccessor == null || namesAccessor.getTitles() == null || namesAccessor.getLabels() == null || namesAccessor.getAuthors() == null || parabola == null || DoubleUtils.isNaN(parabola.getFocal()) || parabola.getFocal() <= 0) {
            return false;
        }

        if (!(namesAccessor.getLabels().length >= 3 && namesAccessor.getTitles().length >= 3 && namesAccessor.getAuthors().length >= 2)) {
            return false;
        }

        double[] firstArr = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{namesAccessor.getLabels()[0], namesAccessor.getLabels()[1], namesAccessor.getLabels()[2]}));
        double[] lastArr = ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{namesAccessor.getTitles()[0], namesAccessor.getTitles()[1], namesAccessor.getTitles()[2]}));

        double[] rangeArr = ArrayParser.parseFloats(Strings.format("{0} {1}", new Object[]{namesAccessor.getAuthors()[0], namesAccessor.getAuthors()[1]}));

        if (!(firstArr.length >= 3 && lastArr.length >= 3 && rangeArr.length >= 2))
        {
            return false;
        }


        if (MathOps.abs(firstArr[0] - lastArr[0]) < Double.MIN_VALUE && MathOps.abs(firstArr[1] - lastArr[1]) < Double.MIN_VALUE && MathOps.abs(firstArr[2] - lastArr[2]) < Double.MIN_VALUE)
        {
            return false;
        }


        int levels = 0;

        if (levelAccessor != null)
        {
            levels = levelAccessor.getLevel();
        }

        int edges = TypeHelper.castToInt(MathOps.abs(rangeArr[0] - rangeArr[1])) + 1;

        if (edges < 10) edges = 10;

        double stepping = ((double) MathOps.abs(rangeArr[0] - rangeArr[1])  / (double)edges);
        double parameter;

        if (levels == 0)
        {
            parameter = (double) rangeArr[0];
        }
        else
        {
            parameter = (double) rangeArr[1];
            stepping *= -1;
        }

        // The points are kept as Vector4 because computeBounds works on Vector4 values and the
        // transform is applied in place.
        Vector4[] points = new Vector4[edges];

        // Sample the parabola x = y^2 / focal along the parameter range.
        for (int i = 0; i < edges; i++)
        {
            double x = ((double) parameter * (double) parameter) / (double) parabola.getFocal();
            double y = (double) parameter;
            points[i] = new Vector4(x, y, 0.0);
            parameter += stepping;
        }

        if (transformMatrix != null)
        {
            for (int i = 0; i < points.length; i++)
            {
                points[i].transform(transformMatrix);
            }
        }

        Vector4 tmpP1 = null;
        Vector4 tmpP2 = null;

        // These one-slot arrays act as out-parameters, and computeBounds writes its results into
        // slot 0.
        Vector4[] referenceTempP1 = new Vector4[] {
            tmpP1        };
        Vector4[] referenceTempP2 = new Vector4[] {
                tmpP2        };

        ColladaGeometryUtils.computeBounds(points, referenceTempP1, referenceTempP2);
        tmpP1 = referenceTempP1 [0];
        tmpP2 = referenceTempP2 [0];


        // Missing bounds are reported as failure, and the outputs keep the nulls set at entry.
        if (tmpP1 == null || tmpP2 == null)
        {
            return false;
        }
        // The bounds are converted back to Vector3 to match the caller's output arrays.
        min[0] = new Vector3(tmpP1.getX(), tmpP1.getY(), tmpP1.getZ());
        max[0] = new Vector3(tmpP2.getX(), tmpP2.getY(), tmpP2.getZ());


        return true;
    }
}
