/*
 * Builds a placed layer whose pixels come from content located through the layer's image
 * resources. loadResources, run on invalidation, uses findResources to pick a WarpResource. The
 * smart object provider, taken from the containing PsdImage when the container is set, loads that
 * content by the resource's name. refresh renders the content, applyRender applies any stored
 * filters, and drawLayer can rescale the stored transforms to the image before warping its pixels
 * into the layer bounds. decodeImage and getThumbnail turn raw link data into ARGB pixels and
 * record the bounds of its visible content.
 */
package com.belvovio.viewer.internal.psd.layers;

import com.belvovio.viewer.internal.core.imaging.ps.ColorPalette;
import com.belvovio.viewer.internal.core.imaging.ps.Image;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.core.imaging.ps.Point;
import com.belvovio.viewer.internal.core.imaging.ps.RasterImage;
import com.belvovio.viewer.internal.core.imaging.ps.Rectangle;
import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.drawing7.ScaledSize;
import com.belvovio.viewer.internal.core.imaging.ps.Size;
import com.belvovio.viewer.internal.core.imaging.ps.common.exceptions.DiagonalPaintContext;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.SmartObjectProvider;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.LinkDataSource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.RawLinkData;
import com.belvovio.viewer.internal.warp.PlacedLayerWarp;
import com.belvovio.viewer.internal.warp.ResourceBlock2;
import com.belvovio.viewer.internal.warp.ResourceBlockSubtypeTwo;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureUnit;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ImageTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerGroupRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.filter.FilterApplier;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PerspectiveTransformer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.geometry.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.png.PngImage2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.core.imaging.ps.internal.reflection.SerializedProperty;
import com.belvovio.viewer.internal.core.imaging.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.layerfilters.LayerFilters;
import com.belvovio.viewer.internal.core.imaging.ps.system.EnumNames;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ByteArrayStream;

/**
 * Placed (smart object) layer whose contents are loaded from embedded or linked resources.
 */
public class LayeredImage extends PsdLayer {
    /**
     * Loads and looks up linked content by resource name; assigned only in onContainerSet, and
     * null when the container is not a PsdImage.
     */
    private SmartObjectProvider smartObjectProvider;
    /**
     * Resource chosen by the last loadResources; the bounds, transforms, name and placed-layer
     * type that most members read or write all live here.
     */
    private WarpResource contentsResource;
    /**
     * Positions of the placed and smart resources found by the last loadResources, or -1 when that
     * kind was absent.
     */
    private int placedIndex = -1;
    private int smartIndex = -1;
    /**
     * Built lazily from a ResourceBlock2 resource; while none exists it stays null and the lookup
     * runs again on each call.
     */
    private LayerFilters transformCache;
    private boolean inProgress;
    private Rectangle sourceBounds;

    /**
     * Every resource gets the container before the array is stored; a null array is stored as it
     * is.
     */
    private LayeredImage(Countable container, ColorPalette palette, LayerGroupRegistry groupRegistry, ImageResource[] resources) {
        // Header, palette and pixel loader must be set before resources and transformer, so this
        // chain runs first.
        this(container, palette);
        if (resources != null) {
            for (ImageResource imageResource : resources) {
                imageResource.setContainer(container);
            }
        }
        setResources(resources);
        setTransformer(new LayerTransformer(this, groupRegistry));
    }

    public static LayeredImage create(Countable container, ColorPalette palette, LayerGroupRegistry groupRegistry, ImageResource[] resources) {
        return new LayeredImage(container, palette, groupRegistry, resources);
    }

    /**
     * Header and palette are set before the PixelDataSource is built because it receives both.
     */
    private LayeredImage(Countable header, ColorPalette palette) {
        setHeader(header);
        setPalette(palette);
        setDataLoader(new PixelDataSource(this, palette, header));
    }

    public final boolean isInProgress() {
        return inProgress;
    }

    public final void setInProgress(boolean value) {
        inProgress = value;
    }

    /**
     * Bounds of the content found in the last decoded source image
     */
    public final Rectangle getSourceBounds() {
        return sourceBounds;
    }

    private void setSourceBounds(Rectangle value) {
        sourceBounds = value;
    }

    /**
     * Getter and setter share the serialized name ContentsBounds at order 0 and both need
     * contentsResource set by loadResources.
     */
    @SerializedProperty(name = "ContentsBounds", order = 0)
    public final Rectangle getContentsBounds() {
        return contentsResource.getBounds();
    }


