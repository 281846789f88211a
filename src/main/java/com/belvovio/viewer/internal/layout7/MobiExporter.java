/*
 * Converts a document to a MOBI file. resolve lays the document out into an element tree and
 * rewrites its CSS styling into presentational attributes and wrapper elements. It then extracts
 * the text, cuts it into chunks at tag boundaries so bookmark positions can be resolved, and
 * compresses it into records. It writes a record count, the first record's offset and the records
 * in a fixed order (title, text, images, binary objects, then three trailing header records), and
 * returns the MOBI MIME type. Frameset documents are rejected.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

// Allows conversion of a document to MOBI format.
final class MobiExporter extends DocumentWriter implements NodeResolver
{
    @Override
    public final MimeType2 resolve(PageContext ctx)
        throws Exception
    {
        // The document must be set first, because every later step reads it through getDocument.
        setDocument(ctx);
        this.getDocument().assignIndicesNegative();
        // Defaults are applied to the options returned by copy, and those options then drive
        // layout, text extraction and encoding.
        setOptions(((HtmlOptions)this.getDocument().saveOptions).copy());
        setDocumentDefaults(this.getOptions());

        ItemList2 subtrees = new ItemList2();
        XmlElementNode root;
        ByteBuffer2 pageBuf = new ByteBuffer2();
        try
        {
            LayoutPass lay = new LayoutPass(
                this.getDocument().sourceDocument, pageBuf, null,
                this.getOptions(), this.getDocument(), subtrees, null);
            lay.run();

            lay.pages.size();

            root = lay.pages.get(0).getRoot();
            // The second child of the first page's root is taken as the content element; a
            // frameset there aborts the export.
            XmlElementNode content = (XmlElementNode)root.getChildren().get(1);

            if ("frameset".equals(content.getTag()))
                throw new IllegalStateException(
                    "Documents with frames aren't supported.");
        }
        finally
        {
            // Runs whether layout succeeds, throws, or the frameset check rejects the document.
            pageBuf.close();
        }

        // Rewrites styles into attributes and drops the style attribute of each element it visits,
        // so those elements carry no inline CSS afterwards.
        convertElement(root);

        removeStyleElement(root);

        SkFactory optFactory = new SkFactory(this.getOptions());
        optFactory.build(root);

        String text = NodeHelper.extractText(root, this.getOptions());
        ArrayList<TextChunk> bmkTexts = splitIntoChunks(text,
            this.getOptions().getFontSource());

        // All positions are recorded before any reference is replaced, so a reference can resolve
        // to a chunk later in the text.
        for (TextChunk bt : bmkTexts)
            optFactory.setBookmarkPositions(bt.getKey(), bt.getIndex(), bt.getOffset());
        for (TextChunk bt : bmkTexts)
            bt.setText(optFactory.replaceBookmarkRefs(bt.getKey()));

        StringBuilder newText = new StringBuilder();
        // The chunks are joined in order into the text that is measured and compressed below.
        for (TextChunk bt : bmkTexts) ArchiveUtil.appendText(newText, bt.getKey());

        String marshaledText = newText.toString();

        // Byte length in the output encoding, passed to the header writer and to the first record.
        int fullTextLen = this.getOptions().getFontSource().countBytes(marshaledText);

        ArrayList<MobiTextChunk> imageChunks = collectImages(subtrees);

        ArrayList<MobiTextChunk> otherRefs = collectBinaryObjects(subtrees);
        // Compressed with a record size of 4096; the number of resulting records decides where
        // image records start.
        ArrayList<MobiTextChunk> text64 = compressText(marshaledText,
            this.getOptions().getFontSource(), 4096, true);

        HeaderWriter6 headerWriter = new HeaderWriter6();
        headerWriter.writeHeader();

        BitmapInfoHeaderWriter iw = new BitmapInfoHeaderWriter();
        iw.writeHeader(fullTextLen);

        BorderTask bw = new BorderTask();
        bw.finish();

        setStream(new BinaryWriter(this.getDocument().resourceSet));

        // The count is one first record, then text, images and binary objects, plus three trailing
        // records. For example, 5 text records, 2 images and 1 object give firstImageIndex 6 and a
        // count of 12.
        int i = 1;
        i += text64.size();
        int firstImageIndex = i;
        i += imageChunks.size();
        i += otherRefs.size();
        i++;
        i++;
        i++;

        writeRecordCount(i);

        // The first record starts at the current stream position, after the record count.
        int offset = (int)this.getStream().getOutput().getPosition();
        getPageWriter().writeOffset(0, offset);

        writeOneBoundedTextLeftAlign(fullTextLen, text64.size(), firstImageIndex, 6, firstImageIndex);
        writeDocumentTitle(offset);
        writeTextChunks(text64, 1);
        // Record indices follow the same order as the count: in the example above, text uses 1 to
        // 5, images 6 and 7, the object 8, and the three trailing records 9, 10 and 11.
        int j = 1 + text64.size();
        writeImageData(imageChunks, j);
        j += imageChunks.size();
        writeImageObjects(otherRefs, j);
        j += otherRefs.size();

        writeParagraph(headerWriter, j);
        j++;
        writeRun(iw, j);
        j++;
        writeBookmark(bw, j);
        return new MimeType2("application/x-mobipocket-ebook");
    }

    /**
     * resetOptions runs first, so the fixed settings below override whatever it sets.
     */
    private static void setDocumentDefaults(HtmlOptions olso)
    {
        resetOptions(olso);

        olso.setCssMode(0);
        olso.setCssStyleSheetFileName("");
        olso.setFileCount(0);
        olso.setPageSplitCount(2);
        olso.setPreserveSpacing(false);
    }

    private void convertElement(XmlElementNode ev)
    {
        String tn = ev.getTag();

        // Tag-specific conversions run before convertStyle and before the style attribute is
        // removed, because most of them read that attribute.
        if (StyleValues.isHeadingTag(tn))
            convertBlockStyle(ev);
        else if ("ol".equals(tn))
            convertOrderedList(ev);
        else if ("table".equals(tn))
            convertTable(ev);
        else if ("td".equals(tn))
            convertTableCell(ev);
        else if ("span".equals(tn))
            convertSpan(ev);
        else if ("br".equals(tn))
            convertPageBreak(ev);

        convertStyle(ev);

        ev.getAttributes().removeAttribute("style");

        // A br replaced by a page break keeps its index in the parent, so this loop neither skips
        // nor revisits a sibling.
        for (int i = 0; i < ev.getChildren().getCount(); i++) {
            ChildNode vn;

            if ((vn = ev.getChildren().get(i)) instanceof XmlElementNode)
                convertElement((XmlElementNode)vn);
        }
    }

    /**
     * Puts color, face and size on the element returned by wrapChildren rather than on the
     * original; when the element has no children, that is the element itself.
     */
    private static void convertStyle(XmlElementNode ev)
    {
        NamedAttribute attrStyle;
        if ((attrStyle = ev.getAttributes().getAttribute("style")) == null)
            return;

        StyleDeclarations css = StyleParser.parse(attrStyle.getValue(), 0);
        DrColor2 clrFg = css.getColor("color");
        StyleProperty fontFamily = css.getEntry("font-family");
        StyleProperty fontSize = css.getEntry("font-size");

        if (clrFg == null && fontFamily == null && fontSize == null)
            return;

        ev = wrapChildren(ev, "font");

        if (clrFg != null)
        {
            NamedValue3 attrClr = new NamedValue3(
                "color",
                StyleValues.toHexColor(clrFg));

            ev.getAttributes().add(attrClr);
        }

        if (fontFamily != null)
        {
            String strFont = fontFamily.getValue().getStringValue();

            NamedValue3 attrFace = new NamedValue3("face", strFont);

            ev.getAttributes().add(attrFace);
        }

        if (fontSize != null)
        {
            double dblSize = CssValueConverter.getNumericValue(
                fontSize.getValue());
            double sizeDesc;

            // Maps sizes onto the font scale 1 to 7: 8 gives 1, 12 gives 3, 20 gives 5, and 23 or
            // more gives 7.
            if (dblSize < 8.5)
                sizeDesc = 1.0;
            else if (dblSize < 11.5)
                sizeDesc = 2.0;
            else if (dblSize < 13.5)
                sizeDesc = 3.0;
            else if (dblSize < 17.5)
                sizeDesc = 4.0;
            else if (dblSize < 21.0)
                sizeDesc = 5.0;
            else if (dblSize < 23.0)
                sizeDesc = 6.0;
            else
                sizeDesc = 7.0;

            NamedValue3 attrSize = new NamedValue3("size",
                IntFormatter.formatInt((int)sizeDesc));
            ev.getAttributes().add(attrSize);
        }
    }

    /**
     * For headings, adds bgcolor from the heading's own background-color or, failing that, from a
     * parent div's style, and adds align from text-align. It returns early when the heading has no
     * style, so the parent div is then never consulted.
     */
    private static void convertBlockStyle(XmlElementNode ev)
    {
        boolean isBlock = StyleValues.isHeadingTag(ev.getTag());
        NamedAttribute attrStyle;
        if ((attrStyle = ev.getAttributes().getAttribute("style")) == null)
            return;

        StyleDeclarations css = StyleParser.parse(attrStyle.getValue(), 0);
        DrColor2 clrBg = css.getColor("background-color");


        if (clrBg == null)
        {
            XmlElementNode evParent;

            evParent = ev.getParentElement();

            if ("div".equals(evParent.getTag()) && (attrStyle = evParent.getAttributes().getAttribute("style")) != null)
            {
                StyleDeclarations cssParent = StyleParser.parse(attrStyle.getValue(), 0);
                clrBg = cssParent.getColor("background-color");
            }
        }

        if (clrBg != null)
        {
            NamedValue3 attrBg = new NamedValue3("bgcolor",
                StyleValues.toHexColor(clrBg));
            ev.getAttributes().add(attrBg);
        }

        StyleProperty textAlign = css.getEntry("text-align");

        if (textAlign != null)
        {
            NamedValue3 attrVal = null;

            // Every keyword is checked, so when several are present the later one in this order
            // wins.
            for (StyleKeyword kw : new StyleKeyword[]{CssValue.LEFT, CssValue.CENTER, CssValue.RIGHT, CssValue.JUSTIFY})
            {
                if (textAlign.getValue().getKeywords().contains(kw))
                    attrVal = new NamedValue3("align", kw.getText());
            }

            if (attrVal != null)
                ev.getAttributes().add(attrVal);
        }
    }

    /**
     * Numbers list items explicitly. The counter starts at the start attribute or 1. An item with
     * its own value sets the counter to that value, and an item without one receives the counter
     * and advances it. For start="3" and three plain items, the values are 3, 4 and 5.
     */
    private static void convertOrderedList(XmlElementNode ev)
    {
        String tnParent = ev.getTag();
        int pos = 1;
        NamedAttribute attrStart;

        if ((attrStart = ev.getAttributes().getAttribute("start")) != null)
            pos = IntFormatter.parseInt(attrStart.getValue());

        // Non-element children, and elements other than li, leave the counter unchanged.
        for (ChildNode vn : ev.getChildren())
        {
            XmlElementNode li;
            if (vn instanceof XmlElementNode)
            {
                li = (XmlElementNode)vn;
                String tnChild = li.getTag();

                if ("li".equals(tnChild))
                {
                    NamedAttribute attrValue;
                    if ((attrValue = li.getAttributes().getAttribute("value")) != null)
                        pos = IntFormatter.parseInt(attrValue.getValue());
                    else
                    {
                        NamedValue3 attrVal = new NamedValue3("value",
                            IntFormatter.formatInt(pos));
                        li.getAttributes().add(attrVal);
                        pos++;
                    }
                }
            }
        }
    }

    /**
     * Every table gets a border of 1, whatever its style.
     */
    private static void convertTable(XmlElementNode ev)
    {
        String tnParent = ev.getTag();
        NamedValue3 attrBorder = new NamedValue3("border", "1");
        ev.getAttributes().add(attrBorder);
    }

    /**
     * Only background-color is carried over, as bgcolor.
     */
    private static void convertTableCell(XmlElementNode ev)
    {
        String tnParent = ev.getTag();
        NamedAttribute attrStyle;

        if ((attrStyle = ev.getAttributes().getAttribute("style")) == null)
            return;

        StyleDeclarations css = StyleParser.parse(attrStyle.getValue(), 0);
        DrColor2 clrBg = css.getColor("background-color");

        if (clrBg != null)
        {
            NamedValue3 attrBg = new NamedValue3("bgcolor",
                StyleValues.toHexColor(clrBg));
            ev.getAttributes().add(attrBg);
        }
    }

    /**
     * Adds bgcolor from background-color, then turns bold, italic, line-through, underline and
     * sub- or superscript into wrapper elements.
     */
    private static void convertSpan(XmlElementNode ev)
    {
        String tnParent = ev.getTag();
        NamedAttribute attrStyle;

        if ((attrStyle = ev.getAttributes().getAttribute("style")) == null)
            return;

        StyleDeclarations css = StyleParser.parse(attrStyle.getValue(), 0);
        DrColor2 clrBg = css.getColor("background-color");

        if (clrBg != null)
        {
            NamedValue3 attrBg = new NamedValue3("bgcolor",
                StyleValues.toHexColor(clrBg));

            ev.getAttributes().add(attrBg);
        }

        // Each wrapper is applied to the result of the previous one, so b, i, strike, u and sub or
        // sup nest in that order.
        XmlElementNode evsub = ev;
        StyleProperty fontWeight = css.getEntry("font-weight");

        if (fontWeight != null && fontWeight.getValue().getKeywords().contains(
            CssValue.BOLD))
        {
            evsub = wrapChildren(evsub, "b");
        }

        StyleProperty fontStyle = css.getEntry("font-style");

        if (fontStyle != null && fontStyle.getValue().getKeywords().contains(
            CssValue.ITALIC))
        {
            evsub = wrapChildren(evsub, "i");
        }

        StyleProperty textDecor = css.getEntry("text-decoration");

        if (textDecor != null)
        {
            if (textDecor.getValue().getKeywords().contains(CssValue.LINE_THROUGH))
            {
                evsub = wrapChildren(evsub, "strike");
            }

            if (textDecor.getValue().getKeywords().contains(CssValue.UNDERLINE))
            {
                evsub = wrapChildren(evsub, "u");
            }
        }

        StyleProperty vertAlign = css.getEntry("vertical-align");

        if (vertAlign != null)
        {
            // When both keywords are present, only sub is added.
            if (vertAlign.getValue().getKeywords().contains(CssValue.SUBSCRIPT))
                wrapChildren(evsub, "sub");
            else if (vertAlign.getValue().getKeywords().contains(CssValue.SUPERSCRIPT))
                wrapChildren(evsub, "sup");
        }
    }

    /**
     * With no children the element itself is returned, so callers attach attributes or further
     * wrappers to it directly.
     */
    private static XmlElementNode wrapChildren(XmlElementNode ev, String tnNew)
    {
        NodeList cnsChild = ev.getChildren();

        if (cnsChild.getCount() > 0)
            return cnsChild.findByNameRange(tnNew, 0, cnsChild.getCount());

        return ev;
    }

    /**
     * Replaces a br whose style has page-break-before set to always with an mbp:pagebreak element
     * in the same position in its parent.
     */
    private static void convertPageBreak(XmlElementNode ev)
    {
        String tnParent = ev.getTag();
        NamedAttribute attrStyle;

        if ((attrStyle = ev.getAttributes().getAttribute("style")) == null)
            return;

        StyleDeclarations css = StyleParser.parse(attrStyle.getValue(), 0);
        StyleProperty pageBreakBefore = css.getEntry("page-break-before");

        if (pageBreakBefore != null && pageBreakBefore.getValue().getKeywords().contains(
            CssValue.PAGE_BREAK_ALWAYS))
        {

        XmlElementNode evParent = ev.getParentElement();
        // The index is read before removal so the new element goes into the br's old slot.
        int ins = ev.getIndexInParent();

        evParent.getChildren().remove(ev);

        XmlElementNode evPageBreak = new XmlElementNode("mbp:pagebreak", 1);
        evParent.getChildren().insert(ins, evPageBreak);
        }
    }

    // Removes the first "style" element from the first child of the root
    private static void removeStyleElement(XmlElementNode node)
    {
        String tnParent = node.getTag();
        // Searches the root's first child, the sibling before the content element that resolve
        // checks for framesets.
        XmlElementNode evTable = (XmlElementNode)node.getChildren().get(0);
        String tnChild = evTable.getTag();

        for (ChildNode vn : evTable.getChildren())
        {
            XmlElementNode evChild;
            {
                evChild = (XmlElementNode)vn;
                tnChild = evChild.getTag();

                if ("style".equals(tnChild)) {
                    // Returning right after the removal means the loop never advances over the
                    // list it has just changed.
                    evTable.getChildren().remove(evChild);
                    return;
                }
            }
        }
    }

    // Splits the text at "<" positions into chunks longer than 8192 characters (the last chunk holds the rest)
    private static ArrayList<TextChunk> splitIntoChunks(String allText,
                                                        CharsetInfo encoding)
    {
        ArrayList<TextChunk> textChunks = new ArrayList<TextChunk>();
        int pos = 0;
        int index = 0;
        int offset = 0;
        int searchFrom = 0;
        int bm;

        // Boundaries fall only on "<", so each chunk after the first begins at a tag. Each chunk
        // records its index and its starting byte offset in the given encoding.
        do
        {
            bm = StringUtil.indexOf(allText, "<", searchFrom, MatchOptions.ORDINAL_IGNORE_CASE);
            int end = (bm >= 0) ? bm : allText.length();

            // Example: a length of 9500 with "<" at 100 and 9000. Position 100 is not more than
            // 8192 from 0, but 9000 is, giving chunk [0, 9000) at index 0. The final failed search
            // then gives [9000, 9500) at index 1, with an offset equal to the first chunk's byte
            // count.
            if (bm < 0 || (end - pos) > 8192)
            {
                String chunk = allText.substring(pos, end);
                ListUtil.add(textChunks, new TextChunk(chunk, index, offset));
                pos = bm;
                index++;
                offset += encoding.countBytes(chunk);
            }

            // When bm is -1 the loop ends, so pos never holds -1 when substring next runs.
            searchFrom = bm + 1;
        }
        while (bm >= 0);

        return textChunks;
    }

}
