/*
 * Parses a text-and-data record into a TextRecord2. Three ints give flags, text length and
 * position. That many bytes are then decoded as text with the shared encoding from Charsets,
 * followed by a data block whose size the record itself reports.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TextRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.encoding2.Charsets;

public class DataRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        TextRecord2 record = new TextRecord2(elements[0]);
        record.setFlags(reader.readInt());
        record.setLength(reader.readInt());
        record.setPosition(reader.readInt());
        // The length must be set before this read because it fixes how many bytes are taken as
        // text. Any following bytes count as data.
        final byte[] buffer = reader.readBytes(record.getLength());
        record.setText(Charsets.getEncoding().getString(buffer));
        record.setData(reader.readBytes(record.getDataSize()));
        elements[0] = record;
        return true;
    }
}
