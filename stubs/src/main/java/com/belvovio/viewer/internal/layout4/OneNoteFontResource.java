// Stand-in for an absent class of the bundled engine: a font an HTML save of a OneNote page stores.
package com.belvovio.viewer.internal.layout4;

public class OneNoteFontResource extends OneNoteHtmlResource {

    public OneNoteFontResource(final String fileName) {
        super(fileName);
    }
}
