/*
 * Holds a set of shape lock flags, ten boolean attributes such as noGrp, noMove and noResize, plus
 * an optional extLst child. Reading parses each flag with ValueConverter.parseBoolean and stores
 * the extension list when present. Writing emits only the flags that are true, each as "1", then
 * the extension list with the a14 prefix. Since every flag defaults to false, a flag read as false
 * and a flag that was absent write out the same way.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeLocks4 extends XmlElementBase {
    private boolean noGroup;
    private boolean noSelect;
    private boolean noRotate;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private boolean noEditPoints;
    private boolean noAdjustHandles;
    private boolean noChangeArrowheads;
    private boolean noChangeShapeType;
    private ExtensionList6 extensionList;

    /**
     * Indexes 0 to 9 are attribute names and 10 is the extLst child name; the order must match the
     * case labels in both handlers. The short forms noGrp and noRot map to the fields noGroup and
     * noRotate.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("noGrp", "noSelect", "noRot", "noChangeAspect", "noMove",
            "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType", "extLst");

    public ShapeLocks4(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        noGroup = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        noSelect = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        noRotate = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        noChangeAspect = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        noMove = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        noResize = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        noEditPoints = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        noAdjustHandles = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        noChangeArrowheads = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        noChangeShapeType = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated extLst replaces the earlier one, so only the last is kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 10:
                        extensionList = new ExtensionList6(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public ShapeLocks4() {
        initDefaults();
    }

    /**
     * All ten flags are reset to false explicitly; false is also the value writeTo omits, which is
     * what makes an unset flag disappear on output.
     */
    private void initDefaults() {
        noGroup = false;
        noSelect = false;
        noRotate = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
        noEditPoints = false;
        noAdjustHandles = false;
        noChangeArrowheads = false;
        noChangeShapeType = false;
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        // Each flag is written only when true, so the ternary inside always yields "1" and false
        // flags are left out rather than written as "0". For example noMove and noResize set with
        // the rest false give exactly noMove="1" noResize="1".
        if (noGroup) {
            writer.setAttribute("noGrp", noGroup ? "1" : "0");
        }
        if (noSelect) {
            writer.setAttribute("noSelect", noSelect ? "1" : "0");
        }
        if (noRotate) {
            writer.setAttribute("noRot", noRotate ? "1" : "0");
        }
        if (noChangeAspect) {
            writer.setAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
        }
        if (noMove) {
            writer.setAttribute("noMove", noMove ? "1" : "0");
        }
        if (noResize) {
            writer.setAttribute("noResize", noResize ? "1" : "0");
        }
        if (noEditPoints) {
            writer.setAttribute("noEditPoints", noEditPoints ? "1" : "0");
        }
        if (noAdjustHandles) {
            writer.setAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");
        }
        if (noChangeArrowheads) {
            writer.setAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");
        }
        if (noChangeShapeType) {
            writer.setAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");
        }
        // The extension list comes after all attributes and uses its own literal a14 prefix rather
        // than curIndent.
        if (extensionList != null) {
            extensionList.writeTo("a14", writer, "extLst");
        }
        writer.writeEndElement();
    }
}
