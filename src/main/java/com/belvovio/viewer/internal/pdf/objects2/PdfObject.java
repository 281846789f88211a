/*
 * Base for written PDF objects. Each instance takes the next object number from the write context
 * when it is constructed, and resource objects also receive a generated resource name. Subclasses
 * write themselves in write3, and getReference gives the "n 0 R" form other objects use to point
 * at them.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

public abstract class PdfObject {
    protected PdfWriteContext document;
    protected String resourceName;
    private final int objectNumber;

    protected PdfObject(PdfWriteContext context) {
        document = context;
        objectNumber = document.nextId();
        // getResourceType is overridable and is called here, during construction, before subclass
        // fields are initialized. Overrides must not depend on those fields.
        if (isResource()) {
            resourceName = generateResourceName();
        }
    }

    PdfWriteContext getDocument() {
        return document;
    }

    int getObjectNumber() {
        return objectNumber;
    }

    String getReference() {
        return Strings.format("{0} 0 R", new Object[]{objectNumber});
    }

    boolean isResource() {
        return getResourceType() != 0;
    }

    String getResourceName() {
        return resourceName;
    }

    // 0 means the object is not a resource.
    int getResourceType() {
        return 0;
    }


    public abstract void write3(PdfObjectWriter writer);

    protected String generateResourceName() {
        if (!isResource()) {
            throw new InvalidOperationException2("Tried to generate a resource name not being a resource.");
        }

        if (resourceName != null) {
            return resourceName;
        }

        // The name is the type abbreviation plus one more than the number of that type already
        // counted in the font resources. With two counted, the name ends in 3.
        return Strings.format("{0}{1}", new Object[]{PdfResources.typeAbbreviation(getResourceType()), document.getFontResources().sizeOf(getResourceType()) + 1});
    }

    protected ObjectEncryptor getContentRef() {
        // Returns null when the settings request no encryption. Otherwise it returns an encryptor
        // built from this object's number and 0.
        return document.getSettings().hasEncryption()
                ? document.getEncoders().createEncryptor(objectNumber, 0)
                : null;
    }
}
