/*
 * Renders a page tree onto bitmaps and replaces a node's paint, or a region's image, with a
 * rasterized result. The visitor overrides forward to ContentRenderer until a stop point is
 * reached and then skip the rest. visitStroke sets stopped on reaching targetElement, after still
 * drawing it, and visitRegion sets it after drawing lastPage. applyImageEffect and rebuildPage set
 * those targets, walk up to the root node and render the whole page to a bitmap of the root's
 * rounded size, so the bitmap holds the page only up to the chosen node. The paint methods reset
 * stopped and targetElement after rendering, while rebuildPage leaves stopped as the render left
 * it.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.codec2.CodecUtil;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.drawing.support.BrushFactory;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.PaintFactory;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.GradientBrush;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.rendering4.ContentRenderer;
import com.belvovio.viewer.internal.rendering4.RecordingPainter;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;

public class PageContentFilter2 extends ContentRenderer {
    /**
     * Region at which rendering stops; set by rebuildPage and compared by reference in
     * visitRegion.
     */
    private Figure lastPage;
    /**
     * Node at which visitStroke stops rendering; the paint methods set it only for the duration of
     * their page render and then clear it.
     */
    private TextNode targetElement;
    /**
     * Once true, every visit method except visitStrokeExit returns without drawing.
     */
    private boolean stopped;
    /**
     * Set by each visited stroke and cleared by the next stroke exit, so the exit of the stroke
     * that set stopped is still processed.
     */
    public boolean elementChanged;

    @Override
    public void visitGroupExit(StyledGroup g) {
        if (stopped) {
            return;
        }

        super.visitGroupExit(g);
    }

    @Override
    public void visitGroupEnter(StyledGroup g) {
        if (stopped) {
            return;
        }

        super.visitGroupEnter(g);
    }

    @Override
    public void visitRectangle(TextRun r) {
        if (stopped) {
            return;
        }

        super.visitRectangle(r);
    }

    @Override
    public void visitMarkerExit(PointNode m) {
        if (stopped) {
            return;
        }

        super.visitMarkerExit(m);
    }

    @Override
    public void visitMarkerEnter(PointNode m) {
        if (stopped) {
            return;
        }

        super.visitMarkerEnter(m);
    }

    @Override
    public void visitStrokeExit(TextNode g) {
        // Runs even when stopped if a stroke was just entered, such as the target stroke itself;
        // clearing the flag makes later exits be skipped.
        if (stopped && !elementChanged) {
            return;
        }

        elementChanged = false;
        super.visitStrokeExit(g);
    }

    @Override
    public void visitImageExit(PathNode i) {
        if (stopped) {
            return;
        }

        super.visitImageExit(i);
    }

    @Override
    public void visitImageEnter(PathNode i) {
        if (stopped) {
            return;
        }

        super.visitImageEnter(i);
    }

    @Override
    public void visitStroke(TextNode s) {
        if (stopped) {
            return;
        }

        // Reference comparison; the target is still drawn by the super call below, and only the
        // nodes after it are skipped.
        if (s == targetElement) {
            stopped = true;
        }

        elementChanged = true;
        super.visitStroke(s);
    }

    @Override
    public void visitPoints(Polyline2 r) {
        if (stopped) {
            return;
        }

        super.visitPoints(r);
    }

    @Override
    public void visitCurve(BezierGeometry b) {
        if (stopped) {
            return;
        }

        super.visitCurve(b);
    }

    @Override
    public void visitRegion(Figure r) {
        if (stopped) {
            return;
        }

        // Unlike visitStroke, the stop is set after drawing, so lastPage is the last node
        // rendered.
        super.visitRegion(r);
        if (r == lastPage) {
            stopped = true;
        }
    }

    /**
     * Rewrites the paint of path as an image brush built from a render of the page. A translucent
     * solid paint goes to renderScaledTiles, and an image brush with a supported pixel format and
     * data goes to resampleImage. A null path, a null paint or any unsupported paint leaves path
     * unchanged.
     */
    public void applyImageEffect(TextNode path) {
        if (path == null) {
            return;
        }

        if (path.getPaint() == null) {
            return;
        }

        if (path.getPaint() == null || !isSupportedImage(path.getPaint())) {
            return;
        }

        // kind 0: solid color paint, kind 2: image brush
        if (path.getPaint().getKind() == 0) {
            renderScaledTiles(path);
        } else if (path.getPaint().getKind() == 2) {
            resampleImage(path);
        }
    }

    /**
     * Kind 2 qualifies only if its pixel format passes hasFlag18 and its image data is non-empty;
     * kind 0 only if its color alpha is not 255; every other kind is rejected. The temporary image
     * is disposed on every path out.
     */
    private static boolean isSupportedImage(Operand paint) {
        switch (paint.getKind()) {
            case 2:

                RasterImage2 image = new RasterImage2(((GradientBrush) paint).getData());
                try {
                    if (!ImageWriter2.hasFlag18(image.getNativeImage().getPixelFormat())) {
                        return false;
                    }

                    return image.getImageData(false, false).hasData();
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            case 0:
                return ((SolidBrush2) paint).getColor().getAlpha() != 255;
        }

        return false;
    }

    /**
     * Composites the image brush over a render of the page up to and including path, then replaces
     * the brush with the result. The page bitmap is redrawn under the inverted fill and path
     * transforms at an enlargement factor, and the original texture is filled over the path
     * outline. The bitmap is then saved in the original pixel format as a new brush, whose
     * transform is shrunk back by the same factor.
     */
    private void resampleImage(TextNode path) {
        GradientBrush imageBrush = (GradientBrush) path.getPaint();
        RasterImage2 original = new RasterImage2(imageBrush); // create image from brush data
        try {
            if (!ImageWriter2.hasFlag18(original.getNativeImage().getPixelFormat())) {
                return;
            }

            if (!original.getImageData(false, false).hasData()) {
                return;
            }

            // Makes visitStroke stop the page render at path.
            targetElement = path;
            // walk up to the root node
            Node2 root = path;
            while (root.getParent() != null) {
                root = root.getParent();
            }

            // The root must be a PointNode; its rounded X and Y give the page bitmap size.
            PointNode scheme = TypeHelper.coerce(root, PointNode.class);
            RasterBitmap scaledBitmap = new RasterBitmap(scheme.getRoundedX(), scheme.getRoundedY());
            try {
                Canvas2 g2 = Canvas2.forBitmap(scaledBitmap);
                try {

                    render(scheme, g2);
                    // Reset right after the render so later renders through this visitor are not
                    // skipped.
                    stopped = false;
                    targetElement = null;
                    g2.end();
                    g2.setRenderHint(3);
                    g2.setAlpha(1.0F);

                    Fill imageFill = imageBrush.getTransform();
                    Fill pathFill = path.getTransform();
                    Matrix2 pathTransform = MatrixConverter.toMatrixTransform(pathFill);
                    Matrix2 fillTransform = MatrixConverter.toMatrixTransform(imageFill);

                    // Both transforms are inverted in place, and every later step uses the
                    // inverses.
                    pathTransform.invert();
                    fillTransform.invert();

                    // 0.75 is the reciprocal of the 4/3 factor applied to the bounds below.
                    float scaleFactor = 0.75F;
                    RecordingPainter boundsBuilder = new RecordingPainter();
                    path.accept(boundsBuilder);
                    GraphicsPath boundsPath = boundsBuilder.getDrawer();

                    // The outline is moved into fill space and scaled by 0.75; the texture brush
                    // gets the same transform and scale so both stay aligned.
                    boundsPath.transform(fillTransform);

                    boundsPath.transform(new Matrix2(scaleFactor, 0, 0, scaleFactor, 0, 0));

                    TextureBrush fillBrush = (TextureBrush) BrushFactory.createBrush(path.getPaint());

                    fillBrush.multiplyTransform(fillTransform);

                    fillBrush.scale(scaleFactor, scaleFactor, 1);

                    float minX = 0;
                    float minY = 0;
                    float maxX = 0;
                    float maxY = 0;
                    // An empty path leaves all four bounds at 0, which gives a zero-sized image
                    // below.
                    if (boundsPath.getPointCount() > 0) {
                        minX = boundsPath.getPoints()[0].getX();
                        minY = boundsPath.getPoints()[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }

                    for (int i = 0; i < boundsPath.getPointCount(); i++) {
                        FloatPoint point = boundsPath.getPoints()[i].copy();
                        if (minX > point.getX()) {
                            minX = point.getX();
                        }

                        if (minY > point.getY()) {
                            minY = point.getY();
                        }

                        if (maxX < point.getX()) {
                            maxX = point.getX();
                        }

                        if (maxY < point.getY()) {
                            maxY = point.getY();
                        }
                    }

                    // The bounds span times 4/3; for example, a minX of 10 and a maxX of 40 give a
                    // width of 40.
                    float imageBoundWidth = maxX * 4 / 3 - minX * 4 / 3;
                    float imageBoundHeight = maxY * 4 / 3 - minY * 4 / 3;

                    // Uses only the diagonal x and y scale entries of the two inverted transforms,
                    // times 0.75.
                    float bitmapWidthScale = MathHelper.abs(
                            fillTransform.toFloatArray()[0] * pathTransform.toFloatArray()[0] * 0.75F);
                    float bitmapHeightScale = MathHelper.abs(
                            fillTransform.toFloatArray()[3] * pathTransform.toFloatArray()[3] * 0.75F);

                    // A factor below 1 is replaced by its reciprocal, and anything else, including
                    // 0, becomes 1, so the bitmap is only ever enlarged: a product of 0.375 gives
                    // about 2.667.
                    if (bitmapWidthScale != 0) {
                        bitmapWidthScale = bitmapWidthScale < 1 ? (1 / bitmapWidthScale) : 1;
                    } else {
                        bitmapWidthScale = 1;
                    }

                    if (bitmapHeightScale != 0) {
                        bitmapHeightScale = bitmapHeightScale < 1 ? (1 / bitmapHeightScale) : 1;
                    } else {
                        bitmapHeightScale = 1;
                    }

                    // Truncated to int: a width of 40 with a factor of 2.667 gives 106 pixels.
                    int width = (int) (imageBoundWidth * bitmapWidthScale);
                    int height = (int) (imageBoundHeight * bitmapHeightScale * 1);

                    RasterImage2 scaledImage = new RasterImage2(width, height);
                    try {
                        Canvas2 g1 = Canvas2.forBitmap(scaledImage.getNativeImage());
                        try {
                            g1.setRenderHint(3);
                            g1.setAlpha(1.0F);
                            int offset = 1;
                            // The canvas transforms compose in this order: the one-pixel shift,
                            // the inverted fill and path transforms, then the 0.75 scale and the
                            // enlargement factors.
                            g1.translate(-offset, 0);
                            g1.multiplyTransform(fillTransform);
                            g1.multiplyTransform(pathTransform);
                            g1.scale(0.75F, 0.75F, 1);
                            g1.scale(bitmapWidthScale, bitmapHeightScale, 1);
                            g1.drawImage(scaledBitmap, 0, 0);
                            g1.end();
                            // The outline and the brush are scaled by the same enlargement factors
                            // before the fill.
                            boundsPath.transform(new Matrix2(bitmapWidthScale, 0, 0, bitmapHeightScale, 0, 0));

                            fillBrush.scale(bitmapWidthScale, bitmapHeightScale, 1);

                            g1.fill(fillBrush, boundsPath);

                            MemoryStream2 result = new MemoryStream2();
                            try {
                                // Saved in the original image's pixel format and encoded into the
                                // bytes of the new brush.
                                scaledImage.saveAs(result, original.getPixelFormat());
                                GradientBrush newImageBrush = new GradientBrush(ByteEncoder.encode(result));
                                newImageBrush.setOpacity(imageBrush.getBlendMode());
                                // Mutates the old brush's transform in place to undo the
                                // enlargement, for example by 1/2.667, which is 0.375, and then
                                // passes it to the new brush.
                                imageBrush.getTransform().scale(1 / bitmapWidthScale, 1 / bitmapHeightScale, 0);
                                newImageBrush.setTransform(imageBrush.getTransform());
                                newImageBrush.setOpacity(imageBrush.getOpacity());
                                // The paint of path is replaced only here; any early return above
                                // leaves it unchanged.
                                path.setPaint(newImageBrush);
                            } finally {
                                if (result != null) {
                                    result.dispose();
                                }
                            }
                        } finally {
                            if (g1 != null) {
                                g1.dispose();
                            }
                        }
                    } finally {
                        if (scaledImage != null) {
                            scaledImage.dispose();
                        }
                    }
                } finally {
                    if (g2 != null) {
                        g2.dispose();
                    }
                }
            } finally {
                if (scaledBitmap != null) {
                    scaledBitmap.dispose();
                }
            }
        } finally {
            if (original != null) {
                original.dispose();
            }
        }
    }

    /**
     * Replaces a translucent solid paint with an image brush holding the rendered page, cropped to
     * the path's bounds. The bitmap size is the bounds scaled by 4/3 and rounded up, and the brush
     * scale is corrected for that rounding.
     */
    private void renderScaledTiles(TextNode path) {
        // Bounds are taken before any rendering and copied, since they are used after the renders
        // below.
        FloatRectangle bounds = new BoundsVisitor().computeBounds(path).copy();
        Node2 root = path;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        PointNode scheme = TypeHelper.coerce(root, PointNode.class);
        RasterBitmap sourceBitmap = new RasterBitmap(scheme.getRoundedX(), scheme.getRoundedY());
        try {
            Canvas2 sourceCanvas = Canvas2.forBitmap(sourceBitmap);
            try {
                // Clips to the whole bitmap, from the origin to its dimensions.
                sourceCanvas.setClip(PaintFactory.getDefaultPaint(), new IntRectangle(IntPoint.ORIGIN.copy(), sourceBitmap.getDimensions().toIntPoint()));
                // render the page up to the target element, then the element itself
                targetElement = path;
                render(scheme, sourceCanvas);
                stopped = false;
                targetElement = null;
                render(path, sourceCanvas);
                Matrix2 scalingMatrix = new Matrix2();

                scalingMatrix.scale(4 / (float) 3, 4 / (float) 3);

                FloatPoint[] scaleValue = {bounds.getSize().copy()};
                scalingMatrix.transformPoints(scaleValue);
                // Each side is rounded up; a bounds width of 30.3 becomes 40.4 and then 41 pixels.
                int extraX = (int) MathHelper.ceiling((double) scaleValue[0].getX());
                int extraY = (int) MathHelper.ceiling((double) scaleValue[0].getY());

                // The rounding error relative to the scaled size: about -0.0149 for 40.4 and 41,
                // and 0 when the scaled size is whole.
                float ratioWidth = (scaleValue[0].getX() - extraX) / scaleValue[0].getX();
                float ratioHeight = (scaleValue[0].getY() - extraY) / scaleValue[0].getY();

                RasterBitmap scaledBitmap = new RasterBitmap(extraX, extraY);
                try {
                    Canvas2 g = Canvas2.forBitmap(scaledBitmap);
                    try {
                        MemoryStream2 scaledStream = new MemoryStream2();
                        try {
                            Matrix2 matrix = g.getTransform();
                            FloatPoint[] value = {bounds.getLocation()};
                            scalingMatrix.transformPoints(value);
                            // Shifts the canvas by the scaled bounds location, so drawing the full
                            // page bitmap at 0,0 puts the bounds' corner at the bitmap origin and
                            // crops the rest; bounds at (30, 60) shift it by (-40, -80).
                            matrix.translate19(-value[0].getX(), -value[0].getY());
                            g.setTransform(matrix);
                            g.drawImage(sourceBitmap, 0, 0);
                            CodecUtil.encode(scaledBitmap, scaledStream, 100);
                            GradientBrush imageBrush = new GradientBrush(scaledStream.toByteArray());
                            // The brush is placed at the unscaled bounds location in page space.
                            imageBrush.getTransform().translate(bounds.getX(), bounds.getY());

                            scalingMatrix = new Matrix2();
                            // 0.75 corrected by the rounding ratio: with a ratio of -0.0149 the
                            // scale is about 0.739, so the 41 pixels span the 30.3 units of the
                            // bounds.
                            scalingMatrix.scale(0.75F + 0.75F * ratioWidth, 0.75F + 0.75F * ratioHeight);

                            imageBrush.getTransform().setTransform(MatrixConverter.fromMatrixTransform(scalingMatrix));

                            path.setPaint(imageBrush);
                        } finally {
                            if (scaledStream != null) {
                                scaledStream.dispose();
                            }
                        }
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }
                    }
                } finally {
                    if (scaledBitmap != null) {
                        scaledBitmap.dispose();
                    }
                }
            } finally {
                if (sourceCanvas != null) {
                    sourceCanvas.dispose();
                }
            }
        } finally {
            if (sourceBitmap != null) {
                sourceBitmap.dispose();
            }
        }
    }

    /**
     * Returns a new Figure that copies the origin, size, fill, stroke and clip of region, with its
     * image data replaced by a JPEG of the page rendered up to and including region. The output
     * bitmap keeps the pixel dimensions of the original image of region. Setting lastPage makes
     * visitRegion stop the render once region has been drawn.
     */
    public Figure rebuildPage(Figure region) {
        lastPage = region;
        Node2 root = region;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        PointNode scheme = TypeHelper.coerce(root, PointNode.class);
        FloatRectangle originalBounds = new FloatRectangle();
        // The existing image of region is decoded only to read its pixel width and height.
        MemoryStream2 stream = new MemoryStream2(region.getData());
        try {
            ImageWriter2 image = ImageWriter2.open(stream);
            try {
                originalBounds = new FloatRectangle(0, 0, image.getDimensions().getWidth(), image.getDimensions().getHeight());
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        // A copy of the bounds of region; its location shifts the page bitmap and its size scales
        // the output.
        FloatRectangle renderRegion = region.getBounds().copy();
        RasterBitmap sourceBitmap = new RasterBitmap(scheme.getRoundedX(), scheme.getRoundedY());
        try {
            Canvas2 g2 = Canvas2.forBitmap(sourceBitmap);
            try {
                render(scheme, g2);
                // Each side is the larger of the region size and the root's getRotation or
                // getScale value, converted by pointsToRoundedPixels.
                int scaledWidth = UnitConverter.pointsToRoundedPixels(MathHelper.max(region.getSize().getX(), scheme.getRotation()));
                int scaledHeight = UnitConverter.pointsToRoundedPixels(MathHelper.max(region.getSize().getY(), scheme.getScale()));
                RasterBitmap scaledBitmap = new RasterBitmap(scaledWidth, scaledHeight);
                try {
                    Canvas2 g1 = Canvas2.forBitmap(scaledBitmap);
                    try {
                        g1.setRenderHint(3);
                        g1.setAlpha(1.0F);

                        // Shifts by the region location and applies the inverse of the page canvas
                        // transform, so the area starting at the region's location is what lands
                        // in scaledBitmap.
                        g1.translate(-renderRegion.getLocation().getX(), -renderRegion.getLocation().getY());

                        Matrix2 matrix = g2.getTransform();
                        matrix.invert();
                        g1.multiplyTransform(matrix);

                        g1.drawImageAt(sourceBitmap, FloatPoint.ORIGIN.copy());
                    } finally {
                        if (g1 != null) {
                            g1.dispose();
                        }
                    }

                    RasterBitmap outBitmap = new RasterBitmap((int) originalBounds.getWidth(), (int) originalBounds.getHeight());
                    try {
                        Canvas2 g = Canvas2.forBitmap(outBitmap);
                        try {
                            g.setRenderHint(3);
                            g.setAlpha(1.0F);

                            // Scales scaledBitmap to the original image size: the original width
                            // over the region width converted at 96.0 by pointsToScaledUnits, and
                            // the height likewise with pointsToRoundedUnits.
                            g.scale(originalBounds.getWidth() / UnitConverter.pointsToScaledUnits(renderRegion.getWidth(), 96.0), originalBounds.getHeight() / UnitConverter.pointsToRoundedUnits(renderRegion.getHeight(), 96.0));

                            g.setColor(ArgbColor.knownColor164().duplicate());
                            g.drawImageAt(scaledBitmap, FloatPoint.ORIGIN.copy());
                        } finally {
                            if (g != null) {
                                g.dispose();
                            }
                        }

                        MemoryStream2 stream2 = new MemoryStream2();
                        try {
                            outBitmap.save(stream2, ImageFormat2.getJpeg());

                            // Rewinds the stream before its bytes are taken.
                            stream2.seek(0L, 0);
                            // The result is a new Figure; region itself is not changed.
                            Figure result = new Figure(region.getOrigin().copy(), region.getSize().copy(), stream2.toByteArray(), region.getFill(), region.getStroke());
                            result.setClip(region.getClip());
                            return result;
                        } finally {
                            if (stream2 != null) {
                                stream2.dispose();
                            }
                        }
                    } finally {
                        if (outBitmap != null) {
                            outBitmap.dispose();
                        }
                    }
                } finally {
                    if (scaledBitmap != null) {
                        scaledBitmap.dispose();
                    }
                }
            } finally {
                if (g2 != null) {
                    g2.dispose();
                }
            }
        } finally {
            if (sourceBitmap != null) {
                sourceBitmap.dispose();
            }
        }
    }
}
