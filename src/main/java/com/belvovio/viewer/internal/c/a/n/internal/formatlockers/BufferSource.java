/*
 * Returns locked bitmap data; what the boolean does is left to each implementation.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.metafile2.BitmapData2;

public interface BufferSource
{
    BitmapData2 getBuffer( boolean preserveOriginal);
}
