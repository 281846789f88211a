package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds an extent width and an optional extension list. The width is kept divided by 12700 and
 * multiplied back on write.
 */
public class ExtentElement extends XmlElementBase {

    /**
     * Extent width
     */
    private double width;
    private ExtensionList6 extensions;

    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "w", "extLst"
            );

    /**
     * Initializes a new instance of the ExtentElement class.
     *
     * @param context Instance of xml reader
     */
    public ExtentElement(XmlReader context) {
        // NaN marks a width that was never read.
        resetDefaults();
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // An attribute of "25400" is stored as 2.0. writeTo multiplies by 12700 to
                        // restore 25400.
                        ExtentElement.this.width = XmlConvert.parseDouble(value) / 12700.0;
                        return true;
                }

                return false;
            }
        });
        parseChildren(context, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTES.indexOf(context.getName())) {
                    case 1:
                        ExtentElement.this.extensions = new ExtensionList6(context);
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Initializes a new instance of the ExtentElement class.
     */
    public ExtentElement() {
        resetDefaults();
    }

    /**
     * Without a "w" attribute the width stays NaN, and writeTo then omits "w".
     */
    private void resetDefaults() {
        width = Double.NaN;
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        if (!Double.isNaN(width)) {
            writer.setAttribute("w", XmlConvert.formatDouble(TypeUtil.formatDecimal(
                    MathUtils.roundHalfEven(width * 12700.0), 14))); //$NON-NLS-1$
        }
        if (extensions != null) {
            extensions.writeTo("a", writer, "extLst");
        }
        // Close current tag
        writer.endElement();
    }

    /**
     * Throws ClassCastException unless value is an ExtensionList6.
     */
    public final void setExtensions(DrawingContainer value) {
        extensions = (ExtensionList6) value;
    }

    /**
     * The value is in units of the attribute divided by 12700.
     */
    public final double getWidth() {
        return width;
    }

    /**
     * Give the value already divided by 12700. writeTo multiplies it by 12700 and rounds
     * half-even.
     */
    public final void setWidth(double width) {
        this.width = width;
    }

    public final DrawingContainer getExtensions() {
        return extensions;
    }
}
