/*
 * Represents a connection between two model points: source and destination ids with ordinals, a
 * relationship type, optional transition and presentation ids, and an optional extension-list
 * child. The reader constructor applies defaults, reads the nine attributes, then reads the extLst
 * child. writeTo always emits modelId, srcId, destId and both ordinals, but drops type,
 * parTransId, sibTransId and presId while they equal the defaults set in initDefaults. Those
 * defaults and the checks in writeTo must therefore stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Tab extends XmlElementBase {
    private String modelId;
    private int type;
    private String srcId;
    private String destId;
    private long srcOrd;
    private long destOrd;
    private String parTransId;
    private String sibTransId;
    private String presId;
    private ExtensionList6 extLst;

    /**
     * Resolved once when the class loads, it serves as both the default type and the value writeTo
     * treats as unset.
     */
    public static final int parOfKey = RelationshipType.parseRelationship("parOf");

    /**
     * The first nine names are attributes handled by cases 0 to 8; extLst at index 9 is matched
     * only as a child element.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "modelId",
            "type",
            "srcId",
            "destId",
            "srcOrd",
            "destOrd",
            "parTransId",
            "sibTransId",
            "presId",
            "extLst");

    public Tab(XmlReader reader) {
        // Defaults go in first so attributes present in the XML overwrite them, while absent ones
        // stay at the values writeTo omits.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        modelId = value;
                        return true;
                    case 1:
                        type = RelationshipType.parseRelationship(value);
                        return true;
                    case 2:
                        srcId = value;
                        return true;
                    case 3:
                        destId = value;
                        return true;
                    case 4:
                        // Ordinals are parsed as unsigned and kept in a long, and writeTo formats
                        // them back as unsigned.
                        srcOrd = parseUnsignedLong(value);
                        return true;
                    case 5:
                        destOrd = parseUnsignedLong(value);
                        return true;
                    case 6:
                        parTransId = value;
                        return true;
                    case 7:
                        sibTransId = value;
                        return true;
                    case 8:
                        presId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only extLst is accepted as a child: a repeated extLst replaces the earlier one,
                // and any other name returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 9:
                        extLst = new ExtensionList6(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public Tab() {
        initDefaults();
    }

    private void initDefaults() {
        // modelId, srcId and destId get no default and stay null until set or parsed, and writeTo
        // still passes them to setAttribute.
        type = parOfKey;
        parTransId = "0";
        sibTransId = "0";
        presId = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("modelId", modelId);
        // type is written only when it differs from parOf, so a parsed "parOf" produces no type
        // attribute on output.
        if (type != parOfKey)
            writer.setAttribute("type", RelationshipType.formatRelationship(type));
        writer.setAttribute("srcId", srcId);
        writer.setAttribute("destId", destId);
        writer.setAttribute("srcOrd", ValueConverter.formatUnsigned(srcOrd));
        writer.setAttribute("destOrd", ValueConverter.formatUnsigned(destOrd));
        // "0" is the default id for both transition attributes, so an explicit "0" in the input is
        // also dropped on output.
        if (!"0".equals(parTransId))
            writer.setAttribute("parTransId", parTransId);
        if (!"0".equals(sibTransId))
            writer.setAttribute("sibTransId", sibTransId);
        if (!"".equals(presId))
            writer.setAttribute("presId", presId);
        if (extLst != null)
            extLst.writeTo("dgm", writer, "extLst");
        writer.writeEndElement();
    }

    public final String getModelId() {
        return modelId;
    }

    public final void setModelId(String value) {
        modelId = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final String getSrcId() {
        return srcId;
    }

    public final void setSrcId(String value) {
        srcId = value;
    }

    public final String getDestId() {
        return destId;
    }

    public final void setDestId(String value) {
        destId = value;
    }

    public final long getSrcOrd() {
        return srcOrd;
    }

    public final void setSrcOrd(long value) {
        srcOrd = value;
    }

    public final void setDestOrd(long value) {
        destOrd = value;
    }

    public final String getParTransId() {
        return parTransId;
    }

    public final void setParTransId(String value) {
        parTransId = value;
    }

    public final String getSibTransId() {
        return sibTransId;
    }

    public final void setSibTransId(String value) {
        sibTransId = value;
    }

    public final void setPresId(String value) {
        presId = value;
    }
}
