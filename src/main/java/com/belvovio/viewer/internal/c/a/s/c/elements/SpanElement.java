/*
 * Models one span element of a namespaced XML text document as two attributes plus an ordered list
 * of children, and moves it between an XmlReader, memory and a TransitionalUriWriter. The reading
 * constructor keeps text:style-name and text:class-names. It then walks the element's content:
 * each recognised child element goes to its own class's reading constructor, text and whitespace
 * nodes become "_TEXT" string entries, and other elements are skipped. writeTo replays the
 * attributes and children in list order, and createChild appends a fresh empty child chosen by
 * name. Every switch takes its case numbers from positions in KNOWN_ELEMENTS, so that list, the
 * case numbers and the holder names must change together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * State is held in three instance fields: the two attribute strings and the children list.
 * parseAttributes and writeText are inherited from XmlElementBase or above, and writeTo overrides
 * the base version. Position 6 of KNOWN_ELEMENTS builds a nested SpanElement, so a span can sit in
 * its own children list and reading and writing recurse through nested spans to any depth.
 */
public class SpanElement extends XmlElementBase {

    /**
     * Value of the text:style-name attribute exactly as read, or whatever setStyleName last
     * stored. It stays null when the source had no such attribute or the object came from the
     * no-argument constructor, and writeTo then leaves the attribute out rather than writing it
     * empty.
     */
    private String styleName;
    /**
     * Value of the text:class-names attribute. The reading constructor is the only code in this
     * class that assigns it, so a span built with the no-argument constructor never writes this
     * attribute. A null value is skipped by writeTo in the same way as styleName.
     */
    private String classNames;
    /**
     * Children in document order, mixing element objects and text. Each ElementHolder's name is
     * one of the KNOWN_ELEMENTS keys and selects the case used again by writeTo. Its target is the
     * child object for element keys, and a String for "_TEXT" and for "text:sheet-name". Both
     * constructors create the list through initChildren before anything else, so it is never null
     * after construction. getChildren hands out this same list.
     */
    private ItemList<ElementHolder> children;
    // The position of a name in this map is the case number used in the switches below.
    private static final StringIndexMap KNOWN_ELEMENTS =
        new StringIndexMap(
            "text:style-name",
            "text:class-names",
            "text:s",
            "text:tab",
            "text:line-break",
            "text:soft-page-break",
            "text:span",
            "text:a",
            "text:bookmark",
            "text:bookmark-start",
            "text:bookmark-end",
            "text:reference-mark",
            "text:reference-mark-start",
            "text:reference-mark-end",
            "text:note",
            "text:ruby",
            "office:annotation",
            "text:change-marks",
            "draw:rect",
            "draw:line",
            "draw:polyline",
            "draw:polygon",
            "draw:regular-polygon",
            "draw:path",
            "draw:circle",
            "draw:ellipse",
            "draw:g",
            "draw:page-thumbnail",
            "draw:frame",
            "draw:measure",
            "draw:caption",
            "draw:connector",
            "draw:control",
            "dr3d:scene",
            "draw:custom-shape",
            "draw:a",
            "text:date",
            "text:time",
            "text:page-number",
            "text:page-continuation",
            "text:sender-firstname",
            "text:sender-lastname",
            "text:sender-initials",
            "text:sender-title",
            "text:sender-position",
            "text:sender-email",
            "text:sender-phone-private",
            "text:sender-fax",
            "text:sender-company",
            "text:sender-phone-work",
            "text:sender-street",
            "text:sender-city",
            "text:sender-postal-code",
            "text:sender-country",
            "text:sender-state-or-province",
            "text:author-name",
            "text:author-initials",
            "text:chapter",
            "text:file-name",
            "text:template-name",
            "text:sheet-name",
            "text:variable-set",
            "text:variable-get",
            "text:variable-input",
            "text:user-field-get",
            "text:user-field-input",
            "text:sequence",
            "text:expression",
            "text:text-input",
            "text:initial-creator",
            "text:creation-date",
            "text:creation-time",
            "text:description",
            "text:user-defined",
            "text:print-time",
            "text:print-date",
            "text:printed-by",
            "text:title",
            "text:subject",
            "text:keywords",
            "text:editing-cycles",
            "text:editing-duration",
            "text:modification-time",
            "text:modification-date",
            "text:creator",
            "text:page-count",
            "text:paragraph-count",
            "text:word-count",
            "text:character-count",
            "text:table-count",
            "text:image-count",
            "text:object-count",
            "text:database-display",
            "text:database-next",
            "text:database-row-select",
            "text:database-row-number",
            "text:database-name",
            "text:page-variable-set",
            "text:page-variable-get",
            "text:placeholder",
            "text:conditional-text",
            "text:hidden-text",
            "text:reference-ref",
            "text:bookmark-ref",
            "text:note-ref",
            "text:sequence-ref",
            "text:script",
            "text:execute-macro",
            "text:hidden-paragraph",
            "text:dde-connection",
            "text:measure",
            "text:table-formula",
            "text:toc-mark-start",
            "text:toc-mark-end",
            "text:toc-mark",
            "text:user-index-mark-start",
            "text:user-index-mark-end",
            "text:user-index-mark",
            "text:alphabetical-index-mark-start",
            "text:alphabetical-index-mark-end",
            "text:alphabetical-index-mark",
            "text:bibliography-mark",
            "presentation:header",
            "presentation:footer",
            "presentation:date-time",
            "_TEXT");

