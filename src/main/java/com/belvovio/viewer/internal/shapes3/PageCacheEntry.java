/*
 * Holds one picture's image data, name and list of image operations, and turns them into a
 * FallbackImageHandler sized for a shape on a page. getPageImage hashes the image bytes and adds a
 * text description of the operations and a key from buildCacheKey. It then tries the
 * presentation's shared result map, then the per-render cache, and finally makes a new image
 * through computeScale and fitToSize. Mutators bump a version counter, which computeChecksum
 * combines with the image revision and the operation hash. restore and restoreFromState rebuild
 * the operation list from saved data, and equalsState compares two entries by operations, label
 * and image.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.dithering.CodecRegistry;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.shapes3.core.drawing.SizeF;
import com.belvovio.viewer.internal.shapes3.core.geometry.Matrix;
import com.belvovio.viewer.internal.shapes3.core.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.shapes3.core.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.shapes3.core.imagecache.ScaleKey;
import com.belvovio.viewer.internal.shapes3.core.imagecache.SizeKey;
import com.belvovio.viewer.internal.shapes3.core.imagecache.TextKey;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.shapes3.core.imaging.EqualityHelper;
import com.belvovio.viewer.internal.shapes3.core.imaging.ImageUtils;
import com.belvovio.viewer.internal.shapes3.core.imaging.VectorTransformer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.core.units.UnitMetrics;
import com.belvovio.viewer.internal.shapes3.platform.runtime.BooleanFormat;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Mutable state for one picture. Only the metafile rasterization in getPageImage runs under a
 * lock; the fields are read and written without one.
 */
class PageCacheEntry {
    /**
     * Null stands for no name; setLabel stores an empty string as null.
     */
    private String label;
    /**
     * Source image; getPageImage reads its bytes directly, so it must be set before that call.
     */
    private CachedImage document;
    /**
     * Hidden by setDocument when the image is cleared.
     */
    private final ShapeStyleData listener;
    /**
     * Image operations in insertion order; cleared by reset and both restore methods, and hashed
     * into computeChecksum.
     */
    private final TransformOperationCollection items;
    /**
     * Counter raised by every mutator; setDocument(null) first replaces it with the current
     * checksum.
     */
    private long version;
    /**
     * Static, so metafile rendering is serialized across all entries, not just within one.
     */
    private static final Object renderLock = new Object();

    PageCacheEntry(TransformOperationCollection items, ShapeStyleData listener) {
        this.items = items;
        this.listener = listener;
        label = null;
    }

    public final CachedImage getDocument() {
        return document;
    }

