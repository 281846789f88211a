/*
 * Per-run settings for one render, tied to the RenderingFactory it was built with. Many getters
 * and setters forward to that factory, so every agent of the factory shares their values, while
 * document metadata, the output stream and feature flags stay local. The constructor copies the
 * factory's default base URI and vertical resolution, and setResolution also writes the factory's
 * horizontal resolution. Streams are resolved first through the agent's own resolver and then
 * through the factory. Events sent to the broadcaster reach listeners through a forwarding
 * listener created on the first event.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.ResourceProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.BroadcasterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.EventDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.EventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.ForwardingListener;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.ListenerGroup;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.LayoutSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l3t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7f;
import com.belvovio.viewer.internal.c.a.pd.internal.device.RenderHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.renderoptions.RenderOptionKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.renderoptions.RenderOptions;

/**
 * Per-run settings and services, created by a {@link RenderingFactory}.
 */
public class UserAgent
{
	/**
	 * Static and public, so a change here affects every agent; the instance resolution field
	 * starts at the same 72 and is replaced in the constructor.
	 */
	public static float defaultResolution = 72.0f;
	private RenderingFactory factory;
	private boolean renderingEnabled = false;
	private ListenerGroup renderer = null;
	private String mimeType = null;
	private Uri baseUri = null;
	private Resolver resolver = null;
	private float resolution = 72.0f;
	/**
	 * Feature flags keyed by name; in this class only setFeature writes here, and hasFeature reads
	 * the ENABLED key.
	 */
	private lf<String, Boolean> features = new lf<String, Boolean>();
	private Stream outputStream = null;
	private RenderHandler imageSession = null;
	private com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2 document = null;
	private com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingContext formattingContext = null;
	private boolean layoutEnabled = true;
	private boolean validating = false;
	private EventDispatcher eventBroadcaster = null;
	private RenderOptions renderOptions;
	private String sourceName;

	private boolean embedFonts = false;
	private boolean autoLinks = true;
	protected String producer = "Acme";
	protected String author = null;
	/**
	 * Taken once at construction; applyTimestampTo and getFont expose this value.
	 */
	protected l3t timestamp = l3t.l0l().l1y();
	protected String title = null;
	protected String subject = null;
	protected String keywords = null;
	protected String creatorTool = null;
	public l0t<Page2> pages = null;
	private boolean accessibility = false;
	public lf<String, Rectangle2> regions = null;
	private ResourceAccessor resourceAccessor;

	public boolean isRenderingEnabled()
	{
		return renderingEnabled;
	}

	public void setRenderingEnabled(boolean renderingEnabled)
	{
		this.renderingEnabled = renderingEnabled;
	}

	public ListenerGroup getRenderer()
	{
		return renderer;
	}

	public void setRenderer(ListenerGroup renderer)
	{
		this.renderer = renderer;
	}

	public boolean isAutoLinks()
	{
		return autoLinks;
	}

	public void setAutoLinks(boolean autoLinks)
	{
		this.autoLinks = autoLinks;
	}

	public boolean isEmbedFonts()
	{
		return embedFonts;
	}

	public void setEmbedFonts(boolean embedFonts)
	{
		this.embedFonts = embedFonts;
	}

	public boolean isAccessibility()
	{
		return accessibility;
	}

	public void setAccessibility(boolean accessibility)
	{
		this.accessibility = accessibility;
	}

	public UserAgent(RenderingFactory factory)
	{
		// Both helpers hold this agent rather than the factory, so they can be built before the
		// factory argument is checked.
		eventBroadcaster = new EventBroadcaster(this);
		resourceAccessor = new ResourceAccessor(this);
		if (factory == null)
		{
			throw new l7f("The factory parameter must not be null");
		}
		this.factory = factory;
		setBaseUri(factory.getDefaultBaseUri());
		// Goes through setResolution, which also sets the factory's horizontal resolution: with
		// factory values of 120 horizontal and 96 vertical, the agent resolution and the factory
		// horizontal value both become 96.
		setResolution(factory.getVerticalResolution());
		// Copies the factory flag into the ENABLED feature; a false flag adds nothing.
		setFeature(factory.isUserAgentSet());
	}

