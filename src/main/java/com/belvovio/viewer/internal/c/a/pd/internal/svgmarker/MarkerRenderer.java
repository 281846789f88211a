/*
 * Draws SVG markers along a path: a subclass names the attribute to read and places each marker,
 * while renderMarkers does the shared work. It resolves a url(#id) reference to a marker node,
 * flattens the path into points and adds one child canvas per marker to the target canvas. Those
 * canvases are sized and clipped from markerWidth, markerHeight, viewBox and stroke-width; the
 * subclass then sets each matrix, refX and refY shift it, and the marker's path children are
 * converted into every canvas. A missing attribute, unknown id or too few points returns before
 * any canvas is added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;

public abstract class MarkerRenderer {
    protected abstract void drawMarker(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index);

    /**
     * A null angle means the subclass derives it from the points; otherwise it is the parsed
     * orient in degrees.
     */
    protected abstract void drawMarkerWithAngle(PointF2[] points, Matrix2 newTransformMatrix, float width, float height, int index, Float angle);

    void renderMarkers(SvgNode node, Path2 path, Canvas2 canvas, SizeF2 opt, SvgConverter converter) {
        String attributeValue = node.attributes.get(markerAttributeName());
        if (attributeValue == null) {
            return;
        }
        if (!StringHelper.startsWith(attributeValue, "url(#")) {
            return;
        }

        // The reference must name an id the style applier has indexed, or no marker is drawn.
        String uid = converter.extractUrlId(attributeValue);
        if (!converter.getStyleApplier().getNodesById().containsKey(uid)) {
            return;
        }

        if (!(path.getCount() > 0)) {
            return;
        }

        SvgNode markerNode = (SvgNode) converter.getStyleApplier().getNodesById().get(uid);
        // Marker size defaults to 3 when the attribute is absent.
        float markerWidth = 3.0F;
        if (markerNode.attributes.containsKey("markerWidth")) {
            markerWidth = converter.getValueParser().parseLength(markerNode.attributes.get("markerWidth"), "", markerNode);
        }

        float markerHeight = 3.0F;
        if (markerNode.attributes.containsKey("markerHeight")) {
            markerHeight = converter.getValueParser().parseLength(markerNode.attributes.get("markerHeight"), "", markerNode);
        }

        // The visitor flattens the path into a point array; two points are the least that give a
        // direction.
        NodeVisitor nodeVisitor = new NodeVisitor();
        path.accept(nodeVisitor);

        if (nodeVisitor.getPath().getPoints().length <= 1) {
            return;
        }

        // Mid markers go on every interior vertex.
        int markersCount = 1;
        if (this instanceof MarkerMidRenderer) {
            markersCount = nodeVisitor.getPath().getPoints().length - 2;
            if (markersCount <= 0) {
                return;
            }
        }

        // Each marker gets its own canvas with an identity matrix, added to the target canvas
        // before anything is converted into it.
        Canvas2[] usedCanvases = new Canvas2[markersCount];
        for (int i = 0; i < usedCanvases.length; ++i) {
            usedCanvases[i] = new Canvas2();
            usedCanvases[i].setMatrix(new Matrix2());

            canvas.add(usedCanvases[i]);
        }

        SizeF2 foo = new SizeF2();
        if (markerNode.attributes.containsKey("viewBox")) {
            Path2 clipper = new Path2();
            Rectangle2 rectangle = new Rectangle2();
            // viewBox is "x y w h" split on spaces or commas; any other token count keeps the
            // default rectangle and the unscaled size, yet the clip is still set.
            final String[] tokens = StringHelper.split(markerNode.attributes.get("viewBox"), new String[]{" ", ","}, 1);
            if (tokens.length == 4) {
                rectangle.setWidth(converter.getValueParser().parseLength(tokens[2], "viewBox", markerNode));
                rectangle.setHeight(converter.getValueParser().parseLength(tokens[3], "viewBox", markerNode));
                rectangle.setX(converter.getValueParser().parseLength(tokens[0], "", markerNode));
                rectangle.setY(converter.getValueParser().parseLength(tokens[1], "", markerNode));

                foo.setWidth(rectangle.getWidth());
                foo.setHeight(rectangle.getHeight());

                // Turns marker size into output units per viewBox unit. Example: markerWidth 6
                // with viewBox width 10 gives 0.6, and stroke-width 2 below makes it 1.2.
                markerWidth /= rectangle.getWidth();
                markerHeight /= rectangle.getHeight();
            }
            clipper.add(PathFigure2.ofRectangle(rectangle));
            for (int i = 0; i < usedCanvases.length; ++i) {
                usedCanvases[i].setClip(clipper.getGeometry());
            }

            // Stroke-width scaling happens only when a viewBox is present.
            if (node.attributes.containsKey("stroke-width")) {
                String[] results = new String[]{StringHelper.EMPTY};
                float strokeWidth = converter.getValueParser().parseNumber(node.attributes.get("stroke-width"), results);
                markerWidth *= strokeWidth;
                markerHeight *= strokeWidth;
            }
        }

        // Only a numeric orient is used; a value that fails to parse leaves orient null, so the
        // subclass computes the angle from the path.
        Float orient = null;
        if (markerNode.attributes.containsKey("orient")) {
            float[] orientDefVal = new float[]{0.0f};
            if (FloatHelper.tryParse(markerNode.attributes.get("orient"), orientDefVal)) {
                orient = orientDefVal[0];
            }
        }
        for (int i = 0; i < usedCanvases.length; ++i) {
            drawMarkerWithAngle(nodeVisitor.getPath().getPoints(), usedCanvases[i].getMatrix(), markerWidth, markerHeight, i, orient);
        }

        // refX and refY resolve against the viewBox size kept in foo, which stays at its default
        // without a valid viewBox.
        float markerX = 0;
        float markerY = 0;
        if (markerNode.attributes.containsKey("refX")) {
            markerX = converter.getValueParser().parseRelativeLength(markerNode.attributes.get("refX").toString(), "x", markerNode, foo);
        }
        if (markerNode.attributes.containsKey("refY")) {
            markerY = converter.getValueParser().parseRelativeLength(markerNode.attributes.get("refY").toString(), "y", markerNode, foo);
        }

        for (int i = 0; i < usedCanvases.length; ++i) {
            Matrix2 nowMatrix = usedCanvases[i].getMatrix();
            // Applied after the subclass's translate, rotate and scale, so the ref point is what
            // ends up on the vertex.
            nowMatrix.translate(-markerX, -markerY);
            for (final SvgNode childNode : markerNode.getChildren()) {
                // Only path children are converted; each canvas gets its own copy of opt.
                if ("path".equals(childNode.name)) {
                    converter.convertElement(childNode, usedCanvases[i], opt.deepClone());
                }
            }
        }
    }

    /**
     * The attribute on the shape that holds the marker reference, such as marker-end.
     */
    protected abstract String markerAttributeName();
}
