/*
 * Parses a masked record: one 32-bit integer, then a value decoded from the record's key by one of
 * two chunk readers. The value is wrapped into an array and stored, the typed record goes back
 * into dataArray[0], and true is returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ChunkReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.MaskedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class MaskedValueReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        MaskedRecord maskedRecord = new MaskedRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        maskedRecord.setId(binaryReader.readInt32());
        // When the flag is set, the key-taking ChunkReaderB overload decodes the value; otherwise
        // ChunkReaderA does. These calls pass the key as well as the reader, unlike the
        // single-argument forms used by the layer and wide handlers.
        if (maskedRecord.isFlag()) {
            maskedRecord.setValue(ArrayUtils.wrap((Object) ChunkReaderB.read(maskedRecord.getKey(), binaryReader)));
        } else {
            maskedRecord.setValue(ArrayUtils.wrap((Object) ChunkReaderA.read(maskedRecord.getKey(), binaryReader)));
        }
        dataArray[0] = maskedRecord;
        return true;
    }
}
