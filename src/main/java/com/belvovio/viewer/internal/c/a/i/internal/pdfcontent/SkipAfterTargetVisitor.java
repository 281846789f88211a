package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.api.imaging.internal.archive.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.IntSize;
import com.belvovio.viewer.internal.drawing6.ProviderCache;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.TextureBrush;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing2d.PathData;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.CircleElement2;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.core.api.imaging.internal.nodes.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Marker;
import com.belvovio.viewer.internal.drawing.paths.NamedPoint;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing.paths.SymbolSegment;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing.paths.TextListElement;
import com.belvovio.viewer.internal.imaging.render2.TiffEncoder;
import com.belvovio.viewer.internal.render3.BitmapRenderer;
import com.belvovio.viewer.internal.render3.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Renders a page but drops everything after a chosen point. Once stopped is set, each override
 * returns before calling the base renderer, so later content never reaches the canvas. The point
 * is either the group set as targetNode or the image set as limitPage. stopped is set in
 * visitGroupBegin and visitImage, and it is cleared in scaleImage, rasterizeShape and drawImage.
 */
class SkipAfterTargetVisitor extends GraphicsRenderer {
    private RenderCanvas limitPage;
    private GraphicsPath targetNode;
    private boolean stopped;
    /**
     Shows whether visitor in process of target node.
     */
    boolean visitingTarget;

    /**
     Skip named point if target node or limit page already found.

     @param item Renderable item.
     */
    @Override
    public void visit(NamedPoint item) {
        if (stopped) {
            return;
        }
        super.visit(item);
    }

    /**
     Skip leaving element if target node or limit page already found.

     @param element Renderable item.
     */
    @Override
    public void leaveElement(CanvasElement element) {
        if (stopped) {
            return;
        }
        super.leaveElement(element);
    }

    /**
     Skip entering element if target node or limit page already found.

     @param item Renderable item.
     */
    @Override
    public void visitElement(CanvasElement item) {
        if (stopped) {
            return;
        }
        super.visitElement(item);
    }

    /**
     Skip text list if target node or limit page already found.

     @param element List element.
     */
    @Override
    public void visit(TextListElement element) {
        if (stopped) {
            return;
        }
        super.visit(element);
    }

    /**
     Skip circle if target node or limit page already found.

     @param item Circle item.
     */
    @Override
    public void visit(CircleElement2 item) {
        if (stopped) {
            return;
        }
        super.visit(item);
    }

    /**
     Skip marker if target node or limit page already found.

     @param item Marker item.
     */
    @Override
    public void visit(Marker item) {
        if (stopped) {
            return;
        }
        super.visit(item);
    }

    /**
     Skip text item if target node or limit page already found.

     @param item Text item.
     */
    @Override
    public void visitText(TextItem item) {
        if (stopped) {
            return;
        }
        super.visitText(item);
    }

    /**
     Skip symbol segment if target node or limit page already found.

     @param item Symbol segment.
     */
    @Override
    public void visit(SymbolSegment item) {
        if (stopped) {
            return;
        }
        super.visit(item);
    }

    /**
     Skip page end if target node or limit page already found.

     @param item Page item.
     */
    @Override
    public void visitEnd(PageNode item) {
        if (stopped) {
            return;
        }
        super.visitEnd(item);
    }

    /**
     Skip page beginning if target node or limit page already found.

     @param item Page item.
     */
    @Override
    public void visit(PageNode item) {
        if (stopped) {
            return;
        }
        super.visit(item);
    }

    /**
     Skip group ending if target node or limit page already found, unless a group is being visited. Resets the visiting state.

     @param item Group item.
     */
    @Override
    public void visitGroupEnd(GraphicsPath item) {
        // After stopping, exactly one group end still passes: the first one reached while
        // visitingTarget is true. The next line clears the flag, so every later group end is
        // skipped.
        if (stopped && !visitingTarget) {
            return;
        }
        visitingTarget = false;
        super.visitGroupEnd(item);
    }

    /**
     Skip leaveBreak if target node or limit page already found.

     @param item Break item.
     */
    @Override
    public void leaveBreak(Figure item) {
        if (stopped) {
            return;
        }
        super.leaveBreak(item);
    }

    /**
     Skip visitBreak if target node or limit page already found.

     @param item Break item.
     */
    @Override
    public void visitBreak(Figure item) {
        if (stopped) {
            return;
        }
        super.visitBreak(item);
    }

