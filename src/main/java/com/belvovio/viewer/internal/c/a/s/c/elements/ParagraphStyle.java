/*
 * Holds an unsigned idx attribute plus optional spPr and extLst children, reads them from XML, and
 * writes them back with the children under the "cx" prefix. Shape properties are created through
 * addShapeProperties, which allows one instance. The extension list is set directly instead.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ParagraphStyle
        extends XmlElementBase {
    // region Attributes
    private long idx;
    // endregion

    // region Child elements
    private ShapeProperties2 shapeProperties;
    private ExtensionListElement extensionList;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("idx", "spPr", "extLst");

    public ParagraphStyle(final XmlReader reader) {
        super();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The value is parsed with parseUnsignedLong into a long. The no-arg
                        // constructor leaves it at 0.
                        idx = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Index 0 is the idx attribute, so child names start at index 1. A repeated spPr
                // or extLst replaces the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        shapeProperties = new ShapeProperties2(reader);
                        break;

                    case 2:
                        extensionList = new ExtensionListElement(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ParagraphStyle() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        // idx is written unconditionally, so an element whose idx was never set is written with 0.
        writer.setAttribute("idx", ValueConverter.formatLong(idx));

        if (shapeProperties != null) {
            // Children use the fixed "cx" prefix, not the prefix this element was written with.
            shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final ShapeProperties2 addShapeProperties() {
        // This also throws when spPr came from parsing, so callers should check getShapeProperties
        // first if the element may have been read from XML.
        if (shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }

        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * Unlike addShapeProperties, this replaces any existing list, and passing null removes it from
     * the output.
     */
    public final void setExtensionList(ExtensionListElement extensionList) {
        this.extensionList = extensionList;
    }

    public final long getIdx() {
        return idx;
    }

    public final void setIdx(long idx) {
        this.idx = idx;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
}
