/*
 * Reads one XML element that holds two attributes, an optional smartTagPr properties element and
 * an ordered mix of inline children, and writes it back out. The constructor reads each child's
 * local name, turns it into an index through elementNames, builds the matching typed object and
 * stores it in children together with that name. writeTo walks children in the same order, looks
 * each stored name up in the same map, and casts the target back to the class the constructor
 * chose. The index positions in elementNames are therefore shared state that both switches depend
 * on. A smartTag child is parsed as another BlockContentCollection, so the structure can nest.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BlockContentCollection extends XmlElementBase {
    /**
     * Filled from the attribute matched by map index 0 and written only when non-null.
     */
    private String uri;
    private String element;
    /**
     * Holds one properties element. If the input repeats smartTagPr, each later one replaces the
     * earlier one.
     */
    private AttributeCollection smartTagPr;
    /**
     * Keeps every child other than smartTagPr in input order. Each holder pairs the element name
     * with the parsed object, and writeTo relies on that name to choose the cast.
     */
    private ItemList<ElementHolder> children;

    /**
     * The position of each entry is the case label used in both switches below. Indices 0 and 1
     * are attributes, index 2 is the properties child, and 3 through 34 are list children.
     * Inserting or reordering an entry shifts every later index and breaks both the parser and the
     * writer together.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("w_Uri",
            "w_Element",
            "smartTagPr", "customXml", "smartTag", "sdt", "r", "proofErr",
            "permStart", "permEnd", "bookmarkStart", "bookmarkEnd",
            "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart",
            "moveToRangeEnd", "commentRangeStart", "commentRangeEnd",
            "customXmlInsRangeStart", "customXmlInsRangeEnd",
            "customXmlDelRangeStart", "customXmlDelRangeEnd",
            "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd",
            "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins",
            "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple",
            "hyperlink", "subDoc");

    /**
     * Sets up an empty child list so writeTo can iterate even when nothing has been parsed.
     */
    public BlockContentCollection() {
        initChildren();
    }

    public BlockContentCollection(final XmlReader reader) {
        // The list must exist before parseChildren runs, because every child case appends to it.
        initChildren();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Returns false for names outside indices 0 and 1, which leaves those attributes
                // unhandled in this element.
                switch (elementNames.indexOf(name)) {
                    case 0:
                        uri = value;
                        break;

                    case 1:
                        element = value;
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        // Children are appended in the order the reader delivers them, and that order is
        // reproduced on output.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    // smartTagPr goes into its own field rather than the list, so writeTo emits it
                    // ahead of all list children whatever its position in the input.
                    case 2:
                        smartTagPr = new AttributeCollection(reader);
                        break;
                    case 3:
                        // The literal name given to each holder must match its map entry exactly,
                        // because writeTo resolves the cast from that string. A misspelled name
                        // here would make the child drop silently on output.
                        ContentBlock block = new ContentBlock(reader);
                        children.addItem(new ElementHolder(
                                "customXml", block));
                        break;
                    case 4:
                        // A nested smartTag is parsed by this same class, which gives the
                        // structure its recursion. writeTo likewise recurses through case 4.
                        BlockContentCollection smartTag = new BlockContentCollection(
                                reader);
                        children
                                .addItem(new ElementHolder("smartTag", smartTag));
                        break;
                    case 5:
                        StructuredDocTag sdt = new StructuredDocTag(reader);
                        children.addItem(new ElementHolder("sdt", sdt));
                        break;
                    case 6:
                        // For example, a child named "r" resolves to index 6, is parsed as a Run
                        // and stored as ("r", run). On output, index 6 casts the target back to
                        // Run and writes it with prefix "w" under the name "r".
                        Run run = new Run(reader);
                        children.addItem(new ElementHolder("r", run));
                        break;
                    case 7:
                        WordTypeElement proofErr = new WordTypeElement(reader);
                        children.addItem(new ElementHolder("proofErr", proofErr));
                        break;
                    case 8:
                        PermissionRangeMarker permStart = new PermissionRangeMarker(reader);
                        children.addItem(new ElementHolder("permStart",
                                permStart));
                        break;
                    case 9:
                        ElementIdMarker permEnd = new ElementIdMarker(reader);
                        children.addItem(new ElementHolder("permEnd", permEnd));
                        break;
                    case 10:
                        BookmarkStart bookmarkStart = new BookmarkStart(reader);
                        children.addItem(new ElementHolder("bookmarkStart",
                                bookmarkStart));
                        break;
                    case 11:
                        // ContentRangeMarker also serves moveFromRangeEnd, moveToRangeEnd,
                        // commentRangeStart and commentRangeEnd. The stored name, not the class,
                        // is what keeps these apart when they are written.
                        ContentRangeMarker bookmarkEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("bookmarkEnd",
                                bookmarkEnd));
                        break;
                    case 12:
                        // The same class is used for moveToRangeStart at index 14.
                        CommentAuthor moveFromRangeStart = new CommentAuthor(reader);
                        children.addItem(new ElementHolder(
                                "moveFromRangeStart", moveFromRangeStart));
                        break;
                    case 13:
                        ContentRangeMarker moveFromRangeEnd = new ContentRangeMarker(
                                reader);
                        children.addItem(new ElementHolder("moveFromRangeEnd",
                                moveFromRangeEnd));
                        break;
                    case 14:
                        CommentAuthor moveToRangeStart = new CommentAuthor(reader);
                        children.addItem(new ElementHolder("moveToRangeStart",
                                moveToRangeStart));
                        break;
                    case 15:
                        ContentRangeMarker moveToRangeEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("moveToRangeEnd",
                                moveToRangeEnd));
                        break;
                    case 16:
                        ContentRangeMarker commentRangeStart = new ContentRangeMarker(
                                reader);
                        children.addItem(new ElementHolder(
                                "commentRangeStart", commentRangeStart));
                        break;
                    case 17:
                        ContentRangeMarker commentRangeEnd = new ContentRangeMarker(
                                reader);
                        children.addItem(new ElementHolder("commentRangeEnd",
                                commentRangeEnd));
                        break;
                    case 18:
                        // Indices 18 through 25 alternate between RevisionInfo for each start
                        // marker and WordIdElement for the matching end marker.
                        RevisionInfo customXmlInsRangeStart = new RevisionInfo(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlInsRangeStart", customXmlInsRangeStart));
                        break;
                    case 19:
                        WordIdElement customXmlInsRangeEnd = new WordIdElement(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlInsRangeEnd", customXmlInsRangeEnd));
                        break;
                    case 20:
                        RevisionInfo customXmlDelRangeStart = new RevisionInfo(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlDelRangeStart", customXmlDelRangeStart));
                        break;
                    case 21:
                        WordIdElement customXmlDelRangeEnd = new WordIdElement(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlDelRangeEnd", customXmlDelRangeEnd));
                        break;
                    case 22:
                        RevisionInfo customXmlMoveFromRangeStart = new RevisionInfo(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlMoveFromRangeStart",
                                customXmlMoveFromRangeStart));
                        break;
                    case 23:
                        WordIdElement customXmlMoveFromRangeEnd = new WordIdElement(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlMoveFromRangeEnd",
                                customXmlMoveFromRangeEnd));
                        break;
                    case 24:
                        RevisionInfo customXmlMoveToRangeStart = new RevisionInfo(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlMoveToRangeStart",
                                customXmlMoveToRangeStart));
                        break;
                    case 25:
                        WordIdElement customXmlMoveToRangeEnd = new WordIdElement(
                                reader);
                        children.addItem(new ElementHolder(
                                "customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        break;
                    case 26:
                        // ins, del, moveFrom and moveTo are all parsed as InlineContent. Only
                        // their holder names differ.
                        InlineContent ins = new InlineContent(reader);
                        children.addItem(new ElementHolder("ins", ins));
                        break;
                    case 27:
                        InlineContent del = new InlineContent(reader);
                        children.addItem(new ElementHolder("del", del));
                        break;
                    case 28:
                        InlineContent moveFrom = new InlineContent(reader);
                        children.addItem(new ElementHolder("moveFrom", moveFrom));
                        break;
                    case 29:
                        InlineContent moveTo = new InlineContent(reader);
                        children.addItem(new ElementHolder("moveTo", moveTo));
                        break;
                    case 30:
                        OfficeMathContainer oMathPara = new OfficeMathContainer(
                                reader);
                        children.addItem(new ElementHolder("oMathPara",
                                oMathPara));
                        break;
                    case 31:
                        MathElement2 oMath = new MathElement2(reader);
                        children.addItem(new ElementHolder("oMath", oMath));
                        break;
                    case 32:
                        SimpleField fldSimple = new SimpleField(reader);
                        children.addItem(new ElementHolder("fldSimple",
                                fldSimple));
                        break;
                    case 33:
                        Hyperlink5 hyperlink = new Hyperlink5(reader);
                        children.addItem(new ElementHolder("hyperlink",
                                hyperlink));
                        break;
                    case 34:
                        RelationshipElement subDoc = new RelationshipElement(
                                reader);
                        children.addItem(new ElementHolder("subDoc", subDoc));
                        break;
                    // Returning false marks any other child name as unhandled, and nothing is
                    // added to the list for it.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Both constructors share this so the list is never null once construction finishes.
     */
    private void initChildren() {
        children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String elementPrefix, final TransitionalUriWriter writer,
                        final String elementName) {
        // Opens the output element. Attributes can only be set between this call and the first
        // child write, which is why uri and element come first.
        writer.addRelationship(elementPrefix, elementName, null);

        if (uri != null) {
            writer.setAttribute("w:uri", uri);
        }

        // Unlike uri, this attribute is set with no null check, whatever element holds.
        writer.setAttribute("w:element", element);

        if (smartTagPr != null) {
            // Written before the list, so on output the properties always come ahead of the other
            // children.
            smartTagPr.writeTo("w", writer, "smartTagPr");
        }

        // Children are written in the order they were added during parsing.
        Iterator<ElementHolder> it = children.getIterator();

        // The finally block makes sure the iterator is disposed even if a child's writeTo throws
        // partway through the list.
        try {
            while (it.hasNext()) {
                ElementHolder child = it.next();
                // There is no case for index 2 and no default. No holder is ever stored under
                // "smartTagPr", and a holder whose name is not in the map would be skipped without
                // any output.
                switch (elementNames.indexOf(child.getName())) {
                    case 3:
                        ((ContentBlock) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 4:
                        ((BlockContentCollection) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 5:
                        ((StructuredDocTag) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 6:
                        ((Run) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 7:
                        ((WordTypeElement) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 8:
                        ((PermissionRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 9:
                        ((ElementIdMarker) child.getTarget())
                                .writeTo("w", writer, child.getName());
                        break;
                    case 10:
                        ((BookmarkStart) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 11:
                        ((ContentRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 12:
                        ((CommentAuthor) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 13:
                        ((ContentRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 14:
                        ((CommentAuthor) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 15:
                        ((ContentRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 16:
                        ((ContentRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 17:
                        ((ContentRangeMarker) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                    case 18:
                        ((RevisionInfo) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 19:
                        ((WordIdElement) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 20:
                        ((RevisionInfo) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 21:
                        ((WordIdElement) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 22:
                        ((RevisionInfo) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 23:
                        ((WordIdElement) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 24:
                        ((RevisionInfo) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 25:
                        ((WordIdElement) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 26:
                        ((InlineContent) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 27:
                        ((InlineContent) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 28:
                        ((InlineContent) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 29:
                        ((InlineContent) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 30:
                        ((OfficeMathContainer) child.getTarget()).writeTo("m",
                                writer, child.getName());
                        break;
                    case 31:
                        ((MathElement2) child.getTarget()).writeTo("m", writer,
                                child.getName());
                        break;
                    case 32:
                        ((SimpleField) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 33:
                        ((Hyperlink5) child.getTarget()).writeTo("w", writer,
                                child.getName());
                        break;
                    case 34:
                        ((RelationshipElement) child.getTarget()).writeTo("w",
                                writer, child.getName());
                        break;
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // Closes the element opened by addRelationship, after all attributes and children have
        // been written.
        writer.endElement();
    }
}
