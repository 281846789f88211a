/*
 * Builds a ColorTableRecord from data[0] and fills an array of Rectangle2 entries, one per unit of
 * the record's level, each from four consecutive stream values. The visible flag decides how each
 * value is read: as single bytes or as 16-bit values. The filled array is stored on the record,
 * which then replaces data[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.render.metafile.engine.dispatch.RecordDataHandler;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.core.render.metafile.engine.interop.TypeConverter;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.render.metafile.engine.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.records4.ColorTableRecord;
import com.belvovio.viewer.internal.core.render.metafile.engine.records.RecordBase;
import com.belvovio.viewer.internal.core.render.metafile.engine.runtime.ArrayHelper;

public class QuadArrayReader extends RecordDataHandler {

    @Override
    public boolean process(final RecordBase[] data, final Stream stream) {
        final ColorTableRecord record = new ColorTableRecord(data[0]);
        final RecordReader reader = new RecordReader(stream);

        // The array length is record.getLevel(). A level of 0 reads nothing and gives an empty
        // array, while a level of 3 reads 12 values.
        final Rectangle2[] colors = (Rectangle2[]) ArrayHelper.unwrap(
                ArrayHelper.createInstance(
                        TypeConverter.getTypeInfo(Rectangle2.class),
                        record.getLevel()
                )
        );

        // Entries are stored either as single bytes or as 16-bit values
        if (record.isVisible()) {
            for (int i = 0; i < colors.length; i++) {
                // Each byte goes through TypeConverter.toInt with code 6 before it is stored.
                // Fields are assigned left, top, width, height in stream order.
                colors[i].setLeft(TypeConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                colors[i].setTop(TypeConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                colors[i].setWidth(TypeConverter.toInt(Byte.valueOf(reader.readByte()), 6));
                colors[i].setHeight(TypeConverter.toInt(Byte.valueOf(reader.readByte()), 6));
            }
        } else {
            for (int i = 0; i < colors.length; i++) {
                // In this branch each entry takes four 16-bit reads, in the same left, top, width,
                // height order.
                colors[i].setLeft(reader.readInt16());
                colors[i].setTop(reader.readInt16());
                colors[i].setWidth(reader.readInt16());
                colors[i].setHeight(reader.readInt16());
            }
        }
        // The array is attached only after every entry has been read.
        record.setColors(colors);

        data[0] = record;
        return true;
    }

}
