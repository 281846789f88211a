/*
 * Holds an alternate-content element with three optional mc attributes and an ordered list of
 * shape children, each kept in an ElementHolder tagged with its element name. The reading
 * constructor fills the attributes and then the children from the same XmlReader, while the
 * no-argument constructor plus addChildByName builds the same structure by hand. writeTo emits the
 * attributes that are set, then picks each child's concrete type from its holder's name, so stored
 * names and output casts must stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class AlternateContent5 extends XmlElementBase {
    private String ignorable;
    private String mustUnderstand;
    private String processContent;
    private ItemList<ElementHolder> children;
    /**
     * One table serves both roles: indices 0 to 2 are attribute names and 3 to 6 are child element
     * names, and every switch in this class depends on those positions.
     */
    private static final StringIndexMap attributeNames =
        new StringIndexMap("Ignorable", "MustUnderstand", "ProcessContent", "sp", "graphicFrame", "pic", "grpSp");

    public AlternateContent5(final XmlReader reader) {
        this();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String tagName, String value) {
                // Unknown names return false so the attribute is not stored here; the three known
                // ones are kept as raw strings.
                switch (AlternateContent5.attributeNames.indexOf(tagName)) {
                case 0:
                    ignorable = value;
                    break;

                case 1:
                    mustUnderstand = value;
                    break;

                case 2:
                    processContent = value;
                    break;

                default:
                    return false;
                }
                return true;
            }


        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Recognised children are appended in document order, so an sp followed by a pic
                // gives indices 3 then 5 and two holders written back in that order.
                switch (AlternateContent5.attributeNames.indexOf(reader.getLocalName())) {
                case 3:
                    SlideShape sp = new SlideShape(reader);
                    children.addItem(new ElementHolder("sp", sp));
                    break;

                case 4:
                    GraphicFrame gf = new GraphicFrame(reader);
                    children.addItem(new ElementHolder("graphicFrame", gf));
                    break;

                case 5:
                    PictureElement pic = new PictureElement(reader);
                    children.addItem(new ElementHolder("pic", pic));
                    break;

                case 6:
                    GroupShape3 grpSp = new GroupShape3(reader);
                    children.addItem(new ElementHolder("grpSp", grpSp));
                    break;

                default:
                    return false;
                }
                return true;
            }


        });
    }

    /**
     * Creates the child list; the reading constructor calls this first so its handlers can append
     * to it.
     */
    public AlternateContent5() {
        children = new ItemList();
    }

    @Override
    public void writeTo(String baseUri, TransitionalUriWriter writer, String tagName) {
        // Paired with the endElement call at the end; every attribute and child write happens
        // between the two.
        writer.addRelationship(baseUri, tagName, null);
        if (ignorable != null)
            writer.setAttribute("mc:Ignorable", ignorable);
        if (mustUnderstand != null)
            writer.setAttribute("mc:MustUnderstand", mustUnderstand);
        if (processContent != null)
            writer.setAttribute("mc:ProcessContent", processContent);
        Iterator iterator = children.getItemIterator();
        try {
            ElementHolder child;
            for (; iterator.hasNext(); ) {
                child = (ElementHolder) iterator.next();
                // Holders are only created with names at indices 3 to 6, so each one matches a
                // case here.
                switch (attributeNames.indexOf(child.getName())) {
                case 3:
                    ((SlideShape) child.getTarget()).writeTo("p", writer, child.getName());
                    break;

                case 4:
                    ((GraphicFrame) child.getTarget()).writeTo("p", writer, child.getName());
                    break;

                case 5:
                    ((PictureElement) child.getTarget()).writeTo("p", writer, child.getName());
                    break;

                case 6:
                    ((GroupShape3) child.getTarget()).writeTo("p", writer, child.getName());
                    break;
                }
            }
        } finally {
            // Runs even when a child write throws, so a Disposable iterator is released.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Creates an empty child of the named type, appends it after the existing ones and returns its
     * holder for filling in; for example "grpSp" maps to index 6 and yields a new GroupShape3.
     */
    public final ElementHolder addChildByName(String name) {
        ElementHolder result;
        switch (attributeNames.indexOf(name)) {
        case 3:
            result = new ElementHolder("sp", new SlideShape());
            break;

        case 4:
            result = new ElementHolder("graphicFrame", new GraphicFrame());
            break;

        case 5:
            result = new ElementHolder("pic", new PictureElement());
            break;

        case 6:
            result = new ElementHolder("grpSp", new GroupShape3());
            break;

        default:
            // Any other name, including an attribute name such as "Ignorable" at index 0, ends
            // here and nothing is added.
            throw new com.belvovio.viewer.internal.engine.office.presentation.exceptions.InvalidStateException(StringUtil.combine("Wrong element: ", name));
        }
        children.addItem(result);
        return result;
    }

    public final ElementHolder[] getChildren() {
        return children.toArray(new ElementHolder[0]);
    }



}
