/*
 * Copies a Size2's width and height, in that order, into a new FloatDimension.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;

public final class SizeConverter {
    public static FloatDimension toSize(Size2 size) {
        return new FloatDimension(size.getWidth(), size.getHeight());
    }
}
