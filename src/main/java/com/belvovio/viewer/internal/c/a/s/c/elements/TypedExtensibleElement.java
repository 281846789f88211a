/*
 * Reads and writes an element with an enumerated type attribute and an optional extension list
 * child, written under the cx alias. One name map serves both: index 0 is the type attribute and
 * index 1 is the extLst child. type holds an int from TickMarkMode.parse, and 0 is the default
 * that is left out on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TypedExtensibleElement extends XmlElementBase {
    private int type;
    private ExtensionListElement extLst;
    private static final StringIndexMap TYPE_ATTRIBUTE_NAMES = new StringIndexMap("type", "extLst");

    public TypedExtensibleElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TYPE_ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TypedExtensibleElement.this.type = TickMarkMode.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (TYPE_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        // A second extLst child replaces the first.
                        TypedExtensibleElement.this.extLst = new ExtensionListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TypedExtensibleElement() {
        initDefaults();
    }

    private void initDefaults() {
        // writeTo leaves type out while it equals this default of 0.
        this.type = 0;
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(namespaceAlias, elementName, null);
        if (this.type != 0) {
            writer.setAttribute("type", TickMarkMode.format(this.type));
        }
        if (this.extLst != null) {
            this.extLst.writeTo("cx", writer, "extLst");
        }
        writer.endElement();
    }

    public final void setExtLst(ExtensionListElement value) {
        this.extLst = value;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Takes the raw int. Setting 0 removes the attribute from output, and any other value goes
     * through TickMarkMode.format.
     */
    public final void setType(int value) {
        this.type = value;
    }

    public final ExtensionListElement getExtLst() {
        return this.extLst;
    }
}
