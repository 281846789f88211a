// Stand-in for an absent class of the bundled engine: a page size in whole units.
package com.belvovio.viewer.internal.drawing3;

public class PageSize extends SizeF2 {

    public PageSize(final int width, final int height) {
        super(width, height);
    }
}
