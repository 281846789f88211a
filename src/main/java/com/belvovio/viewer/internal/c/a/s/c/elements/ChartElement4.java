/*
 * Holds one chart element read from XML and writes it back out. The reader constructor fills six
 * string attributes and up to six child elements, each child built by its own class from the same
 * reader. writeTo then emits the attributes that are set, followed by the children in a fixed
 * order, skipping any that are null. The parser switches rely on positions in ATTRIBUTE_NAMES,
 * while writeTo spells the same names out as literals. The no-arg constructor starts with only a
 * plot area.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartElement4 extends XmlElementBase {
    private String chartClass;
    private String width;
    private String height;
    private String columnMapping;
    private String rowMapping;
    private String styleName;
    private CellRangeFrame title;
    private CellRangeTextNode subtitle;
    private ChartFrame footer;
    private LegendStyle legend;
    private Chart3D plotArea;
    private Table2 table;

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        // Every attribute is set after this call and before any child is written, and endElement
        // is the last call.
        xw.addRelationship(ns, name, null);
        if (chartClass != null) {
            xw.setAttribute("chart:class", chartClass);
        }
        if (width != null) {
            xw.setAttribute("svg:width", width);
        }
        if (height != null) {
            xw.setAttribute("svg:height", height);
        }
        if (columnMapping != null) {
            xw.setAttribute("chart:column-mapping", columnMapping);
        }
        if (rowMapping != null) {
            xw.setAttribute("chart:row-mapping", rowMapping);
        }
        if (styleName != null) {
            xw.setAttribute("chart:style-name", styleName);
        }
        if (title != null) {
            title.writeTo("chart", xw, "title");
        }
        if (subtitle != null) {
            subtitle.writeTo("chart", xw, "subtitle");
        }
        if (footer != null) {
            footer.writeTo("chart", xw, "footer");
        }
        if (legend != null) {
            legend.writeTo("chart", xw, "legend");
        }
        // This is the only child written without a null check. The no-arg constructor always
        // supplies one, while the reader constructor sets it only when a plot-area child is
        // present.
        plotArea.writeTo("chart", xw, "plot-area");
        if (table != null) {
            table.writeTo("table", xw, "table");
        }
        xw.endElement();
    }

    /**
     * Indexes 0 to 5 are attribute names matched with their prefix, and 6 to 11 are child local
     * names. The switch cases below use these positions, so reordering the list changes which
     * field each name fills.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("chart:class", "svg:width", "svg:height", "chart:column-mapping",
            "chart:row-mapping", "chart:style-name", "title", "subtitle", "footer", "legend", "plot-area", "table");

    public ChartElement4(XmlReader xr) {
        parseAttributes(xr, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                // A known attribute stores its raw string and reports true; e.g. svg:height gives
                // index 2 and fills height. Any other index reports the attribute as not handled.
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        chartClass = value;
                        return true;
                    case 1:
                        width = value;
                        return true;
                    case 2:
                        height = value;
                        return true;
                    case 3:
                        columnMapping = value;
                        return true;
                    case 4:
                        rowMapping = value;
                        return true;
                    case 5:
                        styleName = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(xr, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Children match by local name, so title gives index 6 and builds a
                // CellRangeFrame, and a repeated child replaces the earlier one. Unknown names
                // return false.
                switch (ATTRIBUTE_NAMES.indexOf(xr.getLocalName())) {
                    case 6:
                        title = new CellRangeFrame(xr);
                        break;
                    case 7:
                        subtitle = new CellRangeTextNode(xr);
                        break;
                    case 8:
                        footer = new ChartFrame(xr);
                        break;
                    case 9:
                        legend = new LegendStyle(xr);
                        break;
                    case 10:
                        plotArea = new Chart3D(xr);
                        break;
                    case 11:
                        table = new Table2(xr);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty Chart3D so that writeTo has a plot area to write.
     */
    public ChartElement4() {
        plotArea = new Chart3D();
    }
}
