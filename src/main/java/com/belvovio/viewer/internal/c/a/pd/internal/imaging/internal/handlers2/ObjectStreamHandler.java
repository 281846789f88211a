/*
 * Decodes an ObjectStream by wrapping the header in slot 0 and reading one int32 id into it; the
 * wrapper replaces the original header in that slot. Encoding writes the id back as the only
 * payload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.ObjectStream;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ObjectStreamHandler extends BaseCodec {
    @Override
    public boolean decodeFirst(RecordHeader[] headers, BinaryReader br, ReadContext context) {
        ObjectStream stream = new ObjectStream(headers[0]);
        stream.setId(br.readInt32());

        headers[0] = stream;

        return true;
    }

    @Override
    public void encodeObject(RecordHeader header, BinaryWriter bw, WriteContext context) {
        // The header is expected to be the ObjectStream built by decodeFirst, which holds the id
        // read there.
        ObjectStream rec = TypeHelper.<ObjectStream>cast(header, ObjectStream.class);
        bw.writeInt32(rec.getId());
    }
}
