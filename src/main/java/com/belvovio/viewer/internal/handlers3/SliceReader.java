/*
 * Rewraps data[0] as a Cap, reads a quad through QuadReader on the stream, and passes that quad's
 * value to the record's copyStyleTo; always returns true.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Cap;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class SliceReader extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final Cap record = new Cap(data[0]);
        // The quad is read inline and not kept, so it affects the record only through copyStyleTo.
        record.copyStyleTo(QuadReader.readQuad(new RecordReader(stream)).getValue());
        data[0] = record;
        return true;
    }

}
