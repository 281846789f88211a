/*
 * Presents a multi-page raster image as a single image by answering size, depth, alpha,
 * transparency, settings and XMP queries from the active page, or from the inherited behaviour
 * when the image is its own active page. Bulk operations (brightness, contrast, rotate/flip,
 * resize, tagging, caching and disposal) walk the array from getParts and apply the change to each
 * page. Rotate/flip and resize then copy a size back onto this image through setSize. Most
 * mutations run under the OPEN_PAREN monitor and pair beginUpdate with endUpdate, or enterLock
 * with exitLock, in finally blocks. The ImageSequence kept by setStyle decides whether setPageAt
 * and releasePage do anything.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.imaging.codepages.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.codepages.exceptions.ImageOperationException;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

import java.util.Arrays;
import java.util.List;

public abstract class MultiPageImage extends RasterImage3 implements Sequence {
    /**
     * Set and read only through setStyle/getStyle; while it is null, setPageAt and releasePage
     * return without effect.
     */
    private ImageSequence listener;

    protected MultiPageImage(ConditionalOperand source) {
        super(source);

    }

    protected MultiPageImage() {
    }

    @Override
    public int getMax() {
        verifyNotDisposed();

        // With no active page the size reads as 0 rather than failing; getMin and getMax serve as
        // width and height, as the setSize call in rotateFlipImage shows.
        return getActivePage() != null ? getActivePage().getMax() : 0;
    }

    @Override
    public int getMin() {
        verifyNotDisposed();

        return getActivePage() != null ? getActivePage().getMin() : 0;
    }

    @Override
    public int getBitsPerComponent() {
        verifyNotDisposed();

        return (getActivePage() != null) ? getActivePage().getBitsPerComponent() : 0;
    }

    @Override
    public final boolean isCached() {
        // An image with no pages falls back to the inherited check; otherwise the result is true
        // only when every page is cached, and the loop stops at the first uncached page.
        if (getCount() == 0) {
            return super.isCached();
        }

        boolean cacheSafe = true;
        for (RasterImage2 page : getParts()) {
            cacheSafe = page.isCached();
            if (!cacheSafe) {
                break;
            }
        }
        return cacheSafe;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract RasterImage2[] getParts();

    @Deprecated
    public abstract RasterImage2 getActivePage();

    @Override
    public boolean hasAlpha() {

        // Delegation needs a non-null RasterImageBase from castAs; otherwise the image reports no
        // alpha.
        RasterImageBase rasterImage = TypeHelper.castAs(getActivePage(), RasterImageBase.class);

        if (rasterImage != null) {
            return rasterImage.hasAlpha();
        }
        return false;
    }

    @Override
    public boolean hasTransparentColor() {

        RasterImageBase rasterImage = TypeHelper.castAs(getActivePage(), RasterImageBase.class);

        if (rasterImage != null) {
            return rasterImage.hasTransparentColor();
        }
        return false;
    }

    @Override
    public Color2 getSettings2() {

        // The identity check sends the self-page case to the inherited getter instead of calling
        // this same method again.
        if (getActivePage() == this) {
            return super.getSettings2();
        }
        return getActivePage().getSettings2();
    }

    @Override
    public XmpMetadata getXmpData() {

        // As in getSettings2, a self-page reads its own metadata; a page that castAs does not turn
        // into a RasterImageBase also falls back to this image's own XMP data.
        if (getActivePage() == this) {
            return super.getXmpData();
        }

        RasterImageBase rasterImage = TypeHelper.castAs(getActivePage(), RasterImageBase.class);

        if (rasterImage != null) {
            return rasterImage.getXmpData();
        }
        return super.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {

        // Writes mirror getXmpData, so a value that is set is read back from the same object.
        if (getActivePage() == this) {
            super.setXmpData(value);

            return;
        }

        RasterImageBase rasterImage = TypeHelper.castAs(getActivePage(), RasterImageBase.class);

        if (rasterImage != null) {
            rasterImage.setXmpData(value);
        } else {
            super.setXmpData(value);
        }
    }

    @Override
    public ImageSequence getStyle() {
        return listener;
    }

    @Override
    public void setStyle(ImageSequence style) {
        listener = style;
    }

    @Override
    public void adjustBrightness(int offset) {
        synchronized (OPEN_PAREN) {
            // The same flag goes to beginUpdate and endUpdate, so the pair stays matched even when
            // a page throws.
            boolean dirty = canProcess(11);
            try {
                beginUpdate(dirty);
                verifyNotDisposed();

                // A self-page is adjusted through the inherited single-image code before the
                // pages, unless a subclass turns off allowSelfModification.
                if (getActivePage() == this && allowSelfModification()) {
                    super.adjustBrightness(offset);
                }

                RasterImage2[] pages = getParts();
                if (pages != null && pages.length > 0) {
                    for (RasterImage2 page : pages) {

                        RasterImageBase rasterImage = TypeHelper.castAs(page, RasterImageBase.class);

                        if (rasterImage != null) {
                            rasterImage.adjustBrightness(offset);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure from this image or from a page is wrapped, so callers see a
                // single exception type.
                throw new ImageOperationException("Can't change brightness.", ex);
            } finally {
                endUpdate(dirty);
            }
        }
    }

    @Override
    public void adjustContrast(float offset) {
        synchronized (OPEN_PAREN) {
            boolean dirty = canProcess(12);
            try {
                beginUpdate(dirty);
                verifyNotDisposed();

                // Contrast follows the same order as brightness: this image first when allowed,
                // then each RasterImageBase page.
                if (getActivePage() == this && allowSelfModification()) {
                    super.adjustContrast(offset);
                }

                RasterImage2[] pages = getParts();
                if (pages != null && pages.length > 0) {
                    for (RasterImage2 page : pages) {

                        RasterImageBase rasterImage = TypeHelper.castAs(page, RasterImageBase.class);

                        if (rasterImage != null) {
                            rasterImage.adjustContrast(offset);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageOperationException("Can't change contrast.", ex);
            } finally {
                endUpdate(dirty);
            }
        }
    }

    @Override
    public void rotateFlipImage(int mode) {
        synchronized (OPEN_PAREN) {
            boolean dirty = canProcess(15);
            try {
                beginUpdate(dirty);
                verifyNotDisposed();
                // Each page is rotated on its own before the container's size is updated.
                for (RasterImage2 page : getParts()) {

                    RasterImageBase rasterImage = TypeHelper.castAs(page, RasterImageBase.class);

                    if (rasterImage != null) {
                        rasterImage.rotateFlipImage(mode);
                    }
                }

                // A quarter turn swaps the page size, so the size is read back from the active
                // page. For example, a 100x50 active page rotated 90 degrees leaves this image
                // 50x100.
                setSize(getActivePage().getMin(), getActivePage().getMax());
            } finally {
                endUpdate(dirty);
            }
        }
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        verifyNotDisposed();

        if (getActivePage() == this && allowSelfModification()) {
            super.resize(width, height, resizeType);
        }

        // The array is used only to test for pages; the loop walks getPageList, so an override of
        // that method decides which pages are resized. setSize runs only when there is at least
        // one page.
        RasterImage2[] pages = getParts();
        if (pages != null && pages.length > 0) {
            for (RasterImage2 page : getPageList()) {

                RasterImageBase rasterImage = TypeHelper.castAs(page, RasterImageBase.class);

                if (rasterImage != null) {
                    rasterImage.resize(width, height, resizeType);
                }
            }
            setSize(width, height);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Pages are disposed while holding both the monitor and the enter/exit lock, and null
        // entries are skipped. The inherited release runs only after both locks are released.
        synchronized (OPEN_PAREN) {
            try {
                enterLock();
                RasterImage2[] pages = getParts();
                if (pages != null) {
                    for (RasterImage2 image : pages) {
                        if (image != null) {
                            image.dispose();
                        }
                    }
                }
            } finally {
                exitLock();
            }
        }

        super.releaseManagedResources();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] pixels) {
        // A missing active page is an error. When the active page is neither this image nor a
        // RasterImageBase, no pixels are written.
        if (getActivePage() == null) {
            throw new NullReferenceException2("Cannot save pixels as no active page exists.");
        }

        if (getActivePage() == this) {
            super.savePixelsInternal(rect, pixels);
        } else if (TypeHelper.isInstance(getActivePage(), RasterImageBase.class)) {
            ((RasterImageBase) getActivePage()).storePixels(rect, pixels);
        }
    }

    @Override
    public void cacheData() {
        synchronized (OPEN_PAREN) {
            try {
                enterLock();

                // A self-page caches only its own data and returns early; the finally block still
                // releases the lock.
                if (getActivePage() == this && allowSelfModification()) {
                    super.cacheData();
                    return;
                }
                for (RasterImage2 page : getParts()) {
                    // Pages with empty bounds are not cached.
                    if (Rectangle2.notEqual(page.getBounds(), Rectangle2.getEmpty())) {
                        page.cacheData();
                    }
                }
            } finally {
                exitLock();
            }
        }
    }

    /**
     * Whether operations also apply to this image itself when it is its own active page.
     *
     * @return true to apply them; otherwise, false.
     */
    protected boolean allowSelfModification() {
        return true;
    }

    protected List<RasterImage2> getPageList() {
        // Arrays.asList returns a fixed-size list backed by the array that getParts returned.
        return Arrays.asList(getParts());
    }

    @Override
    public void setTag(Object value) {
        // The tag is set on this image first and then copied to each non-null page.
        super.setTag(value);

        if (getParts() != null) {
            for (RasterImage2 page : getParts()) {
                if (page != null) {
                    page.setTag(value);
                }
            }
        }
    }

    public final void setPageAt(int index, RasterImage2 image) {

        // Replacing a page is handed to the style object; without one the call does nothing.
        ImageSequence pageControl = getStyle();

        if (pageControl != null) {

            pageControl.setImageAt(index, image);
        }
    }

    public final void releasePage(int index, RasterImage2 image) {

        ImageSequence pageControl = getStyle();

        if (pageControl != null) {
            // The image is disposed only when a style is set; otherwise it is left to the caller.
            image.dispose();
        }
    }
}
