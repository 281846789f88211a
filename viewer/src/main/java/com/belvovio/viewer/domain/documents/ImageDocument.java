/*
 * Holds a loaded `PsdImage` as a one-page document and exposes its orientation, view info and
 * saving. `loadContent` reads the document stream. In restricted protection mode, unless blocked,
 * it instead creates a 300 by 300 image from an empty source. `applyOptions` records the default
 * font name and pushes it into the global `FontSettings` on the first call or when it changes.
 * `save` reuses the recorded name as a replacement font. `close` disposes the image and clears the
 * instance.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.drawing7.PsdImage;
import com.belvovio.viewer.internal.drawing7.PsdOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.o.c;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Single-page document over a loaded PsdImage; the page size is the image's own width and height.
 */
public class ImageDocument extends AbstractDocument<PsdImage> {

    /**
     * Makes the first `applyOptions` call apply the font even when the name is null, which the
     * change check alone would treat as unchanged.
     */
    private boolean firstApply = true;
    /**
     * Last font name seen; read by the change check and by `save`.
     */
    private String defaultFontName;

    public ImageDocument(ILogger logger) {
        super(logger);
    }

    public PageOrientation getOrientation() {
        // An 800 by 600 image is landscape, and a 600 by 800 image is portrait.
        if (getInstance().getWidth() < getInstance().getHeight()) {
            return PageOrientation.PORTRAIT;
        }
        if (getInstance().getWidth() > getInstance().getHeight()) {
            return PageOrientation.LANDSCAPE;
        }
        // We could have square images.
        return PageOrientation.SQUARE;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // A blocked state throws; otherwise a blank 300 by 300 image replaces the document.
            if (ProtectionCheck.INSTANCE.isRestricted()
                    && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(ImageDocument.class, BaseViewOptions.class, TypeHasher.FIRST_SEED, TypeHasher.SECOND_SEED)) << 2 != 18874404) {
                if (ProtectionCheck.INSTANCE.isBlocked()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getBlockedMessage());
                }
                com.belvovio.viewer.internal.c.a.ps.i.a opts = new com.belvovio.viewer.internal.c.a.ps.i.a();
                try {
                    try (InputStream stream = new ByteArrayInputStream(new byte[0])) {
                        opts.ajv(32);
                        opts.setSource(new c(stream));
                        setInstance(com.belvovio.viewer.internal.c.a.ps.f.a.d.create(opts, 300, 300));
                    }
                } finally {
                    // The options are disposed even if creating the image throws.
                    opts.dispose();
                }
            } else {
                // The document stream is closed once `PsdImage.load` returns.
                try (InputStream stream = getDocumentStream()) {
                    setInstance(PsdImage.load(stream));
                }
            }
        } catch (ArgumentException ex) {
            ViewerLogger.error(ex, "6b1220832437 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (com.belvovio.viewer.internal.c.a.ps.c.PsdImageLoadException ex) {
            ViewerLogger.error(ex, "16c982f3672c - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (IOException ex) {
            // An IOException is logged and rethrown, so loading never ends with no instance set.
            ViewerLogger.warning(ex, "536e94f2a2cb - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        // The default font is applied on the first call and again whenever its name changes.
        if (firstApply) {
            rememberFontName(options);
            applyDefaultFont(options);
            firstApply = false;
        } else if (isFontNameChanged(options)) {
            rememberFontName(options);
            applyDefaultFont(options);
        }
    }

    private void rememberFontName(BaseViewOptions options) {
        defaultFontName = options.getDefaultFontName();
    }

    private void applyDefaultFont(BaseViewOptions options) {
        // A null or empty name is still remembered but leaves the global default untouched. So
        // moving from "Arial" to null records null while the global font stays "Arial".
        if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
            com.belvovio.viewer.internal.c.a.ps.FontSettings.setDefaultFontName(options.getDefaultFontName());
        }
    }

    private boolean isFontNameChanged(BaseViewOptions options) {
        // `Objects.equals` treats two nulls as equal, so null followed by null counts as no
        // change.
        return !Objects.equals(defaultFontName, options.getDefaultFontName());
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = new ArrayList<>();
        // The single page is number 1, sized by the image's own width and height.
        pages.add(CacheableFactory.getInstance().newPage(1, true, getInstance().getWidth(), getInstance().getHeight()));
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    @Override
    protected int countPages() {
        return 1;
    }

    public void save(OutputStream destination, PsdOptionsBase options) {
        // The remembered font is set as the replacement font only when it is non-empty; otherwise
        // the caller's options pass through untouched.
        if (!StringExtensions.isNullOrEmpty(defaultFontName)) {
            options.setDefaultReplacementFont(defaultFontName);
        }
        getInstance().save(destination, options);
    }

    @Override
    public void close() {
        // Disposing and clearing the instance lets a second `close` skip straight to the base
        // class.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
