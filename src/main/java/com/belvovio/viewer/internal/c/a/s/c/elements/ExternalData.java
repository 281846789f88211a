/*
 * Holds an element with optional type and encoding attributes and a text value taken from the
 * element's first inner node, and writes them back followed by the text. A list of named holders
 * is also written out, as extra attributes placed before the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExternalData extends XmlElementBase {

    private String type;
    private String encoding;
    /**
     * Created in both constructors through initChildren, so writeTo can iterate it without a null
     * check.
     */
    private ItemList<ElementHolder> children;
    private String text;

    private static final StringIndexMap attributeNames = new StringIndexMap("type", "encoding");

    public ExternalData() {
        this.initChildren();
    }

    public ExternalData(final XmlReader reader) {
        this.initChildren();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ExternalData.this.type = value;
                        return true;
                    case 1:
                        ExternalData.this.encoding = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no inner node, so text stays null and reading stops here.
        if (reader.isEmptyElement()) {
            return;
        }

        // Advances to the first node inside the element and stores that node's value as the text.
        reader.read();
        this.text = reader.getValue();
    }

    private void initChildren() {
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.type != null) {
            writer.setAttribute("type", this.type);
        }

        if (this.encoding != null) {
            writer.setAttribute("encoding", this.encoding);
        }

        Iterator iterator = this.children.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // Each holder's name becomes an attribute name and its target, cast to String,
                // becomes the value; a target that is not a String throws ClassCastException.
                // These attributes follow type and encoding.
                writer.setAttribute(holder.getName(), (String) holder.getTarget());
            }
        } finally {
            // Disposes the iterator when it implements Disposable, whether or not writing
            // succeeded.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Written after all attributes, just before the element is closed.
        writer.writeString(this.text);
        writer.writeEndElement();
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String value) {
        this.type = value;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(String value) {
        this.encoding = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }
}
