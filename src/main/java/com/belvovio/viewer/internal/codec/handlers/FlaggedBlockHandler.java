/*
 * Reads and writes a RectRecord holding an integer value followed by one rectangle. isEnabled
 * chooses between the short and the full rectangle codec, and write tests it the same way. The
 * integer is stored with setValue before that test is made.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.RectRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FlaggedBlockHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        RectRecord r = new RectRecord(peek[0]);

        int infoFlag = bs.readInt();
        // The value is stored before the isEnabled test, so that test sees the record with the
        // value already set.
        r.setValue(infoFlag);

        if (r.isEnabled())
        {
            r.copyRectTo(RectShortCodec.readRect(bs));
        }
        else
        {
            r.copyRectTo(RectCodec.readRect(bs));
        }

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        RectRecord t = TypeHelper.cast(record, RectRecord.class);
        // The value is written first and the rectangle second, mirroring read. isEnabled must give
        // the same answer here as it did during read, or the rectangle is re-encoded in a layout
        // read would not pick.
        w.writeInt(t.getValue());

        if (t.isEnabled())
        {
            RectShortCodec.writeRect(t.getRect(), w);
        }
        else
        {
            RectCodec.writeRect(t.getRect(), w);
        }
    }
}
