/*
 * Encodes a StringFormat2 as a presence flag, seven int settings, the first tab offset as a float,
 * and the tab stop array through the factory float[] serializer. It decodes them in the same
 * order. read builds the format from its flags and applies the remaining settings with setters, so
 * the two methods must agree on field order and types.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/// <summary>
/// String format serializer.
/// </summary>

public class StringFormatSerializer implements ObjectSerializer {
    @Override
    public final void write(Object value, DataWriter writer) {
        // A null value writes only this false flag, which read sees through hasValue and answers
        // with null.
        writer.write(value != null);
        if (value == null) {
            return;
        }
        StringFormat2 stringFormat = (StringFormat2) value;
        writer.write(stringFormat.getFormatFlags());
        writer.write(stringFormat.getAlignment());
        writer.write(stringFormat.getLineAlignment());
        writer.write(stringFormat.getHotkeyPrefix());
        writer.write(stringFormat.getTrimming());
        writer.write(stringFormat.getDigitSubstitutionMethod());
        writer.write(stringFormat.getDigitSubstitutionLanguage());
        writer.write(stringFormat.getFirstTabOffset());
        // Tab stops come last, after the offset, so read can take the float first and then hand
        // the rest to the array serializer.
        SerializerFactory.getSerializer(TypeHelper.getType(float[].class)).write(stringFormat.getTabStops(), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.hasValue()) {
            return null;
        }
        // The seven ints are read in the order write produced them: flags, alignment, line
        // alignment, hotkey prefix, trimming, then digit substitution method and language.
        int formatFlags = reader.readInt();
        int alignment = reader.readInt();
        int lineAlignment = reader.readInt();
        int hotkeyPrefix = reader.readInt();
        int trimming = reader.readInt();
        int digitSubstitutionMethod = reader.readInt();
        int digitSubstitutionLanguage = reader.readInt();
        float firstTabOffset = reader.readFloat();
        float[] tabStops = TypeHelper
                .castArray(
                        SerializerFactory.getSerializer(TypeHelper.getType(float[].class))
                                .read(reader),
                        float[].class);
        // Format flags are a constructor argument; the other settings are applied through setters.
        StringFormat2 stringFormat = new StringFormat2(formatFlags);
        stringFormat.setAlignment(alignment);
        stringFormat.setLineAlignment(lineAlignment);
        stringFormat.setHotkeyPrefix(hotkeyPrefix);
        stringFormat.setTrimming(trimming);
        stringFormat.setDigitSubstitutionMethod(digitSubstitutionMethod);
        stringFormat.setDigitSubstitutionLanguage(digitSubstitutionLanguage);
        // Tab stops are applied only with a non-negative offset and a non-null array. For example,
        // offset 0 with {10, 20} sets both stops, while offset -1 or a null array means
        // setTabStops is not called.
        if (firstTabOffset >= 0.0F && tabStops != null) {
            stringFormat.setTabStops(firstTabOffset, tabStops);
        }
        return stringFormat;
    }
}
