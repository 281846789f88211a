/*
 * Reads and writes an XML color element. Its r, g and b attributes hold percentage channel values,
 * and its child elements form an ordered list of named modifiers. The reading constructor parses
 * the attributes into floats. It then turns each recognised child into a typed element, wraps it
 * in an ElementHolder and appends it to modifiers, so document order is kept. writeTo emits the
 * same shape back: the start via addRelationship, the three channel attributes, each modifier in
 * list order under namespace "a", then endElement. createModifier appends new modifiers from code,
 * and the shared modifierNames table ties together the switches in parsing, creation and writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.common.Conversions;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Channel values are held as percentages, with NaN meaning not set. Each modifier keeps both its
 * name and its typed element, so writeTo can cast the element back by name.
 */
public class ColorTransforms extends XmlElementBase {
    /**
     * Indices 0 to 2 are the channel attribute names and 3 to 30 are the modifier element names.
     * Every switch in this class relies on these positions, so inserting or reordering a name
     * shifts all the cases after it.
     */
    private static final StringIndexMap modifierNames = new StringIndexMap("r", "g", "b", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");
    /**
     * Stored in percent units: attribute "50000" and attribute "50%" both give 50.0. The value
     * stays NaN until parsing or a setter assigns it.
     */
    private float red, green, blue;
    /**
     * Ordered modifiers. Each holder's name selects the cast used in writeTo, so its target must
     * be of the type that the matching case creates.
     */
    private ItemList<ElementHolder> modifiers;

    /**
     * Defaults are reset first, so a missing r, g or b attribute stays NaN and modifiers exists
     * before any child is added.
     */
    public ColorTransforms(XmlReader reader) {
        resetDefaults();
        // The anonymous handler writes directly into the red, green and blue fields of the
        // instance being built.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Returning true marks the attribute as consumed. Any name other than r, g or b
                // falls through and returns false.
                switch (modifierNames.indexOf(localName)) {
                    case 0:
                        // A trailing % means the number is already a percentage, so the text
                        // before it is parsed as a double. Otherwise the integer is in thousandths
                        // of a percent, e.g. "75000" becomes 75.0. The value must be non-empty,
                        // since charAt(length - 1) is read first.
                        red = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                    // Same parsing rule as r.
                    case 1:
                        green = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                    // Same parsing rule as r.
                    case 2:
                        blue = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                }
                return false;
            }
        });
        // The handler is called for each child element, and returning true records the child as
        // handled.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each recognised child is wrapped with its literal name and appended. Modifiers
                // therefore keeps document order, and repeated names stay as separate entries.
                switch (modifierNames.indexOf(reader.getLocalName())) {
                    case 3:
                        // Most numeric modifiers, such as tint and shade, are read as
                        // FloatValueElement.
                        FloatValueElement floatElement3 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("tint", floatElement3));
                        return true;
                    case 4:
                        FloatValueElement floatElement4 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("shade", floatElement4));
                        return true;
                    case 5:
                        // comp, inv and gray each have their own element type, and writeTo and
                        // createModifier use the same types for these names.
                        EmptyElement14 emptyElement14 = new EmptyElement14(reader);
                        modifiers.addItem(new ElementHolder("comp", emptyElement14));
                        return true;
                    case 6:
                        BareElement bareElement = new BareElement(reader);
                        modifiers.addItem(new ElementHolder("inv", bareElement));
                        return true;
                    case 7:
                        EmptyElement3 emptyElement3 = new EmptyElement3(reader);
                        modifiers.addItem(new ElementHolder("gray", emptyElement3));
                        return true;
                    case 8:
                        FloatValueElement floatElement8 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alpha", floatElement8));
                        return true;
                    case 9:
                        FloatValueElement floatElement9 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alphaOff", floatElement9));
                        return true;
                    case 10:
                        FloatValueElement floatElement10 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alphaMod", floatElement10));
                        return true;
                    case 11:
                        // hue and hueOff use MinuteValue, unlike the other numeric modifiers,
                        // which use FloatValueElement.
                        MinuteValue minuteValue11 = new MinuteValue(reader);
                        modifiers.addItem(new ElementHolder("hue", minuteValue11));
                        return true;
                    case 12:
                        MinuteValue minuteValue12 = new MinuteValue(reader);
                        modifiers.addItem(new ElementHolder("hueOff", minuteValue12));
                        return true;
                    case 13:
                        FloatValueElement floatElement13 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("hueMod", floatElement13));
                        return true;
                    case 14:
                        FloatValueElement floatElement14 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("sat", floatElement14));
                        return true;
                    case 15:
                        FloatValueElement floatElement15 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("satOff", floatElement15));
                        return true;
                    case 16:
                        FloatValueElement floatElement16 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("satMod", floatElement16));
                        return true;
                    case 17:
                        FloatValueElement floatElement17 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lum", floatElement17));
                        return true;
                    case 18:
                        FloatValueElement floatElement18 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lumOff", floatElement18));
                        return true;
                    case 19:
                        FloatValueElement floatElement19 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lumMod", floatElement19));
                        return true;
                    case 20:
                        FloatValueElement floatElement20 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("red", floatElement20));
                        return true;
                    case 21:
                        FloatValueElement floatElement21 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("redOff", floatElement21));
                        return true;
                    case 22:
                        FloatValueElement floatElement22 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("redMod", floatElement22));
                        return true;
                    case 23:
                        FloatValueElement floatElement23 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("green", floatElement23));
                        return true;
                    case 24:
                        FloatValueElement floatElement24 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("greenOff", floatElement24));
                        return true;
                    case 25:
                        FloatValueElement floatElement25 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("greenMod", floatElement25));
                        return true;
                    case 26:
                        FloatValueElement floatElement26 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blue", floatElement26));
                        return true;
                    case 27:
                        FloatValueElement floatElement27 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blueOff", floatElement27));
                        return true;
                    case 28:
                        FloatValueElement floatElement28 = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blueMod", floatElement28));
                        return true;
                    case 29:
                        // gamma and invGamma also use their own element types, matched again in
                        // writeTo and createModifier.
                        EmptyElement16 emptyElement16 = new EmptyElement16(reader);
                        modifiers.addItem(new ElementHolder("gamma", emptyElement16));
                        return true;
                    case 30:
                        EmptyElement15 emptyElement15 = new EmptyElement15(reader);
                        modifiers.addItem(new ElementHolder("invGamma", emptyElement15));
                        return true;
                }
                // Children not named in cases 3 to 30, including r, g and b, are reported as
                // unhandled.
                return false;
            }
        });
    }

    /**
     * Builds an empty instance with NaN channels and no modifiers, ready to be filled through the
     * setters and createModifier.
     */
    public ColorTransforms() {
        resetDefaults();
    }

    /**
     * Shared by both constructors. NaN is the unset marker for the three channels.
     */
    private void resetDefaults() {
        red = green = blue = Float.NaN;
        // A new list is created on each reset, so each instance starts with its own empty list.
        modifiers = new ItemList<>();
    }

    /**
     * Output order is fixed: start of element, r, g, b, every modifier as a child element, then
     * endElement.
     */
    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);

        // Strict mode writes ValueConverter.absFloat of the percentage followed by %. Otherwise
        // the value is multiplied by 1000 and rounded half-even to an integer, e.g. 12.5 becomes
        // "12500", which matches the constructor's thousandths parsing. All three channels are
        // written unconditionally.
        if (writer.strictMode) {
            writer.setAttribute("r", StringUtil.concat(ValueConverter.absFloat(red), "%"));
        } else {
            writer.setAttribute("r", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(red * 1000), 14)));
        }
        // Same encoding as r.
        if (writer.strictMode) {
            writer.setAttribute("g", StringUtil.concat(ValueConverter.absFloat(green), "%"));
        } else {
            writer.setAttribute("g", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(green * 1000), 14)));
        }
        // Same encoding as r.
        if (writer.strictMode) {
            writer.setAttribute("b", StringUtil.concat(ValueConverter.absFloat(blue), "%"));
        } else {
            writer.setAttribute("b", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(blue * 1000), 14)));
        }
        // Modifiers are written in list order, each as an element in namespace "a" named after its
        // holder.
        Iterator iterator = modifiers.getIterator();
        // The finally block disposes the iterator when it is Disposable, including when a
        // modifier's writeTo throws.
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The cast in each case must match the type stored for that name by the parsing
                // constructor or by createModifier, or a ClassCastException follows. A holder
                // whose name has no case is skipped silently.
                switch (modifierNames.indexOf(holder.getName())) {
                    case 3:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 4:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 5:
                        ((EmptyElement14) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 6:
                        ((BareElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 7:
                        ((EmptyElement3) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 8:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 9:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 10:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 11:
                        ((MinuteValue) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 12:
                        ((MinuteValue) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 13:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 14:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 15:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 16:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 17:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 18:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 19:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 20:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 21:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 22:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 23:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 24:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 25:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 26:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 27:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 28:
                        ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 29:
                        ((EmptyElement16) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 30:
                        ((EmptyElement15) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (Conversions.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the element only after all modifiers have been written as its children.
        writer.endElement();
    }

    /**
     * Creates a default element of the type that matches name, appends it to the end of modifiers
     * and returns the holder so the caller can fill it. Example: createModifier("lumMod") adds a
     * holder named lumMod that wraps a new FloatValueElement.
     */
    public final ElementHolder createModifier(String name) {
        ElementHolder holder;
        switch (modifierNames.indexOf(name)) {
            case 3:
                holder = new ElementHolder("tint", new FloatValueElement());
                break;
            case 4:
                holder = new ElementHolder("shade", new FloatValueElement());
                break;
            case 5:
                holder = new ElementHolder("comp", new EmptyElement14());
                break;
            case 6:
                holder = new ElementHolder("inv", new BareElement());
                break;
            case 7:
                holder = new ElementHolder("gray", new EmptyElement3());
                break;
            case 8:
                holder = new ElementHolder("alpha", new FloatValueElement());
                break;
            case 9:
                holder = new ElementHolder("alphaOff", new FloatValueElement());
                break;
            case 10:
                holder = new ElementHolder("alphaMod", new FloatValueElement());
                break;
            case 11:
                holder = new ElementHolder("hue", new MinuteValue());
                break;
            case 12:
                holder = new ElementHolder("hueOff", new MinuteValue());
                break;
            case 13:
                holder = new ElementHolder("hueMod", new FloatValueElement());
                break;
            case 14:
                holder = new ElementHolder("sat", new FloatValueElement());
                break;
            case 15:
                holder = new ElementHolder("satOff", new FloatValueElement());
                break;
            case 16:
                holder = new ElementHolder("satMod", new FloatValueElement());
                break;
            case 17:
                holder = new ElementHolder("lum", new FloatValueElement());
                break;
            case 18:
                holder = new ElementHolder("lumOff", new FloatValueElement());
                break;
            case 19:
                holder = new ElementHolder("lumMod", new FloatValueElement());
                break;
            case 20:
                holder = new ElementHolder("red", new FloatValueElement());
                break;
            case 21:
                holder = new ElementHolder("redOff", new FloatValueElement());
                break;
            case 22:
                holder = new ElementHolder("redMod", new FloatValueElement());
                break;
            case 23:
                holder = new ElementHolder("green", new FloatValueElement());
                break;
            case 24:
                holder = new ElementHolder("greenOff", new FloatValueElement());
                break;
            case 25:
                holder = new ElementHolder("greenMod", new FloatValueElement());
                break;
            case 26:
                holder = new ElementHolder("blue", new FloatValueElement());
                break;
            case 27:
                holder = new ElementHolder("blueOff", new FloatValueElement());
                break;
            case 28:
                holder = new ElementHolder("blueMod", new FloatValueElement());
                break;
            case 29:
                holder = new ElementHolder("gamma", new EmptyElement16());
                break;
            case 30:
                holder = new ElementHolder("invGamma", new EmptyElement15());
                break;
            default:
                // r, g, b and any other name outside cases 3 to 30 throw here, before anything is
                // appended, so a failed call leaves modifiers unchanged.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        modifiers.addItem(holder);
        return holder;
    }

    /**
     * Percentage value, or NaN if it was never set.
     */
    public final float getRed() {
        return red;
    }

    /**
     * Takes a percentage. Outside strict mode, writeTo multiplies it by 1000 before writing.
     */
    public final void setRed(float red) {
        this.red = red;
    }

    public final float getGreen() {
        return green;
    }

    public final void setGreen(float green) {
        this.green = green;
    }

    public final float getBlue() {
        return blue;
    }

    public final void setBlue(float blue) {
        this.blue = blue;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it are exactly what
     * writeTo writes.
     */
    public final ItemList<ElementHolder> getModifiers() {
        return modifiers;
    }
}
