/*
 * Immutable holder pairing a resource URI with an ImageBounds value and raw bytes, all set once by
 * the constructor and read through getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

public class XpsResource {
    private final String uri;
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds content;
    private final byte[] data;

    /**
     * The byte array is stored and returned by reference, so later changes by any holder are
     * visible to all.
     */
    public XpsResource(String uri, com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds content, byte[] data) {
        this.uri = uri;
        this.content = content;
        this.data = data;
    }

    public String getUri() {
        return uri;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds getContent() {
        return content;
    }

    public byte[] getData() {
        return data;
    }
}
