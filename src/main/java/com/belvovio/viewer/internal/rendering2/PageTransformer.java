/*
 * Replaces translucent fills in a page tree with images that hold the page pixels already
 * composited beneath them, using the base NodeRenderer to draw the page into bitmaps.
 * transformPage sends a path to tileContent for a translucent solid colour or to scaleContent for
 * a translucent image brush. Each of these sets targetPage, renders the whole page until that path
 * is reached, then swaps the path's brush for a new BlobData image. renderPage does the same for a
 * ValueTagX: it stops after rootNode is drawn and returns a new node whose bytes hold the
 * composited area. The visit overrides share the stopped, targetPage, pageSeen and rootNode
 * fields, so one instance renders one page at a time, and scaleContent and tileContent clear
 * stopped and targetPage right after their page render.
 */
package com.belvovio.viewer.internal.rendering2;

import com.belvovio.viewer.internal.engine.page.ps.internal.utils.ResolutionUtils;
import com.belvovio.viewer.internal.engine.page.ps.internal.utils.StreamUtils;
import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxP;
import com.belvovio.viewer.internal.engine.page.ps.internal.codecs.ImageWriter;
import com.belvovio.viewer.internal.engine.page.ps.internal.nodes.BoundsCalculator;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.engine.page.ps.internal.nodes.Comparison;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.TaggedElement;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagH;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagK;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagL;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerF;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerG;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagLowerJ;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagN;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagP;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagX;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.engine.page.ps.internal.drawing2d.PathPoints;
import com.belvovio.viewer.internal.engine.page.ps.internal.drawing2d.Transformation;
import com.belvovio.viewer.internal.engine.page.ps.internal.imaging.ImageFormats;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.RegionPathBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.engine.page.ps.internal.drawing.ClipMode;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.StrokeCache;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextureBrush;
import com.belvovio.viewer.internal.engine.page.ps.internal.adapters.BrushAdapter;
import com.belvovio.viewer.internal.engine.page.ps.internal.adapters.MatrixConverter;
import com.belvovio.viewer.internal.imaging.raster2.RasterImage2;
import com.belvovio.viewer.internal.engine.page.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.engine.page.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.internal.clipping.NodeRenderer;

class PageTransformer extends NodeRenderer {
    /**
     * The ValueTagX that renderPage is capturing; visit(ValueTagX) raises stopped right after
     * drawing it, so nothing painted later on the page reaches the captured pixels.
     */
    private ValueTagX rootNode;
    /**
     * The path that scaleContent or tileContent is flattening; while it is set, visit(Path2)
     * raises stopped on reaching it. Both methods clear it after their page render so later
     * renders run to the end.
     */
    private Path2 targetPage;
    // Once set, further nodes are skipped by the visit methods.
    private boolean stopped;
    /**
     * Set by visit(Path2) and cleared by visitEnd(Path2); it lets the end of the path that raised
     * stopped still reach the base renderer.
     */
    boolean pageSeen;

