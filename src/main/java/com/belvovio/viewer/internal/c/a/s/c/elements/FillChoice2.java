/*
 * Holds an ordered list of fill elements. Each one is noFill, solidFill, gradFill, blipFill,
 * pattFill or grpFill, wrapped in an ElementHolder that pairs the element name with its object.
 * The reader constructor appends one holder per recognized child, and addFill appends an empty one
 * built from a name. writeTo walks the list in order, casts each target back by its name and
 * writes it with prefix "a". FILL_NAMES gives the index that all three switches share, so the name
 * and the target type in each holder must agree.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.vendor.office.markup.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FillChoice2 extends XmlElementBase {
    /**
     * Shared by parsing, addFill and writeTo. The order of insertion is the order of output, and
     * getFills hands out this same list.
     */
    private ItemList<ElementHolder> fills;

    public FillChoice2(XmlReader reader) {
        initFills();
        // Each recognized child becomes a holder whose name matches its FILL_NAMES index.
        // Returning false for any other name tells parseChildren that the child was not handled
        // here.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (FILL_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final GenericDrawElement noFill = new GenericDrawElement(reader);
                        fills.addItem(new ElementHolder("noFill", noFill));
                        break;
                    }
                    case 1: {
                        final ColorChoice7 colorChoice7 = new ColorChoice7(reader);
                        fills.addItem(new ElementHolder("solidFill", colorChoice7));
                        break;
                    }
                    case 2: {
                        final GradientFill gradientFill = new GradientFill(reader);
                        fills.addItem(new ElementHolder("gradFill", gradientFill));
                        break;
                    }
                    case 3: {
                        final BlipFill2 blipFill = new BlipFill2(reader);
                        fills.addItem(new ElementHolder("blipFill", blipFill));
                        break;
                    }
                    case 4: {
                        final PatternFillElement3 patternFill = new PatternFillElement3(reader);
                        fills.addItem(new ElementHolder("pattFill", patternFill));
                        break;
                    }
                    case 5: {
                        final PlainElement3 groupFill = new PlainElement3(reader);
                        fills.addItem(new ElementHolder("grpFill", groupFill));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty list; fills are added afterwards through addFill.
     */
    public FillChoice2() {
        initFills();
    }

    private void initFills() {
        this.fills = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Opens with addRelationship and ends with writeEndElement, so every fill is written
        // between the two calls.
        writer.addRelationship(prefix, name, null);

        final Iterator<ElementHolder> iterator = fills.itemIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder fill = iterator.next();
                // The name decides the cast: a holder named "gradFill" must carry a GradientFill,
                // or the cast throws ClassCastException. Names outside the six produce no output.
                switch (FILL_NAMES.indexOf(fill.getName())) {
                    case 0: {
                        final GenericDrawElement noFill = (GenericDrawElement) fill.getTarget();
                        noFill.writeTo("a", writer, fill.getName());
                        break;
                    }
                    case 1: {
                        final ColorChoice7 colorChoice = (ColorChoice7) fill.getTarget();
                        colorChoice.writeTo("a", writer, fill.getName());
                        break;
                    }
                    case 2: {
                        final GradientFill gradientFill = (GradientFill) fill.getTarget();
                        gradientFill.writeTo("a", writer, fill.getName());
                        break;
                    }
                    case 3: {
                        final BlipFill2 blipFill = (BlipFill2) fill.getTarget();
                        blipFill.writeTo("a", writer, fill.getName());
                        break;
                    }
                    case 4: {
                        final PatternFillElement3 patternFill = (PatternFillElement3) fill.getTarget();
                        patternFill.writeTo("a", writer, fill.getName());
                        break;
                    }
                    case 5: {
                        final PlainElement3 plainElement = (PlainElement3) fill.getTarget();
                        plainElement.writeTo("a", writer, fill.getName());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } finally {
            // Runs even if a fill's writeTo throws, and disposes the iterator when it implements
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Builds an empty element for the given name, appends it and returns its holder so the caller
     * can fill it in. For example, addFill("pattFill") maps to index 4 and adds a
     * PatternFillElement3. A name outside FILL_NAMES, such as "fill", throws InvalidStateException
     * and leaves the list unchanged.
     */
    public final ElementHolder addFill(String elementName) {
        ElementHolder fill;
        switch (FILL_NAMES.indexOf(elementName)) {
            case 0: {
                fill = new ElementHolder("noFill", new GenericDrawElement());
                break;
            }
            case 1: {
                fill = new ElementHolder("solidFill", new ColorChoice7());
                break;
            }
            case 2: {
                fill = new ElementHolder("gradFill", new GradientFill());
                break;
            }
            case 3: {
                fill = new ElementHolder("blipFill", new BlipFill2());
                break;
            }
            case 4: {
                fill = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            }
            case 5: {
                fill = new ElementHolder("grpFill", new PlainElement3());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
            }
        }

        fills.addItem(fill);
        return fill;
    }

    /**
     * Position in this map is the case number used by every switch in the class, so reordering
     * these names changes which type each name builds and casts to.
     */
    private static final StringIndexMap FILL_NAMES = new StringIndexMap(
            "noFill",
            "solidFill",
            "gradFill",
            "blipFill",
            "pattFill",
            "grpFill");

    /**
     * Returns the list object itself, so changes made through it show up in the next writeTo.
     */
    public final ItemList<ElementHolder> getFills() {
        return fills;
    }
}
