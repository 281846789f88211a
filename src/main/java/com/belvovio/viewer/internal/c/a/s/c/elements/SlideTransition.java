/*
 * Represents a slide transition with a shape reference, effect, direction, speed, delay, start
 * scale, path reference and an optional sound child. Both constructors load defaults first; the
 * reading constructor then overwrites them from attributes and picks up a sound child. writeTo
 * always sets draw:shape-id. Every other attribute is written only when it differs from its
 * default or is non-null, so default values are left out of the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;

public class SlideTransition extends XmlElementBase {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Only one TimeSpan2 instance exists per object; defaulting and parsing both write into it
     * with copyTo instead of replacing the field.
     */
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private MediaHyperlink sound;

    /**
     * The defaults come from the same lookups used for parsing, so comparing a parsed code with
     * them tells writeTo whether to skip the attribute. For example, presentation:effect="none"
     * parses to defaultEffect and is not written back.
     */
    public static final int defaultEffect = TransitionTypes.indexOf("none");
    public static final int defaultDirection = TransitionDirections.parseDirection("none");
    public static final int defaultSpeed = TransitionSpeed.parse("medium");
    public static final TimeSpan2 defaultDelay = TimeSpan2.DEFAULT_VALUE.copy();

    /**
     * Indices 0 to 6 are attributes, and index 7, sound, is the only child name. An attribute
     * called sound hits index 7, which the attribute handler does not handle, so it returns false.
     */
    private static final StringIndexMap attrKeys = new StringIndexMap(
        "draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed",
        "presentation:delay", "presentation:start-scale", "presentation:path-id", "sound"
    );

    public SlideTransition(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrKeys.indexOf(name)) {
                    case 0: {
                        shapeId = value;
                        return true;
                    }
                    case 1: {
                        effect = TransitionTypes.indexOf(value);
                        return true;
                    }
                    case 2: {
                        direction = TransitionDirections.parseDirection(value);
                        return true;
                    }
                    case 3: {
                        speed = TransitionSpeed.parse(value);
                        return true;
                    }
                    case 4: {
                        // This is the only step that changes delay after initDefaults, so the
                        // default delay remains when the attribute is absent.
                        XmlElementBase.parseDuration(value).copyTo(delay);
                        return true;
                    }
                    case 5: {
                        startScale = value;
                        return true;
                    }
                    case 6: {
                        pathId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attrKeys.indexOf(reader.getLocalName())) {
                    case 7: {
                        sound = new MediaHyperlink(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public SlideTransition() {
        initDefaults();
    }

    /**
     * startScale defaults to the literal 100%, the same string writeTo compares against to omit
     * the attribute. shapeId, pathId and sound stay null until read or set.
     */
    private void initDefaults() {
        this.effect = defaultEffect;
        this.direction = defaultDirection;
        this.speed = defaultSpeed;
        defaultDelay.copyTo(this.delay);
        this.startScale = "100%";
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        writer.addRelationship(nsUri, rootName, null);

        writer.setAttribute("draw:shape-id", shapeId);

        if (effect != defaultEffect) {
            writer.setAttribute("presentation:effect", TransitionTypes.nameOf(effect));
        }
        if (direction != defaultDirection) {
            writer.setAttribute("presentation:direction", TransitionDirections.formatDirection(direction));
        }
        if (speed != defaultSpeed) {
            writer.setAttribute("presentation:speed", TransitionSpeed.format(speed));
        }
        // TimeSpan2.notEquals decides whether the delay differs from defaultDelay; only a
        // differing delay is formatted and written.
        if (TimeSpan2.notEquals(delay, defaultDelay)) {
            writer.setAttribute("presentation:delay", formatDuration(delay.copy()));
        }

        // The comparison is on the exact string, so 100.0% is written back while exactly 100% is
        // dropped.
        if (!"100%".equals(startScale)) {
            writer.setAttribute("presentation:start-scale", startScale);
        }
        if (pathId != null) {
            writer.setAttribute("presentation:path-id", pathId);
        }

        if (sound != null) {
            sound.writeTo("presentation", writer, "sound");
        }

        writer.endElement();
    }
}
