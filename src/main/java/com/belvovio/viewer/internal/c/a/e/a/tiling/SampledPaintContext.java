package com.belvovio.viewer.internal.c.a.e.a.tiling;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.wrap.TextureBrushWrapper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.GraphicsPath;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.LockableFloatArrays;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.ArcTo;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.BasicAllocator;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.CellType;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.CrossPaintContext;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.DateTime;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.shading.InterpolatedColorShader;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.shading.PairOperands;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.ShapeRegion;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.TriangleCell;
import com.belvovio.viewer.internal.c.a.e.a.triangulation.TriangleClipRegion;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A paint context which queries the shader for colors at each pixel
 * location.
 * Used for small areas, for paths with few points and for rendering tiles.
 */
public class SampledPaintContext implements PaintContext {

    private FloatPoint origin;
    private GraphicsPath polygon;
    private LinearGradientBrush2 colorMap;
    private VectorPath shape;
    private boolean isMultiColor = false;

    private ArgbColor[] stopColors;
    private List<ShapeRegion> segments;
    private PairOperands shader;

    private TextureBrushWrapper pixelMapper;

    /**
     * origShape with the transform drives the device-to-gradient point mapping. polyShape, already
     * snapped and flattened, defines the triangles.
     */
    SampledPaintContext(LinearGradientBrush2 colorMap, VectorPath origShape,
                        Matrix2 user2DeviceXform, VectorPath polyShape) {
        this.colorMap = colorMap;
        shape = polyShape;
        polygon = shape.getPathSegments();
        origin = GeometryMath.transformPoint(colorMap.getStartPoint(),
                user2DeviceXform);
        // isMultiColor must be set before buildSegments and createShader, because both read it.
        // stopColors must also exist before createShader.
        isMultiColor = hasVaryingColors(colorMap);

        stopColors = expandStopColors(this.colorMap, polygon);
        segments = buildSegments(colorMap, polygon, stopColors);
        pixelMapper = new TextureBrushWrapper(colorMap, origShape,
                user2DeviceXform);
        shader = createShader();
    }

    @Override
    public void dispose() {
    }

