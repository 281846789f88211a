/*
 * Carries per-document state shared by the writer objects: the owning writer, options, a
 * string-keyed field map, a pending-state validator and an object-number counter. Most getters
 * forward to the owner or the renderer configuration without caching, so each call reflects their
 * current state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.forms2.AcroForm;
import com.belvovio.viewer.internal.c.a.pd.internal.forms2.RadioButtonField;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.Encryption;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class PdfContext {
    private final PdfWriter2 owner;
    private final PdfDocumentOptions options;
    /**
     * Returned directly by getFieldMap, so all callers share and modify this one map.
     */
    private final Dictionary3<String, RadioButtonField> destinationMap;
    /**
     * Starts at zero; nextObjectNumber pre-increments, so numbers are handed out as 1, 2, 3 in
     * call order, with no locking.
     */
    private int objectCounter;
    private PenCompoundArrayValidator pendingState;
    private HtmlDocumentRenderer config;

    public PdfContext(PdfWriter2 owner, PdfDocumentOptions options, HtmlDocumentRenderer config) {
        this.destinationMap = new Dictionary3<String, RadioButtonField>();
        this.owner = owner;
        this.config = config;
        this.options = options;
        // Created once here; getState returns this same instance on every call.
        this.pendingState = new PenCompoundArrayValidator();
    }

    public int nextObjectNumber() {
        return ++objectCounter;
    }

    public PdfDocumentOptions getOptions() {
        return options;
    }

    public PdfResources getDocumentInfo() {
        return this.owner.getPageTreeType();
    }

    public PdfPages getPageTree() {
        return this.owner.getPageTree();
    }

    public TextStyle getTextSettings() {
        return this.owner.getDocumentId();
    }

    public AnnotationCollection getAnnotations() {
        return this.owner.getAnnotations();
    }

    public PdfWriter2 getOwner() {
        return this.owner;
    }

    public PdfXref getOutlines() {
        return this.owner.getXref();
    }

    public AcroForm getAcroForm() {
        return this.owner.getCatalogReference();
    }

    public Encryption getEncryptor() {
        return this.owner.getEncryption();
    }

    public HtmlDocumentRenderer.GraphicsState getResources() {
        return this.config.getGraphicContext();
    }

    public boolean isPdfA() {
        return this.options.isRc4Encryption();
    }

    public PenCompoundArrayValidator getState() {
        return this.pendingState;
    }

    public Dictionary3<String, RadioButtonField> getFieldMap() {
        return this.destinationMap;
    }
}
