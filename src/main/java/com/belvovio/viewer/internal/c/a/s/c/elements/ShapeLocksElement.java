/*
 * Reads and writes a shape-lock element made of six boolean flags and an optional extension list.
 * Both constructors first set every flag to false through initDefaults; the parsing constructor
 * then overwrites flags from attributes and builds the extension list from an extLst child.
 * writeTo picks the namespace argument from how the writer resolves the drawing namespace, emits
 * only the flags that are true, and appends the extension list when one is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeLocksElement extends XmlElementBase {
    /**
     * One table serves two lookups: indexes 0 to 5 are attribute names matched in handleAttribute,
     * and index 6, extLst, is a child element name matched in handleChild.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("noGrp", "noDrilldown", "noSelect", "noChangeAspect", "noMove", "noResize", "extLst");

    private boolean noGroup;
    private boolean noDrilldown;
    private boolean noSelect;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;

    private ExtensionList6 extensionList;

    public ShapeLocksElement(XmlReader reader) {
        // Sets the defaults before parsing, so attributes present in the XML override them and
        // absent ones read as false.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // ValueConverter.parseBoolean turns the attribute text into the flag; each
                        // case returns true to mark the attribute handled.
                        noGroup = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        noDrilldown = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        noSelect = ValueConverter.parseBoolean(value);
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
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only an extLst child is recognised here; any other child name returns false.
                switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
                    case 6:
                        extensionList = new ExtensionList6(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public ShapeLocksElement() {
        initDefaults();
    }

    private void initDefaults() {
        noGroup = false;
        noDrilldown = false;
        noSelect = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
    }

    @Override
    public void writeTo(String qname, TransitionalUriWriter writer, String ns) {
        // When the drawing namespace resolves to a prefix other than "a", its URI is passed to
        // addRelationship; when it already maps to "a", null is passed instead.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(qname, ns, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(qname, ns, null);
        }

        // A false flag is never written, since false is also the default on reading; inside each
        // guard the value is true, so the attribute is always "1".
        if (noGroup) {
            writer.setAttribute("noGrp", noGroup ? "1" : "0");
        }
        if (noDrilldown) {
            writer.setAttribute("noDrilldown", noDrilldown ? "1" : "0");
        }
        if (noSelect) {
            writer.setAttribute("noSelect", noSelect ? "1" : "0");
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

        if (extensionList != null) {
            // Written as a child under prefix "a" with local name extLst, the same name the parser
            // accepts.
            extensionList.writeTo("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * The cast throws ClassCastException for any DrawingContainer that is not an ExtensionList6;
     * null is accepted and drops the list from output.
     */
    public final void setExtensionList(DrawingContainer value) {
        extensionList = (ExtensionList6) value;
    }

    public final boolean isNoGroup() {
        return noGroup;
    }

    public final void setNoGroup(boolean value) {
        noGroup = value;
    }

    public final boolean isNoDrilldown() {
        return noDrilldown;
    }

    public final void setNoDrilldown(boolean value) {
        noDrilldown = value;
    }

    public final boolean isNoSelect() {
        return noSelect;
    }

    public final void setNoSelect(boolean value) {
        noSelect = value;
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

    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
