/*
 * Abstract base that adds nothing to PngChunk2; ByteValueChunk, ColorChunk and ShortValueChunk
 * extend it.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

public abstract class IntValueChunk extends PngChunk2
{

    public IntValueChunk()
    {
    }

}
