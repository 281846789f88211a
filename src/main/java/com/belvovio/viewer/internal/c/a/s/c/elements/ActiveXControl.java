/*
 * Holds one ActiveX control element: its class id, license, relationship id, persistence code and
 * an ordered list of FormControlProperties2 children. The reading constructor walks the attributes
 * itself and throws on any it does not know, apart from namespace declarations. It then hands each
 * child element to parseChildren. writeTo emits the same data under the fixed ax prefix, and
 * objects built with the no-arg constructor are filled through the setters and addOcxProperty
 * before writeTo is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class ActiveXControl extends XmlElementBase {
    private String classId;
    private String license;
    private String relId;
    /**
     * Stays -1 until a persistence attribute is read or set; writeTo formats it whatever its
     * value.
     */
    private int persistence = -1;
    private ItemList<FormControlProperties2> ocxProperties = new ItemList<FormControlProperties2>();
    /**
     * Indices 0 to 3 are the attribute names read in the constructor, and index 4 is the child
     * element name matched in the child handler, so both switches depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;

    public ActiveXControl(XmlReader input) {
        this();
        final XmlReader reader = input;
        final String xmlns = reader.getNamespaceURI();

        while (reader.moveToNextAttribute()) {
            // Namespace declarations carry the xmlns prefix and are skipped. For example, an r:id
            // attribute whose prefix maps to a namespace other than the element's is looked up by
            // its full name r:id and lands on index 2.
            if (!"xmlns".equals(reader.getPrefix())) {
                // Attributes in the element's own namespace are matched by local name, others by full name
                switch (ATTRIBUTE_NAMES.indexOf(StringUtil.equals(reader.lookupNamespace(reader.getPrefix()), xmlns) ? reader.getLocalName() : reader.getName())) {
                    case 0: {
                        this.classId = reader.getValue();
                        break;
                    }

                    case 1: {
                        this.license = reader.getValue();
                        break;
                    }

                    case 2: {
                        this.relId = reader.getValue();
                        break;
                    }

                    case 3: {
                        this.persistence = ObjectPersistType.parseValue(reader.getValue());
                        break;
                    }

                    // Any other attribute name fails the whole parse instead of being dropped.
                    default: {
                        throw new InvalidStateException(StringUtil.concat("Unknown attribute \"", reader.getName(), "\""));
                    }
                }
            }
        }

        // Puts the reader back on the element after the attribute walk, before parseChildren reads
        // its content.
        reader.moveToElement();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only ocxPr children are kept, appended in document order; returning false leaves
                // any other child to parseChildren.
                switch (ActiveXControl.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        FormControlProperties2 property = new FormControlProperties2(reader);
                        ActiveXControl.this.ocxProperties.addItem(property);
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ActiveXControl() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored: the element is always opened as ax in the namespace
        // given here, and writeEndElement at the end closes it.
        writer.addRelationship("ax", localName, "http://schemas.microsoft.com/office/2006/activeX");
        // The r prefix is declared only when the writer cannot already resolve its URI, so r:id
        // below has a bound prefix without repeating a declaration an enclosing element made.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        writer.setAttribute("ax:classid", this.classId);
        if (this.license != null) {
            writer.setAttribute("license", this.license);
        }

        if (this.relId != null) {
            writer.setAttribute("r:id", this.relId);
        }

        writer.setAttribute("ax:persistence", ObjectPersistType.formatValue(this.persistence));
        // Properties are written in list order, which is the parse order or the order of
        // addOcxProperty calls.
        Iterator iterator = this.ocxProperties.createIterator();

        try {
            while (iterator.hasNext()) {
                ((FormControlProperties2) iterator.next()).writeTo("ax", writer, "ocxPr");
            }
        } finally {
            // Runs in finally so the iterator is disposed even when a child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Appends an empty property and returns it for the caller to fill; it is written after all
     * earlier ones.
     */
    public final FormControlProperties2 addOcxProperty() {
        FormControlProperties2 property = new FormControlProperties2();
        this.ocxProperties.addItem(property);
        return property;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final String getLicense() {
        return this.license;
    }

    public final void setLicense(String license) {
        this.license = license;
    }

    public final String getRelId() {
        return this.relId;
    }

    public final void setRelId(String relId) {
        this.relId = relId;
    }

    public final int getPersistence() {
        return this.persistence;
    }

    public final void setPersistence(int persistence) {
        this.persistence = persistence;
    }

    public final FormControlProperties2[] getOcxProperties() {
        FormControlProperties2[] emptyArray = new FormControlProperties2[0];
        return this.ocxProperties.toArray(emptyArray);
    }

    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"classid", "license", "r:id", "persistence", "ocxPr"});
    }
}
