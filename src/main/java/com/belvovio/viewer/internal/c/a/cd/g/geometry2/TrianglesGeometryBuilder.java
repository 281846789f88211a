/*
 * Turns the triangles of a geometry element into drawn outlines and computes their bounding box.
 * convert and tryConvert read the input list the same way to find the index stride and the offset
 * and source of the VERTEX input. Both parse the primitive index text and walk it three indices
 * per face, resolving each index through ColladaGeometryUtils.getVertexPosition and applying the
 * element's local matrix when getMatrix returns one. convert adds one closed GraphicsPath per
 * face, coloured by resolveColor, to the canvas group. tryConvert gathers every transformed point
 * and reduces them with computeBounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Triangles;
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
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TrianglesGeometryBuilder extends ShapeConverter {
    @Override
    public void convert(ElementBase element, CompositeElement canvas, ColladaSceneRenderer colladaRenderer, Collada document) {
        if (document == null || document.getItems() == null) {
            return;
        }
        if (element == null || !TypeHelper.isInstanceOf(canvas, CanvasGroup.class)) {
            return;
        }
        Triangles triangles = TypeHelper.castTo(element.getObject(), Triangles.class);
        if (triangles == null || triangles.getPrimitives() == null || triangles.getCount() <= 0 || triangles.getInput() == null) {
            return;
        }
        // A null colour is allowed: the path then gets no pen, and the segment is built from the
        // point list alone.
        Color2 color = resolveColor(colladaRenderer, element, triangles.getMaterial(), document);
        Matrix4x4 localMatrix = getMatrix(element);
        long stride = 1;
        long offset = 0;
        String source = Strings.Empty;
        for (InputLocalOffset input : triangles.getInput()) {
            // The stride, the number of indices per vertex, is one more than the largest input
            // offset; for example, VERTEX at 0 and NORMAL at 1 give a stride of 2.
            stride = MathOps.max2(stride, input.getOffset() + 1);
            // Only the VERTEX input supplies positions. When several inputs match, the last one
            // wins; with none, the offset stays 0 and the source stays empty.
            if (Strings.equalsWithMode(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                source = input.getSource();
            }
        }
        int[] indices = ArrayParser.parseInts(triangles.getPrimitives().getText());
        if (indices.length == 0) {
            return;
        }
        long vertexPerFace = 3;
        long baseIndex = 0;
        // Vertex i of a face reads index baseIndex + i * stride + offset. With stride 2 and offset
        // 0, face 0 reads indices 0, 2 and 4, and face 1 starts at baseIndex 6.
        for (long face = 0; face < triangles.getCount(); face++) {
            GraphicsPath path = new GraphicsPath();
            if (color != null) {
                path.setPen(new Pen(color, 0.0f));
            }
            ItemList points = new ItemList();
            for (long i = 0; i < vertexPerFace; i++) {
                // Running out of indices, or failing to resolve a position, ends the whole
                // conversion, but paths already added for earlier faces stay on the canvas.
                if (i * stride + offset + baseIndex >= indices.length) {
                    return;
                }
                Vector3 position = ColladaGeometryUtils.getVertexPosition(indices[(int) ((i * stride) + offset + baseIndex)], source, document);
                if (position == null) {
                    return;
                }
                // The point is transformed as a Vector4, and only its x, y and z are kept.
                if (localMatrix != null) {
                    Vector4 vec = new Vector4(position);
                    vec.transform(localMatrix);
                    position = new Vector3(vec.getX(), vec.getY(), vec.getZ());
                }
                points.addItem(position);
            }
            PolyLineSegment2 segment = color == null
                    ? new PolyLineSegment2(points)
                    : new PolyLineSegment2((Vector3[]) points.toArray(new Vector3[0]), color);
            Subpath subpath = new Subpath();
            // Marking the subpath closed makes the outline return from the third point to the
            // first.
            subpath.setClosed(true);
            path.addChild(subpath);
            subpath.addChild(segment);
            // Each face becomes its own path on the canvas, and the base index then moves past the
            // face's 3 * stride indices.
            canvas.addChild(path);
            baseIndex += vertexPerFace * stride;
        }
    }

    @Override
    public boolean tryConvert(ElementBase element, Collada document, Vector3[] startRef, Vector3[] endRef) {
        // The out slots are cleared first, so every false return leaves both of them null.
        startRef[0] = null;
        endRef[0] = null;
        if (document == null || document.getItems() == null) {
            return false;
        }
        if (element == null) {
            return false;
        }
        Triangles triangles = TypeHelper.castTo(element.getObject(), Triangles.class);
        if (triangles == null || triangles.getPrimitives() == null || triangles.getCount() <= 0 || triangles.getInput() == null) {
            return false;
        }
        Matrix4x4 localMatrix = getMatrix(element);
        long stride = 1;
        long offset = 0;
        String source = Strings.Empty;
        for (InputLocalOffset input : triangles.getInput()) {
            stride = MathOps.max2(stride, input.getOffset() + 1);
            if (Strings.equalsWithMode(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                source = input.getSource();
            }
        }
        int[] indices = ArrayParser.parseInts(triangles.getPrimitives().getText());
        if (indices.length == 0) {
            return false;
        }
        long vertexPerFace = 3;
        long baseIndex = 0;
        // Unlike convert, all faces feed one point list, and a failure in any face discards all of
        // it by returning false.
        ItemList points = new ItemList();
        for (long face = 0; face < triangles.getCount(); face++) {
            for (long i = 0; i < vertexPerFace; i++) {
                if (i * stride + offset + baseIndex >= indices.length) {
                    return false;
                }
                Vector3 position = ColladaGeometryUtils.getVertexPosition(indices[(int) ((i * stride) + offset + baseIndex)], source, document);
                if (position == null) {
                    return false;
                }
                // Points stay as Vector4 so that computeBounds can take them directly; the matrix
                // is applied only when present.
                Vector4 vec = new Vector4(position);
                if (localMatrix != null) {
                    vec.transform(localMatrix);
                }
                points.addItem(vec);
            }
            baseIndex += vertexPerFace * stride;
        }
        Vector4 start = null;
        Vector4 end = null;
        Vector4[] startOut = {start};
        Vector4[] endOut = {end};
        // computeBounds writes its results through one-element arrays, the same out-parameter
        // pattern this method offers its own callers.
        ColladaGeometryUtils.computeBounds((Vector4[]) points.toArray(new Vector4[0]), startOut, endOut);
        Vector4 lower = startOut[0];
        Vector4 upper = endOut[0];
        // True is returned only when both corners were produced; each corner is narrowed to a
        // Vector3 by dropping its fourth component.
        if (lower != null && upper != null) {
            startRef[0] = new Vector3(lower.getX(), lower.getY(), lower.getZ());
            endRef[0] = new Vector3(upper.getX(), upper.getY(), upper.getZ());
            return true;
        }
        return false;
    }
}
