/*
 * Wraps an OpenTypeFont so that name and outline lookups go to the wrapped font, while glyph
 * access is limited to keys held by its own FontEventDispatcher. The constructor registers the
 * wrapper with the dispatcher's three lists and calls setSource, which must run before getGpos or
 * that call throws. A sorted StringSet records glyph names: accept empties it and write adds the
 * name resolved for a holder's key, with sorting switched off during each change.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;

public class DrawingContext extends OpenTypeFont implements ObjectVisitor, Titled, FontMarker, LayoutTables {

    private OpenTypeFont context;
    private FontEventDispatcher eventHub;
    private StringSet renderState;
    private Object lock = new Object();
    private boolean initialized;

    public DrawingContext(OpenTypeFont font) {
        super(font.getSource());
        setSource(font);
        eventHub = new FontEventDispatcher();
        eventHub.listeners.add(this);
        eventHub.pendingRequests.add(this);
        eventHub.observers.add(this);
        renderState = new StringSet();
        renderState.enableSorting();
    }


    @Override
    public String getName() {
        return context.getName();
    }

    @Override
    public CharMapper2 getOutlines() {
        return context.getOutlines();
    }


    @Override
    public final FontEventDispatcher getGsub() {
        return eventHub;
    }

    public final StringSet getRenderState() {
        return renderState;
    }

    @Override
    public Font2 getGpos() {
        return requireSource();
    }

    @Override
    public Element3 getGlyph(FontObject key) {
        // Keys absent from the dispatcher yield null even if the base font has a glyph for them.
        if (getGsub().contains(key)) return super.getGlyph(key);
        return null;
    }

    // the source font has to be set before it can be used
    private Font2 requireSource() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    throw new NotSupportedException2();
                }
            }
        }
        return context;
    }

    public final void setSource(OpenTypeFont value) {
        context = value;
        initialized = true;
    }

    @Override
    public final void accept(Object arg) {
        try {
            renderState.disableSorting();
            renderState.clear();
        } finally {
            // This runs even when clear or add throws, so the set is never left with sorting
            // switched off.
            renderState.enableSorting();
        }
    }

    @Override
    public final void write(Object arg_, CoverageHolder args_) {
        try {
            renderState.disableSorting();
            renderState.add(resolveFontName(args_.key));
        } finally {
            renderState.enableSorting();
        }
    }


    public final String resolveFontName(FontObject key) {
        GlyphId k = TypeUtil.cast(key, GlyphId.class);
        if (k != null) {
            // The index is narrowed to char, which keeps its low 16 bits, so index 65601 looks up
            // entry 65. An entry that is not a GlyphName gives null.
            GlyphName val = TypeUtil.cast(getOutlines().getSecondMap((char) k.getIndex()), GlyphName.class);
            return val != null ? val.getName() : null;
        } else {
            GlyphName k1 = TypeUtil.cast(key, GlyphName.class);
            if (k1 != null) return k1.getName();
        }
        // Keys of any other type map to the .notdef name.
        return GlyphName.NOTDEF.getName();
    }
}
