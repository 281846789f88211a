// Stand-in for an absent class of the bundled engine: a resource an HTML save of a project stores.
package com.belvovio.viewer.internal.layout6;

import java.io.OutputStream;

public class ProjectHtmlResource {

    private final String fileName;
    private OutputStream stream;
    private boolean keepOpen;
    private String address;

    public ProjectHtmlResource(final String fileName) {
        this.fileName = fileName;
    }

    /** The suggested file name. */
    public String getFileName() {
        return this.fileName;
    }

    /** Sets the stream the resource is written to. */
    public void setOutputStream(final OutputStream stream) {
        this.stream = stream;
    }

    /** Sets whether the stream stays open after writing. */
    public void setKeepStreamOpen(final boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /** Sets the address written in the page in place of the resource. */
    public void setResourceUrl(final String address) {
        this.address = address;
    }
}
