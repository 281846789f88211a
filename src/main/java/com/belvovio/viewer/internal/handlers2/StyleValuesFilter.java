/*
 * Decodes a StrokeRecord from slot 0 in a fixed byte layout: four bytes for the colour channels,
 * three 16-bit values, two more bytes, a float rectangle, and image attributes only when isVisible
 * holds. Changing the order of any field shifts every later read.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.FloatRectReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.ImageAttributesReader;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.StrokeRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StyleValuesFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        StrokeRecord st = new StrokeRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Every single byte goes through TypeUtil.convertByte with the same second argument; the
        // fixed part before the rectangle is 4 + 3×2 + 2 = 12 bytes.
        st.setRed(TypeUtil.convertByte(reader.readByte(), 6));
        st.setGreen(TypeUtil.convertByte(reader.readByte(), 6));
        st.setBlue(TypeUtil.convertByte(reader.readByte(), 6));
        st.setAlpha(TypeUtil.convertByte(reader.readByte(), 6));
        st.setLeft(reader.readInt16());
        st.setTop(reader.readInt16());
        st.setWidth(reader.readInt16());
        st.setWeight(TypeUtil.convertByte(reader.readByte(), 6));
        st.setStyle(TypeUtil.convertByte(reader.readByte(), 6));
        st.setPen(FloatRectReader.readFloatRect(reader));
        // This is tested only after all the fixed fields are set; when it is false, the record
        // ends right after the float rectangle.
        if (st.isVisible()) {
            st.setTransform(ImageAttributesReader.readImageAttributes(reader));
        }
        record[0] = st;
        return true;
    }
}
