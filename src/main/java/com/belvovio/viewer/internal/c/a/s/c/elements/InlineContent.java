/*
 * Parses and rewrites the run-level children of one element. The reading constructor walks the
 * reader up to the end tag whose local name matches the opening one. It builds one typed object
 * per recognised child and keeps it in children, paired with its prefixed tag name. writeTo later
 * walks that list, looks each stored name up in the same tagNames table and casts the target back
 * to the type the constructor made for that index. The table, the constructor switch and the
 * writeTo switch share positions, so each index stands for one tag, one type and one write call.
 * The tags ins, del, moveFrom and moveTo recurse into InlineContent itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Both constructors create children, so writeTo can run on an instance built either way.
 */
public class InlineContent extends XmlElementBase {

    /**
     * Each entry pairs the prefixed tag name, such as "w:r", with the parsed object. The name, not
     * the object's type, picks the write call, because several tags share one type.
     */
    private ItemList<ElementHolder> children;
    /**
     * Lookup is by position: "w:customXml" is 0, "w:r" is 3 and "m:r" is 48. Inserting or
     * reordering a name shifts the case numbers of both switches below, so they must be renumbered
     * together. "w:r" and "m:r" share the local name r, and only the prefix tells them apart.
     */
    private static final StringIndexMap tagNames = new StringIndexMap("w:customXml", "w:smartTag", "w:sdt", "w:r", "w:proofErr", "w:permStart", "w:permEnd", "w:bookmarkStart", "w:bookmarkEnd", "w:moveFromRangeStart", "w:moveFromRangeEnd", "w:moveToRangeStart", "w:moveToRangeEnd", "w:commentRangeStart", "w:commentRangeEnd", "w:customXmlInsRangeStart", "w:customXmlInsRangeEnd", "w:customXmlDelRangeStart", "w:customXmlDelRangeEnd", "w:customXmlMoveFromRangeStart", "w:customXmlMoveFromRangeEnd", "w:customXmlMoveToRangeStart", "w:customXmlMoveToRangeEnd", "w:ins", "w:del", "w:moveFrom", "w:moveTo", "m:oMathPara", "m:oMath", "m:acc", "m:bar", "m:box", "m:borderBox", "m:d", "m:eqArr", "m:f", "m:func", "m:groupChr", "m:limLow", "m:limUpp", "m:m", "m:nary", "m:phant", "m:rad", "m:sPre", "m:sSub", "m:sSubSup", "m:sSup", "m:r");

