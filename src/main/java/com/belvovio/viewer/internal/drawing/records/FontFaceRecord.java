/*
 * Stores one AffineMatrix reference. The setter keeps the caller's object itself and the getter
 * returns it, so later changes to that object show through.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;

public class FontFaceRecord extends ObjectRecordBase {
    private AffineMatrix fontFace;

    public FontFaceRecord(RecordBase header) {
        super(header);
    }

    public final AffineMatrix getFontFace() {
        return this.fontFace;
    }

    public final void setFontFace(AffineMatrix value) {
        this.fontFace = value;
    }
}
