// Stand-in for an absent class of the bundled engine: an image of pages (see PagedImage).
package com.belvovio.viewer.internal.drawing3;

public class MultiPageImage extends PagedImage {

    protected MultiPageImage(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }
}
