// Stand-in for an absent class of the bundled engine: what a presentation file tells before it is opened (POI's file magic and OLE2 entries).
package com.belvovio.viewer.internal.shapes3;

/**
 * Presentation file info.
 */
public class PresentationFileInfo {
    private final boolean encrypted;

    PresentationFileInfo(final boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** Whether the file is password protected. */
    public boolean isEncrypted() {
        return this.encrypted;
    }
}
