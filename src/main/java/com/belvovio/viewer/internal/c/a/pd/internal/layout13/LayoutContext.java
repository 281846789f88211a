/*
 * Holds the shared services for one text layout: a FontCache over the shape context, one
 * ElementBuilder bound to this context, and a BlockFactory sized from the viewport bounds. The
 * getters return those same instances every time, so everyone using the context shares the item
 * builder's list. createLineContext and createBlockBuilder, by contrast, return a new object on
 * every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.view.Viewport;

public class LayoutContext implements LayoutHost {
    private final ShapeContext shapeContext;
    private final Viewport viewport;
    private ItemBuilder builder;
    private BlockFactorySource blockFactory;
    private FontSource fontCache;

    public LayoutContext(ShapeContext shapeContext, Viewport viewport) {
        this.shapeContext = shapeContext;
        this.viewport = viewport;
        fontCache = new FontCache(this.shapeContext);
        builder = new ElementBuilder(this);
        blockFactory = new BlockFactory(viewport.getBounds());
    }

    public LineBreakStrategy createLineContext() {
        return (new LineBreaker());
    }

    public BlockBuilderFactory createBlockBuilder() {
        return (new BlockBuilder(this));
    }

    public ShapeContext getStyle() {
        return (shapeContext);
    }

    public FontSource getFontCache() {
        return (fontCache);
    }

    public ItemBuilder getBuilder() {
        return (builder);
    }

    public BlockFactorySource getBlockFactory() {
        return (blockFactory);
    }
}
