/*
 * Holds one text-content element as an ordered list of children, which can be read from an
 * XmlReader, built up in code through createElement, and written back out through a
 * TransitionalUriWriter. The reading constructor takes up to four attributes first, then walks the
 * child nodes until it reaches an end node whose local name matches its own. Each recognised
 * prefixed child element becomes a typed object, and each text-like node becomes a plain string
 * entry. Every child sits in an ElementHolder under its qualified name, and the reading
 * constructor, writeTo and createElement all map that name through the static knownNames table.
 * The order of that table therefore ties the three switches together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Each instance owns four optional attribute strings and one ordered child list. parseAttributes,
 * AttributeHandler and writeText are used here without qualification and are not declared in this
 * class, so they come from XmlElementBase or from this package. A child's position in the list is
 * its output position: writeTo walks the list front to back, and both reading and createElement
 * only ever append. Apart from the list returned by getChildren, no child is removed or reordered
 * anywhere in this class.
 */
public class TextContainer2 extends XmlElementBase {
    /**
     * Filled only from the attribute text:style-name, which is index 0 of knownNames, or through
     * setStyleName. When non-null it is written back under the same name. Null means the attribute
     * is left out of the output, not written with an empty value. It is the only attribute field
     * with a public setter.
     */
    private String styleName;
    /**
     * Filled only from the attribute text:class-names, index 1. This class has no getter or setter
     * for it, so after construction it can only be written back out unchanged, and only when it is
     * not null.
     */
    private String classNames;
    /**
     * Filled only from the attribute text:cond-style-name, index 2. Like classNames, this class
     * offers no accessor, and writeTo emits it only when it is not null.
     */
    private String condStyleName;
    /**
     * Filled only from the attribute text:id, index 3. It can be read through getId but not set
     * from outside, so a container built with the no-argument constructor always writes without a
     * text:id attribute.
     */
    private String id;
    /**
     * The ordered children. Each entry pairs a qualified name such as text:span or _TEXT with a
     * target. Every name from text:s up to presentation:date-time has a typed object as its
     * target. text:sheet-name and _TEXT are the two whose target is a String. writeTo casts each
     * target by the index of its name, so a holder whose target type does not match its name fails
     * with a ClassCastException while writing.
     */
    private ItemList<ElementHolder> children;

    /**
     * One shared name-to-index table for attribute names, child element names and the _TEXT
     * marker. Indices 0 to 3 are the four attributes, 4 to 126 are child element names, and 127 is
     * _TEXT. All three switches in this class use these same numbers, so an entry means the same
     * thing in reading, writing and creating.
     */
    private static final StringIndexMap knownNames;


