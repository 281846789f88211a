/*
 * Holds the shared state for writing one PDF. It owns the object number counter, the font registry
 * and the resource validator, and holds the save options. Page tree, annotation, encryption and
 * document ID queries are forwarded to the owning PdfDocument, so they reflect that document's
 * state at the time of the call.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.encryption.StandardEncryption;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.FontInfo;
import java.util.HashMap;
import java.util.Map;

public class PdfContext {
    /**
     * Maps a zero-based page index to an object number reserved in the constructor;
     * PdfDocument.beginPage looks up pageIndex - 1 here.
     */
    private final Map<Integer, Integer> objectNumbers = new HashMap<Integer, Integer>();
    private final PdfDocument document;
    private final GraphicsStateWriter fontRegistry;
    private final PdfSaveOptions options;
    private CompoundArrayValidator resources;
    private int lastObjectNumber;

    public PdfContext(PdfDocument document, PdfSaveOptions options, int objectCount) {
        this.document = document;
        this.fontRegistry = new GraphicsStateWriter(this);
        this.options = options;
        this.resources = new CompoundArrayValidator();

        // Pre-populate object numbers
        for (int i = 0; i < objectCount; i++) {
            // With objectCount 3 this stores {0→1, 1→2, 2→3} and leaves lastObjectNumber at 3, so
            // the next new object gets 4 and cannot collide with a reserved number.
            objectNumbers.put(i, nextObjectNumber());
        }
    }

    Map<Integer, Integer> getObjectNumbers() {
        return objectNumbers;
    }

    /**
     * The pre-increment makes numbering start at 1, since lastObjectNumber starts at 0.
     */
    public int nextObjectNumber() {
        return ++lastObjectNumber;
    }

    public PdfSaveOptions getOptions() {
        return options;
    }

    public PageResources getPageNumbering() {
        return document.getPageNumbering();
    }

    public PdfPageTree getPageTree() {
        return document.getPageTree();
    }

    public AnnotationList getAnnotations() {
        return document.getAnnotationList();
    }

    public FontInfo getDocumentId() {
        return document.getDocumentId();
    }

    public StandardEncryption getEncryption() {
        return document.getEncryption();
    }

    public GraphicsStateWriter getFontRegistry() {
        return fontRegistry;
    }

    public boolean isPdfA() {
        return this.options.isPdfA();
    }

    public PdfDocument getDocument() {
        return document;
    }

    public CompoundArrayValidator getResources() {
        return resources;
    }
}
