/*
 * Holds one text style record and writes it as a fixed 26-byte block of two shorts, five ints and
 * two flag bytes, all big-endian. WarpResource.getLength counts exactly 26 bytes per style, so
 * adding or resizing a field here also requires changing that constant.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

/**
 Style records for Warp
*/
public class TextStyle {

    private short styleType;
    private short styleIndex;
    /**
     * Coordinates and line width are stored and written as signed 32-bit values with no range
     * check.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int lineWidth;
    private boolean bold;
    private boolean italic;

    public final short getStyleType() {
        return styleType;
    }

    public final void setStyleType(short value) {
        styleType = value;
    }

    public final short getStyleIndex() {
        return styleIndex;
    }

    public final void setStyleIndex(short value) {
        styleIndex = value;
    }

    public final int getStartX() {
        return startX;
    }

    public final void setStartX(int value) {
        startX = value;
    }

    public final int getStartY() {
        return startY;
    }

    public final void setStartY(int value) {
        startY = value;
    }

    public final int getEndX() {
        return endX;
    }

    public final void setEndX(int value) {
        endX = value;
    }

    public final int getEndY() {
        return endY;
    }

    public final void setEndY(int value) {
        endY = value;
    }

    public final int getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    /**
     * The psdVersion argument is not read. A null stream throws ArgumentNullException before any
     * byte is written, so no partial record is emitted.
     */
    public final void writeTo(StreamContainer2 streamContainer, int psdVersion) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Size trace: 2 + 2 for type and index, 5 * 4 = 20 for the coordinates and width, then 1 +
        // 1 for the flags, totalling 26.
        streamContainer.write(BigEndianBytes.shortToBytes(this.getStyleType()));
        streamContainer.write(BigEndianBytes.shortToBytes(this.getStyleIndex()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getStartX()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getStartY()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getEndX()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getEndY()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getLineWidth()));
        // Each flag takes one byte, 1 for true and 0 for false.
        streamContainer.writeByte(this.isBold() ? (byte) 1 : (byte) 0);
        streamContainer.writeByte(this.isItalic() ? (byte) 1 : (byte) 0);

    }
}
