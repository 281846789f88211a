// Stand-in for an absent class of the bundled engine: an image an HTML save of a OneNote page stores.
package com.belvovio.viewer.internal.layout4;

public class k extends OneNoteHtmlResource {

    public k(final String fileName) {
        super(fileName);
    }
}
