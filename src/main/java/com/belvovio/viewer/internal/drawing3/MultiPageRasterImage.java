/*
 * Implements a raster image that holds several pages and passes most reads and edits on to them.
 * Property getters and setters go to the active page. They fall back to the base image when that
 * page is this object or is not a RasterImage3. Each heavier editing method takes the inherited
 * syncRoot lock and wraps its work in a beginOperation/endOperation pair. It edits the base image
 * only when the active page is this and canProcessSelf allows it, then repeats the edit on every
 * RasterImage3 page and often records new container dimensions through updateDimensions.
 * Subclasses supply the pages and the active page, and can reach the inherited single-image
 * behavior through the base* helpers.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.ImagingException2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.quantization.ColorPaletteAdjuster;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.util.Arrays;
import java.util.List;

public abstract class MultiPageRasterImage extends CachedRasterImage implements ImageContainer {
    /**
     * Message shared by binarizeFixed, binarizeBradley and binarizeOtsu when they wrap a runtime
     * failure, so all three report the same text.
     */
    private static final String BINARIZE_ERROR_MESSAGE = "Can't binarize image.";
    /**
     * Callback that notifyPageExported runs for each exported page. While it is null,
     * notifyPageExported skips the callback and releaseExportedPage leaves the page undisposed.
     */
    private ColorConvertingConverter pageExportingAction;

    // Constructors
    protected MultiPageRasterImage(Palette palette) {
        super(palette);
    }

    protected MultiPageRasterImage() {
    }

    // Properties
    @Override
    public int getHeight() {
        // Checks disposal first, then reports the active page's height, so the value follows
        // whichever page is current. It is 0 when no page is active.
        this.verifyNotDisposed();
        Image2 image = getActivePage();
        return image != null ? image.getHeight() : 0;
    }

    @Override
    public int getWidth() {
        // Mirrors getHeight: it uses the active page's width, or 0 when there is no active page.
        this.verifyNotDisposed();
        Image2 image = getActivePage();
        return image != null ? image.getWidth() : 0;
    }

    /**
     * Get bits per pixel.
     * Returns the bits per pixel for this Image object. The bits per pixel is
     * the amount of memory required to store the color for a single pixel in this
     * Image object. For example, if the bits per pixel is 32, then 32 bits
     * of memory are required to store the color of a single pixel.
     */
    @Override
    public int getBitsPerPixel() {
        this.verifyNotDisposed();
        // Stays 0 when no page is active; otherwise it is the active page's own depth, which can
        // differ from page to page.
        int bitsPerPixel = 0;
        Image2 image = getActivePage();
        if (image != null) {
            bitsPerPixel = image.getBitsPerPixel();
        }
        return bitsPerPixel;
    }

    @Override
    public final boolean isCached() {
        boolean result;

        // With no pages the base cache flag decides the answer. With pages, the result is true
        // only if every page reports cached.
        if (this.getPageCount() == 0) {
            result = super.isCached();
        } else {
            result = true;

            // Stops at the first uncached page. For pages [cached, uncached, cached] the loop ends
            // on the second page with false.
            for (Image2 page : this.getPages()) {
                result = page.isCached();
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public abstract int getPageCount();

    @Override
    public abstract Image2[] getPages();

    public abstract Image2 getActivePage();

    @Override
    public boolean hasAlpha() {
        // A null active page, or one the cast does not turn into a RasterImage3, reports no alpha.
        RasterImage3 raserImage = TypeHelper.tryCast(this.getActivePage(), RasterImage3.class);

        if (raserImage != null) {
            return raserImage.hasAlpha();
        }

        return false;
    }

    @Override
    public boolean isModified() {
        // When the image is its own active page, only the base flag counts and the pages are not
        // inspected.
        if (this.getActivePage() == this) {
            return super.isModified();
        }

        Image2[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            // Only the first getPageCount() entries of the array are read, so that count must not
            // exceed pages.length. Any modified page makes the whole container modified; otherwise
            // the base flag decides.
            int count = this.getPageCount();
            for (int i = 0; i < count; i++) {
                if (pages[i].isModified()) {
                    return true;
                }
            }
        }

        return super.isModified();
    }

    @Override
    public boolean hasTransparentColor() {
        // Routed like hasAlpha: the answer comes from a RasterImage3 active page and is false for
        // anything else.
        RasterImage3 raserImage = TypeHelper.tryCast(this.getActivePage(), RasterImage3.class);

        if (raserImage != null) {
            return raserImage.hasTransparentColor();
        }

        return false;
    }

    @Override
    public float getImageOpacity() {
        Image2 activePage = this.getActivePage();
        // A self active page uses the base opacity. A RasterImage3 page supplies its own value.
        // Any other page type falls back to the base value as well.
        if (activePage == this) {
            return super.getImageOpacity();
        }

        RasterImage3 raserImage = TypeHelper.tryCast(activePage, RasterImage3.class);

        if (raserImage != null) {
            return raserImage.getImageOpacity();
        }

        return super.getImageOpacity();
    }

    @Override
    public Color2 getBackgroundColor() {
        Image2 activePage = this.getActivePage();
        // On this path the active page is dereferenced directly, so it must be non-null whenever
        // it is not this image.
        if (activePage == this) {
            return super.getBackgroundColor();
        }

        return activePage.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        Image2 activePage = this.getActivePage();
        // Writes to the same object that getBackgroundColor reads, so a set followed by a get
        // returns the same color while the active page stays unchanged.
        if (activePage == this) {
            super.setBackgroundColor(value);
        } else {
            activePage.setBackgroundColor(value);
        }
    }

    /**
     * Gets or sets XMP metadata of image.
     */
    @Override
    public XmpMetadata getXmpData() {
        Image2 activePage = this.getActivePage();
        // Read from the base image when the active page is this image or is not a RasterImage3,
        // and from the page otherwise.
        if (activePage == this) {
            return super.getXmpData();
        }

        RasterImage3 raserImage = TypeHelper.tryCast(activePage, RasterImage3.class);

        if (raserImage != null) {
            return raserImage.getXmpData();
        }

        return super.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        Image2 activePage = this.getActivePage();
        // Uses the same routing as getXmpData, so the metadata written here is what the getter
        // returns for the same active page.
        if (activePage == this) {
            super.setXmpData(value);
            return;
        }

        RasterImage3 raserImage = TypeHelper.tryCast(activePage, RasterImage3.class);

        if (raserImage != null) {
            raserImage.setXmpData(value);
        } else {
            super.setXmpData(value);
        }
    }

    /**
     * Gets or sets the action that is invoked for each exported page.
     */
    @Override
    public ColorConvertingConverter getPageExportingAction() {
        return pageExportingAction;
    }

    @Override
    public void setPageExportingAction(ColorConvertingConverter pageExportingAction) {
        this.pageExportingAction = pageExportingAction;
    }

    // Methods
    @Override
    public void adjustBrightness(int brightness) {
        // Holding syncRoot for the whole call keeps the base edit and the page edits from
        // interleaving with other locked operations on this image.
        synchronized (syncRoot) {
            // The same flag must reach both beginOperation and endOperation. It is therefore
            // computed once, before the try block, so that the finally block can pass the same
            // value.
            boolean hasY = this.requiresCaching(11);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // The base pixels are edited only when this image is its own active page and
                // canProcessSelf permits it. The page loop below runs in either case.
                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.adjustBrightness(brightness);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    // Every RasterImage3 page is adjusted, not only the active one. Pages of other
                    // types are skipped without error.
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.adjustBrightness(brightness);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure from the base edit or from a page is wrapped with this
                // message. The finally block still ends the operation.
                throw new ImagingException2("Can't change brightness.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        synchronized (syncRoot) {
            // Uses the same lock, operation bracket and page loop as adjustBrightness, with its
            // own caching key.
            boolean hasY = this.requiresCaching(12);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.adjustContrast(contrast);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.adjustContrast(contrast);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't change contrast.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        synchronized (syncRoot) {
            // Uses the same pattern as adjustBrightness. The three channel values are passed
            // unchanged to the base image and to each page.
            boolean hasY = this.requiresCaching(13);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.adjustGamma(redGamma, greenGamma, blueGamma);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.adjustGamma(redGamma, greenGamma, blueGamma);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't change gamma.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies one value to all three channels. For example, 2.2 becomes adjustGamma(2.2, 2.2,
        // 2.2), so the whole edit runs inside a single lock and operation bracket.
        this.adjustGamma(gamma, gamma, gamma);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            // Uses the lock and operation pattern of adjustBrightness. The binarize methods walk
            // getPageList() instead of the raw array, while the array check still guards against
            // null or no pages.
            boolean hasY = this.requiresCaching(7);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.binarizeFixed(threshold);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    // getPageList wraps the same array that getPages returns, so the pages visited
                    // match the ones counted just above.
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.binarizeFixed(threshold);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2(MultiPageRasterImage.BINARIZE_ERROR_MESSAGE, ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifferenceLimit, int kernelSize) {
        synchronized (syncRoot) {
            // Uses the same pattern as binarizeFixed, with the limit and kernel size passed to the
            // base image and to each page.
            boolean hasY = this.requiresCaching(9);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.binarizeBradley(brightnessDifferenceLimit, kernelSize);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.binarizeBradley(brightnessDifferenceLimit, kernelSize);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2(MultiPageRasterImage.BINARIZE_ERROR_MESSAGE, ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightnessDifferenceLimit) {
        // Passes -1 as the kernel size and leaves its meaning to the binarizeBradley
        // implementations that receive it.
        this.binarizeBradley(brightnessDifferenceLimit, -1);
    }

    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            // Uses the same pattern as binarizeFixed, with no parameters to pass on.
            boolean hasY = this.requiresCaching(8);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.binarizeOtsu();
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.binarizeOtsu();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2(MultiPageRasterImage.BINARIZE_ERROR_MESSAGE, ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    /**
     * Crop image
     *
     * @param rectangle The rectangle to crop to.
     */
    @Override
    public void crop(Rectangle2 rectangle) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(6);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // Rejects an empty rectangle or a negative origin or size before any pixels
                // change. For example, x = -1 fails here.
                if (rectangle.isEmpty()
                        || rectangle.getX() < 0
                        || rectangle.getY() < 0
                        || rectangle.getWidth() < 0
                        || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                Rectangle2 bounds = this.getBounds();
                // The rectangle must lie within the container bounds. On a 100x80 image, a
                // rectangle at (50, 50) sized 60x10 is refused because its right edge reaches 110.
                if (!bounds.containsRect(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                // Counts every entry in the page list, including pages that are not RasterImage3.
                // The index in an error message is therefore the page's position in the list.
                int frameNumber = 0;

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.crop(rectangle);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            // The inner catch tags the failure with the index of the page that
                            // failed, before the outer catch adds its own message.
                            try {
                                raserImage.crop(rectangle);
                            } catch (RuntimeException ex) {
                                throw new ImagingException2(
                                        StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(frameNumber)}),
                                        ex);
                            }
                        }
                        frameNumber++;
                    }

                    // The container takes the rectangle's size only when pages exist. Cropping a
                    // 100x80 image to a 40x30 rectangle records 40x30.
                    this.updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't crop image.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void crop(int cropLeft, int cropTop, int cropRight, int cropBottom) {
        // When all four margins are zero, the method returns before it takes the lock or checks
        // for disposal, so nothing changes.
        if ((cropLeft == 0)
                && (cropTop == 0)
                && (cropRight == 0)
                && (cropBottom == 0)) {
            return;
        }

        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(6);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                int frameNumber = 0;
                // The active page is captured before cropping. Its size after the loop becomes the
                // container's size.
                Image2 picture = this.getActivePage();

                if (picture == this && this.canProcessSelf()) {
                    super.crop(cropLeft, cropTop, cropRight, cropBottom);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            try {
                                raserImage.crop(cropLeft, cropTop, cropRight, cropBottom);
                            } catch (RuntimeException ex) {
                                throw new ImagingException2(
                                        StringHelper.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(frameNumber)}),
                                        ex);
                            }
                        }
                        frameNumber++;
                    }

                    // The size is read after every page has been cropped. If the active page ends
                    // at 80x60, the container records 80x60.
                    this.updateDimensions(picture.getWidth(), picture.getHeight());
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't crop image.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette predefinedPalette) {
        synchronized (syncRoot) {
            try {
                // Unlike the other edits, dithering always passes true to both beginOperation and
                // endOperation instead of asking requiresCaching.
                this.beginOperation(true);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.dither(ditheringMethod, bitsPerPixel, predefinedPalette);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.dither(ditheringMethod, bitsPerPixel, predefinedPalette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't dither image.", ex);
            } finally {
                this.endOperation(true);
            }
        }
    }

    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            // Uses the same lock, operation bracket and page loop as adjustBrightness.
            boolean hasY = this.requiresCaching(10);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.grayscale();
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.grayscale();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't grayscale image.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void rotate(float angle, boolean expandImage, Color2 backgroundColor) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(14);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // The maximum starts from the container's size before rotation, and each page can
                // only enlarge it. For example, a 100x50 container whose pages become 50x100 ends
                // as 100x100.
                int maxWidth = this.getWidth();
                int maxHeight = this.getHeight();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.rotate(angle, expandImage, backgroundColor);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : pages) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.rotate(angle, expandImage, backgroundColor);

                            if (raserImage.getWidth() > maxWidth) {
                                maxWidth = raserImage.getWidth();
                            }

                            if (raserImage.getHeight() > maxHeight) {
                                maxHeight = raserImage.getHeight();
                            }
                        }
                    }
                }

                // Runs even when there are no pages. In that case the starting size is written
                // back unchanged.
                this.updateDimensions(maxWidth, maxHeight);
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't rotate image.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    /**
     * Rotate, flip or reverse image.
     *
     * @param rotateFlipType Action with image.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(15);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // There is no self branch and no wrapping catch here. Every RasterImage3 page is
                // rotated or flipped, exceptions propagate as thrown, and getPages must not return
                // null.
                Image2[] pages = this.getPages();
                for (Image2 pageItem : pages) {
                    RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                    if (raserImage != null) {
                        raserImage.rotateFlip(rotateFlipType);
                    }
                }

                // The container copies the active page's size after the flip. For example, a page
                // that ends 100x200 makes the container 100x200.
                this.updateDimensions(this.getActivePage().getWidth(), this.getActivePage().getHeight());
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Deprecated
    public void rotateFlipAll(int rotateFlipType) {
        // Forwards unchanged to rotateFlip.
        this.rotateFlip(rotateFlipType);
    }

    /**
     * The base* helpers call the inherited single-image operation directly and skip the page loop
     * in this class. Subclasses can use them to change their own pixels without touching the pages
     * again.
     */
    protected void baseResize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    protected void baseRotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    protected void baseCrop(int cropLeft, int cropTop, int cropRight, int cropBottom) {
        super.crop(cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // Unlike most edits, resizing takes no lock and no operation bracket; only disposal is
        // checked.
        this.verifyNotDisposed();

        if (this.getActivePage() == this && this.canProcessSelf()) {
            super.resize(newWidth, newHeight, resizeType);
        }

        Image2[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 pageItem : this.getPageList()) {
                RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                if (raserImage != null) {
                    raserImage.resize(newWidth, newHeight, resizeType);
                }
            }

            // The requested size is recorded only when pages exist, so a page-less container
            // relies on the base resize alone.
            this.updateDimensions(newWidth, newHeight);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, CompositeMode scaleMode) {
        // Follows the same routing as the other resize overload, passing the scale mode through to
        // the base image and to each page.
        verifyNotDisposed();

        if (this.getActivePage() == this && this.canProcessSelf()) {
            super.resize(newWidth, newHeight, scaleMode);
        }

        Image2[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 pageItem : this.getPageList()) {
                RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                if (raserImage != null) {
                    raserImage.resize(newWidth, newHeight, scaleMode);
                }
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int maxHeight) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(1);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // Tracks the tallest page after resizing and stays 0 when there are no
                // RasterImage3 pages. If pages end 40 and 60 high, the container becomes newWidth
                // x 60.
                int resultedHeight = 0;

                Image2[] pages = this.getPages();
                // Iterates the array from getPages directly, so it must not be null here.
                for (Image2 pageItem : pages) {
                    RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                    if (raserImage != null) {
                        raserImage.resizeWidthProportionally(newWidth, maxHeight);

                        if (resultedHeight < raserImage.getHeight()) {
                            resultedHeight = raserImage.getHeight();
                        }
                    }
                }

                this.updateDimensions(newWidth, resultedHeight);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int maxWidth) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(2);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // Mirrors resizeWidthProportionally: the widest resized page sets the width, and
                // newHeight sets the height.
                int resultedWidth = 0;

                // The list comes from getPageList, which wraps the getPages array.
                for (Image2 pageItem : this.getPageList()) {
                    RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                    if (raserImage != null) {
                        raserImage.resizeHeightProportionally(newHeight, maxWidth);

                        if (resultedWidth < raserImage.getWidth()) {
                            resultedWidth = raserImage.getWidth();
                        }
                    }
                }

                this.updateDimensions(resultedWidth, newHeight);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void replaceColor(int colorToReplace, byte tolerance, int newColor) {
        // Like resize, this edit takes no lock or operation bracket.
        this.verifyNotDisposed();

        if (this.getActivePage() == this && this.canProcessSelf()) {
            super.replaceColor(colorToReplace, tolerance, newColor);
        }

        Image2[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 pageItem : this.getPageList()) {
                RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                if (raserImage != null) {
                    raserImage.replaceColor(colorToReplace, tolerance, newColor);
                }
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        // Uses the same unlocked routing as replaceColor, with only the new color passed on.
        this.verifyNotDisposed();

        if (this.getActivePage() == this && this.canProcessSelf()) {
            super.replaceNonTransparentColors(newColor);
        }

        Image2[] pages = this.getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 pageItem : this.getPageList()) {
                RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                if (raserImage != null) {
                    raserImage.replaceNonTransparentColors(newColor);
                }
            }
        }
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptionsBase filterOptions) {
        synchronized (syncRoot) {
            // Uses the same lock and operation bracket as adjustBrightness. The rectangle and
            // options go unchanged to the base image and to each page.
            boolean hasY = this.requiresCaching(3);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.filter(rectangle, filterOptions);
                }

                Image2[] pages = this.getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 pageItem : this.getPageList()) {
                        RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                        if (raserImage != null) {
                            raserImage.filter(rectangle, filterOptions);
                        }
                    }

                    // After filtering, the palette is rebuilt from the active page's pixels with
                    // the same number of entries. A 16-entry palette is rebuilt as 16 entries. The
                    // cast requires the active page to be a RasterImage3 on this path.
                    if (this.getPalette() != null) {
                        Palette palette = ColorPaletteAdjuster.buildPalette((RasterImage3) this.getActivePage(), this.getPalette().getEntriesCount());

                        // A null result from buildPalette leaves the existing palette in place.
                        if (palette != null) {
                            this.setPalette(palette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImagingException2("Can't apply filter to image.", ex);
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    public void normalizeAngle(boolean expandImage, Color2 backgroundColor) {
        synchronized (syncRoot) {
            boolean hasY = this.requiresCaching(15);
            try {
                this.beginOperation(hasY);
                this.verifyNotDisposed();

                // Each RasterImage3 page is straightened on its own. The container then copies the
                // active page's size, as rotateFlip does.
                for (Image2 pageItem : this.getPageList()) {
                    RasterImage3 raserImage = TypeHelper.tryCast(pageItem, RasterImage3.class);

                    if (raserImage != null) {
                        raserImage.normalizeAngle(expandImage, backgroundColor);
                    }
                }

                this.updateDimensions(this.getActivePage().getWidth(), this.getActivePage().getHeight());
            } finally {
                this.endOperation(hasY);
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Pages are disposed inside a data-access bracket while the lock is held. The base release
        // runs after the lock is dropped, so the container's own resources are released after its
        // pages.
        synchronized (syncRoot) {
            try {
                this.beginDataAccess();

                Image2[] pages = this.getPages();
                if (pages != null) {
                    for (Image2 pageItem : pages) {
                        if (pageItem != null) {
                            pageItem.dispose();
                        }
                    }
                }
            } finally {
                this.endDataAccess();
            }
        }

        super.releaseManagedResources();
    }

    @Override
    protected void processArgb32(Rectangle2 bounds, int[] pixels) {
        // Fails fast with NullReferenceException when there is no active page, before any pixels
        // are routed.
        if (this.getActivePage() == null) {
            throw new NullReferenceException("Cannot save pixels as no active page exists.");
        }

        // A self active page saves through the base path and returns early, so the call recording
        // below does not run on this path.
        if (this.getActivePage() == this) {
            super.processArgb32(bounds, pixels);
            return;
        }

        // A RasterImage3 page receives the pixels for the given bounds through saveArgb32Pixels.
        if (TypeHelper.isInstance(this.getActivePage(), RasterImage3.class)) {
            ((RasterImage3) this.getActivePage()).saveArgb32Pixels(bounds, pixels);
        }

        // Records the calling method's name through recordCall after the pixels have been routed
        // to a page.
        this.recordCall(LicenseGuard.callerMethodName());
    }

    @Override
    public void cacheData() {
        synchronized (syncRoot) {
            try {
                this.beginDataAccess();
                // Caches either this image's own data or the pages, never both in one call.
                if (this.getActivePage() == this && this.canProcessSelf()) {
                    super.cacheData();
                } else {
                    for (Image2 page : this.getPages()) {
                        // Pages whose bounds equal Rectangle2.empty() are skipped, since they have
                        // no area to cache.
                        if (Rectangle2.areNotEqual(page.getBounds(), Rectangle2.empty())) {
                            page.cacheData();
                        }
                    }
                }
            } finally {
                this.endDataAccess();
            }
        }
    }

    /**
     * Hook that defaults to true. A subclass that returns false stops every edit in this class
     * from touching the base pixels, while the pages are still edited.
     */
    protected boolean canProcessSelf() {
        return true;
    }

    protected List<Image2> getPageList() {
        // Arrays.asList returns a fixed-size view backed by the array. Add or remove throws
        // UnsupportedOperationException, and setting an element writes through to the array from
        // getPages.
        return Arrays.asList(this.getPages());
    }

    /**
     * Associates an object with this image and with each of its pages.
     *
     * @param reference The object to associate.
     */
    @Override
    public void addReference(Object reference) {
        // Associates the reference with the base image first, then with each non-null page. A null
        // page array leaves only the base association.
        super.addReference(reference);

        if (this.getPages() != null) {
            for (Image2 pageItem : this.getPages()) {
                if (pageItem != null) {
                    pageItem.addReference(reference);
                }
            }
        }
    }

    /**
     * Tries to merge the usage counter of the disposable resource with a provided {@link UsageCounter} object.
     *
     * @param textMeasureProxy The {@link UsageCounter} to merge with the usage counter of the disposable resource.
     */
    @Override
    public boolean mergeUsageCounter(UsageCounter textMeasureProxy) {
        boolean result;

        // Pages are merged only after the base merge succeeds. Their individual results are
        // ignored, and the method returns the base result.
        if (!super.mergeUsageCounter(textMeasureProxy)) {
            result = false;
        } else {
            if (this.getPages() != null) {
                for (Image2 pageItem : this.getPages()) {
                    if (pageItem != null) {
                        pageItem.mergeUsageCounter(textMeasureProxy);
                    }
                }
            }

            result = true;
        }

        return result;
    }

    public final void notifyPageExported(int index, Image2 pageToExport) {
        // The callback runs first, if one is set. The exported page's textBlock counter is then
        // merged into this image's counter either way.
        ColorConvertingConverter action = this.getPageExportingAction();
        if (action != null) {
            action.invoke(index, pageToExport);
        }

        UsageCounter.merge(this.textBlock, pageToExport.textBlock);
    }

    public final void releaseExportedPage(int index, Image2 pageToExport) {
        // Disposal depends on the same condition as the callback in notifyPageExported: with no
        // action set, the exported page is left alive.
        if (this.getPageExportingAction() != null) {
            pageToExport.dispose();
        }
    }
}
