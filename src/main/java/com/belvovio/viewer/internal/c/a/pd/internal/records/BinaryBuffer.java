/*
 * Holds a header, a raw buffer, a salt array and a memory stream for byte content, each exposed
 * through plain properties. Byte content can be set as an array or as a stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class BinaryBuffer extends ImagePath {
    private byte[] salt;
    private byte[] buffer;
    private InfoHeaderBase header;
    private MemoryStream2 bytes;

    public InfoHeaderBase getHeader() {
        return header;
    }

    public void setHeader(InfoHeaderBase value) {
        this.header = value;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] value) {
        buffer = value;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] value) {
        salt = value;
    }

    public byte[] getBytes() {
        // Returns null when no stream is set, otherwise the stream's contents as an array.
        return bytes == null ? null : bytes.toArray();
    }

    public MemoryStream2 getBacking() {
        return bytes;
    }

    public void setBytes(byte[] value) {
        // The previous stream is closed before a new one wraps the array; setBacking swaps streams
        // without closing the old one.
        if (bytes != null) {
            bytes.close();
        }

        bytes = new MemoryStream2(value);
    }

    public void setBacking(MemoryStream2 value) {
        bytes = value;
    }
}
