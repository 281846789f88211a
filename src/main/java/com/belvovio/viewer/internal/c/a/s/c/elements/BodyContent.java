/*
 * Reads and writes an ordered body of mixed text, table, index, drawing and change-tracking
 * elements. The reader constructor walks the child elements, looks each name up in elementNames,
 * builds the matching element object and stores it with its name in an ElementHolder. writeTo goes
 * back over the stored holders and uses the same name table to cast each target back to its type
 * and to pick its namespace prefix. Both switches depend on the positions in elementNames, so the
 * constructor, writeTo and that table must be changed together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BodyContent extends XmlElementBase {

    /**
     * Parsed or added children, kept as name/object pairs; the name decides both the cast and the
     * prefix used when writing. The list is created by init, so every constructor must call init
     * before anything is added.
     */
    private ItemList<ElementHolder> children;
    /**
     * Local element names whose positions are the case numbers in both switches below; for example
     * "table" is position 4 and "index-title" is position 35. Inserting or reordering a name
     * shifts every later case, so both switches must be renumbered with it.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end", "index-title");

    /**
     * Fills children by passing a handler to parseChildren; init runs first so that the list
     * exists before the handler adds to it.
     */
    public BodyContent(XmlReader reader) {
        this.init();
        // The handler is an inner class that adds to this object's children through
        // BodyContent.this.
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // The lookup uses the outer reader's name rather than the element parameter; any
                // index without a case reaches default.
                switch (BodyContent.elementNames.indexOf(reader.getName())) {
                    // Cases 0 to 3 build the text blocks: heading, paragraph, list and numbered
                    // paragraph.
                    case 0:
                        // Each case hands the same reader to the child's constructor and wraps the
                        // result with the literal name used for the lookup, so the stored name
                        // always matches an elementNames entry.
                        HeadingElement heading = new HeadingElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("h", heading));
                        break;
                    case 1:
                        ParagraphElement paragraph = new ParagraphElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("p", paragraph));
                        break;
                    case 2:
                        ListElement list = new ListElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("list", list));
                        break;
                    case 3:
                        NumberedParagraph numberedParagraph = new NumberedParagraph(reader);
                        BodyContent.this.children.addItem(new ElementHolder("numbered-paragraph", numberedParagraph));
                        break;
                    // Case 4 is the only child in the table namespace; writeTo gives it the
                    // "table" prefix.
                    case 4:
                        TableElement table = new TableElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("table", table));
                        break;
                    // The "a" child is read as HyperlinkElement3 and written under the "draw"
                    // prefix rather than "text".
                    case 5:
                        HyperlinkElement3 hyperlink = new HyperlinkElement3(reader);
                        BodyContent.this.children.addItem(new ElementHolder("a", hyperlink));
                        break;
                    case 6:
                        SectionElement section = new SectionElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("section", section));
                        break;
                    // A soft page break is held as an EmptyCollection; it still gets its own
                    // holder, so it is written back like any other child.
                    case 7:
                        EmptyCollection softPageBreak = new EmptyCollection(reader);
                        BodyContent.this.children.addItem(new ElementHolder("soft-page-break", softPageBreak));
                        break;
                    // Cases 8 to 14 cover the index family, from table of contents to
                    // bibliography; each uses a distinct class, and all are written with the
                    // "text" prefix.
                    case 8:
                        TextSection tableOfContent = new TextSection(reader);
                        BodyContent.this.children.addItem(new ElementHolder("table-of-content", tableOfContent));
                        break;
                    case 9:
                        TextIndex illustrationIndex = new TextIndex(reader);
                        BodyContent.this.children.addItem(new ElementHolder("illustration-index", illustrationIndex));
                        break;
                    case 10:
                        TextIndexElement2 tableIndex = new TextIndexElement2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("table-index", tableIndex));
                        break;
                    case 11:
                        TextSection2 objectIndex = new TextSection2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("object-index", objectIndex));
                        break;
                    case 12:
                        TextIndexSection userIndex = new TextIndexSection(reader);
                        BodyContent.this.children.addItem(new ElementHolder("user-index", userIndex));
                        break;
                    case 13:
                        TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
                        BodyContent.this.children.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
                        break;
                    case 14:
                        TextIndexElement bibliography = new TextIndexElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("bibliography", bibliography));
                        break;
                    // Cases 15 to 31 are drawing shapes and frames; all are written under "draw"
                    // except "scene", which uses "dr3d".
                    case 15:
                        DrawShapeElement rect = new DrawShapeElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("rect", rect));
                        break;
                    case 16:
                        DrawShapeElement2 line = new DrawShapeElement2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("line", line));
                        break;
                    case 17:
                        DrawShape2 polyline = new DrawShape2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("polyline", polyline));
                        break;
                    case 18:
                        DrawPolygon polygon = new DrawPolygon(reader);
                        BodyContent.this.children.addItem(new ElementHolder("polygon", polygon));
                        break;
                    case 19:
                        DrawShape4 regularPolygon = new DrawShape4(reader);
                        BodyContent.this.children.addItem(new ElementHolder("regular-polygon", regularPolygon));
                        break;
                    case 20:
                        Shape2 path = new Shape2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("path", path));
                        break;
                    case 21:
                        DrawingShape3 circle = new DrawingShape3(reader);
                        BodyContent.this.children.addItem(new ElementHolder("circle", circle));
                        break;
                    case 22:
                        EllipseElement ellipse = new EllipseElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("ellipse", ellipse));
                        break;
                    case 23:
                        GroupShape4 group = new GroupShape4(reader);
                        BodyContent.this.children.addItem(new ElementHolder("g", group));
                        break;
                    case 24:
                        DrawingShape2 pageThumbnail = new DrawingShape2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("page-thumbnail", pageThumbnail));
                        break;
                    case 25:
                        DrawShapeProperties frame = new DrawShapeProperties(reader);
                        BodyContent.this.children.addItem(new ElementHolder("frame", frame));
                        break;
                    case 26:
                        MeasureShape measure = new MeasureShape(reader);
                        BodyContent.this.children.addItem(new ElementHolder("measure", measure));
                        break;
                    case 27:
                        DrawShape caption = new DrawShape(reader);
                        BodyContent.this.children.addItem(new ElementHolder("caption", caption));
                        break;
                    case 28:
                        ConnectorShape2 connector = new ConnectorShape2(reader);
                        BodyContent.this.children.addItem(new ElementHolder("connector", connector));
                        break;
                    case 29:
                        Control control = new Control(reader);
                        BodyContent.this.children.addItem(new ElementHolder("control", control));
                        break;
                    // A 3D scene is read as Scene3D; its write case is the only one that uses the
                    // "dr3d" prefix.
                    case 30:
                        Scene3D scene = new Scene3D(reader);
                        BodyContent.this.children.addItem(new ElementHolder("scene", scene));
                        break;
                    case 31:
                        DrawingShapeElement customShape = new DrawingShapeElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("custom-shape", customShape));
                        break;
                    // Cases 32 to 34 all build a ChangeIdElement; only the holder name tells
                    // "change", "change-start" and "change-end" apart, and writeTo passes that
                    // name on so each keeps its element name.
                    case 32:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("change", change));
                        break;
                    case 33:
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("change-start", changeStart));
                        break;
                    case 34:
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        BodyContent.this.children.addItem(new ElementHolder("change-end", changeEnd));
                        break;
                    // index-title is the last position in elementNames; a name appended to the
                    // table needs a case 36 here and in writeTo.
                    case 35:
                        IndexTitle indexTitle = new IndexTitle(reader);
                        BodyContent.this.children.addItem(new ElementHolder("index-title", indexTitle));
                        break;
                    // Names with no case are not stored, and the handler returns false for them.
                    default:
                        return false;
                }

                // Reached after any stored case, so every recognized child returns true.
                return true;
            }
        });
    }

    /**
     * Creates an empty body for building in code; init is still required because writeTo iterates
     * over children.
     */
    public BodyContent() {
        this.init();
    }

    /**
     * Allocates the child list; both constructors call it, so children is never null after
     * construction.
     */
    private void init() {
        this.children = new ItemList<>();
    }

    /**
     * Writes the element: addRelationship with prefix and localName comes first, each stored child
     * follows in iteration order, and endElement closes it. Each child is written under its own
     * stored name, with a prefix chosen per case.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Raw iterator over the holders; each item is cast as it is read, and the iterator is
        // disposed in the finally block.
        Iterator iterator = this.children.itemIterator();

        try {
            while (iterator.hasNext()) {
                // Every item was added as an ElementHolder, so this cast holds for each entry.
                ElementHolder holder = (ElementHolder) iterator.next();
                // Resolves the stored name to the same index the constructor used, so the cast
                // below matches the object built there; for example a holder named "list" resolves
                // to 2 and is cast to ListElement. If a case's cast did not match the
                // constructor's type, it would throw ClassCastException.
                switch (elementNames.indexOf(holder.getName())) {
                    // Headings, paragraphs and lists are written with the "text" prefix.
                    case 0:
                        HeadingElement heading = (HeadingElement) holder.getTarget();
                        heading.writeTo("text", writer, holder.getName());
                        break;
                    case 1:
                        ParagraphElement paragraph = (ParagraphElement) holder.getTarget();
                        paragraph.writeTo("text", writer, holder.getName());
                        break;
                    case 2:
                        ListElement list = (ListElement) holder.getTarget();
                        list.writeTo("text", writer, holder.getName());
                        break;
                    case 3:
                        NumberedParagraph numberedParagraph = (NumberedParagraph) holder.getTarget();
                        numberedParagraph.writeTo("text", writer, holder.getName());
                        break;
                    // Tables take the "table" prefix, matching case 4 of the constructor.
                    case 4:
                        TableElement table = (TableElement) holder.getTarget();
                        table.writeTo("table", writer, holder.getName());
                        break;
                    // Hyperlinks are written under "draw", the same prefix as shapes.
                    case 5:
                        HyperlinkElement3 hyperlink = (HyperlinkElement3) holder.getTarget();
                        hyperlink.writeTo("draw", writer, holder.getName());
                        break;
                    case 6:
                        SectionElement section = (SectionElement) holder.getTarget();
                        section.writeTo("text", writer, holder.getName());
                        break;
                    case 7:
                        EmptyCollection softPageBreak = (EmptyCollection) holder.getTarget();
                        softPageBreak.writeTo("text", writer, holder.getName());
                        break;
                    // The index family, cases 8 to 14, all use the "text" prefix.
                    case 8:
                        TextSection tableOfContent = (TextSection) holder.getTarget();
                        tableOfContent.writeTo("text", writer, holder.getName());
                        break;
                    case 9:
                        TextIndex illustrationIndex = (TextIndex) holder.getTarget();
                        illustrationIndex.writeTo("text", writer, holder.getName());
                        break;
                    case 10:
                        TextIndexElement2 tableIndex = (TextIndexElement2) holder.getTarget();
                        tableIndex.writeTo("text", writer, holder.getName());
                        break;
                    case 11:
                        TextSection2 objectIndex = (TextSection2) holder.getTarget();
                        objectIndex.writeTo("text", writer, holder.getName());
                        break;
                    case 12:
                        TextIndexSection userIndex = (TextIndexSection) holder.getTarget();
                        userIndex.writeTo("text", writer, holder.getName());
                        break;
                    case 13:
                        TextIndexElement3 alphabeticalIndex = (TextIndexElement3) holder.getTarget();
                        alphabeticalIndex.writeTo("text", writer, holder.getName());
                        break;
                    case 14:
                        TextIndexElement bibliography = (TextIndexElement) holder.getTarget();
                        bibliography.writeTo("text", writer, holder.getName());
                        break;
                    // The shape cases start here; from 15 to 31 every case except 30 writes with
                    // "draw".
                    case 15:
                        DrawShapeElement rect = (DrawShapeElement) holder.getTarget();
                        rect.writeTo("draw", writer, holder.getName());
                        break;
                    case 16:
                        DrawShapeElement2 line = (DrawShapeElement2) holder.getTarget();
                        line.writeTo("draw", writer, holder.getName());
                        break;
                    case 17:
                        DrawShape2 polyline = (DrawShape2) holder.getTarget();
                        polyline.writeTo("draw", writer, holder.getName());
                        break;
                    case 18:
                        DrawPolygon polygon = (DrawPolygon) holder.getTarget();
                        polygon.writeTo("draw", writer, holder.getName());
                        break;
                    case 19:
                        DrawShape4 regularPolygon = (DrawShape4) holder.getTarget();
                        regularPolygon.writeTo("draw", writer, holder.getName());
                        break;
                    case 20:
                        Shape2 path = (Shape2) holder.getTarget();
                        path.writeTo("draw", writer, holder.getName());
                        break;
                    case 21:
                        DrawingShape3 circle = (DrawingShape3) holder.getTarget();
                        circle.writeTo("draw", writer, holder.getName());
                        break;
                    case 22:
                        EllipseElement ellipse = (EllipseElement) holder.getTarget();
                        ellipse.writeTo("draw", writer, holder.getName());
                        break;
                    case 23:
                        GroupShape4 group = (GroupShape4) holder.getTarget();
                        group.writeTo("draw", writer, holder.getName());
                        break;
                    case 24:
                        DrawingShape2 pageThumbnail = (DrawingShape2) holder.getTarget();
                        pageThumbnail.writeTo("draw", writer, holder.getName());
                        break;
                    case 25:
                        DrawShapeProperties frame = (DrawShapeProperties) holder.getTarget();
                        frame.writeTo("draw", writer, holder.getName());
                        break;
                    case 26:
                        MeasureShape measure = (MeasureShape) holder.getTarget();
                        measure.writeTo("draw", writer, holder.getName());
                        break;
                    case 27:
                        DrawShape caption = (DrawShape) holder.getTarget();
                        caption.writeTo("draw", writer, holder.getName());
                        break;
                    case 28:
                        ConnectorShape2 connector = (ConnectorShape2) holder.getTarget();
                        connector.writeTo("draw", writer, holder.getName());
                        break;
                    case 29:
                        Control control = (Control) holder.getTarget();
                        control.writeTo("draw", writer, holder.getName());
                        break;
                    // The scene is written under "dr3d", the only case that uses that prefix.
                    case 30:
                        Scene3D scene = (Scene3D) holder.getTarget();
                        scene.writeTo("dr3d", writer, holder.getName());
                        break;
                    case 31:
                        DrawingShapeElement customShape = (DrawingShapeElement) holder.getTarget();
                        customShape.writeTo("draw", writer, holder.getName());
                        break;
                    // The three change markers share one type; holder.getName() supplies "change",
                    // "change-start" or "change-end" as the written element name.
                    case 32:
                        ChangeIdElement change = (ChangeIdElement) holder.getTarget();
                        change.writeTo("text", writer, holder.getName());
                        break;
                    case 33:
                        ChangeIdElement changeStart = (ChangeIdElement) holder.getTarget();
                        changeStart.writeTo("text", writer, holder.getName());
                        break;
                    case 34:
                        ChangeIdElement changeEnd = (ChangeIdElement) holder.getTarget();
                        changeEnd.writeTo("text", writer, holder.getName());
                        break;
                    // There is no default case: a holder whose name is not in elementNames is
                    // skipped without output. Holders built by the reader constructor always carry
                    // one of these names.
                    case 35:
                        IndexTitle indexTitle = (IndexTitle) holder.getTarget();
                        indexTitle.writeTo("text", writer, holder.getName());
                }
            }
        } finally {
            // Runs even if a child's writeTo throws, and disposes the iterator when it implements
            // Disposable; when a child throws, endElement below is not reached.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Closes the element after all children are written.
        writer.endElement();
    }
}
