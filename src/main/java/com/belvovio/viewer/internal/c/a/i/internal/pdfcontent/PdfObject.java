package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * @omit Base class for all PDF objects.
 */
public abstract class PdfObject
{
    protected PdfContext context;
    protected String resourceName;
    private final int objectNumber;

    /**
     * Object numbers follow creation order, not write order. The resource name is generated here,
     * before subclass fields are set, so an override of getResourceType must not depend on those
     * fields.
     */
    protected PdfObject(PdfContext context)
    {
        this.context = context;
        this.objectNumber = context.nextId();

        if (isResource())
        {
            resourceName = generateResourceName();
        }
    }

    PdfContext getContext()
    {
        return this.context;
    }

    /**
     * Gets a unique object number in the document.
     */
    int getObjectNumber()
    {
        return objectNumber;
    }

    String toReference()
    {
        // Generation is always 0. For example, object 12 gives "12 0 R".
        return StringHelper.format("{0} 0 R", new Object[] { objectNumber });
    }

    /**
     * Gets a value indicating whether this is a resource.
     *
     * @return Whether this object is a resource.
     */
    boolean isResource()
    {
        return getResourceType() != 0;
    }

    /**
     * Gets the name of the resource associated with this object.
     *
     * @return Name of the resource.
     */
    String getResourceName()
    {
        return resourceName;
    }

    /**
     * Gets a type of the resource associated with this object.
     *
     * @return Type of the resource.
     */
    int getResourceType()
    {
        return 0;
    }

    /**
     * Writes the object.
     *
     * @param writer PDF file writer.
     */
    public abstract void write(PdfWriter writer);

    /**
     * Generates a resource name for this object if it is a resource.
     *
     * @return Resource name.
     */
    protected String generateResourceName()
    {
        // The name is the type's prefix followed by one more than the number of resources of that
        // type already counted.
        if (!isResource())
        {
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");
        }

        if (resourceName != null)
        {
            return resourceName;
        }

        return StringHelper.format(
            "{0}{1}",
            new Object[]
            {
                ResourceManager.getResourcePrefix(getResourceType()),
                context.getResourceManager().countResources(getResourceType()) + 1
            });
    }

    protected EncryptionKey getReferenceInfo()
    {
        // The key is tied to this object's number with generation 0. It is null when the output is
        // unencrypted.
        if (context.getOptions().isEncrypted())
        {
            return context.getEncryption().getKey(objectNumber, 0);
        }
        else
        {
            return null;
        }
    }
}
