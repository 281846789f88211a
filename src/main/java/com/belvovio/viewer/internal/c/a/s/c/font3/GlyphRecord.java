/*
 * Plain data holder pairing an array of named blobs with a dictionary from name to integer index.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class GlyphRecord
{
    public NamedBlob[] glyphs;
    public Dictionary2<String, Integer> nameToIndex;
}
