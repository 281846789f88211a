/*
 * Handles a font record as one int font id. read wraps the caller's box in a FontRecord and
 * returns it through slot 0 of the array. write casts the box back and writes that id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class FontRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        FontRecord fontRecord = new FontRecord(boxBox[0]);
        // The whole body is this single int, so read consumes exactly one readInt and nothing
        // more.
        fontRecord.setFontId(binaryReader.readInt());
        boxBox[0] = fontRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // Writes only the font id, matching the single int that read consumes.
        binWriter.writeInt(TypeHelper.castTo(box, FontRecord.class).getFontId());
    }
}
