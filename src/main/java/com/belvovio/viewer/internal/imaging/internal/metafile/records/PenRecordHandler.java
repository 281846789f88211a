/*
 * Reads a version short at the current position and spreads it through the parse state. The short
 * becomes the context version and selects colour depth 16 below 600 and 32 otherwise. It is also
 * copied into the pen width, the root node level and the converter. The other handlers here choose
 * their field widths and layouts from these values.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Pen;

public class PenRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size) {
        Pen pen = TypeHelper.<Pen>as(objectContext, Pen.class);
        if (pen == null) return;

        parseContext.setVersion(reader.readShort());
        parseContext.setColorDepth((parseContext.getVersion() < 600) ? 16 : 32);

        pen.setWidth(parseContext.getVersion());
        parseContext.getRootNode().setLevel(parseContext.getVersion());
        parseContext.getConverter().setVersion(parseContext.getVersion());
    }
}
