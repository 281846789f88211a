/*
 * Holds a loop flag and a snd child element, either read from an XmlReader or built empty, and
 * writes them back with the loop attribute first and the snd child under the p prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class MediaSoundSettings extends XmlElementBase {
    private boolean loop;
    private EmbedReference sound;

    /**
     * Index 0 is the loop attribute and index 1 the snd child element; each handler below matches
     * only its own index.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap(
            "loop",
            "snd");

    public MediaSoundSettings(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        loop = ValueConverter.parseBoolean(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 1:
                        sound = new EmbedReference(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MediaSoundSettings() {
        resetDefaults();
        // The empty constructor creates a blank EmbedReference so that writeTo and getSound have a
        // sound object to use. The reading constructor sets sound only when a snd child appears.
        sound = new EmbedReference();
    }

    private void resetDefaults() {
        loop = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // loop is written as "1" only when true; false is the reset default and is left out, so
        // the ternary never yields "0" here.
        if (this.loop) {
            writer.setAttribute("loop", (this.loop ? "1" : "0"));
        }

        sound.writeTo("p", writer, "snd");

        writer.endElement();
    }

    public final boolean isLoop() {
        return this.loop;
    }

    public final void setLoop(boolean value) {
        this.loop = value;
    }

    /**
     * Returns the held reference itself. There is no setter, so callers change the sound through
     * this object.
     */
    public final EmbedReference getSound() {
        return sound;
    }
}
