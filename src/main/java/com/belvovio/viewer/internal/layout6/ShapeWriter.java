/*
 * Detects the stream's format to create a child context, initializes it through the layout
 * processor with the cached page selection and the loader state, then finishes and returns it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

final class ShapeWriter extends DocumentLoader2 {
    private final PageSelection options;

    public ShapeWriter(RenderContext2 renderContext) {
        super(renderContext);
        options = renderContext.getCache();
    }

    @Override
    Context process(Stream2 stream, Context parent) {
        Context context = new FormatDetector(parent).detect(stream);
        new PageLayoutProcessor2().initialize(context, stream, options, getState());
        context.finish();
        return context;
    }
}
