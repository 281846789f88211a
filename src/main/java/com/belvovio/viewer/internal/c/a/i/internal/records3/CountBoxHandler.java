/*
 * Reads and writes a record holding a palette index followed by a palette, and delegates the
 * palette bytes to PaletteCodec. read replaces the generic header in slot 0 of the array with the
 * typed box, and write emits the same two fields in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.CountBox;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.PaletteCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class CountBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {

        CountBox propertyBox = new CountBox(recordHeaderRef[0]);
        propertyBox.setPaletteIndex(reader.readInt32());
        propertyBox.setPalette(PaletteCodec.readPalette(reader));
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // A box that is not already a CountBox is wrapped in a new one built from it, so the
        // getters below work either way.
        CountBox propertyBox = box instanceof CountBox ? (CountBox) box : new CountBox(box);
        writer.writeInt32(propertyBox.getPaletteIndex());
        PaletteCodec.writePalette(writer, propertyBox.getPalette());
    }
}
