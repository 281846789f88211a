/*
 * Serves cached pixels of one image through the CoordinateIndexer contract, with pixel storage and
 * palette kept on a CachedBuffer owner. A subclass supplies the PixelLoader for the owner's
 * element type through createLoader. Each loadPartialArgb32Pixels call builds one such loader,
 * copies the flagged state onto it as its dirty flag, and passes it to AreaProcessor wrapped as a
 * DataLoader. The progress object comes from the SourceHolder built from the image. Disposing the
 * image closes the owner.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.drawing3.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.drawing3.internal.resampling.ProcessingLoader;
import com.belvovio.viewer.internal.drawing3.internal.resources2.SourceHolder;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class CachedImageBase implements CoordinateIndexer, Disposable {
    private final SourceHolder loaderSettings;
    protected final CachedBuffer owner;
    private boolean flagged;
    /**
     * At least 32 once construction ends; see initBitsPerPixel.
     */
    private int bitsPerPixel;

    public final CachedBuffer getOwner() {
        return owner;
    }

    public final SourceHolder getLoaderSettings() {
        return loaderSettings;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final int getBitsPerPixelValue() {
        return this.bitsPerPixel;
    }

    @Override
    public final Palette getPalette() {
        // The palette is not stored here; reads and writes go to the owner buffer.
        return this.owner.getPalette();
    }

    @Override
    public final void setPalette(Palette value) {
        this.owner.setPalette(value);
    }

    public CachedImageBase(CachedBuffer owner, RasterImage3 image) {
        this.owner = owner;
        this.loaderSettings = new SourceHolder(image);
        initBitsPerPixel(image);
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings, RawDataProcessor rawDataProcessor) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle2, PixelProcessor pixelsProcessor) {
        // Passing true makes the loader throw a read failure as soon as it is created, instead of
        // returning it for the adapter to raise later.
        PixelLoader pixelLoader = createLoader(true, this.owner);
        pixelLoader.setDirty(this.flagged);
        AreaProcessor.processAreaWithProgress(rectangle2, new ProcessingLoader(pixelLoader.asDataLoader(), pixelsProcessor),
            (ProgressHost) this.loaderSettings.getProgress());

    }

    protected abstract PixelLoader createLoader(boolean allowRawAccess, CachedBuffer source);

    @Override
    public void dispose() {
        // A null owner is tolerated, so dispose then does nothing.
        if (this.owner != null) {
            this.owner.close();
        }
    }

    /**
     * Never yields less than 32. A null image, a depth below 32 or a RuntimeException from
     * getBitsPerPixel all give 32, so an 8-bit image is recorded as 32 while a 64-bit image keeps
     * 64.
     */
    protected final void initBitsPerPixel(RasterImage3 image) {
        try {
            if (image == null) {
                this.bitsPerPixel = 32;
                return;
            }

            this.bitsPerPixel = image.getBitsPerPixel();
            if (this.bitsPerPixel < 32) {
                this.bitsPerPixel = 32;
            }
        }
        catch (RuntimeException e) {
            this.bitsPerPixel = 32;
        }
    }
}
