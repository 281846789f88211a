/*
 * Collects style values: four byte color components, three short dimensions, a byte weight and
 * style, an AffineMatrix font face and an IntArrayRecord border. Each setter stores its argument
 * as given. The font face and border references start null until set. Visibility is read from flag
 * 0 of the flags.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.IntArrayRecord;

public class StyleRecord extends ObjectRecordBase {
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;
    private short width;
    private short height;
    private short depth;
    private byte weight;
    private byte style;
    private AffineMatrix fontFace = null;
    private IntArrayRecord border = null;

    public StyleRecord(RecordBase header) {
        super(header);
    }

    public final boolean isVisible() {
        return this.isFlagSet(0);
    }

    public final void setRed(byte value) {
        // Java bytes are signed, so a component above 127 is held as a negative number; for
        // example, 200 is held as -56.
        this.red = (byte) value;
    }

    public final void setGreen(byte value) {
        this.green = (byte) value;
    }

    public final void setBlue(byte value) {
        this.blue = (byte) value;
    }

    public final void setAlpha(byte value) {
        this.alpha = (byte) value;
    }

    public final void setWidth(short value) {
        this.width = (short) value;
    }

    public final void setHeight(short value) {
        this.height = (short) value;
    }

    public final void setDepth(short value) {
        this.depth = (short) value;
    }

    public final void setWeight(byte value) {
        this.weight = (byte) value;
    }

    public final void setStyle(byte value) {
        this.style = (byte) value;
    }

    public final void setFontFace(AffineMatrix value) {
        this.fontFace = value;
    }

    public final void setBorder(IntArrayRecord value) {
        this.border = value;
    }
}
