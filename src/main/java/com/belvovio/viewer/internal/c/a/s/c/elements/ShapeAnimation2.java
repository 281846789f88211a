/*
 * Describes one shape's animation on a presentation page: shape id, effect, direction, speed,
 * delay, start scale, path id and an optional sound child. Defaults come from the public
 * constants, which are looked up by name once when the class loads. The reader constructor
 * overwrites the defaults from attributes and keeps a sound child. writeTo always writes the shape
 * id and leaves out every other attribute still equal to its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeAnimation2 extends ElementBase {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private MediaHyperlink sound;
    /**
     * These constants are both the defaults in initDefaults and the comparison values in writeTo,
     * so changing one changes what a new object holds and which values are left out on write.
     */
    public static final int EFFECT_NONE = TransitionTypes.indexOf("none");
    public static final int DIRECTION_NONE = TransitionDirections.parseDirection("none");
    public static final int SPEED_MEDIUM = TransitionSpeed.parse("medium");
    public static final TimeSpan2 DELAY_DEFAULT = TimeSpan2.DEFAULT.getValue();
    /**
     * Positions 0 to 6 are attribute names and 7 is the child element sound; the case numbers in
     * both switches follow this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale", "presentation:path-id", "sound");

    public ShapeAnimation2(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ShapeAnimation2.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ShapeAnimation2.this.shapeId = value;
                        return true;
                    }
                    case 1: {
                        ShapeAnimation2.this.effect = TransitionTypes.indexOf(value);
                        return true;
                    }
                    case 2: {
                        ShapeAnimation2.this.direction = TransitionDirections.parseDirection(value);
                        return true;
                    }
                    case 3: {
                        ShapeAnimation2.this.speed = TransitionSpeed.parse(value);
                        return true;
                    }
                    case 4: {
                        // The parsed delay is copied into the existing delay object instead of
                        // replacing it.
                        parseDuration(value).copyTo(ShapeAnimation2.this.delay);
                        return true;
                    }
                    case 5: {
                        ShapeAnimation2.this.startScale = value;
                        return true;
                    }
                    case 6: {
                        ShapeAnimation2.this.pathId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader childReader) {
                // Only a sound child is taken and returns true; any other child returns false, and
                // a second sound replaces the first.
                switch (ShapeAnimation2.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 7: {
                        ShapeAnimation2.this.sound = new MediaHyperlink(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Only the initDefaults values are set; shapeId, pathId and sound start null.
     */
    public ShapeAnimation2() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.effect = ShapeAnimation2.EFFECT_NONE;
        this.direction = ShapeAnimation2.DIRECTION_NONE;
        this.speed = ShapeAnimation2.SPEED_MEDIUM;
        ShapeAnimation2.DELAY_DEFAULT.copyTo(this.delay);
        // Compared by exact text in writeTo, so only a string other than "100%" is written.
        this.startScale = "100%";
    }

    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // draw:shape-id is the only attribute written without a check against a default.
        writer.setAttribute("draw:shape-id", this.shapeId);
        if (this.effect != ShapeAnimation2.EFFECT_NONE) {
            writer.setAttribute("presentation:effect", TransitionTypes.nameOf(this.effect));
        }
        if (this.direction != ShapeAnimation2.DIRECTION_NONE) {
            writer.setAttribute("presentation:direction", TransitionDirections.formatDirection(this.direction));
        }
        if (this.speed != ShapeAnimation2.SPEED_MEDIUM) {
            writer.setAttribute("presentation:speed", TransitionSpeed.format(this.speed));
        }
        if (TimeSpan2.differs(this.delay, ShapeAnimation2.DELAY_DEFAULT)) {
            writer.setAttribute("presentation:delay", formatDuration(this.delay.getValue()));
        }
        if (!"100%".equals(this.startScale)) {
            writer.setAttribute("presentation:start-scale", this.startScale);
        }
        if (this.pathId != null) {
            writer.setAttribute("presentation:path-id", this.pathId);
        }
        if (this.sound != null) {
            this.sound.writeTo("presentation", writer, "sound");
        }
        writer.writeEndElement();
    }
}
