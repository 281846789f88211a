/*
 * Parses a list of ext child elements into Hyperlink4 objects and writes them back in the same
 * order. Each child goes under the cx prefix, inside an element whose prefix and name the caller
 * chooses.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ExtensionListElement extends XmlElementBase {

    /**
     * Created by initDefaults in both constructors; the child handler adds to it, so it must exist
     * before parseChildren runs.
     */
    private ItemList<Hyperlink4> extensions;
    /**
     * Despite the field name, this table holds the child element name ext, looked up by local
     * name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            new String[]{"ext"});

    public ExtensionListElement(XmlReader input) {
        this.initDefaults();
        final XmlReader reader = input;
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Any child other than ext returns false and is left to parseChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        Hyperlink4 extension = new Hyperlink4(reader);
                        ExtensionListElement.this.extensions.addItem(extension);
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ExtensionListElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.extensions = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, (String) null);
        Iterator iterator = this.extensions.createIterator();

        try {
            // Children always get the cx prefix and the ext name, whatever prefix this element
            // itself was written with.
            while (iterator.hasNext()) {
                ((Hyperlink4) iterator.next()).writeTo("cx", writer, "ext");
            }
        } finally {
            // Disposal sits in finally so it happens even if a child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }
}
