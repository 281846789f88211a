/*
 * Holds seven shape-locking flags read from attributes, plus an optional extension-list child, and
 * writes them back. The reading constructor resets all flags to false, parses the attributes, then
 * parses the children. Both passes share one name table in which indices 0 to 6 are attributes and
 * index 7 is the extLst child element. writeTo emits only the flags that are true, then the
 * extension list if present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

/**
 * Specifies the locking properties for a shape.
 *
 */
public class ShapeLocks3 extends XmlElementBase {
    private boolean noGroup;
    private boolean noUngroup;
    private boolean noSelect;
    private boolean noRotate;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    /**
     * Null unless an extLst child was read or setExtLst was called; writeTo skips it when null.
     */
    private DrawingRecord extLst;
    
    /**
     * One table serves both parsing passes: the attribute switch uses indices 0 to 6 and the child
     * switch uses only index 7. The order of the entries must therefore match those case labels.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "noGrp",
            "noUngrp",
            "noSelect",
            "noRot",
            "noChangeAspect",
            "noMove",
            "noResize",
            "extLst"
            );
    
    public ShapeLocks3(XmlReader reader) {
        // Flags start false, so any attribute absent from the element keeps the false default.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        noGroup = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        noUngroup = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        noSelect = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        noRotate = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        noChangeAspect = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        noMove = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        noResize = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are parsed after attributes. An extLst name arriving as an attribute falls to
        // the default branch and returns false, since index 7 has no case there.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 7:
                        extLst = new DrawingRecord(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public ShapeLocks3() {
        resetDefaults();
    }
    
    /**
     * Also used by the parameterless constructor, so both creation paths start with every flag
     * false.
     */
    private void resetDefaults() {
        noGroup = false;
        noUngroup = false;
        noSelect = false;
        noRotate = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, (String) null);
        // Each flag is written only when true, so the ternary always yields "1"; a false flag is
        // left out rather than written as "0".
        if (noGroup) {            writer.setAttribute("noGrp", noGroup ? "1" : "0");
        }
        if (noUngroup) {            writer.setAttribute("noUngrp", noUngroup ? "1" : "0");
        }
        if (noSelect) {            writer.setAttribute("noSelect", noSelect ? "1" : "0");
        }
        if (noRotate) {            writer.setAttribute("noRot", noRotate ? "1" : "0");
        }
        if (noChangeAspect) {            writer.setAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
        }
        if (noMove) {            writer.setAttribute("noMove", noMove ? "1" : "0");
        }
        if (noResize) {            writer.setAttribute("noResize", noResize ? "1" : "0");
        }

        // The extension list goes under the a prefix after all attributes, as the last child
        // before the element is closed.
        if (extLst != null) {            extLst.writeTo("a", writer, "extLst");
        }
        
        writer.endElement();
    }
    
    public final void setExtLst(DrawingContainer value) {
        // The cast requires the value to be a DrawingRecord or null; any other DrawingContainer
        // throws ClassCastException.
        extLst = (DrawingRecord) value;
    }
    
    public final boolean isNoGroup() {
        return noGroup;
    }
    
    public final void setNoGroup(boolean value) {
        noGroup = value;
    }
    
    public final boolean isNoUngroup() {
        return noUngroup;
    }
    
    public final void setNoUngroup(boolean value) {
        noUngroup = value;
    }
    
    public final boolean isNoSelect() {
        return noSelect;
    }
    
    public final void setNoSelect(boolean value) {
        noSelect = value;
    }
    
    public final boolean isNoRotate() {
        return noRotate;
    }
    
    public final void setNoRotate(boolean value) {
        noRotate = value;
    }
    
    public final boolean isNoChangeAspect() {
        return noChangeAspect;
    }
    
    public final void setNoChangeAspect(boolean value) {
        noChangeAspect = value;
    }
    
    public final boolean isNoMove() {
        return noMove;
    }
    
    public final void setNoMove(boolean value) {
        noMove = value;
    }
    
    public final boolean isNoResize() {
        return noResize;
    }
    
    public final void setNoResize(boolean value) {
        noResize = value;
    }
    
    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
