/*
 * Models a set of shape lock flags plus an optional extension list, read from XML attributes and a
 * child element and written back. One StringIndexMap serves both passes: indices 0 to 9 are the
 * ten flag attributes and index 10 is the extLst child. As a result the attribute handler never
 * accepts extLst, and the child handler accepts nothing else. Both constructors clear every flag
 * first, so an absent attribute reads as false. writeTo emits only the flags that are set,
 * followed by the extension list if one is held.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ShapeLocks2 extends XmlElementBase {
    /**
     * Each flag mirrors the attribute at the same position in attrKeys. noGroup pairs with noGrp
     * and noRotate with noRot; these are the only two fields whose names differ from their
     * attributes.
     */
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

    /**
     * Stays null unless an extLst child was read or setExtLst was called, and writeTo skips it
     * while it is null.
     */
    private ExtensionList6 extLst;

    /**
     * Order matters because the case labels in both handlers are these positions. Inserting a key
     * shifts every later index, including extLst at 10.
     */
    private static final StringIndexMap attrKeys = new StringIndexMap(
        "noGrp", "noSelect", "noRot", "noChangeAspect", "noMove",
        "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType",
        "extLst"
    );

    public ShapeLocks2(final XmlReader reader) {
        resetFlags();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Example: an attribute named noRot gives index 2, and its value passes through
                // ValueConverter.toBoolean into noRotate. Unknown names, and extLst at index 10,
                // fall to the default case and return false.
                switch (attrKeys.indexOf(name)) {
                    case 0: {
                        noGroup = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 1: {
                        noSelect = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 2: {
                        noRotate = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        noChangeAspect = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        noMove = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 5: {
                        noResize = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 6: {
                        noEditPoints = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 7: {
                        noAdjustHandles = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        noChangeArrowheads = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 9: {
                        noChangeShapeType = ValueConverter.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Matched on reader.getLocalName(), so a child named like a flag attribute yields
                // an index from 0 to 9 and is rejected. Only extLst, at index 10, builds an
                // ExtensionList6 from the reader.
                switch (attrKeys.indexOf(reader.getLocalName())) {
                    case 10: {
                        extLst = new ExtensionList6(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ShapeLocks2() {
        resetFlags();
    }

    /**
     * Sets all ten flags to false, the state in which writeTo writes no lock attributes at all.
     */
    private void resetFlags() {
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
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        // Each flag is written only when it is true, so a lock attribute appears with value 1 or
        // not at all. A source that spelled a lock as 0 therefore comes back without that
        // attribute.
        writer.addRelationship(nsUri, rootName, null);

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

        // Written after every setAttribute call, under the a prefix with the name extLst;
        // endElement then finishes the write.
        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Casts to ExtensionList6, so any other DrawingContainer throws ClassCastException. Passing
     * null drops the extension list from later output.
     */
    public final void setExtLst(DrawingContainer value) {
        extLst = (ExtensionList6) value;
    }

    public final boolean isNoGroup() {
        return noGroup;
    }

    /**
     * The setters change only the in-memory flag. Setting a flag to false makes writeTo leave that
     * attribute out, the same as never setting it.
     */
    public final void setNoGroup(boolean noGroup) {
        this.noGroup = noGroup;
    }

    public final boolean isNoSelect() {
        return noSelect;
    }

    public final void setNoSelect(boolean noSelect) {
        this.noSelect = noSelect;
    }

    public final boolean isNoRotate() {
        return noRotate;
    }

    public final void setNoRotate(boolean noRotate) {
        this.noRotate = noRotate;
    }

    public final boolean isNoChangeAspect() {
        return noChangeAspect;
    }

    public final void setNoChangeAspect(boolean noChangeAspect) {
        this.noChangeAspect = noChangeAspect;
    }

    public final boolean isNoMove() {
        return noMove;
    }

    public final void setNoMove(boolean noMove) {
        this.noMove = noMove;
    }

    public final boolean isNoResize() {
        return noResize;
    }

    public final void setNoResize(boolean noResize) {
        this.noResize = noResize;
    }

    public final boolean isNoEditPoints() {
        return noEditPoints;
    }

    public final void setNoEditPoints(boolean noEditPoints) {
        this.noEditPoints = noEditPoints;
    }

    public final boolean isNoAdjustHandles() {
        return noAdjustHandles;
    }

    public final void setNoAdjustHandles(boolean noAdjustHandles) {
        this.noAdjustHandles = noAdjustHandles;
    }

    public final boolean isNoChangeArrowheads() {
        return noChangeArrowheads;
    }

    public final void setNoChangeArrowheads(boolean noChangeArrowheads) {
        this.noChangeArrowheads = noChangeArrowheads;
    }

    public final boolean isNoChangeShapeType() {
        return noChangeShapeType;
    }

    public final void setNoChangeShapeType(boolean noChangeShapeType) {
        this.noChangeShapeType = noChangeShapeType;
    }

    /**
     * Returns the held ExtensionList6 typed as DrawingContainer, or null when there is none.
     */
    public final DrawingContainer getExtLst() {
        return extLst;
    }
}
