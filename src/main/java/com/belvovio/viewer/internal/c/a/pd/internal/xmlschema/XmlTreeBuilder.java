/*
 * Reads a whole XmlReader during construction and flattens it into three int-indexed record arrays
 * of nodes, attributes and namespace bindings, which build hands to a BitmapRecord with the name
 * table and prefixMap. parse seeds placeholder and root entries, then calls advance until EOF.
 * advance links each new node to its parent, its previous sibling and the parent's first-child
 * slot, while processElement, addAttribute and addNamespace fill the attribute lists and the
 * namespace chain. scopeStack holds the indices of open elements, namespaceScope the head of the
 * in-scope binding chain, and readPending marks a node already read but not yet handled.
 * Afterwards every array is cut to its used length and the reader is dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XmlTreeBuilder {
    private XmlReader reader;
    private NamespaceAwareReader namespaceReader;
    private int options;
    private NodeTree nameTable;
    private LineInfoProvider lineInfo;
    private int initialCapacity;
    private int attributeCapacity;
    private int namespaceCapacity;
    private NodeRecord[] nodes;
    private AttributeRecord[] attributes;
    private NamespaceEntry[] namespaces;
    private StringDictionary prefixMap;
    private int nodeCount;
    private int attributeCount;
    private int namespaceCount;
    /**
     * Per-element flags reset by resetScope: whether this element already has an attribute to link
     * from, and whether it already added a binding to chain from.
     */
    private boolean hasAttributes;
    private boolean namespacePending;
    /**
     * Attribute and namespace counts when the current element began; finishNode compares them to
     * learn whether it added any.
     */
    private int savedAttributeCount;
    private int savedNamespaceCount;
    /**
     * Index of the namespace entry heading the in-scope chain; earlier entries are reached through
     * previousIndex.
     */
    private int namespaceScope;
    /**
     * Set when the text merge loop has already moved the reader onto the next node, so advance
     * must not call read() again.
     */
    private boolean readPending = false;
    /**
     * Node indices of open elements; the entry at scopeDepth is the parent of the next node, and
     * entry 0 is the root node 1.
     */
    private int[] scopeStack = new int[10];
    private int scopeDepth = 0;

    public XmlTreeBuilder(String xml) {
        this(xml, 0);
    }

    public XmlTreeBuilder(String xml, int options) {
        this(xml, options, 200);
    }

    /**
     * The reader is closed in finally, after init has already parsed the whole string, and also
     * when init throws.
     */
    public XmlTreeBuilder(String xml, int options, int initialSizeRecommendation) {
        XmlReader reader = null;
        try {
            reader = new StringXmlReader(xml);
            init(reader, options, initialSizeRecommendation);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public XmlTreeBuilder(XmlReader reader) {
        this(reader, 0);
    }

    public XmlTreeBuilder(XmlReader reader, int options) {
        this(reader, options, 200);
    }

    /**
     * The reader is read to EOF but not closed; the caller keeps ownership of it.
     */
    public XmlTreeBuilder(XmlReader reader, int options, int initialSizeRecommendation) {
        init(reader, options, initialSizeRecommendation);
    }

    /**
     * Attributes start with the same capacity as nodes and namespaces with 10; all three grow
     * fourfold when full. Since parse runs here, construction does all the work.
     */
    private void init(XmlReader reader, int options, int initialSizeRecommendation) {
        this.reader = reader;
        this.namespaceReader = reader instanceof NamespaceAwareReader ? (NamespaceAwareReader) reader : null;
        this.lineInfo = reader instanceof LineInfoProvider ? (LineInfoProvider) reader : null;
        this.options = options;
        this.nameTable = reader.getNameTable();
        this.initialCapacity = initialSizeRecommendation;
        this.attributeCapacity = this.initialCapacity;
        this.namespaceCapacity = 10;
        this.prefixMap = new StringDictionary();
        this.nodes = ArrayFactory.newArray(NodeRecord.class, this.initialCapacity);
        this.attributes = ArrayFactory.newArray(AttributeRecord.class, this.attributeCapacity);
        this.namespaces = ArrayFactory.newArray(NamespaceEntry.class, this.namespaceCapacity);
        parse();
    }

    /**
     * Valid right after construction, because the constructors have already parsed the input and
     * trimmed the arrays.
     */
    public BitmapRecord build() {
        return new BitmapRecord(this.nameTable, this.nodes, this.attributes, this.namespaces, this.prefixMap);
    }

    public void parse() {
        // Slot 0 is a node with position 9. Slot 1 then becomes the root, with depth 1 pointing at
        // the xml binding, which is namespace entry 1, owned by node 1 and chained back to the
        // empty entry 0. Attribute slot 0 stays a placeholder.
        setNodeData(0, 0, 0, 9, "", false, "", "", "", "", "", 0, 0, 0);
        this.nodeCount++;
        setAttributeData(0, null, null, null, null, 0, 0);
        setNamespaceData(0, null, null, 0);
        this.namespaceCount++;
        setNamespaceData(1, "xml", "http://www.w3.org/XML/1998/namespace", 0);
        setNodeData(0, 0, 0, 0, this.reader.getNamespace(), false, "", "", "", "", "", 1, 0, 0);
        this.nodeCount = 1;
        this.namespaceScope = 1;
        this.scopeStack[0] = this.nodeCount;
        while (!this.reader.isEof()) {
            advance();
        }
        // Each array is resized to its highest used index plus one, shrinking spare capacity; for
        // example, nodes written up to index 57 end with 58 slots.
        growNodes(this.nodeCount + 1);
        growAttributes(this.attributeCount + 1);
        growNamespaces(this.namespaceCount + 1);
        this.reader = null;
    }

    public void advance() {
        String nameId;
        // When readPending is set, read() is skipped because the merge loop already moved the
        // reader onto this node.
        if (this.readPending || this.reader.read()) {
            this.readPending = false;
            int scopeId = this.scopeStack[this.scopeDepth];
            int kind = this.nodeCount;
            switch (this.reader.getNodeType()) {
                case 1:
                case 3:
                case 4:
                case 7:
                case 8:
                case 13:
                case 14:
                    // Type 13 creates a node only when options is 2; otherwise it is skipped.
                    if (this.reader.getNodeType() == 13) {
                        if (this.options != 2) {
                            return;
                        }
                    }
                    // Finds the previous sibling. If the parent is the last node written there is
                    // none (0); otherwise the walk climbs from the last node through prefixId,
                    // which holds each node's parent, until it reaches a child of scopeId. For
                    // example, with parent 3, children 4 and 5, and 6 under 5, the walk goes from
                    // 6 to 5, whose prefixId is 3.
                    if (scopeId == this.nodeCount) {
                        kind = 0;
                    } else {
                        while (this.nodes[kind].prefixId != scopeId) {
                            kind = this.nodes[kind].prefixId;
                        }
                    }
                    // This is the new node's index: the previous sibling stores it in typeId, and
                    // a parent with no child yet stores it in nameId.
                    this.nodeCount++;
                    if (kind != 0) {
                        this.nodes[kind].typeId = this.nodeCount;
                    }
                    if (this.scopeStack[this.scopeDepth] == this.nodeCount - 1) {
                        this.nodes[scopeId].nameId = this.nodeCount;
                    }
                    // position defaults to 4 for types 3 and 4, while 14, 13, 8 and 7 map to 5, 6,
                    // 8 and 7; only 8 and 7 keep the local name as value.
                    int position = 4;
                    nameId = null;
                    switch (this.reader.getNodeType()) {
                        case 1:
                            processElement(scopeId, kind);
                            return;
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 13:
                        case 14:
                            if (this.reader.getNodeType() == 14) {
                                position = 5;
                            } else if (this.reader.getNodeType() == 13) {
                                position = 6;
                            } else if (this.reader.getNodeType() == 8) {
                                position = 8;
                                nameId = this.reader.getLocalName();
                            } else if (this.reader.getNodeType() == 7) {
                                position = 7;
                                nameId = this.reader.getLocalName();
                            }
                            setNodeData(scopeId, 0, kind, position, this.reader.getNamespace(), this.reader.isEmptyElement(), this.reader.getText(), this.reader.getNamespaceUri(), this.reader.getPrefix(), nameId, this.reader.getBaseUri(), this.namespaceCount, this.lineInfo != null ? this.lineInfo.getLineNumber() : 0, this.lineInfo != null ? this.lineInfo.getLinePosition() : 0);
                            // Only types 3, 4, 13 and 14 reach the merge; 7 and 8 keep their
                            // single node.
                            if (nameId == null) {
                                // Adjacent text-like nodes are merged into a single node.
                                int nodeType = 6;
                                String text = StringHelper.EMPTY;
                                boolean more;
                                do {
                                    if (this.reader.getNodeType() == 3 || this.reader.getNodeType() == 4 || this.reader.getNodeType() == 13 || this.reader.getNodeType() == 14) {
                                        if (this.reader.getNodeType() == 3 || this.reader.getNodeType() == 4) {
                                            nodeType = 4;
                                        } else if (this.reader.getNodeType() == 14 && nodeType == 6) {
                                            nodeType = 5;
                                        }
                                        // Type 13 text is dropped unless options is 2, though that
                                        // node is still consumed.
                                        if (this.reader.getNodeType() != 13 || this.options == 2) {
                                            text = StringHelper.concat(text, this.reader.getLocalName());
                                        }
                                        more = this.reader.read();
                                        // The reader already stands on the next node.
                                        this.readPending = true;
                                    } else {
                                        more = false;
                                    }
                                } while (more);
                                // These overwrite the value and position set above with the merged
                                // text and type.
                                this.nodes[this.nodeCount].value = text;
                                this.nodes[this.nodeCount].position = nodeType;
                            }
                            return;
                        default:
                            return;
                    }
                case 15:
                    // Type 15 closes the innermost open element, so later nodes attach to its
                    // parent.
                    this.scopeDepth--;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * index is the new element's previous sibling. namespaceScope moves back past bindings at the
     * chain head owned by that sibling, and the counts are snapshot for finishNode.
     */
    private void resetScope(int index) {
        this.hasAttributes = false;
        this.namespacePending = false;
        this.savedAttributeCount = this.attributeCount;
        this.savedNamespaceCount = this.namespaceCount;
        while (this.namespaces[this.namespaceScope].ownerIndex == index) {
            this.namespaceScope = this.namespaces[this.namespaceScope].previousIndex;
        }
    }

    private void processElement(int scopeId, int parentIndex) {
        addNode(scopeId, parentIndex);
        if (this.reader.hasAttributes() && this.reader.moveToNextAttribute()) {
            do {
                String prefix = this.reader.getPrefix();
                String namespaceUri = this.reader.getNamespaceUri();
                // Attributes in the xmlns namespace become namespace entries rather than
                // attributes; a null or empty prefix gives the binding the prefix "".
                if ("http://www.w3.org/2000/xmlns/".equals(namespaceUri)) {
                    addNamespace((prefix == null || StringHelper.equals(prefix, StringHelper.EMPTY)) ? "" : this.reader.getText(), this.reader.getLocalName());
                } else {
                    addAttribute(prefix, this.reader.getText(), namespaceUri, this.reader.getLocalName());
                }
            } while (this.reader.moveToNextAttribute());
            // Returns the reader to the element so finishNode reads the element's isEmptyElement
            // rather than an attribute's.
            this.reader.moveToElement();
        }
        finishNode();
    }

    private void addNode(int scopeId, int parentIndex) {
        resetScope(parentIndex);
        setNodeData(scopeId, 0, parentIndex, 1, this.reader.getNamespace(), this.reader.isEmptyElement(), this.reader.getText(), this.reader.getNamespaceUri(), this.reader.getPrefix(), "", this.reader.getBaseUri(), this.namespaceScope, this.lineInfo != null ? this.lineInfo.getLineNumber() : 0, this.lineInfo != null ? this.lineInfo.getLinePosition() : 0);
    }

    private void finishNode() {
        // flags receives the element's first attribute index; for example, with 4 attributes
        // before and 2 added, it gets 5, covering attributes 5 and 6.
        if (this.savedAttributeCount != this.attributeCount) {
            this.nodes[this.nodeCount].flags = this.savedAttributeCount + 1;
        }
        if (this.savedNamespaceCount != this.namespaceCount) {
            // depth becomes the newest binding, the head of this element's chain. Only a non-empty
            // element moves namespaceScope there, since an empty one has no children to see it.
            this.nodes[this.nodeCount].depth = this.namespaceCount;
            if (!this.reader.isEmptyElement()) {
                this.namespaceScope = this.namespaceCount;
            }
        }
        // Only elements with content are pushed, so they become the parent of later nodes until
        // advance pops them. The stack grows to twice scopeDepth when full, for example from 10 to
        // 20 slots.
        if (!this.nodes[this.nodeCount].isEmpty) {
            this.scopeDepth++;
            if (this.scopeStack.length == this.scopeDepth) {
                int[] tmp = new int[(this.scopeDepth * 2)];
                ArrayHelper.copy(ArrayHelper.boxArray(this.scopeStack), 0, ArrayHelper.boxArray(tmp), 0, this.scopeDepth);
                this.scopeStack = tmp;
            }
            this.scopeStack[this.scopeDepth] = this.nodeCount;
        }
    }

    private void addNamespace(String prefix, String ns) {
        // Chains to the binding this element added just before or, for its first one, to the scope
        // head that addNode stored in depth. For example, with head 1, two declarations become
        // entry 2 pointing to 1 and entry 3 pointing to 2.
        int parent = this.namespacePending ? this.namespaceCount : this.nodes[this.nodeCount].depth;
        this.namespaceCount++;
        setNamespaceData(this.nodeCount, prefix, ns, parent);
        this.namespacePending = true;
    }

    private void addAttribute(String prefix, String value, String ns, String name) {
        // Incrementing first keeps slot 0 as the placeholder, so attribute indices start at 1.
        this.attributeCount++;
        if (prefix == null) {
            prefix = StringHelper.EMPTY;
        }
        setAttributeData(this.nodeCount, value, ns, prefix, name, this.lineInfo != null ? this.lineInfo.getLineNumber() : 0, this.lineInfo != null ? this.lineInfo.getLinePosition() : 0);
        // Links the element's previous attribute to this one through nextIndex; hasAttributes is
        // reset for each element, so a list never crosses elements.
        if (this.hasAttributes) {
            this.attributes[this.attributeCount - 1].nextIndex = this.attributeCount;
        } else {
            this.hasAttributes = true;
        }
        // With a namespace-aware reader, an attribute whose schema type, taken directly or from a
        // SchemaElement, has content kind 1 is put into prefixMap under its local name with the
        // owning element's index.
        if (this.namespaceReader != null) {
            Object importance = this.namespaceReader.getCurrentNode();
            SchemaType type = importance instanceof SchemaType ? (SchemaType) importance : null;
            if (type == null) {
                SchemaElement schemaElement = importance instanceof SchemaElement ? (SchemaElement) importance : null;
                if (schemaElement != null) {
                    type = schemaElement.getSchemaType();
                }
            }
            if (type != null && type.getContentKind() == 1) {
                this.prefixMap.put(name, Integer.valueOf(this.nodeCount));
            }
        }
    }

    /**
     * Used both to grow and to trim: copies the first min(size, old length) records into a new
     * array of length size.
     */
    private void growNodes(int size) {
        NodeRecord[] newArray = ArrayFactory.newArray(NodeRecord.class, size);
        ArrayHelper.copy(ArrayHelper.boxArray((Object) this.nodes), 0, ArrayHelper.boxArray((Object) newArray), 0, Math.min(size, this.nodes.length));
        this.nodes = newArray;
    }

    private void growAttributes(int size) {
        AttributeRecord[] newArray = ArrayFactory.newArray(AttributeRecord.class, size);
        ArrayHelper.copy(ArrayHelper.boxArray((Object) this.attributes), 0, ArrayHelper.boxArray((Object) newArray), 0, Math.min(size, this.attributes.length));
        this.attributes = newArray;
    }

    private void growNamespaces(int size) {
        NamespaceEntry[] newArray = ArrayFactory.newArray(NamespaceEntry.class, size);
        ArrayHelper.copy(ArrayHelper.boxArray((Object) this.namespaces), 0, ArrayHelper.boxArray((Object) newArray), 0, Math.min(size, this.namespaces.length));
        this.namespaces = newArray;
    }

    /**
     * Arguments fill fields by position, not by parameter name: prefixId, flags, localId,
     * position, namespaceUri, isEmpty, qualifiedName, localName, prefix, value, baseUri, depth,
     * startIndex, endIndex. nameId and typeId start at 0 until advance links children and
     * siblings. The slot is written in place, so it must already hold a record.
     */
    public void setNodeData(int prefix, int nameCode, int parent, int kind, String localName, boolean isEmptyElement, String ns, String text, String type, String fullName, String baseUri, int startPosition, int lineNumber, int linePosition) {
        // Grows when slot nodeCount lies past the end; starting at 200, writing slot 200 grows the
        // array to 800.
        if (this.nodes.length < this.nodeCount + 1) {
            this.initialCapacity *= 4;
            growNodes(this.initialCapacity);
        }
        this.nodes[this.nodeCount].nameId = 0;
        this.nodes[this.nodeCount].prefixId = prefix;
        this.nodes[this.nodeCount].flags = nameCode;
        this.nodes[this.nodeCount].localId = parent;
        this.nodes[this.nodeCount].typeId = 0;
        this.nodes[this.nodeCount].position = kind;
        this.nodes[this.nodeCount].namespaceUri = localName;
        this.nodes[this.nodeCount].isEmpty = isEmptyElement;
        this.nodes[this.nodeCount].qualifiedName = ns;
        this.nodes[this.nodeCount].localName = text;
        this.nodes[this.nodeCount].prefix = type;
        this.nodes[this.nodeCount].value = fullName;
        this.nodes[this.nodeCount].baseUri = baseUri;
        this.nodes[this.nodeCount].depth = startPosition;
        this.nodes[this.nodeCount].startIndex = lineNumber;
        this.nodes[this.nodeCount].endIndex = linePosition;
    }

    /**
     * Stores at slot attributeCount, with ownerElement as ownerIndex, and grows fourfold as
     * setNodeData does.
     */
    public void setAttributeData(int ownerElement, String value, String namespaceUri, String prefix, String localName, int lineNumber, int linePosition) {
        if (this.attributes.length < this.attributeCount + 1) {
            this.attributeCapacity *= 4;
            growAttributes(this.attributeCapacity);
        }
        this.attributes[this.attributeCount].ownerIndex = ownerElement;
        this.attributes[this.attributeCount].value = value;
        this.attributes[this.attributeCount].namespaceUri = namespaceUri;
        this.attributes[this.attributeCount].prefix = prefix;
        this.attributes[this.attributeCount].localName = localName;
        this.attributes[this.attributeCount].lineNumber = lineNumber;
        this.attributes[this.attributeCount].linePosition = linePosition;
    }

    /**
     * By position the arguments fill ownerIndex, prefix, uri and previousIndex of slot
     * namespaceCount; capacity grows fourfold, from 10 to 40.
     */
    public void setNamespaceData(int prefix, String ns, String parent, int localName) {
        if (this.namespaces.length < this.namespaceCount + 1) {
            this.namespaceCapacity *= 4;
            growNamespaces(this.namespaceCapacity);
        }
        this.namespaces[this.namespaceCount].ownerIndex = prefix;
        this.namespaces[this.namespaceCount].prefix = ns;
        this.namespaces[this.namespaceCount].uri = parent;
        this.namespaces[this.namespaceCount].previousIndex = localName;
    }
}
