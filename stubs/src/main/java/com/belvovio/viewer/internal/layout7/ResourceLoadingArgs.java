// Stand-in for an absent class of the bundled engine: the arguments of one resource load.
package com.belvovio.viewer.internal.layout7;

/**
 * A resource being loaded.
 */
public class ResourceLoadingArgs
{
    private final String uri;
    private final String originalUri;
    private byte[] data;

    ResourceLoadingArgs(final String uri, final String originalUri)
    {
        this.uri = uri;
        this.originalUri = originalUri;
    }

    /**
     * Gets the absolute URI of the resource.
     */
    public String getUri()
    {
        return this.uri;
    }

    /**
     * Gets the URI as written in the document.
     */
    public String getOriginalUri()
    {
        return this.originalUri;
    }

    /**
     * Supplies the resource data.
     */
    public void setData(final byte[] value)
    {
        this.data = value;
    }

    byte[] getData()
    {
        return this.data;
    }
}
