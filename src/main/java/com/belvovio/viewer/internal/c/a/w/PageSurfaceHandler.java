/*
 * Token that puts a page surface on the owner's stack for the span between begin and finish, and
 * ignores every layout callback in between. begin builds a PageContextImpl from the stored page
 * index, image source and resolution and pushes it. finish clears the stack and resets the state
 * on the same object, reached through owner.getOwner(). createProvider and the header and footer
 * factories hand out resources without touching that stack.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PageContextImpl;
import com.belvovio.viewer.internal.crypto.internal.StyleEvent;
import com.belvovio.viewer.internal.crypto.internal.Value;

final class PageSurfaceHandler implements Token {
    private ContextState owner;
    private int pageIndex;
    private int resolution;
    private Value imageSource;
    private PageContext currentSurface;

    /**
     * pageNumber is kept as pageIndex and numericFieldType as resolution; both pass unchanged into
     * every surface and provider built here.
     */
    public PageSurfaceHandler(ContextState owner, int pageNumber, int numericFieldType, Value imageSource) {
        this.owner = owner;
        this.pageIndex = pageNumber;
        this.resolution = numericFieldType;
        this.imageSource = imageSource;
    }

    @Override
    public final void begin() {
        this.currentSurface = createSurface();
        this.owner.getOwner().push(this.currentSurface);
    }

    private PageContext createSurface() {
        return new PageContextImpl(this.pageIndex, this.imageSource, this.resolution);
    }

    @Override
    public final void finish() {
        // Clears the entire stack, not only the surface that begin pushed, so anything pushed
        // after begin is dropped too.
        this.owner.getOwner().clearStack();
        this.owner.getOwner().resetState();
        this.currentSurface = null;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onEnd() {
    }


    @Override
    public final void visitMarker() {
    }


    @Override
    public final void enterLine(LineLayout2 line) {
    }


    @Override
    public final void exitLine(LineLayout2 line) {
    }


    @Override
    public final void enterGroup(ShapeGroupBuilder group) {
    }


    @Override
    public final void exitGroup(ShapeGroupBuilder group) {
    }


    @Override
    public final void enterChart(ChartShape2 barBounds) {
    }


    @Override
    public final void exitChart(ChartShape2 bar) {
    }


    @Override
    public final void enterCell(MergedCell cell) {
    }


    @Override
    public final void exitCell(MergedCell cell) {
    }


    @Override
    public final void onStyle(StyleEvent styleEvent) {
    }


    @Override
    public final void enterBlock() {
    }


    @Override
    public final void onSpan(TextSpan2 span) {
    }


    @Override
    public final void exitBlock() {
    }

    @Override
    public final ResourceProvider createProvider(PictureRenderer image) throws Exception {
        // The image's value is resolved against the owner, so providers share page index and
        // resolution but can differ in source.
        Value source = NodeHelper.resolveValue(image, this.owner);
        return new SurfaceProvider(this.pageIndex, source, this.resolution);
    }

    @Override
    public final PageContext createHeader() {
        // A fresh BufferFactory is made on each call, so the header and footer never share one
        // factory.
        return new BufferFactory().provideResource();
    }

    @Override
    public final PageContext createFooter() {
        return new BufferFactory().provideResource();
    }
}
