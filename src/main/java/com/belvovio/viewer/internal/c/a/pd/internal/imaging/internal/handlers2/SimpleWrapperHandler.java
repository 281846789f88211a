/*
 * Converts a record header into a LevelObject with no body bytes, reading nothing on decode and
 * writing nothing on encode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pd.internal.objects.LevelObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class SimpleWrapperHandler extends BaseCodec {
    public SimpleWrapperHandler() {
    }

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        // The reader is not advanced; only the object type in recordRef[0] changes, from header to
        // LevelObject.
        recordRef[0] = new LevelObject(recordRef[0]);
        return true;
    }

    /**
     * An empty body on write keeps encode symmetric with decode, which reads no bytes.
     */
    @Override
    public void encode(RecordHeader record, BinaryWriter binaryWriter, WriteContext writeContext) {
    }
}
