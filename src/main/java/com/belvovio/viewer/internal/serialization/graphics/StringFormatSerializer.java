/*
 * Encodes StringFormat2 text-layout settings as a presence flag, the format flags, five enum modes
 * stored as ordinals, the language, the first tab offset and finally the tab stops through the
 * registry's float-array serializer. Decoding reads the same sequence, builds a format from the
 * flags and maps each ordinal back to a constant by indexing the enum's getValues() array. Because
 * ordinals are stored, the declaration order of those enums is part of the data format.
 */
package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.core.imaging.drawing.common.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.core.imaging.drawing.Comment2;
import com.belvovio.viewer.internal.core.imaging.drawing.PairOperandsB;
import com.belvovio.viewer.internal.core.imaging.drawing.Trimming;

// A serialization codec for StringFormat2 objects, encoding text-layout settings as raw scalar fields.
public class StringFormatSerializer implements ObjectSerializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        // Writes enum-backed modes as ordinals ahead of the tab-stop array, preserving declaration order.
        StringFormat2 format = (StringFormat2) value;
        writer.writeInt(format.getFormatFlags());
        // Alignment and line alignment are both decoded through Alignment.getValues(), so both
        // ordinals index the same constant list.
        writer.writeInt(format.getAlignment().ordinal());
        writer.writeInt(format.getLineAlignment().ordinal());
        writer.writeInt(format.getHotkeyPrefix().ordinal());
        writer.writeInt(format.getTrimming().ordinal());
        writer.writeInt(format.getDigitSubstitution().ordinal());
        writer.writeInt(format.getLanguage());
        writer.writeFloat(format.getFirstTabOffset());
        // The tab stops come last, after the first tab offset that deserialize uses to decide
        // whether to apply them.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class)).serialize(format.getTabStops(), writer);
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // Reads the scalars and ordinal indices back in the same sequence they were written.
        int formatFlags = reader.readInt();
        int alignmentIndex = reader.readInt();
        int lineAlignmentIndex = reader.readInt();
        int hotkeyPrefixIndex = reader.readInt();
        int trimmingIndex = reader.readInt();
        int digitSubstitutionIndex = reader.readInt();
        int language = reader.readInt();
        float firstTabOffset = reader.readFloat();
        float[] tabStops = TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class)).deserialize(reader), float[].class);
        // The flags are passed to the constructor, and each other setting is applied afterwards
        // through its setter.
        StringFormat2 format = new StringFormat2(formatFlags);
        // The stored index picks a constant by position, so an index of 2 yields the third entry
        // of getValues(). An index outside that array's range throws
        // ArrayIndexOutOfBoundsException.
        format.setAlignment(Alignment.getValues()[alignmentIndex]);
        format.setLineAlignment(Alignment.getValues()[lineAlignmentIndex]);
        format.setHotkeyPrefix(PairOperandsB.getValues()[hotkeyPrefixIndex]);
        format.setTrimming(Trimming.getValues()[trimmingIndex]);
        format.setDigitSubstitution(Comment2.getValues()[digitSubstitutionIndex]);
        format.setLanguage(language);
        // Tab stops are applied only when the offset is non-negative and an array was stored. An
        // offset of -1.0 or a null array leaves them as the constructor set them.
        if (firstTabOffset >= 0.0f && tabStops != null) {
            format.setTabStops(firstTabOffset, tabStops);
        }

        return format;
    }
}
