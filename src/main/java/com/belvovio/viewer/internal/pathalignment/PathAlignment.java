/*
 * Contract for turning direction vectors and curve segments into per-side stroke offsets.
 * getComponents is meaningful only when isComposite returns true, and isSmooth marks one-sided
 * alignments.
 */
package com.belvovio.viewer.internal.pathalignment;

import java.util.List;

public interface PathAlignment {
    boolean isComposite();

    List<PathAlignment> getComponents();

    boolean isSmooth();

    com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsets(float x, float y);

    com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeReverseOffsets(float x, float y);

    com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord alignQuadratic(float[] coords, int offset);

    com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData alignCubic(float[] coords, int offset);
}
