/*
 * Presents a drawing opened by VectorImageBase as one image per page. The constructor builds an
 * OdgPage for each index over the shared loader, and getPages returns that array after a licence
 * check. getDefaultOptions turns colour, width and height into a BaseRecord, and batch page export
 * is refused.
 */
package com.belvovio.viewer.internal.rendering.page2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.diagnostics.CallerInfo;
import com.belvovio.viewer.internal.core.engine.imaging.internal.images.OdgPage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.options.BaseRecord;

public class OdgImage extends VectorImageBase {
    /**
     * Filled once in the constructor and returned as is by getPages, so every caller shares this
     * array.
     */
    private final OdgPage[] pages;

    public OdgImage(OffsetStream baseStream) {
        this(baseStream, null);
    }

    public OdgImage(OffsetStream baseStream, LoadOptions2 loadOptions) {
        super(baseStream, loadOptions);

        // The base constructor has already opened the loader, so getPageCount is valid here; each
        // page gets the same loader and this image as owner.
        pages = new OdgPage[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            pages[i] = new OdgPage(loader, i, this);
        }
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("OdgImage does not support batch export mode.");
    }

    @Override
    public Image2[] getPages() {
        ensureLicensed(CallerInfo.callerMethodName());

        return pages;
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] defaultValues) {
        // Exactly three values (colour, width, height) yield page-sized options; any other length,
        // or a value that fails to convert below, gets the base defaults.
        if (defaultValues.length != 3) {
            return super.getDefaultOptions(defaultValues);
        }

        Color2 color = new Color2();
        try {
            // A first value that is not a Color2 makes the cast throw, which returns the base
            // defaults rather than keeping a default colour.
            TypeHelper.cast(defaultValues[0], Color2.class).copyTo(color);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(defaultValues);
        }

        int width;
        try {
            // A width or height that Convert2 cannot turn into an int likewise ends in the base
            // defaults.
            width = Convert2.toInt32(defaultValues[1]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(defaultValues);
        }

        int height;
        try {
            height = Convert2.toInt32(defaultValues[2]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(defaultValues);
        }

        BaseRecord x = new BaseRecord();
        x.setBackgroundColor(color.copy());
        x.setPageWidth(width);
        x.setPageHeight(height);
        return x;
    }

    @Override
    public long getFileFormat() {
        // Constant format code that the base constructor reads to open the stream.
        return 131072L;
    }

    @Override
    public void resize(int width, int height, ResizeSettings options) {
        super.resize(width, height, options);
    }

    @Override
    public void resize(int width, int height, int maxSide) {
        super.resize(width, height, maxSide);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }
}
