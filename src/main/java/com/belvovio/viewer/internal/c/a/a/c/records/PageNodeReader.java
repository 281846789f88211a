/*
 * Reads a page node record: a header int, then a fixed run of int and float fields in the order
 * below, then a parameter list.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.MetricsRecord;
import com.belvovio.viewer.internal.drawing.numeric.ShortConverter;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Page node record reader.
 */
public class PageNodeReader {
    /**
     * Reads the page node record.
     *
     * @param reader Metafile reader.
     * @return Page node record.
     */
    public static MetricsRecord readPageNode(StreamReader2 reader) {
        MetricsRecord record = new MetricsRecord();
        record.setProperties(HeaderReader.readHeader(reader));
        record.setK(reader.readInt());
        // This and the later ShortConverter call read a full int but store it narrowed to a short,
        // so the stream still advances by an int.
        record.setE(ShortConverter.toShort(reader.readInt()));
        record.setI(reader.readInt());
        record.setG(reader.readInt());
        record.setB(reader.readInt());
        record.setA(ShortConverter.toShort(reader.readInt()));
        record.setC(reader.readFloat());
        record.setD(reader.readInt());
        record.setF(reader.readFloat());
        record.setN(reader.readFloat());
        record.setM(reader.readFloat());
        record.setO(reader.readInt());
        record.setL(reader.readInt());
        record.setH(reader.readInt());
        // The list is read last, and its reader gets the record with every fixed field already
        // set.
        record.setRecord(new ParamListReader(record).read(reader));
        return record;
    }
}
