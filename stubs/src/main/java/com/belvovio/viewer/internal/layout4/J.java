// Stand-in for an absent class of the bundled engine: a style sheet an HTML save of a OneNote page stores.
package com.belvovio.viewer.internal.layout4;

public class J extends OneNoteHtmlResource {

    public J(final String fileName) {
        super(fileName);
    }
}
