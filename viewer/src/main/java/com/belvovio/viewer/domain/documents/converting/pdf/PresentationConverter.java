package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.internal.shapes3.PresentationSaveSettings;
import com.belvovio.viewer.internal.shapes3.Presentation;
import com.belvovio.viewer.internal.shapes3.PdfSaveSettings;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Saves selected pages of a PresentationDocument. It prefers a save overload that accepts export
 * settings, found by reflection.
 */
public class PresentationConverter extends DocumentConverter {

    private final PresentationDocument presentationDocument;

    public PresentationConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.presentationDocument = castDocument(PresentationDocument.class);
    }

    public PresentationDocument getPresentationDocument() {
        return presentationDocument;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        writePresentation(stream, toPageNumbers(pages));
    }

    private int[] toPageNumbers(int[] pages) {
        int[] pageNumbers = new int[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Each page goes through mapPageNumber and is then raised by one. For example, a
            // mapped value of 0 becomes 1.
            pageNumbers[i] = getPresentationDocument().mapPageNumber(pages[i]) + 1;
        }
        return pageNumbers;
    }

    private void writePresentation(OutputStream stream, int[] pages) {
        // getDeclaredMethod sees only methods declared on this exact runtime class, not inherited
        // ones.
        Class<?> clazz = ((Presentation) getPresentationDocument().getInstance()).getClass();
        try {
            Method saveMethod = clazz.getDeclaredMethod("save", OutputStream.class, int[].class, int.class, PresentationSaveSettings.class);
            PdfSaveSettings exportSettings = createExportSettings();
            saveMethod.invoke(getPresentationDocument().getInstance(), stream, pages, 1, exportSettings);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            ViewerLogger.debug(e, "jkhsf657s5gs - {}", e.getMessage());
            getPresentationDocument().getInstance().save(stream, pages, 1);
        }
    }

    private PdfSaveSettings createExportSettings() {
        PdfSaveSettings exportSettings = new PdfSaveSettings();
        exportSettings.setShowHiddenSlides(options.isRenderHiddenPages());
        exportSettings.setDefaultFont(options.getDefaultFontName());

        // Only a positive resolution is applied. Zero or a negative value keeps the default.
        if(options.getPresentationOptions().getResolution().getValue() > 0) {
            exportSettings.setResolution(options.getPresentationOptions().getResolution().getValue());
        }

        if (options.isRenderComments()) {
            exportSettings.getNotesCommentsLayout().setCommentsPosition(2);
            exportSettings.getNotesCommentsLayout().setShowComments(true);
        } else {
            exportSettings.getNotesCommentsLayout().setCommentsPosition(0);
        }

        // Notes change the setting only when enabled. Otherwise it is left untouched.
        if (options.isRenderNotes()) {
            exportSettings.getNotesCommentsLayout().setNotesPosition(1);
        }
        return exportSettings;
    }
}