    /**
     * Reads a whole element from the reader. Attributes come first, and then, unless the element
     * is self-closing, every node up to the matching end node. On return the reader rests on that
     * end node. If the input ends first, the loop condition fails and the reader is left at the
     * end of input. Children are appended in document order.
     */
    public TextContainer2(final XmlReader reader) {
        // The list has to exist before anything can be appended. Calling initChildren first also
        // means a self-closing element, which returns early below, still ends up with an empty
        // list rather than a null one.
        initChildren();
        // The handler is called with each attribute's name and value. It stores the four names it
        // knows and returns true for them, and returns false for any other name. What
        // parseAttributes does with a false result is decided there, not here.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The name is looked up whole, prefix included. text:style-name gives 0 and
                // text:id gives 3. An attribute named style-name without the prefix is not in the
                // table, so it reaches default. Names that are in the table but at indices 4 and
                // up, such as text:span, also reach default, because the switch only lists 0 to 3.
                switch (TextContainer2.knownNames.indexOf(name)) {
                    case 0: {
                        // A repeated attribute name would simply overwrite the earlier value here.
                        // The last value passed in wins.
                        TextContainer2.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        TextContainer2.this.classNames = value;
                        return true;
                    }
                    case 2: {
                        TextContainer2.this.condStyleName = value;
                        return true;
                    }
                    case 3: {
                        TextContainer2.this.id = value;
                        return true;
                    }
                    // Returning false marks the attribute as not taken by this element. The four
                    // fields keep whatever they already held, which for a freshly built instance
                    // is null.
                    default: {
                        return false;
                    }
                }
            }
        });

        // A self-closing element has no child nodes and no end node. Reading on from here would
        // step past it into the parent's content, so the constructor stops with only its
        // attributes filled and an empty child list.
        if (reader.isEmptyElement()) {
            return;
        }
        // Only the local name is kept, not the prefix. The end check below therefore compares
        // local names alone.
        String startName = reader.getLocalName();
        // Becomes true only after reader.skip() on an unknown child. It tells the loop condition
        // that the reader is already on a fresh node that must not be read past.
        boolean toNextReader = false;
        // A skipped element already moved the reader on, so it is read again only when nothing was skipped or the end was reached
        while ((toNextReader && !reader.isEof()) || reader.read()) {
            // A type-15 node with this element's local name ends the loop, leaving the reader on
            // that node for the caller. For an element whose local name is span, the first such
            // node named span stops reading. The test comes before any dispatch, so the closing
            // node is never stored as text or looked up as a child.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)) {
                break;
            }
            // Cleared on every pass that gets this far, so one skip affects only the very next
            // loop test. After that, the loop goes back to calling reader.read() as usual.
            toNextReader = false;

            // Only type-1 nodes are looked up as child elements. Every branch of the switch below
            // ends in continue, so a type-1 node never also reaches the text check further down.
            if (reader.getNodeType() == 1) {
                // The key is built from the prefix the document actually uses. Prefix text and
                // local name span give text:span, which is index 8, so a SpanElement is read. The
                // same local name under any other prefix is not in the table and is skipped. An
                // element named like one of the attributes, such as text:id, maps to 0 to 3, which
                // this switch does not list, so it is skipped too. No built key can equal _TEXT,
                // because every key contains a colon.
                switch (knownNames.indexOf(StringUtil.concat(reader.getPrefix(), ":", reader.getLocalName()))) {
                    // Each of the 123 child cases, 4 to 126, follows the same steps: the child's
                    // own constructor reads from the shared reader, and the result is appended
                    // under the same qualified name that knownNames holds at that index. Case 62
                    // is the one exception.
                    case 4: {
                        ColumnSpan columnSpan = new ColumnSpan(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "s"), columnSpan));
                        // continue goes straight back to the loop test, and because toNextReader
                        // is false there, reader.read() moves on from wherever ColumnSpan left the
                        // reader. The text check at the bottom of the loop is passed over for this
                        // node.
                        continue;
                    }
                    case 5: {
                        TabReferenceElement tabReferenceElement = new TabReferenceElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "tab"), tabReferenceElement));
                        continue;
                    }
                    case 6: {
                        DefaultElement3 defaultElement3 = new DefaultElement3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "line-break"), defaultElement3));
                        continue;
                    }
                    case 7: {
                        EmptyCollection emptyCollection = new EmptyCollection(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "soft-page-break"), emptyCollection));
                        continue;
                    }
                    case 8: {
                        SpanElement spanElement = new SpanElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "span"), spanElement));
                        continue;
                    }
                    // text:a at index 9 and draw:a at index 37 share the local name a but differ
                    // in prefix. They are read into different classes, Hyperlink6 and
                    // HyperlinkElement3, and are kept apart by their full qualified names both
                    // here and when writing.
                    case 9: {
                        Hyperlink6 hyperlink6 = new Hyperlink6(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "a"), hyperlink6));
                        continue;
                    }
                    case 10: {
                        TextName3 textName3 = new TextName3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark"), textName3));
                        continue;
                    }
                    case 11: {
                        TextNameElement textNameElement = new TextNameElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-start"), textNameElement));
                        continue;
                    }
                    case 12: {
                        IndexNameElement indexNameElement = new IndexNameElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-end"), indexNameElement));
                        continue;
                    }
                    case 13: {
                        TextName textName = new TextName(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark"), textName));
                        continue;
                    }
                    case 14: {
                        TextName2 textName2 = new TextName2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), textName2));
                        continue;
                    }
                    case 15: {
                        NamedElement2 namedElement2 = new NamedElement2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), namedElement2));
                        continue;
                    }
                    case 16: {
                        TextNote textNote = new TextNote(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "note"), textNote));
                        continue;
                    }
                    case 17: {
                        RubyElement2 rubyElement2 = new RubyElement2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "ruby"), rubyElement2));
                        continue;
                    }
                    // The only child whose key uses the office prefix. The holder is named
                    // office:annotation, so writeTo later passes office rather than text as the
                    // first argument for this entry.
                    case 18: {
                        DrawShape3 drawShape3 = new DrawShape3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("office:", "annotation"), drawShape3));
                        continue;
                    }
                    case 19: {
                        ChangeIdElement changeIdElement = new ChangeIdElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "change-marks"), changeIdElement));
                        continue;
                    }
                    // Indices 20 to 37 are the draw-prefixed shape names plus dr3d:scene at 35.
                    // Each is read into its own class, and each holder name repeats the knownNames
                    // entry at its index, which is what lets writeTo find the matching branch
                    // again.
                    case 20: {
                        DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "rect"), drawShapeElement));
                        continue;
                    }
                    case 21: {
                        DrawShapeElement2 drawShapeElement2 = new DrawShapeElement2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "line"), drawShapeElement2));
                        continue;
                    }
                    case 22: {
                        DrawShape2 drawShape2 = new DrawShape2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "polyline"), drawShape2));
                        continue;
                    }
                    case 23: {
                        DrawPolygon drawPolygon = new DrawPolygon(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "polygon"), drawPolygon));
                        continue;
                    }
                    case 24: {
                        DrawShape4 drawShape4 = new DrawShape4(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), drawShape4));
                        continue;
                    }
                    case 25: {
                        Shape2 shape2 = new Shape2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "path"), shape2));
                        continue;
                    }
                    case 26: {
                        DrawingShape3 drawingShape3 = new DrawingShape3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "circle"), drawingShape3));
                        continue;
                    }
                    case 27: {
                        EllipseElement ellipseElement = new EllipseElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "ellipse"), ellipseElement));
                        continue;
                    }
                    // The local name here is the single letter g. The key built from the reader is
                    // draw:g, and that must match the table entry exactly for this branch to be
                    // taken.
                    case 28: {
                        GroupShape4 groupShape4 = new GroupShape4(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "g"), groupShape4));
                        continue;
                    }
                    // The holder is stored like every other case, but writeTo's branch for index
                    // 29 calls writeElement on DrawingShape2 instead of writeTo. Anyone changing
                    // the type read here has to keep both calls in line.
                    case 29: {
                        DrawingShape2 drawingShape2 = new DrawingShape2(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), drawingShape2));
                        continue;
                    }
                    case 30: {
                        DrawShapeProperties drawProperties = new DrawShapeProperties(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "frame"), drawProperties));
                        continue;
                    }
                    case 31: {
                        MeasureShape measureShape = new MeasureShape(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "measure"), measureShape));
                        continue;
                    }
                    case 32: {
                        DrawShape drawShape = new DrawShape(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "caption"), drawShape));
                        continue;
                    }
                    case 33: {
                        ConnectorShape2 connectorShape2 = new ConnectorShape2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "connector"), connectorShape2));
                        continue;
                    }
                    case 34: {
                        Control control = new Control(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "control"), control));
                        continue;
                    }
                    // The one dr3d-prefixed key. Its holder is named dr3d:scene, and writeTo
                    // passes dr3d as the first argument when writing it back.
                    case 35: {
                        Scene3D scene3D = new Scene3D(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("dr3d:", "scene"), scene3D));
                        continue;
                    }
                    case 36: {
                        DrawingShapeElement drawingShapeElement = new DrawingShapeElement(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("draw:", "custom-shape"), drawingShapeElement));
                        continue;
                    }
                    // draw:a is handled separately from text:a at index 9. A hyperlink read here
                    // comes back out under the draw prefix, never under text.
                    case 37: {
                        HyperlinkElement3 hyperlinkElement3 = new HyperlinkElement3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("draw:", "a"), hyperlinkElement3));
                        continue;
                    }
                    // Indices 38 to 61 are text-prefixed names read into their own classes one by
                    // one. None of them shares a reading class with another index, so changing the
                    // class used for one index does not affect the others.
                    case 38: {
                        DateTimeField dateTimeField = new DateTimeField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "date"), dateTimeField));
                        continue;
                    }
                    case 39: {
                        TimeField timeField = new TimeField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "time"), timeField));
                        continue;
                    }
                    case 40: {
                        PageNumberFormat pageNumberFormat = new PageNumberFormat(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "page-number"), pageNumberFormat));
                        continue;
                    }
                    case 41: {
                        PageNumberField pageNumberField = new PageNumberField(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "page-continuation"), pageNumberField));
                        continue;
                    }
                    // Indices 42 to 56 are the fifteen text:sender-* names, from sender-firstname
                    // through sender-state-or-province. Each has its own class and its own branch
                    // in writeTo and in createElement.
                    case 42: {
                        FixedTextField3 fixedTextField3 = new FixedTextField3(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "sender-firstname"), fixedTextField3));
                        continue;
                    }
                    case 43: {
                        FixedTextElement2 fixedTextElement2 = new FixedTextElement2(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "sender-lastname"), fixedTextElement2));
                        continue;
                    }
                    case 44: {
                        FixedTextField fixedTextField = new FixedTextField(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "sender-initials"), fixedTextField));
                        continue;
                    }
                    case 45: {
                        FixedTextField2 fixedTextField2 = new FixedTextField2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-title"), fixedTextField2));
                        continue;
                    }
                    case 46: {
                        TextFixed2 textFixed2 = new TextFixed2(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "sender-position"), textFixed2));
                        continue;
                    }
                    case 47: {
                        FixedText2 fixedText2 = new FixedText2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-email"), fixedText2));
                        continue;
                    }
                    case 48: {
                        FixedTextSettings fixedTextSettings = new FixedTextSettings(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "sender-phone-private"),
                                        fixedTextSettings));
                        continue;
                    }
                    case 49: {
                        SenderFaxElement senderFaxElement = new SenderFaxElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-fax"), senderFaxElement));
                        continue;
                    }
                    case 50: {
                        FixedTextElement4 fixedTextElement4 = new FixedTextElement4(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "sender-company"), fixedTextElement4));
                        continue;
                    }
                    case 51: {
                        SenderPhoneWorkElement senderPhoneWorkElement = new SenderPhoneWorkElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-work"),
                                senderPhoneWorkElement));
                        continue;
                    }
                    case 52: {
                        FixedTextItem fixedTextItem = new FixedTextItem(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-street"), fixedTextItem));
                        continue;
                    }
                    case 53: {
                        SenderCityElement senderCityElement = new SenderCityElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-city"), senderCityElement));
                        continue;
                    }
                    case 54: {
                        FixedTextElement5 fixedTextElement5 = new FixedTextElement5(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "sender-postal-code"), fixedTextElement5));
                        continue;
                    }
                    case 55: {
                        FixedTextElement3 fixedTextElement3 = new FixedTextElement3(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "sender-country"), fixedTextElement3));
                        continue;
                    }
                    case 56: {
                        FixedTextAttributes fixedTextAttrs = new FixedTextAttributes(reader);
                        children.addItem(new ElementHolder(
                                StringUtil.concat("text:", "sender-state-or-province"), fixedTextAttrs));
                        continue;
                    }
                    case 57: {
                        TextPropertiesElement textPropertiesElement = new TextPropertiesElement(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "author-name"), textPropertiesElement));
                        continue;
                    }
                    case 58: {
                        FixedTextElement fixedTextElement = new FixedTextElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "author-initials"), fixedTextElement));
                        continue;
                    }
                    case 59: {
                        OutlineElement outlineElement = new OutlineElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "chapter"), outlineElement));
                        continue;
                    }
                    case 60: {
                        TextDisplayStyle textDisplayStyle = new TextDisplayStyle(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "file-name"), textDisplayStyle));
                        continue;
                    }
                    case 61: {
                        TextDisplayStyle2 textDisplayStyle2 = new TextDisplayStyle2(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "template-name"), textDisplayStyle2));
                        continue;
                    }
                    case 62: {
                        // Unlike every other case, no object is built here. The reader advances
                        // one node, and that node's value is stored as a plain String. For a
                        // sheet-name element holding the text Sheet1, the stored value is "Sheet1"
                        // and the reader rests on that text node. The next pass reads the
                        // sheet-name end node. Its type is not 1, 3, 13 or 14 and its local name
                        // differs from this element's, so it is passed over. Attributes on the
                        // sheet-name element are not kept. A self-closing sheet-name has no
                        // content node, so the reader stays on it.
                        if (!reader.isEmptyElement()) {
                            reader.read();
                        }
                        String text = reader.getValue();
                        // The holder name matches index 62 again, so writeTo takes its String
                        // branch for this entry and passes the stored text to writeText instead of
                        // calling any element writer.
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sheet-name"), text));
                        continue;
                    }
                    // Indices 63 to 123 resume the usual pattern: one typed object per
                    // text-prefixed name. The next pass starts from wherever that object's
                    // constructor left the reader.
                    case 63: {
                        CellValueElement cellValueElement = new CellValueElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-set"), cellValueElement));
                        continue;
                    }
                    case 64: {
                        TextSequenceField textSequenceField = new TextSequenceField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-get"), textSequenceField));
                        continue;
                    }
                    case 65: {
                        TextFieldElement textFieldElement = new TextFieldElement(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "variable-input"), textFieldElement));
                        continue;
                    }
                    case 66: {
                        Chapter chapter = new Chapter(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-get"), chapter));
                        continue;
                    }
                    case 67: {
                        FieldDeclaration2 fieldDeclaration2 = new FieldDeclaration2(reader);
                        children
                                .addItem(
                                        new ElementHolder(StringUtil.concat("text:", "user-field-input"), fieldDeclaration2));
                        continue;
                    }
                    case 68: {
                        SequenceField sequenceField = new SequenceField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "sequence"), sequenceField));
                        continue;
                    }
                    case 69: {
                        OdfCellValue odfCellValue = new OdfCellValue(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "expression"), odfCellValue));
                        continue;
                    }
                    case 70: {
                        DescriptionElement descriptionElement = new DescriptionElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "text-input"), descriptionElement));
                        continue;
                    }
                    case 71: {
                        TextFixed3 textFixed3 = new TextFixed3(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "initial-creator"), textFixed3));
                        continue;
                    }
                    case 72: {
                        TextDateField textDateField = new TextDateField(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "creation-date"), textDateField));
                        continue;
                    }
                    case 73: {
                        DateTimeField2 dateTimeField2 = new DateTimeField2(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "creation-time"), dateTimeField2));
                        continue;
                    }
                    case 74: {
                        TextFixed textFixed = new TextFixed(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "description"), textFixed));
                        continue;
                    }
                    case 75: {
                        ValueElement5 valueElement5 = new ValueElement5(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "user-defined"), valueElement5));
                        continue;
                    }
                    case 76: {
                        TextTimeElement textTimeElement = new TextTimeElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "print-time"), textTimeElement));
                        continue;
                    }
                    case 77: {
                        TextField textField = new TextField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "print-date"), textField));
                        continue;
                    }
                    case 78: {
                        TextFixedField2 textFixedField2 = new TextFixedField2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "printed-by"), textFixedField2));
                        continue;
                    }
                    case 79: {
                        FixedText fixedText = new FixedText(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "title"), fixedText));
                        continue;
                    }
                    case 80: {
                        FixedField fixedField = new FixedField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "subject"), fixedField));
                        continue;
                    }
                    case 81: {
                        TextFixedField textFixedField = new TextFixedField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "keywords"), textFixedField));
                        continue;
                    }
                    case 82: {
                        EditingCyclesElement editingCyclesElement = new EditingCyclesElement(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "editing-cycles"), editingCyclesElement));
                        continue;
                    }
                    case 83: {
                        TextVariableElement textVariableElement = new TextVariableElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "editing-duration"), textVariableElement));
                        continue;
                    }
                    case 84: {
                        TimeField2 timeField2 = new TimeField2(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "modification-time"), timeField2));
                        continue;
                    }
                    case 85: {
                        DateField dateField = new DateField(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "modification-date"), dateField));
                        continue;
                    }
                    case 86: {
                        TextFixedElement textFixedElement = new TextFixedElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "creator"), textFixedElement));
                        continue;
                    }
                    case 87: {
                        NumberFormatStyle numberFormatStyle = new NumberFormatStyle(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "page-count"), numberFormatStyle));
                        continue;
                    }
                    case 88: {
                        NumberStyle2 numberStyle2 = new NumberStyle2(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "paragraph-count"), numberStyle2));
                        continue;
                    }
                    case 89: {
                        NumberFormatStyle2 numberFormatStyle2 = new NumberFormatStyle2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "word-count"), numberFormatStyle2));
                        continue;
                    }
                    case 90: {
                        NumberStyle4 numberStyle4 = new NumberStyle4(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "character-count"), numberStyle4));
                        continue;
                    }
                    case 91: {
                        ListNumberFormatElement listNumberFormatElement = new ListNumberFormatElement(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "table-count"), listNumberFormatElement));
                        continue;
                    }
                    case 92: {
                        NumberFormatElement4 numberFormatElement4 = new NumberFormatElement4(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "image-count"), numberFormatElement4));
                        continue;
                    }
                    case 93: {
                        NumberFormatting numberFormatting = new NumberFormatting(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "object-count"), numberFormatting));
                        continue;
                    }
                    case 94: {
                        TextTable textTable = new TextTable(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "database-display"), textTable));
                        continue;
                    }
                    case 95: {
                        TableSource tableSource = new TableSource(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "database-next"), tableSource));
                        continue;
                    }
                    case 96: {
                        DatabaseRangeElement databaseRangeElement = new DatabaseRangeElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "database-row-select"),
                                        databaseRangeElement));
                        continue;
                    }
                    case 97: {
                        DatabaseTableRange databaseTableRange = new DatabaseTableRange(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-number"),
                                databaseTableRange));
                        continue;
                    }
                    case 98: {
                        TableSource4 tableSource4 = new TableSource4(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "database-name"), tableSource4));
                        continue;
                    }
                    case 99: {
                        TextPageAdjust textPageAdjust = new TextPageAdjust(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-set"), textPageAdjust));
                        continue;
                    }
                    case 100: {
                        TextNumberStyle textNumberStyle = new TextNumberStyle(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "page-variable-get"), textNumberStyle));
                        continue;
                    }
                    case 101: {
                        PlaceholderElement3 placeholderElement3 = new PlaceholderElement3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "placeholder"), placeholderElement3));
                        continue;
                    }
                    case 102: {
                        ConditionalText conditionalText = new ConditionalText(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "conditional-text"), conditionalText));
                        continue;
                    }
                    case 103: {
                        HiddenTextElement hiddenTextElement = new HiddenTextElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-text"), hiddenTextElement));
                        continue;
                    }
                    case 104: {
                        ReferenceField referenceField = new ReferenceField(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-ref"), referenceField));
                        continue;
                    }
                    case 105: {
                        TextReference textReference = new TextReference(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), textReference));
                        continue;
                    }
                    case 106: {
                        NoteRefElement noteRefElement = new NoteRefElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "note-ref"), noteRefElement));
                        continue;
                    }
                    case 107: {
                        ReferenceText referenceText = new ReferenceText(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "sequence-ref"), referenceText));
                        continue;
                    }
                    case 108: {
                        Hyperlink2 hyperlink2 = new Hyperlink2(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "script"), hyperlink2));
                        continue;
                    }
                    case 109: {
                        TextElement3 textElement3 = new TextElement3(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "execute-macro"), textElement3));
                        continue;
                    }
                    case 110: {
                        HiddenParagraphElement hiddenParagraphElement = new HiddenParagraphElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"), hiddenParagraphElement));
                        continue;
                    }
                    case 111: {
                        ConnectionNameElement connectionNameElement = new ConnectionNameElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "dde-connection"), connectionNameElement));
                        continue;
                    }
                    // text:measure at index 112 and draw:measure at index 31 share the local name
                    // measure. They are read into TextKind and MeasureShape respectively, and only
                    // the prefix decides which one is built.
                    case 112: {
                        TextKind kindElement = new TextKind(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "measure"), kindElement));
                        continue;
                    }
                    case 113: {
                        TextFormula textFormula = new TextFormula(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "table-formula"), textFormula));
                        continue;
                    }
                    case 114: {
                        HeadingElement headingElement = new HeadingElement(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), headingElement));
                        continue;
                    }
                    case 115: {
                        TextIdReference textIdReference = new TextIdReference(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), textIdReference));
                        continue;
                    }
                    case 116: {
                        OutlineNumbering outlineNumbering = new OutlineNumbering(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark"), outlineNumbering));
                        continue;
                    }
                    case 117: {
                        TocIndexEntry tocIndexEntry = new TocIndexEntry(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), tocIndexEntry));
                        continue;
                    }
                    case 118: {
                        TextUserIndexMarkEnd textUserIndexMarkEnd = new TextUserIndexMarkEnd(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"), textUserIndexMarkEnd));
                        continue;
                    }
                    case 119: {
                        TextUserIndexMark textUserIndexMark = new TextUserIndexMark(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark"), textUserIndexMark));
                        continue;
                    }
                    case 120: {
                        IndexEntry indexEntry = new IndexEntry(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"), indexEntry));
                        continue;
                    }
                    case 121: {
                        TextIdentifier textIdentifier = new TextIdentifier(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"), textIdentifier));
                        continue;
                    }
                    case 122: {
                        IndexEntryElement indexEntryElement = new IndexEntryElement(reader);
                        children.addItem(
                                new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"), indexEntryElement));
                        continue;
                    }
                    case 123: {
                        BibliographyEntry bibliographyEntry = new BibliographyEntry(reader);
                        children
                                .addItem(new ElementHolder(StringUtil.concat("text:", "bibliography-mark"), bibliographyEntry));
                        continue;
                    }
                    // Indices 124 to 126 are the three presentation-prefixed names. Their holders
                    // keep that prefix, so writeTo passes presentation as the first argument for
                    // them.
                    case 124: {
                        PlainElement7 plainElement7 = new PlainElement7(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("presentation:", "header"), plainElement7));
                        continue;
                    }
                    case 125: {
                        PlainElement5 plainElement5 = new PlainElement5(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("presentation:", "footer"), plainElement5));
                        continue;
                    }
                    case 126: {
                        EmptyElement6 emptyElement6 = new EmptyElement6(reader);
                        children.addItem(new ElementHolder(StringUtil.concat("presentation:", "date-time"), emptyElement6));
                        continue;
                    }
                    // Reached by any element whose built key is not among indices 4 to 126. That
                    // includes names that are not in the table at all and the four attribute
                    // names. Nothing is stored for such an element, so it is gone from the output
                    // when the container is written.
                    default: {
                        // skip moves the reader past the whole unknown element, its descendants
                        // included. The reader then rests on the node after it, which has not been
                        // examined yet.
                        reader.skip();
                        // Example: an unknown element is followed by a text node. After the skip
                        // the reader is on that text node. On the next test the flag is true and
                        // the input has not ended, so read() is not called. The text node is
                        // handled as the current node and the flag is cleared.
                        toNextReader = true;
                        continue;
                    }
                }
            }

            // Node types 3, 13 and 14 are the ones kept as text. Any other node type that is
            // neither this element's end node nor type 1 is passed over without being stored.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                String text = reader.getValue();
                // Text entries use the fixed name _TEXT, which is index 127, and keep the node's
                // value as a plain String. Neighbouring text nodes stay separate entries and are
                // not joined. writeTo later sends each one to writer.writeString.
                children.addItem(new ElementHolder("_TEXT", text));
            }
        }
    }

    /**
     * Builds an empty container for filling in code. All four attribute fields start as null and
     * the child list is empty, so writeTo on a fresh instance emits just the element with no
     * attributes and no content.
     */
    public TextContainer2() {
        initChildren();
    }

    /**
     * Both constructors rely on this for a non-null list. It replaces any existing list, so
     * calling it again on a filled instance would drop all of its children.
     */
    private void initChildren() {
        children = new ItemList<ElementHolder>();
    }

    /**
     * The method's own localName and prefix arguments go to the writer unchanged. Each child is
     * called with its prefix word first and its local word last, for example text then span, and
     * its qualified name decides that pair. For a container with style-name P1 and children "Hi"
     * then text:s, the output is: the start for this element, then the style-name attribute P1,
     * then the string Hi, then the ColumnSpan's output, then the closing endElement.
     */
    @Override
    public void writeTo(String localName, final TransitionalUriWriter writer, String prefix) {
        // This call comes before any attribute or child output, and writer.endElement at the end
        // of the method is its counterpart. Everything this method writes falls between the two.
        writer.addRelationship(localName, prefix, null);

        // The four attributes are written in a fixed order: style-name, class-names,
        // cond-style-name, id. Each uses the same qualified name it was read under. Null fields
        // are left out completely. All four are set before the child loop, so they come ahead of
        // any child output.
        if (styleName != null) {
            writer.setAttribute("text:style-name", styleName);
        }
        if (classNames != null) {
            writer.setAttribute("text:class-names", classNames);
        }
        if (condStyleName != null) {
            writer.setAttribute("text:cond-style-name", condStyleName);
        }
        if (id != null) {
            writer.setAttribute("text:id", id);
        }

        // A raw Iterator over the live list, so each entry is cast back to ElementHolder below.
        // Adding to the list while this loop runs goes through ItemList, whose behaviour in that
        // case is decided there.
        final Iterator iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder elementHolder = (ElementHolder) iterator.next();
                // Dispatch uses the holder's stored name, not the target's class. A holder built
                // with any name outside the table, or with one of the four attribute names at 0 to
                // 3, matches no case. This switch has no default, so such an entry is written as
                // nothing at all.
                switch (knownNames.indexOf(elementHolder.getName())) {
                    // Every typed case casts its target to the same class that reading and
                    // createElement store under that index. It then passes the prefix word and the
                    // local word from the qualified name.
                    case 4: {
                        ((ColumnSpan) elementHolder.getTarget()).writeTo("text", writer, "s");
                        continue;
                    }
                    case 5: {
                        ((TabReferenceElement) elementHolder.getTarget()).writeTo("text", writer, "tab");
                        continue;
                    }
                    case 6: {
                        ((DefaultElement3) elementHolder.getTarget()).writeTo("text", writer, "line-break");
                        continue;
                    }
                    case 7: {
                        ((EmptyCollection) elementHolder.getTarget()).writeTo("text", writer, "soft-page-break");
                        continue;
                    }
                    case 8: {
                        ((SpanElement) elementHolder.getTarget()).writeTo("text", writer, "span");
                        continue;
                    }
                    case 9: {
                        ((Hyperlink6) elementHolder.getTarget()).writeTo("text", writer, "a");
                        continue;
                    }
                    case 10: {
                        ((TextName3) elementHolder.getTarget()).writeTo("text", writer, "bookmark");
                        continue;
                    }
                    case 11: {
                        ((TextNameElement) elementHolder.getTarget()).writeTo("text", writer, "bookmark-start");
                        continue;
                    }
                    case 12: {
                        ((IndexNameElement) elementHolder.getTarget()).writeTo("text", writer, "bookmark-end");
                        continue;
                    }
                    case 13: {
                        ((TextName) elementHolder.getTarget()).writeTo("text", writer, "reference-mark");
                        continue;
                    }
                    case 14: {
                        ((TextName2) elementHolder.getTarget()).writeTo("text", writer, "reference-mark-start");
                        continue;
                    }
                    case 15: {
                        ((NamedElement2) elementHolder.getTarget()).writeTo("text", writer, "reference-mark-end");
                        continue;
                    }
                    case 16: {
                        ((TextNote) elementHolder.getTarget()).writeTo("text", writer, "note");
                        continue;
                    }
                    case 17: {
                        ((RubyElement2) elementHolder.getTarget()).writeTo("text", writer, "ruby");
                        continue;
                    }
                    case 18: {
                        ((DrawShape3) elementHolder.getTarget()).writeTo("office", writer, "annotation");
                        continue;
                    }
                    case 19: {
                        ((ChangeIdElement) elementHolder.getTarget()).writeTo("text", writer, "change-marks");
                        continue;
                    }
                    case 20: {
                        ((DrawShapeElement) elementHolder.getTarget()).writeTo("draw", writer, "rect");
                        continue;
                    }
                    case 21: {
                        ((DrawShapeElement2) elementHolder.getTarget()).writeTo("draw", writer, "line");
                        continue;
                    }
                    case 22: {
                        ((DrawShape2) elementHolder.getTarget()).writeTo("draw", writer, "polyline");
                        continue;
                    }
                    case 23: {
                        ((DrawPolygon) elementHolder.getTarget()).writeTo("draw", writer, "polygon");
                        continue;
                    }
                    case 24: {
                        ((DrawShape4) elementHolder.getTarget()).writeTo("draw", writer, "regular-polygon");
                        continue;
                    }
                    case 25: {
                        ((Shape2) elementHolder.getTarget()).writeTo("draw", writer, "path");
                        continue;
                    }
                    case 26: {
                        ((DrawingShape3) elementHolder.getTarget()).writeTo("draw", writer, "circle");
                        continue;
                    }
                    case 27: {
                        ((EllipseElement) elementHolder.getTarget()).writeTo("draw", writer, "ellipse");
                        continue;
                    }
                    case 28: {
                        ((GroupShape4) elementHolder.getTarget()).writeTo("draw", writer, "g");
                        continue;
                    }
                    // The only typed branch that calls writeElement rather than writeTo.
                    // DrawingShape2 is written through that method, and the arguments keep the
                    // same prefix-then-local order as the other branches.
                    case 29: {
                        ((DrawingShape2) elementHolder.getTarget()).writeElement("draw", writer, "page-thumbnail");
                        continue;
                    }
                    case 30: {
                        ((DrawShapeProperties) elementHolder.getTarget()).writeTo("draw", writer, "frame");
                        continue;
                    }
                    case 31: {
                        ((MeasureShape) elementHolder.getTarget()).writeTo("draw", writer, "measure");
                        continue;
                    }
                    case 32: {
                        ((DrawShape) elementHolder.getTarget()).writeTo("draw", writer, "caption");
                        continue;
                    }
                    case 33: {
                        ((ConnectorShape2) elementHolder.getTarget()).writeTo("draw", writer, "connector");
                        continue;
                    }
                    case 34: {
                        ((Control) elementHolder.getTarget()).writeTo("draw", writer, "control");
                        continue;
                    }
                    // Written with the dr3d prefix word, mirroring the dr3d:scene holder name set
                    // when it was read or created.
                    case 35: {
                        ((Scene3D) elementHolder.getTarget()).writeTo("dr3d", writer, "scene");
                        continue;
                    }
                    case 36: {
                        ((DrawingShapeElement) elementHolder.getTarget()).writeTo("draw", writer, "custom-shape");
                        continue;
                    }
                    case 37: {
                        ((HyperlinkElement3) elementHolder.getTarget()).writeTo("draw", writer, "a");
                        continue;
                    }
                    case 38: {
                        ((DateTimeField) elementHolder.getTarget()).writeTo("text", writer, "date");
                        continue;
                    }
                    case 39: {
                        ((TimeField) elementHolder.getTarget()).writeTo("text", writer, "time");
                        continue;
                    }
                    case 40: {
                        ((PageNumberFormat) elementHolder.getTarget()).writeTo("text", writer, "page-number");
                        continue;
                    }
                    case 41: {
                        ((PageNumberField) elementHolder.getTarget()).writeTo("text", writer, "page-continuation");
                        continue;
                    }
                    case 42: {
                        ((FixedTextField3) elementHolder.getTarget()).writeTo("text", writer, "sender-firstname");
                        continue;
                    }
                    case 43: {
                        ((FixedTextElement2) elementHolder.getTarget()).writeTo("text", writer, "sender-lastname");
                        continue;
                    }
                    case 44: {
                        ((FixedTextField) elementHolder.getTarget()).writeTo("text", writer, "sender-initials");
                        continue;
                    }
                    case 45: {
                        ((FixedTextField2) elementHolder.getTarget()).writeTo("text", writer, "sender-title");
                        continue;
                    }
                    case 46: {
                        ((TextFixed2) elementHolder.getTarget()).writeTo("text", writer, "sender-position");
                        continue;
                    }
                    case 47: {
                        ((FixedText2) elementHolder.getTarget()).writeTo("text", writer, "sender-email");
                        continue;
                    }
                    case 48: {
                        ((FixedTextSettings) elementHolder.getTarget()).writeTo("text", writer,
                                "sender-phone-private");
                        continue;
                    }
                    case 49: {
                        ((SenderFaxElement) elementHolder.getTarget()).writeTo("text", writer, "sender-fax");
                        continue;
                    }
                    case 50: {
                        ((FixedTextElement4) elementHolder.getTarget()).writeTo("text", writer, "sender-company");
                        continue;
                    }
                    case 51: {
                        ((SenderPhoneWorkElement) elementHolder.getTarget()).writeTo("text", writer,
                                "sender-phone-work");
                        continue;
                    }
                    case 52: {
                        ((FixedTextItem) elementHolder.getTarget()).writeTo("text", writer, "sender-street");
                        continue;
                    }
                    case 53: {
                        ((SenderCityElement) elementHolder.getTarget()).writeTo("text", writer, "sender-city");
                        continue;
                    }
                    case 54: {
                        ((FixedTextElement5) elementHolder.getTarget()).writeTo("text", writer,
                                "sender-postal-code");
                        continue;
                    }
                    case 55: {
                        ((FixedTextElement3) elementHolder.getTarget()).writeTo("text", writer, "sender-country");
                        continue;
                    }
                    case 56: {
                        ((FixedTextAttributes) elementHolder.getTarget()).writeTo("text", writer,
                                "sender-state-or-province");
                        continue;
                    }
                    case 57: {
                        ((TextPropertiesElement) elementHolder.getTarget()).writeTo("text", writer, "author-name");
                        continue;
                    }
                    case 58: {
                        ((FixedTextElement) elementHolder.getTarget()).writeTo("text", writer, "author-initials");
                        continue;
                    }
                    case 59: {
                        ((OutlineElement) elementHolder.getTarget()).writeTo("text", writer, "chapter");
                        continue;
                    }
                    case 60: {
                        ((TextDisplayStyle) elementHolder.getTarget()).writeTo("text", writer, "file-name");
                        continue;
                    }
                    case 61: {
                        ((TextDisplayStyle2) elementHolder.getTarget()).writeTo("text", writer, "template-name");
                        continue;
                    }
                    // The target for index 62 is a String, not an element object, so it goes
                    // through writeText with the sheet-name names and the flag false. It is the
                    // one element-named child written this way.
                    case 62: {
                        writeText("text", writer, "sheet-name", (String) elementHolder.getTarget(), false);
                        continue;
                    }
                    case 63: {
                        ((CellValueElement) elementHolder.getTarget()).writeTo("text", writer, "variable-set");
                        continue;
                    }
                    case 64: {
                        ((TextSequenceField) elementHolder.getTarget()).writeTo("text", writer, "variable-get");
                        continue;
                    }
                    case 65: {
                        ((TextFieldElement) elementHolder.getTarget()).writeTo("text", writer, "variable-input");
                        continue;
                    }
                    case 66: {
                        ((Chapter) elementHolder.getTarget()).writeTo("text", writer, "user-field-get");
                        continue;
                    }
                    case 67: {
                        ((FieldDeclaration2) elementHolder.getTarget()).writeTo("text", writer, "user-field-input");
                        continue;
                    }
                    case 68: {
                        ((SequenceField) elementHolder.getTarget()).writeTo("text", writer, "sequence");
                        continue;
                    }
                    case 69: {
                        ((OdfCellValue) elementHolder.getTarget()).writeTo("text", writer, "expression");
                        continue;
                    }
                    case 70: {
                        ((DescriptionElement) elementHolder.getTarget()).writeTo("text", writer, "text-input");
                        continue;
                    }
                    case 71: {
                        ((TextFixed3) elementHolder.getTarget()).writeTo("text", writer, "initial-creator");
                        continue;
                    }
                    case 72: {
                        ((TextDateField) elementHolder.getTarget()).writeTo("text", writer, "creation-date");
                        continue;
                    }
                    case 73: {
                        ((DateTimeField2) elementHolder.getTarget()).writeTo("text", writer, "creation-time");
                        continue;
                    }
                    case 74: {
                        ((TextFixed) elementHolder.getTarget()).writeTo("text", writer, "description");
                        continue;
                    }
                    case 75: {
                        ((ValueElement5) elementHolder.getTarget()).writeTo("text", writer, "user-defined");
                        continue;
                    }
                    case 76: {
                        ((TextTimeElement) elementHolder.getTarget()).writeTo("text", writer, "print-time");
                        continue;
                    }
                    case 77: {
                        ((TextField) elementHolder.getTarget()).writeTo("text", writer, "print-date");
                        continue;
                    }
                    case 78: {
                        ((TextFixedField2) elementHolder.getTarget()).writeTo("text", writer, "printed-by");
                        continue;
                    }
                    case 79: {
                        ((FixedText) elementHolder.getTarget()).writeTo("text", writer, "title");
                        continue;
                    }
                    case 80: {
                        ((FixedField) elementHolder.getTarget()).writeTo("text", writer, "subject");
                        continue;
                    }
                    case 81: {
                        ((TextFixedField) elementHolder.getTarget()).writeTo("text", writer, "keywords");
                        continue;
                    }
                    case 82: {
                        ((EditingCyclesElement) elementHolder.getTarget()).writeTo("text", writer, "editing-cycles");
                        continue;
                    }
                    case 83: {
                        ((TextVariableElement) elementHolder.getTarget()).writeTo("text", writer,
                                "editing-duration");
                        continue;
                    }
                    case 84: {
                        ((TimeField2) elementHolder.getTarget()).writeTo("text", writer, "modification-time");
                        continue;
                    }
                    case 85: {
                        ((DateField) elementHolder.getTarget()).writeTo("text", writer, "modification-date");
                        continue;
                    }
                    case 86: {
                        ((TextFixedElement) elementHolder.getTarget()).writeTo("text", writer, "creator");
                        continue;
                    }
                    case 87: {
                        ((NumberFormatStyle) elementHolder.getTarget()).writeTo("text", writer, "page-count");
                        continue;
                    }
                    case 88: {
                        ((NumberStyle2) elementHolder.getTarget()).writeTo("text", writer, "paragraph-count");
                        continue;
                    }
                    case 89: {
                        ((NumberFormatStyle2) elementHolder.getTarget()).writeTo("text", writer, "word-count");
                        continue;
                    }
                    case 90: {
                        ((NumberStyle4) elementHolder.getTarget()).writeTo("text", writer, "character-count");
                        continue;
                    }
                    case 91: {
                        ((ListNumberFormatElement) elementHolder.getTarget()).writeTo("text", writer, "table-count");
                        continue;
                    }
                    case 92: {
                        ((NumberFormatElement4) elementHolder.getTarget()).writeTo("text", writer, "image-count");
                        continue;
                    }
                    case 93: {
                        ((NumberFormatting) elementHolder.getTarget()).writeTo("text", writer, "object-count");
                        continue;
                    }
                    case 94: {
                        ((TextTable) elementHolder.getTarget()).writeTo("text", writer, "database-display");
                        continue;
                    }
                    case 95: {
                        ((TableSource) elementHolder.getTarget()).writeTo("text", writer, "database-next");
                        continue;
                    }
                    case 96: {
                        ((DatabaseRangeElement) elementHolder.getTarget()).writeTo("text", writer,
                                "database-row-select");
                        continue;
                    }
                    case 97: {
                        ((DatabaseTableRange) elementHolder.getTarget()).writeTo("text", writer,
                                "database-row-number");
                        continue;
                    }
                    case 98: {
                        ((TableSource4) elementHolder.getTarget()).writeTo("text", writer, "database-name");
                        continue;
                    }
                    case 99: {
                        ((TextPageAdjust) elementHolder.getTarget()).writeTo("text", writer, "page-variable-set");
                        continue;
                    }
                    case 100: {
                        ((TextNumberStyle) elementHolder.getTarget()).writeTo("text", writer, "page-variable-get");
                        continue;
                    }
                    case 101: {
                        ((PlaceholderElement3) elementHolder.getTarget()).writeTo("text", writer, "placeholder");
                        continue;
                    }
                    case 102: {
                        ((ConditionalText) elementHolder.getTarget()).writeTo("text", writer, "conditional-text");
                        continue;
                    }
                    case 103: {
                        ((HiddenTextElement) elementHolder.getTarget()).writeTo("text", writer, "hidden-text");
                        continue;
                    }
                    case 104: {
                        ((ReferenceField) elementHolder.getTarget()).writeTo("text", writer, "reference-ref");
                        continue;
                    }
                    case 105: {
                        ((TextReference) elementHolder.getTarget()).writeTo("text", writer, "bookmark-ref");
                        continue;
                    }
                    case 106: {
                        ((NoteRefElement) elementHolder.getTarget()).writeTo("text", writer, "note-ref");
                        continue;
                    }
                    case 107: {
                        ((ReferenceText) elementHolder.getTarget()).writeTo("text", writer, "sequence-ref");
                        continue;
                    }
                    case 108: {
                        ((Hyperlink2) elementHolder.getTarget()).writeTo("text", writer, "script");
                        continue;
                    }
                    case 109: {
                        ((TextElement3) elementHolder.getTarget()).writeTo("text", writer, "execute-macro");
                        continue;
                    }
                    case 110: {
                        ((HiddenParagraphElement) elementHolder.getTarget()).writeTo("text", writer,
                                "hidden-paragraph");
                        continue;
                    }
                    case 111: {
                        ((ConnectionNameElement) elementHolder.getTarget()).writeTo("text", writer,
                                "dde-connection");
                        continue;
                    }
                    case 112: {
                        ((TextKind) elementHolder.getTarget()).writeTo("text", writer, "measure");
                        continue;
                    }
                    case 113: {
                        ((TextFormula) elementHolder.getTarget()).writeTo("text", writer, "table-formula");
                        continue;
                    }
                    case 114: {
                        ((HeadingElement) elementHolder.getTarget()).writeTo("text", writer, "toc-mark-start");
                        continue;
                    }
                    case 115: {
                        ((TextIdReference) elementHolder.getTarget()).writeTo("text", writer, "toc-mark-end");
                        continue;
                    }
                    case 116: {
                        ((OutlineNumbering) elementHolder.getTarget()).writeTo("text", writer, "toc-mark");
                        continue;
                    }
                    case 117: {
                        ((TocIndexEntry) elementHolder.getTarget()).writeTo("text", writer,
                                "user-index-mark-start");
                        continue;
                    }
                    case 118: {
                        ((TextUserIndexMarkEnd) elementHolder.getTarget()).writeTo("text", writer,
                                "user-index-mark-end");
                        continue;
                    }
                    case 119: {
                        ((TextUserIndexMark) elementHolder.getTarget()).writeTo("text", writer, "user-index-mark");
                        continue;
                    }
                    case 120: {
                        ((IndexEntry) elementHolder.getTarget()).writeTo("text", writer,
                                "alphabetical-index-mark-start");
                        continue;
                    }
                    case 121: {
                        ((TextIdentifier) elementHolder.getTarget()).writeTo("text", writer,
                                "alphabetical-index-mark-end");
                        continue;
                    }
                    case 122: {
                        ((IndexEntryElement) elementHolder.getTarget()).writeTo("text", writer,
                                "alphabetical-index-mark");
                        continue;
                    }
                    case 123: {
                        ((BibliographyEntry) elementHolder.getTarget()).writeTo("text", writer,
                                "bibliography-mark");
                        continue;
                    }
                    case 124: {
                        ((PlainElement7) elementHolder.getTarget()).writeTo("presentation", writer, "header");
                        continue;
                    }
                    case 125: {
                        ((PlainElement5) elementHolder.getTarget()).writeTo("presentation", writer, "footer");
                        continue;
                    }
                    case 126: {
                        ((EmptyElement6) elementHolder.getTarget()).writeTo("presentation", writer, "date-time");
                        continue;
                    }
                    // Text entries go out as raw strings through writeString, in list order
                    // between the element children around them. A null target here is passed on as
                    // is, so what happens then depends on writeString.
                    case 127: {
                        writer.writeString((String) elementHolder.getTarget());
                        continue;
                    }
                }
            }
        } finally {
            // The finally block runs whether the loop finishes or a child's write throws, so an
            // iterator that needs disposal is always disposed of. Any other iterator is left
            // alone. writer.endElement below is outside the finally and is not reached when a
            // child write throws.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // Closes what addRelationship opened at the top. It is only reached after every child has
        // been written, so nested output stays inside this element.
        writer.endElement();
    }

    /**
     * Appends one new, empty child chosen by its full qualified name and returns its holder so the
     * caller can fill in the target. createElement("text:span") builds a SpanElement under index
     * 8. Calling it with _TEXT adds a text entry. A bare local name such as span is not in the
     * table and throws.
     */
    public final ElementHolder createElement(String name) {
        // Starts as null, but every listed case assigns it and the default throws. It is therefore
        // never null by the time it is appended below.
        ElementHolder elementHolder = null;
        // The lookup is exact and includes the prefix. The cases cover indices 4 to 127, the same
        // range writeTo handles, so anything created here can be written back out.
        switch (knownNames.indexOf(name)) {
            // Each typed case builds its object with the no-argument constructor, not from a
            // reader. The holder name is built the same way the reading constructor builds it, so
            // writeTo maps it back to the same index.
            case 4: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "s"), new ColumnSpan());
                break;
            }
            case 5: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "tab"), new TabReferenceElement());
                break;
            }
            case 6: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "line-break"), new DefaultElement3());
                break;
            }
            case 7: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "soft-page-break"), new EmptyCollection());
                break;
            }
            case 8: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "span"), new SpanElement());
                break;
            }
            case 9: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "a"), new Hyperlink6());
                break;
            }
            case 10: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "bookmark"), new TextName3());
                break;
            }
            case 11: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "bookmark-start"), new TextNameElement());
                break;
            }
            case 12: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "bookmark-end"), new IndexNameElement());
                break;
            }
            case 13: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "reference-mark"), new TextName());
                break;
            }
            case 14: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), new TextName2());
                break;
            }
            case 15: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), new NamedElement2());
                break;
            }
            case 16: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "note"), new TextNote());
                break;
            }
            case 17: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "ruby"), new RubyElement2());
                break;
            }
            case 18: {
                elementHolder = new ElementHolder(StringUtil.concat("office:", "annotation"), new DrawShape3());
                break;
            }
            case 19: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "change-marks"), new ChangeIdElement());
                break;
            }
            case 20: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "rect"), new DrawShapeElement());
                break;
            }
            case 21: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "line"), new DrawShapeElement2());
                break;
            }
            case 22: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "polyline"), new DrawShape2());
                break;
            }
            case 23: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "polygon"), new DrawPolygon());
                break;
            }
            case 24: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), new DrawShape4());
                break;
            }
            case 25: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "path"), new Shape2());
                break;
            }
            case 26: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "circle"), new DrawingShape3());
                break;
            }
            case 27: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "ellipse"), new EllipseElement());
                break;
            }
            case 28: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "g"), new GroupShape4());
                break;
            }
            case 29: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), new DrawingShape2());
                break;
            }
            case 30: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "frame"), new DrawShapeProperties());
                break;
            }
            case 31: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "measure"), new MeasureShape());
                break;
            }
            case 32: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "caption"), new DrawShape());
                break;
            }
            case 33: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "connector"), new ConnectorShape2());
                break;
            }
            case 34: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "control"), new Control());
                break;
            }
            case 35: {
                elementHolder = new ElementHolder(StringUtil.concat("dr3d:", "scene"), new Scene3D());
                break;
            }
            case 36: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "custom-shape"), new DrawingShapeElement());
                break;
            }
            case 37: {
                elementHolder = new ElementHolder(StringUtil.concat("draw:", "a"), new HyperlinkElement3());
                break;
            }
            case 38: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "date"), new DateTimeField());
                break;
            }
            case 39: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "time"), new TimeField());
                break;
            }
            case 40: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "page-number"), new PageNumberFormat());
                break;
            }
            case 41: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "page-continuation"), new PageNumberField());
                break;
            }
            case 42: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-firstname"), new FixedTextField3());
                break;
            }
            case 43: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-lastname"), new FixedTextElement2());
                break;
            }
            case 44: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-initials"), new FixedTextField());
                break;
            }
            case 45: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-title"), new FixedTextField2());
                break;
            }
            case 46: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-position"), new TextFixed2());
                break;
            }
            case 47: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-email"), new FixedText2());
                break;
            }
            case 48: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-phone-private"),
                        new FixedTextSettings());
                break;
            }
            case 49: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-fax"), new SenderFaxElement());
                break;
            }
            case 50: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-company"), new FixedTextElement4());
                break;
            }
            case 51: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-phone-work"),
                        new SenderPhoneWorkElement());
                break;
            }
            case 52: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-street"), new FixedTextItem());
                break;
            }
            case 53: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-city"), new SenderCityElement());
                break;
            }
            case 54: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-postal-code"),
                        new FixedTextElement5());
                break;
            }
            case 55: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-country"), new FixedTextElement3());
                break;
            }
            case 56: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sender-state-or-province"),
                        new FixedTextAttributes());
                break;
            }
            case 57: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "author-name"), new TextPropertiesElement());
                break;
            }
            case 58: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "author-initials"), new FixedTextElement());
                break;
            }
            case 59: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "chapter"), new OutlineElement());
                break;
            }
            case 60: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "file-name"), new TextDisplayStyle());
                break;
            }
            case 61: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "template-name"), new TextDisplayStyle2());
                break;
            }
            // The sheet-name entry starts with StringUtil.DEFAULT_FONT as its String target, not
            // with an element object. The caller can swap the target on the returned holder, and
            // writeTo casts it to String when writing.
            case 62: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sheet-name"), StringUtil.DEFAULT_FONT);
                break;
            }
            case 63: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "variable-set"), new CellValueElement());
                break;
            }
            case 64: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "variable-get"), new TextSequenceField());
                break;
            }
            case 65: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "variable-input"), new TextFieldElement());
                break;
            }
            case 66: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-field-get"), new Chapter());
                break;
            }
            case 67: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-field-input"), new FieldDeclaration2());
                break;
            }
            case 68: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sequence"), new SequenceField());
                break;
            }
            case 69: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "expression"), new OdfCellValue());
                break;
            }
            case 70: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "text-input"), new DescriptionElement());
                break;
            }
            case 71: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "initial-creator"), new TextFixed3());
                break;
            }
            case 72: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "creation-date"), new TextDateField());
                break;
            }
            case 73: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "creation-time"), new DateTimeField2());
                break;
            }
            case 74: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "description"), new TextFixed());
                break;
            }
            case 75: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-defined"), new ValueElement5());
                break;
            }
            case 76: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "print-time"), new TextTimeElement());
                break;
            }
            case 77: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "print-date"), new TextField());
                break;
            }
            case 78: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "printed-by"), new TextFixedField2());
                break;
            }
            case 79: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "title"), new FixedText());
                break;
            }
            case 80: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "subject"), new FixedField());
                break;
            }
            case 81: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "keywords"), new TextFixedField());
                break;
            }
            case 82: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "editing-cycles"), new EditingCyclesElement());
                break;
            }
            case 83: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "editing-duration"),
                        new TextVariableElement());
                break;
            }
            case 84: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "modification-time"), new TimeField2());
                break;
            }
            case 85: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "modification-date"), new DateField());
                break;
            }
            case 86: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "creator"), new TextFixedElement());
                break;
            }
            case 87: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "page-count"), new NumberFormatStyle());
                break;
            }
            case 88: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "paragraph-count"), new NumberStyle2());
                break;
            }
            case 89: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "word-count"), new NumberFormatStyle2());
                break;
            }
            case 90: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "character-count"), new NumberStyle4());
                break;
            }
            case 91: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "table-count"), new ListNumberFormatElement());
                break;
            }
            case 92: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "image-count"), new NumberFormatElement4());
                break;
            }
            case 93: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "object-count"), new NumberFormatting());
                break;
            }
            case 94: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "database-display"), new TextTable());
                break;
            }
            case 95: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "database-next"), new TableSource());
                break;
            }
            case 96: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "database-row-select"),
                        new DatabaseRangeElement());
                break;
            }
            case 97: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "database-row-number"),
                        new DatabaseTableRange());
                break;
            }
            case 98: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "database-name"), new TableSource4());
                break;
            }
            case 99: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "page-variable-set"), new TextPageAdjust());
                break;
            }
            case 100: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "page-variable-get"), new TextNumberStyle());
                break;
            }
            case 101: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "placeholder"), new PlaceholderElement3());
                break;
            }
            case 102: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "conditional-text"), new ConditionalText());
                break;
            }
            case 103: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "hidden-text"), new HiddenTextElement());
                break;
            }
            case 104: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "reference-ref"), new ReferenceField());
                break;
            }
            case 105: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), new TextReference());
                break;
            }
            case 106: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "note-ref"), new NoteRefElement());
                break;
            }
            case 107: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "sequence-ref"), new ReferenceText());
                break;
            }
            case 108: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "script"), new Hyperlink2());
                break;
            }
            case 109: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "execute-macro"), new TextElement3());
                break;
            }
            case 110: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"),
                        new HiddenParagraphElement());
                break;
            }
            case 111: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "dde-connection"), new ConnectionNameElement());
                break;
            }
            case 112: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "measure"), new TextKind());
                break;
            }
            case 113: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "table-formula"), new TextFormula());
                break;
            }
            case 114: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), new HeadingElement());
                break;
            }
            case 115: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), new TextIdReference());
                break;
            }
            case 116: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "toc-mark"), new OutlineNumbering());
                break;
            }
            case 117: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), new TocIndexEntry());
                break;
            }
            case 118: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"),
                        new TextUserIndexMarkEnd());
                break;
            }
            case 119: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "user-index-mark"), new TextUserIndexMark());
                break;
            }
            case 120: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"),
                        new IndexEntry());
                break;
            }
            case 121: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"),
                        new TextIdentifier());
                break;
            }
            case 122: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"),
                        new IndexEntryElement());
                break;
            }
            case 123: {
                elementHolder = new ElementHolder(StringUtil.concat("text:", "bibliography-mark"),
                        new BibliographyEntry());
                break;
            }
            case 124: {
                elementHolder = new ElementHolder(StringUtil.concat("presentation:", "header"), new PlainElement7());
                break;
            }
            case 125: {
                elementHolder = new ElementHolder(StringUtil.concat("presentation:", "footer"), new PlainElement5());
                break;
            }
            case 126: {
                elementHolder = new ElementHolder(StringUtil.concat("presentation:", "date-time"), new EmptyElement6());
                break;
            }
            // Creates a text entry under _TEXT with StringUtil.DEFAULT_FONT as its starting
            // string. Index 127 appears only here and in writeTo, because the reading constructor
            // adds text entries directly rather than through the switch.
            case 127: {
                elementHolder = new ElementHolder("_TEXT", StringUtil.DEFAULT_FONT);
                break;
            }
            // Names not in the table, and the four attribute names at 0 to 3, end up here. The
            // exception is thrown before addItem, so a failed call leaves the child list
            // unchanged. For example, createElement("text:id") throws with the message Wrong
            // element: text:id.
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        // New children always go to the end of the list, so they are written after everything read
        // or created before them.
        children.addItem(elementHolder);
        // The returned holder is the same object that was just added to the list. Changes made
        // through it, such as setting a new target, show up in later writeTo output.
        return elementHolder;
    }

    /**
     * Returns the value taken from text:style-name or set through setStyleName. null means no such
     * attribute will be written.
     */
    public final String getStyleName() {
        return this.styleName;
    }

    /**
     * Passing null removes the attribute from later output, because writeTo skips null fields. Any
     * other value, an empty string included, is written as given.
     */
    public final void setStyleName(String value) {
        this.styleName = value;
    }

    /**
     * Returns the value read from text:id. This class has no setter, so the value changes only by
     * reading a new element.
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Hands out the list field itself, not a copy. Holders added here or removed from it change
     * what writeTo emits, and a holder whose name is outside indices 4 to 127 is kept in the list
     * but produces no output.
     */
    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }

    static {
        // The position of each string is its index in all three switches. Here, 0 to 3 are
        // attribute names, 4 to 126 are child element names, and the last entry, 127, is _TEXT.
        // Inserting or removing an entry shifts every later index and throws each switch off by
        // one from that point. Any new name has to be added at the end, or the case numbers
        // updated in all three switches together.
        knownNames = new StringIndexMap("text:style-name", "text:class-names", "text:cond-style-name", "text:id",
                "text:s", "text:tab", "text:line-break", "text:soft-page-break", "text:span", "text:a",
                "text:bookmark", "text:bookmark-start", "text:bookmark-end", "text:reference-mark",
                "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby",
                "office:annotation", "text:change-marks", "draw:rect", "draw:line", "draw:polyline", "draw:polygon",
                "draw:regular-polygon", "draw:path", "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail",
                "draw:frame", "draw:measure", "draw:caption", "draw:connector", "draw:control", "dr3d:scene",
                "draw:custom-shape", "draw:a", "text:date", "text:time", "text:page-number", "text:page-continuation",
                "text:sender-firstname", "text:sender-lastname", "text:sender-initials", "text:sender-title",
                "text:sender-position", "text:sender-email", "text:sender-phone-private", "text:sender-fax",
                "text:sender-company", "text:sender-phone-work", "text:sender-street", "text:sender-city",
                "text:sender-postal-code", "text:sender-country", "text:sender-state-or-province", "text:author-name",
                "text:author-initials", "text:chapter", "text:file-name", "text:template-name", "text:sheet-name",
                "text:variable-set", "text:variable-get", "text:variable-input", "text:user-field-get",
                "text:user-field-input", "text:sequence", "text:expression", "text:text-input", "text:initial-creator",
                "text:creation-date", "text:creation-time", "text:description", "text:user-defined", "text:print-time",
                "text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords",
                "text:editing-cycles", "text:editing-duration", "text:modification-time", "text:modification-date",
                "text:creator", "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count",
                "text:table-count", "text:image-count", "text:object-count", "text:database-display",
                "text:database-next", "text:database-row-select", "text:database-row-number", "text:database-name",
                "text:page-variable-set", "text:page-variable-get", "text:placeholder", "text:conditional-text",
                "text:hidden-text", "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref",
                "text:script", "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure",
                "text:table-formula", "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark",
                "text:user-index-mark-start", "text:user-index-mark-end", "text:user-index-mark",
                "text:alphabetical-index-mark-start", "text:alphabetical-index-mark-end", "text:alphabetical-index-mark",
                "text:bibliography-mark", "presentation:header", "presentation:footer", "presentation:date-time",
                "_TEXT");
    }
}
