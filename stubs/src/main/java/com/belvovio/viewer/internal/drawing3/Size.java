// Stand-in for an absent class of the bundled engine: a size in whole pixels.
package com.belvovio.viewer.internal.drawing3;

public class Size extends Size2 {

    public Size(final int width, final int height) {
        super(width, height);
    }
}
