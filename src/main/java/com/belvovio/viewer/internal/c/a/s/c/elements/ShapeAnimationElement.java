/*
 * Holds one shape's animation settings, read from XML attributes and an optional sound child, and
 * writes them back while leaving out values equal to their defaults. Both constructors first load
 * the defaults through initDefaults. The reader constructor then overwrites whichever attributes
 * are present, so absent attributes keep their defaults. One name table serves both passes:
 * positions 0 to 6 are attributes and position 7 is the sound child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents animation settings for a shape.
 * 
 */
public class ShapeAnimationElement extends ElementBase
{
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Created along with the object, so it exists before initDefaults copies into it; defaults and
     * parsed delays are copied into this instance rather than replacing it.
     */
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private MediaHyperlink sound;
    
    /**
     * Default effect value.
     */
    public static final int defaultEffect = TransitionTypes.indexOf("none");
    
    /**
     * Default transition direction.
     */
    public static final int defaultDirection = TransitionDirections.parseDirection("none");
    
    /**
     * Default transition speed.
     */
    public static final int defaultSpeed = TransitionSpeed.parse("medium");
    
    /**
     * Default transition delay interval.
     */
    public static final TimeSpan2 defaultDelay = TimeSpan2.ZERO.copy();
    
    /**
     * The attribute handler accepts only indexes 0 to 6 and the child handler only 7, so a sound
     * attribute reaches default in the attribute switch.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
    "draw:shape-id", "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale",
    "presentation:path-id", "sound");
    
    /**
     * Initializes a new instance of the animation settings for the shape.
     * 
     * @param reader
     *            XMLReader.
     */
    public ShapeAnimationElement(final XmlReader reader)
    {
        // Must run before parseAttributes; calling it afterwards would overwrite the parsed values
        // with defaults.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ShapeAnimationElement.childNames.indexOf(name))
                {
                    case 0:
                        ShapeAnimationElement.this.shapeId = value;
                        return true;
                    
                    case 1:
                        // Effect, direction and speed are stored as integer codes from the helper
                        // classes and turned back into text only when written.
                        ShapeAnimationElement.this.effect = TransitionTypes.indexOf(value);
                        return true;
                    
                    case 2:
                        ShapeAnimationElement.this.direction = TransitionDirections.parseDirection(value);
                        return true;
                    
                    case 3:
                        ShapeAnimationElement.this.speed = TransitionSpeed.parse(value);
                        return true;
                    
                    case 4:
                        // The parsed duration is copied into the existing delay object instead of
                        // replacing the field.
                        ElementBase.parseDuration(value).copyTo(ShapeAnimationElement.this.delay);
                        return true;
                    
                    case 5:
                        ShapeAnimationElement.this.startScale = value;
                        return true;
                    
                    case 6:
                        ShapeAnimationElement.this.pathId = value;
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
        
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                switch (ShapeAnimationElement.childNames.indexOf(reader.getLocalName()))
                {
                    case 7:
                        ShapeAnimationElement.this.sound = new MediaHyperlink(reader);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Initializes a new instance of the animation settings for the shape.
     */
    public ShapeAnimationElement()
    {
        this.initDefaults();
    }
    
    private void initDefaults()
    {
        this.effect = defaultEffect;
        this.direction = defaultDirection;
        this.speed = defaultSpeed;
        defaultDelay.copyTo(this.delay);
        // A plain string default; writeTo compares against the same literal.
        this.startScale = "100%";
    }
    
    /**
     * Serializes the object.
     * 
     * @param prefix
     *            Prefix for the current uri.
     * @param writer
     *            TransitionalUriWriter object.
     * @param localName
     *            Local name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        
        // Written every time, unlike the attributes after it, which are skipped when they equal
        // their default.
        writer.setAttribute("draw:shape-id", this.shapeId);
        
        // For example, an effect parsed from "none" equals defaultEffect and is not written, so an
        // explicit default in the input is dropped on output.
        if (this.effect != defaultEffect)
        {
            writer.setAttribute("presentation:effect", TransitionTypes.nameOf(this.effect));
        }
        
        if (this.direction != defaultDirection)
        {
            writer.setAttribute("presentation:direction", TransitionDirections.formatDirection(this.direction));
        }
        
        if (this.speed != defaultSpeed)
        {
            writer.setAttribute("presentation:speed", TransitionSpeed.format(this.speed));
        }
        
        // True when the delay differs from the zero default; a copy is formatted, so the field's
        // own instance is not handed to formatDuration.
        if (TimeSpan2.notEquals(this.delay, defaultDelay) != false)
        {
            writer.setAttribute("presentation:delay", formatDuration(this.delay.copy()));
        }
        
        if (!"100%".equals(this.startScale))
        {
            writer.setAttribute("presentation:start-scale", this.startScale);
        }
        
        // pathId and sound have no default and are written only when set.
        if (this.pathId != null)
        {
            writer.setAttribute("presentation:path-id", this.pathId);
        }
        
        if (this.sound != null)
        {
            this.sound.writeTo("presentation", writer, "sound");
        }
        
        // Comes after all the attributes and the optional sound child.
        writer.writeEndElement();
    }
}
