/*
 * Reads and writes an empty element that carries two attributes, "bld" and "animBg", holding a
 * build mode string and a background-animation flag. Both constructors set the defaults first. The
 * reading constructor then overwrites only the attributes present, matching each name to its index
 * in ATTRIBUTE_KEYS. writeTo emits only values that differ from those defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class AnimationBuildElement
        extends XmlElementBase {
    /**
     * The order fixes the switch cases in the constructor: index 0 is "bld" and index 1 is
     * "animBg".
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("bld", "animBg");
    private String buildMode;
    private boolean animateBackground;

    public AnimationBuildElement(XmlReader reader) {
        // Defaults must be set before parsing so that attributes missing from the input keep them
        // while those present overwrite them.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (AnimationBuildElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        AnimationBuildElement.this.buildMode = value;
                        return true;
                    case 1:
                        AnimationBuildElement.this.animateBackground = ValueConverter.parseBoolean(value);
                        return true;
                }
                // Names not in ATTRIBUTE_KEYS are reported back to parseAttributes as unhandled.
                return false;
            }
        });
        parseEmpty(reader);
    }

    public AnimationBuildElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.buildMode = "allAtOnce";
        this.animateBackground = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // "allAtOnce" is the default, so an element left at that mode writes no "bld" attribute at
        // all.
        if (!"allAtOnce".equals(this.buildMode)) {
            writer.setAttribute("bld", this.buildMode);
        }
        // This branch runs only when the flag is false, so the attribute is always written as "0".
        if (!this.animateBackground) {
            writer.setAttribute("animBg", this.animateBackground ? "1" : "0");
        }
        writer.endElement();
    }
}
