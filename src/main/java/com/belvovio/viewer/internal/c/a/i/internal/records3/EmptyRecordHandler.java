/*
 * Handles a record with no payload. read consumes no bytes and only rewraps the box passed in
 * through result[0] as an EmptyBox. write emits nothing, so the two sides stay symmetric.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.EmptyBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class EmptyRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        result[0] = new EmptyBox(result[0]);
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
    }
}
