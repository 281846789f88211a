package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Defines image sequences.
 */
public interface SequenceView extends Sequence {
}
