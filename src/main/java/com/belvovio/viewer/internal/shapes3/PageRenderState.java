/*
 * Holds an image source, a name key and a list of effect operations, and turns them into a
 * FallbackImageHandler sized for drawing. renderPage builds cache keys from the source bytes, the
 * serialized operations and the render context. It returns a forward-cached result when one
 * exists. Otherwise it calls resolveState, which decodes the image, rasterizes metafiles above an
 * area limit and applies any effective operations, and then downscales the result in sqrt(2) steps
 * toward the target pixel size. Both methods write results into the context cache, and
 * resolveState may rewrite the caller's key slot. The state is filled by loadFrom or copyStateFrom
 * before rendering and cleared by reset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.core.bitmap.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.core.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CodecRegistry;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.core.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.c.a.s.core.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.c.a.s.core.imagecache.ScaleKey;
import com.belvovio.viewer.internal.c.a.s.core.imagecache.StringKey;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.core.units.PixelResolution;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

final class PageRenderState extends AbstractEffectData<PictureData, PageRenderState> implements ShapeImageSource {
    /**
     * Image whose data bytes seed the base cache key; renderPage and resolveState dereference it
     * without a null check, so it must be set before either is called.
     */
    CachedImage source;
    String key = null;
    /**
     * Effect operations whose serialized form always enters the render key; they are applied to
     * pixels only when hasOnlyHiddenAnnotations finds at least one that changes the image.
     */
    private OperationList annotations = new OperationList();
    /**
     * Presentation-level forward cache taken from the picture in loadFrom; when it is null,
     * renderPage uses a reference count of 1, which turns off every forward-cache read and write.
     */
    private Presentation2 cache;

    /**
     * Clears the operations, key and source but keeps cache, so a reused instance stays linked to
     * its presentation.
     */
    final void reset() {
        this.annotations.clearOperations();
        this.key = null;
        this.source = null;
    }

    @Override
    public final ImageData getSource() {
        return this.source;
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    @Override
    public final OperationIterable getAnnotations() {
        return this.annotations;
    }

    /**
     * Returns the image to draw for the given transform and size. A forward-cache hit is returned
     * directly. Otherwise the resolved image is cached under baseKey and, when the transform and
     * size call for fewer pixels, replaced by a downscaled RasterBitmap cached under a
     * ScaleKey-extended key.
     */
    final FallbackImageHandler renderPage(Matrix2 matrix, SizeF2 size, ShapeRenderContext context) {
        ImageHashKey baseKey = ImageHashKey.fromBytes(this.source.getDataBytes());
        // Comparer text plus serialized operations. It always becomes part of renderKey, but joins
        // baseKey only when some operation changes pixels, so images that differ only in no-op
        // effects share one base entry.
        String localOperationList = StringUtil.format("{0}:{1}PVI",
            new Object[]{this.source.getComparer().toString(), this.annotations.serialize()});

        if (!hasOnlyHiddenAnnotations(this.annotations)) {
            baseKey = ImageHashKey.combine(baseKey, new StringKey(localOperationList));
        }

        String localCreationKey2 = StringUtil.concat(localOperationList,
            CacheKeyBuilder.buildCacheKey(null, context, size.duplicate(), false, matrix));
        ImageHashKey renderKey = ImageHashKey.combine(baseKey, new StringKey(localCreationKey2));
        // The reference count gates the forward cache: it is read only when the count exceeds 2
        // and written only when it exceeds 1.
        int isEnable = this.cache != null ? this.cache.referenceCount(renderKey) : 1;
        FallbackImageHandler[] holder = new FallbackImageHandler[]{null};
        boolean isIntermediateRender = isEnable > 2 && this.cache.getForwardMap().tryGet(renderKey, holder);
        FallbackImageHandler imageHandler = holder[0];
        if (isIntermediateRender) {
            return imageHandler;
        } else {
            ImageHashKey[] enclosedA = new ImageHashKey[]{baseKey};
            // resolveState may replace baseKey with a hash of newly produced bytes, so every later
            // cache write uses the updated key.
            FallbackImageHandler resolveStateEntry = resolveState(context, enclosedA);
            baseKey = enclosedA[0];
            // An entry built from raw bytes alone may carry no decoded image; it is decoded here
            // because the scaling below reads the image dimensions.
            if (!resolveStateEntry.hasImage()) {
                PixelFormats imaging = ImageUtils.loadDocument(resolveStateEntry.getBytes());
                resolveStateEntry = new FallbackImageHandler(imaging, resolveStateEntry.getBytes());
            }

            // Without a context, or with a zero scale, there is no target size, so the unscaled
            // image is returned without being cached.
            if (context == null || FloatUtil.isZero(context.getScale())) {
                return resolveStateEntry;
            }

            context.getCache().put(baseKey, resolveStateEntry);
            if (isEnable > 1) {
                this.cache.putForward(baseKey, renderKey, resolveStateEntry);
            }

            // A filled context whose image has visible content is drawn at full resolution.
            if (context.isFilled() && ImageUtils.hasVisibleContent(resolveStateEntry.getImage())) {
                return resolveStateEntry;
            }

            float scale2;
            float scale1;

            // Transforms the unit X and Y vectors and divides the context scale by their lengths
            // to get a per-axis scale; for example, a matrix that doubles X gives scale1 = scale /
            // 2.
            if (matrix != null) {
                FloatPoint[] floatPoints = (FloatPoint[]) SystemArray.createView(
                    SystemArray.createArray(TypeUtil.classOf(FloatPoint.class), 2));
                floatPoints[0] = new FloatPoint(1.0f, 0.0f);
                floatPoints[1] = new FloatPoint(0.0f, 1.0f);
                TransformUtil.transform(matrix, floatPoints);
                scale1 = (float) (context.getScale() / MathUtils.sqrt(
                    (floatPoints[0].getX() * floatPoints[0].getX()) + (floatPoints[0].getY() * floatPoints[0].getY())));
                scale2 = (float) (context.getScale() / MathUtils.sqrt(
                    (floatPoints[1].getX() * floatPoints[1].getX()) + (floatPoints[1].getY() * floatPoints[1].getY())));
            } else {
                scale1 = context.getScale();
                scale2 = scale1;
            }

            double step = MathUtils.sqrt(2.0);
            // A non-positive size counts as 1 point. The target is scale times points over 72,
            // widened by sqrt(2); for example, scale 96 and width 72 give maxWidth ≈ 135.8. When a
            // reduction is made, the result therefore lands between the target and sqrt(2) times
            // it.
            float widthF = size.getWidth() > 0 ? size.getWidth() : 1;
            double maxWidth = scale1 * widthF / 72.0f * step;
            float heightF = size.getHeight() > 0 ? size.getHeight() : 1;
            double maxHeight = scale2 * heightF / 72.0f * step;

            // Grow the downscale factors by sqrt(2) until the image fits the target pixel size.
            double scaledWidth;
            double scaledHeight;
            // Example: a width of 1000 against maxWidth 135.8 steps the factor through 1, 1.41, 2
            // and so on up to about 8, where 1000 / 8 = 125 fits.
            for (scaledWidth = 1.0; (float) resolveStateEntry.getImage().getWidth() / (float) scaledWidth > maxWidth;
                 scaledWidth *= step) {
            }

            for (scaledHeight = 1.0; (float) resolveStateEntry.getImage().getHeight() / (float) scaledHeight > maxHeight;
                 scaledHeight *= step) {
            }

            // When the two factors differ by exactly one step, the larger is pulled down to the
            // smaller so that both axes shrink equally. Exact equality holds because both factors
            // are powers of the same step.
            if (scaledWidth == scaledHeight * step) {
                scaledWidth = scaledHeight;
            } else if (scaledHeight == scaledWidth * step) {
                scaledHeight = scaledWidth;
            }

            // Factors of 1 on both axes mean no reduction is needed, so the resolved image is
            // returned unchanged.
            if (scaledWidth != 1.0 || scaledHeight != 1.0) {
                baseKey = ImageHashKey.combine(baseKey, new ScaleKey(scaledWidth, scaledHeight));
                FallbackImageHandler[] enclosedA1 = new FallbackImageHandler[]{null};
                FallbackImageHandler dataA;
                if (!context.getCache().tryGet(baseKey, enclosedA1)) {
                    PixelFormats pixelFormats1 = resolveStateEntry.getImage();
                    // Divides each source dimension by its factor with half-even rounding and
                    // clamps the result to at least 1 pixel; for example, 1000 by 600 with factors
                    // 8 and 4 gives 125 by 150.
                    IntSize intSize = new IntSize(TypeUtil.toInt(
                        Double.valueOf(MathUtils.roundHalfEven((float) pixelFormats1.getWidth() / (float) scaledWidth)), 14),
                        TypeUtil.toInt(
                            Double.valueOf(MathUtils.roundHalfEven((float) pixelFormats1.getHeight() / (float) scaledHeight)),
                            14));
                    if (intSize.getWidth() < 1) {
                        intSize.setWidth(1);
                    }

                    if (intSize.getHeight() < 1) {
                        intSize.setHeight(1);
                    }

                    final RasterBitmap rasterBitmap3 = new RasterBitmap(pixelFormats1, intSize.copy());
                    FallbackImageHandler rasterBitmapHandler = new FallbackImageHandler(rasterBitmap3);
                    // Cached under the scale-extended key so that later renders needing the same
                    // reduction reuse it.
                    context.getCache().put(baseKey, rasterBitmapHandler);
                    dataA = rasterBitmapHandler;
                } else {
                    dataA = enclosedA1[0];
                }

                if (isEnable > 1) {
                    this.cache.putForward(baseKey, renderKey, dataA);
                }

                resolveStateEntry = dataA;
            }

            return resolveStateEntry;
        }
    }

    /**
     * Returns the source image after metafile rasterizing and effect operations, reusing the
     * context cache entry under hashKeys[0] when one exists. hashKeys is an in/out slot: when new
     * bytes are produced and a context exists, the slot is replaced with the hash of those bytes
     * and the result is cached there.
     */
    final FallbackImageHandler resolveState(ShapeRenderContext context, ImageHashKey[] hashKeys) {
        // Upper bound for the pixel area of a rasterized metafile.
        float localOpacity = 3000000.0f;
        FallbackImageHandler holder = null;
        boolean findExisting = true;

        if (context != null) {
            // With a context, getOpacity replaces the default as the area limit used in the
            // metafile branch below.
            localOpacity = context.getOpacity();
            FallbackImageHandler[] enclosed = new FallbackImageHandler[]{holder};
            findExisting = context.getCache().tryGet(hashKeys[0], enclosed);
            holder = enclosed[0];
            if (findExisting) {
                return holder;
            }
        }

        if (holder != null) {
            return holder;
        }

        FallbackImageHandler pictureDataImage = new FallbackImageHandler(this.source.getDataBytes());
        findExisting = false;

        if (context != null) {
            // A visible, unfilled context decodes the image now. findExisting then marks an image
            // without visible content, and for a special color space that mark is kept only if the
            // context is locked.
            if (context.isVisible() && !context.isFilled()) {
                pictureDataImage.setData(((CachedImage) this.getSource()).readInfo());
                findExisting = !ImageUtils.hasVisibleContent(pictureDataImage.getImage());
            }

            if (findExisting && ImageUtils.hasSpecialColorSpace(pictureDataImage.getImage())) {
                findExisting &= context.isLocked();
            }
        }

        // With no operations and no content mark, the undecoded source wrapper is returned without
        // any pixel work.
        if (this.annotations.size() == 0 && !findExisting) {
            return pictureDataImage;
        } else {
            if (!pictureDataImage.hasImage()) {
                pictureDataImage.setData(((CachedImage) this.getSource()).readInfo());
            }

            PixelFormats image = null;
            IntSize intSize = pictureDataImage.getImage().getSize().toSizeI();
            boolean flagA = false;
            boolean flagDebug = false;

            // Metafiles are redrawn onto a fresh bitmap. If their pixel area exceeds the limit,
            // both sides shrink by sqrt(limit / area); for example, 4000 by 3000 with a 3,000,000
            // limit gives a ratio of 0.5, so 2000 by 1500.
            if (ImageUtils.isWmfOrEmf(pictureDataImage.getBytes())) {
                float area = (float) intSize.getWidth() * (float) intSize.getHeight();

                if (area > localOpacity) {
                    flagA = true;
                    float ratio = (float) MathUtils.sqrt(
                        localOpacity / (float) intSize.getWidth() / (float) intSize.getHeight());
                    IntSize scaledSize = new IntSize(
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(intSize.getWidth() * ratio)), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven(intSize.getHeight() * ratio)), 14));
                    int width = scaledSize.getWidth();
                    if (width < 1) {
                        scaledSize.setWidth(1);
                    }

                    width = scaledSize.getHeight();
                    if (width < 1) {
                        scaledSize.setHeight(1);
                    }

                    intSize = scaledSize;
                }

                final RasterBitmap rasterBitmap = new RasterBitmap(intSize.getWidth(), intSize.getHeight(), 2498570);

                // When the bitmap is shrunk, the DPI is scaled by the same ratio so that it keeps
                // the metafile's physical size.
                if (flagA) {
                    rasterBitmap.setResolution(
                        PixelResolution.dpiX(pictureDataImage.getImage()) * rasterBitmap.getWidth()
                            / pictureDataImage.getImage().getWidth(),
                        PixelResolution.dpiY(pictureDataImage.getImage()) * rasterBitmap.getHeight()
                            / pictureDataImage.getImage().getHeight());
                } else {
                    rasterBitmap.setResolution(PixelResolution.dpiX(pictureDataImage.getImage()),
                        PixelResolution.dpiY(pictureDataImage.getImage()));
                }

                Graphics2 graphics2 = Graphics2.create(rasterBitmap);

                try {
                    graphics2.drawImage(pictureDataImage.getImage(), 0, 0);
                } finally {
                    if (graphics2 != null) {
                        graphics2.dispose();
                    }
                }

                image = rasterBitmap;
                flagDebug = true;
            }

            boolean flag2 = false;

            // Effective operations run on the rasterized metafile or, when there is none, on a
            // deep clone, so the decoded source image itself is not altered.
            if (!hasOnlyHiddenAnnotations(this.annotations)) {
                flag2 = true;
                PixelFormats pixelFormats = image;
                if (pixelFormats == null) {
                    pixelFormats = (PixelFormats) pictureDataImage.getImage().deepClone();
                }

                image = this.annotations.applyOperations(TypeUtil.cast(pixelFormats, RasterBitmap.class),
                    findExisting);
            } else if (image == null) {
                image = TypeUtil.cast(pictureDataImage.getImage(), RasterBitmap.class);
            }

            byte[] array = null;
            // Bytes from a cached entry, when findEntry returns one, take precedence over the raw
            // source bytes for the format check.
            FallbackImageHandler entry = ShapeRenderContext.findEntry(context, hashKeys[0], this.source);
            byte[] dataBytes;

            if (entry != null) {
                dataBytes = entry.getBytes();
            } else {
                dataBytes = this.source.getDataBytes();
            }

            boolean isJpgNeedConvertToPng = false;

            // For format code 4 with no operations applied, the image is re-encoded with the codec
            // found for the JPEG format and a frame parameter of 100, then reloaded from those
            // bytes.
            if (dataBytes != null && BitmapData2.detectFormat(dataBytes) == 4 && !flag2) {
                isJpgNeedConvertToPng = true;

                BufferStream stream = new BufferStream();

                try {
                    PageInfo imageCodecInfo = CodecRegistry.findCodec(ImageFormat2.getJpeg());
                    PageArray exportContext = new PageArray();
                    exportContext.getItems()[0] = new Frame(DimensionId.dimension5, 100L);
                    image.saveTo(stream, imageCodecInfo, exportContext);
                    array = stream.toArray();
                    image = ImageUtils.loadDocument(array);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } else if (flag2 || flagDebug || isJpgNeedConvertToPng) {
                array = ImageUtils.toBytes(image);
            } else {
                array = pictureDataImage.getBytes();
            }

            // A new handler is made only when the pixels or bytes changed; the hash of its bytes
            // becomes the caller's key so that renderPage caches under it.
            if (flag2 || flagDebug || isJpgNeedConvertToPng) {
                FallbackImageHandler f = new FallbackImageHandler(image, array);

                if (context != null) {
                    hashKeys[0] = ImageHashKey.fromBytes(array);
                    context.getCache().put(hashKeys[0], f);
                }

                return f;
            } else {
                return pictureDataImage;
            }
        }
    }

    // True when every operation leaves the image unchanged (a BoundedFloat at 100 or a TintEffect with zero brightness and contrast).
    static boolean hasOnlyHiddenAnnotations(OperationList opList) {
        // A null or empty list counts as having only no-op operations.
        if (opList != null && opList.size() != 0) {
            int hiddenCount = 0;
            Iterator iterator = opList.iterateOperations();

            try {
                while (iterator.hasNext()) {
                    EffectType effect = (EffectType) iterator.next();

                    if (TypeUtil.isInstance(effect, BoundedFloat.class)) {
                        if (TypeUtil.cast(effect, BoundedFloat.class).clampedValue() == 100.0f) {
                            ++hiddenCount;
                        }

                    } else if (TypeUtil.isInstance(effect, TintEffect.class)) {
                        TintEffect tint = TypeUtil.cast(effect, TintEffect.class);
                        if (tint.getBrightness() == 0.0f && tint.getContrast() == 0.0f) {
                            ++hiddenCount;
                        }

                    }
                }
            } finally {
                // Iterators that implement Disposable are disposed even if the loop throws; the
                // other loops in this class follow the same pattern.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // Any operation of another type, or with other values, keeps the difference above
            // zero.
            return opList.size() - hiddenCount <= 0;
        } else {
            return true;
        }
    }

    /**
     * Copies the key and source, and rebuilds a separate operation list that holds the same effect
     * objects; cache is not copied. The cast throws ClassCastException if other is not a
     * PageRenderState.
     */
    final void copyStateFrom(Marker other) {
        PageRenderState prs = (PageRenderState) other;
        this.key = prs.getKey();
        this.source = (CachedImage) prs.getSource();
        this.annotations = new OperationList();
        Iterator iterator = prs.getAnnotations().iterateOperations();

        try {
            while (iterator.hasNext()) {
                EffectType effect = (EffectType) iterator.next();
                this.annotations.addOperation(effect);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * loadFrom runs after copyStateFrom and overwrites the key, source and operations, and it also
     * sets cache from the picture.
     */
    @Override
    void load(Marker marker, PictureData pictureData) {
        this.copyStateFrom(marker);
        this.loadFrom(pictureData);
    }

    /**
     * Takes the picture's presentation as the forward cache, its name as the key and its image
     * data as the source, and converts each model TransformOperation into an effect through
     * addFromModel.
     */
    final void loadFrom(PictureData picture) {
        this.cache = (Presentation2) picture.getPresentation();
        this.key = picture.getName();
        this.source = (CachedImage) picture.getImageData();
        this.annotations = new OperationList();
        Iterator iterator = picture.getRenderContext().iterateOperations();

        try {
            while (iterator.hasNext()) {
                TransformOperation operation = (TransformOperation) iterator.next();
                this.annotations.addFromModel(operation);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Only effects that are ElementWriters write to the node; all other effects are skipped.
     */
    @Override
    void applyTo(SlideNode node, ChartFormatValue visitor) {
        Iterator iterator = this.annotations.iterateOperations();

        try {
            while (iterator.hasNext()) {
                EffectType effect = (EffectType) iterator.next();
                if (TypeUtil.isInstance(effect, ElementWriter.class)) {
                    ((ElementWriter) effect).applyTo(node, visitor);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Compares the source by equals, the operations by isSameAs and the key by StringUtil.equals;
     * cache takes no part in the comparison.
     */
    @Override
    boolean equalsData(PageRenderState other) {
        if (other == null) {
            return false;
        } else if (this.source == null && other.getSource() != null) {
            return false;
        } else if (this.source != null && !this.source.equals(other.getSource())) {
            return false;
        } else if (!this.annotations.isSameAs(other.annotations)) {
            return false;
        } else {
            return StringUtil.equals(this.key, other.key);
        }
    }
}
