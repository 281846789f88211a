/*
 * Fills a DrawingSettings object only through tagged reads and stores it in the context's
 * drawing-settings table under the low 16 bits of key. An untagged read throws
 * NotSupportedException. Tag 1 reads a double value; tag 2 reads a percent byte and a flag byte,
 * with seeks before each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;

public class ColorHandler implements Handler<DrawingSettings> {

    @Override
    public final void read(Context context, DrawingSettings object) {
        throw new NotSupportedException();
    }

    @Override
    public final void readTagged(Context context, DrawingSettings object, byte tag, int key) {
        switch (tag) {
            case 1:
                object.setValue(context.getReader().readDouble());
                break;

            case 2:
                // Seeks 2 with origin mode 1 before the percent byte, so the percent is not taken
                // from the first bytes of the record.
                context.getStream().seek(2L, 1);
                // The byte is read as unsigned and multiplied by 100, so a byte of 3 gives 300;
                // the result lies in 0..25500.
                object.setPercent((context.getReader().readByte() & 0xff) * 100);
                context.getStream().seek(4L, 1);
                // The flag is true only when the unsigned byte equals 9; any other value gives
                // false.
                object.setFlag((context.getReader().readByte() & 0xff) == 9);
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, DrawingSettings object, int key) {
        context.getTables().getDrawingSettings().put(key & 0xffff, object);
    }
}
