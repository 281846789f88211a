/*
 * Models a diagram point with three attributes (modelId, type, cxnId) and four optional children
 * (prSet, spPr, t, extLst). The reading constructor first consumes attributes and then child
 * elements, dispatching both through one shared name map; the no-argument constructor starts from
 * the same defaults for building nodes in code. writeTo serialises the attributes, leaving out
 * type and cxnId when they equal their defaults, then writes the children under the "dgm" prefix.
 * The add methods create each child once and throw on a second call, while setT and setExtLst
 * overwrite freely.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.vendor.office.platform.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramNode extends XmlElementBase {
    private String modelId;
    private int type;
    private String cxnId;
    private DiagramPresentation prSet;
    private ShapeProperties2 spPr;
    private TextProperties t;
    private ExtensionList6 extLst;
    /**
     * Type code of "node", used both as the initial value and as the value that writeTo leaves out
     * of the output.
     */
    public static final int defaultNodeType = DiagramPointType.indexOf("node");
    /**
     * Shared by both handlers: positions 0 to 2 are attribute names and 3 to 6 are child element
     * names, so each switch matches only its own range.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("modelId", "type", "cxnId", "prSet", "spPr",
            "t", "extLst");


    public DiagramNode(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        modelId = value;
                        return true;
                    case 1:
                        type = DiagramPointType.indexOf(value);
                        return true;
                    case 2:
                        cxnId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child element whose name matches an attribute entry, such as "modelId" at
                // index 0, falls to the default and is reported unhandled.
                switch (attrNames.indexOf(reader.getName())) {
                    case 3:
                        prSet = new DiagramPresentation(reader);
                        break;
                    case 4:
                        spPr = new ShapeProperties2(reader);
                        break;
                    case 5:
                        t = new TextProperties(reader);
                        break;
                    case 6:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DiagramNode() {
        initFields();
    }

    /**
     * These defaults mirror the omission rules in writeTo, so a node built without attributes
     * writes neither type nor cxnId.
     */
    private void initFields() {
        type = defaultNodeType;
        cxnId = "0";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // modelId is written unconditionally, even when it was never set.
        writer.setAttribute("modelId", modelId);

        if (type != defaultNodeType) {
            writer.setAttribute("type", DiagramPointType.nameOf(type));
        }
        // A cxnId of "0" counts as the default and is dropped; for example, a value of "3" is
        // written while "0" is not.
        if (!"0".equals(cxnId)) {
            writer.setAttribute("cxnId", cxnId);
        }
        // Child order here fixes the output order as prSet, spPr, t, extLst, whatever order they
        // were read in.
        if (prSet != null) {
            prSet.writeTo("dgm", writer, "prSet");
        }
        if (spPr != null) {
            spPr.writeTo("dgm", writer, "spPr");
        }
        if (t != null) {
            t.writeTo("dgm", writer, "t");
        }
        if (extLst != null) {
            extLst.writeTo("dgm", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Adds the shape presentation properties.
     */
    public final DiagramPresentation addPrSet() {
        // Throws rather than replace an existing prSet, so callers must check getPrSet first when
        // the node may have been read from XML.
        if (this.prSet != null) {
            throw new InvalidStateException("Only one <prSet> element can be added.");
        }

        this.prSet = new DiagramPresentation();
        return this.prSet;
    }

    /**
     * Adds the visual shape properties.
     */
    public final ShapeProperties2 addSpPr() {
        if (this.spPr != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }

        this.spPr = new ShapeProperties2();
        return this.spPr;
    }

    /**
     * Adds the text properties.
     */
    public final TextProperties addT() {
        if (this.t != null) {
            throw new InvalidStateException("Only one <t> element can be added.");
        }

        this.t = new TextProperties();
        return this.t;
    }

    /**
     * Sets the text properties.
     */
    public final void setT(TextProperties value) {
        this.t = value;
    }

    /**
     * Adds the diagram extension list.
     */
    public final DrawingContainer addExtLst() {
        // Declared as returning a DrawingContainer, but always creates and stores an
        // ExtensionList6.
        if (this.extLst != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        }

        this.extLst = new ExtensionList6();
        return this.extLst;
    }

    /**
     * Sets the diagram extension list.
     */
    public final void setExtLst(DrawingContainer value) {
        // The value is cast to ExtensionList6, so any other DrawingContainer implementation throws
        // ClassCastException here; null passes the cast and clears the list.
        this.extLst = (ExtensionList6) value;
    }

    /**
     * Gets the model Id.
     */
    public final String getModelId() {
        return modelId;
    }

    public final void setModelId(String value) {
        this.modelId = value;
    }

    /**
     * Gets the Diagram Point Type.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final void setCxnId(String value) {
        this.cxnId = value;
    }

    /**
     * Gets the shape presentation properties.
     */
    public final DiagramPresentation getPrSet() {
        return prSet;
    }

    /**
     * Gets the visual shape properties.
     */
    public final ShapeProperties2 getSpPr() {
        return spPr;
    }

    /**
     * Gets the Text Properties.
     */
    public final TextProperties getT() {
        return t;
    }

    /**
     * Gets the diagram extension list.
     */
    public final DrawingContainer getExtLst() {
        return extLst;
    }

}