    @Override
    public void visit(ValueTagLowerG element) {
        // Most overrides below repeat this guard: once stopped is set, the node is dropped before
        // the base renderer sees it, which is how a page render is cut short at a chosen node.
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    @Override
    public void visitEnd(ValueTagLowerJ TextFragment) {
        if (stopped) {
            return;
        }
        super.visitEnd(TextFragment);
    }

    @Override
    public void visit(ValueTagLowerJ TextFragment) {
        if (stopped) {
            return;
        }
        super.visit(TextFragment);
    }

    @Override
    public void visit(ValueTagL Shading) {
        if (stopped) {
            return;
        }
        super.visit(Shading);
    }

    @Override
    public void visit(ValueTagK Link) {
        if (stopped) {
            return;
        }
        super.visit(Link);
    }

    @Override
    public void visit(ValueTagN Glyph) {
        if (stopped) {
            return;
        }
        super.visit(Glyph);
    }

    @Override
    public void visit(ValueTagP Block) {
        if (stopped) {
            return;
        }
        super.visit(Block);
    }

    @Override
    public void visit(TaggedElement Artifact) {
        if (stopped) {
            return;
        }
        super.visit(Artifact);
    }

    @Override
    public void visitEnd(Page2 Page) {
        if (stopped) {
            return;
        }
        super.visitEnd(Page);
    }

    @Override
    public void visit(Page2 Page) {
        if (stopped) {
            return;
        }
        super.visit(Page);
    }

    @Override
    public void visitEnd(Path2 Path) {
        // Paths are the exception to the plain guard: after a stop, an end still gets through
        // while pageSeen is set, so the begin and end of the path that raised the stop stay paired
        // in the base renderer.
        if (stopped && !pageSeen) {
            return;
        }
        // Cleared before delegating so that, once stopped, only the first path end passes;
        // visit(Path2) no longer sets pageSeen after the stop, so any later end finds it false and
        // is dropped.
        pageSeen = false;
        super.visitEnd(Path);
    }

    @Override
    public void visitEnd(ClosedShape Shape) {
        if (stopped) {
            return;
        }
        super.visitEnd(Shape);
    }

    @Override
    public void visit(ClosedShape Shape) {
        if (stopped) {
            return;
        }
        super.visit(Shape);
    }

    @Override
    public void visit(Path2 Path) {
        if (stopped) {
            return;
        }
        // The stop is raised before super.visit, so the target path itself still reaches the base
        // renderer while nodes visited after it are skipped.
        if (Path == targetPage) {
            stopped = true;
        }
        // Marks a path as open, which lets its visitEnd through even when the line above has just
        // raised stopped.
        pageSeen = true;
        super.visit(Path);
    }

    @Override
    public void visit(ValueTagH Figure) {
        if (stopped) {
            return;
        }
        super.visit(Figure);
    }

    @Override
    public void visit(ValueTagLowerF Figure) {
        if (stopped) {
            return;
        }
        super.visit(Figure);
    }

    @Override
    public void visit(ValueTagX Div) {
        if (stopped) {
            return;
        }
        super.visit(Div);
        // Unlike visit(Path2), the stop comes after super.visit, so the root div is drawn first
        // and everything visited after it is skipped.
        if (Div == rootNode) {
            stopped = true;
        }
    }

    /**
     * Does nothing for a null path, a missing brush or a brush that isSupported rejects. Type 0
     * goes to tileContent and type 2 to scaleContent; isSupported returns false for any other
     * type.
     */
    public void transformPage(Path2 path) {
        if (path == null) return;
        if (path.getBrush() == null) return;
        if (!isSupported(path.getBrush())) return;
        if (path.getBrush().getType() == 0) {
            tileContent(path);
        } else if (path.getBrush().getType() == 2) {
            scaleContent(path);
        }
    }

    /**
     * A type 0 brush qualifies when its colour alpha is anything but 255. A type 2 brush qualifies
     * when its decoded image has a translucent pixel format and valid pixel data. Every other type
     * is rejected.
     */
    private static boolean isSupported(Brush2 brush) {
        switch (brush.getType()) {
        case 0:
            return ((ValueBoxP)brush).getColor().getAlpha() != 255;
        case 2:
            // The decoded image serves only as a probe; the finally block disposes it on every
            // return path.
            final RasterImage2 image = new RasterImage2(((BlobData)brush).getData());
            try {
                if (!ImageBase.hasTranslucentFlag(image.getBitmap().getPixelFormat())) {
                    return false;
                }
                return image.getPixelData(false, false).isValid();
            } finally {
                image.dispose();
            }
        default:
            return false;
        }
    }

    /**
     * Flattens a translucent image brush. It renders the page up to the path, redraws that
     * backdrop in brush space at a size large enough to keep the brush detail, paints the brush on
     * top inside the path region, and stores the result as the path's new image brush.
     */
    private void scaleContent(Path2 path) {
        // Applied alike to the region, the brush and the drawing transform, so all three stay in
        // step.
        final float scale = 0.75f;

        final BlobData brush = (BlobData)path.getBrush();

        RasterImage2 bitmap = new RasterImage2(brush);

        try {
            // The checks from isSupported are repeated on the brush itself; if either fails, the
            // path is left unchanged.
            if (!ImageBase.hasTranslucentFlag(bitmap.getBitmap().getPixelFormat())) {
                return;
            }
            if (!bitmap.getPixelData(false, false).isValid()) {
                return;
            }

            // Arms visit(Path2): the render below stops at this path, so pageBitmap holds only
            // what was drawn before it.
            targetPage = path;
            Comparison parent = path;
            // Climbs to the root of the tree before searching for the Page2 whose pixel size sets
            // the bitmap.
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            Page2 page = TypeHelper.findAncestor(parent, Page2.class);

            Bitmap2 pageBitmap = new Bitmap2(page.getWidthPixels(), page.getHeightPixels());
            try {
                GraphicsContext pageGraphics = GraphicsContext.wrap(pageBitmap);
                try {
                    render(page, pageGraphics);
                    // Cleared at once so this instance can render again; otherwise every later
                    // render would be skipped from its first node.
                    stopped = false;
                    targetPage = null;
                    pageGraphics.flush();

                    pageGraphics.setQuality(3);
                    pageGraphics.setOpacity(1f);

                    Matrix2D brushTransform = brush.getMatrix();
                    Transformation pathTransform = MatrixConverter.convert(path.getMatrix());
                    Transformation brushMatrix = MatrixConverter.convert(brushTransform);

                    // Both inverses are later applied to the region, the brush and destGraphics,
                    // mapping page space back into the brush's own space.
                    pathTransform.invert();
                    brushMatrix.invert();

                    RegionPathBuilder regionBuilder = new RegionPathBuilder();
                    // The builder collects the path outline as points, which become both the fill
                    // area and the source of the output size.
                    path.accept(regionBuilder);

                    PathPoints region = regionBuilder.getRegion();
                    region.applyTransform(brushMatrix);
                    region.applyTransform(new Transformation(scale, 0, 0, scale, 0, 0));

                    TextureBrush newBrush = (TextureBrush)BrushAdapter.adapt(path.getBrush());
                    newBrush.multiplyTransform(brushMatrix);
                    newBrush.translate15(scale, scale);

                    // Bounding box of the transformed region; with no points all four stay 0,
                    // giving a 0 by 0 destination bitmap.
                    float x1 = 0f, y1 = 0f, x2 = 0f, y2 = 0f;
                    final PointF2[] points = region.getPoints();
                    final int count = region.getPointCount();
                    if (count > 0) {
                        x1 = points[0].getX();
                        y1 = points[0].getY();
                        x2 = x1;
                        y2 = y1;
                    }
                    for (int i = 0; i < count; i++) {
                        final PointF2 point = points[i];
                        if (x1 > point.getX()) {
                            x1 = point.getX();
                        }
                        if (y1 > point.getY()) {
                            y1 = point.getY();
                        }
                        if (x2 < point.getX()) {
                            x2 = point.getX();
                        }
                        if (y2 < point.getY()) {
                            y2 = point.getY();
                        }
                    }
                    // Points to pixels (96 / 72).
                    float x1Pixel = x1 * 4f / 3f;
                    float x2Pixel = x2 * 4f / 3f;
                    float y1Pixel = y1 * 4f / 3f;
                    float y2Pixel = y2 * 4f / 3f;

                    // Square root of the diagonal entries of both inverse matrices times 0.75.
                    // Example: with both inverse diagonals at 1, this is sqrt(0.75), about 0.866.
                    final float scaleX = MathUtils.sqrt(brushMatrix.getElements()[0] * pathTransform.getElements()[0] * scale);
                    final float scaleY = MathUtils.sqrt(brushMatrix.getElements()[3] * pathTransform.getElements()[3] * scale);

                    // Enlarges the output only when scaleX is below 1, so detail lost to shrinking
                    // is kept; 0 and values of 1 or more give 1. With 0.866 this is about 1.155,
                    // so a region 72 points wide, 96 pixels, gives a destWidth of about 110.
                    float destScaleX = scaleX != 0 ? (scaleX < 1 ? 1 / scaleX : 1) : 1;
                    float destScaleY = scaleY != 0 ? (scaleY < 1 ? 1 / scaleY : 1) : 1;

                    int destWidth = TypeHelper.toInt((x2Pixel - x1Pixel) * destScaleX);
                    int destHeight = TypeHelper.toInt((y2Pixel - y1Pixel) * destScaleY * 1);

                    RasterImage2 destBitmap = new RasterImage2(destWidth, destHeight);
                    try {
                        GraphicsContext destGraphics = GraphicsContext.wrap(destBitmap.getBitmap());
                        try {
                            destGraphics.setQuality(3);
                            destGraphics.setOpacity(1f);
                            // These calls append in order: the shift, the inverse brush, the
                            // inverse path, 0.75, then destScale. The page pixels therefore land
                            // in the same space as region and newBrush.
                            destGraphics.translate(-1, 0);
                            destGraphics.appendTransform(brushMatrix);
                            destGraphics.appendTransform(pathTransform);
                            destGraphics.scale(scale, scale, 1);
                            destGraphics.scale(destScaleX, destScaleY, 1);
                            destGraphics.drawImage(pageBitmap, 0, 0);
                            destGraphics.flush();

                            // The region and the brush get the same destScale as destGraphics, so
                            // the fill lines up with the backdrop just drawn.
                            region.applyTransform(new Transformation(destScaleX, 0, 0, destScaleY, 0, 0));
                            newBrush.translateOrdered(destScaleX, destScaleY, 1);

                            // The brush is painted over the backdrop, so its translucent pixels
                            // blend with the page content beneath them.
                            destGraphics.fillShape(newBrush, region);

                            ByteArrayStream outStream = new ByteArrayStream();
                            try {
                                // Encoded with the original image's format code, so the new brush
                                // keeps the old image format.
                                destBitmap.saveToStream(outStream, bitmap.getFormatCode());
                                final BlobData result = new BlobData(StreamUtils.readAllBytes(outStream));
                                result.setLocation(brush.getLocation());
                                // Shrinks the brush matrix by destScale so the larger bitmap
                                // covers the same area; with destScale 1.155 the factor is about
                                // 0.866. Location and colour scheme are carried over from the old
                                // brush.
                                brush.getMatrix().scale(1 / destScaleX, 1 / destScaleY, 0);
                                result.setMatrix(brush.getMatrix());
                                result.setColorScheme(brush.getColorScheme());
                                // After the swap, the nested finally blocks release the stream,
                                // both graphics contexts and the three bitmaps, innermost first.
                                path.setBrush(result);
                            } finally {
                                outStream.dispose();
                            }
                        } finally {
                            destGraphics.dispose();
                        }
                    } finally {
                        destBitmap.dispose();
                    }
                } finally {
                    pageGraphics.dispose();
                }
            } finally {
                pageBitmap.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Flattens a translucent solid fill. It renders the page up to the path, then the path alone
     * on top, crops a block starting at the path's bounds origin, and installs that block as an
     * image brush placed at the bounds offset.
     */
    private void tileContent(Path2 path) {
        BoundsCalculator calculator = new BoundsCalculator();

        ColorValue bounds = calculator.calculate((Comparison) path);

        Comparison root = path;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Page2 parent = TypeHelper.findAncestor(root, Page2.class);

        Bitmap2 bitmap = new Bitmap2(parent.getWidthPixels(), parent.getHeightPixels());
        try {
            GraphicsContext graphics = GraphicsContext.wrap(bitmap);
            try {
                // Clips to the whole bitmap, so both renders below may draw anywhere on the page.
                graphics.setClip(StrokeCache.getSlot138(), new Rect2(ClipMode.ALL, bitmap.getBounds()));

                // The first render stops at the path, leaving the page content drawn before it.
                targetPage = path;
                render(parent, graphics);

                // Reset before the second render, which draws only the path, so its translucent
                // colour blends over the backdrop.
                stopped = false;
                targetPage = null;
                render(path, graphics);

                Transformation transform = new Transformation();
                // Points to pixels, 96 / 72.
                transform.scale(96f / 72f, 96f / 72f);

                PointF2[] min = new PointF2[] { bounds.getRectangle().getMinPoint() };
                transform.transformPoints(min);

                // Width and height are the scaled minimum point of the bounds rectangle, rounded
                // up. Example: 31 points scales to 41.33 and rounds up to 42.
                int width = TypeHelper.toInt(MathUtils.ceil((double)min[0].getX()));
                int height = TypeHelper.toInt(MathUtils.ceil((double)min[0].getY()));

                // Relative rounding error, zero or negative for positive coordinates: (41.33 - 42)
                // / 41.33 ≈ -0.016.
                float fracX = ((float)min[0].getX() - width) / min[0].getX();
                float fracY = ((float)min[0].getY() - height) / min[0].getY();

                Bitmap2 destBitmap = new Bitmap2(width, height);
                try {
                    GraphicsContext destGraphics = GraphicsContext.wrap(destBitmap);
                    try {
                        ByteArrayStream outStream = new ByteArrayStream();
                        try {
                            Transformation matrix = destGraphics.getCurrentTransform();
                            PointF2[] points = {bounds.getOrigin()};
                            transform.transformPoints(points);

                            // Shifting by the scaled bounds origin makes the drawImage below copy
                            // the page pixels from that point into the top left of destBitmap.
                            matrix.translate(-points[0].getX(), -points[0].getY());

                            destGraphics.setCurrentTransform(matrix);
                            destGraphics.drawImage(bitmap, 0, 0);

                            ImageWriter.write(destBitmap, outStream, 100);
                            final BlobData result = new BlobData(outStream.toArray());
                            // Places the image at the bounds offset, then scales it by 0.75
                            // reduced by the rounding error. With fracX at -0.016 the factor is
                            // 0.75 × 0.984 ≈ 0.738, so the 42 pixels span about 31 points.
                            result.getMatrix().translate(bounds.getOffsetX(), bounds.getOffsetY());
                            final Transformation t = new Transformation();
                            t.scale(0.75f + 0.75f * fracX, 0.75f + 0.75f * fracY);
                            result.getMatrix().multiply(MatrixConverter.convert(t));
                            path.setBrush(result);
                        } finally {
                            outStream.dispose();
                        }
                    } finally {
                        destGraphics.dispose();
                    }
                } finally {
                    destBitmap.dispose();
                }
            } finally {
                graphics.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Returns a copy of div whose image bytes hold the page as rendered up to and including div,
     * cropped to div's bounds and resampled to the pixel size of div's original image. Because
     * visit(ValueTagX) raises stopped after this node, content drawn later is left out.
     */
    public ValueTagX renderPage(ValueTagX div) {
        rootNode = div;

        Comparison root = div;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        final Page2 page = TypeHelper.findAncestor(root, Page2.class);
        // The original image is decoded only to read its frame width and height into imageBounds.
        final ByteArrayStream stream = new ByteArrayStream(div.getData());
        ColorValue imageBounds;
        try {
            ImageBase image = ImageBase.load(stream);
            try {
                imageBounds = new ColorValue(0, 0, image.getFrameDimensionsList().getWidth(), image.getFrameDimensionsList().getHeight());
            } finally {
                image.dispose();
            }
        } finally {
            stream.dispose();
        }

        ColorValue containerBounds = div.getBounds();

        Bitmap2 bitmap = new Bitmap2(page.getWidthPixels(), page.getHeightPixels());
        try {
            GraphicsContext graphics = GraphicsContext.wrap(bitmap);
            try {
                render(page, graphics);
                // The crop is at most the page size in each direction.
                int width = ResolutionUtils.toPixelCount(MathUtils.min(div.getSize().getWidth(), page.getWidth()));
                int height = ResolutionUtils.toPixelCount(MathUtils.min(div.getSize().getHeight(), page.getHeight()));
                Bitmap2 divBitmap = new Bitmap2(width, height);
                try {
                    GraphicsContext divGraphics = GraphicsContext.wrap(divBitmap);
                    try {
                        divGraphics.setQuality(3);
                        divGraphics.setOpacity(1f);
                        // Moves the div's origin to the top left and appends the inverse of the
                        // page context's current transform before copying the page pixels.
                        divGraphics.translate(-containerBounds.getOrigin().getX(), -containerBounds.getOrigin().getY());

                        Transformation transform = graphics.getCurrentTransform();
                        transform.invert();
                        divGraphics.appendTransform(transform);
                        divGraphics.drawImage(bitmap, PointF2.ZERO);
                    } finally {
                        divGraphics.dispose();
                    }

                    Bitmap2 imageBitmap = new Bitmap2(TypeHelper.toInt(imageBounds.getWidth()), TypeHelper.toInt(imageBounds.getHeight()));
                    try {
                        GraphicsContext imageGraphics = GraphicsContext.wrap(imageBitmap);
                        try {
                            imageGraphics.setQuality(3);
                            imageGraphics.setOpacity(1f);
                            // Scales div pixels to the original image size: the image width over
                            // the container width as converted by scaleByDpiX at 96. Example: a
                            // 200-pixel image over a width that converts to 100 gives a factor of
                            // 2.
                            imageGraphics.scale(imageBounds.getWidth() / ResolutionUtils.scaleByDpiX(containerBounds.getWidth(), 96d), imageBounds.getHeight() / ResolutionUtils.scaleByDpiY(containerBounds.getHeight(), 96d));

                            imageGraphics.applyState(ArgbColor.white());
                            imageGraphics.drawImage(divBitmap, PointF2.ZERO);
                        } finally {
                            imageGraphics.dispose();
                        }

                        final ByteArrayStream outStream = new ByteArrayStream();
                        try {
                            imageBitmap.saveTo(outStream, ImageFormats.defaultFormat());
                            outStream.seek(0L, 0);
                            // The new node keeps the name, size, metadata, extras and attributes
                            // of div, and only the image bytes change. This method reads div and
                            // does not modify it.
                            final ValueTagX newDiv = new ValueTagX(div.getName(), div.getSize(), outStream.toArray(), div.getMetadata(), div.getExtras());
                            newDiv.setAttributes(div.getAttributes());
                            return newDiv;
                        } finally {
                            outStream.dispose();
                        }
                    } finally {
                        imageBitmap.dispose();
                    }
                } finally {
                    divBitmap.dispose();
                }
            } finally {
                graphics.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }
}
