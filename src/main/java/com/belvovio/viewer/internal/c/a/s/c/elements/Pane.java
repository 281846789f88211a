/*
 * Holds the split settings of one pane element: two split offsets, an optional top-left cell
 * reference, the active corner and a state. Both constructors set defaults through initFields, and
 * the reading one then overwrites any attribute present. writeTo writes an attribute only when it
 * differs from its default, so a pane read with all-default values is written back as a bare
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Pane extends XmlElementBase {
    private double xSplit;
    private double ySplit;
    private String topLeftCell;
    private int activePane;
    private int state;

    /**
     * The defaults come from parsing the names themselves, so they stay equal to whatever codes
     * CornerPosition and PaneState assign. writeTo compares against these same constants.
     */
    public static final int DEFAULT_ACTIVE_PANE = CornerPosition.parse("topLeft");
    public static final int DEFAULT_STATE = PaneState.parse("split");

    private static final StringIndexMap NAMES = new StringIndexMap(
            "xSplit", 
            "ySplit", 
            "topLeftCell", 
            "activePane", 
            "state");

    public Pane(XmlReader reader) {
        // initFields runs before parsing so that absent attributes get their defaults; reversing
        // the order would overwrite the parsed values.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        Pane.this.xSplit = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 1: {
                        Pane.this.ySplit = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 2: {
                        Pane.this.topLeftCell = value;
                        return true;
                    }
                    case 3: {
                        Pane.this.activePane = CornerPosition.parse(value);
                        return true;
                    }
                    case 4: {
                        Pane.this.state = PaneState.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public Pane() {
        initFields();
    }

    private void initFields() {
        this.xSplit = 0.0;
        this.ySplit = 0.0;
        this.activePane = DEFAULT_ACTIVE_PANE;
        this.state = DEFAULT_STATE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // This is an exact comparison with 0.0: an xSplit of 0 is dropped as the default, while
        // any other value, however small, is written. A read value of -0.0 also compares equal
        // under != and is dropped.
        if (this.xSplit != 0.0) {
            writer.setAttribute("xSplit", ValueConverter.formatDouble(this.xSplit));
        }
        if (this.ySplit != 0.0) {
            writer.setAttribute("ySplit", ValueConverter.formatDouble(this.ySplit));
        }
        // topLeftCell gets no default in initFields and stays null unless it is read, and null is
        // the only case that leaves it out.
        if (this.topLeftCell != null) {
            writer.setAttribute("topLeftCell", this.topLeftCell);
        }
        if (this.activePane != DEFAULT_ACTIVE_PANE) {
            writer.setAttribute("activePane", CornerPosition.format(this.activePane));
        }
        if (this.state != DEFAULT_STATE) {
            writer.setAttribute("state", PaneState.format(this.state));
        }
        writer.endElement();
    }

}
