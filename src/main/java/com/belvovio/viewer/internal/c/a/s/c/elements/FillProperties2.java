/*
 * Reads a fill-properties element whose children are fill choices, and writes it back. Each
 * recognised child is parsed into its own element type and stored with its tag name in one ordered
 * list. writeTo walks that list and uses the stored name to pick the cast and the tag. addFill
 * builds the same pairs in code with empty elements. The three switches share the index positions
 * of FILL_NAMES, so the list order is the order of the children on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.presentation.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Contains choices of fill types.
 */
public class FillProperties2 extends ElementBase {
    /**
     * Ordered name/element pairs. The name is the only record of the element's concrete type, and
     * writeTo casts by it.
     */
    private ItemList<ElementHolder> fills;

    /**
     * Positions 0 to 5 are the case labels in the parse handler, in writeTo and in addFill.
     * Reordering or inserting names shifts all three switches together.
     */
    private static final StringIndexMap FILL_NAMES = new StringIndexMap(
            "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");

    public FillProperties2(final XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler appends to it.
        initLists();

        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The switch is on the reader's current local name. For example, a solidFill child
                // gives index 1 and becomes a ColorChoice7. Any name not in the table reaches
                // default and is not stored.
                switch (FILL_NAMES.indexOf(reader.getLocalName())) {
                    case 0: // No fill (<noFill>)
                        GenericDrawElement noFill = new GenericDrawElement(reader);
                        fills.addItem(new ElementHolder("noFill", noFill));
                        break;
                    case 1: // Solid fill (<solidFill>)
                        ColorChoice7 solidFill = new ColorChoice7(reader);
                        fills.addItem(new ElementHolder("solidFill", solidFill));
                        break;
                    case 2: // Gradient fill (<gradFill>)
                        GradientFill gradFill = new GradientFill(reader);
                        fills.addItem(new ElementHolder("gradFill", gradFill));
                        break;
                    case 3: // Blip fill (<blipFill>)
                        BlipFill2 blipFill = new BlipFill2(reader);
                        fills.addItem(new ElementHolder("blipFill", blipFill));
                        break;
                    case 4: // Pattern fill (<pattFill>)
                        PatternFillElement3 pattFill = new PatternFillElement3(reader);
                        fills.addItem(new ElementHolder("pattFill", pattFill));
                        break;
                    case 5: // Grouped fill (<grpFill>)
                        PlainElement3 grpFill = new PlainElement3(reader);
                        fills.addItem(new ElementHolder("grpFill", grpFill));
                        break;
                    default:
                        return false;
                }
                // Returning true reports the child as consumed. Only the default branch returns
                // false.
                return true;
            }
        });
    }

    /**
     * Starts with an empty list, for building fills in code through addFill.
     */
    public FillProperties2() {
        initLists();
    }

    private void initLists() {
        fills = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with writer.endElement at the end of this method, so each fill is written between
        // the two calls.
        writer.addRelationship(prefix, localName, null);

        Iterator<ElementHolder> iterator = fills.iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                // A holder whose name is not in the table matches no case and is skipped without
                // error. This can happen with holders added straight to the list that getFills
                // returns.
                switch (FILL_NAMES.indexOf(holder.getName())) {
                    case 0: // "noFill"
                        ((GenericDrawElement) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 1: // "solidFill"
                        ((ColorChoice7) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 2: // "gradFill"
                        ((GradientFill) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 3: // "blipFill"
                        ((BlipFill2) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 4: // "pattFill"
                        ((PatternFillElement3) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 5: // "grpFill"
                        ((PlainElement3) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                }
            }
        }
        finally {
            // Runs even when a child's writeTo throws, and disposes the iterator only if it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Adds fill with specified name.
     */
    public final ElementHolder addFill(String name) {
        ElementHolder holder;
        // An unknown name throws before anything is added, so a failed call leaves the list
        // unchanged.
        switch (FILL_NAMES.indexOf(name)) {
            case 0: // "noFill"
                holder = new ElementHolder("noFill", new GenericDrawElement());
                break;
            case 1: // "solidFill"
                holder = new ElementHolder("solidFill", new ColorChoice7());
                break;
            case 2: // "gradFill"
                holder = new ElementHolder("gradFill", new GradientFill());
                break;
            case 3: // "blipFill"
                holder = new ElementHolder("blipFill", new BlipFill2());
                break;
            case 4: // "pattFill"
                holder = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            case 5: // "grpFill"
                holder = new ElementHolder("grpFill", new PlainElement3());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        fills.addItem(holder);
        // The holder is returned so the caller can fill in the new, empty element.
        return holder;
    }

    /**
     * Returns the field itself, so items the caller adds or removes here are the ones writeTo will
     * emit.
     */
    public final ItemList<ElementHolder> getFills() {
        return fills;
    }
}
