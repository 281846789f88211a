/*
 * Holds the six attributes and the optional extLst child of a chart-axis settings element. Every
 * attribute starts at a default, input values overwrite those defaults, and writeTo leaves out any
 * attribute whose value still equals its default. extLst is looked up in the same name map as the
 * attributes, at index 6, but it is parsed as a child element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartAxisSettings extends XmlElementBase {
    private String axis;
    private String ptType;
    private String hideLastTrans;
    private String st;
    private String cnt;
    private String step;
    /**
     * Stays null unless an extLst child is read. When set, it is written with prefix "dgm".
     */
    private DrawingRecord extLst;

    /**
     * Indices 0 through 5 are attribute names, and index 6 is only ever matched against child
     * element names.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("axis",
            "ptType", "hideLastTrans", "st", "cnt", "step", "extLst");

    public ChartAxisSettings(){
        initDefaults();
    }

    public ChartAxisSettings(final XmlReader reader) {
        // Defaults have to be set before attribute parsing, so that only the attributes actually
        // present replace them.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {

                    case 0:
                        axis = value;
                        return true;
                    case 1:
                        ptType = value;
                        return true;
                    case 2:
                        hideLastTrans = value;
                        return true;
                    case 3:
                        st = value;
                        return true;
                    case 4:
                        cnt = value;
                        return true;
                    case 5:
                        step = value;
                        return true;

                    default:
                        return false;

                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Only extLst is accepted as a child. Any other local name returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {

                    case 6:
                        extLst = new DrawingRecord(reader);
                        return true;

                    default:
                        return false;

                }
            }
        });
    }

    /**
     * Each value here must match the string compared against in writeTo. If only one side is
     * changed, a default value would start being written out, or a real value could be dropped.
     */
    private void initDefaults(){
        axis = "none";
        ptType = "all";
        hideLastTrans = "true";
        st = "1";
        cnt = "0";
        step = "1";
    }

    @Override
    public void writeTo(final String elementPrefix, final TransitionalUriWriter writer,
                        final String elementName) {
        writer.addRelationship(elementPrefix, elementName, null);

        // Each attribute is emitted only when it differs from its default. For example, an input
        // cnt of "0" is omitted on output, while an st of "2" is written. The comparison is a
        // plain string match, so "1.0" for st would still be written.
        if (!"none".equals(axis))
            writer.setAttribute("axis", axis);

        if (!"all".equals(ptType))
            writer.setAttribute("ptType", ptType);

        if (!"true".equals(hideLastTrans))
            writer.setAttribute("hideLastTrans", hideLastTrans);

        if (!"1".equals(st))
            writer.setAttribute("st", st);

        if (!"0".equals(cnt))
            writer.setAttribute("cnt", cnt);

        if (!"1".equals(step))
            writer.setAttribute("step", step);

        if (extLst != null)
            extLst.writeTo("dgm", writer, "extLst");

        writer.endElement();
    }

    public final String getAxis() {
        return axis;
    }

    public final void setAxis(final String value) {
        axis = value;
    }

    public final String getPtType() {
        return ptType;
    }

    public final String getHideLastTrans() {
        return hideLastTrans;
    }

    public final String getSt() {
        return st;
    }

    public final String getCnt() {
        return cnt;
    }

    public final String getStep() {
        return step;
    }
}
