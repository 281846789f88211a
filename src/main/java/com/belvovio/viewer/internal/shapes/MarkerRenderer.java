/*
 * Draws the marker referenced by one of a path element's style attributes, resolving the url()
 * reference through the style applier's element map. It reads the marker's size, orientation,
 * units and reference point, plus the parent's stroke width. The path is rendered into a bitmap of
 * the marker size and its points are converted to points by dpi. Subclasses supply the attribute
 * name and place the marker in layoutPath; they may also swap the state and argument lists in
 * prepareSegments. Each resulting GraphicsState is then handed, with the marker element, to the
 * compose handler.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.geometry.GradientSource;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathElement;

import java.util.ArrayList;

abstract class MarkerRenderer
{
    void drawMarker(StyleElement parent, PathElement path, GraphicsState parentState, TextSize fontSize,
                    RectangleF2[] targetBounds, SvgElementRenderer svgRenderer, LengthResolver converter,
                    ChainedHandler compose)
            throws Exception
    {
        // Nothing is drawn and parentState is left untouched when the attribute is missing, is not
        // a url reference, or names an id absent from the element map.
        String t;
        if ((t = (String) parent.getStyles().get(getAttributeName())) == null)
        {
            return;
        }
        if (!svgRenderer.isUrlReference(t))
        {
            return;
        }
        String reference = svgRenderer.extractUrlId(t);
        if (!svgRenderer.getStyleApplier().getElementMap().containsKey(reference))
        {
            return;
        }
        StyleElement marker = (StyleElement) svgRenderer.getStyleApplier().getElementMap().get(reference);
        // markerWidth and markerHeight default to 3 and are converted by the passed LengthResolver
        // under their own attribute names, which have no percentage rule there.
        float width = 3F;
        if (marker.getStyles().containsKey("markerWidth"))
        {
            width = converter
                    .toPixels(StringBuilderUtils.asString(marker.getStyles().get("markerWidth")).trim(),
                            "markerWidth", marker);
        }
        float height = 3F;
        if (marker.getStyles().containsKey("markerHeight"))
        {
            height = converter
                    .toPixels(StringBuilderUtils.asString(marker.getStyles().get("markerHeight")).trim(),
                            "markerHeight", marker);
        }
        float strokeWidth = 1.0F;
        if (parent.getStyles().containsKey("stroke-width"))
        {
            // Stroke width uses attribute xy, so a percentage scales by the diagonal of the
            // reference size.
            strokeWidth = converter
                    .toPixels(StringBuilderUtils.asString(parent.getStyles().get("stroke-width")).trim(), "xy",
                            parent);
        }
        float orient = 0.0F;
        boolean autoOrient = false;
        if (marker.getStyles().containsKey("orient"))
        {
            // orient takes whatever parseAngle left in res[0], starting from 0; a value that is
            // not an angle turns on autoOrient only if it is exactly auto after trimming.
            String as = (String) marker.getStyles().get("orient");
            float[] res = {0.0F};
            if (!AngleParser.parseAngle(as, res))
            {
                autoOrient = "auto".equals(as.trim());
            }
            orient = res[0];
        }
        int units = 0;
        if (marker.getStyles().containsKey("markerUnits"))
        {
            // The result of tryParse is not checked; units is whatever it left in res[0], 0 by
            // default.
            int[] res = {0};
            MarkerUnitsParser.tryParse((String) marker.getStyles().get("markerUnits"), res);
            units = res[0];
        }
        ArrayList obj = new ArrayList();
        ArrayList args = new ArrayList();
        // The new state is registered as a child of parentState before any geometry exists, so it
        // is added even when the path has no segments or too few points. It also starts the list
        // of states passed to compose.
        GraphicsState graphicsState = new GraphicsState();
        graphicsState.setColorSpace(new Matrix2());
        obj.add(graphicsState);
        args.add(graphicsState.getFillPaint());
        parentState.addChild(graphicsState);
        if (path.getSegmentCount() > 0)
        {
            // The bitmap size is truncated to int; for example, a 3.7 by 3.2 marker renders into 3
            // by 3.
            GraphicsRenderer obj2 = GraphicsRenderer.createFor(
                    new Bitmap2((int) width, (int) height));
            obj2.setColor(ArgbColor.transparent());
            obj2.setUnitIndex(2);
            CanvasPainter uid = new CanvasPainter(
                    new FontSubstituter());
            uid.render(path, obj2);
            GradientSource g = new GradientSource(uid.getResult());
            // Layout needs at least two points; otherwise no placement happens and compose still
            // receives the initial state.
            if (g.getPath().getPoints().length > 1)
            {
                PointF2[] points = g.getPath().getPoints();
                for (int j = 0; j < points.length; j++)
                {
                    // Points are rescaled in place using the dpi, so the same array reaches
                    // prepareSegments and layoutPath.
                    points[j]
                            .setX((float) com.belvovio.viewer.internal.pdf.content.UnitConverter
                                    .scaleToPoints(
                                            points[j].getX(),
                                            UnitConverter.getDpi()));
                    points[j]
                            .setY((float) com.belvovio.viewer.internal.pdf.content.UnitConverter
                                    .scaleToPoints(
                                            points[j].getY(),
                                            UnitConverter.getDpi()));
                }

                // One-element arrays let prepareSegments replace both lists; the default
                // implementation leaves them as they are.
                ArrayList[] x = {obj};
                ArrayList[] y = {args};
                prepareSegments(parentState, points, x, y);
                obj = x[0];
                ArrayList idx = y[0];
                float refX = 0.0F;
                float refY = 0.0F;
                if (marker.getStyles().containsKey("refX"))
                {
                    // refX and refY use the renderer's own length converter, not the converter
                    // parameter, with attributes x and y, so percentages scale by width and
                    // height.
                    refX = svgRenderer.getLengthConverter().toPixels(
                            StringBuilderUtils.asString(marker.getStyles().get("refX")), "x", marker);
                }
                if (marker.getStyles().containsKey("refY"))
                {
                    refY = svgRenderer.getLengthConverter().toPixels(
                            StringBuilderUtils.asString(marker.getStyles().get("refY")), "y", marker);
                }
                // The reference point is negated to become an offset. Any non-zero markerUnits
                // value passes a stroke width of 1, so the marker is not scaled by the stroke.
                layoutPath(points, -refX, -refY, idx, width, height, orient, autoOrient,
                        units != 0 ? 1.0F : strokeWidth);
            }
        }
        if (compose != null)
        {
            int k = obj.size();
            for (int l = 0; l < k; l++)
            {
                // fontSize is threaded through the calls: whatever the handler writes into f
                // becomes the input for the next state.
                TextSize[] f = {fontSize};
                compose.process(marker, (GraphicsState) obj.get(l), Size2.getDefault(), f,
                        targetBounds, compose);
                fontSize = f[0];
            }

        }
    }

    /**
     * Style key read from the parent to find the marker reference.
     */
    protected abstract String getAttributeName();

    /**
     * Hook run before layout; refBaseSamples[0] and dataOut[0] may be replaced with new lists,
     * which drawMarker then uses.
     */
    protected void prepareSegments(GraphicsState graphicsState, PointF2[] points, ArrayList[] refBaseSamples,
                                   ArrayList[] dataOut)
    {
    }

    /**
     * Receives the converted points, the negated reference offset, the possibly replaced argument
     * list, the marker size, the orientation and the effective stroke width.
     */
    protected abstract void layoutPath(PointF2[] pathPoints, float refX, float refY, ArrayList refMatrix,
                                       float targetWidth, float targetHeight, float orientRad, boolean autoOrient,
                                       float strokeWidth);
}
