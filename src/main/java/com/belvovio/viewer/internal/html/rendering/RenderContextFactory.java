/*
 * Builds a rendering context from RenderingSettings. A RenderingFactory is created, the document
 * step and then the resource step are registered, and the base URL and context are set before the
 * context is created. The new context is then filled from the settings: a new empty page list, the
 * named styles, the error and debug flags, smoothing, resolution and options.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.fontselection.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.DocumentRenderStep;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ResourceRenderStep;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderingFactory;

/**
 * Creates RenderContext instance
 */
public class RenderContextFactory {

    public static RenderOutput createRenderContext(RenderingSettings settings) {
        RenderingFactory factory = RenderingFactory.create();
        factory.addRenderStep(new DocumentRenderStep());
        factory.addRenderStep(new ResourceRenderStep());
        // Relative references resolve against the active document's base URI, so the settings
        // context must have an active document.
        factory.setBaseUrl(new Url(settings.getContext().getActiveDocument().getBaseURI()));
        factory.setContext(settings.getContext());
        // The font selector is looked up from the services of the settings context.
        RenderContext2 renderingContext = factory.createRenderContext(settings.getContext().getService(FontSelector.class));
        // Each context gets its own new, empty list of layout pages.
        renderingContext.layoutPages = new GenericList<>();
        renderingContext.namedStyles = settings.getResources();
        renderingContext.setIgnoreErrors(settings.getIgnoreErrors());
        renderingContext.setDebugMode(settings.getEnabled());
        renderingContext.setSmoothing(settings.getCacheEnabled());
        // The same resolution value sets both the factory DPI and the context DPI.
        renderingContext.setFactoryDpi(settings.getResolution());
        renderingContext.setDpi(settings.getResolution());
        renderingContext.setRenderingOptions(settings.getOptions());
        return renderingContext;
    }
}
