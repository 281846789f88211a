/*
 * Holds an element's orient and dir attributes as codes, parsed from XML or set in code. writeTo
 * writes back only the codes that differ from the defaults for horz and out. Both defaults are
 * computed once when the class loads. They serve as the initial values and also as the test for
 * leaving an attribute out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Orientation extends XmlElementBase {
    private byte orient;
    private int dir;

    public static final byte DEFAULT_ORIENT = TextDirectionEnum.parseValue("horz");
    public static final int DEFAULT_DIR = InOutLookup.indexOf("out");
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("orient", "dir");

    public Orientation(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch(Orientation.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        Orientation.this.orient = TextDirectionEnum.parseValue(value);
                        return true;
                    case 1:
                        // dir is stored as its position in InOutLookup, and writeTo turns it back
                        // into text with nameOf.
                        Orientation.this.dir = InOutLookup.indexOf(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public Orientation() {
        this.initDefaults();
    }

    private void initDefaults() {
        // Both constructors start from the defaults, so a missing attribute reads as horz or out.
        this.orient =DEFAULT_ORIENT;
        this.dir =DEFAULT_DIR;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The test compares against the default, not against an unset marker. So an input that
        // states orient horz explicitly loses that attribute on output, even though the parsed
        // value is the same.
        if (this.orient != DEFAULT_ORIENT) {
            writer.setAttribute("orient", TextDirectionEnum.formatValue(this.orient));
        }

        if (this.dir !=DEFAULT_DIR) {
            writer.setAttribute("dir", InOutLookup.nameOf(this.dir));
        }

        writer.writeEndElement();
    }

    public final byte getOrient() {
        return this.orient;
    }

    public final void setOrient(byte orient) {
        this.orient = orient;
    }

    public final int getDir() {
        return this.dir;
    }

    public final void setDir(int dir) {
        this.dir = dir;
    }
}
