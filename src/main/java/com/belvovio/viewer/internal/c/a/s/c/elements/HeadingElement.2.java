/*
 * Reads one heading element from an XmlReader into attribute fields and an ordered child list, and
 * writes that structure back through a TransitionalUriWriter. Both directions dispatch on the
 * position of a name in the shared knownNames table. The constructor uses that position to pick
 * which field an attribute fills or which child type to build. writeTo uses it to cast each stored
 * child back and call that child's own writeTo with the matching prefix and local name. Children
 * are ElementHolder pairs of qualified name and target, where text:number, text:sheet-name and
 * "_TEXT" runs hold a plain String. Unset attributes keep initialize's defaults, which writeTo
 * uses to leave them out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * The <text:h> element represents a heading.
 */
public class HeadingElement extends XmlElementBase {

    /**
     * This attribute specifies the outline level of the current heading.
     */
    private long outlineLevel;

    /**
     * Value of the text:restart-numbering attribute.
     */
    private boolean restartNumbering; 

   
    /**
     * Value of the text:start-value attribute; 4294967295 when not set.
     */
    private long startValue; 

   
    /**
     * Value of the text:is-list-header attribute.
     */
    private boolean listHeader; 

   
    /**
     * Value of the text:style-name attribute.
     */
    private String styleName; 

   
    /**
     * Value of the text:class-names attribute.
     */
    private String classNames; 

   
    /**
     * Value of the text:cond-style-name attribute.
     */
    private String condStyleName; 

   
    /**
     * Value of the text:id attribute.
     */
    private String elementId; 

   
    /**
     * Child elements and text, in document order.
     */
      
    private ItemList<ElementHolder> children;

    /**
     * Positions in this table are the case numbers used by both switches. Positions 0 to 7 are the
     * heading's attribute names, 8 to 131 are the qualified names of accepted child elements, and
     * 132 is the "_TEXT" name given to text runs. Inserting, removing or reordering an entry
     * shifts every later index, so the constructor's switch, the writeTo switch and the holder
     * names built in the constructor have to change together. Attribute and element names share
     * one table, so an attribute named like a child element gets an index of 8 or more and falls
     * to the attribute handler's default.
     */
    private static final StringIndexMap knownNames = new StringIndexMap("text:outline-level",
            "text:restart-numbering", "text:start-value", "text:is-list-header", "text:style-name", "text:class-names",
            "text:cond-style-name", "text:id", "text:number", "text:s", "text:tab", "text:line-break",
            "text:soft-page-break", "text:span", "text:a", "text:bookmark", "text:bookmark-start", "text:bookmark-end",
            "text:reference-mark", "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby",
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
            "text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords", "text:editing-cycles",
            "text:editing-duration", "text:modification-time", "text:modification-date", "text:creator",
            "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count", "text:table-count",
            "text:image-count", "text:object-count", "text:database-display", "text:database-next",
            "text:database-row-select", "text:database-row-number", "text:database-name", "text:page-variable-set",
            "text:page-variable-get", "text:placeholder", "text:conditional-text", "text:hidden-text",
            "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref", "text:script",
            "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure", "text:table-formula",
            "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark", "text:user-index-mark-start",
            "text:user-index-mark-end", "text:user-index-mark", "text:alphabetical-index-mark-start",
            "text:alphabetical-index-mark-end", "text:alphabetical-index-mark", "text:bibliography-mark",
            "presentation:header", "presentation:footer", "presentation:date-time", "_TEXT");

   

