/*
 * Parses a table-cell element from an XmlReader into typed attribute fields, three optional single
 * children and an ordered list of content children, and writes it back through a
 * TransitionalUriWriter. Each field starts at a sentinel set by initialize (1, 0, NaN, the shared
 * default date and time, -1, null or false). writeTo emits an attribute only when its field
 * differs from that sentinel. One StringIndexMap serves both the attribute lookups and the child
 * lookups, so the case numbers in the constructor and in writeTo must stay aligned with its order.
 * Content children are kept as name-tagged ElementHolder entries in the order they arrive.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents a table cell element.
 */
public class TableCell4 extends XmlElementBase {
    /**
     * The number of times the cell repeats across columns. The value 1 set by initialize means the
     * attribute is left out on write.
     */
    private long columnsRepeated;
    private String styleName;
    /**
     * Like styleName, formula and currency, this holds the raw attribute text unchanged and stays
     * null when the attribute is absent, which writeTo reads as "omit".
     */
    private String contentValidationName;
    private String formula;
    /**
     * An integer code from DataType3.parse. 0 is the unset value and is not written back.
     */
    private int valueType;
    /**
     * NaN marks "no numeric value". writeTo tests for it with DoubleHelper.isNaN, because NaN
     * never compares equal to itself.
     */
    private double value;
    private String currency;
    /**
     * These holder objects are created once per instance. initialize and the parse cases copy
     * values into them through copyTo rather than assigning new objects to the fields.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * -1 means unset. On write, 1 becomes "true" and any other set value becomes "false".
     */
    private byte booleanValue;
    private String stringValue;
    private boolean protect;
    /**
     * cellRangeSource, annotation and detective are single slots: a repeated child of the same
     * name replaces the earlier instance.
     */
    private TableLink cellRangeSource;
    private DrawShape3 annotation;
    private TableHighlights detective;
    /**
     * Ordered content children, each tagged with its element name so that writeTo can pick the
     * cast and prefix. initialize creates the list, and it must do so before parseChildren adds to
     * it.
     */
    private ItemList<ElementHolder> children;

    /**
     * These shared defaults are passed to copyTo in initialize, and writeTo compares each
     * instance's date and time against them to decide whether to emit the attribute.
     */
    public static final DateTimeValue DEFAULT_DATE = DateTimeValue.DEFAULT.getValue();
    public static final TimeSpan2 DEFAULT_TIME = TimeSpan2.DEFAULT.getValue();

    // Indices 0-11 are attribute names, 12 and up are child element names.
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:number-columns-repeated", "table:style-name", "table:content-validation-name", "table:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "table:protect", "cell-range-source", "annotation", "detective", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");

