/*
 * Handles a clip record whose body is a single int clip mode. read builds a ClipRecord2 from the
 * caller's box and puts it back into slot 0 of the array. write casts the box to ClipRecord2 and
 * writes the mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ClipRecord2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class ClipRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        // The caller's box is both the constructor argument and the value that this typed record
        // replaces in slot 0.
        ClipRecord2 clip = new ClipRecord2(boxBox[0]);
        clip.setClipMode(binaryReader.readInt());
        boxBox[0] = clip;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        ClipRecord2 clip = TypeHelper.castTo(box, ClipRecord2.class);
        binWriter.writeInt(clip.getClipMode());
    }
}