    /**
     * Expects the reader to stand on the heading's own start node. It applies defaults, then
     * attributes, then consumes the content node by node. It stops at a node of type 15 whose
     * local name equals the heading's, or when read() returns false, and leaves the reader on that
     * stopping node. For a self-closing heading it leaves the reader on the start node. Each
     * recognised child and text run is appended to children in the order met, so writeTo
     * reproduces document order.
     */
    public HeadingElement(XmlReader r) {
        // Must come before parseAttributes because it sets the start-value sentinel and creates
        // the children list. Running it later would overwrite the parsed start value, and skipping
        // it would leave children null when the loop below adds to it.
        initialize();

        // The handler is an anonymous class so it can assign this instance's fields directly. It
        // returns true for each attribute it stores and false for any other, which leaves those
        // names to parseAttributes.
        this.parseAttributes(r, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The name arrives in prefixed form and is looked up as-is; for example
                // "text:style-name" yields 4. Only indexes 0 to 7 are attributes, and every other
                // result goes to the default branch.
                switch (knownNames.indexOf(name)) {
                    case 0: {//TEXT_OUTLINE_LEVEL
                        // Stored in a long as returned by the inherited parseUnsignedLong, so an
                        // attribute value of "2" gives outlineLevel 2, which writeTo formats back
                        // out. Without this attribute the field stays 0, and writeTo still writes
                        // it.
                        outlineLevel = parseUnsignedLong(value);
                        return true;
                    }

                    case 1: {//TEXT_RESTART_NUMBERING
                        // Only a true result shows in output, because writeTo writes
                        // text:restart-numbering only when this field is true. A parsed false and
                        // a missing attribute therefore come out the same.
                        restartNumbering = ValueConverter.toBoolean(value);
                        return true;
                    }

                    case 2: {//TEXT_START_VALUE
                        // Overwrites the sentinel set by initialize. A parsed value equal to
                        // 4294967295 cannot be told apart from an absent attribute, and writeTo
                        // leaves it out.
                        startValue = parseUnsignedLong(value);
                        return true;
                    }

                    case 3: {//TEXT_IS_LIST_HEADER
                        // As with restart-numbering, writeTo emits text:is-list-header only when
                        // this is true, so false and absent look alike on output.
                        listHeader = ValueConverter.toBoolean(value);
                        return true;
                    }

                    case 4: {//TEXT_STYLE_NAME
                        // Kept verbatim with no check against any style list. When the attribute
                        // is absent the field stays null, and writeTo omits it.
                        styleName = value;
                        return true;
                    }

                    case 5: {//TEXT_CLASS_NAMES
                        // The whole attribute value is kept as one string, not split into separate
                        // names, and it is written back unchanged.
                        classNames = value;
                        return true;
                    }

                    case 6: {//TEXT_COND_STYLE_NAME
                        // Kept verbatim. The field is null when the attribute is absent, and
                        // writeTo takes null to mean the attribute is not written.
                        condStyleName = value;
                        return true;
                    }

                    case 7: {//TEXT_ID
                        // Kept verbatim. writeTo writes text:id back only when this field is
                        // non-null.
                        elementId = value;
                        return true;
                    }

                    // Reached for names missing from the table and for indexes 8 and above, which
                    // belong to child elements rather than attributes.
                    default: {
                        return false;
                    }
                }
            }
        });

        // A self-closing heading has no content. Returning here keeps the loop below from reading
        // past the heading into the nodes that follow it in the parent. Attributes are already
        // stored at this point, so the instance is complete with an empty child list.
        if (r.isEmptyElement()) {
            return;
        }

        // Captured before the loop moves the reader, because it is the only way to recognise the
        // heading's own stopping node. Only the local name is compared, not the prefix.
        String elementName = r.getLocalName();
        // Starts false so that the first pass of the loop calls read() to move off the heading's
        // start node.
        boolean skip = false;
        // After a skipped element the reader already stands on the next node
        while ((skip && !r.isEof() || r.read()) && !(r.getNodeType() == 15 && StringUtil.equals(r.getLocalName(), elementName))) {
            // Cleared on every pass so that only the pass right after a skip() avoids reading. The
            // next pass reads again unless this one also skips.
            skip = false;

            // Only nodes of type 1 are looked up by name. The key is rebuilt from the node's
            // actual prefix, a colon and its local name. A child is therefore recognised only when
            // the document uses exactly the prefix in the table, and a document that binds the
            // same namespace to another prefix sees those children skipped below.
            if (r.getNodeType() == 1) {
                // Example: prefix "text" and local name "span" give "text:span", which is position
                // 13 and builds a SpanElement. Indexes 0 to 7 and 132 have no case here, so a
                // child element named like an attribute, or named "_TEXT", falls through to
                // skip().
                switch (knownNames.indexOf(StringUtil.concat(r.getPrefix(), ":", r.getLocalName()))) {
                    case 8: {//TEXT_NUMBER
                        // Moves exactly one node forward and keeps that node's value as the number
                        // text. Unlike the sheet-name case below, this read happens without
                        // checking whether the element is self-closing. The loop's next read()
                        // then moves on from that node.
                        r.read();
                        final String elementValue = r.getValue();
                        // The target is a String rather than an element object, which is why
                        // writeTo case 8 casts to String and calls writeText instead of a child's
                        // writeTo.
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "number"), (elementValue)));
                        continue;
                    }

                    case 9: {//TEXT_S
                        // From here on, each case passes the reader, still on the child's start
                        // node, to that child type's constructor. The child is responsible for
                        // consuming its own content, and the loop's next read() continues from
                        // wherever that constructor leaves the reader.
                        final ColumnSpan elementValue = new ColumnSpan(r);
                        // The holder name must equal the table entry at the same index, here
                        // "text:s" at 9, because writeTo looks the name up again and has no
                        // default case. A mismatched name would make writeTo drop the child
                        // without any output.
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "s"), (elementValue)));
                        // Returns to the loop condition with skip false, so read() advances past
                        // this child.
                        continue;
                    }

                    case 10: {//TEXT_TAB
                        // Index 10. writeTo case 10 casts the stored target back to
                        // TabReferenceElement, so the type built here and the type cast there must
                        // stay the same.
                        final TabReferenceElement elementValue = new TabReferenceElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "tab"), (elementValue)));
                        continue;
                    }

                    case 11: {//TEXT_LINE_BREAK
                        // Index 11. Two line breaks in a row produce two holders, and each is
                        // written back in its own place.
                        final DefaultElement3 elementValue = new DefaultElement3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "line-break"), (elementValue)));
                        continue;
                    }

                    case 12: {//TEXT_SOFT_PAGE_BREAK
                        // Index 12. The holder keeps its place among the text runs, so writeTo
                        // emits the page break at the same point in the sequence.
                        final EmptyCollection elementValue = new EmptyCollection(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "soft-page-break"), (elementValue)));
                        continue;
                    }

                    case 13: {//TEXT_SPAN
                        // Index 13. A nested span's content is read by SpanElement, and whatever
                        // that constructor leaves unread is seen by this loop on the next pass.
                        final SpanElement elementValue = new SpanElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "span"), (elementValue)));
                        continue;
                    }

                    case 14: {//TEXT_A
                        // Index 14 is "text:a". The same local name under the draw prefix is a
                        // separate entry at 42, so the two are told apart only by the prefix in
                        // the lookup key.
                        final Hyperlink6 elementValue = new Hyperlink6(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "a"), (elementValue)));
                        continue;
                    }

                    case 15: {//TEXT_BOOKMARK
                        // Indexes 15 to 17 are the bookmark, bookmark-start and bookmark-end
                        // forms. Each becomes a separate holder with its own type, so a start and
                        // its end are not paired here.
                        final TextName3 elementValue = new TextName3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark"), (elementValue)));
                        continue;
                    }

                    case 16: {//TEXT_BOOKMARK_START
                        // Kept in document order beside the text it surrounds, and writeTo writes
                        // it back in the same position among the other holders.
                        final TextNameElement elementValue = new TextNameElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-start"), (elementValue)));
                        continue;
                    }

                    case 17: {//TEXT_BOOKMARK_END
                        final IndexNameElement elementValue = new IndexNameElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-end"), (elementValue)));
                        continue;
                    }

                    case 18: {//TEXT_REFERENCE_MARK
                        // Indexes 18 to 20 are the three reference-mark forms. As with bookmarks,
                        // each becomes an independent holder.
                        final TextName elementValue = new TextName(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark"), (elementValue)));
                        continue;
                    }

                    case 19: {//TEXT_REFERENCE_MARK_START
                        final TextName2 elementValue = new TextName2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-start"), (elementValue)));
                        continue;
                    }

                    case 20: {//TEXT_REFERENCE_MARK_END
                        final NamedElement2 elementValue = new NamedElement2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-mark-end"), (elementValue)));
                        continue;
                    }

                    case 21: {//TEXT_NOTE
                        // Index 21. The note's own content is read by TextNote, not by this loop.
                        final TextNote elementValue = new TextNote(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "note"), (elementValue)));
                        continue;
                    }

                    case 22: {//TEXT_RUBY
                        // Index 22 is the last of the first run of "text:" children before the
                        // single office entry.
                        final RubyElement2 elementValue = new RubyElement2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "ruby"), (elementValue)));
                        continue;
                    }

                    case 23: {//OFFICE_ANNOTATION
                        // Index 23 is the only "office:" entry. The holder name carries the
                        // "office:" prefix and writeTo case 23 passes "office" back, so the prefix
                        // written out matches the one in the table.
                        final DrawShape3 elementValue = new DrawShape3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("office:", "annotation"), (elementValue)));
                        continue;
                    }

                    case 24: {//TEXT_CHANGE_MARKS
                        // Index 24. This entry and the field entries from 43 onward use "text:",
                        // while 25 to 42 use drawing prefixes.
                        final ChangeIdElement elementValue = new ChangeIdElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "change-marks"), (elementValue)));
                        continue;
                    }

                    case 25: {//DRAW_RECT
                        // Index 25 opens the drawing block. Entries 25 to 39 and 41 to 42 are
                        // "draw:" names and entry 40 is "dr3d:", and writeTo passes the matching
                        // prefix for each.
                        final DrawShapeElement elementValue = new DrawShapeElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "rect"), (elementValue)));
                        continue;
                    }

                    case 26: {//DRAW_LINE
                        // Index 26 builds a DrawShapeElement2 for "draw:line". writeTo case 26
                        // casts back to the same type.
                        final DrawShapeElement2 elementValue = new DrawShapeElement2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "line"), (elementValue)));
                        continue;
                    }

                    case 27: {//DRAW_POLYLINE
                        final DrawShape2 elementValue = new DrawShape2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "polyline"), (elementValue)));
                        continue;
                    }

                    case 28: {//DRAW_POLYGON
                        final DrawPolygon elementValue = new DrawPolygon(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "polygon"), (elementValue)));
                        continue;
                    }

                    case 29: {//DRAW_REGULAR_POLYGON
                        final DrawShape4 elementValue = new DrawShape4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "regular-polygon"), (elementValue)));
                        continue;
                    }

                    case 30: {//DRAW_PATH
                        // Index 30. Each shape type reads its own attributes and content from the
                        // reader, and this loop only records the result under the shape's name.
                        final Shape2 elementValue = new Shape2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "path"), (elementValue)));
                        continue;
                    }

                    case 31: {//DRAW_CIRCLE
                        final DrawingShape3 elementValue = new DrawingShape3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "circle"), (elementValue)));
                        continue;
                    }

                    case 32: {//DRAW_ELLIPSE
                        final EllipseElement elementValue = new EllipseElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "ellipse"), (elementValue)));
                        continue;
                    }

                    case 33: {//DRAW_G
                        // Index 33 is a group shape. Any shapes inside it are read by GroupShape4
                        // and do not become separate holders of this heading.
                        final GroupShape4 elementValue = new GroupShape4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "g"), (elementValue)));
                        continue;
                    }

                    case 34: {//DRAW_PAGE_THUMBNAIL
                        final DrawingShape2 elementValue = new DrawingShape2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "page-thumbnail"), (elementValue)));
                        continue;
                    }

                    case 35: {//DRAW_FRAME
                        // Index 35 is "draw:frame". The frame's contents belong to
                        // DrawShapeProperties, and only the frame itself is a child of the
                        // heading.
                        final DrawShapeProperties elementValue = new DrawShapeProperties(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "frame"), (elementValue)));
                        continue;
                    }

                    case 36: {//DRAW_MEASURE
                        // Index 36 is "draw:measure", which is distinct from "text:measure" at
                        // 117. The same local name maps to different types depending on the
                        // prefix.
                        final MeasureShape elementValue = new MeasureShape(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "measure"), (elementValue)));
                        continue;
                    }

                    case 37: {//DRAW_CAPTION
                        final DrawShape elementValue = new DrawShape(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "caption"), (elementValue)));
                        continue;
                    }

                    case 38: {//DRAW_CONNECTOR
                        final ConnectorShape2 elementValue = new ConnectorShape2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "connector"), (elementValue)));
                        continue;
                    }

                    case 39: {//DRAW_CONTROL
                        final Control elementValue = new Control(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "control"), (elementValue)));
                        continue;
                    }

                    case 40: {//DR3D_SCENE
                        // Index 40 is the only "dr3d:" entry, and writeTo case 40 writes it back
                        // with the "dr3d" prefix.
                        final Scene3D elementValue = new Scene3D(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("dr3d:", "scene"), (elementValue)));
                        continue;
                    }

                    case 41: {//DRAW_CUSTOM_SHAPE
                        final DrawingShapeElement elementValue = new DrawingShapeElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "custom-shape"), (elementValue)));
                        continue;
                    }

                    case 42: {//DRAW_A
                        // Index 42 is "draw:a" and is built as HyperlinkElement3. Compare "text:a"
                        // at 14, which is built as Hyperlink6.
                        final HyperlinkElement3 elementValue = new HyperlinkElement3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("draw:", "a"), (elementValue)));
                        continue;
                    }

                    case 43: {//TEXT_DATE
                        // Index 43 starts the run of "text:" field elements that lasts through
                        // index 128.
                        final DateTimeField elementValue = new DateTimeField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "date"), (elementValue)));
                        continue;
                    }

                    case 44: {//TEXT_TIME
                        final TimeField elementValue = new TimeField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "time"), (elementValue)));
                        continue;
                    }

                    case 45: {//TEXT_PAGE_NUMBER
                        // Index 45. Only the built object is stored, and writeTo supplies the
                        // "text" prefix and "page-number" name again when writing.
                        final PageNumberFormat elementValue = new PageNumberFormat(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "page-number"), (elementValue)));
                        continue;
                    }

                    case 46: {//TEXT_PAGE_CONTINUATION
                        final PageNumberField elementValue = new PageNumberField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "page-continuation"), (elementValue)));
                        continue;
                    }

                    case 47: {//TEXT_SENDER_FIRSTNAME
                        // Indexes 47 to 61 are the sender entries. Each has its own class, so the
                        // constructor case and the writeTo case for the same index must name the
                        // same class.
                        final FixedTextField3 elementValue = new FixedTextField3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-firstname"), (elementValue)));
                        continue;
                    }

                    case 48: {//TEXT_SENDER_LASTNAME
                        final FixedTextElement2 elementValue = new FixedTextElement2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-lastname"), (elementValue)));
                        continue;
                    }

                    case 49: {//TEXT_SENDER_INITIALS
                        final FixedTextField elementValue = new FixedTextField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-initials"), (elementValue)));
                        continue;
                    }

                    case 50: {//TEXT_SENDER_TITLE
                        final FixedTextField2 elementValue = new FixedTextField2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-title"), (elementValue)));
                        continue;
                    }

                    case 51: {//TEXT_SENDER_POSITION
                        final TextFixed2 elementValue = new TextFixed2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-position"), (elementValue)));
                        continue;
                    }

                    case 52: {//TEXT_SENDER_EMAIL
                        final FixedText2 elementValue = new FixedText2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-email"), (elementValue)));
                        continue;
                    }

                    case 53: {//TEXT_SENDER_PHONE_PRIVATE
                        final FixedTextSettings elementValue = new FixedTextSettings(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-private"), (elementValue)));
                        continue;
                    }

                    case 54: {//TEXT_SENDER_FAX
                        // Index 54. The holder name "text:sender-fax" matches the table entry, so
                        // writeTo case 54 finds it again.
                        final SenderFaxElement elementValue = new SenderFaxElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-fax"), (elementValue)));
                        continue;
                    }

                    case 55: {//TEXT_SENDER_COMPANY
                        final FixedTextElement4 elementValue = new FixedTextElement4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-company"), (elementValue)));
                        continue;
                    }

                    case 56: {//TEXT_SENDER_PHONE_WORK
                        final SenderPhoneWorkElement elementValue = new SenderPhoneWorkElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-phone-work"), (elementValue)));
                        continue;
                    }

                    case 57: {//TEXT_SENDER_STREET
                        final FixedTextItem elementValue = new FixedTextItem(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-street"), (elementValue)));
                        continue;
                    }

                    case 58: {//TEXT_SENDER_CITY
                        final SenderCityElement elementValue = new SenderCityElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-city"), (elementValue)));
                        continue;
                    }

                    case 59: {//TEXT_SENDER_POSTAL_CODE
                        final FixedTextElement5 elementValue = new FixedTextElement5(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-postal-code"), (elementValue)));
                        continue;
                    }

                    case 60: {//TEXT_SENDER_COUNTRY
                        final FixedTextElement3 elementValue = new FixedTextElement3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-country"), (elementValue)));
                        continue;
                    }

                    case 61: {//TEXT_SENDER_STATE_OR_PROVINCE
                        final FixedTextAttributes elementValue = new FixedTextAttributes(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sender-state-or-province"), (elementValue)));
                        continue;
                    }

                    case 62: {//TEXT_AUTHOR_NAME
                        // Index 62. The next entry, 63, is built by a different class even though
                        // both are author entries.
                        final TextPropertiesElement elementValue = new TextPropertiesElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "author-name"), (elementValue)));
                        continue;
                    }

                    case 63: {//TEXT_AUTHOR_INITIALS
                        final FixedTextElement elementValue = new FixedTextElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "author-initials"), (elementValue)));
                        continue;
                    }

                    case 64: {//TEXT_CHAPTER
                        // Index 64. OutlineElement is used for "text:chapter", and writeTo case 64
                        // casts back to OutlineElement.
                        final OutlineElement elementValue = new OutlineElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "chapter"), (elementValue)));
                        continue;
                    }

                    case 65: {//TEXT_FILE_NAME
                        final TextDisplayStyle elementValue = new TextDisplayStyle(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "file-name"), (elementValue)));
                        continue;
                    }

                    case 66: {//TEXT_TEMPLATE_NAME
                        // Index 66. The next index, 67, is handled differently because its target
                        // is a String rather than an element object.
                        final TextDisplayStyle2 elementValue = new TextDisplayStyle2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "template-name"), (elementValue)));
                        continue;
                    }

                    // Index 67 is the second of the two child entries stored as a String, and
                    // writeTo case 67 writes it with writeText just as case 8 does.
                    case 67: {//TEXT_SHEET_NAME
                        // Handled like text:number: the next node's value becomes a plain string
                        // child, and the next pass passes over the end node. A self-closing
                        // element has no content node to read, so the reader stays on it.
                        if (!r.isEmptyElement()) {
                            // Moves from the start node onto the node after it, whose value is
                            // taken on the next line.
                            r.read();
                        }
                        // The value comes from whichever node the reader now stands on: the
                        // following node, or the start node itself when the element is
                        // self-closing.
                        final String elementValue = r.getValue();
                        // Stored under "text:sheet-name", entry 67, so writeTo recognises it and
                        // casts the target to String.
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sheet-name"), (elementValue)));
                        continue;
                    }

                    case 68: {//TEXT_VARIABLE_SET
                        // Index 68. Entries 68 to 72 each have their own class, and each writeTo
                        // case casts to exactly that class.
                        final CellValueElement elementValue = new CellValueElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-set"), (elementValue)));
                        continue;
                    }

                    case 69: {//TEXT_VARIABLE_GET
                        final TextSequenceField elementValue = new TextSequenceField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-get"), (elementValue)));
                        continue;
                    }

                    case 70: {//TEXT_VARIABLE_INPUT
                        final TextFieldElement elementValue = new TextFieldElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "variable-input"), (elementValue)));
                        continue;
                    }

                    case 71: {//TEXT_USER_FIELD_GET
                        // Index 71. writeTo case 71 casts the target back to Chapter, the type
                        // built here.
                        final Chapter elementValue = new Chapter(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-get"), (elementValue)));
                        continue;
                    }

                    case 72: {//TEXT_USER_FIELD_INPUT
                        final FieldDeclaration2 elementValue = new FieldDeclaration2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-field-input"), (elementValue)));
                        continue;
                    }

                    case 73: {//TEXT_SEQUENCE
                        // Index 73. The sequence reference at 112 is a separate entry with its own
                        // type.
                        final SequenceField elementValue = new SequenceField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sequence"), (elementValue)));
                        continue;
                    }

                    case 74: {//TEXT_EXPRESSION
                        final OdfCellValue elementValue = new OdfCellValue(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "expression"), (elementValue)));
                        continue;
                    }

                    case 75: {//TEXT_TEXT_INPUT
                        final DescriptionElement elementValue = new DescriptionElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "text-input"), (elementValue)));
                        continue;
                    }

                    case 76: {//TEXT_INITIAL_CREATOR
                        final TextFixed3 elementValue = new TextFixed3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "initial-creator"), (elementValue)));
                        continue;
                    }

                    case 77: {//TEXT_CREATION_DATE
                        // Index 77. Each field entry from 76 to 91 maps to a distinct class, and
                        // no two of those indexes share a type.
                        final TextDateField elementValue = new TextDateField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "creation-date"), (elementValue)));
                        continue;
                    }

                    case 78: {//TEXT_CREATION_TIME
                        final DateTimeField2 elementValue = new DateTimeField2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "creation-time"), (elementValue)));
                        continue;
                    }

                    case 79: {//TEXT_DESCRIPTION
                        final TextFixed elementValue = new TextFixed(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "description"), (elementValue)));
                        continue;
                    }

                    case 80: {//TEXT_USER_DEFINED
                        final ValueElement5 elementValue = new ValueElement5(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-defined"), (elementValue)));
                        continue;
                    }

                    case 81: {//TEXT_PRINT_TIME
                        final TextTimeElement elementValue = new TextTimeElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "print-time"), (elementValue)));
                        continue;
                    }

                    case 82: {//TEXT_PRINT_DATE
                        final TextField elementValue = new TextField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "print-date"), (elementValue)));
                        continue;
                    }

                    case 83: {//TEXT_PRINTED_BY
                        final TextFixedField2 elementValue = new TextFixedField2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "printed-by"), (elementValue)));
                        continue;
                    }

                    case 84: {//TEXT_TITLE
                        final FixedText elementValue = new FixedText(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "title"), (elementValue)));
                        continue;
                    }

                    case 85: {//TEXT_SUBJECT
                        final FixedField elementValue = new FixedField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "subject"), (elementValue)));
                        continue;
                    }

                    case 86: {//TEXT_KEYWORDS
                        final TextFixedField elementValue = new TextFixedField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "keywords"), (elementValue)));
                        continue;
                    }

                    case 87: {//TEXT_EDITING_CYCLES
                        // Index 87. The run of count entries follows at 92 to 98.
                        final EditingCyclesElement elementValue = new EditingCyclesElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "editing-cycles"), (elementValue)));
                        continue;
                    }

                    case 88: {//TEXT_EDITING_DURATION
                        final TextVariableElement elementValue = new TextVariableElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "editing-duration"), (elementValue)));
                        continue;
                    }

                    case 89: {//TEXT_MODIFICATION_TIME
                        final TimeField2 elementValue = new TimeField2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "modification-time"), (elementValue)));
                        continue;
                    }

                    case 90: {//TEXT_MODIFICATION_DATE
                        final DateField elementValue = new DateField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "modification-date"), (elementValue)));
                        continue;
                    }

                    case 91: {//TEXT_CREATOR
                        final TextFixedElement elementValue = new TextFixedElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "creator"), (elementValue)));
                        continue;
                    }

                    case 92: {//TEXT_PAGE_COUNT
                        // Indexes 92 to 98 are the count entries, each built by its own class and
                        // written back by the writeTo case with the same number.
                        final NumberFormatStyle elementValue = new NumberFormatStyle(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "page-count"), (elementValue)));
                        continue;
                    }

                    case 93: {//TEXT_PARAGRAPH_COUNT
                        final NumberStyle2 elementValue = new NumberStyle2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "paragraph-count"), (elementValue)));
                        continue;
                    }

                    case 94: {//TEXT_WORD_COUNT
                        final NumberFormatStyle2 elementValue = new NumberFormatStyle2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "word-count"), (elementValue)));
                        continue;
                    }

                    case 95: {//TEXT_CHARACTER_COUNT
                        final NumberStyle4 elementValue = new NumberStyle4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "character-count"), (elementValue)));
                        continue;
                    }

                    case 96: {//TEXT_TABLE_COUNT
                        final ListNumberFormatElement elementValue = new ListNumberFormatElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "table-count"), (elementValue)));
                        continue;
                    }

                    case 97: {//TEXT_IMAGE_COUNT
                        final NumberFormatElement4 elementValue = new NumberFormatElement4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "image-count"), (elementValue)));
                        continue;
                    }

                    case 98: {//TEXT_OBJECT_COUNT
                        final NumberFormatting elementValue = new NumberFormatting(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "object-count"), (elementValue)));
                        continue;
                    }

                    case 99: {//TEXT_DATABASE_DISPLAY
                        // Indexes 99 to 103 are the database entries, each built from the reader
                        // by its own class.
                        final TextTable elementValue = new TextTable(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "database-display"), (elementValue)));
                        continue;
                    }

                    case 100: {//TEXT_DATABASE_NEXT
                        final TableSource elementValue = new TableSource(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "database-next"), (elementValue)));
                        continue;
                    }

                    case 101: {//TEXT_DATABASE_ROW_SELECT
                        final DatabaseRangeElement elementValue = new DatabaseRangeElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-select"), (elementValue)));
                        continue;
                    }

                    case 102: {//TEXT_DATABASE_ROW_NUMBER
                        final DatabaseTableRange elementValue = new DatabaseTableRange(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "database-row-number"), (elementValue)));
                        continue;
                    }

                    case 103: {//TEXT_DATABASE_NAME
                        final TableSource4 elementValue = new TableSource4(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "database-name"), (elementValue)));
                        continue;
                    }

                    case 104: {//TEXT_PAGE_VARIABLE_SET
                        final TextPageAdjust elementValue = new TextPageAdjust(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-set"), (elementValue)));
                        continue;
                    }

                    case 105: {//TEXT_PAGE_VARIABLE_GET
                        final TextNumberStyle elementValue = new TextNumberStyle(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "page-variable-get"), (elementValue)));
                        continue;
                    }

                    case 106: {//TEXT_PLACEHOLDER
                        // Index 106. Like every element case, the holder is added whether or not
                        // the element had content.
                        final PlaceholderElement3 elementValue = new PlaceholderElement3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "placeholder"), (elementValue)));
                        continue;
                    }

                    case 107: {//TEXT_CONDITIONAL_TEXT
                        final ConditionalText elementValue = new ConditionalText(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "conditional-text"), (elementValue)));
                        continue;
                    }

                    case 108: {//TEXT_HIDDEN_TEXT
                        // Index 108. The separate hidden-paragraph entry at 115 uses a different
                        // class.
                        final HiddenTextElement elementValue = new HiddenTextElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-text"), (elementValue)));
                        continue;
                    }

                    case 109: {//TEXT_REFERENCE_REF
                        final ReferenceField elementValue = new ReferenceField(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "reference-ref"), (elementValue)));
                        continue;
                    }

                    case 110: {//TEXT_BOOKMARK_REF
                        final TextReference elementValue = new TextReference(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "bookmark-ref"), (elementValue)));
                        continue;
                    }

                    case 111: {//TEXT_NOTE_REF
                        final NoteRefElement elementValue = new NoteRefElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "note-ref"), (elementValue)));
                        continue;
                    }

                    case 112: {//TEXT_SEQUENCE_REF
                        final ReferenceText elementValue = new ReferenceText(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "sequence-ref"), (elementValue)));
                        continue;
                    }

                    case 113: {//TEXT_SCRIPT
                        // Index 113. Hyperlink2 is built for "text:script", and writeTo case 113
                        // casts back to Hyperlink2.
                        final Hyperlink2 elementValue = new Hyperlink2(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "script"), (elementValue)));
                        continue;
                    }

                    case 114: {//TEXT_EXECUTE_MACRO
                        final TextElement3 elementValue = new TextElement3(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "execute-macro"), (elementValue)));
                        continue;
                    }

                    case 115: {//TEXT_HIDDEN_PARAGRAPH
                        final HiddenParagraphElement elementValue = new HiddenParagraphElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "hidden-paragraph"), (elementValue)));
                        continue;
                    }

                    case 116: {//TEXT_DDE_CONNECTION
                        final ConnectionNameElement elementValue = new ConnectionNameElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "dde-connection"), (elementValue)));
                        continue;
                    }

                    case 117: {//TEXT_MEASURE
                        // Index 117 is "text:measure" and is built as TextKind, which keeps it
                        // distinct from "draw:measure" at 36.
                        final TextKind elementValue = new TextKind(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "measure"), (elementValue)));
                        continue;
                    }

                    case 118: {//TEXT_TABLE_FORMULA
                        final TextFormula elementValue = new TextFormula(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "table-formula"), (elementValue)));
                        continue;
                    }

                    case 119: {//TEXT_TOC_MARK_START
                        // Indexes 119 to 128 are index and bibliography marks. The start and end
                        // forms of each are separate holders, so a start mark is not linked to its
                        // end here.
                        final TocMarkStartElement elementValue = new TocMarkStartElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-start"), (elementValue)));
                        continue;
                    }

                    case 120: {//TEXT_TOC_MARK_END
                        final TextIdReference elementValue = new TextIdReference(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark-end"), (elementValue)));
                        continue;
                    }

                    case 121: {//TEXT_TOC_MARK
                        final OutlineNumbering elementValue = new OutlineNumbering(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "toc-mark"), (elementValue)));
                        continue;
                    }

                    case 122: {//TEXT_USER_INDEX_MARK_START
                        final TocIndexEntry elementValue = new TocIndexEntry(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-start"), (elementValue)));
                        continue;
                    }

                    case 123: {//TEXT_USER_INDEX_MARK_END
                        final TextUserIndexMarkEnd elementValue = new TextUserIndexMarkEnd(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark-end"), (elementValue)));
                        continue;
                    }

                    case 124: {//TEXT_USER_INDEX_MARK
                        final TextUserIndexMark elementValue = new TextUserIndexMark(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "user-index-mark"), (elementValue)));
                        continue;
                    }

                    case 125: {//TEXT_ALPHABETICAL_INDEX_MARK_START
                        final IndexEntry elementValue = new IndexEntry(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-start"), (elementValue)));
                        continue;
                    }

                    case 126: {//TEXT_ALPHABETICAL_INDEX_MARK_END
                        final TextIdentifier elementValue = new TextIdentifier(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark-end"), (elementValue)));
                        continue;
                    }

                    case 127: {//TEXT_ALPHABETICAL_INDEX_MARK
                        final IndexEntryElement elementValue = new IndexEntryElement(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "alphabetical-index-mark"), (elementValue)));
                        continue;
                    }

                    case 128: {//TEXT_BIBLIOGRAPHY_MARK
                        final BibliographyEntry elementValue = new BibliographyEntry(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("text:", "bibliography-mark"), (elementValue)));
                        continue;
                    }

                    case 129: {//PRESENTATION_HEADER
                        // Indexes 129 to 131 are the "presentation:" entries, and writeTo passes
                        // "presentation" back for each of them.
                        final PlainElement7 elementValue = new PlainElement7(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("presentation:", "header"), (elementValue)));
                        continue;
                    }

                    case 130: {//PRESENTATION_FOOTER
                        final PlainElement5 elementValue = new PlainElement5(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("presentation:", "footer"), (elementValue)));
                        continue;
                    }

                    case 131: {//PRESENTATION_DATE_TIME
                        // Index 131 is the last element entry. Index 132, "_TEXT", has no case
                        // here because it names text runs, not elements.
                        final EmptyElement6 elementValue = new EmptyElement6(r);
                        this.children.addItem(new ElementHolder(StringUtil.concat("presentation:", "date-time"), (elementValue)));
                        continue;
                    }
                }
                // Ignore unknown elements 
                r.skip();
                // skip() has already moved past the unknown element and its content. The flag
                // stops the loop condition from calling read() again, which would lose the node
                // that skip() landed on. Example: for a heading holding an unknown child followed
                // by the text "Hello", skip() lands on the text node, and without the flag that
                // text would be passed over.
                skip = true;
                // Returns to the loop condition, which also tests the landed node as a possible
                // stopping node. If the unknown element was the last child, skip() lands on the
                // heading's type-15 node and the loop ends there.
                continue;
            }

            // Node types 3, 13 and 14 are kept as text. Any other type that is not 1 gets no
            // holder and is passed over. Adjacent text nodes of these types each get their own
            // holder rather than being joined.
            if (r.getNodeType() == 3 || r.getNodeType() == 13 || r.getNodeType() == 14) {
                final String elementValue = r.getValue();
                // "_TEXT" is entry 132, which writeTo handles by writing the stored String
                // directly with writeString.
                this.children.addItem(new ElementHolder("_TEXT", elementValue));
            }
        }
    }

   

    /**
     * Builds an empty heading with only the defaults: outlineLevel 0, startValue at its sentinel,
     * both flags false, every string null and no children. writeTo on such an instance still
     * writes text:outline-level with the formatted 0.
     */
    public HeadingElement() {
        this.initialize();
    }

    /**
     * Sets only the values that differ from Java's field defaults or that need an object.
     * outlineLevel and the string fields rely on starting as 0 and null.
     */
    private void initialize() {
        // False is also the value writeTo treats as not to be written, so a fresh instance emits
        // no restart-numbering attribute.
        this.restartNumbering = false; 
        // 4294967295 is 2^32 − 1. writeTo compares the low 32 bits of startValue against this
        // value to decide whether the attribute is written.
        this.startValue = 4294967295L; 
        this.listHeader = false; 
        // A new list for each instance, so two headings never share children. The constructor's
        // loop depends on this list existing before it adds to it.
        this.children = new ItemList<ElementHolder>();
    }

    /**
     * Writes the opening call, then the attributes, then every child in stored order, then
     * writeEndElement. The caller supplies prefix and localName, so the same heading can be
     * written under whatever name its parent passes.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        
        // The setAttribute calls below come after this call and before any child is written, and
        // writeEndElement closes the sequence at the end of the method.
        writer.addRelationship(prefix, localName, null);
        // Written unconditionally, even when the attribute was never read. In that case the field
        // is 0 and the formatted 0 is emitted.
        writer.setAttribute("text:outline-level", ValueConverter.format(this.outlineLevel));
        // Only true is written, so a heading read with restart-numbering false is written back
        // without the attribute.
        if (this.restartNumbering) 
        {
            // Inside the guard the field is true, so the value written is always "true".
            writer.setAttribute("text:restart-numbering", this.restartNumbering ? "true" : "false");
        }
        
        // Masks to the low 32 bits before comparing with the sentinel. Example: the default
        // 4294967295 is omitted and 5 is written. 8589934591 (2^33 − 1) masks to 4294967295 and is
        // also omitted.
        if ((this.startValue & 4294967295L) != 4294967295L) 
        {
            // When written, the full long value is formatted, not the masked one.
            writer.setAttribute("text:start-value", ValueConverter.format(this.startValue));
        }
        
        // Same rule as restart-numbering: the attribute is written only when the flag is true.
        if (this.listHeader) 
        {
            // Inside the guard the flag is true, so "true" is the only value emitted here.
            writer.setAttribute("text:is-list-header", this.listHeader ? "true" : "false");
        }
        
        // Null means the attribute was absent or never set, so it is left out.
        if (this.styleName != null) 
        {
            writer.setAttribute("text:style-name", this.styleName);
        }
        
        // Written back as the single stored string, exactly as it was read.
        if (this.classNames != null) 
        {
            writer.setAttribute("text:class-names", this.classNames);
        }
        
        // Omitted when null, which is the default from field initialisation.
        if (this.condStyleName != null) 
        {
            writer.setAttribute("text:cond-style-name", this.condStyleName);
        }
        
        // Omitted when null. A value set by the constructor is written back unchanged.
        if (this.elementId != null) 
        {
            writer.setAttribute("text:id", this.elementId);
        }
        
        // Iterates in insertion order, which for a parsed heading is document order. Holders are
        // therefore written in the order they were read.
        final Iterator itr = this.children.iterator();
        // The try/finally disposes the iterator even when a cast or a child's writeTo throws
        // partway through the list.
        try {
            while (itr.hasNext()) {
                // The list only ever receives ElementHolder objects from the constructor, so this
                // cast matches what was stored.
                final ElementHolder holder = (ElementHolder) itr.next();
                // Looks the stored name up in the same table the constructor used. A name missing
                // from the table, or at positions 0 to 7, matches no case, and since there is no
                // default that holder produces no output.
                switch (knownNames.indexOf(holder.getName())) {
                    case 8: {
                        // The target stored for entry 8 is a String, so it is written through the
                        // inherited writeText with the prefix and local name rather than through a
                        // child object.
                        this.writeText("text", writer, "number", (String)holder.getTarget(), false);
                        break;
                    }
                    case 9: {
                        final ColumnSpan elementValue = (ColumnSpan)holder.getTarget();
                        // Each child writes itself given the prefix and local name. The cast type
                        // must equal the type the constructor stored for this index, or a
                        // ClassCastException leaves the method after the finally block disposes
                        // the iterator.
                        elementValue.writeTo("text", writer, "s");
                        break;
                    }
                    case 10: {
                        final TabReferenceElement elementValue2 = (TabReferenceElement)holder.getTarget();
                        // Index 10 matches the constructor's case 10, which stored a
                        // TabReferenceElement under "text:tab".
                        elementValue2.writeTo("text", writer, "tab");
                        break;
                    }
                    case 11: {
                        final DefaultElement3 elementValue3 = (DefaultElement3)holder.getTarget();
                        elementValue3.writeTo("text", writer, "line-break");
                        break;
                    }
                    case 12: {
                        final EmptyCollection elementValue4 = (EmptyCollection)holder.getTarget();
                        elementValue4.writeTo("text", writer, "soft-page-break");
                        break;
                    }
                    case 13: {
                        final SpanElement elementValue5 = (SpanElement)holder.getTarget();
                        // A span writes its own content through its writeTo, nested inside this
                        // heading's output.
                        elementValue5.writeTo("text", writer, "span");
                        break;
                    }
                    case 14: {
                        final Hyperlink6 elementValue6 = (Hyperlink6)holder.getTarget();
                        // Index 14 writes "text:a"; case 42 below writes "draw:a" from a different
                        // type.
                        elementValue6.writeTo("text", writer, "a");
                        break;
                    }
                    case 15: {
                        final TextName3 elementValue7 = (TextName3)holder.getTarget();
                        elementValue7.writeTo("text", writer, "bookmark");
                        break;
                    }
                    case 16: {
                        final TextNameElement elementValue8 = (TextNameElement)holder.getTarget();
                        elementValue8.writeTo("text", writer, "bookmark-start");
                        break;
                    }
                    case 17: {
                        final IndexNameElement elementValue9 = (IndexNameElement)holder.getTarget();
                        elementValue9.writeTo("text", writer, "bookmark-end");
                        break;
                    }
                    case 18: {
                        final TextName elementValue10 = (TextName)holder.getTarget();
                        elementValue10.writeTo("text", writer, "reference-mark");
                        break;
                    }
                    case 19: {
                        final TextName2 elementValue11 = (TextName2)holder.getTarget();
                        elementValue11.writeTo("text", writer, "reference-mark-start");
                        break;
                    }
                    case 20: {
                        final NamedElement2 elementValue12 = (NamedElement2)holder.getTarget();
                        elementValue12.writeTo("text", writer, "reference-mark-end");
                        break;
                    }
                    case 21: {
                        final TextNote elementValue13 = (TextNote)holder.getTarget();
                        elementValue13.writeTo("text", writer, "note");
                        break;
                    }
                    case 22: {
                        final RubyElement2 elementValue14 = (RubyElement2)holder.getTarget();
                        elementValue14.writeTo("text", writer, "ruby");
                        break;
                    }
                    case 23: {
                        final DrawShape3 elementValue15 = (DrawShape3)holder.getTarget();
                        // The only "office" prefix written by this method, matching the single
                        // office entry in the table.
                        elementValue15.writeTo("office", writer, "annotation");
                        break;
                    }
                    case 24: {
                        final ChangeIdElement elementValue16 = (ChangeIdElement)holder.getTarget();
                        elementValue16.writeTo("text", writer, "change-marks");
                        break;
                    }
                    case 25: {
                        final DrawShapeElement elementValue17 = (DrawShapeElement)holder.getTarget();
                        // The drawing block starts here. Cases 25 to 39 and 41 to 42 pass "draw",
                        // and case 40 passes "dr3d".
                        elementValue17.writeTo("draw", writer, "rect");
                        break;
                    }
                    case 26: {
                        final DrawShapeElement2 elementValue18 = (DrawShapeElement2)holder.getTarget();
                        elementValue18.writeTo("draw", writer, "line");
                        break;
                    }
                    case 27: {
                        final DrawShape2 elementValue19 = (DrawShape2)holder.getTarget();
                        elementValue19.writeTo("draw", writer, "polyline");
                        break;
                    }
                    case 28: {
                        final DrawPolygon elementValue20 = (DrawPolygon)holder.getTarget();
                        elementValue20.writeTo("draw", writer, "polygon");
                        break;
                    }
                    case 29: {
                        final DrawShape4 elementValue21 = (DrawShape4)holder.getTarget();
                        elementValue21.writeTo("draw", writer, "regular-polygon");
                        break;
                    }
                    case 30: {
                        final Shape2 elementValue22 = (Shape2)holder.getTarget();
                        elementValue22.writeTo("draw", writer, "path");
                        break;
                    }
                    case 31: {
                        final DrawingShape3 elementValue23 = (DrawingShape3)holder.getTarget();
                        elementValue23.writeTo("draw", writer, "circle");
                        break;
                    }
                    case 32: {
                        final EllipseElement elementValue24 = (EllipseElement)holder.getTarget();
                        elementValue24.writeTo("draw", writer, "ellipse");
                        break;
                    }
                    case 33: {
                        final GroupShape4 elementValue25 = (GroupShape4)holder.getTarget();
                        // The group writes its own inner shapes, because they were read into
                        // GroupShape4 and not into this heading's list.
                        elementValue25.writeTo("draw", writer, "g");
                        break;
                    }
                    case 34: {
                        final DrawingShape2 elementValue26 = (DrawingShape2)holder.getTarget();
                        elementValue26.writeTo("draw", writer, "page-thumbnail");
                        break;
                    }
                    case 35: {
                        final DrawShapeProperties elementValue27 = (DrawShapeProperties)holder.getTarget();
                        elementValue27.writeTo("draw", writer, "frame");
                        break;
                    }
                    case 36: {
                        final MeasureShape elementValue28 = (MeasureShape)holder.getTarget();
                        elementValue28.writeTo("draw", writer, "measure");
                        break;
                    }
                    case 37: {
                        final DrawShape elementValue29 = (DrawShape)holder.getTarget();
                        elementValue29.writeTo("draw", writer, "caption");
                        break;
                    }
                    case 38: {
                        final ConnectorShape2 elementValue30 = (ConnectorShape2)holder.getTarget();
                        elementValue30.writeTo("draw", writer, "connector");
                        break;
                    }
                    case 39: {
                        final Control elementValue31 = (Control)holder.getTarget();
                        elementValue31.writeTo("draw", writer, "control");
                        break;
                    }
                    case 40: {
                        final Scene3D elementValue32 = (Scene3D)holder.getTarget();
                        // The only "dr3d" prefix written, matching the table's single dr3d entry.
                        elementValue32.writeTo("dr3d", writer, "scene");
                        break;
                    }
                    case 41: {
                        final DrawingShapeElement elementValue33 = (DrawingShapeElement)holder.getTarget();
                        elementValue33.writeTo("draw", writer, "custom-shape");
                        break;
                    }
                    case 42: {
                        final HyperlinkElement3 elementValue34 = (HyperlinkElement3)holder.getTarget();
                        // Writes "draw:a"; the same local name under "text" is handled by case 14
                        // with a different cast.
                        elementValue34.writeTo("draw", writer, "a");
                        break;
                    }
                    case 43: {
                        final DateTimeField elementValue35 = (DateTimeField)holder.getTarget();
                        // Index 43 starts the long run of "text" field cases that ends at 128.
                        elementValue35.writeTo("text", writer, "date");
                        break;
                    }
                    case 44: {
                        final TimeField elementValue36 = (TimeField)holder.getTarget();
                        elementValue36.writeTo("text", writer, "time");
                        break;
                    }
                    case 45: {
                        final PageNumberFormat elementValue37 = (PageNumberFormat)holder.getTarget();
                        elementValue37.writeTo("text", writer, "page-number");
                        break;
                    }
                    case 46: {
                        final PageNumberField elementValue38 = (PageNumberField)holder.getTarget();
                        elementValue38.writeTo("text", writer, "page-continuation");
                        break;
                    }
                    case 47: {
                        final FixedTextField3 elementValue39 = (FixedTextField3)holder.getTarget();
                        elementValue39.writeTo("text", writer, "sender-firstname");
                        break;
                    }
                    case 48: {
                        final FixedTextElement2 elementValue40 = (FixedTextElement2)holder.getTarget();
                        elementValue40.writeTo("text", writer, "sender-lastname");
                        break;
                    }
                    case 49: {
                        final FixedTextField elementValue41 = (FixedTextField)holder.getTarget();
                        elementValue41.writeTo("text", writer, "sender-initials");
                        break;
                    }
                    case 50: {
                        final FixedTextField2 elementValue42 = (FixedTextField2)holder.getTarget();
                        elementValue42.writeTo("text", writer, "sender-title");
                        break;
                    }
                    case 51: {
                        final TextFixed2 elementValue43 = (TextFixed2)holder.getTarget();
                        elementValue43.writeTo("text", writer, "sender-position");
                        break;
                    }
                    case 52: {
                        final FixedText2 elementValue44 = (FixedText2)holder.getTarget();
                        elementValue44.writeTo("text", writer, "sender-email");
                        break;
                    }
                    case 53: {
                        final FixedTextSettings elementValue45 = (FixedTextSettings)holder.getTarget();
                        elementValue45.writeTo("text", writer, "sender-phone-private");
                        break;
                    }
                    case 54: {
                        final SenderFaxElement elementValue46 = (SenderFaxElement)holder.getTarget();
                        elementValue46.writeTo("text", writer, "sender-fax");
                        break;
                    }
                    case 55: {
                        final FixedTextElement4 elementValue47 = (FixedTextElement4)holder.getTarget();
                        elementValue47.writeTo("text", writer, "sender-company");
                        break;
                    }
                    case 56: {
                        final SenderPhoneWorkElement elementValue48 = (SenderPhoneWorkElement)holder.getTarget();
                        elementValue48.writeTo("text", writer, "sender-phone-work");
                        break;
                    }
                    case 57: {
                        final FixedTextItem elementValue49 = (FixedTextItem)holder.getTarget();
                        elementValue49.writeTo("text", writer, "sender-street");
                        break;
                    }
                    case 58: {
                        final SenderCityElement elementValue50 = (SenderCityElement)holder.getTarget();
                        elementValue50.writeTo("text", writer, "sender-city");
                        break;
                    }
                    case 59: {
                        final FixedTextElement5 elementValue51 = (FixedTextElement5)holder.getTarget();
                        elementValue51.writeTo("text", writer, "sender-postal-code");
                        break;
                    }
                    case 60: {
                        final FixedTextElement3 elementValue52 = (FixedTextElement3)holder.getTarget();
                        elementValue52.writeTo("text", writer, "sender-country");
                        break;
                    }
                    case 61: {
                        final FixedTextAttributes elementValue53 = (FixedTextAttributes)holder.getTarget();
                        elementValue53.writeTo("text", writer, "sender-state-or-province");
                        break;
                    }
                    case 62: {
                        final TextPropertiesElement elementValue54 = (TextPropertiesElement)holder.getTarget();
                        elementValue54.writeTo("text", writer, "author-name");
                        break;
                    }
                    case 63: {
                        final FixedTextElement elementValue55 = (FixedTextElement)holder.getTarget();
                        elementValue55.writeTo("text", writer, "author-initials");
                        break;
                    }
                    case 64: {
                        final OutlineElement elementValue56 = (OutlineElement)holder.getTarget();
                        elementValue56.writeTo("text", writer, "chapter");
                        break;
                    }
                    case 65: {
                        final TextDisplayStyle elementValue57 = (TextDisplayStyle)holder.getTarget();
                        elementValue57.writeTo("text", writer, "file-name");
                        break;
                    }
                    case 66: {
                        final TextDisplayStyle2 elementValue58 = (TextDisplayStyle2)holder.getTarget();
                        elementValue58.writeTo("text", writer, "template-name");
                        break;
                    }
                    case 67: {
                        // Like case 8, the target is a String read from the sheet-name element, so
                        // writeText is used.
                        this.writeText("text", writer, "sheet-name", (String)holder.getTarget(), false);
                        break;
                    }
                    case 68: {
                        final CellValueElement elementValue59 = (CellValueElement)holder.getTarget();
                        elementValue59.writeTo("text", writer, "variable-set");
                        break;
                    }
                    case 69: {
                        final TextSequenceField elementValue60 = (TextSequenceField)holder.getTarget();
                        elementValue60.writeTo("text", writer, "variable-get");
                        break;
                    }
                    case 70: {
                        final TextFieldElement elementValue61 = (TextFieldElement)holder.getTarget();
                        elementValue61.writeTo("text", writer, "variable-input");
                        break;
                    }
                    case 71: {
                        final Chapter elementValue62 = (Chapter)holder.getTarget();
                        elementValue62.writeTo("text", writer, "user-field-get");
                        break;
                    }
                    case 72: {
                        final FieldDeclaration2 elementValue63 = (FieldDeclaration2)holder.getTarget();
                        elementValue63.writeTo("text", writer, "user-field-input");
                        break;
                    }
                    case 73: {
                        final SequenceField elementValue64 = (SequenceField)holder.getTarget();
                        elementValue64.writeTo("text", writer, "sequence");
                        break;
                    }
                    case 74: {
                        final OdfCellValue elementValue65 = (OdfCellValue)holder.getTarget();
                        elementValue65.writeTo("text", writer, "expression");
                        break;
                    }
                    case 75: {
                        final DescriptionElement elementValue66 = (DescriptionElement)holder.getTarget();
                        elementValue66.writeTo("text", writer, "text-input");
                        break;
                    }
                    case 76: {
                        final TextFixed3 elementValue67 = (TextFixed3)holder.getTarget();
                        elementValue67.writeTo("text", writer, "initial-creator");
                        break;
                    }
                    case 77: {
                        final TextDateField elementValue68 = (TextDateField)holder.getTarget();
                        elementValue68.writeTo("text", writer, "creation-date");
                        break;
                    }
                    case 78: {
                        final DateTimeField2 elementValue69 = (DateTimeField2)holder.getTarget();
                        elementValue69.writeTo("text", writer, "creation-time");
                        break;
                    }
                    case 79: {
                        final TextFixed elementValue70 = (TextFixed)holder.getTarget();
                        elementValue70.writeTo("text", writer, "description");
                        break;
                    }
                    case 80: {
                        final ValueElement5 elementValue71 = (ValueElement5)holder.getTarget();
                        elementValue71.writeTo("text", writer, "user-defined");
                        break;
                    }
                    case 81: {
                        final TextTimeElement elementValue72 = (TextTimeElement)holder.getTarget();
                        elementValue72.writeTo("text", writer, "print-time");
                        break;
                    }
                    case 82: {
                        final TextField elementValue73 = (TextField)holder.getTarget();
                        elementValue73.writeTo("text", writer, "print-date");
                        break;
                    }
                    case 83: {
                        final TextFixedField2 elementValue74 = (TextFixedField2)holder.getTarget();
                        elementValue74.writeTo("text", writer, "printed-by");
                        break;
                    }
                    case 84: {
                        final FixedText elementValue75 = (FixedText)holder.getTarget();
                        elementValue75.writeTo("text", writer, "title");
                        break;
                    }
                    case 85: {
                        final FixedField elementValue76 = (FixedField)holder.getTarget();
                        elementValue76.writeTo("text", writer, "subject");
                        break;
                    }
                    case 86: {
                        final TextFixedField elementValue77 = (TextFixedField)holder.getTarget();
                        elementValue77.writeTo("text", writer, "keywords");
                        break;
                    }
                    case 87: {
                        final EditingCyclesElement elementValue78 = (EditingCyclesElement)holder.getTarget();
                        elementValue78.writeTo("text", writer, "editing-cycles");
                        break;
                    }
                    case 88: {
                        final TextVariableElement elementValue79 = (TextVariableElement)holder.getTarget();
                        elementValue79.writeTo("text", writer, "editing-duration");
                        break;
                    }
                    case 89: {
                        final TimeField2 elementValue80 = (TimeField2)holder.getTarget();
                        elementValue80.writeTo("text", writer, "modification-time");
                        break;
                    }
                    case 90: {
                        final DateField elementValue81 = (DateField)holder.getTarget();
                        elementValue81.writeTo("text", writer, "modification-date");
                        break;
                    }
                    case 91: {
                        final TextFixedElement elementValue82 = (TextFixedElement)holder.getTarget();
                        elementValue82.writeTo("text", writer, "creator");
                        break;
                    }
                    case 92: {
                        final NumberFormatStyle elementValue83 = (NumberFormatStyle)holder.getTarget();
                        // Index 92 begins the count cases, 92 to 98, each cast to the class its
                        // constructor case built.
                        elementValue83.writeTo("text", writer, "page-count");
                        break;
                    }
                    case 93: {
                        final NumberStyle2 elementValue84 = (NumberStyle2)holder.getTarget();
                        elementValue84.writeTo("text", writer, "paragraph-count");
                        break;
                    }
                    case 94: {
                        final NumberFormatStyle2 elementValue85 = (NumberFormatStyle2)holder.getTarget();
                        elementValue85.writeTo("text", writer, "word-count");
                        break;
                    }
                    case 95: {
                        final NumberStyle4 elementValue86 = (NumberStyle4)holder.getTarget();
                        elementValue86.writeTo("text", writer, "character-count");
                        break;
                    }
                    case 96: {
                        final ListNumberFormatElement elementValue87 = (ListNumberFormatElement)holder.getTarget();
                        elementValue87.writeTo("text", writer, "table-count");
                        break;
                    }
                    case 97: {
                        final NumberFormatElement4 elementValue88 = (NumberFormatElement4)holder.getTarget();
                        elementValue88.writeTo("text", writer, "image-count");
                        break;
                    }
                    case 98: {
                        final NumberFormatting elementValue89 = (NumberFormatting)holder.getTarget();
                        elementValue89.writeTo("text", writer, "object-count");
                        break;
                    }
                    case 99: {
                        final TextTable elementValue90 = (TextTable)holder.getTarget();
                        elementValue90.writeTo("text", writer, "database-display");
                        break;
                    }
                    case 100: {
                        final TableSource elementValue91 = (TableSource)holder.getTarget();
                        elementValue91.writeTo("text", writer, "database-next");
                        break;
                    }
                    case 101: {
                        final DatabaseRangeElement elementValue92 = (DatabaseRangeElement)holder.getTarget();
                        elementValue92.writeTo("text", writer, "database-row-select");
                        break;
                    }
                    case 102: {
                        final DatabaseTableRange elementValue93 = (DatabaseTableRange)holder.getTarget();
                        elementValue93.writeTo("text", writer, "database-row-number");
                        break;
                    }
                    case 103: {
                        final TableSource4 elementValue94 = (TableSource4)holder.getTarget();
                        elementValue94.writeTo("text", writer, "database-name");
                        break;
                    }
                    case 104: {
                        final TextPageAdjust elementValue95 = (TextPageAdjust)holder.getTarget();
                        elementValue95.writeTo("text", writer, "page-variable-set");
                        break;
                    }
                    case 105: {
                        final TextNumberStyle elementValue96 = (TextNumberStyle)holder.getTarget();
                        elementValue96.writeTo("text", writer, "page-variable-get");
                        break;
                    }
                    case 106: {
                        final PlaceholderElement3 elementValue97 = (PlaceholderElement3)holder.getTarget();
                        elementValue97.writeTo("text", writer, "placeholder");
                        break;
                    }
                    case 107: {
                        final ConditionalText elementValue98 = (ConditionalText)holder.getTarget();
                        elementValue98.writeTo("text", writer, "conditional-text");
                        break;
                    }
                    case 108: {
                        final HiddenTextElement elementValue99 = (HiddenTextElement)holder.getTarget();
                        elementValue99.writeTo("text", writer, "hidden-text");
                        break;
                    }
                    case 109: {
                        final ReferenceField elementValue100 = (ReferenceField)holder.getTarget();
                        elementValue100.writeTo("text", writer, "reference-ref");
                        break;
                    }
                    case 110: {
                        final TextReference elementValue101 = (TextReference)holder.getTarget();
                        elementValue101.writeTo("text", writer, "bookmark-ref");
                        break;
                    }
                    case 111: {
                        final NoteRefElement elementValue102 = (NoteRefElement)holder.getTarget();
                        elementValue102.writeTo("text", writer, "note-ref");
                        break;
                    }
                    case 112: {
                        final ReferenceText elementValue103 = (ReferenceText)holder.getTarget();
                        elementValue103.writeTo("text", writer, "sequence-ref");
                        break;
                    }
                    case 113: {
                        final Hyperlink2 elementValue104 = (Hyperlink2)holder.getTarget();
                        elementValue104.writeTo("text", writer, "script");
                        break;
                    }
                    case 114: {
                        final TextElement3 elementValue105 = (TextElement3)holder.getTarget();
                        elementValue105.writeTo("text", writer, "execute-macro");
                        break;
                    }
                    case 115: {
                        final HiddenParagraphElement elementValue106 = (HiddenParagraphElement)holder.getTarget();
                        elementValue106.writeTo("text", writer, "hidden-paragraph");
                        break;
                    }
                    case 116: {
                        final ConnectionNameElement elementValue107 = (ConnectionNameElement)holder.getTarget();
                        elementValue107.writeTo("text", writer, "dde-connection");
                        break;
                    }
                    case 117: {
                        final TextKind elementValue108 = (TextKind)holder.getTarget();
                        // Writes "text:measure" from a TextKind, which keeps it separate from
                        // "draw:measure" in case 36.
                        elementValue108.writeTo("text", writer, "measure");
                        break;
                    }
                    case 118: {
                        final TextFormula elementValue109 = (TextFormula)holder.getTarget();
                        elementValue109.writeTo("text", writer, "table-formula");
                        break;
                    }
                    case 119: {
                        final TocMarkStartElement elementValue110 = (TocMarkStartElement)holder.getTarget();
                        // Start and end marks are written as separate children, each at the
                        // position it held when read.
                        elementValue110.writeTo("text", writer, "toc-mark-start");
                        break;
                    }
                    case 120: {
                        final TextIdReference elementValue111 = (TextIdReference)holder.getTarget();
                        elementValue111.writeTo("text", writer, "toc-mark-end");
                        break;
                    }
                    case 121: {
                        final OutlineNumbering elementValue112 = (OutlineNumbering)holder.getTarget();
                        elementValue112.writeTo("text", writer, "toc-mark");
                        break;
                    }
                    case 122: {
                        final TocIndexEntry elementValue113 = (TocIndexEntry)holder.getTarget();
                        elementValue113.writeTo("text", writer, "user-index-mark-start");
                        break;
                    }
                    case 123: {
                        final TextUserIndexMarkEnd elementValue114 = (TextUserIndexMarkEnd)holder.getTarget();
                        elementValue114.writeTo("text", writer, "user-index-mark-end");
                        break;
                    }
                    case 124: {
                        final TextUserIndexMark elementValue115 = (TextUserIndexMark)holder.getTarget();
                        elementValue115.writeTo("text", writer, "user-index-mark");
                        break;
                    }
                    case 125: {
                        final IndexEntry elementValue116 = (IndexEntry)holder.getTarget();
                        elementValue116.writeTo("text", writer, "alphabetical-index-mark-start");
                        break;
                    }
                    case 126: {
                        final TextIdentifier elementValue117 = (TextIdentifier)holder.getTarget();
                        elementValue117.writeTo("text", writer, "alphabetical-index-mark-end");
                        break;
                    }
                    case 127: {
                        final IndexEntryElement elementValue118 = (IndexEntryElement)holder.getTarget();
                        elementValue118.writeTo("text", writer, "alphabetical-index-mark");
                        break;
                    }
                    case 128: {
                        final BibliographyEntry elementValue119 = (BibliographyEntry)holder.getTarget();
                        elementValue119.writeTo("text", writer, "bibliography-mark");
                        break;
                    }
                    case 129: {
                        final PlainElement7 elementValue120 = (PlainElement7)holder.getTarget();
                        // Cases 129 to 131 pass the "presentation" prefix, matching their table
                        // entries.
                        elementValue120.writeTo("presentation", writer, "header");
                        break;
                    }
                    case 130: {
                        final PlainElement5 elementValue121 = (PlainElement5)holder.getTarget();
                        elementValue121.writeTo("presentation", writer, "footer");
                        break;
                    }
                    case 131: {
                        final EmptyElement6 elementValue122 = (EmptyElement6)holder.getTarget();
                        // Index 131 is the last element case; only the text-run case follows.
                        elementValue122.writeTo("presentation", writer, "date-time");
                        break;
                    }
                    case 132: {
                        // Text runs from node types 3, 13 and 14 are written as raw strings
                        // through writeString, one call per stored run in order.
                        writer.writeString((String)holder.getTarget());
                        break;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when TypeUtil.isAssignable reports it as Disposable;
            // otherwise it is left as is.
            if (TypeUtil.isAssignable(itr, Disposable.class)) {
                ((Disposable)itr).dispose();
            }
        }
        // Reached only when every child was written without an exception. If a child throws, the
        // finally block still disposes the iterator but writeEndElement is not called.
        writer.writeEndElement();
    }

}
