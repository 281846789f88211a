/*
 * Reads the mixed content of one ODF element from an XmlReader into an ordered list of child
 * objects and text runs, and writes that list back out in the same order. The reading constructor
 * walks the nodes until an end element whose local name equals the start element's. For each child
 * it builds a prefixed name, looks it up in the shared elementNames table, constructs the class
 * chosen for that index, and stores it in contentItems under the same name. writeContent later
 * looks each stored name up in the same table to pick the matching cast and writeTo call, so both
 * switches must keep identical index-to-type pairs. Children whose names have no case are skipped
 * while reading, so they never reach the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Holds the child content of one element as a flat, ordered list. The reading constructor fills it
 * and writeContent replays it. The no-argument constructor leaves it empty, so only the writer
 * calls around the item loop run.
 */
public class OdfTextContent extends XmlElementBase {
    /**
     * Each entry pairs a name key, such as "text:span" or "_TEXT", with its parsed target. The
     * key's index in elementNames decides the target's runtime type: an element class for indices
     * 0 to 57 and 59 to 122, and a String for 58 and 123. Entries keep document order, which
     * writeContent relies on to reproduce text and inline children in sequence.
     */
    private ItemList<ElementHolder> contentItems;
    /**
     * The one name-to-index table used by both switches. A name's position in the argument list is
     * its case number, so inserting, removing or reordering a name shifts every later index. Any
     * such change must be made the same way in the reading switch and in writeContent.
     */
    private static final StringIndexMap elementNames;

    static {
        // Worked positions: "text:s" is at 0, "text:sheet-name" at 58 and "presentation:date-time"
        // at 122, which makes 123 element names. "_TEXT" at 123 is the key given to text runs, not
        // an element name, so only writeContent has a case for it. The table is built once, when
        // the class loads.
        elementNames = new StringIndexMap(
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
                "_TEXT"
        );
    }

