/*
 * Models an animation behaviour element: enumerated attributes are stored as byte codes, free-text
 * values as strings, and up to three child elements as objects. The reading constructor fills
 * fields from an XmlReader by looking up names in one shared key table. The no-argument
 * constructor builds an empty instance for code that assembles the element itself. writeTo emits
 * the element again, skipping unset attributes and the optional attribute-name list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationBehavior extends XmlElementBase {
    private byte additiveType;
    private byte accumulateType;
    private byte xfrmType;
    private String fromValue;
    private String toValue;
    private String byValue;
    private String rctxValue;
    private byte overrideType;
    private CommonTimeNode commonTimeNode;
    private AnimationTarget targetElement;
    private AttributeNameListElement attrNameList;

    /**
     * Positions 0-7 are attribute names and 8-10 are child element names; both switches depend on
     * this order, so inserting a name shifts every case after it.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "additive", "accumulate", "xfrmType", "from", "to", "by", "rctx", "override",
            "cTn", "tgtEl", "attrNameLst");

    public AnimationBehavior(XmlReader reader) {
        // Defaults are set first so attributes missing from the input stay -1 and are left out by
        // writeTo.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // A child name used as an attribute, e.g. "cTn", maps to 8 and falls to default,
                // so the handler returns false just as it does for unknown names.
                switch (attributeKeys.indexOf(attrName)) {
                    case 0: additiveType = MergeModeLookup.parse(attrValue); return true;
                    case 1: accumulateType = ShowModeCodec.parse(attrValue); return true;
                    case 2: xfrmType = ImageKind.parseKind(attrValue); return true;
                    case 3: fromValue = attrValue; return true;
                    case 4: toValue = attrValue; return true;
                    case 5: byValue = attrValue; return true;
                    case 6: rctxValue = attrValue; return true;
                    case 7: overrideType = StyleCodes.parseStyle(attrValue); return true;
                    default: return false;
                }
            }
        });

        // Only names at positions 8-10 are accepted; a child matching an attribute key (0-7) or no
        // key returns false.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child elements are dispatched on the current element name of the outer reader
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 8: commonTimeNode = new CommonTimeNode(reader); return true;
                    case 9: targetElement = new AnimationTarget(reader); return true;
                    case 10: attrNameList = new AttributeNameListElement(reader); return true;
                    default: return false;
                }
            }
        });
    }

    /**
     * writeTo always writes the time node and the target, so this constructor creates empty ones;
     * attrNameList stays null until createAttrNameList is called.
     */
    public AnimationBehavior() {
        resetDefaults();
        commonTimeNode = new CommonTimeNode();
        targetElement = new AnimationTarget();
    }

    // -1 marks an enumerated attribute as not set
    private void resetDefaults() {
        additiveType = -1;
        accumulateType = -1;
        xfrmType = -1;
        overrideType = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // The element is opened first, and every setAttribute call must come before the children
        // are written and before endElement closes it.
        writer.addRelationship(prefix, tagName, null);

        // Each enumerated attribute goes through the same codec that parsed it, so a code read in
        // is written back under the same name.
        if (additiveType != -1) writer.setAttribute("additive", MergeModeLookup.nameOf(additiveType));
        if (accumulateType != -1) writer.setAttribute("accumulate", ShowModeCodec.format(accumulateType));
        if (xfrmType != -1) writer.setAttribute("xfrmType", ImageKind.formatKind(xfrmType));
        if (fromValue != null) writer.setAttribute("from", fromValue);
        if (toValue != null) writer.setAttribute("to", toValue);
        if (byValue != null) writer.setAttribute("by", byValue);
        if (rctxValue != null) writer.setAttribute("rctx", rctxValue);
        if (overrideType != -1) writer.setAttribute("override", StyleCodes.formatStyle(overrideType));

        // Both children are written unconditionally with prefix "p", so they must be non-null by
        // the time writeTo runs.
        commonTimeNode.writeTo("p", writer, "cTn");
        targetElement.writeTo("p", writer, "tgtEl");
        if (attrNameList != null) {
            attrNameList.writeTo("p", writer, "attrNameLst");
        }

        writer.endElement();
    }

    /**
     * Allows only one list: a second call throws InvalidStateException rather than replacing the
     * first. It returns the new empty list for the caller to fill.
     */
    public final AttributeNameListElement createAttrNameList() {
        if (attrNameList != null)
            throw new InvalidStateException("Only one <attrNameLst> element can be added.");
        attrNameList = new AttributeNameListElement();
        return attrNameList;
    }

    public final byte getAdditiveType() {
        return additiveType;
    }

    /**
     * Any byte is accepted; passing -1 leaves the attribute out on the next write.
     */
    public final void setAdditiveType(byte additiveType) {
        this.additiveType = additiveType;
    }

    public final byte getAccumulateType() {
        return accumulateType;
    }

    public final void setAccumulateType(byte accumulateType) {
        this.accumulateType = accumulateType;
    }

    public final void setXfrmType(byte xfrmType) {
        this.xfrmType = xfrmType;
    }

    public final String getRctxValue() {
        return rctxValue;
    }

    public final void setRctxValue(String rctxValue) {
        this.rctxValue = rctxValue;
    }

    public final byte getOverrideType() {
        return overrideType;
    }

    public final void setOverrideType(byte overrideType) {
        this.overrideType = overrideType;
    }

    public final CommonTimeNode getCommonTimeNode() {
        return commonTimeNode;
    }

    public final AnimationTarget getTargetElement() {
        return targetElement;
    }

    public final AttributeNameListElement getAttrNameList() {
        return attrNameList;
    }
}
