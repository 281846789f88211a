/*
 * Returns a new JPEG size options object with default settings on every call, so no two callers
 * share an instance.
 */
package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegSizeOptions;
import com.belvovio.viewer.internal.imaging.core.cad.CacheAwareAllocator;

public class DefaultEncoderFactory
{
    public static JpegSizeOptions createEncoder(CacheAwareAllocator bitmapFactory)
    {
        return new JpegSizeOptions();
    }
}
