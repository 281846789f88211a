package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;

/**
 * Holds a resource's name, bytes, content type, base URI and relationship context. The byte array
 * is kept and returned as the same reference, so later changes by the caller show through. Only
 * the base URI can change after construction.
 */
final class EmbeddedResource {

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getBaseUri() {
        return baseUri;
    }

    public final void setBaseUri(String value) {
        baseUri = value;
    }

    public final RelationshipCollection getContext() {
        return context;
    }

    /**
     * Initializes a new instance of the {@link EmbeddedResource} class.
     * 
     * @param name
     *            The name.
     * @param data
     *            The data.
     * @param contentType
     *            Type of the content.
     * @param baseUri
     *            The base URI.
     * @param context
     *            The context.
     */
    public EmbeddedResource(String name, byte[] data, String contentType, String baseUri,
            RelationshipCollection context) {
        this.name = name;
        this.data = data;
        this.contentType = contentType;
        this.baseUri = baseUri;
        this.context = context;
    }

    private String name;
    private byte[] data;
    private String contentType;
    private String baseUri;
    private RelationshipCollection context;
}
