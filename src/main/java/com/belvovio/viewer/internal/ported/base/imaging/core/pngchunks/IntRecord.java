package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

// Base class for chunks that carry integer values.
public abstract class IntRecord extends Record {
}
