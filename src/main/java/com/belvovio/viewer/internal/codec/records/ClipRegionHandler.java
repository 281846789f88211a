/*
 * Turns a record body holding one font into a FontRecord. The header in slot 0 is wrapped,
 * FontReader reads the font from the current stream position, and the new record replaces the
 * header so RecordReader keeps the richer type.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.emfplusobjects.FontReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.FontRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class ClipRegionHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final FontRecord record = new FontRecord(recordObject[0]);

        final BinaryReader reader = new BinaryReader(stream);
        record.setFont(FontReader.readFont(reader));

        recordObject[0] = record;
        return true;
    }
}
