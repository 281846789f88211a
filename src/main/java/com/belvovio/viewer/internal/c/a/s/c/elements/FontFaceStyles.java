/*
 * Collects font-face child elements in order and writes them back inside its own element. The
 * reader constructor turns each font-face child into a FontFace and appends it. writeTo emits
 * every FontFace under the "style" prefix, between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FontFaceStyles extends XmlElementBase {
    private ItemList<FontFace> fontFaces;
    /**
     * Holds a single name, so index 0 is font-face and every other child name is left unhandled.
     */
    private static final StringIndexMap ELEMENT_NAME = new StringIndexMap("font-face");

    public FontFaceStyles(XmlReader reader) {
        initFontFaces();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (ELEMENT_NAME.indexOf(reader.getLocalName())) {
                    case 0: {
                        final FontFace fontFace = new FontFace(reader);
                        fontFaces.addItem(fontFace);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public FontFaceStyles() {
        initFontFaces();
    }

    private void initFontFaces() {
        fontFaces = new ItemList<FontFace>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // The iterator is disposed in the finally block when it implements Disposable, even if a
        // FontFace write throws.
        final Iterator<FontFace> iterator = fontFaces.itemIterator();
        try {
            while (iterator.hasNext()) {
                final FontFace fontFace = iterator.next();
                // The prefix and element name are fixed here rather than taken from the caller's
                // arguments.
                fontFace.writeTo("style", writer, "font-face");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
