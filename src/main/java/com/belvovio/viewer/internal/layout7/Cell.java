/*
 * Represents a composite node that owns two attribute stores: a PageBreakBox of direct attributes
 * and an AttributeMap of secondary properties. It answers where the node sits among its ancestors,
 * such as a CellNode, a ContainerNode2, a shape, a footnote or a header. The format wrappers are
 * built the first time they are asked for, and cloneNode drops them so a copy rebuilds them. A
 * property is looked up first in the node's own attributes, then in a resolved list format, the
 * style at the requested level, a table-style format when one applies, and finally the document
 * defaults. applyAttributes writes a similar layering into a target box, and the deprecated
 * methods at the end forward to the two stores.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.ref.BooleanFlag;
import com.belvovio.viewer.internal.layout7.ref.Measure;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

public class Cell extends CompositeNode<Node2> implements IndentPair, PropertyHolder, IndexedStore {
    /**
     * These two values are only read and written through getListLevel/setListLevel and
     * getListId/setListId, and nothing else in this class uses them.
     */
    private int listLevel;
    private int listId;

    /**
     * Holds the direct attributes, read by getStyleAt, the property lookups and applyAttributes,
     * and changed through the deprecated setValue, removeValue and clearValues.
     */
    private PageBreakBox attributes;
    /**
     * Holds the secondary store that backs the IndexedStore and IndentPair methods and the two
     * keep flags.
     */
    private AttributeMap paragraphProperties;
    
    /**
     * Each wrapper stays null until its getter first runs and is then bound to this node;
     * cloneNode sets all five back to null on the copy.
     */
    private ParagraphFormat5 paragraphFormat;
    private DocumentSettingsChecker runFormat;
    private ParagraphListFormat tabStops;
    private ListLabel frameFormat;
    private RunCollection shadingFormat;

    /**
     * Starts the node with two new, empty stores.
     */
    public Cell(DocumentModel document) {
        this(document, new PageBreakBox(), new AttributeMap());
    }

    /**
     * Keeps the given stores as references without taking a copy, so the caller and this node
     * share them.
     */
    Cell(DocumentModel document, PageBreakBox attrs, AttributeMap secondaryProps) {
        super(document);

        this.attributes = attrs;
        this.paragraphProperties = secondaryProps;
    }

    @Override
    public int getNodeType() {
        // This is the same type code that ParagraphCollection filters on, which is why that
        // collection can cast its items to this class.
        return 8;
    }
    
    public ContainerNode2 getListInfo() {
        return (ContainerNode2) getAncestor(ContainerNode2.class);
    }
    
    public ColumnNode2 getRunProperties() {
        return (ColumnNode2) getAncestorByType(2);
    }

    public boolean isInTable() {
        return getOutermostParent() instanceof CellNode;
    }

    /**
     * Returns false when there is no parent. Under a table parent, it is true only if the
     * outermost parent is a CellNode and this node is an ancestor of that CellNode's first child.
     * Otherwise it is true only inside a CellNode when this node is its parent's first composite
     * child.
     */
    final boolean isFirstInCell() {
        CompositeNode parent = getParentNode();
        if (parent == null) {
            return false;
        }

        if (NodeHelper.isTableParent(parent)) {
            if (isInTable() && isAncestorOf(getOutermostParent().getFirstChild())) {
                return true;
            }
            
            return false;
        }
        
        if (isInTable() && this == parent.getFirstCompositeChild()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * True only when the outermost parent is a CellNode and this node is its last composite child;
     * getTrailingText uses this to choose the row-end mark.
     */
    public boolean isDirectChildOfTable() {
        CompositeNode parent = getOutermostParent();
        if (parent instanceof CellNode && parent.getLastCompositeChild() == this) {
            return true;
        }

        return false;
    }

    final boolean isInTableWithFlag() {
        // isDirectChildOfTable is tested first, so getTableNode is a non-null CellNode by the time
        // isRowEnd is called.
        if (isDirectChildOfTable() && getTableNode().isRowEnd()) {
            return true;
        }

        return false;
    }

    final CellNode getTableNode() {
        return ArchiveUtil.tryCast(getOutermostParent(), CellNode.class);
    }

    final Paragraph4 getTableProperties() {
        // Each step returns null as soon as a link in the chain is missing, so callers must check
        // for null.
        return getTableNode() != null ? getTableNode().getParagraph() : null;
    }

    final FieldBegin getTableStyle() {
        return getTableProperties() != null ? getTableProperties().getParentStory() : null;
    }
    
    /**
     * True when the ContainerNode2 ancestor has index 1 and this node is its last composite child.
     */
    public boolean isFirstListItem() {
        ContainerNode2 listInfo = getListInfo();
        if (listInfo != null && listInfo.getIndex() == 1 && this == listInfo.getLastCompositeChild()) {
            return true;
        }
        
        return false;
    }
    
    public boolean isInDrawing() {
        ContainerNode2 listInfo = getListInfo();
        if (listInfo instanceof ShapeNode4 && listInfo.getLastCompositeChild() == this) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Only nodes that pass isFirstListItem can qualify. The loop starts at the document's last
     * child and moves by next sibling, and the first ColumnNode2 it meets decides the result: true
     * if that is this node's type-2 ancestor, false otherwise. If it meets none, the result is
     * true.
     */
    public boolean isLastBeforeSection() {
        if (!isFirstListItem()) {
            return false;
        }
        
        for (Node2 node = getDocument().getLastChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof ColumnNode2) {
                if (node == getRunProperties()) {
                    return true;
                }
                
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Three conditions must all hold: there is no previous non-composite node, the parent has node
     * type 3, and the type-2 ancestor is not the first child of its parent. The parent and that
     * ancestor are used without null checks, so both must exist.
     */
    final boolean isEmptyTailParagraph() {
        if (getPreviousNonComposite() != null) {
            return false;
        }
        
        if (getParentNode().getNodeType() != 3) {
            return false;
        }
        
        if (getRunProperties().isFirstChildOfParent()) {
            return false;
        }
        
        return true;
    }

    /**
     * The wrapper is built once with the document's page list and then returned on every later
     * call until cloneNode clears it on a copy.
     */
    public ParagraphFormat5 getParagraphFormat() {
        if (paragraphFormat == null) {
            paragraphFormat = new ParagraphFormat5(this, getDocument().getPageList());
        }

        return paragraphFormat;
    }

    public ParagraphListFormat getTabStops() {
        if (tabStops == null) {
            tabStops = new ParagraphListFormat(this, this, getDocument().getFontTable());
        }

        return tabStops;
    }

    public DocumentSettingsChecker getRunFormat() {
        if (runFormat == null) {
            runFormat = new DocumentSettingsChecker(this);
        }

        return runFormat;
    }

    public ListLabel getFrameFormat() {
        if (frameFormat == null) {
            frameFormat = new ListLabel(this);
        }

        return frameFormat;
    }

    public RunCollection getShadingFormat() {
        if (shadingFormat == null) {
            shadingFormat = new RunCollection(this);
        }

        return shadingFormat;
    }

    /**
     * Unlike the wrapper getters above, this builds a new cursor on every call.
     */
    public TextFont createCursor() {
        return new TextFont(this, getDocument());
    }

    /**
     * Both keep flags read the secondary store, not the direct attributes.
     */
    public boolean isKeepWithNext() {
        return paragraphProperties.hasSecondaryIc();
    }

    public boolean isKeepLines() {
        return paragraphProperties.hasPrimaryIc();
    }

    final GroupChild getDefaultStyle() {
        return getStyleAt(0);
    }

    final GroupChild getStyleAt(int storyIndex) {
        Object o;
        // Reads key 1000 at the given level and uses 0 when nothing is stored there. For example,
        // if level 1 holds nothing, getStyleAt(1) returns the same page-list entry as style index
        // 0.
        int i = (o = attributes.getFromCache(1000, storyIndex)) != null ? (int) o : 0;
        return getDocument().getPageList().getStyleAt(i, 0);
    }

    private GroupChild getNumberingStyle() {
        // Uses the style index from the secondary store with 10 as the second argument;
        // fetchInherited tries this style before the level-0 style.
        return getDocument().getPageList().getStyleAt(paragraphProperties.getStyleIndexValue(), 10);
    }

    final PageBreakBox getAttributes() {
        return attributes;
    }

    final void setAttributes(PageBreakBox attrs) {
        // Only the reference is replaced; the old store is not copied or merged into the new one.
        attributes = attrs;
    }

    final void copyBordersFrom(Cell other) {
        // Each label set is copied only when both its texts and its level are non-null on the
        // source; otherwise this node's set at that index is left as it was. Index 0 takes the
        // primary texts and index 1 the alternate ones. Calling other.getFrameFormat() builds the
        // source's wrapper if it did not exist yet.
        if (other.getFrameFormat().getLabelTexts() == null || other.getFrameFormat().getLevel() == null) {
            // no borders to copy
        } else {
            getFrameFormat().setLabels(other.getFrameFormat().getLabelTexts(), other.getFrameFormat().getNumberFormats(), other.getFrameFormat().getLevel().toListNumbering(), 0);
        }

        if (other.getFrameFormat().getAltLabelTexts() == null || other.getFrameFormat().getAltLevel() == null) {
            // no borders to copy
        } else {
            getFrameFormat().setLabels(other.getFrameFormat().getAltLabelTexts(), other.getFrameFormat().getAltNumberFormats(), other.getFrameFormat().getAltLevel().toListNumbering(), 1);
        }
    }

    final void resetFormatting(int index) {
        // Labels are cleared only on a wrapper that already exists; this method never builds one.
        if (frameFormat != null) {
            frameFormat.setLabels(null, null, null, index);
        }
    }

    final AttributeMap getParagraphProperties() {
        return paragraphProperties;
    }

    final void setParagraphProperties(AttributeMap value) {
        paragraphProperties = value;
    }

    @Override
    final Node2 cloneNode(boolean isDeep, CopyContext context) {
        Cell copy = (Cell) super.cloneNode(isDeep, context);

        // Both stores are replaced with copies, so changes to the clone do not reach the
        // original's stores.
        copy.attributes = (PageBreakBox) attributes.copy();
        copy.paragraphProperties = (AttributeMap) paragraphProperties.copy();

        // Can just set these to null as they will be created on demand.
        copy.paragraphFormat = null;
        copy.runFormat = null;
        copy.tabStops = null;
        copy.frameFormat = null;
        copy.shadingFormat = null;

        return copy;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return this.acceptVisitor(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitVisitor(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitCellEnd(this);
    }

    @Override
    public String getText() {
        return super.getText();
    }

    final PageBreakBox cloneAttributes(int flag) {
        // Fills a new box through applyAttributes using the same flag.
        PageBreakBox result = new PageBreakBox();
        applyAttributes(result, flag);

        TabStop tabStop;
        // When bit 0x100 is set and NodeHelper finds a tab stop for this node, the stop is added
        // to the list under key 1140; an empty TabStopCollection is put there first if none
        // exists.
        if ((flag & 0x100) != 0 && (tabStop = NodeHelper.getTabStop(this)) != null) {
            if (!result.containsAttribute(1140)) {
                result.setValue(1140, new TabStopCollection());
            }

            result.getTabStopList().add(tabStop);
        }

        return result;
    }

    /**
     * The bits used here are 0x01 (apply document defaults first), 0x02 (mark as outline), 0x04
     * (merge table-style run properties), 0x08 (copy key 1585 through the list table), 0x10 (carry
     * the session), 0x40 (write zeros instead of removing) and 0x80 (skip merging the target back
     * into the resolved attributes). The layers are applied in this order: defaults, table style,
     * style, list format, then the node's own attributes.
     */
    final void applyAttributes(PageBreakBox target, int flag) {
        boolean reset = (flag & 0x40) != 0;

        boolean applyChildRules = (flag & 0x01) != 0;
        // bmp is true when bit 0x80 is clear, and the bit is then removed so resolve and the style
        // never see it. For example, flag 0xC1 gives reset true, applyChildRules true and bmp
        // false, and processing continues with flag 0x41.
        boolean bmp = (flag & 0x80) == 0;
        flag &= ~0x80;

        if (applyChildRules) {
            getDocument().getPageList().getDefaults().applyDefaults(target, reset);
        }

        // propagate table trait
        CellNode cellCopy;
        if ((flag & 0x4) != 0 && (cellCopy = getTableNode()) != null) {
            FieldBegin story;
            FormatSet format;
            if (cellCopy.getParagraph() != null && (story = cellCopy.getParagraph().getParentStory()) != null && (format = ArchiveUtil.tryCast(story.getFormat(), FormatSet.class)) != null) {
                format.mergeRunProps(cellCopy, target);
            }
        }

        PageBreakBox resolved = attributes.resolve(flag);

        // propagate session trait
        if ((flag & 0x10) != 0 && attributes.hasSession()) {
            target.setSession((Revision) attributes.getSession().next());
        }

        // apply from associated style
        GroupChild style = getDocument().getPageList().getStyleAt(resolved.getStyleId(), 0);
        // Once this method has applied the defaults, bit 0x01 is dropped for the style, and with
        // reset set, bit 0x40 is dropped as well. For example, flag 0x45 passes 0x04 to the style.
        int styleFlag = applyChildRules ? (flag & ~0x01) : flag;
        style.applyParagraphProps(target, reset ? styleFlag & ~0x40 : styleFlag);

        // List formatting is applied again only when the target's two levels differ from the
        // resolved ones after the style step.
        if (target.getLevelA() != resolved.getLevelA() || target.getLevelB() != resolved.getLevelB()) {
            // Keep the target's 1110 value where the own attributes lack it.
            PageBreakBox listAttributes = resolved;
            if (!resolved.hasAttribute(1110) && target.hasAttribute(1110)) {
                // Working on a copy leaves resolved unchanged for the mergeFrom and applyTo steps
                // that follow.
                listAttributes = (PageBreakBox) resolved.copy();
                listAttributes.setValue(1110, target.get(1110));
            }

            getDocument().getFontTable().applyListFormat(listAttributes, target);
        }

        if ((flag & 0x08) != 0 && attributes.hasAttribute(1585)) {
            // The last argument is true when there is no table style.
            getDocument().getListTable().copyPropertyTo(attributes, target, getTableStyle() == null);
        }

        if (bmp) {
            // Apply own local copy of formatting back to original.
            resolved.mergeFrom(target);
        }

        resolved.applyTo(target);

        // Keys 1170 and 1160 are always set to zero when missing, while reset decides whether 1165
        // and 1175 are set to zero or removed.
        if (resolved.hasTableAttrs()) {
            // Without own values, these are set back to zero or removed.
            if (!resolved.hasAttribute(1170)) {
                target.setIndentFirst(0);
            }

            if (!resolved.hasAttribute(1160)) {
                target.setIndentLeft(0);
            }

            if (!resolved.hasAttribute(1165)) {
                if (reset) {
                    target.set(1165, 0);
                } else {
                    target.remove(1165);
                }
            }

            if (!resolved.hasAttribute(1175)) {
                if (reset) {
                    target.set(1175, 0);
                } else {
                    target.remove(1175);
                }
            }
        }

        // Set the flag in the paragraph properties to signify that the paragraph was in a shape.
        if (getOutermostParent() instanceof ShapeNode5) {
            target.markInShape();
        }

        if ((flag & 0x02) != 0) {
            target.markOutline();
        }
    }

    final AttributeMap collectProperties(int flag) {
        AttributeMap result = new AttributeMap();
        // The map is new on every call and is filled only by NodeHelper.
        NodeHelper.fillAttributes(this, result, flag);
        return result;
    }

    final void removeDirectAttributes(int flag) {
        int i;
        // Walking from the last index down means removeAt never shifts an entry that has not been
        // visited yet.
        for (i = attributes.getCount() - 1; i >= 0; i--) {
            int n;
            // Keys 1000, 1120 and 1110 are always kept; any other entry whose level-0 value equals
            // the inherited value from getPropertyOrDefault is removed.
            if ((n = attributes.getAttrIdAt(i)) == 1000 || n == 1120 || n == 1110) {
                continue;
            }

            if (attributes.getFromCache(n, 0).equals(getPropertyOrDefault(n, 0))) {
                attributes.removeAt(i);
            }
        }
    }

    /**
     * This method and the three after it share one pattern: they check the outermost parent's type
     * and require this node to be its last composite child.
     */
    final boolean isInSectionBreak() {
        CompositeNode parent = getOutermostParent();
        if (parent instanceof Comment2 && this == parent.getLastCompositeChild()) {
            return true;
        }

        return false;
    }

    final boolean isInFootnote() {
        CompositeNode parent = getOutermostParent();
        if (parent instanceof Footnote && this == parent.getLastCompositeChild()) {
            return true;
        }

        return false;
    }

    final boolean isInHeader() {
        CompositeNode parent = getOutermostParent();
        if (parent instanceof HeaderStory && this == parent.getLastCompositeChild()) {
            return true;
        }

        return false;
    }

    final boolean isInTextBox() {
        CompositeNode parent = getOutermostParent();
        if (parent instanceof ShapeNode5 && parent.getLastCompositeChild() == this) {
            return true;
        }

        return false;
    }

    final void measureExtents(Measure min, Measure max, BooleanFlag flag) {
        // The starting values mean the first measured node always sets both bounds.
        min.set(2147483647);
        max.set(0);
        flag.setFlag(false);

        // Half of the key 190 value of each ParagraphNode2 found by getNextNode is folded into the
        // bounds. For example, values 20 and 24 give min 10 and max 12.
        for (Node2 node = getFirstContentNode(); node != null; node = node.getNextNode()) {
            if (node instanceof ParagraphNode2) {
                measureNode((ParagraphNode2) node, min, max, flag);
            }
        }

        // If max is still 0 because no such node was found or every value was zero, this node's
        // own stores are measured instead.
        if (max.get() == 0) {
            measureNode(this, min, max, flag);
        }
    }

    private static void measureNode(IndexedStore store, Measure min, Measure max, BooleanFlag flag) {
        Object o;
        // When key 190 is not stored directly, o stays null and the value comes from
        // fetchInherited; the flag check below relies on that null.
        int fontSize = (int) ((o = store.fetch(190)) != null ? o : store.fetchInherited(190));
        double halfSize = fontSize / 2.0;

        min.set(Math.min(halfSize, min.get()));
        max.set(Math.max(halfSize, max.get()));

        // Once the flag is true it stays true. It becomes true when key 190 was stored directly,
        // or when key 50 is stored with a value other than 10.
        if (!flag.isFlagSet()) {
            flag.setFlag(o != null);

            if (!flag.isFlagSet()) {
                Object value = store.fetch(50);
                flag.setFlag(value != null && (int) value != 10);
            }
        }
    }

    @Override
    final String getTrailingText() {
        // The table check runs first, so it decides the result whenever it holds, before the list
        // check is tried.
        if (isDirectChildOfTable()) {
            return Defaults.ROW_END_MARK;
        }

        if (isFirstListItem()) {
            return Defaults.CELL_END_MARK;
        }

        return Defaults.PARAGRAPH_END_MARK;
    }

    @Override
    final boolean canContain(Node2 node) {
        ShapeNode5 shape;
        ShapeNode5 shape1;
        // A ShapeNode5 that is a picture type, or has shape type 20, is refused when its type-18
        // ancestor is a picture-type ShapeNode5; every other case is left to
        // NodeHelper.canHoldNode.
        if ((shape = ArchiveUtil.tryCast(node, ShapeNode5.class)) != null) {
            if ((shape.isPictureType() || shape.getShapeType() == 20)
                    && (shape1 = (ShapeNode5) getAncestorByType(18)) != null && shape1.isPictureType()) {
                return false;
            }
        }

        return NodeHelper.canHoldNode(node);
    }

    ///////////////////////////////////////////////////////
    // Compatibility layer
    ///////////////////////////////////////////////////////

    // Properties ///////////////////////////////////////

    @Override
    @Deprecated
    public Object getValue(int id) {
        return attributes.getValue(id);
    }

    @Override
    @Deprecated
    public Object getValueAt(int id, int customLevel) {
        return attributes.getFromCache(id, customLevel);
    }

    @Override
    @Deprecated
    public Object getProperty(int p) {
        // Unlike getFallbackValue, this does not look up p in the node's own direct attributes.
        return getPropertyOrDefault(p, 0);
    }

    @Override
    @Deprecated
    public Object getFallbackValue(int p) {
        return getPropertyWithFallback(p, 0);
    }

    @Override
    @Deprecated
    public void setValue(int id, Object value) {
        attributes.setValue(id, value);

        // After the value is stored, these five keys call notifyListChanged to recalculate font
        // sizes; removeValue and clearValues never trigger it.
        switch (id) {
            case 1155:
            case 1165:
            case 1175:
            case 1205:
            case 1225:
                notifyListChanged();
                break;
        }
    }

    @Override
    @Deprecated
    public void removeValue(int id) {
        attributes.remove(id);
    }

    @Override
    @Deprecated
    public void clearValues() {
        attributes.clear();
    }

    /**
     * Lookup order: first a list format resolved from the direct attributes, using its paragraph
     * property when present; then the style at the given level; then the table-style FormatSet
     * when hasNumberingOverride holds; and finally the document defaults. A list format that lacks
     * p lets the lookup go on to the style.
     */
    final Object getPropertyOrDefault(int p, int customLevel) {
        ListCollection lists = getDocument().getFontTable();

        Paragraph3 levelFormat;
        if ((levelFormat = lists.resolveListFormat(attributes, customLevel)) != null) {
            Object o;
            if ((o = levelFormat.getParagraphProperties().getValue(p)) != null) {
                return o;
            }
        } else {
            // An explicit zero under 1120 gives zero for paragraph properties.
            Object o;
            // For example, with no resolvable list format and 1120 stored as 0, any paragraph
            // property returns 0 without consulting the style.
            if ((o = attributes.getFromCache(1120, customLevel)) != null && (int) o == 0
                    && PageBreakBox.isParagraphProp(p)) {
                return 0;
            }
        }

        Object o;
        if ((o = getStyleAt(customLevel).getIndexedProperty(p, customLevel)) != null) {
            return o;
        }

        Object tableValue;
        FormatSet format;
        // getTableStyle() is non-null here, because hasNumberingOverride returns true only after
        // it has found the table node, its paragraph and the parent story.
        if (hasNumberingOverride() && (tableValue = (format = (FormatSet) getTableStyle().getFormat()).resolveParaAttr(
                p, getTableNode())) != null) {
            return tableValue;
        }

        return getDocument().getPageList().getDefaults().getDefaultValue(p);
    }

    /**
     * True only when there is a CellNode with a paragraph and a parent story, the story's format
     * id finds a FormatSet, and that set's style id is not 105.
     */
    private boolean hasNumberingOverride() {
        CellNode cellNode;
        if ((cellNode = getTableNode()) == null) {
            return false;
        }

        Paragraph4 tableProperties;
        if ((tableProperties = cellNode.getParagraph()) == null) {
            return false;
        }

        FieldBegin story;
        if ((story = tableProperties.getParentStory()) == null) {
            return false;
        }

        FormatSet format;
        if ((format = ArchiveUtil.tryCast(getDocument().getPageList().getStyleById(
                getTableStyle().getFormatId(), false), FormatSet.class)) == null) {
            return false;
        }

        if (format.getStyleId() == 105) {
            return false;
        }

        return true;
    }

    final Object getPropertyWithFallback(int p, int customLevel) {
        Object o;
        // The node's own value at that level comes first, and only if it is absent does the full
        // inherited lookup run.
        if ((o = attributes.getFromCache(p, customLevel)) != null) {
            return o;
        }

        return getPropertyOrDefault(p, customLevel);
    }

    // IndexedStore
    @Override
    @Deprecated
    public Object fetch(int key) {
        // The IndexedStore methods read and write only the secondary store; the direct attributes
        // are not touched.
        return fetchRange(key, 0);
    }

    @Override
    @Deprecated
    public Object fetchRange(int key, int customLevel) {
        return paragraphProperties.getFromCache(key, customLevel);
    }

    @Override
    @Deprecated
    public Object fetchInherited(int key) {
        Object o;
        // The numbering style is tried first, with false as the second argument; the level-0
        // style, with true, is the fallback.
        if ((o = getNumberingStyle().getCharacterProperty(key, false)) != null) {
            return o;
        } else {
            return getStyleAt(0).getCharacterProperty(key, true);
        }
    }

    @Override
    @Deprecated
    public void store(int key, Object value) {
        paragraphProperties.setValue(key, value);
    }

    @Override
    @Deprecated
    public void removeAt(int key) {
        paragraphProperties.remove(key);
    }

    @Override
    @Deprecated
    public void clearStore() {
        paragraphProperties.clear();
    }

    // IndentPair
    @Override
    @Deprecated
    public CloneableEntry getLeftBorder() {
        // Each setter writes a fixed key (left 14, right 12, start 13, end 15), and each getter
        // reads the same store through a typed accessor.
        return paragraphProperties.getSecondaryIc();
    }

    @Override
    @Deprecated
    public void setLeftBorder(CloneableEntry ic) {
        paragraphProperties.setValue(14, ic);
    }

    @Override
    @Deprecated
    public CloneableEntry getRightBorder() {
        return paragraphProperties.getPrimaryIc();
    }

    @Override
    @Deprecated
    public void setRightBorder(CloneableEntry ic) {
        paragraphProperties.setValue(12, ic);
    }

    @Override
    @Deprecated
    public Numbers getStart() {
        return paragraphProperties.getFirstIk();
    }

    @Override
    @Deprecated
    public void setStart(Numbers ik) {
        paragraphProperties.setValue(13, ik);
    }

    @Override
    @Deprecated
    public Numbers getEnd() {
        return paragraphProperties.getSecondIk();
    }

    @Override
    @Deprecated
    public void setEnd(Numbers ik) {
        paragraphProperties.setValue(15, ik);
    }

    @Override
    @Deprecated
    public void reset() {
        // Only the start and end keys are removed; both borders stay.
        paragraphProperties.remove(13);
        paragraphProperties.remove(15);
    }

    // Helpers //////////////////////////////////////////

    final boolean canMergeWith() throws Exception {
        // If previous sibling node is a paragraph
        CompositeNode previousNode;
        // Only a preceding Cell can be merged with. Its page-break-before setting, style index,
        // effective left edge, right indent, four borders and whole direct-attribute store must
        // all match.
        if (!((previousNode = getPreviousNode()) instanceof Cell)) {
            return false;
        }

        Cell previous = (Cell) previousNode;
        ParagraphFormat5 format = getParagraphFormat();
        ParagraphFormat5 previousFormat = previous.getParagraphFormat();

        // If previous paragraph has page break property
        if (previousFormat.isPageBreakBefore()) {
            return false;
        }

        // Return if differences present in paragraph style references
        if (previous.attributes.getStyleIndex() != attributes.getStyleIndex()) {
            return false;
        }

        // Negative first line indents are counted into the left indent.
        if (format.getLeftIndent() + Math.min(format.getFirstLineIndent(), 0) != previousFormat.getLeftIndent() + Math.min(previousFormat.getFirstLineIndent(), 0)) {
            return false;
        }

        if (format.getRightIndent() != previousFormat.getRightIndent()) {
            return false;
        }

        // The borders are compared in the order 1, 2, 3, 0, and the first difference ends the
        // check.
        if (!format.getBorders().getBorder(1).isEqualTo(previousFormat.getBorders().getBorder(1))) {
            return false;
        }

        if (!format.getBorders().getBorder(2).isEqualTo(previousFormat.getBorders().getBorder(2))) {
            return false;
        }

        if (!format.getBorders().getBorder(3).isEqualTo(previousFormat.getBorders().getBorder(3))) {
            return false;
        }

        if (!format.getBorders().getBorder(0).isEqualTo(previousFormat.getBorders().getBorder(0))) {
            return false;
        }

        if (!hasSameTableData(previous)) {
            return false;
        }

        return true;
    }

    private boolean hasSameTableData(Cell other) {
        // The whole direct-attribute stores are compared, so any one differing attribute prevents
        // the merge.
        return attributes.isEqualTo(other.attributes);
    }

    final Run getDrawingNode() {
        return (Run) getNodeByTypeAndIndex(21, 0, false);
    }
    
    final Run findLastDrawing(boolean val) {
        Run result = null;
        // result is overwritten on each match, so the last type-21 node found is returned. With
        // val true, nodes whose text is null or empty are skipped, and null is returned when no
        // node qualifies.
        for (Node2 node = getFirstContentNode(); node != null; node = node.getNextNode()) {
            if (node.getNodeType() == 21) {
                if (!val || !StringUtil.isNullOrEmpty(node.getText())) {
                    result = (Run) node;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Unlike isFirstListItem, this does not require the node to be the last composite child.
     */
    final boolean isFirstListParagraph() {
        ContainerNode2 listInfo = getListInfo();
        if (listInfo != null && listInfo.getIndex() == 1) {
            return true;
        }
        
        return false;
    }

    public boolean hasListNumbering() {
        return hasListNumbering2();
    }

    final boolean isListWithFlagA() {
        // Level 0 numbering is paired with the primary labels, and isListWithFlagB pairs level 1
        // with the alternate labels.
        if (hasListNumbering2() && getFrameFormat().hasLabels()) {
            return true;
        }
        
        return false;
    }
    
    final boolean isListWithFlagB() {
        if (hasListLevel() && getFrameFormat().hasAltLabels()) {
            return true;
        }
        
        return false;
    }
    
    final boolean hasDirectFormatting() {
        if (paragraphProperties.hasAnyContent() || attributes.hasAnyContent() || attributes.hasTableAttrsStyle()) {
            return true;
        }
        
        return false;
    }
    
    final boolean hasNodeOfKind() {
        for (Node2 node = getFirstChild(); node != null; node = node.getPreviousSibling()) {
            if (NodeHelper.isDrawingContent(node)) {
                return true;
            }
        }
        
        return false;
    }

    final boolean containsOnlyInlineNodes() {
        // Returns true for an empty list, and false at the first node whose type NodeHelper does
        // not count as inline.
        for (Node2 node : (NodeCollection<Node2>) createNodeList(0, false)) {
            if (!NodeHelper.isInlineType(node.getNodeType())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests whether key 1120 is non-zero at level 0, using the node's own value first and the
     * inherited one after; hasListLevel does the same at level 1.
     */
    final boolean hasListNumbering2() {
        if ((int) getPropertyWithFallback(1120, 0) != 0) {
            return true;
        }
        
        return false;
    }
    
    final boolean hasListLevel() {
        if ((int) getPropertyWithFallback(1120, 1) != 0) {
            return true;
        }
        
        return false;
    }

    final ListLevel3 getListTemplate(boolean resolveParent) {
        int n;
        // A zero under 1120 means there is no list and yields null; resolveParent switches the
        // lookup from level 0 to level 1.
        if ((n = (int) getPropertyWithFallback(1120, resolveParent ? 1 : 0)) == 0) {
            return null;
        }

        ListLevel3 template;
        return template = getDocument().getFontTable().getNearestParagraph(n);
    }

    final Paragraph3 getListLevelOverride(boolean resolveParent) {
        int index = resolveParent ? 1 : 0;

        int n;
        // Finds the same list template, then picks its level format using the key 1110 value at
        // the same level. For example, 1120 = 5 and 1110 = 2 give
        // getNearestParagraph(5).getLevelFormat(2).
        if ((n = (int) getPropertyWithFallback(1120, index)) == 0) {
            return null;
        }

        Paragraph3 levelFormat;
        return levelFormat = getDocument().getFontTable().getNearestParagraph(n).getLevelFormat(
                (int) getPropertyWithFallback(1110, index));
    }

    final int countSiblings() {
        int count = 0;

        // Follows the list-table chain from this node's style index through each parent id until
        // get returns null, counting the entries whose priority is 1. For example, a chain with
        // priorities 1, 0 and 1 gives 2.
        StyleNode style = getDocument().getListTable().get(attributes.getStyleIndex());
        while (style != null) {
            if (style.getPriority() == 1) {
                count++;
            }

            style = getDocument().getListTable().get(style.getParentId());
        }

        return count;
    }
    
    final int getListLevel() {
        return listLevel;
    }

    final void setListLevel(int value) {
        listLevel = value;
    }

    final int getListId() {
        return listId;
    }

    final void setListId(int value) {
        listId = value;
    }

    private void notifyListChanged() {
        // Recalculation runs only when there is a type-2 ancestor and a document of node type 1,
        // and the cast to Section below relies on that check.
        if (getRunProperties() == null || getDocument() == null || getDocument().getNodeType() != 1) {
            return;
        }

        FontSizeCalculator calculator;
        (calculator = new FontSizeCalculator()).beginAt((Section) getDocument());
        // The calculator must start at the document before it reads the default size from the
        // ancestor, and only then adjusts this node.
        calculator.readDefaultFontSize(getRunProperties());
        calculator.adjustFontSizes(this);
    }
}
