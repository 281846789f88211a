package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Represents the properties for the manual layout.
public class LayoutProperties extends XmlElementBase {
    private PositionValueElement layoutTarget;
    private FactorValue xMode;
    private FactorValue yMode;
    private FactorValue wMode;
    private FactorValue hMode;
    private DoubleValueElement2 xPosition;
    private DoubleValueElement2 yPosition;
    private DoubleValueElement2 widthValue;
    private DoubleValueElement2 heightValue;
    private ExtensionList4 extensionList;
    /**
     * The keys are matched against child element local names. The case numbers in the constructor
     * depend on their order.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
        "layoutTarget",
        "xMode",
        "yMode",
        "wMode",
        "hMode",
        "x",
        "y",
        "w",
        "h",
        "extLst");

    /// Creates an empty instance of the class.
    public LayoutProperties() { }

    /// Creates an instance of the class from an xml element.
    public LayoutProperties(XmlReader reader) {
        // A repeated child silently replaces the one read before it. The add methods instead throw
        // when their element is already present.
        parseChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: // layoutTarget
                        layoutTarget = new PositionValueElement(reader);
                        return true;
                    case 1: // xMode
                        xMode = new FactorValue(reader);
                        return true;
                    case 2: // yMode
                        yMode = new FactorValue(reader);
                        return true;
                    case 3: // wMode
                        wMode = new FactorValue(reader);
                        return true;
                    case 4: // hMode
                        hMode = new FactorValue(reader);
                        return true;
                    case 5: // x
                        xPosition = new DoubleValueElement2(reader);
                        return true;
                    case 6: // y
                        yPosition = new DoubleValueElement2(reader);
                        return true;
                    case 7: // w
                        widthValue = new DoubleValueElement2(reader);
                        return true;
                    case 8: // h
                        heightValue = new DoubleValueElement2(reader);
                        return true;
                    case 9: // extLst
                        extensionList = new ExtensionList4(reader);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        // Children are always written in this fixed order, whatever order they were read in. Null
        // children are skipped.
        writer.addRelationship(prefix, uri, null);
        if (layoutTarget != null) {
            layoutTarget.writeTo("c", writer, "layoutTarget");
        }
        if (xMode != null) {
            xMode.writeTo("c", writer, "xMode");
        }
        if (yMode != null) {
            yMode.writeTo("c", writer, "yMode");
        }
        if (wMode != null) {
            wMode.writeTo("c", writer, "wMode");
        }
        if (hMode != null) {
            hMode.writeTo("c", writer, "hMode");
        }
        if (xPosition != null) {
            xPosition.writeTo("c", writer, "x");
        }
        if (yPosition != null) {
            yPosition.writeTo("c", writer, "y");
        }
        if (widthValue != null) {
            widthValue.writeTo("c", writer, "w");
        }
        if (heightValue != null) {
            heightValue.writeTo("c", writer, "h");
        }
        if (extensionList != null) {
            extensionList.writeTo("c", writer, "extLst");
        }
        writer.endElement();
    }

    ///<summary>Initializes the LayoutTarget element.</summary>
    public final PositionValueElement addLayoutTarget() {
        // Each add method creates its element at most once. A second call throws instead of
        // discarding what the caller has filled in.
        if (layoutTarget != null) {
            throw new InvalidStateException("Only one <layoutTarget> element can be added.");
        }
        // The caller fills in the returned instance; it is the same object writeTo later writes.
        layoutTarget = new PositionValueElement();
        return layoutTarget;
    }

    ///<summary>Sets the X mode.</summary>
    public final void setXMode(FactorValue value) {
        // Mode setters replace any earlier value, and null removes the element from output.
        xMode = value;
    }

    ///<summary>Sets the Y mode.</summary>
    public final void setYMode(FactorValue value) {
        yMode = value;
    }

    ///<summary>Sets the W mode.</summary>
    public final void setWMode(FactorValue value) {
        wMode = value;
    }

    ///<summary>Sets the H mode.</summary>
    public final void setHMode(FactorValue value) {
        hMode = value;
    }

    ///<summary>Initializes the X element.</summary>
    public final DoubleValueElement2 addXPosition() {
        if (xPosition != null) {
            throw new InvalidStateException("Only one <x> element can be added.");
        }
        xPosition = new DoubleValueElement2();
        return xPosition;
    }

    ///<summary>Initializes the Y element.</summary>
    public final DoubleValueElement2 addYPosition() {
        if (yPosition != null) {
            throw new InvalidStateException("Only one <y> element can be added.");
        }
        yPosition = new DoubleValueElement2();
        return yPosition;
    }

    ///<summary>Initializes the W element.</summary>
    public final DoubleValueElement2 addWidthValue() {
        if (widthValue != null) {
            throw new InvalidStateException("Only one <w> element can be added.");
        }
        widthValue = new DoubleValueElement2();
        return widthValue;
    }

    ///<summary>Initializes the H element.</summary>
    public final DoubleValueElement2 addHeightValue() {
        if (heightValue != null) {
            throw new InvalidStateException("Only one <h> element can be added.");
        }
        heightValue = new DoubleValueElement2();
        return heightValue;
    }

    ///<summary>Sets the extension list.</summary>
    public final void setExtensionList(DrawingContainer value) {
        // Any DrawingContainer other than an ExtensionList4 fails here with a ClassCastException;
        // null is accepted and clears the list.
        extensionList = (ExtensionList4)value;
    }

    /// Gets the layout target.
    public final PositionValueElement getLayoutTarget() {
        return layoutTarget;
    }

    /// Gets the X mode of the layout.
    public final FactorValue getXMode() {
        return xMode;
    }

    /// Gets the Y mode of the layout.
    public final FactorValue getYMode() {
        return yMode;
    }

    /// Gets the W mode of the layout.
    public final FactorValue getWMode() {
        return wMode;
    }

    /// Gets the H mode of the layout.
    public final FactorValue getHMode() {
        return hMode;
    }

    /// Gets the X element of the layout.
    public final DoubleValueElement2 getXPosition() {
        return xPosition;
    }

    /// Gets the Y element of the layout.
    public final DoubleValueElement2 getYPosition() {
        return yPosition;
    }

    ///<summary>Gets the W element of the layout.</summary>
    public final DoubleValueElement2 getWidthValue() {
        return widthValue;
    }

    /// Gets the H element of the layout.
    public final DoubleValueElement2 getHeightValue() {
        return heightValue;
    }

    /// Gets the extension list of the layout.
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
