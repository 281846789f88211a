/*
 * Models a custom-properties element as an ordered list of "property" children. The parsing
 * constructor appends one CustomPropertyElement per matching child, and addProperty appends empty
 * ones. writeTo opens the element in the default namespace of the custom-properties schema,
 * declares the "vt" prefix for docPropsVTypes when it is not already bound, and writes each
 * property in list order with an empty prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ShapeTarget extends XmlElementBase {

    private ItemList<CustomPropertyElement> properties;

    private static final StringIndexMap propertyTags;

    public ShapeTarget(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Only "property", at position 0, is accepted; other children report false and are
                // not stored.
                switch (propertyTags.indexOf(reader.getLocalName())) {

                    case 0: {
                        CustomPropertyElement property = new CustomPropertyElement(reader);
                        properties.addItem(property);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeTarget() {
        initItems();
    }

    private void initItems() {
        properties = new ItemList<CustomPropertyElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The empty prefix places the element in the default namespace, and the prefix argument is
        // ignored.
        writer.addRelationship("", localName, "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes") == null) {
            writer.writeRelationship("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        }

        Iterator iterator = properties.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CustomPropertyElement property = (CustomPropertyElement) iterator.next();
                // The properties also use the empty prefix, so they share the default namespace
                // declared above.
                property.writeTo("", writer, "property");
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a new empty property at the end of the list and returns it for the caller to fill.
     * Repeated calls add more properties, with no limit.
     */
    public final CustomPropertyElement addProperty() {
        CustomPropertyElement property = new CustomPropertyElement();
        properties.addItem(property);
        return property;
    }

    public final CustomPropertyElement[] getProperties() {
        // Returns the current properties as an array in list order.
        return properties.toArray(new CustomPropertyElement[0]);
    }

    static {
        propertyTags = new StringIndexMap("property");
    }
}
