/*
 * Shared per-document state handed to the PDF objects: an object id counter, the owning PdfWriter,
 * one ContentWriter, the image options and a property cache. Most getters delegate to the
 * document, so they return whatever it currently holds rather than a snapshot. isPdfA reads the
 * options on every call. dispose() releases the document's resource manager and nothing else.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;
import com.belvovio.viewer.internal.sync.Disposable;

public class PdfContext implements Disposable {

    private int idCounter;
    private final PdfWriter document;
    private final ContentWriter writer;
    private final ImageOptions options;
    private final PropertyBlock resourceCache;

    public PdfContext(PdfWriter document, ImageOptions options) {
        this.document = document;
        // The writer receives this context before options is assigned, so its constructor must not
        // read the options yet.
        this.writer = new ContentWriter(this);
        this.options = options;
        this.resourceCache = new PropertyBlock();
    }

    int nextId() {
        // Pre-increment makes the first id 1, then 2, 3 and so on, unique within this context.
        return ++idCounter;
    }

    ImageOptions getOptions() {
        return options;
    }

    ResourceManager getResourceManager() {
        return document.getResourceManager();
    }

    PageTree getPageTree() {
        return document.getPageTree();
    }

    AnnotationList getAnnotationList() {
        return document.getAnnotations();
    }

    OutlineTree getOutlineTree() {
        return document.getOutlines();
    }

    TextProperties getTextProperties() {
        return document.getTextProperties();
    }

    AcroForm getAcroForm() {
        return document.getAcroForm();
    }

    StandardEncryption getEncryption() {
        return document.getEncryption();
    }

    ContentWriter getContentWriter() {
        return writer;
    }

    boolean isPdfA() {
        return options.isPdfA();
    }

    PdfWriter getDocument() {
        return document;
    }

    PropertyBlock getResourceCache() {
        return resourceCache;
    }

    @Override
    public final void dispose() {

        // The resource manager is fetched from the document on each call, and disposal is skipped
        // when it is null.
        if (this.getResourceManager() != null)
            this.getResourceManager().dispose();


    }
}
