/*
 * Turns the fill of a page element into a bitmap that captures what the page paints around it, and
 * can also capture the page area under a Line2. It extends the graphics renderer's visitor so
 * every visit is skipped once the stopped flag is set. The flag is raised when the visit reaches a
 * chosen target: selectedElement for the rasterize methods, lastContainer for transformPage. A
 * render of the whole page therefore paints only the content up to that target. processElement
 * sends an element with a non-opaque solid fill to rasterizeShape and one with a usable image fill
 * to rasterizeImage; each renders the root page, clears the flag, then crops, encodes and installs
 * the bitmap as the element's new fill, while transformPage returns a new Line2 carrying the
 * captured bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.core.engine.shapes.common.bezier.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.dithering.ImageEncoder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.BrushFactory;
import com.belvovio.viewer.internal.c.a.s.c.render.EmbeddedRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render.MatrixConverter;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.render.path3.GraphicsRenderer;
import com.belvovio.viewer.internal.render.path3.PathDrawer;
import com.belvovio.viewer.internal.units.PdfStrings;

public class RenderStopper extends GraphicsRenderer {
    /**
     * Source of cached image data; rasterizeImage asks it about the fill's bytes, and the answer
     * decides whether an EmbeddedRenderer or a plain RasterImage2 wraps the image.
     */
    private final PageContext imageResolver;
    /**
     * Once set, it stays set until rasterizeImage clears it after its render, or rasterizeShape
     * between its two passes.
     */
    private boolean stopped;
    /**
     * Target set by transformPage; visitLine raises stopped right after delegating for this line,
     * so the line itself is still rendered before the rest of the page is cut off.
     */
    private Line2 lastContainer;
    /**
     * Target set by the rasterize methods just before their page render and cleared right after
     * it; visitCurve raises stopped on reaching it.
     */
    private Path2 selectedElement;
    /**
     * Lets one visitCurveEnd through while stopped; visitCurve sets it for every curve it starts
     * and visitCurveEnd clears it, so the end of the curve that raised the flag is still visited.
     */
    public boolean forceNext;

    public RenderStopper(PageContext imageResolver) {
        this.imageResolver = imageResolver;
    }

    /**
     * Each visit override in this class returns without delegating while stopped is set, so
     * nothing after the target reaches the base renderer; only visitCurveEnd also looks at
     * forceNext.
     */
    @Override
    public void visitHeader(Header header)
    {
        if (stopped) {
            return;
        }

        super.visitHeader(header);
    }

    @Override
    public void visitShapeEnd(Shape3 shape)
    {
        if (stopped) {
            return;
        }

        super.visitShapeEnd(shape);
    }

    @Override
    public void visitShape(Shape3 shape)
    {
        if (stopped) {
            return;
        }
        super.visitShape(shape);
    }

    @Override
    public void visitTextBlock(TextBlock textBlock)
    {
        if (stopped) {
            return;
        }
        super.visitTextBlock(textBlock);
    }

    @Override
    public void visitArc(Arc arc)
    {
        if (stopped) {
            return;
        }
        super.visitArc(arc);
    }

    @Override
    public void visitTextStyle(TextStyle style)
    {
        if (stopped) {
            return;
        }
        super.visitTextStyle(style);
    }

    @Override
    public void visitImage(TextElement2 image)
    {
        if (stopped) {
            return;
        }
        super.visitImage(image);
    }

    @Override
    public void visitCaption(Caption caption)
    {
        if (stopped) {
            return;
        }
        super.visitCaption(caption);
    }

    @Override
    public void visitContainerEnd(Anchor anchor)
    {
        if (stopped) {
            return;
        }
        super.visitContainerEnd(anchor);
    }

    @Override
    public void visitContainer(Anchor anchor)
    {
        if (stopped) {
            return;
        }
        super.visitContainer(anchor);
    }

    @Override
    public void visitCurveEnd(Path2 element)
    {
        // While stopped, an end passes only if forceNext is set; clearing it here means any later
        // curve end after the stop is skipped.
        if (stopped && !forceNext) {
            return;
        }
        forceNext = false;
        super.visitCurveEnd(element);
    }

    @Override
    public void visitBrushEnd(PathGeometry2 geometry)
    {
        if (stopped) {
            return;
        }
        super.visitBrushEnd(geometry);
    }

    @Override
    public void visitBrush(PathGeometry2 geometry)
    {
        if (stopped) {
            return;
        }
        super.visitBrush(geometry);
    }

    @Override
    public void visitCurve(Path2 element)
    {
        if (stopped) {
            return;
        }

        // Rendering stops after the selected element, but its end is still visited
        if (element == selectedElement) {
            stopped = true;
        }

        // Set even for curves that are not the target; when rendering is not stopped this has no
        // effect, because visitCurveEnd then runs and clears it.
        forceNext = true;

        super.visitCurve(element);
    }

    @Override
    public void visitPolyline(Polyline2 polyline)
    {
        if (stopped) {
            return;
        }
        super.visitPolyline(polyline);
    }

    @Override
    public void visitPolygon(Polygon2 polygon)
    {
        if (stopped) {
            return;
        }
        super.visitPolygon(polygon);
    }

    @Override
    public void visitLine(Line2 line)
    {
        if (stopped) {
            return;
        }
        super.visitLine(line);
        // Checked after delegating, unlike visitCurve, so the target line is drawn before every
        // later visit is suppressed.
        if (line == lastContainer) {
            stopped = true;
        }
    }

    /**
     * Leaves the element untouched when it is null, has no fill, or isRenderable rejects the fill;
     * otherwise the chosen rasterize method replaces the fill in place. A fill value other than 0
     * or 2 never gets past isRenderable.
     */
    public final void processElement(Path2 element) {
        if (element == null) {
            return;
        }

        if (element.getFill() == null) {
            return;
        }

        if (!isRenderable(element.getFill())) {
            return;
        }

        // 0 = solid brush fill, 2 = image fill
        if (element.getFill().getValue() == 0) {
            rasterizeShape(element);
        } else if (element.getFill().getValue() == 2) {
            rasterizeImage(element);
        }
    }

    /**
     * Accepts a solid brush only when its alpha is not 255, so fully opaque brushes keep their
     * vector fill. Accepts an image only if its raster has a supported pixel format and its
     * exported data is valid; the temporary raster is disposed on every path, including the early
     * return.
     */
    private static boolean isRenderable(StrokeBase stroke) {
        switch (stroke.getValue()) {
            case 0:
                BrushHolder brushHolder = (BrushHolder) stroke;
                if (brushHolder.getBrush().getAlpha() == 255) {
                    return false;
                }
                return true;

            case 2:
                ImageResource image = (ImageResource) stroke;
                RasterImage2 raster = new RasterImage2(image.getData());
                try {
                    if (!PixelFormats.isSupported(raster.getBitmap().getPixelFormat())) {
                        return false;
                    }

                    return RasterImage2.exportData(raster.getBitmap(), false, false).isValid();
                } finally {
                    if (raster != null) {
                        raster.dispose();
                    }
                }

            default:
                return false;
        }
    }

    private void rasterizeImage(Path2 element) {
        ImageResource imageData = (ImageResource) element.getFill();
        RasterBitmap[] referenceBitmap = new RasterBitmap[1];
        // tryGetObject fills the one-slot array and reports whether the resolver already holds
        // this image data; that boolean picks the raster type on the next line.
        boolean cached = imageResolver.tryGetObject(imageData.getData(), referenceBitmap);
        RasterBitmap bitmap = referenceBitmap[0];

        RasterImage2 imageSource = cached ? new EmbeddedRenderer(imageData) : new RasterImage2(imageData);
        try {
            // The same format and export checks as isRenderable are repeated on this source;
            // failing either ends the method with the fill unchanged.
            if (!PixelFormats.isSupported(imageSource.getBitmap().getPixelFormat())) {
                return;
            }
            if (!RasterImage2.exportData(imageSource.getBitmap(), false, false).isValid()) {
                return;
            }
            // With the target set, the page render stops once this curve is visited, so pageBitmap
            // holds what the page paints up to it.
            selectedElement = element;
            // Walks parents up to the root, which is cast to Anchor; its pixel size fixes the size
            // of the offscreen page bitmap.
            Element2 top = element;
            while (top.getParent() != null) {
                top = top.getParent();
            }
            Anchor page = TypeUtil.cast(top, Anchor.class);
            RasterBitmap pageBitmap = new RasterBitmap(page.getPixelWidth(), page.getPixelHeight());
            try {
                Graphics2 gr = Graphics2.create(pageBitmap);
                try {
                    render(page, gr);
                    // Flag and target are reset straight after the render so later visits through
                    // this renderer are not suppressed.
                    stopped = false;
                    selectedElement = null;
                    gr.save();
                    gr.setQuality(3);
                    gr.setLineWidth(1f);
                    // Both matrices are converted and inverted: transformMatrix undoes the image's
                    // own matrix and colorMatrix undoes the element's transform, and their
                    // diagonal entries later size the output.
                    Matrix2 imageTransform = imageData.getMatrix();
                    TransformMatrix colorMatrix = MatrixConverter.toColorMatrix(element.getTransform());
                    TransformMatrix transformMatrix = MatrixConverter.toColorMatrix(imageTransform);
                    colorMatrix.invert();
                    transformMatrix.invert();
                    float transformScale = 0.75f;
                    PathDrawer pathDrawer = new PathDrawer();
                    // The element's outline is mapped by the inverse image matrix and shrunk by
                    // 0.75; the texture brush gets the same inverse matrix.
                    pathDrawer.drawPath(element);
                    GraphicsPath path = pathDrawer.getCache();
                    path.transform(transformMatrix);
                    path.transform(new TransformMatrix(transformScale, 0, 0, transformScale, 0, 0));
                    TextureBrush brush = (TextureBrush) BrushFactory.createBrush(element.getFill());
                    brush.multiplyTransform(transformMatrix);
                    brush.translateTransform(transformScale, transformScale);
                    float metricsMinX = 0;
                    float metricsMinY = 0;
                    float metricsMaxX = 0;
                    float metricsMaxY = 0;
                    // Bounding box of the path points, seeded from the first point; with an empty
                    // path all four bounds stay 0, and the computed output width and height are 0.
                    if (path.getPointCount() > 0) {
                        metricsMinX = path.getPoints()[0].getX();
                        metricsMinY = path.getPoints()[0].getY();
                        metricsMaxX = metricsMinX;
                        metricsMaxY = metricsMinY;
                    }
                    for (int i = 0; i < path.getPointCount(); i++) {
                        FloatPoint point = path.getPoints()[i].copy();
                        if (metricsMinX > point.getX())
                            metricsMinX = point.getX();
                        if (metricsMinY > point.getY())
                            metricsMinY = point.getY();
                        if (metricsMaxX < point.getX())
                            metricsMaxX = point.getX();
                        if (metricsMaxY < point.getY())
                            metricsMaxY = point.getY();
                    }
                    float metricsMinXcopy = metricsMinX;
                    float metricsMaxXcopy = metricsMaxX;
                    float metricsMinYcopy = metricsMinY;
                    float metricsMaxYcopy = metricsMaxY;
                    // Multiplying by 4/3 undoes the 0.75 shrink. metricsHeight holds the scaled
                    // maximum Y; the height comes from subtracting metricsMinY below.
                    metricsMinX = metricsMinXcopy * 4 / 3;
                    metricsMaxX = metricsMaxXcopy * 4 / 3;
                    metricsMinY = metricsMinYcopy * 4 / 3;
                    float metricsHeight = metricsMaxYcopy * 4 / 3;
                    // Scales come from the diagonal entries of both inverse matrices times 0.75. A
                    // magnitude under 1 turns into its reciprocal to upsample, while 0 or anything
                    // at least 1 gives 1: inverse scales 0.5 and 1 give xScale 0.375 and xFactor
                    // about 2.67, and scales 2 and 1 give 1.5 and xFactor 1.
                    float xScale = MathUtils.absFloat(transformMatrix.toFloatArray()[0] * colorMatrix.toFloatArray()[0] * 0.75f);
                    float yScale = MathUtils.absFloat(transformMatrix.toFloatArray()[3] * colorMatrix.toFloatArray()[3] * 0.75f);
                    float xFactor = xScale != 0 ? ((xScale < 1) ? 1 / xScale : 1) : 1;
                    float yFactor = yScale != 0 ? ((yScale < 1) ? 1 / yScale : 1) : 1;
                    // Output size is the box size times the factors: a box from 0 to 30 after the
                    // shrink becomes 0 to 40, and with xFactor 2 the width is 80.
                    int resultWidth = TypeUtil.toInt((metricsMaxX - metricsMinX) * xFactor, 13);
                    int resultHeight = TypeUtil.toInt((metricsHeight - metricsMinY) * yFactor * 1, 13);
                    RasterImage2 result = new RasterImage2(resultWidth, resultHeight);
                    try {
                        Graphics2 resultGraphics = Graphics2.create(result.getBitmap());
                        try {
                            resultGraphics.setQuality(3);
                            resultGraphics.setLineWidth(1f);
                            // The page bitmap is drawn through both inverse matrices and the scale
                            // factors; then the path, scaled by the same factors, is filled with
                            // the image brush on top of it.
                            resultGraphics.scale(-1f, 0f);
                            resultGraphics.setMatrix(transformMatrix);
                            resultGraphics.setMatrix(colorMatrix);
                            resultGraphics.translateMode(transformScale, transformScale, 1);
                            resultGraphics.translateMode(xFactor, yFactor, 1);
                            resultGraphics.drawBitmap(pageBitmap, 0, 0);
                            resultGraphics.save();
                            path.transform(new TransformMatrix(xFactor, 0, 0, yFactor, 0, 0));
                            brush.shearTransform(xFactor, yFactor, 1);
                            resultGraphics.fillPath(brush, path);
                            BufferStream stream = new BufferStream();
                            try {
                                // Encoded in the source image's format; the new resource takes the
                                // old lower bound, flags and matrix, with the matrix scaled by
                                // 1/xFactor and 1/yFactor so the upsampled bitmap is drawn back at
                                // its earlier size.
                                result.saveAs(stream, imageSource.getFormatCode());
                                ImageResource resultImage = new ImageResource(PdfStrings.toBytes(stream));
                                resultImage.setLowerBound(imageData.getLowerBound());
                                imageData.getMatrix().scale(1 / xFactor, 1 / yFactor, 0);
                                resultImage.setProperties(imageData.getMatrix());
                                resultImage.setFlags(imageData.getFlags());
                                element.setFill(resultImage);
                            } finally {
                                if (stream != null)
                                    stream.dispose();
                            }
                        } finally {
                            if (resultGraphics != null)
                                resultGraphics.dispose();
                        }
                    } finally {
                        if (result != null)
                            result.dispose();
                    }
                } finally {
                    if (gr != null)
                        gr.dispose();
                }
            } finally {
                if (pageBitmap != null)
                    pageBitmap.dispose();
            }
        } finally {
            if (imageSource != null)
                imageSource.dispose();
        }
    }

    private void rasterizeShape(Path2 element) {
        // A measured size of 0 in either axis ends the method with the fill unchanged.
        RectangleF2 bounds = new BoundsCalculator().measure(element).copy();
        if (bounds.getSize().getX() == 0 || bounds.getSize().getY() == 0) {
            return;
        }

        Element2 top = element;
        while (top.getParent() != null) {
            top = top.getParent();
        }

        Anchor page = TypeUtil.cast(top, Anchor.class);
        RasterBitmap pageBitmap = new RasterBitmap(page.getPixelWidth(), page.getPixelHeight());
        try {
            Graphics2 pageGraphics = Graphics2.create(pageBitmap);
            try {
                pageGraphics.setHints(7);
                pageGraphics.setSmoothing(2);
                pageGraphics.setCompositing(3);
                pageGraphics.setCacheEntry(CachedStyles.getQuaternaryCache(), new IntRect(IntPoint.ORIGIN.copy(), pageBitmap.getBounds().getSize()));
                // Two passes on one bitmap: the page render stops at the target, then, with the
                // flag cleared, the element alone is rendered again on top.
                selectedElement = element;
                render(page, pageGraphics);
                stopped = false;
                selectedElement = null;
                render(element, pageGraphics);
                // The float nearest 4/3 and its inverse 0.75 convert between path units and bitmap
                // pixels in both directions.
                float pixelScale = 1.3333333730698f;
                float pointScale = 0.75f;
                PathDrawer pathDrawer = new PathDrawer();
                pathDrawer.drawPath(element);
                GraphicsPath path = pathDrawer.getCache();
                float metricsMinX = 0;
                float metricsMinY = 0;
                float metricsMaxX = 0;
                float metricsMaxY = 0;
                // Unlike rasterizeImage, the scan runs only when the path has points; otherwise
                // the box stays at 0 and is widened below.
                if (path.getPointCount() > 0) {
                    metricsMinX = path.getPoints()[0].getX();
                    metricsMinY = path.getPoints()[0].getY();
                    metricsMaxX = metricsMinX;
                    metricsMaxY = metricsMinY;
                    for (int i = 0; i < path.getPointCount(); i++) {
                        FloatPoint point = path.getPoints()[i].copy();
                        if (metricsMinX > point.getX())
                            metricsMinX = point.getX();
                        if (metricsMinY > point.getY())
                            metricsMinY = point.getY();
                        if (metricsMaxX < point.getX())
                            metricsMaxX = point.getX();
                        if (metricsMaxY < point.getY())
                            metricsMaxY = point.getY();
                    }
                }
                // A zero-width or zero-height box is widened to 1, so the pixel sizes and the
                // shrink ratios below never divide by zero.
                if (metricsMaxX - metricsMinX == 0)
                    metricsMaxX++;
                if (metricsMaxY - metricsMinY == 0)
                    metricsMaxY++;
                float metricsWidth = metricsMaxX - metricsMinX;
                float metricsHeight = metricsMaxY - metricsMinY;
                FloatPoint[] points = new FloatPoint[] {new FloatPoint(metricsWidth, metricsHeight)};
                TransformMatrix transformMatrix = new TransformMatrix();
                transformMatrix.scale(pixelScale, pixelScale);
                transformMatrix.transformPoints(points);
                // Target size is the ceiled pixel size shrunk by 5 percent and rounded; if that
                // removes more than 12 pixels in either axis, both axes keep their full ceiled
                // size. Example: 100 by 40 shrinks to about 95 by 38 and is kept, while 300 by 40
                // would lose about 15 pixels in width, so both revert to 300 by 40.
                float shrinkFactor = 0.95f;
                float maxShrink = 12;
                double ceilWidth = MathUtils.ceiling(points[0].getX());
                double ceilHeight = MathUtils.ceiling(points[0].getY());
                int targetWidth = TypeUtil.toInt(MathUtils.roundWithMode(ceilWidth * shrinkFactor, (short) 1), 14);
                int targetHeight = TypeUtil.toInt(MathUtils.roundWithMode(ceilHeight * shrinkFactor, (short) 1), 14);
                if (ceilWidth - targetWidth > maxShrink || ceilHeight - targetHeight > maxShrink) {
                    targetWidth = TypeUtil.toInt(ceilWidth, 14);
                    targetHeight = TypeUtil.toInt(ceilHeight, 14);
                }
                // Offsets are half the removed pixels, using integer division, so the crop is
                // centred: 5 removed pixels give an offset of 2.
                float offsetX = (TypeUtil.toInt(MathUtils.ceiling(points[0].getX()), 14) - targetWidth) / 2;
                float offsetY = (TypeUtil.toInt(MathUtils.ceiling(points[0].getY()), 14) - targetHeight) / 2;
                // Fraction removed per axis, about 0.05 for 100 to 95; it is added back to the
                // 0.75 scale below so the smaller bitmap spans roughly the original bounds.
                float shrinkX = (points[0].getX() - targetWidth) / points[0].getX();
                float shrinkY = (points[0].getY() - targetHeight) / points[0].getY();
                RasterBitmap cropBitmap = new RasterBitmap(targetWidth, targetHeight);
                try {
                    Graphics2 graphics2 = Graphics2.create(cropBitmap);
                    try {
                        BufferStream stream = new BufferStream();
                        try {
                            graphics2.setHints(5);
                            graphics2.setSmoothing(3);
                            TransformMatrix transform = graphics2.getTransform();
                            // The bounds origin is scaled to pixels and, together with the
                            // centring offset, subtracted so that corner of the shape lands at the
                            // crop bitmap's origin.
                            FloatPoint[] location = new FloatPoint[] {bounds.getLocation()};
                            transformMatrix.transformPoints(location);
                            transform.translate(-location[0].getX() - offsetX, -location[0].getY() - offsetY);
                            graphics2.concatenate(transform);
                            graphics2.drawBitmap(pageBitmap, 0, 0);
                            ImageEncoder.encodeWithCodec(cropBitmap, stream, 100);
                            ImageResource imageResource = new ImageResource(stream.toArray());
                            // The new image matrix first undoes a non-identity element transform,
                            // then moves to the bounds origin and scales pixels by 0.75 enlarged
                            // by the shrink fraction, for example 0.7875 for 0.05.
                            if (element.getTransform() != null && !element.getTransform().isIdentity()) {
                                TransformMatrix t = MatrixConverter.toColorMatrix(element.getTransform());
                                t.invert();
                                imageResource.getMatrix().multiply(MatrixConverter.fromColorMatrix(t));
                            }
                            imageResource.getMatrix().applyTranslate(bounds.getX(), bounds.getY());
                            TransformMatrix t = new TransformMatrix();
                            t.scale(pointScale + pointScale * shrinkX, pointScale + pointScale * shrinkY);
                            imageResource.getMatrix().multiply(MatrixConverter.fromColorMatrix(t));
                            element.setFill(imageResource);
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                    } finally {
                        if (graphics2 != null)
                            graphics2.dispose();
                    }
                } finally {
                    if (cropBitmap != null)
                        cropBitmap.dispose();
                }
            } finally {
                if (pageGraphics != null) {
                    pageGraphics.dispose();
                }
            }
        } finally {
            if (pageBitmap != null)
                pageBitmap.dispose();
        }
    }

    /**
     * Renders the page at five times its size up to and including the given line, then cuts the
     * line's area out as a bitmap and returns a new Line2 with those bytes. The given line is
     * returned as is when its clipped area is under half a unit wide or high.
     */
    public final Line2 transformPage(Line2 line)
    {
        float dpiScale = 5f;
        // Makes visitLine stop the page render right after this line.
        lastContainer = line;
        Element2 top = line;
        while (top.getParent() != null)
        {
            top = top.getParent();
        }
        Anchor page = TypeUtil.cast(top, Anchor.class);

        Matrix2 matrix = new Matrix2();
        // Only the linear part of the parent Shape3's transform is kept; the translation entries
        // are set to 0.
        Shape3 shape = TypeUtil.cast(line.getParent(), Shape3.class);
        if (shape != null && shape.getTransform() != null)
        {
            matrix = shape.getTransform();
        }

        TransformMatrix colorMatrix = new TransformMatrix(
                matrix.getScaleX(),
                matrix.getShearY(),
                matrix.getShearX(),
                matrix.getScaleY(),
                0,
                0);

        RectangleF2 bounds = line.getBounds().copy();
        // When that linear part is identity the bounds are mapped through the full matrix, or
        // copied as is if the matrix is identity too; otherwise they stay untransformed and the
        // transform is undone on the pixels below.
        if (colorMatrix.isIdentity()){
            (matrix.isIdentity() ? line.getBounds() : matrix.transformRect(line.getBounds().copy())).copyTo(bounds);
        }

        // page.getX and page.getY serve as the page width and height here, truncated to int.
        RectangleF2 pageSize = new RectangleF2(0, 0,
                TypeUtil.toInt((page.getX()),13),
                TypeUtil.toInt((page.getY()),13));
        // The captured area is clipped to the page rectangle.
        bounds.intersectWith(pageSize.copy());

        if (bounds.getWidth() < 0.5f || bounds.getHeight() < 0.5f)
        {
            return line;
        }

        // Bitmap is the page size times dpiScale; the matrix below maps page pixels onto it, so a
        // page 600 wide with pixel width 800 gets an x scale of 600 / 800 * 5 = 3.75.
        RasterBitmap pageBitmap = new RasterBitmap(
                TypeUtil.toInt((page.getX() * dpiScale),13),
                TypeUtil.toInt((page.getY() * dpiScale),13));
        try
        {
            Graphics2 g = Graphics2.create(pageBitmap);
            try
            {
                g.setCompositing(3);
                g.setSmoothing(2);

                // Cleared to the page background so areas the render leaves empty keep that colour
                // in the capture.
                g.clear(ArgbColor.getPageBackground().duplicate());
                g.concatenate(new TransformMatrix(
                        (pageSize.getWidth() / page.getPixelWidth() * dpiScale),
                        0,
                        0,
                        (pageSize.getHeight() / page.getPixelHeight() * dpiScale),
                        0,
                        0));

                render(page, g);

                // Clipped bounds scaled by dpiScale give the capture area in bitmap pixels.
                RectangleF2 t = new RectangleF2(
                        (bounds.getX() * dpiScale),
                        (bounds.getY() * dpiScale),
                        (bounds.getWidth() * dpiScale),
                        (bounds.getHeight() * dpiScale));

                RasterBitmap res;
                // For a non-identity linear part, the output is t's size rounded up, and the page
                // is drawn through a matrix built around the centre of t: translate there, apply
                // colorMatrix, translate back, invert, then shift by t's corner.
                if (!colorMatrix.isIdentity())
                {
                    res = new RasterBitmap(
                            TypeUtil.toInt((Double) MathUtils.ceiling(t.getWidth()),14),
                            TypeUtil.toInt((Double) MathUtils.ceiling(t.getHeight()),14));
                    Graphics2 g2 = Graphics2.create(res);
                    try
                    {
                        g2.setSmoothing(2);
                        g2.setPenType(4);
                        TransformMatrix tm = new TransformMatrix();
                        float tx = t.getX() + (t.getWidth() / 2),
                                ty = t.getY() + (t.getHeight() / 2);
                        tm.translateOrdered(tx, ty, 0);
                        tm.concatenateMatrixOrdered(colorMatrix, 0);
                        tm.translateOrdered(-tx, -ty, 0);
                        tm.invert();
                        tm.translateOrdered(-t.getX(), -t.getY(), 1);
                        g2.concatenate(tm);

                        g2.drawBitmap(pageBitmap, new FloatPoint(0, 0));
                    }
                    finally
                    {
                        if (g2 != null)
                        {
                            g2.dispose();
                        }
                    }
                }
                else
                {
                    // Otherwise res comes from pageBitmap.transform with the area t and the page's
                    // pixel format, with no extra matrix.
                    res = pageBitmap.transform(t.copy(), pageBitmap.getPixelFormat());
                }

                BufferStream s = new BufferStream();
                try
                {
                    // res is disposed once encoded, and the stream is rewound before its bytes are
                    // copied out.
                    ImageEncoder.encodeWithCodec(res, s, 100);
                    res.dispose();
                    s.seek(0L, 0);

                    // The new line takes the clipped size rather than the original one, plus the
                    // line's origin, tag and attributes; this method leaves the given line itself
                    // as it was.
                    Line2 pline = new Line2(line.getOrigin().copy(), bounds.getSize().getSize(), s.toArray(), null, line.getTag());
                    pline.copyAttributesFrom(line.getAttributes());
                    return pline;
                }
                finally
                {
                    if (s != null)
                    {
                        s.dispose();
                    }
                }
            }
            finally
            {
                if (g != null)
                {
                    g.dispose();
                }
            }
        }
        finally
        {
            if (pageBitmap != null)
            {
                pageBitmap.dispose();
            }
        }
    }
}
