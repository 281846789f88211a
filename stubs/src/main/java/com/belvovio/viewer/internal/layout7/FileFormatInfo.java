// Stand-in for an absent class of the bundled engine: what the format probe found in a file (encryption, text encoding).
package com.belvovio.viewer.internal.layout7;

import java.nio.charset.Charset;

/**
 * Result of a format probe.
 */
public class FileFormatInfo
{
    private final boolean encrypted;
    private final Charset encoding;
    private final int loadFormat;

    FileFormatInfo(final boolean encrypted, final Charset encoding, final int loadFormat)
    {
        this.encrypted = encrypted;
        this.encoding = encoding;
        this.loadFormat = loadFormat;
    }

    /**
     * Gets whether the file is encrypted.
     */
    public boolean isEncrypted()
    {
        return this.encrypted;
    }

    /**
     * Gets the text encoding found from a byte order mark, a meta charset or the bytes, or null.
     */
    public Charset getEncoding()
    {
        return this.encoding;
    }
}
