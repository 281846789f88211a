/*
 * Reads and writes an element with an optional useDef boolean attribute and an optional dataModel
 * child parsed as DiagramData2. Attribute and child names share childNames: index 0 is handled
 * only as an attribute and index 1 only as a child. writeTo emits the attribute only when it is
 * true and writes the child under the dgm prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class DiagramDataReference extends XmlElementBase {
    private boolean useDefault;
    private DiagramData2 dataModel;

    private static final StringIndexMap childNames = new StringIndexMap(
            new String[]{"useDef", "dataModel"});

    public DiagramDataReference(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        useDefault = ValueConverter.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childNames.indexOf(reader.getName())) {
                    case 1:
                        dataModel = new DiagramData2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DiagramDataReference() {
        resetDefaults();
    }

    private void resetDefaults() {
        // false is the unset state, and writeTo omits the attribute in that case.
        this.useDefault = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Inside this branch useDefault is true, so the written value is always "1"; false is
        // expressed by leaving the attribute out.
        if (this.useDefault) {
            writer.setAttribute("useDef", this.useDefault ? "1" : "0");
        }
        if (this.dataModel != null) {
            // The child always gets the dgm prefix and the dataModel name, whatever prefix this
            // element itself used.
            dataModel.writeTo("dgm", writer, "dataModel");
        }
        writer.endElement();
    }
}
