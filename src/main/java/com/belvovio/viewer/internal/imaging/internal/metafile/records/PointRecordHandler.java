/*
 * Reads a view dimensions record into a DimensionObject and copies the same width and height,
 * converted from points to pixels, into the root node's default size. The version from the context
 * picks the number of leading bytes to skip and the record layout. Records below version 400 hold
 * a rectangle, and later versions hold the width and height directly.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DimensionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;

/**
 * Represents handler for the record that holds the view dimensions.
 */
public class PointRecordHandler extends RecordHandler {
    /**
     * Processes specified record and modifies corresponding print or draw object.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to process.
     * @param size    Size of record in bytes.
     */
    @Override
    protected void process(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        DimensionObject view = TypeHelper.as(data, DimensionObject.class);
        if (view == null) {
            return;
        }

        // The leading skip is 12 bytes from version 1300, 4 bytes for 900 to 1299, and 28 bytes
        // for 600 to 699. Versions 700 to 899 and those below 600 skip nothing here.
        if (context.getVersion() >= 1300) {
            reader.getStream().seek(12, 1);
        } else if (context.getVersion() >= 900) {
            reader.getStream().seek(4, 1);
        } else if (context.getVersion() < 700 && context.getVersion() >= 600) {
            reader.getStream().seek(28, 1);
        }

        double width;
        double height;
        // Below version 400, two bytes precede a left, top, right, bottom rectangle. The size is
        // the absolute difference, so left 10 and right 4 give a width of 6.
        if (context.getVersion() < 400) {
            reader.getStream().seek(2, 1);

            double left = reader.readLength(context.getColorDepth());
            double top = reader.readLength(context.getColorDepth());
            double right = reader.readLength(context.getColorDepth());
            double bottom = reader.readLength(context.getColorDepth());

            width = MathHelper.abs(right - left);
            height = MathHelper.abs(bottom - top);
        } else {
            width = reader.readLength(context.getColorDepth());
            height = reader.readLength(context.getColorDepth());
        }

        view.setWidth(width);
        view.setHeight(height);

        // The view keeps the raw values, while the root node's defaults are converted with
        // ShapeConverter.pointsToPixels.
        context.getRootNode().setDefaultWidth(ShapeConverter.pointsToPixels(width));
        context.getRootNode().setDefaultHeight(ShapeConverter.pointsToPixels(height));
    }
}
