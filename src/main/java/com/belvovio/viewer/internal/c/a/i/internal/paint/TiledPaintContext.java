/*
 * Shades a curve brush pixel by pixel for AWT. The constructor maps the brush centre through the
 * transform and gives each path point a surround colour. It then builds one fan region per path
 * edge from that centre and picks a sampler. getRaster maps every device pixel back to source
 * space, finds a region for it and asks the sampler for its colour. Pixels with no region, or with
 * a null colour, come out fully transparent. The constructor's order matters: origin,
 * hasDifFillColor and colors must be set before buildEdges reads them, and colors before
 * createSampler, which can hand them to StepSampler.
 */
package com.belvovio.viewer.internal.c.a.i.internal.paint;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.engine.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.ColorSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.LinearSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.NearestSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.Sampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.ShadedLinearSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.ShadedNearestSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.SolidSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.StepSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.StopSampler;
import com.belvovio.viewer.internal.c.a.i.internal.interpolation.WeightedSampler;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.Blend;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathData;
import com.belvovio.viewer.internal.c.a.i.internal.region.Patch;
import com.belvovio.viewer.internal.c.a.i.internal.region.Region;
import com.belvovio.viewer.internal.c.a.i.internal.region.TriangleRegion;
import com.belvovio.viewer.internal.c.a.i.internal.wrap.WrapTransform;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TiledPaintContext implements PaintContext {
    private CurveBrush source;
    private GraphicsPath path;
    private PathData data;
    private FloatPoint origin;
    private boolean hasDifFillColor = false;
    private WrapTransform transform;
    private Sampler sampler;
    private List<Region> edges;
    private Color2[] colors;

    TiledPaintContext(CurveBrush source, GraphicsPath sourcePath, Matrix transform, GraphicsPath mappedPath) {
        this.source = source;
        path = mappedPath;
        data = path.getPathData();
        origin = Geometry3.transformPoint(source.getCenterPoint(), transform);
        hasDifFillColor = hasColorChange(this.source);
        colors = expandColors(this.source, data);
        edges = buildEdges(this.source, data, colors);
        this.transform = new WrapTransform(source, sourcePath, transform);
        sampler = createSampler();
    }

    @Override
    public void dispose() {

    }

    @Override
    public ColorModel getColorModel() {
        // The default RGB model has four bands per pixel, so the buffer below fills them in R, G,
        // B, A order.
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        // The buffer holds four ints per pixel, row by row. For example, with w = 3 the pixel at
        // row 1, column 2 starts at (1*3+2)*4 = 20.
        int[] buffer = new int[w * h * 4];

        FloatPoint point = new FloatPoint();
        for (int row = 0; row < h; row++)
            for (int col = 0; col < w; col++) {
                // A pixel is sampled at its integer device coordinate, which is its corner rather
                // than its centre.
                point.setX(x + col);
                point.setY(y + row);
                Color2 c = sampleAt(point);
                // Masking keeps only the low 8 bits of each channel for the raster.
                int r = c.getR() & 0xFF;
                int g = c.getG() & 0xFF;
                int b = c.getB() & 0xFF;
                int a = c.getA() & 0xFF;
                int idx = (row * w + col) * 4;
                buffer[idx] = r;
                buffer[idx + 1] = g;
                buffer[idx + 2] = b;
                buffer[idx + 3] = a;
            }

        raster.setPixels(0, 0, w, h, buffer);
        return raster;
    }

    private Color2 sampleAt(FloatPoint point) {
        // Regions and samplers work in the brush's source space, so the device point is mapped
        // back through the wrap transform first.
        FloatPoint originalSourceSpacePoint = transform.toSourceSpace(point);
        Region edge = findEdge(originalSourceSpacePoint.getX(), originalSourceSpacePoint.getY());
        if (edge == null) {
            return Color2.fromArgb(0);
        }

        Color2 result = sampler.sample(originalSourceSpacePoint.getX(), originalSourceSpacePoint.getY(), edge);
        if (result == null)
            return Color2.fromArgb(0);

        return result;
    }

    /**
     * The result is true as soon as two neighbouring surround colours differ. With zero or one
     * colour the loop never runs, so it returns false.
     */
    private boolean hasColorChange(CurveBrush source) {
        Color2[] colors = source.getSurroundColors();
        int length = colors.length;
        for (int index = 0; index < length - 1; index++) {
            if (!colors[index].equals(colors[index + 1])) {
                return true;
            }
        }
        return false;
    }

    // One colour per path point; missing ones repeat the last given colour
    private Color2[] expandColors(CurveBrush source, PathData data) {
        // For example, 3 surround colours and 5 path points give [c0, c1, c2, c2, c2].
        Color2[] extended = new Color2[data.getPoints().length];
        Color2[] colors = source.getSurroundColors();
        int length = colors.length;
        for (int index = 0; index < extended.length; index++) {
            if (index < length)
                extended[index] = colors[index];
            else
                extended[index] = extended[length - 1];
        }
        return extended;
    }

    private List<Region> buildEdges(CurveBrush source, PathData data, Color2[] colors) {
        FloatPoint[] points = data.getPoints();
        List<Region> result = new ArrayList<>();

        for (int index = 0; index < points.length; index++) {
            // The last point pairs with the first, which closes the fan around the whole path.
            int ni = index < points.length - 1 ? index + 1 : 0;
            FloatPoint vertexA = points[index];
            FloatPoint vertexB = points[ni];
            // A TriangleRegion is used only when all surround colours are equal and a focus scale
            // is non-zero. In every other case the edge becomes a Patch.
            if (!hasDifFillColor && hasTranslucency()) {
                TriangleRegion edgeCircle = new TriangleRegion(origin, vertexA, vertexB, colors[index], colors[ni], source.getFocusScales());
                result.add(edgeCircle);
            } else {
                Patch patch = new Patch(origin, vertexA, vertexB, colors[index], colors[ni]);
                result.add(patch);
            }
        }

        return result;
    }

    // The sampler depends on the blend, on whether the surround colours differ and on the focus scales
    private Sampler createSampler() {
        // With no blend, the choice is ColorSampler, ShadedNearestSampler or NearestSampler. In
        // each group below, differing surround colours take priority over non-zero focus scales.
        Blend gradient = source.getBlend();
        if (gradient == null) {
            if (hasDifFillColor) return new ColorSampler(source);
            if (hasTranslucency()) {
                return new ShadedNearestSampler(source);
            }
            return new NearestSampler(source);
        }
        float[] positions = gradient.getPositions();
        float[] colorStops = gradient.getColorStops();
        // A blend with a single position of 1 and a single colour stop of 0 takes its own group of
        // three samplers. Any other blend falls through to the linear and stop samplers.
        if (positions.length == 1 && positions[0] == 1 && colorStops.length == 1 && colorStops[0] == 0) {
            if (hasDifFillColor) return new SolidSampler(source);

            if (hasTranslucency())
                return new WeightedSampler(source);
            return new StepSampler(source, colors);
        }

        if (hasDifFillColor) return new LinearSampler(source);

        if (hasTranslucency()) {
            return new ShadedLinearSampler(source);
        }

        return new StopSampler(source);

    }

    private boolean hasTranslucency() {
        // Either axis of the focus scales being non-zero counts.
        return source.getFocusScales().getX() != 0 || source.getFocusScales().getY() != 0;
    }

    private Region findEdge(double x, double y) {
        // The list is scanned from last to first, so a later region wins where regions overlap.
        ListIterator<Region> iterator = edges.listIterator(edges.size());
        while (iterator.hasPrevious()) {
            Region edge = iterator.previous();
            if (edge.contains(x, y))
                return edge;
        }
        // This second pass only runs when no region contains the point. It catches points that lie
        // on a region's border.
        iterator = edges.listIterator(edges.size());
        while (iterator.hasPrevious()) {
            Region edge = iterator.previous();
            if (edge.isEdge(x, y))
                return edge;
        }
        return null;
    }
}
