/*
 * Extends FontHeader with horizontal and vertical resolution values, which BitmapGlyphParser fills
 * when the header's table count matches ImageType value 1.
 */
package com.belvovio.viewer.internal.font2;

public class Resolution2 extends FontHeader {
    /**
     * Both resolutions default to 300 until a setter replaces them.
     */
    private short horizontalResolution = 300;
    private short verticalResolution = 300;

    public Resolution2(int tableCount) {
        super(tableCount);
    }

    public short getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(short horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public short getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(short verticalResolution) {
        this.verticalResolution = verticalResolution;
    }
}
