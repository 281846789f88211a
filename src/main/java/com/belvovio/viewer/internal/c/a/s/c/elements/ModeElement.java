/*
 * Holds one int mode read from the "val" attribute through SignDisplayValues, for an element that
 * has no content. The static block sets DEFAULT_MODE to the code for "both". Both constructors
 * start from that default, and writeTo leaves "val" out while the mode still equals it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ModeElement extends XmlElementBase {
    public static final int DEFAULT_MODE;
    private int mode;

    public ModeElement(XmlReader reader) {
        // The default is set before parsing, so a missing "val" reads as "both" instead of 0.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ModeElement.VAL_ATTR_NAME.indexOf(name)) {
                    case 0: {
                        ModeElement.this.mode = SignDisplayValues.fromName(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public ModeElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.mode = ModeElement.DEFAULT_MODE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        // An element whose val was "both" is written without the attribute, and reading it again
        // restores the same value through initDefaults.
        if (this.mode != ModeElement.DEFAULT_MODE) {
            writer.setAttribute("val", SignDisplayValues.toName(this.mode));
        }
        writer.writeEndElement();
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    static {
        // This runs when the class is initialised, before any instance calls initDefaults.
        DEFAULT_MODE = SignDisplayValues.fromName("both");
    }

    private static final StringIndexMap VAL_ATTR_NAME = new StringIndexMap("val");
}
