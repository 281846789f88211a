/*
 * Abstract storage for font data, giving a stream, a face count and a validity check for each
 * source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Document font storage
 */
public abstract class FontSource2 {
    public abstract Stream2 getStream();

    public abstract int getFaceCount();

    public abstract boolean isValid();
}
