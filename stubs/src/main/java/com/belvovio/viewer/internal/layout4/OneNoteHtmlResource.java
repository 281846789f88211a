// Stand-in for an absent class of the bundled engine: a resource an HTML save of a OneNote page stores.
package com.belvovio.viewer.internal.layout4;

import java.io.OutputStream;

public class OneNoteHtmlResource {

    private final String fileName;
    private boolean keepOpen = true;
    private OutputStream stream;
    private String address;

    public OneNoteHtmlResource(final String fileName) {
        this.fileName = fileName;
    }

    /** The suggested file name. */
    public String getFileName() {
        return this.fileName;
    }

    /** Sets whether the stream stays open after writing. */
    public void setKeepStreamOpen(final boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /** Sets the stream the resource is written to. */
    public void setOutputStream(final OutputStream stream) {
        this.stream = stream;
    }

    /** Sets the address written in the page in place of the resource. */
    public void setResourceUrl(final String address) {
        this.address = address;
    }
}
