/*
 * Converts brush objects into java.awt.Paint values for drawing. toPaint picks a path by brush
 * type. Solid colors become an awt Color with opacity folded into alpha. Linear and radial
 * gradients get their stops clamped into the 0..1 range, are rendered against the target bounds
 * and are handed to PaintConverter. Tiled image brushes crop their source image to the viewbox,
 * encode it as PNG and wrap it with a viewport matrix. Visual brushes walk the visual tree, draw
 * it into a bitmap sized to the viewport and are wrapped the same way. The only instance state is
 * an optional cache of image-brush paints, keyed by a hash of the brush settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.ApsRendering;
import com.belvovio.viewer.internal.c.a.pd.internal.aps.device.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PaintConverter;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrawingBrush;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.RenderGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.NativeBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImplementationFormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ComparerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class BrushConverter {
    /**
     * Off by default; while false, imageBrushPaint neither reads nor writes brushCache.
     */
    private boolean cacheEnabled = false;
    /**
     * Filled only by imageBrushPaint and keyed by the int from computeBrushHash, so two brushes
     * whose hashes collide share one entry.
     */
    private Map<Integer, NativeBrush> brushCache = new HashMap<Integer, NativeBrush>();

    boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    /**
     * Turning the flag off does not empty brushCache, so earlier entries are served again once it
     * is turned back on.
     */
    void setCacheEnabled(final boolean value) {
        this.cacheEnabled = value;
    }

    /**
     * A null transform yields null, so a caller can pass an absent brush transform straight
     * through.
     */
    static AffineTransform toAffineTransform(final BrushTransform transform) {
        if (transform == null) return null;
        return matrixToAffine(transform.getMatrix());
    }

    private static AffineTransform matrixToAffine(final Matrix2 matrix) {
        if (matrix == null) return null;
        // The Matrix2 getters are passed in the order AffineTransform(m00, m10, m01, m11, m02,
        // m12) expects: first column, second column, then translation.
        return new AffineTransform(matrix.getM00(), matrix.getM10(), matrix.getM01(), matrix.getM11(), matrix.getM02(), matrix.getM12());
    }

    static AffineTransform arrayToAffine(final TransformMatrix matrix) {
        if (matrix == null) return null;
        // The element array must hold at least six values, in the same column order as
        // matrixToAffine uses.
        return new AffineTransform(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3], matrix.getElements()[4], matrix.getElements()[5]);
    }

    /**
     * bounds is used only by the two gradient paths. A brush that matches none of the four checked
     * types is treated as a solid color brush and cast to SolidColorBrush2.
     */
    Paint toPaint(final Brush2 brush, final Rectangle2 bounds) {
        if (brush == null) return null;
        if(brush instanceof LinearGradientBrush2) return this.linearGradientPaint(brush, bounds);
        if(brush instanceof RadialGradientBrush) return this.radialGradientPaint(brush, bounds);
        if(brush instanceof TiledImageBrush) return this.imageBrushPaint(brush);
        if(brush instanceof VisualBrush) return this.visualPaint(brush);
        return this.solidColorPaint(brush);
    }

    private Paint solidColorPaint(final Brush2 brush) {
        final Color color = (((SolidColorBrush2)brush).getBrush()).getColor();
        // Opacity scales only the alpha channel, and the fraction is truncated: alpha 200 at
        // opacity 0.5 gives 100. If the product exceeds 255, the Color constructor throws
        // IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (color.getAlpha() * brush.getOpacity()));
    }

    private Paint linearGradientPaint(final Brush2 brush, final Rectangle2 bounds) {
        final LinearGradientBrush2 gradient = (LinearGradientBrush2) brush;

        // The start and end points are narrowed from double to float.
        final LinearGradient linear = new LinearGradient(new PointF2((float) gradient.getStartPoint().getX(), (float) gradient.getStartPoint().getY()), new PointF2((float) gradient.getEndPoint().getX(), (float) gradient.getEndPoint().getY()), DrColor.RED, DrColor.BLUE);
        // This spread value stays in place when the spread method matches none of the three cases.
        linear.setSpread(0);
        // Each spread method maps to a fixed mode and spread pair; the radial path uses the same
        // pairs.
        switch (gradient.getSpreadMethod()) {
            case Pad:
                linear.setMode(0);
                linear.setSpread(4);
                break;
            case Repeat:
                linear.setMode(1);
                linear.setSpread(0);
                break;
            case Reflect:
                linear.setMode(2);
                linear.setSpread(1);
                break;
        }
        linear.setOpacity(gradient.getOpacity());
        // The flag is true only for ScRgbLinearInterpolation; every other interpolation mode
        // leaves it false.
        linear.setLinearInterpolation(gradient.getInterpolationMode() == GradientInterpolation.ScRgbLinearInterpolation);

        // Opacity is applied twice here: once on the gradient itself and once inside each stop's
        // alpha. Passing false keeps the stops in ascending order.
        if(gradient.getGradientStops() != null) linear.setStops(buildGradientStops(gradient.getGradientStops(), gradient.getOpacity(), false));
        // The transform is set only when present and not identity, so an identity transform leaves
        // the gradient untransformed.
        if(gradient.getTransform() != null && !gradient.getTransform().isIdentity()) linear.setTransform(gradient.getTransform().getMatrix().copy());

        // Rendering happens against bounds, so the resulting paint depends on the rectangle being
        // filled.
        return PaintConverter.toNativeBrush(this.toDrawingBrush(linear, bounds));
    }

    private Paint radialGradientPaint(final Brush2 brush, final Rectangle2 bounds) {
        final RadialGradientBrush radial = (RadialGradientBrush) brush;
        // Pad leaves mode at 0 and changes only the spread.
        int mode = 0;
        int spread = 0;

        switch (radial.getSpreadMethod()) {
            case Pad:
                spread = 4;
                break;
            case Repeat:
                mode = 1;
                spread = 0;
                break;
            case Reflect:
                mode = 2;
                spread = 1;
                break;
        }

        // The center and the gradient origin are narrowed to float; the radii are passed on as
        // returned.
        final CurveShape shape = new CurveShape(new PointF2((float) radial.getCenter().getX(), (float) radial.getCenter().getY()), new PointF2((float) radial.getGradientOrigin().getX(), (float) radial.getGradientOrigin().getY()), radial.getRadiusX(), radial.getRadiusY(), DrColor.WHITE, DrColor.BLACK);
        shape.setMode(mode);
        shape.setOpacity(radial.getOpacity());

        // Passing true mirrors the stops, so an offset o becomes 1 - o.
        if(radial.getGradientStops() != null) shape.setStops(buildGradientStops(radial.getGradientStops(), radial.getOpacity(), true));
        if(radial.getTransform() != null && !radial.getTransform().isIdentity()) shape.setTransform(radial.getTransform().getMatrix().copy());

        // Spread is set after the stops and the transform here, while the linear path sets it
        // before them.
        shape.setSpread(spread);
        return PaintConverter.toNativeBrush(this.toDrawingBrush(shape, bounds));
    }

    /**
     * Each stop becomes a DrColor whose alpha is scaled by opacity. The stops are then sorted by
     * offset, clamped into [0,1] by normalizeStops and, if asked, mirrored.
     */
    private ColorStop[] buildGradientStops(final List<GradientStop2> stops, final float opacity, final boolean reverse) {
        final GenericList<ColorStop> colorStops = new GenericList<ColorStop>();
        DrColor color1;
        for (final GradientStop2 stop : stops) {
            final Color color = stop.getBrush().getColor();
            // This DrColor constructor takes alpha first; alpha 255 at opacity 0.4 gives
            // (int)102.0 = 102.
            color1 = new DrColor((int)(color.getAlpha() * opacity), color.getRed(), color.getGreen(), color.getBlue());
            colorStops.addItem(new ColorStop(color1, stop.getOffset()));
        }
        // Sorting must come before normalizeStops, because when both a 0 and a 1 stop exist it
        // returns the in-range stops in the order given, without re-sorting.
        colorStops.sort(new StopComparer());

        ColorStop[] result = normalizeStops(colorStops);

        if(reverse) result = reverseStops(result);

        return result;
    }

    /**
     * Walking from the last stop to the first keeps the mirrored result ascending: [0 A, 0.25 B, 1
     * C] becomes [0 C, 0.75 B, 1 A].
     */
    private ColorStop[] reverseStops(final ColorStop[] stops) {
        final ColorStop[] reversed = new ColorStop[stops.length];

        for (int i = stops.length - 1; i >= 0; i--)
            reversed[stops.length - 1 - i] = new ColorStop(stops[i].getColor(), 1.0f - stops[i].getOffset());

        return reversed;
    }

    /**
     * Keeps the stops whose offsets lie in [0,1]. When offset 0 or offset 1 is missing, it adds a
     * stop at that boundary: the color is interpolated from the nearest stops on either side, or
     * copied from the nearest stop on one side.
     */
    private static ColorStop[] normalizeStops(final GenericList<ColorStop> stops) {
        boolean hasZeroOffset = false;
        boolean hasOneOffset = false;
        // -3.4028235E+38f equals -Float.MAX_VALUE; together with a null color it means no stop of
        // that kind has been seen yet.
        float largestNegativeOffset = -3.4028235E+38f;
        DrColor largestNegativeColor = null;
        float smallestPositiveOffset = Float.MAX_VALUE;
        DrColor smallestPositiveColor = null;
        float largestBelowOneOffset = -3.4028235E+38f;
        DrColor largestBelowOneColor = null;
        float smallestAboveOneOffset = Float.MAX_VALUE;
        DrColor smallestAboveOneColor = null;
        final List<ColorStop> inRange = new LinkedList<ColorStop>();
        for (final ColorStop stop : stops) {
            // The comparisons are exact, so an offset of 0.0000001 does not count as a zero stop.
            if (stop.getOffset() == 0.0f) hasZeroOffset = true;
            if (stop.getOffset() == 1.0f) hasOneOffset = true;

            // Tracks the negative stop closest to zero; it is the left neighbour used for the 0
            // boundary.
            if (stop.getOffset() < 0.0f && stop.getOffset() > largestNegativeOffset) {
                largestNegativeOffset = stop.getOffset();
                largestNegativeColor = stop.getColor();
            }

            // Only strictly positive offsets feed these three trackers. A stop at exactly 1 can be
            // the smallest positive one, but it is neither below one nor above one.
            if (stop.getOffset() > 0.0f) {
                if (stop.getOffset() < smallestPositiveOffset) {
                    smallestPositiveOffset = stop.getOffset();
                    smallestPositiveColor = stop.getColor();
                }

                if (stop.getOffset() < 1.0f && stop.getOffset() > largestBelowOneOffset) {
                    largestBelowOneOffset = stop.getOffset();
                    largestBelowOneColor = stop.getColor();
                }

                if (stop.getOffset() > 1.0f && stop.getOffset() < smallestAboveOneOffset) {
                    smallestAboveOneOffset = stop.getOffset();
                    smallestAboveOneColor = stop.getColor();
                }
            }

            // Both ends are inclusive, so stops at exactly 0 and exactly 1 are kept.
            if(stop.getOffset() >= 0.0f && stop.getOffset() <= 1.0f) inRange.add(stop);
        }

        // With both boundaries present, the in-range stops already span [0,1] and are returned
        // unchanged.
        if(hasZeroOffset && hasOneOffset) {
            return inRange.toArray(new ColorStop[0]);
        }

        final List<ColorStop> result = new LinkedList<ColorStop>();

        // Example: stops at -0.5 red and 0.5 blue give normalizeOffset(0, -0.5, 0.5) = 0.5, so the
        // new stop at 0 is the halfway mix. If only negative stops exist, the nearest one is
        // copied; if there are no stops, nothing is added.
        if (!hasZeroOffset) {
            if (largestNegativeColor == null && smallestPositiveColor != null) {
                result.add(new ColorStop(smallestPositiveColor, 0.0f));
            } else if (largestNegativeColor != null && smallestPositiveColor != null) {
                result.add(new ColorStop(interpolateColor(largestNegativeColor, smallestPositiveColor,
                        normalizeOffset(0.0f, largestNegativeOffset, smallestPositiveOffset)), 0.0f));
            } else if (largestNegativeColor != null) {
                result.add(new ColorStop(largestNegativeColor, 0.0f));
            }
        }

        result.addAll(inRange);
        // Re-sorting places the new 0 stop ahead of the in-range stops. Collections.sort is
        // stable, so stops with equal offsets keep their relative order.
        Collections.sort(result, new OffsetComparer());
        final LinkedList<ColorStop> copy = new LinkedList<ColorStop>();
        copy.addAll(result);
        result.clear();
        for (final ColorStop stop: copy) {
            if (stop.getOffset() < 0.0f) continue;
            result.add(stop);
        }

        // Mirrors the 0 boundary. Example: 0.8 green and 1.2 white give t = 0.2 / 0.4 = 0.5. When
        // nothing lies strictly between 0 and 1 and nothing lies above 1, for instance when every
        // stop sits at 0, the last color is repeated at 1.
        if (!hasOneOffset) {
            if (largestBelowOneColor != null && smallestAboveOneColor == null) {
                result.add(new ColorStop(largestBelowOneColor, 1.0f));
            } else if (largestBelowOneColor != null) {
                result.add(new ColorStop(interpolateColor(largestBelowOneColor, smallestAboveOneColor,
                        normalizeOffset(1.0f, largestBelowOneOffset, smallestAboveOneOffset)), 1.0f));
            } else if (smallestAboveOneColor != null) {
                result.add(new ColorStop(smallestAboveOneColor, 1.0f));
            } else if (!result.isEmpty()) {
                result.add(new ColorStop(result.get(result.size() - 1).getColor(), 1.0f));
            }
        }

        // An empty input list gives an empty array, because no branch adds a stop without a source
        // color.
        return result.toArray(new ColorStop[0]);
    }

    /**
     * Interpolates each channel linearly, and t of exactly 0 or 1 returns the endpoint object
     * itself. Example: red going from 0 to 200 with t 0.25 gives 50. Only values above 255 are
     * capped, because for t in [0,1] each channel stays between its two endpoints.
     */
    private static DrColor interpolateColor(final DrColor start, final DrColor end, final float t) {
        DrColor result;
        if (t == 1.0f) {
            result = end;
        } else if (t == 0.0f) {
            result = start;
        } else {
            float sr = end.getR() - start.getR();
            float sg = end.getG() - start.getG();
            float sb = end.getB() - start.getB();
            float sa = end.getA() - start.getA();

            float r = sr * t + start.getR();
            float g = sg * t + start.getG();
            float b = sb * t + start.getB();
            float a = sa * t + start.getA();

            if(r > 255) r = 255;
            if(g > 255) g = 255;
            if(b > 255) b = 255;
            if(a > 255) a = 255;

            result = DrColor.fromArgb(TypeHelper.convert(Float.valueOf(a), 13), TypeHelper.convert(Float.valueOf(r), 13), TypeHelper.convert(Float.valueOf(g), 13), TypeHelper.convert(Float.valueOf(b), 13));
        }
        return result;
    }

    /**
     * Returns where value sits between start and end, clamped to [0,1]; 1 between 0.8 and 1.2
     * gives 0.5. Both callers pass start below value and end above it, so the divisor is never
     * zero.
     */
    private static float normalizeOffset(float value, float start, float end) {
        if (value < start) return 0.0f;
        if (value > end) return 1.0f;
        return (value - start) / (end - start);
    }

    /**
     * Orders stops by ascending offset for GenericList.sort, which takes a ComparerBase.
     */
    private class StopComparer extends ComparerBase
    {
        public int compareOffsets(final ColorStop first, final ColorStop second) {
            return FloatHelper.compare(first.getOffset(), second.getOffset());
        }

        @Override
        public int compare(final Object x, final Object y) {
            return this.compareOffsets((ColorStop) x, (ColorStop) y);
        }
    }

    /**
     * Applies the same ascending-offset order for Collections.sort, which takes a
     * java.util.Comparator.
     */
    private static class OffsetComparer implements Comparator
    {
        public int compareOffsets(final ColorStop first, final ColorStop second) {
            return FloatHelper.compare(first.getOffset(), second.getOffset());
        }

        @Override
        public int compare(final Object x, final Object y) {
            return this.compareOffsets((ColorStop) x, (ColorStop) y);
        }
    }

    /**
     * Copies the whole resource stream into memory with a single read. It rewinds before the read
     * and again after it, so the resource stream is left at position 0. A .wdp extension throws
     * before anything is read.
     */
    private MemoryStream2 copyImageStream(final ImageResource resource) {
        if(resource.getExtension().equals(".wdp")) {
            throw new IllegalArgumentException(resource.getExtension().toUpperCase() + " images conversion is not supported.");
        }
        byte[] array = new byte[(int) resource.getStream().getLength()];
        resource.getStream().seek(0L, 0);
        resource.getStream().read(array, 0, array.length);
        resource.getStream().seek(0L, 0);
        return new MemoryStream2(array);
    }

    /**
     * Combines image identity, viewport, viewbox, opacity, tile mode and transform with the
     * multiply-by-31 scheme in a long, then XORs the low and high 32 bits to form the cache key.
     */
    private int computeBrushHash(final TiledImageBrush brush) {
        long hash = brush.getImageResource().getHashCode();
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewport().getX());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewport().getY());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewport().getWidth());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewport().getHeight());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewbox().getX());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewbox().getY());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewbox().getWidth());
        hash = hash * 31L + DoubleHelper.getHashCode(brush.getViewbox().getHeight());
        hash = hash * 31L + FloatHelper.getHashCode(brush.getOpacity());
        hash = hash * 31L + brush.getTileMode().hashCode();
        // A null transform adds the fixed NULL_HASH, so a missing transform still changes the
        // hash.
        hash = hash * 31L + (brush.getTransform() == null ? BrushTransform.NULL_HASH : brush.getTransform().getMatrix().hashCode());
        return (int) hash ^ (int) (hash >> 32);
    }

    /**
     * Decodes an in-memory copy and stores its width and height in sizeRef[0], an output argument
     * the caller reads afterwards. JPEG returns the copied bytes unchanged. TIFF, and PNG in one
     * of the two listed pixel formats, are re-encoded as PNG. Every other image is re-encoded as
     * JPEG at quality 100.
     */
    private Stream loadImageStream(final ImageResource resource, final SizeF2[] sizeRef) {
        final MemoryStream2 source = this.copyImageStream(resource);

        final BitmapImage2 image = new BitmapImage2(source);
        try
        {
            sizeRef[0] = new SizeF2(image.getWidth(), image.getHeight());
            // 2498570 and 925707 are the 32 bpp ARGB and premultiplied ARGB pixel formats
            if(ImageFormat2.tiff().equals(image.getRawFormat()) || ImageFormat2.jpeg().equals(image.getRawFormat()) || ImageFormat2.png().equals(image.getRawFormat()) && (ImageFormat2.png().equals(image.getRawFormat()) && (image.getPixelFormat() == 2498570 || image.getPixelFormat() == 925707))) {
                if (ImageFormat2.jpeg().equals(image.getRawFormat())) return source;

                final MemoryStream2 pngStream = new MemoryStream2();
                image.save(pngStream, ImageFormat2.png());
                return pngStream;
            }

            final MemoryStream2 span = new MemoryStream2();
            final ImplementationFormatInfo codec = findImageCodec(ImageFormat2.jpeg());
            final EncoderParameters2 parameters = new EncoderParameters2(1);
            parameters.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.Quality, 100);

            image.saveWithParameters(span, codec, parameters);

            return span;
        } finally {
            // The decoded image is disposed on every path, including the early returns.
            if(image != null) image.dispose();
        }
    }

    /**
     * On a cache hit it returns before any image work. Otherwise it crops the image to the
     * viewbox, encodes it as PNG and wraps it in RenderedContent with a viewport matrix.
     */
    private Paint imageBrushPaint(final Brush2 brush) {
        final TiledImageBrush imageBrush = (TiledImageBrush) brush;
        final int brushHash = computeBrushHash(imageBrush);
        if (this.cacheEnabled) {
            final NativeBrush cachedBrush = this.brushCache.get(brushHash);
            if (cachedBrush != null) return cachedBrush;
        }

        Matrix2 transformMatrix = null;
        if (imageBrush.getTransform() != null && !imageBrush.getTransform().isIdentity())
            transformMatrix = imageBrush.getTransform().getMatrix().copy();

        final Rectangle2 viewbox = new Rectangle2((float)imageBrush.getViewbox().getX(), (float)imageBrush.getViewbox().getY(), (float)imageBrush.getViewbox().getWidth(), (float)imageBrush.getViewbox().getHeight());
        final Rectangle2 viewport = new Rectangle2((float)imageBrush.getViewport().getX(), (float)imageBrush.getViewport().getY(), (float)imageBrush.getViewport().getWidth(), (float)imageBrush.getViewport().getHeight());

        final SizeF2[] sizeRef = { null };
        final byte[] bitmapBytes;
        final Stream imageStream = this.loadImageStream(imageBrush.getImageResource(), sizeRef);
        try {
            final ImageReader2 loader = ImageReader2.open(imageStream);
            try {
                // The multiplier is the image pixel size divided by 96. An image 192 px wide gives
                // 2, so a viewbox 48 wide becomes a bitmap 96 px wide.
                final float multiplierX = sizeRef[0].getWidth() / 96.0f;
                final float multiplierY = sizeRef[0].getHeight() / 96.0f;
                final BitmapImage2 bitmap = new BitmapImage2(Math.round(viewbox.getWidth() * multiplierX), Math.round(viewbox.getHeight() * multiplierY));
                try {
                    // The resolution is set to the same image dimensions that the multipliers were
                    // derived from.
                    bitmap.setResolution(sizeRef[0].getWidth(), sizeRef[0].getHeight());
                    final Canvas2 canvas = Canvas2.create(bitmap);
                    try {
                        // Scales by the ratio of the reader's size to the size from the first
                        // decode; when the two match, the scale is 1.
                        canvas.applyTransform(new TransformMatrix(loader.getWidth() / sizeRef[0].getWidth(), 0.0f, 0.0f, loader.getHeight() / sizeRef[0].getHeight(), 0.0f, 0.0f));
                        // Drawing at the negated viewbox origin puts the viewbox's top-left corner
                        // at the bitmap origin, which crops the image to the viewbox.
                        canvas.drawImage(loader, new PointF2(-viewbox.getX() * multiplierX, -viewbox.getY() * multiplierY));
                        final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 pngStream = new MemoryStream2();
                        try {
                            bitmap.save(pngStream, ImageFormat2.png());
                            // The bytes are read out before the nested finally blocks dispose the
                            // stream, canvas, bitmap, reader and image stream, in reverse order of
                            // creation.
                            bitmapBytes = pngStream.toByteArray();
                        } finally {
                            if (pngStream != null) pngStream.dispose();
                        }
                    } finally {
                        if(canvas != null) canvas.dispose();
                    }
                } finally {
                    if(bitmap != null) bitmap.dispose();
                }

            } finally {
                if(loader != null) loader.dispose();
            }
        } finally {
            if(imageStream != null) imageStream.dispose();
        }

        final RenderedContent content = new RenderedContent(bitmapBytes, tileModeToInt(imageBrush.getTileMode()));
        // Scales the cropped bitmap into the viewport and moves it to the viewport origin.
        // Example: viewport 100, viewbox 48, image 192 gives 100 * 96 / 48 / 192 ≈ 1.042.
        final Matrix2 viewportMatrix = new Matrix2(viewport.getWidth() * 96.0f / viewbox.getWidth() / sizeRef[0].getWidth(), 0.0f, 0.0f, viewport.getHeight() * 96.0f / viewbox.getHeight() / sizeRef[0].getHeight(), viewport.getX(), viewport.getY());

        // With a brush transform, that transform becomes the content matrix and the viewport
        // matrix goes to the path builder's draw. Without one, the viewport matrix alone is used.
        if (transformMatrix != null) {
            content.setMatrix(transformMatrix);
            content.getPathBuilder().draw(viewportMatrix);
        } else {
            content.setMatrix(viewportMatrix);
        }

        content.setOpacity(imageBrush.getOpacity());
        final NativeBrush result = PaintConverter.toNativeBrush(content);
        // Only a paint that was built successfully is stored, under the hash computed before any
        // decoding.
        if (this.cacheEnabled) this.brushCache.put(brushHash, result);
        return result;
    }

    /**
     * Renders the brush's visual at multiplier 1 into a PNG tile through renderVisualBrush; tile
     * mode, viewbox, viewport and transform are prepared the same way as for image brushes.
     */
    public Paint visualPaint(final Brush2 brush) {
        final VisualBrush visualBrush = (VisualBrush) brush;

        int tileMode = tileModeToInt(visualBrush.getTileMode());

        Matrix2 transformMatrix = null;
        if (visualBrush.getTransform() != null && !visualBrush.getTransform().isIdentity())
            transformMatrix = visualBrush.getTransform().getMatrix().copy();

        final Rectangle2 viewbox = new Rectangle2((float)visualBrush.getViewbox().getX(), (float)visualBrush.getViewbox().getY(), (float)visualBrush.getViewbox().getWidth(), (float)visualBrush.getViewbox().getHeight());
        final Rectangle2 viewport = new Rectangle2((float)visualBrush.getViewport().getX(), (float)visualBrush.getViewport().getY(), (float)visualBrush.getViewport().getWidth(), (float)visualBrush.getViewport().getHeight());

        // A brush without a visual throws IllegalArgumentException.
        if (visualBrush.getVisual() == null)
            throw new IllegalArgumentException("The VisualBrush doesn't contain the Visual element.");
        return PaintConverter.toNativeBrush(renderVisualBrush(renderVisual(visualBrush.getVisual(), 1.0f), viewbox, viewport, tileMode, transformMatrix, visualBrush.getOpacity()));
    }

    /**
     * Searches linearly through all registered codecs, comparing each one's getPadding with the
     * format's GUID, and returns null when none matches.
     */
    static ImplementationFormatInfo findImageCodec(final ImageFormat2 imageFormat) {
        for (final ImplementationFormatInfo enc : ImplementationFormatInfo.cloneAll()) {
            if (enc.getPadding().equals(imageFormat.getGuid())) return enc;
        }

        return null;
    }

    /**
     * Each call uses a new RenderGroup and GraphicsState, so no drawing state carries over from
     * one brush to the next.
     */
    private DeferredEntry renderVisual(final Element2 visual, final float multiplier) {
        final RenderGroup target = new RenderGroup();
        final GraphicsState state = new GraphicsState();

        final VisualWalker folder = new VisualWalker(multiplier, state);
        target.setLayout(folder.walk(visual));

        return target;
    }

    /**
     * Draws the visual tree into a bitmap sized to the viewport, rounding each side up: a viewport
     * of 10.2 by 5 gives 11 by 5 pixels.
     */
    private static RenderedContent renderVisualBrush(final DeferredEntry rasterizedImage, final Rectangle2 viewbox, final Rectangle2 viewport, final int tileMode, final Matrix2 transformMatrix, final float opacity) {
        // 2498570 is the 32 bpp ARGB pixel format
        final BitmapImage2 bitmap = new BitmapImage2((int) Math.ceil(viewport.getWidth()), (int) Math.ceil(viewport.getHeight()), 2498570);
        try {
            bitmap.setResolution(96.0f, 96.0f);
            final Canvas2 canvas = Canvas2.create(bitmap);
            try {
                final MemoryStream2 pngStream = new MemoryStream2();
                try {
                    canvas.setSmoothingMode(2);
                    canvas.setInterpolationMode(2);

                    // Scale is viewport over viewbox times 0.75; a viewport 200 wide over a
                    // viewbox 100 wide gives 1.5. The negated viewbox offset then moves the
                    // viewbox corner to the bitmap origin.
                    float multiplierX = viewport.getWidth() / viewbox.getWidth() * 0.75f;
                    float multiplierY = viewport.getHeight() / viewbox.getHeight() * 0.75f;

                    canvas.applyTransform(new TransformMatrix(multiplierX, 0.0f, 0.0f, multiplierY, -viewbox.getLeft() * multiplierX, -viewbox.getTop() * multiplierY));
                    ApsRendering.renderNode(rasterizedImage, canvas);

                    bitmap.save(pngStream, ImageFormat2.png());
                    final RenderedContent rendering = new RenderedContent(pngStream.toByteArray(), tileMode);
                    // Unlike the image path, this matrix has unit scale, because the bitmap is
                    // already viewport-sized; it only moves the tile to the viewport's top-left.
                    final Matrix2 viewportMatrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, viewport.getLeft(), viewport.getTop());

                    if (transformMatrix != null) {
                        rendering.setMatrix(transformMatrix);
                        rendering.getPathBuilder().draw(viewportMatrix);
                    } else {
                        rendering.setMatrix(viewportMatrix);
                    }

                    rendering.setOpacity(opacity);
                    // The PNG bytes are taken out before the finally blocks dispose the stream,
                    // canvas and bitmap.
                    return rendering;
                } finally {
                    if(pngStream != null) pngStream.dispose();
                }
            } finally {
                if(canvas != null) canvas.dispose();
            }

        } finally {
            if(bitmap != null) bitmap.dispose();
        }
    }

    private static int tileModeToInt(XpsTileMode tileMode) {
        // The default of 4 is the same value as None, so a mode outside the switch behaves like
        // None. Tile maps to 0, and FlipX, FlipY and FlipXY map to 1, 2 and 3.
        int result = 4;
        switch (tileMode) {
            case FlipX:
                result = 1;
                break;
            case FlipY:
                result = 2;
                break;
            case FlipXY:
                result = 3;
                break;
            case None:
                result = 4;
                break;
            case Tile:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Only the two gradient classes render against bounds; any other DrawingBrush gives null.
     */
    private RenderedContent toDrawingBrush(final DrawingBrush brush, final Rectangle2 bounds) {
        RenderedContent r;
        if (brush instanceof LinearGradient) {
            r = ((LinearGradient) brush).render(bounds);
        } else if (brush instanceof CurveShape) {
            r = ((CurveShape) brush).render(bounds);
        } else {
            r = null;
        }
        return r;
    }
}
