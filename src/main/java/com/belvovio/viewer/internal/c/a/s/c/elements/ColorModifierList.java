/*
 * Reads and writes an element that carries an optional val attribute and an ordered list of color
 * modifier children. The reader constructor takes val from the attributes. It then turns each
 * recognised child into a typed element, wrapped in an ElementHolder that keeps the child's local
 * name. writeTo replays that list, using the stored name both to pick the cast and as the element
 * name it writes. MODIFIER_ATTRIBUTES is the lookup shared by all three switches, so its positions
 * must stay in step with their case numbers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorModifierList extends XmlElementBase {
    /**
     * Raw text of the val attribute, kept exactly as read; it is null when absent, and writeTo
     * then leaves the attribute out.
     */
    private String value;
    /**
     * Each holder pairs a child's local name with its parsed element, and that name later decides
     * which cast writeTo applies. A holder's name and target type must therefore agree, or the
     * cast in writeTo fails.
     */
    private ItemList<ElementHolder> modifiers;

    /**
     * A name's position in this table is the case number used by every switch in the class: 0 is
     * the val attribute and 1 to 28 are child elements. Inserting or reordering entries shifts
     * those numbers, and the switches would then build or cast the wrong element types.
     */
    private static final StringIndexMap MODIFIER_ATTRIBUTES = new StringIndexMap(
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
        "invGamma"
    );

    /**
     * Attributes are parsed before children. initModifiers must run first because the child
     * handler appends to the list.
     */
    public ColorModifierList(final XmlReader reader) {
        initModifiers();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only position 0 is accepted here, so a child-only name such as tint appearing as
                // an attribute is reported as unhandled.
                switch (MODIFIER_ATTRIBUTES.indexOf(name)) {
                    case 0: // val
                        ColorModifierList.this.value = value;
                        return true;
                }

                // False tells parseAttributes that this handler did not consume the attribute.
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                Object value = null;
                // The child's name is looked up in the same table. val as a child name therefore
                // gets index 0, which has no case here and falls through to false. Example: a
                // child named lumMod gives index 17, is parsed as a FloatValueElement and stored
                // under the name lumMod.
                switch (MODIFIER_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1: // tint
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("tint", value));
                        return true;
                    case 2: // shade
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("shade", value));
                        return true;
                    // Unlike the neighbouring entries, comp, inv and gray are each parsed by their
                    // own element type. The matching case in writeTo must cast to that same type.
                    case 3: // comp
                        value = new EmptyElement14(reader);
                        modifiers.addItem(new ElementHolder("comp", value));
                        return true;
                    case 4: // inv
                        value = new BareElement(reader);
                        modifiers.addItem(new ElementHolder("inv", value));
                        return true;
                    case 5: // gray
                        value = new EmptyElement3(reader);
                        modifiers.addItem(new ElementHolder("gray", value));
                        return true;
                    case 6: // alpha
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alpha", value));
                        return true;
                    case 7: // alphaOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alphaOff", value));
                        return true;
                    case 8: // alphaMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("alphaMod", value));
                        return true;
                    // hue and hueOff are read as MinuteValue, while hueMod is read as a
                    // FloatValueElement like the other Mod entries.
                    case 9: // hue
                        value = new MinuteValue(reader);
                        modifiers.addItem(new ElementHolder("hue", value));
                        return true;
                    case 10: // hueOff
                        value = new MinuteValue(reader);
                        modifiers.addItem(new ElementHolder("hueOff", value));
                        return true;
                    case 11: // hueMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("hueMod", value));
                        return true;
                    case 12: // sat
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("sat", value));
                        return true;
                    case 13: // satOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("satOff", value));
                        return true;
                    case 14: // satMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("satMod", value));
                        return true;
                    case 15: // lum
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lum", value));
                        return true;
                    case 16: // lumOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lumOff", value));
                        return true;
                    case 17: // lumMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("lumMod", value));
                        return true;
                    case 18: // red
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("red", value));
                        return true;
                    case 19: // redOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("redOff", value));
                        return true;
                    case 20: // redMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("redMod", value));
                        return true;
                    case 21: // green
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("green", value));
                        return true;
                    case 22: // greenOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("greenOff", value));
                        return true;
                    case 23: // greenMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("greenMod", value));
                        return true;
                    case 24: // blue
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blue", value));
                        return true;
                    case 25: // blueOff
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blueOff", value));
                        return true;
                    case 26: // blueMod
                        value = new FloatValueElement(reader);
                        modifiers.addItem(new ElementHolder("blueMod", value));
                        return true;
                    // gamma and invGamma take two separate element types, mirrored by the casts in
                    // writeTo.
                    case 27: // gamma
                        value = new EmptyElement16(reader);
                        modifiers.addItem(new ElementHolder("gamma", value));
                        return true;
                    case 28: // invGamma
                        value = new EmptyElement15(reader);
                        modifiers.addItem(new ElementHolder("invGamma", value));
                        return true;
                }

                // A name matched by no case, including val, is reported to parseChildren as
                // unhandled.
                return false;
            }
        });
    }

    /**
     * Builds an element with no val and an empty modifier list, for code that assembles it in
     * memory; nothing is read.
     */
    public ColorModifierList() {
        initModifiers();
    }

    /**
     * Shared by both constructors so that modifiers is never null when the child handler appends
     * or writeTo iterates.
     */
    private void initModifiers() {
        modifiers = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Starts the element under the caller's prefix and name. val is set next, before any
        // modifier child is written, and writeEndElement closes the element at the end.
        writer.addRelationship(prefix, name, null);
        if (value != null) {
            writer.setAttribute("val", value);
        }

        {
            // Modifiers are written in the list's iteration order, each as its own child element.
            Iterator iterator = modifiers.iterator();
            try {
                while (iterator.hasNext()) {
                    ElementHolder item = (ElementHolder) iterator.next();
                    // The stored name picks the cast, and each branch writes the target under
                    // prefix a with that same name. For example, a holder named hue is cast to
                    // MinuteValue and written as a:hue. A holder whose name matches no case is
                    // skipped without output.
                    switch (MODIFIER_ATTRIBUTES.indexOf(item.getName())) {
                        case 1: // tint
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 2: // shade
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 3: // comp
                            ((EmptyElement14) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 4: // inv
                            ((BareElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 5: // gray
                            ((EmptyElement3) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 6: // alpha
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 7: // alphaOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 8: // alphaMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 9: // hue
                            ((MinuteValue) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 10: // hueOff
                            ((MinuteValue) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 11: // hueMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 12: // sat
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 13: // satOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 14: // satMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 15: // lum
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 16: // lumOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 17: // lumMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 18: // red
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 19: // redOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 20: // redMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 21: // green
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 22: // greenOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 23: // greenMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 24: // blue
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 25: // blueOff
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 26: // blueMod
                            ((FloatValueElement) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 27: // gamma
                            ((EmptyElement16) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                        case 28: // invGamma
                            ((EmptyElement15) item.getTarget()).writeTo("a", writer, item.getName());
                            break;
                    }
                }
            } finally {
                // Runs even when a write throws, so an iterator that implements Disposable is
                // released on every exit.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Closes the element opened by addRelationship, after all modifiers.
        writer.writeEndElement();
    }

    /**
     * Returns the raw val text, or null if none was read or set.
     */
    public final String getValue() {
        return value;
    }
}
