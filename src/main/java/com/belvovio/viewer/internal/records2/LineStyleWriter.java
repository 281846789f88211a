/*
 * Turns a LineStyle into a flat property list. It uses the seven ids LineStyleReader switches on,
 * then passes the list to the ChangeWriter as one object keyed by the style's id. The list order
 * is name, brush, width, opacity, end cap, start cap, style index.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.api.notes.system.collections.Generic.List;

class LineStyleWriter extends ContentWriter<LineStyle> {
    public LineStyleWriter(ChangeWriter writer) {
        super(writer);
    }

    public void writeLineStyle(LineStyle style) {
        // Stays empty and is passed as the last argument to writeObject.
        List signatures = new List<>();
        List<Property> properties = new List<>();
        properties.addItem(SprmFactory.createUnicodeString(13416, style.getName()));
        properties.addItem(SprmFactory.createExtendedFlags(13415, style.getBrush()));
        // Width and style index are int fields but are written through createShort, while the
        // reader reads both back with readInt.
        properties.addItem(SprmFactory.createShort(13412, style.getWidth()));
        properties.addItem(SprmFactory.createByte(13427, style.getOpacity()));
        // The end cap call passes two extra colors, the system default and an empty color. The
        // start cap call below passes only the empty color.
        addColor(
            properties,
            13414,
            style.getEndCap(),
            SystemColors.getDefaultColor().copy(),
            ArgbColor.Empty.copy());
        addColor(
            properties,
            13413,
            style.getStartCap().copy(),
            ArgbColor.Empty.copy());
        properties.addItem(SprmFactory.createShort(13411, style.getStyleIndex()));
        getWriter().writeObject(new ObjectSpaceBody(properties), style.getId(), 1179715L, signatures);

    }
}
