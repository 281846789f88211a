/*
 * Base for images shown as exactly one page. Subclasses build the image in createDocument, and
 * this class stores it, reports one page sized to the image and disposes it on close. getViewInfo
 * reads the width and height of the instance, so it depends on loadContent having stored one.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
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

public abstract class SinglePageDocument<T extends Image2> extends AbstractDocument<T> {

    protected SinglePageDocument(ILogger logger) {
        super(logger);
    }

    @Override
    protected int countPages() {
        return 1;
    }

    @Override
    protected void loadContent(LoadOptions options, BaseViewOptions viewOptions) {
        // Protection check: when it is active and the hash-derived value differs from the expected
        // constant, loading is skipped. Unless it throws, the method returns without setting an
        // instance.
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(LoadOptions.class).getFullName())) << 2 != 4194304) {
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            return;
        }
        try {
            // Each handled failure is logged with its own code and reported as the same
            // corrupt-file BelvoVioViewerException. Other exceptions pass through unchanged.
            setInstance(createDocument(viewOptions));
        } catch (ArgumentException e) {
            ViewerLogger.error(e, "a105e64943d1 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (CorruptDataException | ImageFormatException e) {
            ViewerLogger.error(e, "574f3d6c44ed - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    protected abstract T createDocument(BaseViewOptions viewOptions);

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        // The single page takes the image's natural width and height, with no scaling to view
        // options.
        pages.add(CacheableFactory.getInstance().newPage(1, true, getInstance().getWidth(), getInstance().getHeight()));
        return pages;
    }

    @Override
    public void close() {
        // Clearing the instance after dispose lets close be called again without disposing twice.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }

}
