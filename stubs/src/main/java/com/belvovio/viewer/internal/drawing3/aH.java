// Stand-in for an absent class of the bundled engine: a size in whole pixels.
package com.belvovio.viewer.internal.drawing3;

public class aH extends Size2 {

    public aH(final int width, final int height) {
        super(width, height);
    }
}
