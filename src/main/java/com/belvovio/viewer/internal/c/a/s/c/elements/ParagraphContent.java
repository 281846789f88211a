/*
 * Parses the inline children of its element (runs, range markers, revision wrappers, fields, math,
 * hyperlinks and others) into one ordered list and writes them back in the same order. The
 * constructor switches on each child's local name, builds the matching typed element from the
 * reader and appends it to items, wrapped in an ElementHolder together with its tag name. writeTo
 * walks that list, looks the stored name up in the same childNames table and casts the target back
 * to the type the constructor created. The table, the parsing switch and the writing switch must
 * therefore stay aligned index for index. Several tags share one class, and on output only the
 * stored name tells them apart.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ParagraphContent extends XmlElementBase {
    /**
     * Keeps every recognized child in document order, so interleaved runs, markers and fields come
     * back out in their original sequence; it is the only state this element holds.
     */
    private ItemList<ElementHolder> items;
    /**
     * The position of each tag here is its case number in both switches below. Inserting a name
     * shifts every later index, so both switches would have to be renumbered with it. For example,
     * bookmarkEnd sits at index 8, and both switches bind index 8 to ContentRangeMarker.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");

    public ParagraphContent(XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler appends to it for
        // each child.
        initItems();
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader child) {
                // The tag name and the content for each child both come from the reader passed to
                // the constructor.
                switch (childNames.indexOf(reader.getLocalName())) {
                    // Each case builds the element from the reader, which consumes that child, and
                    // records it under the literal tag name that writeTo will look up again.
                    case 0:
                        ContentBlock customXml = new ContentBlock(reader);
                        items.addItem(new ElementHolder("customXml", customXml));
                        break;

                    // smartTag parses into BlockContentCollection, a class that no other tag here
                    // maps to.
                    case 1:
                        BlockContentCollection smartTag = new BlockContentCollection(reader);
                        items.addItem(new ElementHolder("smartTag", smartTag));
                        break;

                    case 2:
                        StructuredDocTag structuredDocumentTag = new StructuredDocTag(reader);
                        items.addItem(new ElementHolder("sdt", structuredDocumentTag));
                        break;

                    case 3:
                        // r, the plain run, becomes a Run and is the only tag mapped to that
                        // class.
                        Run run = new Run(reader);
                        items.addItem(new ElementHolder("r", run));
                        break;

                    case 4:
                        WordTypeElement proofErrorStateElement = new WordTypeElement(reader);
                        items.addItem(new ElementHolder("proofErr", proofErrorStateElement));
                        break;

                    // permStart uses PermissionRangeMarker while permEnd uses ElementIdMarker, so
                    // the two ends of a permission range are held by different classes.
                    case 5:
                        PermissionRangeMarker permissionRangeStart = new PermissionRangeMarker(reader);
                        items.addItem(new ElementHolder("permStart", permissionRangeStart));
                        break;

                    case 6:
                        ElementIdMarker permissionRangeEnd = new ElementIdMarker(reader);
                        items.addItem(new ElementHolder("permEnd", permissionRangeEnd));
                        break;

                    case 7:
                        BookmarkStart bookmarkStart = new BookmarkStart(reader);
                        items.addItem(new ElementHolder("bookmarkStart", bookmarkStart));
                        break;

                    // bookmarkEnd, moveFromRangeEnd, moveToRangeEnd, commentRangeStart and
                    // commentRangeEnd all parse into ContentRangeMarker; only the name stored in
                    // each holder keeps track of which tag it was.
                    case 8:
                        ContentRangeMarker bookmarkEnd = new ContentRangeMarker(reader);
                        items.addItem(new ElementHolder("bookmarkEnd", bookmarkEnd));
                        break;

                    // moveFromRangeStart and moveToRangeStart both parse into CommentAuthor.
                    case 9:
                        CommentAuthor moveFromRangeStart = new CommentAuthor(reader);
                        items.addItem(new ElementHolder("moveFromRangeStart", moveFromRangeStart));
                        break;

                    case 10:
                        ContentRangeMarker moveFromRangeEnd = new ContentRangeMarker(reader);
                        items.addItem(new ElementHolder("moveFromRangeEnd", moveFromRangeEnd));
                        break;

                    case 11:
                        CommentAuthor moveToRangeStart = new CommentAuthor(reader);
                        items.addItem(new ElementHolder("moveToRangeStart", moveToRangeStart));
                        break;

                    case 12:
                        ContentRangeMarker moveToRangeEnd = new ContentRangeMarker(reader);
                        items.addItem(new ElementHolder("moveToRangeEnd", moveToRangeEnd));
                        break;

                    case 13:
                        ContentRangeMarker commentRangeStart = new ContentRangeMarker(reader);
                        items.addItem(new ElementHolder("commentRangeStart", commentRangeStart));
                        break;

                    case 14:
                        ContentRangeMarker commentRangeEnd = new ContentRangeMarker(reader);
                        items.addItem(new ElementHolder("commentRangeEnd", commentRangeEnd));
                        break;

                    // Cases 15 to 22 cover the four customXml range pairs, with RevisionInfo for
                    // each start tag and WordIdElement for each end tag.
                    case 15:
                        RevisionInfo customXmlInsertRangeStart = new RevisionInfo(reader);
                        items.addItem(new ElementHolder("customXmlInsRangeStart", customXmlInsertRangeStart));
                        break;

                    case 16:
                        WordIdElement customXmlInsertRangeEnd = new WordIdElement(reader);
                        items.addItem(new ElementHolder("customXmlInsRangeEnd", customXmlInsertRangeEnd));
                        break;

                    case 17:
                        RevisionInfo customXmlDeleteRangeStart = new RevisionInfo(reader);
                        items.addItem(new ElementHolder("customXmlDelRangeStart", customXmlDeleteRangeStart));
                        break;

                    case 18:
                        WordIdElement customXmlDeleteRangeEnd = new WordIdElement(reader);
                        items.addItem(new ElementHolder("customXmlDelRangeEnd", customXmlDeleteRangeEnd));
                        break;

                    case 19:
                        RevisionInfo customXmlMoveFromRangeStart = new RevisionInfo(reader);
                        items.addItem(new ElementHolder("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart));
                        break;

                    case 20:
                        WordIdElement customXmlMoveFromRangeEnd = new WordIdElement(reader);
                        items.addItem(new ElementHolder("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd));
                        break;

                    case 21:
                        RevisionInfo customXmlMoveToRangeStart = new RevisionInfo(reader);
                        items.addItem(new ElementHolder("customXmlMoveToRangeStart", customXmlMoveToRangeStart));
                        break;

                    case 22:
                        WordIdElement customXmlMoveToRangeEnd = new WordIdElement(reader);
                        items.addItem(new ElementHolder("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        break;

                    // ins, del, moveFrom and moveTo all share InlineContent, so the tag name alone
                    // records whether the wrapped runs were inserted, deleted or moved.
                    case 23:
                        InlineContent insertedRunContent = new InlineContent(reader);
                        items.addItem(new ElementHolder("ins", insertedRunContent));
                        break;

                    case 24:
                        InlineContent deletedRunContent = new InlineContent(reader);
                        items.addItem(new ElementHolder("del", deletedRunContent));
                        break;

                    case 25:
                        InlineContent moveFromRunContent = new InlineContent(reader);
                        items.addItem(new ElementHolder("moveFrom", moveFromRunContent));
                        break;

                    case 26:
                        InlineContent moveToRunContent = new InlineContent(reader);
                        items.addItem(new ElementHolder("moveTo", moveToRunContent));
                        break;

                    // The two math tags are parsed here like the rest but are written under the m
                    // prefix rather than w.
                    case 27:
                        OfficeMathContainer mathParagraph = new OfficeMathContainer(reader);
                        items.addItem(new ElementHolder("oMathPara", mathParagraph));
                        break;

                    case 28:
                        MathElement2 math = new MathElement2(reader);
                        items.addItem(new ElementHolder("oMath", math));
                        break;

                    // fldSimple, hyperlink and subDoc, cases 29 to 31, each map to a class that no
                    // other tag here uses.
                    case 29:
                        SimpleField simpleField = new SimpleField(reader);
                        items.addItem(new ElementHolder("fldSimple", simpleField));
                        break;

                    case 30:
                        Hyperlink5 hyperlink = new Hyperlink5(reader);
                        items.addItem(new ElementHolder("hyperlink", hyperlink));
                        break;

                    case 31:
                        RelationshipElement subDocument = new RelationshipElement(reader);
                        items.addItem(new ElementHolder("subDoc", subDocument));
                        break;

                    // A local name outside the table matches no case, so the handler returns false
                    // to report the child as not handled, and nothing is added to items.
                    default:
                        return false;
                }

                // Every recognized case breaks out to here, which reports the child as handled.
                return true;
            }
        });
    }

    /**
     * Starts with an empty list; writing it then produces only the opening and closing of the
     * element.
     */
    public ParagraphContent() {
        initItems();
    }

    /**
     * Shared by both constructors, so each instance owns its own list.
     */
    private void initItems() {
        items = new ItemList<ElementHolder>();
    }

    /**
     * A holder whose name is not in childNames matches no case and writes nothing, because the
     * switch below has no default.
     */
    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);
        // The iterator is obtained outside the try, so the finally block always has an iterator to
        // check.
        Iterator<ElementHolder> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder element = iterator.next();
                // The stored name, not the target's runtime class, selects the cast. For example,
                // a holder named commentRangeStart resolves to index 13 and is written as a
                // ContentRangeMarker with the local name commentRangeStart.
                switch (childNames.indexOf(element.getName())) {
                    // Every case except the two math tags writes under the w prefix and passes the
                    // holder's name as the local name.
                    case 0:
                        ((ContentBlock) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 1:
                        ((BlockContentCollection) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 2:
                        ((StructuredDocTag) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 3:
                        ((Run) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 4:
                        ((WordTypeElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 5:
                        ((PermissionRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 6:
                        ((ElementIdMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 7:
                        ((BookmarkStart) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    // Index 8 is one of five entries cast to ContentRangeMarker; the cast succeeds
                    // because the constructor created that class for each of those names.
                    case 8:
                        ((ContentRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 9:
                        ((CommentAuthor) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 10:
                        ((ContentRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 11:
                        ((CommentAuthor) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 12:
                        ((ContentRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 13:
                        ((ContentRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 14:
                        ((ContentRangeMarker) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    // RevisionInfo and WordIdElement alternate here exactly as they were created
                    // in parsing cases 15 to 22, so each cast matches the stored object.
                    case 15:
                        ((RevisionInfo) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 16:
                        ((WordIdElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 17:
                        ((RevisionInfo) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 18:
                        ((WordIdElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 19:
                        ((RevisionInfo) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 20:
                        ((WordIdElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 21:
                        ((RevisionInfo) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 22:
                        ((WordIdElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    // The four InlineContent cases write identically apart from the tag name
                    // carried in the holder.
                    case 23:
                        ((InlineContent) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 24:
                        ((InlineContent) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 25:
                        ((InlineContent) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 26:
                        ((InlineContent) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    // Cases 27 and 28 pass the m prefix instead of w.
                    case 27:
                        ((OfficeMathContainer) element.getTarget()).writeTo("m", writer, element.getName());
                        break;

                    case 28:
                        ((MathElement2) element.getTarget()).writeTo("m", writer, element.getName());
                        break;

                    case 29:
                        ((SimpleField) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    case 30:
                        ((Hyperlink5) element.getTarget()).writeTo("w", writer, element.getName());
                        break;

                    // This is the last table entry, so a new child tag appended after subDoc would
                    // need a case 32 in both switches.
                    case 31:
                        ((RelationshipElement) element.getTarget()).writeTo("w", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child's writeTo throws, and disposes of the iterator when
            // TypeUtil.isAssignable finds it to be Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Because this call sits outside the finally, the closing tag is written only when every
        // child wrote without throwing.
        writer.endElement();
    }

}
