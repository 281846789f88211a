/*
 * Holds the shared rendering environment that render contexts draw on: DPI values, default font
 * sizes, a font collection, a resource loader for streams and a mapping registry for resolvers.
 * createRenderContext builds a context that copies the base URL and DPI from here and registers
 * itself with the layout manager. Stream lookups go through the resource loader, and a failure
 * becomes a logged warning and a null result. Disposing releases the two caches built in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendercontext;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fontselection.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.StyleSheetHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.AbstractResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.MappingRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.html.rendering.ImageCache;
import com.belvovio.viewer.internal.html.rendering.SvgDocumentCache;

public class RenderingFactory implements RenderingEnvironment, Disposable {
    protected RenderingFactory() {
        // Field initializers run before this body, so getAllowExternal already returns true when
        // the resource loader is built. The mapping registry receives this factory while the
        // constructor is still running.
        this.layoutFactory = new MappingRegistry(this);
        this.resourceLoader = new ResourceLoader(getAllowExternal());
        this.textMeasurer = new ImageCache();
        this.fontCollection = new FontCollection();
        this.layoutManager = new SvgDocumentCache();

    }

    /**
     * Public entry point; the constructor itself is protected.
     */
    public static RenderingFactory create() {
        return new RenderingFactory();
    }

    /**
     * The new context overwrites this factory's horizontal DPI with its vertical DPI and registers
     * with getLayoutManager.
     */
    public RenderContext2 createRenderContext(FontSelector environment) {
        return new RenderContext2(this, environment);
    }

    public boolean getDisposed() {
        return disposed;
    }

    public boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setCacheEnabled(boolean value) {
        this.cacheEnabled = value;
    }

    public FontCollection getFontCollection() {
        return this.fontCollection;
    }

    public MappingRegistry getLayoutFactory() {
        return layoutFactory;
    }

    public void registerContext(AbstractResolver contextResolver) {
        // Adds the resolver to the mapping registry created in the constructor.
        layoutFactory.addMapping(contextResolver);
    }

    public void setDocument(BrowsingContext context) {
        // The browsing context lives on the resource loader, so getDocument reads it back from
        // there.
        this.resourceLoader.setContext(context);
    }

    public BrowsingContext getDocument() {
        return this.resourceLoader.getContext();
    }

    public ImageCache getTextMeasurer() {
        return textMeasurer;
    }

    public SvgDocumentCache getLayoutManager() {
        return layoutManager;
    }

    public Url getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(Url value) {
        baseUrl = value;
    }

    public void setPreferEmbeddedFonts(boolean value) {
        preferEmbeddedFonts = value;
    }

    public boolean getPreferEmbeddedFonts() {
        return preferEmbeddedFonts;
    }

    public StreamResolver getResourceLoader() {
        return resourceLoader;
    }

    /**
     * Returns the same object as getResourceLoader, typed as the concrete ResourceLoader.
     */
    public ResourceLoader getConcreteLoader() {
        return resourceLoader;
    }

    public float getVerticalDpi() {
        return this.verticalDpi;
    }

    public CSSValue getDefaultFontSize() {
        return defaultFontSize;
    }

    public CSSValue getSmallFontSize() {
        return smallFontSize;
    }

    public boolean getAllowExternal() {
        return allowExternal;
    }

    public float getMillimetersPerPixel() {
        // Divides 25.4 mm per inch by the horizontal DPI, so the default 96 gives about 0.2646 mm
        // per pixel. A DPI of zero gives float infinity rather than an exception.
        return 25.4f / getHorizontalDpi();
    }

    @Override
    public float getHorizontalDpi() {
        return horizontalDpi;
    }

    public void setHorizontalDpi(float value) {
        horizontalDpi = value;
    }

    public FontMapper getFontMapper() {
        // Always returns null, so callers must handle a missing mapper.
        return null;
    }

    public StyleSheetHolder getStyleSheet() {
        return this.styleSheetHolder;
    }

    public Stream resolveStream(String uri, Url baseUrl) {
        Stream resultStream = null;
        try {
            resultStream = resourceLoader.resolveStream(uri, baseUrl);
        } catch (RuntimeException e) {
            Contracts.warn(StringHelper.concat(new String[]{"Attempt to resolve URI '", uri, "' failed: "}));
        }
        return resultStream;
    }

    @Override
    public void dispose() {
        // Each cache is disposed once and then nulled, so repeated dispose calls do nothing.
        if (textMeasurer != null) {
            textMeasurer.dispose();
            textMeasurer = null;
        }
        if (layoutManager != null) {
            layoutManager.dispose();
            layoutManager = null;
        }
    }

    private boolean disposed = false;
    private String styleSheet = null;
    private Dictionary3<String, String> ignoredStyles = null;
    private boolean preferEmbeddedFonts = true;
    private boolean allowExternal = true;
    /**
     * Both DPI values start at 96; a new render context copies the vertical value into the
     * horizontal one.
     */
    private float horizontalDpi = 96f;
    private float verticalDpi = 96f;
    private CSSValue defaultFontSize = new LengthValue(11f, 8);
    private CSSValue smallFontSize = new LengthValue(8.26f, 8);
    /**
     * Read by RenderContext2.getCacheEnabled.
     */
    private boolean cacheEnabled = true;
    private StyleSheetHolder styleSheetHolder = null;
    private MappingRegistry layoutFactory;
    private ResourceLoader resourceLoader;
    private ImageCache textMeasurer;
    private SvgDocumentCache layoutManager;
    private Url baseUrl = null;
    private FontCollection fontCollection;
}
