/*
 * Builds an ItemBox from an existing Box header plus fields read from a binary reader, then seeks
 * the base stream by the box's remaining length so the reader ends past the unparsed rest of the
 * header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.ItemBox;
import com.belvovio.viewer.internal.io5.BinaryReader;

/**
 * Reads box header data
 */
public final class BoxHeaderReader {
    
    public static ItemBox readHeader(Box recordHeader, BinaryReader reader, int type, long size) {
        ItemBox itemBox = new ItemBox(recordHeader);
        itemBox.setType(type);
        itemBox.setSize(size);
        itemBox.setVersion(reader.readInt16());
        // The 16-bit value after the version is read only to advance the stream and is never
        // stored on the box.
        reader.readInt16();
        itemBox.setDataSize(reader.readInt32());
        itemBox.setFlags(reader.readInt32());
        itemBox.setAttributes(reader.readInt32());
        reader.getBaseStream().seek(itemBox.getRemainingLength(), 1);
        return itemBox;
    }
    
    private BoxHeaderReader() {
    }
}
