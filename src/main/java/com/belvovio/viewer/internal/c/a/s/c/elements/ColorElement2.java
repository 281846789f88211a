/*
 * Holds one color value and its ordered list of color transforms, read from and written back to
 * XML. The constructor reads an optional "val" attribute through ColorValueMapper and turns each
 * recognised child element into an ElementHolder that pairs the child's name with a parsed element
 * object. The constructor, writeTo and createTransform all pick the element class by the name's
 * position in TRANSFORM_NAMES, so the three switches must stay in step with that table. writeTo
 * emits val, then every stored transform in list order under the "a" prefix, then closes the
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorElement2 extends XmlElementBase {

    /**
     * Packed color value from ColorValueMapper.parse; 0 is the unset state, and writeTo leaves the
     * attribute out when it is 0.
     */
    private int val;
    /**
     * Transforms in the order they were read or created; it is only set in resetDefaults, so every
     * constructor must call that before anything adds to it.
     */
    private ItemList<ElementHolder> transforms;

    /**
     * Position in this table is the case number used by every switch in the class, e.g. "lumMod"
     * is 17; inserting or reordering a name shifts every later case and must be mirrored in all
     * three switches. Index 0, "val", is matched only as an attribute.
     */
    private static final StringIndexMap TRANSFORM_NAMES = new StringIndexMap(
            "val",
            "tint",
            "shade",
            "comp",
            "inv",
            "gray",
            "alpha",
            "alphaOff",
            "alphaMod",
            "hue",
            "hueOff",
            "hueMod",
            "sat",
            "satOff",
            "satMod",
            "lum",
            "lumOff",
            "lumMod",
            "red",
            "redOff",
            "redMod",
            "green",
            "greenOff",
            "greenMod",
            "blue",
            "blueOff",
            "blueMod",
            "gamma",
            "invGamma");

    public ColorElement2(XmlReader reader) {
        // Must run before the child parse below, because the handler appends to transforms, which
        // is null until resetDefaults creates the list.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 ("val") is taken as an attribute; any other name, including
                // transform names, returns false to report it as not handled.
                switch (TRANSFORM_NAMES.indexOf(name)) {
                    case 0:
                        ColorElement2.this.val = ColorValueMapper.parse(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                FloatValueElement element;
                EmptyElement14 compElement;
                BareElement invElement;
                EmptyElement3 grayElement;
                MinuteValue minuteValue;
                EmptyElement16 gammaElement;
                EmptyElement15 invGammaElement;

                // The child's name selects the element class, e.g. a "lumMod" child gives index
                // 17, so a FloatValueElement is parsed from the reader and stored under "lumMod";
                // appending keeps document order, so a repeated transform name is kept twice.
                switch (TRANSFORM_NAMES.indexOf(reader.getName())) {
                    case 1:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("tint", element));
                        break;

                    case 2:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("shade", element));
                        break;

                    case 3:
                        compElement = new EmptyElement14(reader);
                        transforms.addItem(new ElementHolder("comp", compElement));
                        break;

                    case 4:
                        invElement = new BareElement(reader);
                        transforms.addItem(new ElementHolder("inv", invElement));
                        break;

                    case 5:
                        grayElement = new EmptyElement3(reader);
                        transforms.addItem(new ElementHolder("gray", grayElement));
                        break;

                    case 6:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alpha", element));
                        break;

                    case 7:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alphaOff", element));
                        break;

                    case 8:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("alphaMod", element));
                        break;

                    // The hue cases parse a MinuteValue where most other numeric transforms parse
                    // a FloatValueElement; writeTo and createTransform use the same class for
                    // these two names.
                    case 9:
                        minuteValue = new MinuteValue(reader);
                        transforms.addItem(new ElementHolder("hue", minuteValue));
                        break;
                    case 10:
                        minuteValue = new MinuteValue(reader);
                        transforms.addItem(new ElementHolder("hueOff", minuteValue));
                        break;


                    case 11:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("hueMod", element));
                        break;

                    case 12:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("sat", element));
                        break;

                    case 13:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("satOff", element));
                        break;

                    case 14:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("satMod", element));
                        break;

                    case 15:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lum", element));
                        break;

                    case 16:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lumOff", element));
                        break;

                    case 17:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("lumMod", element));
                        break;

                    case 18:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("red", element));
                        break;

                    case 19:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("redOff", element));
                        break;

                    case 20:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("redMod", element));
                        break;

                    case 21:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("green", element));
                        break;

                    case 22:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("greenOff", element));
                        break;

                    case 23:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("greenMod", element));
                        break;

                    case 24:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blue", element));
                        break;

                    case 25:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blueOff", element));
                        break;

                    case 26:
                        element = new FloatValueElement(reader);
                        transforms.addItem(new ElementHolder("blueMod", element));
                        break;

                    case 27:
                        gammaElement = new EmptyElement16(reader);
                        transforms.addItem(new ElementHolder("gamma", gammaElement));
                        break;

                    case 28:
                        invGammaElement = new EmptyElement15(reader);
                        transforms.addItem(new ElementHolder("invGamma", invGammaElement));
                        break;

                    // Returning false reports an unrecognised child, including a child named
                    // "val", as not handled to parseChildren; nothing is added to transforms.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty color with val 0 and no transforms, for code that fills it through setVal
     * and createTransform.
     */
    public ColorElement2() {
        resetDefaults();
    }

    private void resetDefaults() {
        val = 0;
        transforms = new ItemList<>();
    }

    /**
     * Writes the start tag with the given prefix and name, the optional val attribute, one child
     * per stored transform in list order, and finally the end tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // A val of 0 is indistinguishable from unset here, so a color whose packed value is 0 is
        // written without the attribute.
        if (val != 0) {
            writer.setAttribute("val", ColorValueMapper.format(val));
        }
        Iterator enumerator = transforms.iterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder element = (ElementHolder) enumerator.next();
                // The holder's name chooses the cast, so the target must be of the class the
                // constructor or createTransform pairs with that name; a holder added through
                // getTransforms with another target class makes the cast throw ClassCastException.
                // A name that matches no case, such as "val" or an unknown name, is passed over
                // without output.
                switch (TRANSFORM_NAMES.indexOf(element.getName())) {
                    // Each child is written under the "a" prefix whatever prefix this element
                    // itself uses, with the holder's own name as the tag name.
                    case 1:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 2:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 3:
                        ((EmptyElement14) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 4:
                        ((BareElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 5:
                        ((EmptyElement3) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 6:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 7:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 8:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 9:
                        ((MinuteValue) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 10:
                        ((MinuteValue) element.getTarget()).writeTo("a", writer, element.getName());
                        break;


                    case 11:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 12:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 13:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 14:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 15:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;

                    case 16:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 17:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 18:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 19:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 20:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 21:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 22:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 23:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 24:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 25:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 26:
                        ((FloatValueElement) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 27:
                        ((EmptyElement16) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                    case 28:
                        ((EmptyElement15) element.getTarget()).writeTo("a", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Runs even when a child's writeTo throws, so an iterator that implements Disposable
            // is always released.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Closes the element opened by addRelationship, after every transform child so that they
        // nest inside it.
        writer.endElement();
    }

    /**
     * Creates a transform with a default-constructed element of the class tied to the given name,
     * appends it after the existing transforms and returns the holder so the caller can fill it
     * in. For example, createTransform("alpha") maps to index 6 and adds a holder named "alpha"
     * wrapping a new FloatValueElement.
     */
    public final ElementHolder createTransform(String name) {
        ElementHolder holder;
        switch (TRANSFORM_NAMES.indexOf(name)) {
            case 1:
                holder = new ElementHolder("tint", new FloatValueElement());
                break;

            case 2:
                holder = new ElementHolder("shade", new FloatValueElement());
                break;

            case 3:
                holder = new ElementHolder("comp", new EmptyElement14());
                break;

            case 4:
                holder = new ElementHolder("inv", new BareElement());
                break;

            case 5:
                holder = new ElementHolder("gray", new EmptyElement3());
                break;

            case 6:
                holder = new ElementHolder("alpha", new FloatValueElement());
                break;

            case 7:
                holder = new ElementHolder("alphaOff", new FloatValueElement());
                break;

            case 8:
                holder = new ElementHolder("alphaMod", new FloatValueElement());
                break;

            case 9:
                holder = new ElementHolder("hue", new MinuteValue());
                break;
            case 10:
                holder = new ElementHolder("hueOff", new MinuteValue());
                break;
            case 11:
                holder = new ElementHolder("hueMod", new FloatValueElement());
                break;
            case 12:
                holder = new ElementHolder("sat", new FloatValueElement());
                break;

            case 13:
                holder = new ElementHolder("satOff", new FloatValueElement());
                break;

            case 14:
                holder = new ElementHolder("satMod", new FloatValueElement());
                break;

            case 15:
                holder = new ElementHolder("lum", new FloatValueElement());
                break;

            case 16:
                holder = new ElementHolder("lumOff", new FloatValueElement());
                break;

            case 17:
                holder = new ElementHolder("lumMod", new FloatValueElement());
                break;

            case 18:
                holder = new ElementHolder("red", new FloatValueElement());
                break;

            case 19:
                holder = new ElementHolder("redOff", new FloatValueElement());
                break;

            case 20:
                holder = new ElementHolder("redMod", new FloatValueElement());
                break;

            case 21:
                holder = new ElementHolder("green", new FloatValueElement());
                break;

            case 22:
                holder = new ElementHolder("greenOff", new FloatValueElement());
                break;

            case 23:
                holder = new ElementHolder("greenMod", new FloatValueElement());
                break;

            case 24:
                holder = new ElementHolder("blue", new FloatValueElement());
                break;

            case 25:
                holder = new ElementHolder("blueOff", new FloatValueElement());
                break;

            case 26:
                holder = new ElementHolder("blueMod", new FloatValueElement());
                break;

            case 27:
                holder = new ElementHolder("gamma", new EmptyElement16());
                break;

            case 28:
                holder = new ElementHolder("invGamma", new EmptyElement15());
                break;

            // Unknown names and "val" (index 0) throw InvalidStateException before anything is
            // added, so the list never receives a holder that writeTo cannot cast.
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        // The holder is appended, so transforms created by repeated calls are written in call
        // order after any read from XML.
        transforms.addItem(holder);
        return holder;
    }

    public final int getVal() {
        return val;
    }

    public final void setVal(int value) {
        val = value;
    }

    /**
     * Returns the live list rather than a copy of it, so items added or removed through it change
     * what writeTo emits.
     */
    public final ItemList<ElementHolder> getTransforms() {
        return transforms;
    }
}