    public final void setDocument(CachedImage value) {
        // The same reference means no change, so the version is not bumped.
        if (ObjectUtils.referenceEquals(document, value)) {
            return;
        }

        // Clearing hides the listener and folds the old image's revision into version through
        // computeChecksum. This works because the assignment comes after, so computeChecksum still
        // sees the old document.
        if (value == null) {
            this.listener.setVisible(false);
            version = this.computeChecksum();
        }

        document = value;
        incrementVersion();
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Returns the same value as getLabel.
     */
    public final String getDisplayLabel() {
        return label;
    }

    public final void setLabel(String value) {
        // An equal value leaves the version untouched.
        if (StringUtil.equals(value, label)) {
            return;
        }

        // Normalizes an empty name to null, so setLabel never stores an empty string.
        if (value != null && value.length() == 0) {
            label = null;
        } else {
            label = value;
        }

        incrementVersion();
    }

    /**
     * Clears name, image and operations and bumps the version; the listener is left as it is.
     */
    final void reset() {
        label = null;
        document = null;
        items.clear();
        incrementVersion();
    }

    /**
     * Replaces the whole state from a PictureData. It takes the name, the image data cast to
     * CachedImage, and a copy of the render context's operations in iteration order.
     */
    final void restore(PictureData picture) {
        label = picture.getName();
        document = TypeUtil.cast(picture.getImageData(), CachedImage.class);
        items.clear();
        {
            // The iterator is disposed in finally when it implements Disposable, even if a cast or
            // an insert throws.
            final Iterator iterator = picture.getRenderContext().iterator();
            try {
                while (iterator.hasNext()) {
                    final TransformOperation operation = (TransformOperation) iterator.next();
                    items.insert(operation);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        incrementVersion();
    }

    /**
     * A null state is ignored and leaves the version unchanged.
     */
    final void restoreFromState(ShapeImageSource state) {
        if (state == null) {
            return;
        }

        label = state.getImageName();
        document = (CachedImage) state.getImageData();
        items.clear();

        {
            final Iterator iterator = state.getImageStyle().iterator();
            try {
                while (iterator.hasNext()) {
                    // Each saved effect type becomes the default operation for that type, not a
                    // copy of stored settings.
                    final EffectType type = (EffectType) iterator.next();
                    items.insert(EffectDefaults.getDefaults().forEffect(type));
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        incrementVersion();
    }

    /**
     * Returns the image to draw for shape at size, trying the presentation's shared map, then the
     * per-options cache, then new rendering. Results go back to the presentation only when its
     * count for the key exceeds 1, which needs a non-null slide. With null options the scaling
     * branch is skipped and the image only passes through fitToSize.
     */
    final FallbackImageHandler getPageImage(ShapeContext3 shape, SizeF size, ShapeRenderContext options, SlideNode slide, boolean useCache) {
        // Shape transform that computeScale uses to measure how much the shape stretches each
        // axis.
        Matrix matrix = shape.storage;
        // Content hash of the raw image bytes; document must not be null here.
        ImageHashKey baseHash = ImageHashKey.ofBytes(document.getDataBytes());
        // The description ties the hash to the image comparer and the operations, so the same
        // bytes with different operations give different keys.
        String description = StringUtil.format("{0}:{1}", new Object[]{this.document.getComparer().toString(), this.items.describeOperations(slide, null)});
        // Blank operations add nothing to the base hash, so an image with only no-op operations
        // shares cache entries with the bare image.
        if (!isBlank(items)) {
            baseHash = ImageHashKey.combine(baseHash, new TextKey(description));
        }

        // The key covers size, the flag, shape geometry, renderer pixels and option values; no
        // container matrix is passed here.
        String cacheKey = buildCacheKey(shape, options, size.duplicate(), useCache, null);

        // Full key for the shared presentation map: the base hash plus the description and the
        // shape/options key.
        ImageHashKey key = ImageHashKey.combine(baseHash, new TextKey(StringUtil.concat(description, cacheKey)));
        // Stays 1 without a slide, which turns off the shared lookup and every storeResult call
        // below.
        int refCount = 1;
        if (slide != null) {
            refCount = ((Presentation2) slide.getDocument()).incrementReference(key);
        }

        FallbackImageHandler[] result = new FallbackImageHandler[]{null};
        // The shared map is consulted only once the count passes 2. With a null slide refCount is
        // 1, so && stops before slide is touched.
        boolean found = refCount > 2 && ((Presentation2) slide.getDocument()).getForwardMap().tryGetValue(key, result);
        FallbackImageHandler cached = result[0];
        if (found) {
            return cached;
        }

        FallbackImageHandler base = ShapeRenderContext.loadOrCreateEntry(options, baseHash, document);
        // Scaling is tried only with options, a non-zero scale, and either no fill or an image
        // that fill does not preserve.
        if (options != null && !FloatUtil.isZero(options.getScale()) && (!options.isFilled() || !ImageUtils.isPreservedOnFill(base.getImage()))) {
            double scaleX = 0;
            double scaleY = 0;
            double[] outX = new double[]{0};
            double[] outY = new double[]{0};
            // Downscale factors come back as powers of sqrt(2), never below 1.
            computeScale(base, options.getScale(), size.duplicate(), matrix, outX, outY);
            scaleX = outX[0];
            scaleY = outY[0];

            PageRenderer3 renderer = shape.owner;
            // This runs when the page graphics has a non-zero diagonal and both factors exceed 1.
            // The factors are then divided by how much the page transform already scales each
            // axis, so a page drawn larger asks for less downscaling.
            if (renderer != null
                    && renderer.getGraphics().getTransform().getElements()[0] != 0
                    && renderer.getGraphics().getTransform().getElements()[3] != 0
                    && scaleX > 1 && scaleY > 1) {
                FloatPoint[] unityVectors = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.toTypeHandle(FloatPoint.class), 2));
                {
                    unityVectors[0] = new FloatPoint(1, 0);
                }
                {
                    unityVectors[1] = new FloatPoint(0, 1);
                }
                renderer.getGraphics().getTransform().transformPoints(unityVectors);

                // The length of each transformed unit vector is the page scale along that axis,
                // rotation included.
                float deviatedScaleX = (float) MathUtils.sqrt((unityVectors[0].getX() * unityVectors[0].getX())
                        + (unityVectors[0].getY() * unityVectors[0].getY()));
                float deviatedScaleY = (float) MathUtils.sqrt((unityVectors[1].getX() * unityVectors[1].getX())
                        + (unityVectors[1].getY() * unityVectors[1].getY()));
                scaleX /= deviatedScaleX;
                scaleY /= deviatedScaleY;
                // On a ScaledPageRenderer, raster images get a further cut. For a side over 144
                // raw pixels, the factor is divided by the rounded ratio to 144, capped at 2.5; a
                // smaller side with a factor under 2.5 drops to 1. Example: raw width 720 gives
                // ratio 5, capped to 2.5, so scaleX 4 becomes 1.6.
                if (TypeUtil.isInstance(renderer, ScaledPageRenderer.class)
                        && !ImageUtils.isMetafile(base.getImage())) {
                    int defaultSize = 144;
                    float defaultUpScale = 2.5f;

                    if (base.getImage().getRawWidth() > defaultSize) {
                        float baseSize = (float) MathUtils.roundHalfEven(
                                base.getImage().getRawWidth() / defaultSize);
                        if (baseSize > defaultUpScale) {
                            baseSize = defaultUpScale;
                        }

                        scaleX /= baseSize;
                    } else if (scaleX < defaultUpScale) {
                        scaleX = 1;
                    }

                    if (base.getImage().getRawHeight() > defaultSize) {
                        float baseSize = (float) MathUtils.roundHalfEven(
                                base.getImage().getRawHeight() / defaultSize);
                        if (baseSize > defaultUpScale) {
                            baseSize = defaultUpScale;
                        }

                        scaleY /= baseSize;
                    } else if (scaleY < defaultUpScale) {
                        scaleY = 1;
                    }
                }
            }

            // Factors within 5% of 1 on both axes count as unscaled and fall through to the
            // base-size path below.
            if (!(MathUtils.absDouble(scaleX - 1) < 0.05
                    && MathUtils.absDouble(scaleY - 1) < 0.05)) {
                // Key for the scaled variant, tied to the description and both factors.
                ImageHashKey scaledKey = ImageHashKey.combine(baseHash, new ScaleKey(new TextKey(description), scaleX, scaleY));

                FallbackImageHandler[] placeholder = new FallbackImageHandler[]{null};
                boolean missing = !options.getCache().tryGetValue(scaledKey, placeholder);
                FallbackImageHandler resolved = placeholder[0];
                if (missing) {
                    // Target pixel size is the image size divided by each factor, rounded
                    // half-even; for example, 1000x800 with factors 2 and 2 gives 500x400.
                    IntSize previewSize = new IntSize(
                            TypeUtil.toInt((double) MathUtils.roundHalfEven((float) (base.getImage().getWidth()) / (float) scaleX), 14),
                            TypeUtil.toInt((double) MathUtils.roundHalfEven((float) (base.getImage().getHeight()) / (float) scaleY), 14));
                    // fitToSize may shrink a large metafile, so the result is checked against the
                    // requested size.
                    FallbackImageHandler scaledImage = fitToSize(options, base, slide, previewSize.copy());
                    PixelFormats pixels = scaledImage.getImage();
                    // An exact size match needs nothing more; the result is returned without being
                    // stored under scaledKey.
                    if (pixels.getSize().equals(previewSize.copy())) {
                        if (refCount > 1) {
                            ((Presentation2) slide.getDocument()).storeResult(ImageHashKey.ofBytes(scaledImage.getBytes()), key, scaledImage);
                        }

                        return scaledImage;
                    }

                    // On a size mismatch, a metafile is rasterized again from the document's own
                    // bytes, at a size picked from its header.
                    if (ImageUtils.isMetafile(scaledImage.getImage())) {
                        byte[] sourceBytes = this.getDocument().getBinaryData();
                        Metafile2 metafile = new Metafile2(sourceBytes);
                        // Padding case: a type 5 metafile whose bounds width differs from its
                        // pixel width, with positive height and span and a width under 2000.
                        boolean needToPad = metafile.getType() == 5 && metafile.getBounds().getWidth() != metafile.getPixelSize().getWidth()
                                && metafile.getBounds().getHeight() > 0
                                && metafile.getBounds().getSpan() > 0
                                && metafile.getBounds().getWidth() < 2000;
                        // With a usable page transform, the preview is the shape size times the
                        // transform's absolute diagonal scale. If padding is needed but no such
                        // transform exists, previewSize keeps the value derived from the factors.
                        if (renderer != null
                                && renderer.getGraphics().getTransform().getElements()[0] != 0
                                && renderer.getGraphics().getTransform().getElements()[3] != 0
                                && needToPad) {
                            previewSize = new IntSize(
                                    TypeUtil.toInt(size.getWidth() * MathUtils.absFloat(renderer.getGraphics().getTransform().getElements()[0]), 13),
                                    TypeUtil.toInt(size.getHeight() * MathUtils.absFloat(renderer.getGraphics().getTransform().getElements()[3]), 13));
                        } else if (!needToPad) {
                            // Estimated shape width in 96-dpi units, from the bounds and
                            // horizontal DPI. If it is smaller than the target width, render at 4x
                            // the shape size, otherwise at 2x. Example: bounds 300 at 96 dpi
                            // against width 400 gives 0.75, so 4x.
                            float probablyShapeSize = (metafile.getBounds().getWidth() * 96) / metafile.getDpiX();
                            if (probablyShapeSize / size.getWidth() < 1) {
                                previewSize = new IntSize(
                                        TypeUtil.toInt(size.getWidth() * 4, 13),
                                        TypeUtil.toInt(size.getHeight() * 4, 13));
                            } else {
                                previewSize = new IntSize(
                                        TypeUtil.toInt(size.getWidth() * 4 / (float) 2, 13),
                                        TypeUtil.toInt(size.getHeight() * 4 / (float) 2, 13));
                            }
                        }

                        // Only a ScaledPageRenderer gets a render scale of three quarters of the
                        // preview-to-shape ratio per axis; others render at 1:1. Example: preview
                        // 800 for width 200 gives 3.
                        SizeF scale = TypeUtil.isInstance(renderer, ScaledPageRenderer.class)
                                ? new SizeF((previewSize.getWidth() / (float) size.getWidth() * 3 / 4), (previewSize.getHeight() / (float) size.getHeight() * 3 / 4))
                                : new SizeF(1, 1);

                        byte[] ret;

                        // Rendering runs under the static lock, so only one entry rasterizes a
                        // metafile at a time.
                        synchronized (renderLock) {
                            // The page graphics is passed only for a type 3 metafile with a
                            // renderer.
                            RasterBitmap map = ImageUtils.renderImage(
                                    sourceBytes,
                                    renderer != null && (metafile.getType() == 3) ? renderer.getGraphics() : null,
                                    IntSize.toSizeF(previewSize).duplicate(),
                                    scale.duplicate());
                            // The bitmap is disposed even if encoding throws.
                            try {
                                ret = ImageUtils.toBytes(map);
                            } finally {
                                if (map != null) {
                                    map.dispose();
                                }
                            }
                        }
                        scaledImage = new FallbackImageHandler(ImageUtils.loadDocument(ret), ret);
                        // The new image is cached under the hash of its own bytes, and scaledKey
                        // is replaced by that hash.
                        scaledKey = ImageHashKey.ofBytes(scaledImage.getBytes());
                        options.getCache().store(scaledKey, scaledImage);
                    } else {
                        // Raster case: the image is redrawn into a bitmap of previewSize.
                        RasterBitmap bmp = new RasterBitmap(pixels, previewSize.copy());
                        try {
                            byte[] ret;
                            // A JPEG source is saved again as JPEG when the bitmap is at least as
                            // wide as the source's raw width; everything else goes through
                            // ImageUtils.toBytes.
                            if (StyleGuid.areEqual(pixels.getImageFormat().getGuid(), ImageFormat2.getJpeg().getGuid())
                                    && pixels.getRawWidth() <= bmp.getRawWidth()) {
                                BufferStream bs = new BufferStream();
                                try {
                                    PageInfo ci = CodecRegistry.findCodec(ImageFormat2.getJpeg());
                                    PageArray pa = new PageArray();
                                    // The JPEG save gets a single encoder parameter set to 100.
                                    pa.getItems()[0] = new Frame(DimensionId.dimension5, 100L);
                                    bmp.saveTo(bs, ci, pa);
                                    ret = bs.toArray();
                                } finally {
                                    if (bs != null) {
                                        bs.dispose();
                                    }
                                }
                            } else {
                                ret = ImageUtils.toBytes(bmp);
                            }

                            scaledImage = new FallbackImageHandler(ImageUtils.loadDocument(ret), ret);
                            scaledKey = ImageHashKey.ofBytes(scaledImage.getBytes());
                            options.getCache().store(scaledKey, scaledImage);
                        } finally {
                            if (bmp != null) {
                                bmp.dispose();
                            }
                        }
                    }

                    resolved = scaledImage;
                }

                // Publishes the result to the presentation under both its content hash and the
                // full key.
                if (refCount > 1) {
                    ((Presentation2) slide.getDocument()).storeResult(ImageHashKey.ofBytes(resolved.getBytes()), key, resolved);
                }

                return resolved;
            }

            // Unscaled path: reuse the cached base-hash entry, or else fit the image at its own
            // size.
            FallbackImageHandler[] placeholder = new FallbackImageHandler[]{null};
            boolean missing = !options.getCache().tryGetValue(baseHash, placeholder);
            FallbackImageHandler resolved = placeholder[0];
            if (missing) {
                resolved = fitToSize(options, base, slide, base.getImage().getSize().copy());
            }

            // A metafile gets a separate 4x rendering when useCache is set or the target is larger
            // than the image on either axis.
            if (ImageUtils.isMetafile(base.getImage())
                    && (useCache || size.getWidth() > base.getImage().getWidth() || size.getHeight() > base.getImage().getHeight())) {
                ImageHashKey sizedKey = ImageHashKey.combine(baseHash, new SizeKey(size.getWidth(), size.getHeight()));

                FallbackImageHandler[] placeholder2 = new FallbackImageHandler[]{null};
                boolean missing2 = !options.getCache().tryGetValue(sizedKey, placeholder2);
                FallbackImageHandler resolved2 = placeholder2[0];
                if (missing2) {
                    // Rendered at four times the requested size; for example, 100x50 becomes
                    // 400x200.
                    SizeF sized = new SizeF(size.getWidth() * 4, size.getHeight() * 4);
                    PixelFormats pixels = ImageUtils.loadImage(base.getBytes(), sized.duplicate());
                    if (!isBlank(items)) {
                        // The cast expects loadImage to have returned a RasterBitmap.
                        pixels = items.transform(slide, (RasterBitmap) pixels);
                    }
                    resolved2 = new FallbackImageHandler(pixels);
                    options.getCache().store(sizedKey, resolved2);
                }

                // Here the shared entry is keyed by sizedKey, not by a content hash.
                if (refCount > 1) {
                    ((Presentation2) slide.getDocument()).storeResult(sizedKey, key, resolved2);
                }

                return resolved2;
            }

            if (refCount > 1) {
                ((Presentation2) slide.getDocument()).storeResult(ImageHashKey.ofBytes(resolved.getBytes()), key, resolved);
            }

            return resolved;
        }

        // Without scaling, the image only passes through fitToSize at its own size.
        FallbackImageHandler directlyLoadedImage = fitToSize(options, base, slide, base.getImage().getSize().copy());
        if (refCount > 1) {
            ((Presentation2) slide.getDocument()).storeResult(ImageHashKey.ofBytes(directlyLoadedImage.getBytes()), key, directlyLoadedImage);
        }

        return directlyLoadedImage;
    }

    /**
     * Makes a re-encoded image of outSize with the operations applied when canUseCache allows;
     * otherwise it returns image itself. With options, the result is stored in their cache by
     * content hash; in the pass-through case only if the image has bytes.
     */
    private FallbackImageHandler fitToSize(ShapeRenderContext options, FallbackImageHandler image, SlideNode slide, IntSize outSize) {
        // Pixel budget for metafiles: 3,000,000 by default, replaced by options.getOpacity() when
        // options are given.
        float limit = 3000000;
        if (options != null) {
            limit = options.getOpacity();
        }

        if (canUseCache(options, image.getImage())) {
            IntSize size = outSize.copy();
            boolean scaleOut = false;
            // Metafiles are rasterized with a bounded pixel count
            if (ImageUtils.isMetafile(image.getImage()) && size.getWidth() * (float) size.getHeight() > limit) {
                scaleOut = true;
                // Scaling both sides by sqrt(budget/area) keeps the aspect ratio; for example,
                // 4000x3000 with 3,000,000 gives 0.5 and 2000x1500. Each side is kept at 1 or
                // more.
                float scale = (float) MathUtils.sqrt(limit / size.getWidth() / size.getHeight());
                size = new IntSize(
                        TypeUtil.toInt((double) MathUtils.roundHalfEven(size.getWidth() * scale), 14),
                        TypeUtil.toInt((double) MathUtils.roundHalfEven(size.getHeight() * scale), 14));
                if (size.getWidth() < 1) {
                    size.setWidth(1);
                }

                if (size.getHeight() < 1) {
                    size.setHeight(1);
                }
            }

            RasterBitmap bmp;
            // PageSource images load from their bytes when present, or else from their stream;
            // other images are drawn into a bitmap of the size.
            if (TypeUtil.isInstance(image.getImage(), PageSource.class)) {
                if (image.hasBytes()) {
                    bmp = ImageUtils.loadImage(image.getBytes(), IntSize.toSizeF(size).duplicate());
                } else {
                    bmp = ImageUtils.loadImageFromStream((PageSource) image.getImage(), IntSize.toSizeF(size).duplicate());
                }
            } else {
                bmp = new RasterBitmap(image.getImage(), size.getWidth(), size.getHeight());
            }

            // After shrinking, the bitmap offset is set from the image's unit extents in
            // proportion to the new pixel size.
            if (scaleOut) {
                bmp.setOffset(
                        (UnitMetrics.widthUnits(image.getImage()) * bmp.getWidth()) / image.getImage().getWidth(),
                        (UnitMetrics.heightUnits(image.getImage()) * bmp.getHeight()) / image.getImage().getHeight());
            }

            byte[] ret;
            PixelFormats pixels = bmp;
            boolean changed = false;
            // Non-blank operations mark the result as changed, which rules out the JPEG branch
            // below.
            if (!isBlank(items)) {
                changed = true;
                pixels = items.transform(slide, bmp);
            }

            // An untouched JPEG source stays JPEG with parameter 100; transformed or other images
            // use toBytes.
            if (image.hasBytes() && ImageUtils.isJpeg(image.getBytes()) && !changed) {
                BufferStream bs = new BufferStream();
                try {
                    PageInfo ci = CodecRegistry.findCodec(ImageFormat2.getJpeg());
                    PageArray pa = new PageArray();
                    pa.getItems()[0] = new Frame(DimensionId.dimension5, 100L);
                    pixels.saveTo(bs, ci, pa);
                    ret = bs.toArray();
                } finally {
                    if (bs != null) {
                        bs.dispose();
                    }
                }
            } else {
                ret = ImageUtils.toBytes(pixels);
            }

            // The result is reloaded from its encoded bytes, so it does not depend on bmp, which
            // is disposed next.
            PixelFormats loaded = ImageUtils.loadDocument(ret);
            bmp.dispose();
            ImageHashKey key = ImageHashKey.ofBytes(ret);
            FallbackImageHandler handlerRet = new FallbackImageHandler(loaded, ret);
            if (options != null) {
                options.getCache().store(key, handlerRet);
            }

            return handlerRet;
        }

        // Pass-through: cached by content hash only with options and bytes.
        if (options != null) {
            if (image.hasBytes()) {
                ImageHashKey key = ImageHashKey.ofBytes(image.getBytes());
                options.getCache().store(key, image);
            }
        }

        return image;
    }

    /**
     * Decides whether fitToSize re-renders. It always does for non-blank operations or images that
     * need re-encoding. Otherwise it re-renders only with visible options and no preserved fill,
     * and a metafile also needs locked options.
     */
    private boolean canUseCache(ShapeRenderContext options, PixelFormats pixels) {
        boolean ret = false;
        if (options != null) {
            ret = options.isVisible() && (!options.isFilled() || !ImageUtils.isPreservedOnFill(pixels));
            if (ret && ImageUtils.isMetafile(pixels)) {
                ret &= options.isLocked();
            }
        }

        return !isBlank(items) || ImageUtils.needsReencoding(pixels) || ret;
    }

    // True when every operation in the collection leaves the image unchanged
    static boolean isBlank(ITransformCollection operations) {
        // A null or empty collection counts as blank.
        if (operations == null || operations.size() == 0) {
            return true;
        }

        // Counts operations that make no change: a rotation with angle 100, or brightness and
        // contrast both 0. Other operation types are never counted. Example: [rotation 100,
        // brightness 0/0] counts 2 of 2, so it is blank; adding a third operation of another type
        // makes it non-blank.
        int blank = 0;
        {
            final Iterator iterator = operations.iterator();
            try {
                while (iterator.hasNext()) {
                    final ITransformItem item = (ITransformItem) iterator.next();
                    if (TypeUtil.isInstance(item, RotateAngleOperation.class)) {
                        if (TypeUtil.cast(item, RotateAngleOperation.class).getAngle() == 100) {
                            blank += 1;
                        }
                    } else if (TypeUtil.isInstance(item, BrightnessContrast.class)) {
                        BrightnessContrast brightnessContrast = TypeUtil.cast(item, BrightnessContrast.class);
                        if (brightnessContrast.getBrightness() == 0
                                && brightnessContrast.getContrast() == 0) {
                            blank += 1;
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return (operations.size() - blank) <= 0;
    }

    // Finds downscale factors, in steps of sqrt(2), that keep the source no larger than the target needs
    private static void computeScale(FallbackImageHandler image, float defaultScale, SizeF sizeInPoints, Matrix matrix, double[] outX, double[] outY) {
        // Caps the scale at the shorter raw side divided by sqrt(2) and floored, but only when
        // that value exceeds 72. For example, 300x200 gives 141, so a scale of 300 drops to 141,
        // while 100x100 gives 70 and no cap.
        float minimumSide = (float) MathUtils.floor(
                MathUtils.minFloat(image.getImage().getRawWidth(), image.getImage().getRawHeight())
                        / MathUtils.sqrt(2));
        if (minimumSide > 72 && defaultScale > minimumSide) {
            defaultScale = minimumSide;
        }

        float absScaleX;
        float absScaleY;
        // With a shape matrix, each axis scale is divided by the length of the transformed unit
        // vector, so a shape stretched 2x on X halves absScaleX.
        if (matrix != null) {
            FloatPoint[] unityVectors = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.toTypeHandle(FloatPoint.class), 2));
            {
                unityVectors[0] = new FloatPoint(1, 0);
            }
            {
                unityVectors[1] = new FloatPoint(0, 1);
            }
            VectorTransformer.transformVectors(matrix, unityVectors);

            float deviatedScaleX = (float) (defaultScale / MathUtils.sqrt((unityVectors[0].getX() * unityVectors[0].getX()) + (unityVectors[0].getY() * unityVectors[0].getY())));
            float deviatedScaleY = (float) (defaultScale / MathUtils.sqrt((unityVectors[1].getX() * unityVectors[1].getX()) + (unityVectors[1].getY() * unityVectors[1].getY())));
            absScaleX = deviatedScaleX;
            absScaleY = deviatedScaleY;
        } else {
            absScaleY = absScaleX = defaultScale;
        }

        outX[0] = 1;
        outY[0] = 1;
        IntSize sourceSize = image.getImage().getSize().copy();
        // A metafile's source size is read from its bytes rather than from the loaded image.
        if (ImageUtils.isMetafile(image.getImage())) {
            ImageUtils.getImageSize(image.getBytes()).getSize().copyTo(sourceSize);
        }

        double divider = MathUtils.sqrt(2);
        final double epsilon = 1.e-3f;

        // Target pixels per axis times sqrt(2); the loop raises the factor by sqrt(2) until
        // source/factor is no more than this. Example: width 1000, 100 pt and scale 96 give 188.6.
        // The factors 1, 1.41, 2, 2.83 and 4 all leave more, so outX ends at 5.66 (1000/5.66 =
        // 176.8).
        double factorX = sizeInPoints.getWidth() * absScaleX / 72 * divider;
        double factorY = sizeInPoints.getHeight() * absScaleY / 72 * divider;
        while (sourceSize.getWidth() / outX[0] > factorX - epsilon) {
            outX[0] *= divider;
        }

        while (sourceSize.getHeight() / outY[0] > factorY - epsilon) {
            outY[0] *= divider;
        }

        // If the axes end exactly one step apart, both take the smaller factor; the test is exact
        // floating-point equality.
        if (outX[0] == divider * outY[0]) {
            outX[0] = outY[0];
        } else if (outY[0] == divider * outX[0]) {
            outY[0] = outX[0];
        }
    }

    /**
     * Builds a pipe-separated text key from size, the flag, shape type, frame rectangle, style
     * class name, owner pixel height and width, several option values and the matrix. A part is
     * skipped, with no placeholder, when its source is null.
     */
    static String buildCacheKey(ShapeContext3 shape, ShapeRenderContext options, SizeF size, boolean cacheOut, Matrix containerMatrix) {
        MutableString cacheKey = new MutableString();
        cacheKey.appendString("|");
        cacheKey.appendString(size.toString());
        cacheKey.appendString("|");
        cacheKey.appendString(BooleanFormat.toStringValue(cacheOut));
        cacheKey.appendString("|");
        if (shape != null) {
            {
                cacheKey.appendString(EnumConverter.describeEnum(AutoShapeType.class, shape.index));
            }
            cacheKey.appendString("|");
            if (shape.context != null) {
                // Expects context to be a ShapeFrame2.
                cacheKey.appendString(((ShapeFrame2) shape.context).toRectangle().toString());
                cacheKey.appendString("|");
            }

            if (shape.styleRef != null) {
                // Only the style's class name enters the key, not its values.
                cacheKey.appendString(shape.styleRef.getClass().getName());
                cacheKey.appendString("|");
            }

            if (shape.owner != null) {
                cacheKey.appendString(IntUtils.toStringInvariant(shape.owner.getPixelHeight()));
                cacheKey.appendString("|");
                cacheKey.appendString(IntUtils.toStringInvariant(shape.owner.getPixelWidth()));
                cacheKey.appendString("|");
            }
        }

        if (options != null) {
            cacheKey.appendString(options.getClipState().toString());
            cacheKey.appendString("|");
            cacheKey.appendString(BooleanFormat.toStringValue(options.isVisible()));
            cacheKey.appendString("|");
            cacheKey.appendString(BooleanFormat.toStringValue(options.isRightToLeft()));
            cacheKey.appendString("|");
            cacheKey.appendString(IntUtils.toStringInvariant(options.getAlpha()));
            cacheKey.appendString("|");
            cacheKey.appendString(FloatUtil.formatFloat(options.getOpacity()));
            cacheKey.appendString("|");
            cacheKey.appendString(IntUtils.toStringInvariant(options.getLineWidth()));
            cacheKey.appendString("|");
            cacheKey.appendString(FloatUtil.formatFloat(options.getScale()));
            cacheKey.appendString("|");
        }

        if (containerMatrix != null) {
            cacheKey.appendString(containerMatrix.toString());
        }

        return cacheKey.toString();
    }

    // Sums version, image revision and operation hash as unsigned 32-bit values
    public final long computeChecksum() {
        // Each term and the result wrap mod 2^32; for example, version 0xFFFFFFFF plus revision 1
        // gives 0 before the hash is added.
        return ((version & 0xffffffffL) + ((document != null ? document.getRevision() : 0L) & 0xffffffffL) & 0xffffffffL) + (items.getHash() & 0xffffffffL) & 0xffffffffL;
    }

    private void incrementVersion() {
        ++version;
    }

    /**
     * Equal when both are null, when both are the same object, or when operations match pairwise
     * in order by value and label and image are equal. The version is not compared.
     */
    public static boolean equalsState(PageCacheEntry a, PageCacheEntry b) {
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        // The size check comes first, so the indexed loop cannot run past the end of b.
        if (a.items.size() != b.items.size()) {
            return false;
        }

        for (int i = 0; i < a.items.size(); i++) {
            ITransformItem operationA = a.items.getItem(i);
            ITransformItem operationB = b.items.getItem(i);
            if (!ObjectUtils.equalsValue(operationA, operationB)) {
                return false;
            }
        }

        return EqualityHelper.objectEquals(a.getLabel(), b.getLabel())
                && EqualityHelper.objectEquals(a.document, b.getDocument());
    }
}
