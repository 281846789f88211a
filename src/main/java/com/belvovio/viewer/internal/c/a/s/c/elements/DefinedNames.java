/*
 * Models a container of definedName children, each parsed into a DefinedName and stored in an item
 * list that both constructors create up front. writeTo emits the container, then each child under
 * the ssml prefix, then the end element. getDefinedNames exposes the children as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DefinedNames extends XmlElementBase {

    // children
    private ItemList<DefinedName> definedNameItems;

    // cached element name keys
    private static final StringIndexMap DEFINED_NAME_KEYS = new StringIndexMap("definedName");

    // deserialization
    public DefinedNames(XmlReader reader) {
        initItems();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Only the local name is compared, so a definedName child matches whatever its
                // namespace prefix is. Unmatched children make the handler return false.
                switch (DEFINED_NAME_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        DefinedName item = new DefinedName(reader);
                        definedNameItems.addItem(item);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    // initialization
    public DefinedNames() {
        initItems();
    }

    private void initItems() {
        this.definedNameItems = new ItemList<DefinedName>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        {
            final Iterator<DefinedName> $elementIterator = this.definedNameItems.getItemIterator();
            try {
                while ($elementIterator.hasNext()) {
                    // Each child writes itself with the fixed ssml prefix and definedName local
                    // name, whatever prefix this container was written with.
                    $elementIterator.next().writeTo("ssml", writer, "definedName");

                }
            } finally {
                // Disposal runs in finally, so the iterator is released even when a child's
                // writeTo throws.
                if (TypeUtil.isAssignable($elementIterator, Disposable.class)) {
                    ((Disposable) $elementIterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }

    // properties
    public final DefinedName[] getDefinedNames() {
        // The zero-length array serves as the type template for toArray.
        return definedNameItems.toArray(new DefinedName[0]);
    }

}
