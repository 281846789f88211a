package com.belvovio.viewer.internal.cad.tiff.tags;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;

/**
 * Allows to create custom TIFF tags set.
 * 
 */

public class TiffTagSet extends TiffTagStore {
    /**
     * Determines if we are writing big-endian.
     */
    private boolean bigEndian;

    /**
     * Initializes a new instance of the {@link TiffTagSet} class.
     */
    public TiffTagSet() {
    }

    /**
     * Initializes a new instance of the {@link TiffTagSet} class with pre-defined set of tags.
     *
     * @param primary
     *            Primary TIFF tags of this tag set.
     * @param secondary
     *            Secondary TIFF tags of this tag set or null if not set.
     * @param tertiary
     *            Tertiary TIFF tags of this tag set or null if not set.
     */
    public TiffTagSet(TiffDataType[] primary, TiffDataType[] secondary, TiffDataType[] tertiary) {
        // Each group is stored under a fixed order number: primary 0, secondary 1, tertiary 2. A
        // null group adds nothing.
        setPrimaryTypes(primary);
        setSecondaryTypes(secondary);
        setTertiaryTypes(tertiary);
    }

    /**
     * Gets a value indicating whether big-endian order is used.
     *
     * @return Using big-endian order.
     */
    public boolean isBigEndian() {
        return bigEndian;
    }

    /**
     * Sets a value indicating whether big-endian order is used.
     *
     * @param value
     *            Using big-endian order.
     */
    public void setBigEndian(boolean value) {
        bigEndian = value;
    }

    /**
     * Gets the primary TIFF tags.
     * 
     * @return Primary TIFF tags of this tag set
     */
    public TiffDataType[] getPrimaryTypes() {
        // Returns only tags whose stored order is 0, so a tag moved to another group by a later
        // set is no longer listed here.
        return getTypes(0);
    }

    /**
     * Set {@link #getPrimaryTypes()}.
     *
     * @param value
     *            Primary tags.
     */
    public void setPrimaryTypes(TiffDataType[] value) {
        // Existing primary tags are not cleared. Tags are keyed by id, so a tag id already held by
        // another group moves into the primary group.
        setTypes(0, value);
    }

    /**
     * Gets the secondary TIFF tags.
     *
     * @return Secondary TIFF tags of this tag set
     */
    public TiffDataType[] getSecondaryTypes() {
        return getTypes(1);
    }

    /**
     * Set {@link #getSecondaryTypes()}.
     *
     * @param value
     *            Secondary tags.
     */
    public void setSecondaryTypes(TiffDataType[] value) {
        setTypes(1, value);
    }

    /**
     * Gets the tertiary TIFF tags.
     *
     * @return TIFF tertiary tags of this tag set
     */
    public TiffDataType[] getTertiaryTypes() {
        return getTypes(2);
    }

    /**
     * Set {@link #getTertiaryTypes()}.
     *
     * @param value
     *            Tertiary tags.
     */
    public void setTertiaryTypes(TiffDataType[] value) {
        setTypes(2, value);
    }
}
