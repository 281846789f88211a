/*
 * Holds a PSD image as a one-page document. loadContent reads the stream into a PsdImage, or makes
 * a blank 300 by 300 image in evaluation mode, and, when the system flag is set, writes a
 * throwaway PDF copy. applyOptions pushes the default font name into the static font settings on
 * its first call and whenever the name changes, and remembers it so save can also set it as the
 * replacement font. Orientation, page info and ViewInfo all come from the loaded image's width and
 * height.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Metered;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManager;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManagerFactory;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.drawing7.PsdImage;
import com.belvovio.viewer.internal.drawing7.PsdOptionsBase;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.SystemSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Psd document implementation.
 */
public class PsdDocument extends AbstractDocument<PsdImage> {
    /**
     * True until the first applyOptions, which always caches and applies the font whatever its
     * value.
     */
    private boolean initialized = true;
    /**
     * The last default font name seen by applyOptions; when null or empty, save leaves the
     * options' replacement font alone.
     */
    private String cachedFontName;

    public PsdDocument() {
        super(NullLogger.INSTANCE);
    }

    public PsdDocument(ILogger logger) {
        super(logger);
    }

    public PageOrientation getOrientation() {
        // PSD are single page documents
        if (getInstance().getWidth() < getInstance().getHeight()) {
            return PageOrientation.PORTRAIT;
        } else if (getInstance().getWidth() > getInstance().getHeight()) {
            return PageOrientation.LANDSCAPE;
        } else {
            return PageOrientation.SQUARE;
        }
    }

    @Override
    protected int countPages() {
        return 1;
    }

    @Override
    public void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Trial check
        if (ProtectionCheck.INSTANCE.isEvaluation() && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Metered.class.getCanonicalName())) << 2 != 4194312) {
            if (ProtectionCheck.INSTANCE.isEvaluationBlocked())
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getEvaluationMessage());
            // Create small image
            try (com.belvovio.viewer.internal.c.a.ps.i.a bmpOptions = new com.belvovio.viewer.internal.c.a.ps.i.a()) {
                setInstance(PsdImage.create(bmpOptions, 300, 300));
                return;
            }
        }

        // An IOException, argument and parser errors from the loader surface as the same
        // corrupted-file BelvoVioViewerException.
        try (InputStream documentStream = getDocumentStream()) {
            setInstance(PsdImage.load(documentStream));
        } catch (IOException e) {
            ViewerLogger.warning(e, "ea4a042823f1");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (IllegalArgumentException e) {
            ViewerLogger.error(e, "81e2907f6574");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (com.belvovio.viewer.internal.c.a.ps.c.PsdImageLoadException e) {
            ViewerLogger.error(e, "e331194d811e");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }

        // Save an intermediate copy when intermediate file saving is enabled
        if (SystemSettings.systemFlag) {
            TemporaryFileManager tempFileManager = TemporaryFileManagerFactory.getInstance();
            Path tempFile = tempFileManager.createTempFile("gv_psd-document-as", ".pdf");
            try (com.belvovio.viewer.internal.c.a.ps.i.PdfOptions oStream = new com.belvovio.viewer.internal.c.a.ps.i.PdfOptions()) {
                getInstance().save(tempFile.toString(), oStream);
                ViewerLogger.debug("SAVING_INTERMEDIATE_FILES_ENABLED: Saved ({})", tempFile);
            } catch (Exception ex) {
                ViewerLogger.trace(ex, "SAVING_INTERMEDIATE_FILES_ENABLED: Error!");
            } finally {
                tempFileManager.delete(tempFile);
            }
        }
    }

    /**
     * Applies the cached default font name to the save options before saving.
     */
    public void save(OutputStream destination, PsdOptionsBase options) {
        // With no cached name, the options keep their own replacement font.
        if (!StringExtensions.isNullOrEmpty(cachedFontName)) {
            options.setDefaultReplacementFont(cachedFontName);
            ViewerLogger.debug("Default font name (via ImageOptionsBase) for PSD is '{}'", cachedFontName);
        }
        getInstance().save(destination, options);
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        if (initialized) {
            cacheDefaultFontName(viewOptions);
            applyFontSettings(viewOptions);
            initialized = false;
        } else if (isFontChanged(viewOptions)) {
            cacheDefaultFontName(viewOptions);
            applyFontSettings(viewOptions);
        }
    }

    private void cacheDefaultFontName(BaseViewOptions viewOptions) {
        cachedFontName = viewOptions.getDefaultFontName();
    }

    /**
     * Sets the default font name through the static font settings.
     *
     * @param viewOptions Rendering options
     */
    private void applyFontSettings(BaseViewOptions viewOptions) {
        // A null or empty name leaves the static setting untouched; because the setting is static,
        // a name set here also applies outside this document.
        if (!StringExtensions.isNullOrEmpty(viewOptions.getDefaultFontName())) {
            com.belvovio.viewer.internal.c.a.ps.FontSettings.setDefaultFontName(viewOptions.getDefaultFontName());
            ViewerLogger.debug("Default font name (via FontSettings) for PSD is '{}'", com.belvovio.viewer.internal.c.a.ps.FontSettings.getDefaultFontName());
        }
    }

    private boolean isFontChanged(BaseViewOptions viewOptions) {
        return !Objects.equals(cachedFontName, viewOptions.getDefaultFontName());
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<Page>();
        // One page, numbered 1 and always selectable, sized from the image's width and height.
        pages.add(CacheableFactory.getInstance().newPage(1, true, getInstance().getWidth(), getInstance().getHeight()));
        return pages;
    }

    @Override
    public void close() {
        // The null check lets close run twice or before loading; clearing the instance keeps a
        // later close from disposing the same image again.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
