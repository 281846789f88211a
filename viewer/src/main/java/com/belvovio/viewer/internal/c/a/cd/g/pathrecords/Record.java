/*
 * Base of the 26-byte path records; toBytes returns the stored bytes unless a subclass rebuilds
 * them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public abstract class Record {
    public byte[] bytes;

    public final int getRecordSize() {
        return 26;
    }

    public byte[] toBytes() {
        return this.bytes;
    }
}
