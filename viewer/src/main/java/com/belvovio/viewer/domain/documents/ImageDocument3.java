/*
 * Treats one raster image as a one-page document. loadContent decodes the stored document stream
 * with ImageIO into a BufferedImage kept as the instance; in restricted mode a 300-by-300 white
 * bitmap is kept instead, or strict mode throws. The page count is always 1, and the view info
 * describes that page with the image's pixel width and height. getOrientation compares the same
 * two dimensions and needs a loaded image.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Metered;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageDocument3 extends AbstractDocument<BufferedImage> {
    public ImageDocument3(ILogger logger) {
        super(logger);
    }

    public PageOrientation getOrientation() {
        // Compares pixel dimensions, e.g. 800 by 600 is LANDSCAPE and 600 by 600 is SQUARE; it
        // fails if no image was set.
        if (this.getInstance().getWidth() < this.getInstance().getHeight()) {
            return PageOrientation.PORTRAIT;
        } else if (this.getInstance().getWidth() > this.getInstance().getHeight()) {
            return PageOrientation.LANDSCAPE;
        } else {
            return PageOrientation.SQUARE;
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // Protection check: in restricted mode a blank image is used instead
            if (ProtectionCheck.INSTANCE.isRestricted()
                    && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Metered.class).getFullName())) << 2 != 4194312) {
                if (ProtectionCheck.INSTANCE.isStrict()) {
                    // The catch-all below replaces this restriction message with the generic
                    // corrupted-file message.
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getRestrictionMessage());
                }
                else
                {
                    setInstance(ImageHelper.createWhiteBitmap(300, 300));
                    return;
                }
            }
            // Every failure here, including readImage's own exception, ends as the same
            // BelvoVioViewerException message.
            readImage(getDocumentStream());
        } catch (Exception e1) {
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    protected int countPages() {
        return 1;
    }

    private void readImage(InputStream stream) {
        try {
            // ImageIO.read returns null instead of throwing when no registered reader recognises
            // the data, so the instance can be null after this line.
            setInstance(ImageIO.read(stream));
        } catch (IOException e1) {
            ViewerLogger.error(e1, "5e620c241458 - {}", e1.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<Page>();
        int imageWidth = getInstance().getWidth();
        int imageHeight = getInstance().getHeight();
        // The single page is numbered 1 and sized in image pixels, matching the fixed count in
        // countPages.
        pages.add(CacheableFactory.getInstance().newPage(1, true, imageWidth, imageHeight));
        return pages;
    }
}
