/*
 * Routes layout-visitor events for documents, drawings, decorations, images, paths and text to a
 * RenderOutput delegate, mostly through its writer. The constructor builds a RenderSession from
 * the context's session settings and a RenderState that it registers with attach. accept runs the
 * prepare hook and then has the source render into getRenderTarget(). Path segments pass through
 * ArchiveUtil.adjust with the session and current state before they are written.
 */
package com.belvovio.viewer.internal.crypto.internal;

public abstract class AbstractRenderRouter extends LayoutVisitor {

    private LayoutContext context;
    private RenderSession session;
    private RenderOutput delegate;
    private RenderState state;

    protected AbstractRenderRouter(LayoutContext lpi, RenderOutput out) {
        this.context = lpi;
        this.delegate = out;
        // One session is created per router and reused for every path segment adjusted later.
        session = new RenderSession(lpi.getSettings().getSessionSettings());
        state = new RenderState();
        // Path visits read state.getCurrentState(), so the state is registered here before any
        // traversal.
        attach(state);
    }

    public final void begin() throws Exception {
        delegate.begin();
    }

    public final void finish() throws Exception {
        delegate.finish();
    }

    public final void accept(RenderContext2 source) throws Exception {
        // prepare runs first so subclass setup is in place before the source emits its first
        // event.
        prepare();
        source.renderTo(getRenderTarget());
    }

    /**
     * No-op hook; subclasses override it for per-accept setup.
     */
    protected void prepare() {
    }

    @Override
    public final void visit(RenderDocument document) throws Exception {
        delegate.beginDocument(document);
    }

    @Override
    public final void leave(RenderDocument document) throws Exception {
        delegate.endDocument();
    }

    @Override
    public final void visit(DrawingShape drawing) throws Exception {
        delegate.getWriter().beginDrawing(drawing);
    }

    @Override
    public final void leave(DrawingShape drawing) throws Exception {
        delegate.getWriter().endDrawing(drawing);
    }

    @Override
    public final void visit(DecorationRenderer decoration) throws Exception {
        delegate.getWriter().writeDecoration(decoration);
    }

    @Override
    public final void visit(ImageShape image) throws Exception {
        // Hidden images return early, so the writer never sees them.
        if (image.isHidden()) {
            return;
        }
        delegate.getWriter().writeImage(image);
    }

    @Override
    public void visit(PathSegment3 segment) throws Exception {
        PathSegment3 replaced;
        // A null result means the segment is dropped from the output.
        if ((replaced = ArchiveUtil.adjust(segment, getRenderTarget(), session, state.getCurrentState())) != null) {
            delegate.getWriter().writePath(replaced);
        }
    }

    @Override
    public final void visit(TextSpan text) throws Exception {
        delegate.getWriter().writeText(text);
    }

    final LayoutContext getContext() {
        return context;
    }

    final RenderSession getSession() {
        return session;
    }

    protected final RenderOutput getDelegate() {
        return delegate;
    }

    protected final RenderState getState() {
        return state;
    }
}
