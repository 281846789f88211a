/*
 * Converts an attribute record between the stream and an Attribute object. read replaces the Box
 * in properties[0] with an Attribute built from it and fills in an origin point and then a color.
 * write emits those same two fields in the same order, so both methods must change together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Attribute;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class AttributeShapeSerializer extends RecordReaderBase {
    /**
     * The origin goes through IntPointCodec and the color through ColorIoUtils. properties acts as
     * the caller's in/out slot, and the method always returns true.
     */
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        Attribute attribute = new Attribute(properties[0]);
        attribute.setOrigin(IntPointCodec.readPoint(reader));
        attribute.setColor(ColorIoUtils.readColor(reader));
        properties[0] = attribute;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        Attribute attribute = TypeHelper.castTo(properties, Attribute.class);
        IntPointCodec.writePoint(writer, attribute.getOrigin());
        ColorIoUtils.writeColor(writer, attribute.getColor());
    }
}
