/*
 * Reads an object element's original width and height attributes and two kinds of child: a
 * control, and any other element, which is taken as the embedded object. The constructor walks the
 * children by hand with a skip flag. writeTo writes the sizes when set, then the embedded object
 * and the control.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ObjectProperties extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w_DxaOrig", "w_DyaOrig", "control");
    /**
     * Both sizes default to 4294967295, which writeTo treats as unset.
     */
    private long originalWidth;
    private long originalHeight;
    private ExtensionList3 oleObject;
    private ShapeReference2 control;

    public ObjectProperties(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ObjectProperties.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ObjectProperties.this.originalWidth = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        ObjectProperties.this.originalHeight = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no children to walk, so oleObject and control stay null.
        if (!reader.isEmptyElement()) {
            String startName = reader.getLocalName();

            // Any element other than "control" is read as the embedded object; its reader leaves the next node current.
            boolean skip;
            // While skip is set and the reader is not at end of file, read() is not called, so the
            // node left current is examined. Otherwise read() advances, and a false return from it
            // ends the loop.
            for (skip = false; skip && !reader.isEof() || reader.read(); ) {
                skip = false;
                // The loop stops at a type-15 node that has the same local name as the element it
                // started in.
                if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)) {
                    break;
                }

                if (reader.getNodeType() == 1) {
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        case 2:
                            this.control = new ShapeReference2(reader);
                            break;
                        default:
                            // Each further non-control element replaces the stored object, so the
                            // last one wins; nodes that are not type 1 are passed over.
                            this.oleObject = new ExtensionList3(reader);
                            skip = true;
                    }
                }
            }

        }
    }

    public ObjectProperties() {
        this.initFields();
    }

    private void initFields() {
        this.originalWidth = 4294967295L;
        this.originalHeight = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Only the low 32 bits are compared, so a width of 1440 is written as "1440" while the
        // default is left out.
        if ((this.originalWidth & 4294967295L) != 4294967295L) {
            writer.setAttribute("w:dxaOrig", ValueConverter.formatUnsigned(this.originalWidth));
        }

        if ((this.originalHeight & 4294967295L) != 4294967295L) {
            writer.setAttribute("w:dyaOrig", ValueConverter.formatUnsigned(this.originalHeight));
        }

        if (this.oleObject != null) {
            this.oleObject.writeTo("", writer, "");
        }

        if (this.control != null) {
            this.control.writeTo("w", writer, "control");
        }

        writer.writeEndElement();
    }
}
