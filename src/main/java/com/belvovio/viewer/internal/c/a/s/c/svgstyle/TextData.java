package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Raw bytes paired with the encoding used to read them. The array is stored as passed, not copied.
 */
public class TextData {
    private byte[] data;
    private Encoding3 encoding;

    /**
     * Initializes a new instance of the {@link TextData} class.
     *
     * @param data The data.
     */
    public TextData(byte[] data) {
        // Without an explicit encoding, code page 1252 is used. The next line stores the same
        // array again.
        this(data, Encoding3.getEncoding(1252));
        this.data = data;
    }

    public TextData(byte[] data, Encoding3 encoding) {
        this.data = data;
        this.encoding = encoding;
    }

    /// <summary>
    /// Gets the data.
    /// </summary>
    /// <value>The data.</value>
    public final byte[] getData() {
        return data;
    }

    /// <summary>
    /// Gets the encoding.
    /// </summary>
    /// <value>The encoding.</value>
    public final Encoding3 getEncoding() {
        return encoding;
    }

}
