/*
 * Reads and writes a color element named by a system color, with an optional last color and an
 * ordered list of transform children. The constructor taking a reader maps the "val" and "lastClr"
 * attributes to numbers, then wraps each recognized child in an ElementHolder tagged with its
 * element name, picking the element class by that name. writeTo reverses this: it writes the
 * attributes back, then walks the holders in list order and casts each target to the class that
 * matches its name before writing it. addTransform creates holders under the same name-to-class
 * pairs, so parsed and built transforms are written alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.shaded.common.core.system.lang.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shaded.common.core.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SysColor extends XmlElementBase {
    /**
     * Index produced by SystemColors.indexOfName from the "val" text and turned back into a name
     * by nameOfIndex on write; it starts at 0.
     */
    private int value;
    /**
     * Only its low 24 bits reach the output; see writeTo.
     */
    private long lastColor;
    /**
     * Holders in the order their children were read or added; the name in each holder selects both
     * the cast and the element name on write.
     */
    private ItemList<ElementHolder> transforms;

    /**
     * Positions 0 and 1 are attributes and 2 to 29 are transform child names; the constructor,
     * writeTo and addTransform each switch on these positions, so all three switches must stay in
     * step with this order.
     */
    private final static StringIndexMap transformKeys = new StringIndexMap("val", "lastClr", "tint", "shade",
            "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff",
            "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod",
            "blue", "blueOff", "blueMod", "gamma", "invGamma");

    /**
     * initDefaults runs first so any attribute absent from the input keeps its default, and
     * attributes are handled before children.
     */
    public SysColor(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (transformKeys.indexOf(name)) {
                case 0:
                    SysColor.this.value = SystemColors.indexOfName(value);
                    return true;
                case 1:
                    // The lastClr text goes through computeNameHash and the long result is stored
                    // as is; writeTo later keeps only its low 24 bits.
                    SysColor.this.lastColor = XmlElementBase.computeNameHash(value);
                    return true;
                // Other attribute names, including child names such as "tint", return false so
                // parseAttributes treats them as not consumed.
                default:
                    return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // This handler looks names up in the same key map, so an attribute name used as a
                // child, at position 0 or 1, falls to the default and returns false.
                switch (transformKeys.indexOf(reader.getLocalName())) {
                case 2:
                    // tint, shade, the alpha, saturation, luminance and channel entries and hueMod
                    // all wrap a FloatValueElement; only the name stored in the holder tells them
                    // apart later.
                    FloatValueElement floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("tint", floatElement));
                    break;
                case 3:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("shade", floatElement));
                    break;
                case 4:
                    // comp, inv, gray, gamma and invGamma each use their own element class, which
                    // writeTo and addTransform must cast to and create under the same name.
                    EmptyElement14 emptyElement = new EmptyElement14(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("comp", emptyElement));
                    break;
                case 5:
                    BareElement bareElement = new BareElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("inv", bareElement));
                    break;
                case 6:
                    EmptyElement3 grayElement = new EmptyElement3(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("gray", grayElement));
                    break;
                case 7:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("alpha", floatElement));
                    break;
                case 8:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("alphaOff", floatElement));
                    break;
                case 9:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("alphaMod", floatElement));
                    break;
                case 10:
                    // Only hue and hueOff use MinuteValue, while hueMod uses FloatValueElement, so
                    // the hue cases cannot share one branch.
                    MinuteValue minuteElement = new MinuteValue(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("hue", minuteElement));
                    break;
                case 11:
                    minuteElement = new MinuteValue(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("hueOff", minuteElement));
                    break;
                case 12:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("hueMod", floatElement));
                    break;
                case 13:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("sat", floatElement));
                    break;
                case 14:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("satOff", floatElement));
                    break;
                case 15:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("satMod", floatElement));
                    break;
                case 16:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("lum", floatElement));
                    break;
                case 17:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("lumOff", floatElement));
                    break;
                case 18:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("lumMod", floatElement));
                    break;
                case 19:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("red", floatElement));
                    break;
                case 20:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("redOff", floatElement));
                    break;
                case 21:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("redMod", floatElement));
                    break;
                case 22:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("green", floatElement));
                    break;
                case 23:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("greenOff", floatElement));
                    break;
                case 24:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("greenMod", floatElement));
                    break;
                case 25:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("blue", floatElement));
                    break;
                case 26:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("blueOff", floatElement));
                    break;
                case 27:
                    floatElement = new FloatValueElement(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("blueMod", floatElement));
                    break;
                case 28:
                    EmptyElement16 gammaElement = new EmptyElement16(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("gamma", gammaElement));
                    break;
                case 29:
                    EmptyElement15 invGammaElement = new EmptyElement15(reader);
                    SysColor.this.transforms.addItem(new ElementHolder("invGamma", invGammaElement));
                    break;
                // An unmatched child returns false so parseChildren knows it was not consumed;
                // matched children are kept in the order they appear.
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public SysColor() {
        initDefaults();
    }

    /**
     * A fresh SysColor has value 0, an unset last color and no transforms, so writeTo emits just
     * the val attribute.
     */
    private void initDefaults() {
        value = 0;
        // 4294967295L marks a last color that was not set
        lastColor = 4294967295L;
        // A new list for each instance, so two SysColor objects never share transforms.
        transforms = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        // val is written every time, even when the value still holds its default of 0.
        writer.setAttribute("val", SystemColors.nameOfIndex(value));
        // Only the low 32 bits are compared with the unset marker, so a long such as 0x1FFFFFFFFL
        // also counts as unset.
        if ((lastColor & 0xffffffffL) != 4294967295L) {
            // The 0xffffffL mask keeps the low 24 bits before formatting with the "X6" pattern, so
            // 0x12ABCDEF is formatted from 0xABCDEF; the outer 0xffffffffL masks change nothing
            // after that.
            writer.setAttribute("lastClr",
                    UInt32.formatWithFormat(lastColor & 0xffffffffL & 0xffffffL & 0xffffffffL, "X6"));
        }
        // Transforms are written in list order, which for a parsed element is document order
        // followed by any later additions.
        Iterator iterator = transforms.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The holder name is looked up again to choose the cast; a name matching none of
                // positions 2 to 29 has no case, and that holder is skipped without output.
                switch (transformKeys.indexOf(holder.getName())) {
                // Each cast must match the class stored under that name, or a ClassCastException
                // is thrown after the earlier transforms were already written.
                case 2:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 3:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 4:
                    ((EmptyElement14) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 5:
                    ((BareElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 6:
                    ((EmptyElement3) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 7:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 8:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 9:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                // The two hue cases cast to MinuteValue to match what the constructor and
                // addTransform store under those names.
                case 10:
                    ((MinuteValue) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 11:
                    ((MinuteValue) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 12:
                    ((FloatValueElement) holder.getTarget()).writeTo("a", writer, holder.getName());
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
                // gamma and invGamma have separate classes, so swapping these two casts would
                // throw for every such transform.
                case 28:
                    ((EmptyElement16) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                case 29:
                    ((EmptyElement15) holder.getTarget()).writeTo("a", writer, holder.getName());
                    break;
                }
            }
        } finally {
            // Disposal runs in finally, so a failing transform write still releases a
            // DisposableIterator.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Builds a default transform for a known child name, appends it and returns the holder so the
     * caller can set its value through getTarget; for example "lumMod" is position 18 and gets a
     * FloatValueElement.
     */
    public final ElementHolder addTransform(String name) {
        ElementHolder transform = null;
        // "val" and "lastClr" are positions 0 and 1, which have no case here, so they throw just
        // as unknown names do.
        switch (transformKeys.indexOf(name)) {
        case 2:
            transform = new ElementHolder("tint", new FloatValueElement());
            break;
        case 3:
            transform = new ElementHolder("shade", new FloatValueElement());
            break;
        case 4:
            transform = new ElementHolder("comp", new EmptyElement14());
            break;
        case 5:
            transform = new ElementHolder("inv", new BareElement());
            break;
        case 6:
            transform = new ElementHolder("gray", new EmptyElement3());
            break;
        case 7:
            transform = new ElementHolder("alpha", new FloatValueElement());
            break;
        case 8:
            transform = new ElementHolder("alphaOff", new FloatValueElement());
            break;
        case 9:
            transform = new ElementHolder("alphaMod", new FloatValueElement());
            break;
        case 10:
            transform = new ElementHolder("hue", new MinuteValue());
            break;
        case 11:
            transform = new ElementHolder("hueOff", new MinuteValue());
            break;
        case 12:
            transform = new ElementHolder("hueMod", new FloatValueElement());
            break;
        case 13:
            transform = new ElementHolder("sat", new FloatValueElement());
            break;
        case 14:
            transform = new ElementHolder("satOff", new FloatValueElement());
            break;
        case 15:
            transform = new ElementHolder("satMod", new FloatValueElement());
            break;
        case 16:
            transform = new ElementHolder("lum", new FloatValueElement());
            break;
        case 17:
            transform = new ElementHolder("lumOff", new FloatValueElement());
            break;
        case 18:
            transform = new ElementHolder("lumMod", new FloatValueElement());
            break;
        case 19:
            transform = new ElementHolder("red", new FloatValueElement());
            break;
        case 20:
            transform = new ElementHolder("redOff", new FloatValueElement());
            break;
        case 21:
            transform = new ElementHolder("redMod", new FloatValueElement());
            break;
        case 22:
            transform = new ElementHolder("green", new FloatValueElement());
            break;
        case 23:
            transform = new ElementHolder("greenOff", new FloatValueElement());
            break;
        case 24:
            transform = new ElementHolder("greenMod", new FloatValueElement());
            break;
        case 25:
            transform = new ElementHolder("blue", new FloatValueElement());
            break;
        case 26:
            transform = new ElementHolder("blueOff", new FloatValueElement());
            break;
        case 27:
            transform = new ElementHolder("blueMod", new FloatValueElement());
            break;
        case 28:
            transform = new ElementHolder("gamma", new EmptyElement16());
            break;
        case 29:
            transform = new ElementHolder("invGamma", new EmptyElement15());
            break;
        default:
            // Thrown before anything is added, so a failed call leaves the list unchanged.
            throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        // Appending at the end puts the new transform after all parsed ones on the next write.
        transforms.addItem(transform);
        return transform;
    }

    /**
     * Returns the raw index, not the color name.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Takes an index, which writeTo passes to nameOfIndex unchanged.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Callers get the full long, including any bits above the low 24 that writeTo drops.
     */
    public final long getLastColor() {
        return lastColor;
    }

    /**
     * Passing 4294967295L, or any value with those low 32 bits, removes lastClr from the output.
     */
    public final void setLastColor(long lastColor) {
        this.lastColor = lastColor;
    }

    /**
     * Returns the field itself, so items added through it are written by writeTo and must use the
     * same name-to-class pairs as addTransform.
     */
    public final ItemList<ElementHolder> getTransforms() {
        return transforms;
    }
}
