/*
 * Decodes and encodes a record made of a start angle, a sweep angle and a bounding rectangle. On
 * read, the generic record in peek[0] is replaced with a typed AngleArcRecord. The isRelative flag
 * chooses between the short and the full rectangle codec, and write tests the same flag so both
 * directions use the same layout.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.AngleArcRecord;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class AngleArcHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        // The new record is built from peek[0] before any bytes are read, so isRelative answers
        // from the flags of the wrapped record, not from this payload.
        AngleArcRecord r = new AngleArcRecord(peek[0]);

        float startAngle = bs.readFloat();
        float sweepAngle = bs.readFloat();

        // bring the start angle into the 0..360 range
        startAngle %= 360;

        // Java's % keeps the sign of the dividend, so -30 % 360 gives -30 and this step turns it
        // into 330; 725 becomes 5 after the modulo and skips this branch. The sweep angle is
        // stored as read.
        if (startAngle < 0)
            startAngle += 360;

        r.setStartAngle(startAngle);
        r.setSweepAngle(sweepAngle);

        if (r.isRelative())
        {
            r.copyBoundsTo(RectShortCodec.readRect(bs));
        }
        else
        {
            r.copyBoundsTo(RectCodec.readRect(bs));
        }

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        AngleArcRecord ch = TypeHelper.cast(record, AngleArcRecord.class);
        // The normalized start angle is written, so a start read as -30 is written back as 330.
        w.writeFloat(ch.getStartAngle());
        w.writeFloat(ch.getSweepAngle());

        if (ch.isRelative())
        {
            RectShortCodec.writeRect(ch.getBounds(), w);
        }
        else
        {
            RectCodec.writeRect(ch.getBounds(), w);
        }
    }
}
