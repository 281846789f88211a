/*
 * Metafile record processor: processRecord treats each incoming record as a ByteArrayRecord, and
 * the cast throws ClassCastException for a record of any other type.
 */
package com.belvovio.viewer.internal.core.libs.system.drawing.recordhandlers;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public class TypedHandler extends ProcessorBase {
    @Override
    protected void processRecord(RecordHeader context, CopyContext copyContext) {
        ByteArrayRecord r = (ByteArrayRecord) context;

    }

}
