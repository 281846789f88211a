/*
 * Decodes a record header by wrapping the header already in slot 0 of the array in a
 * BufferedStream, reading no bytes; the array is how the replacement reaches the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pd.internal.objects.BufferedStream;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class BufferedStreamHandler extends BaseCodec {

    @Override
    public boolean decodeFirst(RecordHeader[] headers, BinaryReader br, ReadContext context) {
        headers[0] = new BufferedStream(headers[0]);

        return true;
    }

    /**
     * Nothing is written because decoding consumed nothing from the stream.
     */
    @Override
    public void encodeObject(RecordHeader header, BinaryWriter bw, WriteContext context) {
        // Nothing.
    }
}
