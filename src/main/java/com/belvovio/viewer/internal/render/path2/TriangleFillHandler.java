/*
 * Draws gradient fills from a bitmap record on the Graphics2 surface, reading each vertex's
 * position from left/top and its colour from right, bottom and width. The flags choose linear
 * gradients over rectangles spanned by vertex pairs, or shaded triangles from vertex triples.
 * Entries with an out-of-range vertex index are skipped one at a time instead of ending the
 * record.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.render.emfrecord.Bounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.render.emfrecord.GradientTriangle;
import com.belvovio.viewer.internal.c.a.s.c.paint.ClosePathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord2;
import com.belvovio.viewer.internal.metafile.records8.RegionData;

public class TriangleFillHandler extends ClosePathCommand {
    public TriangleFillHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Any flags value other than 0, 1 or 2 draws nothing.
     */
    @Override
    protected void closeSubpath(BitmapRecord2 bitmapRecord, GraphicsState state) {
        Graphics2 graphics = (Graphics2) state.getSurface();
        RegionData bitmapData = bitmapRecord.getBitmap();
        // Modes 0 and 1 fill rectangles with a horizontal or vertical gradient, mode 2 fills triangles
        if (bitmapRecord.getFlags() == 0L || bitmapRecord.getFlags() == 1L) {
            // Each entry's getX and getY are indices into the vertex array naming opposite corners
            // of one rectangle.
            for (Extent mesh : bitmapRecord.getBitmap().getColors()) {
                Bounds[] points = bitmapData.getPoints();
                int startIndex = (int) mesh.getX();
                int endIndex = (int) mesh.getY();
                // A bad index skips only this rectangle; later ones still draw.
                if (!isVertexIndex(points, startIndex) || !isVertexIndex(points, endIndex)) {
                    continue;
                }
                Bounds start = points[startIndex];
                Bounds end = points[endIndex];
                // Corners come from the two vertices' left/top, so start (10, 20) and end (110,
                // 60) yield the rectangle from 10,20 to 110,60.
                IntRect rectangle = IntRect.fromLTRB(start.getLeft(), start.getTop(), end.getLeft(), end.getTop()).copy();
                GradientDefinition gradient;
                // Flags 0 runs the gradient along x at the rectangle's middle height: for the
                // corners above it goes from (10, 40) to (110, 40), start colour to end colour.
                if (bitmapRecord.getFlags() == 0L) {
                    float y = (start.getTop() + end.getTop()) / 2.0f;
                    FloatPoint startPoint = new FloatPoint(start.getLeft(), y);
                    FloatPoint endPoint = new FloatPoint(end.getLeft(), y);
                    ArgbColor startColor = vertexColor(start).duplicate();
                    ArgbColor endColor = vertexColor(end).duplicate();
                    gradient = new GradientDefinition(startPoint.copy(), endPoint.copy(), startColor.duplicate(), endColor.duplicate());
                } else {
                    // Flags 1 runs it along y at the middle x: the same corners give (60, 20) to
                    // (60, 60).
                    float x = (start.getLeft() + end.getLeft()) / 2.0f;
                    FloatPoint startPoint = new FloatPoint(x, start.getTop());
                    FloatPoint endPoint = new FloatPoint(x, end.getTop());
                    ArgbColor startColor = vertexColor(start).duplicate();
                    ArgbColor endColor = vertexColor(end).duplicate();
                    gradient = new GradientDefinition(startPoint.copy(), endPoint.copy(), startColor.duplicate(), endColor.duplicate());
                }
                graphics.fillGradient(gradient, rectangle.copy());
            }
        } else if (bitmapRecord.getFlags() == 2L) {
            // Each triangle's getScaleX, getScaleY and getScaleZ hold its three vertex indices.
            for (GradientTriangle triangle : bitmapData.getIndices()) {
                Bounds[] points = bitmapData.getPoints();
                int i1 = (int) triangle.getScaleX();
                int i2 = (int) triangle.getScaleY();
                int i3 = (int) triangle.getScaleZ();
                if (!isVertexIndex(points, i1) || !isVertexIndex(points, i2) || !isVertexIndex(points, i3)) {
                    continue;
                }
                Bounds v1 = points[i1];
                Bounds v2 = points[i2];
                Bounds v3 = points[i3];
                FloatPoint[] polygon = new FloatPoint[]{new FloatPoint(v1.getLeft(), v1.getTop()), new FloatPoint(v2.getLeft(), v2.getTop()), new FloatPoint(v3.getLeft(), v3.getTop())};
                ArgbColor[] colors = new ArgbColor[]{vertexColor(v1), vertexColor(v2), vertexColor(v3)};
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(polygon);
                // Triangles whose path bounds report isSystemColor() are skipped before any brush
                // is built.
                if (path.getBounds42().isSystemColor()) {
                    continue;
                }
                TransformablePaint brush;
                // Three equal colours get a plain solid brush; otherwise a path gradient centred
                // on the first vertex with that vertex's colour blends toward the colours listed
                // per vertex.
                if (colors[0].equals(colors[1].duplicate()) && colors[0].equals(colors[2].duplicate())) {
                    brush = new SolidBrush2(colors[0].duplicate());
                } else {
                    PathGradientBrush gradientBrush = new PathGradientBrush(path);
                    gradientBrush.setCenterColor(colors[0].duplicate());
                    gradientBrush.setCenterPoint(polygon[0].copy());
                    gradientBrush.setPresetColors(colors);
                    brush = gradientBrush;
                }
                graphics.fillPath(brush, path);
            }
        }
    }

    /**
     * Rejects a null vertex array and any index below 0 or at or past its length, so an index of 3
     * fails for a 3-vertex array.
     */
    private static boolean isVertexIndex(Bounds[] points, int index) {
        return points != null && index >= 0 && index < points.length;
    }

    // Channels wider than 8 bits are scaled down to 8 bits
    private ArgbColor vertexColor(Bounds vertex) {
        // Each channel keeps its low 16 bits and only values above 255 shift right by 8: 0xFF00
        // becomes 255, 200 stays 200, 256 becomes 1; alpha is always set to 255.
        int r = vertex.getRight() & 0xFFFF;
        int g = vertex.getBottom() & 0xFFFF;
        int b = vertex.getWidth() & 0xFFFF;
        int a = vertex.getHeight() & 0xFFFF;
        if (r > 255) r >>= 8;
        if (g > 255) g >>= 8;
        if (b > 255) b >>= 8;
        return ArgbColor.fromArgb(255, r, g, b);
    }
}
