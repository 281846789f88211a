/*
 * Rewraps data[0] as a Point2D and reads X, then Y, as two consecutive single-precision values
 * from the stream; always reports success.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.Point2D;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;

public class OffsetPairReader extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final Point2D record = new Point2D(data[0]);
        final RecordReader reader = new RecordReader(stream);
        // The order of the two reads fixes the layout: the first value becomes X and the second
        // becomes Y.
        record.setX(reader.readSingle());
        record.setY(reader.readSingle());
        data[0] = record;
        return true;
    }

}
