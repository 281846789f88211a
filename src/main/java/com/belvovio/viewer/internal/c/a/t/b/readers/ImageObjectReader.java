/*
 * Reads an index integer followed by a full image data record, whose type decides how many more
 * bytes are consumed.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.ItemIndexRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class ImageObjectReader {
    public static ItemIndexRecord readImageObject(RecordReader reader) {
        ItemIndexRecord result = new ItemIndexRecord();
        result.setIndex(reader.readInt32());
        result.setItem(ImageDataReader2.readImageData(reader));
        return result;
    }
}
