/*
 * Turns a COLLADA polygons element into drawing paths, or measures its bounds. Both methods share
 * the same first half. They check the document and element, then derive the per-vertex stride and
 * the VERTEX input's offset and source from the inputs. Then, for each polygon, they parse its
 * primitive text and any hole texts into integer indices and pick the index at each stride,
 * starting from the VERTEX offset. convert makes each point list a closed subpath on a
 * GraphicsPath added to the canvas, using the resolved material color and element matrix.
 * tryConvert gathers all transformed points and reduces them to a minimum and maximum corner.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Polygons;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Primitives;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.PrimitivesWithHoles;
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
import com.belvovio.viewer.internal.core.api.cad.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Importer for &lt;polygons/&gt; element of &lt;mesh/&gt; element.
 */
public class PolygonsImporter extends ShapeConverter {
    @Override
    public void convert(ElementBase sourceElement, CompositeElement targetCanvas, ColladaSceneRenderer importer, Collada document) {
        if (document == null || document.getItems() == null) {
            return;
        }
        // Only CanvasGroup targets are drawn into; any other canvas type makes the call do
        // nothing.
        if (sourceElement == null || !TypeHelper.isInstance(targetCanvas, CanvasGroup.class)) {
            return;
        }

        final Polygons polygons = TypeHelper.cast(sourceElement.getObject(), Polygons.class);

        // The declared count must equal the number of primitive items, because the loop below
        // indexes items by polygon number up to count. A mismatch or a non-positive count abandons
        // the element.
        if (polygons == null || polygons.getItems() == null || polygons.getCount() <= 0 ||
                polygons.getInput() == null
                || polygons.getCount() != TypeHelper.toLong(Integer.valueOf(polygons.getItems().length), 9)) {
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
        for (InputLocalOffset inp : polygons.getInput()) {
            // The stride is one more than the largest input offset. Inputs at offsets 0, 1 and 2
            // give step 3; with no inputs it stays 1.
            step = MathOps.max2(step, inp.getOffset() + 1);
            // If several inputs are VERTEX, the last one sets the offset and source.
            if (Strings.equalsWithMode(inp.getSemantic(), "VERTEX", (short) 2)) {
                verticesOffset = inp.getOffset(); // Vertex array's offset
                verticesID = inp.getSource();
            }
        }

        // Take data of polygons
        for (long ipolygons = 0; ipolygons < polygons.getCount(); ipolygons++) {
            // Create a new graphic path element
            final GraphicsPath path = new GraphicsPath();
            // At first assign general variables to this path
            if (materialColor != null) {
                // The pen takes the material color with a width of 0.
                path.setPen(new Pen(materialColor, 0));
            }

            // Check all primitives if they presented as PrimitivesWithHoles.
            final ItemList<String> prim = new ItemList<String>();
            // A plain primitive gives one index string. One with holes gives its outer string
            // followed by each hole string, and each string becomes its own closed subpath.
            if (TypeHelper.isInstance(polygons.getItems()[(int) ipolygons], Primitives.class)) {
                final Primitives gPrim = (Primitives) polygons.getItems()[(int) ipolygons];
                prim.addItem(gPrim.getText());
            } else if (TypeHelper.isInstance(polygons.getItems()[(int) ipolygons], PrimitivesWithHoles.class)) {
                final PrimitivesWithHoles gpolyh = (PrimitivesWithHoles) polygons.getItems()[(int) ipolygons];
                prim.addItem(gpolyh.getPrimitives().getText());
                for (final String sh : gpolyh.getHoles()) {
                    prim.addItem(sh);
                }
            } else {
                // An item of any other type ends the whole conversion; paths already added for
                // earlier polygons stay on the canvas.
                return;
            }

            Iterator<String> iterator = prim.iterator();
            // The finally block disposes the iterator when it is Disposable, including on the
            // early returns inside the loop.
            try {
                while (iterator.hasNext()) {
                    final String curShape = iterator.next();
                    int[] intShapeIndices = ArrayParser.parseInts(curShape);
                    // An empty index string ends the whole conversion, not just this shape.
                    if (intShapeIndices.length == 0)
                        return;

                    ItemList<Vector3> pnts = new ItemList<Vector3>();

                    for (long ip = 0; ip < TypeHelper.toLong(Integer.valueOf(intShapeIndices.length), 9); ip++) {
                        // Only one index per stride belongs to the VERTEX input. With step 3,
                        // offset 0 and nine indices, ip 0, 1 and 2 read indices 0, 3 and 6, giving
                        // three points.
                        final long index = ip * step + verticesOffset;
                        if (index < 0)
                            return;
                        // Running past the index list ends this shape normally; in the example
                        // above, ip 3 gives index 9 and stops the loop.
                        if (index >= TypeHelper.toLong(Integer.valueOf(intShapeIndices.length), 9))
                            break;
                        Vector3 v = ColladaGeometryUtils.getVertexPosition(intShapeIndices[(int) index],
                                verticesID, document);
                        // A vertex that cannot be resolved ends the whole conversion.
                        if (v == null)
                            return;
                        // If we have a transform then we apply it to the current point
                        if (transform != null) {
                            // The point is lifted to a Vector4 so the 4x4 matrix can be applied,
                            // then only x, y and z are kept.
                            Vector4 v4 = new Vector4(v);
                            v4.transform(transform);
                            v = new Vector3(v4.getX(), v4.getY(), v4.getZ());
                        }
                        pnts.addItem(v);
                    }

                    PolyLineSegment2 seg;

                    // Without a color the segment takes the list itself; with one it takes an
                    // array copy plus the color.
                    if (materialColor == null) {
                        seg = new PolyLineSegment2(pnts);
                    } else {
                        seg = new PolyLineSegment2(pnts.toArray(new Vector3[0]), materialColor);
                    }

                    final Subpath curPath = new Subpath();
                    // Each shape is closed, so the last point joins back to the first.
                    curPath.setClosed(true);
                    // add segment's path to result path item found for this polygon
                    path.addChild(curPath);
                    // Add created polyline element to result path
                    curPath.addSegment(seg);

                    // Add element to result
                    targetCanvas.addChild(path);
                }
            } finally {
                // Release the iterator if it holds resources
                if (TypeHelper.cast(iterator, Disposable.class) != null) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public boolean tryConvert(ElementBase sourceElement, Collada document, Vector3[] minimum, Vector3[] maximum) {
        // The out-parameters are single-element holders and are cleared first, so every false
        // return leaves both null.
        minimum[0] = null;
        maximum[0] = null;

        if (document == null || document.getItems() == null) {
            return false;
        }
        if (sourceElement == null) {
            return false;
        }

        final Polygons polygons = TypeHelper.cast(sourceElement.getObject(), Polygons.class);

        if (polygons == null || polygons.getItems() == null || polygons.getCount() <= 0 ||
                polygons.getInput() == null
                || polygons.getCount() != TypeHelper.toLong(Integer.valueOf(polygons.getItems().length), 9)) {
            // The same checks as convert apply, but here they report failure instead of returning
            // silently.
            return false;
        }

        // Extract needed data from polygons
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

        // Take data of polygons
        ItemList<Vector4> vmap = new ItemList<Vector4>();
        // vmap collects each transformed point from all polygons and holes, so the bounds cover
        // the whole element.
        for (long ipolygons = 0; ipolygons < polygons.getCount(); ipolygons++) {
            // Check all primitives if they presented as PrimitivesWithHoles.
            ItemList<String> prim = new ItemList<String>();
            if (TypeHelper.isInstance(polygons.getItems()[(int) ipolygons], Primitives.class)) {
                final Primitives gPrim = (Primitives) polygons.getItems()[(int) ipolygons];
                prim.addItem(gPrim.getText());
            } else if (TypeHelper.isInstance(polygons.getItems()[(int) ipolygons], PrimitivesWithHoles.class)) {
                final PrimitivesWithHoles gpolyh = (PrimitivesWithHoles) polygons.getItems()[(int) ipolygons];
                prim.addItem(gpolyh.getPrimitives().getText());
                for (final String sh : gpolyh.getHoles()) {
                    prim.addItem(sh);
                }
            } else {
                // An item that is neither primitive form fails the whole measurement.
                return false;
            }

            Iterator<String> iterator = prim.iterator();
            try {
                while (iterator.hasNext()) {
                    final String curShape = iterator.next();
                    int[] intShapeIndices = ArrayParser.parseInts(curShape);
                    if (intShapeIndices.length == 0)
                        return false;
                    for (long ip = 0; ip < TypeHelper.toLong(Integer.valueOf(intShapeIndices.length), 9); ip++) {
                        final long index = ip * step + verticesOffset;
                        if (index < 0)
                            return false;
                        if (index >= TypeHelper.toLong(Integer.valueOf(intShapeIndices.length), 9))
                            break;
                        final Vector3 v = ColladaGeometryUtils.getVertexPosition(intShapeIndices[(int) index],
                                verticesID, document);
                        if (v == null)
                            return false;
                        final Vector4 vv = new Vector4(v);
                        if (!(transform == null)) {
                            // The w component is kept here and dropped only when the corners are
                            // built.
                            vv.transform(transform);
                        }
                        vmap.addItem(vv);
                    }
                }
            } finally {
                // Release the iterator if it holds resources
                if (TypeHelper.cast(iterator, Disposable.class) != null) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        Vector4 vmin = null;
        Vector4 vmax = null;
        Vector4[] minHolder = {vmin};
        Vector4[] maxHolder = {vmax};
        // computeBounds writes the corners into the holders; the local variables are reloaded from
        // them afterwards.
        ColladaGeometryUtils.computeBounds(vmap.toArray(new Vector4[0]), minHolder, maxHolder);
        vmin = minHolder[0];
        vmax = maxHolder[0];
        // If no corner came back, the element counts as unmeasurable.
        if (vmin == null || vmax == null) {
            return false;
        }
        // Only x, y and z of the transformed corners are returned.
        minimum[0] = new Vector3(vmin.getX(), vmin.getY(), vmin.getZ());
        maximum[0] = new Vector3(vmax.getX(), vmax.getY(), vmax.getZ());

        return true;
    }
}
