package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;

/**
 * Represents handler for a metafile record.
 */
public abstract class RecordHandler {
    /**
     * Process specified record and modifies corresponding print or draw object.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to process.
     * @param size    Size of record in bytes.
     */
    protected abstract void process(MetafileReader reader, ParseContext context, ObjectContext data, int size);

    /**
     * Handles processing of the record.
     *
     * @param reader  Metafile reader.
     * @param context Parsing context.
     * @param data    Print or draw object to be processed.
     * @param size    Records size in bytes.
     */
    public final void handle(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        int limit = reader.getRecordLimit();
        reader.setRecordLimit(size);
        process(reader, context, data, size);
        reader.setRecordLimit(limit);
    }
}
