/*
 * Bundles a FontSubstitutionManager, a ChainProvider and an optional ShapeVisitor stylesheet as a
 * ResourceCache. The StyleSheet lookup is made by wrapping the stylesheet in ExtraMetadata, and
 * the manager also serves as the CurveFactory. copy yields a new context that shares the manager
 * and provider but has no stylesheet.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ChainProvider;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;

final class RenderContext3 implements ResourceCache {
    private FontSubstitutionManager scope;
    private ChainProvider resolver;
    private ShapeVisitor stylesheet;
    private StyleSheet lookup;

    public RenderContext3(FontSubstitutionManager scope, ChainProvider resolver, ShapeVisitor stylesheet) {
        this.stylesheet = stylesheet;
        this.scope = scope;
        this.resolver = resolver;
        // The lookup is built once here from the constructor's stylesheet, including a null one.
        this.lookup = new ExtraMetadata(stylesheet);
    }

    public final ShapeVisitor getStylesheet() {
        return this.stylesheet;
    }

    public final FontSubstitutionManager getScope() {
        return this.scope;
    }

    @Override
    public final ChainProvider getChainProvider() {
        return this.resolver;
    }

    public final ResourceCache withoutStylesheet() {
        // The new context gets a null stylesheet, so its lookup wraps null as well.
        return new RenderContext3(this.scope, this.resolver, null);
    }

    @Override
    public final StyleSheet getStyleSheet() {
        return this.lookup;
    }

    @Override
    public final ResourceCache copy() {
        return withoutStylesheet();
    }

    @Override
    public final CurveFactory getCurveFactory() {
        return this.scope;
    }
}
