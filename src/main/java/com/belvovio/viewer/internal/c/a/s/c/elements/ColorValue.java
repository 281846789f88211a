/*
 * Holds one colour element: a numeric val attribute plus an ordered list of named adjustment
 * children such as tint, shade, alpha, hue, lum, the red, green and blue channels and gamma. It
 * reads the element from an XmlReader and writes it back through a TransitionalUriWriter. The
 * static transformNames table drives every dispatch: index 0 is the only attribute the reader
 * constructor accepts. Indices 1 to 28 choose which element class is built when parsing, which
 * class writeTo casts to, and which default instance createTransform makes. Transforms keep the
 * order in which they were parsed or added, and writeTo emits them in that order after the val
 * attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.vendor.document.office.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorValue extends XmlElementBase {
    /**
     * The reader constructor fills this from computeNameHash of the val attribute, and writeTo
     * emits only its low 24 bits. It stays 0 when there is no val attribute or the default
     * constructor is used.
     */
    private long val;
    /**
     * Ordered transform children, each an ElementHolder that pairs a name from transformNames with
     * its element object. Several entries with the same name are kept as separate items. Both
     * constructors create the list through initTransforms and no setter replaces it.
     */
    private ItemList<ElementHolder> colorTransforms;
    /**
     * Name-to-index table shared by parsing, writing and createTransform: val is 0 and the
     * transform elements are 1 to 28 in the listed order. A name not in the table matches none of
     * these cases. Inserting or reordering a name here shifts the meaning of every case label in
     * this class.
     */
    private final static StringIndexMap transformNames = new StringIndexMap("val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");

    /**
     * Creates an empty colour with val 0 and no transforms, to be filled through setVal,
     * createTransform or addTransform.
     */
    public ColorValue() {
        initTransforms();
    }

    /**
     * Reads attributes and then child elements from the reader. The list must exist before
     * parseChildren adds to it, which is why initTransforms runs first.
     */
    public ColorValue(XmlReader reader) {
        initTransforms();
        parseAttributes(reader, new XmlElementBase.AttributeHandler(){
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only the val attribute is claimed; every other attribute name is reported back
                // as not handled.
                switch (ColorValue.transformNames.indexOf(name)) {
                    case 0:
                        // The attribute text is stored as the long returned by computeNameHash
                        // rather than being converted here.
                        ColorValue.this.val = XmlElementBase.computeNameHash(value);
                        return true;
                }
                return false;
            }
        });
        // Each recognised child is parsed by the element class for its name and appended, so the
        // list order matches document order.
        parseChildren(reader, new XmlElementBase.ChildHandler(){
            @Override
            public boolean handleChild(XmlReader current) {
                // Index 0 (val) has no case here, so a child element named val falls to default
                // like any unknown name.
                switch (ColorValue.transformNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // tint, shade, the alpha group, hueMod, sat, lum and the colour channel
                        // groups all parse as FloatValueElement. In every case the holder name
                        // repeats the matched name.
                        FloatValueElement tint = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("tint", tint));
                        break;
                    case 2:
                        FloatValueElement shade = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("shade", shade));
                        break;
                    case 3:
                        EmptyElement14 comp = new EmptyElement14(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("comp", comp));
                        break;
                    case 4:
                        BareElement inv = new BareElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("inv", inv));
                        break;
                    case 5:
                        EmptyElement3 gray = new EmptyElement3(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("gray", gray));
                        break;
                    case 6:
                        FloatValueElement alpha = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("alpha", alpha));
                        break;
                    case 7:
                        FloatValueElement alphaOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("alphaOff", alphaOff));
                        break;
                    case 8:
                        FloatValueElement alphaMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("alphaMod", alphaMod));
                        break;
                    case 9:
                        // hue and hueOff use MinuteValue instead of FloatValueElement. writeTo and
                        // createTransform use the same class for each name, so their casts match.
                        MinuteValue hue = new MinuteValue(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("hue", hue));
                        break;
                    case 10:
                        MinuteValue hueOff = new MinuteValue(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("hueOff", hueOff));
                        break;
                    case 11:
                        FloatValueElement hueMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("hueMod", hueMod));
                        break;
                    case 12:
                        FloatValueElement sat = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("sat", sat));
                        break;
                    case 13:
                        FloatValueElement satOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("satOff", satOff));
                        break;
                    case 14:
                        FloatValueElement satMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("satMod", satMod));
                        break;
                    case 15:
                        FloatValueElement lum = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("lum", lum));
                        break;
                    case 16:
                        FloatValueElement lumOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("lumOff", lumOff));
                        break;
                    case 17:
                        FloatValueElement lumMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("lumMod", lumMod));
                        break;
                    case 18:
                        FloatValueElement red = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("red", red));
                        break;
                    case 19:
                        FloatValueElement redOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("redOff", redOff));
                        break;
                    case 20:
                        FloatValueElement redMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("redMod", redMod));
                        break;
                    case 21:
                        FloatValueElement green = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("green", green));
                        break;
                    case 22:
                        FloatValueElement greenOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("greenOff", greenOff));
                        break;
                    case 23:
                        FloatValueElement greenMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("greenMod", greenMod));
                        break;
                    case 24:
                        FloatValueElement blue = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("blue", blue));
                        break;
                    case 25:
                        FloatValueElement blueOff = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("blueOff", blueOff));
                        break;
                    case 26:
                        FloatValueElement blueMod = new FloatValueElement(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("blueMod", blueMod));
                        break;
                    case 27:
                        EmptyElement16 gamma = new EmptyElement16(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("gamma", gamma));
                        break;
                    case 28:
                        EmptyElement15 invGamma = new EmptyElement15(reader);
                        ColorValue.this.colorTransforms.addItem(new ElementHolder("invGamma", invGamma));
                        break;
                    // Unknown children return false and are not added to the list.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Shared by both constructors so each instance starts with its own empty list.
     */
    private void initTransforms() {
        this.colorTransforms = new ItemList<>();
    }

    /**
     * Emits the element named elementName under prefix, then its val attribute, then every stored
     * transform in list order. Each transform uses the fixed prefix a, whatever prefix was passed
     * in.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Attributes and children are written between this call and writeEndElement at the end of
        // the method.
        writer.addRelationship(prefix, elementName, null);
        // written as six hex digits of the masked value
        writer.setAttribute("val", UInt32.formatWithFormat(this.val & 0xffffffffL & 0xffffffL & 0xffffffffL, "X6"));
        // The iterator comes from getItemIterator and is released in the finally block even if a
        // child's writeTo throws.
        Iterator iterator = this.colorTransforms.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder transform = (ElementHolder) iterator.next();
                // The holder's name selects both the cast and the element name written. A name
                // outside 1 to 28 matches no case, and that holder is skipped without output. A
                // target that is not the class its name maps to, as can happen through
                // addTransform, raises ClassCastException here.
                switch (ColorValue.transformNames.indexOf(transform.getName())) {
                    case 1:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 2:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 3:
                        ((EmptyElement14)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 4:
                        ((BareElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 5:
                        ((EmptyElement3)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 6:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 7:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 8:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 9:
                        ((MinuteValue)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 10:
                        ((MinuteValue)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 11:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 12:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 13:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 14:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 15:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 16:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 17:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 18:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 19:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 20:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 21:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 22:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 23:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 24:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 25:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 26:
                        ((FloatValueElement)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 27:
                        ((EmptyElement16)transform.getTarget()).writeTo("a", writer, transform.getName());
                        break;
                    case 28:
                        ((EmptyElement15)transform.getTarget()).writeTo("a", writer, transform.getName());
                }
            }
        } finally {
            // Disposal happens only when the iterator implements Disposable.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Ends the element once all transforms are written.
        writer.writeEndElement();
    }

    /**
     * Builds a default-constructed transform for the given name, appends it to the end of the list
     * and returns the holder so the caller can set its values. Calling it twice with the same name
     * adds two entries. val and unknown names throw InvalidOperationException with the name in the
     * message.
     */
    public final ElementHolder createTransform(String name) {
        ElementHolder item;
        switch (ColorValue.transformNames.indexOf(name)) {
            case 1:
                item = new ElementHolder("tint", new FloatValueElement());
                break;
            case 2:
                item = new ElementHolder("shade", new FloatValueElement());
                break;
            case 3:
                item = new ElementHolder("comp", new EmptyElement14());
                break;
            case 4:
                item = new ElementHolder("inv", new BareElement());
                break;
            case 5:
                item = new ElementHolder("gray", new EmptyElement3());
                break;
            case 6:
                item = new ElementHolder("alpha", new FloatValueElement());
                break;
            case 7:
                item = new ElementHolder("alphaOff", new FloatValueElement());
                break;
            case 8:
                item = new ElementHolder("alphaMod", new FloatValueElement());
                break;
            case 9:
                item = new ElementHolder("hue", new MinuteValue());
                break;
            case 10:
                item = new ElementHolder("hueOff", new MinuteValue());
                break;
            case 11:
                item = new ElementHolder("hueMod", new FloatValueElement());
                break;
            case 12:
                item = new ElementHolder("sat", new FloatValueElement());
                break;
            case 13:
                item = new ElementHolder("satOff", new FloatValueElement());
                break;
            case 14:
                item = new ElementHolder("satMod", new FloatValueElement());
                break;
            case 15:
                item = new ElementHolder("lum", new FloatValueElement());
                break;
            case 16:
                item = new ElementHolder("lumOff", new FloatValueElement());
                break;
            case 17:
                item = new ElementHolder("lumMod", new FloatValueElement());
                break;
            case 18:
                item = new ElementHolder("red", new FloatValueElement());
                break;
            case 19:
                item = new ElementHolder("redOff", new FloatValueElement());
                break;
            case 20:
                item = new ElementHolder("redMod", new FloatValueElement());
                break;
            case 21:
                item = new ElementHolder("green", new FloatValueElement());
                break;
            case 22:
                item = new ElementHolder("greenOff", new FloatValueElement());
                break;
            case 23:
                item = new ElementHolder("greenMod", new FloatValueElement());
                break;
            case 24:
                item = new ElementHolder("blue", new FloatValueElement());
                break;
            case 25:
                item = new ElementHolder("blueOff", new FloatValueElement());
                break;
            case 26:
                item = new ElementHolder("blueMod", new FloatValueElement());
                break;
            case 27:
                item = new ElementHolder("gamma", new EmptyElement16());
                break;
            case 28:
                item = new ElementHolder("invGamma", new EmptyElement15());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", name));
        }
        // The item is appended only after the switch succeeds, so a rejected name leaves the list
        // unchanged.
        this.colorTransforms.addItem(item);
        return item;
    }

    /**
     * Appends the holder as given, with no check of its name or type. writeTo skips it if the name
     * is not a transform name, and its cast fails if the target class does not match the name.
     */
    public final void addTransform(ElementHolder value) {
        this.colorTransforms.addItem(value);
    }

    /**
     * Returns the stored value in full, not the 24-bit form that writeTo emits.
     */
    public final long getVal() {
        return this.val;
    }

    /**
     * Any long is accepted; bits above the low 24 are kept here but dropped on output.
     */
    public final void setVal(long value) {
        this.val = value;
    }

    /**
     * Returns the list object itself, so additions or removals through it change what writeTo
     * emits.
     */
    public final ItemList<ElementHolder> getColorTransforms() {
        return this.colorTransforms;
    }
}
