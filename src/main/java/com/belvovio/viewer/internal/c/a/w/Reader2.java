package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DigestBytes;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract class Reader2 implements ValueHasher, DrawingContext2 {
    MoveRangeTracker resolver;
    ArrayList<Integer> pendingIds = new ArrayList<>();
    ArrayList<FieldBegin> paragraphs = new ArrayList<>();
    HashMap<String, HyperlinkEntry> hyperlinks = new HashMap<>();
    SectionSettings2 tempStyles = new SectionSettings2();
    PageBreakBox tabStops = new PageBreakBox();
    CellStyle properties = new CellStyle();
    AttributeMap relations = new AttributeMap();
    String startPageRef;
    String endPageRef;

    private static int[] TYPE_CODES = {0x3C, 0x78, 0x50, 0x82, 0x46, 0x104};

    // Fields
    private DocumentModel document;
    private CompositeNode currentNode;

    private ArrayList<Node2> pendingNodes = new ArrayList<>();
    private ArrayList<NodePair> pendingMarks = new ArrayList<>();
    private ArrayList<Node2> pendingEnds = new ArrayList<>();
    private ArrayList<Paragraph2> pendingBlocks = new ArrayList<>();

    private ArrayList<ShapeBase2> namedItems = new ArrayList<>();
    private PrCache<ShapeBase2> itemsByIndex = new PrCache<>();
    private HashMap<Integer, IntegerList<ShapeBase2>> itemGroups = new HashMap<>();
    private HashMap<Integer, PictureBullet> sectionsByIndex = new HashMap<>();
    private HashMap<Object, Integer> indexByKey = new HashMap<>();
    private HashMap<Integer, String> stringsById = new HashMap<>();
    private HashMap<Integer, TreeNode2> listsById = new HashMap<>();
    private HashMap<DigestBytes, byte[]> byteCache = new HashMap<>();
    private MarkupBuilder nodeState;
    private boolean layoutDone;
    private boolean dirty;
    private HashMap<String, AttributeSink> bookmarks = new HashMap<>();

    private LoadOptions2 environment;
    private ListState2 listState;
    private CharsetInfo result;
    private NamedTypedValue sectionProps;

    private SectionSettings2 pendingStyles = new SectionSettings2();
    private boolean finished;
    private PrCache<Style> parentStyles = new PrCache<>(4);
    private TreeNode2 outlineStyles;
    private ArrayList<ShapeBase2> headerItems = new ArrayList<>();
    private ArrayList<ShapeBase2> footerItems = new ArrayList<>();
    private HashMap<String, ShapeBase2> itemsByName = new HashMap<>();
    private boolean inHeader;
    private NodeVisitor5 processor;
    private SectionPropertiesParser finisher;
    private NodeArrayList<Integer> touchedIds = new NodeArrayList<>();

    protected Reader2(DocumentModel doc, LoadOptions2 environment, int mode,
                      ListState2 listState, NodeVisitor5 processor,
                      SectionPropertiesParser loader) {
        document = doc;
        currentNode = doc;
        nodeState = new MarkupBuilder(environment, mode);
        this.environment = environment;
        this.listState = listState;
        this.processor = processor;
        this.finisher = loader;

        resolver = new MoveRangeTracker(environment.getWarningCallback(), mode);
    }

    protected final void sortHeaderFooterItems() {
        sortAndNumber(headerItems);
        sortAndNumber(footerItems);
    }

    private static void sortAndNumber(ArrayList<ShapeBase2> items) {
        if (items.size() == 0) {
            return;
        }

        ZOrderComparator.sortByZOrder(items);

        for (int i = 0; i < items.size(); i++) {
            ShapeBase2 item = items.get(i);
            item.setZOrderMode(i);
        }
    }

    protected final void linkNamedItems() {
        NodeArrayList<Integer> assignedGroups = new NodeArrayList<>();

        for (ShapeBase2 item : namedItems) {
            String linkName = (String) item.getAttributesMap().get(142);

            if (StringUtils.hasText(linkName) &&
                    !StringUtil.contentEquals(item.getName(), linkName)) {
                ShapeBase2 referenced = ArchiveUtil.mapGet(itemsByName, linkName);

                if (referenced != null && !assignedGroups.contains(referenced.getGroupId())) {
                    item.set(138, referenced.getGroupId());

                    if (item.getGroupId() != referenced.getGroupId()) {
                        assignedGroups.add(referenced.getGroupId());
                    }
                }
            }
        }
    }

    protected final void resolveItemChains() {
        ChartPoint2.assignChainIds(itemsByIndex, itemGroups);

        Iterator<IntegerList<ShapeBase2>> it = itemGroups.values().iterator();

        while (it.hasNext()) {
            IntegerList<ShapeBase2> items = it.next();
            PictureBullet bullet = (PictureBullet) items.getItem(0);
            int index = bullet.getLevelY();

            ShapeBase2 referenced = itemsByIndex.get(index);

            if (referenced == null) {
                attachSection(items, index);
            }
        }
    }

    protected final void resolveHyperlinks() {
        for (Map.Entry<String, HyperlinkEntry> entry : hyperlinks.entrySet()) {
            String name = entry.getKey();
            ShapeBase2 item = ArchiveUtil.mapGet(itemsByName, name.substring(1));

            if (item != null) {
                HyperlinkEntry linkInfo = entry.getValue();
                ShapeBase2 timar;

                if ((timar = ArchiveUtil.mapGet(itemsByName, linkInfo.anchorStart.substring(1))) != null) {
                    linkInfo.startId = timar.getGroupId();
                }

                if ((timar = ArchiveUtil.mapGet(itemsByName, linkInfo.anchorEnd.substring(1))) != null) {
                    linkInfo.endId = timar.getGroupId();
                }

                item.getAttributesMap().set(4156, entry.getValue());
            }
        }
    }

    protected final void resolvePageRefs() {
        if (StringUtils.hasText(startPageRef)) {
            int pageIndex = indexOf(startPageRef, -1);

            if (pageIndex >= 0) {
                getResources().getRelations().pageStart = pageIndex;
            }
        }

        if (StringUtils.hasText(endPageRef)) {
            int pageIndex = indexOf(endPageRef, -1);

            if (pageIndex >= 0) {
                getResources().getRelations().pageEnd = pageIndex;
            }
        }
    }

    private void attachSection(IntegerList<ShapeBase2> items, int bookmarkId) {
        if (sectionsByIndex.size() > bookmarkId) {
            PictureBullet section = sectionsByIndex.get(Integer.valueOf(bookmarkId));
            ChartPoint2.assignChainPosition(section, items, getResources());
        }
    }

    final byte[] internBytes(byte[] data) {
        DigestBytes key = ArchiveUtil.digestOf(data);
        byte[] existing = ArchiveUtil.mapGet(byteCache, key);

        if (existing == null) {
            existing = data;
            ArchiveUtil.mapPut(byteCache, key, existing);
        }

        return existing;
    }

    final void pushNode(CompositeNode node) {
        currentNode.appendNode(node);
        currentNode = node;
    }

    final void popNode(int expectedType) {
        if (currentNode.getNodeType() != expectedType) {
            throw new IllegalStateException(
                    StringUtil.format("End of node is out of sync. " +
                                    "Expected {0} but got {1}.", expectedType,
                            currentNode.getNodeType()));
        }

        if (currentNode.getNodeType() == 3) {
            if (pendingMarks.size() > 0 || pendingNodes.size() > 0) {
                ensureWrapper((Section) currentNode);
            }
        }

        currentNode = currentNode.getParentNode();
    }

    final void ensureWrapper(Section section) {
        Node2 child = section.getLastBlockNode();

        if (child instanceof Paragraph2) {
            return;
        }

        Paragraph2 para = new Paragraph2(section.getDocument());
        pushNode(para);
        removeMatchingMarks();

        flushPendingNodes();
        popNode(8);
    }

    final void addNode(Node2 node) {
        if (currentNode.canContain(node)) {
            insertNode(node);

            if (node.getRevisionLevel() != 6) {
                flushNode(node);
                getStyles().setCurrentNode(node);
            }
        } else if (!tryAttachToParent(node)) {
            ListUtil.addItem(pendingNodes, node);
        }
    }

    final void flushPendingNodes() {
        if (pendingNodes.size() == 0) {
            return;
        }

        Paragraph2 paragraph = currentNode.getNodeType() ==
                8 ? (Paragraph2) currentNode :
                (Paragraph2) currentNode.getNodeByTypeAndIndex(
                        8, -1, false);

        flushNodesInto(paragraph);
    }

    private void flushNodesInto(Paragraph2 paragraph) {
        if (paragraph == null) {
            paragraph = new Paragraph2(getResources());
            currentNode.addLast(paragraph);
        }

        for (Node2 node : pendingNodes) {
            markBoundary(node);
            paragraph.appendNode(node);
        }

        pendingNodes.clear();
    }

    private void markBoundary(Node2 node) {
        PositionHolder positional;
        if ((positional = ArchiveUtil.asType(node, PositionHolder.class)) == null) {
            return;
        }

        if (!nodeState.hasPending()) {
            return;
        }

        positional.setPosition(2);
    }

    final void addMark(Node2 node, Node2 revisionMark) {
        if (revisionMark == null) {
            revisionMark = currentNode;
        }

        Node2 markContainer = NodeHelper.isBlockLevel(revisionMark) ?
                revisionMark : revisionMark.getAncestorOfType(0);

        NodePair entry = new NodePair(node, markContainer);
        ListUtil.addItem(pendingMarks, entry);
    }

    final void addPendingEnd(Node2 node) {
        ListUtil.addItem(pendingEnds, node);
    }

    final void addPendingBlock(Paragraph2 block) {
        ListUtil.addItem(pendingBlocks, block);
    }

    final void attachPendingBlocks(CompositeNode parent) {
        if (parent == null || pendingBlocks.size() == 0 ||
                (parent.getNodeType() != 6 &&
                        parent.getNodeType() != 7)) {
            return;
        }

        CellNode wrapper = parent.getNodeType() == 7 ?
                (CellNode) parent : new CellNode(parent.getDocument());

        for (Paragraph2 block : pendingBlocks) {
            wrapper.appendNode(block);
        }

        if (wrapper.getParentNode() == null) {
            parent.addLast(wrapper);
        }

        pendingBlocks.clear();
    }

    final void removeMatchingMarks() {
        Paragraph2 paragraph;
        if ((paragraph = ArchiveUtil.asType(currentNode, Paragraph2.class)) == null) {
            return;
        }

        Node2 container = paragraph.getAncestorOfType(0);

        if (container == null) {
            return;
        }

        int index = 0;
        while (index < pendingMarks.size()) {
            Node2 cell = pendingMarks.get(index).getNode();
            Node2 owner = pendingMarks.get(index).getMark();

            if (owner == container && paragraph
                    .canContain(cell)) {
                paragraph.addLast(cell);
                pendingMarks.remove(index);
                continue;
            }

            index++;
        }
    }

    final void mergePendingEnds() {
        if (pendingEnds.size() == 0) {
            return;
        }

        ContainerNode2 container;

        if ((container = ArchiveUtil.asType(currentNode,
                ContainerNode2.class)) == null) {
            return;
        }

        Paragraph2 paragraph = container.getLastChild2();

        if (paragraph != null && pendingEnds.get(0)
                .getNodeType() == 8) {
            Paragraph2 endParagraph = (Paragraph2) pendingEnds.get(0);

            while (endParagraph.hasChildNodes()) {
                paragraph.addLast(endParagraph.getFirstChild());
            }

            paragraph.getAttributes()
                    .set(endParagraph.getAttributes());

            paragraph.getParagraphProperties()
                    .set(endParagraph.getParagraphProperties());

            pendingEnds.remove(0);
        }

        for (Node2 node : pendingEnds) {
            container.addLast(node);
        }

        pendingEnds.clear();
    }

    final void mergeIntoExisting(FormatProperties2 column2, ShapeNode4 shape) {
        if (column2.getShapeMap().findShape(
                shape.getShapeType()) == null) {
            insertNodeAfter(column2, shape,
                    column2.getDefaultShape());
            return;
        }

        ShapeNode4 existing = column2.getShapeMap().findShape(shape.getShapeType());

        Paragraph2 marker = new Paragraph2(existing.getDocument());

        marker.getAttributes()
                .set(1000, column2.getDocument()
                        .getPageList()
                        .findStyleByIdentifierOrBuiltIn(0, true)
                        .getStyleIndex());

        existing.insertAfter(marker, existing.getFirstChild());

        while (shape.hasChildNodes()) {
            existing.insertAfter(shape.getLastChild(),
                    existing.getFirstChild());
        }
    }

    final void insertNode(Node2 node) {
        insertNodeBefore(currentNode, node, currentNode.getLastChild());
    }

    final void insertNodeAfter(CompositeNode parent, Node2 node, Node2 marker) {
        insertNodeChecked(parent, node, marker, false);
    }

    final void insertNodeBefore(CompositeNode parent, Node2 node,
                                Node2 marker) {
        insertNodeChecked(parent, node, marker, true);
    }

    private void insertNodeChecked(CompositeNode parent, Node2 node,
                                   Node2 marker, boolean before) {
        if (before) {
            if (marker == parent.getLastChild()) {
                parent.appendNode(node);
            } else {
                parent.insertBefore(node, marker);
            }
        } else {
            parent.insertAfter(node, marker);
        }

        Formattable format;
        if ((format = ArchiveUtil.asType(node, Formattable.class)) != null) {
            AttributeMap position = format.getRunProperties();

            resolver.writeMoveMarkers(position, node);
        }
    }

    @Override
    @Deprecated
    public final int indexOf(Object key, int value) {
        return ArchiveUtil.mapGetOrDefault(indexByKey, key, Integer.valueOf(value)).intValue();
    }

    @Deprecated
    public final void putIndex(Object key, int index) {
        indexByKey.put(key, index);
    }

    @Override
    @Deprecated
    public DocumentModel getResources() {
        return document;
    }

    @Override
    @Deprecated
    public abstract OoxmlAttributeReader getStyles();

    @Override
    @Deprecated
    public abstract String resolveName(String name);

    @Override
    @Deprecated
    public final void addHeaderFooterItem(ShapeBase2 item) {
        if (inHeader) {
            ListUtil.addItem(headerItems, item);
        } else {
            ListUtil.addItem(footerItems, item);
        }
    }

    @Override
    public final void addNamedItem(String name, ShapeBase2 item) {
        itemsByName.put(name, item);
        ListUtil.addItem(namedItems, item);
    }

    final void registerItem(ShapeBase2 item) {
        if (item == null) {
            return;
        }

        if (item.getContent().getNodeKind() != 8) {
            return;
        }

        PictureBullet formSet = (PictureBullet) item;

        if (formSet.getShapeFormat() != null && item.getLevelY() == 0) {
            sectionsByIndex.put(sectionsByIndex.size(), formSet);
        }

        if (item.getLevelX() > 0) {
            itemsByIndex.set(item.getLevelX(), item);
        }

        if (item.getLevelY() > 0) {
            if (!itemGroups.containsKey(item.getLevelY())) {
                itemGroups.put(item.getLevelY(),
                        new IntegerList<>());
            }

            IntegerList<ShapeBase2> group =
                    ArchiveUtil.mapGet(itemGroups, item.getLevelY());

            group.set(item.getLevelZ(), item);
        }
    }

    @Override
    public final ShapeBase2 findNamedItem(String name) {
        return ArchiveUtil.mapGet(itemsByName, name);
    }

    @Override
    public final void registerBookmark(String name, AttributeSink start) {
        if (StringUtils.hasText(name)) {
            bookmarks.put(name, start);
        }
    }

    @Override
    public final AttributeSink findBookmark(String name) {
        if (StringUtil.startsWith(name, "#",
                MatchOptions.ORDINAL)) {
            name = name.substring(1);
        }

        if (StringUtils.hasText(name) && bookmarks.containsKey(name)) {
            return bookmarks.get(name);
        }

        return null;
    }

    @Override
    @Deprecated
    public abstract void clear() throws Exception;

    abstract boolean hasPendingWork();

    abstract boolean isReady2();

    abstract Footnote createDescriptor(int anchorIndex,
                                       int depth);

    abstract void applyElement(
            Comment2 model);

    abstract Comment2 readElement(
            int commentIndex);

    abstract boolean isNested();

    final CompositeNode getCurrentNode() {
        return currentNode;
    }

    final void setCurrentNode(CompositeNode node) {
        currentNode = node;
    }

    final void setInHeader(boolean flag) {
        inHeader = flag;
    }

    final Map<Integer, String> getStringMap() {
        return stringsById;
    }

    final Map<Integer, TreeNode2> getLists() {
        return listsById;
    }

    @Override
    public final boolean isReady() {
        return dirty;
    }

    @Override
    public final void setReady(boolean value) {
        dirty = value;
    }

    final void reportEvent(int code, int severity,
                           String description) {
        if (environment.getWarningCallback() != null) {
            environment.getWarningCallback()
                    .addWarning(new WarningInfo(code, severity, description));
        }
    }

    final void reportMessage(String description) {
        reportEvent(16777216, 14, description);
    }

    final void appendRun(StructuredDocumentTag marker) {
        if (marker.getLevel() == 1) {
            pushNode(marker);
        }

        nodeState.addPending(marker);
    }

    final void flushNode(Node2 node) {
        nodeState.flushPending(node);
    }

    final void addNodeTo(StructuredDocumentTag sdt, Node2 node) {
        if (sdt.getLevel() == 1) {
            popNode(sdt.getNodeType());
        }

        nodeState.processNode(sdt, node);

        if (sdt.getLevel() != 1) {
            flushPendingInto(sdt);
        }
    }

    private void flushPendingInto(StructuredDocumentTag sdt) {
        ArrayList<Node2> targets = new ArrayList<>();

        for (int i = 0; i < pendingNodes.size(); i++) {
            Node2 node = pendingNodes.get(i);
            PositionHolder positional;

            if ((positional = ArchiveUtil.asType(node, PositionHolder.class)) == null) {
                continue;
            }

            if (positional.getPosition() != 0) {
                continue;
            }

            ListUtil.addItem(targets, node);
        }

        if (targets.size() == 0) {
            return;
        }

        CompositeNode parent;
        if ((parent = findParentNode(sdt)) == null) {
            return;
        }

        for (Node2 node : targets) {
            parent.addLast(node);
            pendingNodes.remove(node);
        }
    }

    // Finds the innermost paragraph below the last composite node of the range.
    private CompositeNode findParentNode(Countable sdt) {
        ArrayList<Node2> parents = nodeState.getCommonParentRange(sdt);
        CompositeNode parent = null;

        for (int i = parents.size() - 1; i >= 0; i--) {
            if (!parents.get(i).isComposite()) {
                continue;
            }

            parent = (CompositeNode) parents.get(i);

            while (parent != null && parent.getNodeType() !=
                    8) {
                parent = parent.getLastCompositeChild();
            }

            break;
        }

        return parent;
    }

    private boolean tryAttachToParent(Node2 node) {
        PositionHolder positional;

        if ((positional = ArchiveUtil.asType(node, PositionHolder.class)) == null) {
            return false;
        }

        if (positional.getPosition() != 1) {
            return false;
        }

        if (nodeState.hasPending()) {
            return false;
        }

        if (currentNode.getLastChild() == null ||
                currentNode.getLastChild() !=
                        nodeState.peekPendingTarget()) {
            return false;
        }

        CompositeNode parent = findParentNode(nodeState.peekPending());

        if (parent == null) {
            return false;
        }

        parent.addLast(node);
        positional.setPosition(2);
        return true;
    }

    final void finishState() throws Exception {
        nodeState.applyPending();
    }

    final void finalizeWith(boolean cleanup) throws Exception {
        finisher.readFirstAndOtherPages(this, tempStyles);

        if (!cleanup) {
            return;
        }

        finished = true;
    }

    final void runWithNode(CompositeNode node) throws Exception {
        flushPendingNodes();

        CompositeNode oldContainer = currentNode;
        currentNode = node;

        processor.accept(this);

        flushPendingNodes();

        currentNode = oldContainer;
    }

    final void startDocument() {
        popNode(3);
        popNode(2);
        pushNode(new FormatProperties2(getResources()));
        pushNode(new Section(getResources()));
    }

    final void applyRunProperties(FieldBegin field)
            throws Exception {
        if (getResources()
                .getPageList().hasStyleIdentifier(105)) {
            return;
        }

        if (field.getKind() == 11) {
            for (ShapeWrapper child : field
                    .getParagraphs()) {
                CellStyle properties = child.getProperties();

                properties.set(4020, 10);
                properties.set(4320, 10);
                properties.set(4300, 0);
                properties.set(4310, 0);
            }
        }

        Document2 document;
        if ((document = ArchiveUtil.asType(getResources(),
                Document2.class)) == null ||
                document.getPageSetup().getVersion() >= 15) {
            return;
        }

        if (!field.isNested()) {
            return;
        }

        applyLayoutFix(field);
    }

    private static void applyLayoutFix(FieldBegin field)
            throws Exception {
        CellNode container;

        if ((container = field.getOwner()
                .getTarget()) == null) {
            return;
        }

        CellStyle properties = field.getOwner()
                .getProperties();

        StyleCollection2 pageList = field.getDocument().getPageList();
        HyperlinkTarget entry = ArchiveUtil.asType(pageList
                        .findStyleByIndex(properties.getStyleId(), false),
                HyperlinkTarget.class);

        boolean range = properties.get(4340) != null ||
                (entry != null && NodeHelper.hasAttribute(
                        container.getDocument(), properties, 4340));

        if (!range && !pageList.hasStyleIdentifier(105)) {
            int fontSize = (Integer) container.getLabel(3090);

            if (fontSize > 0) {
                field.setSpacing(fontSize / 20.0);
            }

            if (entry == null &&
                    properties.getStyleId() <= 14 &&
                    pageList.findStyleByIndex(
                            properties.getStyleId(),
                            false) != null) {
                pageList.unregisterStyle(field.getNumberFormat());
            }

            pageList.hasStyleIdentifier(105);
        }
    }

    protected final void ensureNumbering() {
        for (int i = 0; i < pendingIds.size(); i++) {
            int id = pendingIds.get(i);

            if (getResources().getFontTable().findList(id) == null) {
                createNumberingLevel(id);
            }
        }
    }

    private void createNumberingLevel(int customId) {
        ListLevel3 format = new ListLevel3(getResources(), customId);

        if (outlineStyles == null) {
            int id = getResources().getFontTable().nextListId();

            outlineStyles = new TreeNode2(getResources(), id, 2, id);

            getResources().getFontTable().registerDefinition(
                    outlineStyles);

            configureLevel(
                    outlineStyles.getItems().getLevel(0),
                    "\0.", 36, 720, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(1),
                    "\u0001.", 72, 1440, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(2),
                    "\u0002.", 108, 2160, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(3),
                    "\u0003.", 144, 2880, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(4),
                    "\u0004.", 180, 3600, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(5),
                    "\u0005.", 216, 4320, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(6),
                    "\u0006.", 252, 5040, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(7),
                    "\u0007.", 288, 5760, -720);

            configureLevel(
                    outlineStyles.getItems().getLevel(8),
                    "\b.", 324, 6480, -720);
        } else {
            addLevelStyles(format);
        }

        format.setStyleIndex(outlineStyles.getIndex());
        getResources().getFontTable().registerList(
                format);
    }

    private static void configureLevel(ListFormat format2,
                                       String name, int tabPos, int indent, int firstLineIndent) {
        format2.setKind(0);
        format2.setStyleName(name);

        TabStopCollection tabs = new TabStopCollection();
        tabs.add(new TabStop(tabPos * 20, 6, 0));

        format2.getParagraphProperties()
                .attach(tabs);

        format2.getParagraphProperties()
                .setLeftIndent(indent);

        format2.getParagraphProperties()
                .setFirstLineIndent(-720);
    }

    private static void addLevelStyles(ListLevel3 format) {
        for (int i = 0; i < 9; i++) {
            NumberingLevel entry =
                    new NumberingLevel(format.getDocument(), i);
            entry.hasStartAt = true;
            format.getLevelEntries().add(entry);
        }
    }

    final void collectTargets(Run run) {
        for (int type : TYPE_CODES) {
            StyleCollection2 pageList =
                    run.getDocument().getPageList();
            if (run.getRunPropertiesInternal()
                    .hasStyleIdentifier(type)) {
                continue;
            }

            Paragraph2 paragraph = run.getNodeProperties();

            if (paragraph == null) {
                continue;
            }

            Style paragraphStyle = pageList.findStyleByIndex(
                    paragraph.getAttributes().getStyleId(),
                    false);

            if (paragraphStyle == null) {
                continue;
            }

            Object value = paragraphStyle.getCharacterProperty(type, false);

            if (value == null) {
                continue;
            }

            FieldBegin story = paragraph.getParentStory();

            boolean inBody = story != null && story.getKind() != 11;

            if (inBody) {
                touchedIds.add(paragraphStyle.getStyleIndex());

                Style runStyle = pageList.findStyleByIndex((run).getRunPropertiesInternal()
                        .getStyleId(), false);

                if (runStyle == null || (value = runStyle.getCharacterProperty(type, false)) == null) {
                    continue;
                }

                touchedIds.add(runStyle.getStyleIndex());
            } else {
                Style runStyle = pageList.findStyleByIndex((run).getRunPropertiesInternal()
                        .getStyleId(), false);

                if (runStyle == null || (value = runStyle.getCharacterProperty(type, false)) == null) {
                    continue;
                }

                touchedIds.add(paragraphStyle.getStyleIndex());
                touchedIds.add(runStyle.getStyleIndex());
            }
        }
    }

    final void applyTypeStyle(Disposable props, int styleType) {
        int targetType;
        int standardId;

        switch (styleType) {
            case 1:
                targetType = 1000;
                standardId = 0;
                break;
            case 3:
                targetType = 4005;
                standardId = 105;
                break;
            default:
                throw new IllegalArgumentException(new StringBuilder().append((Object) null)
                        .append("\r\nParameter name: type").append("\r\nParameter value: ")
                        .append(styleType).toString());
        }

        if (props.hasStyleIdentifier(targetType)) {
            return;
        }

        Style style = parentStyles.get(styleType);

        if (style == null || style.getStyleId() == standardId) {
            return;
        }

        props.set(targetType, style.getStyleIndex());
    }

    protected final void applyCollectedStyles() {
        for (int type : TYPE_CODES) {
            for (int styleId : touchedIds) {
                Style effectiveStyle = getResources().getPageList()
                        .findStyleByIndex(styleId, false);

                applyStyleFlag(effectiveStyle, type);

                effectiveStyle = effectiveStyle.getBasedOn();

                if (effectiveStyle != null) {
                    applyStyleFlag(effectiveStyle, type);
                }
            }
        }
    }

    // Replaces an explicit toggle value by one relative to the style's default.
    private static void applyStyleFlag(Style style, int styleType) {
        IndirectValue value =
                (IndirectValue) style.getCharacterProps().get(styleType);

        if (value != IndirectValue.OFF &&
                value != IndirectValue.ON) {
            return;
        }

        IndirectValue defaultValue = (IndirectValue)
                style.getPropertyDefault(styleType);

        style.getCharacterProps().set(styleType,
                value == defaultValue ? IndirectValue.SAME_AS_DEFAULT : IndirectValue.OPPOSITE_OF_DEFAULT);
    }

    final boolean isLayoutDone() {
        return layoutDone;
    }

    final void setLayoutDone(boolean value) {
        layoutDone = value;
    }

    final LoadOptions2 getEnvironment() {
        return environment;
    }

    final ListState2 getOptions() {
        return listState;
    }

    final ListTracker getNodeModel() {
        return nodeState.getCollector();
    }

    public final CharsetInfo getResult() {
        return result;
    }

    public final void setResult(CharsetInfo value) {
        result = value;
    }

    final NamedTypedValue getSectionProps() {
        return sectionProps;
    }

    final void setSectionProps(NamedTypedValue value) {
        sectionProps = value;
    }

    abstract boolean isSupported();

    final boolean isFinished() {
        return finished;
    }

    final SectionSettings2 getPendingStyles() {
        return pendingStyles;
    }

    final PrCache<Style> getParentStyles() {
        return parentStyles;
    }

    static final class NodePair {
        private Node2 node;
        private Node2 mark;
        NodePair(Node2 node, Node2 mark) {
            this.node = node;
            this.mark = mark;
        }

        final Node2 getNode() {
            return node;
        }
        final Node2 getMark() {
            return mark;
        }
    }
}
