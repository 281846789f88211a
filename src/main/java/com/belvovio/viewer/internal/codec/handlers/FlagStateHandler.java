/*
 * Handles a record whose payload is a single 32-bit integer. read wraps peek[0] in a CountRecord
 * and stores the integer with setValue, and write emits getValue back as one int, so the value
 * round-trips unchanged.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.CountRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FlagStateHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        CountRecord r = new CountRecord(peek[0]);

        int value = bs.readInt();
        r.setValue(value);
        // Replacing peek[0] hands the typed record back to the caller through the one-element
        // array; read always reports success.
        peek[0] = r;

        return true;
    }

    @Override
    public void write(BaseRecord r, BinaryWriter w, PageCursor c)
    {
        CountRecord x = TypeHelper.cast(r, CountRecord.class);
        w.writeInt(x.getValue());
    }
}
