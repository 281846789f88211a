/*
 * Represents a presentation event element. It reads an event name, an action, transition effect
 * settings, link attributes, a verb number and an optional sound child, and writes them back.
 * Parsing turns most attribute values into int codes through separate codec classes, and writeTo
 * converts them back with the matching format or name method. Defaults are set by initDefaults;
 * four of them are computed once in the static block from codec lookups. writeTo omits every
 * optional attribute that still equals its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresentationEvent extends XmlElementBase {
    private String eventName;
    private int action;
    private int effect;
    private int direction;
    private int speed;
    private String startScale;
    private String href;
    private int linkType;
    private int show;
    private int actuate;
    /**
     * Held in a long so it can carry an unsigned 32-bit value. The default 4294967295 has all 32
     * low bits set and means no verb is written.
     */
    private long verb;
    private MediaHyperlink sound;
    /**
     * Codec indexes for the default effect, direction, speed and link type, resolved once at class
     * load so that initDefaults and writeTo compare against the same values.
     */
    public static final int DEFAULT_EFFECT;
    public static final int DEFAULT_DIRECTION;
    public static final int DEFAULT_SPEED;
    public static final int DEFAULT_TYPE;
    /**
     * Indexes 0 to 10 are attribute names and index 11 is the sound child. The case numbers in
     * both handlers depend on this order.
     */
    private static final StringIndexMap NAMES;

    public PresentationEvent(final XmlReader xmlReader) {
        super();
        // Defaults are applied before parsing, so any attribute absent from the XML keeps its
        // default value.
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (PresentationEvent.NAMES.indexOf(attributeName)) {
                    case 0: {
                        PresentationEvent.this.eventName = value;
                        return true;
                    }
                    case 1: {
                        PresentationEvent.this.action = ActionTypes.parseAction(value);
                        return true;
                    }
                    case 2: {
                        PresentationEvent.this.effect = TransitionTypes.indexOf(value);
                        return true;
                    }
                    case 3: {
                        PresentationEvent.this.direction = TransitionDirections.parseDirection(value);
                        return true;
                    }
                    case 4: {
                        PresentationEvent.this.speed = TransitionSpeed.parse(value);
                        return true;
                    }
                    case 5: {
                        PresentationEvent.this.startScale = value;
                        return true;
                    }
                    case 6: {
                        PresentationEvent.this.href = value;
                        return true;
                    }
                    case 7: {
                        PresentationEvent.this.linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    }
                    case 8: {
                        PresentationEvent.this.show = EmbedMode.parse(value);
                        return true;
                    }
                    case 9: {
                        PresentationEvent.this.actuate = OnRequestEventType.parse(value);
                        return true;
                    }
                    case 10: {
                        // Parsed as unsigned, so values up to 4294967295 fit into the long field.
                        PresentationEvent.this.verb = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Only a sound child is kept, and a second one replaces the first.
                switch (PresentationEvent.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 11: {
                        PresentationEvent.this.sound = new MediaHyperlink(xmlReader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public PresentationEvent() {
        super();
        this.initDefaults();
    }

    /**
     * action, show and actuate start at code 0. For show and actuate, writeTo treats 0 as unset
     * and skips the attribute.
     */
    private void initDefaults() {
        this.action = 0;
        this.effect = PresentationEvent.DEFAULT_EFFECT;
        this.direction = PresentationEvent.DEFAULT_DIRECTION;
        this.speed = PresentationEvent.DEFAULT_SPEED;
        this.startScale = "100%";
        this.linkType = PresentationEvent.DEFAULT_TYPE;
        this.show = 0;
        this.actuate = 0;
        this.verb = 4294967295L;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("script:event-name", this.eventName);
        // The event name and the action are written unconditionally; every attribute after them is
        // optional.
        writer.setAttribute("presentation:action", ActionTypes.actionName(this.action));
        if (this.effect != PresentationEvent.DEFAULT_EFFECT) {
            writer.setAttribute("presentation:effect", TransitionTypes.nameOf(this.effect));
        }
        if (this.direction != PresentationEvent.DEFAULT_DIRECTION) {
            writer.setAttribute("presentation:direction", TransitionDirections.formatDirection(this.direction));
        }
        if (this.speed != PresentationEvent.DEFAULT_SPEED) {
            writer.setAttribute("presentation:speed", TransitionSpeed.format(this.speed));
        }
        // Only a scale other than "100%" is written, so the default stays implicit.
        if (!"100%".equals(this.startScale)) {
            writer.setAttribute("presentation:start-scale", this.startScale);
        }
        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }
        if (this.linkType != PresentationEvent.DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
        }
        if (this.show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(this.show));
        }
        if (this.actuate != 0) {
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.actuate));
        }
        // Masking to the low 32 bits means only the unsigned 32-bit value counts. For example,
        // verb 5 masks to 5 and is written, while the default 4294967295 masks to 0xFFFFFFFF and
        // is skipped.
        if ((this.verb & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("presentation:verb", ValueConverter.longToString(this.verb));
        }
        // The sound child is written after all attributes, as presentation:sound.
        if (this.sound != null) {
            this.sound.writeTo("presentation", writer, "sound");
        }
        writer.writeEndElement();
    }

    static {
        // These lookups finish during class initialization, before any instance exists, so
        // initDefaults always sees the final values.
        DEFAULT_EFFECT = TransitionTypes.indexOf("none");
        DEFAULT_DIRECTION = TransitionDirections.parseDirection("none");
        DEFAULT_SPEED = TransitionSpeed.parse("medium");
        DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
        NAMES = new StringIndexMap("script:event-name", "presentation:action", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:start-scale", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "presentation:verb", "sound");
    }
}
