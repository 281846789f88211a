/*
 * Models a paragraph made of optional paragraph properties, an ordered mix of r, br, fld and m
 * children, and optional end-of-paragraph run properties. The reading constructor dispatches each
 * child by local name and wraps the mixed children in ElementHolder so their names are kept.
 * writeTo replays them through the same CHILD_NAMES indexes. Output order is fixed: pPr first,
 * then the mixed children in list order, then endParaRPr, whatever their order in the input. The
 * add methods build a paragraph by hand and keep pPr and endParaRPr single.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.bundled.office.engine.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Paragraph extends XmlElementBase {

    private ParagraphProperties2 pPr;
    private ItemList<ElementHolder> children;
    private RunProperties3 endParaRPr;

    /**
     * The parse switch, writeTo and addChildByName all use indexes 0 to 5, so reordering the names
     * changes every case.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("pPr",
            "r", "br", "fld", "m", "endParaRPr");

    public Paragraph(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated pPr replaces the earlier one, because parsing does not check
                        // for an existing value.
                        pPr = new ParagraphProperties2(reader);
                        break;
                    case 1:
                        TextRun textRun = new TextRun(reader);
                        children.addItem(new ElementHolder("r", textRun));
                        break;
                    case 2:
                        RunPropertiesContainer rpc = new RunPropertiesContainer(reader);
                        children.addItem(new ElementHolder("br", rpc));
                        break;
                    case 3:
                        TextRun3 textRun3 = new TextRun3(reader);
                        children.addItem(new ElementHolder("fld", textRun3));
                        break;
                    case 4:
                        MathContentElement mc = new MathContentElement(reader);
                        children.addItem(new ElementHolder("m", mc));
                        break;
                    case 5:
                        endParaRPr = new RunProperties3(reader);
                        break;
                    // Returning false leaves unknown children to parseChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public Paragraph() {
        initDefaults();
    }

    private void initDefaults() {
        children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        // When the drawing namespace is not already bound to the a prefix, its URI is passed along
        // with the element; otherwise null is passed.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(prefix, ln, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(prefix, ln, null);
        }
        if (pPr != null) {
            pPr.writeTo("a", writer, "pPr");
        }

        Iterator<ElementHolder> iterator = children.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder item = iterator.next();
                // Dispatch relies on the holder name, and a holder named anything other than r,
                // br, fld or m is passed over without output. Math children use the a14 prefix and
                // the rest use a.
                switch (CHILD_NAMES.indexOf(item.getName())) {
                    case 1:
                        ((TextRun) item.getTarget()).writeTo("a", writer, item.getName());
                        break;
                    case 2:
                        ((RunPropertiesContainer) item.getTarget()).writeTo("a", writer, item.getName());
                        break;
                    case 3:
                        ((TextRun3) item.getTarget()).writeTo("a", writer, item.getName());
                        break;
                    case 4:
                        ((MathContentElement) item.getTarget()).writeTo("a14", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator even when a child write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (endParaRPr != null) {
            endParaRPr.writeTo("a", writer, "endParaRPr");
        }
        writer.endElement();
    }


    /**
     * Throws when pPr already exists, whether it came from parsing or from an earlier call.
     */
    public final ParagraphProperties2 addPPr() {
        if (pPr != null) {
            throw new InvalidStateException("Only one <pPr> element can be added.");
        }
        pPr = new ParagraphProperties2();
        return pPr;

    }

    public final RunProperties3 addEndParaRPr() {
        if (endParaRPr != null) {
            throw new InvalidStateException("Only one <endParaRPr> element can be added.");
        }
        endParaRPr = new RunProperties3();
        return endParaRPr;
    }

    /**
     * Unlike addEndParaRPr, this replaces any existing value without a check, and passing null
     * removes the element from output.
     */
    public final void setEndParaRPr(RunProperties3 value) {
        endParaRPr = value;
    }

    /**
     * Only r, br, fld and m are accepted; pPr, endParaRPr and any other name reach the default
     * branch and throw. Example: "br" appends a holder around a new RunPropertiesContainer at the
     * end of the children list.
     */
    public final ElementHolder addChildByName(String name) {
        ElementHolder child;
        switch (CHILD_NAMES.indexOf(name)) {
            case 1:
                child = new ElementHolder("r", new TextRun());
                break;
            case 2:
                child = new ElementHolder("br", new RunPropertiesContainer());
                break;
            case 3:
                child = new ElementHolder("fld", new TextRun3());
                break;
            case 4:
                child = new ElementHolder("m", new MathContentElement());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        children.addItem(child);
        return child;
    }


    public final ParagraphProperties2 getPPr() {
        return pPr;
    }

    /**
     * Returns the list field itself, so items added through it are written by writeTo.
     */
    public final ItemList<ElementHolder> getChildren() {
        return children;
    }

    public final RunProperties3 getEndParaRPr() {
        return endParaRPr;
    }
}
