package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

/**
 * The META_CREATEPATTERNBRUSH record defines a logical brush whose pattern is given by a bitmap.
 */
public final class DibBitmapRecord extends DibRecordBase {
    @Override
    public int getRecordType() {
        // Record function value identifying META_CREATEPATTERNBRUSH. Parsing and play come from
        // the base class.
        return 505;
    }
}
