/*
 * Holds the properties of a content part element: a black-and-white mode, a relationship id and
 * optional nvContentPartPr, xfrm and extLst children. The reading constructor fills these from an
 * XmlReader, attributes first and then child elements, and matches each name by its position in
 * one shared name table. The no-argument constructor starts empty so the element can be built in
 * code. writeTo emits the values back, skipping an unset bwMode and any absent child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.components.office.model.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ContentPartProperties extends XmlElementBase {
    /**
     * -1 means not set; resetDefaults puts it there, and writeTo then leaves p14:bwMode out.
     */
    private byte bwMode;
    private String rId;
    private NvContentPartProperties nvContentPartPr;
    private Transform2D xfrm;
    private ExtensionList extLst;

    /**
     * Indexes 0-1 are attribute names and 2-4 are child element names; the switch cases in the
     * constructor depend on this order.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "p14:bwMode", "r:id", "nvContentPartPr", "xfrm", "extLst");

    public ContentPartProperties(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        bwMode = ColorPatternType.parseType(value);
                        return true;
                    case 1:
                        rId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Child names are looked up in the same table, so a child named like an attribute
                // (index 0 or 1) falls to default and is not consumed.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        nvContentPartPr = new NvContentPartProperties(reader);
                        break;
                    case 3:
                        xfrm = new Transform2D(reader);
                        break;
                    case 4:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ContentPartProperties() {
        resetDefaults();
    }

    private void resetDefaults() {
        bwMode = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        // Starts the output for this element under the given prefix and name; everything written
        // below belongs to it until endElement.
        writer.addRelationship(prefix, localName, null);
        if (bwMode != -1)
            writer.setAttribute("p14:bwMode", ColorPatternType.nameOf(bwMode));
        // declare the relationships prefix if it is not yet in scope
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // r:id is written on every call, and only after the namespace check, so the r prefix is
        // bound by then.
        writer.setAttribute("r:id", rId);

        // Children always use the p14 prefix, whatever prefix the caller passed, and are written
        // in the fixed order nvContentPartPr, xfrm, extLst.
        if (nvContentPartPr != null)
            nvContentPartPr.writeTo("p14", writer, "nvContentPartPr");
        if (xfrm != null)
            xfrm.writeTo("p14", writer, "xfrm");
        if (extLst != null)
            extLst.writeTo("p14", writer, "extLst");
        writer.endElement();
    }

    /**
     * Creates an empty nvContentPartPr for building in code; throws if one already exists,
     * including one read by the parsing constructor.
     */
    public final NvContentPartProperties addNvContentPartPr() {
        if (nvContentPartPr != null)
            throw new InvalidStateException("Only one <nvContentPartPr> element can be added.");
        nvContentPartPr = new NvContentPartProperties();
        return nvContentPartPr;
    }

    public final Transform2D addXfrm() {
        if (xfrm != null)
            throw new InvalidStateException("Only one <xfrm> element can be added.");
        xfrm = new Transform2D();
        return xfrm;
    }

    public final byte getBwMode() {
        return bwMode;
    }

    public final void setBwMode(byte value) {
        bwMode = value;
    }

    public final String getRId() {
        return rId;
    }

    public final void setRId(String value) {
        rId = value;
    }

    public final NvContentPartProperties getNvContentPartPr() {
        return nvContentPartPr;
    }

    public final Transform2D getXfrm() {
        return xfrm;
    }
}
