/*
 * Reads and writes a record made of a 32-bit entry index followed by a path entry encoded by
 * PathEntryCodec. write mirrors read field for field, so the index must come first on both paths.
 * read swaps the generic header in slot 0 of the array for the filled-in ListBox.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.ListBox;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.PathEntryCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class ListBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        ListBox propertyBox = new ListBox(recordHeaderRef[0]);
        propertyBox.setEntryIndex(reader.readInt32());
        // PathEntryCodec consumes the rest of this body, so the stream position after this call
        // depends on that codec.
        propertyBox.setPathEntry(PathEntryCodec.readPathEntry(reader));
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        ListBox listBox = TypeHelper.cast(box, ListBox.class);
        writer.writeInt32(listBox.getEntryIndex());
        PathEntryCodec.writePathEntry(writer, listBox.getPathEntry());
    }
}
