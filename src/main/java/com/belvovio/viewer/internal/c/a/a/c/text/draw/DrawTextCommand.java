package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusImages;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.RectangleReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.core.render.engine.graphics.imaging.ImageBorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.HeaderRecord;
import com.belvovio.viewer.internal.core.render.engine.graphics.objects.ImageRecord;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.ConnectorFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Draws an image from the object table, optionally with a border. The border is built from a
 * HeaderRecord when the slot named by getStartIndex is not empty. Source and destination
 * rectangles are decoded from the record. Without a border the rectangle form of drawImage is
 * used; with one, the destination is given as three corner points, because only that overload
 * takes the border.
 */
public class DrawTextCommand implements Handler {

    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        ConnectorFormat emf = (ConnectorFormat) emfItem;
        // The image slot index is masked to 0..255 and must hold an ImageRecord.
        ImageBase bitmap = EmfPlusImages.convertImage((ImageRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF));
        ImageBorder border = null;
        // getStartIndex is used unmasked. If the slot is empty, getObject's null passes the cast,
        // border stays null, and the plain rectangle branch runs.
        HeaderRecord frame = (HeaderRecord) graphicsRecorder.getObject(emf.getStartIndex());
        if (frame != null) {
            border = EmfPlusCommon.convertBorder(frame);
        }

        // This value goes unchanged as the fourth drawImage argument in both branches.
        int graphicsState = emf.getEndIndex();
        // The source rectangle comes from getEndEffects and the destination from getStartEffects;
        // drawImage takes the destination first, so swapping these would map the image wrongly.
        RectangleF2 sourceRect = RectangleReader.readRectangle(emf.getEndEffects());
        RectangleF2 destRect = RectangleReader.readRectangle(emf.getStartEffects());
        // border is non-null only when a HeaderRecord was found and converted.
        if (border == null) {
            graphicsRecorder.getDocument().drawImage(bitmap, destRect, sourceRect, graphicsState);
        } else {
            // Top-left, top-right and bottom-left corners, e.g. left 10, top 20, right 110,
            // bottom 70 gives (10,20), (110,20), (10,70).
            PointF2[] destPoints = {
                    new PointF2(destRect.getLeft(), destRect.getTop()),
                    new PointF2(destRect.getRight(), destRect.getTop()),
                    new PointF2(destRect.getLeft(), destRect.getBottom())
            };

            graphicsRecorder.getDocument().drawImage(bitmap, destPoints, sourceRect, graphicsState, border);
        }
    }

}
