/*
 * Record holding an AffineMatrix and a ContainerBlock as two independent references. Both start
 * null and are stored and returned without copying or checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public final class GradientTransform extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {
    private AffineMatrix transform;
    private com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock blocks;

    public final AffineMatrix getTransform() {
        return transform;
    }

    public final void setTransform(AffineMatrix value) {
        transform = value;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock getBlocks() {
        return blocks;
    }

    public final void setBlocks(com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock value) {
        blocks = value;
    }
}
