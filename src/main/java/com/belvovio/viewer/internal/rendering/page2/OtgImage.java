/*
 * Presents a drawing opened by VectorImageBase as one image per page. The constructor creates an
 * OtgPage per page index from the base loader, and getPages returns that array after a licence
 * check. getDefaultOptions builds a BigNumber options record from colour, width and height, and
 * batch export is refused.
 */
package com.belvovio.viewer.internal.rendering.page2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.diagnostics.CallerInfo;
import com.belvovio.viewer.internal.core.engine.imaging.internal.images.OtgPage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.options.BigNumber;

public class OtgImage extends VectorImageBase {
    private final OtgPage[] pages;

    public OtgImage(OffsetStream baseStream) {
        this(baseStream, (LoadOptions2) null);
    }

    public OtgImage(OffsetStream baseStream, LoadOptions2 loadOptions) {
        super(baseStream, loadOptions);

        // getPageCount returns the count cached by the base constructor, so the loop runs once per
        // page; with zero pages the array is empty.
        pages = new OtgPage[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            pages[i] = new OtgPage(loader, i, this);
        }
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("OtgImage does not support batch export mode.");
    }

    @Override
    public Image2[] getPages() {
        ensureLicensed(CallerInfo.callerMethodName());

        return pages;
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] backgroundColor) {
        // The parameter holds colour, width and height, not just a colour; any length other than
        // three gets the base defaults.
        if  (backgroundColor.length != 3) {
            return super.getDefaultOptions(backgroundColor);
        }

        // The background color is optional; a default color is used otherwise.
        Color2 color = new Color2();
        final Object backColor = backgroundColor[0];
        // A first value of another type, including null, is ignored and the fresh Color2 is kept,
        // so only width or height can force the fallback.
        if  (backColor instanceof Color2)
        {
            TypeHelper.cast(backgroundColor[0], Color2.class).copyTo(color);
        }

        int width;
        try {
            width = Convert2.toInt32(backgroundColor[1]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(backgroundColor);
        }

        int height;
        try {
            height = Convert2.toInt32(backgroundColor[2]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(backgroundColor);
        }

        BigNumber x = new BigNumber();
        // The local Color2 is handed to the record directly rather than through copy().
        x.setBackgroundColor(color);
        x.setPageWidth(width);
        x.setPageHeight(height);
        return x;
    }

    @Override
    public long getFileFormat() {
        // Format code that the base constructor passes to loader.open; it runs before this class's
        // fields are set, so it must not depend on them.
        return 2097152L;
    }
}
