/*
 * Reads and writes a text record whose body is a single int text id. read builds a TextRecord2
 * from the caller's box, stores the id, puts the record into slot 0 and returns true. write casts
 * the box back and writes the id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.TextRecord2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class TextRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        TextRecord2 textRecord2 = new TextRecord2(boxBox[0]);
        // read consumes exactly one int and write emits exactly one int, so the two stay in step.
        textRecord2.setTextId(binaryReader.readInt());
        boxBox[0] = textRecord2;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        TextRecord2 textRecord2 = TypeHelper.castTo(box, TextRecord2.class);
        binWriter.writeInt(textRecord2.getTextId());
    }
}