    /**
     * Reads one span from the reader, which must stand on the span's start element: attributes are
     * taken from it, isEmptyElement is asked of it and its local name becomes startName. On return
     * the reader stands on the span's own end tag, or still on the start element when it was
     * self-closing. Callers such as the position 6 branch below then read once more to move past
     * it.
     */
    public SpanElement(XmlReader reader) {
        // Creating the list comes first because the self-closing case returns before the loop. An
        // empty span still ends with an empty, non-null list that writeTo can iterate.
        initChildren();

        // The anonymous handler is called with each attribute name and value. It writes straight
        // into the fields of the object under construction, so the attribute values are set before
        // any child is read.
        parseAttributes(
            reader,
            new AttributeHandler() {
                // Returns true only for the two attribute names it stores. Both values are kept as
                // raw strings and are not checked against anything.
                @Override
                public boolean handleAttribute(String name, String value) {
                    // Attribute names are looked up in the same map as child element names; only
                    // positions 0 and 1 are handled here. For example, text:style-name="T1" gives
                    // position 0 and styleName "T1"; a repeated attribute would simply overwrite
                    // the earlier value.
                    switch (KNOWN_ELEMENTS.indexOf(name)) {
                        // Position 0 is "text:style-name". The full prefixed name must match, so
                        // an attribute with another prefix lands in the fall-through below.
                        case 0: {
                            styleName = value;
                            return true;
                        }
                        // Position 1 is "text:class-names", stored as one unsplit string.
                        case 1: {
                            classNames = value;
                            return true;
                        }
                    }

                    // Any other attribute stores nothing and reports false. This includes names
                    // that happen to match child element keys, such as "text:s" at position 2,
                    // because the switch has no case for them.
                    return false;
                }
            });

        // A self-closing span has no content and no end tag to wait for. The constructor returns
        // with the reader still on the start element and the children list empty.
        if (reader.isEmptyElement()) {
            return;
        }

        // Only the local name is kept, so the end test below compares local names without
        // prefixes. Nested spans never reach that test, because the position 6 branch consumes
        // their end tags through recursion.
        String startName = reader.getLocalName();
        // Set after skipping an unmatched element, to tell the loop condition that the reader
        // already stands on an unprocessed node.
        boolean unknown = false;

        // After skipping an unknown element the reader already stands on the next node.
        while ((unknown && !reader.isEof()) || reader.read()) {
            // Cleared at the top of every pass, so the no-read path in the loop condition is used
            // at most once per skip.
            unknown = false;
            // Node types: 1 element, 15 end element, 3 text, 13 and 14 whitespace.
            if (reader.getNodeType() == 15 &&
                StringUtil.equals(reader.getLocalName(), startName)) {
                // The reader is left on this end tag on purpose. An enclosing span's loop, or
                // whatever caller started this constructor, moves past it with its own next read.
                break;
            }
            else if (reader.getNodeType() == 1) {
                // The lookup key is the prefix as written in the document, a colon and the local
                // name. For example, <text:tab/> gives "text:tab", position 3. The same element
                // written with a different prefix produces a key that is not in the map and is
                // skipped like any unknown element. No key built here can hit position 125,
                // because "_TEXT" contains no colon.
                switch (
                    KNOWN_ELEMENTS.indexOf(
                        StringUtil.concat(
                            reader.getPrefix(), ":", reader.getLocalName()))) {
                    // Every known child follows this pattern. The child's reading constructor is
                    // handed the reader, and the result is wrapped in an ElementHolder whose name
                    // is rebuilt to the exact key just matched: "text:" plus "s" gives "text:s",
                    // position 2. Then continue returns to the loop condition. Because unknown is
                    // false there, the condition performs a fresh read. The child constructor
                    // therefore has to leave the reader on the child's last node, as this class
                    // does for itself; otherwise a node would be processed twice or missed.
                    case 2: {
                        ColumnSpan owner =
                            new ColumnSpan(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "s"),
                                owner));
                        continue;
                    }
                    case 3: {
                        TabReferenceElement owner =
                            new TabReferenceElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "tab"),
                                owner));
                        continue;
                    }
                    case 4: {
                        DefaultElement3 owner =
                            new DefaultElement3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "line-break"),
                                owner));
                        continue;
                    }
                    case 5: {
                        EmptyCollection owner =
                            new EmptyCollection(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "soft-page-break"),
                                owner));
                        continue;
                    }
                    // A nested span is read by recursion into this same constructor. Its loop
                    // stops on its own end tag, and a self-closing one returns on its start tag.
                    // After continue, the outer loop's read therefore moves to the node that
                    // follows the nested span. The outer break test never sees the nested end tag,
                    // which matters because both end tags share the local name span.
                    case 6: {
                        SpanElement owner =
                            new SpanElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "span"),
                                owner));
                        continue;
                    }
                    // Position 7 is text:a. draw:a at position 35 is a separate key with its own
                    // class, HyperlinkElement3, so only the prefix decides which class reads an
                    // element whose local name is a.
                    case 7: {
                        Hyperlink6 owner =
                            new Hyperlink6(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "a"),
                                owner));
                        continue;
                    }
                    // The bookmark keys at positions 8, 9 and 10 are independent. Each marker is
                    // stored as its own child in document order, and nothing here links a
                    // bookmark-start to a later bookmark-end or checks that one exists.
                    case 8: {
                        TextName3 owner =
                            new TextName3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "bookmark"),
                                owner));
                        continue;
                    }
                    case 9: {
                        TextNameElement owner =
                            new TextNameElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "bookmark-start"),
                                owner));
                        continue;
                    }
                    case 10: {
                        IndexNameElement owner =
                            new IndexNameElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "bookmark-end"),
                                owner));
                        continue;
                    }
                    // Positions 11 to 13 repeat that pattern for reference marks, using TextName,
                    // TextName2 and NamedElement2. As with bookmarks, the list keeps each marker
                    // only by its position among the siblings and records no pairing between them.
                    case 11: {
                        TextName owner =
                            new TextName(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "reference-mark"),
                                owner));
                        continue;
                    }
                    case 12: {
                        TextName2 owner =
                            new TextName2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "reference-mark-start"),
                                owner));
                        continue;
                    }
                    case 13: {
                        NamedElement2 owner =
                            new NamedElement2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "reference-mark-end"),
                                owner));
                        continue;
                    }
                    case 14: {
                        TextNote owner =
                            new TextNote(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "note"),
                                owner));
                        continue;
                    }
                    case 15: {
                        RubyElement2 owner =
                            new RubyElement2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "ruby"),
                                owner));
                        continue;
                    }
                    // Position 16 is the only key in the office prefix. The holder name is rebuilt
                    // as "office:" plus "annotation", and writeTo passes "office" as the prefix
                    // when writing this child back.
                    case 16: {
                        DrawShape3 owner =
                            new DrawShape3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("office:", "annotation"),
                                owner));
                        continue;
                    }
                    case 17: {
                        ChangeIdElement owner =
                            new ChangeIdElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "change-marks"),
                                owner));
                        continue;
                    }
                    // Positions 18 to 35 hold the keys with the draw and dr3d prefixes. Like all
                    // keys, they match only the literal prefix text, so a drawing element is
                    // recognised only when the document uses these exact prefixes.
                    case 18: {
                        DrawShapeElement owner =
                            new DrawShapeElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "rect"),
                                owner));
                        continue;
                    }
                    case 19: {
                        DrawShapeElement2 owner =
                            new DrawShapeElement2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "line"),
                                owner));
                        continue;
                    }
                    case 20: {
                        DrawShape2 owner =
                            new DrawShape2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "polyline"),
                                owner));
                        continue;
                    }
                    case 21: {
                        DrawPolygon owner =
                            new DrawPolygon(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "polygon"),
                                owner));
                        continue;
                    }
                    case 22: {
                        DrawShape4 owner =
                            new DrawShape4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "regular-polygon"),
                                owner));
                        continue;
                    }
                    case 23: {
                        Shape2 owner =
                            new Shape2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "path"),
                                owner));
                        continue;
                    }
                    case 24: {
                        DrawingShape3 owner =
                            new DrawingShape3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "circle"),
                                owner));
                        continue;
                    }
                    case 25: {
                        EllipseElement owner =
                            new EllipseElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "ellipse"),
                                owner));
                        continue;
                    }
                    case 26: {
                        GroupShape4 owner =
                            new GroupShape4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "g"),
                                owner));
                        continue;
                    }
                    case 27: {
                        DrawingShape2 owner =
                            new DrawingShape2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "page-thumbnail"),
                                owner));
                        continue;
                    }
                    case 28: {
                        DrawShapeProperties owner =
                            new DrawShapeProperties(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "frame"),
                                owner));
                        continue;
                    }
                    // draw:measure at position 29 builds a MeasureShape, while text:measure at
                    // position 110 builds a TextKind. The two keys share a local name, and only
                    // the prefix part of the key keeps them apart.
                    case 29: {
                        MeasureShape owner =
                            new MeasureShape(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "measure"),
                                owner));
                        continue;
                    }
                    case 30: {
                        DrawShape owner =
                            new DrawShape(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "caption"),
                                owner));
                        continue;
                    }
                    case 31: {
                        ConnectorShape2 owner =
                            new ConnectorShape2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "connector"),
                                owner));
                        continue;
                    }
                    case 32: {
                        Control owner =
                            new Control(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "control"),
                                owner));
                        continue;
                    }
                    // Position 33 is the only key with the dr3d prefix; its holder name and its
                    // prefix in writeTo are built from "dr3d".
                    case 33: {
                        Scene3D owner =
                            new Scene3D(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("dr3d:", "scene"),
                                owner));
                        continue;
                    }
                    case 34: {
                        DrawingShapeElement owner =
                            new DrawingShapeElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "custom-shape"),
                                owner));
                        continue;
                    }
                    case 35: {
                        HyperlinkElement3 owner =
                            new HyperlinkElement3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("draw:", "a"),
                                owner));
                        continue;
                    }
                    // Position 36 (text:date) builds a DateTimeField and position 37 (text:time) a
                    // RunHandler. The class for each key is fixed only by this switch, the
                    // matching cast in writeTo and the construction in createChild. Changing the
                    // class for a key means changing all three places, or writeTo's cast will fail
                    // on objects read here.
                    case 36: {
                        DateTimeField owner =
                            new DateTimeField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "date"),
                                owner));
                        continue;
                    }
                    case 37: {
                        RunHandler owner =
                            new RunHandler(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "time"),
                                owner));
                        continue;
                    }
                    case 38: {
                        PageNumberFormat owner =
                            new PageNumberFormat(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "page-number"),
                                owner));
                        continue;
                    }
                    case 39: {
                        PageNumberField owner =
                            new PageNumberField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "page-continuation"),
                                owner));
                        continue;
                    }
                    // Positions 40 to 54 are the sender keys. Each has its own class and its own
                    // case here, in writeTo and in createChild, even where several keys seem to
                    // hold similar content.
                    case 40: {
                        FixedTextField3 owner =
                            new FixedTextField3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-firstname"),
                                owner));
                        continue;
                    }
                    case 41: {
                        FixedTextElement2 owner =
                            new FixedTextElement2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-lastname"),
                                owner));
                        continue;
                    }
                    case 42: {
                        FixedTextField owner =
                            new FixedTextField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-initials"),
                                owner));
                        continue;
                    }
                    case 43: {
                        FixedTextField2 owner =
                            new FixedTextField2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-title"),
                                owner));
                        continue;
                    }
                    case 44: {
                        TextFixed2 owner =
                            new TextFixed2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-position"),
                                owner));
                        continue;
                    }
                    case 45: {
                        FixedText2 owner =
                            new FixedText2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-email"),
                                owner));
                        continue;
                    }
                    case 46: {
                        FixedTextSettings owner =
                            new FixedTextSettings(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-phone-private"),
                                owner));
                        continue;
                    }
                    case 47: {
                        SenderFaxElement owner =
                            new SenderFaxElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-fax"),
                                owner));
                        continue;
                    }
                    case 48: {
                        FixedTextElement4 owner =
                            new FixedTextElement4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-company"),
                                owner));
                        continue;
                    }
                    case 49: {
                        SenderPhoneWorkElement owner =
                            new SenderPhoneWorkElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-phone-work"),
                                owner));
                        continue;
                    }
                    case 50: {
                        FixedTextItem owner =
                            new FixedTextItem(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-street"),
                                owner));
                        continue;
                    }
                    case 51: {
                        SenderCityElement owner =
                            new SenderCityElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-city"),
                                owner));
                        continue;
                    }
                    case 52: {
                        FixedTextElement5 owner =
                            new FixedTextElement5(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-postal-code"),
                                owner));
                        continue;
                    }
                    case 53: {
                        FixedTextElement3 owner =
                            new FixedTextElement3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sender-country"),
                                owner));
                        continue;
                    }
                    case 54: {
                        // The key is split over two arguments only for width; the concatenation
                        // still yields exactly "text:sender-state-or-province", position 54. That
                        // exact string must match the map entry, or writeTo would find no case and
                        // silently drop the child.
                        FixedTextAttributes owner =
                            new FixedTextAttributes(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat(
                                    "text:",
                                    "sender-state-or-province"),
                                owner));
                        continue;
                    }
                    case 55: {
                        TextPropertiesElement owner =
                            new TextPropertiesElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "author-name"),
                                owner));
                        continue;
                    }
                    case 56: {
                        FixedTextElement owner =
                            new FixedTextElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "author-initials"),
                                owner));
                        continue;
                    }
                    // text:chapter at position 57 builds an OutlineElement, while the class named
                    // Chapter is used for text:user-field-get at position 64. The mapping is
                    // whatever this switch states, not what the class names suggest.
                    case 57: {
                        OutlineElement owner =
                            new OutlineElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "chapter"),
                                owner));
                        continue;
                    }
                    case 58: {
                        TextDisplayStyle owner =
                            new TextDisplayStyle(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "file-name"),
                                owner));
                        continue;
                    }
                    case 59: {
                        TextDisplayStyle2 owner =
                            new TextDisplayStyle2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "template-name"),
                                owner));
                        continue;
                    }
                    case 60: {
                        // Unless the element is self-closing, moves from the start element to the
                        // following node, whose value becomes the stored name. The closing tag is
                        // then picked up by the loop's next read; it is an end node whose local
                        // name differs from startName, so no branch acts on it. A self-closing
                        // element stores the empty String.
                        String owner = StringUtil.EMPTY;
                        if (!reader.isEmptyElement()) {
                            reader.read();
                            owner = reader.getValue();
                        }
                        // Unlike every other keyed child, the target stored here is a String
                        // rather than an element object. writeTo casts it back with (String) and
                        // passes it to writeText, and createChild seeds it with StringUtil.EMPTY.
                        // Code that walks the children must check the holder name before casting a
                        // target.
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sheet-name"),
                                owner));
                        continue;
                    }
                    // Positions 61 to 68 are variable, user-field, sequence, expression and
                    // text-input keys. Each one is read through its own class's reader
                    // constructor, and nothing here evaluates or links their values.
                    case 61: {
                        CellValueElement owner =
                            new CellValueElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "variable-set"),
                                owner));
                        continue;
                    }
                    case 62: {
                        TextSequenceField owner =
                            new TextSequenceField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "variable-get"),
                                owner));
                        continue;
                    }
                    case 63: {
                        TextFieldElement owner =
                            new TextFieldElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "variable-input"),
                                owner));
                        continue;
                    }
                    case 64: {
                        Chapter owner =
                            new Chapter(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-field-get"),
                                owner));
                        continue;
                    }
                    case 65: {
                        FieldDeclaration2 owner =
                            new FieldDeclaration2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-field-input"),
                                owner));
                        continue;
                    }
                    case 66: {
                        SequenceField owner =
                            new SequenceField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sequence"),
                                owner));
                        continue;
                    }
                    case 67: {
                        OdfCellValue owner =
                            new OdfCellValue(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "expression"),
                                owner));
                        continue;
                    }
                    case 68: {
                        DescriptionElement owner =
                            new DescriptionElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "text-input"),
                                owner));
                        continue;
                    }
                    case 69: {
                        TextFixed3 owner =
                            new TextFixed3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "initial-creator"),
                                owner));
                        continue;
                    }
                    // Positions 69 to 84 cover the creation, print and modification keys and
                    // related entries. Date and time keys such as 70, 71, 82 and 83 each use a
                    // separate class, so a value read through one of them is written back by that
                    // same class.
                    case 70: {
                        TextDateField owner =
                            new TextDateField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "creation-date"),
                                owner));
                        continue;
                    }
                    case 71: {
                        DateTimeField2 owner =
                            new DateTimeField2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "creation-time"),
                                owner));
                        continue;
                    }
                    case 72: {
                        TextFixed owner =
                            new TextFixed(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "description"),
                                owner));
                        continue;
                    }
                    case 73: {
                        ValueElement5 owner =
                            new ValueElement5(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-defined"),
                                owner));
                        continue;
                    }
                    case 74: {
                        TextTimeElement owner =
                            new TextTimeElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "print-time"),
                                owner));
                        continue;
                    }
                    case 75: {
                        TextField owner =
                            new TextField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "print-date"),
                                owner));
                        continue;
                    }
                    case 76: {
                        TextFixedField2 owner =
                            new TextFixedField2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "printed-by"),
                                owner));
                        continue;
                    }
                    case 77: {
                        FixedText owner =
                            new FixedText(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "title"),
                                owner));
                        continue;
                    }
                    case 78: {
                        FixedField owner =
                            new FixedField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "subject"),
                                owner));
                        continue;
                    }
                    case 79: {
                        TextFixedField owner =
                            new TextFixedField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "keywords"),
                                owner));
                        continue;
                    }
                    case 80: {
                        EditingCyclesElement owner =
                            new EditingCyclesElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "editing-cycles"),
                                owner));
                        continue;
                    }
                    case 81: {
                        TextVariableElement owner =
                            new TextVariableElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "editing-duration"),
                                owner));
                        continue;
                    }
                    case 82: {
                        TimeField2 owner =
                            new TimeField2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "modification-time"),
                                owner));
                        continue;
                    }
                    case 83: {
                        DateField owner =
                            new DateField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "modification-date"),
                                owner));
                        continue;
                    }
                    case 84: {
                        TextFixedElement owner =
                            new TextFixedElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "creator"),
                                owner));
                        continue;
                    }
                    // Positions 85 to 91 are the count keys. Each has its own class, read and
                    // written independently; the span does not compute any count itself.
                    case 85: {
                        NumberFormatStyle owner =
                            new NumberFormatStyle(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "page-count"),
                                owner));
                        continue;
                    }
                    case 86: {
                        NumberStyle2 owner =
                            new NumberStyle2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "paragraph-count"),
                                owner));
                        continue;
                    }
                    case 87: {
                        NumberFormatStyle2 owner =
                            new NumberFormatStyle2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "word-count"),
                                owner));
                        continue;
                    }
                    case 88: {
                        NumberStyle4 owner =
                            new NumberStyle4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "character-count"),
                                owner));
                        continue;
                    }
                    case 89: {
                        ListNumberFormatElement owner =
                            new ListNumberFormatElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "table-count"),
                                owner));
                        continue;
                    }
                    case 90: {
                        NumberFormatElement4 owner =
                            new NumberFormatElement4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "image-count"),
                                owner));
                        continue;
                    }
                    case 91: {
                        NumberFormatting owner =
                            new NumberFormatting(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "object-count"),
                                owner));
                        continue;
                    }
                    // Positions 92 to 96 hold the database keys. The objects are only read, stored
                    // and written back in place; no database is contacted from this class.
                    case 92: {
                        TextTable owner =
                            new TextTable(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "database-display"),
                                owner));
                        continue;
                    }
                    case 93: {
                        TableSource owner =
                            new TableSource(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "database-next"),
                                owner));
                        continue;
                    }
                    case 94: {
                        DatabaseRangeElement owner =
                            new DatabaseRangeElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "database-row-select"),
                                owner));
                        continue;
                    }
                    case 95: {
                        DatabaseTableRange owner =
                            new DatabaseTableRange(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "database-row-number"),
                                owner));
                        continue;
                    }
                    case 96: {
                        TableSource4 owner =
                            new TableSource4(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "database-name"),
                                owner));
                        continue;
                    }
                    case 97: {
                        TextPageAdjust owner =
                            new TextPageAdjust(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "page-variable-set"),
                                owner));
                        continue;
                    }
                    case 98: {
                        TextNumberStyle owner =
                            new TextNumberStyle(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "page-variable-get"),
                                owner));
                        continue;
                    }
                    case 99: {
                        PlaceholderElement3 owner =
                            new PlaceholderElement3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "placeholder"),
                                owner));
                        continue;
                    }
                    case 100: {
                        ConditionalText owner =
                            new ConditionalText(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "conditional-text"),
                                owner));
                        continue;
                    }
                    case 101: {
                        HiddenTextElement owner =
                            new HiddenTextElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "hidden-text"),
                                owner));
                        continue;
                    }
                    case 102: {
                        ReferenceField owner =
                            new ReferenceField(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "reference-ref"),
                                owner));
                        continue;
                    }
                    // Positions 102 to 105 are reference keys. Each reference is stored as an
                    // opaque child, and the span does not check that the referenced bookmark, note
                    // or sequence exists.
                    case 103: {
                        TextReference owner =
                            new TextReference(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "bookmark-ref"),
                                owner));
                        continue;
                    }
                    case 104: {
                        NoteRefElement owner =
                            new NoteRefElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "note-ref"),
                                owner));
                        continue;
                    }
                    case 105: {
                        ReferenceText owner =
                            new ReferenceText(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "sequence-ref"),
                                owner));
                        continue;
                    }
                    case 106: {
                        Hyperlink2 owner =
                            new Hyperlink2(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "script"),
                                owner));
                        continue;
                    }
                    case 107: {
                        TextElement3 owner =
                            new TextElement3(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "execute-macro"),
                                owner));
                        continue;
                    }
                    case 108: {
                        HiddenParagraphElement owner =
                            new HiddenParagraphElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "hidden-paragraph"),
                                owner));
                        continue;
                    }
                    case 109: {
                        ConnectionNameElement owner =
                            new ConnectionNameElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "dde-connection"),
                                owner));
                        continue;
                    }
                    case 110: {
                        TextKind owner =
                            new TextKind(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "measure"),
                                owner));
                        continue;
                    }
                    case 111: {
                        TextFormula owner =
                            new TextFormula(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "table-formula"),
                                owner));
                        continue;
                    }
                    // Positions 112 to 121 are index and bibliography marks. Start, end and
                    // single-point forms are separate keys with separate classes, and, as with
                    // bookmarks, starts and ends are not paired.
                    case 112: {
                        HeadingElement owner =
                            new HeadingElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "toc-mark-start"),
                                owner));
                        continue;
                    }
                    case 113: {
                        TextIdReference owner =
                            new TextIdReference(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "toc-mark-end"),
                                owner));
                        continue;
                    }
                    case 114: {
                        OutlineNumbering owner =
                            new OutlineNumbering(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "toc-mark"),
                                owner));
                        continue;
                    }
                    case 115: {
                        TocIndexEntry owner =
                            new TocIndexEntry(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-index-mark-start"),
                                owner));
                        continue;
                    }
                    case 116: {
                        TextUserIndexMarkEnd owner =
                            new TextUserIndexMarkEnd(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-index-mark-end"),
                                owner));
                        continue;
                    }
                    case 117: {
                        TextUserIndexMark owner =
                            new TextUserIndexMark(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "user-index-mark"),
                                owner));
                        continue;
                    }
                    // Another key split over two arguments for width only; the result must equal
                    // "text:alphabetical-index-mark-start", position 118, exactly.
                    case 118: {
                        IndexEntry owner =
                            new IndexEntry(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat(
                                    "text:",
                                    "alphabetical-index-mark-start"),
                                owner));
                        continue;
                    }
                    case 119: {
                        TextIdentifier owner =
                            new TextIdentifier(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat(
                                    "text:",
                                    "alphabetical-index-mark-end"),
                                owner));
                        continue;
                    }
                    case 120: {
                        IndexEntryElement owner =
                            new IndexEntryElement(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat(
                                    "text:",
                                    "alphabetical-index-mark"),
                                owner));
                        continue;
                    }
                    case 121: {
                        BibliographyEntry owner =
                            new BibliographyEntry(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("text:", "bibliography-mark"),
                                owner));
                        continue;
                    }
                    // Positions 122 to 124 are the last element keys and the only ones with the
                    // presentation prefix. Position 125, "_TEXT", follows them in the map but is
                    // reached only through the text branch and createChild.
                    case 122: {
                        PlainElement7 owner =
                            new PlainElement7(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("presentation:", "header"),
                                owner));
                        continue;
                    }
                    case 123: {
                        PlainElement5 owner =
                            new PlainElement5(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("presentation:", "footer"),
                                owner));
                        continue;
                    }
                    case 124: {
                        EmptyElement6 owner =
                            new EmptyElement6(reader);
                        children.addItem(
                            new ElementHolder(
                                StringUtil.concat("presentation:", "date-time"),
                                owner));
                        continue;
                    }
                }

                // Reached by any element whose key has no case in this switch. That covers names
                // absent from KNOWN_ELEMENTS and also the two attribute names at positions 0 and 1
                // if they appear as elements. skip moves past the whole element, including its
                // content, and leaves the reader on the next node. Example: in
                // <text:span>a<x:y>b</x:y>c</text:span>, x:y is dropped together with its text b,
                // and the loop then stores c without an extra read.
                reader.skip();
                // If the skipped element was the span's last child, the reader now stands on the
                // span's own end tag. Without this flag the loop's read would step over that tag
                // and run on into content after the span. At end of input the condition falls back
                // to calling read.
                unknown = true;
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 ||
                reader.getNodeType() == 14) {
                // Node types 3, 13 and 14 all become "_TEXT" entries holding the node's value
                // unchanged, one holder per node. Whitespace is kept and adjacent text nodes are
                // not merged. Example: <text:span>Hi<text:s/>there</text:span> ends as _TEXT "Hi",
                // text:s, _TEXT "there". Nodes of any other type, and end tags whose local name
                // differs from startName, match no branch and are dropped.
                String text = reader.getValue();
                children.addItem(
                    new ElementHolder("_TEXT", text));
            }
        }
    }

    /**
     * Builds a span with no attributes and an empty children list, for content made with
     * createChild and setStyleName instead of from a reader. Called on such an object, writeTo
     * writes the element with no attributes and no children.
     */
    public SpanElement() {
        initChildren();
    }

    /**
     * Shared by both constructors so the list exists before any other step can touch it. It is
     * called only from constructors, so an existing object's children are never replaced here.
     */
    private void initChildren() {
        children = new ItemList<ElementHolder>();
    }

    /**
     * Writes this span under the prefix ns and local name name supplied by the caller, which is
     * how a parent span writes it as text:span. Output comes in fixed order: the opening call, the
     * two optional attributes, each child in list order, then writeEndElement. Example: styleName
     * "T1" with children _TEXT "Hi" and a text:s holder gives the opening call, a text:style-name
     * of T1, writeString("Hi"), the ColumnSpan's writeTo with "text" and "s", and finally
     * writeEndElement.
     */
    @Override
    public void writeTo(
        String ns,
        TransitionalUriWriter xmlWriter,
        String name) {
        // This call comes before the attribute setters and before any child output, and the
        // writeEndElement call at the end of the method is its counterpart. New output for this
        // element must go between the two.
        xmlWriter.addRelationship(ns, name, null);

        // A null styleName leaves the attribute out altogether, so an element read without
        // text:style-name is written back without it.
        if (styleName != null) {
            xmlWriter.setAttribute("text:style-name", styleName);
        }

        // classNames is assigned only by the reading constructor, so a span built with the
        // no-argument constructor never writes this attribute.
        if (classNames != null) {
            xmlWriter.setAttribute("text:class-names", classNames);
        }

        // The iterator walks the live children list in insertion order, which is document order
        // for content that was read. The try block ties the cleanup in the finally clause to this
        // walk, however it ends.
        Iterator<ElementHolder> iterator =
            children.getIterator();
        try {
            while (iterator.hasNext()) {
                // Each holder is handled on its own. Nothing is carried between iterations, so the
                // output for a child depends only on that holder.
                ElementHolder child = iterator.next();

                // Dispatch uses the holder's name, looked up in the same map as when reading. A
                // holder whose name is not exactly one of the keys from position 2 up, for example
                // one added through getChildren with another spelling, matches no case; with no
                // default branch, it is written as nothing.
                switch (KNOWN_ELEMENTS.indexOf(child.getName())) {
                    // Each branch casts the target to the class that the reading constructor and
                    // createChild store for that key, and lets it write itself. The prefix is
                    // passed without its colon and the local name separately. A holder whose
                    // target is of another type fails here with a ClassCastException.
                    case 2: {
                        ((ColumnSpan) child.getTarget())
                            .writeTo("text", xmlWriter, "s");
                        break;
                    }
                    case 3: {
                        ((TabReferenceElement) child.getTarget())
                            .writeTo("text", xmlWriter, "tab");
                        break;
                    }
                    case 4: {
                        ((DefaultElement3) child.getTarget())
                            .writeTo("text", xmlWriter, "line-break");
                        break;
                    }
                    case 5: {
                        ((EmptyCollection) child.getTarget())
                            .writeTo("text", xmlWriter, "soft-page-break");
                        break;
                    }
                    // A nested span writes itself through this same method with "text" and "span".
                    // Recursion therefore mirrors the reading side, and each level brackets its
                    // own children between its opening call and its own writeEndElement.
                    case 6: {
                        ((SpanElement) child.getTarget())
                            .writeTo("text", xmlWriter, "span");
                        break;
                    }
                    case 7: {
                        ((Hyperlink6) child.getTarget())
                            .writeTo("text", xmlWriter, "a");
                        break;
                    }
                    case 8: {
                        ((TextName3) child.getTarget())
                            .writeTo("text", xmlWriter, "bookmark");
                        break;
                    }
                    case 9: {
                        ((TextNameElement) child.getTarget())
                            .writeTo("text", xmlWriter, "bookmark-start");
                        break;
                    }
                    case 10: {
                        ((IndexNameElement) child.getTarget())
                            .writeTo("text", xmlWriter, "bookmark-end");
                        break;
                    }
                    case 11: {
                        ((TextName) child.getTarget())
                            .writeTo("text", xmlWriter, "reference-mark");
                        break;
                    }
                    case 12: {
                        ((TextName2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "reference-mark-start");
                        break;
                    }
                    case 13: {
                        ((NamedElement2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "reference-mark-end");
                        break;
                    }
                    case 14: {
                        ((TextNote) child.getTarget())
                            .writeTo("text", xmlWriter, "note");
                        break;
                    }
                    case 15: {
                        ((RubyElement2) child.getTarget())
                            .writeTo("text", xmlWriter, "ruby");
                        break;
                    }
                    // The office prefix is passed only here, matching the "office:annotation" key
                    // that the reading side stores for position 16.
                    case 16: {
                        ((DrawShape3) child.getTarget())
                            .writeTo("office", xmlWriter, "annotation");
                        break;
                    }
                    case 17: {
                        ((ChangeIdElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "change-marks");
                        break;
                    }
                    // From position 18 the prefixes switch to "draw" and, at position 33, "dr3d".
                    // Each literal here must agree with the prefix part of the key used for the
                    // same position when reading.
                    case 18: {
                        ((DrawShapeElement) child.getTarget())
                            .writeTo("draw", xmlWriter, "rect");
                        break;
                    }
                    case 19: {
                        ((DrawShapeElement2) child.getTarget())
                            .writeTo("draw", xmlWriter, "line");
                        break;
                    }
                    case 20: {
                        ((DrawShape2) child.getTarget())
                            .writeTo("draw", xmlWriter, "polyline");
                        break;
                    }
                    case 21: {
                        ((DrawPolygon) child.getTarget())
                            .writeTo("draw", xmlWriter, "polygon");
                        break;
                    }
                    case 22: {
                        ((DrawShape4) child.getTarget())
                            .writeTo(
                                "draw",
                                xmlWriter,
                                "regular-polygon");
                        break;
                    }
                    case 23: {
                        ((Shape2) child.getTarget())
                            .writeTo("draw", xmlWriter, "path");
                        break;
                    }
                    case 24: {
                        ((DrawingShape3) child.getTarget())
                            .writeTo("draw", xmlWriter, "circle");
                        break;
                    }
                    case 25: {
                        ((EllipseElement) child.getTarget())
                            .writeTo("draw", xmlWriter, "ellipse");
                        break;
                    }
                    case 26: {
                        ((GroupShape4) child.getTarget())
                            .writeTo("draw", xmlWriter, "g");
                        break;
                    }
                    case 27: {
                        ((DrawingShape2) child.getTarget())
                            .writeTo(
                                "draw",
                                xmlWriter,
                                "page-thumbnail");
                        break;
                    }
                    case 28: {
                        ((DrawShapeProperties) child.getTarget())
                            .writeTo("draw", xmlWriter, "frame");
                        break;
                    }
                    case 29: {
                        ((MeasureShape) child.getTarget())
                            .writeTo("draw", xmlWriter, "measure");
                        break;
                    }
                    case 30: {
                        ((DrawShape) child.getTarget())
                            .writeTo("draw", xmlWriter, "caption");
                        break;
                    }
                    case 31: {
                        ((ConnectorShape2) child.getTarget())
                            .writeTo("draw", xmlWriter, "connector");
                        break;
                    }
                    case 32: {
                        ((Control) child.getTarget())
                            .writeTo("draw", xmlWriter, "control");
                        break;
                    }
                    case 33: {
                        ((Scene3D) child.getTarget())
                            .writeTo("dr3d", xmlWriter, "scene");
                        break;
                    }
                    case 34: {
                        ((DrawingShapeElement) child.getTarget())
                            .writeTo(
                                "draw",
                                xmlWriter,
                                "custom-shape");
                        break;
                    }
                    // draw:a is written by HyperlinkElement3, and text:a at position 7 by
                    // Hyperlink6. The holder name alone decides which cast and prefix apply.
                    case 35: {
                        ((HyperlinkElement3) child.getTarget())
                            .writeTo("draw", xmlWriter, "a");
                        break;
                    }
                    case 36: {
                        ((DateTimeField) child.getTarget())
                            .writeTo("text", xmlWriter, "date");
                        break;
                    }
                    case 37: {
                        ((RunHandler) child.getTarget())
                            .writeTo("text", xmlWriter, "time");
                        break;
                    }
                    case 38: {
                        ((PageNumberFormat) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "page-number");
                        break;
                    }
                    case 39: {
                        ((PageNumberField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "page-continuation");
                        break;
                    }
                    case 40: {
                        ((FixedTextField3) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-firstname");
                        break;
                    }
                    case 41: {
                        ((FixedTextElement2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-lastname");
                        break;
                    }
                    case 42: {
                        ((FixedTextField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-initials");
                        break;
                    }
                    case 43: {
                        ((FixedTextField2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-title");
                        break;
                    }
                    case 44: {
                        ((TextFixed2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-position");
                        break;
                    }
                    case 45: {
                        ((FixedText2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-email");
                        break;
                    }
                    case 46: {
                        ((FixedTextSettings) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-phone-private");
                        break;
                    }
                    case 47: {
                        ((SenderFaxElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-fax");
                        break;
                    }
                    case 48: {
                        ((FixedTextElement4) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-company");
                        break;
                    }
                    case 49: {
                        ((SenderPhoneWorkElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-phone-work");
                        break;
                    }
                    case 50: {
                        ((FixedTextItem) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-street");
                        break;
                    }
                    case 51: {
                        ((SenderCityElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-city");
                        break;
                    }
                    case 52: {
                        ((FixedTextElement5) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-postal-code");
                        break;
                    }
                    case 53: {
                        ((FixedTextElement3) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-country");
                        break;
                    }
                    case 54: {
                        ((FixedTextAttributes) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sender-state-or-province");
                        break;
                    }
                    case 55: {
                        ((TextPropertiesElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "author-name");
                        break;
                    }
                    case 56: {
                        ((FixedTextElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "author-initials");
                        break;
                    }
                    case 57: {
                        ((OutlineElement) child.getTarget())
                            .writeTo("text", xmlWriter, "chapter");
                        break;
                    }
                    case 58: {
                        ((TextDisplayStyle) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "file-name");
                        break;
                    }
                    case 59: {
                        ((TextDisplayStyle2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "template-name");
                        break;
                    }
                    // text:sheet-name is the one keyed child whose target is a String. Instead of
                    // a child's writeTo, the inherited writeText helper writes it from that
                    // string, with the prefix, the local name and a false flag.
                    case 60: {
                        writeText(
                            "text",
                            xmlWriter,
                            "sheet-name",
                            (String) child.getTarget(),
                            false);
                        break;
                    }
                    case 61: {
                        ((CellValueElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "variable-set");
                        break;
                    }
                    case 62: {
                        ((TextSequenceField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "variable-get");
                        break;
                    }
                    case 63: {
                        ((TextFieldElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "variable-input");
                        break;
                    }
                    case 64: {
                        ((Chapter) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-field-get");
                        break;
                    }
                    case 65: {
                        ((FieldDeclaration2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-field-input");
                        break;
                    }
                    case 66: {
                        ((SequenceField) child.getTarget())
                            .writeTo("text", xmlWriter, "sequence");
                        break;
                    }
                    case 67: {
                        ((OdfCellValue) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "expression");
                        break;
                    }
                    case 68: {
                        ((DescriptionElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "text-input");
                        break;
                    }
                    case 69: {
                        ((TextFixed3) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "initial-creator");
                        break;
                    }
                    case 70: {
                        ((TextDateField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "creation-date");
                        break;
                    }
                    case 71: {
                        ((DateTimeField2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "creation-time");
                        break;
                    }
                    case 72: {
                        ((TextFixed) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "description");
                        break;
                    }
                    case 73: {
                        ((ValueElement5) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-defined");
                        break;
                    }
                    case 74: {
                        ((TextTimeElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "print-time");
                        break;
                    }
                    case 75: {
                        ((TextField) child.getTarget())
                            .writeTo("text", xmlWriter, "print-date");
                        break;
                    }
                    case 76: {
                        ((TextFixedField2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "printed-by");
                        break;
                    }
                    case 77: {
                        ((FixedText) child.getTarget())
                            .writeTo("text", xmlWriter, "title");
                        break;
                    }
                    case 78: {
                        ((FixedField) child.getTarget())
                            .writeTo("text", xmlWriter, "subject");
                        break;
                    }
                    case 79: {
                        ((TextFixedField) child.getTarget())
                            .writeTo("text", xmlWriter, "keywords");
                        break;
                    }
                    case 80: {
                        ((EditingCyclesElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "editing-cycles");
                        break;
                    }
                    case 81: {
                        ((TextVariableElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "editing-duration");
                        break;
                    }
                    case 82: {
                        ((TimeField2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "modification-time");
                        break;
                    }
                    case 83: {
                        ((DateField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "modification-date");
                        break;
                    }
                    case 84: {
                        ((TextFixedElement) child.getTarget())
                            .writeTo("text", xmlWriter, "creator");
                        break;
                    }
                    case 85: {
                        ((NumberFormatStyle) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "page-count");
                        break;
                    }
                    case 86: {
                        ((NumberStyle2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "paragraph-count");
                        break;
                    }
                    case 87: {
                        ((NumberFormatStyle2) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "word-count");
                        break;
                    }
                    case 88: {
                        ((NumberStyle4) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "character-count");
                        break;
                    }
                    case 89: {
                        ((ListNumberFormatElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "table-count");
                        break;
                    }
                    case 90: {
                        ((NumberFormatElement4) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "image-count");
                        break;
                    }
                    case 91: {
                        ((NumberFormatting) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "object-count");
                        break;
                    }
                    case 92: {
                        ((TextTable) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "database-display");
                        break;
                    }
                    case 93: {
                        ((TableSource) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "database-next");
                        break;
                    }
                    case 94: {
                        ((DatabaseRangeElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "database-row-select");
                        break;
                    }
                    case 95: {
                        ((DatabaseTableRange) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "database-row-number");
                        break;
                    }
                    case 96: {
                        ((TableSource4) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "database-name");
                        break;
                    }
                    case 97: {
                        ((TextPageAdjust) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "page-variable-set");
                        break;
                    }
                    case 98: {
                        ((TextNumberStyle) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "page-variable-get");
                        break;
                    }
                    case 99: {
                        ((PlaceholderElement3) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "placeholder");
                        break;
                    }
                    case 100: {
                        ((ConditionalText) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "conditional-text");
                        break;
                    }
                    case 101: {
                        ((HiddenTextElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "hidden-text");
                        break;
                    }
                    case 102: {
                        ((ReferenceField) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "reference-ref");
                        break;
                    }
                    case 103: {
                        ((TextReference) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "bookmark-ref");
                        break;
                    }
                    case 104: {
                        ((NoteRefElement) child.getTarget())
                            .writeTo("text", xmlWriter, "note-ref");
                        break;
                    }
                    case 105: {
                        ((ReferenceText) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "sequence-ref");
                        break;
                    }
                    case 106: {
                        ((Hyperlink2) child.getTarget())
                            .writeTo("text", xmlWriter, "script");
                        break;
                    }
                    case 107: {
                        ((TextElement3) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "execute-macro");
                        break;
                    }
                    case 108: {
                        ((HiddenParagraphElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "hidden-paragraph");
                        break;
                    }
                    case 109: {
                        ((ConnectionNameElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "dde-connection");
                        break;
                    }
                    // text:measure is written with TextKind, distinct from draw:measure at
                    // position 29, which uses MeasureShape with the draw prefix.
                    case 110: {
                        ((TextKind) child.getTarget())
                            .writeTo("text", xmlWriter, "measure");
                        break;
                    }
                    case 111: {
                        ((TextFormula) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "table-formula");
                        break;
                    }
                    case 112: {
                        ((HeadingElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "toc-mark-start");
                        break;
                    }
                    case 113: {
                        ((TextIdReference) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "toc-mark-end");
                        break;
                    }
                    case 114: {
                        ((OutlineNumbering) child.getTarget())
                            .writeTo("text", xmlWriter, "toc-mark");
                        break;
                    }
                    case 115: {
                        ((TocIndexEntry) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-index-mark-start");
                        break;
                    }
                    case 116: {
                        ((TextUserIndexMarkEnd) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-index-mark-end");
                        break;
                    }
                    case 117: {
                        ((TextUserIndexMark) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "user-index-mark");
                        break;
                    }
                    // The long local name is spelled out in full here. It must match the tail of
                    // the key at position 118 so that reading and writing use the same name.
                    case 118: {
                        ((IndexEntry) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "alphabetical-index-mark-start");
                        break;
                    }
                    case 119: {
                        ((TextIdentifier) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "alphabetical-index-mark-end");
                        break;
                    }
                    case 120: {
                        ((IndexEntryElement) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "alphabetical-index-mark");
                        break;
                    }
                    case 121: {
                        ((BibliographyEntry) child.getTarget())
                            .writeTo(
                                "text",
                                xmlWriter,
                                "bibliography-mark");
                        break;
                    }
                    // The presentation prefix appears only for positions 122 to 124, matching the
                    // keys the reading side built with "presentation:".
                    case 122: {
                        ((PlainElement7) child.getTarget())
                            .writeTo(
                                "presentation",
                                xmlWriter,
                                "header");
                        break;
                    }
                    case 123: {
                        ((PlainElement5) child.getTarget())
                            .writeTo(
                                "presentation",
                                xmlWriter,
                                "footer");
                        break;
                    }
                    case 124: {
                        ((EmptyElement6) child.getTarget())
                            .writeTo(
                                "presentation",
                                xmlWriter,
                                "date-time");
                        break;
                    }
                    case 125: {
                        // Text entries are written with writeString in the position where they
                        // were read, so the order of text relative to child elements survives a
                        // read and write. Whitespace nodes kept by the reader are written back the
                        // same way.
                        xmlWriter.writeString((String) child.getTarget());
                        break;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable. Because this sits in
            // finally, it also runs when a child's writeTo throws; in that case the exception
            // propagates and writeEndElement below is not reached.
            if (
                TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The last output for this element, made after every child has been written.
        xmlWriter.writeEndElement();
    }

    /**
     * Builds an empty child for the key name, appends it to the end of children and returns the
     * holder so the caller can fill it in. It is the counterpart of the reading constructor, using
     * each class's no-argument constructor in place of the reader one. Example:
     * createChild("text:tab") finds position 3, creates a TabReferenceElement, appends a holder
     * named "text:tab" and returns it; writeTo later finds the same position and writes it as
     * text:tab.
     */
    public final ElementHolder createChild(String name) {
        ElementHolder holder;

        // Only full prefixed keys such as "text:span" are accepted. A bare local name like "span"
        // is not in the map and reaches the default branch.
        switch (KNOWN_ELEMENTS.indexOf(name)) {
            // As in the reading constructor, the holder name is rebuilt to the exact key. This
            // keeps a created child's name identical to a read one, so writeTo cannot tell them
            // apart.
            case 2: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "s"),
                    new ColumnSpan());
                break;
            }
            case 3: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "tab"),
                    new TabReferenceElement());
                break;
            }
            case 4: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "line-break"),
                    new DefaultElement3());
                break;
            }
            case 5: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "soft-page-break"),
                    new EmptyCollection());
                break;
            }
            // A created nested span starts with null attributes and its own empty list, and can be
            // filled through its own createChild.
            case 6: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "span"),
                    new SpanElement());
                break;
            }
            case 7: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "a"),
                    new Hyperlink6());
                break;
            }
            case 8: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "bookmark"),
                    new TextName3());
                break;
            }
            case 9: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "bookmark-start"),
                    new TextNameElement());
                break;
            }
            case 10: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "bookmark-end"),
                    new IndexNameElement());
                break;
            }
            case 11: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "reference-mark"),
                    new TextName());
                break;
            }
            case 12: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "reference-mark-start"),
                    new TextName2());
                break;
            }
            case 13: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "reference-mark-end"),
                    new NamedElement2());
                break;
            }
            case 14: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "note"),
                    new TextNote());
                break;
            }
            case 15: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "ruby"),
                    new RubyElement2());
                break;
            }
            case 16: {
                holder =
                new ElementHolder(
                    StringUtil.concat("office:", "annotation"),
                    new DrawShape3());
                break;
            }
            case 17: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "change-marks"),
                    new ChangeIdElement());
                break;
            }
            case 18: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "rect"),
                    new DrawShapeElement());
                break;
            }
            case 19: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "line"),
                    new DrawShapeElement2());
                break;
            }
            case 20: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "polyline"),
                    new DrawShape2());
                break;
            }
            case 21: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "polygon"),
                    new DrawPolygon());
                break;
            }
            case 22: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "regular-polygon"),
                    new DrawShape4());
                break;
            }
            case 23: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "path"),
                    new Shape2());
                break;
            }
            case 24: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "circle"),
                    new DrawingShape3());
                break;
            }
            case 25: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "ellipse"),
                    new EllipseElement());
                break;
            }
            case 26: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "g"),
                    new GroupShape4());
                break;
            }
            case 27: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "page-thumbnail"),
                    new DrawingShape2());
                break;
            }
            case 28: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "frame"),
                    new DrawShapeProperties());
                break;
            }
            case 29: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "measure"),
                    new MeasureShape());
                break;
            }
            case 30: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "caption"),
                    new DrawShape());
                break;
            }
            case 31: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "connector"),
                    new ConnectorShape2());
                break;
            }
            case 32: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "control"),
                    new Control());
                break;
            }
            case 33: {
                holder =
                new ElementHolder(
                    StringUtil.concat("dr3d:", "scene"),
                    new Scene3D());
                break;
            }
            case 34: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "custom-shape"),
                    new DrawingShapeElement());
                break;
            }
            case 35: {
                holder =
                new ElementHolder(
                    StringUtil.concat("draw:", "a"),
                    new HyperlinkElement3());
                break;
            }
            case 36: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "date"),
                    new DateTimeField());
                break;
            }
            case 37: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "time"),
                    new RunHandler());
                break;
            }
            case 38: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "page-number"),
                    new PageNumberFormat());
                break;
            }
            case 39: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "page-continuation"),
                    new PageNumberField());
                break;
            }
            case 40: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-firstname"),
                    new FixedTextField3());
                break;
            }
            case 41: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-lastname"),
                    new FixedTextElement2());
                break;
            }
            case 42: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-initials"),
                    new FixedTextField());
                break;
            }
            case 43: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-title"),
                    new FixedTextField2());
                break;
            }
            case 44: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-position"),
                    new TextFixed2());
                break;
            }
            case 45: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-email"),
                    new FixedText2());
                break;
            }
            case 46: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-phone-private"),
                    new FixedTextSettings());
                break;
            }
            case 47: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-fax"),
                    new SenderFaxElement());
                break;
            }
            case 48: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-company"),
                    new FixedTextElement4());
                break;
            }
            case 49: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-phone-work"),
                    new SenderPhoneWorkElement());
                break;
            }
            case 50: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-street"),
                    new FixedTextItem());
                break;
            }
            case 51: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-city"),
                    new SenderCityElement());
                break;
            }
            case 52: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-postal-code"),
                    new FixedTextElement5());
                break;
            }
            case 53: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sender-country"),
                    new FixedTextElement3());
                break;
            }
            case 54: {
                holder =
                new ElementHolder(
                    StringUtil.concat(
                        "text:",
                        "sender-state-or-province"),
                    new FixedTextAttributes());
                break;
            }
            case 55: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "author-name"),
                    new TextPropertiesElement());
                break;
            }
            case 56: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "author-initials"),
                    new FixedTextElement());
                break;
            }
            case 57: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "chapter"),
                    new OutlineElement());
                break;
            }
            case 58: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "file-name"),
                    new TextDisplayStyle());
                break;
            }
            case 59: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "template-name"),
                    new TextDisplayStyle2());
                break;
            }
            // Sheet names start as StringUtil.EMPTY rather than an object, keeping the String
            // target that writeTo casts for position 60.
            case 60: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sheet-name"),
                    StringUtil.EMPTY);
                break;
            }
            case 61: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "variable-set"),
                    new CellValueElement());
                break;
            }
            case 62: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "variable-get"),
                    new TextSequenceField());
                break;
            }
            case 63: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "variable-input"),
                    new TextFieldElement());
                break;
            }
            case 64: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-field-get"),
                    new Chapter());
                break;
            }
            case 65: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-field-input"),
                    new FieldDeclaration2());
                break;
            }
            case 66: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sequence"),
                    new SequenceField());
                break;
            }
            case 67: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "expression"),
                    new OdfCellValue());
                break;
            }
            case 68: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "text-input"),
                    new DescriptionElement());
                break;
            }
            case 69: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "initial-creator"),
                    new TextFixed3());
                break;
            }
            case 70: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "creation-date"),
                    new TextDateField());
                break;
            }
            case 71: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "creation-time"),
                    new DateTimeField2());
                break;
            }
            case 72: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "description"),
                    new TextFixed());
                break;
            }
            case 73: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-defined"),
                    new ValueElement5());
                break;
            }
            case 74: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "print-time"),
                    new TextTimeElement());
                break;
            }
            case 75: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "print-date"),
                    new TextField());
                break;
            }
            case 76: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "printed-by"),
                    new TextFixedField2());
                break;
            }
            case 77: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "title"),
                    new FixedText());
                break;
            }
            case 78: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "subject"),
                    new FixedField());
                break;
            }
            case 79: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "keywords"),
                    new TextFixedField());
                break;
            }
            case 80: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "editing-cycles"),
                    new EditingCyclesElement());
                break;
            }
            case 81: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "editing-duration"),
                    new TextVariableElement());
                break;
            }
            case 82: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "modification-time"),
                    new TimeField2());
                break;
            }
            case 83: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "modification-date"),
                    new DateField());
                break;
            }
            case 84: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "creator"),
                    new TextFixedElement());
                break;
            }
            case 85: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "page-count"),
                    new NumberFormatStyle());
                break;
            }
            case 86: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "paragraph-count"),
                    new NumberStyle2());
                break;
            }
            case 87: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "word-count"),
                    new NumberFormatStyle2());
                break;
            }
            case 88: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "character-count"),
                    new NumberStyle4());
                break;
            }
            case 89: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "table-count"),
                    new ListNumberFormatElement());
                break;
            }
            case 90: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "image-count"),
                    new NumberFormatElement4());
                break;
            }
            case 91: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "object-count"),
                    new NumberFormatting());
                break;
            }
            case 92: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "database-display"),
                    new TextTable());
                break;
            }
            case 93: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "database-next"),
                    new TableSource());
                break;
            }
            case 94: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "database-row-select"),
                    new DatabaseRangeElement());
                break;
            }
            case 95: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "database-row-number"),
                    new DatabaseTableRange());
                break;
            }
            case 96: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "database-name"),
                    new TableSource4());
                break;
            }
            case 97: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "page-variable-set"),
                    new TextPageAdjust());
                break;
            }
            case 98: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "page-variable-get"),
                    new TextNumberStyle());
                break;
            }
            case 99: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "placeholder"),
                    new PlaceholderElement3());
                break;
            }
            case 100: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "conditional-text"),
                    new ConditionalText());
                break;
            }
            case 101: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "hidden-text"),
                    new HiddenTextElement());
                break;
            }
            case 102: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "reference-ref"),
                    new ReferenceField());
                break;
            }
            case 103: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "bookmark-ref"),
                    new TextReference());
                break;
            }
            case 104: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "note-ref"),
                    new NoteRefElement());
                break;
            }
            case 105: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "sequence-ref"),
                    new ReferenceText());
                break;
            }
            case 106: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "script"),
                    new Hyperlink2());
                break;
            }
            case 107: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "execute-macro"),
                    new TextElement3());
                break;
            }
            case 108: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "hidden-paragraph"),
                    new HiddenParagraphElement());
                break;
            }
            case 109: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "dde-connection"),
                    new ConnectionNameElement());
                break;
            }
            case 110: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "measure"),
                    new TextKind());
                break;
            }
            case 111: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "table-formula"),
                    new TextFormula());
                break;
            }
            case 112: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "toc-mark-start"),
                    new HeadingElement());
                break;
            }
            case 113: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "toc-mark-end"),
                    new TextIdReference());
                break;
            }
            case 114: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "toc-mark"),
                    new OutlineNumbering());
                break;
            }
            case 115: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-index-mark-start"),
                    new TocIndexEntry());
                break;
            }
            case 116: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-index-mark-end"),
                    new TextUserIndexMarkEnd());
                break;
            }
            case 117: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "user-index-mark"),
                    new TextUserIndexMark());
                break;
            }
            case 118: {
                holder =
                new ElementHolder(
                    StringUtil.concat(
                        "text:",
                        "alphabetical-index-mark-start"),
                    new IndexEntry());
                break;
            }
            case 119: {
                holder =
                new ElementHolder(
                    StringUtil.concat(
                        "text:",
                        "alphabetical-index-mark-end"),
                    new TextIdentifier());
                break;
            }
            case 120: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "alphabetical-index-mark"),
                    new IndexEntryElement());
                break;
            }
            case 121: {
                holder =
                new ElementHolder(
                    StringUtil.concat("text:", "bibliography-mark"),
                    new BibliographyEntry());
                break;
            }
            case 122: {
                holder =
                new ElementHolder(
                    StringUtil.concat("presentation:", "header"),
                    new PlainElement7());
                break;
            }
            case 123: {
                holder =
                new ElementHolder(
                    StringUtil.concat("presentation:", "footer"),
                    new PlainElement5());
                break;
            }
            case 124: {
                holder =
                new ElementHolder(
                    StringUtil.concat("presentation:", "date-time"),
                    new EmptyElement6());
                break;
            }
            // Position 125 is reachable here even though no element key can produce it when
            // reading. This lets callers add text entries, which start with StringUtil.EMPTY as
            // their target.
            case 125: {
                holder =
                new ElementHolder(
                    "_TEXT",
                    StringUtil.EMPTY);
                break;
            }
            // Any other name throws InvalidStateException with the name appended to the message,
            // and nothing is added to the list. That includes "text:style-name" and
            // "text:class-names" at positions 0 and 1, which this class treats as attributes
            // rather than children.
            default: {
                throw new InvalidStateException(
                    StringUtil.concat("Wrong element: ", name));
            }
        }

        // The new holder always goes to the end of the list, so creation order becomes output
        // order in writeTo.
        children.addItem(holder);
        // The returned holder is the same object now stored in the list, so changes made through
        // it show up in the next writeTo.
        return holder;
    }

    /**
     * Returns the raw attribute value, or null when the span has none.
     */
    public final String getStyleName() {
        return styleName;
    }

    /**
     * No check is made on the value. Passing null removes the attribute from the next writeTo
     * output.
     */
    public final void setStyleName(String value) {
        styleName = value;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it alter what writeTo writes.
     * Any holder added this way needs a name that is a key from position 2 up, with a target of
     * the type writeTo casts to for that key; otherwise it is silently skipped or fails at the
     * cast.
     */
    public final ItemList<ElementHolder> getChildren() {
        return children;
    }
}
