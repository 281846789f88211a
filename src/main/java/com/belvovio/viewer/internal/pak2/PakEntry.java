/*
 * Pairs an archive entry's name with the stream of its contents; PakReader.findEntry builds one
 * for the entry it finds.
 */
package com.belvovio.viewer.internal.pak2;

import com.belvovio.viewer.internal.io6.ByteStream;

/**
 * PAK archive entry
 * 
 */
public final class PakEntry
{
    private String name;
    private ByteStream stream;

    public PakEntry(String name, ByteStream stream)
    {
        this.name = name;
        this.stream = stream;
    }

    /**
     * Gets entry stream
     * @return stream
     */
    public ByteStream getStream()
    {
        return stream;
    }
}
