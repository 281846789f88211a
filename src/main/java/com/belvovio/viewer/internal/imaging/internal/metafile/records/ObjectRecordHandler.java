package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;

/**
 * Represents handler for the clip definition record.
 */
public class ObjectRecordHandler extends RecordHandler {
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
        ClipRecord clip = TypeHelper.as(data, ClipRecord.class);
        if (clip == null) {
            return;
        }

        clip.setSize(reader.readInt());
        byte[] bytes = reader.readBytes(size - 4);
        clip.setData(bytes);
        context.getRootNode().getClipTable().put(clip.getKey(), clip);
    }
}
