/*
 * Reads one 32-bit integer into a ReferenceRecord that replaces peek[0], and writes the stored
 * value back as one integer. read always returns true and never inspects the value.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ReferenceRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FlaggedValueHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        ReferenceRecord r = new ReferenceRecord(peek[0]);
        r.setValue(bs.readInt());
        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord r, BinaryWriter w, PageCursor c)
    {
        // The value written is exactly the one read stored, so the payload round-trips byte for
        // byte.
        ReferenceRecord e = TypeHelper.cast(r, ReferenceRecord.class);
        w.writeInt(e.getValue());
    }
}
