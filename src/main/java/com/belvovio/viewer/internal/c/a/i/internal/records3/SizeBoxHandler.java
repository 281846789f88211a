/*
 * Reads and writes a record holding a 32-bit handle index followed by an image header encoded by
 * ImageHeaderCodec. read returns the typed SizeBox through slot 0 of the array. write accepts any
 * Box, wrapping it in a SizeBox if needed, and emits the two fields in read order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.SizeBox;
import com.belvovio.viewer.internal.binarywriter.ImageHeaderCodec;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class SizeBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        SizeBox propertyBox = new SizeBox(recordHeaderRef[0]);
        propertyBox.setHandleIndex(reader.readInt32());
        // The image header is parsed from the bytes directly after the index.
        propertyBox.setImageHeader(ImageHeaderCodec.readHeader(reader));
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        SizeBox propertyBox = box instanceof SizeBox ? (SizeBox) box : new SizeBox(box);
        writer.writeInt32(propertyBox.getHandleIndex());
        ImageHeaderCodec.writeHeader(writer, propertyBox.getImageHeader());
    }
}
