package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolygonObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Represents handler for the polygon definition record.
 */
public class PaletteRecordHandler extends RecordHandler {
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
        PolygonObject polygon = TypeHelper.as(data, PolygonObject.class);
        if (polygon == null) {
            return;
        }

        Stream2 stream = reader.getStream();
        stream.seek(4, 1);

        short entriesCount = (short) (reader.readShort() + reader.readShort());

        // bytes per entry: two coordinates and a type byte
        short count = (short) (2 * (context.getColorDepth() == 16 ? 2 : 4) + 1);
        long remaining = reader.getRemaining();

        if (remaining < 16 || entriesCount < 0) {
            entriesCount = 0;
        } else if (entriesCount > (remaining - 16) / count) {
            entriesCount = (short) ((remaining - 16) / count);
        }

        stream.seek(16, 1);

        DoublePoint[] points = new DoublePoint[entriesCount];
        byte[] types = new byte[entriesCount];

        int i = 0;
        while (i < entriesCount) {
            double x = reader.readLength(context.getColorDepth());
            double y = reader.readLength(context.getColorDepth());
            points[i] = new DoublePoint(x, y);
            i++;
        }

        for (i = 0; i < entriesCount; i++) {
            types[i] = reader.readByte();
        }

        polygon.setTypes(types);
        polygon.setPoints(points);
    }
}
