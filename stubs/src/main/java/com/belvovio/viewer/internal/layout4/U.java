// Stand-in for an absent class of the bundled engine: the resolution pages are drawn at.
package com.belvovio.viewer.internal.layout4;

public class U {

    private final float resolution;

    public U(final float resolution) {
        this.resolution = resolution;
    }
}
