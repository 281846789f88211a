/*
 * Builds a node store from an XmlReader by replaying each reader node as a call on a
 * DocumentBuilder that is given this object, then exposes the stored state. read picks the
 * builder's line-info source, walks the reader and closes the builder on every exit path. The
 * builder and navigators share state through paired accessors that pass one node array plus a used
 * count, and through two lookup maps keyed by node position or by string. getFragment wraps
 * whatever values page is set when it is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.bH;

import com.belvovio.viewer.internal.c.a.s.c.cx.DocumentBuilder;
import com.belvovio.viewer.internal.c.a.s.c.cx.DocumentNavigator;
import com.belvovio.viewer.internal.c.a.s.c.cx.DocumentNode;
import com.belvovio.viewer.internal.c.a.s.c.cx.NodeReference;
import com.belvovio.viewer.internal.xml3.AsyncResult;
import com.belvovio.viewer.internal.xml3.AbstractTextWalker;
import com.belvovio.viewer.internal.xml3.ConnectionState;
import com.belvovio.viewer.internal.xml3.ColorHolder;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class AntiDiagonalPaintContext implements CrossPaintContext {
    /**
     * Each array and count pair is a node page plus how many of its slots are in use; the fields
     * change only through the matching set methods.
     */
    private DocumentNode[] names;
    private int namesCount;
    private DocumentNode[] values;
    private int valuesCount;
    private DocumentNode[] prefixes;
    private int prefixesCount;
    private KeywordSource nameTable;
    private boolean hasConnectionState;
    /**
     * Created on the first addPair; while it is null, findPair reports nothing found.
     */
    private Dictionary2<NodeReference, NodeReference> pairMap;
    /**
     * Created on the first addEntry and keeps only the first node recorded for each key.
     */
    private Dictionary2<String, NodeReference> stringMap;

    public AntiDiagonalPaintContext() {
        // Gives a non-null name table before any read; read replaces it with the reader's own.
        this.nameTable = new AbstractTextWalker();
    }

    /**
     * Unlike the no-argument form, this sets no name table up front and takes it from the reader
     * inside read.
     */
    public AntiDiagonalPaintContext(XmlReader xmlReader, int whitespaceMode) {
        if (xmlReader == null) {
            throw new ArgumentNullException3("reader");
        }
        read(xmlReader, whitespaceMode);
    }

    /**
     * Starts a builder with no line-info source, writing at the given index with the given base
     * URI.
     */
    public final AsyncResult createNode(int index, String baseUri) {
        return new DocumentBuilder(this, null, baseUri, index);
    }

    /**
     * Either consumes a fresh reader to its end or reads only the subtree at the reader's current
     * depth, turning each node into a builder call. The node-type cases decide which builder
     * method runs. Any node type not listed is skipped without output.
     */
    public final void read(XmlReader xmlReader, int whitespaceMode) {
        int proceed;
        if (xmlReader == null) {
            throw new ArgumentNullException3("reader");
        }
        // Line info is used only when the cast succeeds and the reader reports it has line info;
        // otherwise the builder gets null.
        ConnectionState connectionState = TypeUtil.cast(xmlReader, ConnectionState.class);
        if (connectionState == null || !connectionState.hasLineInfo()) {
            connectionState = null;
        }
        this.hasConnectionState = connectionState != null;
        // The reader's own name table is adopted so that the namespace URIs the reader returns can
        // be compared by reference further down.
        this.nameTable = xmlReader.getNameTable();
        DocumentBuilder builder = new DocumentBuilder(this, connectionState, xmlReader.getBaseURI(), 0);
        try {
            // A reader that has not been read yet is consumed to the end; otherwise only the current subtree is read
            boolean atStart = xmlReader.getReadState() == 0;
            int startDepth = xmlReader.getDepth();
            String xmlnsUri = this.nameTable.add("http://www.w3.org/2000/xmlns/");
            if (atStart) {
                // An empty reader returns at once; the finally block still closes the builder.
                if (!xmlReader.read()) {
                    return;
                }
            }
            do {
                // When reading a subtree, the first node shallower than the starting depth stops
                // the loop before read is called again, so the reader is left on that node.
                if (atStart || xmlReader.getDepth() >= startDepth) {
                    switch (xmlReader.getNodeType()) {
                        case 1:
                            boolean emptyElement = xmlReader.isEmptyElement();
                            builder.writeStartElement(xmlReader.getPrefix(), xmlReader.getLocalName(), xmlReader.getNamespaceURI(), xmlReader.getBaseURI());
                            while (xmlReader.moveToNextAttribute()) {
                                String namespaceUri = xmlReader.getNamespaceURI();
                                // The comparison is by reference, so it matches only when the
                                // reader returns the same string instance that add gave back for
                                // the xmlns namespace.
                                if (namespaceUri == xmlnsUri) {
                                    if (xmlReader.getPrefix().length() == 0) {
                                        // A declaration with no prefix declares the default
                                        // namespace and is written with StringUtil.DEFAULT_FONT in
                                        // place of a prefix; prefixed ones use the local name as
                                        // the declared prefix.
                                        builder.writeNamespaceDeclaration(StringUtil.DEFAULT_FONT, xmlReader.getValue());
                                    } else {
                                        builder.writeNamespaceDeclaration(xmlReader.getLocalName(), xmlReader.getValue());
                                    }
                                } else {
                                    builder.writeStartAttribute(xmlReader.getPrefix(), xmlReader.getLocalName(), namespaceUri);
                                    builder.writeString(xmlReader.getValue(), 4);
                                    builder.writeEndAttribute();
                                }
                            }
                            // Empty elements are closed here with true; non-empty ones stay open
                            // until the case 15 branch closes them with false.
                            if (emptyElement) {
                                builder.writeEndElement(true);
                                break;
                            } else {
                                break;
                            }
                        // Both node types are written as strings with kind 4, the same kind used
                        // for attribute values.
                        case 3:
                        case 4:
                            builder.writeString(xmlReader.getValue(), 4);
                            break;
                        case 5:
                            // Only asks the reader to resolve the entity; nothing is written for
                            // this node itself.
                            xmlReader.resolveEntity();
                            break;
                        case 7:
                            builder.writeProcessingInstruction(xmlReader.getLocalName(), xmlReader.getValue(), xmlReader.getBaseURI());
                            break;
                        case 8:
                            builder.writeComment(xmlReader.getValue());
                            break;
                        case 10:
                            ColorHolder dtdInfo = xmlReader.getDtdInfo();
                            // A document type node without DTD info writes nothing.
                            if (dtdInfo != null) {
                                builder.writeDocumentType(dtdInfo);
                                break;
                            } else {
                                break;
                            }
                        case 13:
                            // In whitespace mode 2 this text is kept as kind 6, except at depth 0
                            // when the whole document is being read.
                            if (whitespaceMode == 2 && (!atStart || xmlReader.getDepth() != 0)) {
                                builder.writeString(xmlReader.getValue(), 6);
                                break;
                            }
                            break;
                        case 14:
                            // When getXmlSpace returns 2, the text is always kept as kind 5
                            // whatever the mode; otherwise it follows the same rule as case 13.
                            if (xmlReader.getXmlSpace() != 2) {
                                if (whitespaceMode == 2 && (!atStart || xmlReader.getDepth() != 0)) {
                                    builder.writeString(xmlReader.getValue(), 6);
                                    break;
                                }
                            } else {
                                builder.writeString(xmlReader.getValue(), 5);
                                break;
                            }
                            break;
                        case 15:
                            builder.writeEndElement(false);
                            break;
                    }
                    // proceed is 1 for any node within range, whatever its type, so the loop moves
                    // on to the next read.
                    proceed = 1;
                } else {
                    proceed = 0;
                }
                if (proceed == 0) {
                    return;
                }
            } while (xmlReader.read());
        } finally {
            // The builder is closed on normal end, early return and exception alike.
            builder.close();
        }
    }

    @Override
    public final ANSI_ENCODING getFragment() {
        // A new navigator over the current values page and count is built on each call.
        return new DocumentNavigator(this.values, this.valuesCount, null, 0);
    }

    public final KeywordSource getNameTable() {
        return this.nameTable;
    }

    public final boolean hasConnectionState() {
        return this.hasConnectionState;
    }

    /**
     * Out-parameter pattern: slot 0 of pages receives the stored array and the return value is its
     * used count.
     */
    public final int getNames(DocumentNode[][] pages) {
        pages[0] = this.names;
        return this.namesCount;
    }

    /**
     * Stores the given array itself, not a copy, so later writes to it are visible here.
     */
    public final void setNames(DocumentNode[] page, int count) {
        this.names = page;
        this.namesCount = count;
    }

    public final int getValues(DocumentNode[][] pages) {
        pages[0] = this.values;
        return this.valuesCount;
    }

    public final void setValues(DocumentNode[] page, int count) {
        this.values = page;
        this.valuesCount = count;
    }

    public final int getPrefixes(DocumentNode[][] pages) {
        pages[0] = this.prefixes;
        return this.prefixesCount;
    }

    public final void setPrefixes(DocumentNode[] page, int count) {
        this.prefixes = page;
        this.prefixesCount = count;
    }

    public final void addPair(DocumentNode[] keyPage, int keyIndex, DocumentNode[] valuePage, int valueIndex) {
        if (this.pairMap == null) {
            this.pairMap = new Dictionary2<>();
        }
        // Key and value are each wrapped as a (page, index) NodeReference.
        this.pairMap.addItem(new NodeReference(keyPage, keyIndex), new NodeReference(valuePage, valueIndex));
    }

    /**
     * On a miss, result[0] is set to null and 0 is returned, so callers must test result[0] to
     * tell a miss from a hit at index 0.
     */
    public final int findPair(DocumentNode[] keyPage, int keyIndex, DocumentNode[][] result) {
        NodeReference reference = new NodeReference(keyPage, keyIndex);
        if (this.pairMap == null || !this.pairMap.containsKey(reference.toKey())) {
            result[0] = null;
            return 0;
        }
        // The stored value is copied into the lookup reference, which is then reused to return
        // page and index.
        this.pairMap.get_Item(reference.toKey()).copyTo(reference);
        result[0] = reference.getPage();
        return reference.getIndex();
    }

    public final void addEntry(String key, DocumentNode[] page, int index) {
        if (this.stringMap == null) {
            this.stringMap = new Dictionary2<>();
        }
        // A repeated key is ignored, so the first page and index recorded for it stay.
        if (!this.stringMap.containsKey(key)) {
            this.stringMap.addItem(key, new NodeReference(page, index));
        }
    }

    /**
     * Same out-parameter contract as findPair: null page and 0 on a miss, otherwise page in
     * result[0] and the index as return value.
     */
    public final int findEntry(String key, DocumentNode[][] result) {
        NodeReference reference = new NodeReference();
        if (this.stringMap == null || !this.stringMap.containsKey(key)) {
            result[0] = null;
            return 0;
        }
        this.stringMap.get_Item(key).copyTo(reference);
        result[0] = reference.getPage();
        return reference.getIndex();
    }
}
