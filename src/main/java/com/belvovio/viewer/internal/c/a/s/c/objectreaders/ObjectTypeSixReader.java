/*
 * Reads font data in order: header data from the shared array reader, em size, size unit, style
 * flags, a reserved value, then a length that tells the string reader how long the family name is.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.FontData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.fields.FieldReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeSixReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        FontData fontObject = new FontData();
        fontObject.setHeaderData(ArrayReaders.readAs(binaryReader));
        fontObject.setEmSize(binaryReader.readFloat());
        fontObject.setSizeUnit((int) binaryReader.readUInt32());
        fontObject.setFontStyleFlags((int) binaryReader.readUInt32());
        fontObject.setReserved(binaryReader.readUInt32());
        // The length has to be read before the family name because it bounds the string read.
        fontObject.setLength(binaryReader.readUInt32());
        fontObject.setFamilyName(FieldReaders.readString(fontObject.getLength(), binaryReader));

        return fontObject;
    }
}
