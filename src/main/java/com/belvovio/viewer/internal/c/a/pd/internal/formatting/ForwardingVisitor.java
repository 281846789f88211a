/*
 * Wraps another FormattingContext and hands every call it overrides straight to it. A subclass can
 * then override just the few visit, leave or lifecycle methods it wants to change, and the rest
 * reach the wrapped context unchanged. No state is kept beyond the wrapped context: the context,
 * render device and usage log are read from it on each call. Each visit and its matching leave are
 * forwarded separately, so a subclass that overrides only one of a pair still sends the other to
 * the wrapped context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCaption;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoFloat;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoInline;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoList;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoPageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoRule;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoTitle;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping.ClipNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutFloat;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutLeader;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutRow;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutRule;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.LayoutTable;
import com.belvovio.viewer.internal.c.a.pd.internal.layout7.TableCellBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.TableCaption;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.TableColumn;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.TableGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UsageLog;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

/**
 * Being abstract, it is used only through a subclass, which passes the wrapped context to the
 * constructor.
 */
public abstract class ForwardingVisitor extends FormattingContext {
    /**
     * The wrapped context, set once in the constructor and the target of every forwarded call.
     */
    private final FormattingContext delegate;

    /**
     * The wrapped context's UserAgent is read first to initialise the superclass, so a null
     * delegate fails with a NullPointerException here, before the field is assigned.
     */
    public ForwardingVisitor(FormattingContext delegate) {
        super(delegate.getContext());
        this.delegate = delegate;
    }

    /**
     * Reads through to the wrapped context on each call, so the answer follows that context even
     * if it changes after construction.
     */
    @Override
    public UserAgent getContext() {
        return delegate.getContext();
    }

    /**
     * The wrapped context's render device is returned, so this visitor and the wrapped one share
     * one device.
     */
    @Override
    public RenderDevice getContextStream() {
        return delegate.getContextStream();
    }

    /**
     * begin and end are forwarded as they are; any pairing or ordering of the two is left to the
     * wrapped context.
     */
    @Override
    public void begin() {
        delegate.begin();
    }

    @Override
    public void end() {
        delegate.end();
    }

    /**
     * Table grids, rows and columns are forwarded like every other node type, and each visit has a
     * matching leave overload that forwards too.
     */
    @Override
    public void visit(TableGrid group) {
        delegate.visit(group);
    }

    @Override
    public void leave(TableGrid group) {
        delegate.leave(group);
    }

    @Override
    public void visit(TableRow foTableRow) {
        delegate.visit(foTableRow);
    }

    @Override
    public void leave(TableRow foTableRow) {
        delegate.leave(foTableRow);
    }

    @Override
    public void visit(FoList foList) {
        delegate.visit(foList);
    }

    @Override
    public void leave(FoList foList) {
        delegate.leave(foList);
    }

    @Override
    public void visit(FoLeader foLeader) {
        delegate.visit(foLeader);
    }

    @Override
    public void leave(FoLeader foLeader) {
        delegate.leave(foLeader);
    }

    @Override
    public void visit(FoInline foInline) {
        delegate.visit(foInline);
    }

    @Override
    public void leave(FoInline foInline) {
        delegate.leave(foInline);
    }

    @Override
    public void visit(TableColumn group) {
        delegate.visit(group);
    }

    @Override
    public void leave(TableColumn group) {
        delegate.leave(group);
    }

    @Override
    public void visit(FoBlock foBlock) {
        delegate.visit(foBlock);
    }

    @Override
    public void leave(FoBlock foBlock) {
        delegate.leave(foBlock);
    }

    @Override
    public void visit(BlockContainer foBlockContainer) {
        delegate.visit(foBlockContainer);
    }

    @Override
    public void leave(BlockContainer foBlockContainer) {
        delegate.leave(foBlockContainer);
    }

    @Override
    public void visit(SectionElement foItem) {
        delegate.visit(foItem);
    }

    @Override
    public void leave(SectionElement foItem) {
        delegate.leave(foItem);
    }

    /**
     * Layout-side node types (tables, rows, spans, floats, leaders, rules, cell boxes) get the
     * same one-line forwarding as the formatting-object types above.
     */
    @Override
    public void visit(LayoutTable layoutTable) {
        delegate.visit(layoutTable);
    }

    @Override
    public void leave(LayoutTable layoutTable) {
        delegate.leave(layoutTable);
    }

    @Override
    public void visit(LayoutRow tableRow) {
        delegate.visit(tableRow);
    }

    @Override
    public void leave(LayoutRow tableRow) {
        delegate.leave(tableRow);
    }

