/*
 * Passes each visitor callback it overrides straight to a wrapped NodeVisitor, so a subclass can
 * override just the callbacks it wants to intercept and let the rest reach the wrapped visitor.
 * The wrapped visitor is fixed at construction and also supplies the owning RenderContext2, both
 * to the superclass constructor and on every getOwner call. Each override only forwards and keeps
 * no state of its own, so the delegate receives enter and leave calls in the order the traversal
 * makes them. A subclass override that does not call super stops that callback from reaching the
 * delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ExternalGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FloatObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InstreamForeignObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Leader;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ListBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.PageNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Wrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fox.ExternalDocumentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.Schema;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableBody;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableColumn;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableLine;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.Marker;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.StaticContent;

/**
 * Visitor that forwards every callback to a wrapped visitor.
 */
public abstract class DelegatingNodeVisitor extends NodeVisitor {

    /**
     * The visitor that receives every forwarded call; being final, one wrapper keeps the same
     * delegate for its whole life.
     */
    private final NodeVisitor delegate;

    /**
     * Reads the owner from the delegate before storing it, so a null delegate fails here with a
     * NullPointerException rather than at the first callback.
     */
    public DelegatingNodeVisitor(NodeVisitor delegate) {
        super(delegate.getOwner());
        this.delegate = delegate;
    }

    /**
     * Asks the delegate on each call rather than using the value handed to the superclass
     * constructor, so the wrapper always reports the owner the delegate reports at that moment.
     */
    @Override
    public RenderContext2 getOwner() {
        return this.delegate.getOwner();
    }

    /**
     * Forwards the start-of-traversal signal; a subclass that overrides this to set up its own
     * state should still call super so the delegate is started too.
     */
    @Override
    public void begin() {
        this.delegate.begin();
    }

    /**
     * Forwards the end-of-traversal signal, letting the delegate complete whatever it built from
     * the callbacks it received since begin.
     */
    @Override
    public void finish() {
        this.delegate.finish();
    }

    /**
     * From here on, each enter and its matching leave are forwarded as a pair with the same
     * argument, so the delegate sees the nesting of page sequences, static content and the
     * elements inside them unchanged.
     */
    @Override
    public void enter(PageSequence objPg) {
        this.delegate.enter(objPg);
    }

    @Override
    public void leave(PageSequence objPg) {
        this.delegate.leave(objPg);
    }

    @Override
    public void enter(StaticContent objSc) {
        this.delegate.enter(objSc);
    }

    @Override
    public void leave(StaticContent objSc) {
        this.delegate.leave(objSc);
    }

    @Override
    public void enter(PageNumber objSpPaNu) {
        this.delegate.enter(objSpPaNu);
    }

    @Override
    public void leave(PageNumber objSpPaNu) {
        this.delegate.leave(objSpPaNu);
    }

    @Override
    public void enter(ListBlock objLi) {
        this.delegate.enter(objLi);
    }

    @Override
    public void leave(ListBlock objLi) {
        this.delegate.leave(objLi);
    }

    @Override
    public void enter(ListItem objLI) {
        this.delegate.enter(objLI);
    }

    @Override
    public void leave(ListItem objLI) {
        this.delegate.leave(objLI);
    }

    /**
     * Block and FoBlock come from different packages and are separate overloads; the static type
     * at the call site picks which one runs, and each forwards to the same-typed overload on the
     * delegate.
     */
    @Override
    public void enter(Block indentedContent) {
        this.delegate.enter(indentedContent);
    }

    @Override
    public void leave(Block indentedContent) {
        this.delegate.leave(indentedContent);
    }

    @Override
    public void enter(FoBlock objBec) {
        this.delegate.enter(objBec);
    }

    @Override
    public void leave(FoBlock objBec) {
        this.delegate.leave(objBec);
    }

    @Override
    public void enter(BlockContainer objBlC) {
        this.delegate.enter(objBlC);
    }

    @Override
    public void leave(BlockContainer objBlC) {
        this.delegate.leave(objBlC);
    }

    @Override
    public void enter(InlineObject objIlO) {
        this.delegate.enter(objIlO);
    }

    @Override
    public void leave(InlineObject objIlO) {
        this.delegate.leave(objIlO);
    }

    /**
     * The table layout callbacks for sources, lines, bodies, rows, columns and cells are forwarded
     * one to one, so the delegate still sees each row and cell bracketed by its own enter and
     * leave.
     */
    @Override
    public void enter(LayoutSource objTbCn) {
        this.delegate.enter(objTbCn);
    }

    @Override
    public void leave(LayoutSource objTbCn) {
        this.delegate.leave(objTbCn);
    }

    @Override
    public void enter(Line2 objTbLn) {
        this.delegate.enter(objTbLn);
    }

