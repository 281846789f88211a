/*
 * Reads and writes an element that carries two attributes, an optional customXmlPr child and an
 * ordered mix of thirty-two other child kinds, including nested ContentBlock instances. Parsing
 * wraps each of those children in an ElementHolder that pairs its element name with the built
 * object. This keeps document order across kinds in one list. writeTo replays that list and uses
 * the holder's name both to choose the cast and as the local name to write. The name and object
 * type stored together during parsing must therefore stay in step. One StringIndexMap drives
 * attribute and child dispatch in both directions: attributes sit at positions 0 and 1, and
 * children start at 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ContentBlock extends XmlElementBase {
    /**
     * Raw attribute text, stored without parsing; each stays null when its attribute is absent.
     */
    private String uri;
    private String element;
    /**
     * The one customXmlPr child, kept apart from the ordered list and written before every list
     * entry.
     */
    private PlaceholderProperties customXmlPr;
    /**
     * Every other recognised child, in the order read or added; each holder's name decides how
     * writeTo casts and names it.
     */
    private ItemList<ElementHolder> children;

    /**
     * Positions matter: attribute names sit at 0 and 1 and child names from 2, and each case label
     * below is the position of its name here. Inserting a name shifts every later position, so all
     * case labels in the attribute, child and write switches would have to move with it.
     */
    private static final StringIndexMap childOrder = new StringIndexMap("w_Uri", "w_Element", "customXmlPr", "customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");

    public ContentBlock(final XmlReader reader) {
        // The list must exist before parseChildren starts adding holders to it.
        initChildren();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute names are looked up as given, for example w_Uri; a name that maps to
                // position 2 or above, or to no position, returns false and is left unhandled
                // here.
                switch (childOrder.indexOf(name)) {
                    case 0: //w_Uri
                        uri = value;
                        return true;
                    case 1: //w_Element
                        element = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are handled after attributes; each recognised child is built from reader and
        // appended as a holder under its own element name.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childOrder.indexOf(reader.getLocalName())) {
                    case 2: //customXmlPr
                        // A later customXmlPr replaces an earlier one, since this slot holds only
                        // one object.
                        customXmlPr = new PlaceholderProperties(reader);
                        break;
                    case 3: //customXml
                        // Nesting recurses: the inner ContentBlock reads its own attributes and
                        // children before control returns here.
                        ContentBlock customXml = new ContentBlock(reader);
                        children.addItem(new ElementHolder("customXml", customXml));
                        break;
                    case 4: //smartTag
                        // smartTag is read as a BlockContentCollection and sdt as a
                        // StructuredDocTag; like every list child, any number may occur and each
                        // keeps its position among the others.
                        BlockContentCollection smartTag = new BlockContentCollection(reader);
                        children.addItem(new ElementHolder("smartTag", smartTag));
                        break;
                    case 5: //sdt
                        StructuredDocTag sdt = new StructuredDocTag(reader);
                        children.addItem(new ElementHolder("sdt", sdt));
                        break;
                    case 6: //r
                        // Example: an r child gives indexOf 6, builds a Run and stores it as ("r",
                        // run); writeTo later maps "r" back to 6, casts to Run and writes it with
                        // prefix w and local name r.
                        Run run = new Run(reader);
                        children.addItem(new ElementHolder("r", run));
                        break;
                    case 7: //proofErr
                        WordTypeElement proofErr = new WordTypeElement(reader);
                        children.addItem(new ElementHolder("proofErr", proofErr));
                        break;
                    case 8: //permStart
                        PermissionRangeMarker permStart = new PermissionRangeMarker(reader);
                        children.addItem(new ElementHolder("permStart", permStart));
                        break;
                    case 9: //permEnd
                        ElementIdMarker permEnd = new ElementIdMarker(reader);
                        children.addItem(new ElementHolder("permEnd", permEnd));
                        break;
                    case 10: //bookmarkStart
                        // bookmarkStart has its own type, BookmarkStart, but its end marker is a
                        // ContentRangeMarker shared with other kinds.
                        BookmarkStart bookmarkStart = new BookmarkStart(reader);
                        children.addItem(new ElementHolder("bookmarkStart", bookmarkStart));
                        break;
                    case 11: //bookmarkEnd
                        ContentRangeMarker bookmarkEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("bookmarkEnd", bookmarkEnd));
                        break;
                    case 12: //moveFromRangeStart
                        // moveFromRangeStart and moveToRangeStart share the CommentAuthor type,
                        // and five kinds share ContentRangeMarker, so the stored name, not the
                        // object type, tells these kinds apart.
                        CommentAuthor moveFromRangeStart = new CommentAuthor(reader);
                        children.addItem(new ElementHolder("moveFromRangeStart", moveFromRangeStart));
                        break;
                    case 13: //moveFromRangeEnd
                        ContentRangeMarker moveFromRangeEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("moveFromRangeEnd", moveFromRangeEnd));
                        break;
                    case 14: //moveToRangeStart
                        CommentAuthor moveToRangeStart = new CommentAuthor(reader);
                        children.addItem(new ElementHolder("moveToRangeStart", moveToRangeStart));
                        break;
                    case 15: //moveToRangeEnd
                        ContentRangeMarker moveToRangeEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("moveToRangeEnd", moveToRangeEnd));
                        break;
                    case 16: //commentRangeStart
                        ContentRangeMarker commentRangeStart = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("commentRangeStart", commentRangeStart));
                        break;
                    case 17: //commentRangeEnd
                        ContentRangeMarker commentRangeEnd = new ContentRangeMarker(reader);
                        children.addItem(new ElementHolder("commentRangeEnd", commentRangeEnd));
                        break;
                    case 18: //customXmlInsRangeStart
                        // The four customXml...RangeStart kinds all build RevisionInfo and their
                        // matching ends build WordIdElement; only the holder name records which
                        // pair an entry belongs to.
                        RevisionInfo customXmlInsRangeStart = new RevisionInfo(reader);
                        children.addItem(new ElementHolder("customXmlInsRangeStart", customXmlInsRangeStart));
                        break;
                    case 19: //customXmlInsRangeEnd
                        WordIdElement customXmlInsRangeEnd = new WordIdElement(reader);
                        children.addItem(new ElementHolder("customXmlInsRangeEnd", customXmlInsRangeEnd));
                        break;
                    case 20: //customXmlDelRangeStart
                        RevisionInfo customXmlDelRangeStart = new RevisionInfo(reader);
                        children.addItem(new ElementHolder("customXmlDelRangeStart", customXmlDelRangeStart));
                        break;
                    case 21: //customXmlDelRangeEnd
                        WordIdElement customXmlDelRangeEnd = new WordIdElement(reader);
                        children.addItem(new ElementHolder("customXmlDelRangeEnd", customXmlDelRangeEnd));
                        break;
                    case 22: //customXmlMoveFromRangeStart
                        RevisionInfo customXmlMoveFromRangeStart = new RevisionInfo(reader);
                        children.addItem(new ElementHolder("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart));
                        break;
                    case 23: //customXmlMoveFromRangeEnd
                        WordIdElement customXmlMoveFromRangeEnd = new WordIdElement(reader);
                        children.addItem(new ElementHolder("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd));
                        break;
                    case 24: //customXmlMoveToRangeStart
                        RevisionInfo customXmlMoveToRangeStart = new RevisionInfo(reader);
                        children.addItem(new ElementHolder("customXmlMoveToRangeStart", customXmlMoveToRangeStart));
                        break;
                    case 25: //customXmlMoveToRangeEnd
                        WordIdElement customXmlMoveToRangeEnd = new WordIdElement(reader);
                        children.addItem(new ElementHolder("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        break;
                    case 26: //ins
                        // ins, del, moveFrom and moveTo all parse into InlineContent and differ
                        // only in the name stored with them.
                        InlineContent ins = new InlineContent(reader);
                        children.addItem(new ElementHolder("ins", ins));
                        break;
                    case 27: //del
                        InlineContent del = new InlineContent(reader);
                        children.addItem(new ElementHolder("del", del));
                        break;
                    case 28: //moveFrom
                        InlineContent moveFrom = new InlineContent(reader);
                        children.addItem(new ElementHolder("moveFrom", moveFrom));
                        break;
                    case 29: //moveTo
                        InlineContent moveTo = new InlineContent(reader);
                        children.addItem(new ElementHolder("moveTo", moveTo));
                        break;
                    case 30: //oMathPara
                        // oMathPara and oMath are stored like the rest but written with the m
                        // prefix instead of w.
                        OfficeMathContainer oMathPara = new OfficeMathContainer(reader);
                        children.addItem(new ElementHolder("oMathPara", oMathPara));
                        break;
                    case 31: //oMath
                        MathElement2 oMath = new MathElement2(reader);
                        children.addItem(new ElementHolder("oMath", oMath));
                        break;
                    case 32: //fldSimple
                        // fldSimple, hyperlink and subDoc close the list; subDoc at position 34 is
                        // the highest case in both switches.
                        SimpleField fldSimple = new SimpleField(reader);
                        children.addItem(new ElementHolder("fldSimple", fldSimple));
                        break;
                    case 33: //hyperlink
                        Hyperlink5 hyperlink = new Hyperlink5(reader);
                        children.addItem(new ElementHolder("hyperlink", hyperlink));
                        break;
                    case 34: //subDoc
                        RelationshipElement subDoc = new RelationshipElement(reader);
                        children.addItem(new ElementHolder("subDoc", subDoc));
                        break;
                    // Unmatched names, including w_Uri and w_Element if they appear as child
                    // names, return false and are not added.
                    default:
                        return false;
                }
                // Returning true marks the child as consumed by this handler.
                return true;
            }
        });
    }

    /**
     * Starts with both attributes and customXmlPr null and an empty child list.
     */
    public ContentBlock() {
        initChildren();
    }

    private void initChildren() {
        // Called by both constructors, so the list is never null during parsing or writing.
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String localName) {
        // Attributes are set right after the element is opened and before any child is written.
        writer.addRelationship(tagPrefix, localName, null);
        // uri is optional on output, while element is handed to setAttribute without a null test.
        if (this.uri != null) {
            writer.setAttribute("w:uri", this.uri);
        }
        writer.setAttribute("w:element", this.element);
        // customXmlPr is written first, ahead of the list, wherever it appeared in the source.
        if (this.customXmlPr != null) {
            this.customXmlPr.writeTo("w", writer, "customXmlPr");
        }
        {
            // Entries are written in list order, which for a parsed block is the document order of
            // its children.
            Iterator<ElementHolder> iterator = this.children.getIterator();
            try {
                while (iterator.hasNext()) {
                    ElementHolder holder = iterator.next();
                    Object target = holder.getTarget();
                    // The stored name is mapped back to its position, which picks the cast; a
                    // holder whose object does not match its name's kind would throw
                    // ClassCastException here.
                    switch (childOrder.indexOf(holder.getName())) {
                        // customXml writes a nested ContentBlock, so this call recurses through
                        // that block's own children.
                        case 3: //customXml
                            ((ContentBlock) target).writeTo("w", writer, holder.getName());
                            break;
                        // Each case passes the holder's own name as the local name, so an entry is
                        // written under the same tag it was read with.
                        case 4: //smartTag
                            ((BlockContentCollection) target).writeTo("w", writer, holder.getName());
                            break;
                        case 5: //sdt
                            ((StructuredDocTag) target).writeTo("w", writer, holder.getName());
                            break;
                        case 6: //r
                            ((Run) target).writeTo("w", writer, holder.getName());
                            break;
                        case 7: //proofErr
                            ((WordTypeElement) target).writeTo("w", writer, holder.getName());
                            break;
                        case 8: //permStart
                            ((PermissionRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 9: //permEnd
                            ((ElementIdMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 10: //bookmarkStart
                            ((BookmarkStart) target).writeTo("w", writer, holder.getName());
                            break;
                        case 11: //bookmarkEnd
                            ((ContentRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 12: //moveFromRangeStart
                            ((CommentAuthor) target).writeTo("w", writer, holder.getName());
                            break;
                        case 13: //moveFromRangeEnd
                            ((ContentRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 14: //moveToRangeStart
                            ((CommentAuthor) target).writeTo("w", writer, holder.getName());
                            break;
                        case 15: //moveToRangeEnd
                            ((ContentRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 16: //commentRangeStart
                            ((ContentRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 17: //commentRangeEnd
                            ((ContentRangeMarker) target).writeTo("w", writer, holder.getName());
                            break;
                        case 18: //customXmlInsRangeStart
                            ((RevisionInfo) target).writeTo("w", writer, holder.getName());
                            break;
                        case 19: //customXmlInsRangeEnd
                            ((WordIdElement) target).writeTo("w", writer, holder.getName());
                            break;
                        case 20: //customXmlDelRangeStart
                            ((RevisionInfo) target).writeTo("w", writer, holder.getName());
                            break;
                        case 21: //customXmlDelRangeEnd
                            ((WordIdElement) target).writeTo("w", writer, holder.getName());
                            break;
                        case 22: //customXmlMoveFromRangeStart
                            ((RevisionInfo) target).writeTo("w", writer, holder.getName());
                            break;
                        case 23: //customXmlMoveFromRangeEnd
                            ((WordIdElement) target).writeTo("w", writer, holder.getName());
                            break;
                        case 24: //customXmlMoveToRangeStart
                            ((RevisionInfo) target).writeTo("w", writer, holder.getName());
                            break;
                        case 25: //customXmlMoveToRangeEnd
                            ((WordIdElement) target).writeTo("w", writer, holder.getName());
                            break;
                        case 26: //ins
                            ((InlineContent) target).writeTo("w", writer, holder.getName());
                            break;
                        case 27: //del
                            ((InlineContent) target).writeTo("w", writer, holder.getName());
                            break;
                        case 28: //moveFrom
                            ((InlineContent) target).writeTo("w", writer, holder.getName());
                            break;
                        case 29: //moveTo
                            ((InlineContent) target).writeTo("w", writer, holder.getName());
                            break;
                        // Only this case and oMath use the m prefix; every other case passes w.
                        case 30: //oMathPara
                            ((OfficeMathContainer) target).writeTo("m", writer, holder.getName());
                            break;
                        case 31: //oMath
                            ((MathElement2) target).writeTo("m", writer, holder.getName());
                            break;
                        case 32: //fldSimple
                            ((SimpleField) target).writeTo("w", writer, holder.getName());
                            break;
                        case 33: //hyperlink
                            ((Hyperlink5) target).writeTo("w", writer, holder.getName());
                            break;
                        case 34: //subDoc
                            ((RelationshipElement) target).writeTo("w", writer, holder.getName());
                            break;
                        // A holder whose name maps to no case is skipped without writing anything,
                        // and the loop moves on.
                        default:
                            continue;
                    }
                }
            } finally {
                // The finally releases the iterator if it is Disposable, even when a child's
                // writeTo throws part way through.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Closes the element opened at the start, after every child, so nested blocks close in the
        // right order.
        writer.writeEndElement();
    }
}
