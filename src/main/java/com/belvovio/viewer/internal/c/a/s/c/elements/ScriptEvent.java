/*
 * Holds a script event binding: event name, language, optional macro name and href, and xlink type
 * and actuate codes. Reading fills the fields from attributes on top of the defaults from
 * initDefaults. writeTo always writes the event name and language, and omits the others when they
 * are null or equal to their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ScriptEvent extends XmlElementBase {
    private String eventName;
    private String language;
    private String macroName;
    private String href;
    private int linkType;
    private int actuate;
    /**
     * Code of the name simple in SimpleKindCodec; it serves both as the linkType default and as
     * the test for whether xlink:type is written.
     */
    public static final int SIMPLE_LINK_TYPE = SimpleKindCodec.indexOfName("simple");
    /**
     * Attribute names are matched with their script and xlink prefixes included.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"script:event-name", "script:language", "script:macro-name", "xlink:href", "xlink:type", "xlink:actuate"});

    public ScriptEvent(XmlReader input) {
        // Defaults go in first so an element without xlink:type or xlink:actuate keeps the simple
        // type and actuate code 0.
        this.initDefaults();
        final XmlReader reader = input;
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ScriptEvent.this.eventName = value;
                        return true;
                    }

                    case 1: {
                        ScriptEvent.this.language = value;
                        return true;
                    }

                    case 2: {
                        ScriptEvent.this.macroName = value;
                        return true;
                    }

                    case 3: {
                        ScriptEvent.this.href = value;
                        return true;
                    }

                    case 4: {
                        // Stored as a SimpleKindCodec index; writeTo turns it back into a name
                        // with nameAt.
                        ScriptEvent.this.linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    }

                    case 5: {
                        ScriptEvent.this.actuate = OnRequestEventType.parse(value);
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ScriptEvent() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.linkType = SIMPLE_LINK_TYPE;
        this.actuate = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, (String) null);
        writer.setAttribute("script:event-name", this.eventName);
        writer.setAttribute("script:language", this.language);
        if (this.macroName != null) {
            writer.setAttribute("script:macro-name", this.macroName);
        }

        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }

        // For example, xlink:type="simple" parses to SIMPLE_LINK_TYPE and is therefore not written
        // back out.
        if (this.linkType != SIMPLE_LINK_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
        }

        // Actuate code 0 is the default and is omitted; any other code is formatted by
        // OnRequestEventType.
        if (this.actuate != 0) {
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.actuate));
        }

        writer.writeEndElement();
    }
}
