/*
 * Holds ten short fields and two int fields on a RecordBase subclass, with setters and getters
 * that store and return each value unchanged. Getters for the first six fields are named by row
 * number, so getFifthRow returns the value from setRows and getRows returns the tile width; the
 * remaining getters follow their field names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class ShortFieldRecord extends RecordBase {
    private short version;
    /**
     * The short fields hold values from -32,768 to 32,767; nothing here checks that columns, rows
     * or tile sizes are positive.
     */
    private int dataOffset;
    private int dataSize;
    private short columns;
    /**
     * Named rows2 and set through setRows, but read back through getFifthRow.
     */
    private short rows2;
    private short tileWidth;
    private short tileHeight;
    private short planes;
    private short bitsPerSample;
    private short compression;
    private short photometric;
    private short orientation;

    public short getFirstRow() {
        return this.version;
    }

    public void setVersion(short Template) {
        this.version = Template;
    }

    public int getSecondRow() {
        return this.dataOffset;
    }

    public void setDataOffset(int Template) {
        this.dataOffset = Template;
    }

    public int getThirdRow() {
        return this.dataSize;
    }

    public void setDataSize(int Template) {
        this.dataSize = Template;
    }

    public short getFourthRow() {
        return this.columns;
    }

    public void setColumns(short Template) {
        this.columns = Template;
    }

    public short getFifthRow() {
        return this.rows2;
    }

    public void setRows(short Template) {
        this.rows2 = Template;
    }

    public short getRows() {
        return this.tileWidth;
    }

    public void setTileWidth(short Template) {
        this.tileWidth = Template;
    }

    public short getTileHeight() {
        return this.tileHeight;
    }

    public void setTileHeight(short Template) {
        this.tileHeight = Template;
    }

    public short getPlanes() {
        return this.planes;
    }

    public void setPlanes(short Template) {
        this.planes = Template;
    }

    public short getBitsPerSample() {
        return this.bitsPerSample;
    }

    public void setBitsPerSample(short Template) {
        this.bitsPerSample = Template;
    }

    public short getCompression() {
        return this.compression;
    }

    public void setCompression(short Template) {
        this.compression = Template;
    }

    public short getPhotometric() {
        return this.photometric;
    }

    public void setPhotometric(short Template) {
        this.photometric = Template;
    }

    public short getOrientation() {
        return this.orientation;
    }

    public void setOrientation(short Template) {
        this.orientation = Template;
    }
}
