/*
 * Holds two shared zero-length byte arrays; both fields are public and non-final.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg2;

public class EmptyBuffers
{
    public static byte[] defaultBytes = new byte[0];
    public static byte[] fallbackBytes = new byte[0];
}
