/*
 * Builds a picture or texture fill for a shape from either a rendered page snapshot or a
 * picture-fill description, and keeps the resulting bitmap with its crop insets, bounds, label and
 * tiling settings. Each constructor follows one path: optionally remap the inherited scale
 * rectangle, turn crop percentages into fractional insets, pick a dpi, size and render the bitmap,
 * then read alignment, blend index, offset and scale for untiled fills. If no usable image exists,
 * a 16x16 placeholder labelled "dummy" is used, and only that placeholder is freed by dispose.
 * Getters expose the built state, and computeAlignedBounds places the bitmap inside the scale
 * rectangle by alignment.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.render.shapes.graphics.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.core.render.shapes.graphics.imaging.ImageHashKey;
import com.belvovio.viewer.internal.core.render.shapes.graphics.imaging.ShadeAdjustment;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.arrays2.Disposable;

final class ShapeFill extends ShapeBase implements Disposable {
    /**
     * Owning effect shape, set only by the two constructors that take an EffectFormatImpl.
     */
    private EffectFormatImpl parentShape;
    /**
     * Picture-fill description kept by the picture-based constructors; getSourceImage reads its
     * fill format from here, so it stays null for snapshot-based fills.
     */
    private PictureProperties sourceFill;
    /**
     * Pixel bounds of the rendered bitmap, filled in place by copyTo in most paths but replaced
     * outright by the placeholder paths.
     */
    private com.belvovio.viewer.internal.drawing8.RectangleF2 bounds = new com.belvovio.viewer.internal.drawing8.RectangleF2();
    /**
     * The rendered (or placeholder, or shade-adjusted) bitmap handler that all bitmap getters
     * read.
     */
    private FallbackImageHandler fillData;
    private String label;
    /**
     * 1 when the snapshot z-order or picture offsetY equals 1, else 0; the same test also decides
     * whether the scale rectangle is remapped.
     */
    private int fillType;
    /**
     * Stays true unless a picture-fill constructor that copies isRotateWithShape overrides it.
     */
    private boolean tiled = true;
    private final PointF2 offset = new PointF2();
    private final PointF2 scale12 = PointF2.One.copy();
    /**
     * Anchor code used by computeAlignedBounds; values 1 to 8 pick the corner or centre, 0 keeps
     * the top-left position.
     */
    private byte alignment = 0;
    private Metafile2 metafileImage;
    /**
     * Value looked up in shadeMap from the blend mode or rotation of the source.
     */
    private int shadeIndex = 0;
    private boolean rotated;
    /**
     * Every constructor resets this to -1, which makes getLabel return the stored label.
     */
    private int fillIndex = -1;

    /**
     * Builds a fill from a page snapshot whose geometry is a PageRenderState; with no cached
     * source image it falls back to the 16x16 placeholder.
     */
    public ShapeFill(ShapeContext context, ShapeSnapshot src, boolean inlined) {
        super(context, inlined);
        mode = 4;
        PageRenderState source = (PageRenderState) src.getGeometry();
        CachedImage pfs = (CachedImage) (source.getSource());
        if (pfs != null) {
            if (src.getZOrder() == 1) {
                BoundingBox bbm = src.getClipRect().getMatrix().copy();
                float width_s = this.scale.getWidth() * bbm.endPoint.X;
                float height_s = this.scale.getHeight() * bbm.endPoint.Y;
                // Remaps the scale rectangle by fractional start and end points. For example scale
                // (10, 20, 100, 50) with start (0.1, 0.2) and end (0.5, 0.5) gives (20, 30, 50,
                // 25).
                this.scale = new com.belvovio.viewer.internal.drawing8.RectangleF2(this.scale.getX() + bbm.startPoint.X * this.scale.getWidth(),
                        this.scale.getY() + bbm.startPoint.Y * this.scale.getHeight(), width_s, height_s);
                this.rotated = TransformMatrix.hasIdentityScale(bbm.copy());
            }
            Bounds cropRect = src.getPercentOffset().getBounds();
            // Crop percentages become fractions, so a 25% left crop becomes 0.25; the argument
            // order is left, right, bottom, top.
            insets = new com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets(cropRect.leftPct/100.0, cropRect.rightPct/100.0, cropRect.bottomPct/100.0, cropRect.topPct/100.0);
            // A transparent image gets crop insets adjusted by the image itself and keeps its raw
            // bytes as a metafile, which enables hasMetafile and the metafile getters.
            if (pfs.isTransparent()) {
                insets = pfs.adjustCrop(cropRect.getBounds(), insets);
                metafileImage = new Metafile2(pfs.getBinaryData());
            }
            // Without a listener the dpi defaults to 72; otherwise the listener's line width is
            // used as the dpi.
            int dpi = context.listener == null ? 72 : context.listener.getLineWidth();
            // A transparent image narrower than the chosen dpi lowers the dpi to a value derived
            // from its width.
            if (pfs.isTransparent() && pfs.getSize().getWidth() < dpi) {
                dpi = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(pfs.getSize().getWidth(), 13);
            }

            // Target render size, fitted to the crop and dpi.
            com.belvovio.viewer.internal.drawing8.SizeF2 targetSize = this.imageSize(pfs, dpi).duplicate();
            // The fit size enlarges the target to cover the cropped-away part and then scales it
            // for the dpi.
            targetSize = this.computeFitSize(targetSize.duplicate(), cropRect.getBounds(), dpi).duplicate();
            fillData = source.renderPage(context.storage, targetSize.duplicate(), context.listener);
            // Store bitmap width and height.
            src.createBounds(this.fillData.getFormat().getWidth(), this.fillData.getFormat().getHeight()).copyTo(this.bounds);
            label = this.fillData.getLabel();
            // Annotations are taken from the page source only on this rendered path, never on the
            // placeholder path.
            this.annotationsSource = source.getAnnotations();
        } else {
            this.useDummyFill();
        }
        this.fillIndex = -1;
        // For untiled fills (fillType 0) the anchor, blend index, offset and scale are copied from
        // the snapshot; an anchor of -1 keeps the default 0.
        if (src.getZOrder() == 1) {
            fillType = 1;
        } else {
            this.fillType = 0;
            if (src.getAnchorMode() != -1) {
                this.alignment = src.getAnchorMode();
            }
            this.shadeIndex = shadeMap.getSecondOf(src.getBlendMode()).intValue();
            src.getFillStyle().getPoint().copyTo(this.offset);
            src.getLineFormat().copyTo(this.scale12);
        }
    }

    /**
     * Same as the snapshot constructor, but when dirType is an effect mode it also replaces the
     * bitmap with a darker or lighter copy, shared through the listener's cache.
     */
    public ShapeFill(ShapeContext context, ShapeSnapshot src, byte dirType, EffectFormatImpl shape, boolean inlined) {
        super(context, inlined);
        mode = 4;
        this.parentShape = shape;

        PageRenderState source = (PageRenderState) src.getGeometry();
        CachedImage pfs = (CachedImage) (source.getSource());
        if (pfs != null) {
            if (src.getZOrder() == 1) {
                BoundingBox bbm = src.getClipRect().getMatrix().copy();
                float width_s = this.scale.getWidth() * bbm.endPoint.X;
                float height_s = this.scale.getHeight() * bbm.endPoint.Y;
                this.scale = new com.belvovio.viewer.internal.drawing8.RectangleF2(this.scale.getX() + bbm.startPoint.X * this.scale.getWidth(),
                        this.scale.getY() + bbm.startPoint.Y * this.scale.getHeight(), width_s, height_s);
                this.rotated = TransformMatrix.hasIdentityScale(bbm.copy());
            }
            Bounds cropRect = src.getPercentOffset().getBounds();
            insets = new com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets(cropRect.leftPct/100.0, cropRect.rightPct/100.0, cropRect.bottomPct/100.0, cropRect.topPct/100.0);
            if (pfs.isTransparent()) {
                insets = pfs.adjustCrop(cropRect.getBounds(), insets);
                metafileImage = new Metafile2(pfs.getBinaryData());
            }
            int dpi = context.listener == null ? 72 : context.listener.getLineWidth();
            if (pfs.isTransparent() && pfs.getSize().getWidth() < dpi) {
                dpi = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(pfs.getSize().getWidth(), 13);
            }

            // Target render size, fitted to the crop and dpi.
            com.belvovio.viewer.internal.drawing8.SizeF2 targetSize = this.imageSize(pfs, dpi).duplicate();
            targetSize = this.computeFitSize(targetSize.duplicate(), cropRect.getBounds(), dpi).duplicate();
            fillData = source.renderPage(context.storage, targetSize.duplicate(), context.listener);
            // Store bitmap width and height.
            src.createBounds(this.fillData.getFormat().getWidth(), this.fillData.getFormat().getHeight()).copyTo(this.bounds);
            label = this.fillData.getLabel();
            this.annotationsSource = source.getAnnotations();
        } else {
            this.useDummyFill();
        }
        // Runs after fillData is set, because getFillFrame reads the format of the bitmap just
        // rendered.
        if (this.isEffectMode(dirType)) {
            ImageRenderContext parentPart = context.listener;
            com.belvovio.viewer.internal.drawing8.PixelFormats parentImage = this.getFillFrame();
            // Without a cache key for the parent bitmap, no shade copy is made and the plain
            // rendering is kept.
            ImageHashKey parentKey = parentPart.findKeyForValue(parentImage);
            if (parentKey != null) {
                int shadeValue;
                // dirType 2 and 3 give negative shades (lighten by 6 or 8 tenths of the gap to
                // white), 4 and 5 give positive ones (scale channels to 6 or 8 tenths); any other
                // value throws.
                switch (dirType) {
                    case 2:
                        shadeValue = -6;
                        break;
                    case 3:
                        shadeValue = -8;
                        break;
                    case 4:
                        shadeValue = 6;
                        break;
                    case 5:
                        shadeValue = 8;
                        break;
                    default:
                        throw new com.belvovio.viewer.internal.core.render.shapes.errors.InvalidOperationException("Fill source must be darker/lighter");
                }
                // The cache key combines the parent key with the shade, so each shade of one
                // parent bitmap is built once and reused.
                ImageHashKey key = ImageHashKey.withAdjustment(parentKey, new ShadeAdjustment(shadeValue));
                FallbackImageHandler[] image = { null };
                // On a hit tryGet fills image[0], so the bitmap is taken from the cache and the
                // pixel loop is skipped.
                boolean cacheMiss = !parentPart.getCache().tryGet(key, image);
                if (cacheMiss) {
                    // Uses the frame directly when it is already a RasterBitmap, otherwise copies
                    // it into one before decoding the pixels.
                    com.belvovio.viewer.internal.drawing8.RasterBitmap cached = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(parentImage, com.belvovio.viewer.internal.drawing8.RasterBitmap.class);
                    if (cached == null) {
                        cached = new com.belvovio.viewer.internal.drawing8.RasterBitmap(parentImage);
                    }
                    PixelBuffer pixels = PixelBuffer.decode(cached);
                    // Pixels are read as four bytes each; only the first three bytes are changed
                    // and the fourth is left as it is.
                    if (shadeValue > 0) {
                        for (int i = 0; i < pixels.getPixels().length; i += 4) {
                            // Integer division comes first: a channel of 200 with shade 6 becomes
                            // 200/10*6 = 120.
                            pixels.getPixels()[i + 2] = (byte) ((pixels.getPixels()[i + 2] & 255) / 10 * shadeValue);
                            pixels.getPixels()[i + 1] = (byte) ((pixels.getPixels()[i + 1] & 255) / 10 * shadeValue);
                            pixels.getPixels()[i] = (byte) ((pixels.getPixels()[i] & 255) / 10 * shadeValue);
                        }
                    } else {
                        int s = -shadeValue;
                        for (int i1 = 0; i1 < pixels.getPixels().length; i1 += 4) {
                            // Lightens by shrinking the distance to 255: a channel of 100 with s =
                            // 6 gives 255 - (155/10)*6 = 255 - 90 = 165.
                            pixels.getPixels()[i1 + 2] = (byte) (255 - (255 - (pixels.getPixels()[i1 + 2] & 255)) / 10 * s);
                            pixels.getPixels()[i1 + 1] = (byte) (255 - (255 - (pixels.getPixels()[i1 + 1] & 255)) / 10 * s);
                            pixels.getPixels()[i1] = (byte) (255 - (255 - (pixels.getPixels()[i1] & 255)) / 10 * s);
                        }
                    }
                    // The new bitmap is stored in the cache so later fills with the same key reuse
                    // it.
                    image[0] = new FallbackImageHandler(pixels.toBitmap());
                    parentPart.getCache().put(key, image[0]);
                }
                fillData = image[0];
                label = fillData.getLabel();
            }
        }
        this.fillIndex = -1;
        if (src.getZOrder() == 1) {
            fillType = 1;
        } else {
            this.fillType = 0;
            if (src.getAnchorMode() != -1) {
                this.alignment = src.getAnchorMode();
            }
            this.shadeIndex = shadeMap.getSecondOf(src.getBlendMode()).intValue();
            src.getFillStyle().getPoint().copyTo(this.offset);
            src.getLineFormat().copyTo(this.scale12);
        }
    }

    private void useDummyFill() {
        fillData = new FallbackImageHandler(new com.belvovio.viewer.internal.drawing8.RasterBitmap(16, 16));
        bounds = new com.belvovio.viewer.internal.drawing8.RectangleF2(0.0f, 0.0f, 16.0f, 16.0f);
        label = "dummy";
    }

    /**
     * Builds a fill from a snapshot without an inlined flag, sizing the render from the scale
     * rectangle divided by the uncropped fraction rather than by dpi.
     */
    public ShapeFill(ShapeContext context, ShapeSnapshot src) {
        super(context);
        mode = 4;
        // Only this constructor and the EffectFormatImpl picture constructor copy the context
        // style into colorMode.
        this.colorMode = context.styleRef;

        PageRenderState pfs = (PageRenderState) src.getGeometry();
        if (pfs.getSource() != null) {
            Bounds cropRect = src.getPercentOffset().getBounds();
            double leftCrop = cropRect.leftPct/100.0;
            double rightCrop = cropRect.rightPct/100.0;
            double bottomCrop = cropRect.bottomPct/100.0;
            double topCrop = cropRect.topPct/100.0;
            // A crop of 100% would give a zero scale, so 0.99 is used instead.
            float xPct = cropRect.rightPct + cropRect.leftPct;
            float yPct = cropRect.topPct + cropRect.bottomPct;
            // Remaining fraction after cropping both sides; left 10% plus right 15% gives xPct 25
            // and xin 0.75.
            float xin = xPct == 100.0 ? 0.99f : 1 - xPct / 100.0f;
            float yin = yPct == 100.0 ? 0.99f : 1 - yPct / 100.0f;
            if (src.getZOrder() == 1) {
                BoundingBox bbm = src.getClipRect().getMatrix().copy();
                float width_s = this.scale.getWidth() * bbm.endPoint.X;
                float height_s = this.scale.getHeight() * bbm.endPoint.Y;
                this.scale = new com.belvovio.viewer.internal.drawing8.RectangleF2(this.scale.getX() + bbm.startPoint.X * this.scale.getWidth(),
                        this.scale.getY() + bbm.startPoint.Y * this.scale.getHeight(), width_s, height_s);
                this.rotated = TransformMatrix.hasIdentityScale(bbm.copy());
            }

            // Enlarges the scale size so the visible part still fills the shape: width 300 with
            // xin 0.75 renders 400 wide.
            PointF2 size = PointF2.One.scale(this.scale.getWidth() / xin, this.scale.getHeight() / yin).copy();

            fillData = pfs.renderPage(context.storage, new com.belvovio.viewer.internal.drawing8.SizeF2(size.X, size.Y), context.listener);
            // Store bitmap width and height.
            src.createBounds(fillData.getFormat().getWidth(), fillData.getFormat().getHeight()).copyTo(this.bounds);
            label = fillData.getLabel();
            // Insets are set after rendering here, and unlike the other constructors this one does
            // not adjust them for transparent images.
            insets = new com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets(leftCrop, rightCrop, bottomCrop, topCrop);
        } else {
            fillData = new FallbackImageHandler(new com.belvovio.viewer.internal.drawing8.RasterBitmap(16, 16));
            this.bounds = new com.belvovio.viewer.internal.drawing8.RectangleF2(0.0f, 0.0f, 16.0f, 16.0f);
            label = "dummy";
        }
        this.fillIndex = -1;
        if (src.getZOrder() == 1) {
            fillType = 1;
        } else {
            fillType = 0;
            if (src.getAnchorMode() != -1) {
                this.alignment = src.getAnchorMode();
            }
            this.shadeIndex = shadeMap.getSecondOf(src.getBlendMode()).intValue();
            src.getFillStyle().getPoint().copyTo(this.offset);
            src.getLineFormat().copyTo(this.scale12);
        }
    }

    /**
     * Builds a fill from a picture-fill description owned by an effect shape; a null description
     * throws before any state is set.
     */
    public ShapeFill(ShapeContext context, EffectFormatImpl shape, PictureProperties source, boolean inlined) {
        super(context, inlined);

        if (source == null) {
            throw new com.belvovio.viewer.internal.core.render.shapes.errors.ArgumentNullException("pictureFill");
        }

        mode = 4;
        this.parentShape = shape;
        this.colorMode = context.styleRef;

        PictureData source1 = (PictureData) (source.getFillFormat());
        Presentation parentPart = source1.getPresentation();
        // A named picture with no image data yet is loaded or created in the presentation image
        // store and attached before use.
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(source1.getName()) && source1.getImageData() == null) {
            source1.setImageData(((ImageStore) parentPart.getImageStore()).getOrCreate(source1.getName(), null));
        }
        CachedImage parentImage = (CachedImage) source1.getImageData();
        // A missing image or one with empty bounds uses the placeholder, and sourceFill stays null
        // in that case.
        if (parentImage == null || parentImage.getBounds().isEmpty()) {
            useDummyFill();
        } else {
            // A non-empty link target replaces the image source with the store entry for that
            // path.
            if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(source1.getLink().getTarget())) {
                parentImage.setSource(((ImageStore) parentPart.getImageStore()).getByPath(source1.getLink().getTarget()));
            }
            // For this constructor offsetY plays the role the z-order plays for snapshots; 1
            // remaps scale from the fill source state.
            if (source.getOffsetY() == 1) {
                BoundingBox bbm = source.getFillSource().getCurrentState().copy();
                float width_s = this.scale.getWidth() * bbm.endPoint.X;
                float height_s = this.scale.getHeight() * bbm.endPoint.Y;
                this.scale = new com.belvovio.viewer.internal.drawing8.RectangleF2(this.scale.getX() + bbm.startPoint.X * this.scale.getWidth(),
                        this.scale.getY() + bbm.startPoint.Y * this.scale.getHeight(), width_s, height_s);
                this.rotated = TransformMatrix.hasIdentityScale(bbm.copy());
            }

            Bounds cropRect = source.getInsetRect().getBounds();
            insets = new com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets(cropRect.leftPct/100.0, cropRect.rightPct/100.0, cropRect.bottomPct/100.0, cropRect.topPct/100.0);

            CachedImage pfs = parentImage;
            if (pfs.isTransparent()) {
                insets = pfs.adjustCrop(cropRect.getBounds(), insets);
                metafileImage = new Metafile2(pfs.getBinaryData());
            }
            // Cropping is judged after any transparent-image adjustment, so an adjusted crop also
            // counts.
            boolean isCropped = !this.insets.isZero();
            int dpi = context.listener == null ? 72 : context.listener.getLineWidth();
            // Unlike the other paths, the dpi is lowered only when the transparent image's width
            // lies between 72 and the current dpi.
            if (pfs.isTransparent() && pfs.getSize().getWidth() < dpi && pfs.getSize().getWidth() > 72.0f) {
                dpi = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(pfs.getSize().getWidth(), 13);
            }
            // Target render size, fitted to the crop and dpi.
            com.belvovio.viewer.internal.drawing8.SizeF2 targetSize = this.imageSize(parentImage, dpi).duplicate();
            targetSize = this.computeFitSize(targetSize.duplicate(), cropRect.getBounds(), dpi).duplicate();
            // Both target dimensions are clamped to at least 1 so the rendered part never has a
            // zero side.
            if (targetSize.getWidth() < 1) {
                targetSize.setWidth(1);
            }
            if (targetSize.getHeight() < 1) {
                targetSize.setHeight(1);
            }
            sourceFill = source;
            // Renders through the picture data with the cropped flag, rather than through a page
            // render as in the snapshot constructors.
            fillData = source1.createPart(context, targetSize.duplicate(), context.listener, context.parentPart, isCropped);

            // Tiling follows the rotate-with-shape setting of the source, which only the picture
            // constructors apply.
            tiled = source.isRotateWithShape();
            // Store bitmap width and height.
            source.getPixel(fillData.getFormat().getWidth(), fillData.getFormat().getHeight()).copyTo(this.bounds);
            label = fillData.getLabel();
            // Picture fills carry no page annotations.
            this.annotationsSource = null;
        }
        this.fillIndex = -1;
        if (source.getOffsetY() == 1) {
            fillType = 1;
        } else {
            fillType = 0;
            // Untiled picture fills read anchor, rotation-based blend index, translation and scale
            // from the fill source view state.
            ViewState texTr = source.getFillSource();
            if (texTr.getFlags() != -1) {
                this.alignment = texTr.getFlags();
            }
            this.shadeIndex = shadeMap.getSecondOf(texTr.getRotation()).intValue();
            texTr.getTranslation().getPoint().copyTo(this.offset);
            texTr.getScale().copyTo(this.scale12);
        }
    }

    /**
     * Shortcut for a picture fill that is not inlined.
     */
    public ShapeFill(ShapeContext context, PictureProperties source) {
        this(context, source, false);
    }

    /**
     * Builds a picture fill with no owning effect shape; the steps match the EffectFormatImpl
     * variant except tiling and colorMode stay unset.
     */
    public ShapeFill(ShapeContext context, PictureProperties source, boolean inlined) {
        super(context, inlined);

        // A null source returns early, leaving mode, bitmap and bounds at their defaults and
        // fillType at 0.
        if (source == null) {
            return;
        }
        mode = 4;

        PictureData source1 = (PictureData) (source.getFillFormat());
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(source1.getName()) && source1.getImageData() == null) {
            source1.setImageData(((ImageStore) source1.getPresentation().getImageStore()).getOrCreate(source1.getName(), null));
        }
        if (source1.getImageData() == null || ((CachedImage) source1.getImageData()).getBounds().isEmpty()) {
            useDummyFill();
        } else {
            if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(source1.getLink().getTarget())) {
                source1.getImageData().setSource(((ImageStore) source1.getPresentation().getImageStore()).getByPath(source1.getLink().getTarget()));
            }
            if (source.getOffsetY() == 1) {
                BoundingBox bbm = source.getFillSource().getCurrentState().copy();
                float width_s = this.scale.getWidth() * bbm.endPoint.X;
                float height_s = this.scale.getHeight() * bbm.endPoint.Y;
                this.scale = new com.belvovio.viewer.internal.drawing8.RectangleF2(this.scale.getX() + bbm.startPoint.X * this.scale.getWidth(),
                        this.scale.getY() + bbm.startPoint.Y * this.scale.getHeight(), width_s, height_s);
                this.rotated = TransformMatrix.hasIdentityScale(bbm.copy());
            }

            Bounds cropRect = source.getInsetRect().getBounds();
            insets = new com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets(cropRect.leftPct/100.0, cropRect.rightPct/100.0, cropRect.bottomPct/100.0, cropRect.topPct/100.0);
            CachedImage pfs = (CachedImage) source1.getImageData();
            if (pfs.isTransparent()) {
                insets = pfs.adjustCrop(cropRect.getBounds(), insets);
                metafileImage = new Metafile2(pfs.getBinaryData());
            }
            boolean isCropped = !this.insets.isZero();
            int dpi = context.listener == null ? 72 : context.listener.getLineWidth();
            // Here the dpi is lowered for any transparent image narrower than the dpi, with no 72
            // lower limit.
            if (pfs.isTransparent() && pfs.getSize().getWidth() < dpi) {
                dpi = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(pfs.getSize().getWidth(), 13);
            }
            com.belvovio.viewer.internal.drawing8.SizeF2 targetSize = this.imageSize((ImageData) source1.getImageData(), dpi).duplicate();
            targetSize = this.computeFitSize(targetSize.duplicate(), source.getInsetRect().getBounds(), dpi).duplicate();
            if (targetSize.getWidth() < 1) {
                targetSize.setWidth(1);
            }
            if (targetSize.getHeight() < 1) {
                targetSize.setHeight(1);
            }

            sourceFill = source;
            fillData = source1.createPart(context, targetSize.duplicate(), context.listener, context.parentPart, isCropped);
            source.getPixel(this.fillData.getFormat().getWidth(), this.fillData.getFormat().getHeight()).copyTo(this.bounds);
            label = fillData.getLabel();
            this.annotationsSource = null;
        }

        fillIndex = -1;
        if (source.getOffsetY() == 1) {
            fillType = 1;
        } else {
            fillType = 0;
            ViewState texTr = source.getFillSource();
            if (texTr.getFlags() != -1) {
                this.alignment = texTr.getFlags();
            }
            this.shadeIndex = shadeMap.getSecondOf(texTr.getRotation()).intValue();
            texTr.getTranslation().getPoint().copyTo(this.offset);
            texTr.getScale().copyTo(this.scale12);
        }
    }

    /**
     * Maps source blend or rotation codes to shade indices: 0 to 3 map to themselves and -1 maps
     * to 0.
     */
    private static final com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Integer> shadeMap = new com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary<Integer, Integer>();

    static {
        shadeMap.put(0, 0);
        shadeMap.put(1, 1);
        shadeMap.put(2, 2);
        shadeMap.put(3, 3);
        shadeMap.put(-1, 0);
    }

    /**
     * Frees only a disposable bitmap whose label is "dummy", which the placeholder paths set;
     * other bitmaps are left for their owner, such as the shade cache.
     */
    @Override
    public final void dispose() {
        if (fillData != null && fillData.isDisposable() && "dummy".equals(label)) {
            fillData.getFormat().dispose();
            fillData = null;
        }
    }

    public final EffectFormatImpl getParentShape() {
        return this.parentShape;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath getColorMode() {
        return colorMode;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets getInsets() {
        return insets;
    }

    public final int getFillType() {
        return this.fillType;
    }

    /**
     * A non-negative fill index would be formatted with "x"; otherwise the stored label is
     * returned.
     */
    public final String getLabel() {
        if (this.fillIndex >= 0) {
            return com.belvovio.viewer.internal.arrays2.IntUtils.toStringFormat(fillIndex, "x");
        } else {
            return label;
        }
    }

    public final com.belvovio.viewer.internal.drawing8.RectangleF2 getBounds() {
        return this.bounds;
    }

    /**
     * Copies into the existing bounds object, so references from getBounds see the change.
     */
    public final void copyBoundsFrom(com.belvovio.viewer.internal.drawing8.RectangleF2 source) {
        source.copyTo(this.bounds);
    }

    public final int getShadeIndex() {
        return shadeIndex;
    }

    /**
     * Returns the live offset object, the same one as getOffsetValue, so callers that change it
     * change this fill.
     */
    public final PointF2 getOffset() {
        return this.offset;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    public final PointF2 getOffsetValue() {
        return this.offset;
    }

    /**
     * Scale factors applied to the bitmap size in computeAlignedBounds, copied from the source for
     * untiled fills.
     */
    public final PointF2 getScale8() {
        return this.scale12;
    }

    public final boolean isRotated() {
        return rotated;
    }

    /**
     * Null for snapshot-based fills and for picture fills that fell back to the placeholder.
     */
    public final PictureData getSourceImage() {
        return this.sourceFill != null ? (PictureData) this.sourceFill.getFillFormat() : null;
    }

    public final byte[] getFillBytes() {
        return fillData != null ? fillData.getBytes() : null;
    }

    public final FallbackImageHandler getFillData() {
        return fillData;
    }

    public final PictureProperties getSourceFill() {
        return sourceFill;
    }

    /**
     * Null only once dispose has cleared the placeholder bitmap, or when a picture constructor
     * returned early.
     */
    public final com.belvovio.viewer.internal.drawing8.PixelFormats getFillFrame() {
        return (fillData != null) ? fillData.getFormat() : null;
    }

    /**
     * Check this before calling getMetafileCode or getMetafileBytes, which throw when no metafile
     * was kept.
     */
    public final boolean hasMetafile() {
        return metafileImage != null;
    }

    public final int getMetafileCode() {
        if (this.metafileImage == null) {
            throw new com.belvovio.viewer.internal.core.render.shapes.errors.InvalidOperationException("Source image is not a metafile");
        }
        return this.metafileImage.getType();
    }

    /**
     * Returns the rectangle the bitmap occupies inside the scale rectangle, with its size from
     * pixels times width over the format unit, times scale12.
     */
    public final com.belvovio.viewer.internal.drawing8.RectangleF2 computeAlignedBounds(float width) {
        this.getFillFrame();
        float left = this.scale.getX();
        float top = this.scale.getY();
        // For example 200 pixels high, width 1, a unit of 100 and scale12.Y 0.5 give an actual
        // height of 1.
        float actHeight = (float) (((float) fillData.getFormat().getHeight() * width / com.belvovio.viewer.internal.core.render.shapes.graphics.units.UnitConverter.heightUnit(fillData.getFormat())) * scale12.Y);
        float actWidth = (float) (((float) fillData.getFormat().getWidth() * width / com.belvovio.viewer.internal.core.render.shapes.graphics.units.UnitConverter.widthUnit(fillData.getFormat())) * scale12.X);
        // Codes 1, 4 and 7 centre horizontally and 2, 5 and 8 align right; codes 3, 4 and 5 centre
        // vertically and 6, 7 and 8 align bottom.
        switch (alignment) {
            case 1:
                // Centering example: a left edge of 0, width 100 and actWidth 40 gives left 30.
                left = this.scale.getLeft() + (this.scale.getWidth() - actWidth) / 2.0f;
                break;
            case 2:
                left = this.scale.getRight() - actWidth;
                break;
            case 3:
                top = this.scale.getTop() + (this.scale.getHeight() - actHeight) / 2.0f;
                break;
            case 4:
                left = this.scale.getLeft() + (this.scale.getWidth() - actWidth) / 2.0f;
                top = this.scale.getTop() + (this.scale.getHeight() - actHeight) / 2.0f;
                break;
            case 5:
                left = this.scale.getRight() - actWidth;
                top = this.scale.getTop() + (this.scale.getHeight() - actHeight) / 2.0f;
                break;
            case 6:
                top = this.scale.getBottom() - actHeight;
                break;
            case 7:
                left = this.scale.getLeft() + (this.scale.getWidth() - actWidth) / 2.0f;
                top = this.scale.getBottom() - actHeight;
                break;
            case 8:
                left = this.scale.getRight() - actWidth;
                top = this.scale.getBottom() - actHeight;
                break;
            // Alignment 0 or any unlisted code keeps the top-left corner of the scale rectangle.
            default:
                break;
        }
        return new com.belvovio.viewer.internal.drawing8.RectangleF2(left, top, actWidth, actHeight);
    }

    public final byte[] getMetafileBytes() {
        if (this.metafileImage == null) {
            throw new com.belvovio.viewer.internal.core.render.shapes.errors.InvalidOperationException("Source image is not a metafile");
        }
        return this.metafileImage.getBytes();
    }

    /**
     * Enlarges a texture size by the uncropped fraction on each axis, then scales it for the dpi;
     * summed crops of 101% or more skip the enlargement and use a 1x1 base.
     */
    private com.belvovio.viewer.internal.drawing8.SizeF2 computeFitSize(com.belvovio.viewer.internal.drawing8.SizeF2 textureSize, Bounds crop, int dpi) {
        // Despite its name this is the horizontal total of right and left crop; cropBot is the
        // vertical total.
        float cropLeft = crop.rightPct + crop.leftPct;
        float cropBot = crop.topPct + crop.bottomPct;

        // Guard against non-sensical 100% crop.
        com.belvovio.viewer.internal.drawing8.RectangleF2 uvs = new com.belvovio.viewer.internal.drawing8.RectangleF2(0, 0, 1, 1);
        if (cropLeft < 101 && cropBot < 101) {
            // A total crop of exactly 100% uses 0.99 so the division stays finite: 300 wide with
            // 25% cropped gives 400.
            float xin = cropLeft == 100 ? 0.99f : 1 - cropLeft / 100.0f;
            float yin = cropBot == 100 ? 0.99f : 1 - cropBot / 100.0f;
            uvs = new com.belvovio.viewer.internal.drawing8.RectangleF2(0, 0, textureSize.getWidth() / xin, textureSize.getHeight() / yin);
        }
        com.belvovio.viewer.internal.drawing8.RectangleF2 boundary = new TransformMatrix().transform(uvs.copy()).copy();
        com.belvovio.viewer.internal.drawing8.SizeF2 textureRuler = com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils.scaleForDpi(dpi, boundary.getSize().duplicate()).duplicate();
        // At 96 dpi or less, if the dpi-scaled size exceeds the owner in both dimensions, the
        // unscaled size is returned instead.
        if (dpi <= 96 && context != null && context.owner != null) {
            if (textureRuler.getWidth() > context.owner.getWidth() && textureRuler.getHeight() > context.owner.getHeight()) {
                return boundary.getSize();
            }
        }
        return textureRuler;
    }

    /**
     * Returns the scale rectangle size except when an image is given and dpi is 0, where the
     * image's own width and height are used.
     */
    private com.belvovio.viewer.internal.drawing8.SizeF2 imageSize(ImageData image, int dpi) {
        return (image == null || dpi != 0) ? this.scale.getSize() : new com.belvovio.viewer.internal.drawing8.SizeF2(image.getWidth(), image.getHeight());
    }
}