    /**
     * Order matters here: initialize, then attributes, then children. If parsing ran before
     * initialize, initialize would overwrite the parsed values. If initialize were skipped,
     * children would be null when the first content child arrives.
     */
    public TableCell4(XmlReader reader) {
        initialize();
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                // A single lookup maps the attribute name to its index. Names at index 12 and
                // above never match a case here, so a child name used as an attribute falls
                // through and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // The parsed count replaces the default of 1. A value that is not 1 in its
                        // low 32 bits is written back later.
                        columnsRepeated = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        styleName = value;
                        return true;
                    }
                    case 2: {
                        contentValidationName = value;
                        return true;
                    }
                    case 3: {
                        formula = value;
                        return true;
                    }
                    case 4: {
                        // Any code other than 0 is emitted on write through DataType3.format.
                        valueType = DataType3.parse(value);
                        return true;
                    }
                    case 5: {
                        // The parsed number replaces NaN, so a cell that carries a value attribute
                        // writes it back, formatted by ValueConverter.formatDouble.
                        TableCell4.this.value = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 6: {
                        currency = value;
                        return true;
                    }
                    case 7: {
                        // The culture and the flag 16 are passed to parseExact as they are. The
                        // result is copied into the existing dateValue object instead of replacing
                        // the field.
                        DateTimeValue.parseExact(value, CultureInfo2.getInvariantCulture(), 16).copyTo(dateValue);
                        return true;
                    }
                    case 8: {
                        // The duration from parseDuration is copied into the existing timeValue
                        // object. writeTo emits it only if it differs from DEFAULT_TIME.
                        XmlElementBase.parseDuration(value).copyTo(TableCell4.this.timeValue);
                        return true;
                    }
                    case 9: {
                        // This replaces the -1 sentinel with the parsed byte. From then on,
                        // writeTo's comparison against -1 decides whether the attribute appears.
                        booleanValue = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 10: {
                        stringValue = value;
                        return true;
                    }
                    case 11: {
                        // If ValueConverter.parseBoolean yields false, protect keeps the same
                        // value as the default, and writeTo omits it.
                        protect = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader current) {
                // The child's name is looked up in the same map. Indices 0-11 are attribute names
                // and hit no case here, so they go to default and return false, as unknown names
                // do.
                switch (ATTRIBUTE_NAMES.indexOf(reader.currentName())) {
                    case 12: {
                        // A later cell-range-source child overwrites this one. The same holds for
                        // annotation and detective below.
                        cellRangeSource = new TableLink(reader);
                        break;
                    }
                    case 13: {
                        annotation = new DrawShape3(reader);
                        break;
                    }
                    case 14: {
                        detective = new TableHighlights(reader);
                        break;
                    }
                    // Each content child from index 15 to 49 is built from the reader and appended
                    // with its element name. The list order therefore matches the input order, and
                    // repeated names are all kept.
                    case 15: {
                        OdfHeading prop = new OdfHeading(reader);
                        TableCell4.this.children.addItem(new ElementHolder("h", prop));
                        break;
                    }
                    case 16: {
                        TextContainer2 prop2 = new TextContainer2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("p", prop2));
                        break;
                    }
                    case 17: {
                        ListElement prop3 = new ListElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("list", prop3));
                        break;
                    }
                    case 18: {
                        NumberedParagraph prop4 = new NumberedParagraph(reader);
                        TableCell4.this.children.addItem(new ElementHolder("numbered-paragraph", prop4));
                        break;
                    }
                    case 19: {
                        // A nested table is parsed as a full Table2 inside the cell, and it is
                        // written back with the table prefix rather than text.
                        Table2 prop5 = new Table2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("table", prop5));
                        break;
                    }
                    case 20: {
                        HyperlinkElement3 prop6 = new HyperlinkElement3(reader);
                        TableCell4.this.children.addItem(new ElementHolder("a", prop6));
                        break;
                    }
                    case 21: {
                        SectionElement prop7 = new SectionElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("section", prop7));
                        break;
                    }
                    case 22: {
                        // soft-page-break is held as an EmptyCollection, so it keeps its place in
                        // the children list even though it is built like any other entry.
                        EmptyCollection prop8 = new EmptyCollection(reader);
                        TableCell4.this.children.addItem(new ElementHolder("soft-page-break", prop8));
                        break;
                    }
                    case 23: {
                        TextSection prop9 = new TextSection(reader);
                        TableCell4.this.children.addItem(new ElementHolder("table-of-content", prop9));
                        break;
                    }
                    case 24: {
                        TextIndex prop10 = new TextIndex(reader);
                        TableCell4.this.children.addItem(new ElementHolder("illustration-index", prop10));
                        break;
                    }
                    case 25: {
                        TextIndexElement2 prop11 = new TextIndexElement2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("table-index", prop11));
                        break;
                    }
                    case 26: {
                        ObjectIndexElement prop12 = new ObjectIndexElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("object-index", prop12));
                        break;
                    }
                    case 27: {
                        UserIndexElement prop13 = new UserIndexElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("user-index", prop13));
                        break;
                    }
                    case 28: {
                        TextIndexElement3 prop14 = new TextIndexElement3(reader);
                        TableCell4.this.children.addItem(new ElementHolder("alphabetical-index", prop14));
                        break;
                    }
                    case 29: {
                        TextIndexElement prop15 = new TextIndexElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("bibliography", prop15));
                        break;
                    }
                    case 30: {
                        DrawingShapeElement prop16 = new DrawingShapeElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("rect", prop16));
                        break;
                    }
                    case 31: {
                        DrawShapeElement2 prop17 = new DrawShapeElement2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("line", prop17));
                        break;
                    }
                    case 32: {
                        DrawShape2 prop18 = new DrawShape2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("polyline", prop18));
                        break;
                    }
                    case 33: {
                        DrawPolygon prop19 = new DrawPolygon(reader);
                        TableCell4.this.children.addItem(new ElementHolder("polygon", prop19));
                        break;
                    }
                    case 34: {
                        DrawShape4 prop20 = new DrawShape4(reader);
                        TableCell4.this.children.addItem(new ElementHolder("regular-polygon", prop20));
                        break;
                    }
                    case 35: {
                        Shape2 prop21 = new Shape2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("path", prop21));
                        break;
                    }
                    case 36: {
                        DrawingShape3 prop22 = new DrawingShape3(reader);
                        TableCell4.this.children.addItem(new ElementHolder("circle", prop22));
                        break;
                    }
                    case 37: {
                        EllipseElement prop23 = new EllipseElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("ellipse", prop23));
                        break;
                    }
                    case 38: {
                        GroupShape4 prop24 = new GroupShape4(reader);
                        TableCell4.this.children.addItem(new ElementHolder("g", prop24));
                        break;
                    }
                    case 39: {
                        DrawingShape2 prop25 = new DrawingShape2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("page-thumbnail", prop25));
                        break;
                    }
                    case 40: {
                        DrawShapeProperties prop26 = new DrawShapeProperties(reader);
                        TableCell4.this.children.addItem(new ElementHolder("frame", prop26));
                        break;
                    }
                    case 41: {
                        MeasureShape prop27 = new MeasureShape(reader);
                        TableCell4.this.children.addItem(new ElementHolder("measure", prop27));
                        break;
                    }
                    case 42: {
                        DrawShape prop28 = new DrawShape(reader);
                        TableCell4.this.children.addItem(new ElementHolder("caption", prop28));
                        break;
                    }
                    case 43: {
                        ConnectorShape2 prop29 = new ConnectorShape2(reader);
                        TableCell4.this.children.addItem(new ElementHolder("connector", prop29));
                        break;
                    }
                    case 44: {
                        Control prop30 = new Control(reader);
                        TableCell4.this.children.addItem(new ElementHolder("control", prop30));
                        break;
                    }
                    case 45: {
                        Scene3D prop31 = new Scene3D(reader);
                        TableCell4.this.children.addItem(new ElementHolder("scene", prop31));
                        break;
                    }
                    case 46: {
                        CustomShapeElement prop32 = new CustomShapeElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("custom-shape", prop32));
                        break;
                    }
                    // change, change-start and change-end all parse into ChangeIdElement. Only the
                    // holder name tells them apart when they are written back.
                    case 47: {
                        ChangeIdElement prop33 = new ChangeIdElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("change", prop33));
                        break;
                    }
                    case 48: {
                        ChangeIdElement prop34 = new ChangeIdElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("change-start", prop34));
                        break;
                    }
                    case 49: {
                        ChangeIdElement prop35 = new ChangeIdElement(reader);
                        TableCell4.this.children.addItem(new ElementHolder("change-end", prop35));
                        break;
                    }
                    // Any other name, whether an unknown element or an attribute name at indices
                    // 0-11, is reported to parseChildren as not handled.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TableCell4() {
        initialize();
    }

    /**
     * Sets every sentinel that writeTo tests against. For example, a cell parsed with no value
     * attributes keeps columnsRepeated 1, valueType 0, value NaN and booleanValue -1, so writeTo
     * emits none of those four attributes.
     */
    private void initialize() {
        this.columnsRepeated = 1;
        this.valueType = 0;
        this.value = Double.NaN;
        DEFAULT_DATE.copyTo(this.dateValue);
        DEFAULT_TIME.copyTo(this.timeValue);
        this.booleanValue = -1;
        this.protect = false;
        // This list exists for every instance, including one built by the no-argument constructor,
        // so getChildren and writeTo's iterator never see null.
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Writing begins with addRelationship and ends with endElement. Every setAttribute call
        // comes before the first nested writeTo, so all attributes are set before any child
        // content.
        writer.addRelationship(prefix, name, null);
        // Only the low 32 bits are compared with 1. A count of 1 writes nothing, and a count of 3
        // passes the mask unchanged and writes "3".
        if ((this.columnsRepeated & 0xFFFFFFFFL) != 1L) {
            writer.setAttribute("table:number-columns-repeated", ValueConverter.formatLong(this.columnsRepeated));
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
        if (this.valueType != 0) {
            writer.setAttribute("office:value-type", DataType3.format(this.valueType));
        }
        // A value of 0.0 is still written, because only NaN counts as unset.
        if (!DoubleHelper.isNaN(this.value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(this.value));
        }
        if (this.currency != null) {
            writer.setAttribute("office:currency", this.currency);
        }
        // The attribute is written only when the date differs from DEFAULT_DATE. A cell whose
        // parsed date equals that default therefore writes no date attribute.
        if (DateTimeValue.notEquals(this.dateValue, DEFAULT_DATE)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDateTime(this.dateValue.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        // Same rule as the date: a time equal to DEFAULT_TIME produces no attribute. Otherwise
        // formatDuration turns the span into attribute text.
        if (TimeSpan2.notEquals(this.timeValue, DEFAULT_TIME)) {
            writer.setAttribute("office:time-value", formatDuration(this.timeValue.getValue()));
        }
        // -1 omits the attribute. 1 writes "true", and every other byte writes "false".
        if (this.booleanValue != -1) {
            writer.setAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.setAttribute("office:string-value", this.stringValue);
        }
        // The attribute is written only when protect is true, so the default false never appears
        // in the output.
        if (this.protect) {
            writer.setAttribute("table:protect", this.protect ? "true" : "false");
        }
        // The three single children are written before the content list, with fixed prefixes and
        // names, wherever they appeared in the input.
        if (this.cellRangeSource != null) {
            this.cellRangeSource.writeTo("table", writer, "cell-range-source");
        }
        if (this.annotation != null) {
            this.annotation.writeTo("office", writer, "annotation");
        }
        if (this.detective != null) {
            this.detective.writeTo("table", writer, "detective");
        }
        // Walks the children in list order. The holder name picks both the cast and the prefix
        // (text, table, draw or dr3d), and a name outside 15-49 matches no case and is skipped
        // without output.
        Iterator<ElementHolder> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();
                // The case numbers below must equal the indices of the names in ATTRIBUTE_NAMES.
                // Inserting a name in the middle of that map shifts every later index, so the
                // parse and write switches would then need renumbering.
                switch (ATTRIBUTE_NAMES.indexOf(element.getName())) {
                    case 15: {
                        ((OdfHeading) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 16: {
                        ((TextContainer2) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 17: {
                        ((ListElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 18: {
                        ((NumberedParagraph) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 19: {
                        ((Table2) element.getTarget()).writeTo("table", writer, element.getName());
                        break;
                    }
                    // Unlike the other text-flow children, this entry is written with the draw
                    // prefix.
                    case 20: {
                        ((HyperlinkElement3) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 21: {
                        ((SectionElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 22: {
                        ((EmptyCollection) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 23: {
                        ((TextSection) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 24: {
                        ((TextIndex) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 25: {
                        ((TextIndexElement2) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 26: {
                        ((ObjectIndexElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 27: {
                        ((UserIndexElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 28: {
                        ((TextIndexElement3) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 29: {
                        ((TextIndexElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 30: {
                        ((DrawingShapeElement) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 31: {
                        ((DrawShapeElement2) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 32: {
                        ((DrawShape2) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 33: {
                        ((DrawPolygon) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 34: {
                        ((DrawShape4) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 35: {
                        ((Shape2) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 36: {
                        ((DrawingShape3) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 37: {
                        ((EllipseElement) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 38: {
                        ((GroupShape4) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 39: {
                        ((DrawingShape2) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 40: {
                        ((DrawShapeProperties) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 41: {
                        ((MeasureShape) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 42: {
                        ((DrawShape) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 43: {
                        ((ConnectorShape2) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    case 44: {
                        ((Control) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    // Scene3D is the only child written with the dr3d prefix.
                    case 45: {
                        ((Scene3D) element.getTarget()).writeTo("dr3d", writer, element.getName());
                        break;
                    }
                    case 46: {
                        ((CustomShapeElement) element.getTarget()).writeTo("draw", writer, element.getName());
                        break;
                    }
                    // The three ChangeIdElement cases share one cast and prefix. The name passed
                    // to writeTo comes from the holder, so each entry keeps its own element name.
                    case 47: {
                        ((ChangeIdElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 48: {
                        ((ChangeIdElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                    case 49: {
                        ((ChangeIdElement) element.getTarget()).writeTo("text", writer, element.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is disposed even when a
            // child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The cell is closed only after every single child and every content child has been
        // written inside it.
        writer.endElement();
    }

    /**
     * Returns null when the input had no style-name attribute, or for a cell built with the
     * no-argument constructor.
     */
    public final String getStyleName() {
        return this.styleName;
    }

    /**
     * Returns the list field itself, so items a caller adds appear in the next writeTo. Only
     * entries whose names sit at indices 15-49 of ATTRIBUTE_NAMES are written.
     */
    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }
}
