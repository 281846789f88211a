/*
 * Keeps an ordered list of "property" and "list-property" child elements and writes them back in
 * insertion order. While parsing, each child is wrapped in an ElementHolder together with its tag
 * name. writeTo then looks that name up again to cast the holder's target back to the right type
 * and to reuse the name as the output element name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DocumentFormProperties extends XmlElementBase {

    private ItemList<ElementHolder> properties;

    private static final StringIndexMap propertyTags;

    public DocumentFormProperties(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // "property" maps to 0 and "list-property" to 1. Any other child reports false and
                // is not added.
                switch (propertyTags.indexOf(reader.getLocalName())) {

                    case 0: {
                        FormProperty formProperty = new FormProperty(reader);
                        // Recording the tag name in the holder is what lets writeTo recover both
                        // the element type and its name.
                        properties.addItem(new ElementHolder("property", formProperty));
                        break;
                    }

                    case 1: {
                        FormPropertyElement listProperty = new FormPropertyElement(reader);
                        properties.addItem(new ElementHolder("list-property", listProperty));
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }

        });
    }

    public DocumentFormProperties() {
        initItems();
    }

    private void initItems() {
        properties = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The element itself uses the given prefix, but every child is written with the fixed
        // "form" prefix.
        writer.addRelationship(prefix, localName, null);
        Iterator iterator = properties.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder) iterator.next();
                // A holder whose name is not in propertyTags matches no case and is passed over
                // without output.
                switch (propertyTags.indexOf(item.getName())) {

                    case 0: {
                        FormProperty formProperty = (FormProperty) item.getTarget();
                        formProperty.writeTo("form", writer, item.getName());
                        break;
                    }

                    case 1: {
                        FormPropertyElement listProperty = (FormPropertyElement) item.getTarget();
                        listProperty.writeTo("form", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // The finally block disposes the iterator when it is Disposable, even if writing a
            // child throws.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    static {
        propertyTags = new StringIndexMap("property", "list-property");
    }
}
