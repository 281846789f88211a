/*
 * Reads and writes a colour element given by hue, saturation and luminance attributes, plus an
 * ordered list of transform children such as tint, shade, alpha and per-channel offsets. On read,
 * hue is scaled down by 60000 and saturation and luminance become percentages. On write, writeTo
 * converts them back in one of two textual forms chosen by the writer's strictMode. Each transform
 * child is kept as an ElementHolder that pairs its name with a parsed object. The constructor,
 * writeTo and addTransform all switch on the name's index in ATTRIBUTES and must agree on which
 * class belongs to each name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextFrame2 extends XmlElementBase {
    /**
     * Stored divided by 60000, so an attribute of 5400000 is held as 90.0.
     */
    private float hue;
    /**
     * Held as a percentage, so 75.0 means seventy-five percent, whichever input form it came from.
     */
    private float saturation;
    private float luminance;

    /**
     * Transforms kept in document or insertion order; writeTo emits them in this order after the
     * three attributes.
     */
    private ItemList<ElementHolder> transforms;

    /**
     * One table serves three roles. Indices 0 to 2 are the attribute names, and all 28 entries are
     * transform child names, so a name's index selects the same case in the child switch, in
     * writeTo and in addTransform. A name added here needs a matching case in all three switches.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("hue", "sat", "lum", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hueOff", "hueMod", "satOff", "satMod", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");

    public TextFrame2(XmlReader reader) {
        // Must run before parsing, because it sets the NaN markers and creates the transform list
        // that the child handler appends to.
        initFields();

        // Only hue, sat and lum are handled as attributes; any other attribute name, including a
        // transform name, falls to default and returns false.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // Integer input is scaled down by 60000, so 5400000 becomes 90.0 and 30000
                        // becomes 0.5.
                        hue = ValueConverter.parseInt(value) / 60000f;
                        return true;
                    case 1:
                        // Two input forms are accepted. With a trailing %, the number before it is
                        // already a percentage, so "75%" gives 75.0. Without it, the integer is in
                        // thousandths, so "75000" also gives 75.0. An empty value makes charAt
                        // throw StringIndexOutOfBoundsException.
                        saturation = value.charAt(value.length() - 1) == '%'
                            ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                            : ValueConverter.parseLong(value) / 1000f;
                        return true;
                    case 2:
                        // Uses the same two forms as saturation, so "40%" and "40000" both give
                        // 40.0.
                        luminance = value.charAt(value.length() - 1) == '%'
                            ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                            : ValueConverter.parseLong(value) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Children are read after the attributes, and this switch covers all 28 table indices.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each recognised child is wrapped with its table name so that writeTo can pick
                // its class again later; unknown names return false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        // hue and hueOff children are MinuteValue objects, unlike the
                        // FloatValueElement used for most other transforms.
                        MinuteValue j = new MinuteValue(reader);
                        transforms.addItem(new ElementHolder("hue", j));
                        break;
                    case 1:
                        FloatValueElement r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("sat", r1));
                        break;
                    case 2:
                        // The locals r1 and j are reused across cases, but each case still creates
                        // a fresh object for its holder.
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lum", r1));
                        break;
                    case 3:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("tint", r1));
                        break;
                    case 4:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("shade", r1));
                        break;
                    case 5:
                        // comp, inv, gray, gamma and invGamma each have their own class, and
                        // writeTo must cast each one back to that same class.
                        EmptyElement14 ib1 = new EmptyElement14(reader);
                        transforms.addItem(new ElementHolder("comp", ib1));
                        break;
                    case 6:
                        BareElement f1 = new BareElement(reader);
                        transforms.addItem(new ElementHolder("inv", f1));
                        break;
                    case 7:
                        EmptyElement3 bl = new EmptyElement3(reader);
                        transforms.addItem(new ElementHolder("gray", bl));
                        break;
                    case 8:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alpha", r1));
                        break;
                    case 9:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alphaOff", r1));
                        break;
                    case 10:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alphaMod", r1));
                        break;
                    case 11:
                        j = new MinuteValue(reader);
                        transforms.addItem(new ElementHolder("hueOff", j));
                        break;
                    case 12:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("hueMod", r1));
                        break;
                    case 13:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("satOff", r1));
                        break;
                    case 14:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("satMod", r1));
                        break;
                    case 15:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lumOff", r1));
                        break;
                    case 16:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lumMod", r1));
                        break;
                    case 17:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("red", r1));
                        break;
                    case 18:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("redOff", r1));
                        break;
                    case 19:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("redMod", r1));
                        break;
                    case 20:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("green", r1));
                        break;
                    case 21:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("greenOff", r1));
                        break;
                    case 22:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("greenMod", r1));
                        break;
                    case 23:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blue", r1));
                        break;
                    case 24:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blueOff", r1));
                        break;
                    case 25:
                        r1 = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blueMod", r1));
                        break;
                    case 26:
                        EmptyElement16 v = new EmptyElement16(reader);
                        transforms.addItem(new ElementHolder("gamma", v));
                        break;
                    case 27:
                        EmptyElement15 rz1 = new EmptyElement15(reader);
                        transforms.addItem(new ElementHolder("invGamma", rz1));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextFrame2() {
        initFields();
    }

    private void initFields() {
        // NaN marks each of the three values as not read or set, which keeps it apart from a real
        // 0.
        hue = Float.NaN;
        saturation = Float.NaN;
        luminance = Float.NaN;

        transforms = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // hue is always written. The stored value is scaled back by 60000 with half-even rounding,
        // so 90.0 becomes 5400000.
        writer.setAttribute("hue", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(hue * 60000f), 14)));

        // strictMode picks the percentage form, which is the formatted float followed by %.
        // Otherwise the value is written in thousandths with half-even rounding, so 75.0 becomes
        // 75000.
        if (writer.strictMode) {
            writer.setAttribute("sat", StringUtil.concat(ValueConverter.formatFloat(saturation), "%"));
        } else {
            writer.setAttribute("sat", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(saturation * 1000f), 14)));
        }

        // Makes the same choice as for sat, so both attributes always use one form within a single
        // write.
        if (writer.strictMode) {
            writer.setAttribute("lum", StringUtil.concat(ValueConverter.formatFloat(luminance), "%"));
        } else {
            writer.setAttribute("lum", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(luminance * 1000f), 14)));
        }

        // Transforms follow the attributes in stored order, and the iterator is disposed in
        // finally even if a write throws.
        Iterator iterator = transforms.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder lm = (ElementHolder) iterator.next();
                // Each cast must match the class stored for that name by the constructor or by
                // addTransform, or a ClassCastException results. A holder whose name is not in the
                // table matches no case and is skipped.
                switch (ATTRIBUTES.indexOf(lm.getName())) {
                    case 0:
                        ((MinuteValue) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 1:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 2:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 3:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 4:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 5:
                        ((EmptyElement14) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 6:
                        ((BareElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 7:
                        ((EmptyElement3) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 8:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 9:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 10:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 11:
                        ((MinuteValue) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 12:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 13:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 14:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 15:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 16:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 17:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 18:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 19:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 20:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 21:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 22:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 23:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 24:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 25:
                        ((FloatValueElement) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 26:
                        ((EmptyElement16) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                    case 27:
                        ((EmptyElement15) lm.getTarget()).writeTo("a", writer, lm.getName());
                        break;
                }
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Closes the element opened by addRelationship, after all transforms have been written.
        writer.writeEndElement();
    }

    /**
     * Creates an empty transform of the class tied to the name, appends it after any existing
     * transforms and returns the holder so the caller can fill its target. The name must match a
     * table entry exactly, including case.
     */
    public final ElementHolder addTransform(String name) {
            ElementHolder lm;

            switch (ATTRIBUTES.indexOf(name)) {
                case 0:
                    lm = new ElementHolder("hue", new MinuteValue());
                    break;
                case 1:
                    lm = new ElementHolder("sat", new FloatValueElement());
                    break;
                case 2:
                    lm = new ElementHolder("lum", new FloatValueElement());
                    break;
                case 3:
                    lm = new ElementHolder("tint", new FloatValueElement());
                    break;
                case 4:
                    lm = new ElementHolder("shade", new FloatValueElement());
                    break;
                case 5:
                    lm = new ElementHolder("comp", new EmptyElement14());
                    break;
                case 6:
                    lm = new ElementHolder("inv", new BareElement());
                    break;
                case 7:
                    lm = new ElementHolder("gray", new EmptyElement3());
                    break;
                case 8:
                    lm = new ElementHolder("alpha", new FloatValueElement());
                    break;
                case 9:
                    lm = new ElementHolder("alphaOff", new FloatValueElement());
                    break;
                case 10:
                    lm = new ElementHolder("alphaMod", new FloatValueElement());
                    break;
                case 11:
                    lm = new ElementHolder("hueOff", new MinuteValue());
                    break;
                case 12:
                    lm = new ElementHolder("hueMod", new FloatValueElement());
                    break;
                case 13:
                    lm = new ElementHolder("satOff", new FloatValueElement());
                    break;
                case 14:
                    lm = new ElementHolder("satMod", new FloatValueElement());
                    break;
                case 15:
                    lm = new ElementHolder("lumOff", new FloatValueElement());
                    break;
                case 16:
                    lm = new ElementHolder("lumMod", new FloatValueElement());
                    break;
                case 17:
                    lm = new ElementHolder("red", new FloatValueElement());
                    break;
                case 18:
                    lm = new ElementHolder("redOff", new FloatValueElement());
                    break;
                case 19:
                    lm = new ElementHolder("redMod", new FloatValueElement());
                    break;
                case 20:
                    lm = new ElementHolder("green", new FloatValueElement());
                    break;
                case 21:
                    lm = new ElementHolder("greenOff", new FloatValueElement());
                    break;
                case 22:
                    lm = new ElementHolder("greenMod", new FloatValueElement());
                    break;
                case 23:
                    lm = new ElementHolder("blue", new FloatValueElement());
                    break;
                case 24:
                    lm = new ElementHolder("blueOff", new FloatValueElement());
                    break;
                case 25:
                    lm = new ElementHolder("blueMod", new FloatValueElement());
                    break;
                case 26:
                    lm = new ElementHolder("gamma", new EmptyElement16());
                    break;
                case 27:
                    lm = new ElementHolder("invGamma", new EmptyElement15());
                    break;
                default:
                    // Names outside the table are rejected and nothing is added to the list.
                    throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }

        transforms.addItem(lm);
        return lm;
    }

    
    public final float getHue() {
        return hue;
    }
    
    /**
     * Takes the scaled value, for example 90.0, which writeTo multiplies by 60000 on output.
     */
    public final void setHue(float value) {
        hue = value;
    }
    

    
    public final float getSaturation() {
        return saturation;
    }
    
    /**
     * Takes a percentage such as 75.0, the unit that both writeTo forms start from.
     */
    public final void setSaturation(float value) {
        saturation = value;
    }
    

    
    public final float getLuminance() {
        return luminance;
    }
    
    public final void setLuminance(float value) {
        luminance = value;
    }
    

    
    /**
     * Returns the list itself rather than a copy, so items added or removed through it change what
     * writeTo emits.
     */
    public final ItemList<ElementHolder> getTransforms() {
        return transforms;
    }
    
}
