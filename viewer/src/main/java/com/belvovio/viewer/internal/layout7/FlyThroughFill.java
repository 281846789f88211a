/*
 * One external resource: its type, URI, file name and optional byte content. The URI can be
 * replaced after construction, and the bytes are set separately through setData.
 */
package com.belvovio.viewer.internal.layout7;

public class FlyThroughFill {
    private int resourceType;
    private String uri;
    private String fileName;
    private byte[] bytes;

    FlyThroughFill(String resourceUri, String fileName, int resourceType) {
        this.fileName = fileName;
        this.resourceType = resourceType;
        setUri(resourceUri);
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setData(byte[] data) {
        bytes = data;
    }

    final byte[] getBytes() {
        return bytes;
    }

    /**
     * Null data and a zero-length array both count as empty.
     */
    final boolean isEmpty() {
        return bytes == null || bytes.length == 0;
    }
}
