/*
 * Rebuilds objects[0] as a FillRecord by reading four int32 values in a fixed order: a palette
 * version, a mode, a color index and an alpha. The palette is a fresh VersionedHeader that holds
 * only that version, and the finished record replaces the input in objects[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.FillRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public final class ObjectFlagsFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        FillRecord record = new FillRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);

        // The palette must be set here, because getPalette() on the next line is used to store the
        // version.
        record.setPalette(new VersionedHeader());
        record.getPalette().setVersion(source.readInt32());
        record.setMode(source.readInt32());
        record.setColorIndex(source.readInt32());
        record.setAlpha(source.readInt32());

        objects[0] = record;
        return true;
    }
}
