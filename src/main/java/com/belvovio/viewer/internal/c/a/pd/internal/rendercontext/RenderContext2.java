/*
 * Holds the per-render state that sits on top of a shared RenderingFactory. The constructor copies
 * the factory's base URL and DPI, registers the context with the factory's layout manager, and
 * wires an event broadcaster and an environment adapter back to itself. Most size, font and
 * document lookups delegate to the factory, while flags such as validation, debug and smoothing
 * live here. Streams are resolved through an optional local resolver first and the factory second.
 * Disposing the context disposes the factory it holds, after which factory-backed members cannot
 * be used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendercontext;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.fotree.FoDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.fotree.FoTreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.RenderingKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.RenderingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.docmodel.DocumentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.fontproviders.FontSink;
import com.belvovio.viewer.internal.c.a.pd.internal.fontselection.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.style.PdfNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.ResourceResolver;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.DefaultEventBroadcaster;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.EventProducer;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.RecoverableErrorFilter;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.RenderEvent;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.RenderEventListener;
import com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events.ValidationEvent;
import com.belvovio.viewer.internal.html.rendering.RenderOutput;
import com.belvovio.viewer.internal.html.rendering.RenderingEnvironmentSource;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;

public class RenderContext2 implements RenderOutput, Disposable {
    @Override
    public DocumentModel createDocument() {
        // Each call creates a new document bound to this context.
        return new FoDocument(this);
    }

    @Override
    public GenericList<Anchor> build(DocumentModel physicalDocument) {
        // The argument must be the FoDocument made by createDocument; any other DocumentModel
        // fails the cast with a ClassCastException. A fresh tree builder is used for every call.
        return new FoTreeBuilder().build((FoDocument) physicalDocument);
    }

    public boolean getValidationEnabled() {
        return validationEnabled;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    private boolean validationEnabled = false;

    public ValidationEvent getValidationEvent2() {
        return validationEvent;
    }

    public void setValidationEvent(ValidationEvent validationEvent) {
        this.validationEvent = validationEvent;
    }

    /**
     * Starts null; ContextEventBroadcaster reads it through getValidationEvent2, so it reports no
     * validation event until the setter is called.
     */
    private ValidationEvent validationEvent = null;

    public boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    private boolean debugMode;

    public FontSelector getEnvironment() {
        return this.environment;
    }

    /**
     * Private, so the font selector is fixed by the constructor and can only be read afterwards.
     */
    private void setEnvironment(FontSelector value) {
        this.environment = value;
    }

    private FontSelector environment;

    public boolean getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    private boolean smoothing = true;


    public boolean getIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    private boolean ignoreErrors = false;

    public RenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    public void setRenderingOptions(RenderingOptions value) {
        renderingOptions = value;
    }

    private RenderingOptions renderingOptions;

    public RenderingFactory getFactory() {
        return factory;
    }

    /**
     * Returns the value cached on this context. It can drift from the factory's horizontal DPI
     * once setFactoryDpi is called; getFactoryDpi reads the factory side.
     */
    public float getDpi() {
        return dpi;
    }

    /**
     * Writes the factory's horizontal DPI before caching locally, so both values stay equal
     * through this path. It needs a live factory and throws a NullPointerException after dispose.
     */
    public void setDpi(float value) {
        getFactory().setHorizontalDpi(value);
        dpi = value;
    }

    /**
     * Widens an integer DPI, so 300 becomes 300.0f, and reuses the float setter.
     */
    public void setDpi(int value) {
        setDpi((float) value);
    }

    public PdfNode getImageCache() {
        return imageCache;
    }

    public FontSink getFontProvider() {
        return fontProvider;
    }

    public void setFontProvider(FontSink value) {
        fontProvider = value;
    }

    private FontSink fontProvider = null;

    public NodeVisitor getLayoutEngine() {
        return layoutEngine;
    }

    public Dictionary3<String, Rectangle2> namedStyles = null;

    public RenderingEnvironmentSource getRendererAdapterSource() {
        return this.rendererAdapter;
    }

    public Dictionary3<String, Boolean> getOptions() {
        return this.flags;
    }

    public Url getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(Url value) {
        this.baseUrl = value;
    }

    /**
     * Returns the factory's resource loader, not the local streamResolver field that resolveStream
     * consults.
     */
    public StreamResolver getStreamResolver() {
        return this.getFactory().getResourceLoader();
    }

    /**
     * Resolves against the context's current base URL, which the constructor copies from the
     * factory.
     */
    public Stream resolveStream(String uri) {
        return resolveStream(uri, getBaseUrl());
    }

    public Stream resolveStream(String uri, Url baseUrl) {
        Stream resultStream = null;

        // URIs beginning with data: skip the local resolver and go straight to the factory. For
        // example, "img/a.png" tries the local resolver first while "data:image/png;base64,..."
        // does not. The local step is also skipped while streamResolver is null.
        if (!StringHelper.startsWith(uri, "data:") && this.streamResolver != null) {
            try {
                resultStream = this.streamResolver.resolveStream(uri, baseUrl);
            } catch (RuntimeException e) {
                throw e;
            }
        }

        // A null from the local step, or no local step at all, falls back to the factory, which
        // logs failures and returns null instead of throwing.
        if (resultStream == null) {
            resultStream = getFactory().resolveStream(uri, baseUrl);
        }

        return resultStream;
    }

    public float getFactoryDpi() {
        return getFactory().getHorizontalDpi();
    }

    public void setFactoryDpi(float value) {
        getFactory().setHorizontalDpi(value);
    }

    /**
     * Prefers the local resolver's context when one is set, in the same order resolveStream uses.
     */
    public BrowsingContext getDocument() {
        if (streamResolver != null) {
            return streamResolver.getContext();
        } else {
            return getFactory().getDocument();
        }
    }

    public CSSValue getDefaultFontSize() {
        return getFactory().getDefaultFontSize();
    }

    public CSSValue getSmallFontSize() {
        return getFactory().getSmallFontSize();
    }

    /**
     * Returns the factory's preferEmbeddedFonts setting, which is true by default.
     */
    public boolean getStrictLayout() {
        return getFactory().getPreferEmbeddedFonts();
    }

    public FontCollection getFontCollection() {
        return this.getFactory().getFontCollection();
    }

    public boolean getAutoLayout() {
        return autoLayout;
    }

    public EventProducer getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Reads the field directly rather than through getFactory, so it also fails after dispose.
     */
    public boolean getCacheEnabled() {
        return factory.getCacheEnabled();
    }

    public void setCompatibilityMode(boolean value) {
        // Only true adds an entry to the options map; false leaves any existing entry in place, so
        // the mode cannot be switched off here.
        if (value) {
            this.getOptions().addItem(RenderingKeys.COMPATIBILITY_MODE, true);
        }
    }

    public boolean getCompatibilityMode() {
        // A missing key means false; the stored Boolean is unboxed only when the key is present.
        if (this.getOptions().containsKey(RenderingKeys.COMPATIBILITY_MODE)) {
            return (boolean) this.getOptions().get_Item(RenderingKeys.COMPATIBILITY_MODE);
        } else {
            return false;
        }
    }

    public RenderingSettings getSettings() {
        return this.settings;
    }

    public RenderContext2(RenderingFactory factory, FontSelector environment) {
        this.setEnvironment(environment);
        // These two objects are built before the null check below, so they exist even when a null
        // factory then throws NullReferenceException2.
        this.eventDispatcher = new ContextEventBroadcaster(this);
        this.rendererAdapter = new RenderingEnvironmentAdapter(this);
        if (factory == null) {
            throw new NullReferenceException2("The factory parameter must not be null");
        }
        this.factory = factory;
        this.setBaseUrl(factory.getBaseUrl());
        // Must follow the factory assignment because setDpi writes to the factory. With default
        // factory values, the vertical 96 becomes both this context's DPI and the factory's
        // horizontal DPI.
        this.setDpi(factory.getVerticalDpi());
        // Adds the compatibility option only when the factory's getDisposed returns true, which is
        // false for a newly created factory.
        this.setCompatibilityMode(factory.getDisposed());
        // Hands this context to the factory's layout manager once every field above is assigned.
        factory.getLayoutManager().setContext(this);
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
    }

    protected void releaseResources(boolean disposing) {
        // Disposes the factory this context holds and clears the field, so a repeat call does
        // nothing. Passing false releases nothing, and subclasses can override this protected
        // hook.
        if (disposing) {
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
        }
    }

    private RenderingFactory factory;
    private boolean autoLayout = true;
    private PdfNode imageCache = null;
    private Url baseUrl = null;
    /**
     * The constructor replaces 72 with the factory's vertical DPI.
     */
    private float dpi = 72f;
    /**
     * Public, static and writable, so a change is seen by every context.
     */
    public static float pointsPerInch = 72f;
    public ResourceResolver resourceLoader;
    private StreamResolver streamResolver = null;
    public GenericList<Anchor> layoutPages = null;
    private EventProducer eventDispatcher = null;
    private NodeVisitor layoutEngine = null;
    /**
     * Backs getOptions and the compatibility-mode key; starts empty.
     */
    private Dictionary3<String, Boolean> flags = new Dictionary3<String, Boolean>();
    private RenderingSettings settings;
    private RenderingEnvironmentAdapter rendererAdapter;


    /**
     * Exposes the context through RenderingEnvironmentSource by delegating each call.
     * getEnvironment returns the factory itself, which is null after the context is disposed.
     */
    private static class RenderingEnvironmentAdapter implements RenderingEnvironmentSource {

        public RenderingEnvironmentAdapter(RenderContext2 context) {
            this.context = context;
        }

        @Override
        public RenderingEnvironment getEnvironment() {
            return this.context.getFactory();
        }

        @Override
        public float getDpi() {
            return this.context.getDpi();
        }

        @Override
        public Stream resolveStream(String uri) {
            return this.context.resolveStream(uri);
        }

        private RenderContext2 context;

    }

    /**
     * Takes the validation event from the owning context and sends every broadcast through a
     * swappable listener, which begins as an EventForwarder.
     */
    public static class ContextEventBroadcaster extends DefaultEventBroadcaster {

        public ContextEventBroadcaster(RenderContext2 context) {
            this.context = context;
        }

        @Override
        protected ValidationEvent getValidationEvent() {
            return context.getValidationEvent2();
        }

        @Override
        public void broadcastEvent(RenderEvent event) {
            // The listener field is replaced on the first event, so later calls reach the
            // RecoverableErrorFilter directly.
            eventListener.onEvent(event);
        }

        private RenderEventListener eventListener = new EventForwarder(this);

        private static class EventForwarder implements RenderEventListener {

            public EventForwarder(ContextEventBroadcaster dispatcher) {
                this.broadcaster = dispatcher;
            }

            // On the first event, replaces itself with an error filter over the current listeners.
            @Override
            public void onEvent(RenderEvent event) {
                // The filter gets the inherited listeners reference and the context at the moment
                // of the first event. After the swap the forwarder is no longer referenced, so in
                // single-threaded use this runs once per broadcaster.
                this.broadcaster.eventListener = new RecoverableErrorFilter(broadcaster.listeners, broadcaster.context);
                this.broadcaster.eventListener.onEvent(event);
            }

            private ContextEventBroadcaster broadcaster;
        }

        private RenderContext2 context;
    }
}
