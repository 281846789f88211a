// Stand-in for an absent class of the bundled engine: the pages (zero-based) a multi-page save writes.
package com.belvovio.viewer.internal.c.a.i.l;

public class MultiPageOptions extends com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions {

    public MultiPageOptions(final int[] pages) {
        super(pages);
    }
}
