package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ColorRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Color reference reader.
 */
class ColorRef {
    public ColorRef(int index) {
        this.index = index;
    }

    /**
     * Internal index value.
     */
    private final int index;

    /**
     * Gets the color reference.
     *
     * @param reader Metafile reader.
     * @return Color reference record.
     */
    public final ColorRecord readColorRef(StreamReader2 reader) {
        ColorRecord record = new ColorRecord();
        record.setFirst(ShapeTypeReader.read(reader));
        record.setSecond(ShapeTypeReader.read(reader));
        record.setIndex(this.index);
        return record;
    }
}
