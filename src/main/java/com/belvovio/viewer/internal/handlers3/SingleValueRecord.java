/*
 * Replaces the record with a FontRefRecord holding one font tuple read from the body.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.FontReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.FontRefRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class SingleValueRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        FontRefRecord align = new FontRefRecord(record[0]);
        align
                .setFontRef(FontReader.readTuple(new RecordReader(stream)));
        record[0] = align;
        return true;
    }
}
