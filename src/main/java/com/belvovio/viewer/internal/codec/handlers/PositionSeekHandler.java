/*
 * Reads and writes a TextRecord made of x, y, a length, a position rectangle and a string of that
 * length. Read then moves the stream past any remaining record bytes. It finds how many bytes it
 * consumed from the stream position and subtracts that from getOffset to get the skip distance.
 * Write does not compute such a remainder and instead appends padding through ArrayIo.writePadding
 * with 4.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.TextRecord;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PositionSeekHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        TextRecord r = new TextRecord(peek[0]);
        // The position is captured before any field is read, so the consumed count covers the
        // three integers, the rectangle and the string.
        long initialOffset = bs.getBaseStream().getPosition();

        r.setX(bs.readInt());
        r.setY(bs.readInt());
        r.setLength(bs.readInt());

        r.copyPositionTo(RectCodec.readRect(bs));

        // The length read above is passed as the string size as is, with no check against the
        // record size.
        String text = ArrayIo.readString(r.getLength(), bs);
        r.setText(text);

        // skip whatever remains of the record after the bytes read so far
        long currentPos = bs.getBaseStream().getPosition();
        int padding = (int) (currentPos - initialOffset);
        // Example: if getOffset returns 60 and 44 bytes were consumed, padding becomes 16 and the
        // stream is moved by 16; when nothing remains, the value is 0.
        padding = r.getOffset() - padding;
        bs.getBaseStream().seek(padding, 1);

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        TextRecord e = TypeHelper.cast(record, TextRecord.class);

        w.writeInt(e.getX());
        w.writeInt(e.getY());
        w.writeInt(e.getLength());
        RectCodec.writeRect(e.getPosition(), w);
        ArrayIo.writeString(e.getText(), w);

        ArrayIo.writePadding(w, 4);
    }
}