    @SerializedProperty(name = "ContentsBounds", order = 0)
    public final void setContentsBounds(Rectangle value) {
        contentsResource.setBounds(value);
    }

    @SerializedProperty(name = "ContentsSource", order = 1)
    public final LinkDataSource getContentsSource() {
        // Needs both smartObjectProvider and contentsResource; the resource's Guid2 name is the
        // lookup key.
        return smartObjectProvider.getSource(contentsResource.getName().getValue());
    }

    public final Quadrilateral getNonAffineTransform() {
        // Only a ResourceBlock2 carries the non-affine matrix, so with a plain placed resource
        // this getter and its setter throw NotSupportedException.
        ResourceBlock2 resourceBlock2 = TypeHelper.tryCast(contentsResource, ResourceBlock2.class);
        if (resourceBlock2 == null) {
            throw new NotSupportedException(
                    "The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }

        return new Quadrilateral(resourceBlock2.getNonAffineTransformMatrix());
    }

    public final void setNonAffineTransform(Quadrilateral value) {
        ResourceBlock2 resourceBlock2 = TypeHelper.tryCast(contentsResource, ResourceBlock2.class);
        if (resourceBlock2 == null) {
            throw new NotSupportedException(
                    "The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }

        resourceBlock2.setNonAffineTransformMatrix(value.toArray());
    }

    public final Quadrilateral getAffineTransform() {
        // Reads the matrix of whichever resource is current, so unlike the non-affine accessors
        // this works for both kinds.
        return new Quadrilateral(contentsResource.getTransformMatrix());
    }

    public final void setAffineTransform(Quadrilateral value) {
        contentsResource.setTransformMatrix(value.toArray());
    }

    public final LayerFilters getTransformCache() {
        if (transformCache == null) {
            // The one-element array receives the resource found by tryGetResource.
            ResourceBlock2[] resourceOut = new ResourceBlock2[1];
            boolean found = tryGetResource(ResourceBlock2.class, resourceOut);
            ResourceBlock2 smartResource = resourceOut[0];
            if (found) {
                transformCache = new LayerFilters(smartResource);
            }
        }
        return transformCache;
    }

    /**
     * Loads the linked resource image using the given options
     */
    public final Image render(ImageLoadOptions options) {
        // options may be null, as refresh passes; the Guid2 is unwrapped to the value the provider
        // is keyed by.
        Guid2 resourceName = contentsResource.getName().getValue();
        return smartObjectProvider.load(resourceName.getValue(), options);
    }

    public final void refresh() {
        try {
            // With null options and firstLoad true, the content is drawn without rescaling the
            // transforms. The image is disposed whether or not drawing succeeds, and any
            // RuntimeException is swallowed so it never reaches the caller.
            Image image = render(null);
            try {
                applyRender(image, null, true);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException ex) {
            // render failures are ignored
        }
    }

    /**
     * Finds the placed and smart object resources; the smart object one is preferred
     */
    public static WarpResource findResources(ImageResource[] resources, int[] placedIndex,
                                             int[] smartIndex
    ) {
        // Reset first so a kind that is never found reads -1.
        placedIndex[0] = -1;
        smartIndex[0] = -1;
        PlacedLayerWarp placed = null;
        ResourceBlock2 smart = null;
        // Each WarpResource that is not a ResourceBlock2 counts as placed, otherwise as smart; a
        // later one of a kind overwrites an earlier one until both kinds are seen. For example,
        // [other, placed, smart] gives placed index 1, smart index 2 and returns the smart one.
        for (int i = 0; i < resources.length; i++) {
            ImageResource imageResource = resources[i];
            WarpResource wr = TypeHelper.tryCast(imageResource, WarpResource.class);
            if (wr != null) {
                ResourceBlock2 rb2 = TypeHelper.tryCast(imageResource, ResourceBlock2.class);
                if (rb2 == null) {
                    // Any WarpResource that is not a ResourceBlock2 must be a PlacedLayerWarp, or
                    // this cast throws.
                    placed = (PlacedLayerWarp) wr;
                    placedIndex[0] = i;
                } else {
                    smart = rb2;
                    smartIndex[0] = i;
                }
                if (placed != null && smart != null) {
                    break;
                }
            }
        }

        validateResources(smart, placed);

        // When both kinds pass validation, the smart resource wins.
        return smart == null ? placed : smart;
    }

    /**
     * Draws the pixels into the layer area using transform
     */
    final void applyRender(Image image, ResolutionSettings resolution, boolean firstLoad) {
        // The placed-layer type follows the rendered image. For a non-raster image it becomes 1
        // for a ScaledSize and 0 otherwise, unless it is already 3. For a raster image 0 or 1
        // becomes 2 and other values stay. Only raster images are drawn.
        int oldLayerType = contentsResource.getPlacedLayerType();
        RasterImage img = TypeHelper.tryCast(image, RasterImage.class);
        if (img == null) {
            if (oldLayerType != 3) {
                contentsResource.setPlacedLayerType(TypeHelper.isOfType(image, ScaledSize.class) ? 1 : 0);
            }
        } else {
            if (oldLayerType == 0 || oldLayerType == 1) {
                contentsResource.setPlacedLayerType(2);
            }
            // Stored filters change the image in place before drawing; if they alter its bounds,
            // say from 100x100 to 110x110, the transforms are rescaled as on a later load.
            if (getTransformCache() != null && getTransformCache().getFilterList() != null &&
                    getTransformCache().getFilterList().size() > 0) {
                Rectangle b = img.getBounds();
                FilterApplier.applyFilters(img, getTransformCache().getFilterArray());
                if (!b.equals(img.getBounds())) {
                    // filters that changed the bounds force a rescale
                    firstLoad = false;
                }
            }

            drawLayer(img, resolution, firstLoad);
        }
    }

    @Override
    public void onContainerSet() {
        super.onContainerSet();
        // Re-read on each container change, so moving the layer into a non-PsdImage container
        // leaves the provider null.
        smartObjectProvider = getPageResources();
    }

    @Override
    protected void onInvalidate() {
        super.onInvalidate();
        // Runs after the base invalidation and reselects contentsResource from the current
        // resources; throws if they hold no valid placed or smart resource.
        loadResources();
    }


    public final void drawInto(final Pair<int[], Rectangle> thumbnail) {
        // A temporary layer the size of the thumbnail rectangle takes the thumbnail pixels, is
        // resized to this layer's size, and is copied into this layer from the origin.
        CachedImage cachedImage = new CachedImage(null, thumbnail.getSecond().getWidth(), thumbnail.getSecond().getHeight());
        try {
            PsdLayer thumb = new PsdLayer(cachedImage);
            try {

                thumb.saveArgb32Pixels(thumbnail.getSecond(), thumbnail.getFirst());
                thumb.resize(getWidth(), getHeight());

                saveArgb32Pixels(new Rectangle(0, 0, thumb.getWidth(), thumb.getHeight()),
                        thumb.loadArgb32Pixels(thumb.getBounds()));
            } finally {
                // Both temporaries are disposed in reverse order of creation even when a step
                // throws.
                thumb.dispose();
            }
        } finally {
            cachedImage.dispose();
        }
    }

    public final Pair<int[], Rectangle> getThumbnail(LinkDataSource linkDataSource) {
        // A skip of 10 makes the trim scan on the non-"8BPB" path look at every tenth column or
        // row.
        return decodeImage(linkDataSource, 10);
    }

    public final Pair<int[], Rectangle> decodeImage(LinkDataSource linkDataSource, int skip) {
        // Accepts only RawLinkData; any other source fails this cast. It returns pixels of the
        // whole decoded image with a rectangle at the origin, and as a side effect sets
        // sourceBounds.
        RawLinkData rawLinkData = (RawLinkData) linkDataSource;
        ByteArrayStream ms = new ByteArrayStream(rawLinkData.getData());
        Rectangle bounds;
        int[] pixels;
        try {
            if ("8BPB".equals(rawLinkData.getFileType())) {
                // "8BPB" data must decode to a PsdImage; its source bounds come from its layers
                // rather than from a pixel scan.
                PsdImage psdImage = (PsdImage) Image.load(ms.toInputStream());
                try {
                    bounds = new Rectangle(0, 0, psdImage.getWidth(), psdImage.getHeight());
                    pixels = psdImage.loadArgb32Pixels(bounds);
                    setSourceBounds(mergeBounds(psdImage.getLayers(), psdImage.getBounds()));
                } finally {
                    if (psdImage != null) {
                        psdImage.dispose();
                    }
                }
            } else {
                // Any other file type is read as a single raster layer, and its source bounds come
                // from a trim scan of its pixels.
                PsdLayer thumb = new PsdLayer(ms.toInputStream());
                try {
                    bounds = new Rectangle(0, 0, thumb.getWidth(), thumb.getHeight());
                    pixels = thumb.loadArgb32Pixels(bounds);
                    setSourceBounds(computeTrimBounds(thumb, skip));
                } finally {
                    thumb.dispose();
                }
            }
        } finally {
            // The stream is released after either branch, also when decoding throws.
            ms.dispose();
        }

        return new Pair<int[], Rectangle>(pixels, bounds);
    }

    // Finds the bounds of the non-transparent pixels, sampling every skip-th column or row.
    private static Rectangle computeTrimBounds(RasterImage image, int skip) {
        int firstPixel;
        int lastCol;
        int firstRow;
        int lastRow;
        // Minimums start at Integer.MAX_VALUE and maximums at 0 so the first visible hit replaces
        // them.
        firstPixel = Integer.MAX_VALUE;
        firstRow = Integer.MAX_VALUE;
        lastCol = 0;
        lastRow = 0;
        int[] pixels = image.loadArgb32Pixels(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        /* Determine the uppermost row, that contains not transparent pixels. */
        for (int sampleX = 0; sampleX < image.getWidth(); sampleX += skip) {
            // Each sampled column is scanned downward and stops at its first visible pixel. Rows
            // not above the current best are not tested, so firstRow ends as the minimum over
            // sampled columns. With width 25 and skip 10, columns 0, 10 and 20 are sampled.
            for (int sampleY = 0; sampleY < image.getHeight(); sampleY++) {
                if (sampleY < firstRow) {
                    // The alpha byte is shifted down from bits 24 to 31, and a pixel counts as
                    // visible when its alpha is above zero.
                    if (((byte) (pixels[sampleX + sampleY * image.getWidth()] >> 24 & 0xff) & 0xff) > 0) {
                        firstRow = sampleY;
                        break;
                    }
                }
            }
        }

        /* Determine the lowermost row, that contains not transparent pixels. */
        for (int sampleX = 0; sampleX < image.getWidth(); sampleX += skip) {
            // The upward scan stops before firstRow, so lastRow stays 0 unless a sampled column
            // has a visible pixel below firstRow.
            for (int sampleY = image.getHeight() - 1; sampleY > firstRow; --sampleY) {
                if (sampleY > lastRow) {
                    if (((byte) (pixels[sampleX + sampleY * image.getWidth()] >> 24 & 0xff) & 0xff) > 0) {
                        lastRow = sampleY;
                        break;
                    }
                }
            }
        }

        /* Determine the leftmost column, that contains not transparent pixels. */
        for (int sampleY = firstRow; sampleY < lastRow; sampleY += skip) {
            // Column scans only sample rows from firstRow up to but not including lastRow,
            // stepping by skip.
            for (int sampleX = 0; sampleX < image.getWidth(); sampleX++) {
                if (sampleX < firstPixel) {
                    if (((byte) (pixels[sampleX + sampleY * image.getWidth()] >> 24 & 0xff) & 0xff) > 0) {
                        firstPixel = sampleX;
                        break;
                    }
                }
            }
        }

        /* Determine the rightmost column, that contains not transparent pixels. */
        for (int sampleY = firstRow; sampleY < lastRow; sampleY += skip) {
            for (int sampleX = image.getWidth() - 1; sampleX > firstPixel; --sampleX) {
                if (sampleX > lastCol) {
                    if (((byte) (pixels[sampleX + sampleY * image.getWidth()] >> 24 & 0xff) & 0xff) > 0) {
                        lastCol = sampleX;
                        break;
                    }
                }
            }
        }

        // Extents are differences of the extremes; columns 3 to 40 and rows 5 to 30 give
        // Rectangle(3, 5, 37, 25).
        return new Rectangle(firstPixel, firstRow, lastCol - firstPixel, lastRow - firstRow);
    }

    private static Rectangle mergeBounds(PsdLayer[] sublayers, Rectangle newBounds) {
        // Takes the union of all sublayer rectangles, then clamps it to newBounds: left and top
        // are raised to newBounds' left and top, and right and bottom edges are capped at its
        // width and height. For example, sublayers (-5,2,20,10) and (8,4,30,30) with newBounds
        // (0,0,25,25) span -5..38 by 2..34, which clamp to 0..25 by 2..25, giving Rectangle(0, 2,
        // 25, 23).
        int firstPixel = Integer.MAX_VALUE;
        int firstRow = Integer.MAX_VALUE;
        int lastCol = 0;
        int lastRow = 0;
        for (PsdLayer sublayer : sublayers) {
            if (sublayer.getBoundsRect().getX() < firstPixel) {
                firstPixel = sublayer.getBoundsRect().getX();
            }

            if (sublayer.getBoundsRect().getY() < firstRow) {
                firstRow = sublayer.getBoundsRect().getY();
            }

            if (sublayer.getBoundsRect().getX() + sublayer.getBoundsRect().getWidth() > lastCol) {
                lastCol = sublayer.getBoundsRect().getX() + sublayer.getBoundsRect().getWidth();
            }

            if (sublayer.getBoundsRect().getY() + sublayer.getBoundsRect().getHeight() > lastRow) {
                lastRow = sublayer.getBoundsRect().getY() + sublayer.getBoundsRect().getHeight();
            }
        }

        if (newBounds.getLeft() > firstPixel) firstPixel = newBounds.getLeft();
        if (newBounds.getTop() > firstRow) firstRow = newBounds.getTop();
        if (newBounds.getWidth() < lastCol) lastCol = newBounds.getWidth();
        if (newBounds.getHeight() < lastRow) lastRow = newBounds.getHeight();

        return new Rectangle(firstPixel, firstRow, lastCol - firstPixel, lastRow - firstRow);
    }

    private static void validateResources(ResourceBlock2 smart, PlacedLayerWarp placed) {
        // Throws DiagonalPaintContext when neither kind exists. A smart resource next to a placed
        // one is accepted unless it is a ResourceBlockSubtypeTwo.
        if (smart == null) {
            if (placed == null) {
                throw new DiagonalPaintContext("No placed or smart object resource is found.");
            }
        } else {
            if (placed != null && TypeHelper.isOfType(smart, ResourceBlockSubtypeTwo.class)) {
                throw new DiagonalPaintContext("Both placed and smart embedded object resources is found.");
            }
        }
    }

    /**
     * Creates resolution params from the image resolution
     */
    private static ResolutionSettings createResolution(RasterImage image) {
        // Starts from the image's own resolution. Format code 4 forces 72 on both axes. A
        // PngImage2 whose resolution on an axis is below Float.MIN_VALUE in magnitude gets 72 on
        // that axis.
        ResolutionSettings result = new ResolutionSettings();
        result.setHorizontalResolution(image.getHorizontalResolution());
        result.setVerticalResolution(image.getVerticalResolution());
        boolean isPng = image.getFileFormat() == 4;
        PngImage2 pngImage = TypeHelper.tryCast(image, PngImage2.class);
        if (isPng || pngImage != null && MathUtils.abs(pngImage.getHorizontalResolution()) < Float.MIN_VALUE) {
            result.setHorizontalResolution(72);
        }

        if (isPng || pngImage != null && MathUtils.abs(pngImage.getVerticalResolution()) < Float.MIN_VALUE) {
            result.setVerticalResolution(72);
        }

        return result;
    }

    private void drawLayer(RasterImage image, ResolutionSettings resolution, boolean firstLoad) {
        // On a later load, bounds and transforms are first rescaled to this image, using the given
        // resolution or one built from the image, so the warp below sees the updated transform and
        // layer size.
        if (!firstLoad) {
            if (resolution == null) {
                resolution = createResolution(image);
            }

            Point2 layerTransform = getLayerTransform(resolution).copy();
            applyScale(image.getSize(), layerTransform.copy());
        }

        int[] pixels = image.loadArgb32Pixels(image.getBounds());
        // The non-affine quad is shifted by the layer's top-left into layer-local coordinates; the
        // perspective transformer then fills a width*height buffer that overwrites the whole
        // layer.
        Quadrilateral transform = Quadrilateral.untranslate(getNonAffineTransform().copy(),
                Point.toPointF(getBoundsRect().toPoint())).copy();
        int[] res = new int[getWidth() * getHeight()];
        PerspectiveTransformer transformer = new PerspectiveTransformer(pixels, image.getSize(), transform.copy());
        transformer.transformPixels(res, getSize());
        saveArgb32Pixels(getBounds(), res);
    }

    private void applyScale(Size size, Point2 imageSize) {
        // Scale per axis is contents-bounds size over image size, times the resolution ratio
        // passed in; contents 200 wide, image 100 wide and ratio 1.5 give 3.0.
        Point2 preliminaryScale = new Point2((double) getContentsBounds().getWidth() / size.getWidth(),
                (double) getContentsBounds().getHeight() / size.getHeight());
        imageSize = new Point2(imageSize.getX() * preliminaryScale.getX(),
                imageSize.getY() * preliminaryScale.getY());
        Point2 diagonalIntersection = getNonAffineTransform().getDiagonalIntersection().copy();
        // The matrix is centred on the old non-affine quad's diagonal intersection. Order matters:
        // the non-affine step appends to the same matrix that already holds the scaled affine
        // step, and each result is stored inverted.
        ImageTransform transformMatrix = new ImageTransform(diagonalIntersection.getX(), diagonalIntersection.getY());
        transformMatrix.appendTransform(getAffineTransform().copy());
        transformMatrix.scale(imageSize.getX(), imageSize.getY(), 0);
        setAffineTransform(transformMatrix.getInverseTransform().copy());

        transformMatrix.appendTransform(getNonAffineTransform().copy());
        transformMatrix.scale(imageSize.getX(), imageSize.getY(), 0);
        setNonAffineTransform(transformMatrix.getInverseTransform().copy());

        // Layer bounds come from the new non-affine quad rounded to whole pixels. Contents bounds,
        // and for a ResourceBlock2 its width and height, are reset to the image size so later
        // scaling starts from the image's own dimensions.
        double xPosition = getNonAffineTransform().getMinX();
        double yPosition = getNonAffineTransform().getMinY();

        int width = TypeHelper.toInt(MathUtils.round(getNonAffineTransform().getWidth()));
        int height = TypeHelper.toInt(MathUtils.round(getNonAffineTransform().getHeight()));
        int x = TypeHelper.toInt(MathUtils.round(xPosition));
        int y = TypeHelper.toInt(MathUtils.round(yPosition));
        setBoundsRect(new Rectangle(x, y, width, height));
        setContentsBounds(new Rectangle(0, 0, size.getWidth(), size.getHeight()));

        ResourceBlock2 resourceBlock2 = TypeHelper.tryCast(contentsResource, ResourceBlock2.class);
        if (resourceBlock2 != null) {
            resourceBlock2.setWidth(size.getWidth());
            resourceBlock2.setHeight(size.getHeight());
        }
    }

    private Point2 getLayerTransform(ResolutionSettings resolution) {
        // A plain placed resource scales by 1. A ResourceBlock2 scales each axis by image
        // resolution over the block's resolution, rounded to six decimals, so 144 over 72 gives
        // 2.0. Any resolution unit but the one accepted here throws NotSupportedException naming
        // the unit.
        ResourceBlock2 block = TypeHelper.tryCast(contentsResource, ResourceBlock2.class);
        if (block == null) {
            return new Point2(1.0, 1.0);
        }

        if (block.getResolutionUnit() != 592606060)
        {
            throw new NotSupportedException(
                    StringFormatter.concat(new String[]{EnumNames.toString(MeasureUnit.class, block.getResolutionUnit()), " is not supported."}));
        }

        double ppi = block.getResolution();
        return new Point2(
                MathUtils.round(resolution.getHorizontalResolution() / ppi, 6),
                MathUtils.round(resolution.getVerticalResolution() / ppi, 6));
    }

    private SmartObjectProvider getPageResources() {
        PsdImage image = TypeHelper.tryCast(getContainer(), PsdImage.class);
        return image == null ? null : image.getSmartObjectProvider();
    }

    private void loadResources() {
        // findResources returns the indexes through one-element arrays. If it throws, the
        // assignments below never run and contentsResource and both indexes keep their old values.
        int[] out1 = new int[]{placedIndex};
        int[] out2 = new int[]{smartIndex};
        contentsResource = findResources(getResources(), out1, out2);
        placedIndex = out1[0];
        smartIndex = out2[0];
    }
}
