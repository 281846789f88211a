/*
 * A ComponentFilter that leaves every sample array as it is.
 */
package com.belvovio.viewer.internal.jpeg3;

public class NoOpFilter implements ComponentFilter {
    @Override
    public void filter(byte[][][] block) {
    }
}
