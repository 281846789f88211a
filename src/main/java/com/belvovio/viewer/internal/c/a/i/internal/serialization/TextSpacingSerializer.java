/*
 * Writes a TextSpacing as a presence flag, four floats for character, line, paragraph and before
 * spacing, and an int kerning value, then reads them back in that order into a new instance. Null
 * round-trips as a single false flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.styles.TextSpacing;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;

/**
 * \brief Implements serializer for {@link TextSpacing} class.
 *
 */
public class TextSpacingSerializer implements Serializer
{
    @Override
    public final void serialize(Object value, BinaryWriter writer)
    {
        writer.writeBoolean(value != null);
        if (value == null)
            return;

        TextSpacing armatureElement = (TextSpacing) value;

        // The float order here is the order deserialize reads them; swapping two lines on either
        // side silently exchanges values, since all four have the same type.
        writer.writeFloat(armatureElement.getCharacterSpacing());
        writer.writeFloat(armatureElement.getLineSpacing());
        writer.writeFloat(armatureElement.getParagraphSpacing());
        writer.writeFloat(armatureElement.getBeforeSpacing());
        writer.writeInt(armatureElement.getKerning());
    }

    @Override
    public final Object deserialize(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        float characterSpacing = reader.readFloat();
        float lineSpacing = reader.readFloat();
        float paragraphSpacing = reader.readFloat();
        float beforeSpacing = reader.readFloat();
        // Kerning is the last field and the only int.
        int kerning = reader.readInt();

        TextSpacing textSpacing = new TextSpacing();
        textSpacing.setCharacterSpacing(characterSpacing);
        textSpacing.setLineSpacing(lineSpacing);
        textSpacing.setParagraphSpacing(paragraphSpacing);
        textSpacing.setBeforeSpacing(beforeSpacing);
        textSpacing.setKerning(kerning);

        return textSpacing;
    }
}
