package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;

import java.io.InputStream;

/// <summary>
/// Base class for procedural API entities with document initialization.
/// </summary>
public abstract class PdfFacade extends StructHolder implements ArcTo, Disposable {

    /**
     * The facade owns this document: close() disposes it and sets the field to null, so a document
     * handed in must not be disposed elsewhere.
     */
    protected Document2 document;

    
    /**
     * The target also goes to the current document, which may still be null before a load, so the
     * facade and its document share one plugin target.
     */
    @Override
    void setTarget(PluginTarget value) {
        super.setTarget(value);
        PdfFactory.applyTarget(this.document, value);
    }

    /// <summary>
    /// Initialized document. Not null after initialization with a document or an InputStream.
    /// </summary>
	public Document2 getDocument() {
        return this.document;
    }

    /// <summary>
    /// ctor
    /// </summary>
    protected PdfFacade() {
    }

    /// <summary>
    /// Initializes procedural facade with document. Provided document object is then managed by the entity.
    /// </summary>
    protected PdfFacade(Document2 doc) {
        this.document = doc;
        this.bindContext();
    }

    /**
     * Copies this facade's plugin target onto the document. It does nothing when the document or
     * the target is null, and it runs after every assignment of the field so a new document takes
     * on the facade's target.
     */
    private void bindContext() {
        if (this.document != null) {
            PluginTarget baseTarget = TypeHelper.<StructHolder>cast(this, StructHolder.class).getTarget();
            if (baseTarget != null) {
                TypeHelper.<StructHolder>cast(this.document, StructHolder.class).setTarget(baseTarget);
            }
        }
    }

    /**
     * Overwrites the field without disposing any previous document, then binds the target to the
     * new one.
     */
    void loadDocument(Stream stream, String password) {
        this.document = new PdfDocument(stream, password);
        this.bindContext();
    }

    /// <summary>
    /// Inits self document field by given document. Content stream of given document must be readable and have valid PDF content.
    /// </summary>
    public void load(InputStream inputStream, String password) {
        // Subclasses override loadDocument, so load() goes through their version. PdfFileInfo
        // relies on this to record load errors instead of throwing them.
        this.loadDocument(Stream.fromJava(inputStream), password);
    }


    /// <summary>
    /// Releases the resources
    /// </summary>
    @Override
    public void close() {
        //disposing underlying document
        if (this.document != null) {
            this.document.dispose();
        }
        // Clearing the field makes a second close() a no-op and makes checkInitialized() throw
        // afterwards.
        this.document = null;
    }

    /**
	 * @deprecated Use {@link #close()} instead.
	 */
	@Override
	@Deprecated
	public void dispose() {
		this.close();
    }

    /**
     * Subclasses override this to add detail to the message; every accessor that needs the
     * document should call it first.
     */
    protected void checkInitialized() {
        if (this.document == null) {
            throw new NullReferenceException2("The facade is not initialized correctly. Please provide pdf document to the process.");
        }
    }
}
