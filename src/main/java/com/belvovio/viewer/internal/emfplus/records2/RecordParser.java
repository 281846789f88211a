/*
 * Base type for record-body parsers, plus the reader of the fixed 12-byte record header.
 * readRecord fills a RecordHeader, and a subclass's execute then reads the body and may replace
 * the record through slot 0.
 */
package com.belvovio.viewer.internal.emfplus.records2;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.conversion.TypeHelper;
import com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants.EmfPlusRecordType;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public abstract class RecordParser
{
    public abstract boolean execute(RecordHeader[] recordObject, SeekableStream stream);

    public static boolean readRecord(RecordHeader o, SeekableStream stream)
    {
        boolean res = true;
        final BinaryReader reader = new BinaryReader(stream);

        // All four fields are read even for an undefined type, so 2+2+4+4 = 12 bytes are always
        // consumed; an undefined type only makes the result false.
        final short headerValue = reader.readInt16();
        if (EnumDefinitions.isDefined(TypeHelper.toEnumType(EmfPlusRecordType.class), headerValue))
        {
            o.setHeaderFlags(headerValue);
        }
        else
        {
            res = false;
        }

        o.setStatus(reader.readInt16());
        o.setLength(reader.readInt32());
        o.setOffset(reader.readInt32());

        return res;
    }
}