    @Override
    public void visit(LayoutSpan layoutSpan) {
        delegate.visit(layoutSpan);
    }

    @Override
    public void leave(LayoutSpan layoutSpan) {
        delegate.leave(layoutSpan);
    }

    @Override
    public void visit(LayoutFloat layoutFloat) {
        delegate.visit(layoutFloat);
    }

    @Override
    public void leave(LayoutFloat layoutFloat) {
        delegate.leave(layoutFloat);
    }

    @Override
    public void visit(LayoutLeader layoutLeader) {
        delegate.visit(layoutLeader);
    }

    @Override
    public void leave(LayoutLeader layoutLeader) {
        delegate.leave(layoutLeader);
    }

    @Override
    public void visit(LayoutRule layoutRule) {
        delegate.visit(layoutRule);
    }

    @Override
    public void leave(LayoutRule layoutRule) {
        delegate.leave(layoutRule);
    }

    @Override
    public void visit(TableCellBox tableCellBox) {
        delegate.visit(tableCellBox);
    }

    @Override
    public void leave(TableCellBox tableCellBox) {
        delegate.leave(tableCellBox);
    }

    @Override
    public void visit(FoBreak foBreak) {
        delegate.visit(foBreak);
    }

    @Override
    public void leave(FoBreak foBreak) {
        delegate.leave(foBreak);
    }

    @Override
    public void visit(FoFloat foFloat) {
        delegate.visit(foFloat);
    }

    @Override
    public void leave(FoFloat foFloat) {
        delegate.leave(foFloat);
    }

    @Override
    public void visit(FoPageNumber foPageNumber) {
        delegate.visit(foPageNumber);
    }

    @Override
    public void leave(FoPageNumber foPageNumber) {
        delegate.leave(foPageNumber);
    }

    @Override
    public void visit(FoTitle foTitle) {
        delegate.visit(foTitle);
    }

    @Override
    public void leave(FoTitle foTitle) {
        delegate.leave(foTitle);
    }

    @Override
    public void visit(TableCaption tableCaption) {
        delegate.visit(tableCaption);
    }

    @Override
    public void leave(TableCaption tableCaption) {
        delegate.leave(tableCaption);
    }

    /**
     * flush, close and finish all go to the wrapped context, so closing this visitor closes the
     * wrapped context as well.
     */
    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void visit(BasicLink basicLink) {
        delegate.visit(basicLink);
    }

    @Override
    public void leave(BasicLink basicLink) {
        delegate.leave(basicLink);
    }

    /**
     * FoExternalGraphic has only a visit override here. Its leave, if FormattingContext declares
     * one, runs the inherited code and does not reach the wrapped context.
     */
    @Override
    public void visit(FoExternalGraphic foExternalGraphic) {
        delegate.visit(foExternalGraphic);
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void visit(FoGroup group) {
        delegate.visit(group);
    }

    @Override
    public void leave(FoGroup group) {
        delegate.leave(group);
    }

    @Override
    public void visit(FoRule foRule) {
        delegate.visit(foRule);
    }

    @Override
    public void leave(FoRule foRule) {
        delegate.leave(foRule);
    }

    @Override
    public void visit(FoCaption foCaption) {
        delegate.visit(foCaption);
    }

    @Override
    public void leave(FoCaption foCaption) {
        delegate.leave(foCaption);
    }

    @Override
    public void visit(FoMarker foMarker) {
        delegate.visit(foMarker);
    }

    @Override
    public void leave(FoMarker foMarker) {
        delegate.leave(foMarker);
    }

    @Override
    public void visit(FoSequence foSequence) {
        delegate.visit(foSequence);
    }

    @Override
    public void leave(FoSequence foSequence) {
        delegate.leave(foSequence);
    }

    /**
     * FoCharacter and TextNode likewise forward only visit; neither has a leave override here.
     */
    @Override
    public void visit(FoCharacter foCharacter) {
        delegate.visit(foCharacter);
    }

    @Override
    public void visit(TextNode textNode) {
        delegate.visit(textNode);
    }

    /**
     * ClipNode forwards both visit and leave. A subclass that changes clipping must override both,
     * or the wrapped context still sees the other half.
     */
    @Override
    public void visit(ClipNode clipNode) {
        delegate.visit(clipNode);
    }

    @Override
    public void leave(ClipNode clipNode) {
        delegate.leave(clipNode);
    }

    /**
     * The usage log is the wrapped context's, so anything recorded through either object lands in
     * the same log.
     */
    @Override
    public UsageLog getUsageLog() {
        return delegate.getUsageLog();
    }
}
