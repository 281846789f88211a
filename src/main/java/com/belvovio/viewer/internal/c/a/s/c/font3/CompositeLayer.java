/*
 * Wraps a parent FontFace: name and cmap come from the parent, and getGpos returns the parent once
 * setParent has run. getGsub instead returns a FontEventDispatcher created here, on which this
 * object registers itself as listener, pending request and observer. Through those registrations
 * accept clears renderState and onEvent adds the name resolved for an event's font key, so
 * renderState gathers names between clears. getGlyph uses the base FontFace lookup only for keys
 * the dispatcher contains and returns null for all others.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CompositeLayer extends FontFace implements ObjectVisitor, Titled, FontMarker, LayoutTables {
    private FontFace parent;
    private FontEventDispatcher visitors;
    private StringSet renderState;
    private Object syncRoot = new Object();
    private boolean initialized;

    public CompositeLayer(FontFace parent) {
        // The parent must be non-null, since its source is read for the base constructor before
        // setParent stores it.
        super(parent.getSource());
        setParent(parent);
        this.visitors = new FontEventDispatcher();
        this.visitors.listeners.register(this);
        this.visitors.pendingRequests.register(this);
        this.visitors.observers.register(this);
        this.renderState = new StringSet();
        // renderState keeps sorting on between changes; the handlers below switch it off only
        // while they modify it.
        this.renderState.enableSorting();
    }

    @Override
    public String getName() {
        return parent.getName();
    }

    @Override
    public CharMapper2 getCmap() {
        return parent.getCmap();
    }

    @Override
    public final FontEventDispatcher getGsub() {
        return visitors;
    }

    @Override
    public Font2 getGpos() {
        return requireParent();
    }

    @Override
    public Element3 getGlyph(FontObject key) {
        if (getGsub().contains(key)) {
            return super.getGlyph(key);
        }
        return null;
    }

    /**
     * Checks initialized once without the lock and again under syncRoot, and throws
     * NotSupportedException2 only if both checks find it false.
     */
    private Font2 requireParent() {
        if (!initialized) {
            synchronized (syncRoot) {
                if (!initialized)
                    throw new NotSupportedException2();
            }
        }
        return parent;
    }

    /**
     * Also sets initialized, which is what lets getGpos return the parent instead of throwing.
     */
    public final void setParent(FontFace parent) {
        this.parent = parent;
        initialized = true;
    }

    @Override
    public final void accept(Object event) {
        try {
            // Sorting is switched off for the clear and restored in finally, so renderState is
            // left sorting even if clear throws.
            this.renderState.disableSorting();
            this.renderState.clear();
        } finally {
            this.renderState.enableSorting();
        }
    }

    @Override
    public final void onEvent(Object sender, CoverageHolder e) {
        try {
            this.renderState.disableSorting();
            this.renderState.add(resolveFontName(e.fontKey));
        } finally {
            this.renderState.enableSorting();
        }
    }

    /**
     * A GlyphId is mapped through the cmap's second map using its index cast to char, so index
     * 65537 looks up char 1; a GlyphName gives its own name; any other key yields the NOTDEF name.
     */
    public final String resolveFontName(FontObject fontKey) {
        GlyphId glyphKey;
        if ((glyphKey = TypeUtil.cast(fontKey, GlyphId.class)) != null) {
            GlyphName glyphName = TypeUtil.cast(getCmap().getSecondMap((char) glyphKey.getIndex()), GlyphName.class);
            // If the cmap entry is not a GlyphName the result is null, which onEvent then passes
            // to renderState.add.
            return glyphName != null ? glyphName.getName() : null;
        }
        GlyphName glyphKey1;
        if ((glyphKey1 = TypeUtil.cast(fontKey, GlyphName.class)) != null) {
            return glyphKey1.getName();
        }
        return GlyphName.NOTDEF.getName();
    }
}
