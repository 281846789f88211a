/*
 * Holds eleven shape lock flags and an optional extension list, read from an element's attributes
 * and its "extLst" child and written back in the DrawingML namespace. The constructors clear all
 * flags through resetLocks, and the reading constructor then sets flags from attributes before it
 * reads children. writeTo emits only the flags that are true, then the extension list if there is
 * one. The getters and setters give direct access to each flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

public class ShapeLocks extends XmlElementBase {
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
    private boolean noCrop;
    /**
     * Null unless an "extLst" child was read or setExtensionList stored one.
     */
    private DrawingExtensionList extensionList;

    /**
     * Indexes 0 to 10 are attribute names matched in the attribute handler; index 11 is the child
     * element name matched in the child handler, so the two switches share this single table.
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("noGrp", "noSelect", "noRot", "noChangeAspect", "noMove", "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType", "noCrop", "extLst");

    public ShapeLocks(XmlInputReader reader) {
        // Clears every flag before any attribute is read, so a lock missing from the input is
        // false.
        this.resetLocks();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Every lock attribute goes through the same boolean parser, so they all
                        // accept the same value forms.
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
                    case 10:
                        noCrop = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Children are read only after all attributes, and only "extLst" is kept; a second
        // "extLst" child would replace the first.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlInputReader element) {
                switch (attributeNames.indexOf(reader.getName())) {
                    case 11:
                        extensionList = new DrawingExtensionList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ShapeLocks() {
        this.resetLocks();
    }

    /**
     * Sets all eleven flags to false; extensionList is not touched here and keeps whatever it had,
     * null for a new object.
     */
    private void resetLocks() {
        this.noGroup = false;
        this.noSelect = false;
        this.noRotate = false;
        this.noChangeAspect = false;
        this.noMove = false;
        this.noResize = false;
        this.noEditPoints = false;
        this.noAdjustHandles = false;
        this.noChangeArrowheads = false;
        this.noChangeShapeType = false;
        this.noCrop = false;
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String namespace) {
        // the DrawingML namespace is only declared when "a" is not already bound to it
        if ("a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            // No namespace URI is passed here, so a namespace is added only in the else branch.
            writer.addRelationship(prefix, namespace, null);
        } else {
            writer.addRelationship(prefix, namespace, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        // Only set locks are written, always as "1"; a false lock leaves its attribute out, so
        // noGrp="0" in the input is not written back.
        if (this.noGroup) {
            writer.setAttribute("noGrp", this.noGroup ? "1" : "0");
        }

        if (this.noSelect) {
            writer.setAttribute("noSelect", this.noSelect ? "1" : "0");
        }

        if (this.noRotate) {
            writer.setAttribute("noRot", this.noRotate ? "1" : "0");
        }

        if (this.noChangeAspect) {
            writer.setAttribute("noChangeAspect", this.noChangeAspect ? "1" : "0");
        }

        if (this.noMove) {
            writer.setAttribute("noMove", this.noMove ? "1" : "0");
        }

        if (this.noResize) {
            writer.setAttribute("noResize", this.noResize ? "1" : "0");
        }

        if (this.noEditPoints) {
            writer.setAttribute("noEditPoints", this.noEditPoints ? "1" : "0");
        }

        if (this.noAdjustHandles) {
            writer.setAttribute("noAdjustHandles", this.noAdjustHandles ? "1" : "0");
        }

        if (this.noChangeArrowheads) {
            writer.setAttribute("noChangeArrowheads", this.noChangeArrowheads ? "1" : "0");
        }

        if (this.noChangeShapeType) {
            writer.setAttribute("noChangeShapeType", this.noChangeShapeType ? "1" : "0");
        }

        if (this.noCrop) {
            writer.setAttribute("noCrop", this.noCrop ? "1" : "0");
        }

        // Written after all attributes with prefix "a" and name "extLst", so it comes out as a
        // child of this element.
        if (this.extensionList != null) {
            this.extensionList.writeTo("a", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * The argument is cast to DrawingExtensionList, so any other DrawingContainer type throws
     * ClassCastException; null is accepted and clears the list.
     */
    public final void setExtensionList(DrawingContainer extensionList) {
        this.extensionList = (DrawingExtensionList) extensionList;
    }

    /**
     * Reads the flag stored for the "noGrp" attribute.
     */
    public final boolean getNoGroup() {
        return this.noGroup;
    }

    /**
     * Setting true makes writeTo emit noGrp="1"; setting false drops the attribute.
     */
    public final void setNoGroup(boolean noGroup) {
        this.noGroup = noGroup;
    }

    public final boolean getNoSelect() {
        return this.noSelect;
    }

    public final void setNoSelect(boolean noSelect) {
        this.noSelect = noSelect;
    }

    /**
     * Backs the "noRot" attribute.
     */
    public final boolean getNoRotate() {
        return this.noRotate;
    }

    /**
     * Like every setter here, takes effect on the next writeTo call.
     */
    public final void setNoRotate(boolean noRotate) {
        this.noRotate = noRotate;
    }

    public final boolean getNoChangeAspect() {
        return this.noChangeAspect;
    }

    public final void setNoChangeAspect(boolean noChangeAspect) {
        this.noChangeAspect = noChangeAspect;
    }

    /**
     * Backs the "noMove" attribute.
     */
    public final boolean getNoMove() {
        return this.noMove;
    }

    public final void setNoMove(boolean noMove) {
        this.noMove = noMove;
    }

    public final boolean getNoResize() {
        return this.noResize;
    }

    public final void setNoResize(boolean noResize) {
        this.noResize = noResize;
    }

    public final boolean getNoEditPoints() {
        return this.noEditPoints;
    }

    public final void setNoEditPoints(boolean noEditPoints) {
        this.noEditPoints = noEditPoints;
    }

    /**
     * Backs the "noAdjustHandles" attribute.
     */
    public final boolean getNoAdjustHandles() {
        return this.noAdjustHandles;
    }

    public final void setNoAdjustHandles(boolean noAdjustHandles) {
        this.noAdjustHandles = noAdjustHandles;
    }

    public final boolean getNoChangeArrowheads() {
        return this.noChangeArrowheads;
    }

    public final void setNoChangeArrowheads(boolean noChangeArrowheads) {
        this.noChangeArrowheads = noChangeArrowheads;
    }

    public final boolean getNoChangeShapeType() {
        return this.noChangeShapeType;
    }

    public final void setNoChangeShapeType(boolean noChangeShapeType) {
        this.noChangeShapeType = noChangeShapeType;
    }

    /**
     * Backs the "noCrop" attribute, the last flag written before the extension list.
     */
    public final boolean getNoCrop() {
        return this.noCrop;
    }

    public final void setNoCrop(boolean noCrop) {
        this.noCrop = noCrop;
    }

    /**
     * Returns the stored list itself through the wider DrawingContainer type, or null when there
     * is none.
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
