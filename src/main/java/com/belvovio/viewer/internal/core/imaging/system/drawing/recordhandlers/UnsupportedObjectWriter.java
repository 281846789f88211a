/*
 * Rejects every record it is given: write casts the record to ObjectDataRecord, reads its font
 * name value, and then always throws NotSupportedException2, so nothing is ever added to the
 * context.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.recordhandlers;

import com.belvovio.viewer.internal.core.imaging.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public class UnsupportedObjectWriter extends ProcessorBase
{
    @Override
    protected void write(RecordHeader record, CopyContext context)
    {
        ObjectDataRecord objectRecord = (ObjectDataRecord)record;

        objectRecord.getFontName().getValue();
        throw new NotSupportedException2();
    }
}
