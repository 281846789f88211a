/*
 * Holds an image header record's fields as properties: offset, color profile, title, revision, row
 * and column counts, stride, magic, bit depth and block size. Only setMagic and setBlockSize check
 * their input; the other setters store any value, including negatives or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class ImageHeader extends ImagePath {
    private int offset;
    private ColorEndpoints profile;
    private String title;
    private int revision;
    private int rowCount;
    private int columnCount;
    private int stride;
    private int magic;
    private int bitDepth;
    private int blockSize;

    /**
     * A fresh instance returns 0 here, since the check below runs only when the setter is called.
     */
    public int getMagic() {
        return magic;
    }

    public void setMagic(int value) {
        // Only the single value 1347637059 is accepted; any other throws
        // ArgumentOutOfRangeException and leaves the field unchanged.
        if (value != 1347637059) {
            throw new ArgumentOutOfRangeException("value");
        }

        magic = value;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int value) {
        // Accepts exactly 1024; any other value throws and the previous block size, 0 on a new
        // instance, stays.
        if (value != 1024) {
            throw new ArgumentOutOfRangeException("value");
        }

        blockSize = value;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    public ColorEndpoints getProfile() {
        return profile;
    }

    public void setColumnCount(int value) {
        columnCount = value;
    }

    public void setProfile(ColorEndpoints value) {
        profile = value;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRevision(int value) {
        revision = value;
    }

    public int getRevision() {
        return revision;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }
}
