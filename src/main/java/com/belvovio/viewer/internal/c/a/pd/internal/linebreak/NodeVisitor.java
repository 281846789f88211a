/*
 * Base visitor over a document tree of pages, flows, blocks, lists, tables, footnotes, links,
 * markers, foreign objects, text and extension nodes. Every callback here does nothing, so a
 * subclass overrides only the node kinds it cares about, and any other kind passes without effect.
 * Most kinds have an enter and leave pair. Leader, page-number and text nodes have only enter, so
 * a subclass cannot act at their end. begin, finish and the exit callbacks take no node, and
 * createSchema yields null unless overridden.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BasicLinkNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BlockContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BlockNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ExternalGraphicNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.FootnoteBodyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.FootnoteNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.InlineNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.InstreamForeignObjectNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.LeaderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ListBlockNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ListItemBodyNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ListItemLabelNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.ListItemNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.MarkerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.PageNumberNode;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.WrapperNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fox.ExtensionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.FlowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.PageSequenceNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.RootNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.StaticContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.Schema;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableAndCaptionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableCaptionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableCellNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableColumnNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableRowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableSectionNode;

public abstract class NodeVisitor {
    /**
     * Assigned only by the public constructor. After the protected constructor it stays null, and
     * getOwner returns null until a subclass sets it.
     */
    protected RenderContext2 owner;

    public NodeVisitor(RenderContext2 renderContext2) {
        this.owner = renderContext2;
    }

    /**
     * Leaves owner unset, for subclasses that have no render context at construction.
     */
    protected NodeVisitor() {
    }

    public RenderContext2 getOwner() {
        return owner;
    }

    /**
     * Takes no node, so it can only act on visitor or owner state; the default does nothing.
     */
    public void begin() {
    }

    /**
     * Counterpart to begin with the same no-op default.
     */
    public void finish() {
    }

    /**
     * Overloads are chosen by the static type of the argument. A caller holding a node through a
     * wider type reaches the overload for that type rather than the runtime kind.
     */
    public void enter(RootNode node) {
    }

    public void leave(RootNode node) {
    }

    public void enter(PageSequenceNode node) {
    }

    public void leave(PageSequenceNode node) {
    }

    public void enter(BlockNode node) {
    }

    public void leave(BlockNode node) {
    }

    public void enter(BlockContainerNode node) {
    }

    public void leave(BlockContainerNode node) {
    }

    public void enter(InlineNode node) {
    }

    public void leave(InlineNode node) {
    }

    public void enter(FlowNode node) {
    }

    public void leave(FlowNode node) {
    }

    public void enter(ListBlockNode node) {
    }

    public void leave(ListBlockNode node) {
    }

    public void enter(ListItemNode node) {
    }

    public void leave(ListItemNode node) {
    }

    public void enter(ListItemLabelNode node) {
    }

    public void leave(ListItemLabelNode node) {
    }

    public void enter(TableNode node) {
    }

    public void leave(TableNode node) {
    }

    public void enter(TableAndCaptionNode node) {
    }

    public void leave(TableAndCaptionNode node) {
    }

    public void enter(TableCaptionNode node) {
    }

    public void leave(TableCaptionNode node) {
    }

    public void enter(TableColumnNode node) {
    }

    public void leave(TableColumnNode node) {
    }

    public void enter(TableSectionNode node) {
    }

    public void leave(TableSectionNode node) {
    }

    public void enter(TableRowNode node) {
    }

    public void leave(TableRowNode node) {
    }

    public void enter(TableCellNode node) {
    }

    public void leave(TableCellNode node) {
    }

    public void enter(ListItemBodyNode node) {
    }

    public void leave(ListItemBodyNode node) {
    }

    public void enter(ExternalGraphicNode node) {
    }

    public void leave(ExternalGraphicNode node) {
    }

    public void enter(StaticContentNode node) {
    }

    public void leave(StaticContentNode node) {
    }

    /**
     * exitGroup, exitObject and exitArray take no node and have no matching enter method in this
     * class. A subclass that overrides them must track for itself what is being exited.
     */
    public void exitGroup() {
    }

    public void exitObject() {
    }

    public void enter(FootnoteNode node) {
    }

    public void leave(FootnoteNode node) {
    }

    /**
     * Leaders have enter but no leave callback.
     */
    public void enter(LeaderNode node) {
    }

    public void exitArray() {
    }

    public void enter(FootnoteBodyNode node) {
    }

    public void leave(FootnoteBodyNode node) {
    }

    public void enter(BasicLinkNode node) {
    }

    public void leave(BasicLinkNode node) {
    }

    public void enter(WrapperNode node) {
    }

    public void leave(WrapperNode node) {
    }

    public void enter(MarkerNode node) {
    }

    public void leave(MarkerNode node) {
    }

    public void enter(InstreamForeignObjectNode node) {
    }

    public void leave(InstreamForeignObjectNode node) {
    }

    /**
     * Page-number nodes likewise have only an enter callback.
     */
    public void enter(PageNumberNode node) {
    }

    /**
     * Text nodes come from this package rather than from the block or page packages, and have no
     * leave callback.
     */
    public void enter(TextNode textNode) {
    }

    /**
     * Extension nodes get their own pair, so content from unregistered namespaces can be visited
     * like built-in nodes.
     */
    public void enter(ExtensionNode node) {
    }

    public void leave(ExtensionNode node) {
    }

    /**
     * Returns null by default, so callers must handle a missing schema unless the subclass
     * overrides this.
     */
    public Schema createSchema() {
        return null;
    }
}
