/*
 * Holds one animated-shape element. The XmlReader constructor applies defaults, then reads the
 * attributes and a single sound child into fields, and writeTo writes the element back out.
 * Attribute names and child names are both resolved through one shared StringIndexMap, so each
 * case number in the switches is that name's position in the list. Both constructors start from
 * the same defaults, and writeTo leaves out any attribute still at its default, so an attribute
 * that was read with its default value is not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationShape extends XmlElementBase {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Field initializers run before any constructor body, so this instance already exists when
     * initDefaults copies defaultDelay into it; the static default object is not shared through
     * this field.
     */
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private MediaHyperlink sound;
    /**
     * These constants are the parsed codes of the "none" and "medium" keywords; writeTo compares
     * against them to decide which attributes to omit.
     */
    public static final int effectNone = TransitionTypes.parse("none");
    public static final int directionNone = TransitionDirections.parseDirection("none");
    public static final int speedMedium = TransitionSpeed.parse("medium");
    public static final TimeSpan2 defaultDelay = TimeSpan2.ZERO.copy();
    /**
     * Positions 0 to 6 are matched only as attribute names; position 7, sound, is matched only as
     * a child element name.
     */
    private static final StringIndexMap animationKeyNames = new StringIndexMap("draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale", "presentation:path-id", "sound");

    public AnimationShape(XmlReader reader) {
        // Defaults are set before parsing, so any attribute absent from the element keeps its
        // default; for example, with no presentation:speed the field stays speedMedium.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (animationKeyNames.indexOf(name)) {
                    case 0:
                        AnimationShape.this.shapeId = value;
                        return true;
                    case 1:
                        AnimationShape.this.effect = TransitionTypes.parse(value);
                        return true;
                    case 2:
                        AnimationShape.this.direction = TransitionDirections.parseDirection(value);
                        return true;
                    case 3:
                        AnimationShape.this.speed = TransitionSpeed.parse(value);
                        return true;
                    case 4:
                        // The parsed duration is copied into the existing delay object instead of
                        // replacing the field.
                        XmlElementBase.parseDuration(value).copyTo(AnimationShape.this.delay);
                        return true;
                    case 5:
                        AnimationShape.this.startScale = value;
                        return true;
                    case 6:
                        AnimationShape.this.pathId = value;
                        return true;
                }
                // False marks the attribute as not handled here; this includes the name "sound",
                // whose index 7 has no attribute case.
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only a sound child is recognized; any other name falls out of the switch and
                // returns false.
                switch (animationKeyNames.indexOf(reader.getLocalName())) {
                    case 7:
                        AnimationShape.this.sound = new MediaHyperlink(reader);
                        return true;
                }
                return false;
            }
        });
    }

    private void initDefaults() {
        this.effect = effectNone;
        this.direction = directionNone;
        this.speed = speedMedium;
        defaultDelay.copyTo(this.delay);
        this.startScale = "100%";
    }

    public AnimationShape() {
        initDefaults();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element; the writeEndElement at the end closes it, so every attribute is set
        // before the sound child is written.
        writer.addRelationship(prefix, localName, null);
        // shape-id has no default and is passed to setAttribute without a null check.
        writer.setAttribute("draw:shape-id", shapeId);
        if (this.effect != effectNone)
            writer.setAttribute("presentation:effect", TransitionTypes.nameOf(effect));
        if (this.direction != directionNone)
            writer.setAttribute("presentation:direction", TransitionDirections.formatDirection(direction));
        if (this.speed != speedMedium)
            writer.setAttribute("presentation:speed", TransitionSpeed.format(speed));
        // The delay is written only when it differs from defaultDelay; formatDuration receives a
        // copy of delay rather than the field itself.
        if (TimeSpan2.notEquals(this.delay, defaultDelay))
            writer.setAttribute("presentation:delay", formatDuration(this.delay.copy()));
        // The "100%" literal here must match the one set in initDefaults; otherwise the default
        // start-scale would be written out or a real value dropped.
        if (!"100%".equals(this.startScale))
            writer.setAttribute("presentation:start-scale", startScale);
        if (this.pathId != null)
            writer.setAttribute("presentation:path-id", pathId);
        // The sound child is always written under the presentation prefix, whatever prefix was
        // passed to this method.
        if (this.sound != null) {
            sound.writeTo("presentation", writer, "sound");
        }
        writer.writeEndElement();
    }
}
