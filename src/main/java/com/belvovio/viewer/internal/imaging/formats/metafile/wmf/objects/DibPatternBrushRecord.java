package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

/**
 * The META_DIBCREATEPATTERNBRUSH record defines a logical brush whose pattern is given by a device-independent bitmap.
 */
public final class DibPatternBrushRecord extends DibRecordBase {
    @Override
    public int getRecordType() {
        return 322;
    }
}
