/*
 * Reads the recognised children of one XML element, 35 local names in all, into a list of
 * name-tagged holders and writes them back out. The constructor's child handler turns each local
 * name into its position in ELEMENT_NAMES, builds the element class bound to that position from
 * the reader, and stores it in an ElementHolder under the same name. writeTo walks the holders,
 * looks each stored name up again in the same table, casts the target back to that class and has
 * it write itself with the prefix chosen for its position: "text", "table", "draw" or "dr3d".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Inherits parseChildren and the writeTo override point from XmlElementBase; this class adds only
 * the name table, the holder list and the two switches that use them.
 */
public class ContentElementList extends XmlElementBase
{
    /**
     * Filled only by the reading constructor, with one holder per recognised child. The class has
     * no accessor for it, so an instance built with the no-argument constructor stays empty.
     */
    private ItemList<ElementHolder> elements;
    /**
     * Each name's index is the case label used by both switches below. For example, "table" is 4:
     * the constructor builds a Table2 for it, and writeTo casts to Table2 and uses prefix "table".
     * A child named "frame" gives 25, so a DrawShapeProperties is built and later written with
     * prefix "draw" and local name "frame". Adding, removing or reordering a name shifts every
     * later index, so the table and both switches must change together, or writeTo will cast a
     * target to the wrong class.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");
    
    /**
     * initElements runs first because the child handler adds to elements while parseChildren is
     * still reading.
     */
    public ContentElementList(final XmlReader xmlReader) {
        this.initElements();
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader reader) {
                // Only the local name is matched; the child's namespace is not checked here.
                switch (ContentElementList.ELEMENT_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0: {
                        final HeadingElement target = new HeadingElement(xmlReader);
                        // Each case stores the literal that matches its own table entry, here "h"
                        // for entry 0. writeTo recovers the position from this stored name, not
                        // from the target's class, so a mismatched literal would send the target
                        // to another case's cast.
                        ContentElementList.this.elements.addItem(new ElementHolder("h", target));
                        break;
                    }
                    case 1: {
                        final ParagraphElement target2 = new ParagraphElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("p", target2));
                        break;
                    }
                    case 2: {
                        final ListElement target3 = new ListElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("list", target3));
                        break;
                    }
                    case 3: {
                        final NumberedParagraph target4 = new NumberedParagraph(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("numbered-paragraph", target4));
                        break;
                    }
                    case 4: {
                        final Table2 target5 = new Table2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("table", target5));
                        break;
                    }
                    case 5: {
                        final HyperlinkElement3 target6 = new HyperlinkElement3(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("a", target6));
                        break;
                    }
                    case 6: {
                        final SectionElement target7 = new SectionElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("section", target7));
                        break;
                    }
                    case 7: {
                        final EmptyCollection target8 = new EmptyCollection(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("soft-page-break", target8));
                        break;
                    }
                    case 8: {
                        final TextSection target9 = new TextSection(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("table-of-content", target9));
                        break;
                    }
                    case 9: {
                        final TextIndex target10 = new TextIndex(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("illustration-index", target10));
                        break;
                    }
                    case 10: {
                        final TextIndexElement2 target11 = new TextIndexElement2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("table-index", target11));
                        break;
                    }
                    case 11: {
                        final TextSection2 target12 = new TextSection2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("object-index", target12));
                        break;
                    }
                    case 12: {
                        final TextIndexSection target13 = new TextIndexSection(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("user-index", target13));
                        break;
                    }
                    case 13: {
                        final TextIndexElement3 target14 = new TextIndexElement3(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("alphabetical-index", target14));
                        break;
                    }
                    case 14: {
                        final TextIndexElement target15 = new TextIndexElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("bibliography", target15));
                        break;
                    }
                    case 15: {
                        final DrawShapeElement target16 = new DrawShapeElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("rect", target16));
                        break;
                    }
                    case 16: {
                        final DrawShapeElement2 target17 = new DrawShapeElement2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("line", target17));
                        break;
                    }
                    case 17: {
                        final DrawShape2 target18 = new DrawShape2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("polyline", target18));
                        break;
                    }
                    case 18: {
                        final DrawPolygon target19 = new DrawPolygon(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("polygon", target19));
                        break;
                    }
                    case 19: {
                        final DrawShape4 target20 = new DrawShape4(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("regular-polygon", target20));
                        break;
                    }
                    case 20: {
                        final Shape2 target21 = new Shape2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("path", target21));
                        break;
                    }
                    case 21: {
                        final DrawingShape3 target22 = new DrawingShape3(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("circle", target22));
                        break;
                    }
                    case 22: {
                        final EllipseElement target23 = new EllipseElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("ellipse", target23));
                        break;
                    }
                    case 23: {
                        final GroupShape4 target24 = new GroupShape4(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("g", target24));
                        break;
                    }
                    case 24: {
                        final DrawingShape2 target25 = new DrawingShape2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("page-thumbnail", target25));
                        break;
                    }
                    case 25: {
                        final DrawShapeProperties target26 = new DrawShapeProperties(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("frame", target26));
                        break;
                    }
                    case 26: {
                        final MeasureShape target27 = new MeasureShape(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("measure", target27));
                        break;
                    }
                    case 27: {
                        final DrawShape target28 = new DrawShape(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("caption", target28));
                        break;
                    }
                    case 28: {
                        final ConnectorShape2 target29 = new ConnectorShape2(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("connector", target29));
                        break;
                    }
                    case 29: {
                        final Control target30 = new Control(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("control", target30));
                        break;
                    }
                    case 30: {
                        final Scene3D target31 = new Scene3D(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("scene", target31));
                        break;
                    }
                    case 31: {
                        final DrawingShapeElement target32 = new DrawingShapeElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("custom-shape", target32));
                        break;
                    }
                    case 32: {
                        // Positions 32, 33 and 34 all build ChangeIdElement. Only the stored name
                        // tells them apart, and writeTo reuses it as the local name, so each is
                        // written back under the name it was read with.
                        final ChangeIdElement target33 = new ChangeIdElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("change", target33));
                        break;
                    }
                    case 33: {
                        final ChangeIdElement target34 = new ChangeIdElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("change-start", target34));
                        break;
                    }
                    case 34: {
                        final ChangeIdElement target35 = new ChangeIdElement(xmlReader);
                        ContentElementList.this.elements.addItem(new ElementHolder("change-end", target35));
                        break;
                    }
                    // A local name that is not in the table gives no matching case, so the handler
                    // returns false and adds no holder for that child.
                    default: {
                        return false;
                    }
                }
                // Returning true marks the child as handled by one of the cases above.
                return true;
            }
        });
    }
    
    /**
     * Builds an empty list without reading anything. Nothing else in this class adds holders, so
     * writeTo then makes only the opening addRelationship call and the closing writeEndElement
     * call.
     */
    public ContentElementList() {
        this.initElements();
    }
    
    /**
     * Both constructors call this, so elements is never null when writeTo iterates it.
     */
    private void initElements() {
        this.elements = (ItemList<ElementHolder>)new ItemList();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter xmlWriter, final String localName) {
        // Starts the element with the caller's prefix and local name. It is paired with the
        // writeEndElement call after the loop, and all children are written between the two.
        xmlWriter.addRelationship(prefix, localName, null);
        // Holders are written in the order that the list's itemIterator yields them.
        final Iterator<ElementHolder> e = this.elements.itemIterator();
        // The try/finally disposes the iterator even when a child's writeTo throws. The exception
        // then reaches the caller and the closing writeEndElement is not reached.
        try {
            while (e.hasNext()) {
                final ElementHolder item = e.next();
                // The switch has no default, so a holder whose name is not in ELEMENT_NAMES would
                // be skipped without error. The reading constructor only ever stores names from
                // that table.
                switch (ContentElementList.ELEMENT_NAMES.indexOf(item.getName())) {
                    // The cast must name the class the constructor built for the same position,
                    // here HeadingElement for "h"; a mismatch throws ClassCastException at write
                    // time.
                    case 0: {
                        ((HeadingElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 1: {
                        ((ParagraphElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 2: {
                        ((ListElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 3: {
                        ((NumberedParagraph)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    // The "table" entry is the only one written with prefix "table".
                    case 4: {
                        ((Table2)item.getTarget()).writeTo("table", xmlWriter, item.getName());
                        break;
                    }
                    // The "a" entry is written with prefix "draw", like positions 15 to 29 and 31.
                    case 5: {
                        ((HyperlinkElement3)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 6: {
                        ((SectionElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 7: {
                        ((EmptyCollection)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 8: {
                        ((TextSection)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 9: {
                        ((TextIndex)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 10: {
                        ((TextIndexElement2)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 11: {
                        ((TextSection2)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 12: {
                        ((TextIndexSection)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 13: {
                        ((TextIndexElement3)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 14: {
                        ((TextIndexElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 15: {
                        ((DrawShapeElement)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 16: {
                        ((DrawShapeElement2)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 17: {
                        ((DrawShape2)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 18: {
                        ((DrawPolygon)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 19: {
                        ((DrawShape4)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 20: {
                        ((Shape2)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 21: {
                        ((DrawingShape3)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 22: {
                        ((EllipseElement)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 23: {
                        ((GroupShape4)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 24: {
                        ((DrawingShape2)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 25: {
                        ((DrawShapeProperties)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 26: {
                        ((MeasureShape)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 27: {
                        ((DrawShape)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 28: {
                        ((ConnectorShape2)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 29: {
                        ((Control)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    // Position 30, "scene", is the only one written with prefix "dr3d".
                    case 30: {
                        ((Scene3D)item.getTarget()).writeTo("dr3d", xmlWriter, item.getName());
                        break;
                    }
                    case 31: {
                        ((DrawingShapeElement)item.getTarget()).writeTo("draw", xmlWriter, item.getName());
                        break;
                    }
                    case 32: {
                        ((ChangeIdElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 33: {
                        ((ChangeIdElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                    case 34: {
                        ((ChangeIdElement)item.getTarget()).writeTo("text", xmlWriter, item.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }
        }
        // Runs only after every holder has been written and the iterator disposed, and closes the
        // element started by addRelationship.
        xmlWriter.writeEndElement();
    }
}
