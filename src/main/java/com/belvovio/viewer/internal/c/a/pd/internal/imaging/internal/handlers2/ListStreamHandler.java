/*
 * Decodes a ListStream by wrapping the header in slot 0 and reading one float into it, then
 * storing the wrapper back in that slot for the caller. Encoding writes that float back as the
 * only payload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.ListStream;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ListStreamHandler extends BaseCodec {
    @Override
    public boolean decodeFirst(RecordHeader[] headers, BinaryReader br, ReadContext context) {
        ListStream stream = new ListStream(headers[0]);
        stream.setValue(br.readFloat());

        headers[0] = stream;

        return true;
    }

    @Override
    public void encodeObject(RecordHeader header, BinaryWriter bw, WriteContext context) {
        // The header is expected to be the ListStream built by decodeFirst; its single float value
        // is all that is written.
        ListStream rec = TypeHelper.<ListStream>cast(header, ListStream.class);
        bw.writeSingle(rec.getValue());
    }
}