    @Override
    public void leave(Line2 objTbLn) {
        this.delegate.leave(objTbLn);
    }

    @Override
    public void enter(TableLine objBk) {
        this.delegate.enter(objBk);
    }

    @Override
    public void leave(TableLine objBk) {
        this.delegate.leave(objBk);
    }

    @Override
    public void enter(TableBody objTbRng) {
        this.delegate.enter(objTbRng);
    }

    @Override
    public void leave(TableBody objTbRng) {
        this.delegate.leave(objTbRng);
    }

    @Override
    public void enter(TableRow objTbRd) {
        this.delegate.enter(objTbRd);
    }

    @Override
    public void leave(TableRow objTbRd) {
        this.delegate.leave(objTbRd);
    }

    @Override
    public void enter(TableColumn objTbCl) {
        this.delegate.enter(objTbCl);
    }

    @Override
    public void leave(TableColumn objTbCl) {
        this.delegate.leave(objTbCl);
    }

    @Override
    public void enter(TableCell objTbCe) {
        this.delegate.enter(objTbCe);
    }

    @Override
    public void leave(TableCell objTbCe) {
        this.delegate.leave(objTbCe);
    }

    @Override
    public void enter(FoWrapperElement objFoWr) {
        this.delegate.enter(objFoWr);
    }

    @Override
    public void leave(FoWrapperElement objFoWr) {
        this.delegate.leave(objFoWr);
    }

    @Override
    public void enter(Wrapper objWra) {
        this.delegate.enter(objWra);
    }

    @Override
    public void leave(Wrapper objWra) {
        this.delegate.leave(objWra);
    }

    @Override
    public void enter(Marker objMr) {
        this.delegate.enter(objMr);
    }

    @Override
    public void leave(Marker objMr) {
        this.delegate.leave(objMr);
    }

    /**
     * The exit callbacks take no argument and are forwarded as they are, so the delegate has to
     * track for itself which group, object or array is being closed.
     */
    @Override
    public void exitGroup() {
        this.delegate.exitGroup();
    }

    @Override
    public void exitObject() {
        this.delegate.exitObject();
    }

    @Override
    public void enter(BasicLink rgbColor) {
        this.delegate.enter(rgbColor);
    }

    @Override
    public void leave(BasicLink rgbColor) {
        this.delegate.leave(rgbColor);
    }

    /**
     * This class forwards only enter for ExternalGraphic and declares no leave for it; a subclass
     * that needs a matching leave to reach the delegate has to add that override itself.
     */
    @Override
    public void enter(ExternalGraphic rgbColor) {
        this.delegate.enter(rgbColor);
    }

    @Override
    public void exitArray() {
        this.delegate.exitArray();
    }

    @Override
    public void enter(InstreamForeignObject enterObject) {
        this.delegate.enter(enterObject);
    }

    @Override
    public void leave(InstreamForeignObject enterObject) {
        this.delegate.leave(enterObject);
    }

    @Override
    public void enter(FloatObject objFl) {
        this.delegate.enter(objFl);
    }

    @Override
    public void leave(FloatObject objFl) {
        this.delegate.leave(objFl);
    }

    /**
     * Character, leader and footnote callbacks are forwarded the same way as the block callbacks
     * above, each enter paired with a leave for the same argument type.
     */
    @Override
    public void enter(FoCharacter objCh) {
        this.delegate.enter(objCh);
    }

    @Override
    public void leave(FoCharacter objCh) {
        this.delegate.leave(objCh);
    }

    @Override
    public void enter(Leader objLd) {
        this.delegate.enter(objLd);
    }

    @Override
    public void leave(Leader objLd) {
        this.delegate.leave(objLd);
    }

    @Override
    public void enter(Footnote objFt) {
        this.delegate.enter(objFt);
    }

    @Override
    public void leave(Footnote objFt) {
        this.delegate.leave(objFt);
    }

    /**
     * As with ExternalGraphic, only enter is overridden for Table and TextNode here, so nothing in
     * this class forwards a closing callback for either type.
     */
    @Override
    public void enter(Table objTr) {
        this.delegate.enter(objTr);
    }

    @Override
    public void enter(TextNode objTN) {
        this.delegate.enter(objTN);
    }

    @Override
    public void enter(ExternalDocumentElement objED) {
        this.delegate.enter(objED);
    }

    @Override
    public void leave(ExternalDocumentElement objED) {
        this.delegate.leave(objED);
    }

    /**
     * Schema creation is left to the delegate, so the wrapper returns whatever Schema the wrapped
     * visitor builds, and each call reaches the delegate again rather than reusing an earlier
     * result.
     */
    @Override
    public Schema createSchema() {
        return this.delegate.createSchema();
    }
}
