/*
 * Holds the w:type and w:clear attributes of an element as int codes, converting them with
 * BreakTypeEnum and BorderSide.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TypeClearElement extends XmlElementBase {
    /**
     * 0 is treated as unset for both fields: resetDefaults puts them there, and writeTo leaves out
     * any attribute whose code is 0.
     */
    private int typeValue;
    private int clearValue;
    private static final StringIndexMap attrNames;

    static {
        // Read and written as "w:type" and "w:clear".
        attrNames = new StringIndexMap(new String[]{"w:type", "w:clear"});
    }

    public TypeClearElement(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String uri) {
                // Index 0 is w:type and index 1 is w:clear; any other attribute returns false.
                switch (attrNames.indexOf(name)) {
                    case 0:
                        typeValue = BreakTypeEnum.fromName(uri);
                        return true;
                    case 1:
                        clearValue = BorderSide.parse(uri);
                        return true;
                    default:
                        return false;
                }

            }
        });
        parseEmpty(reader);
    }

    public TypeClearElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.typeValue = 0;
        this.clearValue = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        // If BreakTypeEnum.fromName maps a read value to 0, it cannot be told apart from an absent
        // attribute and is not written back; the same holds for w:clear.
        if (this.typeValue != 0) {
            writer.setAttribute("w:type", BreakTypeEnum.toName(this.typeValue));
        }

        if (this.clearValue != 0) {
            writer.setAttribute("w:clear", BorderSide.toValue(this.clearValue));
        }

        writer.endElement();
    }

}