	public RenderingFactory getFactory()
	{
		return factory;
	}

	public void setImageSession(RenderHandler session)
	{
		// With the ENABLED feature on, the session's render options replace this agent's, and
		// session is dereferenced, so it must then be non-null.
		if (hasFeature())
		{
			setRenderOptions(session.getRenderOptions());
		}
		imageSession = session;
	}

	public RenderHandler getImageSession()
	{
		return this.imageSession;
	}

	public void setDocument(com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2 document)
	{
		this.document = document;
	}

	public com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2 getDocument()
	{
		return document;
	}

	public void setFormattingContext(FormattingContext context)
	{
		this.formattingContext = context;
	}

	public FormattingContext getFormattingContext()
	{
		return this.formattingContext;
	}

	public void setProducer(String producer)
	{
		this.producer = producer;
	}

	public String getProducer()
	{
		return this.producer;
	}

	public void setAuthor(String name)
	{
		this.author = name;
	}

	public String getAuthor()
	{
		return this.author;
	}

	public void applyTimestampTo(l3t date)
	{
		// Hands the stored timestamp to date.ld; this method does not reassign the agent's
		// timestamp field.
		date.ld(timestamp);
	}

	public l3t getFont()
	{
		// Returns the same l3t object that the timestamp field holds.
		return this.timestamp;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setCreatorTool(String creator)
	{
		this.creatorTool = creator;
	}

	public String getCreatorTool()
	{
		return this.creatorTool;
	}

	public void setBaseUri(Uri baseUri)
	{
		this.baseUri = baseUri;
	}

	public Uri getBaseUri()
	{
		return this.baseUri;
	}

	public void setResourceBaseUri(Uri baseUri)
	{
		// Writes to the factory's shared options, so it affects every agent of the factory; with
		// the UriBlocker options that the factory constructor installs, this call throws l7n.
		getFactory().getOptions().setBaseUri(baseUri);
	}

	public Uri getEffectiveBaseUri()
	{
		Uri baseUri = getFactory().getOptions().getBaseUri();
		// The factory options win; the agent's own base URI is used only when the options hold
		// none.
		return baseUri != null ? baseUri : getBaseUri();
	}

	public float getMmPerPixel()
	{
		return getFactory().getMmPerPixel();
	}

	public Resolver getResolver()
	{
		// Returns the factory's resolver, not the resolver field that resolveStream consults.
		return getFactory().getResolver();
	}

	public Stream getStream(String uri)
	{
		// Resolves against the agent's own base URI, not getEffectiveBaseUri.
		return resolveStream(uri, getBaseUri());
	}

	public Stream resolveStream(String href, Uri baseUri)
	{
		Stream src = null;
		// When l10l.lf(href, "data:") is true, the agent resolver is skipped and the factory
		// handles the href.
		if (!l10l.lf(href, "data:") && resolver != null)
		{
			try
			{
				src = resolver.resolveStream(href, baseUri);
			}
			catch (RuntimeException e)
			{
				// Resolver failures reach the caller unchanged, unlike the factory fallback below,
				// which logs them and yields null.
				throw e;
			}
		}
		// Reached when the resolver was skipped or returned null.
		if (src == null)
		{
			src = getFactory().resolveStream(href, baseUri);
		}
		return src;
	}

	public void setOutputStream(Stream out)
	{
		this.outputStream = out;
	}

	public Stream getOutputStream()
	{
		return this.outputStream;
	}

	public float getMmPerPixelOfResolution()
	{
		// Millimetres per pixel at this agent's resolution: 25.4 / 96 ≈ 0.2646 after construction
		// from a default factory.
		return 25.4f / resolution;
	}

	public float getResolution()
	{
		return this.resolution;
	}

	public void setResolution(float resolution)
	{
		// The factory's horizontal value is written first and then the local one, so both end up
		// equal.
		getFactory().setHorizontalResolution(resolution);
		this.resolution = resolution;
	}

	public void setResolution(int resolution)
	{
		setResolution(Conversions.convert(java.lang.Integer.valueOf(resolution), 9));
	}

	public ResourceProvider getResourceProvider()
	{
		return resourceAccessor;
	}

	/**
	 * Adapter that exposes this agent as a ResourceProvider: the renderer is the factory, the
	 * resolution is the agent's, and streams open through getStream, and so against the agent's
	 * base URI.
	 */
	private static class ResourceAccessor implements ResourceProvider
	{
		private UserAgent userAgent;

		public ResourceAccessor(UserAgent a)
		{
			userAgent = a;
		}

		public SubjectBlock getRenderer()
		{
			return userAgent.getFactory();
		}

		public float getResolution()
		{
			return userAgent.getResolution();
		}

		public Stream openStream(String uri)
		{
			return userAgent.getStream(uri);
		}
	}

	public float getHorizontalResolution()
	{
		return getFactory().getHorizontalResolution();
	}


	public void setHorizontalResolution(float resolution)
	{
		// Changes only the factory value; getResolution on this agent keeps its old value.
		getFactory().setHorizontalResolution(resolution);
	}

	public String getPageWidth()
	{
		return getFactory().getPageWidth();
	}

	public String getPageHeight()
	{
		return getFactory().getPageHeight();
	}

	public boolean isCacheEnabled()
	{
		return getFactory().isCacheEnabled();
	}

	public boolean isPreview()
	{
		return getFactory().isPreview();
	}

	public LayoutSettings getLayout()
	{
		return getFactory().getLayout();
	}

	public FontSettings getFonts()
	{
		return getFactory().getFonts();
	}

	public void setLayoutEnabled(boolean layoutEnabled)
	{
		this.layoutEnabled = layoutEnabled;
	}

	public boolean isLayoutEnabled()
	{
		return layoutEnabled;
	}

	public EventDispatcher getEventBroadcaster()
	{
		return eventBroadcaster;
	}

	public boolean isValidating()
	{
		return validating;
	}

	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	public boolean isAntiAlias()
	{
		// Anti-aliasing lives on the factory, so setting it here changes it for every agent of
		// that factory.
		return factory.isAntiAlias();
	}

	public void setAntiAlias(boolean b)
	{
		factory.setAntiAlias(b);
	}

	public void setFeature(boolean f)
	{
		// Only adds: a false argument never removes an ENABLED entry that is already present.
		if (f)
		{
			getFeatures().addItem(RenderOptionKeys.ENABLED, true);
		}
	}

	public boolean hasFeature()
	{
		// An absent key yields false; a present key returns the stored value.
		if (getFeatures().containsKey(RenderOptionKeys.ENABLED))
		{
			Boolean b = getFeatures().get_Item(RenderOptionKeys.ENABLED);
			return b;
		}
		else
		{
			return false;
		}
	}

	public void setRenderOptions(RenderOptions value)
	{
		this.renderOptions = value;
	}

	public RenderOptions getRenderOptions()
	{
		return this.renderOptions;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String value)
	{
		this.sourceName = value;
	}

	public lf<String, Boolean> getFeatures()
	{
		return features;
	}

	/**
	 * The event broadcaster of one agent: getListeners reads the agent's renderer field on each
	 * call, and every broadcast goes through the current forwarder.
	 */
	public static class EventBroadcaster extends BroadcasterBase
	{
		/**
		 * Initialized before the constructor body assigns userAgent; this works because
		 * EventForwarder reads userAgent only when the first event arrives.
		 */
		private EventListener forwarder = new EventForwarder(this);
		private UserAgent userAgent;

		@Override
		protected ListenerGroup getListeners()
		{
			return userAgent.renderer;
		}

		public EventBroadcaster(UserAgent ua)
		{
			super();
			this.userAgent = ua;
		}

		@Override
		public void broadcastEvent(Event event)
		{
			forwarder.processEvent(event);
		}

		private static class EventForwarder implements EventListener
		{
			private EventBroadcaster broadcaster;

			public EventForwarder(EventBroadcaster b)
			{
				broadcaster = b;
			}

			public void processEvent(Event event)
			{
				// on the first event, swaps itself for a forwarding listener
				broadcaster.forwarder = new ForwardingListener(broadcaster.listeners, broadcaster.userAgent);
				// Later broadcasts call the ForwardingListener directly, so it is built once, from
				// the listeners and the agent as they stand at the first event.
				broadcaster.forwarder.processEvent(event);
			}
		}
	}
}
