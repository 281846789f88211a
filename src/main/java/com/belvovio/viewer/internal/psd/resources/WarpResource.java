/*
 * Models a warp resource as a chain of records: six transform doubles, FontInfoResource and
 * TextStyle lists each preceded by a 16-bit count, grid and page fields, a list of ColorStop
 * records, and a trailing header byte array. save writes these in that order after the inherited
 * resource header, and getLength adds up the same pieces, so any layout change must go into both.
 * The min and max coordinates are not written as fields; instead, save copies their low bytes into
 * fixed positions of the header array before writing it.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class WarpResource extends ImageResource {

    private short version;
    private double[] transform;
    private short warpType;
    private TextStyle[] textStyles;
    private short orientation;
    private FontInfoResource[] fontInfos;
    private int gridRows;
    private int gridColumns;
    private int pageLeft;
    private int pageTop;
    private int pageRight;
    private int pageBottom;
    private short opacity;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    private ColorStop[] colorStops;
    private byte[] headerBytes;

    @Override
    public int getSignature() {
        return 943868237; // "8BIM"
    }

    @Override
    public int getKey() {
        return 1954108264; // "tySh"
    }

    @Override
    public int getLength() {
        // 2 (version) + 48 (six doubles) + 2 (warp type) + 2 (font count) = 54. As in save, a null
        // fontInfos or colorStops counts as zero records; headerBytes must be set before calling
        // it.
        int length = 2 + (6 * 8) + 2 + 2;
        for (int i = 0; i < this.getFontInfoCount(); i++) {
            length += this.getFontInfos()[i].getLength();
        }
        // Adds 26 bytes per style, the fixed size TextStyle.writeTo emits, plus the 2-byte count.
        length += 2 + (this.getTextStyleCount() * 26);
        // Adds 2 for orientation, 24 for grid rows, grid columns and the four page ints, and 2 for
        // the color stop count.
        length += 2 + (6 * 4) + 2;
        // Adds the four zero bytes save writes after the count, then 4 per ColorStop; with three
        // stops this adds 16.
        length += 4 + (4 * this.getColorStopCount());
        length += this.getHeaderBytes().length;
        return length;
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    public final short getVersion() {
        return version;
    }

    public final void setVersion(short value) {
        version = value;
    }

    public final double[] getTransform() {
        return transform;
    }

    public final void setTransform(double[] value) {
        transform = value;
    }

    public final short getWarpType() {
        return warpType;
    }

    public final void setWarpType(short value) {
        warpType = value;
    }

    /*
    Gets the number of font info records
    */
    public final short getFontInfoCount() {
        short result = 0;
        if (getFontInfos() != null) {
            result = (short) this.getFontInfos().length;
        }

        return result;
    }

    /*
        Gets the Font information records
    */
    public final FontInfoResource[] getFontInfos() {
        return fontInfos;
    }

    public final void setFontInfos(FontInfoResource[] value) {
        fontInfos = value;
    }

    /*
    Gets the number of text style records
    */
    public final short getTextStyleCount() {
        short result = 0;
        if (getTextStyles() != null) {
            result = (short) this.getTextStyles().length;
        }

        return result;
    }

    public final TextStyle[] getTextStyles() {
        return textStyles;
    }

    public final void setTextStyles(TextStyle[] value) {
        textStyles = value;
    }

    public final short getOrientation() {
        return orientation;
    }

    public final void setOrientation(short value) {
        orientation = value;
    }

    public final int getGridRows() {
        return gridRows;
    }

    public final void setGridRows(int value) {
        gridRows = value;
    }

    public final int getGridColumns() {
        return gridColumns;
    }

    public final void setGridColumns(int value) {
        gridColumns = value;
    }

    public final int getPageLeft() {
        return pageLeft;
    }

    public final void setPageLeft(int value) {
        pageLeft = value;
    }

    public final int getPageTop() {
        return pageTop;
    }

    public final void setPageTop(int value) {
        pageTop = value;
    }

    public final int getPageRight() {
        return pageRight;
    }

    public final void setPageRight(int value) {
        pageRight = value;
    }

    public final int getPageBottom() {
        return pageBottom;
    }

    public final void setPageBottom(int value) {
        pageBottom = value;
    }

    /*
     Color stops - number of color stops 
    */
    public final short getColorStopCount() {
        short result = 0;
        if (getColorStops() != null) {
            result = (short) this.getColorStops().length;
        }

        return result;
    }

    public final ColorStop[] getColorStops() {
        return colorStops;
    }

    public final void setColorStops(ColorStop[] value) {
        colorStops = value;
    }

    public final void setOpacity(short value) {
        opacity = value;
    }

    public final short getMinX() {
        return minX;
    }

    public final void setMinX(short value) {
        minX = value;
    }

    public final short getMinY() {
        return minY;
    }

    public final void setMinY(short value) {
        minY = value;
    }

    public final short getMaxX() {
        return maxX;
    }

    public final void setMaxX(short value) {
        maxX = value;
    }

    public final short getMaxY() {
        return maxY;
    }

    public final void setMaxY(short value) {
        maxY = value;
    }

    /**
     * Must hold at least 33 bytes, because save writes indices 0 to 9 and 25 to 32 of this array.
     */
    byte[] getHeaderBytes() {
        return headerBytes;
    }

    public final void setHeaderBytes(byte[] value) {
        headerBytes = value;
    }

    /**
     * headerBytes must be set before saving, because it is modified and then written at the end.
     * The records before it follow the same order that getLength sums.
     */
    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        this.saveResourceHeader(streamContainer);
        streamContainer.write(BigEndianBytes.shortToBytes(this.getVersion()));

        // Only a transform of exactly six doubles is written; otherwise 48 zero bytes are written
        // in its place.
        if ((this.getTransform() != null) && (this.getTransform().length == 6)) {
            for (double item : this.getTransform()) {
                streamContainer.write(BigEndianBytes.doubleToBytes(item));
            }
        } else {
            streamContainer.write(new byte[(6 * 8)]);
        }

        streamContainer.write(BigEndianBytes.shortToBytes(this.getWarpType()));
        // The count written comes from getFontInfoCount, and the loop uses the same value, so
        // every record counted is written.
        streamContainer.write(BigEndianBytes.shortToBytes(this.getFontInfoCount()));
        for (int i = 0; i < this.getFontInfoCount(); i++) {
            this.getFontInfos()[i].writeTo(streamContainer);
        }

        streamContainer.write(BigEndianBytes.shortToBytes(this.getTextStyleCount()));
        for (int i = 0; i < this.getTextStyleCount(); i++) {
            // psdVersion is passed through, but TextStyle.writeTo does not read it.
            this.getTextStyles()[i].writeTo(streamContainer, psdVersion);
        }

        streamContainer.write(BigEndianBytes.shortToBytes(this.getOrientation()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getGridRows()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getGridColumns()));

        streamContainer.write(BigEndianBytes.intToBytes(this.getPageLeft()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getPageTop()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getPageRight()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getPageBottom()));
        streamContainer.write(BigEndianBytes.shortToBytes(this.getColorStopCount()));
        // Four zero bytes follow the count before the stops, matching the 4 that getLength adds.
        streamContainer.write(new byte[4]);

        for (int i = 0; i < this.getColorStopCount(); i++) {
            // Each ColorStop emits four bytes.
            this.getColorStops()[i].writeTo(streamContainer, psdVersion);
        }

        // replace coordinates 
        byte[] headerData = this.getHeaderBytes();

        // The array set through setHeaderBytes is changed in place, so the caller's array reflects
        // the new coordinates. The low 8 bits of each coordinate go into two adjacent bytes; for
        // example, with minX = 0x0123, both byte 25 and byte 26 become 0x23.
        headerData[25] = (byte) this.getMinX();
        headerData[26] = (byte) this.getMinX();
        headerData[27] = (byte) this.getMinY();
        headerData[28] = (byte) this.getMinY();

        headerData[29] = (byte) this.getMaxX();
        headerData[30] = (byte) this.getMaxX();
        headerData[31] = (byte) this.getMaxY();
        headerData[32] = (byte) this.getMaxY();

        byte tempHeader0 = 0;
        byte tempHeader1 = 0;

        // scaled values, not used further
        int width = this.getMinX() / 65535 * 255;
        int height = this.getMinY() / 65535 * 255;
        int scaledMaxX = this.getMaxX() / 65535 * 255;

        // Bytes 0 and 1 are set to zero, since both temporaries stay 0.
        headerData[0] = tempHeader0;
        headerData[1] = tempHeader1;

        // Bytes 2 to 9 repeat the pattern of bytes 25 to 32: minX, minY, maxX and maxY, each with
        // its low byte written twice.
        headerData[2] = (byte) this.getMinX();
        headerData[3] = (byte) this.getMinX();
        headerData[4] = (byte) this.getMinY();
        headerData[5] = (byte) this.getMinY();

        headerData[6] = (byte) this.getMaxX();
        headerData[7] = (byte) this.getMaxX();
        headerData[8] = (byte) this.getMaxY();
        headerData[9] = (byte) this.getMaxY();

        // The whole array goes out last, so its length is the final term of getLength.
        streamContainer.write(headerData);
    }

}
