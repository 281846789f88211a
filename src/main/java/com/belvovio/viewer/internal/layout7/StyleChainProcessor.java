/*
 * Applies a two-part style filter, built from a ReferencePair, on top of what a fallback renderer
 * does. Both public operations build the same combined filter from the pair's first and then
 * second function, each given the inherited layoutContext and the caller's filter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.StyleTarget;
import com.belvovio.viewer.internal.layout7.internal.StyleTransform;

final class StyleChainProcessor extends ImageRenderer {
    private ReferencePair documentContext;

    public StyleChainProcessor(ReferencePair context, ResourceTable resources) {
        super(resources);
        this.documentContext = context;
    }

    @Override
    public final void applyStyles(StyleTarget target, int renderTarget, ContentFilter filter) {
        // The fallback renderer runs first, and the combined filter is applied to the target only
        // after it.
        ImageRenderer fallback = NodeHelper.createRenderer(new NodeTypeSelector(), this.layoutContext);
        fallback.applyStyles(target, renderTarget, filter);
        target.getTarget().apply(buildStyleFilter(filter));
    }

    @Override
    public final DrColor2 transformStyle(DrColor2 baseStyle, ContentFilter filter) {
        // Order matters here: the combined filter sees the default-transformed style, not
        // baseStyle itself.
        DrColor2 intermediateStyle = StyleTransform.apply(baseStyle, ArchiveUtil.createDefault());
        StyleTransform styleFilter = buildStyleFilter(filter);
        return StyleTransform.apply(intermediateStyle, styleFilter);
    }

    private StyleTransform buildStyleFilter(ContentFilter filter) {
        StyleTransform symbolFilter = this.documentContext.getFirst().apply(this.layoutContext, filter);
        StyleTransform layerFilter = this.documentContext.getSecond().apply(this.layoutContext, filter);
        // The first function's result is passed to combine ahead of the second's, so swapping the
        // pair's halves changes the argument order.
        return ArchiveUtil.combine(symbolFilter, layerFilter);
    }

    @Override
    public final int getPriority() {
        return 4;
    }
}
