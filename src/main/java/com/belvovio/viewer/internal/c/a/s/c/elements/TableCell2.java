/*
 * Models one table cell element. It holds its attributes (repeat and span counts, style,
 * validation name, formula, a typed value and a protect flag), up to one range source, one
 * annotation and one detective element, and an ordered list of content children, each wrapped in
 * an ElementHolder. One StringIndexMap drives every switch. Indices 0–15 handle attribute parsing,
 * 16–18 handle the single children, and 19–53 handle list children when parsing, writing and in
 * createChild. initFields sets default values first, and writeTo emits each attribute only when
 * its field differs from that default. It then writes the single children, then the list children
 * in insertion order, and finally ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableCell2 extends XmlElementBase {
    /**
     * Defaults to 1, and writeTo omits it while its low 32 bits equal 1.
     */
    private long repeatedColumns;
    private String styleName;
    private String contentValidationName;
    private String formula;
    /**
     * 0 means no value type was given, and non-zero codes come from DataType3.parse and go back
     * through DataType3.format.
     */
    private int valueType;
    /**
     * NaN marks "no office:value", so 0.0 is a real value that does get written.
     */
    private double value;
    private String currency;
    /**
     * Filled in place by copyTo rather than reassigned, and it counts as absent while it equals
     * nullDate.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * Three-state flag: -1 means absent, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte booleanValue;
    private String stringValue;
    private boolean protect;
    private long columnsSpanned;
    private long rowsSpanned;
    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value, which writeTo treats as "not
     * set". The field on the next line works the same way.
     */
    private long matrixColumnsSpanned;
    private long matrixRowsSpanned;
    private TableLink rangeSource;
    private DrawShape3 annotation;
    private TableHighlights detective;
    /**
     * Content children in document or creation order. Each holder's name selects both the cast and
     * the namespace prefix used in writeTo.
     */
    private ItemList<ElementHolder> children;

    /**
     * Reference values for "no date" and "no time". initFields copies them into each cell, and
     * writeTo compares against them to decide whether to write the date and time attributes.
     */
    public static final DateTimeValue nullDate = DateTimeValue.defaultValue.copy();
    public static final TimeSpan2 nullTime = TimeSpan2.defaultValue.copy();
    /**
     * Position in this list is the contract for every switch in the class. Indices 0–15 are
     * prefixed attribute names, 16–18 are single child elements, and 19–53 are list children
     * matched by local name. Inserting or reordering an entry shifts every later case.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("table:number-columns-repeated", "table:style-name", "table:content-validation-name", "table:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "table:protect", "table:number-columns-spanned", "table:number-rows-spanned", "table:number-matrix-columns-spanned", "table:number-matrix-rows-spanned", "cell-range-source", "annotation", "detective", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");

    public TableCell2(XmlReader reader) {
        // Defaults must be in place before parsing, so that attributes missing from the XML keep
        // their default values.
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0–15 are accepted here. An attribute whose name matches a child
                // entry falls to the default branch.
                switch (TableCell2.elementNames.indexOf(name)) {
                    case 0:
                        // The count is parsed as unsigned. It is compared and written through its
                        // low 32 bits in writeTo.
                        TableCell2.this.repeatedColumns = parseUnsignedLong(value);
                        return true;
                    case 1:
                        TableCell2.this.styleName = value;
                        return true;
                    case 2:
                        TableCell2.this.contentValidationName = value;
                        return true;
                    case 3:
                        TableCell2.this.formula = value;
                        return true;
                    case 4:
                        TableCell2.this.valueType = DataType3.parse(value);
                        return true;
                    case 5:
                        TableCell2.this.value = parseDouble(value);
                        return true;
                    case 6:
                        TableCell2.this.currency = value;
                        return true;
                    case 7:
                        // The parsed date is copied into the existing dateValue object instead of
                        // replacing the reference, so the field is never null.
                        DateTimeValue.parse(value, CultureInfo2.getInstance(), 16).copyTo(TableCell2.this.dateValue);
                        return true;
                    case 8:
                        // The duration is copied into the existing timeValue, just as the date is
                        // for the date attribute.
                        parseDuration(value).copyTo(TableCell2.this.timeValue);
                        return true;
                    case 9:
                        // Stores the three-state byte. An attribute that never appears leaves -1
                        // from initFields.
                        TableCell2.this.booleanValue = parseBooleanByte(value);
                        return true;
                    case 10:
                        TableCell2.this.stringValue = value;
                        return true;
                    case 11:
                        // Unlike office:boolean-value, protect is a plain boolean, so an explicit
                        // "false" and a missing attribute end up the same.
                        TableCell2.this.protect = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        TableCell2.this.columnsSpanned = parseUnsignedLong(value);
                        return true;
                    case 13:
                        TableCell2.this.rowsSpanned = parseUnsignedLong(value);
                        return true;
                    case 14:
                        TableCell2.this.matrixColumnsSpanned = parseUnsignedLong(value);
                        return true;
                    case 15:
                        TableCell2.this.matrixRowsSpanned = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are matched by the reader's local name, so an element's prefix plays no part in
        // choosing a case.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (TableCell2.elementNames.indexOf(reader.getLocalName())) {
                    // Cases 16–18 hold a single object each. A second matching element replaces
                    // the earlier one, and the earlier one is dropped.
                    case 16:
                        TableCell2.this.rangeSource = new TableLink(reader);
                        return true;
                    case 17:
                        TableCell2.this.annotation = new DrawShape3(reader);
                        return true;
                    case 18:
                        TableCell2.this.detective = new TableHighlights(reader);
                        return true;
                    // Cases 19–53 wrap each parsed element with its local name and append it,
                    // which keeps the document order for writeTo.
                    case 19:
                        OdfHeading odfHeading = new OdfHeading(reader);
                        TableCell2.this.children.addItem(new ElementHolder("h", odfHeading));
                        return true;
                    case 20:
                        TextContainer2 textContainer = new TextContainer2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("p", textContainer));
                        return true;
                    case 21:
                        TextList2 textList = new TextList2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("list", textList));
                        return true;
                    case 22:
                        NumberedParagraph numberedParagraph = new NumberedParagraph(reader);
                        TableCell2.this.children.addItem(new ElementHolder("numbered-paragraph", numberedParagraph));
                        return true;
                    case 23:
                        Table2 table = new Table2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("table", table));
                        return true;
                    case 24:
                        HyperlinkElement3 hyperlink = new HyperlinkElement3(reader);
                        TableCell2.this.children.addItem(new ElementHolder("a", hyperlink));
                        return true;
                    case 25:
                        SectionElement section = new SectionElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("section", section));
                        return true;
                    case 26:
                        EmptyCollection softPageBreak = new EmptyCollection(reader);
                        TableCell2.this.children.addItem(new ElementHolder("soft-page-break", softPageBreak));
                        return true;
                    case 27:
                        TextSection tableOfContent = new TextSection(reader);
                        TableCell2.this.children.addItem(new ElementHolder("table-of-content", tableOfContent));
                        return true;
                    case 28:
                        TextIndex illustrationIndex = new TextIndex(reader);
                        TableCell2.this.children.addItem(new ElementHolder("illustration-index", illustrationIndex));
                        return true;
                    case 29:
                        TextIndexElement2 tableIndex = new TextIndexElement2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("table-index", tableIndex));
                        return true;
                    case 30:
                        TextSection2 objectIndex = new TextSection2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("object-index", objectIndex));
                        return true;
                    case 31:
                        TextIndexSection userIndex = new TextIndexSection(reader);
                        TableCell2.this.children.addItem(new ElementHolder("user-index", userIndex));
                        return true;
                    case 32:
                        TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
                        TableCell2.this.children.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
                        return true;
                    case 33:
                        TextIndexElement bibliography = new TextIndexElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("bibliography", bibliography));
                        return true;
                    case 34:
                        DrawShapeElement rect = new DrawShapeElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("rect", rect));
                        return true;
                    case 35:
                        DrawShapeElement2 line = new DrawShapeElement2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("line", line));
                        return true;
                    case 36:
                        DrawShape2 polyline = new DrawShape2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("polyline", polyline));
                        return true;
                    case 37:
                        DrawPolygon polygon = new DrawPolygon(reader);
                        TableCell2.this.children.addItem(new ElementHolder("polygon", polygon));
                        return true;
                    case 38:
                        DrawShape4 regularPolygon = new DrawShape4(reader);
                        TableCell2.this.children.addItem(new ElementHolder("regular-polygon", regularPolygon));
                        return true;
                    case 39:
                        Shape2 path = new Shape2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("path", path));
                        return true;
                    case 40:
                        DrawingShape3 circle = new DrawingShape3(reader);
                        TableCell2.this.children.addItem(new ElementHolder("circle", circle));
                        return true;
                    case 41:
                        EllipseElement ellipse = new EllipseElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("ellipse", ellipse));
                        return true;
                    case 42:
                        GroupShape4 group = new GroupShape4(reader);
                        TableCell2.this.children.addItem(new ElementHolder("g", group));
                        return true;
                    case 43:
                        DrawingShape2 pageThumbnail = new DrawingShape2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("page-thumbnail", pageThumbnail));
                        return true;
                    case 44:
                        DrawShapeProperties frame = new DrawShapeProperties(reader);
                        TableCell2.this.children.addItem(new ElementHolder("frame", frame));
                        return true;
                    case 45:
                        MeasureShape measure = new MeasureShape(reader);
                        TableCell2.this.children.addItem(new ElementHolder("measure", measure));
                        return true;
                    case 46:
                        DrawShape caption = new DrawShape(reader);
                        TableCell2.this.children.addItem(new ElementHolder("caption", caption));
                        return true;
                    case 47:
                        ConnectorShape2 connector = new ConnectorShape2(reader);
                        TableCell2.this.children.addItem(new ElementHolder("connector", connector));
                        return true;
                    case 48:
                        Control control = new Control(reader);
                        TableCell2.this.children.addItem(new ElementHolder("control", control));
                        return true;
                    case 49:
                        Scene3D scene = new Scene3D(reader);
                        TableCell2.this.children.addItem(new ElementHolder("scene", scene));
                        return true;
                    case 50:
                        DrawingShapeElement customShape = new DrawingShapeElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("custom-shape", customShape));
                        return true;
                    // The three change elements share ChangeIdElement and differ only by the name
                    // stored in their holder.
                    case 51:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("change", change));
                        return true;
                    case 52:
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("change-start", changeStart));
                        return true;
                    case 53:
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        TableCell2.this.children.addItem(new ElementHolder("change-end", changeEnd));
                        return true;
                    // Unrecognised child names, and the attribute-only names 0–15, are reported as
                    // not handled.
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds an empty cell holding only defaults. Content is then added through createChild and
     * the setters.
     */
    public TableCell2() {
        this.initFields();
    }

    private void initFields() {
        // Worked defaults: a fresh cell repeats once, spans 1×1, has valueType 0, NaN value,
        // booleanValue -1, the null date and time, and matrix spans 4294967295. With these values
        // writeTo emits no attributes at all.
        this.repeatedColumns = 1L;
        this.valueType = 0;
        this.value = Double.NaN;
        // Copying into the objects created at the field declarations keeps dateValue and timeValue
        // from sharing instances with nullDate and nullTime.
        nullDate.copyTo(this.dateValue);
        nullTime.copyTo(this.timeValue);
        this.booleanValue = -1;
        this.protect = false;
        this.columnsSpanned = 1L;
        this.rowsSpanned = 1L;
        this.matrixColumnsSpanned = 4294967295L;
        this.matrixRowsSpanned = 4294967295L;this.children = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // This call is paired with writeEndElement at the end of the method. Every setAttribute
        // call comes before any child is written.
        writer.addRelationship(prefix, name, (String)null);
        // counts are stored as unsigned 32-bit values
        if ((this.repeatedColumns & 4294967295L) != 1L) {
            // Worked example: 3 writes "3", while 4294967297 masks to 1 and the attribute is
            // omitted.
            writer.setAttribute("table:number-columns-repeated", ValueConverter.formatUInt(this.repeatedColumns));
        }

        if (this.styleName != null) {
            writer.setAttribute("table:style-name", this.styleName);
        }

        if (this.contentValidationName != null) {
            writer.setAttribute("table:content-validation-name", this.contentValidationName);
        }

        if (this.formula != null) {
            writer.setAttribute("table:formula", this.formula);
        }

        // Only a non-zero type code is written, so a cell whose type was never set carries no
        // office:value-type.
        if (this.valueType != 0) {
            writer.setAttribute("office:value-type", DataType3.format(this.valueType));
        }

        if (!DoubleHelper.isNaN(this.value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(this.value));
        }

        if (this.currency != null) {
            writer.setAttribute("office:currency", this.currency);
        }

        // The date is written with seven fractional-second digits and the K zone specifier, and
        // only when it differs from nullDate. A copy is passed to the formatter.
        if (DateTimeValue.notEquals(this.dateValue, nullDate)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDateTime(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if (TimeSpan2.notEquals(this.timeValue, nullTime)) {
            writer.setAttribute("office:time-value", this.formatDuration(this.timeValue.copy()));
        }

        // Worked example: a stored 1 gives "true" and a stored 0 gives "false". The default -1
        // writes nothing.
        if (this.booleanValue != -1) {
            writer.setAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
        }

        if (this.stringValue != null) {
            writer.setAttribute("office:string-value", this.stringValue);
        }

        // Only true is ever written, so a reader sees false protection the same way it sees
        // missing protection.
        if (this.protect) {
            writer.setAttribute("table:protect", this.protect ? "true" : "false");
        }

        // Spans follow the same rule as the repeat count: a span of 2 writes "2", and a span of 1
        // writes nothing.
        if ((this.columnsSpanned & 4294967295L) != 1L) {
            writer.setAttribute("table:number-columns-spanned", ValueConverter.formatUInt(this.columnsSpanned));
        }

        if ((this.rowsSpanned & 4294967295L) != 1L) {
            writer.setAttribute("table:number-rows-spanned", ValueConverter.formatUInt(this.rowsSpanned));
        }

        // Matrix spans are written unless they equal the 4294967295 default, so an explicit 0 is
        // written as "0".
        if ((this.matrixColumnsSpanned & 4294967295L) != 4294967295L) {
            writer.setAttribute("table:number-matrix-columns-spanned", ValueConverter.formatUInt(this.matrixColumnsSpanned));
        }

        if ((this.matrixRowsSpanned & 4294967295L) != 4294967295L) {
            writer.setAttribute("table:number-matrix-rows-spanned", ValueConverter.formatUInt(this.matrixRowsSpanned));
        }

        // The single children always come out in this fixed order, before all list children,
        // whatever order they had in the source XML.
        if (this.rangeSource != null) {
            this.rangeSource.writeTo("table", writer, "cell-range-source");
        }

        if (this.annotation != null) {
            this.annotation.writeTo("office", writer, "annotation");
        }

        if (this.detective != null) {
            this.detective.writeTo("table", writer, "detective");
        }

        Iterator iterator = this.children.createIterator();

        try {
            while(iterator.hasNext()) {
                ElementHolder child = (ElementHolder)iterator.next();

                // The holder's name picks the cast and the prefix: "text" for text blocks, indexes
                // and change marks, "table" for nested tables, "dr3d" for scenes, and "draw" for
                // shapes and the "a" element. A holder whose name is outside 19–53 matches no case
                // and is silently not written.
                switch (elementNames.indexOf(child.getName())) {
                    case 19:
                        ((OdfHeading)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 20:
                        ((TextContainer2)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 21:
                        ((TextList2)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 22:
                        ((NumberedParagraph)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 23:
                        ((Table2)child.getTarget()).writeTo("table", writer, child.getName());
                        break;
                    case 24:
                        ((HyperlinkElement3)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 25:
                        ((SectionElement)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 26:
                        ((EmptyCollection)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 27:
                        ((TextSection)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 28:
                        ((TextIndex)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 29:
                        ((TextIndexElement2)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 30:
                        ((TextSection2)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 31:
                        ((TextIndexSection)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 32:
                        ((TextIndexElement3)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 33:
                        ((TextIndexElement)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 34:
                        ((DrawShapeElement)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 35:
                        ((DrawShapeElement2)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 36:
                        ((DrawShape2)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 37:
                        ((DrawPolygon)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 38:
                        ((DrawShape4)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 39:
                        ((Shape2)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 40:
                        ((DrawingShape3)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 41:
                        ((EllipseElement)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 42:
                        ((GroupShape4)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 43:
                        ((DrawingShape2)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 44:
                        ((DrawShapeProperties)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 45:
                        ((MeasureShape)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 46:
                        ((DrawShape)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 47:
                        ((ConnectorShape2)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 48:
                        ((Control)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 49:
                        ((Scene3D)child.getTarget()).writeTo("dr3d", writer, child.getName());
                        break;
                    case 50:
                        ((DrawingShapeElement)child.getTarget()).writeTo("draw", writer, child.getName());
                        break;
                    case 51:
                        ((ChangeIdElement)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 52:
                        ((ChangeIdElement)child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 53:
                        ((ChangeIdElement)child.getTarget()).writeTo("text", writer, child.getName());
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        // Closes the element started at the top of the method. If a child write throws, this call
        // is skipped, but the iterator is still disposed.
        writer.writeEndElement();
    }

    /**
     * Creates an empty element for a list-child name, appends it to the end of children, and
     * returns its holder so the caller can fill in the target.
     */
    public final ElementHolder createChild(String name) {
        ElementHolder holder;

        // Worked example: createChild("p") returns a holder for a new TextContainer2.
        // createChild("annotation") maps to 17, which has no case, so it throws.
        switch(elementNames.indexOf(name)) {
            case 19:
                holder = new ElementHolder("h", new OdfHeading());
                break;
            case 20:
                holder = new ElementHolder("p", new TextContainer2());
                break;
            case 21:
                holder = new ElementHolder("list", new TextList2());
                break;
            case 22:
                holder = new ElementHolder("numbered-paragraph", new NumberedParagraph());
                break;
            case 23:
                holder = new ElementHolder("table", new Table2());
                break;
            case 24:
                holder = new ElementHolder("a", new HyperlinkElement3());
                break;
            case 25:
                holder = new ElementHolder("section", new SectionElement());
                break;
            case 26:
                holder = new ElementHolder("soft-page-break", new EmptyCollection());
                break;
            case 27:
                holder = new ElementHolder("table-of-content", new TextSection());
                break;
            case 28:
                holder = new ElementHolder("illustration-index", new TextIndex());
                break;
            case 29:
                holder = new ElementHolder("table-index", new TextIndexElement2());
                break;
            case 30:
                holder = new ElementHolder("object-index", new TextSection2());
                break;
            case 31:
                holder = new ElementHolder("user-index", new TextIndexSection());
                break;
            case 32:
                holder = new ElementHolder("alphabetical-index", new TextIndexElement3());
                break;
            case 33:
                holder = new ElementHolder("bibliography", new TextIndexElement());
                break;
            case 34:
                holder = new ElementHolder("rect", new DrawShapeElement());
                break;
            case 35:
                holder = new ElementHolder("line", new DrawShapeElement2());
                break;
            case 36:
                holder = new ElementHolder("polyline", new DrawShape2());
                break;
            case 37:
                holder = new ElementHolder("polygon", new DrawPolygon());
                break;
            case 38:
                holder = new ElementHolder("regular-polygon", new DrawShape4());
                break;
            case 39:
                holder = new ElementHolder("path", new Shape2());
                break;
            case 40:
                holder = new ElementHolder("circle", new DrawingShape3());
                break;
            case 41:
                holder = new ElementHolder("ellipse", new EllipseElement());
                break;
            case 42:
                holder = new ElementHolder("g", new GroupShape4());
                break;
            case 43:
                holder = new ElementHolder("page-thumbnail", new DrawingShape2());
                break;
            case 44:
                holder = new ElementHolder("frame", new DrawShapeProperties());
                break;
            case 45:
                holder = new ElementHolder("measure", new MeasureShape());
                break;
            case 46:
                holder = new ElementHolder("caption", new DrawShape());
                break;
            case 47:
                holder = new ElementHolder("connector", new ConnectorShape2());
                break;
            case 48:
                holder = new ElementHolder("control", new Control());
                break;
            case 49:
                holder = new ElementHolder("scene", new Scene3D());
                break;
            case 50:
                holder = new ElementHolder("custom-shape", new DrawingShapeElement());
                break;
            case 51:
                holder = new ElementHolder("change", new ChangeIdElement());
                break;
            case 52:
                holder = new ElementHolder("change-start", new ChangeIdElement());
                break;
            case 53:
                holder = new ElementHolder("change-end", new ChangeIdElement());
                break;
            default:
                // Names outside 19–53, including attribute names and the three single-child names,
                // raise InvalidStateException with the offending name.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        // The holder is appended only after a case has matched, so a failed call leaves children
        // unchanged.
        this.children.addItem(holder);
        return holder;
    }

    /**
     * Returns null when the cell has no table:style-name.
     */
    public final String getStyleName() {
        return this.styleName;
    }

    /**
     * Passing null removes table:style-name from the next writeTo output.
     */
    public final void setStyleName(String value) {
        this.styleName = value;
    }

    public final long getColumnsSpanned() {
        return this.columnsSpanned;
    }

    /**
     * The value is not checked. writeTo uses only its low 32 bits, and a value of 1 suppresses the
     * attribute.
     */
    public final void setColumnsSpanned(long value) {
        this.columnsSpanned = value;
    }

    public final long getRowsSpanned() {
        return this.rowsSpanned;
    }

    /**
     * Behaves like setColumnsSpanned: 1 means no attribute is written, and other values are
     * written as unsigned 32-bit numbers.
     */
    public final void setRowsSpanned(long value) {
        this.rowsSpanned = value;
    }

    /**
     * Returns the cell's own list, so items added or removed through it change what writeTo emits.
     */
    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }
}
