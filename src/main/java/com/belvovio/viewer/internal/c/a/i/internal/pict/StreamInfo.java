/*
 * Mutable record of a stream's header, version, name, created and modified values and a digest
 * array, read and written only through plain accessors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.io.stream.DataStream;

public class StreamInfo {
    private DataStream header;
    private int version;
    private String name;

    private long created;
    private long modified;
    /**
     * Starts as four zeros; getDigests hands out this array itself and setDigests stores the
     * caller's array by reference, so writes on either side are shared.
     */
    private long[] digests = new long[4];

    public DataStream getHeader() {
        return header;
    }

    public void setHeader(DataStream value) {
        header = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long value) {
        created = value;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long value) {
        modified = value;
    }

    public long[] getDigests() {
        return digests;
    }

    public void setDigests(long[] value) {
        digests = value;
    }
}
