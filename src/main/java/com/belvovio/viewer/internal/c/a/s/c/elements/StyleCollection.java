/*
 * Keeps an ordered collection of style definitions, each stored as an ElementHolder that pairs a
 * style name with the object modelling it. The reading constructor maps each recognised child name
 * to a matching type, parses the child with it and wraps it under that name. createStyle does the
 * same with a fresh default object, for callers building styles in code. writeTo walks the list
 * and, from the stored name alone, casts each target back to its type and picks the output prefix.
 * The name table, the three switches and the types must stay in step: each name has one position,
 * and that position selects the same class in every switch.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class StyleCollection extends XmlElementBase {
    /**
     * Each holder's name decides how writeTo casts its target, so name and target type must match
     * the pairs used by the constructor and createStyle. A mismatch fails with a
     * ClassCastException when written.
     */
    private ItemList<ElementHolder> styles;
    /**
     * A name's position in this table is its case number in all three switches: "date-style" is 5
     * and "table-template" is 23. Inserting or reordering a name without renumbering every switch
     * pairs names with the wrong classes.
     */
    private static final StringIndexMap styleNames = new StringIndexMap("style",
            "list-style",
            "number-style",
            "currency-style",
            "percentage-style",
            "date-style",
            "time-style",
            "boolean-style",
            "text-style",
            "default-style",
            "outline-style",
            "notes-configuration",
            "bibliography-configuration",
            "linenumbering-configuration",
            "gradient",
            "linearGradient",
            "radialGradient",
            "hatch",
            "fill-image",
            "marker",
            "stroke-dash",
            "opacity",
            "presentation-page-layout",
            "table-template");

    /**
     * Each recognised child becomes a new holder appended in document order, so repeated kinds
     * such as several "style" children are all kept.
     */
    public StyleCollection(XmlReader reader) {
        initStyles();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Trace for a "date-style" child: indexOf gives 5, NumberDateStyle parses the
                // child, and a holder named "date-style" is appended. writeTo later writes it with
                // prefix "number" and local name "date-style".
                switch (styleNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        StyleElement styleElement = new StyleElement(reader);
                        // The holder name is the literal for this case, not a string taken from
                        // the reader, so the stored name is always one of the table entries.
                        styles.addItem(new ElementHolder("style", styleElement));
                        break;
                    }
                    case 1: {
                        ListStyle listStyle = new ListStyle(reader);
                        styles.addItem(new ElementHolder("list-style", listStyle));
                        break;
                    }
                    case 2: {
                        NumberStyleElement3 numberStyle = new NumberStyleElement3(reader);
                        styles.addItem(new ElementHolder("number-style", numberStyle));
                        break;
                    }
                    case 3: {
                        DataStyle currencyStyle = new DataStyle(reader);
                        styles.addItem(new ElementHolder("currency-style", currencyStyle));
                        break;
                    }
                    case 4: {
                        NumberStyle8 percentageStyle = new NumberStyle8(reader);
                        styles.addItem(new ElementHolder("percentage-style", percentageStyle));
                        break;
                    }
                    case 5: {
                        NumberDateStyle dateStyle = new NumberDateStyle(reader);
                        styles.addItem(new ElementHolder("date-style", dateStyle));
                        break;
                    }
                    case 6: {
                        NumberStyle6 timeStyle = new NumberStyle6(reader);
                        styles.addItem(new ElementHolder("time-style", timeStyle));
                        break;
                    }
                    case 7: {
                        NumberDataStyle booleanStyle = new NumberDataStyle(reader);
                        styles.addItem(new ElementHolder("boolean-style", booleanStyle));
                        break;
                    }
                    case 8: {
                        NumberStyle3 textStyle = new NumberStyle3(reader);
                        styles.addItem(new ElementHolder("text-style", textStyle));
                        break;
                    }
                    case 9: {
                        StyleElement3 defaultStyle = new StyleElement3(reader);
                        styles.addItem(new ElementHolder("default-style", defaultStyle));
                        break;
                    }
                    case 10: {
                        OutlineStyles outlineStyle = new OutlineStyles(reader);
                        styles.addItem(new ElementHolder("outline-style", outlineStyle));
                        break;
                    }
                    case 11: {
                        NotesConfiguration notesConfiguration = new NotesConfiguration(reader);
                        styles.addItem(new ElementHolder("notes-configuration", notesConfiguration));
                        break;
                    }
                    case 12: {
                        IndexSourceSettings bibliographyConfiguration = new IndexSourceSettings(reader);
                        styles.addItem(new ElementHolder("bibliography-configuration", bibliographyConfiguration));
                        break;
                    }
                    case 13: {
                        LineNumbering lineNumbering = new LineNumbering(reader);
                        styles.addItem(new ElementHolder("linenumbering-configuration", lineNumbering));
                        break;
                    }
                    case 14: {
                        GradientElement gradient = new GradientElement(reader);
                        styles.addItem(new ElementHolder("gradient", gradient));
                        break;
                    }
                    case 15: {
                        Gradient linearGradient = new Gradient(reader);
                        styles.addItem(new ElementHolder("linearGradient", linearGradient));
                        break;
                    }
                    case 16: {
                        RadialGradient radialGradient = new RadialGradient(reader);
                        styles.addItem(new ElementHolder("radialGradient", radialGradient));
                        break;
                    }
                    case 17: {
                        // hatch is read with ShadowStyle. createStyle and writeTo use the same
                        // class for it, which keeps the cast at case 17 of writeTo valid.
                        ShadowStyle hatch = new ShadowStyle(reader);
                        styles.addItem(new ElementHolder("hatch", hatch));
                        break;
                    }
                    case 18: {
                        ImageFrame fillImage = new ImageFrame(reader);
                        styles.addItem(new ElementHolder("fill-image", fillImage));
                        break;
                    }
                    case 19: {
                        DrawNamedPath marker = new DrawNamedPath(reader);
                        styles.addItem(new ElementHolder("marker", marker));
                        break;
                    }
                    case 20: {
                        DashStyle strokeDash = new DashStyle(reader);
                        styles.addItem(new ElementHolder("stroke-dash", strokeDash));
                        break;
                    }
                    case 21: {
                        DrawShapeStyle opacity = new DrawShapeStyle(reader);
                        styles.addItem(new ElementHolder("opacity", opacity));
                        break;
                    }
                    case 22: {
                        PlaceholderElement2 pageLayout = new PlaceholderElement2(reader);
                        styles.addItem(new ElementHolder("presentation-page-layout", pageLayout));
                        break;
                    }
                    case 23: {
                        TableStyle3 tableTemplate = new TableStyle3(reader);
                        styles.addItem(new ElementHolder("table-template", tableTemplate));
                        break;
                    }
                    // Unrecognised children return false and are not added, so they appear neither
                    // in the collection nor in anything writeTo produces.
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Starts with an empty list, to be filled through createStyle or getStyles.
     */
    public StyleCollection() {
        initStyles();
    }

    /**
     * Both constructors call this first, since the parse handler, createStyle and writeTo all use
     * the list without a null check.
     */
    private void initStyles() {
        this.styles = new ItemList<ElementHolder>();
    }

    /**
     * prefix and localName apply only to the collection element itself. Each child's prefix is
     * fixed per kind below, and its local name comes from its holder.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Holders are written in the list's iteration order, between addRelationship and the
        // closing writeEndElement.
        Iterator<ElementHolder> iterator = this.styles.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();

                // This switch has no default case. A holder whose name is not in the table, for
                // instance one appended through getStyles, matches nothing and writes nothing.
                switch (styleNames.indexOf(element.getName())) {
                    // Prefix "style" is used for style, default-style and
                    // presentation-page-layout.
                    case 0: {
                        ((StyleElement) element.getTarget()).writeTo("style", writer, element.getName());
                        break;
                    }
                    // Prefix "text" covers list-style and the outline and configuration kinds at
                    // indexes 10 to 13.
                    case 1: {
                        ((ListStyle) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    // Indexes 2 to 8, the number, currency, percentage, date, time, boolean and
                    // text styles, are all written with prefix "number".
                    case 2: {
                        ((NumberStyleElement3) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 3: {
                        ((DataStyle) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 4: {
                        ((NumberStyle8) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 5: {
                        ((NumberDateStyle) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 6: {
                        ((NumberStyle6) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 7: {
                        ((NumberDataStyle) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 8: {
                        ((NumberStyle3) element.getTarget()).writeTo("number", writer, element.getName());
                        break;
                    }
                    case 9: {
                        ((StyleElement3) element.getTarget()).writeTo("style", writer, element.getName());
                        break;
                    }
                    case 10: {
                        ((OutlineStyles) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 11: {
                        ((NotesConfiguration) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 12: {
                        ((IndexSourceSettings) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 13: {
                        ((LineNumbering) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    // Prefix "draw" covers gradient and indexes 17 to 21, while the two gradients
                    // at 15 and 16 use "svg".
                    case 14: {
                        ((GradientElement) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 15: {
                        ((Gradient) element.getTarget()).writeTo("svg", writer, element.getName());
                        break;
                    }
                    case 16: {
                        ((RadialGradient) element.getTarget()).writeTo("svg", writer, element.getName());
                        break;
                    }
                    case 17: {
                        ((ShadowStyle) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 18: {
                        ((ImageFrame) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 19: {
                        ((DrawNamedPath) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 20: {
                        ((DashStyle) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 21: {
                        ((DrawShapeStyle) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 22: {
                        ((PlaceholderElement2) element.getTarget()).writeTo("style", writer, element.getName());
                        break;
                    }
                    // table-template is the only kind written with prefix "table".
                    case 23: {
                        ((TableStyle3) element.getTarget()).writeTo("table", writer, element.getName());
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally, so a failing writeTo on one style still releases the
            // iterator. It applies only when the iterator implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty object of the type matching name, wraps it in a holder under the canonical
     * name and appends it. It returns the holder so the caller can fill its target. For example,
     * createStyle("hatch") appends a ShadowStyle holder named "hatch", which writeTo later writes
     * with prefix "draw".
     */
    public final ElementHolder createStyle(String name) {
        ElementHolder element;

        // The lookup uses the same table as parsing, so a name accepted here is exactly one the
        // reading constructor also recognises.
        switch (styleNames.indexOf(name)) {
            case 0: {
                element = new ElementHolder("style", new StyleElement());
                break;
            }
            case 1: {
                element = new ElementHolder("list-style", new ListStyle());
                break;
            }
            case 2: {
                element = new ElementHolder("number-style", new NumberStyleElement3());
                break;
            }
            case 3: {
                element = new ElementHolder("currency-style", new DataStyle());
                break;
            }
            case 4: {
                element = new ElementHolder("percentage-style", new NumberStyle8());
                break;
            }
            case 5: {
                element = new ElementHolder("date-style", new NumberDateStyle());
                break;
            }
            case 6: {
                element = new ElementHolder("time-style", new NumberStyle6());
                break;
            }
            case 7: {
                element = new ElementHolder("boolean-style", new NumberDataStyle());
                break;
            }
            case 8: {
                element = new ElementHolder("text-style", new NumberStyle3());
                break;
            }
            case 9: {
                element = new ElementHolder("default-style", new StyleElement3());
                break;
            }
            case 10: {
                element = new ElementHolder("outline-style", new OutlineStyles());
                break;
            }
            case 11: {
                element = new ElementHolder("notes-configuration", new NotesConfiguration());
                break;
            }
            case 12: {
                element = new ElementHolder("bibliography-configuration", new IndexSourceSettings());
                break;
            }
            case 13: {
                element = new ElementHolder("linenumbering-configuration", new LineNumbering());
                break;
            }
            case 14: {
                element = new ElementHolder("gradient", new GradientElement());
                break;
            }
            case 15: {
                element = new ElementHolder("linearGradient", new Gradient());
                break;
            }
            case 16: {
                element = new ElementHolder("radialGradient", new RadialGradient());
                break;
            }
            case 17: {
                element = new ElementHolder("hatch", new ShadowStyle());
                break;
            }
            case 18: {
                element = new ElementHolder("fill-image", new ImageFrame());
                break;
            }
            case 19: {
                element = new ElementHolder("marker", new DrawNamedPath());
                break;
            }
            case 20: {
                element = new ElementHolder("stroke-dash", new DashStyle());
                break;
            }
            case 21: {
                element = new ElementHolder("opacity", new DrawShapeStyle());
                break;
            }
            case 22: {
                element = new ElementHolder("presentation-page-layout", new PlaceholderElement2());
                break;
            }
            case 23: {
                element = new ElementHolder("table-template", new TableStyle3());
                break;
            }
            // The message is built from "Wrong element: " and the given name, and it is thrown
            // before anything is added, so the list is left unchanged.
            default: {
                throw new InvalidStateException(StringUtil.combine("Wrong element: ", name));
            }
        }

        // The append happens only after a case has produced a holder, so this one call serves all
        // 24 kinds.
        this.styles.addItem(element);
        return element;
    }

    /**
     * Returns the list field itself, not a copy, so callers can add or remove holders directly.
     * Anything they add must follow the same name-to-type pairs for writeTo to cast it.
     */
    public final ItemList<ElementHolder> getStyles() {
        return this.styles;
    }
}
