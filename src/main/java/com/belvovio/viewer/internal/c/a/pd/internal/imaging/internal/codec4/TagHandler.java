/*
 * Reads a model code and a 32-bit value into a ModelValue and stores it in the model-values table
 * under the low 16 bits of key. The untagged read takes both fields together. The tagged reads
 * split them: tag 1 reads the code byte and then seeks 1, while tag 2 reads only the value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ModelCodes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;

public class TagHandler extends HandlerBase implements Handler<ModelValue> {

    @Override
    public final void readIndexed(Context context, ModelValue object, int key) {
        context.getTables().getModelValues().put(key & 0xffff, object);
    }

    @Override
    public final void read(Context context, ModelValue object) {
        // The cast to byte applies to the readSByte result before the mask, so the code lies in
        // 0..255; for example, -1 becomes 255 before it is passed to fromCode.
        object.setModel(ModelCodes.fromCode((byte) context.getReader().readSByte() & 0xff));
        readHeader(context, object);
    }

    @Override
    public final void readTagged(Context context, ModelValue object, byte tag, int key) {

        switch (tag) {
            case 1:
                object.setModel(ModelCodes.fromCode(context.getReader().readByte() & 0xff));
                // After the code byte, a seek of 1 with origin mode 1 follows; the untagged read
                // does not do this.
                context.getStream().seek(1L, 1);
                break;

            case 2:
                readHeader(context, object);
                break;
        }
    }

    private static void readHeader(Context context, ModelValue object) {
        // Four raw bytes are converted from offset 0 by ByteConverter2.toUInt32, which decides
        // their byte order.
        object.setValue(ByteConverter2.toUInt32(context.getReader().readBytes(4), 0));
    }
}
