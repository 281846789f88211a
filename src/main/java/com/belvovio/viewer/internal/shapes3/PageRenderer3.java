/*
 * Turns drawing calls for paths, rectangles, pixmaps, images and text runs into a tree of retained
 * elements instead of painting pixels, which is why the base class gets a null bitmap. Each draw
 * call first sets shared state (clipBounds, the brush in content, the pen in paintStyle). It then
 * hands a path or element to emitFrame or addShape, which appends it to the current Bookmark group
 * or to the root drawingLayer with the page matrix as its transform. Between the begin and end
 * hyperlink calls, the next emitted elements get a LinkAction built from whatever clipBounds holds
 * at that moment. Bitmaps made for fills are stored in the render context's image cache, so
 * drawPixmapAt can reuse their encoded bytes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.UriFormatException2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PenBase;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Bookmark;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.core.api.shapes.render.elements.LinkAction;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.api.shapes.render.elements.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.core.api.shapes.render.elements.lists.FloatListBuilder;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.core.api.shapes.render.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.core.api.shapes.render.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.shaping.ShapingSession;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.core.api.shapes.render.paint.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.core.api.shapes.render.paint.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.FontKey;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.core.api.shapes.render.units.PathWidener;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import java.util.Iterator;

final class PageRenderer3 extends BaseTextRenderer {

    /**
     * Horizontal DPI given at construction; it is only reported back through getDpiX and passed on
     * by createCopy, and no drawing is scaled by it here.
     */
    private final float scaleX;
    private final float scaleY;
    /**
     * Area of the item being drawn; createFillPart copies it into every LinkAction, so each draw
     * path updates it before a link can be attached.
     */
    private RectangleF2 clipBounds = new RectangleF2();
    /**
     * Page size in the pixel units passed to the constructor; updateScale divides by it, and
     * getPageWidth and getPageHeight convert it back to int.
     */
    private SizeF2 pageSize = new SizeF2();
    /**
     * Transform copied onto every emitted element; replaced only through setPageMatrix.
     */
    private Matrix2 pageMatrix;
    /**
     * Pen for the next stroked path, written by the draw methods just before emitFrame reads it; a
     * null value means the path is emitted with no pen even when stroked is true.
     */
    private StyledPen paintStyle;
    /**
     * Brush for the next filled path; it keeps its last value between calls, so emitFrame only
     * uses it when filled is true.
     */
    private StrokeBase content;
    /**
     * Root group; its transform is the scale set by updateScale, and it receives elements whenever
     * no Bookmark group is open.
     */
    private Shape3 drawingLayer = new Shape3();
    private final StyleResolver fontsManager;
    /**
     * When true, EMF and WMF data is rasterized to PNG bytes before it is stored in an element.
     */
    private final boolean convertMetafiles;
    /**
     * Supplies the options level that decides whether text effects are drawn, and the switch for
     * URI encoding in links.
     */
    private ShapeStyle5 document;
    /**
     * Set once the active shape hyperlink has been attached to an element, so the link is added to
     * only one element per beginShapeHyperlink call.
     */
    private boolean effectApplied;
    /**
     * Text hyperlink active between beginTextHyperlink and endTextHyperlink; every text element
     * created meanwhile gets a link.
     */
    private Visitor background;
    /**
     * Shape hyperlink active between beginShapeHyperlink and endShapeHyperlink; it also keeps
     * otherwise invisible paths from being dropped.
     */
    private Visitor foreground;
    /**
     * Innermost open group; null means elements go into drawingLayer.
     */
    private Bookmark bookmark;
    /**
     * Used only in createFillPart, as a lookup list that replaces a target slide index by the
     * value stored at that position.
     */
    private ItemList<Integer> colorPalette;

    /**
     * Builds a renderer for one page. resolution is the page size run through
     * Units.convertUnitsReverse with a base of 72. pageSize has to be assigned before updateScale,
     * which divides resolution by it to get the root scale. A zero page dimension yields an
     * infinite or NaN scale under float division.
     */
    PageRenderer3(int pageWidth, int pageHeight, float dpiX, float dpiY, boolean convertMetafiles, ShapeStyle5 document, StyleResolver fontsManager, ItemList<Integer> colorPalette) {
        super((RasterBitmap) null);
        // Checked before any field is set; the renderer cannot measure text without it.
        if (fontsManager == null) {
            throw new ArgumentNullException3("fontsManager");
        }

        this.document = document;
        this.fontsManager = fontsManager;
        this.scaleX = dpiX;
        this.scaleY = dpiY;
        this.convertMetafiles = convertMetafiles;
        this.colorPalette = colorPalette;

        SizeF2 resolution = new SizeF2((float) Units.convertUnitsReverse(pageWidth, 72d), (float) Units.convertUnitsReverse(pageHeight, 72d));
        this.pageSize = new SizeF2(pageWidth, pageHeight);
        this.pageMatrix = new Matrix2();
        clipBounds = new RectangleF2(0, 0, 0, 0);
        updateScale(resolution.copy());
    }

    /**
     * Draws one path with an optional outline and fill, choosing among three routes: a picture
     * fill that tryDrawFill accepts, an arrow-bearing outline split by drawWithBorders, or a
     * single emitPath call with the pen, brush and mode built here.
     */
    @Override
    public void drawElement(GraphicsPath path, LineFormat stroke, FillFormat fill) {
        // Accepted picture fills bypass the pen and brush state entirely; a valid source image is
        // placed as its own bytes, otherwise drawShape rasterizes the fill first.
        if (TypeUtil.isInstance(fill, ShapeFill.class) && tryDrawFill(path, stroke, (ShapeFill) fill)) {
            if (isValidImage(((ShapeFill) fill).getSourceImage()))
                drawImageShape((ShapeFill) fill);
            else
                drawShape((ShapeFill) fill);
            return;
        }

        boolean stroked = false;
        boolean filled = false;
        // The path's bounds become the link area for any shape hyperlink that emitFrame attaches.
        path.getBounds().copyTo(clipBounds);

        // Render mode handed to emitFrame; it changes to 1 only when a widened outline is filled
        // with the stroke colour.
        int mode = 0;

        if (TypeUtil.isInstance(fill, PatternFill2.class)) {
            PatternFill2 pattern = (PatternFill2) fill;
            ImageResource resource = null;
            try {
                // If building the pattern brush throws, the error is logged and a fallback brush
                // is used; resource then stays null, so the block below leaves that fallback in
                // content.
                resource = ShapeRenderer3.createPatternBrush(pattern);
            } catch (RuntimeException ex) {
                CommonUtil.logException(ex);
                content = ShapeRenderer3.createFallbackBrush(fill);
            }
            if (resource != null) {
                // Only the linear part of the current transform is used (translation set to 0).
                // Its inverse is put on the pattern brush, so the tile is counter-transformed by
                // the current transform's linear part.
                Matrix2 matrix = getTransform();
                TransformMatrix tm = new TransformMatrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0);
                // Identity needs no correction and a singular matrix has no inverse, so both keep
                // the brush's transform.
                if (!(tm.isIdentity() || !tm.isNonSingular())) {
                    tm.invert();
                    float[] c = tm.toFloatArray();
                    resource.setTransform(new Matrix2(c[0], c[1], c[2], c[3], 0, 0));
                }
                content = resource;
            }
            // filled is set even in the fallback case, because content then holds the fallback
            // brush.
            filled = true;
        } else if (TypeUtil.isInstance(fill, GradientFill.class)) {
            content = renderDefault((GradientFill) fill);
            filled = true;
        } else if (fill != null && fill.getMode() != 0) {
            content = ShapeRenderer3.createBrush(fill);
            filled = true;
        }

        if (stroke != null && stroke.isVisible()) {
            // Flattening turns curves into line points before hasInk, widening or splitting look
            // at the path.
            path.flatten();

            // True when neither end has an arrow, or when hasInk reports true for the flattened
            // path.
            boolean shouldFill = stroke.getEndArrow() == 0 && stroke.getStartArrow() == 0 || hasInk(path);
            // Solid outlines (dash style -1 or 0) are stroked with a regular pen; every dashed
            // outline and every case where shouldFill is false takes the other branch.
            if (shouldFill && (stroke.getDashStyle() == -1 || stroke.getDashStyle() == 0)) {
                paintStyle = stroke.createPen();
                stroked = true;
            } else {
                PenBase pen = stroke.createDrawingPen();
                // Arrowheads with hasInk false are drawn apart from the line by drawWithBorders,
                // which emits its own paths, so nothing more is done here.
                if (!shouldFill) {
                    drawWithBorders(path, stroke);
                    return;
                }
                // The pen is prepared on the graphics object and the path is replaced by its
                // widened outline, turning the stroke into an area that is filled rather than
                // stroked.
                graphics.prepareStroke(pen, path);
                PathWidener.widen(path, pen);
                // With no shape fill, the widened outline is filled with the stroke colour and the
                // pen is cleared. With a shape fill, content keeps the fill brush and the widened
                // outline is filled with it.
                if (!filled) {
                    content = new BrushHolder(Color2.fromColor(stroke.getColor().copy()));
                    filled = true;
                    paintStyle = null;
                    mode = 1;
                }
            }
        }

        emitPath(path, stroked, filled, mode);
    }

    /**
     * Draws a line whose ends carry arrowheads. splitArrowPaths returns the shaft and reports each
     * arrowhead path through a one-element array. The shaft is stroked without fill, then content
     * is set to the stroke's brush and each arrowhead is emitted with a fresh pen. content is
     * assigned only after the shaft is emitted because that path isn't filled, and before the
     * arrowheads, which may be.
     */
    private void drawWithBorders(GraphicsPath path, LineFormat stroke) {
        GraphicsPath startPath = null;
        GraphicsPath endPath = null;
        GraphicsPath[] startPathRef = new GraphicsPath[]{startPath};
        GraphicsPath[] endPathRef = new GraphicsPath[]{endPath};
        path = splitArrowPaths(path, stroke, startPathRef, endPathRef);
        startPath = startPathRef[0];
        endPath = endPathRef[0];

        this.paintStyle = stroke.createPen();
        boolean stroked = true;
        boolean filled = false;
        int mode = 1;
        // A cap of 0 is set only on an end that has an arrowhead; the other end keeps the pen's
        // own cap.
        if (startPath != null) {
            this.paintStyle.setStartCap(0);
        }
        if (endPath != null) {
            this.paintStyle.setEndCap(0);
        }

        emitPath(path, stroked, filled, mode);

        // Arrowhead brush: the plain stroke colour when the stroke has no fill of its own, a
        // 96-DPI gradient brush for gradient fills, otherwise the brush built from that fill.
        if (stroke.fill == null) {
            content = new BrushHolder(Color2.fromColor(stroke.getColor().copy()));
        } else {
            if (TypeUtil.isInstance(stroke.fill, GradientFill.class)) {
                content = renderDefault((GradientFill) stroke.fill);
            } else {
                content = ShapeRenderer3.createBrush(stroke.fill);
            }
        }

        if (startPath != null) {
            // A new pen for each arrowhead, so cap changes made for one end don't carry over to
            // the other.
            this.paintStyle = stroke.createPen();
            this.paintStyle.setStartCap(0);
            applyStyleCode(startPath, stroke.getStartArrow());
        }
        if (endPath != null) {
            this.paintStyle = stroke.createPen();
            this.paintStyle.setEndCap(0);
            applyStyleCode(endPath, stroke.getEndArrow());
        }
    }

    /**
     * Emits one arrowhead path. Code 5 is stroked only, with caps 2, join 0 and dash cap 0 on the
     * pen. Every other code is emitted filled with content; paintStyle is cleared first, so
     * emitFrame assigns a null pen even though stroked is true.
     */
    private void applyStyleCode(GraphicsPath path, byte code) {
        if (code == 5) {
            this.paintStyle.setStartCap(2);
            this.paintStyle.setEndCap(2);
            this.paintStyle.setLineJoin(0);
            this.paintStyle.setDashCap(0);
            emitPath(path, true, false, 1);
        } else {
            this.paintStyle = null;
            emitPath(path, true, true, 1);
        }
    }

    /**
     * Rasterizes a picture fill into PNG bytes and places them as a picture element at the fill's
     * scale rectangle. A picture brush fills a transparent bitmap of the target size. That bitmap
     * is copied into a second bitmap of the bounds size times scaleFactor, encoded, added to the
     * image cache when a render context exists, and finally wrapped in a Line2.
     */
    private void drawShape(ShapeFill fill) {
        RectangleF2 scale = fill.getScale().copy();
        RectangleF2 bounds = fill.getBounds().copy();

        // The source rectangle starts at the origin with the bounds' size; createPictureBrush may
        // replace it through out0, and the result is copied back into rcSource.
        RectangleF2 rcSource = new RectangleF2(0, 0, bounds.getWidth(), bounds.getHeight());
        fill.applyScale(rcSource.copy());
        PixelFormats sourceFrame = fill.getFillFrame();

        IntSize sizeldTarget = computeFitSize(bounds.copy()).copy();

        RectangleF2[] out0 = new RectangleF2[]{rcSource};
        TextureBrush brush = ShapeRenderer3.createPictureBrush(fill, this, out0);
        out0[0].copyTo(rcSource);

        fill.copyBoundsTo(rcSource.copy());

        // scaleFactor stays 1 unless imageSize returns true. In that case scaleToLimit returns the
        // new target size and writes its factor into sc, and the brush is scaled by that same
        // factor so it matches the new size.
        float scaleFactor = 1;
        if (imageSize(fill, sizeldTarget.copy(), brush, rcSource.copy())) {
            float[] sc = new float[]{1};
            scaleToLimit(sizeldTarget.copy(), brush, sc).copyTo(sizeldTarget);
            scaleFactor = sc[0];
            brush.scaleTransform(scaleFactor, scaleFactor);
        }

        int targetFormat = sourceFrame.getPixelFormat();
        // Pixel formats for which ImageUtils.isPageFormatCode is true are replaced by the fixed
        // format code that drawImageShape also uses for cloneArea.
        if (ImageUtils.isPageFormatCode(sourceFrame)) {
            targetFormat = 2498570;
        }

        RasterBitmap bitmap = new RasterBitmap(sizeldTarget.getWidth(), sizeldTarget.getHeight(), targetFormat);
        try {
            bitmap.makeBackgroundTransparent();
            Graphics2 g = Graphics2.create(bitmap);
            try {
                g.setAntialiasMode(3);
                g.setQualityMode(2);

                GraphicsPath path = new GraphicsPath();
                path.addRectangle(new RectangleF2(bounds.getX(), bounds.getY(), sizeldTarget.getWidth(), sizeldTarget.getHeight()));

                // Reciprocals of the brush's scale entries (array elements 0 and 3). When the
                // brush is scaled, it is shifted by twice the bounds origin times those
                // reciprocals; for example a scale of 0.5 gives sx = 2, and bounds x = 10 moves it
                // by 10 * 2 * 2 = 40.
                float sx = 1f / brush.getTransform().toFloatArray()[0];
                float sy = 1f / brush.getTransform().toFloatArray()[3];
                if (sx != 1 || sy != 1) {
                    brush.translateTransform(bounds.getX() * sx * 2, bounds.getY() * sy * 2);
                }

                g.fillPath(brush, path);
            } finally {
                if (g != null) g.dispose();
            }

            // Size of the final image; for example bounds 200 x 120 with scaleFactor 0.5 give 100
            // x 60 pixels.
            int scaledWidth = TypeUtil.toInt(bounds.getWidth() * scaleFactor, 13);
            int scaledHeight = TypeUtil.toInt(bounds.getHeight() * scaleFactor, 13);

            byte[] imageData;
            RasterBitmap scaled = new RasterBitmap(scaledWidth, scaledHeight);
            try {
                scaled.makeBackgroundTransparent();
                Graphics2 sg = Graphics2.create(scaled);
                try {
                    sg.setAntialiasMode(3);
                    sg.setQualityMode(2);
                    // Copies a scaledWidth by scaledHeight area, placed using the rounded bounds
                    // origin, into the whole scaled bitmap.
                    sg.drawShape(bitmap, new IntRect(0, 0, scaledWidth, scaledHeight), new IntRect(TypeUtil.toInt(MathUtils.round(bounds.getX()), 14), TypeUtil.toInt(MathUtils.round(bounds.getY()), 14), scaledWidth, scaledHeight), 2);
                } finally {
                    if (sg != null) sg.dispose();
                }
                imageData = ImageUtils.toBytes(scaled);
            } finally {
                if (scaled != null) scaled.dispose();
            }

            // Registering the bytes under their hash lets drawPixmapAt find them later by the
            // decoded image key and reuse them without re-encoding.
            if (getRenderContext() != null) {
                ImageHashKey hash = ImageHashKey.of(imageData);
                PixelFormats key = ImageUtils.loadDocument(imageData);
                getRenderContext().getImageCache().add(hash, new FallbackImageHandler(key, imageData));
            }

            // The position is rounded to one decimal place and then converted to int, so the
            // element is placed on whole units while its size keeps the fractional scale size.
            addRenderItem(new Line2(new FloatPoint(TypeUtil.toInt(MathUtils.roundDigits(scale.getX(), (short) 1), 14), TypeUtil.toInt(MathUtils.roundDigits(scale.getY(), (short) 1), 14)), scale.getSize().copy(), imageData, new CropInsets(0, 0, 0, 0)));
        } finally {
            if (bitmap != null) bitmap.dispose();
        }
    }

    /**
     * Places a picture fill's image bytes at its scale rectangle. The fill's own data is preferred
     * over the source image's bytes. Metafiles are rasterized only when convertMetafiles is set.
     * Other data is recoloured by the first ColorReplaceTransform and added to the image cache,
     * but only when the fill has no data object or the bytes are JPEG; all other bytes pass
     * through unchanged.
     */
    private void drawImageShape(ShapeFill fill) {
        RectangleF2 scale = fill.getScale().copy();
        // Position rounded to one decimal, then converted to int, as in drawShape.
        int xx = TypeUtil.toInt(MathUtils.roundDigits(scale.getX(), (short) 1), 14);
        int yy = TypeUtil.toInt(MathUtils.roundDigits(scale.getY(), (short) 1), 14);
        SizeF2 bounds = new SizeF2(scale.getWidth(), scale.getHeight());

        Shape3 shape = new Shape3();
        byte[] data;
        FallbackImageHandler resizeObj = fill.getFillData();
        if (resizeObj != null && resizeObj.hasBytes())
            data = resizeObj.getBytes();
        else
            data = ((CachedImage) fill.getSourceImage().getImageData()).getDataBytes();

        if (ImageUtils.isEmf(data) || ImageUtils.isWmf(data)) {
            if (convertMetafiles) {
                // Metafiles are rendered at four times the shape size, scaled by DPI / 96. At 96
                // DPI a 100 x 50 shape becomes 400 x 200 pixels; at 192 DPI it becomes 800 x 400.
                float scaleFactor = 4f * (getRenderContext().getDpi() / 96f);
                SizeF2 newSize = new SizeF2(bounds.getWidth() * scaleFactor, bounds.getHeight() * scaleFactor);
                data = loadScaledBytes(data, newSize.copy());
            }
        } else if (resizeObj == null || ImageUtils.isJpeg(data)) {
            RasterBitmap bitmap = new RasterBitmap(new BufferStream(data));
            try {
                ColorReplaceTransform replaceTransform = null;
                boolean found = false;
                ColorReplaceTransform[] out1 = new ColorReplaceTransform[]{replaceTransform};
                // Only the first ColorReplaceTransform in the list is considered; if it is
                // inactive, no recolouring happens even when a later one would be active.
                found = findFirstMatch(fill.getSourceImage().getTransforms(), out1) && out1[0].isActive();
                replaceTransform = out1[0];
                if (found) {
                    RasterBitmap bmp;
                    // Non-indexed bitmaps are cloned into the fixed format code before
                    // recolouring; indexed bitmaps are recoloured directly.
                    if (!PixelFormats.isIndexedFormat(bitmap.getPixelFormat())) {
                        bmp = bitmap.cloneArea(new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2498570);
                    } else {
                        bmp = bitmap;
                    }

                    TransformUtil.applyTransform(bmp, ((ColorFormat) replaceTransform.getColorSource()).getColor().copy(), 99);

                    BufferStream ms = new BufferStream();
                    try {
                        // The recoloured bitmap is stored as PNG bytes, which replace the original
                        // data for both the cache entry and the element.
                        bmp.save(ms, ImageFormat2.getPng());
                        data = ms.toArray();
                    } finally {
                        if (ms != null) ms.dispose();
                    }
                }
            } finally {
                if (bitmap != null) bitmap.dispose();
            }

            if (getRenderContext() != null) {
                ImageHashKey hash = ImageHashKey.of(data);
                PixelFormats key = ImageUtils.loadDocument(data);
                getRenderContext().getImageCache().add(hash, new FallbackImageHandler(key, data));
            }
        }

        Line2 line2 = new Line2(new FloatPoint(xx, yy), bounds.copy(), data, fill.getInsets());
        // Alt text is copied only when the fill's parent shape is a PictureFrame.
        PictureFrame frame = TypeUtil.cast(fill.getSourceFill().getParentShape(), PictureFrame.class);
        if (frame != null)
            line2.setAltText(frame.getAltText());

        shape.addElement(line2);
        shape.setTransform(getPageMatrix().copy());
        addShape(shape);
    }

    /**
     * Reports through out[0] the first transform that is a ColorReplaceTransform and returns true.
     * A null or empty collection, or one with no such transform, leaves out[0] null and returns
     * false. The iterator is disposed on every exit path when it is Disposable.
     */
    private boolean findFirstMatch(ITransformCollection transforms, ColorReplaceTransform[] out) {
        out[0] = null;
        if (transforms == null || transforms.size() == 0)
            return false;

        Iterator it = transforms.getIterator();
        try {
            while (it.hasNext()) {
                ImageTransform transform = (ImageTransform) it.next();
                if (TypeUtil.isInstance(transform, ColorReplaceTransform.class)) {
                    out[0] = (ColorReplaceTransform) transform;
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Splits a flat GraphicsPath into figures and rebuilds it as one Path2.
     * RunGrouper.applyRunGroups extends combined with each figure in order before emitFrame
     * attaches the pen, brush and link state.
     */
    private void emitPath(GraphicsPath graphicsPath, boolean stroked, boolean filled, int i) {
        FloatPoint[] points = graphicsPath.getPathPoints();
        byte[] bytes = graphicsPath.getPathTypes();

        // Path types are signed bytes, so masking is needed to test the 0x80 flag as a positive
        // value; for example the byte 0x81 is -127, and -127 & 255 gives 129.
        int[] types = new int[bytes.length];
        for (int idx = 0; idx < bytes.length; idx++) {
            types[idx] = bytes[idx] & 255;
        }

        // Each start point (type 0) opens a new figure; the 0x80 flag closes it
        ItemList<PathSegmentGroup> segments = new ItemList<PathSegmentGroup>();
        PathSegmentGroup current = null;

        for (int idx = 0; idx < types.length; idx++) {
            if (types[idx] == 0) {
                current = new PathSegmentGroup();
                segments.addItem(current);
            }

            // Points that come before the first start point have no figure to join and are
            // skipped.
            if (current != null) {
                if ((types[idx] & 128) == 128) {
                    current.setClosed(true);
                }
                // The point keeps its full type, including the close flag, so RunGrouper sees the
                // same codes that set isClosed.
                current.addPoint(points[idx].copy(), types[idx]);
            }
        }

        Path2 combined = new Path2();
        Iterator segmentIt = segments.getItemIterator();
        try {
            while (segmentIt.hasNext()) {
                PathSegmentGroup seg = (PathSegmentGroup) segmentIt.next();
                Path2[] out = new Path2[]{combined};
                RunGrouper.applyRunGroups(out, seg.getPoints(), seg.getTypes(), seg.isClosed());
                combined = out[0];
            }
        } finally {
            if (TypeUtil.isAssignable(segmentIt, Disposable.class)) {
                ((Disposable) segmentIt).dispose();
            }
        }

        emitFrame(combined, stroked, filled, i);
    }

    /**
     * Places the pixmap at its own pixel size; the two overloads below take an explicit size
     * instead.
     */
    @Override
    public void drawPixmap(PixelFormats bmp, int x, int y) {
        drawPixmapAt(bmp, new FloatPoint(x, y), new SizeF2(bmp.getWidth(), bmp.getHeight()));
    }

    @Override
    public void drawPixmapSized(PixelFormats bmp, int x, int y, int w, int h) {
        drawPixmapAt(bmp, new FloatPoint(x, y), new SizeF2(w, h));
    }

    @Override
    public void drawPixmapScaled(PixelFormats bmp, float x, float y, float w, float h) {
        drawPixmapAt(bmp, new FloatPoint(x, y), new SizeF2(w, h));
    }

    /**
     * Places a bitmap as a picture element. The image cache is searched linearly for an entry with
     * bytes whose key equals bmp, and the first match's bytes are reused (for example the PNG made
     * by drawShape). Only when none is found is the bitmap encoded to PNG here.
     */
    private void drawPixmapAt(PixelFormats bmp, FloatPoint tl, SizeF2 size) {
        byte[] image = null;
        if (getRenderContext() != null) {
            Iterator bytesIt = getRenderContext().getImageCache().getPairs().pairIterator();
            try {
                while (bytesIt.hasNext()) {
                    KeyValuePair2 kv = (KeyValuePair2) bytesIt.next();
                    if (((FallbackImageHandler) kv.getValue()).hasBytes() && bmp.equals(((FallbackImageHandler) kv.getValue()).getKey())) {
                        image = ((FallbackImageHandler) kv.getValue()).getBytes();
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(bytesIt, Disposable.class)) {
                    ((Disposable) bytesIt).dispose();
                }
            }
        }

        if (image == null) {
            BufferStream ms = new BufferStream();
            try {
                bmp.save(ms, ImageFormat2.getPng());
                image = ms.toArray();
            } finally {
                if (ms != null) ms.dispose();
            }
        }

        Line2 line2 = new Line2(tl.copy(), size.copy(), image, new CropInsets(0, 0, 0, 0));
        // A pending shape link is attached here, since this path doesn't go through emitFrame. Its
        // area is the link's target area when that is a FrameBounds, otherwise the picture's
        // bounds.
        if (foreground != null && !effectApplied) {
            FrameBounds rc = TypeUtil.cast(((HyperlinkData) foreground).getTargetArea(), FrameBounds.class);
            if (rc != null) {
                clipBounds = new RectangleF2(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
            } else {
                line2.getBounds().copyTo(clipBounds);
            }

            line2.setLink(createFillPart(foreground));
            effectApplied = true;
        }

        addRenderItem(line2);
    }

    /**
     * Each picture gets its own Shape3 carrying the page matrix, placed in the current group.
     */
    private void addRenderItem(Line2 line2) {
        Shape3 shape = new Shape3();
        shape.addElement(line2);
        shape.setTransform(getPageMatrix().copy());
        addShape(shape);
    }

    @Override
    public void drawRect(IntRect r, LineFormat border, FillFormat c) {
        // Converts the int rectangle to floats and draws it through drawAt.
        RectangleF2 rr = new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        drawAt(rr.copy(), border, c);
    }

    /**
     * Draws a rectangle like drawElement, including the picture-fill shortcut. Fills here are
     * built at 288 instead of the 96 used by renderDefault and createBrush, and the rectangle is
     * emitted directly with mode 0, without arrow or widening handling.
     */
    @Override
    public void drawAt(RectangleF2 r, LineFormat border, FillFormat c) {
        GraphicsPath p = new GraphicsPath();
        p.addRectangle(r.copy());
        if (TypeUtil.isInstance(c, ShapeFill.class) && tryDrawFill(p, border, (ShapeFill) c)) {
            if (isValidImage(((ShapeFill) c).getSourceImage()))
                drawImageShape((ShapeFill) c);
            else
                drawShape((ShapeFill) c);
            return;
        }

        r.copyTo(clipBounds);
        boolean stroked = false;
        boolean filled = false;

        float size = 288f;
        if (TypeUtil.isInstance(c, GradientFill.class)) {
            GradientFill gradient = (GradientFill) c;
            content = renderWithSize(gradient, size);
            filled = true;
        } else if (c != null && c.getMode() != 0) {
            content = ShapeRenderer3.createBrushForResolution(c, size);
            filled = true;
        }

        if (border != null && border.isVisible()) {
            paintStyle = border.createPen();
            stroked = true;
        }

        // Emitted from r itself; p is only used for the picture-fill test above.
        Path2 path = Path2.fromShape(r.copy());
        emitWithDefaults(path, stroked, filled);
    }

    /**
     * Emits a filled and stroked rectangle with the default brush resolution; it doesn't change
     * the root group's clip, which only setClip does. Unlike drawAt, picture fills go through
     * createBrush instead of the picture shortcut.
     */
    @Override
    public void recordClip(RectangleF2 r, LineFormat border, FillFormat c) {
        r.copyTo(clipBounds);
        boolean stroked = false;
        boolean filled = false;
        if (TypeUtil.isInstance(c, GradientFill.class)) {
            content = renderDefault((GradientFill) c);
            filled = true;
        } else if (c != null && c.getMode() != 0) {
            content = ShapeRenderer3.createBrush(c);
            filled = true;
        }

        if (border != null && border.isVisible()) {
            paintStyle = border.createPen();
            stroked = true;
        }

        Path2 path = Path2.fromShape(r.copy());
        emitWithDefaults(path, stroked, filled);
    }

    @Override
    public void drawImage(ImageData image, RectangleF2 rcSrc, RectangleF2 rcTrg, ContextBounds crop) {
        // The source rectangle is not used; the whole image is placed into the target rectangle.
        drawImageAt(image, rcTrg.copy(), crop);
    }

    @Override
    public void drawImageAt(ImageData image, RectangleF2 r, ContextBounds crop) {
        // Images with no pixels in either direction produce no element.
        if (image.getWidth() < 1 || image.getHeight() < 1)
            return;

        SizeF2 rcDimension = new SizeF2(r.getWidth(), r.getHeight());
        Shape3 draw2 = new Shape3();

        // Bytes as stored, or a PNG rasterized at the target size when the data is a metafile and
        // convertMetafiles is set.
        byte[] data = loadImageBytes(image, rcDimension.copy());
        // A null crop gives zero insets, so the whole image is shown.
        CropInsets cropRect = crop == null ? new CropInsets(0, 0, 0, 0) : crop.getCropInsets();

        Line2 line2 = new Line2(r.getLocation().copy(), r.getSize().copy(), data, cropRect);
        draw2.addElement(line2);
        draw2.setTransform(getPageMatrix().copy());
        addShape(draw2);
    }

    /**
     * Builds a positioned text element. The text is measured with a font from fontsManager, the
     * element is created with either a brush or solid colours, and kerning and optional
     * per-character advances are set. Then the page matrix, any text link, the vertical anchor of
     * the owning text shape and the run's language are added.
     */
    private TextElement2 createTextElement(FontKey fontKey, StrokeBase brush, ArgbColor outlineColor, ArgbColor fillColor, FloatPoint origin, String text, TextPortionFormat format) {
        // Drop a surrounding left-to-right override / pop directional formatting pair
        if (text.length() > 1 && text.charAt(0) == '\u202d' && text.charAt(text.length() - 1) == '\u202c') {
            text = StringUtil.substring(text, 1, text.length() - 2);
        }

        // One shaping session serves every measurement below and is disposed in the finally block,
        // even when measuring throws.
        ShapingSession session = new ShapingSession();
        TextElement2 element;
        try {
            FontValue font = fontsManager.getFont(fontKey.getFontName(), fontKey.getFontSize(), fontKey.getFontStyle());
            Color2 fillRgb = new Color2(fillColor.toArgb());
            // An empty outline colour maps to Color2.DEFAULT instead of being converted.
            Color2 outlineRgb = ArgbColor.notEquals(outlineColor, ArgbColor.EMPTY)
                    ? new Color2(outlineColor.toArgb())
                    : Color2.DEFAULT;
            SizeF2 size = new SizeF2();
            // Measuring may fail sporadically, so it is tried up to three times
            int attempt = 0;
            while (attempt < 3) {
                try {
                    session.measureString(text, font).copyTo(size);
                } catch (RuntimeException ex) {
                    // attempt is 2 only on the third failure, so the exception from that try is
                    // rethrown; earlier failures just retry.
                    if (attempt == 2) {
                        throw ex;
                    }
                    attempt++;
                    continue;
                }
                break;
            }

            StyledPen outlinePen = new StyledPen(outlineRgb);
            // With a brush, the element uses it and an outline pen, and the text scale is set
            // afterwards. Without one, it takes the solid fill and outline colours and the scale
            // directly.
            if (brush != null) {
                element = new TextElement2(fontKey, brush, outlinePen, origin.copy(), text, size.copy(), format.getSpacing());
                element.setTextScale(format.getTextScale());
            } else {
                element = new TextElement2(fontKey, fillRgb, outlineRgb, origin.copy(), text, size.copy(), format.getSpacing(), format.getTextScale());
            }

            element.setKerning(useKerning(format, fontKey.getFontSize(), fontKey.getFontFace(), text));
            // Skipped for NaN and zero spacing. Otherwise each character's advance is its own
            // measured width plus the spacing; for example widths 6 and 7 with spacing 1.5 give
            // advances 7.5 and 8.5.
            if (!FloatUtil.isNaN(format.getSpacing()) && format.getSpacing() != 0f) {
                FloatListBuilder advances = new FloatListBuilder();
                for (int idx = 0; idx < text.length(); idx++) {
                    int charAttempt = 0;
                    while (charAttempt < 3) {
                        try {
                            // size is reused as scratch space; the element already holds a copy of
                            // the whole-string size, so overwriting it here doesn't change that
                            // element.
                            session.measureString(StringUtil.repeat(text.charAt(idx), 1), font).copyTo(size);
                        } catch (RuntimeException ex) {
                            if (charAttempt == 2) {
                                throw ex;
                            }
                            charAttempt++;
                            continue;
                        }
                        break;
                    }
                    advances.add(size.getWidth() + format.getSpacing());
                }
                element.setGlyphAdvances(advances.toArray());
            }
        } finally {
            if (session != null) session.dispose();
        }

        element.setTransform(getPageMatrix().copy());
        element.setOrigin(origin.copy());
        if (background != null) {
            // The link area's top is the baseline position minus the font ascent; for example y
            // 100 with ascent 12 gives a top of 88, and its size is the measured text size.
            FloatPoint topLeft = new FloatPoint(element.getPosition().getX(), element.getPosition().getY() - element.getFontKey().getAscent());
            clipBounds = new RectangleF2(topLeft.copy(), element.getSize().copy());
            element.setLink(createFillPart(background));
        }

        TextShape textShape = findTextShape(format.portion);
        // The anchor comes from the text frame of the shape that owns the portion; 0 when no shape
        // or frame is found.
        element.setVerticalAnchor(textShape != null && textShape.getTextFrameFormat() != null ? toVerticalAnchor(textShape.getTextFrameFormat().getAnchoringType()) : 0);
        TextRunInfo runInfo = format.runInfo;
        element.setLanguage(runInfo != null ? runInfo.getLanguage() : null);
        return element;
    }

    /**
     * Kerning is used only for text of two or more characters when run info exists, its threshold
     * is above 0, the font size is at least that threshold, and the first character isn't of char
     * type 2. For example threshold 12 gives true at size 14 and false at size 10, and threshold 0
     * always gives false.
     */
    private static boolean useKerning(TextPortionFormat format, float fontSize, FontFace face, String text) {
        if (text.length() <= 1) {
            return false;
        }

        // The font face is loaded before its kerning table is read below.
        face.ensureLoaded();
        boolean startsWithSpecialChar = CharClass.getCharType(text.charAt(0)) == 2;
        TextRunInfo runInfo = format.runInfo;
        boolean enabled = runInfo != null && fontSize >= runInfo.getKerningThreshold() && !startsWithSpecialChar && runInfo.getKerningThreshold() > 0f;
        if (enabled && face.getKerningTable() != null) {
            return true;
        }
        return enabled;
    }

    @Override
    public void drawString(String text, RectangleF2 bounds, TextPortionFormat format) {
        // Strip zero-width joiners and bidi override/pop marks
        int index = 0;
        // The outer loop only looks for the first marker; when none is found the text is kept as
        // it is, and otherwise it is rebuilt once without any markers and the loop ends.
        while (index < text.length()) {
            if (text.charAt(index) != '\u200d' && text.charAt(index) != '\u202d' && text.charAt(index) != '\u202e' && text.charAt(index) != '\u202c') {
                index++;
                continue;
            }

            MutableString builder = new MutableString();
            for (int idx = 0; idx < text.length(); idx++) {
                if (text.charAt(idx) != '\u200d' && text.charAt(idx) != '\u202d' && text.charAt(idx) != '\u202e' && text.charAt(idx) != '\u202c') {
                    builder.append(text.charAt(idx));
                }
            }
            text = builder.toString();
            break;
        }

        // Escapement is a percentage of the font height and raises the baseline; for example
        // escapement 30 with font height 20 moves y up by 6, and a negative value moves it down.
        // bounds is changed in place, so the caller's rectangle moves too.
        float escapement = format.getEscapement() / 100f;
        bounds.setY(bounds.getY() - format.getFontHeight() * escapement);
        // Render mode 1 with a fill mode above 1 is drawn as a text path; everything else is drawn
        // as a text element.
        if (format.getRenderMode() == 1 && format.getFill() != null && format.getFill().getMode() > 1) {
            drawTextAsPath(text, bounds.copy(), format);
        } else {
            drawStringWithFont(text, bounds.copy(), format, format.getFont());
        }
    }

    /**
     * Draws a text run as a text element. Effects come first, only when the document has no
     * options or an options level of 2 or less, so they are added before the text. The run's fill
     * brush is passed on, and the fill colour stays empty.
     */
    @Override
    void drawStringWithFont(String text, RectangleF2 bounds, TextPortionFormat format, PortionFont font) {
        StrokeBase brush = ShapeRenderer3.createBrush(format.getFill());
        ArgbColor fillColor = ArgbColor.EMPTY.copy();
        FontKey fontKey = font.getFontKey();
        if (document.options == null || document.options.getLevel() <= 2) {
            drawTextEffects(text, bounds.getLocation().copy(), brush, fontKey, format, font);
        }

        StyledPen pen = null;
        ArgbColor outlineColor = ArgbColor.EMPTY.copy();
        if (format.getOutline() != null) {
            // A fill mode 1 outline contributes only a colour, and a fill mode 2 outline becomes a
            // pen scaled by 72 * 0.75 = 54, which replaces the element's outline pen after
            // creation.
            if (format.getOutline().fill.getMode() == 1) {
                format.getOutline().getColor().copyTo(outlineColor);
            } else if (format.getOutline().fill.getMode() == 2) {
                pen = format.getOutline().createScaledPen(72.0F * 0.75F);
            }
        }

        TextElement2 element = createTextElement(fontKey, brush, outlineColor.copy(), fillColor.copy(), bounds.getLocation().copy(), text, format);
        if (pen != null) {
            element.setPen(pen);
        }
        addShape(element);
    }

    /**
     * Returns before building a text path when the run has no glow, reflection, shadow or emboss.
     * Glow, fill overlay and reflection share one text path; shadows and emboss create their own
     * text elements or paths.
     */
    private void drawTextEffects(String text, FloatPoint origin, StrokeBase brush, FontKey fontKey, TextPortionFormat format, PortionFont font) {
        if (!format.hasGlowEffects() && !format.hasReflection() && !format.hasShadows() && !format.hasEmboss()) {
            return;
        }

        GraphicsPath textPath = TextPathBuilder.build(text, this, format, origin.copy(), textSettings, 0.0F);
        if (format.hasGlowEffects()) {
            if (format.glow != null) {
                new GlowRenderer(format.glow).render(this, textPath, format);
            }
            if (format.fillOverlay != null) {
                new FillOverlayRenderer(format.fillOverlay).render(this, textPath, format.getFill(), null);
            }
        }
        if (format.hasReflection()) {
            new ReflectionRenderer(format.reflection).render(this, textPath, format, origin.copy());
        }
        if (format.hasShadows()) {
            // Outer shadow is drawn before inner shadow; either may be null, which drawShadow
            // ignores.
            drawShadow(format.outerShadow, text, format, brush, fontKey, origin.copy());
            drawShadow(format.innerShadow, text, format, brush, fontKey, origin.copy());
        }
        if (format.hasEmboss()) {
            drawEmboss(text, origin.copy(), font, fontKey, format);
        }
    }

    /**
     * Draws one shadow effect. It does nothing when the effect is null or either shadow scale is
     * 0. Simple shadows become an extra text element at an offset origin, and the rest are
     * rendered as a text path by ShadowRenderer.
     */
    private void drawShadow(TextEffect effect, String text, TextPortionFormat format, StrokeBase brush, FontKey fontKey, FloatPoint origin) {
        if (effect == null) {
            return;
        }

        ShadowEffect shadow = TypeUtil.cast(effect, ShadowEffect.class);
        ShadowRenderer renderer = new ShadowRenderer(shadow);
        if (shadow.getScaleX() != 0.0 && shadow.getScaleY() != 0.0) {
            // Sharp, unscaled shadows are drawn as offset text instead of a rendered path
            if (!shadow.isRotateWithShape() && shadow.getScaleX() == 100.0 && shadow.getScaleY() == 100.0
                    && (!(shadow.getBlurRadius() > 2.0) || format.getFontHeight() <= 28.0F && shadow.getBlurRadius() < 4.0)) {
                TransformMatrix offset = renderer.getOffsetMatrix(format, new RectangleF2(0.0F, 0.0F, format.textSize.width, format.textSize.height), format.getFontHeight(), false);
                FloatPoint[] points = {origin};
                // The offset matrix moves the copied origin, so the caller's origin is not
                // changed.
                offset.transformPoints(points);
                FloatPoint shadowOrigin = points[0].copy();
                ArgbColor outlineColor = ArgbColor.EMPTY.copy();
                // A solid outline gets the text colour, passed through adjustColor when the run
                // also has a fill; the shadow colour is used for the fill only when there is a
                // fill.
                if (format.getOutline() != null && format.getOutline().fill.getMode() == 1) {
                    if (format.getFill() != null && format.getFill().getMode() != 0) {
                        adjustColor(format.getColor().copy()).copyTo(outlineColor);
                    } else {
                        format.getColor().copyTo(outlineColor);
                    }
                }

                ArgbColor fillColor = ArgbColor.EMPTY.copy();
                if (format.getFill() != null && format.getFill().getMode() != 0) {
                    shadow.getShadowColor().copyTo(fillColor);
                }

                // Nothing is added when the run has neither a fill nor an outline with a non-zero
                // mode.
                if (format.getFill() != null && format.getFill().getMode() != 0 || format.getOutline() != null && format.getOutline().fill.getMode() != 0) {
                    addShape(createTextElement(fontKey, null, outlineColor.copy(), fillColor.copy(), shadowOrigin.copy(), text, format));
                }
                return;
            }

            FloatPoint shadowOrigin = origin.copy();
            // For brush type 3 the shadow path starts one tenth of the font height lower; at font
            // height 20 that is 2 units.
            if (brush.getBrushType() == 3) {
                shadowOrigin = new FloatPoint(origin.getX(), origin.getY() + format.getFontHeight() / 10.0F);
            }
            renderer.renderShadow(this, TextPathBuilder.build(text, this, format, shadowOrigin.copy(), textSettings, 0.0F), format);
            return;
        }
    }

    /**
     * Adds an embossed copy of the text, offset along the shadow direction by depth / 20, with no
     * outline and the adjusted text colour as fill. For example direction (1, 1) with a depth of
     * 40 points moves it by (2, 2).
     */
    private void drawEmboss(String text, FloatPoint origin, PortionFont font, FontKey fontKey, TextPortionFormat format) {
        FloatPoint direction = getShadowDirection().copy();
        float depth = font.getDepth().toPoints(graphics);
        FloatPoint embossOrigin = new FloatPoint(origin.getX() + direction.getX() * depth / 20.0F, origin.getY() + direction.getY() * depth / 20.0F);
        ArgbColor outlineColor = ArgbColor.EMPTY.copy();
        ArgbColor fillColor = adjustColor(format.getColor().copy()).copy();
        addShape(createTextElement(fontKey, null, outlineColor.copy(), fillColor.copy(), embossOrigin.copy(), text, format));
    }

    @Override
    public void beginTextHyperlink(Visitor link) {
        background = link;
    }

    @Override
    public void endTextHyperlink() {
        background = null;
    }

    @Override
    public void beginShapeHyperlink(Visitor link) {
        // Clearing effectApplied lets the new link attach to the next emitted element.
        foreground = link;
        effectApplied = false;
    }

    @Override
    public void endShapeHyperlink() {
        foreground = null;
        effectApplied = false;
    }

    @Override
    public void beginGroup(String name) {
        // The group is added to the current parent before it becomes current, so groups nest in
        // call order.
        Bookmark group = new Bookmark();
        group.setName(name);
        addShape(group);
        bookmark = group;
    }

    @Override
    public void endGroup() {
        // Returns to the parent group. When the parent isn't a Bookmark the cast gives null, as
        // the null checks elsewhere rely on, so later elements go to the root. endGroup needs an
        // earlier beginGroup, since bookmark is read without a null check.
        bookmark = TypeUtil.cast(bookmark.getParent(), Bookmark.class);
    }

    @Override
    protected void onPageMatrixChanged() {
    }

    @Override
    public float getDpiX() {
        return scaleX;
    }

    @Override
    public float getDpiY() {
        return scaleY;
    }

    @Override
    public int getPageWidth() {
        return TypeUtil.toInt(pageSize.getWidth(), 13);
    }

    @Override
    public int getPageHeight() {
        return TypeUtil.toInt(pageSize.getHeight(), 13);
    }

    @Override
    protected Matrix2 getPageMatrix() {
        return pageMatrix;
    }

    @Override
    protected void setPageMatrix(Matrix2 matrix) {
        // Stored as a copy, so later changes to the caller's matrix don't affect emitted elements.
        pageMatrix = matrix.copy();
        onPageMatrixChanged();
    }

    /**
     * The root group that holds all emitted elements, including nested Bookmark groups.
     */
    final Shape3 getRootGroup() {
        return drawingLayer;
    }

    /**
     * Sets the root scale to the converted size divided by the page size; for example 75 over 100
     * gives sx = 0.75.
     */
    private void updateScale(SizeF2 size) {
        float sx = size.getWidth() / pageSize.getWidth();
        float sy = size.getHeight() / pageSize.getHeight();
        drawingLayer.setTransform(new Matrix2(sx, 0.0F, 0.0F, sy, 0.0F, 0.0F));
    }

    private void emitWithDefaults(Path2 path, boolean stroked, boolean filled) {
        // Render mode 0 is used for rectangles drawn by drawAt and recordClip.
        emitFrame(path, stroked, filled, 0);
    }

    /**
     * Final step for every path. A path with neither fill nor outline is dropped unless a shape
     * link is active, in which case it is kept invisible so that it can carry the link. Otherwise
     * it takes the current pen, brush, mode and page matrix. A pending shape link is attached to
     * the first path emitted after beginShapeHyperlink.
     */
    private void emitFrame(Path2 path, boolean stroked, boolean filled, int mode) {
        if (!filled && !stroked) {
            if (foreground == null) {
                return;
            }
            path.setInvisible();
        } else {
            path.setPen(stroked ? paintStyle : null);
            path.setBrush(filled ? content : null);
            getTransform().copy();
            path.setRenderMode(mode);
            path.setTransform(getPageMatrix().copy());
        }

        if (foreground != null && !effectApplied) {
            path.setLink(createFillPart(foreground));
            effectApplied = true;
        }
        addShape(path);
    }

    /**
     * Elements go to the innermost open group, or to the root when no group is open.
     */
    private void addShape(Element2 element) {
        if (bookmark == null) {
            drawingLayer.addElement(element);
        } else {
            bookmark.addElement(element);
        }
    }

    /**
     * Builds the link action for a hyperlink, using the current clipBounds as its area. Action
     * types 1, 10 and 11 carry the URL, encoded when the document asks for it. Types 2, 3, 4, 5
     * and 7 map to fixed action codes, and type 8 links to a slide index. Every other type yields
     * null.
     */
    private LinkAction createFillPart(Visitor link) {
        HyperlinkData data = (HyperlinkData) link;
        LinkAction action = null;
        switch (data.getActionType()) {
            case 1:
            case 10:
            case 11:
                action = new LinkAction(clipBounds.copy(), document.encodeLinkUris() ? encodeUri(data.getUrl()) : data.getUrl(), link.getTooltip());
                break;
            case 2:
                action = new LinkAction(3, clipBounds.copy(), link.getTooltip());
                break;
            case 3:
                action = new LinkAction(2, clipBounds.copy(), link.getTooltip());
                break;
            case 4:
                action = new LinkAction(1, clipBounds.copy(), link.getTooltip());
                break;
            case 5:
                action = new LinkAction(4, clipBounds.copy(), link.getTooltip());
                break;
            case 7:
                action = new LinkAction(5, clipBounds.copy(), link.getTooltip());
                break;
            case 8: {
                BaseSlide target = data.getTargetSlide();
                if (target != null) {
                    int slideIndex = ((Slide) target).getIndex();
                    // An index inside the list is replaced by the stored value. For example index
                    // 2 with list [0, -1, 5] becomes 5, while index 1 becomes -1 and yields no
                    // action.
                    if (colorPalette != null && slideIndex < colorPalette.size()) {
                        slideIndex = colorPalette.get_Item(slideIndex).intValue();
                    }
                    if (slideIndex > -1) {
                        action = new LinkAction(clipBounds.copy(), slideIndex, data.getTooltip());
                    }
                }
                break;
            }
            default:
                break;
        }
        return action;
    }

    /**
     * Prepares a link URL. A null input becomes an empty string. Links with a scheme other than
     * the local one are returned as given, except absolute ones containing characters above
     * U+00FF, which get their parsed absolute form. Local paths, UNC paths and unparseable text
     * are escaped with UriScheme's helpers.
     */
    private static String encodeUri(String uri) {
        String value = uri;
        if (value == null) {
            value = "";
        }

        String target = value;
        try {
            UriScheme parsed = new UriScheme(target);
            if (!StringUtil.isNullOrEmpty(parsed.getScheme()) && !StringUtil.equals(parsed.getScheme(), UriScheme.LOCAL_SCHEME)) {
                if (hasNonLatinChars(target) && parsed.isAbsoluteUri()) {
                    return parsed.getAbsoluteUri();
                }
                return target;
            }

            // Non-UNC local links are escaped from their local path when absolute, otherwise from
            // the raw text.
            if (!parsed.isUnc()) {
                if (parsed.isAbsoluteUri()) {
                    return UriScheme.escapeUriString(parsed.getLocalPath());
                }
                return UriScheme.escapeUriString(target);
            }

            // A UNC link to another host, or one whose path has an extension, is rebuilt as "//"
            // plus host plus escaped path; a loopback link without an extension becomes its
            // escaped absolute form.
            if (!parsed.isLoopback() || !StringUtil.isNullOrEmpty(PathUtils2.getExtension(parsed.getLocalPath()))) {
                return StringUtil.concat("//", parsed.getHost(), UriScheme.escapeUriString(parsed.getLocalPath()));
            }
            return UriScheme.escapeUriString(parsed.getAbsoluteUri());
        } catch (UriFormatException2 ex) {
            // Text that can't be parsed is escaped with escapeDataString when it has characters
            // above U+00FF and with escapeUriString otherwise; any other runtime failure is logged
            // and the text is returned unchanged.
            return hasNonLatinChars(target) ? UriScheme.escapeDataString(target) : UriScheme.escapeUriString(target);
        } catch (RuntimeException ex) {
            CommonUtil.logException(ex);
            return target;
        }
    }

    /**
     * True when any character is above U+00FF; for example "é" (U+00E9) gives false and "я"
     * (U+044F) gives true.
     */
    private static boolean hasNonLatinChars(String text) {
        for (int idx = 0; idx < text.length(); idx++) {
            if (text.charAt(idx) > '\u00ff') {
                return true;
            }
        }
        return false;
    }

    private static StrokeBase renderDefault(GradientFill gradient) {
        // Default resolution of 96 for gradient brushes; drawAt passes 288 instead.
        return renderWithSize(gradient, 96.0F);
    }

    /**
     * Path gradient brushes are replaced by an image brush; every other gradient brush is returned
     * as built.
     */
    private static StrokeBase renderWithSize(GradientFill gradient, float dpi) {
        GradientBrush brush = ShapeRenderer3.createGradientBrush(gradient, dpi);
        if (TypeUtil.isInstance(brush, PathGradientBrush.class)) {
            // Path gradients are rasterized into an image brush
            RectangleF2 scale = gradient.getScale().copy();
            SizeF2 size = new SizeF2(scale.getWidth(), scale.getHeight());
            // The bitmap size is the scale rectangle's size rounded; for example 100.4 x 50.6
            // gives 100 x 51.
            RasterBitmap bitmap = new RasterBitmap(TypeUtil.toInt(Double.valueOf(MathUtils.round(size.getWidth())), 14),
                    TypeUtil.toInt(Double.valueOf(MathUtils.round(size.getHeight())), 14));
            ImageResource result;
            try {
                bitmap.setResolution(96.0F, 96.0F);
                Graphics2 g = Graphics2.create(bitmap);
                try {
                    TransformMatrix matrix = g.getTransform();
                    // Drawing is shifted so that the scale rectangle's top-left lands at the
                    // bitmap's origin; the image brush is then moved back by the same amount, so a
                    // rectangle at left 10, top 20 is offset by (10, 20).
                    matrix.translate(-scale.getLeft(), -scale.getTop());
                    g.setTransform(matrix);
                    g.fillRectangle(ShapeRenderer3.createGdiBrush(gradient), scale.copy());
                    BufferStream ms = new BufferStream();
                    ImageResource resource;
                    try {
                        bitmap.save(ms, ImageFormat2.getPng());
                        resource = new ImageResource(ms.toArray());
                    } finally {
                        if (ms != null) ms.dispose();
                    }

                    Matrix2 offset = new Matrix2();
                    offset.translate(scale.getLeft(), scale.getTop());
                    resource.setTransform(offset);
                    result = resource;
                } finally {
                    if (g != null) g.dispose();
                }
            } finally {
                if (bitmap != null) bitmap.dispose();
            }
            return result;
        }
        return brush;
    }

    /**
     * Renders metafile bytes into a bitmap of the given size and returns them as PNG bytes,
     * disposing the stream and the bitmap.
     */
    private static byte[] loadScaledBytes(byte[] data, SizeF2 size) {
        RasterBitmap bitmap = ImageUtils.renderMetafile(data, size.copy());
        byte[] result;
        try {
            BufferStream ms = new BufferStream();
            try {
                bitmap.save(ms, ImageFormat2.getPng());
                result = ms.toArray();
            } finally {
                if (ms != null) ms.dispose();
            }
        } finally {
            if (bitmap != null) bitmap.dispose();
        }
        return result;
    }

    /**
     * An empty colour returns the input array unchanged. Otherwise that colour is made
     * transparent, JPEG, BMP and GIF data also gets the colour transform, and the result is
     * re-encoded as PNG.
     */
    private static byte[] recolorBytes(byte[] data, ArgbColor color) {
        if (!color.isEmpty()) {
            RasterBitmap bitmap = new RasterBitmap(new BufferStream(data));
            byte[] result;
            try {
                bitmap.makeTransparent(color.copy());
                if (bitmap.getRawFormat().getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())
                        || bitmap.getRawFormat().getGuid().equals(ImageFormat2.getBmp().getGuid().copy())
                        || bitmap.getRawFormat().getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
                    TransformUtil.applyTransform(bitmap, color.copy(), 99);
                }

                BufferStream ms = new BufferStream();
                try {
                    bitmap.save(ms, ImageFormat2.getPng());
                    result = ms.toArray();
                } finally {
                    if (ms != null) ms.dispose();
                }
            } finally {
                if (bitmap != null) bitmap.dispose();
            }
            return result;
        }
        return data;
    }

    private byte[] loadImageBytes(ImageData image, SizeF2 size) {
        byte[] data = ((CachedImage) image).getDataBytes();
        // Metafiles are recognised here by content type, not by inspecting the bytes as
        // drawImageShape does, and are rasterized to the target size only when convertMetafiles is
        // set.
        if (("image/x-emf".equals(image.getContentType()) || "image/x-wmf".equals(image.getContentType())) && convertMetafiles) {
            data = loadScaledBytes(data, size.copy());
        }
        return recolorBytes(data, ArgbColor.EMPTY.copy());
    }

    /**
     * Maps anchoring types 0 and 2 to 1, 1 to 3 and 3 to 2; any other value gives 0.
     */
    private static int toVerticalAnchor(byte anchoringType) {
        switch (anchoringType) {
            case 0:
            case 2:
                return 1;
            case 1:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Finds the shape whose paragraphs contain the portion by scanning every shape on the
     * portion's slide; returns null for a null portion or when no shape contains it, and disposes
     * both iterators on every exit.
     */
    private TextShape findTextShape(TextPortion portion) {
        if (portion == null) {
            return null;
        }

        Iterator shapes = portion.getSlide().getShapes().getIterator();
        try {
            while (shapes.hasNext()) {
                TextShape shape = TypeUtil.cast((ShapeBase) shapes.next(), TextShape.class);
                if (shape != null && shape.getTextFrame() != null && shape.getTextFrame().getParagraphs() != null) {
                    Iterator paragraphs = shape.getTextFrame().getParagraphs().getIterator();
                    try {
                        while (paragraphs.hasNext()) {
                            if (((TextParagraph) paragraphs.next()).getPortions().contains(portion)) {
                                return shape;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(paragraphs, Disposable.class)) {
                            ((Disposable) paragraphs).dispose();
                        }
                    }
                }
            }
            return null;
        } finally {
            if (TypeUtil.isAssignable(shapes, Disposable.class)) {
                ((Disposable) shapes).dispose();
            }
        }
    }

    final boolean isConvertMetafiles() {
        return convertMetafiles;
    }

    @Override
    RectangleF2 createEmptyBounds() {
        return new RectangleF2();
    }

    @Override
    void setClip(RectangleF2 bounds) {
        // The clip is set on the root group, not on the current Bookmark group.
        getRootGroup().setClip(Path2.fromShape(bounds.copy()));
    }

    /**
     * Makes a renderer with the same page size, DPI, options and lookups, then carries over the
     * current transform and clipBounds. The copy starts with an empty root group, no open groups
     * or hyperlinks, and a fresh page matrix.
     */
    final PageRenderer3 createCopy() {
        PageRenderer3 copy = new PageRenderer3(getPageWidth(), getPageHeight(), scaleX, scaleY, convertMetafiles, document, fontsManager, colorPalette);
        copy.setTransform(getTransform());
        clipBounds.copyTo(copy.clipBounds);
        return copy;
    }
}
