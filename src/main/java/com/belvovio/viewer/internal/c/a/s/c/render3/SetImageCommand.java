/*
 * Sets an image on the target as a pen plus a GraphicsPath. The pen is converted from a Settings
 * entry indexed by getIndex26. The path is built by ImageConverter.createImage from a TableRecord
 * indexed by the record's low byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ImageConverter;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.LevelRecord2;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class SetImageCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        LevelRecord2 setImageRecord = (LevelRecord2) record;
        // The value is boxed into a Long and narrowed with intValue, which keeps only the low 32
        // bits; a value of 2^32 + 5 would look up index 5.
        Settings settings = (Settings) graphics.getBrush(new Long(setImageRecord.getIndex26()).intValue());
        TableRecord table = (TableRecord) graphics.getBrush(setImageRecord.getLowestByte() & 0xff);

        Pen pen = PenConverter.convertPen(settings);
        GraphicsPath path = ImageConverter.createImage(table);

        graphics.getTarget().setImage(pen, path);
    }
}
