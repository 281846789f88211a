/*
 * Carries the state for one save of a PdfDocument: the save options, a counter that hands out PDF
 * object numbers, a content stream writer, a pen validator and a map from page index to reserved
 * object number. Most getters forward to the wrapped document, and isPdfaCompliant reads the
 * options on each call, so the catalog and annotation writers see the current setting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.StandardSecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.AcroForm;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.ContentStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import java.util.HashMap;
import java.util.Map;

public class PdfDocument2 {
    private final PdfDocument document;
    private final Map<Integer, Integer> objectNumbers = new HashMap<>();
    private int objectCounter;
    private final ContentStreamWriter contentWriter;
    private final PdfSaveOptions options;
    private CompoundPenValidator penValidator;

    public PdfDocument2(PdfDocument document, PdfSaveOptions options) {
        this(document, options, 0);
    }

    /**
     * Page numbers are reserved first, so pages receive the lowest object numbers: with pageCount
     * 3 the map becomes {0:1, 1:2, 2:3} and the next call to nextObjectNumber returns 4. A
     * pageCount of zero or less reserves nothing.
     */
    public PdfDocument2(PdfDocument document, PdfSaveOptions options, int pageCount) {
        this.document = document;
        this.contentWriter = new ContentStreamWriter(this);
        this.options = options;
        this.penValidator = new CompoundPenValidator();

        for (int index = 0; index < pageCount; index++)
            objectNumbers.put(index, nextObjectNumber());
    }

    Map<Integer, Integer> getObjectNumbers() {
        return objectNumbers;
    }

    /**
     * Pre-increment makes the first number handed out 1, and each call returns a new, larger
     * value.
     */
    public int nextObjectNumber() {
        return ++objectCounter;
    }

    public PdfSaveOptions getSaveOptions() {
        return options;
    }

    public PageResources getPageResources() {
        return document.getResources();
    }

    public PageTree getPageTree() {
        return document.getPageTreeRoot();
    }

    public AnnotationCollection getAnnotations() {
        return document.getPageTree();
    }

    public Outlines getOutlines() {
        return document.getOutlines();
    }

    public TextFormat getDocumentInfo() {
        return document.getDocumentInfo();
    }

    public AcroForm getAcroForm() {
        return document.getAcroForm();
    }

    public StandardSecurityHandler getEncryption() {
        return document.getEncryption();
    }

    public ContentStreamWriter getContentWriter() {
        return contentWriter;
    }

    public boolean isPdfaCompliant() {
        return options.isPdfaCompliant();
    }

    public PdfDocument getDocument() {
        return document;
    }

    public CompoundPenValidator getPenValidator() {
        return penValidator;
    }
}
