/*
 * Reads a leading int, stores it as the length, and uses it as a type code that chooses how the
 * content is read.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.BaseRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafile.core.model.BoundsRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ContainerRecord;

class ShapeTypeReader {

    public static ContainerRecord read(StreamReader2 reader) {
        final ContainerRecord result = new ContainerRecord();
        result.setLength(reader.readInt());
        BaseRecord record = null;
        switch (result.getLength()) {
            case 1:
                // Codes 1 to 5 map to a ColorRef built with the code minus one, so code 3 uses
                // ColorRef(2).
                record = new ColorRef(0).readColorRef(reader);
                break;
            case 2:
                record = new ColorRef(1).readColorRef(reader);
                break;
            case 3:
                record = new ColorRef(2).readColorRef(reader);
                break;
            case 4:
                record = new ColorRef(3).readColorRef(reader);
                break;
            case 5:
                record = new ColorRef(4).readColorRef(reader);
                break;
            // The two large codes read bounds through EntryReader or an info record through
            // InfoReader.
            case 268435456:
                BoundsRecord cRecord = new BoundsRecord();
                cRecord.setBounds(EntryReader.readEntry(reader));
                record = cRecord;
                break;
            case 268435457:
                record = InfoReader.readInfo(reader);
                break;
        }
        // Any other code reads nothing more and stores null content, leaving the stream just after
        // the code.
        result.setContent(record);
        return result;
    }
}
