/*
 * Builds line geometry from a COLLADA Lines element reached through the context's object. convert
 * turns each index pair in the primitive text into its own GraphicsPath, holding one Subpath with
 * a two-point segment. Each path is appended to a CanvasGroup parent, coloured by the blended
 * material colour and moved by the frame matrix when there is one. tryConvert reads the same index
 * layout and vertices, applies the same matrix, and reports the bounds of all endpoints through
 * one-element out arrays. Both methods must agree on stride, offset and source so that the drawn
 * lines match the reported box.
 */
package com.belvovio.viewer.internal.core.modules.cad.graphics.geometry2;

import com.belvovio.viewer.internal.core.modules.cad.engine.math.linear.Point3D;
import com.belvovio.viewer.internal.core.modules.cad.engine.math.linear.TransformMatrix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Lines;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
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
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class AllocatorFactory extends ShapeConverter {
    @Override
    public void convert(ElementBase context, CompositeElement parent, ColladaSceneRenderer renderer, Collada collada) {
        // A parent that is not a CanvasGroup, or missing document items or context, produces no
        // output.
        if (collada == null || (collada.getItems() == null) || context == null ||
                !TypeHelper.isInstance(parent, CanvasGroup.class))
            return;

        final Lines lines = TypeHelper.asType(context.getObject(), Lines.class);

        if (lines == null || (lines.getPrimitives() == null) || lines.getCount() <= 0 || (lines.getInput() == null))
            return;

        final Color2 color = blend(renderer, context, lines.getMaterial(), collada);
        final TransformMatrix matrix = frameFromZ(context);
        // The indices are the flat integer list from the primitive text; each line uses 2 * stride
        // of them, one stride-wide group per endpoint.
        final int[] inds = ArrayParser.parseInts(lines.getPrimitives().getText());
        long stride = 1;
        long offset = 0;

        if (inds.length == 0)
            return;

        String key = Strings.EMPTY;

        // the stride is the largest input offset plus one; the VERTEX input gives the source and its offset
        for (final InputLocalOffset input : lines.getInput()) {
            stride = MathOps.max2(stride, input.getOffset() + 1);

            // With several VERTEX inputs the last one wins; with none, offset stays 0 and key
            // stays Strings.EMPTY.
            if (Strings.equals(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                key = input.getSource();
            }
        }

        // The largest index the loop reads is (count*2-1)*stride+offset; for count 3, stride 2 and
        // offset 0 that is 10, so inds needs 11 entries. It is checked against the last position
        // of inds before any figure is built.
        if ((lines.getCount() * 2 - 1) * stride + offset > TypeHelper.convert(inds.length - 1, 9))
            return;

        for (long i = 0; i < lines.getCount(); i++) {
            final GraphicsPath figure = new GraphicsPath();

            // The pen width is 0.0F; with no colour the figure gets no pen and the segment no
            // colour.
            if (color != null)
                figure.setPen(new Pen(color, 0.0F));

            final Vector3[] vertices = new Vector3[] {
                    ColladaGeometryUtils.getVertex(inds[(int) (i * 2 * stride + offset)], key, collada),
                    ColladaGeometryUtils.getVertex(inds[(int) ((i * 2 + 1) * stride + offset)], key, collada)};

            // A missing vertex stops the loop, and figures for earlier lines stay in the parent.
            if (vertices[0] == null || vertices[1] == null)
                return;

            if (matrix != null) {
                for (int j = 0; j < vertices.length; j++) {
                    // Each endpoint passes through Point3D so the matrix can be applied, then is
                    // wrapped again as a Vector3 for the segment.
                    final Point3D vertex = new Point3D(vertices[j]);
                    vertex.transform(matrix);
                    vertices[j] = new Vector3(vertex.getX(), vertex.getY(), vertex.getZ());
                }
            }

            final PolyLineSegment2 segment;
            if (color == null)
                segment = new PolyLineSegment2(vertices);
            else
                segment = new PolyLineSegment2(vertices, color);

            final Subpath contour = new Subpath();
            figure.addChild(contour);
            contour.addChild(segment);
            parent.addChild(figure);
        }
    }

    @Override
    public boolean tryConvert(ElementBase context, Collada collada, Vector3[] p0, Vector3[] p1) {
        // The out slots are cleared first, so every false return leaves both of them null.
        p0[0] = null;
        p1[0] = null;

        if (collada == null || (collada.getItems() == null) || context == null)
            return false;

        final Lines lines = TypeHelper.asType(context.getObject(), Lines.class);

        if (lines == null || (lines.getPrimitives() == null) || lines.getCount() <= 0 || (lines.getInput() == null))
            return false;

        final TransformMatrix matrix = frameFromZ(context);
        final int[] inds = ArrayParser.parseInts(lines.getPrimitives().getText());
        long stride = 1;
        long offset = 0;

        if (inds.length == 0)
            return false;

        String key = Strings.EMPTY;

        for (final InputLocalOffset input : lines.getInput()) {
            stride = MathOps.max2(stride, input.getOffset() + 1);

            if (Strings.equals(input.getSemantic(), "VERTEX", (short) 2)) {
                offset = input.getOffset();
                key = input.getSource();
            }
        }

        if ((lines.getCount() * 2 - 1) * stride + offset > TypeHelper.convert(inds.length - 1, 9))
            return false;

        // All endpoints are collected before transforming, so the box covers the same transformed
        // positions that convert draws.
        final ItemList<Point3D> vertices = new ItemList<Point3D>();

        for (long i = 0; i < lines.getCount(); i += 1) {
            final Vector3 v0 = ColladaGeometryUtils.getVertex(inds[(int) (i * 2 * stride + offset)], key, collada);
            final Vector3 v1 = ColladaGeometryUtils.getVertex(inds[(int) ((i * 2 + 1) * stride + offset)], key, collada);

            if (v0 == null || v1 == null)
                return false;

            vertices.addItem(new Point3D(v0));
            vertices.addItem(new Point3D(v1));
        }

        if (matrix != null) {
            for (int i = 0; i < vertices.size(); i++) {
                final Point3D vertex = vertices.get_Item(i);
                vertex.transform(matrix);
            }
        }

        Point3D bmin = null;
        Point3D bmax = null;

        // One-element arrays serve as out parameters for computeBounds, and their results are
        // copied back below.
        final Point3D[] bminRef = new Point3D[] {bmin};

        final Point3D[] bmaxRef = new Point3D[] {bmax};

        ColladaGeometryUtils.computeBounds(vertices.toArray(new Point3D[0]), bminRef, bmaxRef);
        bmin = bminRef[0];
        bmax = bmaxRef[0];

        if (bmin == null || bmax == null)
            return false;

        p0[0] = new Vector3(bmin.getX(), bmin.getY(), bmin.getZ());
        p1[0] = new Vector3(bmax.getX(), bmax.getY(), bmax.getZ());
        return true;
    }
}
