/*
 * Builds an ExpressionField in records[0]. It reads bounds through PointRecordReader, then a
 * 32-bit count, then the data that AdaptiveResampler reads using that count. The method always
 * returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.records.ExpressionField;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.util.AdaptiveResampler;

public class ColorAdjustmentRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        BinaryReader binaryDataReader = new BinaryReader(stream);
        ExpressionField expressionField = new ExpressionField(records[0]);
        expressionField.setBounds((Rect2) new PointRecordReader().readRecord(binaryDataReader));

        // The count must be read and stored first, because the next line reads it back through
        // getCount to drive AdaptiveResampler.read.
        expressionField.setCount(binaryDataReader.readUInt32());
        expressionField.setData(AdaptiveResampler.read(expressionField.getCount(), binaryDataReader));
        records[0] = expressionField;
        return true;
    }
}
