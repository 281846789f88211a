/*
 * Turns a COLLADA polylist element into drawing paths, or measures its bounds. All indices sit in
 * one shared list, and a separate vertex-count list says how many vertices each polygon takes. A
 * running offset, prevSize, tracks where each polygon's block starts in that shared list. convert
 * builds one GraphicsPath with one closed subpath per polygon, using the material color and
 * element matrix. tryConvert makes the same walk to gather transformed points and reduce them to a
 * minimum and maximum corner. Both derive stride and VERTEX offset from the inputs in the same
 * way.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Polylist;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Importer for &lt;polylist/&gt; element of &lt;mesh/&gt; element.
 */

public class PolylistImporter extends ShapeConverter {
    @Override
    public void convert(ElementBase sourceElement, CompositeElement targetCanvas, ColladaSceneRenderer importer, Collada document) {
        if (document == null || document.getItems() == null) {
            return;
        }
        if (sourceElement == null || !TypeHelper.isInstance(targetCanvas, CanvasGroup.class)) {
            return;
        }

        final Polylist polygons = TypeHelper.cast(sourceElement.getObject(), Polylist.class);

        // Unlike the polygons form, item length is not checked here; the count is instead matched
        // against the vertex-count list below.
        if (polygons == null || polygons.getPrimitives() == null || polygons.getCount() <= 0 || polygons.getInput() == null)

        {
            return;
        }

        // Extract needed data from polygons
        // Set material
        final Color2 materialColor = resolveColor(importer, sourceElement, polygons.getMaterial(), document);
        // A null matrix leaves points in their source coordinates.
        final Matrix4x4 transform = getMatrix(sourceElement);

        long verticesOffset = 0;
        long step = 1; // step used for vertices.input.offset
        String verticesID = Strings.EMPTY; // Vertex buffer's id
        for (final InputLocalOffset inp : polygons.getInput()) {
            // The stride is one more than the largest input offset, so inputs at offsets 0 and 1
            // give step 2.
            step = MathOps.max2(step, inp.getOffset() + 1);
            // If several inputs are VERTEX, the last one wins.
            if (Strings.equalsWithMode(inp.getSemantic(), "VERTEX", (short) 2)) {
                verticesOffset = inp.getOffset(); // Vertex array's offset
                verticesID = inp.getSource();
            }
        }

        // Count of vertices in polygons
        int[] pcount = ArrayParser.parseInts(polygons.getVerticesCount());
        // Each polygon needs its own vertex count, so the count list's length must equal the
        // declared count.
        if (TypeHelper.toLong(Integer.valueOf(pcount.length), 9) != polygons.getCount())
            return;

        // Indices of vertices
        int[] indices = ArrayParser.parseInts(polygons.getPrimitives().getText());
        // An empty shared index list draws nothing.
        if (indices.length == 0)
            return;

        // prevSize is the position in the shared list where the current polygon's indices begin.
        long prevSize = 0;
        // Take data of polygons
        for (long ipolygons = 0; ipolygons < polygons.getCount(); ipolygons++) {
            // Create a new graphic path element
            final GraphicsPath path = new GraphicsPath();
            // At first assign general variables to this path
            if (materialColor != null) {
                path.setPen(new Pen(materialColor, 0));
            }

            int vertexnumber = pcount[(int) ipolygons];
            ItemList<Vector3> pnts = new ItemList<Vector3>();

            for (long ip = 0; ip < TypeHelper.toLong(Integer.valueOf(vertexnumber), 9); ip++) {
                // Any position outside the shared list aborts the whole conversion; paths already
                // added for earlier polygons stay on the canvas.
                if (ip * step + verticesOffset + prevSize < 0
                        || ip * step + verticesOffset + prevSize >= TypeHelper.toLong(Integer.valueOf(indices.length), 9))
                    return;

                // Take vertex counts 3 and 4, step 2 and VERTEX offset 0. Polygon 0 reads
                // positions 0, 2 and 4; polygon 1 starts at prevSize 6 and reads 6, 8, 10 and 12.
                Vector3 v = ColladaGeometryUtils.getVertexPosition(indices[(int) (ip * step + verticesOffset + prevSize)],
                        verticesID, document);
                // A vertex that cannot be resolved ends the whole conversion.
                if (v == null)
                    return;
                // If we have a transform then we apply it to the current point
                if (transform != null) {
                    Vector4 v4 = new Vector4(v);
                    v4.transform(transform);
                    v = new Vector3(v4.getX(), v4.getY(), v4.getZ());
                }
                pnts.addItem(v);
            }

            PolyLineSegment2 seg;

            // Without a color the segment takes the list itself; with one it takes an array copy
            // plus the color.
            if (materialColor == null) {
                seg = new PolyLineSegment2(pnts);
            } else {
                seg = new PolyLineSegment2(pnts.toArray(new Vector3[0]), materialColor);
            }

            final Subpath curPath = new Subpath();
            curPath.setClosed(true);
            // add segment's path to result path item found for this polygon
            path.addChild(curPath);
            // Add created polyline element to result path
            curPath.addSegment(seg);

            // Add element to result
            targetCanvas.addChild(path);

            // Skips the whole block this polygon used, all inputs included: vertexnumber times
            // step. In the example, 3 times 2 moves prevSize from 0 to 6.
            prevSize += TypeHelper.toLong(Integer.valueOf(vertexnumber), 9) * step;
        }
    }

