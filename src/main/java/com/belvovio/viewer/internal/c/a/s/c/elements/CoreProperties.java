/*
 * Holds a creator string, a date string and a list of p paragraphs, all read from child elements.
 * writeTo writes them back in that order. The constructor dispatches children by local name
 * through CORE_ATTRIBUTES. writeTo emits creator and date under the dc prefix and each paragraph
 * under text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CoreProperties extends XmlElementBase {
    private String creator;
    private String date;
    /**
     * Paragraph children in the order they were appended. The list is created by initDefaults, so
     * writeTo can always iterate it.
     */
    private ItemList<TextContainer2> paragraphs;

    private static final StringIndexMap CORE_ATTRIBUTES = new StringIndexMap("creator", "date", "p");

    public CoreProperties(final XmlReader reader) {
        initDefaults();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Positions 0 and 1 gather text into strings, and position 2 builds a
                // TextContainer2. Any other name returns false.
                switch (CORE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: /*creator*/
                        // Reads the first text run. If the reader is not at its end, the loop
                        // below repeatedly skips a node and appends the next text run until it
                        // stands on an end element (type 15), so text split over several nodes
                        // ends up in one string.
                        creator = reader.readString();
                        if (reader.isEof()) {
                            return true;
                        }

                        for (; ; ) {
                            int type = reader.getNodeType();
                            switch (type) {
                                case 15: //EndElement
                                    return true;
                            }

                            reader.skip();
                            creator = StringUtil.concat(creator, reader.readString());
                        }
                    case 1: /*date*/
                        // Same accumulation as for creator, applied to the date text.
                        date = reader.readString();
                        if (reader.isEof()) {
                            return true;
                        }

                        for (; ; ) {
                            int type = reader.getNodeType();
                            switch (type) {
                                case 15: //EndElement
                                    return true;
                            }

                            reader.skip();
                            date = StringUtil.concat(date, reader.readString());
                        }
                    case 2: /*p*/
                        TextContainer2 item = new TextContainer2(reader);
                        paragraphs.addItem(item);
                        return true;
                }

                return false;
            }
        });
    }

    public CoreProperties() {
        initDefaults();
    }

    private void initDefaults() {
        paragraphs = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // creator and date are written before the paragraphs, both under the dc prefix and with
        // the same flag argument.
        this.writeText("dc", writer, "creator", creator, false);

        this.writeText("dc", writer, "date", date, false);

        {
            Iterator iterator = paragraphs.iterator();
            try {
                while (iterator.hasNext()) {
                    TextContainer2 item = (TextContainer2) iterator.next();
                    item.writeTo("text", writer, "p");
                }
            } finally {
                // Disposes the iterator even when a paragraph write fails.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }
}
