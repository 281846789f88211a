/*
 * Rasterizes page content that uses transparency and bakes what lies beneath it into a new bitmap.
 * pushState handles a single path element: a translucent solid fill goes to rasterizeGroup, and a
 * bitmap brush with transparent pixels goes to popState; each replaces the element's brush with an
 * encoded image. rasterizeImage returns a JPEG copy of an image element as the page shows it. All
 * three render the whole page into a page-sized bitmap, and the overridden visitor callbacks cut
 * that render short. Before calling render, each method must set markedNode or rootNode; after
 * render, suppression must be cleared so that later renders can draw.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.BrushDefaults;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.BoundsVisitor;
import com.belvovio.viewer.internal.raster2.PageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class ShapeRasterFilter extends PageRenderer {
    /**
     * Image whose renderFrame call switches on suppression; only rasterizeImage sets it, and
     * nothing in this class resets it.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement rootNode;
    /**
     * Node whose visitContent call switches on suppression; popState and rasterizeGroup set it
     * just before rendering the page and reset it to null right after that render.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath markedNode;
    /**
     * Once true, every visit callback returns without drawing. visitContent sets it on the marked
     * node and renderFrame on the root image; rasterizeGroup and popState set it back to false.
     */
    private boolean suppressed;
    /**
     * Each visitContent that gets past the suppression check sets this, and the next
     * processElement clears it, so that one processElement call can still draw after suppression
     * starts.
     */
    boolean resumePending;

    @Override
    public void visitLabelledPoint(com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment element) {
        // Like the other plain callbacks, this forwards to the base renderer only while drawing is
        // not suppressed.
        if (suppressed) {
            return;
        }
        super.visitLabelledPoint(element);
    }

    @Override
    public void endGroup(com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup element) {
        if (suppressed) {
            return;
        }
        super.endGroup(element);
    }

    @Override
    public void beginGroup(com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup element) {
        if (suppressed) {
            return;
        }
        super.beginGroup(element);
    }

    @Override
    public void visitLegend(com.belvovio.viewer.internal.c.a.cd.g.path.Legend element) {
        if (suppressed) {
            return;
        }
        super.visitLegend(element);
    }

    @Override
    public void visitSpacer(com.belvovio.viewer.internal.c.a.cd.g.path.Spacer element) {
        if (suppressed) {
            return;
        }
        super.visitSpacer(element);
    }

    @Override
    public void visitTextItem(com.belvovio.viewer.internal.c.a.cd.g.path.TextItem element) {
        if (suppressed) {
            return;
        }
        super.visitTextItem(element);
    }

    @Override
    public void visitDocument(com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3 element) {
        if (suppressed) {
            return;
        }
        super.visitDocument(element);
    }

    @Override
    public void visitLabel(com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement element) {
        if (suppressed) {
            return;
        }
        super.visitLabel(element);
    }

    @Override
    public void endContainer(com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2 element) {
        if (suppressed) {
            return;
        }
        super.endContainer(element);
    }

    @Override
    public void beginContainer(com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2 element) {
        if (suppressed) {
            return;
        }
        super.beginContainer(element);
    }

    @Override
    public void processElement(com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath element) {
        // the element that switched suppression on is still processed once
        if (suppressed && !resumePending) {
            return;
        }
        // Each call that gets through clears the flag, so at most one processElement passes per
        // visitContent once suppression is on.
        this.resumePending = false;

        super.processElement(element);
    }

    @Override
    public void finishStroke(com.belvovio.viewer.internal.c.a.cd.g.path.Subpath element) {
        if (suppressed) {
            return;
        }
        super.finishStroke(element);
    }

    @Override
    public void visitStroke(com.belvovio.viewer.internal.c.a.cd.g.path.Subpath element) {
        if (suppressed) {
            return;
        }
        super.visitStroke(element);
    }

    @Override
    public void visitContent(com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath element) {
        if (suppressed) {
            return;
        }
        // Suppression starts before the base call, so from this point only a processElement made
        // while resumePending is still set can draw.
        if (element == markedNode) {
            suppressed = true;
        }

        resumePending = true;
        super.visitContent(element);
    }

    @Override
    public void visitImage(com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2 element) {
        if (suppressed) {
            return;
        }
        super.visitImage(element);
    }

    @Override
    public void visitText(com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment element) {
        if (suppressed) {
            return;
        }
        super.visitText(element);
    }

    @Override
    public void renderFrame(com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement element) {
        if (suppressed) {
            return;
        }
        // The order is reversed here: the base call draws the root image first and suppression
        // starts afterwards, so the bitmap holds the page up to and including that image.
        super.renderFrame(element);
        if (element == rootNode) {
            suppressed = true;
        }
    }

    /**
     * Returns without change for a null element, a null brush or a brush that isRasterizable
     * rejects. isRasterizable accepts only types 0 and 2, so every accepted brush reaches one of
     * the two branches below, and its brush is replaced there.
     */
    public void pushState(com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath element) {
        if (element == null) {
            return;
        }

        if (element.getBrush() == null) {
            return;
        }

        if (!ShapeRasterFilter.isRasterizable(element.getBrush())) {
            return;
        }

        // brush type 0: solid brush, brush type 2: bitmap brush
        if (element.getBrush().getType() == 0) {
            rasterizeGroup(element);
        } else if (element.getBrush().getType() == 2) {
            popState(element);
        }
    }

    /**
     * True only for a solid brush whose alpha is not 255, or for a bitmap brush whose pixel format
     * can hold transparency and which has at least one transparent pixel; every other type gives
     * false. The format check comes first so that formats without transparency skip the pixel
     * scan.
     */
    private static boolean isRasterizable(com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 brush) {
        switch (brush.getType()) {
            case 2: {
                com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2 bmp =
                        new com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2(((com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont) brush).getData());
                try {
                    if (!BaseImage.hasTransparency(bmp.getBitmap().getPixelFormat())) {
                        return false;
                    }

                    return bmp.getPixelData(false, false).hasTransparentPixels();
                } finally {
                    // Runs on both return paths, so the temporary image is released whichever
                    // check decides.
                    bmp.dispose();
                }
            }
            case 0: {
                return ((com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2) brush).getBrush().getAlpha() != 255;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Handles a bitmap brush. It renders the page up to the marked node, then builds a tile that
     * maps that background through the inverse node and brush transforms. It paints the original
     * texture over the tile inside the node's outline and installs the tile as the node's new
     * brush. The transparency check from isRasterizable is repeated, and the method returns
     * unchanged if it fails.
     */
    private void popState(final com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath markedNode) {
        com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont embBrush =
                (com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont) markedNode.getBrush();

        com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2 tmp =
                new com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2(embBrush);
        try {
            if (!BaseImage.hasTransparency(tmp.getBitmap().getPixelFormat())) {
                return;
            }

            if (!tmp.getPixelData(false, false).hasTransparentPixels()) {
                return;
            }

            // Must be set before render so that visitContent can switch on suppression when it
            // reaches this node.
            this.markedNode = markedNode;

            // Follows parent links to the topmost element, which is cast to PageSize2 and gives
            // the pixel size of the page bitmap.
            com.belvovio.viewer.internal.c.a.cd.g.path.Element2 root = markedNode;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2 page =
                    TypeHelper.castAs(root, com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2.class);

            com.belvovio.viewer.internal.geometry6.RasterBitmap source =
                    new com.belvovio.viewer.internal.geometry6.RasterBitmap(page.getWidthPixels(),
                            page.getHeightPixels());
            try {
                com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper graphics =
                        com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(source);
                try {
                    render(page, new com.belvovio.viewer.internal.raster2.RenderContext2(source, graphics));
                    // render stops drawing once the marked node is reached, so source holds only
                    // what lies beneath it; clearing the flag and the field here lets later
                    // renders draw normally.
                    suppressed = false;
                    this.markedNode = null;

                    graphics.popState();
                    graphics.setJoinStyle(3);
                    graphics.setOpacity(1.0F);

                    com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2 embMatrix = embBrush.getTransform();

                    AffineMatrix parentTransform =
                            TransformConverter.toTransformMatrix(markedNode.getTransform());

                    AffineMatrix brushTransform =
                            TransformConverter.toTransformMatrix(embMatrix);

                    // The inverses map from page space back into the brush's own space; the path,
                    // the new brush and the tile's drawing transform are all built on them.
                    parentTransform.invert();
                    brushTransform.invert();

                    // The path and the brush are scaled by 0.75 here; the bounds are multiplied by
                    // 4/3 further down, which undoes this factor on the tile size.
                    final float scaleFactor = 0.75f;

                    com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath strokePath;

                    com.belvovio.viewer.internal.raster2.PathRecorder recorder =
                            new com.belvovio.viewer.internal.raster2.PathRecorder();
                    // A PathRecorder walks the node to collect its outline as a vector path, which
                    // is then moved into brush space and scaled.
                    markedNode.accept(recorder);
                    strokePath = recorder.getPathBuilder();
                    strokePath.transform(brushTransform);
                    strokePath.transform(new AffineMatrix(scaleFactor, 0f, 0f, scaleFactor, 0f, 0f));

                    com.belvovio.viewer.internal.geometry6.TexturePaintBrush bitmapBrush =
                            (com.belvovio.viewer.internal.geometry6.TexturePaintBrush)
                                    BrushConverter.createBrush(markedNode.getBrush());
                    bitmapBrush.concatenateTransform(brushTransform);
                    bitmapBrush.scale(scaleFactor, scaleFactor);

                    // Bounding box of the transformed path; if the path has no points, all four
                    // values stay 0 and the tile below is zero by zero.
                    float minX = 0f;
                    float minY = 0f;
                    float maxX = 0f;
                    float maxY = 0f;

                    com.belvovio.viewer.internal.geometry6.FloatPoint[] pathPoints =
                            strokePath.getPoints();
                    int pointsSize = strokePath.getPointCount();

                    // Seeding from the first point rather than 0 keeps a path that lies wholly
                    // away from the origin from being stretched to include it.
                    if (pointsSize > 0) {
                        minX = pathPoints[0].getX();
                        minY = pathPoints[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }

                    for (int i = 0; i < pointsSize; ++i) {
                        com.belvovio.viewer.internal.geometry6.FloatPoint point = pathPoints[i];

                        if (minX > point.getX()) minX = point.getX();
                        if (minY > point.getY()) minY = point.getY();
                        if (maxX < point.getX()) maxX = point.getX();
                        if (maxY < point.getY()) maxY = point.getY();
                    }

                    // Undoes the 0.75 scale, e.g. a scaled span from 0 to 75 becomes 0 to 100
                    // before the correction factors apply.
                    minX = minX * 4f / 3f;
                    maxX = maxX * 4f / 3f;
                    minY = minY * 4f / 3f;
                    maxY = maxY * 4f / 3f;

                    // Combines element 0 of each inverse matrix with 0.75 as an absolute value;
                    // scaleY below does the same with element 3.
                    float scaleX = MathOps.abs(
                            brushTransform.toArray()[0] *
                                    parentTransform.toArray()[0] *
                                    0.75f);

                    float scaleY = MathOps.abs(
                            brushTransform.toArray()[3] *
                                    parentTransform.toArray()[3] *
                                    0.75f);

                    float correctionX = 1.0f;
                    float correctionY = 1.0f;

                    // enlarge the tile when the combined scale would shrink it
                    if (scaleX != 0f) {
                        if (scaleX < 1f) {
                            correctionX = 1f / scaleX;
                        } else {
                            correctionX = 1f;
                        }
                    }

                    if (scaleY != 0f) {
                        if (scaleY < 1f) {
                            correctionY = 1f / scaleY;
                        } else {
                            correctionY = 1f;
                        }
                    }

                    // The same correction factors also scale the tile's drawing transform, the
                    // path and the brush below, so all of them stay in proportion to this enlarged
                    // size.
                    int finalWidth = TypeHelper.toInt(
                            Float.valueOf((maxX - minX) * correctionX), 13);

                    int finalHeight = TypeHelper.toInt(
                            Float.valueOf(((maxY - minY) * correctionY) * 1.0F), 13);

                    com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2 tile =
                            new com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2(finalWidth,
                                    finalHeight);
                    try {
                        com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper tileGraphics =
                                com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(tile.getBitmap());
                        try {
                            tileGraphics.setJoinStyle(3);
                            tileGraphics.setOpacity(1.0F);
                            tileGraphics.shear(-1f, 0f);
                            // Appended in this order (inverse brush, inverse parent, 0.75,
                            // correction), these map the page bitmap into tile space, so the
                            // background beneath the node lands where the brush will be sampled.
                            tileGraphics.multiplyTransform(brushTransform);
                            tileGraphics.multiplyTransform(parentTransform);
                            tileGraphics.scaleWithMode(scaleFactor, scaleFactor, com.belvovio.viewer.internal.codepages.MatrixOrder.Append.ordinal());
                            tileGraphics.scaleWithMode(correctionX, correctionY, com.belvovio.viewer.internal.codepages.MatrixOrder.Append.ordinal());

                            // The background is drawn first so that the texture painted afterwards
                            // lies on top of it.
                            tileGraphics.fillPixel(source, 0, 0);

                            tileGraphics.popState();

                            // Path and brush receive the same correction as the tile's transform,
                            // so the texture lines up with the background just drawn.
                            strokePath.transform(new AffineMatrix(correctionX, 0f, 0f, correctionY, 0f, 0f));

                            bitmapBrush.scale(correctionX, correctionY, com.belvovio.viewer.internal.codepages.MatrixOrder.Append.ordinal());
                            // Painting the texture over the background composes the brush's
                            // transparent pixels with what the page showed beneath the node.
                            tileGraphics.fillPath(bitmapBrush, strokePath);

                            com.belvovio.viewer.internal.io.file.ByteStream stream = new com.belvovio.viewer.internal.io.file.ByteStream();
                            try {
                                // The tile is encoded with the original bitmap's color space, and
                                // the encoded bytes become the data of the new brush.
                                tile.save(stream, tmp.getColorSpace());
                                com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont newBrush =
                                        new com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont(StreamUtils.readStreamFully(stream));
                                newBrush.setSize(embBrush.getSize());

                                // Prepending 1/correction undoes the tile's enlargement, e.g.
                                // correctionX 2 gives 0.5, so the larger tile covers the same area
                                // the original brush did.
                                embBrush.getTransform().scale(1 / correctionX, 1 / correctionY, com.belvovio.viewer.internal.codepages.MatrixOrder.Prepend);

                                newBrush.setTransform(embBrush.getTransform());
                                newBrush.setStyles(embBrush.getStyles());

                                // Size, transform and styles come from the old brush, so only the
                                // pixel data changes for the node.
                                markedNode.setBrush(newBrush);
                            } finally {
                                stream.dispose();
                            }
                        } finally {
                            tileGraphics.dispose();
                        }
                    } finally {
                        tile.dispose();
                    }
                } finally {
                    graphics.dispose();
                }
            } finally {
                source.dispose();
            }
        } finally {
            tmp.dispose();
        }
    }

    /**
     * Handles a solid translucent brush. It draws the page up to the node on a prefilled bitmap,
     * then draws the node itself on top. It cuts out the node's bounds scaled by 4/3, encodes that
     * region, and sets it as a bitmap brush placed at the bounds.
     */
    private void rasterizeGroup(final com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath markedNode) {
        // The bounds are taken while the node still has its original brush; they set both the
        // cut-out region and the placement of the new brush.
        FloatRectangle bounds = new BoundsVisitor().computeBounds(markedNode);
        com.belvovio.viewer.internal.c.a.cd.g.path.Element2 root = markedNode;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2 page =
                TypeHelper.castAs(root, com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2.class);

        com.belvovio.viewer.internal.geometry6.RasterBitmap source =
                new com.belvovio.viewer.internal.geometry6.RasterBitmap(page.getWidthPixels(),
                        page.getHeightPixels());
        try {
            com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper graphics =
                    com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(source);
            try {
                // The bitmap is prefilled before any rendering, so areas nothing draws on carry
                // this brush's color.
                graphics.fillShape(BrushDefaults.getAlternateBrush(),
                        new IntRectangle(IntPoint.ORIGIN, source.getSize()));

                this.markedNode = markedNode;

                com.belvovio.viewer.internal.raster2.RenderContext2 rnd =
                        new com.belvovio.viewer.internal.raster2.RenderContext2(source, graphics);

                // render the page up to the marked node, then the marked node itself
                render(page, rnd);
                // Without this reset the render of the node itself would skip every callback,
                // because suppression switched on when the page render reached the node.
                suppressed = false;
                this.markedNode = null;

                render(markedNode, rnd);

                // Example: bounds of size 10 by 6 become 13.333 by 8, which the ceiling calls
                // below turn into a 14 by 8 bitmap.
                AffineMatrix matrix = new AffineMatrix();
                matrix.scale(1.3333334F, 1.3333334F);

                com.belvovio.viewer.internal.geometry6.FloatPoint[] points =
                        new com.belvovio.viewer.internal.geometry6.FloatPoint[]{bounds.getSize().toPoint()};

                matrix.transformPoints(points);

                int pointsize1 = TypeHelper.toInt(
                        Double.valueOf(MathOps.ceiling(
                                (double) points[0].getX()
                        )), 14);

                int pointsize2 = TypeHelper.toInt(
                        Double.valueOf(MathOps.ceiling((double) points[0].getY())), 14);

                // The fraction that rounding up added: (14 - 13.333) / 13.333 = 0.05 in x and 0 in
                // y for the example above.
                float newPadX = ((float) pointsize1 - points[0].getX()) / points[0].getX();
                float newPadY = ((float) pointsize2 - points[0].getY()) / points[0].getY();

                com.belvovio.viewer.internal.geometry6.RasterBitmap tmp =
                        new com.belvovio.viewer.internal.geometry6.RasterBitmap(pointsize1, pointsize2);
                try {
                    com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper imgGraphics =
                            com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(tmp);
                    try {
                        com.belvovio.viewer.internal.io.file.ByteStream stream = new com.belvovio.viewer.internal.io.file.ByteStream();
                        try {
                            AffineMatrix transform = imgGraphics.getTransform();

                            // The location goes through the same 4/3 factor, e.g. (30, 15) becomes
                            // (40, 20). Translating by its negative puts source pixel (40, 20) at
                            // tmp's origin, so tmp holds only the node's area.
                            points = new com.belvovio.viewer.internal.geometry6.FloatPoint[]{bounds.getLocation()};

                            matrix.transformPoints(points);

                            transform.translate(-points[0].getX(), -points[0].getY());

                            imgGraphics.applyTransform(transform);

                            imgGraphics.fillPixel(source, 0, 0);

                            // The cut-out is encoded into the stream, with 100 passed as the last
                            // argument, and the stream's bytes become the new brush data.
                            com.belvovio.viewer.internal.core.shared.platform.framework.rendering.CodecWriter.writeImage(tmp, stream, 100);

                            com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont newBrush =
                                    new com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont(stream.toArray());

                            // The new brush is placed at the unscaled bounds location, which puts
                            // the image back where the node sits.
                            newBrush.getTransform().translate(bounds.getX(), bounds.getY());

                            AffineMatrix tempMatrix = new AffineMatrix();
                            // 0.75 times (1 + pad): 0.7875 in x and 0.75 in y for the example,
                            // which widens the scale by the same fraction that rounding added to
                            // the bitmap.
                            tempMatrix.scale(0.75f + 0.75f * newPadX, 0.75f + 0.75f * newPadY);

                            newBrush.getTransform().multiply(
                                    TransformConverter.fromTransformMatrix(tempMatrix)
                            );

                            markedNode.setBrush(newBrush);
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        imgGraphics.dispose();
                    }
                } finally {
                    tmp.dispose();
                }
            } finally {
                graphics.dispose();
            }
        } finally {
            source.dispose();
        }
    }

    /**
     * Builds a new ImageElement with rootNode's origin, size, clip, shape and handler, whose data
     * is a JPEG of the page as drawn up to and including that image. The picture is shifted by the
     * image placement, and the output has the decoded image's pixel size. rootNode itself is not
     * changed.
     */
    public com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement rasterizeImage(
            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement rootNode) {
        this.rootNode = rootNode;
        com.belvovio.viewer.internal.c.a.cd.g.path.Element2 root = rootNode;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2 page =
                TypeHelper.castAs(root, com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2.class);

        FloatRectangle cropBox;

        // The image data is decoded only to read its pixel size, and the decoded image is released
        // right away; that size later sets the output bitmap.
        com.belvovio.viewer.internal.io.file.ByteStream stream =
                new com.belvovio.viewer.internal.io.file.ByteStream(rootNode.getData());
        try {
            BaseImage image = BaseImage.fromStream(stream);
            try {
                cropBox = new FloatRectangle(0, 0, image.getSize().getWidth(),
                        image.getSize().getHeight());
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            stream.dispose();
        }

        FloatRectangle placeForImage = rootNode.getPlacement();

        com.belvovio.viewer.internal.geometry6.RasterBitmap source =
                new com.belvovio.viewer.internal.geometry6.RasterBitmap(page.getWidthPixels(),
                        page.getHeightPixels());
        try {
            com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper graphics =
                    com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(source);
            try {
                // renderFrame switches on suppression right after rootNode is drawn, so content
                // after the image is left out of source.
                render(page, new com.belvovio.viewer.internal.raster2.RenderContext2(source, graphics));

                // The intermediate bitmap is at least as large as both the image and the page,
                // each converted with UnitConverter.toRoundedPixels.
                int width =
                        UnitConverter.toRoundedPixels(MathOps.max(rootNode.getSize().getWidth(), page.getWidth()));
                int height =
                        UnitConverter.toRoundedPixels(MathOps.max(rootNode.getSize().getHeight(), page.getHeight()));
                com.belvovio.viewer.internal.geometry6.RasterBitmap crop =
                        new com.belvovio.viewer.internal.geometry6.RasterBitmap(width, height);
                try {
                    com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper cropGraphics =
                            com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(crop);
                    try {
                        cropGraphics.setJoinStyle(3);
                        cropGraphics.setOpacity(1.0F);
                        // The page bitmap is drawn at the origin under a shear by the negated
                        // placement location, followed by the inverse of the page graphics
                        // transform.
                        cropGraphics.shear(-placeForImage.getLocation().getX(),
                                -placeForImage.getLocation().getY());
                        AffineMatrix matrix = graphics.getTransform();
                        matrix.invert();

                        cropGraphics.multiplyTransform(matrix);

                        cropGraphics.fillPoint(source, com.belvovio.viewer.internal.geometry6.FloatPoint.ORIGIN);
                    } finally {
                        cropGraphics.dispose();
                    }

                    // Sized from cropBox, so the output keeps the decoded image's pixel
                    // dimensions.
                    com.belvovio.viewer.internal.geometry6.RasterBitmap result =
                            new com.belvovio.viewer.internal.geometry6.RasterBitmap(
                                    TypeHelper.toInt(Float.valueOf(cropBox.getWidth()), 13),
                                    TypeHelper.toInt(Float.valueOf(cropBox.getHeight()), 13));
                    try {
                        com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper resultGraphics =
                                com.belvovio.viewer.internal.core.imaging.drawing.model.geometry.GraphicsWrapper.create(result);
                        try {
                            resultGraphics.setJoinStyle(3);
                            resultGraphics.setOpacity(1.0F);

                            // Offsets are the ratio of crop size to converted placement size, e.g.
                            // a width of 200 against a placement that converts to 100 gives 2.
                            // Width uses toGridPixels and height uses toRoundedPixels.
                            resultGraphics.translate(
                                    cropBox.getWidth() / UnitConverter.toGridPixels(placeForImage.getWidth(), 96.0),
                                    cropBox.getHeight() /
                                            UnitConverter.toRoundedPixels(placeForImage.getHeight(), 96.0));

                            // The background color is filled first, so any area the crop does not
                            // cover has that color in the JPEG, which has no alpha channel.
                            resultGraphics.fillRegion(com.belvovio.viewer.internal.geometry6.ArgbColor.getBackgroundColor());

                            resultGraphics.fillPoint(crop,
                                    com.belvovio.viewer.internal.geometry6.FloatPoint.ORIGIN);
                        } finally {
                            resultGraphics.dispose();
                        }

                        com.belvovio.viewer.internal.io.file.ByteStream result2 =
                                new com.belvovio.viewer.internal.io.file.ByteStream();
                        try {
                            result.save(result2, ImageFormat2.getJpeg());
                            result2.seek(0L, 0);

                            com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement newElement =
                                    new com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement(
                                            rootNode.getOrigin(),
                                            rootNode.getSize(),
                                            result2.toArray(),
                                            rootNode.getClip(),
                                            rootNode.getShape());
                            newElement.setHandler(rootNode.getHandler());

                            // Returning from inside the try still runs every enclosing finally, so
                            // result2, result, crop, graphics and source are all released.
                            return newElement;
                        } finally {
                            result2.dispose();
                        }
                    } finally {
                        result.dispose();
                    }
                } finally {
                    crop.dispose();
                }
            } finally {
                graphics.dispose();
            }
        } finally {
            source.dispose();
        }
    }
}
