package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.SizeObject;

/**
 * Represents handler for the size record.
 */
public class SizeRecordHandler extends RecordHandler {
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
        SizeObject size2 = TypeHelper.as(data, SizeObject.class);
        if (size2 == null) {
            return;
        }

        // skip expected bytes
        reader.getStream().seek(4, 1);

        double width = reader.readLength(context.getColorDepth());
        double height = reader.readLength(context.getColorDepth());

        size2.setWidth(width);
        size2.setHeight(height);

        size2.setDefaultState(context.getRootNode().getDefaultState());
    }
}
