/*
 * Parses an image record. It reads one 32-bit integer, then decodes the value from the record's
 * key using ValueReaderA, ValueReaderB or ValueReader, chosen by the record's type tests. Each
 * result is wrapped into an array before storing, and the typed record replaces dataArray[0], the
 * in/out slot, with true returned.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReader;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderA;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.parsers.ValueReaderB;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.records.ImageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ModifierRecordReader extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] dataArray, Stream2 stream) {
        ImageRecord imageRecord = new ImageRecord(dataArray[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        imageRecord.setId(binaryReader.readInt32());
        // Type A wins when both type tests hold, and ValueReader is the fallback when neither
        // does. Unlike the branched reader, no float or count is read before this choice.
        if (imageRecord.isTypeA()) {
            imageRecord.setValue(ArrayUtils.wrap((Object) ValueReaderA.read(imageRecord.getKey(), binaryReader)));
        } else if (imageRecord.isTypeB()) {
            imageRecord.setValue(ArrayUtils.wrap((Object) ValueReaderB.read(imageRecord.getKey(), binaryReader)));
        } else {
            imageRecord.setValue(ArrayUtils.wrap((Object) ValueReader.read(imageRecord.getKey(), binaryReader)));
        }
        dataArray[0] = imageRecord;
        return true;
    }
}
