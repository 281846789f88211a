/*
 * Serializes a link value as a presence flag, a color, a link string, three int32 fields (format,
 * unicode, value) and a URL flag. On read it rebuilds the value by choosing one of three
 * constructors from those fields. Both sides use the shared color and String serializers from the
 * factory, so the layout depends on them as well.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagV;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serializercore.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;

public class HyperlinkSerializer implements ObjectSerializer
{
    @Override
    public final void write(final Object value, final DataWriter writer)
    {
        writer.writeBoolean(value != null);
        if (value == null)
        {
            return;
        }
        final ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toType(ColorValue.class));
        final ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.toType(String.class));
        final ValueTagV mask = (ValueTagV) value;

        // The color is converted to a ColorValue for writing and is turned back with toColor when
        // read.
        colorSerializer.write(mask.getColor().toColorValue(), writer);
        stringSerializer.write(mask.getLink(), writer);
        // Every field is written whatever kind of link the value holds, so the read side always
        // consumes the same fixed layout.
        writer.writeInt32(mask.getFormat());
        writer.writeInt32(mask.getUnicode());
        writer.writeInt32(mask.getValue());
        writer.writeBoolean(mask.isUrl());
    }

    @Override
    public final Object read(final DataReader reader)
    {
        if (!reader.readBoolean())
        {
            return null;
        }
        final ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toType(ColorValue.class));
        final ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.toType(String.class));
        final ColorValue color = TypeHelper.castTo(colorSerializer.read(reader), ColorValue.class);
        String text = (String) stringSerializer.read(reader);
        // All fields are read before branching, so the stream ends up after the URL flag whichever
        // constructor is chosen.
        final int format = reader.readInt32();
        final int unicode = reader.readInt32();
        final int value = reader.readInt32();
        final boolean isUrl = reader.readBoolean();
        // Format 0 rebuilds the value from the text. When isUrl is true a leading "#" is added, so
        // text "p1" becomes "#p1".
        if (format == 0)
        {
            if (isUrl)
            {
                text = StringFormatter.concat(new String[] { "#", text }); //$NON-NLS-1$
            }
            return new ValueTagV(color.toColor(), text);
        }
        // Any other format uses the int form, where value -1 selects the unicode field instead.
        // Format 3, unicode 5, value -1 builds from 5, while value 7 builds from 7.
        if (value == -1)
        {
            return new ValueTagV(color.toColor(), unicode);
        }
        return new ValueTagV(color.toColor(), value);
    }
}
