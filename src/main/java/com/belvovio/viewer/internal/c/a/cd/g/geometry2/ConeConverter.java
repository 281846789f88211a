/*
 * Approximates a cone as spokes from an apex on the z axis to points on a base circle of the
 * cone's radius in the z = 0 plane. Each spoke becomes a one-node LightSegments. The segments are
 * split by the node's index map and passed to the inherited applyPrimitives together with the
 * Figure context. tryConvert offers no bounds for this shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Cone;
import com.belvovio.viewer.internal.c.a.cd.engine.path.ConnectionState;
import com.belvovio.viewer.internal.c.a.cd.engine.path.Figure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.engine.types.Operators;

public class ConeConverter extends PrimitiveProcessor
{
    /// <summary>
    /// Converts object to Subpath
    /// </summary>
    /// <param name="geometryNode">The element</param>
    /// <param name="context">The context, represented with subpath. May be null.</param>
    @Override
    public void convert(ElementBase geometryNode, ConnectionState context, ColladaSceneRenderer output,
                              Collada resource)
    {
        // A non-Figure or null context, a missing resource item list or a null node stops the
        // conversion before the cone is read.
        if ((resource == null) || (resource.getItems() == null) || (geometryNode == null)
                || (!Operators.is(context, Figure.class)))
        {
            return;
        }

        // get cone
        Cone cone = Operators.as(geometryNode.getObject(), Cone.class);

        if ((cone == null) || (DoubleUtils.isNaN(cone.getRadius()))
                || (FloatUtils.isNaN(cone.getAngle())))
        {
            return;
        }

        // get style
        Object style = null;
        StyleAccessor styleAccessor = Operators.as(geometryNode, StyleAccessor.class);
        if (styleAccessor != null)
        {
            styleAccessor.getStyle();
        }

        getMatrix(geometryNode);

        IndexMapAccessor indexMapAccessor = Operators.as(geometryNode, IndexMapAccessor.class);
        // A missing or empty index map stops the conversion, because the segments are always split
        // through it before drawing.
        if ((indexMapAccessor == null) || (indexMapAccessor.getIndexMap() == null)
                || (indexMapAccessor.getIndexMap().size() <= 0))
        {
            return;
        }

        // With 10 sides each step is 2π/10. The loop places spokes at 0, 0.2π, 0.4π and so on
        // while the angle stays below 2π.
        int sides = 10;
        double delta = (double) (2.0 * Math.PI) / sides;
        double cosValue = MathOps.tan(cone.getAngle());

        // generate polygon for the degenerated cone

        ItemList<LightSegments> polygons = new ItemList<LightSegments>();
        double vix = 0;
        double viy = 0;
        double radCache = cone.getRadius();
        // The apex height is the radius divided by the tangent of the cone angle. For example,
        // radius 2 and an angle whose tangent is 0.5 put the apex at z = 4. A tangent of 0 makes
        // the height infinite.
        double radCos = radCache / cosValue;
        double angle = 0;
        while (angle < (2 * Math.PI))
        {
            vix = radCache * MathOps.cos(angle);
            viy = radCache * MathOps.sin(angle);

            Vector4[] con = new Vector4[]
                    {
                            new Vector4(0, 0, radCos),
                            new Vector4(vix, viy, 0)
                    };

            LightNode[] nodes = new LightNode[1];

            nodes[0] = new LightNode(con[0], true, con[1]);

            LightSegments segment = new LightSegments(nodes);
            polygons.addItem(segment);

            angle += delta;
        }

        // split polygons by style and apply primitives
        applyPrimitives(geometryNode, ColladaGeometryUtils.splitPolygons(polygons.toArray(new LightSegments[0]),
                indexMapAccessor.getIndexMap()), context);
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
        // Initialize Variables
        min[0] = null;
        // A cone never yields bounds: min and max are cleared and false is returned whatever the
        // inputs.
        max[0] = null;

        // Currently not able to create bounding box for cone shape
        return false;
    }
}
