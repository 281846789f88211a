/*
 * Maps a TextState body to and from the stream as a point, a 32-bit font size and two floats for
 * character and word spacing. read builds the typed record from the base record in records[0],
 * stores it back there and returns true. write emits the fields in the same order, and the two
 * sides must stay in step because the body carries no length or tag of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TextState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class FloatBlockHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        TextState r = new TextState(records[0]);
        r.setPosition(PointIo.readPoint(reader));
        r.setFontSize(reader.readInt32());
        r.setCharacterSpacing(reader.readFloat());
        r.setWordSpacing(reader.readFloat());
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        TextState r = TypeHelper.cast(record, TextState.class);
        PointIo.writePoint(writer, r.getPosition());
        // writeSingle here pairs with readFloat on the read side, so both spacing values keep
        // their single-precision width.
        writer.writeInt32(r.getFontSize());
        (writer).writeSingle(r.getCharacterSpacing());
        (writer).writeSingle(r.getWordSpacing());
    }
}
