/*
 * An Escher atom that wraps one TextRuler and hands reading, writing and size reporting to it, so
 * the record body is just the ruler's fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ParagraphState extends EscherAtom
{
    private TextRuler state = new TextRuler();

    public final TextRuler getState()
    {
        return this.state;
    }

    public ParagraphState(RecordSet recordSet)
    {
        super(recordSet);
        // Sets record type 4006 in the header once the base constructor has run.
        getHeader().setRecordType(4006);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        state.readFields(reader);
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        state.writeFields(writer);
    }

    @Override
    public int getDataSize()
    {
        return state.getSize();
    }
}