    @Override
    public boolean tryConvert(ElementBase sourceElement, Collada document, Vector3[] minimum, Vector3[] maximum) {
        // The holders are cleared first, so every false return leaves both null.
        minimum[0] = null;
        maximum[0] = null;

        if (document == null || document.getItems() == null) {
            return false;
        }
        if (sourceElement == null) {
            return false;
        }

        final Polylist polygons = TypeHelper.cast(sourceElement.getObject(), Polylist.class);

        if (polygons == null || polygons.getPrimitives() == null || polygons.getCount() <= 0 || polygons.getInput() == null)

        {
            return false;
        }

        final Matrix4x4 transform = getMatrix(sourceElement);

        long verticesOffset = 0;
        long step = 1; // step used for vertices.input.offset
        String verticesID = Strings.EMPTY; // Vertex buffer's id
        for (final InputLocalOffset inp : polygons.getInput()) {
            step = MathOps.max2(step, inp.getOffset() + 1);
            if (Strings.equalsWithMode(inp.getSemantic(), "VERTEX", (short) 2)) {
                verticesOffset = inp.getOffset(); // Vertex array's offset
                verticesID = inp.getSource();
            }
        }

        // Count of vertices in polygons
        int[] pcount = ArrayParser.parseInts(polygons.getVerticesCount());
        // A count list that does not match the declared count fails the measurement.
        if (TypeHelper.toLong(Integer.valueOf(pcount.length), 9) != polygons.getCount())
            return false;

        // Indices of vertices
        int[] indices = ArrayParser.parseInts(polygons.getPrimitives().getText());
        if (indices.length == 0)
            return false;

        long prevSize = 0;
        // Take data of polygons
        ItemList<Vector4> vmap = new ItemList<Vector4>();
        for (long ipolygons = 0; ipolygons < polygons.getCount(); ipolygons++) {

            int vertexnumber = pcount[(int) ipolygons];
            for (long ip = 0; ip < TypeHelper.toLong(Integer.valueOf(vertexnumber), 9); ip++) {
                // Any position outside the shared list fails the measurement, using the same
                // layout as convert.
                if (ip * step + verticesOffset + prevSize < 0
                        || ip * step + verticesOffset + prevSize >= TypeHelper.toLong(Integer.valueOf(indices.length), 9))
                    return false;

                final Vector3 v = ColladaGeometryUtils.getVertexPosition(indices[(int) (ip * step + verticesOffset + prevSize)],
                        verticesID, document);
                if (v == null)
                    return false;
                final Vector4 vv = new Vector4(v);
                if (!(transform == null)) {
                    vv.transform(transform);
                }
                // vmap gathers each transformed point of each polygon, so the bounds cover the
                // whole element.
                vmap.addItem(vv);
            }

            prevSize += TypeHelper.toLong(Integer.valueOf(vertexnumber), 9) * step;
        }

        Vector4 vmin = null;
        Vector4 vmax = null;
        Vector4[] minHolder = {vmin};
        Vector4[] maxHolder = {vmax};
        // computeBounds writes the corners into the holders, and the local variables are reloaded
        // from them.
        ColladaGeometryUtils.computeBounds(vmap.toArray(new Vector4[0]), minHolder, maxHolder);
        vmin = minHolder[0];
        vmax = maxHolder[0];
        // If no corner came back, the element counts as unmeasurable.
        if (vmin == null || vmax == null) {
            return false;
        }
        // The w component is dropped when the corners are built.
        minimum[0] = new Vector3(vmin.getX(), vmin.getY(), vmin.getZ());
        maximum[0] = new Vector3(vmax.getX(), vmax.getY(), vmax.getZ());

        return true;
    }
}
