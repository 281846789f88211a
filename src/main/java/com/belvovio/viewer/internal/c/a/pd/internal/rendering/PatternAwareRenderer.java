/*
 * Forwards every layout-tree visit event twice: first to a current handler, then to the wrapped
 * delegate through super, so both see the same enter and leave order. The handler starts as an
 * XmlElementWriter over the render context and is swapped for two kinds of subtree. A
 * TableColumn's events go to a fresh VisitRecorder, and a Leader's events go to a shared
 * DefaultHandler. The previous handler is kept on a stack and restored on the matching leave,
 * which requires enter and leave calls to be paired and nested. Each open LayoutSource keeps one
 * slot that receives the recorder of the last TableColumn closed within it, and that recorder is
 * given the current handler when the LayoutSource is left.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.fox.ExternalDocumentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowDecoration;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowNode;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowPlaceholder;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowTextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InstreamForeignObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.DelegatingNodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableColumn;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableSection;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslfoBlockItem;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslfoInline;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslfoRule;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.XslfoStatement;

public class PatternAwareRenderer extends DelegatingNodeVisitor {
    /**
     * Writer built in the constructor; it is the handler whenever no column or leader is open.
     */
    private NodeVisitor base;
    /**
     * Handler that receives each event before the delegate; it is replaced inside TableColumn and
     * Leader subtrees.
     */
    private NodeVisitor current;
    /**
     * One instance serves every Leader, including nested ones; since it overrides nothing, events
     * inside a leader get NodeVisitor's own behavior instead of the writer's.
     */
    private NodeVisitor defaultHandler = new DefaultHandler();
    /**
     * Holds handlers displaced by enter(TableColumn) or enter(Leader), which the matching leave
     * pops back; if the pairs do not nest, the wrong handler is restored.
     */
    private ObjectList<NodeVisitor> stack = new ObjectList<NodeVisitor>();
    /**
     * One slot per open LayoutSource, null until a TableColumn closes within it, then holding that
     * column's VisitRecorder.
     */
    private ObjectList<NodeVisitor> savedHandlers = new ObjectList<NodeVisitor>();

    public PatternAwareRenderer(RenderContext renderContext, NodeVisitor delegate) {
        // The delegate receives each event after the current handler, through the super calls in
        // every override.
        super(delegate);
        base = new XmlElementWriter(renderContext);
        current = base;
    }

    @Override
    public void begin() {
        // The current handler is called before super here and in every other override, so it sees
        // each event ahead of the delegate.
        current.begin();
        super.begin();
    }

    @Override
    public void finish() {
        current.finish();
        super.finish();
    }

    @Override
    public void enter(XslfoStatement xslfoStatement) {
        current.enter(xslfoStatement);
        super.enter(xslfoStatement);
    }

    @Override
    public void leave(XslfoStatement xslfoStatement) {
        current.leave(xslfoStatement);
        super.leave(xslfoStatement);
    }

    @Override
    public void enter(XslfoInline xslfoInline) {
        current.enter(xslfoInline);
        super.enter(xslfoInline);
    }

    @Override
    public void leave(XslfoInline xslfoInline) {
        current.leave(xslfoInline);
        super.leave(xslfoInline);
    }

    @Override
    public void enter(PageNumber pageNumber) {
        current.enter(pageNumber);
        super.enter(pageNumber);
    }

    @Override
    public void leave(PageNumber pageNumber) {
        current.leave(pageNumber);
        super.leave(pageNumber);
    }

    @Override
    public void enter(FlowPlaceholder flowPlaceholder) {
        current.enter(flowPlaceholder);
        super.enter(flowPlaceholder);
    }

    @Override
    public void leave(FlowPlaceholder flowPlaceholder) {
        current.leave(flowPlaceholder);
        super.leave(flowPlaceholder);
    }

    @Override
    public void enter(FlowGroup flowGroup) {
        current.enter(flowGroup);
        super.enter(flowGroup);
    }

    @Override
    public void leave(FlowGroup flowGroup) {
        current.leave(flowGroup);
        super.leave(flowGroup);
    }

    @Override
    public void enter(XslfoBlockItem xslfoBlockItem) {
        current.enter(xslfoBlockItem);
        super.enter(xslfoBlockItem);
    }

    @Override
    public void leave(XslfoBlockItem xslfoBlockItem) {
        current.leave(xslfoBlockItem);
        super.leave(xslfoBlockItem);
    }

    @Override
    public void enter(FoBlock foBlock) {
        current.enter(foBlock);
        super.enter(foBlock);
    }

    @Override
    public void leave(FoBlock foBlock) {
        current.leave(foBlock);
        super.leave(foBlock);
    }

    @Override
    public void enter(BlockContainer blockContainer) {
        current.enter(blockContainer);
        super.enter(blockContainer);
    }

    @Override
    public void leave(BlockContainer blockContainer) {
        current.leave(blockContainer);
        super.leave(blockContainer);
    }

    @Override
    public void enter(InlineObject inlineObject) {
        current.enter(inlineObject);
        super.enter(inlineObject);
    }

    @Override
    public void leave(InlineObject inlineObject) {
        current.leave(inlineObject);
        super.leave(inlineObject);
    }

    @Override
    public void enter(LayoutSource layoutSource) {
        current.enter(layoutSource);
        // Opens this source's slot with null; leave(TableColumn) overwrites it, and
        // leave(LayoutSource) pops it.
        savedHandlers.push((NodeVisitor) null);
        super.enter(layoutSource);
    }

    @Override
    public void leave(LayoutSource layoutSource) {
        // The cast holds because the slot contains only null or a recorder pushed by
        // leave(TableColumn).
        VisitRecorder nodeVisitor = (VisitRecorder) savedHandlers.pop();
        // Null means no TableColumn closed inside this source, so nothing is handed over.
        if (nodeVisitor != null) {
            // The recorder receives the current handler before that handler sees this source's
            // leave event.
            nodeVisitor.enter(current);
        }
        current.leave(layoutSource);
        super.leave(layoutSource);
    }

    @Override
    public void enter(Line2 line2) {
        current.enter(line2);
        super.enter(line2);
    }

    @Override
    public void leave(Line2 line2) {
        current.leave(line2);
        super.leave(line2);
    }

    @Override
    public void enter(TableGroup tableGroup) {
        current.enter(tableGroup);
        super.enter(tableGroup);
    }

    @Override
    public void leave(TableGroup tableGroup) {
        current.leave(tableGroup);
        super.leave(tableGroup);
    }

    @Override
    public void enter(TableColumn tableColumn) {
        // Saves the active handler so leave(TableColumn) can restore it; every column gets a new
        // recorder.
        stack.push(current);
        current = new VisitRecorder();
        // The recorder, not the previous handler, receives the column's own enter event.
        current.enter(tableColumn);
        super.enter(tableColumn);
    }

    @Override
    public void leave(TableColumn tableColumn) {
        // The recorder must receive the column's leave before it is swapped out.
        current.leave(tableColumn);
        // This pop expects a slot opened by enter(LayoutSource) and replaces it. With columns A
        // then B in one source, the slot goes from null to A's recorder to B's recorder, so only
        // B's survives.
        savedHandlers.pop();
        savedHandlers.push(current);
        // Restores the handler saved by enter(TableColumn); any leaders nested in the column must
        // already be closed.
        current = stack.pop();
        super.leave(tableColumn);
    }

    @Override
    public void enter(TableRow tableRow) {
        current.enter(tableRow);
        super.enter(tableRow);
    }

    @Override
    public void leave(TableRow tableRow) {
        current.leave(tableRow);
        super.leave(tableRow);
    }

    @Override
    public void enter(TableSection tableSection) {
        current.enter(tableSection);
        super.enter(tableSection);
    }

    @Override
    public void leave(TableSection tableSection) {
        current.leave(tableSection);
        super.leave(tableSection);
    }

    @Override
    public void enter(TableCell tableCell) {
        current.enter(tableCell);
        super.enter(tableCell);
    }

    @Override
    public void leave(TableCell tableCell) {
        current.leave(tableCell);
        super.leave(tableCell);
    }

    @Override
    public void enter(FoWrapperElement foWrapperElement) {
        current.enter(foWrapperElement);
        super.enter(foWrapperElement);
    }

    @Override
    public void leave(FoWrapperElement foWrapperElement) {
        current.leave(foWrapperElement);
        super.leave(foWrapperElement);
    }

    @Override
    public void enter(FlowRegion flowRegion) {
        current.enter(flowRegion);
        super.enter(flowRegion);
    }

    @Override
    public void leave(FlowRegion flowRegion) {
        current.leave(flowRegion);
        super.leave(flowRegion);
    }

    @Override
    public void enter(XslfoRule xslfoRule) {
        current.enter(xslfoRule);
        super.enter(xslfoRule);
    }

    @Override
    public void leave(XslfoRule xslfoRule) {
        current.leave(xslfoRule);
        super.leave(xslfoRule);
    }

    @Override
    public void exitGroup() {
        // Exit events are forwarded like the others, so they reach the recorder or DefaultHandler
        // when one is active.
        current.exitGroup();
        super.exitGroup();
    }

    @Override
    public void exitObject() {
        current.exitObject();
        super.exitObject();
    }

    @Override
    public void enter(BasicLink basicLink) {
        current.enter(basicLink);
        super.enter(basicLink);
    }

    @Override
    public void leave(BasicLink basicLink) {
        current.leave(basicLink);
        super.leave(basicLink);
    }

    @Override
    public void enter(ExternalGraphic externalGraphic) {
        current.enter(externalGraphic);
        super.enter(externalGraphic);
    }

    @Override
    public void exitArray() {
        current.exitArray();
        super.exitArray();
    }

    @Override
    public void enter(InstreamForeignObject instreamForeignObject) {
        current.enter(instreamForeignObject);
        super.enter(instreamForeignObject);
    }

    @Override
    public void leave(InstreamForeignObject instreamForeignObject) {
        current.leave(instreamForeignObject);
        super.leave(instreamForeignObject);
    }

    @Override
    public void enter(FlowNode flowNode) {
        current.enter(flowNode);
        super.enter(flowNode);
    }

    @Override
    public void leave(FlowNode flowNode) {
        current.leave(flowNode);
        super.leave(flowNode);
    }

    @Override
    public void enter(FlowTextRun flowTextRun) {
        current.enter(flowTextRun);
        super.enter(flowTextRun);
    }

    @Override
    public void leave(FlowTextRun flowTextRun) {
        current.leave(flowTextRun);
        super.leave(flowTextRun);
    }

    @Override
    public void enter(Leader leader) {
        // Saves the active handler; inside the leader, events go to the shared DefaultHandler.
        stack.push(current);
        current = defaultHandler;
        current.enter(leader);
        super.enter(leader);
    }

    @Override
    public void leave(Leader leader) {
        current.leave(leader);
        // Restores the saved handler after DefaultHandler has received the leader's leave event.
        current = stack.pop();
        super.leave(leader);
    }

    @Override
    public void enter(FlowDecoration flowDecoration) {
        current.enter(flowDecoration);
        super.enter(flowDecoration);
    }

    @Override
    public void leave(FlowDecoration flowDecoration) {
        current.leave(flowDecoration);
        super.leave(flowDecoration);
    }

    @Override
    public void enter(FlowMarker flowMarker) {
        current.enter(flowMarker);
        super.enter(flowMarker);
    }

    @Override
    public void enter(TextNode textNode) {
        // Text nodes are forwarded like elements; inside a TableColumn they reach that column's
        // recorder.
        current.enter(textNode);
        super.enter(textNode);
    }

    @Override
    public void enter(ExternalDocumentElement externalDocumentElement) {
        current.enter(externalDocumentElement);
        super.enter(externalDocumentElement);
    }

    @Override
    public void leave(ExternalDocumentElement externalDocumentElement) {
        current.leave(externalDocumentElement);
        super.leave(externalDocumentElement);
    }

    /**
     * Subclass of NodeVisitor with no overrides, used as the handler for Leader subtrees so those
     * events bypass the writer.
     */
    private static class DefaultHandler extends NodeVisitor {
        public DefaultHandler() {
        }
    }
}
