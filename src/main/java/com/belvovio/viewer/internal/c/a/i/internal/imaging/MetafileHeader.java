package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.headers.WmfHeader;

/**
 * Contains metafile header information.
 */
public final class MetafileHeader {
    /**
     * Gets the type of the metafile.
     *
     * @return the type of the metafile.
     */
    public short getType() {
        return type;
    }

    /**
     * Sets the type of the metafile.
     *
     * @param value The value to set.
     */
    public void setType(short value) {
        type = value;
    }

    /**
     * Gets the version value.
     *
     * @return the version value.
     */
    public short getVersion() {
        return version;
    }

    /**
     * Sets the version value.
     *
     * @param value The value to set.
     */
    public void setVersion(short value) {
        version = value;
    }

    /**
     * Gets the header length value.
     *
     * @return the header length value.
     */
    public short getHeaderLength() {
        return headerLength;
    }

    /**
     * Sets the header length value.
     *
     * @param value The value to set.
     */
    public void setHeaderLength(short value) {
        headerLength = value;
    }

    /**
     * Gets the file size value.
     *
     * @return the file size value.
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * Sets the file size value.
     *
     * @param value The value to set.
     */
    public void setFileSize(int value) {
        fileSize = value;
    }

    /**
     * Gets the flags value.
     *
     * @return the flags value.
     */
    public short getFlags() {
        return flags;
    }

    /**
     * Sets the flags value.
     *
     * @param value The value to set.
     */
    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Gets the offset value.
     *
     * @return the offset value.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the offset value.
     *
     * @param value The value to set.
     */
    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets the checksum value.
     *
     * @return the checksum value.
     */
    public short getChecksum() {
        return checksum;
    }

    /**
     * Sets the checksum value.
     *
     * @param value The value to set.
     */
    public void setChecksum(short value) {
        checksum = value;
    }

    /**
     * Initializes a new instance from the values of a WMF header.
     *
     * @param wmfHeader The WMF header object.
     */
    public MetafileHeader(WmfHeader wmfHeader) {
        // Each field takes one WMF header getter's value exactly as returned, with no conversion
        // or range check. Changing which getter feeds which field changes what every accessor of
        // this class reports.
        type = wmfHeader.getType();
        headerLength = wmfHeader.getHeaderWords();
        fileSize = wmfHeader.getSize();
        version = wmfHeader.getVersion();
        offset = wmfHeader.getMaxRecord();
        flags = wmfHeader.getNumObjects();
        checksum = wmfHeader.getNumParameters();
    }

    /**
     * A plain mutable holder. Setters accept any value, and nothing keeps the fields consistent
     * with each other after construction.
     */
    private short type;
    private short version;
    private short headerLength;
    /**
     * fileSize and offset are int and the other fields are short, so values copied in from the
     * header keep the width of these declarations.
     */
    private int fileSize;
    private short flags;
    private int offset;
    private short checksum;
}
