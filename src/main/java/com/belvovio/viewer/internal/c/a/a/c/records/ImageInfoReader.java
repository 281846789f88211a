package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.CategoryItem;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Image information record reader.
 */
class ImageInfoReader {
    /**
     * Reads the image information record.
     *
     * @param reader Metafile reader.
     * @return Image information record.
     */
    public static CategoryItem readImageInfo(StreamReader2 reader) {
        CategoryItem item = new CategoryItem();
        item.setIdentifier(reader.readInt());
        item.setPath(PathReader2.readPath(reader));
        return item;
    }
}
