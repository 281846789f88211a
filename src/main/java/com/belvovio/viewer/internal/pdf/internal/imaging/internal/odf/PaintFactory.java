/*
 * Presents one page of an OdgDocumentReader as a resolution-scaled image. Its width and height are
 * copied from the reader's page size when the object is built. The page's shape records are loaded
 * lazily by cacheData, under the data stream's sync root, and are then exposed through getRecords;
 * isCached reports whether that load has happened. Rasterization accepts only
 * OdRasterizationOptions and hands this object to OdgPageDrawer. The pixel-level operations throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.odf;

import com.belvovio.viewer.internal.pdf.internal.codecoptions.OdRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.VectorImage;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgexport.OdgPageDrawer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class PaintFactory extends ResolutionScaledImage implements ObjectType {
    private final int width;
    private final int height;
    private final OdgDocumentReader source;
    private final int pageIndex;
    private final VectorImage dataHolder;
    /**
     * Stays null until cacheData fills it, so getRecords returns null and isCached returns false
     * before the first load.
     */
    private GuideItem[] records;

    public PaintFactory(OdgDocumentReader source, int pageIndex, VectorImage dataHolder) {
        this.source = source;
        this.pageIndex = pageIndex;
        // The reader's page size is read without pageIndex and only once, so later changes in the
        // reader do not reach getWidth or getHeight.
        this.width = this.source.getPageWidth();
        this.height = this.source.getPageHeight();
        this.dataHolder = dataHolder;
    }

    @Override
    public boolean isCached() {
        return (records != null);
    }

    /**
     * Like the two resize overloads, rotateFlip, setPalette and saveData, this raster operation
     * throws NotImplementedException on every call.
     */
    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public GuideItem[] getRecords() {
        return records;
    }

    @Override
    public void cacheData() {
        // Once records is set, later calls return at once, without taking the lock or reading the
        // stream again.
        if (!isCached()) {
            // Page shapes are read from the shared data stream, so loading is done under its lock
            synchronized (dataHolder.getDataStreamContainer().getSyncRoot()) {
                records = source.getPageShapes(pageIndex);
            }
        }
    }

    @Override
    public void resize(int width, int height, int sizeInPixels) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, ResizeMode resizeMode) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(ColorPalette4 palette, boolean makeTransparent) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    @Override
    public Page2 getRasterizedPage(ImageOptionsBase options, int defaultSize, Rectangle2 bounds) {
        // The null check below shows that a failed cast gives null, which is then rejected with
        // ArgumentException.
        OdRasterizationOptions odgOptions = TypeHelper.tryCast(options.getVectorRasterizationOptions(), OdRasterizationOptions.class);

        if (odgOptions == null) {
            throw new ArgumentException("Options is not OdRasterizationOptions");
        }

        // The drawer gets this object, which gives it the records and page size; defaultSize and
        // bounds are passed on unchanged.
        return new OdgPageDrawer(this, defaultSize).draw(odgOptions, bounds);
    }
}
