/*
 * Reads and writes an element with an unsigned builtInGroupCount attribute and one optional
 * functionGroup child, written under the ssml alias. One name map serves both: index 0 is the
 * attribute and index 1 is the child, so neither name is accepted in the other role. The count
 * defaults to 16 and is written only when it differs.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.UInt32Convert;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FunctionGroupsElement extends XmlElementBase {
    /**
     * Unsigned 32-bit count kept in a long.
     */
    private long builtInGroupCount;
    private NamedElement functionGroup;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("builtInGroupCount", "functionGroup");

    public FunctionGroupsElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        FunctionGroupsElement.this.builtInGroupCount = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        // A repeated functionGroup child replaces the earlier one.
                        FunctionGroupsElement.this.functionGroup = new NamedElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FunctionGroupsElement() {
        initDefaults();
    }

    private void initDefaults() {
        // Both constructors start at 16, which writeTo treats as the default and leaves out.
        this.builtInGroupCount = 16L;
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(namespaceAlias, elementName, null);
        // Compares the low 32 bits with 16. A parsed 16 is dropped on write, while 20 is written
        // through UInt32Convert.
        if ((this.builtInGroupCount & 0xffffffffL) != 16) {
            writer.setAttribute("builtInGroupCount", UInt32Convert.format(this.builtInGroupCount));
        }
        if (this.functionGroup != null) {
            this.functionGroup.writeTo("ssml", writer, "functionGroup");
        }
        writer.endElement();
    }
}
