/*
 * Forwards a connector record to the graphics object as a path. Two points converted to
 * rectangles, the record's offset and an index go to addPath, and nothing is drawn on the target
 * here.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.ConnectorRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class DrawLineCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        ConnectorRecord connectorRecord = (ConnectorRecord) record;

        // The first point fills the variable named endPoint and the second fills startPoint, and
        // addPath receives them in that order. Swapping these lines changes which rectangle lands
        // in which argument.
        RectangleF2 endPoint = RectangleConverter.toRectangle(connectorRecord.getFirstPoint());
        RectangleF2 startPoint = RectangleConverter.toRectangle(connectorRecord.getSecondPoint());
        int imageIndex = connectorRecord.getHighLevel();

        graphics.addPath(connectorRecord.getOffset(), endPoint, startPoint, imageIndex);
    }
}
