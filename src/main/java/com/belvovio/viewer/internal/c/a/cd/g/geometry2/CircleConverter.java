/*
 * Samples a circular arc as a polyline of about one point per degree. The radius comes from the
 * Circle object. The start and end angles are the first two authors entries, parsed as numbers.
 * The orientation comes from the node's level, and the transform is the node's settings matrix,
 * optionally adjusted by its orient/origin element. convert appends the points to a Subpath
 * context and marks it closed. tryConvert builds the same points as Vector4 values, transforms
 * them and reports their bounding box. Both reject the node unless labels and titles each give
 * three numbers and authors gives two.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Circle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.engine.path.ConnectionState;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.engine.types.Operators;

/**
 * Converter for Circle objects.
 */
public class CircleConverter extends ShapeConverter
{
    /**
     * Converts object to Subpath
     *
     * @param geometryNode The element
     * @param context      The context, represented with subpath. May be null.
     */
    @Override
    public void convert(ElementBase geometryNode, ConnectionState context, ColladaSceneRenderer output,
                              Collada resource)
    {
        // Unlike the B-rep and cone converters, this one requires a Subpath context, because it
        // later casts the context to set it closed.
        if (resource == null || resource.getItems() == null || geometryNode == null
                || !Operators.is(context, Subpath.class))
        {
            return;
        }

        NameListAccessor nameListAccessor = Operators.as(geometryNode, NameListAccessor.class);
        LevelAccessor levelAccessor = Operators.as(geometryNode, LevelAccessor.class);
        // Get circle
        Circle circle = Operators.as(geometryNode.getObject(), Circle.class);

        // Get matrix
        Matrix4x4 dynamicMatrix2 = getMatrix(geometryNode);

        // Get ExtendedDynamicNode
        OrientOriginAccessor extendedDynamicNodeAccessor = Operators.as(geometryNode,
                OrientOriginAccessor.class);
        if (extendedDynamicNodeAccessor != null)
        {
            // When the node carries an orient/origin element, the matrix is replaced by the result
            // of applying it. That result is used even when the settings matrix was null.
            dynamicMatrix2 = ColladaGeometryUtils.applyTransformElement(extendedDynamicNodeAccessor, dynamicMatrix2);
        }

        // A missing name list or circle, a NaN radius or a radius of zero or less all leave the
        // context untouched.
        if (nameListAccessor == null || nameListAccessor.getTitles() == null || nameListAccessor.getLabels() == null
                || nameListAccessor.getAuthors() == null || circle == null || DoubleUtils.isNaN(circle.getRadius())
                || circle.getRadius() <= 0)
        {
            return;
        }

        // The lengths are checked before indexing entries 0 to 2, which would otherwise throw on
        // short arrays.
        if (nameListAccessor.getLabels().length < 3 || nameListAccessor.getTitles().length < 3
                || nameListAccessor.getAuthors().length < 2)
        {
            return;
        }

        // Get array of values
        double[] arr1 =
                ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameListAccessor.getLabels()[0], nameListAccessor.getLabels()[1],
                        nameListAccessor.getLabels()[2]}));
        double[] arr2 =
                ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameListAccessor.getTitles()[0], nameListAccessor.getTitles()[1],
                        nameListAccessor.getTitles()[2]}));
        double[] arr3 =
                ArrayParser
                        .parseFloats(Strings.format("{0} {1}", new Object[]{nameListAccessor.getAuthors()[0], nameListAccessor.getAuthors()[1]}));
        // The joined strings can parse to fewer values than the entries supplied, so the parsed
        // counts are checked again.
        if (arr1.length < 3 || arr2.length < 3 || arr3.length < 2)
        {
            return;
        }

        // Get orientation
        int ccw = 0;// counterclockwise = 0, clockwise = 1,
        if (levelAccessor != null)
        {
            ccw = levelAccessor.getLevel();
        }

        // Generate array of points for the circle
        int arcCount = Operators.toInt32((MathOps.abs(arr3[0] - arr3[1])) * 180 / Math.PI) + 1;
        double step = (MathOps.abs(arr3[0] - arr3[1])) / arcCount;
        double angle = 0;
        // Level 0 starts at the first angle and steps upward. Any other level starts at the second
        // angle and steps downward. The sweep is the absolute difference, so with level 0, a first
        // angle of π and a second of 0, sampling runs upward from π.
        if (ccw == 0)
        {
            angle = (arr3[0]);
        } else
        {
            angle = (arr3[1]);
            step = -1 * step;
        }
        Vector3[] points = new Vector3[arcCount];
        for (int i = 0; i < arcCount; i++)
        {
            // Points lie in the local z = 0 plane around the origin; position and orientation come
            // only from the matrix.
            double x = circle.getRadius() * MathOps.cos(angle);
            double y = circle.getRadius() * MathOps.sin(angle);
            points[i] = new Vector3(x, y, 0);
            angle += step;
        }

        // Apply the transform
        if (dynamicMatrix2 != null)
        {
            for (int i = 0; i < (points.length); i++)
            {
                // Each point is lifted to a Vector4, transformed and cut back to x, y and z, so
                // any w produced by the matrix is dropped.
                Vector4 vec = new Vector4(points[i]);
                vec.transform(dynamicMatrix2);
                points[i] = new Vector3(vec.getX(), vec.getY(), vec.getZ());
            }
        }

        // The polyline is added and the subpath is closed even when the angles cover only part of
        // a circle, so the shape is drawn as a closed outline.
        PolyLineSegment2 polyLine = new PolyLineSegment2(points);
        // Append Polyline
        context.addChild(polyLine);
        // Set closed to true
        ((Subpath) context).setClosed(true);
    }

    /**
     * Tries to convert object to Subpath.
     *
     * @param geometryNode The element
     * @param resource     Element information
     * @param min          Minimum point
     * @param max          Maximum point
     * @return True, if operation was successful and subpath is created, otherwise False.
     */
    @Override
    public boolean tryConvert(ElementBase geometryNode, Collada resource, Vector3[] min, Vector3[] max)
    {
        // initialize variables
        min[0] = null;
        // Apart from the missing context check and the bounds output, this method repeats the
        // checks and sampling of convert step for step, so changes must be made in both.
        max[0] = null;
        if ((resource == null) || (resource.getItems() == null) || (geometryNode == null))
        {
            return false;
        }

        NameListAccessor nameListAccessor = Operators.as(geometryNode, NameListAccessor.class);
        LevelAccessor levelAccessor = Operators.as(geometryNode, LevelAccessor.class);

        // get circle
        Circle circle = Operators.as(geometryNode.getObject(), Circle.class);

        // get matrix
        Matrix4x4 dynamicMatrix = getMatrix(geometryNode);

        // get ExtendedDynamicNode
        OrientOriginAccessor extendedDynamicNodeAccessor = Operators.as(geometryNode,
                OrientOriginAccessor.class);
        if (extendedDynamicNodeAccessor != null)
        {
            dynamicMatrix = ColladaGeometryUtils.applyTransformElement(extendedDynamicNodeAccessor, dynamicMatrix);
        }

        if (nameListAccessor == null || nameListAccessor.getTitles() == null || nameListAccessor.getLabels() == null
                || nameListAccessor.getAuthors() == null || circle == null || DoubleUtils.isNaN(circle.getRadius())
                || circle.getRadius() <= 0)
        {
            return false;
        }

        if (nameListAccessor.getLabels().length < 3 || nameListAccessor.getTitles().length < 3
                || nameListAccessor.getAuthors().length < 2)
        {
            return false;
        }

        // get array of values
        double[] arr1 =
                ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameListAccessor.getLabels()[0], nameListAccessor.getLabels()[1],
                        nameListAccessor.getLabels()[2]}));
        double[] arr2 =
                ArrayParser.parseFloats(Strings.format("{0} {1} {2}", new Object[]{nameListAccessor.getTitles()[0], nameListAccessor.getTitles()[1],
                        nameListAccessor.getTitles()[2]}));
        double[] arr3 =
                ArrayParser
                        .parseFloats(Strings.format("{0} {1}", new Object[]{nameListAccessor.getAuthors()[0], nameListAccessor.getAuthors()[1]}));

        if (arr1.length < 3 || arr2.length < 3 || arr3.length < 2)
        {
            return false;
        }

        // get orientation
        int ccw = 0;// counterclockwise = 0, clockwise = 1,
        if (levelAccessor != null)
        {
            ccw = levelAccessor.getLevel();
        }

        // generate array of points for the circle
        int arcCount = Operators.toInt32((MathOps.abs(arr3[0] - arr3[1])) * 180 / Math.PI) + 1;
        double step = (MathOps.abs(arr3[0] - arr3[1])) / arcCount;
        double angle = 0;
        if (ccw == 0)
        {
            angle = (arr3[0]);
        } else
        {
            angle = (arr3[1]);
            step = -1 * step;
        }
        Vector4[] points = new Vector4[arcCount];
        for (int i = 0; i < arcCount; i++)
        {
            double x = circle.getRadius() * MathOps.cos(angle);
            double y = circle.getRadius() * MathOps.sin(angle);
            points[i] = new Vector4(x, y, 0);
            angle += step;
        }

        // apply the transform
        if (dynamicMatrix != null)
        {
            // Here the stored Vector4 objects are transformed without being rebuilt, and the
            // bounds below are computed from them.
            for (int i = 0; i < (points.length); i++)
            {
                Vector4 vec = points[i];
                vec.transform(dynamicMatrix);
            }
        }

        // create bounding box
        Vector4 minVec2 = null;
        Vector4 maxVec2 = null;
        Vector4[] minRef = {minVec2};
        Vector4[] maxRef = {maxVec2};
        // One-slot arrays act as out-parameters for computeBounds; its results are copied back
        // before the null check.
        ColladaGeometryUtils.computeBounds(points, minRef, maxRef);
        minVec2 = minRef[0];
        maxVec2 = maxRef[0];

        // When computeBounds gives no corner, false is returned and min and max stay null from the
        // start of the method.
        if ((minVec2 == null) || (maxVec2 == null))
        {
            return false;
        }

        min[0] = new Vector3(minVec2.getX(), minVec2.getY(), minVec2.getZ());
        max[0] = new Vector3(maxVec2.getX(), maxVec2.getY(), maxVec2.getZ());

        return true;
    }
}
