/*
 * Reads the format version from this record and passes it to the decoder, the record, the document
 * and the decoder's scratch state. The stride chosen here sizes units and ids in the other
 * handlers, so the values they read depend on this record being decoded first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CdrDocument;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.PaletteRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 调色板记录处理器
 */
public class PaletteRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final PaletteRecord paletteRecord = TypeHelper.cast(record, PaletteRecord.class);
        if (paletteRecord == null) {
            return;
        }
        decoder.setVersion(reader.readShort());
        // Versions below 600 use stride 16 and the rest use 32: version 550 gives 16, and 600
        // gives 32.
        decoder.setStride((decoder.getVersion() < 600) ? 16 : 32);
        paletteRecord.setVersion(decoder.getVersion());
        final CdrDocument document = decoder.getDocument();
        document.setPaletteVersion(decoder.getVersion());
        decoder.getScratch().setVersion(decoder.getVersion());
    }
}
