/*
 * Emits page content-stream operators for stroke styles, brushes, images and forms. Graphics-state
 * changes go through the shared ContentStateWriter, while Do and SCN lines are written straight to
 * the CidSetStream. Every pattern or XObject referenced by name is first added to the page
 * resource collection so the name resolves on the page. Colors can be turned to gray and, when
 * alpha flattening is on, blended over white before being set. Image and form placements wrap
 * their matrix in a save/restore pair so the transform does not leak into later drawing.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.engine.render.pdf.ValueFormatter;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.ArrayFiller;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.Casts;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.MathUtil;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.StringBuilderUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.Brush;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.Canvas;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.PointF;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.SolidBrush;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TilePattern;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.drawing2d.Matrix;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.io.ByteStream;

public class ContentStreamWriter {

    private final CidSetStream contentStream;
    private final AlphaSpec options;
    private final ResourceCache resourceFactory;
    private final ResourceCollection pageResources;
    private final ContentStateWriter graphicsOps;
    /**
     * Set through setGrayscale; it affects every later color written by writeStyle and writeBrush.
     */
    private boolean grayscale = false;
    /**
     * Base dash patterns in units of line width, picked by dash type in getDashArray.
     */
    private static final float[] emptyDash = new float[0];
    private static final float[] dashThreeOne = new float[]{3, 1};
    private static final float[] dashOneOne = new float[]{1, 1};
    private static final float[] dashThreeOneOneOne = new float[]{3, 1, 1, 1};
    private static final float[] dashThreeOneFiveTimes = new float[]{3, 1, 1, 1, 1, 1};

    public ContentStreamWriter(AlphaSpec options, ResourceCache resourceFactory, ResourceCollection pageResources, ContentStateWriter graphicsOps, CidSetStream contentStream) {
        this.options = options;
        this.resourceFactory = resourceFactory;
        this.pageResources = pageResources;
        this.graphicsOps = graphicsOps;
        this.contentStream = contentStream;
    }

    public void setGrayscale(boolean grayscale) {
        this.grayscale = grayscale;
    }

    /**
     * Writes stroke state in a fixed order: color or brush, width, cap, join, optional miter
     * limit, then dash. Font kind 0 means a plain color from getDefaultFont; any other kind goes
     * through writeBrush as a stroke.
     */
    public void writeStyle(TextState style) throws Exception {
        if (style.getFontKind() == 0) {
            ArgbColor c = style.getDefaultFont();
            if (grayscale) {
                c = toGrayscale(c);
            }

            if (options.getRenderOptions().isFlattenAlpha() && (c.getAlpha() & 255) < 255) {
                c = blendColor(c, ArgbColor.fromRgba(255, 255, 255, 255));
            }

            graphicsOps.setColor(c, true, contentStream);
        } else {
            writeBrush(style.getFont(), true);
        }

        // Negative sizes are clamped to a line width of 0.
        if (style.getFontSize() < 0) {
            graphicsOps.setLineWidth(0, contentStream);
        } else {
            graphicsOps.setLineWidth(style.getFontSize(), contentStream);
        }

        int currentLineCap = mapLineCap(style);
        graphicsOps.setLineCap(currentLineCap, contentStream);
        int outlineJoin = mapLineJoin(style);
        graphicsOps.setLineJoin(outlineJoin, contentStream);
        // A flags value of 3 falls to join 0 in mapLineJoin, so the miter limit is written only in
        // that case.
        if ((style.getTextFlags()) == 3) {
            graphicsOps.setMiterLimit(style.getHorizontalScale(), contentStream);
        }

        // For dashed lines, a cap of 0 is replaced by mapFillRule's result. The dash is then
        // adjusted whenever the final cap is not 0.
        if (style.getDashType() != 0) {
            int fillRule = 0;
            if (currentLineCap == 0) {
                fillRule = mapFillRule(style);
                graphicsOps.setLineCap(fillRule, contentStream);
            }
            if (style.getDashArray() != null && style.getDashArray().length > 0) {
                // A non-zero cap lengthens each dash, so the adjusted pattern shortens dashes and
                // widens gaps by one width unit each.
                boolean shouldStrokeAdjust = (currentLineCap != 0 || fillRule != 0);
                float[] dashCoords = getDashArray(style, shouldStrokeAdjust);
                graphicsOps.setDash(dashCoords, style.getLineWidth(), contentStream);
            }
        }

    }

    /**
     * Solid brushes become a plain color after the same gray and alpha handling as writeStyle.
     * Gradient and tiled brushes become a pattern from the resource cache, which is registered on
     * the page and selected through the Pattern color space. Any other brush type writes nothing.
     */
    public void writeBrush(Brush brush, boolean forStroke) throws Exception {
        SolidBrush solidBrush = Casts.tryCast(brush, SolidBrush.class);
        if (solidBrush != null) {
            ArgbColor color = solidBrush.getColor();
            if (grayscale) {
                color = toGrayscale(color);
            }

            if (options.getRenderOptions().isFlattenAlpha() && (color.getAlpha() & 255) < 255) {
                color = blendColor(color, ArgbColor.fromRgba(255, 255, 255, 255));
            }

            graphicsOps.setColor(color, forStroke, contentStream);
            return;
        }

        TilePattern texturedBrush = Casts.tryCast(brush, TilePattern.class);
        GradientPaintFont gradientBrush = Casts.tryCast(brush, GradientPaintFont.class);

        if (gradientBrush != null || texturedBrush != null) {
            PatternObject prototype = resourceFactory.getPattern(brush);
            pageResources.add(prototype);
            graphicsOps.setColorSpace(ColorSpace.getPattern(), forStroke, contentStream);
            // Writes a slash, the pattern name, and SCN for strokes or scn for fills.
            contentStream.writeLine(StringBuilderUtils.toText(new StringBuilder(32).append("/").append(prototype.getName()).append(' ').append(forStroke ? "SCN" : "scn")));
            return;
        }

    }

    /**
     * Decodes the bytes only to learn the pixel size, closing the stream even when decoding fails.
     * The raw bytes are then placed as a RawImageData.
     */
    public void drawImageBytes(final byte[] imageData, PointF point, TextSize size, long length) throws Exception {
        ByteStream imageStream = new ByteStream(imageData);
        Size2 imageSize;
        try {
            Canvas image = Canvas.read(imageStream);
            imageSize = image.getSize();
            image.dispose();
        } finally {
            imageStream.close();
        }

        drawImageAt(new RawImageData(imageData, imageSize), point, size, length);
    }

    public void drawImageSource(Bitmap2 imageSource, PointF point, TextSize size, long length) throws Exception {
        // The alpha-flattening option is passed into PixelImage.
        drawImageAt(new PixelImage(imageSource, options.getRenderOptions().isFlattenAlpha()), point, size, length);
    }

    /**
     * Same placement as drawImageAt, but the form comes from createForm instead of getForm, so no
     * length is involved.
     */
    public void drawImage(PaintBase imagePaint, PointF point, TextSize size) throws Exception {
        graphicsOps.saveState(contentStream);
        // Maps the unit square onto the target with a vertical flip. For a 100x50 image at (10,
        // 20), unit (0,0) goes to (10, 70) and unit (1,1) goes to (110, 20).
        Matrix imageMatrix = new Matrix(size.getWidth(), 0, 0, -size.getHeight(), point.getX(), (point.getY() + size.getHeight()));
        graphicsOps.concatMatrix(imageMatrix, contentStream);

        // Images that report not visible, or whose color space is Indexed, go out as a named form
        // XObject; all others are written inline.
        if (!imagePaint.isVisible() || imagePaint.getTransform() == ColorSpace.getIndexed()) {
            FormObject form = resourceFactory.createForm(imagePaint);
            pageResources.add(form);
            contentStream.writeLine("/" + form.getName() + " Do");
        } else {
            FormObject.writeInline(contentStream, imagePaint);
        }

        graphicsOps.restoreState(contentStream);
        Object image = null;
    }

    public void drawImageAt(PaintBase imagePaint, PointF point, TextSize size, long length) throws Exception {
        graphicsOps.saveState(contentStream);
        Matrix imageMatrix = new Matrix(size.getWidth(), 0, 0, -size.getHeight(), point.getX(), (point.getY() + size.getHeight()));
        graphicsOps.concatMatrix(imageMatrix, contentStream);

        if (!imagePaint.isVisible() || imagePaint.getTransform() == ColorSpace.getIndexed()) {
            FormObject form = resourceFactory.getForm(imagePaint, length);
            pageResources.add(form);
            contentStream.writeLine("/" + form.getName() + " Do");
        } else {
            FormObject.writeInline(contentStream, imagePaint);
        }

        graphicsOps.restoreState(contentStream);
    }

    /**
     * RgbColor forms are scaled from their own size to the target size without a flip, so a
     * 200-wide form drawn 100 wide scales by 0.5. Other forms use the flipped unit-square mapping
     * of drawImageAt.
     */
    public void drawForm(RgbaPixelFormat form, PointF point, TextSize size) throws Exception {
        graphicsOps.saveState(contentStream);

        if (form instanceof RgbColor) {
            RgbColor objectForm = (RgbColor) form;
            Matrix imageMatrix = new Matrix(size.getWidth() / objectForm.getSize().getWidth(), 0, 0, size.getHeight() / objectForm.getSize().getHeight(), point.getX(), point.getY());
            graphicsOps.concatMatrix(imageMatrix, contentStream);
        } else {
            Matrix imageMatrix = new Matrix(size.getWidth(), 0, 0, -size.getHeight(), point.getX(), (point.getY() + size.getHeight()));
            graphicsOps.concatMatrix(imageMatrix, contentStream);
        }

        pageResources.add(form);
        contentStream.writeLine("/" + form.getName() + " Do");

        graphicsOps.restoreState(contentStream);
    }

    /**
     * Registers and paints the object without saving state or changing the matrix, so the current
     * transform applies.
     */
    public void drawXObject(RgbColor xObject) throws Exception {
        pageResources.add(xObject);
        contentStream.writeLine("/" + xObject.getName() + " Do");
    }

    /**
     * Render mode takes priority: 1 gives cap 2 and 2 gives cap 1. Only when it matches neither is
     * word spacing mapped the same way; any other value yields 0.
     */
    private static int mapLineCap(TextState style) {
        switch (style.getRenderMode()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        switch (style.getWordSpacing()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        return 0;
    }

    /**
     * Flags 1 and 2 swap to joins 2 and 1; every other value gives 0.
     */
    private static int mapLineJoin(TextState style) {
        switch (style.getTextFlags()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        return 0;
    }

    /**
     * Only char spacing 2 yields 1; everything else gives 0. writeStyle uses this result as the
     * replacement cap.
     */
    private static int mapFillRule(TextState style) {
        switch (style.getCharSpacing()) {
            case 2:
                return 1;
        }

        return 0;
    }

    /**
     * Dash types 1 to 4 pick fixed patterns, 5 uses the style's own array, 0 gives an empty one,
     * and any other value throws. The result of ArrayFiller.copy is what adjustDashArray then
     * scales in place.
     */
    public static float[] getDashArray(TextState style, boolean adjusting) throws Exception {
        float[] dashCoords;
        switch (style.getDashType()) {
            case 0:
                dashCoords = ContentStreamWriter.emptyDash;
                break;
            case 1:
                dashCoords = dashThreeOne;
                break;
            case 2:
                dashCoords = dashOneOne;
                break;
            case 3:
                dashCoords = dashThreeOneOneOne;
                break;
            case 4:
                dashCoords = dashThreeOneFiveTimes;
                break;
            case 5:
                dashCoords = style.getDashArray();
                break;
            default:
                throw ValueFormatter.createException(6, "Unknown dash style.");
        }

        dashCoords = Casts.tryCast(ArrayFiller.copy(dashCoords), float[].class);
        adjustDashArray(style, dashCoords, adjusting);
        return dashCoords;
    }

    // Scales every entry by the line width; when adjusting, odd entries grow and even entries shrink by one first.
    private static void adjustDashArray(TextState style, float[] dash, boolean fix) {
        // Widths below 1 still scale by 1. With size 2 and fix on, {3, 1} becomes {4, 4}; with fix
        // off it becomes {6, 2}.
        float min = Math.max(style.getFontSize(), 1);
        for (int i = 0; i < dash.length; i++) {
            if (ByteUtils.isOdd(i)) {
                dash[i] = (dash[i] + (fix ? 1 : 0)) * min;
            } else {
                dash[i] = (dash[i] - (fix ? 1 : 0)) * min;
            }
        }
    }

    /**
     * Each channel is foreground times alpha plus background times one minus alpha, rounded, and
     * the result alpha is 255. Red 200 at alpha 128 over white gives about 100.4 + 127.0, which
     * rounds to 227.
     */
    public static ArgbColor blendColor(ArgbColor foreground, ArgbColor background) {
        double alpha = (foreground.getAlpha() & 255) / 255.0;
        double opacity = 1 - alpha;
        return ArgbColor.fromRgba(255, (int) MathUtil.round(((foreground.getRed() & 255) * alpha) + ((background.getRed() & 255) * opacity)), (int) MathUtil.round(((foreground.getGreen() & 255) * alpha) + ((background.getGreen() & 255) * opacity)), (int) MathUtil.round(((foreground.getBlue() & 255) * alpha) + ((background.getBlue() & 255) * opacity)));
    }

    public static ArgbColor toGrayscale(ArgbColor color) {
        // Luma weights 0.3, 0.59 and 0.11, truncated rather than rounded, while alpha is kept;
        // pure red gives 76.
        int l = (int) ((0.3 * (color.getRed() & 255)) + (0.59 * (color.getGreen() & 255)) + (0.11 * (color.getBlue() & 255)));
        return ArgbColor.fromRgba(color.getAlpha() & 255, l, l, l);
    }
}
