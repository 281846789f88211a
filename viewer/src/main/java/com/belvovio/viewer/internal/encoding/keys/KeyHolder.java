/*
 * Carries the text and byte array that KeyGenerator2.buildKey produces; the getters return the
 * stored references as set.
 */
package com.belvovio.viewer.internal.encoding.keys;

public class KeyHolder
{
    public final String getText()
    {
        return text;
    }

    public final void setText(String value)
    {
        text = value;
    }

    public final byte[] getBytes()
    {
        return bytes;
    }

    public final void setBytes(byte[] value)
    {
        bytes = value;
    }

    private String text;
    private byte[] bytes;
}
