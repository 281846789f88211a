// Stand-in for an absent class of the bundled engine: a page size in whole units.
package com.belvovio.viewer.internal.drawing3;

public class aI extends SizeF2 {

    public aI(final int width, final int height) {
        super(width, height);
    }
}
