/*
 * Reads a fixed-size profile tag: the signature is read and checked first, so a mismatch throws
 * DataException before anything else is consumed, then the length and exactly four data bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

class BytesTag extends TagBase {
    private byte[] data;

    public BytesTag() {
    }

    @Override
    public void read(ProfileReader reader) {
        this.signature = (int)reader.readUInt();
        this.verifySignature();
        this.length = reader.readUInt();
        this.data = reader.readBytes(4);
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1936287520) {
            throw new DataException();
        }
    }
}
