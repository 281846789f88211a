/*
 * Abstract source of a value that DistortionCache computes once per key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.distortion;

public abstract class DistortionKey {

    public abstract double getValue();

}
