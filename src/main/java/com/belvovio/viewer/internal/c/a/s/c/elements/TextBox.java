/*
 * Models a text box element: seven optional string attributes plus an ordered list of child
 * elements, each held in an ElementHolder with its local name. The reading constructor stores
 * recognised attributes, then turns each recognised child into the matching element object.
 * writeTo emits the attributes in a fixed order and then each child, choosing the cast and the
 * prefix from the holder's name. addElement builds blank children by name for code that assembles
 * a box without parsing. A single StringIndexMap supplies the positions that every switch in the
 * class depends on.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.office.system.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.formats.office.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextBox extends XmlElementBase {
    /**
     * Attribute values are kept as the raw strings read, with no parsing or checking; null means
     * absent, and writeTo emits each non-null one under its prefixed name.
     */
    private String chainNextName;
    private String cornerRadius;
    private String minHeight;
    private String minWidth;
    private String maxHeight;
    private String maxWidth;
    private String textId;
    /**
     * Children are kept in the order they were added, each paired with the local name that later
     * selects its Java type and prefix when writing.
     */
    private ItemList<ElementHolder> elements;

    /**
     * Attributes are handled before children, and elements is created first because the child
     * handler adds to it during parseChildren.
     */
    public TextBox(XmlReader reader) {
        initElements();
        // Each value is stored exactly as given; if the handler is called twice for the same name,
        // the later value replaces the earlier one.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Cases 0 to 6 are the seven attribute names at the front of NAMES; child names at
                // positions 7 and up, and names not in the map, are reported as not handled.
                switch (NAMES.indexOf(name)) {
                    case 0:
                        chainNextName = value;
                        return true;
                    case 1:
                        cornerRadius = value;
                        return true;
                    case 2:
                        minHeight = value;
                        return true;
                    case 3:
                        minWidth = value;
                        return true;
                    case 4:
                        maxHeight = value;
                        return true;
                    case 5:
                        maxWidth = value;
                        return true;
                    case 6:
                        textId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Cases 7 to 41 cover the child element names; an attribute name such as text:id
                // lands on the default and is reported as not handled.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 7:
                        // For example an h child looks up to index 7, so a HeadingElement built
                        // from the reader is stored under the name h.
                        HeadingElement elem0 = new HeadingElement(reader);
                        elements.addItem(new ElementHolder("h", elem0));
                        break;
                    case 8:
                        ParagraphElement elem1 = new ParagraphElement(reader);
                        elements.addItem(new ElementHolder("p", elem1));
                        break;
                    case 9:
                        ListElement elem2 = new ListElement(reader);
                        elements.addItem(new ElementHolder("list", elem2));
                        break;
                    case 10:
                        NumberedParagraph elem3 = new NumberedParagraph(reader);
                        elements.addItem(new ElementHolder("numbered-paragraph", elem3));
                        break;
                    case 11:
                        TableElement elem4 = new TableElement(reader);
                        elements.addItem(new ElementHolder("table", elem4));
                        break;
                    case 12:
                        HyperlinkElement3 elem5 = new HyperlinkElement3(reader);
                        elements.addItem(new ElementHolder("a", elem5));
                        break;
                    case 13:
                        SectionElement elem6 = new SectionElement(reader);
                        elements.addItem(new ElementHolder("section", elem6));
                        break;
                    case 14:
                        // soft-page-break is held by an EmptyCollection, built from the reader
                        // like every other child.
                        EmptyCollection elem7 = new EmptyCollection(reader);
                        elements.addItem(new ElementHolder("soft-page-break", elem7));
                        break;
                    case 15:
                        TextSection elem8 = new TextSection(reader);
                        elements.addItem(new ElementHolder("table-of-content", elem8));
                        break;
                    case 16:
                        TextIndex elem9 = new TextIndex(reader);
                        elements.addItem(new ElementHolder("illustration-index", elem9));
                        break;
                    case 17:
                        TextIndexElement2 elem10 = new TextIndexElement2(reader);
                        elements.addItem(new ElementHolder("table-index", elem10));
                        break;
                    case 18:
                        TextSection2 elem11 = new TextSection2(reader);
                        elements.addItem(new ElementHolder("object-index", elem11));
                        break;
                    case 19:
                        TextIndexSection elem12 = new TextIndexSection(reader);
                        elements.addItem(new ElementHolder("user-index", elem12));
                        break;
                    case 20:
                        TextIndexElement3 elem13 = new TextIndexElement3(reader);
                        elements.addItem(new ElementHolder("alphabetical-index", elem13));
                        break;
                    case 21:
                        TextIndexElement elem14 = new TextIndexElement(reader);
                        elements.addItem(new ElementHolder("bibliography", elem14));
                        break;
                    case 22:
                        // Cases 22 to 38 hold the drawing objects; each is stored under a fixed
                        // literal equal to the matched name, which writeTo later uses to choose
                        // the prefix.
                        DrawingShapeElement elem15 = new DrawingShapeElement(reader);
                        elements.addItem(new ElementHolder("rect", elem15));
                        break;
                    case 23:
                        DrawShapeElement2 elem16 = new DrawShapeElement2(reader);
                        elements.addItem(new ElementHolder("line", elem16));
                        break;
                    case 24:
                        DrawShape2 elem17 = new DrawShape2(reader);
                        elements.addItem(new ElementHolder("polyline", elem17));
                        break;
                    case 25:
                        DrawPolygon elem18 = new DrawPolygon(reader);
                        elements.addItem(new ElementHolder("polygon", elem18));
                        break;
                    case 26:
                        DrawShape4 elem19 = new DrawShape4(reader);
                        elements.addItem(new ElementHolder("regular-polygon", elem19));
                        break;
                    case 27:
                        Shape2 elem20 = new Shape2(reader);
                        elements.addItem(new ElementHolder("path", elem20));
                        break;
                    case 28:
                        DrawingShape3 elem21 = new DrawingShape3(reader);
                        elements.addItem(new ElementHolder("circle", elem21));
                        break;
                    case 29:
                        EllipseElement elem22 = new EllipseElement(reader);
                        elements.addItem(new ElementHolder("ellipse", elem22));
                        break;
                    case 30:
                        GroupShape4 elem23 = new GroupShape4(reader);
                        elements.addItem(new ElementHolder("g", elem23));
                        break;
                    case 31:
                        DrawingShape2 elem24 = new DrawingShape2(reader);
                        elements.addItem(new ElementHolder("page-thumbnail", elem24));
                        break;
                    case 32:
                        DrawShapeProperties elem25 = new DrawShapeProperties(reader);
                        elements.addItem(new ElementHolder("frame", elem25));
                        break;
                    case 33:
                        MeasureShape elem26 = new MeasureShape(reader);
                        elements.addItem(new ElementHolder("measure", elem26));
                        break;
                    case 34:
                        DrawShape elem27 = new DrawShape(reader);
                        elements.addItem(new ElementHolder("caption", elem27));
                        break;
                    case 35:
                        ConnectorShape2 elem28 = new ConnectorShape2(reader);
                        elements.addItem(new ElementHolder("connector", elem28));
                        break;
                    case 36:
                        Control elem29 = new Control(reader);
                        elements.addItem(new ElementHolder("control", elem29));
                        break;
                    case 37:
                        Scene3D elem30 = new Scene3D(reader);
                        elements.addItem(new ElementHolder("scene", elem30));
                        break;
                    case 38:
                        CustomShape elem31 = new CustomShape(reader);
                        elements.addItem(new ElementHolder("custom-shape", elem31));
                        break;
                    case 39:
                        // change, change-start and change-end all build a ChangeIdElement, so only
                        // the holder name tells them apart when writing.
                        ChangeIdElement elem32 = new ChangeIdElement(reader);
                        elements.addItem(new ElementHolder("change", elem32));
                        break;
                    case 40:
                        ChangeIdElement elem33 = new ChangeIdElement(reader);
                        elements.addItem(new ElementHolder("change-start", elem33));
                        break;
                    case 41:
                        ChangeIdElement elem34 = new ChangeIdElement(reader);
                        elements.addItem(new ElementHolder("change-end", elem34));
                        break;
                    default:
                        // Returning false reports the child as not handled by this element.
                        return false;
                }
                // Every matched case breaks to here and reports the child as handled.
                return true;
            }
        });
    }

    /**
     * Creates a text box with no attributes and no children, ready to be filled through addElement
     * or getElements.
     */
    public TextBox() {
        initElements();
    }

    /**
     * After either constructor elements is non-null, so writeTo and addElement use it without a
     * null check.
     */
    private void initElements() {
        this.elements = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String namespace) {
        // The element is opened first and closed by endElement at the end; every attribute is set
        // after opening and before any child is written.
        writer.addRelationship(elementName, namespace, null);
        // Attributes are written in this fixed order whatever order they had in the input, and
        // only when non-null.
        if (chainNextName != null)
            writer.setAttribute("draw:chain-next-name", chainNextName);
        if (cornerRadius != null)
            writer.setAttribute("draw:corner-radius", cornerRadius);
        if (minHeight != null)
            writer.setAttribute("fo:min-height", minHeight);
        if (minWidth != null)
            writer.setAttribute("fo:min-width", minWidth);
        if (maxHeight != null)
            writer.setAttribute("fo:max-height", maxHeight);
        if (maxWidth != null)
            writer.setAttribute("fo:max-width", maxWidth);
        if (textId != null)
            writer.setAttribute("text:id", textId);
        // Children are written in the order the list's enumerator yields them.
        Iterator<ElementHolder> elements$enumerator = elements.getEnumerator();
        try {
            while (elements$enumerator.hasNext()) {
                ElementHolder item = elements$enumerator.next();
                // The holder's name picks the cast and the prefix; a name outside positions 7 to
                // 41 matches no case and that child is not written, which can happen only for
                // holders put in through getElements.
                switch (NAMES.indexOf(item.getName())) {
                    case 7:
                        // The first argument is the prefix and the third the local name, so the
                        // holder h is written with the prefix text and the name h.
                        HeadingElement elem35 = (HeadingElement)item.getTarget();
                        elem35.writeTo("text", writer, item.getName());
                        break;
                    case 8:
                        ParagraphElement elem36 = (ParagraphElement)item.getTarget();
                        elem36.writeTo("text", writer, item.getName());
                        break;
                    case 9:
                        ListElement elem37 = (ListElement)item.getTarget();
                        elem37.writeTo("text", writer, item.getName());
                        break;
                    case 10:
                        NumberedParagraph elem38 = (NumberedParagraph)item.getTarget();
                        elem38.writeTo("text", writer, item.getName());
                        break;
                    case 11:
                        // table is written with the table prefix, unlike the text-body children
                        // listed before it.
                        TableElement elem39 = (TableElement)item.getTarget();
                        elem39.writeTo("table", writer, item.getName());
                        break;
                    case 12:
                        // a is written with the draw prefix rather than text.
                        HyperlinkElement3 elem40 = (HyperlinkElement3)item.getTarget();
                        elem40.writeTo("draw", writer, item.getName());
                        break;
                    case 13:
                        SectionElement elem41 = (SectionElement)item.getTarget();
                        elem41.writeTo("text", writer, item.getName());
                        break;
                    case 14:
                        EmptyCollection elem42 = (EmptyCollection)item.getTarget();
                        elem42.writeTo("text", writer, item.getName());
                        break;
                    case 15:
                        TextSection elem43 = (TextSection)item.getTarget();
                        elem43.writeTo("text", writer, item.getName());
                        break;
                    case 16:
                        TextIndex elem44 = (TextIndex)item.getTarget();
                        elem44.writeTo("text", writer, item.getName());
                        break;
                    case 17:
                        TextIndexElement2 elem45 = (TextIndexElement2)item.getTarget();
                        elem45.writeTo("text", writer, item.getName());
                        break;
                    case 18:
                        TextSection2 elem46 = (TextSection2)item.getTarget();
                        elem46.writeTo("text", writer, item.getName());
                        break;
                    case 19:
                        TextIndexSection elem47 = (TextIndexSection)item.getTarget();
                        elem47.writeTo("text", writer, item.getName());
                        break;
                    case 20:
                        TextIndexElement3 elem48 = (TextIndexElement3)item.getTarget();
                        elem48.writeTo("text", writer, item.getName());
                        break;
                    case 21:
                        TextIndexElement elem49 = (TextIndexElement)item.getTarget();
                        elem49.writeTo("text", writer, item.getName());
                        break;
                    case 22:
                        // The drawing objects from rect to custom-shape use the draw prefix,
                        // except scene at case 37.
                        DrawingShapeElement elem50 = (DrawingShapeElement)item.getTarget();
                        elem50.writeTo("draw", writer, item.getName());
                        break;
                    case 23:
                        DrawShapeElement2 elem51 = (DrawShapeElement2)item.getTarget();
                        elem51.writeTo("draw", writer, item.getName());
                        break;
                    case 24:
                        DrawShape2 elem52 = (DrawShape2)item.getTarget();
                        elem52.writeTo("draw", writer, item.getName());
                        break;
                    case 25:
                        DrawPolygon elem53 = (DrawPolygon)item.getTarget();
                        elem53.writeTo("draw", writer, item.getName());
                        break;
                    case 26:
                        DrawShape4 elem54 = (DrawShape4)item.getTarget();
                        elem54.writeTo("draw", writer, item.getName());
                        break;
                    case 27:
                        Shape2 elem55 = (Shape2)item.getTarget();
                        elem55.writeTo("draw", writer, item.getName());
                        break;
                    case 28:
                        DrawingShape3 elem56 = (DrawingShape3)item.getTarget();
                        elem56.writeTo("draw", writer, item.getName());
                        break;
                    case 29:
                        EllipseElement elem57 = (EllipseElement)item.getTarget();
                        elem57.writeTo("draw", writer, item.getName());
                        break;
                    case 30:
                        GroupShape4 elem58 = (GroupShape4)item.getTarget();
                        elem58.writeTo("draw", writer, item.getName());
                        break;
                    case 31:
                        DrawingShape2 elem59 = (DrawingShape2)item.getTarget();
                        elem59.writeTo("draw", writer, item.getName());
                        break;
                    case 32:
                        DrawShapeProperties elem60 = (DrawShapeProperties)item.getTarget();
                        elem60.writeTo("draw", writer, item.getName());
                        break;
                    case 33:
                        MeasureShape elem61 = (MeasureShape)item.getTarget();
                        elem61.writeTo("draw", writer, item.getName());
                        break;
                    case 34:
                        DrawShape elem62 = (DrawShape)item.getTarget();
                        elem62.writeTo("draw", writer, item.getName());
                        break;
                    case 35:
                        ConnectorShape2 elem63 = (ConnectorShape2)item.getTarget();
                        elem63.writeTo("draw", writer, item.getName());
                        break;
                    case 36:
                        Control elem64 = (Control)item.getTarget();
                        elem64.writeTo("draw", writer, item.getName());
                        break;
                    case 37:
                        // scene is the only child written with the dr3d prefix.
                        Scene3D elem65 = (Scene3D)item.getTarget();
                        elem65.writeTo("dr3d", writer, item.getName());
                        break;
                    case 38:
                        CustomShape elem66 = (CustomShape)item.getTarget();
                        elem66.writeTo("draw", writer, item.getName());
                        break;
                    case 39:
                        // The three change cases cast to the same type and differ only in the
                        // local name passed on.
                        ChangeIdElement elem67 = (ChangeIdElement)item.getTarget();
                        elem67.writeTo("text", writer, item.getName());
                        break;
                    case 40:
                        ChangeIdElement elem68 = (ChangeIdElement)item.getTarget();
                        elem68.writeTo("text", writer, item.getName());
                        break;
                    case 41:
                        ChangeIdElement elem69 = (ChangeIdElement)item.getTarget();
                        elem69.writeTo("text", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Running in finally releases the enumerator even if a child's writeTo throws;
            // enumerators that are not DisposableIterator are left as they are.
            if (TypeUtil.isAssignable(elements$enumerator, DisposableIterator.class))
                ((DisposableIterator)elements$enumerator).dispose();
        }
        // endElement comes after the finally block, so it is not reached when writing a child
        // throws.
        writer.endElement();
    }

    /**
     * Creates a blank child of the type that matches tagName, adds it to elements and returns its
     * holder so the caller can fill in the target. For example addElement("frame") looks up
     * position 32 and adds a new DrawShapeProperties under the name frame. Attribute names at
     * positions 0 to 6 and unknown names both reach the default and throw InvalidStateException.
     */
    public final ElementHolder addElement(String tagName) {
        ElementHolder item;
        switch (NAMES.indexOf(tagName)) {
            case 7:
                item = new ElementHolder("h", new HeadingElement());
                break;
            case 8:
                item = new ElementHolder("p", new ParagraphElement());
                break;
            case 9:
                item = new ElementHolder("list", new ListElement());
                break;
            case 10:
                item = new ElementHolder("numbered-paragraph", new NumberedParagraph());
                break;
            case 11:
                item = new ElementHolder("table", new TableElement());
                break;
            case 12:
                item = new ElementHolder("a", new HyperlinkElement3());
                break;
            case 13:
                item = new ElementHolder("section", new SectionElement());
                break;
            case 14:
                // soft-page-break maps to EmptyCollection here too, matching the parsing and
                // writing cases, so a built child is written the same way as a parsed one.
                item = new ElementHolder("soft-page-break", new EmptyCollection());
                break;
            case 15:
                item = new ElementHolder("table-of-content", new TextSection());
                break;
            case 16:
                item = new ElementHolder("illustration-index", new TextIndex());
                break;
            case 17:
                item = new ElementHolder("table-index", new TextIndexElement2());
                break;
            case 18:
                item = new ElementHolder("object-index", new TextSection2());
                break;
            case 19:
                item = new ElementHolder("user-index", new TextIndexSection());
                break;
            case 20:
                item = new ElementHolder("alphabetical-index", new TextIndexElement3());
                break;
            case 21:
                item = new ElementHolder("bibliography", new TextIndexElement());
                break;
            case 22:
                item = new ElementHolder("rect", new DrawingShapeElement());
                break;
            case 23:
                item = new ElementHolder("line", new DrawShapeElement2());
                break;
            case 24:
                item = new ElementHolder("polyline", new DrawShape2());
                break;
            case 25:
                item = new ElementHolder("polygon", new DrawPolygon());
                break;
            case 26:
                item = new ElementHolder("regular-polygon", new DrawShape4());
                break;
            case 27:
                item = new ElementHolder("path", new Shape2());
                break;
            case 28:
                item = new ElementHolder("circle", new DrawingShape3());
                break;
            case 29:
                item = new ElementHolder("ellipse", new EllipseElement());
                break;
            case 30:
                item = new ElementHolder("g", new GroupShape4());
                break;
            case 31:
                item = new ElementHolder("page-thumbnail", new DrawingShape2());
                break;
            case 32:
                item = new ElementHolder("frame", new DrawShapeProperties());
                break;
            case 33:
                item = new ElementHolder("measure", new MeasureShape());
                break;
            case 34:
                item = new ElementHolder("caption", new DrawShape());
                break;
            case 35:
                item = new ElementHolder("connector", new ConnectorShape2());
                break;
            case 36:
                item = new ElementHolder("control", new Control());
                break;
            case 37:
                item = new ElementHolder("scene", new Scene3D());
                break;
            case 38:
                item = new ElementHolder("custom-shape", new CustomShape());
                break;
            case 39:
                // Each of change, change-start and change-end gets its own new ChangeIdElement.
                item = new ElementHolder("change", new ChangeIdElement());
                break;
            case 40:
                item = new ElementHolder("change-start", new ChangeIdElement());
                break;
            case 41:
                item = new ElementHolder("change-end", new ChangeIdElement());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", tagName));
        }
        // The add happens only after the switch, so a rejected name throws before elements is
        // touched.
        this.elements.addItem(item);
        return item;
    }

    /**
     * Returns the field itself, so anything added or removed through it is what writeTo later
     * writes.
     */
    public final ItemList<ElementHolder> getElements() {
        return elements;
    }
    /**
     * One map serves attribute parsing, child parsing, writing and addElement: positions 0 to 6
     * are attribute names and 7 to 41 are child names, so inserting or reordering an entry shifts
     * the case numbers in all four switches.
     */
    private static final StringIndexMap NAMES = new StringIndexMap("draw:chain-next-name", "draw:corner-radius", "fo:min-height", "fo:min-width", "fo:max-height", "fo:max-width", "text:id", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");

}
