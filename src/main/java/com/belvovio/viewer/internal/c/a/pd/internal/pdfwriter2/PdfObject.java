package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.PdfEncryptionInfo;

/**
 * Base for every numbered PDF object. The number is taken from the context when the object is
 * built, so creation order fixes the object numbers.
 */
public abstract class PdfObject {
    private final int objectNumber;

    protected PdfContext document;

    protected String resourceName;

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    protected PdfObject(PdfContext document) {
        // The context must be set first, because numbering and resource naming both read it.
        this.document = document;
        objectNumber = document.nextObjectNumber();

        // isResource is called from the constructor, so a subclass override of getResourceKind
        // runs before the subclass's own fields are set and must not depend on them.
        if (isResource())
            resourceName = generateResourceName();
    }

    // -----------------------------------------------------------------------------
    // Protected methods
    // -----------------------------------------------------------------------------

    protected String generateResourceName() {
        if (!isResource()) {
            throw new InvalidOperationException2("Tried to generate a resource name not being a resource.");
        }

        // An existing name is returned so that repeated calls never renumber the resource.
        if (resourceName != null)
            return resourceName;

        // The name is the kind's abbreviation plus the current count of that kind plus one; for
        // example, a count of 2 gives the abbreviation followed by 3.
        return StringHelper.format("{0}{1}",
                PdfResources.getResourceAbbreviation(getResourceKind()),
                document.getDocumentInfo().getResourceCount(getResourceKind()) + 1);
    }

    protected PdfEncryptionInfo getEncryption() {
        // Encryption info is keyed by this object's number and generation 0, and is null when the
        // options carry no encryption info.
        return document.getOptions().hasEncryptionInfo() ?
                document.getEncryptor().getEncryptionInfo(
                        getObjectNumber(),
                        0) :
                null;
    }

    // -----------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------

    /**
     * Gets the document.
     *
     * @return The document.
     */

    public PdfContext getDocument() {
        return document;
    }

    /**
     * Gets the object number.
     *
     * @return The object number.
     */
    public int getObjectNumber() {
        return objectNumber;
    }

    /**
     * Gets the reference.
     *
     * @return The reference.
     */
    public String getReference() {
        // The generation is always 0; for example, object 7 gives "7 0 R".
        return StringHelper.format("{0} 0 R", objectNumber);
    }

    /**
     * Gets the resource kind of this object. Returns 0
     * when the object isn't a resource.
     *
     * @return The resource kind.
     */
    public int getResourceKind() {
        // Resource subclasses override this with a nonzero kind.
        return 0;
    }

    public boolean isResource() {
        return getResourceKind() != 0;
    }

    /**
     * Gets the name of the resource, if this object is a resource.
     *
     * @return The resource name.
     */
    public String getResourceName() {
        return resourceName;
    }

    // -----------------------------------------------------------------------------
    // Public abstract methods
    // -----------------------------------------------------------------------------

    /**
     * Writes this PDF object.
     *
     * @param stream The stream to write to.
     */
    public abstract void write(PdfWriter stream);
}
