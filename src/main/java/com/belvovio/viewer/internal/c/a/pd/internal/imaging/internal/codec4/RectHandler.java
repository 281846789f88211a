/*
 * Reads six 16-bit values into a PathBatch as three coordinate pairs, 12 bytes in total. The batch
 * is stored in the path-batch table under the low 16 bits of key. The untagged read and tag 1 both
 * call readRect; other tags read nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.StreamDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;

public class RectHandler extends HandlerBase implements Handler<PathBatch> {

    @Override
    public final void read(Context context, PathBatch object) {
        readRect(context, object);
    }

    @Override
    public final void readTagged(Context context, PathBatch object, byte tag, int key) {
        switch (tag) {
            case 1:
                readRect(context, object);
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, PathBatch object, int key) {
        context.getTables().getPathBatches().put(key & 0xffff, object);
    }

    private static void readRect(Context context, PathBatch object) {
        StreamDataReader reader = context.getReader();

        // The setter order X1, Y1, X2, Y2, X3, Y3 follows the stream order. Unlike ArrayHandler,
        // these values are not masked with 0xffff here.
        object.setX1(reader.readUInt16());
        object.setY1(reader.readUInt16());
        object.setX2(reader.readUInt16());
        object.setY2(reader.readUInt16());
        object.setX3(reader.readUInt16());
        object.setY3(reader.readUInt16());
    }
    
}
