/*
 * Pairs a NodeList3 buffer, created once by the constructor and never replaced, with a size and a
 * name that callers set and read freely.
 */
package com.belvovio.viewer.internal.layout7;

final class StreamInfo
{
    private NodeList3 buffer;
    
    private long size;
    public final NodeList3 getBuffer()
    {
        return buffer;
    }
    
    public final long getSize()
    {
        return size;
    }
    public final void setSize(long value)
    {
        size = value;
    }
    
    private String name;
    public final String getName()
    {
        return name;
    }
    public final void setName(String value)
    {
        name = value;
    }

    public StreamInfo()
    {
        this.buffer = new NodeList3();
    }
}
