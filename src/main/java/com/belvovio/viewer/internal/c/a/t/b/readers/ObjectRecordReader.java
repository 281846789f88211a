package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.model.ItemRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class ObjectRecordReader {
    public static ItemRecord readObjectRecord(RecordReader reader) {
        ItemRecord result = new ItemRecord();
        result.setIndex(reader.readInt32());

        long initPos = reader.getBaseStream().getPosition();
        result.setItem(ImageDataReader2.readImageData(reader));
        int len = (int) (reader.getBaseStream().getPosition() - initPos);

        if ((result.getIndex() != len)) {
            throw new FormatException2("Readed more bytes than the object size.");
        }
        return result;
    }
}
