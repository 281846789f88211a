package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.NameSet;

/**
 * Processes the raw XML body of a WordML document, dispatching each element by local name. Delegates annotations, sub-documents, runs, hyperlinks and math elements to their
 * readers and copies other elements into the node tree.
 */
final class WordMlBodyReader extends RtfNodeWriter {
    /**
     * Positions in this set are the case labels used below: 0 to 5 drive writeContent and
     * readWordMl, and 6 ("st") only filters attributes in readRawElement. Reordering or inserting
     * names changes the dispatch.
     */
    private static final NameSet elementNames = new NameSet("annotation", "subDoc", "r", "hlink", "oMath", "oMathPara", "st");
    private HyperlinkElementHandler delegate;

    /**
     * Initializes the reader with a handler for hyperlink elements.
     */
    WordMlBodyReader(HyperlinkElementHandler handler) {
        delegate = handler;
    }

    /**
     * Reads the child elements of the current element and processes each of them.
     */
    @Override
    final void writeSegment(NodeWriter2 writer, AttributeMap attributes) throws Exception {
        OoxmlAttributeReader reader;
        (reader = writer.getStyles()).advance();
        String localName = reader.getLocalName();
        while (reader.seekElement(localName)) {
            writeContent(writer, attributes);
        }
    }

    /**
     * Dispatches to the appropriate handler based on element name: annotations, sub-documents, runs, hyperlinks and math elements. Other elements are copied or passed to
     * the document reader; if it does not handle them, their children are read.
     */
    @Override
    protected final void writeContent(NodeWriter2 writer, AttributeMap attributes) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        switch (elementNames.indexOf(reader.getLocalName())) {
            case 0:
                WordAnnotationParser.parseContent(writer);
                return;
            case 1:
                String sourcePath;
                // A missing link attribute is passed as an empty string. The resources must be a
                // Document2 or the cast throws.
                String resolved = HyperlinkUtil.resolveHyperlink(sourcePath = ((Document2) writer.getResources()).getSourcePath(), reader.getAttributeValue("link", ""));
                writer.getCurrentNode().appendNode(new FileReferenceNode(writer.getResources(), resolved));
                return;
            case 2:
                ServiceLocator.getDocumentReader().handleElement(writer);
                return;
            case 3:
                delegate.readContent(writer);
                return;
            case 4:
            case 5:
                readWordMl(writer);
                return;
            default:
                // With pending work, unknown elements are copied verbatim. Otherwise the document
                // reader gets the first chance, and only elements it declines are descended into,
                // so their children are still dispatched here.
                if (writer.hasPendingWork()) {
                    readRawElement(writer);
                    return;
                }
                if (!ServiceLocator.getDocumentReader().tryHandle(writer, new AttributeMap())) {
                    NodeWriter2 writer2 = writer;
                    WordMlBodyReader self = this;
                    writeSegment(writer2, null);
                }
                return;
        }
    }

    /**
     * Reads the math elements, skipping any other element, and throws if the reader is not in the expected state.
     */
    private static void readWordMl(NodeWriter2 writer) throws Exception {
        // When the writer does not report support, processing stops with an exception instead of
        // skipping the math element.
        if (writer.isSupported()) {
            OoxmlAttributeReader reader = writer.getStyles();
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 4:
                    NoteRefHandler.handleStart(writer);
                    break;
                case 5:
                    NoteRefHandler.handleEnd(writer);
                    break;
                default:
                    writer.getStyles().skipElement();
                    return;
            }
            return;
        }
        throw new IllegalStateException("Unexpected token for WordML");
    }

    /**
     * Preserves an unrecognized element by copying it to the output node tree, including its name, namespace and its attributes except "st", then reads its children.
     */
    private void readRawElement(NodeWriter2 writer) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();
        ElementNode2 element;
        (element = new ElementNode2(writer.getResources())).setUri(reader.getNamespaceURI());
        element.setName(reader.getLocalName());
        // The copy is pushed before its children are read so nested content attaches under it. The
        // popNode call below must stay paired with this push.
        writer.pushNode(element);
        // Attributes named "st" are dropped. Every other attribute keeps its local name, namespace
        // and value.
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 6:
                    continue;
                default:
                    XmlAttribute2 attribute = new XmlAttribute2(reader.getLocalName(), reader.getNamespaceURI(), reader.getValue());
                    element.getAttributes().add(attribute);
                    continue;
            }
        }
        NodeWriter2 writer2 = writer;
        WordMlBodyReader self = this;
        writeSegment(writer2, null);
        writer.popNode(27);
    }
}
