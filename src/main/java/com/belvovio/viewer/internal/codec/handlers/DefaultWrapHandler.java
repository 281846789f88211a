/*
 * Wraps the generic record in a ReservedRecord without consuming any bytes from the stream. write
 * emits nothing, so this handler neither decodes nor re-encodes any payload.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ReservedRecord;

public class DefaultWrapHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        // read always returns true and leaves the stream position where the caller left it.
        peek[0] = new ReservedRecord(peek[0]);
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
    }
}
