package com.belvovio.viewer.internal.c.a.cd.g.tables;

/**
 * Table entry for tables.
 */
public class TableEntry {

    /**
     * Gets the type code of an entry.
     */
    private short typeCode;

    /**
     * Gets the Id of parent of an entry.
     */
    private short parentId;

    /**
     * Gets the name of an entry.
     */
    private String name;

    private boolean nameUnicode;

    /**
     * Gets the linetype name of an entry.
     */
    private String linetypeName;

    private boolean linetypeUnicode;


    /**
     * Gets the size of entry data.
     */
    private short dataSize;

    /**
     * Gets the count of handles.
     */
    private int handleCount;



    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    private String description;
    private boolean descriptionUnicode;

    /**
     * Gets the color index of an entry.
     */
    private short colorIndex;

    /**
     * Gets a value indicating whether the entry is frozen or not.
     */
    private boolean frozen;

    /**
     * Gets the extra value of an entry.
     */
    private short extra;

    private boolean hasSource;

    public short getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(short value) {
        typeCode = value;
    }

    public short getParentId() {
        return parentId;
    }

    public void setParentId(short value) {
        parentId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getLinetypeName() {
        return linetypeName;
    }

    public void setLinetypeName(String value) {
        linetypeName = value;
    }

    public short getDataSize() {
        return dataSize;
    }

    public void setDataSize(short value) {
        dataSize = value;
    }

    public int getHandleCount() {
        return handleCount;
    }

    public final void setHandleCount(int value) {
        setHasSource(true);
        handleCount = value;
    }

    public final boolean isHasSource() {
        return hasSource;
    }

    public final void setHasSource(boolean value) {
        hasSource = value;
    }

    public final short getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(short value) {
        colorIndex = value;
    }

    public final boolean isFrozen() {
        return frozen;
    }

    public final void setFrozen(boolean value) {
        frozen = value;
    }

    public final short getExtra() {
        return extra;
    }

    public final void setExtra(short value) {
        extra = value;
    }

    public final boolean isNameUnicode() {
        return nameUnicode;
    }

    public final void setNameUnicode(boolean value) {
        nameUnicode = value;
    }

    public final boolean isLinetypeUnicode() {
        return linetypeUnicode;
    }

    public final void setLinetypeUnicode(boolean value) {
        linetypeUnicode = value;
    }

    public final boolean isDescriptionUnicode() {
        return descriptionUnicode;
    }

    public final void setDescriptionUnicode(boolean value) {
        descriptionUnicode = value;
    }
}
