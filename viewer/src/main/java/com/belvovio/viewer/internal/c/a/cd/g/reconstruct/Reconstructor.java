/*
 * Contract for turning one coded block of a component into sample bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reconstruct;

public interface Reconstructor {
    byte[] reconstruct(short[] input, int component);
}
