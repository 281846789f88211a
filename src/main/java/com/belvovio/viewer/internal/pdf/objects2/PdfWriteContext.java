/*
 * Serves as the shared context handed to PDF objects while a document is written. It issues
 * sequential object ids and exposes the write options, an object registry and a validator. It also
 * forwards to the owning PdfDocumentWriter for document-level parts such as fonts, the page tree,
 * annotations, outlines, the AcroForm and encryption.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.encoding.FontDescriptor;

public class PdfWriteContext
{
    private final PdfDocumentWriter factory;
    private final ObjectRegistry registry;
    private final PdfOptions settings;
    /**
     * Starts at 0 and is only changed by nextId.
     */
    private int counter;
    private CompoundArrayValidator buffer;

    public PdfWriteContext(PdfDocumentWriter factory, PdfOptions settings)
    {
        super();
        this.factory = factory;
        // The registry receives this context, so it is created after the factory field is set; it
        // is never replaced.
        this.registry = new ObjectRegistry(this);
        this.settings = settings;
        this.buffer = new CompoundArrayValidator();
    }

    /**
     * Pre-increments, so the first call returns 1, then 2, 3 and so on. The counter has no
     * locking.
     */
    int nextId()
    {
        return ++this.counter;
    }

    PdfOptions getSettings()
    {
        return this.settings;
    }

    PdfResources getFontResources()
    {
        return this.factory.getFontStore();
    }

    PdfPages getXObjects()
    {
        return this.factory.getPageTree();
    }

    AnnotationCollection getPatterns()
    {
        return this.factory.getAnnotations();
    }

    OutlineTree getShadings()
    {
        return this.factory.getOutlines();
    }

    FontDescriptor getImageFactory()
    {
        return this.factory.getDocumentIdSource();
    }

    AcroFormFields getActions()
    {
        return this.factory.getAcroForm();
    }

    StandardEncryption getEncoders()
    {
        return this.factory.getEncryption();
    }

    ObjectRegistry getRegistry()
    {
        return this.registry;
    }

    /**
     * Returns the options' PDF/A flag; ContentStreamObject.chooseFilter applies no compression
     * filter when it is true.
     */
    boolean isCompressed()
    {
        return settings.isPdfA();
    }

    PdfDocumentWriter getFactory()
    {
        return this.factory;
    }

    CompoundArrayValidator getBuffer()
    {
        return buffer;
    }
}
