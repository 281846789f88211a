/*
 * Declares access to an input and an output profile, each as a StreamHolder, plus a boolean
 * hasProfile query.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;

public interface ColorProfileProvider {
    StreamHolder getInputProfile();

    StreamHolder getOutputProfile();

    boolean hasProfile();
}
