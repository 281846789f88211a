/*
 * Holds five optional on/off flags for a box-and-whisker style element, read from XML attributes
 * and written back out. Each flag is a byte with three states: -1 means the attribute was absent
 * and is left out on write, 1 writes "1", and any other value writes "0". The reader constructor
 * sets every flag to -1 before it parses, so only attributes that are actually present change a
 * flag. The no-argument constructor leaves all five unset. Getters and setters expose the raw byte
 * with no range check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BoxWhiskerStyle extends XmlElementBase {
    private byte connectorLines;
    private byte meanLine;
    private byte meanMarker;
    private byte nonoutliers;
    private byte outliers;
    /**
     * Positions 0–4 in this table are the case labels in the attribute switch, so reordering these
     * names changes which field each attribute is stored in.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("connectorLines", "meanLine", "meanMarker", "nonoutliers", "outliers");

    public BoxWhiskerStyle(XmlReader reader) {
        // This must run before parseAttributes so that flags missing from the XML stay at -1
        // rather than the byte default 0, which writeTo would emit as "0".
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (BoxWhiskerStyle.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        BoxWhiskerStyle.this.connectorLines = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 1: {
                        BoxWhiskerStyle.this.meanLine = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 2: {
                        BoxWhiskerStyle.this.meanMarker = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 3: {
                        BoxWhiskerStyle.this.nonoutliers = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 4: {
                        BoxWhiskerStyle.this.outliers = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    default:
                        // Unknown attribute names are reported as unhandled by returning false.
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public BoxWhiskerStyle() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.connectorLines = -1;
        this.meanLine = -1;
        this.meanMarker = -1;
        this.nonoutliers = -1;
        this.outliers = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.connectorLines != -1) {
            // For example, a value of 2 set through setConnectorLines is neither -1 nor 1, so it
            // is written as "0".
            writer.setAttribute("connectorLines", this.connectorLines == 1 ? "1" : "0");
        }
        if (this.meanLine != -1) {
            writer.setAttribute("meanLine", this.meanLine == 1 ? "1" : "0");
        }
        if (this.meanMarker != -1) {
            writer.setAttribute("meanMarker", this.meanMarker == 1 ? "1" : "0");
        }
        if (this.nonoutliers != -1) {
            writer.setAttribute("nonoutliers", this.nonoutliers == 1 ? "1" : "0");
        }
        if (this.outliers != -1) {
            writer.setAttribute("outliers", this.outliers == 1 ? "1" : "0");
        }
        // Every setAttribute call sits between addRelationship and writeEndElement, the same
        // pairing that each writeTo in this package uses.
        writer.writeEndElement();
    }

    public final byte getConnectorLines() {
        return this.connectorLines;
    }

    /**
     * Accepts any byte; pass -1 to leave the attribute out of the output.
     */
    public final void setConnectorLines(byte value) {
        this.connectorLines = value;
    }

    public final byte getMeanLine() {
        return this.meanLine;
    }

    public final void setMeanLine(byte value) {
        this.meanLine = value;
    }

    public final byte getMeanMarker() {
        return this.meanMarker;
    }

    public final void setMeanMarker(byte value) {
        this.meanMarker = value;
    }

    public final byte getNonoutliers() {
        return this.nonoutliers;
    }

    public final void setNonoutliers(byte value) {
        this.nonoutliers = value;
    }

    public final byte getOutliers() {
        return this.outliers;
    }

    public final void setOutliers(byte value) {
        this.outliers = value;
    }
}
