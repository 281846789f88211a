/*
 * Reads a container element whose children are text blocks, indexes, drawing shapes and change
 * marks, and writes them back in the same order. The reading constructor turns each recognised
 * child into its typed element and wraps it in an ElementHolder together with its tag name. The
 * one exception is change-info, which is kept apart in changeInfo. writeTo emits change-info
 * first, then looks up each holder's name again in ELEMENT_TAGS to choose the cast and the
 * namespace prefix. Both switches depend on the index order of ELEMENT_TAGS, so they must change
 * together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ElementGroup  extends XmlElementBase {
    /**
     * Only one change-info is kept: a later one in the input replaces an earlier one. It is not
     * stored in children, so on output it comes before every other child, whatever its place in
     * the input.
     */
    private CoreProperties changeInfo;
    /**
     * Holds the holders in input order. Each pairs the tag name with the object parsed for it, and
     * that name decides how the object is written.
     */
    private ItemList<ElementHolder> children;
    /**
     * Positions in this list are the case numbers in both switches below, from change-info at 0 to
     * change-end at 35. Inserting or reordering a tag shifts every later case. For example, table
     * sits at 5, so a table child is parsed as TableElement and written with prefix table.
     */
    private static final StringIndexMap ELEMENT_TAGS = new StringIndexMap("change-info", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");

    public ElementGroup(XmlReader reader) {
        this.initChildren();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            // Children are read from the outer reader, not from the handler argument.
            @Override
            public boolean handleChild(XmlReader element) {
                // The child's local name gives its position in ELEMENT_TAGS. An unknown name
                // reaches default and returns false, so the group stores nothing for it.
                switch (ElementGroup.ELEMENT_TAGS.indexOf(reader.getLocalName())) {
                    case 0:
                        // Change-info is not added to children, and writeTo has no case 0 for it,
                        // so it is written only through changeInfo.
                        ElementGroup.this.changeInfo = new CoreProperties(reader);
                        return true;
                    // Cases 1 to 15 cover headings, paragraphs, lists, tables, links, sections and
                    // indexes. Each builds its element from the reader and stores it under the
                    // same tag string that ELEMENT_TAGS holds at that position, which is what lets
                    // writeTo find the matching case again.
                    case 1:
                        HeadingElement heading = new HeadingElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("h", heading));
                        return true;
                    case 2:
                        ParagraphElement paragraph = new ParagraphElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("p", paragraph));
                        return true;
                    case 3:
                        ListElement list = new ListElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("list", list));
                        return true;
                    case 4:
                        NumberedParagraph numberedParagraph = new NumberedParagraph(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("numbered-paragraph", numberedParagraph));
                        return true;
                    case 5:
                        TableElement table = new TableElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("table", table));
                        return true;
                    case 6:
                        HyperlinkElement3 hyperlink = new HyperlinkElement3(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("a", hyperlink));
                        return true;
                    case 7:
                        SectionElement section = new SectionElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("section", section));
                        return true;
                    // A soft page break is parsed as EmptyCollection and kept as an ordinary
                    // child, so its place among the other children survives a round trip.
                    case 8:
                        EmptyCollection softPageBreak = new EmptyCollection(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("soft-page-break", softPageBreak));
                        return true;
                    // Each index kind has its own element class. writeTo writes all of them with
                    // prefix text.
                    case 9:
                        TextSection tableOfContent = new TextSection(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("table-of-content", tableOfContent));
                        return true;
                    case 10:
                        TextIndex illustrationIndex = new TextIndex(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("illustration-index", illustrationIndex));
                        return true;
                    case 11:
                        TextIndexElement2 tableIndex = new TextIndexElement2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("table-index", tableIndex));
                        return true;
                    case 12:
                        TextSection2 objectIndex = new TextSection2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("object-index", objectIndex));
                        return true;
                    case 13:
                        TextIndexSection userIndex = new TextIndexSection(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("user-index", userIndex));
                        return true;
                    case 14:
                        TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
                        return true;
                    case 15:
                        TextIndexElement bibliography = new TextIndexElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("bibliography", bibliography));
                        return true;
                    // Cases 16 to 32 are drawing shapes, a form control, a 3D scene and a custom
                    // shape. writeTo writes all of them with prefix draw, except scene, which uses
                    // dr3d.
                    case 16:
                        DrawShapeElement rect = new DrawShapeElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("rect", rect));
                        return true;
                    case 17:
                        DrawShapeElement2 line = new DrawShapeElement2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("line", line));
                        return true;
                    case 18:
                        DrawShape2 polyline = new DrawShape2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("polyline", polyline));
                        return true;
                    case 19:
                        DrawPolygon polygon = new DrawPolygon(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("polygon", polygon));
                        return true;
                    case 20:
                        DrawShape4 regularPolygon = new DrawShape4(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("regular-polygon", regularPolygon));
                        return true;
                    case 21:
                        Shape2 path = new Shape2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("path", path));
                        return true;
                    case 22:
                        DrawingShape3 circle = new DrawingShape3(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("circle", circle));
                        return true;
                    case 23:
                        EllipseElement ellipse = new EllipseElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("ellipse", ellipse));
                        return true;
                    case 24:
                        GroupShape4 group = new GroupShape4(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("g", group));
                        return true;
                    case 25:
                        DrawingShape2 pageThumbnail = new DrawingShape2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("page-thumbnail", pageThumbnail));
                        return true;
                    case 26:
                        DrawShapeProperties frame = new DrawShapeProperties(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("frame", frame));
                        return true;
                    case 27:
                        MeasureShape measure = new MeasureShape(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("measure", measure));
                        return true;
                    case 28:
                        DrawShape caption = new DrawShape(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("caption", caption));
                        return true;
                    case 29:
                        ConnectorShape2 connector = new ConnectorShape2(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("connector", connector));
                        return true;
                    case 30:
                        Control control = new Control(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("control", control));
                        return true;
                    case 31:
                        Scene3D scene = new Scene3D(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("scene", scene));
                        return true;
                    case 32:
                        DrawingShapeElement customShape = new DrawingShapeElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("custom-shape", customShape));
                        return true;
                    // Cases 33 to 35 all build a ChangeIdElement. Only the holder's name tells
                    // change, change-start and change-end apart.
                    case 33:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("change", change));
                        return true;
                    case 34:
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("change-start", changeStart));
                        return true;
                    case 35:
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        ElementGroup.this.children.addItem(new ElementHolder("change-end", changeEnd));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Supplies an empty CoreProperties, so a group built in code has a change-info for writeTo to
     * write. The children list starts empty.
     */
    public ElementGroup() {
        this.initChildren();
        this.changeInfo = new CoreProperties();
    }

    /**
     * Shared by both constructors, so children is never null.
     */
    private void initChildren() {
        this.children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Change-info is written before the loop, so it comes before all children in the output.
        this.changeInfo.writeTo("office", writer, "change-info");
        // The finally block below disposes this iterator when it implements Disposable, even if a
        // child's writeTo throws.
        Iterator iterator = this.children.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // Looks up the stored name again to recover the type. The casts match because
                // every holder is created in the reading constructor with the class for its tag.
                // There is no case 0 and no default, so a name outside 1 to 35 would produce no
                // output.
                switch (ELEMENT_TAGS.indexOf(holder.getName())) {
                    // Cases 1 to 4 and 7 to 15 use prefix text.
                    case 1:
                        ((HeadingElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 2:
                        ((ParagraphElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 3:
                        ((ListElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 4:
                        ((NumberedParagraph) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    // The table child alone uses prefix table. For example, a holder named table
                    // gives index 5 and is written with prefix table and local name table.
                    case 5:
                        ((TableElement) holder.getTarget()).writeTo("table", writer, holder.getName());
                        break;
                    // A link child, tag a, is written with prefix draw, not text.
                    case 6:
                        ((HyperlinkElement3) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 7:
                        ((SectionElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 8:
                        ((EmptyCollection) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 9:
                        ((TextSection) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 10:
                        ((TextIndex) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 11:
                        ((TextIndexElement2) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 12:
                        ((TextSection2) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 13:
                        ((TextIndexSection) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 14:
                        ((TextIndexElement3) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 15:
                        ((TextIndexElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 16:
                        ((DrawShapeElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 17:
                        ((DrawShapeElement2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 18:
                        ((DrawShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 19:
                        ((DrawPolygon) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 20:
                        ((DrawShape4) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 21:
                        ((Shape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 22:
                        ((DrawingShape3) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 23:
                        ((EllipseElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 24:
                        ((GroupShape4) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 25:
                        ((DrawingShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 26:
                        ((DrawShapeProperties) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 27:
                        ((MeasureShape) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 28:
                        ((DrawShape) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 29:
                        ((ConnectorShape2) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    case 30:
                        ((Control) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    // Scene is the only child written with prefix dr3d.
                    case 31:
                        ((Scene3D) holder.getTarget()).writeTo("dr3d", writer, holder.getName());
                        break;
                    case 32:
                        ((DrawingShapeElement) holder.getTarget()).writeTo("draw", writer, holder.getName());
                        break;
                    // Cases 33 to 35 all cast to ChangeIdElement. Passing holder.getName() keeps
                    // change, change-start and change-end distinct on output.
                    case 33:
                        ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 34:
                        ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 35:
                        ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Closes the group element only after change-info and every child have been written.
        writer.writeEndElement();
    }
}
