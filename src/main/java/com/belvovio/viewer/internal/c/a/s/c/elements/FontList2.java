/*
 * Holds an optional count attribute and a list of font children, each parsed into a FontProperties
 * and kept in document order. writeTo emits count only when it differs from the value set in
 * initDefaults. It then writes every font in list order as ssml font elements and closes the
 * element last.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FontList2 extends XmlElementBase {

    private long count;
    private ItemList<FontProperties> fonts;

    private static final StringIndexMap LIST_NAMES = new StringIndexMap(
            "count",
            "font"
    );

    public FontList2(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (LIST_NAMES.indexOf(name)) {
                    case 0: {
                        // The value is stored as read; nothing checks it against how many font
                        // children follow.
                        FontList2.this.count = parseUnsignedLong(value);
                        return true;
                    }
                }

                return false;
            }
        });


        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only index 1 is accepted as a child. A child named count maps to 0 and is
                // refused like any unknown name.
                switch (LIST_NAMES.indexOf(reader.localName())) {
                    case 1: {
                        FontProperties fontProperties = new FontProperties(reader);
                        FontList2.this.fonts.addItem(fontProperties);
                        return true;
                    }
                }

                return false;
            }
        });

    }

    public FontList2() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295L (0xFFFFFFFF) means no count; it is not written out
        this.count = 4294967295L;
        this.fonts = new ItemList<FontProperties>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // The mask compares only the low 32 bits. A count of 3 is not the sentinel and is written
        // as "3". A count of 4294967295 is skipped, and so is any larger value whose low 32 bits
        // are all ones.
        if ((this.count & 4294967295L) != 4294967295L) {
            writer.setAttribute("count", ValueConverter.formatUnsignedLong(this.count));
        }

        Object object = this.fonts.iterator();
        try {
            while (((Iterator) object).hasNext())
                ((FontProperties) ((Iterator) object).next()).writeTo("ssml", writer, "font");
        } finally {
            // The finally block disposes the iterator when it is Disposable, even if a font's
            // writeTo throws part way through.
            if (TypeUtil.isAssignable(object, Disposable.class)) ((Disposable) object).dispose();
        }

        writer.endElement();
    }
}
