/*
 * Reads four lengths in left, top, right, bottom order into a RectangleD, each sized by the
 * context's colour depth. The pen record handler sets that depth to 16 below version 600 and to 32
 * from then on.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;

public class RectangleRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        RectangleD rectangle = TypeHelper.<RectangleD>as(objectContext, RectangleD.class);
        if (rectangle == null) return;

        // The order of the four reads fixes the field layout, and changing it would assign the
        // stored values to the wrong edges.
        rectangle.setLeft(reader.readLength(parseContext.getColorDepth()));
        rectangle.setTop(reader.readLength(parseContext.getColorDepth()));
        rectangle.setRight(reader.readLength(parseContext.getColorDepth()));
        rectangle.setBottom(reader.readLength(parseContext.getColorDepth()));
    }
}
