/*
 * Holds shared state for one document being written: the save options, an object-id counter, ids
 * reserved for pages, and an object table. Most getters forward to the owning PdfWriter2. That
 * lets objects that hold only the context reach its page tree, resources, destinations, document
 * id and encryption handler.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.FontDescriptor;
import com.belvovio.viewer.internal.pattern.ContentStreamWriter;
import com.belvovio.viewer.internal.core.engine.runtime.internal.encryption.StandardSecurityHandler;

import java.util.HashMap;
import java.util.Map;

public class DocumentContext {
    private final Map<Integer, Integer> pageNumbers = new HashMap();
    /**
     * The last id handed out, starting at 0.
     */
    private int counter;
    private final PdfWriter2 document;
    private final ContentStreamWriter objectTable;
    private final PdfSaveOptions options;
    private DrPenValidator extras;

    public DocumentContext(PdfWriter2 document, PdfSaveOptions options, int pageCount) {
        this.document = document;
        this.objectTable = new ContentStreamWriter(this);
        this.options = options;
        this.extras = new DrPenValidator();

        // Reserve an object id for every page up front.
        for(int i = 0; i < pageCount; ++i) {
            // Keys are zero-based page indices. With pageCount 3 the map becomes {0:1, 1:2, 2:3},
            // and the next nextId call returns 4.
            this.pageNumbers.put(i, this.nextId());
        }

    }

    Map<Integer, Integer> getPageNumbers() {
        return this.pageNumbers;
    }

    /**
     * The pre-increment makes the first id 1, and each call returns a larger value than the one
     * before.
     */
    public int nextId() {
        return ++this.counter;
    }

    public PdfSaveOptions getOptions() {
        return this.options;
    }

    public ResourceCollection getResources() {
        return this.document.getResources();
    }

    public PageTree getPageTree() {
        return this.document.getPageTree();
    }

    public DestinationRegistry getDestinations() {
        return this.document.getDestinations();
    }

    public FontDescriptor getDocumentId() {
        return this.document.getDocumentId();
    }

    public StandardSecurityHandler getEncryption() {
        return this.document.getEncryption();
    }

    public ContentStreamWriter getObjectTable() {
        return this.objectTable;
    }

    /**
     * PDF/A mode is just the options' compliance flag.
     */
    public boolean isPdfA() {
        return this.options.isCompliant();
    }

    public PdfWriter2 getDocument() {
        return this.document;
    }

    public DrPenValidator getExtras() {
        return this.extras;
    }
}
