/*
 * Reads a drawing element by handing each spTree child to ShapeReader and skipping every other
 * child. It returns null when the reader is not positioned on a drawing element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class DrawingParser extends ShapeTags {
    private static final NameIndex tokenTable = new NameIndex("spTree");

    static GroupShape2 readDrawing(XamlConverterBase context) throws Exception {
        OoxmlAttributeReader reader = context.getStyles();
        if (!"drawing".equals(reader.getLocalName())) {
            return null;
        }

        GroupShape2 group = null;
        // When several spTree children occur, the group read last is returned; with none, the
        // result stays null.
        while (reader.seekElement("drawing")) {
            switch (tokenTable.indexOf(reader.getLocalName())) {
                case 0:
                    group = ShapeReader.read(context);
                    break;
                default:
                    skipUnsupportedTag(reader);
                    break;
            }
        }

        return group;
    }
}
