package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.ObjectEncryptor;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a PDF document object
 */
public abstract class PdfObject {
    private final int objectNumber;

    /**
     * The document this object belongs to
     */
    protected PageContext document;

    private String resourceName;

    protected PdfObject(PageContext document) {
        this.document = document;

        // The number is taken from the document when the object is constructed, so construction
        // order fixes object numbers.
        objectNumber = document.nextId();
    }

    /**
     * Gets the document
     */
    public final PageContext getDocument() {
        return document;
    }

    /**
     * Gets the object number.
     */
    public final int getObjectNumber() {
        return objectNumber;
    }

    /**
     * Gets a reference to this object.
     */
    public final String getReference() {
        return StringUtil.format("{0} 0 R", objectNumber);
    }

    /**
     * Gets value indicating whether this object is a resource type.
     */
    public final boolean isResource() {
        return this.getResourceType() != 0;
    }

    /**
     * Gets the name of the resource associated with this object.
     */
    public final String getResourceName() {
        // generate the resource name on demand and cache it
        if (resourceName == null && isResource()) {
            resourceName = this.generateResourceName();
        }

        return resourceName;
    }

    public int getResourceType() {
        return 0;
    }

    /**
     * Writes this object to a PDF writer.
     */
    public abstract void writeTo(PdfDocumentWriter writer);

    /**
     * Generates a new resource ID based on this object's resource type.
     */
    protected String generateResourceName() {
        if (!this.isResource()) {
            throw new ImageFormatException("Tried to generate a resource name not being a resource.");
        }

        // The type abbreviation followed by the current count plus one. Example: a count of 2
        // gives suffix 3.
        return StringUtil.format("{0}{1}", PageResources.getTypeAbbreviation(this.getResourceType()), this.document.getLayout().getResourceCount(this.getResourceType()) + 1);
    }

    /**
     * Returns null when encryption is off. Otherwise the encryptor is keyed by this object's
     * number and generation 0.
     */
    protected final ObjectEncryptor getEncryptor() {
        return document.getOptions().isEncryptionEnabled() ? this.document.getColors().getEncryptorFor(objectNumber, 0) : null;
    }
}
