/*
 * Holds two coded settings (prnWhat and clrMode), three boolean switches and an optional extLst
 * child. Both constructors start from the defaults set in initFields, and the reader constructor
 * then overrides them from attributes and from an extLst child. writeTo emits only values that
 * differ from those defaults. As a result, a setting read with its default value is not repeated
 * on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PrintProperties extends XmlElementBase {
    private int prnWhat;
    private int clrMode;
    private boolean hiddenSlides;
    private boolean scaleToFitPaper;
    private boolean frameSlides;

    private ExtensionList7 extLst;

    /**
     * The defaults are derived through the same parse methods used for the attributes, so
     * writeTo's comparisons line up with parsed values.
     */
    public static final int DEFAULT_PRN_WHAT = ViewTypes.parseView("slides");
    public static final int DEFAULT_CLR_MODE = GrayscaleModes.parseMode("clr");

    /**
     * Indices 0 to 4 are matched only as attribute names; index 5 is matched only as a child
     * element name.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("prnWhat", "clrMode", "hiddenSlides", "scaleToFitPaper", "frameSlides", "extLst");

    public PrintProperties(XmlReader reader) {
        // Sets the defaults first, so any attribute absent from the input keeps its default value.
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0:
                        prnWhat = ViewTypes.parseView(attrValue);
                        return true;
                    case 1:
                        clrMode = GrayscaleModes.parseMode(attrValue);
                        return true;
                    case 2:
                        hiddenSlides = ValueConverter.parseBoolean(attrValue);
                        return true;
                    case 3:
                        scaleToFitPaper = ValueConverter.parseBoolean(attrValue);
                        return true;
                    case 4:
                        frameSlides = ValueConverter.parseBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 5:
                        extLst = new ExtensionList7(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PrintProperties() {
        initFields();
    }

    private void initFields() {
        prnWhat = DEFAULT_PRN_WHAT;
        clrMode = DEFAULT_CLR_MODE;
        hiddenSlides = false;
        scaleToFitPaper = false;
        frameSlides = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Left out when equal to the default; parsing the output back restores the same value
        // through initFields.
        if (prnWhat != DEFAULT_PRN_WHAT) {
            writer.setAttribute("prnWhat", ViewTypes.formatView(prnWhat));
        }

        if (clrMode != DEFAULT_CLR_MODE) {
            writer.setAttribute("clrMode", GrayscaleModes.formatMode(clrMode));
        }

        // The boolean switches are written only when true, so they always appear as 1; false is
        // carried by their absence, which matches initFields.
        if (hiddenSlides) {
            writer.setAttribute("hiddenSlides", hiddenSlides ? "1" : "0");
        }

        if (scaleToFitPaper) {
            writer.setAttribute("scaleToFitPaper", scaleToFitPaper ? "1" : "0");
        }

        if (frameSlides) {
            writer.setAttribute("frameSlides", frameSlides ? "1" : "0");
        }

        // The extension list is written only when one was read; nothing in this class creates it
        // otherwise.
        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
