/*
 * Holds one layout constraint: a type, a target given by for and forName, a point type, three
 * optional numbers and an optional extension list. The reader constructor maps enumerated
 * attributes to indexes through ConditionTypeMap, Palette and PointTypeTable and parses the
 * numbers as doubles. writeTo maps them back to names. Defaults set in initDefaults double as
 * absence markers: writeTo leaves out for, forName, ptType and each number when it equals its
 * default, while type is always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.core.documents.system.lang.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LayoutConstraint extends XmlElementBase {
    private int type;
    private int forTarget;
    private String forName;
    private int ptType;
    private double value;
    private double factor;
    private double max;
    private ExtensionList6 extensionList;

    /**
     * Computed once when the class loads, and used both as the initial value and as the omission
     * test, so an explicit for="self" or ptType="all" is not written back.
     */
    public static final int DEFAULT_FOR = Palette.parse("self");
    public static final int DEFAULT_PT_TYPE = PointTypeTable.lookupIndex("all");

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "type", "for", "forName", "ptType", "val",
            "fact", "max", "extLst"
    );

    public LayoutConstraint(XmlReader reader) {
        // Defaults must be set before attributes so absent ones keep them.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        type = ConditionTypeMap.indexOf(attrValue);
                        break;
                    case 1:
                        forTarget = Palette.parse(attrValue);
                        break;
                    case 2:
                        forName = attrValue;
                        break;
                    case 3:
                        ptType = PointTypeTable.lookupIndex(attrValue);
                        break;
                    case 4:
                        value = XmlElementBase.parseDouble(attrValue);
                        break;
                    case 5:
                        factor = XmlElementBase.parseDouble(attrValue);
                        break;
                    case 6:
                        max = XmlElementBase.parseDouble(attrValue);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeNames.indexOf(reader.getName())) {
                    case 7:
                        extensionList = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public LayoutConstraint() {
        initDefaults();
    }

    private void initDefaults() {
        // writeTo has no absence test for type: -1 is passed to ConditionTypeMap.nameOf like any
        // other index.
        type = -1;
        forTarget = DEFAULT_FOR;
        // An empty string rather than null marks no forName; writeTo compares against "", so an
        // explicit forName="" is dropped as well.
        forName = "";
        ptType = DEFAULT_PT_TYPE;
        // NaN marks an unset number; a == comparison never matches NaN, hence the isNaN tests in
        // writeTo.
        value = Double.NaN;
        factor = Double.NaN;
        max = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Type is written unconditionally, unlike every other attribute here.
        writer.setAttribute("type", ConditionTypeMap.nameOf(this.type));
        if (this.forTarget != DEFAULT_FOR) {
            writer.setAttribute("for", Palette.toValue(this.forTarget));
        }
        if (!"".equals(this.forName)) {
            writer.setAttribute("forName", this.forName);
        }
        if (this.ptType != DEFAULT_PT_TYPE) {
            writer.setAttribute("ptType", PointTypeTable.nameOf(this.ptType));
        }
        // For example val="0.5" parses to 0.5 and is written back through formatDouble; an absent
        // val stays NaN and produces no attribute.
        if (!DoubleExtensions.isNaN(this.value)) {
            writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        }
        if (!DoubleExtensions.isNaN(this.factor)) {
            writer.setAttribute("fact", ValueConverter.formatDouble(this.factor));
        }
        if (!DoubleExtensions.isNaN(this.max)) {
            writer.setAttribute("max", ValueConverter.formatDouble(this.max));
        }
        if (this.extensionList != null) {
            // The extension list goes last, under the "dgm" prefix.
            this.extensionList.writeTo("dgm", writer, "extLst");
        }
        writer.endElement();
    }

    public final int getType() {
        return type;
    }

    public final int getForTarget() {
        return forTarget;
    }

    public final String getForName() {
        return forName;
    }

    public final int getPtType() {
        return ptType;
    }

    public final double getValue() {
        return value;
    }

    public final double getFactor() {
        return factor;
    }
}
