package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.layout.util.BooleanFlag;
import com.belvovio.viewer.internal.core.model.layout.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.model.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class DocumentLayout extends LayoutBox2
{
    private Document2 document;
    private ResourceCache resourceCache;
    private RootNode rootNode;
    private ColumnBuilder columnBuilder;
    private LazyNodeFactory nodeFactory;
    private ShapeWrapper3 shapeWrapper;
    private ReferenceMaps referenceMaps;
    private NodeArrayList<String> seenNames = new NodeArrayList<>();
    private Shading3<ElementState2> itemSet;
    private HashMap<FieldPart, ElementState2> fieldStates;
    private Map<FieldPart, IndexedItem> fieldIndexes = new HashMap<FieldPart, IndexedItem>();
    private HashMap<DocumentPart2, ArrayList<DataLabel>> primaryItems = new HashMap<>();
    private HashMap<DocumentPart2, ArrayList<DataLabel>> secondaryItems = new HashMap<>();
    private boolean anySealed;
    private boolean anyUnsealed;
    private boolean itemsBuilt;
    private boolean commentsBuilt;
    private LayoutState currentState;
    private NodeArrayList<LayoutBox2> pendingBoxes = new NodeArrayList<>();
    private HashMap<Cell, ArrayList<String>> cellNames = new HashMap<>();
    private HashMap<Footnote, FootnoteMark> footnoteMarks;
    private int pass;
    private LayoutTracker tracker;
    private MarkupManager markupManager;
    private boolean flag;

    @Override
    final int layoutType()
    {
        return 64;
    }

    DocumentLayout(final Document2 document) {
        this.document = document;
    }

    @Override
    final void sendAsync(final Object o, final AsyncHandler handler) {
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    @Override
    final DocumentLayout getLayout() {
        return this;
    }

    @Override
    final PageBox getPage() {
        return null;
    }

    final RootNode getRootNode() {
        return (RootNode)this.getPart(1, true);
    }

    final ColumnBuilder getColumnBuilder() {
        return (ColumnBuilder)this.getPart(2, true);
    }

    final LazyNodeFactory getNodeFactory() {
        return (LazyNodeFactory)this.getPart(3, true);
    }

    final ShapeWrapper3 getShapeWrapper() {
        return (ShapeWrapper3)this.getPart(4, true);
    }

    final Map<DocumentPart2, ArrayList<DataLabel>> getPrimaryItems() {
        this.collectItems();
        return this.primaryItems;
    }

    final Map<DocumentPart2, ArrayList<DataLabel>> getSecondaryItems() {
        this.collectItems();
        return this.secondaryItems;
    }

    @Override
    final void clearDirty() {
        this.resetCollections();
        super.clearDirty();
    }

    private void resetCollections() {
        this.primaryItems = new HashMap<DocumentPart2, ArrayList<DataLabel>>();
        this.secondaryItems = new HashMap<DocumentPart2, ArrayList<DataLabel>>();
        this.itemsBuilt = false;
    }

    final PageBox getPart(final int n, final boolean b) {
        switch (n) {
            case 1: {
                if (this.rootNode == null && b) {
                    this.rootNode = new RootNode(this);
                }
                return this.rootNode;
            }
            case 2: {
                if (this.columnBuilder == null && b) {
                    this.columnBuilder = new ColumnBuilder(this);
                }
                return this.columnBuilder;
            }
            case 3: {
                if (this.nodeFactory == null && b) {
                    this.nodeFactory = new LazyNodeFactory(this);
                }
                return this.nodeFactory;
            }
            case 4: {
                if (this.shapeWrapper == null && b) {
                    this.shapeWrapper = new ShapeWrapper3(this);
                }
                return this.shapeWrapper;
            }
            default: {
                return null;
            }
        }
    }

    final MarkupManager getMarkupManager() {
        if (this.markupManager == null) {
            this.markupManager = new MarkupManager(this);
        }
        return this.markupManager;
    }

    final Appender getAppender() {
        return (Appender)this.getRootNode().getAppendTarget();
    }

    @Override
    final FormatState2 getFormatState() {
        return this.document.getFormatState();
    }

    @Override
    final void setFormatState(final FormatState2 formatState) {
        this.document.setFormatState(formatState);
    }

    final boolean getFlag() {
        return this.flag;
    }

    final void setFlag(final boolean flag) {
        this.flag = flag;
    }

    final void getPlaceholder(final LayoutElement layoutElement, final int n) throws Exception {
        if (this.document.getFormatState() != null && this.document.getFormatState().getPageInfoHandler() != null) {
            final ObjectPageInfo objectPageInfo = new ObjectPageInfo(this.document, this, ObjectUtil.safeCast(layoutElement, DocumentPart2.class), n);
            if (!(layoutElement instanceof BlockInfo)) {
                switch (objectPageInfo.getPageIndex()) {
                    case 8:
                    case 9:
                    case 10:
                    case 11: {
                        return;
                    }
                }
            }
            this.document.getFormatState().getPageInfoHandler().handle(objectPageInfo);
        }
    }

    final TextProperties getTextProperties() {
        return this.document.getTextProperties();
    }

    final ReferenceMaps getReferenceMaps() {
        if (this.referenceMaps == null) {
            this.referenceMaps = new ReferenceMaps();
        }
        return this.referenceMaps;
    }

    final Shading3<ElementState2> getItemSet() {
        if (this.itemSet == null) {
            this.itemSet = new Shading3<ElementState2>(false);
        }
        return this.itemSet;
    }

    final Map<FieldPart, ElementState2> getFieldStates() {
        if (this.fieldStates == null) {
            this.fieldStates = new HashMap<FieldPart, ElementState2>();
        }
        return this.fieldStates;
    }

    final void setFieldIndex(final Field2 field2, final IndexedItem indexedItem) {
        this.fieldIndexes.put(field2.getFieldPart(), indexedItem);
    }

    final IndexedItem getFieldIndex(final Field2 field2) {
        return ObjectUtil.getValue(this.fieldIndexes, field2.getFieldPart());
    }

    final FootnoteMark getFootnoteMark(final Footnote footnote) {
        if (this.footnoteMarks == null) {
            this.footnoteMarks = new HashMap<Footnote, FootnoteMark>();
            if (this.getColumnBuilder() != null && !this.getColumnBuilder().getChildren().hasNoElements()) {
                this.registerFootnoteMarks((StoryNode)this.getColumnBuilder().getHeadNode());
            }
            if (this.getNodeFactory() != null && !this.getNodeFactory().getChildren().hasNoElements()) {
                this.registerFootnoteMarks((StoryNode)this.getNodeFactory().getHeadNode());
            }
        }
        return ObjectUtil.getValue(this.footnoteMarks, footnote);
    }

    final DocumentSerializer getSerializer() {
        if (this.document == null) {
            return null;
        }
        return this.document.getSerializer();
    }

    final boolean markSeen(final String str) {
        if (!this.seenNames.contains(str)) {
            this.seenNames.add(str);
            return false;
        }
        return true;
    }

    final void layoutDocument() throws Exception {
        fireEvent(this, 6);
        this.getMarkupManager().getContext().getRootNode().resetLayout();
        this.currentState = new LayoutState(this.document);
        this.getMarkupManager().endStory(null);
        relayoutUntilStable(this.getMarkupManager());
        this.fieldIndexes.clear();
        fireEvent(this, 7);
        this.currentState = null;
    }

    final LayoutState getCurrentState() {
        return this.currentState;
    }

    final LayoutTracker getTracker() {
        if (this.tracker == null) {
            this.tracker = new LayoutTracker();
        }
        return this.tracker;
    }

    final void layoutAllStories(final Document2 document, final MarkupManager markupManager) throws Exception {
        if (this.columnBuilder != null) {
            this.layoutStory(document, markupManager, 0, 12, '\u0003');
            this.layoutStory(document, markupManager, 1, 13, '\u0004');
            this.layoutStory(document, markupManager, 2, 14, '\0');
        }
        if (this.nodeFactory != null) {
            this.layoutStory(document, markupManager, 3, 15, '\u0003');
            this.layoutStory(document, markupManager, 4, 16, '\u0004');
            this.layoutStory(document, markupManager, 5, 17, '\0');
        }
    }

    final ResourceCache getResourceCache() {
        if (this.resourceCache == null) {
            this.resourceCache = this.createResourceCache();
        }
        return this.resourceCache;
    }

    final ArrayList<String> collectCellNames(final LayoutContext layoutContext) throws Exception {
        this.buildCellNames();
        final SectionBreakRun sectionBreakRun = (SectionBreakRun)layoutContext.getNode();
        final Cell owner = sectionBreakRun.getDocument();
        owner.resolveOwner();
        ArrayList<String> list = ObjectUtil.getValue(this.cellNames, owner);
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    private ResourceCache createResourceCache() {
        return new DocumentContext2(this.document, this.createStyleSource());
    }

    private DocumentStyleSource createStyleSource() {
        this.document.getFormatState();
        final DefaultStyleSource defaultStyleSource = new DefaultStyleSource();
        defaultStyleSource.setDefaultStyle(this.document.getFormatState().getDefaultStyle());
        defaultStyleSource.addMetadata(new ExtraMetadata(this.document.getSerializer()));
        return defaultStyleSource;
    }

    private void registerFootnoteMarks(final StoryNode storyNode) {
        for (StoryNode storyNode2 = storyNode; storyNode2 != null; storyNode2 = (StoryNode)storyNode2.getNextItem()) {
            final FootnoteMark footnoteMark = (FootnoteMark)((PathNodeBase)storyNode2).getValue();
            this.footnoteMarks.put(footnoteMark.getOptions(), footnoteMark);
        }
    }

    private static void relayoutUntilStable(final MarkupManager markupManager) throws Exception {
        final Map<PageBox, Boolean> dictionary=new HashMap<PageBox, Boolean>();
        final DocumentLayout context = markupManager.getContext();
        final RootNode rootNode = context.getRootNode();
        int countOf = rootNode.countOf(1);
        processStories(markupManager, dictionary);
        final int countOf2 = rootNode.countOf(1);
        // A second pass runs only when the first one changed the count.
        if (countOf2 != countOf) {
            context.pass = 1;
            processStories(markupManager, dictionary);
        }
        rootNode.countOf(2);
        context.pass = 0;
    }

    final int getPass() {
        return this.pass;
    }

    private static void processStories(final MarkupManager markupManager, final Map<PageBox, Boolean> map) throws Exception {
        final DocumentLayout context = markupManager.getContext();
        final LayoutState currentState = context.currentState;
        for (BlockInfo blockInfo = (BlockInfo)markupManager.getContext().getRootNode().getFirstChild(); blockInfo != null; blockInfo = (BlockInfo)blockInfo.getNextSibling()) {
            if (Appender.isMarkup(blockInfo)) {
                if (blockInfo.hasNoChildren()) {
                    final BlockInfo blockInfo2 = blockInfo;
                    blockInfo = (BlockInfo)blockInfo.getNextSibling();
                    blockInfo2.remove();
                    if (blockInfo == null) {
                        break;
                    }
                    blockInfo.hasNoChildren();
                }
                StoryCache.markNode(blockInfo, true);
                StoryCache.markNode(blockInfo, false);
                processPart(blockInfo.getFirstPart(), map, currentState);
                processPart(blockInfo.getSecondPart(), map, currentState);
                markupManager.endStory(blockInfo);
            }
        }
    }

    private static void processPart(final DocumentPart2 documentPart2, final Map<PageBox, Boolean> map, final LayoutState layoutState) throws Exception {
        if (documentPart2 == null) {
            return;
        }
        final StoryCache storyCache = StoryCacheRegistry.findCache((BlockOwner)documentPart2.getBlock().getOwner(), documentPart2.getPage().getKind(), false);
        final BooleanFlag valueRef = new BooleanFlag(false);
        boolean b = !ObjectUtil.tryGetValue(map, storyCache, valueRef);
        boolean value = valueRef.get();
        if (b) {
            map.put(storyCache,!applyPathActions(documentPart2.getPage(), layoutState));
        }
        else if (!value) {
            applyPathActions(documentPart2.getPage(), layoutState);
        }
    }

    private static boolean applyPathActions(final PageBox pageBox, final LayoutState layoutState) throws Exception {
        if (pageBox == null || pageBox.isEmptyPage() || pageBox.getChildren().hasNoElements()) {
            return false;
        }
        final ArrayList<ArrayList<FontStyle2>> branches = collectBranches(pageBox);
        for (int i = 0; i < branches.size(); ++i) {
            final ArrayList<FontStyle2> list = branches.get(i);
            list.get(list.size() - 1).applyTo(layoutState);
        }
        if (branches.size() > 0) {
            return true;
        }
        return false;
    }

    static ArrayList<ArrayList<FontStyle2>> collectBranches(final PageBox pageBox) {
        final ArrayList<ArrayList<FontStyle2>> list=new ArrayList<ArrayList<FontStyle2>>();
        collectPaths(list,pageBox);
        return list;
    }

    private static void collectPaths(final ArrayList<ArrayList<FontStyle2>> list, final PageBox pageBox) {
        final LinkedListCursor copy = pageBox.getChildren().copy();
        copy.reset();
        ArrayList<FontStyle2> list2 = null;
        final ListStack listStack = new ListStack();
        int n = 0;
        while (copy.moveNext()) {
            final ElementState2 elementState2 = (ElementState2)copy.getCurrent();
            listStack.push(elementState2);
            if (elementState2 instanceof TextElement5 && elementState2.isListItem() && !listStack.isEmpty()) {
                final ShapeRowWriter listState = elementState2.getListState(false);
                if (listState == null) {
                    continue;
                }
                collectPaths(list, listState);
            }
            else {
                if (!(elementState2 instanceof FontStyle2)) {
                    continue;
                }
                final FontStyle2 fontStyle2 = (FontStyle2)elementState2;
                switch (fontStyle2.getActionKind()) {
                    case 2: {
                        if (n == 0) {
                            list2 = new ArrayList<FontStyle2>();
                        }
                        ++n;
                        if (NodePredicate.matches(fontStyle2.getOperand())) {
                            ListUtil.addItem(list2, fontStyle2);
                            continue;
                        }
                        continue;
                    }
                    case 3: {
                        if (--n == 0 && !fontStyle2.isClosing()) {
                            if (list2.size() <= 0 || list2.get(list2.size() - 1) != fontStyle2.getPartner()) {
                                ListUtil.addItem(list2, fontStyle2.getPartner());
                            }
                            ListUtil.addItem(list, (Object)list2);
                            continue;
                        }
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
    }

    private void layoutStory(final Document2 document, final MarkupManager markupManager, final int n, final int n2, final char c) throws Exception {
        StoryContainer story;
        if ((story = document.getStoryCollection().getList(n)) == null) {
            if (n == 2 || n == 5) {
                return;
            }
            story = createStory(document, n, c);
        }
        if (!story.hasChildNodes()) {
            initStory(document, story);
        }
        if (story != null) {
            story.hasChildNodes();
        }
        this.getTracker().begin(this, n2);
        final DocumentNodeWalker documentNodeWalker = new DocumentNodeWalker(story, this.document.getFormatState(), this.getReferenceMaps(), this.getItemSet(), n2);
        while (documentNodeWalker.advance()) {
            markupManager.applyMarkup(documentNodeWalker.getResult(), documentNodeWalker.getCurrentElement());
        }
    }

    private void collectItems() {
        if (this.itemsBuilt) {
            return;
        }
        final PageBox part;
        if ((part = this.getPart(4, false)) != null && !part.getChildren().hasNoElements()) {
            for (StoryNode storyNode = (DocumentPartNode)this.getShapeWrapper().getHeadNode(); storyNode != null; storyNode = (StoryNode)storyNode.getNextItem()) {
                final DataLabel dataLabel = (DataLabel)storyNode.getFirstChild();
                final BlockInfo blockInfo = (BlockInfo)dataLabel.getOwnerBox();
                final SpanComment spanComment = ((DocumentPartNode)storyNode).getParent();
                final ElementState2 previous = spanComment.getPrevious();
                if (blockInfo != null || !spanComment.isSealed() || (!spanComment.getOwner().getPage().isBlank() && spanComment.getOwner().getPage().getKind() != 5)) {
                    for (BlockInfo blockInfo2 = (previous != null) ? previous.getContainingBlock() : blockInfo; blockInfo2 != null; blockInfo2 = (BlockInfo)blockInfo2.getNextSibling()) {
                        final Map map = (blockInfo2 == blockInfo) ? this.primaryItems : this.secondaryItems;
                        ArrayList list;
                        if ((list = (ArrayList<DataLabel>)ObjectUtil.getValue(map, blockInfo2)) == null) {
                            list = new ArrayList<DataLabel>();
                            ObjectUtil.putValue(map, blockInfo2, list);
                        }
                        ListUtil.addItem(list, dataLabel);
                        if (blockInfo2 == blockInfo) {
                            break;
                        }
                    }
                    if (!this.anySealed && spanComment.isSealed()) {
                        this.anySealed = true;
                    }
                    if (!this.anyUnsealed && !spanComment.isSealed()) {
                        this.anyUnsealed = true;
                    }
                }
            }
            this.itemsBuilt = true;
        }
    }

    final boolean hasSealed() {
        this.collectItems();
        return this.anySealed;
    }

    final void registerBox(final FieldRange range) {
        final ArrayList<LayoutBox2> list = new ArrayList<LayoutBox2>();
        final NodeOrdinal nodeOrdinal = new NodeOrdinal(range);
        for (final LayoutBox2 next : this.pendingBoxes) {
            boolean b = false;
            switch (next.layoutType()) {
                case 8: {
                    b = (range.getOwner() == next.getOwner().getOwner());
                    break;
                }
                case 32: {
                    b = (range.getOwner() == next.getOwner());
                    break;
                }
            }
            if (!b) {
                continue;
            }
            if (nodeOrdinal.isBefore(next.getFloatType())) {
                continue;
            }
            ListUtil.addItem(list, next);
        }
        if (list.size() > 0) {
            final Object[] array = new Object[1];
            array[0] = range;
            this.removeBoxes(list);
        }
    }

    private void removeBoxes(final ArrayList<LayoutBox2> list) {
        for (final LayoutBox2 next : list) {
            final Object[] array = { next, next.getFloatType() };
            this.pendingBoxes.remove(next);
            next.setFloatType(NodeOrdinal.ORIGIN);
        }
    }

    final void removeBoxesOf(final TableCell tableCell) {
        final TableCell root;
        final FieldRange fieldRange;
        if ((fieldRange = (FieldRange)(root = NodeHelper.findRoot(tableCell)).getReference()).getRangeKind() != 2) {
            return;
        }
        final ArrayList<LayoutBox2> list = new ArrayList<LayoutBox2>();
        final NodeOrdinal nodeOrdinal = new NodeOrdinal(fieldRange);
        for (final LayoutBox2 next : this.pendingBoxes) {
            if (next.getOwner().layoutType() != 2) {
                continue;
            }
            if (next != tableCell.getOwner() && nodeOrdinal.isBefore(next.getFloatType())) {
                continue;
            }
            ListUtil.addItem(list, next);
        }
        this.removeBoxes(list);
    }

    final void registerBox(LayoutBox2 next, final NodeOrdinal nodeOrdinal, final PlacementContext placementContext) {
        next .setFloatType(nodeOrdinal);
        this.pendingBoxes.add(next);
        final Object[] array = { next, nodeOrdinal, placementContext };
    }

    final boolean hasUnsealed() {
        this.collectItems();
        return this.anyUnsealed;
    }

    @Override
    final ElementState2 getStyleSource() {
        return this.getRootNode().getStyleSource();
    }

    final void buildCellNames() throws Exception {
        if (this.commentsBuilt) {
            return;
        }
        this.commentsBuilt = true;
        final ArrayList<ElementContext> collectReferences = ReferenceCollector.collectReferences(this.document, this.document.getFormatState().getRenderOptions().supportsAlpha());
        final ArrayList<ElementContext> list = new ArrayList<ElementContext>();
        for (final ElementContext next : collectReferences) {
            final String text = next.getText();
            final Cell parentNode = next.getParentNode();
            if (text != null && parentNode != null) {
                final boolean flagged = NodeHelper.hasFlag(parentNode.getParagraphProperties(), 130);
                if (!next.hasNextSibling() && !flagged) {
                    this.addCellName(parentNode, text);
                    continue;
                }
                list.add(next);
            }
        }
        this.assignCellNames(list);
    }

    private void assignCellNames(final Collection<ElementContext> collection) throws Exception {
        if (collection.size() == 0) {
            return;
        }
        final LinkedListCursor copy = this.getRootNode().getChildren().copy();
        copy.reset();
        for (final ElementContext elementContext : collection) {
            final ElementRef parentNode = elementContext.getParentNode();
            ElementState2 elementState2 = null;
            boolean b = false;
            while (copy.moveNext()) {
                final ElementState2 elementState2Next = (ElementState2)copy.getCurrent();
                if (!CharClasses.isStartChar(elementState2Next.getStyleKind()) || CharClasses.isEndChar(elementState2Next.getStyleKind())) {
                    continue;
                }
                final SectionBreakRun sectionBreakRun = (SectionBreakRun)elementState2Next;
                if (sectionBreakRun.getDocument() == parentNode) {
                    elementState2 = elementState2Next;
                    b = true;
                }
                if (!b || sectionBreakRun.hasBox()) {
                    continue;
                }
                sectionBreakRun.getBoxInfo();
                sectionBreakRun.getBoxInfo().getValues().add((Integer)parentNode.getAttribute(1280));
                this.addCellName(sectionBreakRun.getDocument(), elementContext.getText());
                break;
            }
            if (elementState2 != null) {
                copy.tryMoveTo(elementState2);
            }
        }
    }

    private void addCellName(final Cell cell, final String s) {
        ArrayList<String> list;
        if ((list = ObjectUtil.getValue(this.cellNames, cell)) == null) {
            list = new ArrayList<String>();
            ObjectUtil.putValue(this.cellNames, cell, list);
        }
        list.add(s);
    }

    private static StoryContainer createStory(final Document2 document2, final int n, final char c) {
        final StoryContainer storyContainer = new StoryContainer(document2, n);
        initStory(document2, storyContainer);
        final CharNode charNode = new CharNode(document2, c, new AttributeMap());
        ((Cell)storyContainer.getFirstNonBlankChild()).addLast(charNode);
        return storyContainer;
    }

    private static void initStory(final Document2 document2, final StoryContainer storyContainer) {
        storyContainer.hasChildNodes();
        final Cell cell = new Cell(document2, new PageBreakBox(), new AttributeMap());
        cell.getAttributes().setInt(1220, 0);
        storyContainer.addLast(cell);
    }
}
