/*
 * Holds axis settings stored purely as attributes of one element: position, polar, map and three
 * range strings, plus two flags and a switch mode kept as integer indexes. The reading constructor
 * resets the integers to zero, maps each known attribute name through childNames to a field, and
 * then calls parseEmpty. writeTo emits only the strings that are non-null and the integers that
 * are non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AxisSettings
        extends XmlElementBase {
    /**
     * String attributes are kept exactly as read, without parsing, and null means the attribute is
     * absent.
     */
    private String position;
    private String polar;
    private String map;
    /**
     * Holds an index from BooleanLookup; zero is the default and means the attribute is not
     * written.
     */
    private int invx;
    private int invy;
    /**
     * Holds an index from BooleanTokens for the switch attribute; zero counts as unset.
     */
    private int switchMode;
    private String xRange;
    private String yRange;
    private String radiusRange;

    /**
     * * Reads axis settings element attributes. *
     *
     * @param reader XML reader.
     */
    public AxisSettings(final XmlReader reader) {
        // The defaults must be in place before parsing so that any attribute missing from the
        // input keeps the value zero.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Case numbers are positions in childNames; for example "invy" is 4 and "xrange"
                // is 6.
                switch (childNames.indexOf(name)) {
                    case 0: {
                        AxisSettings.this.position = value;
                        return true;
                    }
                    case 1: {
                        AxisSettings.this.polar = value;
                        return true;
                    }
                    case 2: {
                        AxisSettings.this.map = value;
                        return true;
                    }
                    case 3: {
                        AxisSettings.this.invx = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 4: {
                        AxisSettings.this.invy = BooleanLookup.toIndex(value);
                        return true;
                    }
                    case 5: {
                        AxisSettings.this.switchMode = BooleanTokens.toIndex(value);
                        return true;
                    }
                    case 6: {
                        AxisSettings.this.xRange = value;
                        return true;
                    }
                    case 7: {
                        AxisSettings.this.yRange = value;
                        return true;
                    }
                    case 8: {
                        AxisSettings.this.radiusRange = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // The element is treated as having no child content, and this runs only after every
        // attribute has been stored.
        this.parseEmpty(reader);
    }

    /**
     * * Creates an empty axis settings element. *
     */
    public AxisSettings() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.invx = 0;
        this.invy = 0;
        this.switchMode = 0;
    }

    /**
     * * Writes axis settings element to a XML writer. *
     *
     * @param prefix        Name prefix.
     * @param writer        XML writer.
     * @param localName     Element name.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // Starts the element that the final endElement closes, so every attribute has to be set
        // between these two calls.
        writer.addRelationship(prefix, localName, null);
        if (this.position != null) {
            writer.setAttribute("position", this.position);
        }
        if (this.polar != null) {
            writer.setAttribute("polar", this.polar);
        }
        if (this.map != null) {
            writer.setAttribute("map", this.map);
        }
        // A flag whose parsed index is 0 is skipped, so an input value that maps to index 0 is not
        // written back out.
        if (this.invx != 0) {
            writer.setAttribute("invx", BooleanLookup.toName(this.invx));
        }
        if (this.invy != 0) {
            writer.setAttribute("invy", BooleanLookup.toName(this.invy));
        }
        // switch is encoded with BooleanTokens rather than BooleanLookup, matching the way it was
        // parsed.
        if (this.switchMode != 0) {
            writer.setAttribute("switch", BooleanTokens.toToken(this.switchMode));
        }
        if (this.xRange != null) {
            writer.setAttribute("xrange", this.xRange);
        }
        if (this.yRange != null) {
            writer.setAttribute("yrange", this.yRange);
        }
        if (this.radiusRange != null) {
            writer.setAttribute("radiusrange", this.radiusRange);
        }
        writer.endElement();
    }

    /**
     * * Sets a position of axis. *
     *
     * @param position Position of axis.
     */
    public final void setPosition(final String position) {
        this.position = position;
    }

    /**
     * * Sets range of axis in X direction. *
     *
     * @param xRange X range of axis.
     */
    public final void setXRange(final String xRange) {
        this.xRange = xRange;
    }

    /**
     * Attribute names in the order the case numbers expect; writeTo uses literal names, which must
     * stay in step with these.
     */
    private static final StringIndexMap childNames = new StringIndexMap("position", "polar", "map", "invx", "invy", "switch", "xrange", "yrange", "radiusrange");
}