    /**
     Skip group beginning if target node or limit page already found. Set visitor state if target found.

     @param item Group item.
     */
    @Override
    public void visitGroupBegin(GraphicsPath item) {
        if (stopped) {
            return;
        }
        // The flag is raised before the base call, so the target group's own begin is still drawn
        // while all its children are skipped. visitingTarget is set for every group, not only the
        // target.
        if (item == targetNode) {
            stopped = true;
        }
        visitingTarget = true;
        super.visitGroupBegin(item);
    }

    /**
     Skip comments if target node or limit page already found.

     @param item Polyline segment.
     */
    @Override
    public void visitComment(PolyLineSegment2 item) {
        if (stopped) {
            return;
        }
        super.visitComment(item);
    }

    /**
     Skip placeholders if target node or limit page already found.

     @param item Bezier segment.
     */
    @Override
    public void visitPlaceholder(BezierSegment item) {
        if (stopped) {
            return;
        }
        super.visitPlaceholder(item);
    }

    /**
     Skip rendering images if target node or limit page already found. Stops rendering if limit page found.

     @param item Image item.
     */
    @Override
    public void visitImage(RenderCanvas item) {
        if (stopped) {
            return;
        }
        super.visitImage(item);
        // Checked after the base call, so the limit image itself is drawn and only what follows it
        // is cut off.
        if (item == limitPage) {
            stopped = true;
        }
    }

    /**
     Defines shape to rasterize.

     @param o Shape to check.
     */
    public void processItem(GraphicsPath o) {
        if (o == null)
            return;
        Brush2 brush = o.getBrush();
        if (brush == null)
            return;

        // Opaque solid fills and images without transparency are left untouched, as are brush
        // types other than 0 and 2.
        if (!isRenderableBrush(brush)) {
            return;
        }

        // For solid brush shapes
        if (brush.getType() == 0) {
            rasterizeShape(o);
        }

        // For image brush shapes
        else if (brush.getType() == 2) {
            scaleImage(o);
        }
    }

    private static boolean isRenderableBrush(Brush2 brush) {
        switch (brush.getType()) {
            // Solid brush: only non-opaque colors
            case 0:
                SolidBrush2 solidBrush = (SolidBrush2) brush;
                // Any alpha below 255 counts, including a fully transparent 0.
                return solidBrush.getColor().getAlpha() != 255;

            // Image brush: only images with transparency
            case 2:
                RasterImage2 image = new RasterImage2(((ImageBrush) brush).getImageData());
                try {
                    if (!ImageBase.isAlphaPixelFormat(image.getImage().getPixelFormat()))
                        return false;
                    return image.getAlphaInfo(false, false).hasTransparency();
                } finally {
                    // Disposed on every path, including the early false return.
                    image.dispose();
                }

            default:
                return false;
        }
    }

