/*
 * Holds a single v:ext attribute as an int code converted with ProtectionMode, on an element with
 * no children. The code defaults to 0 in both constructors, and writeTo omits the attribute while
 * it is 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlExtension extends XmlElementBase {
    /**
     * 0 means unset; any other code is turned back into text with ProtectionMode.toXmlValue on
     * write.
     */
    private int extensionType;

    private static final StringIndexMap extNames =
            new StringIndexMap("v:ext");

    public VmlExtension(XmlReader reader) {
        super();
        resetFields();

        // Only v:ext is recognised; handleAttribute returns false for any other attribute name.
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (VmlExtension.extNames.indexOf(name)) {
                    case 0:
                        VmlExtension.this.extensionType = ProtectionMode.parseValue(value);
                        return true;
                }
                return false;
            }
        });

        this.parseEmpty(reader);
    }

    public VmlExtension() {
        resetFields();
    }

    private void resetFields() {
        this.extensionType = 0;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.extensionType != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.extensionType));
        }

        writer.writeEndElement();
    }
}