    /**
     * Expects the reader to be on the start tag of the element whose content is wanted. A
     * self-closing start tag leaves the list empty and returns without moving the reader.
     * Otherwise the loop consumes child nodes until it reaches an end element with the start
     * element's local name and leaves the reader on that end tag, or until moveNextNode returns
     * false.
     */
    public OdfTextContent(XmlReader reader) {
        // The list is created before the self-closing check so that an instance read from an empty
        // element still has a list for writeContent to iterate.
        initContentItems();

        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before any movement, because once the loop starts getLocalName reports the
        // current child node. Only the local name is kept, so the stop test ignores prefixes: any
        // end element reached by this loop with the same local name ends it, whatever its prefix.
        final String startName = reader.getLocalName();
        // In the loop condition, && binds tighter than ||, so it reads as (alreadyRead and not end
        // of file) or moveNextNode. When this flag is true and input remains, the current node is
        // tested as it stands. Otherwise moveNextNode advances, and a false result from it ends
        // the loop.
        boolean alreadyRead = false;

        // Node type 15 is an end element; stop at the end tag of the start element.
        while ((alreadyRead && !reader.isEof() || reader.moveNextNode()) && !(reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName))) {
            // Cleared at the top of every pass so that only the pass right after a skip tests the
            // node in place. Trace for <text:p>a<foo:x/>b</text:p>: the text a is stored, foo:x
            // has no index and is skipped with the reader left on b, the next pass stores b
            // without moving, and moveNextNode then reaches </text:p>, which ends the loop.
            alreadyRead = false;

            // Node type 1 is an element.
            if (reader.getNodeType() == 1) {
                // The key is the prefix the reader reports, a colon, then the local name. The
                // match therefore depends on the document using exactly the prefixes listed in
                // elementNames: a child whose prefix is not listed gets no case and is skipped.
                // The prefix also keeps equal local names apart, for example "text:a" is index 5
                // and "draw:a" is index 33.
                final String name = StringUtil.concat(reader.getPrefix(), ":", reader.getLocalName());

                // Holds the parsed child of the one case that matched. It stays null on the
                // default branch, where nothing is added. It is declared as Object because each
                // case stores a different class and case 58 stores a String.
                Object target = null;

                // Each case builds its class from the same reader, positioned on the child's start
                // tag, then appends it under a key rebuilt from the same prefix and local name as
                // its table entry. writeContent looks that key up again, so the key must equal the
                // table entry at the same index for the item to come back through the matching
                // case.
                switch (elementNames.indexOf(name)) {
                    case 0:
                        // After any element constructor returns, this loop calls moveNextNode from
                        // wherever that constructor left the reader. The loop therefore relies on
                        // each child class stopping on its child's last node. Inner nodes left
                        // unread would be met again here as if they were direct content.
                        target = new ColumnSpan(reader);
                        // For "text:s" the stored key is "text:" plus "s", equal to table entry 0,
                        // so writeContent case 0 casts the target back to ColumnSpan and writes it
                        // with prefix "text" and local name "s".
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "s"), target));
                        break;
                    case 1:
                        target = new TabReferenceElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "tab"), target));
                        break;
                    case 2:
                        target = new DefaultElement3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "line-break"), target));
                        break;
                    case 3:
                        target = new EmptyCollection(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "soft-page-break"), target));
                        break;
                    case 4:
                        target = new SpanElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "span"), target));
                        break;
                    case 5:
                        target = new Hyperlink6(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "a"), target));
                        break;
                    case 6:
                        target = new TextName3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark"), target));
                        break;
                    case 7:
                        target = new TextNameElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-start"), target));
                        break;
                    // Bookmarks and reference marks each come in plain, start and end forms, at 6
                    // to 8 and 9 to 11. Each form has its own class, and writeContent must use the
                    // same class for the same index.
                    case 8:
                        target = new IndexNameElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-end"), target));
                        break;
                    case 9:
                        target = new TextName(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark"), target));
                        break;
                    case 10:
                        target = new TextName2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), target));
                        break;
                    case 11:
                        target = new NamedElement2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), target));
                        break;
                    case 12:
                        target = new TextNote(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "note"), target));
                        break;
                    case 13:
                        target = new RubyElement2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "ruby"), target));
                        break;
                    // Index 14 is the only entry with the office prefix. The stored key and the
                    // later writeTo call both carry that prefix, so this child is written back as
                    // office:annotation and not under the text prefix that the cases around it
                    // use.
                    case 14:
                        target = new DrawShape3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("office:", "annotation"), target));
                        break;
                    case 15:
                        target = new ChangeIdElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "change-marks"), target));
                        break;
                    // Cases 16 to 33 cover the drawing children. Each keeps its own prefix in the
                    // key, including "dr3d:scene" at 31, and writeContent passes the same prefix
                    // back to writeTo.
                    case 16:
                        target = new DrawShapeElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "rect"), target));
                        break;
                    case 17:
                        target = new DrawShapeElement2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "line"), target));
                        break;
                    case 18:
                        target = new DrawShape2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "polyline"), target));
                        break;
                    case 19:
                        target = new DrawPolygon(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "polygon"), target));
                        break;
                    case 20:
                        target = new DrawShape4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), target));
                        break;
                    case 21:
                        target = new Shape2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "path"), target));
                        break;
                    case 22:
                        target = new DrawingShape3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "circle"), target));
                        break;
                    case 23:
                        target = new EllipseElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "ellipse"), target));
                        break;
                    case 24:
                        target = new GroupShape4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "g"), target));
                        break;
                    case 25:
                        target = new DrawingShape2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), target));
                        break;
                    case 26:
                        target = new DrawShapeProperties(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "frame"), target));
                        break;
                    // "draw:measure" at 27 and "text:measure" at 108 share a local name, but their
                    // prefixes send them to different cases and different classes, MeasureShape
                    // here and TextKind later.
                    case 27:
                        target = new MeasureShape(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "measure"), target));
                        break;
                    case 28:
                        target = new DrawShape(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "caption"), target));
                        break;
                    case 29:
                        target = new ConnectorShape2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "connector"), target));
                        break;
                    case 30:
                        target = new Control(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "control"), target));
                        break;
                    case 31:
                        target = new Scene3D(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("dr3d:", "scene"), target));
                        break;
                    case 32:
                        target = new DrawingShapeElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "custom-shape"), target));
                        break;
                    // An a element under the draw prefix is built as HyperlinkElement3. Under the
                    // text prefix, case 5, it becomes Hyperlink6. The two are also written back
                    // through different casts.
                    case 33:
                        target = new HyperlinkElement3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("draw:", "a"), target));
                        break;
                    // Cases 34 to 122 handle field, index-mark and presentation children. Apart
                    // from 58, each follows the same pattern: construct from the reader, then
                    // append under its table key.
                    case 34:
                        target = new DateTimeField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "date"), target));
                        break;
                    case 35:
                        target = new TimeField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "time"), target));
                        break;
                    case 36:
                        target = new PageNumberFormat(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "page-number"), target));
                        break;
                    case 37:
                        target = new PageNumberField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "page-continuation"), target));
                        break;
                    // Cases 38 to 52 are the fifteen text:sender- names in table order. Each
                    // builds a different class, so the class cannot be worked out from the name
                    // pattern and must be copied exactly into the matching writeContent case.
                    case 38:
                        target = new FixedTextField3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-firstname"), target));
                        break;
                    case 39:
                        target = new FixedTextElement2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-lastname"), target));
                        break;
                    case 40:
                        target = new FixedTextField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-initials"), target));
                        break;
                    case 41:
                        target = new FixedTextField2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-title"), target));
                        break;
                    case 42:
                        target = new TextFixed2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-position"), target));
                        break;
                    case 43:
                        target = new FixedText2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-email"), target));
                        break;
                    case 44:
                        target = new FixedTextSettings(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-private"), target));
                        break;
                    case 45:
                        target = new SenderFaxElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-fax"), target));
                        break;
                    case 46:
                        target = new FixedTextElement4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-company"), target));
                        break;
                    case 47:
                        target = new SenderPhoneWorkElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-work"), target));
                        break;
                    case 48:
                        target = new FixedTextItem(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-street"), target));
                        break;
                    case 49:
                        target = new SenderCityElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-city"), target));
                        break;
                    case 50:
                        target = new FixedTextElement5(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-postal-code"), target));
                        break;
                    case 51:
                        target = new FixedTextElement3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-country"), target));
                        break;
                    case 52:
                        target = new FixedTextAttributes(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sender-state-or-province"), target));
                        break;
                    case 53:
                        target = new TextPropertiesElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "author-name"), target));
                        break;
                    case 54:
                        target = new FixedTextElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "author-initials"), target));
                        break;
                    case 55:
                        target = new OutlineElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "chapter"), target));
                        break;
                    case 56:
                        target = new TextDisplayStyle(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "file-name"), target));
                        break;
                    case 57:
                        target = new TextDisplayStyle2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "template-name"), target));
                        break;
                    case 58:
                        // text:sheet-name is the one case that builds no element object. Unless
                        // the element is self-closing, the reader moves to the node after the
                        // start tag; it stores that node's value as a String. writeContent case 58
                        // casts the target back to String, so the two branches must keep the same
                        // target type.
                        if (!reader.isEmptyElement()) {
                            // Trace for <text:sheet-name>Sheet1</text:sheet-name>: this move lands
                            // on the text node, its value Sheet1 is stored, and the loop's next
                            // moveNextNode lands on the sheet-name end tag. That tag is neither an
                            // element nor a text node, so it is passed over, and the loop goes on
                            // unless the start element's local name is also sheet-name.
                            reader.moveNextNode();
                        }
                        // No element object is built here, so the reader moves by exactly one node
                        // in this case. When the element has content but no text before its end
                        // tag, the value stored is whatever the reader reports for the node it
                        // landed on.
                        target = reader.getValue();
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sheet-name"), target));
                        break;
                    case 59:
                        target = new CellValueElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "variable-set"), target));
                        break;
                    case 60:
                        target = new TextSequenceField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "variable-get"), target));
                        break;
                    case 61:
                        target = new TextFieldElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "variable-input"), target));
                        break;
                    case 62:
                        target = new Chapter(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-get"), target));
                        break;
                    case 63:
                        target = new FieldDeclaration2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-input"), target));
                        break;
                    case 64:
                        target = new SequenceField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sequence"), target));
                        break;
                    case 65:
                        target = new OdfCellValue(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "expression"), target));
                        break;
                    case 66:
                        target = new DescriptionElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "text-input"), target));
                        break;
                    case 67:
                        target = new TextFixed3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "initial-creator"), target));
                        break;
                    case 68:
                        target = new TextDateField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "creation-date"), target));
                        break;
                    case 69:
                        target = new DateTimeField2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "creation-time"), target));
                        break;
                    case 70:
                        target = new TextFixed(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "description"), target));
                        break;
                    case 71:
                        target = new ValueElement5(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-defined"), target));
                        break;
                    case 72:
                        target = new TextTimeElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "print-time"), target));
                        break;
                    case 73:
                        target = new TextField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "print-date"), target));
                        break;
                    case 74:
                        target = new TextFixedField2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "printed-by"), target));
                        break;
                    case 75:
                        target = new FixedText(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "title"), target));
                        break;
                    case 76:
                        target = new FixedField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "subject"), target));
                        break;
                    case 77:
                        target = new TextFixedField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "keywords"), target));
                        break;
                    case 78:
                        target = new EditingCyclesElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "editing-cycles"), target));
                        break;
                    case 79:
                        target = new TextVariableElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "editing-duration"), target));
                        break;
                    case 80:
                        target = new TimeField2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "modification-time"), target));
                        break;
                    case 81:
                        target = new DateField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "modification-date"), target));
                        break;
                    case 82:
                        target = new TextFixedElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "creator"), target));
                        break;
                    // Cases 83 to 89 are the seven text:*-count names in table order. writeContent
                    // cases 83 to 89 mirror them one by one.
                    case 83:
                        target = new NumberFormatStyle(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "page-count"), target));
                        break;
                    case 84:
                        target = new NumberStyle2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "paragraph-count"), target));
                        break;
                    case 85:
                        target = new NumberFormatStyle2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "word-count"), target));
                        break;
                    case 86:
                        target = new NumberStyle4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "character-count"), target));
                        break;
                    case 87:
                        target = new ListNumberFormatElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "table-count"), target));
                        break;
                    case 88:
                        target = new NumberFormatElement4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "image-count"), target));
                        break;
                    case 89:
                        target = new NumberFormatting(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "object-count"), target));
                        break;
                    // Cases 90 to 94 are the five text:database- names. Like every element case,
                    // each relies on its constructor to consume the whole child.
                    case 90:
                        target = new TextTable(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "database-display"), target));
                        break;
                    case 91:
                        target = new TableSource(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "database-next"), target));
                        break;
                    case 92:
                        target = new DatabaseRangeElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-select"), target));
                        break;
                    case 93:
                        target = new DatabaseTableRange(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-number"), target));
                        break;
                    case 94:
                        target = new TableSource4(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "database-name"), target));
                        break;
                    case 95:
                        target = new TextPageAdjust(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-set"), target));
                        break;
                    case 96:
                        target = new TextNumberStyle(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-get"), target));
                        break;
                    case 97:
                        target = new PlaceholderElement3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "placeholder"), target));
                        break;
                    case 98:
                        target = new ConditionalText(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "conditional-text"), target));
                        break;
                    case 99:
                        target = new HiddenTextElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-text"), target));
                        break;
                    // Cases 100 to 103 are the four -ref names. text:bookmark-ref at 101 has an
                    // index of its own, separate from text:bookmark at 6.
                    case 100:
                        target = new ReferenceField(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "reference-ref"), target));
                        break;
                    case 101:
                        target = new TextReference(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), target));
                        break;
                    case 102:
                        target = new NoteRefElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "note-ref"), target));
                        break;
                    case 103:
                        target = new ReferenceText(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "sequence-ref"), target));
                        break;
                    case 104:
                        target = new Hyperlink2(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "script"), target));
                        break;
                    case 105:
                        target = new TextElement3(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "execute-macro"), target));
                        break;
                    case 106:
                        target = new HiddenParagraphElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"), target));
                        break;
                    case 107:
                        target = new ConnectionNameElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "dde-connection"), target));
                        break;
                    case 108:
                        target = new TextKind(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "measure"), target));
                        break;
                    case 109:
                        target = new TextFormula(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "table-formula"), target));
                        break;
                    // Cases 110 to 119 cover three start, end and mark triples, for toc, user
                    // index and alphabetical index, then the bibliography mark. Within each triple
                    // the table order is start, end, then the plain mark, and the case numbers
                    // follow that order.
                    case 110:
                        target = new HeadingElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), target));
                        break;
                    case 111:
                        target = new TextIdReference(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), target));
                        break;
                    case 112:
                        target = new OutlineNumbering(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark"), target));
                        break;
                    case 113:
                        target = new TocIndexEntry(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), target));
                        break;
                    case 114:
                        target = new TextUserIndexMarkEnd(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"), target));
                        break;
                    case 115:
                        target = new TextUserIndexMark(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark"), target));
                        break;
                    case 116:
                        target = new IndexEntry(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"), target));
                        break;
                    case 117:
                        target = new TextIdentifier(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"), target));
                        break;
                    case 118:
                        target = new IndexEntryElement(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"), target));
                        break;
                    case 119:
                        target = new BibliographyEntry(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("text:", "bibliography-mark"), target));
                        break;
                    // The last three element cases use the presentation prefix. Index 122 is the
                    // last element name, and no later index has a case in this switch.
                    case 120:
                        target = new PlainElement7(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("presentation:", "header"), target));
                        break;
                    case 121:
                        target = new PlainElement5(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("presentation:", "footer"), target));
                        break;
                    case 122:
                        target = new EmptyElement6(reader);
                        contentItems.addItem(new ElementHolder(StringUtil.concat("presentation:", "date-time"), target));
                        break;
                    // Reached for any index without a case here. That includes names missing from
                    // the table, and "_TEXT" at 123, which a colon-joined key from concat does not
                    // equal. The child and its subtree are consumed and nothing is stored, so
                    // writeContent never outputs them.
                    default:
                        // Skipping leaves the reader on the following node, so it is not read again.
                        reader.skipElement();
                        // If skipElement reached end of file, the isEof test in the condition
                        // fails, so moveNextNode runs and its result decides whether the loop
                        // ends.
                        alreadyRead = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Text, whitespace and significant whitespace nodes.
                final String text = reader.getValue();

                // Each text run is stored as its raw value under "_TEXT", table entry 123, so
                // writeContent takes the String case for it. Neighbouring runs stay separate
                // entries in their original order, and whitespace-only runs are kept too. Nodes of
                // other types, such as end tags of children, match neither branch and are passed
                // over without storing anything.
                contentItems.addItem(new ElementHolder("_TEXT", text));
            }
        }
    }

    /**
     * Builds an empty content list without reading anything. writeContent on such an instance only
     * calls addRelationship and then finish.
     */
    public OdfTextContent() {
        initContentItems();
    }

    /**
     * Shared by both constructors so each instance starts with its own new list. contentItems is
     * assigned only here.
     */
    private void initContentItems() {
        contentItems = new ItemList<ElementHolder>();
    }

    /**
     * Writes in three ordered steps: addRelationship with the given namespace and local name, then
     * each stored item in list order, then finish. The name read by the constructor is not kept,
     * so only the namespace and localName passed in here reach the writer.
     */
    @Override
    public void writeContent(String namespace, TransitionalUriWriter writer, String localName) {
        // Made before any item so that all item output follows it. The third argument is always
        // null in this class.
        writer.addRelationship(namespace, localName, null);

        // The iterator is raw, so each element comes back as Object and is cast to ElementHolder.
        // The cast holds for lists built here, because the constructors add only ElementHolder
        // entries.
        Iterator iterator = contentItems.createIterator();
        // The try block makes disposal run whether the loop completes or a cast or a child's
        // writeTo throws. Because finish sits after the finally block, such an exception skips
        // finish and propagates to the caller.
        try {
            while (iterator.hasNext()) {
                final ElementHolder contentItem = (ElementHolder) iterator.next();
                // Looking the stored key up again turns it back into the index it had when read,
                // so each case's cast matches the class that the same reading case built. Example:
                // the key "text:tab" gives 1, the target is a TabReferenceElement, and it is
                // written with prefix "text" and local name "tab". Prefix and local name are
                // passed separately here, unlike the colon-joined key.
                switch (elementNames.indexOf(contentItem.getName())) {
                    case 0:
                        ((ColumnSpan) contentItem.getTarget()).writeTo("text", writer, "s");
                        break;
                    case 1:
                        ((TabReferenceElement) contentItem.getTarget()).writeTo("text", writer, "tab");
                        break;
                    case 2:
                        ((DefaultElement3) contentItem.getTarget()).writeTo("text", writer, "line-break");
                        break;
                    case 3:
                        ((EmptyCollection) contentItem.getTarget()).writeTo("text", writer, "soft-page-break");
                        break;
                    case 4:
                        ((SpanElement) contentItem.getTarget()).writeTo("text", writer, "span");
                        break;
                    case 5:
                        ((Hyperlink6) contentItem.getTarget()).writeTo("text", writer, "a");
                        break;
                    case 6:
                        ((TextName3) contentItem.getTarget()).writeTo("text", writer, "bookmark");
                        break;
                    case 7:
                        ((TextNameElement) contentItem.getTarget()).writeTo("text", writer, "bookmark-start");
                        break;
                    case 8:
                        ((IndexNameElement) contentItem.getTarget()).writeTo("text", writer, "bookmark-end");
                        break;
                    case 9:
                        ((TextName) contentItem.getTarget()).writeTo("text", writer, "reference-mark");
                        break;
                    case 10:
                        ((TextName2) contentItem.getTarget()).writeTo("text", writer, "reference-mark-start");
                        break;
                    case 11:
                        ((NamedElement2) contentItem.getTarget()).writeTo("text", writer, "reference-mark-end");
                        break;
                    case 12:
                        ((TextNote) contentItem.getTarget()).writeTo("text", writer, "note");
                        break;
                    case 13:
                        ((RubyElement2) contentItem.getTarget()).writeTo("text", writer, "ruby");
                        break;
                    // Written with the office prefix, matching the only office-prefixed reading
                    // case.
                    case 14:
                        ((DrawShape3) contentItem.getTarget()).writeTo("office", writer, "annotation");
                        break;
                    case 15:
                        ((ChangeIdElement) contentItem.getTarget()).writeTo("text", writer, "change-marks");
                        break;
                    // Drawing items at 16 to 33 are written with the draw prefix, except index 31,
                    // which keeps dr3d. The prefix passed here must equal the one in the reading
                    // key, or the output name would differ from the input.
                    case 16:
                        ((DrawShapeElement) contentItem.getTarget()).writeTo("draw", writer, "rect");
                        break;
                    case 17:
                        ((DrawShapeElement2) contentItem.getTarget()).writeTo("draw", writer, "line");
                        break;
                    case 18:
                        ((DrawShape2) contentItem.getTarget()).writeTo("draw", writer, "polyline");
                        break;
                    case 19:
                        ((DrawPolygon) contentItem.getTarget()).writeTo("draw", writer, "polygon");
                        break;
                    case 20:
                        ((DrawShape4) contentItem.getTarget()).writeTo("draw", writer, "regular-polygon");
                        break;
                    case 21:
                        ((Shape2) contentItem.getTarget()).writeTo("draw", writer, "path");
                        break;
                    case 22:
                        ((DrawingShape3) contentItem.getTarget()).writeTo("draw", writer, "circle");
                        break;
                    case 23:
                        ((EllipseElement) contentItem.getTarget()).writeTo("draw", writer, "ellipse");
                        break;
                    case 24:
                        ((GroupShape4) contentItem.getTarget()).writeTo("draw", writer, "g");
                        break;
                    case 25:
                        ((DrawingShape2) contentItem.getTarget()).writeTo("draw", writer, "page-thumbnail");
                        break;
                    case 26:
                        ((DrawShapeProperties) contentItem.getTarget()).writeTo("draw", writer, "frame");
                        break;
                    case 27:
                        ((MeasureShape) contentItem.getTarget()).writeTo("draw", writer, "measure");
                        break;
                    case 28:
                        ((DrawShape) contentItem.getTarget()).writeTo("draw", writer, "caption");
                        break;
                    case 29:
                        ((ConnectorShape2) contentItem.getTarget()).writeTo("draw", writer, "connector");
                        break;
                    case 30:
                        ((Control) contentItem.getTarget()).writeTo("draw", writer, "control");
                        break;
                    case 31:
                        ((Scene3D) contentItem.getTarget()).writeTo("dr3d", writer, "scene");
                        break;
                    case 32:
                        ((DrawingShapeElement) contentItem.getTarget()).writeTo("draw", writer, "custom-shape");
                        break;
                    case 33:
                        ((HyperlinkElement3) contentItem.getTarget()).writeTo("draw", writer, "a");
                        break;
                    case 34:
                        ((DateTimeField) contentItem.getTarget()).writeTo("text", writer, "date");
                        break;
                    case 35:
                        ((TimeField) contentItem.getTarget()).writeTo("text", writer, "time");
                        break;
                    case 36:
                        ((PageNumberFormat) contentItem.getTarget()).writeTo("text", writer, "page-number");
                        break;
                    case 37:
                        ((PageNumberField) contentItem.getTarget()).writeTo("text", writer, "page-continuation");
                        break;
                    // Sender items at 38 to 52 must keep exactly the classes their reading cases
                    // built, because the cast fails for any other class.
                    case 38:
                        ((FixedTextField3) contentItem.getTarget()).writeTo("text", writer, "sender-firstname");
                        break;
                    case 39:
                        ((FixedTextElement2) contentItem.getTarget()).writeTo("text", writer, "sender-lastname");
                        break;
                    case 40:
                        ((FixedTextField) contentItem.getTarget()).writeTo("text", writer, "sender-initials");
                        break;
                    case 41:
                        ((FixedTextField2) contentItem.getTarget()).writeTo("text", writer, "sender-title");
                        break;
                    case 42:
                        ((TextFixed2) contentItem.getTarget()).writeTo("text", writer, "sender-position");
                        break;
                    case 43:
                        ((FixedText2) contentItem.getTarget()).writeTo("text", writer, "sender-email");
                        break;
                    case 44:
                        ((FixedTextSettings) contentItem.getTarget()).writeTo("text", writer, "sender-phone-private");
                        break;
                    case 45:
                        ((SenderFaxElement) contentItem.getTarget()).writeTo("text", writer, "sender-fax");
                        break;
                    case 46:
                        ((FixedTextElement4) contentItem.getTarget()).writeTo("text", writer, "sender-company");
                        break;
                    case 47:
                        ((SenderPhoneWorkElement) contentItem.getTarget()).writeTo("text", writer, "sender-phone-work");
                        break;
                    case 48:
                        ((FixedTextItem) contentItem.getTarget()).writeTo("text", writer, "sender-street");
                        break;
                    case 49:
                        ((SenderCityElement) contentItem.getTarget()).writeTo("text", writer, "sender-city");
                        break;
                    case 50:
                        ((FixedTextElement5) contentItem.getTarget()).writeTo("text", writer, "sender-postal-code");
                        break;
                    case 51:
                        ((FixedTextElement3) contentItem.getTarget()).writeTo("text", writer, "sender-country");
                        break;
                    case 52:
                        ((FixedTextAttributes) contentItem.getTarget()).writeTo("text", writer, "sender-state-or-province");
                        break;
                    case 53:
                        ((TextPropertiesElement) contentItem.getTarget()).writeTo("text", writer, "author-name");
                        break;
                    case 54:
                        ((FixedTextElement) contentItem.getTarget()).writeTo("text", writer, "author-initials");
                        break;
                    case 55:
                        ((OutlineElement) contentItem.getTarget()).writeTo("text", writer, "chapter");
                        break;
                    case 56:
                        ((TextDisplayStyle) contentItem.getTarget()).writeTo("text", writer, "file-name");
                        break;
                    case 57:
                        ((TextDisplayStyle2) contentItem.getTarget()).writeTo("text", writer, "template-name");
                        break;
                    // The only element index with no writeTo call. The stored String goes to the
                    // inherited writeTextElement with prefix "text", local name "sheet-name" and
                    // false as its last argument.
                    case 58:
                        writeTextElement("text", writer, "sheet-name", (String) contentItem.getTarget(), false);
                        break;
                    case 59:
                        ((CellValueElement) contentItem.getTarget()).writeTo("text", writer, "variable-set");
                        break;
                    case 60:
                        ((TextSequenceField) contentItem.getTarget()).writeTo("text", writer, "variable-get");
                        break;
                    case 61:
                        ((TextFieldElement) contentItem.getTarget()).writeTo("text", writer, "variable-input");
                        break;
                    case 62:
                        ((Chapter) contentItem.getTarget()).writeTo("text", writer, "user-field-get");
                        break;
                    case 63:
                        ((FieldDeclaration2) contentItem.getTarget()).writeTo("text", writer, "user-field-input");
                        break;
                    case 64:
                        ((SequenceField) contentItem.getTarget()).writeTo("text", writer, "sequence");
                        break;
                    case 65:
                        ((OdfCellValue) contentItem.getTarget()).writeTo("text", writer, "expression");
                        break;
                    case 66:
                        ((DescriptionElement) contentItem.getTarget()).writeTo("text", writer, "text-input");
                        break;
                    case 67:
                        ((TextFixed3) contentItem.getTarget()).writeTo("text", writer, "initial-creator");
                        break;
                    case 68:
                        ((TextDateField) contentItem.getTarget()).writeTo("text", writer, "creation-date");
                        break;
                    case 69:
                        ((DateTimeField2) contentItem.getTarget()).writeTo("text", writer, "creation-time");
                        break;
                    case 70:
                        ((TextFixed) contentItem.getTarget()).writeTo("text", writer, "description");
                        break;
                    case 71:
                        ((ValueElement5) contentItem.getTarget()).writeTo("text", writer, "user-defined");
                        break;
                    case 72:
                        ((TextTimeElement) contentItem.getTarget()).writeTo("text", writer, "print-time");
                        break;
                    case 73:
                        ((TextField) contentItem.getTarget()).writeTo("text", writer, "print-date");
                        break;
                    case 74:
                        ((TextFixedField2) contentItem.getTarget()).writeTo("text", writer, "printed-by");
                        break;
                    case 75:
                        ((FixedText) contentItem.getTarget()).writeTo("text", writer, "title");
                        break;
                    case 76:
                        ((FixedField) contentItem.getTarget()).writeTo("text", writer, "subject");
                        break;
                    case 77:
                        ((TextFixedField) contentItem.getTarget()).writeTo("text", writer, "keywords");
                        break;
                    case 78:
                        ((EditingCyclesElement) contentItem.getTarget()).writeTo("text", writer, "editing-cycles");
                        break;
                    case 79:
                        ((TextVariableElement) contentItem.getTarget()).writeTo("text", writer, "editing-duration");
                        break;
                    case 80:
                        ((TimeField2) contentItem.getTarget()).writeTo("text", writer, "modification-time");
                        break;
                    case 81:
                        ((DateField) contentItem.getTarget()).writeTo("text", writer, "modification-date");
                        break;
                    case 82:
                        ((TextFixedElement) contentItem.getTarget()).writeTo("text", writer, "creator");
                        break;
                    case 83:
                        ((NumberFormatStyle) contentItem.getTarget()).writeTo("text", writer, "page-count");
                        break;
                    case 84:
                        ((NumberStyle2) contentItem.getTarget()).writeTo("text", writer, "paragraph-count");
                        break;
                    case 85:
                        ((NumberFormatStyle2) contentItem.getTarget()).writeTo("text", writer, "word-count");
                        break;
                    case 86:
                        ((NumberStyle4) contentItem.getTarget()).writeTo("text", writer, "character-count");
                        break;
                    case 87:
                        ((ListNumberFormatElement) contentItem.getTarget()).writeTo("text", writer, "table-count");
                        break;
                    case 88:
                        ((NumberFormatElement4) contentItem.getTarget()).writeTo("text", writer, "image-count");
                        break;
                    case 89:
                        ((NumberFormatting) contentItem.getTarget()).writeTo("text", writer, "object-count");
                        break;
                    case 90:
                        ((TextTable) contentItem.getTarget()).writeTo("text", writer, "database-display");
                        break;
                    case 91:
                        ((TableSource) contentItem.getTarget()).writeTo("text", writer, "database-next");
                        break;
                    case 92:
                        ((DatabaseRangeElement) contentItem.getTarget()).writeTo("text", writer, "database-row-select");
                        break;
                    case 93:
                        ((DatabaseTableRange) contentItem.getTarget()).writeTo("text", writer, "database-row-number");
                        break;
                    case 94:
                        ((TableSource4) contentItem.getTarget()).writeTo("text", writer, "database-name");
                        break;
                    case 95:
                        ((TextPageAdjust) contentItem.getTarget()).writeTo("text", writer, "page-variable-set");
                        break;
                    case 96:
                        ((TextNumberStyle) contentItem.getTarget()).writeTo("text", writer, "page-variable-get");
                        break;
                    case 97:
                        ((PlaceholderElement3) contentItem.getTarget()).writeTo("text", writer, "placeholder");
                        break;
                    case 98:
                        ((ConditionalText) contentItem.getTarget()).writeTo("text", writer, "conditional-text");
                        break;
                    case 99:
                        ((HiddenTextElement) contentItem.getTarget()).writeTo("text", writer, "hidden-text");
                        break;
                    case 100:
                        ((ReferenceField) contentItem.getTarget()).writeTo("text", writer, "reference-ref");
                        break;
                    case 101:
                        ((TextReference) contentItem.getTarget()).writeTo("text", writer, "bookmark-ref");
                        break;
                    case 102:
                        ((NoteRefElement) contentItem.getTarget()).writeTo("text", writer, "note-ref");
                        break;
                    case 103:
                        ((ReferenceText) contentItem.getTarget()).writeTo("text", writer, "sequence-ref");
                        break;
                    case 104:
                        ((Hyperlink2) contentItem.getTarget()).writeTo("text", writer, "script");
                        break;
                    case 105:
                        ((TextElement3) contentItem.getTarget()).writeTo("text", writer, "execute-macro");
                        break;
                    case 106:
                        ((HiddenParagraphElement) contentItem.getTarget()).writeTo("text", writer, "hidden-paragraph");
                        break;
                    case 107:
                        ((ConnectionNameElement) contentItem.getTarget()).writeTo("text", writer, "dde-connection");
                        break;
                    case 108:
                        ((TextKind) contentItem.getTarget()).writeTo("text", writer, "measure");
                        break;
                    case 109:
                        ((TextFormula) contentItem.getTarget()).writeTo("text", writer, "table-formula");
                        break;
                    case 110:
                        ((HeadingElement) contentItem.getTarget()).writeTo("text", writer, "toc-mark-start");
                        break;
                    case 111:
                        ((TextIdReference) contentItem.getTarget()).writeTo("text", writer, "toc-mark-end");
                        break;
                    case 112:
                        ((OutlineNumbering) contentItem.getTarget()).writeTo("text", writer, "toc-mark");
                        break;
                    case 113:
                        ((TocIndexEntry) contentItem.getTarget()).writeTo("text", writer, "user-index-mark-start");
                        break;
                    case 114:
                        ((TextUserIndexMarkEnd) contentItem.getTarget()).writeTo("text", writer, "user-index-mark-end");
                        break;
                    case 115:
                        ((TextUserIndexMark) contentItem.getTarget()).writeTo("text", writer, "user-index-mark");
                        break;
                    case 116:
                        ((IndexEntry) contentItem.getTarget()).writeTo("text", writer, "alphabetical-index-mark-start");
                        break;
                    case 117:
                        ((TextIdentifier) contentItem.getTarget()).writeTo("text", writer, "alphabetical-index-mark-end");
                        break;
                    case 118:
                        ((IndexEntryElement) contentItem.getTarget()).writeTo("text", writer, "alphabetical-index-mark");
                        break;
                    case 119:
                        ((BibliographyEntry) contentItem.getTarget()).writeTo("text", writer, "bibliography-mark");
                        break;
                    // The presentation cases end the element range. Index 123, the text case
                    // below, is the only other index this switch handles.
                    case 120:
                        ((PlainElement7) contentItem.getTarget()).writeTo("presentation", writer, "header");
                        break;
                    case 121:
                        ((PlainElement5) contentItem.getTarget()).writeTo("presentation", writer, "footer");
                        break;
                    case 122:
                        ((EmptyElement6) contentItem.getTarget()).writeTo("presentation", writer, "date-time");
                        break;
                    case 123:
                        // Text runs were stored as the reader's value strings. writeString
                        // escapes their markup characters again.
                        writer.writeString((String) contentItem.getTarget());
                        break;
                    // The constructors set keys only from strings that match table entries, so
                    // every item in a list built here reaches one of cases 0 to 123. An item that
                    // came here would be passed over with no output.
                    default:
                        break;
                }
            }
        } finally {
            // The cast inside is guarded by TypeUtil.isAssignable against Disposable, so dispose
            // runs only for iterators that pass that check. It runs once per call, after the last
            // item or after an exception.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Always the writer's last call for this element. With an empty list it comes directly
        // after addRelationship.
        writer.finish();
    }
}
