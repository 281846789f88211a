/*
 * Writes a Paragraph to a binary stream and reads it back, field by field, in one fixed order.
 * Both methods start with a presence flag, so null is stored as a single false boolean and read
 * back as null. The tab stops and the border go to the serializers SerializerFactory returns for
 * ImageData[] and Border. The indents, spacing, column count and the two flags are written
 * directly. The read side must consume values in exactly the order the write side produced them,
 * because the stream carries no field names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Paragraph;

public class AnnotationSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Paragraph paragraph = (Paragraph) value;

        SerializerFactory.getSerializer(TypeHelper.getTypeOf(ImageData[].class))
                .serialize(paragraph.getTabStops(), writer);
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(Border.class))
                .serialize(paragraph.getBorder(), writer);
        writer.writeSingle(paragraph.getLeftIndent());
        writer.writeSingle(paragraph.getRightIndent());
        writer.writeSingle(paragraph.getSpaceBefore());
        // The column count is the one int among the floats; it sits between space-before and
        // space-after, and deserialize reads it at that same position.
        writer.writeInt32(paragraph.getColumns());
        writer.writeSingle(paragraph.getSpaceAfter());
        writer.writeSingle(paragraph.getLineSpacing());
        writer.writeBoolean(paragraph.isVisible());
        writer.writeBoolean(paragraph.isLocked());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        // All values are read into locals first, in stream order, and only then is the Paragraph
        // built, so the order of the setters is free but the order of the reads is not.
        ImageData[] tabStops = TypeHelper.cast(
                SerializerFactory.getSerializer(TypeHelper.getTypeOf(ImageData[].class)).deserialize(reader),
                ImageData[].class);
        Border border = (Border) SerializerFactory.getSerializer(TypeHelper.getTypeOf(Border.class)).deserialize(reader);
        float leftIndent = reader.readFloat();
        float rightIndent = reader.readFloat();
        float spaceBefore = reader.readFloat();
        int columns = reader.readInt32();
        float spaceAfter = reader.readFloat();
        float lineSpacing = reader.readFloat();
        boolean visible = reader.readBoolean();
        boolean locked = reader.readBoolean();
        Paragraph paragraph = new Paragraph();
        paragraph.setTabStops(tabStops);
        paragraph.setBorder(border);
        paragraph.setLeftIndent(leftIndent);
        paragraph.setRightIndent(rightIndent);
        paragraph.setSpaceBefore(spaceBefore);
        paragraph.setColumns(columns);
        paragraph.setSpaceAfter(spaceAfter);
        paragraph.setLineSpacing(lineSpacing);
        paragraph.setVisible(visible);
        paragraph.setLocked(locked);
        return paragraph;
    }
}
