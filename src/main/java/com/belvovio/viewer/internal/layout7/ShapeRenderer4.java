/*
 * Builds decoration shapes for polylines, arcs and single segments and appends them to the table
 * context's current column drawing. Coordinates are mapped through two matrices taken from the
 * render target, a horizontal one for the glyph run between start and end and a vertical one at
 * end. Each shape takes its line and fill settings from the series format at a style index; its
 * solid fill is then shaded, turned into a five-stop gradient, or replaced by a tinted image that
 * is cached per color.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.ByteSource;
import com.belvovio.viewer.internal.layout7.internal.ColorMatrix;
import com.belvovio.viewer.internal.layout7.internal.ColorNode;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.GradientFill;
import com.belvovio.viewer.internal.layout7.internal.GradientStop;
import com.belvovio.viewer.internal.layout7.internal.ImageFilter;
import com.belvovio.viewer.internal.layout7.internal.ImageReader;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.layout7.internal.ResourceLoader;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

final class ShapeRenderer4 {
    private TableContext context;
    private Series settings;
    private Matrix3 horizontalMap;
    private Matrix3 verticalMap;

    public ShapeRenderer4(RenderTarget state, Series settings, TableContext context, int start, int end) {
        this.settings = settings;
        this.context = context;
        this.horizontalMap = state.getGlyphRun(start, end);
        this.verticalMap = state.getGlyphAt(end);
    }

    final long mapX(long value) {
        return this.horizontalMap.mapCoordinate(value);
    }

    final long mapY(long value) {
        return this.verticalMap.mapCoordinate(value);
    }

    /**
     * mapCoordinates works on the array it is given, so copying first keeps the caller's array
     * unchanged.
     */
    final long[] mapXs(long[] values) {
        long[] results = new long[values.length];
        System.arraycopy(values, 0, results, 0, values.length);
        this.horizontalMap.mapCoordinates(results);
        return results;
    }

    final long[] mapYs(long[] values) {
        long[] results = new long[values.length];
        System.arraycopy(values, 0, results, 0, values.length);
        this.verticalMap.mapCoordinates(results);
        return results;
    }

    final BoundsRect mapRectX(BoundsRect value) {
        return this.horizontalMap.mapRect(value);
    }

    final BoundsRect mapRectY(BoundsRect value) {
        return this.verticalMap.mapRect(value);
    }

    final DecorationRenderer buildPolyline(long[] coordinates, boolean alt, int style, float shadeTo) throws Exception {
        DecorationRenderer result = DecorationRenderer.fromCoords(coordinates, alt, true);
        // applyLayout runs first so that getPath holds the style's fill, which applyShade then
        // adjusts before the header content is synced.
        LayoutUtils.applyLayout(result, this.settings.getFormatAt(style), getFactory(), this.settings.getCount());
        result.setFill(applyShade(result.getPath(), shadeTo));
        LayoutUtils.syncHeaderContent(result);
        return result;
    }

    final void drawPolyline(long[] coordinates, boolean alt, int style, float shadeTo) throws Exception {
        drawPolylineTo(coordinates, alt, style, shadeTo, this.context.currentColumns());
    }

    final void drawPolylineTo(long[] coordinates, boolean alt, int style, float shadeTo, DrawingShape canvas) throws Exception {
        DecorationRenderer item = buildPolyline(coordinates, alt, style, shadeTo);
        canvas.append(item);
    }

    final void drawArc(BoundsRect first, BoundsRect second, int style, boolean clockwise) throws Exception {
        BoundsRect totalRect = BoundsRect.spanOf(first, second);
        // A span with near-zero width or height draws nothing.
        if (DoubleComparer.isNearZero(totalRect.getWidth()) || DoubleComparer.isNearZero(totalRect.getHeight())) {
            return;
        }

        DecorationRenderer result = new DecorationRenderer();
        // If either rect is degenerate, the whole span is filled as a plain rectangle instead of
        // two half arcs.
        if (isDegenerate(first) || isDegenerate(second)) {
            ListUtil.add(result.getShapes().getList(), ListData.fromRect(totalRect));
        } else {
            // Clockwise starts the first half arc at -90 degrees and the second at 90; otherwise
            // they start at -180 and 0, each sweeping 180.
            float angle = clockwise ? -90.0f : -180.0f;
            ListData group = new ListData();
            ArcSegment bottom = new ArcSegment(first, angle, 180.0);
            ArcSegment top = new ArcSegment(second, angle + 180.0f, 180.0);
            if (!FloatBits.isInvalid(bottom.getSweep())) {
                group.add(bottom);
            }

            // The joining line runs from the end of the bottom arc, or its start if its sweep is
            // invalid, to the end or start of the top arc in the same way, and arcs with an
            // invalid sweep are left out of the group.
            group.connect(
                    FloatBits.isInvalid(bottom.getSweep()) ? bottom.getStartPoint() : bottom.getEndPoint(),
                    FloatBits.isInvalid(top.getSweep()) ? top.getStartPoint() : top.getEndPoint());
            if (!FloatBits.isInvalid(top.getSweep())) {
                group.add(top);
            }

            group.setClosed(true);
            ListUtil.add(result.getShapes().getList(), group);
        }

        LayoutUtils.applyLayout(result, this.settings.getFormatAt(style), getFactory(), this.settings.getCount());
        // The gradient runs horizontally for counter-clockwise arcs and is rotated 90 degrees for
        // clockwise ones.
        result.setFill(createGradient(result.getPath(), !clockwise, totalRect));
        this.context.currentColumns().append(result);
    }

    /**
     * A rect counts as degenerate only when its angle is valid and its width or height is near
     * zero.
     */
    private static boolean isDegenerate(BoundsRect value) {
        return !FloatBits.isInvalid(value.getAngle()) &&
                (DoubleComparer.isNearZero(value.getWidth()) || DoubleComparer.isNearZero(value.getHeight()));
    }

    final void drawShape(BoundsRect coords, int style) throws Exception {
        if (DoubleComparer.isNearZero(coords.getWidth()) || DoubleComparer.isNearZero(coords.getHeight())) {
            return;
        }

        DecorationRenderer result = new DecorationRenderer();
        ListData list = new ListData();
        list.add(new ArcSegment(coords));
        ListUtil.add(result.getShapes().getList(), list);
        LayoutUtils.applyLayout(result, this.settings.getFormatAt(style), getFactory(), this.settings.getCount());
        // A single segment is shaded at 50, i.e. a factor of 0.5.
        result.setFill(applyShade(result.getPath(), 50.0f));
        this.context.currentColumns().append(result);
    }

    /**
     * Returns one value per adjacent pair, so n inputs give n-1 results; an empty array yields
     * length -1 and throws NegativeArraySizeException.
     */
    final static float[] computeAngles(long[] values) {
        float[] result = new float[values.length - 1];
        for (int index = 0; index < result.length; index++) {
            // The value is 50 * (1 - sin(atan2(dy, dx))), where dy uses toCoord and dx reads the
            // low 32 bits of each value as a float, so results fall in 0..100; dy 0 with a
            // positive dx gives 50.
            result[index] = 50.0f * (1.0f - (float) Math.sin(Math.atan2(
                    GeometryMath.toCoord(values[index]) - GeometryMath.toCoord(values[index + 1]),
                    Float.intBitsToFloat((int) values[index]) - Float.intBitsToFloat((int) values[index + 1])
            )));
        }

        return result;
    }

    /**
     * Only non-null nodes of code 0 are replaced; null and any other node are returned as they
     * are.
     */
    final static Node3 resolveImage(Node3 item, BoundsRect coords, PrCache<byte[]> cache) throws Exception {
        if (item == null || item.getCode() != 0) {
            return item;
        }

        byte[] data = loadImageBytes(((ColorNode) item).getColor(), cache);
        ImageSize imageSize = ImageReader.decode(data);
        XmlContext result = new XmlContext(data, 4);
        // The matrix maps the decoded image bounds onto the target's normalized size, and the
        // translation then moves the image to the target's left and top.
        Matrix3 transform = Matrix3.createMapping(
                new BoundsRect(0, 0, imageSize.getWidth(), imageSize.getHeight()),
                ArchiveUtil.normalize(new BoundsRect(0, 0, coords.getWidth(), coords.getHeight())));
        result.setMatrix(transform);
        result.getTransform().translate(coords.getLeft(), coords.getTop(), 1);
        return result;
    }

    /**
     * Tinted images are cached by the color's ARGB value, so each distinct color decodes and
     * filters the bundled image once.
     */
    private static byte[] loadImageBytes(DrColor2 tone, PrCache<byte[]> cache) throws Exception {
        int key = tone.toArgb();
        if (cache.get(key) == null) {
            String imageName = "Aspose.Words.Resources.3dBubble.jpg";
            Document3 baseStream = ResourceLoader.getResource(imageName, Document2.class);
            byte[] baseBytes;
            try {
                baseBytes = ArchiveUtil.readAll(baseStream);
            } finally {
                // The resource stream is closed even if reading fails.
                if (baseStream != null) baseStream.close();
            }

            ByteSource source = new ByteSource(baseBytes);
            try {
                ImageFilter filter = new ImageFilter(source);
                // Red, green and blue are scaled by channel/127, so 127 keeps a channel and 254
                // doubles it, while alpha is scaled by alpha/255.
                float[][] matrixItems = new float[][] {
                        new float[] { tone.getRed() / 127.0f, 0, 0, 0, 0 },
                        new float[] { 0, tone.getGreen() / 127.0f, 0, 0, 0 },
                        new float[] { 0, 0, tone.getBlue() / 127.0f, 0, 0 },
                        new float[] { 0, 0, 0, tone.getAlpha() / 255.0f, 0 },
                        new float[] { 0, 0, 0, 0, 1 }
                };

                filter.getMatrix().setMatrix(new ColorMatrix(matrixItems));
                filter.apply();
                cache.set(key, filter.getImageBytes());
            } finally {
                // The byte source is disposed after filtering whether or not it succeeds.
                source.dispose();
            }
        }

        return cache.get(key);
    }

    static Node3 applyShade(Node3 node, float value) {
        if (node == null) {
            return null;
        }

        // The value is a percentage, so 50 becomes a factor of 0.5; only code 0 nodes are
        // recolored.
        ShadeEffect shadeTo = new ShadeEffect(value / 100.0f);
        if (node.getCode() == 0) {
            return new ColorNode(shadeTo.apply(((ColorNode) node).getColor()));
        }

        return node;
    }

    static Node3 createGradient(Node3 node, boolean horizontal, BoundsRect size) {
        if (node == null) {
            return null;
        }

        if (node.getCode() == 0) {
            Matrix3 matrix = new Matrix3();
            // Non-horizontal gradients are rotated 90 degrees about the rect's center, and the
            // gradient bounds are that rect after the rotation.
            if (!horizontal) {
                matrix.rotate(
                        90,
                        GeometryMath.pointOf((size.getLeft() + size.getRight()) / 2, (size.getTop() + size.getBottom()) / 2),
                        0);
            }

            BoundsRect bounds = matrix.mapRect(size);
            GradientFill result = new GradientFill(bounds);
            result.setStops(buildGradientStops(((ColorNode) node).getColor()));
            result.setMatrix(matrix);
            return result;
        } else {
            return node;
        }
    }

    /**
     * The stops are symmetric: the darker shade at 0 and 1, the lighter shade at 0.1 and 0.9, and
     * the base color at 0.5.
     */
    private static GradientStop[] buildGradientStops(DrColor2 color) {
        ContentFilter dark = new ShadeEffect(0.25);
        ContentFilter light = new ShadeEffect(0.6);
        return new GradientStop[] {
                new GradientStop(dark.apply(color), 0.0f),
                new GradientStop(light.apply(color), 0.1f),
                new GradientStop(color, 0.5f),
                new GradientStop(light.apply(color), 0.9f),
                new GradientStop(dark.apply(color), 1.0f)
        };
    }

    private ItemFactory2 getFactory() {
        return this.context.getCursor().getFactory();
    }
}
