/*
 * Base for multi-page images. Subclasses supply createDocument to build the image and getPageSize
 * to size each page. This class wraps loading, orientation and the view summary around those two
 * methods. loadContent stores the created image, getViewInfo asks getPageSize for pages 1 through
 * getPageCount, and close disposes the image before the base close.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.ImageSize;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.vendor.lib.codepages.archive.CorruptDataException;
import com.belvovio.viewer.internal.vendor.lib.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedDocument2<T extends Image2> extends AbstractDocument<T> {

    protected PagedDocument2(ILogger logger) {
        super(logger);
    }

    /**
     * Orientation comes from the size that the subclass reports for the page; for example, 800 by
     * 600 gives LANDSCAPE.
     */
    public PageOrientation getOrientation(int pageNumber) {
        ImageSize pageSize = getPageSize(pageNumber);
        if (pageSize.getWidth() < pageSize.getHeight()) return PageOrientation.PORTRAIT;
        if (pageSize.getWidth() > pageSize.getHeight()) return PageOrientation.LANDSCAPE;
        return PageOrientation.SQUARE;
    }

    @Override
    protected void loadContent(LoadOptions options, BaseViewOptions viewOptions) {
        // Protection check: when it is active and the hash-derived value differs from the expected
        // constant, loading is skipped. Unless it throws, the method returns without setting an
        // instance.
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            return;
        }
        try {
            // Argument, corrupt-data and image-format failures from createDocument are logged
            // under separate codes, but all of them surface as the same BelvoVioViewerException.
            setInstance(createDocument(viewOptions));
        } catch (ArgumentException e) {
            ViewerLogger.error(e, "0b9fe5a84a6d - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (CorruptDataException | ImageFormatException e) {
            ViewerLogger.error(e, "2788e81c7d18 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    protected abstract T createDocument(BaseViewOptions viewOptions);

    /**
     * Receives page numbers from 1 to getPageCount(), as getPages and getOrientation use them.
     */
    protected abstract ImageSize getPageSize(int pageNumber);

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        // The count is read once, before the loop, rather than on each iteration.
        int pageCount = getPageCount();
        for (int i = 1; i <= pageCount; i++) {
            ImageSize pageSize = getPageSize(i);
            pages.add(CacheableFactory.getInstance().newPage(i, true, pageSize.getWidth(), pageSize.getHeight()));
        }
        return pages;
    }

    @Override
    public void close() {
        // Setting the instance to null after dispose means a repeated close does not dispose the
        // image again.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }

}
