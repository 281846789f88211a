/*
 * Holds an audio timing node made of an isNarration flag and one cMediaNode child, either parsed
 * from XML or created fresh. The reading constructor sets the flag default, reads the attribute,
 * then reads the child. The no-argument constructor also creates an empty media node, and writeTo
 * always writes it with prefix "p".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * CT_TLMediaNodeAudio.
 */
public class MediaElement extends XmlElementBase {

    private boolean narration;
    private AudioMediaTiming mediaNode;

    private static final StringIndexMap NAMES = new StringIndexMap(
            "isNarration",
            "cMediaNode"
        );

    public MediaElement(final XmlReader reader) {
        // resetDefaults runs before parsing so that an absent isNarration stays false.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // isNarration
                    MediaElement.this.narration = ValueConverter.parseBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getElementName())) {
                case 1: // cMediaNode
                    MediaElement.this.mediaNode = new AudioMediaTiming(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public MediaElement() {
        resetDefaults();
        mediaNode = new AudioMediaTiming();
    }

    private void resetDefaults() {
        narration = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // The flag is written only when true, and then always as "1"; false is the default and is
        // left out.
        if (narration) {
            writer.setAttribute("isNarration", narration ? "1" : "0");
        }
        mediaNode.writeTo("p", writer, "cMediaNode");
        writer.endElement();
    }

    public final boolean isNarration() {
        return narration;
    }

    public final void setNarration(boolean narration) {
        this.narration = narration;
    }

    /**
     * Returns the held node itself, so changes made through it appear in the next writeTo.
     */
    public final AudioMediaTiming getMediaNode() {
        return mediaNode;
    }

}
