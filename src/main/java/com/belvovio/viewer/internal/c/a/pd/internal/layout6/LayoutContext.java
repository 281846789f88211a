/*
 * Wraps one layout node and, when constructed, walks its parent chain to cache the nearest
 * enclosing ParagraphBox, TextInfo, TableNode and ContainerNode, and whether any FrameNode
 * encloses it. resolveLines then picks a line list by priority: lines set through setLines first,
 * then the table's cell lines, then the current lines. It records in cachedState which source
 * answered, and getState returns that value. The cached lookups are fixed at construction, so
 * reparenting the node afterwards is not reflected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.lines.FrameNode;
import com.belvovio.viewer.internal.c.a.pd.internal.lines.TextLineOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.table.ParagraphBox;
import com.belvovio.viewer.internal.c.a.pd.internal.l20l.TextInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Class: LayoutContext
 * <p/>
 * Description: Encapsulates the processed node and allows additional lookup.
 */
public class LayoutContext {

    private LayoutNode node;
    private GenericList<TextLineOwner> lines = null;
    private TextInfo textInfo = null;
    private ParagraphBox frameInfo = null;
    private TableNode table = null;
    private ContainerNode container;
    private boolean frameFlag = false;
    /**
     * Reflects only the most recent resolveLines call, and is NONE until the first call.
     */
    private int cachedState = NodeKind.NONE;

    public LayoutNode getNode() {
        return node;
    }

    public GenericList<TextLineOwner> getLines() {
        return lines;
    }

    public void setLines(GenericList<TextLineOwner> value) {
        lines = value;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public ParagraphBox getFrameInfo() {
        return frameInfo;
    }

    public TableNode getTable() {
        return table;
    }

    public boolean hasFrame() {
        return frameFlag;
    }

    /**
     * The node must be non-null, because findTable, findContainer and findFrameNode read its
     * parent directly, unlike the two null-tolerant lookups.
     */
    public LayoutContext(LayoutNode node) {
        this.node = node;
        frameInfo = findFrameInfo(node);
        textInfo = findTextInfo(this.node);
        table = findTable(this.node);
        container = findContainer(this.node);
        frameFlag = findFrameNode(this.node) != null;
    }

    int getNestingDepth() {
        return node.getProperties().getSection().getSettings().getDepth();
    }

    /**
     * Starts at the node itself, so a node that is a ParagraphBox is its own frame info;
     * findTextInfo works the same way.
     */
    private ParagraphBox findFrameInfo(LayoutNode node) {
        if (node == null) {
            return null;
        }

        ParagraphBox result = TypeHelper.tryCast(node, ParagraphBox.class);
        if (result != null) {
            return result;
        } else {
            return findFrameInfo(node.getParent());
        }
    }

    static TextInfo findTextInfo(LayoutNode node) {
        if (node == null) {
            return null;
        }

        TextInfo result = TypeHelper.tryCast(node, TextInfo.class);
        if (result != null) {
            return result;
        } else {
            return findTextInfo(node.getParent());
        }
    }

    /**
     * Starts from the parent and stops at the first ContainerNode, so a table enclosing that
     * container is not found; for example, cell to container to table yields null.
     */
    private TableNode findTable(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null || (parent instanceof ContainerNode)) {
            return null;
        }
        if (parent instanceof TableNode) {
            return TypeHelper.tryCast(parent, TableNode.class);
        } else {
            return findTable(parent);
        }
    }

    private FrameNode findFrameNode(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null) {
            return null;
        }

        if (parent instanceof FrameNode) {
            return TypeHelper.tryCast(parent, FrameNode.class);
        } else {
            return findFrameNode(parent);
        }
    }

    /**
     * Null when no table was found below the nearest container or the root.
     */
    public GenericList<TextLineOwner> getTableLines() {
        if (table == null) {
            return null;
        }
        return table.getCellLines();
    }

    GenericList<TextLineOwner> getCurrentLines() {
        return fetchLines(false);
    }

    private ContainerNode findContainer(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null) {
            return null;
        }

        if (parent instanceof ContainerNode) {
            return TypeHelper.tryCast(parent, ContainerNode.class);
        } else {
            return findContainer(parent);
        }
    }

    GenericList<TextLineOwner> fetchLines(boolean isGlobal) {
        return null;
    }

    int getState() {
        return cachedState;
    }

    /**
     * Integer states stored in cachedState; the static block registers a display name for each
     * value with EnumBase, so the constants and the registered values must stay in step.
     */
    static final class NodeKind extends EnumBase {

        // Fields
        public static final int NONE = 0;
        public static final int NESTED = 1;
        public static final int NESTED1 = 2;
        public static final int TABLE_CELL = 3;
        public static final int GLOBAL = 4;

        private NodeKind() {
        }

        static {
            register(new EnumBuilder(NodeKind.class, Integer.class) {{
                addConstant("None", 0L);
                addConstant("Nested", 1L);
                addConstant("Nested1", 2L);
                addConstant("TableCell", 3L);
                addConstant("Gloabal", 4L);
            }});
        }
    }

    public GenericList<TextLineOwner> resolveLines() {
        // Reset first so that a call finding no lines leaves NONE rather than the previous call's
        // state.
        cachedState = NodeKind.NONE;

        if (lines != null) {
            cachedState = NodeKind.NESTED;
            return lines;
        }

        // Table cell lines are consulted only when no lines were set explicitly, and are reported
        // as GLOBAL.
        GenericList<TextLineOwner> tableLines = getTableLines();
        if (tableLines != null) {
            cachedState = NodeKind.GLOBAL;
            return tableLines;
        }

        GenericList<TextLineOwner> currentLines = getCurrentLines();
        if (currentLines != null) {
            cachedState = NodeKind.NESTED1;
        }

        return currentLines;
    }
}