    /**
     * Expects the reader on this element's start tag. It stops on the matching end tag, or when
     * read() reports no more input, and leaves the reader there for the caller's next read.
     */
    public InlineContent(XmlReader xmlReader) {
        // The list is made before the empty check, so a self-closing element still yields an
        // empty, non-null list.
        initChildren();
        // A self-closing element has neither children nor an end tag, so returning here keeps the
        // loop from reading on into the parent's content.
        if (xmlReader.isEmptyElement()) {
            return;
        }

        // Starts false so the first pass always calls read(), moving off the start tag before any
        // child is examined.
        boolean skipReading = false;
        // Taken now, while the reader still stands on the start tag. For example, with
        // <w:ins><w:ins>x</w:ins></w:ins> the inner constructor passes over the text node and
        // stops on the first </w:ins>. The outer loop's next read steps past it, so the outer one
        // ends on the second </w:ins>.
        String endElementName = xmlReader.getLocalName();

        // After skip() the reader already stands on the next node, so no read is done then.
        // Node type 1 is an element start, 15 an end element.
        while ((skipReading && !xmlReader.isEOF() || xmlReader.read()) && !(xmlReader.getNodeType() == 15 && StringUtil.areEqual(xmlReader.getLocalName(), endElementName))) {
            // Cleared on every pass, so only a pass that ends in the default branch avoids the
            // next read(). A handled child's constructor leaves the reader where it stopped, and
            // the following read() steps past that node.
            skipReading = false;
            // Only element starts are dispatched; text, whitespace and other node types fall
            // through and are passed over by the next read().
            if (xmlReader.getNodeType() == 1) {
                // The key is rebuilt from the literal prefix, so an element matches only when
                // written with exactly the w or m prefix listed. The same tag under another prefix
                // gets no case from 0 to 48 and falls to the default branch. For instance,
                // w:bookmarkStart gives 7 and builds a BookmarkStart.
                switch (tagNames.indexOf(StringUtil.concat(xmlReader.getPrefix(), ":", xmlReader.getLocalName()))) {
                    // Each case builds the child from the reader on its start tag. It stores the
                    // child under the same prefixed name that was looked up, which is the string
                    // writeTo later feeds back into tagNames.
                    case 0: {
                        ContentBlock customXml = new ContentBlock(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXml"), customXml));
                        break;
                    }
                    case 1: {
                        BlockContentCollection smartTag = new BlockContentCollection(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "smartTag"), smartTag));
                        break;
                    }
                    case 2: {
                        StructuredDocTag sdt = new StructuredDocTag(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "sdt"), sdt));
                        break;
                    }
                    case 3: {
                        Run r = new Run(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "r"), r));
                        break;
                    }
                    // proofErr is the only tag built as WordTypeElement.
                    case 4: {
                        WordTypeElement proofErr = new WordTypeElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "proofErr"), proofErr));
                        break;
                    }
                    // permStart and permEnd are built as different types, PermissionRangeMarker
                    // and ElementIdMarker, and writeTo casts each back to the one made here.
                    case 5: {
                        PermissionRangeMarker permStart = new PermissionRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "permStart"), permStart));
                        break;
                    }
                    case 6: {
                        ElementIdMarker permEnd = new ElementIdMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "permEnd"), permEnd));
                        break;
                    }
                    case 7: {
                        BookmarkStart bookmarkStart = new BookmarkStart(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "bookmarkStart"), bookmarkStart));
                        break;
                    }
                    // ContentRangeMarker serves five tags, at indices 8, 10, 12, 13 and 14. The
                    // stored name is the only record of which element each such object came from.
                    case 8: {
                        ContentRangeMarker bookmarkEnd = new ContentRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "bookmarkEnd"), bookmarkEnd));
                        break;
                    }
                    // moveFromRangeStart and, at 11, moveToRangeStart share CommentAuthor.
                    case 9: {
                        CommentAuthor moveFromRangeStart = new CommentAuthor(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveFromRangeStart"), moveFromRangeStart));
                        break;
                    }
                    case 10: {
                        ContentRangeMarker moveFromRangeEnd = new ContentRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveFromRangeEnd"), moveFromRangeEnd));
                        break;
                    }
                    case 11: {
                        CommentAuthor moveToRangeStart = new CommentAuthor(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveToRangeStart"), moveToRangeStart));
                        break;
                    }
                    case 12: {
                        ContentRangeMarker moveToRangeEnd = new ContentRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveToRangeEnd"), moveToRangeEnd));
                        break;
                    }
                    case 13: {
                        ContentRangeMarker commentRangeStart = new ContentRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "commentRangeStart"), commentRangeStart));
                        break;
                    }
                    case 14: {
                        ContentRangeMarker commentRangeEnd = new ContentRangeMarker(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "commentRangeEnd"), commentRangeEnd));
                        break;
                    }
                    // Indices 15 to 22 alternate: each odd index is a start built as RevisionInfo,
                    // and each even one is an end built as WordIdElement.
                    case 15: {
                        RevisionInfo customXmlInsRangeStart = new RevisionInfo(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlInsRangeStart"), customXmlInsRangeStart));
                        break;
                    }
                    case 16: {
                        WordIdElement customXmlInsRangeEnd = new WordIdElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlInsRangeEnd"), customXmlInsRangeEnd));
                        break;
                    }
                    case 17: {
                        RevisionInfo customXmlDelRangeStart = new RevisionInfo(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlDelRangeStart"), customXmlDelRangeStart));
                        break;
                    }
                    case 18: {
                        WordIdElement customXmlDelRangeEnd = new WordIdElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlDelRangeEnd"), customXmlDelRangeEnd));
                        break;
                    }
                    case 19: {
                        RevisionInfo customXmlMoveFromRangeStart = new RevisionInfo(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlMoveFromRangeStart"), customXmlMoveFromRangeStart));
                        break;
                    }
                    case 20: {
                        WordIdElement customXmlMoveFromRangeEnd = new WordIdElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlMoveFromRangeEnd"), customXmlMoveFromRangeEnd));
                        break;
                    }
                    case 21: {
                        RevisionInfo customXmlMoveToRangeStart = new RevisionInfo(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlMoveToRangeStart"), customXmlMoveToRangeStart));
                        break;
                    }
                    case 22: {
                        WordIdElement customXmlMoveToRangeEnd = new WordIdElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "customXmlMoveToRangeEnd"), customXmlMoveToRangeEnd));
                        break;
                    }
                    // The four revision wrappers ins, del, moveFrom and moveTo recurse into this
                    // constructor. Each one keeps its own children list and ends on its own end
                    // tag.
                    case 23: {
                        InlineContent ins = new InlineContent(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "ins"), ins));
                        break;
                    }
                    case 24: {
                        InlineContent del = new InlineContent(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "del"), del));
                        break;
                    }
                    case 25: {
                        InlineContent moveFrom = new InlineContent(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveFrom"), moveFrom));
                        break;
                    }
                    case 26: {
                        InlineContent moveTo = new InlineContent(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("w:", "moveTo"), moveTo));
                        break;
                    }
                    // From index 27 on, every tag carries the m prefix and is written back with m.
                    case 27: {
                        OfficeMathContainer oMathPara = new OfficeMathContainer(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "oMathPara"), oMathPara));
                        break;
                    }
                    case 28: {
                        // m:oMath builds MathElement2, while m:d at 33 builds MathElement; each
                        // write cast below mirrors its own type.
                        MathElement2 oMath = new MathElement2(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "oMath"), oMath));
                        break;
                    }
                    case 29: {
                        AccessoryContainer acc = new AccessoryContainer(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "acc"), acc));
                        break;
                    }
                    case 30: {
                        BarChartElement bar = new BarChartElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "bar"), bar));
                        break;
                    }
                    case 31: {
                        MathBox box = new MathBox(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "box"), box));
                        break;
                    }
                    case 32: {
                        BorderBox borderBox = new BorderBox(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "borderBox"), borderBox));
                        break;
                    }
                    case 33: {
                        MathElement d = new MathElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "d"), d));
                        break;
                    }
                    case 34: {
                        EquationArray eqArr = new EquationArray(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "eqArr"), eqArr));
                        break;
                    }
                    case 35: {
                        FractionProperties f = new FractionProperties(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "f"), f));
                        break;
                    }
                    case 36: {
                        ChartFunction func = new ChartFunction(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "func"), func));
                        break;
                    }
                    case 37: {
                        EquationGroup groupChr = new EquationGroup(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "groupChr"), groupChr));
                        break;
                    }
                    case 38: {
                        ErrorBarLimits limLow = new ErrorBarLimits(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "limLow"), limLow));
                        break;
                    }
                    case 39: {
                        UpperLimit limUpp = new UpperLimit(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "limUpp"), limUpp));
                        break;
                    }
                    case 40: {
                        MathBlock m = new MathBlock(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "m"), m));
                        break;
                    }
                    case 41: {
                        NaryElement nary = new NaryElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "nary"), nary));
                        break;
                    }
                    case 42: {
                        MathPhantom phant = new MathPhantom(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "phant"), phant));
                        break;
                    }
                    case 43: {
                        MathRadical rad = new MathRadical(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "rad"), rad));
                        break;
                    }
                    case 44: {
                        MathScriptElement sPre = new MathScriptElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "sPre"), sPre));
                        break;
                    }
                    case 45: {
                        MathSubscriptElement sSub = new MathSubscriptElement(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "sSub"), sSub));
                        break;
                    }
                    case 46: {
                        MathSubSup sSubSup = new MathSubSup(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "sSubSup"), sSubSup));
                        break;
                    }
                    case 47: {
                        MathSuperscript sSup = new MathSuperscript(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "sSup"), sSup));
                        break;
                    }
                    // Last entry of the table; a tag added after it would take index 49 in both
                    // switches.
                    case 48: {
                        RunContent r2 = new RunContent(xmlReader);
                        children.addItem(new ElementHolder(StringUtil.concat("m:", "r"), r2));
                        break;
                    }
                    // Unknown elements, and listed tags under an unlisted prefix, are passed over
                    // with their content and kept nowhere, so writeTo does not reproduce them.
                    default:
                        xmlReader.skip();
                        skipReading = true;
                }
            }
        }
    }

    /**
     * Starts with an empty children list, so writeTo on it makes only the addRelationship and
     * writeEndElement calls around an empty loop.
     */
    public InlineContent() {
        initChildren();
    }

    /**
     * Called first by both constructors, so children is never null when writeTo iterates it.
     */
    private void initChildren() {
        children = new ItemList<ElementHolder>();
    }

    /**
     * The third argument receives the element's local name, as the calls below pass "ins" or "sdt"
     * in that place, and the first receives its prefix.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String xmlNamespaceUri) {
        // Must stay before the loop, so every child is written after this call and before the
        // closing writeEndElement.
        writer.addRelationship(prefix, xmlNamespaceUri, null);
        // Declared outside the try so that the finally block can still reach it for disposal.
        Iterator iterator = children.getItemsIterator();
        try {
            // Children come out in the order the iterator yields them; parsing appended them in
            // the order they appeared in the input.
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder)iterator.next();
            {
                {
                    // Looks the stored name back up in tagNames. Because the constructor stored
                    // exactly the table's strings, each parsed child lands on the case whose cast
                    // matches the type it was built as. A name outside the table matches no case
                    // and writes nothing, since the switch has no default.
                    switch (tagNames.indexOf(holder.getName())) {
                        // Each case repeats the prefix and local name of its table entry; for 0
                        // those are w and customXml, rebuilding "w:customXml".
                        case 0: {
                            ((ContentBlock)holder.getTarget()).writeTo("w", writer, "customXml");
                            break;
                        }
                        case 1: {
                            ((BlockContentCollection)holder.getTarget()).writeTo("w", writer, "smartTag");
                            break;
                        }
                        case 2: {
                            ((StructuredDocTag)holder.getTarget()).writeTo("w", writer, "sdt");
                            break;
                        }
                        case 3: {
                            ((Run)holder.getTarget()).writeTo("w", writer, "r");
                            break;
                        }
                        case 4: {
                            ((WordTypeElement)holder.getTarget()).writeTo("w", writer, "proofErr");
                            break;
                        }
                        case 5: {
                            ((PermissionRangeMarker)holder.getTarget()).writeTo("w", writer, "permStart");
                            break;
                        }
                        case 6: {
                            ((ElementIdMarker)holder.getTarget()).writeTo("w", writer, "permEnd");
                            break;
                        }
                        case 7: {
                            ((BookmarkStart)holder.getTarget()).writeTo("w", writer, "bookmarkStart");
                            break;
                        }
                        // bookmarkEnd, moveFromRangeEnd, moveToRangeEnd and both comment range
                        // tags cast to the same ContentRangeMarker and differ only in the local
                        // name passed.
                        case 8: {
                            ((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, "bookmarkEnd");
                            break;
                        }
                        case 9: {
                            ((CommentAuthor)holder.getTarget()).writeTo("w", writer, "moveFromRangeStart");
                            break;
                        }
                        case 10: {
                            ((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, "moveFromRangeEnd");
                            break;
                        }
                        case 11: {
                            ((CommentAuthor)holder.getTarget()).writeTo("w", writer, "moveToRangeStart");
                            break;
                        }
                        case 12: {
                            ((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, "moveToRangeEnd");
                            break;
                        }
                        case 13: {
                            ((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, "commentRangeStart");
                            break;
                        }
                        case 14: {
                            ((ContentRangeMarker)holder.getTarget()).writeTo("w", writer, "commentRangeEnd");
                            break;
                        }
                        // Casts here must match the constructor: odd indices 15 to 21 go to
                        // RevisionInfo and even ones 16 to 22 to WordIdElement. Any mismatch would
                        // fail with ClassCastException while writing.
                        case 15: {
                            ((RevisionInfo)holder.getTarget()).writeTo("w", writer, "customXmlInsRangeStart");
                            break;
                        }
                        case 16: {
                            ((WordIdElement)holder.getTarget()).writeTo("w", writer, "customXmlInsRangeEnd");
                            break;
                        }
                        case 17: {
                            ((RevisionInfo)holder.getTarget()).writeTo("w", writer, "customXmlDelRangeStart");
                            break;
                        }
                        case 18: {
                            ((WordIdElement)holder.getTarget()).writeTo("w", writer, "customXmlDelRangeEnd");
                            break;
                        }
                        case 19: {
                            ((RevisionInfo)holder.getTarget()).writeTo("w", writer, "customXmlMoveFromRangeStart");
                            break;
                        }
                        case 20: {
                            ((WordIdElement)holder.getTarget()).writeTo("w", writer, "customXmlMoveFromRangeEnd");
                            break;
                        }
                        case 21: {
                            ((RevisionInfo)holder.getTarget()).writeTo("w", writer, "customXmlMoveToRangeStart");
                            break;
                        }
                        case 22: {
                            ((WordIdElement)holder.getTarget()).writeTo("w", writer, "customXmlMoveToRangeEnd");
                            break;
                        }
                        // The revision wrappers recurse, writing their own children and end before
                        // control returns to this loop.
                        case 23: {
                            ((InlineContent)holder.getTarget()).writeTo("w", writer, "ins");
                            break;
                        }
                        case 24: {
                            ((InlineContent)holder.getTarget()).writeTo("w", writer, "del");
                            break;
                        }
                        case 25: {
                            ((InlineContent)holder.getTarget()).writeTo("w", writer, "moveFrom");
                            break;
                        }
                        case 26: {
                            ((InlineContent)holder.getTarget()).writeTo("w", writer, "moveTo");
                            break;
                        }
                        // From here the prefix argument switches to m.
                        case 27: {
                            ((OfficeMathContainer)holder.getTarget()).writeTo("m", writer, "oMathPara");
                            break;
                        }
                        case 28: {
                            ((MathElement2)holder.getTarget()).writeTo("m", writer, "oMath");
                            break;
                        }
                        case 29: {
                            ((AccessoryContainer)holder.getTarget()).writeTo("m", writer, "acc");
                            break;
                        }
                        case 30: {
                            ((BarChartElement)holder.getTarget()).writeTo("m", writer, "bar");
                            break;
                        }
                        case 31: {
                            ((MathBox)holder.getTarget()).writeTo("m", writer, "box");
                            break;
                        }
                        case 32: {
                            ((BorderBox)holder.getTarget()).writeTo("m", writer, "borderBox");
                            break;
                        }
                        case 33: {
                            ((MathElement)holder.getTarget()).writeTo("m", writer, "d");
                            break;
                        }
                        case 34: {
                            ((EquationArray)holder.getTarget()).writeTo("m", writer, "eqArr");
                            break;
                        }
                        case 35: {
                            ((FractionProperties)holder.getTarget()).writeTo("m", writer, "f");
                            break;
                        }
                        case 36: {
                            ((ChartFunction)holder.getTarget()).writeTo("m", writer, "func");
                            break;
                        }
                        case 37: {
                            ((EquationGroup)holder.getTarget()).writeTo("m", writer, "groupChr");
                            break;
                        }
                        case 38: {
                            ((ErrorBarLimits)holder.getTarget()).writeTo("m", writer, "limLow");
                            break;
                        }
                        case 39: {
                            ((UpperLimit)holder.getTarget()).writeTo("m", writer, "limUpp");
                            break;
                        }
                        case 40: {
                            ((MathBlock)holder.getTarget()).writeTo("m", writer, "m");
                            break;
                        }
                        case 41: {
                            ((NaryElement)holder.getTarget()).writeTo("m", writer, "nary");
                            break;
                        }
                        case 42: {
                            ((MathPhantom)holder.getTarget()).writeTo("m", writer, "phant");
                            break;
                        }
                        case 43: {
                            ((MathRadical)holder.getTarget()).writeTo("m", writer, "rad");
                            break;
                        }
                        case 44: {
                            ((MathScriptElement)holder.getTarget()).writeTo("m", writer, "sPre");
                            break;
                        }
                        case 45: {
                            ((MathSubscriptElement)holder.getTarget()).writeTo("m", writer, "sSub");
                            break;
                        }
                        case 46: {
                            ((MathSubSup)holder.getTarget()).writeTo("m", writer, "sSubSup");
                            break;
                        }
                        case 47: {
                            ((MathSuperscript)holder.getTarget()).writeTo("m", writer, "sSup");
                            break;
                        }
                        // m:r is cast to RunContent, not to Run as at index 3.
                        case 48: {
                            ((RunContent)holder.getTarget()).writeTo("m", writer, "r");
                            break;
                        }
                    }
                }
            }
        }
        }
        finally {
            // Runs even when a child's write throws, releasing the iterator if TypeUtil reports it
            // as a Disposable. The exception still propagates afterwards, and writeEndElement is
            // then not reached.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Closes this element after its last child; with an empty list it follows the
        // addRelationship call directly.
        writer.writeEndElement();
    }
}
