// Stand-in for an absent class of the bundled engine: an image made of pages.
package com.belvovio.viewer.internal.drawing3;

public interface ImageContainer {

    /** The pages, first to last. */
    Image2[] getPages();
}