    @Override
    public ColorModel getColorModel() {
        // The default ARGB model's raster takes four samples per pixel in R, G, B, A order, which
        // is the order getRaster writes.
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        int[] pixels = new int[w * h * 4];
        FloatPoint pt = new FloatPoint();
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                // Each pixel is sampled at its integer device coordinate, that is, its top-left
                // corner.
                pt.setX(x + px);
                pt.setY(y + py);
                ArgbColor iColor = sampleColor(pt);
                int red = iColor.getRed() & 0xFF;
                int grn = iColor.getGreen() & 0xFF;
                int blu = iColor.getBlue() & 0xFF;
                int alf = iColor.getAlpha() & 0xFF;
                int idx = (py * w + px) * 4;
                pixels[idx + 0] = red;
                pixels[idx + 1] = grn;
                pixels[idx + 2] = blu;
                pixels[idx + 3] = alf;
            }
        }
        raster.setPixels(0, 0, w, h, pixels);
        return raster;
    }

    /**
     * Samples the gradient color at a given point.
     *
     * @param pt a point in device coordinate space
     * @return the color for the point
     */
    private ArgbColor sampleColor(FloatPoint pt) {
        // map the device point into gradient space
        FloatPoint texturePt = pixelMapper.wrapPoint(pt);
        // find the segment containing this point
        ShapeRegion segment = findSegment(texturePt.getX(), texturePt.getY());
        // if not found, don't paint
        if (segment == null) {
            // Points outside every triangle are painted transparent black (packed 0).
            return ArgbColor.fromPacked(0x0);
        }
        // use the shader to find the point's color
        ArgbColor color = shader.computeColor(texturePt.getX(), texturePt.getY(),
                segment);
        if (color != null)
            return color;
        return ArgbColor.fromPacked(0x0);
    }

    /**
     * Returns false for zero or one color. Only neighboring colors are compared, so [red, red,
     * blue] gives true.
     */
    private boolean hasVaryingColors(LinearGradientBrush2 map) {
        ArgbColor[] colors = map.getColors();
        int count = colors.length;
        for (int i = 0; i < count - 1; i++)
            if (!colors[i].equals(colors[i + 1]))
                return true;
        return false;
    }

    private ArgbColor[] expandStopColors(LinearGradientBrush2 colorMap,
                                         GraphicsPath polygon) {
        // One stop color per polygon point. With 3 gradient colors and 5 points the result is [c0,
        // c1, c2, c2, c2], and extra gradient colors are ignored. Padding reads stopColors[count -
        // 1], so a non-empty polygon needs at least one gradient color.
        ArgbColor[] stopColors = new ArgbColor[polygon.getPoints().length];
        ArgbColor[] gradColors = colorMap.getColors();
        int count = gradColors.length;
        // logic here is to copy defined colors, and pad the rest with last color
        for (int i = 0; i < stopColors.length; i++) {
            if (i < count) {
                stopColors[i] = gradColors[i];
            } else {
                stopColors[i] = stopColors[count - 1];
            }
        }
        return stopColors;
    }

    private List<ShapeRegion> buildSegments(LinearGradientBrush2 colorMap,
                                            GraphicsPath polygon, ArgbColor[] stopColors) {
        FloatPoint[] cornerArr = polygon.getPoints();
        List<ShapeRegion> segs = new ArrayList();
        // Builds one triangle per polygon edge, fanned out from the gradient origin. n points give
        // n triangles, and the last one closes back to point 0.
        for (int i = 0; i < cornerArr.length; i++) {
            // link last corner with first
            int seg1 = 0;
            if (i < cornerArr.length - 1)
                seg1 = i + 1;
            FloatPoint corner0 = cornerArr[i];
            FloatPoint corner1 = cornerArr[seg1];
            ShapeRegion tri;
            // The same test chooses the shader in createShader. InterpolatedColorShader computes
            // over a TriangleClipRegion, so these two choices must stay in step.
            if (!isMultiColor && hasTransparency()) {
                tri = new TriangleClipRegion(origin, corner0,
                        corner1, stopColors[i], stopColors[seg1],
                        colorMap.getEndPoint());
            } else {
                tri = new TriangleCell(origin, corner0, corner1,
                        stopColors[i], stopColors[seg1]);
            }
            segs.add(tri);
        }
        return segs;
    }

    /**
     * Creates a shader for the gradient.
     *
     * @return the shader matching the blend and colors of the color map
     */
    private PairOperands createShader() {
        float blend[][] = null;
        LockableFloatArrays intTuples = colorMap.getBlend();
        if (intTuples != null) {
            blend = new float[2][];
            blend[0] = intTuples.getXValues();
            blend[1] = intTuples.getYValues();
        }
        if (blend == null) {
            // no blend requested - should be able to handle shading with simpler
            // context
            if (isMultiColor)
                return new CrossPaintContext(colorMap);
            else if (hasTransparency())
                return new CellType(colorMap);
            else
                return new ArcTo(colorMap);
        } else if (blend[0].length == 1 && blend[0][0] == 1
                && blend[1].length == 1 && blend[1][0] == 0
                ) {
            // a single-entry blend with values 1 and 0
            if (isMultiColor)
                return new DiagonalPaintContext(colorMap);
            else if (hasTransparency())
                return new InterpolatedColorShader(colorMap);
            else
                return new GraphicsState(colorMap, stopColors);
        } else {
            if (isMultiColor)
                return new ANSI_ENCODING(colorMap);
            else if (hasTransparency())
                return new BasicAllocator(colorMap);
            else
                return new DateTime(colorMap);
        }
    }

    /**
     * Tests whether the end point of the color map is not at the origin.
     *
     * @return true if either coordinate of the end point is non-zero
     */
    private boolean hasTransparency() {
        return colorMap.getEndPoint().getX() != 0
                || colorMap.getEndPoint().getY() != 0;
    }

    /**
     * Finds the shape containing a given point.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @return the containing shape or null
     */
    private ShapeRegion findSegment(double x, double y) {
        // search in reverse order
        ListIterator<ShapeRegion> i = segments
                .listIterator(segments.size());
        // Searching from the end means later triangles win where triangles overlap.
        while (i.hasPrevious()) {
            ShapeRegion cell = i.previous();
            if (cell.containsPoint(x, y)) {
                return cell;
            }
        }
        // handle points lying on boundary - use first seg found (again searching
        // in reverse order)
        i = segments.listIterator(segments.size());
        // Boundary hits are tried only after no interior hit, so a point strictly inside one
        // triangle wins over a shared edge. Returns null when neither pass matches.
        while (i.hasPrevious()) {
            ShapeRegion cell = i.previous();
            if (cell.isOnBoundary(x, y)) {
                return cell;
            }
        }
        return null;
    }

}
