/*
 * Mutable holder for version, revision, flag, count, time and checksum fields plus an array of
 * `FrameInfo` parts. The constructor fills the three default parts so they can be used without
 * null checks.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

public class Header {
    private int version;
    private int revision;
    private int flags;
    private int count;
    private long created;
    private long modified;
    private long checksum;
    /**
     * Sized to three here and filled in the constructor. `setParts` can replace the array with one
     * of another length or with null elements.
     */
    private FrameInfo[] parts = new FrameInfo[3];

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int value) {
        revision = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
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

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    public FrameInfo[] getParts() {
        return parts;
    }

    public void setParts(FrameInfo[] value) {
        parts = value;
    }

    /**
     * The field initializer runs before this body, so the loop fills an existing three-slot array
     * with three separate `FrameInfo` objects.
     */
    public Header() {
        for (int i = 0; i < 3; i++) {
            parts[i] = new FrameInfo();
        }
    }
}
