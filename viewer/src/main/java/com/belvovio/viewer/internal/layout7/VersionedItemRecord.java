/*
 * Mutable record of id, version, label and revision number; unlike the sibling records it keeps
 * the implicit public constructor, so code outside the package can create one.
 */
package com.belvovio.viewer.internal.layout7;

public class VersionedItemRecord {
    private String id;
    private String version;
    private String label;
    private int revision;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int value) {
        this.revision = value;
    }
}
