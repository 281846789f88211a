/*
 * Serializes a ModeRecord as the inherited base fields followed by its mode. The mode is converted
 * to an unsigned 32-bit value by TypeUtil.toUInt32 rather than by masking.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.ModeRecord;

public class ModeRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ModeRecord modeRecord = (ModeRecord) record;
        // The conversion is left to TypeUtil with the argument 13, so any range handling of the
        // mode happens there and not in this writer.
        recordWriter.writeUInt32(TypeUtil.toUInt32(modeRecord.getMode(), 13));
        return true;
    }
}
