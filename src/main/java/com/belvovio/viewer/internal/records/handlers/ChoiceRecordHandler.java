/*
 * Converts a link record to a LinkRecord2 holding an int index and a font-record target. Reading
 * chooses between the header codec and the full image record codec from the record size. Writing
 * chooses from the target's runtime type instead, so the two directions follow different rules.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord2;
import com.belvovio.viewer.internal.serialization.records2.ImageHeaderCodec;
import com.belvovio.viewer.internal.serialization.records2.ImageRecordCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.NamedFontRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ChoiceRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        LinkRecord2 record = new LinkRecord2(element[0]);
        record.setIndex(reader.readInt32());
        FontRecord font;
        // small payloads hold only the header form
        if (record.getSize() - 12 <= 320) {
            font = ImageHeaderCodec.readImageHeader(reader);
        } else {
            font = ImageRecordCodec.readImageRecord(reader);
        }

        record.setTarget(font);
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        LinkRecord2 record = TypeHelper.castAs(element, LinkRecord2.class);
        writer.writeInt(record.getIndex());
        FontRecord target = record.getTarget();
        // A NamedFontRecord target gets the full record encoding; any other target is written in
        // header form.
        if (TypeHelper.isOfType(target, NamedFontRecord.class)) {
            ImageRecordCodec.writeImageRecord(writer, (NamedFontRecord) target);
        } else {
            ImageHeaderCodec.writeImageHeader(writer, target);
        }
    }
}