    /**
     Scale shape image.

     @param path Graphics path to scale.
     */
    private void scaleImage(GraphicsPath path) {
        // Paired with the 4/3 factors applied to the bounding box below, which undo it.
        final float scaleCoefficient = 0.75F;

        ImageBrush brush = (ImageBrush) path.getBrush();

        // Only images with an alpha channel and transparency are processed
        RasterImage2 image = new RasterImage2(brush);
        try {
            if (!ImageBase.isAlphaPixelFormat(image.getImage().getPixelFormat()))
                return;
            if (!image.getAlphaInfo(false, false).hasTransparency())
                return;

            // Rendering below stops at this path, so the page bitmap holds only the content drawn
            // up to it.
            this.targetNode = path;
            Node2 pageNode = path;
            // Walks to the root node, which is treated as the page; the bitmap is sized from its
            // pixel dimensions.
            while (pageNode.getParent() != null)
                pageNode = pageNode.getParent();
            PageNode page = TypeHelper.as(pageNode, PageNode.class);

            // Render document to find scaled object
            Bitmap2 pageBitmap = new Bitmap2(page.getPixelWidth(), page.getPixelHeight());
            try {
                Canvas2 pageBitmapCanvas = Canvas2.wrap(pageBitmap);
                try {
                    this.renderNode(page, pageBitmapCanvas);
                    stopped = false;
                    this.targetNode = null;

                    pageBitmapCanvas.restore();
                    pageBitmapCanvas.setStyle(3);
                    pageBitmapCanvas.setAlpha(1.0F);

                    Matrix2 brushMatrix = brush.getTransform();
                    TransformMatrix matrix1 = MatrixUtils.toTransformMatrix(path.getTransform());
                    TransformMatrix matrix2 = MatrixUtils.toTransformMatrix(brushMatrix);
                    matrix1.invert();
                    matrix2.invert();

                    float coefficient = scaleCoefficient;

                    BitmapRenderer renderTransform = new BitmapRenderer();
                    path.accept(renderTransform);
                    PathData transform = renderTransform.getPath();
                    // The inverse brush transform brings the outline into the image's own space,
                    // and the outline is then shrunk by the coefficient.
                    transform.transform(matrix2);
                    transform.transform(new TransformMatrix(coefficient, 0.0F, 0.0F, coefficient, 0.0F, 0.0F));

                    TextureBrush textureBrush = (TextureBrush) BrushConverter.convert(path.getBrush());
                    textureBrush.multiplyTransform(matrix2);
                    textureBrush.scaleTransform(coefficient, coefficient);

                    float maxX = 0;
                    float minX = 0;
                    float maxY = 0;
                    float minY = 0;
                    // Find area of object
                    FloatPoint[] pointIs = transform.getPoints();
                    int count = transform.getPointCount();
                    // The box starts from the first point, so negative coordinates are handled. A
                    // path with no points leaves a zero box and a zero-sized output image.
                    if (count > 0) {
                        minX = pointIs[0].getX();
                        minY = pointIs[0].getY();
                        maxX = minX;
                        maxY = minY;
                    }
                    for (int i = 0; i < count; i++) {
                        FloatPoint corner = pointIs[i];
                        if (minX > corner.getX()) {
                            minX = corner.getX();
                        }
                        if (minY > corner.getY()) {
                            minY = corner.getY();
                        }
                        if (maxX < corner.getX()) {
                            maxX = corner.getX();
                        }
                        if (maxY < corner.getY()) {
                            maxY = corner.getY();
                        }
                    }
                    // Undoes the coefficient: a point at 30 that was shrunk to 22.5 is restored to
                    // 30.
                    maxX = maxX * 4.0F / 3.0F;
                    minX = minX * 4.0F / 3.0F;
                    maxY = maxY * 4.0F / 3.0F;
                    minY = minY * 4.0F / 3.0F;

                    // Calculate zoom factor for image
                    float xZoom = MathHelper.Abs(matrix2.getElements()[0] * matrix1.getElements()[0] * 0.75F);
                    float yZoom = MathHelper.Abs(matrix2.getElements()[3] * matrix1.getElements()[3] * 0.75F);
                    // A zoom below 1 enlarges the output by its inverse. A zoom of 0.25 gives a
                    // scaling of 4, turning a 50-wide box into 200 pixels. A zoom of zero, or of 1
                    // or more, leaves the scaling at 1.
                    float xZoomScaling = xZoom != 0.0F ? (xZoom < 1.0F ? 1.0F / xZoom : 1.0F) : 1.0F;
                    float yZoomScaling = yZoom != 0.0F ? (yZoom < 1.0F ? 1.0F / yZoom : 1.0F) : 1.0F;

                    // Get scaled size of object
                    int scaledWidth = TypeHelper.roundToInt((maxX - minX) * xZoomScaling);
                    int scaledHeight = TypeHelper.roundToInt((maxY - minY) * yZoomScaling * 1.0F);

                    // Calculate size of scaled image
                    int xImgSize = scaledWidth;
                    int yImgSize = scaledHeight;

                    RasterImage2 editImage = new RasterImage2(xImgSize, yImgSize);
                    try {
                        Canvas2 outCanvas = Canvas2.wrap(editImage.getImage());
                        try {
                            outCanvas.setStyle(3);
                            outCanvas.setAlpha(1.0F);

                            // Prepare state
                            outCanvas.shearFloat(-1.0F, 0.0F);
                            outCanvas.setTransform8(matrix2);
                            outCanvas.setTransform8(matrix1);
                            outCanvas.scaleFlags(0.75F, 0.75F, 1);
                            outCanvas.scaleFlags(xZoomScaling, yZoomScaling, 1);
                            outCanvas.drawBitmap(pageBitmap, 0, 0);
                            outCanvas.restore();

                            // Draw scaled fragment
                            transform.transform(new TransformMatrix(xZoomScaling, 0.0F, 0.0F, yZoomScaling, 0.0F, 0.0F));
                            textureBrush.translateWithOrder(xZoomScaling, yZoomScaling, 1);
                            outCanvas.paintPath(textureBrush, transform);

                            MemoryStream2 memoryStream = new MemoryStream2();
                            try {
                                // Written in the source image's own format.
                                editImage.saveToStream(memoryStream, image.getRawFormat());
                                ImageBrush croppedBrush = new ImageBrush(ByteArrayUtil.toBytes(memoryStream));
                                croppedBrush.setOpacity(brush.getOpacity());
                                // Scales the brush transform by the inverse zoom so the enlarged
                                // bitmap is shown at its former size. A scaling of 4 gives a
                                // factor of 0.25.
                                brush.getTransform().scale(1.0F / xZoomScaling, 1.0F / yZoomScaling, 0);
                                croppedBrush.setTransform(brush.getTransform());
                                croppedBrush.setWrapMode(brush.getWrapMode());
                                path.setBrush(croppedBrush);
                            } finally {
                                memoryStream.dispose();
                            }
                        } finally {
                            outCanvas.dispose();
                        }
                    } finally {
                        editImage.dispose();
                    }
                } finally {
                    pageBitmapCanvas.dispose();
                }
            } finally {
                pageBitmap.dispose();
            }
        } finally {
            image.dispose();
        }
    }

