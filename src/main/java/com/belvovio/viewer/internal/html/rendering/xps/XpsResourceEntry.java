package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageRegion;

/**
 * An XPS resource descriptor. Holds information about an XPS document resource: name, content type, and data.
 */
public class XpsResourceEntry
{
    private final String name;
    private final ImageRegion contentType;
    private final byte[] data;

    /**
     * The array is kept by reference, not copied. Changes made by the caller, or through getData,
     * alter the cached resource.
     */
    public XpsResourceEntry(String name, ImageRegion contentType, byte[] data)
    {
        this.name = name;
        this.contentType = contentType;
        this.data = data;
    }

    /**
     * Gets the name of the XPS resource.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the content type of the XPS resource.
     */
    public ImageRegion getContentType()
    {
        return contentType;
    }

    /**
     * Gets the data of the XPS document resource.
     */
    public byte[] getData()
    {
        return data;
    }
}
