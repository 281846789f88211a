// Stand-in for an absent class of the bundled engine: an image made of pages or frames.
package com.belvovio.viewer.internal.drawing3;

public interface MultiPageContainer {

    /** The pages or frames, first to last. */
    Image[] getPages();
}
