/*
 * Holds a PdfWriter2 and forwards to it the lookups of the document root, page resources, page
 * tree, cross-reference collection, signature and form objects, and outline root. It also keeps a
 * running id counter and the ContentStateWriter currently in use, which RgbColor installs when it
 * is constructed, so content writers reach shared document objects through one instance.
 */
package com.belvovio.viewer.internal.pdf.content;

public class PdfDocument {
    private PdfWriter2 writer;
    private int counter;
    private ContentStateWriter contentState;
    public PdfDocument(PdfWriter2 writer) {
        this.writer = writer;
    }

    /**
     * Increments before returning, so the first call returns 1 and each later call returns the
     * next integer.
     */
    public int nextId() {
        this.counter = this.counter + 1;
        return this.counter;
    }

    public DocumentRoot getDocument() {
        return this.writer.getDocument();
    }

    public ResourceCache getPageResources() {
        return this.writer.getPageResources();
    }

    public Polygon2 getPageTree() {
        return this.writer.getPageTree();
    }

    public ObjectCollection getXref() {
        return this.writer.getXref();
    }

    public ByteSink getSignatureDictionary() {
        return this.writer.getSignatureDictionary();
    }

    public IccProfileStream getSignatureAppearance() {
        return this.writer.getSignatureAppearance();
    }

    public FormDictionary getFormDictionary() {
        return this.writer.getFormDictionary();
    }

    public ContentStateWriter getContentState() {
        return this.contentState;
    }

    /**
     * Each RgbColor built over this document replaces the value, so the most recently constructed
     * one wins.
     */
    public void setContentState(ContentStateWriter value) {
        this.contentState = value;
    }

	public OutlineRoot getOutlineRoot() {
		return this.writer.getOutlineRoot();
	}
}
