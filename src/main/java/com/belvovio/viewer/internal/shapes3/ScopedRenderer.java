/*
 * Wraps the base class's render between hook calls on a shared Container3 and registers names for
 * the range while it is drawn. render casts the renderer to SvgSlideRenderer and then calls
 * hooks.begin and flushState. It adds an entry of names collected from extras, delegates to super,
 * removes the entries from the range, and calls hooks.end and flushState again. If no extras are
 * given, hooks is reused as extras when it is an ElementBase2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.common.images.FallbackImageHandler;
import com.belvovio.viewer.internal.shapes3.common.images.ImageHashKey;

class ScopedRenderer extends ShapeRenderContext {
    private final ScopeHook hooks;
    private final ElementBase2 extras;
    private final Container3 state;

    public ScopedRenderer(PenDocumentRef target, LruCache<ImageHashKey, FallbackImageHandler> cache, ShapeStyle5 context, Container3 state, ScopeHook hooks, ElementBase2 extras) {
        super(target, cache, context);
        this.state = state;
        this.hooks = hooks;
        if (extras == null && TypeUtil.isInstance(hooks, ElementBase2.class)) {
            this.extras = (ElementBase2) hooks;
        } else {
            this.extras = extras;
        }
    }

    @Override
    public void render(BaseTextRenderer renderer, RangeSet range, StrokeStyle stroke) {
        // The cast makes SvgSlideRenderer a precondition; any other renderer throws
        // ClassCastException.
        SvgSlideRenderer svg = (SvgSlideRenderer) renderer;
        hooks.begin(state, range);
        flushState(svg);
        ThemeNames parts = new ThemeNames();
        if (extras != null) {
            extras.collectNames(parts, range);
        }
        svg.addEntry(range, parts);
        super.render(renderer, range, stroke);
        // Entries are removed only after super.render, so they stay in place while the range
        // draws.
        svg.removeEntriesFrom(range);
        hooks.end(state, range);
        flushState(svg);
    }

    @Override
    public void prepare(SvgSlideRenderer svg, Portion inlines, TextFrame2 range) {
        // Only extras that is a FunctionCallToken adds a pending name; otherwise prepare does
        // nothing.
        if (extras != null && TypeUtil.isInstance(extras, FunctionCallToken.class)) {
            NameHolder parts = new NameHolder();
            ((FunctionCallToken) extras).resolveName(parts, inlines, range);
            svg.addPendingName(parts);
        }
    }

    /**
     * Does nothing when state is empty. Otherwise it draws and resets the clip only if svg reports
     * finished, and it flushes state in either case.
     */
    private void flushState(SvgSlideRenderer svg) {
        if (state.hasContent()) {
            if (svg.isFinished()) {
                svg.drawPath(state.getTarget(), false);
                svg.resetClipState();
            }
            state.flush();
        }
    }
}
