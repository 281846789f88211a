/*
 * Reads two entries with EntryReader and then an int count. The copy() of each returned entry is
 * stored, as first and second in read order. The populated PairRecord replaces descriptor[0], and
 * true is returned.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.PairRecord;

public class PairHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        PairRecord format = new PairRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);

        format.setFirst(EntryReader.readEntry(reader).copy());
        format.setSecond(EntryReader.readEntry(reader).copy());
        format.setCount(reader.readInt());
        descriptor[0] = format;
        return true;
    }
}