    /**
     Method to rasterize shape for solid brushes.
     */
    private void rasterizeShape(GraphicsPath path) {
        RenderVisitor matrixCalculator = new RenderVisitor();
        RectF rect = matrixCalculator.computeMatrix((Node2) path);
        Node2 pageNode = path;
        while (pageNode.getParent() != null)
            pageNode = pageNode.getParent();
        PageNode page = TypeHelper.as(pageNode, PageNode.class);

        // Render document to find scaled object
        Bitmap2 orBmp = new Bitmap2(page.getPixelWidth(), page.getPixelHeight());
        try {
            Canvas2 canvas2 = Canvas2.wrap(orBmp);
            try {
                // Starting from a clear bitmap leaves every pixel outside the drawn content
                // transparent.
                canvas2.fillWithBrush(ProviderCache.getClearBrush(), new IntRect(IntPoint.zero, orBmp.getSize()));
                // The first pass draws the page only up to this shape, so the bitmap holds the
                // content under it.
                targetNode = path;
                this.renderNode(page, canvas2);
                // The first pass may have left stopped set on reaching the target. Without this
                // reset, the second renderNode call would skip every element.
                stopped = false;

                // Cleared so that rendering the path on its own does not stop at the path's own
                // group begin. The shape is then drawn over what the first pass left.
                targetNode = null;
                this.renderNode(path, canvas2);

                TransformMatrix scale = new TransformMatrix();
                // This is the inverse of the 0.75 used when the brush transform is built below. A
                // 30 x 15 rect becomes 40 x 20 pixels.
                scale.scale(1.3333334F, 1.3333334F);
                FloatPoint[] points8 = {rect.getSize().toPoint()};
                scale.transformPoints(points8);
                int cols = TypeHelper.roundToInt(MathHelper.Ceiling((double) points8[0].getX()));
                int rows = TypeHelper.roundToInt(MathHelper.Ceiling((double) points8[0].getY()));
                // cols and rows round up, so both residuals are zero or negative. A width of 40.5
                // gives cols 41 and residualcol -0.5 / 40.5, about -0.0123.
                float residualcol = (points8[0].getX() - cols) / points8[0].getX();
                float residualrow = (points8[0].getY() - rows) / points8[0].getY();

                Bitmap2 resizedBmp = new Bitmap2(cols, rows);
                try {
                    Canvas2 canvas3 = Canvas2.wrap(resizedBmp);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            TransformMatrix currentMatr = canvas3.getTransform();
                            FloatPoint[] geom = {rect.getLocation()};
                            scale.transformPoints(geom);
                            // Shifts by the scaled rect location so the shape's top-left in the
                            // page bitmap lands at (0, 0). drawBitmap then copies only the crop
                            // that fits the cols x rows bitmap.
                            currentMatr.translate(-geom[0].getX(), -geom[0].getY());
                            canvas3.setTransform(currentMatr);

                            canvas3.drawBitmap(orBmp, 0, 0);

                            TiffEncoder.encodeFrame(resizedBmp, stream, 100);

                            ImageBrush imageBrush = new ImageBrush(stream.toArray());
                            // Places the cropped image back at the rect's unscaled location.
                            imageBrush.getTransform().translate(rect.getX(), rect.getY());
                            TransformMatrix matrix22 = new TransformMatrix();
                            // Maps pixels back by 0.75, adjusted by the rounding residual. With
                            // residualcol about -0.0123, the x factor is about 0.7407.
                            matrix22.scale(0.75F + 0.75F * residualcol, 0.75F + 0.75F * residualrow);
                            imageBrush.getTransform().multiply(MatrixUtils.toMatrix2(matrix22));
                            path.setBrush(imageBrush);
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        canvas3.dispose();
                    }
                } finally {
                    resizedBmp.dispose();
                }
            } finally {
                canvas2.dispose();
            }
        } finally {
            orBmp.dispose();
        }
    }

    /**
     Renders the page up to the given image and returns a copy of the image with the rendered content under it.

     @param image Image to replace.
     */
    public RenderCanvas drawImage(RenderCanvas image) {
        // Rendering below stops right after this image is drawn.
        this.limitPage = image;

        Node2 pageNode = image;
        while (pageNode.getParent() != null)
            pageNode = pageNode.getParent();
        PageNode page = TypeHelper.as(pageNode, PageNode.class);

        // Get size of image
        ImageBase pictureImage = ImageBase.load(image.getImageData());
        RectF rRect;
        try {
            IntSize size = pictureImage.getSize();
            rRect = new RectF(0.0F, 0.0F, size.getWidth(), size.getHeight());
        } finally {
            pictureImage.dispose();
        }

        RectF bounds = image.getBounds();

        // Render document to bitmap
        Bitmap2 resBmp = new Bitmap2(page.getPixelWidth(), page.getPixelHeight());
        try {
            Canvas2 canvas2 = Canvas2.wrap(resBmp);
            try {
                this.renderNode(page, canvas2);
                stopped = false;

                // Uses the larger of image and page size so the copy can hold either.
                int width = UnitConverter.toPixels(MathHelper.Max(image.getSize().getWidth(), page.getWidth()));
                int height = UnitConverter.toPixels(MathHelper.Max(image.getSize().getHeight(), page.getHeight()));

                Bitmap2 sourceBmp = new Bitmap2(width, height);
                try {
                    Canvas2 sourceCanvas = Canvas2.wrap(sourceBmp);
                    try {

                        sourceCanvas.setStyle(3);
                        sourceCanvas.setAlpha(1.0F);

                        // Recalculate the image to crop margins
                        sourceCanvas.shearFloat(-bounds.getLocation().getX(), -bounds.getLocation().getY());
                        TransformMatrix matrix3 = canvas2.getTransform();
                        matrix3.invert();
                        sourceCanvas.setTransform8(matrix3);
                        sourceCanvas.drawImage(resBmp, FloatPoint.zero);
                    } finally {
                        sourceCanvas.dispose();
                    }


                    // Generate new image from logical size of image at 100% scale

                    Bitmap2 editBmp = new Bitmap2(TypeHelper.roundToInt(rRect.getWidth()), TypeHelper.roundToInt(rRect.getHeight()));
                    try {
                        Canvas2 editCanvas = Canvas2.wrap(editBmp);
                        try {
                            editCanvas.setStyle(3);
                            editCanvas.setAlpha(1.0F);

                            editCanvas.scale(
                                    rRect.getWidth() / UnitConverter.toPixelsX(bounds.getWidth(), 96.0),
                                    rRect.getHeight() / UnitConverter.toPixelsY(bounds.getHeight(), 96.0));

                            editCanvas.setPaint(Color2.getClearColor());
                            editCanvas.drawImage(sourceBmp, FloatPoint.zero);

                        } finally {
                            editCanvas.dispose();
                        }

                        MemoryStream2 newImage = new MemoryStream2();
                        // On success the stream is handed to the returned RenderCanvas and stays
                        // open. It is disposed only if building the result fails.
                        boolean fail = true;
                        try {
                            // JPEG has no alpha channel, so the result is opaque.
                            editBmp.save(newImage, ImageFormat2.getJpeg());
                            // Rewinds so the new RenderCanvas reads the stream from the start.
                            newImage.seek(0L, 0);
                            RenderCanvas resImage = new RenderCanvas(image.getOrigin(), image.getSize(), newImage, image.getStyle(), image.getOptions());
                            // Carries over the source data of the replaced image.
                            resImage.setSourceData(image.getSourceData());
                            fail = false;
                            return resImage;
                        } finally {
                            if (fail)
                                newImage.dispose();
                        }
                    } finally {
                        editBmp.dispose();
                    }
                } finally {
                    sourceBmp.dispose();
                }
            } finally {
                canvas2.dispose();
            }
        } finally {
            resBmp.dispose();
        }
    }
}
