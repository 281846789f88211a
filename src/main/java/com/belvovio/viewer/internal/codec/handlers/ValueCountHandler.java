/*
 * Handles a payload of a single 32-bit integer. read wraps peek[0] in a PenRecord2, stores the
 * integer with setLevel and always returns true, and write emits getLevel as one int, so the value
 * round-trips unchanged.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.PenRecord2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ValueCountHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        PenRecord2 r = new PenRecord2(peek[0]);
        int value = bs.readInt();
        r.setLevel(value);
        // The typed record goes back to the caller through the one-element peek array.
        peek[0] = r;

        return true;
    }

    @Override
    public void write(BaseRecord r, BinaryWriter w, PageCursor c)
    {
        PenRecord2 x = TypeHelper.cast(r, PenRecord2.class);
        w.writeInt(x.getLevel());
    }
}
