/*
 * Models the mixed content of a paragraph. This covers text runs, proofing marks, permission and
 * bookmark markers, move, comment and custom-XML range markers, insert, delete and move wrappers,
 * and math blocks. Children are read in document order into one list of ElementHolder pairs, each
 * pairing the element name with the object parsed for it, and writeTo replays that list in the
 * same order. Several names share a class, so the stored name, not the object's type, decides both
 * the cast writeTo uses and the tag written back. Every child uses prefix "w" except the two math
 * elements, which use "m".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ParagraphContent2 extends XmlElementBase
{
    /**
     * One ordered list holds all child kinds, so the relative order of runs and markers survives a
     * read and write round trip. An empty list writes no children.
     */
    private ItemList<ElementHolder> items;
    /**
     * Position in this table is the case label used by both the parser and writeTo: 0 is r, 20 to
     * 23 are the four revision wrappers, and 24 and 25 are the math elements. Adding a name
     * anywhere but the end shifts every case in both switches.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(new String[] { "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath" });

    public ParagraphContent2(XmlReader reader)
    {
        // The list must exist before parseChildren runs, since each handler case appends to it.
        this.initItems();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each recognised child is parsed and appended at once; unknown names return false
                // and are not stored.
                switch (ParagraphContent2.ELEMENT_NAMES.indexOf(reader.getElementName())) {
                    case 0:
                        Run run = new Run(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("r", run));
                        return true;
                    case 1:
                        WordTypeElement wordType = new WordTypeElement(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("proofErr", wordType));
                        return true;
                    case 2:
                        // Permission start and end are parsed by different classes,
                        // PermissionRangeMarker and ElementIdMarker.
                        PermissionRangeMarker permStart = new PermissionRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("permStart", permStart));
                        return true;
                    case 3:
                        ElementIdMarker permEnd = new ElementIdMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("permEnd", permEnd));
                        return true;
                    case 4:
                        // Bookmark start has its own class, while bookmarkEnd is parsed as a
                        // ContentRangeMarker like several other range markers.
                        BookmarkStart bookmarkStart = new BookmarkStart(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("bookmarkStart", bookmarkStart));
                        return true;
                    case 5:
                        ContentRangeMarker bookmarkEnd = new ContentRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("bookmarkEnd", bookmarkEnd));
                        return true;
                    case 6:
                        // Both move range starts (cases 6 and 8) are parsed by CommentAuthor; only
                        // the names in their holders keep them apart.
                        CommentAuthor moveFromRangeStart = new CommentAuthor(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveFromRangeStart", moveFromRangeStart));
                        return true;
                    case 7:
                        ContentRangeMarker moveFromRangeEnd = new ContentRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveFromRangeEnd", moveFromRangeEnd));
                        return true;
                    case 8:
                        CommentAuthor moveToRangeStart = new CommentAuthor(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveToRangeStart", moveToRangeStart));
                        return true;
                    case 9:
                        ContentRangeMarker moveToRangeEnd = new ContentRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveToRangeEnd", moveToRangeEnd));
                        return true;
                    case 10:
                        // Comment range start and end both use ContentRangeMarker, so only the
                        // holder name records which one was read.
                        ContentRangeMarker commentRangeStart = new ContentRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("commentRangeStart", commentRangeStart));
                        return true;
                    case 11:
                        ContentRangeMarker commentRangeEnd = new ContentRangeMarker(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("commentRangeEnd", commentRangeEnd));
                        return true;
                    case 12:
                        // The four custom-XML start markers (cases 12, 14, 16 and 18) all parse to
                        // RevisionInfo, and the matching ends (13, 15, 17 and 19) parse to
                        // WordIdElement. Even indices are starts and odd ones are ends.
                        RevisionInfo customXmlInsRangeStart = new RevisionInfo(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlInsRangeStart", customXmlInsRangeStart));
                        return true;
                    case 13:
                        WordIdElement customXmlInsRangeEnd = new WordIdElement(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlInsRangeEnd", customXmlInsRangeEnd));
                        return true;
                    case 14:
                        RevisionInfo customXmlDelRangeStart = new RevisionInfo(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlDelRangeStart", customXmlDelRangeStart));
                        return true;
                    case 15:
                        WordIdElement customXmlDelRangeEnd = new WordIdElement(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlDelRangeEnd", customXmlDelRangeEnd));
                        return true;
                    case 16:
                        RevisionInfo customXmlMoveFromRangeStart = new RevisionInfo(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart));
                        return true;
                    case 17:
                        WordIdElement customXmlMoveFromRangeEnd = new WordIdElement(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd));
                        return true;
                    case 18:
                        RevisionInfo customXmlMoveToRangeStart = new RevisionInfo(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlMoveToRangeStart", customXmlMoveToRangeStart));
                        return true;
                    case 19:
                        WordIdElement customXmlMoveToRangeEnd = new WordIdElement(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        return true;
                    case 20:
                        // ins, del, moveFrom and moveTo share InlineContent. A del child, for
                        // example, is stored as ("del", InlineContent) and written back under the
                        // del name.
                        InlineContent ins = new InlineContent(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("ins", ins));
                        return true;
                    case 21:
                        InlineContent del = new InlineContent(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("del", del));
                        return true;
                    case 22:
                        InlineContent moveFrom = new InlineContent(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveFrom", moveFrom));
                        return true;
                    case 23:
                        InlineContent moveTo = new InlineContent(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("moveTo", moveTo));
                        return true;
                    case 24:
                        // oMathPara is parsed into a container class, while a bare oMath uses
                        // MathElement2.
                        OfficeMathContainer oMathPara = new OfficeMathContainer(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("oMathPara", oMathPara));
                        return true;
                    case 25:
                        MathElement2 oMath = new MathElement2(reader);
                        ParagraphContent2.this.items.addItem(new ElementHolder("oMath", oMath));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates paragraph content with an empty item list, so writeTo emits no children until items
     * are present.
     */
    public ParagraphContent2()
    {
        this.initItems();
    }

    private void initItems()
    {
        this.items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // The iterator is disposed in finally when it implements Disposable, so a failure in a
        // child writeTo does not skip the release.
        Iterator<ElementHolder> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder child = iterator.next();
                // The holder name is looked up again to choose the cast. For example
                // "commentRangeEnd" yields 11, casts to ContentRangeMarker and passes
                // "commentRangeEnd" on as the tag name.
                switch (ParagraphContent2.ELEMENT_NAMES.indexOf(child.getName())) {
                    // Names come from the holder rather than from fixed strings, so the tag
                    // written matches the one that was read.
                    case 0:
                        ((Run)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 1:
                        ((WordTypeElement)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 2:
                        ((PermissionRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 3:
                        ((ElementIdMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 4:
                        ((BookmarkStart)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 5:
                        ((ContentRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    // Cases 6 and 8 both cast to CommentAuthor, mirroring the parser.
                    case 6:
                        ((CommentAuthor)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 7:
                        ((ContentRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 8:
                        ((CommentAuthor)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 9:
                        ((ContentRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 10:
                        ((ContentRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 11:
                        ((ContentRangeMarker)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    // The custom-XML cases alternate between RevisionInfo for starts and
                    // WordIdElement for ends, as in parsing.
                    case 12:
                        ((RevisionInfo)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 13:
                        ((WordIdElement)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 14:
                        ((RevisionInfo)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 15:
                        ((WordIdElement)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 16:
                        ((RevisionInfo)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 17:
                        ((WordIdElement)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 18:
                        ((RevisionInfo)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 19:
                        ((WordIdElement)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    // The four revision wrappers share one cast and differ only in the name passed
                    // on.
                    case 20:
                        ((InlineContent)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 21:
                        ((InlineContent)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 22:
                        ((InlineContent)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    case 23:
                        ((InlineContent)child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    // Math children switch to prefix "m"; every other case uses "w".
                    case 24:
                        ((OfficeMathContainer)child.getTarget()).writeTo("m", writer, child.getName());
                        break;
                    case 25:
                        ((MathElement2)child.getTarget()).writeTo("m", writer, child.getName());
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // endElement follows the loop, so all children are written in list order before the
        // element is closed.
        writer.endElement();
    }
}
