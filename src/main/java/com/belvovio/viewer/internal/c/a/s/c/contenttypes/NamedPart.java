/*
 * Package part that also carries a mime type string and an external flag, both plain fields with
 * no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;

public class NamedPart extends PackagePart {

    private String mimeType;
    private boolean external;

    public final String getMimeType() {
        return this.mimeType;
    }

    public final void setMimeType(String value) {
        this.mimeType = value;
    }

    public final boolean isExternal() {
        return this.external;
    }

    public final void setExternal(boolean value) {
        this.external = value;
    }

    /**
     * Parts built from a source item start with a null mime type and external set to false.
     */
    public NamedPart(PackageReader reader, PartSource sourceItem) {
        super(reader, sourceItem);
    }

    public NamedPart(PackageReader reader, String partName, String mimeType, byte[] content) {
        super(reader, partName, content);
        this.setMimeType(mimeType);
    }
}
