/*
 * Holds a position and at most one colour child, chosen from six kinds, and reads them from XML
 * and writes them back. The reader constructor parses the pos attribute into a float, then stores
 * the recognized child in choice as an ElementHolder that pairs the tag name with its element
 * object. writeTo uses that stored name to pick the cast and writes the child under prefix a.
 * createChoice fills an empty instance and refuses a second choice. position is NaN until it is
 * read or set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.documents.model.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChoice extends XmlElementBase {
    /**
     * Defaults to NaN through initPosition; either textual form is reduced to the same float scale
     * when read.
     */
    private float position;
    /**
     * The holder's name is the key that picks the cast in writeTo, so it must stay paired with the
     * matching class as in the constructor and createChoice.
     */
    private ElementHolder choice;

    /**
     * Index 0 is the pos attribute and indexes 1 to 6 are the colour child tags; every switch in
     * this class depends on this order.
     */
    private final static StringIndexMap CHOICE_KEYS = new StringIndexMap("pos", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice(XmlReader reader)
    {
        super();
        initPosition();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CHOICE_KEYS.indexOf(name)) {
                    case 0: {
                        // A trailing % keeps the number as written, otherwise the integer is
                        // divided by 1000: "25%" gives 25.0 and "25000" gives 25000 / 1000 = 25.0.
                        ColorChoice.this.position = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter.parseNumber(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.parseInt(value) / 1000.0F;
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
            public boolean handleChild(XmlReader node) {
                // Each recognized colour child overwrites choice, so when several appear only the
                // last one is kept.
                switch (CHOICE_KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        ColorChoice.this.choice = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        return true;
                    }
                    case 2: {
                        ColorChoice.this.choice = new ElementHolder("srgbClr", new ColorValue(reader));
                        return true;
                    }
                    case 3: {
                        ColorChoice.this.choice =  new ElementHolder("hslClr", new HslColorModifiers(reader));
                        return true;
                    }
                    case 4: {
                        ColorChoice.this.choice =  new ElementHolder("sysClr", new ColorChoice6(reader));
                        return true;
                    }
                    case 5: {
                        ColorChoice.this.choice =  new ElementHolder("schemeClr", new ColorChoice3(reader));
                        return true;
                    }
                    case 6: {
                        ColorChoice.this.choice =  new ElementHolder("prstClr", new ColorElement2(reader));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ColorChoice()
    {
        initPosition();
    }

    private void initPosition()
    {
        this.position = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Strict mode writes the float followed by %; the other branch scales it by 1000 and
        // rounds half-even, so a position of 25.0 is written as 25000.
        if (writer.strictMode) {
            writer.setAttribute("pos", StringUtil.concat(ValueConverter.formatFloat(position), "%"));
        } else {
            // Half-even rounding of the scaled value: a position of 12.3456 becomes 12345.6 and
            // then 12346 before conversion to int.
            writer.setAttribute("pos", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(position * 1000), 14)));
        }
        // With no choice, only the pos attribute is written and the element has no child.
        if (this.choice != null) {
            switch (CHOICE_KEYS.indexOf(this.choice.getName())) {
                case 1: {
                    ((ColorTransforms) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
                case 2: {
                    ((ColorValue) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
                case 3: {
                    ((HslColorModifiers) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
                case 4: {
                    ((ColorChoice6) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice3) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
                case 6: {
                    ((ColorElement2) this.choice.getTarget()).writeTo("a", writer, this.choice.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Callable only while no choice exists, whether read or created, otherwise it throws. pos and
     * any other name not matched by cases 1 to 6 throw InvalidStateException. The returned holder
     * is the one writeTo later writes.
     */
    public final ElementHolder createChoice(String name) {
        if (choice != null) {
            throw new InvalidStateException("Color already is initialized.");
        }
        switch (CHOICE_KEYS.indexOf(name)) {
            case 1: {
                this.choice = new ElementHolder("scrgbClr", new ColorTransforms());
                break;
            }
            case 2: {
                this.choice = new ElementHolder("srgbClr", new ColorValue());
                break;
            }
            case 3: {
                this.choice = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            }
            case 4: {
                this.choice = new ElementHolder("sysClr", new ColorChoice6());
                break;
            }
            case 5: {
                this.choice = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            }
            case 6: {
                this.choice = new ElementHolder("prstClr", new ColorElement2());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return this.choice;
    }

    /**
     * Returns NaN until the pos attribute has been read or setPosition has been called.
     */
    public final float getPosition() {
        return position;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final ElementHolder getChoice() {
        return this.choice;
    }
}
