/*
 * Reads an arc record into the ArcData found in the object context: two integer corner values, a
 * start point stored as two doubles, and a center stored as two lengths at the context's color
 * depth. Which 4-byte gaps are skipped depends on whether the file version is below 1300.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BoundsReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        ArcData arc = (ArcData) TypeHelper.find(objectContext, ArcData.class);
        // Without ArcData in the object context the record is left unread.
        if (arc == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        if (context.getVersion() < 1300) {
            stream.seek(4L, 1);
        }
        int left = reader.readInt();
        int top = reader.readInt();
        // A top value of 1 or less is replaced by the next int, and any other value skips the
        // following 4 bytes instead, so both paths consume the same 8 bytes.
        if (top <= 1) {
            top = reader.readInt();
        } else {
            stream.seek(4L, 1);
        }
        if (context.getVersion() >= 1300) {
            stream.seek(4L, 1);
        }
        double startX = reader.readDouble();
        double startY = reader.readDouble();
        double centerX = reader.readLength(context.getColorDepth());
        double centerY = reader.readLength(context.getColorDepth());
        arc.setLeft(left);
        arc.setTop(top);
        arc.setStartX(startX);
        arc.setStartY(startY);
        arc.setCenter(new DoublePoint(centerX, centerY));
    }
}
