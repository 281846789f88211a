/*
 * Base of every indirect object written by PdfWriter. The constructor takes the next object number
 * from the page context. If getResourceType is non-zero, it also assigns a resource name from the
 * type's prefix and the context's count for that type plus one. Subclasses implement write, and
 * other objects point at them through getReference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class PdfObject
{
    protected PageContext document;
    protected String resourceName;

    private final int objectNumber;

    protected PdfObject(PageContext document)
    {
        this.document = document;
        // The number is drawn once per instance, in the constructor, so creating an object
        // consumes a number even if it is never written.
        objectNumber = document.allocateObjectNumber();
        // isResource calls the overridable getResourceType during construction, before subclass
        // fields are initialised, so overrides must not read those fields.
        if (isResource())
            resourceName = generateResourceName();
    }

    PageContext getDocument()
    {
        return document;
    }

    int getObjectNumber()
    {
        return objectNumber;
    }

    /**
     * Generation is always 0, so object 12 gives "12 0 R".
     */
    String getReference()
    {
        return StringUtils.format("{0} 0 R", objectNumber);
    }

    boolean isResource()
    {
        return getResourceType() != 0;
    }

    String getResourceName()
    {
        return resourceName;
    }

    // 0: not a resource
    int getResourceType()
    {
        return 0;
    }

    public abstract void write(PdfWriter writer);

    protected String generateResourceName()
    {
        if (!isResource())
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");

        // resourceName is still null during the constructor call, so this early return applies
        // only to later calls.
        if (resourceName != null)
            return resourceName;
        else
            return StringUtils.format("{0}{1}", ResourceFactory.prefixFor(getResourceType()),
                                      document.getResourceFactory().count(getResourceType()) + 1);
    }

    protected DrawingSettings getGroupDictionary()
    {
        // Null when the save settings have no encryption; otherwise the factory builds settings
        // for this object number and generation 0.
        return (document.getSaveSettings().hasEncryption())
                   ? document.getDrawingSettingsFactory().create(objectNumber, 0)
                   : null;
    }
}
