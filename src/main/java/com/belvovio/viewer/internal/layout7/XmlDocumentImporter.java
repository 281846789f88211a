/*
 * Loads an external file for a field: the path comes from the field's quoted argument or a stored
 * name, the stream is opened, and the result is either an XPath value, the output of a transform
 * with a second source stream, or the loaded document itself. Loaded documents are read according
 * to the detected format code and the file extension, then the whole body or one bookmark's range
 * is imported at the field's paragraph. After import the section either takes the included
 * document's section properties or gets its earlier page count back, and field starts may be
 * marked dirty. Failures while opening or reading end in an error-text result instead of an
 * exception.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ResourceSource;
import com.belvovio.viewer.internal.layout7.internal.ScopedResource;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.layout7.internal.XmlTextWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class XmlDocumentImporter
{
    private Field2 context;
    private XmlNodeInfo loadOptions;

    /**
     * The same object serves as field and as load options, so context must also be an XmlNodeInfo
     * or the cast fails.
     */
    static ChildHandler load(Field2 context) throws Exception
    {
        return new XmlDocumentImporter(context, (XmlNodeInfo)context).loadDocument();
    }

    private XmlDocumentImporter(Field2 context, XmlNodeInfo loadOptions)
    {
        this.context = context;
        this.loadOptions = loadOptions;
    }

    private ChildHandler loadDocument() throws Exception
    {
        String path = resolvePath();

        try
        {
            // Any exception from opening or reading, like a null stream, becomes an error-text
            // result rather than propagating.
            Document3 stream = NodePredicate.openStream(path,
                    context.getTableFormat().getDocument().getLoadOptions());

            if (stream == null)
            {
                return createErrorResult(path);
            }

            try
            {
                // An XPath takes precedence over a source prefix; only when neither is set is the
                // stream loaded as a document.
                if (hasXPath())
                {
                    return readXPathResult(stream);
                }
                else if (hasSource())
                {
                    return loadFromSource(stream, path);
                }
                else
                {
                    return loadFromStream(stream, path);
                }
            }
            finally
            {
                // The stream is closed after whichever branch ran, also when that branch threw.
                if (stream != null)
                {
                    stream.close();
                }
            }
        }
        catch (Exception e)
        {
            return createErrorResult(path);
        }
    }

    private ChildHandler createErrorResult(String path) throws Exception
    {
        return new TextWriterStep(context, buildErrorMessage(path));
    }

    private String buildErrorMessage(String path) throws Exception
    {
        // With an XPath the message names the path; otherwise a generic filename message is used.
        if (hasXPath())
        {
            return StringUtil.format(
                    "Error! Word encountered an error while loading the XML file {0}.", path);
        }

        return "Error! Not a valid filename.";
    }

    private ChildHandler loadFromStream(Document3 stream, String path) throws Exception
    {
        return includeDocument(readDocument(stream), path);
    }

    private Document2 readDocument(Document3 stream) throws Exception
    {
        int format = DocumentLoader4.load(stream).getLoadFormat();
        if (format == 255)
        {
            return null; // Cannot load unknown format documents
        }

        // The extension is lower-cased so that, e.g., XML and xml choose the same branch below.
        String fileExt = loadOptions.getFormatName();
        if (fileExt != null)
        {
            fileExt = fileExt.toLowerCase();
        }

        switch (format)
        {
            case 50:
                // Under code 50 an xml extension gives an indented XML tree unless the content
                // starts with <!doctype; everything else is read as text.
                if ("xml".equals(fileExt) && !startsWithText(stream, "<!doctype"))
                {
                    return readXmlDocument(stream);
                }
                return readText(stream);
            case 62:
                // Under code 62 an html extension is wrapped in an XML root and read as text;
                // other extensions go through readHtml.
                if ("html".equals(fileExt))
                {
                    return wrapHtmlAsXml(stream);
                }
                else
                {
                    return readHtml(stream);
                }
            case 65:
                return readAmbiguous(stream, fileExt);
            default:
                return new Document2(stream, null, false);
        }
    }

    private static Document2 readAmbiguous(Document3 stream, String fileExt) throws Exception
    {
        // No extension and no <?xml prefix means readHtml; an html extension means readText;
        // anything else, e.g. txt, is parsed by readXmlDocument.
        if (StringUtil.isEmpty(fileExt) && !startsWithText(stream, "<?xml"))
        {
            return readHtml(stream);
        }

        if ("html".equals(fileExt))
        {
            return readText(stream);
        }

        return readXmlDocument(stream);
    }

    private static boolean startsWithText(Document3 stream, String chars) throws Exception
    {
        try
        {
            WordDecoder reader = new WordDecoder(stream);
            // Compares raw characters case-sensitively, so a prefix in another case does not
            // match.
            for (int i = 0; i < chars.length(); ++i)
            {
                char expected = chars.charAt(i);
                if (reader.read() != expected) return false;
            }
            return true;
        }
        finally
        {
            // The position is rewound on every exit, so the next reader starts at the first byte.
            stream.setPosition(0L);
        }
    }

    private static Document2 wrapHtmlAsXml(Document3 stream) throws Exception
    {
        // Wrap the HTML content in an XML root element.
        WordDecoder reader = new WordDecoder(stream);
        // The whole stream is read into memory before wrapping.
        String content = reader.readToEnd() ;
        ByteBuffer2 memoryStream = new ByteBuffer2();
        try
        {
            XmlTextWriter writer = new XmlTextWriter(memoryStream);
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html>");
            writer.write(content);
            writer.write("</html>");
            writer.flush();
            // The buffer is rewound so readText starts at the declaration just written.
            memoryStream.setPosition(0L);
            return readText(memoryStream);
        }
        finally
        {
            // The buffer is closed as soon as readText returns.
            memoryStream.close();
        }
    }

    private static Document2 readHtml(Document3 stream) throws Exception
    {
        PageLayout loadOptions = new PageLayout();
        loadOptions.setLoadMode(2);
        loadOptions.setLoadFormat(62);
        return new Document2(stream, loadOptions, false);
    }

    private static Document2 readXmlDocument(Document3 stream) throws Exception
    {
        // The DOM tree is turned into paragraphs, one per leaf, indented by 18 per nesting level.
        Document doc = XmlReaderFactory.parse(stream, false);

        DocumentBuilder2 builder = new DocumentBuilder2(new Document2(1));
        copyNodeTree(builder, doc.getDocumentElement(), 0);

        return builder.getDocument();
    }

    private static void copyNodeTree(DocumentBuilder2 builder, Node node, int level)
    {
        while (true)
        {
            // A node without children writes its value, empty when null, on one line at indent
            // level times 18, e.g. level 3 gives 54.
            if (node.hasChildNodes() == false)
            {
                builder.getCursorParagraph().getParagraphFormat().setIndent(level * 18);
                builder.writeLine(StringUtil.emptyIfNull(node.getNodeValue()));
                return;
            }

            // A node whose only child is of type 4 is replaced by that child and checked again at
            // the same level; any other set of children leaves the loop for the element branch.
            if (node.getChildNodes().getLength() != 1 || !XmlReaderFactory.isNodeType(node.getFirstChild(),
                    4))
            {
                break;
            }

            node = node.getFirstChild();
        }

        // An element gets an empty paragraph at its own indent before its children, each one level
        // deeper, and another after them.
        builder.getCursorParagraph().getParagraphFormat().setIndent(level * 18);
        builder.insertParagraphBreak();

        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);

            // Children of type 6 are skipped with their whole subtree.
            if (XmlReaderFactory.isNodeType(child, 6))
            {
                continue;
            }

            copyNodeTree(builder, child, level + 1);
        }

        builder.getCursorParagraph().getParagraphFormat().setIndent(level * 18);
        builder.insertParagraphBreak();
    }

    private static Document2 readText(Document3 stream) throws Exception
    {
        ExportOptions loadOptions = new ExportOptions();
        loadOptions.setLoadFormat(50);
        return new Document2(stream, loadOptions, false);
    }

    private ChildHandler includeDocument(Document2 doc, String fileNameOrPrefix) throws Exception
    {
        if (doc == null)
        {
            return new TextWriterStep(context, "Cannot include document of this type at the moment.");
        }

        // The page count is read before importing so applyResult can restore it.
        ColumnNode2 section = (ColumnNode2)context.getParagraphFormat().getAncestorByType(2);
        int initialPageCount = section.getPageSettings().getPageCount();

        boolean xmlShouldBeUnwrapped = false;

        // The scope is disposed in finally, also on the early return for a missing bookmark.
        ScopedResource scope = context.getDocumentRef().createScope();

        ContentRange2 range;

        try
        {
            NamedNodeCleaner xmlEntryExtractor = null;
            // With no bookmark name the whole body is imported, from the first child of the first
            // section to the last child of the last section.
            if (!StringUtils.hasText(loadOptions.getValue()))
            {
                Node2 docBodyEnd = doc.getLastSection().getBody().getLastChild();
                Node2 docBodyStart = doc.getFirstSection().getBody().getFirstChild();

                // Records whether the body starts, ignoring blank children, with a node of type 8;
                // if so the current paragraph is merged into the previous one after import.
                xmlShouldBeUnwrapped = doc.getFirstSection().getBody().getFirstNonBlankChild().getNodeType() == 8;
                range = new ContentRange2(docBodyStart, docBodyEnd);
            }
            else
            {
                // include using bookmark
                Bookmark bookmark = doc.getContentRange().getBookmarks()
                        .findBookmark(loadOptions.getValue());
                if (bookmark == null)
                {
                    // A missing bookmark ends with error text before anything is imported.
                    return new TextWriterStep(context, "Error! Bookmark not defined.");
                }

                range = bookmark.getRangeNodes();

                // Only bookmark imports track named nodes, so unmatched ones can be removed
                // afterwards.
                xmlEntryExtractor = new NamedNodeCleaner();
            }

            ResourceSource baseUri = context.getOwnerDocument().getResourceLocator().resolve(fileNameOrPrefix);

            // This local shadows the context field; this.context still means the field here, and
            // after the try block the name refers to the field again.
            RenderingAdapter context = new RenderingAdapter(doc, this.context.getTableFormat().getOwnerNode(),
                    baseUri);
            FieldResultWriter.importContent(range, this.context.getParagraphFormat(),
                    context, xmlEntryExtractor,
                    13);

            if (xmlEntryExtractor != null)
            {
                // Named nodes of types 9 and 10 without a partner of the same name are removed
                // from the imported content.
                xmlEntryExtractor.removeUnmatched();
            }
        }
        finally
        {
            scope.dispose();
        }

        if (xmlShouldBeUnwrapped)
        {
            unwrapDrawing();
        }

        applyResult(range, initialPageCount);

        // Field starts are flagged dirty only when the load options report children.
        if (loadOptions.hasChildren())
        {
            markFieldsDirty();
        }

        return new PageLayoutStep(context);
    }

    private ChildHandler readXPathResult(Document3 stream) throws Exception
    {
        Document xml = XmlReaderFactory.parse(stream, true);
        // The whole XML is parsed and the XPath result string becomes the field's value.
        String value = NodeHelper.evaluate(xml, loadOptions.getXPath(), loadOptions.getText());
        return new DefaultField(context, value);
    }

    private ChildHandler loadFromSource(Document3 stream, String path) throws Exception
    {
        ByteBuffer2 sourceStream = new ByteBuffer2();
        try
        {
            // The opened stream is transformed with the source named by the prefix into an
            // in-memory buffer, which is imported and then closed.
            XmlReaderFactory.transform(stream, openSourceStream(), sourceStream);
            return importStream(sourceStream, path);
        }
        finally
        {
            sourceStream.close();
        }
    }

    private ChildHandler importStream(Document3 memoryStream, String path) throws Exception
    {
        return includeDocument(detectFormat(memoryStream), path);
    }

    /**
     * Unlike readDocument this ignores the file extension: code 50 goes to readText, 62 to
     * readHtml and 65 to readXmlDocument.
     */
    private static Document2 detectFormat(Document3 stream) throws Exception
    {
        int format = DocumentLoader4.load(stream).getLoadFormat();
        if (format == 255)
        {
            return null; // Cannot load unknown format documents
        }

        switch (format)
        {
            case 50: return readText(stream);
            case 62: return readHtml(stream);
            case 65:
                return readXmlDocument(stream);
            default: return new Document2(stream, null, false);
        }
    }

    private Document3 openSourceStream() throws Exception
    {
        Document3 sourceStream;

        try
        {
            // Any failure to open the prefix path yields null instead of an exception.
            sourceStream = NodePredicate.openStream(loadOptions.getPrefix(),
                    context.getTableFormat().getDocument().getLoadOptions());
        }
        catch (Exception e)
        {
            sourceStream = null;
        }

        return sourceStream;
    }

    private boolean hasXPath() throws Exception
    {
        return !StringUtil.isEmpty(loadOptions.getXPath());
    }

    private boolean hasSource()
    {
        return !StringUtil.isEmpty(loadOptions.getPrefix());
    }

    private static boolean isPrecededByEmpty(Node2 startNode, int parentType)
    {
        // Walks up from startNode to the first node of parentType; at each level it fails if the
        // node is not its parent's last child and is either non-composite or has a non-composite
        // node after it. startNode must have an ancestor of that type.
        Node2 incomingNode = startNode;
        Node2 outgoingNode = incomingNode.getParentNode();
        while (incomingNode.getNodeType() != parentType)
        {
            if (!incomingNode.isLastChildOfParent() && (incomingNode.isComposite() != true ||
                    incomingNode.getNextNonComposite() != null))
            {
                return false;
            }
            incomingNode = outgoingNode;
            outgoingNode = outgoingNode.getParentNode();
        }

        return true;
    }

    private static boolean isFollowedByEmpty(Node2 startNode, int parentType)
    {
        Node2 incomingNode = startNode;
        Node2 outgoingNode = incomingNode.getParentNode();
        while (incomingNode.getNodeType() != parentType)
        {
            // Mirrors the walk above: each level must be the first child, or a composite with no
            // non-composite before it.
            if (!incomingNode.isFirstChildOfParent() && (incomingNode.isComposite() != true ||
                    incomingNode.getPreviousNonComposite() != null))
            {
                return false;
            }
            incomingNode = outgoingNode;
            outgoingNode = outgoingNode.getParentNode();
        }

        return true;
    }

    private void applyResult(ContentRange2 include, int initialPageCount)
    {
        // When both field nodes sit at the edges of their type-2 ancestor, the section takes the
        // included properties; otherwise only the page count saved before import is restored.
        boolean isHeadPart = isPrecededByEmpty(context.getTableFormat(), 2);
        boolean isTailPart = isFollowedByEmpty(context.getParagraphFormat(), 2);

        if (isHeadPart && isTailPart)
        {
            copyDocumentProperties(include);
        }
        else
        {
            setPageCount(initialPageCount);
        }
    }

    private void copyDocumentProperties(ContentRange2 include)
    {
        ColumnNode2 nodeDocument =
                (ColumnNode2)include.getStart().getNode().getAncestorByType(2);

        ColumnNode2 section = (ColumnNode2)context.getParagraphFormat().getAncestorByType(2);
        // A deepCopy of the included start's section properties replaces those of the field's
        // section.
        section.setSectionProperties((SectionProperties)nodeDocument.getSectionProperties().deepCopy());
    }

    private void setPageCount(int count)
    {
        ColumnNode2 section = (ColumnNode2)context.getParagraphFormat().getAncestorByType(2);
        section.getPageSettings().setPageCount(count);
    }

    private String resolvePath() throws Exception
    {
        ContentRange path;

        // A quoted argument wins over the stored name; quotes are trimmed and doubled backslashes
        // collapsed, so a quoted C:\\docs\\a.xml becomes C:\docs\a.xml.
        if ((path = context.getResultInfo().getArgument(loadOptions.getPathArgument())) != null &&
                path.hasBreakNode())
        {
            // strip quotes
            return StringUtil.trim(path.textValue(), '"')
                    .replace("\\\\", "\\");
        }

        return loadOptions.getName();
    }

    private void markFieldsDirty()
    {
        // Only nodes of type 22 in range 1 of the field are flagged dirty; other nodes are
        // skipped.
        Iterable<Node2> itemStartCodes = context.getRange(1);
        for (Node2 itemStartCode : itemStartCodes)
        {
            Node2 startNode = itemStartCode;
            if (startNode.getNodeType() == 22)
            {
                ((StartNode)startNode).setDirty(true);
            }
        }
    }

    // <summary>
    // Moves the content of the current paragraph into the preceding paragraph and removes it.
    // </summary>
    private void unwrapDrawing()
    {
        Paragraph2 paragraphNode = context.getSeparator().getNodeProperties();
        Paragraph2 switchingParagraph = ArchiveUtil.asType(paragraphNode.getPreviousNonComposite(),
                Paragraph2.class);

        // Without a previous paragraph nothing is moved.
        if (switchingParagraph == null)
        {
            return;
        }

        // Each child is inserted right after the previous paragraph's original first child, which
        // stays the insertion point for the whole loop.
        Node2 replaceNode = switchingParagraph.getFirstChild();

        Node2 drawingNode = paragraphNode.getFirstChild();
        while (drawingNode != null)
        {
            // The sibling is read before the move, since the move changes drawingNode's siblings.
            Node2 next = drawingNode.getNextSibling();
            switchingParagraph.insertAfter(drawingNode, replaceNode);
            drawingNode = next;
        }

        switchingParagraph.moveRange(paragraphNode.getNextSibling(), switchingParagraph,
                replaceNode);

        // The emptied paragraph is removed last.
        paragraphNode.remove();
    }

    /**
     * Collects nodes of types 9 and 10 added during import, keyed by name, so that afterwards only
     * names present in both groups remain.
     */
    static final class NamedNodeCleaner implements CopyContext
    {
        private Shading3<Node2> primaryNodes;
        private Shading3<Node2> secondaryNodes;

        NamedNodeCleaner()
        {
            primaryNodes = new Shading3<Node2>();
            secondaryNodes = new Shading3<Node2>();
        }

        @Override
        public final void nodeAdded(Node2 importFrom, Node2 importTo)
        {
            if (importTo.getNodeType() == 9)
            {
                primaryNodes.set(((NamedNode)importTo).getName(), importTo);
            }
            else if (importTo.getNodeType() == 10)
            {
                secondaryNodes.set(((SmartArtNode)importTo).getName(), importTo);
            }
        }

        final void removeUnmatched()
        {
            for (String markerKey : primaryNodes.getKeys())
            {
                // A name found in both maps keeps both nodes; dropping the secondary entry from
                // the map keeps the final loop from removing it.
                if (secondaryNodes.containsKey(markerKey))
                {
                    secondaryNodes.removeKey(markerKey);
                }
                else
                {
                    // A primary node with no secondary partner is removed from the tree.
                    primaryNodes.get(markerKey).remove();
                }
            }

            // After the first loop only secondary nodes without a primary of the same name are
            // left in this map.
            for (Node2 node1 : secondaryNodes.getValues())
            {
                node1.remove(); // Remove the unmatched nodes
            }
        }
    }
}
