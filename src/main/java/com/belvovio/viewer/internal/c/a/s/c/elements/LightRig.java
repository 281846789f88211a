/*
 * Reads and writes a light-rig element that has two enumerated attributes, rig and dir, and an
 * optional rot child. The rig and dir strings are stored as integer indexes through LightRigs and
 * RectanglePoint and turned back into names on output. Both fields start at -1 and keep that value
 * when the matching attribute is absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LightRig extends XmlElementBase {
    private int rig;
    private int direction;
    private GeoLocation rotation;
    /**
     * Shared by both parsers: indexes 0 and 1 are attribute names and index 2 is the child name,
     * so each handler accepts only its own indexes and returns false for the rest.
     */
    private static final StringIndexMap childNameTable = new StringIndexMap(new String[]{"rig", "dir", "rot"});

    public LightRig(final XmlReader reader) {
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (LightRig.childNameTable.indexOf(name)) {
                    case 0:
                        LightRig.this.rig = LightRigs.indexOf(value);
                        return true;
                    case 1:
                        LightRig.this.direction = RectanglePoint.indexOfPoint(value);
                        return true;
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (LightRig.childNameTable.indexOf(reader.getLocalName())) {
                    case 2:
                        LightRig.this.rotation = new GeoLocation(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public LightRig() {
        initDefaults();
    }

    private void initDefaults() {
        rig = -1;
        direction = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Unlike rot, rig and dir are written unconditionally, whatever index they currently hold.
        writer.setAttribute("rig", LightRigs.nameAt(rig));
        writer.setAttribute("dir", RectanglePoint.pointName(direction));
        if (rotation != null)
            rotation.writeTo("a", writer, "rot");
        writer.writeEndElement();
    }

    public final GeoLocation addRotation() {
        // Only one rot child is allowed; a second call throws instead of replacing the existing
        // rotation.
        if (rotation != null) {
            throw new InvalidStateException("Only one <rot> element can be added.");
        }
        rotation = new GeoLocation();
        return rotation;
    }

    public final int getRig() {
        return rig;
    }

    public final void setRig(int value) {
        rig = value;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int value) {
        direction = value;
    }

    public final GeoLocation getRotation() {
        return rotation;
    }
}
