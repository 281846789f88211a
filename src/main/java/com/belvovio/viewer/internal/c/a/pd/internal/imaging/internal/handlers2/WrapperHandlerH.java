/*
 * Turns a record header into a GlyphRunBuilder with no body bytes; decode reads nothing from the
 * stream and encode writes nothing to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GlyphRunBuilder;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class WrapperHandlerH extends BaseCodec {

    public WrapperHandlerH() {

    }

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        // The stream position is unchanged; the GlyphRunBuilder made from the header replaces it
        // in recordRef[0], and decode always returns true.
        recordRef[0] = new GlyphRunBuilder(recordRef[0]);
        return true;
    }

    /**
     * Writes nothing, mirroring decode, which consumes no body bytes.
     */
    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
    }
}
