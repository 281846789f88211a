/*
 * Turns a TextStyle2 into a property list using the thirteen ids TextStyleReader switches on, then
 * writes it through the ChangeWriter as one object keyed by the style's id. Each field goes
 * through the factory call or ContentWriter helper that matches its encoding. Unlike
 * LineStyleWriter, it calls writeObject without a signatures list.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.api.notes.system.collections.Generic.List;

class TextStyleWriter extends ContentWriter<TextStyle2> {
    public TextStyleWriter(ChangeWriter writer) {
        super(writer);
    }

    public void writeTextStyle(TextStyle2 style) {
        List<Property> properties = new List<>();

        // The font color is written with createDouble, while TextStyleReader reads the same id
        // back with readFileTime.
        properties.addItem(SprmFactory.createDouble(7546, style.getFontColor()));
        addString(properties, 7178, style.getFontName());
        addString(properties, 7250, style.getText());

        properties.addItem(SprmFactory.createCharArray(7194, style.getChars()));
        properties.addItem(SprmFactory.createShort(7179, style.getCharset()));
        // Passes the system default color and an empty color as the two extra arguments, both as
        // copies.
        addColor(properties,
                7180,
                style.getEffects(),
                SystemColors.getDefaultColor().copy(),
                ArgbColor.Empty.copy());
        // Size and start are int fields written with addUInt16, while length uses addInt. The
        // reader reads all three with readInt.
        addUInt16(properties, 7227, style.getSize());
        addUInt16(properties, 7351, style.getStart());
        addInt(properties, 7438, style.getLength());
        addBoolean(properties, 7172, style.isUnderline());
        addBoolean(properties, 7173, style.isStrikeout());
        addBoolean(properties, 7574, style.isBold());
        addBoolean(properties, 7643, style.isItalic());
        // Uses the three-argument writeObject, with no signatures list.
        getWriter().writeObject(new ObjectSpaceBody(properties), style.getId(), 393234L);
    }
}
