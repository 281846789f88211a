/*
 * Holds the settings and shared services (image cache, resolver, resource options, layout, font
 * and image settings, XML mappings) that each UserAgent built from it reads, and builds RenderJob
 * objects. newUserAgent hands the factory itself to each agent, so agents read, and sometimes
 * write, factory state such as the horizontal resolution and the anti-alias flag, which all agents
 * of one factory share. Every createRenderHandler overload ends in the three-argument form, which
 * checks the agent and builds the RenderJob. Stream lookups go through the UriResolver, and their
 * failures are logged and returned as null. After dispose, getImageCache returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.ImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.TextResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.XmlMappingRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.ResourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.LayoutSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1f;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6n;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7f;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7n;
import com.belvovio.viewer.internal.c.a.pd.internal.target.LayoutTarget;

public class RenderingFactory implements SubjectBlock, l5f
{
	private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri defaultBaseUri = null;
	private boolean userAgentSet = false;
	private String userAgentName = null;
	private lf<String, String> httpHeaders = null;
	private ImageCache imageCache;
	private boolean cacheEnabled = true;
	private boolean autoLoad = true;
	/**
	 * Dots per inch, 96 by default; a UserAgent constructor overwrites this with the vertical
	 * value.
	 */
	private float horizontalResolution = 96.0F;
	private float verticalResolution = 96.0F;
	private String pageWidth = "11in";
	private String pageHeight = "8.26in";
	private boolean antiAlias = true;
	private boolean preview = false;
	private LayoutSettings layout;
	private FontSettings fonts;
	private ImageSettings images;
	private ResourceOptions options;
	private com.belvovio.viewer.internal.c.a.pd.internal.formatting.XmlMappingRegistry mappings;
	private TextResourceLoader textLoader;
	private LayoutTarget layoutTarget = null;
	private UriResolver uriResolver;

	protected RenderingFactory()
	{
		mappings = new XmlMappingRegistry(this);
		// autoLoad still holds its initializer value true here, so the resolver starts with
		// throwOnInvalid set.
		uriResolver = new UriResolver(isAutoLoad());
		// The resource options are a UriBlocker, whose setBaseUri throws l7n; setBaseUri below and
		// UserAgent.setResourceBaseUri both reach it.
		options = new UriBlocker();
		// The cache, mapping registry and resolver are created once per factory and shared by
		// every agent it creates.
		imageCache = new ImageCache(this);
		layout = new LayoutSettings();
		fonts = new FontSettings();
		images = new ImageSettings();
		textLoader = new TextResourceLoader();
	}

	public static RenderingFactory createFactory()
	{
		return new RenderingFactory();
	}

	public UserAgent newUserAgent()
	{
		// Each agent keeps a reference to this factory and reads many of its settings from it.
		return new UserAgent(this);
	}

	private void setUserAgentSet(boolean bUserAgentSet)
	{
		this.userAgentSet = bUserAgentSet;
	}

	public boolean isUserAgentSet()
	{
		return userAgentSet;
	}

	public void setAntiAlias(boolean bAntiAlias)
	{
		this.antiAlias = bAntiAlias;
	}

	public boolean isAntiAlias()
	{
		return this.antiAlias;
	}

	
	public RenderJob createRenderHandler(String userAgent)
	{
		// The string argument becomes the job's MIME type; a fresh agent is built and no output
		// stream is given.
		return createRenderHandler(userAgent, newUserAgent());
	}

	public RenderJob createRenderHandler(String userAgent, UserAgent ua)
	{
		return createRenderHandler(userAgent, ua, null);
	}

	public RenderJob createRenderHandler(String mime, Stream out)
	{
		return createRenderHandler(mime, newUserAgent(), out);
	}

	public RenderJob createRenderHandler(String mime, UserAgent ua, Stream out)
	{
		// Every overload ends here, so this is the one place where a null agent is rejected, with
		// l7f.
		if (ua == null)
		{
			throw new l7f("The userAgent parameter must not be null!");
		}

		return new RenderJob(mime, ua, out);
	}

	public RenderJob createRenderHandler(UserAgent ua)
	{
		// No MIME type is passed on from here, so at least one of document, formatting context or
		// image session must be set on the agent, or l6n is thrown.
		if ((ua.getDocument() == null) && (ua.getFormattingContext() == null) && (ua.getImageSession() == null))
		{
			throw new l6n(
					l10l.lI(new String[]{"An overriding renderer,",
							" FOEventHandler or IFDocumentHandler must be set on the user agent", " when this factory method is used!"}));
		}

		return createRenderHandler(null, ua);
	}

	public LayoutSettings getLayout()
	{
		return this.layout;
	}

	public FontSettings getFonts()
	{
		return this.fonts;
	}

	
	public ImageSettings getImages()
	{
		return this.images;
	}

	public com.belvovio.viewer.internal.c.a.pd.internal.formatting.XmlMappingRegistry getMappings()
	{
		return this.mappings;
	}

	public ImageCache getImageCache()
	{
		return this.imageCache;
	}

	public TextResourceLoader getTextLoader()
	{
		return this.textLoader;
	}

	public void addMapping(com.belvovio.viewer.internal.c.a.pd.internal.formatting.NameTable mapping)
	{
		mappings.addMapping(mapping);
	}

	public void setLayoutTarget(LayoutTarget source)
	{
		this.layoutTarget = source;
	}

	public LayoutTarget getLayoutTarget()
	{
		return this.layoutTarget;
	}

	public void setDefaultBaseUri(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri baseUri)
	{
		this.defaultBaseUri = baseUri;
	}

	public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri getDefaultBaseUri()
	{
		return this.defaultBaseUri;
	}

	public ResourceLoader getResourceLoader()
	{
		return uriResolver.getResourceLoader();
	}

	public void setResourceLoader(ResourceLoader resourceLoader)
	{
		uriResolver.setResourceLoader(resourceLoader);
	}

	public void setBaseUri(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri baseUri)
	{
		// Delegates to the options object, which is a UriBlocker unless getOptions is overridden,
		// so this call throws l7n.
		getOptions().setBaseUri(baseUri);
	}

	public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri getBaseUri()
	{
		return getOptions().getBaseUri();
	}

	public String getUserAgentName()
	{
		return userAgentName;
	}

	public void setUserAgentName(String userAgentName)
	{
		throw new l7n();
	}

	public lf<String, String> getHttpHeaders()
	{
		return this.httpHeaders;
	}

	public void setHttpHeaders(lf<String, String> headers)
	{
		// A null map is replaced by a new empty one, so the headers are non-null after any call to
		// this setter and null only before the first.
		if (headers == null)
		{
			headers = new lf<String, String>();
		}
		this.httpHeaders = headers;
	}

	public Resolver getResolver()
	{
		return uriResolver;
	}

	public UriResolver getUriResolver()
	{
		return this.uriResolver;
	}

	public void setCacheEnabled(boolean cacheEnabled)
	{
		this.cacheEnabled = cacheEnabled;
	}

	public boolean isCacheEnabled()
	{
		return this.cacheEnabled;
	}

	public boolean isPreview()
	{
		return this.preview;
	}

	public void setPreview(boolean bPreview)
	{
		this.preview = bPreview;
	}

	public boolean isAllowFileAccess()
	{
		return getOptions().isAllowFileAccess();
	}

	public void setAllowFileAccess(boolean bAllowFileAccess)
	{
		getOptions().setAllowFileAccess(bAllowFileAccess);
	}

	public float getHorizontalResolution()
	{
		return horizontalResolution;
	}

	public float getMmPerPixel()
	{
		// 25.4 millimetres per inch divided by dots per inch: 25.4 / 96 ≈ 0.2646 mm at the
		// default.
		return 25.4f / getHorizontalResolution();
	}

	public void setHorizontalResolution(float horizontalResolution)
	{
		this.horizontalResolution = horizontalResolution;
	}

	public float getVerticalResolution()
	{
		return verticalResolution;
	}

	public float getVerticalMmPerPixel()
	{
		// Same formula on the vertical value, which no UserAgent in this code overwrites.
		return 25.4f / verticalResolution;
	}

	public void setVerticalResolution(float verticalResolution)
	{
		this.verticalResolution = verticalResolution;
	}

	public void setHorizontalResolution(int resolution)
	{
		// The int goes through Conversions.convert with the argument 9, and the result is passed
		// on to the float setter.
		setHorizontalResolution(Conversions.convert(java.lang.Integer.valueOf(resolution), 9));
	}

	public String getPageWidth()
	{
		return this.pageWidth;
	}

	public void setPageWidth(String pageWidth)
	{
		this.pageWidth = pageWidth;
	}

	public String getPageHeight()
	{
		return this.pageHeight;
	}

	public void setPageHeight(String pageHeight)
	{
		this.pageHeight = pageHeight;
	}

	public void setDefaultStyle(String url)
	{
	}

	public boolean isDefaultStyle(String url)
	{
		return false;
	}

	public XmlNode2 getXmlNode()
	{
		return null;

	}

	/**
	 * Resource options whose only change from ResourceOptions is a setBaseUri that throws l7n.
	 */
	private static class UriBlocker extends ResourceOptions
	{
		@Override
		public void setBaseUri(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri baseUri)
		{
			throw new l7n();
		}
	}

	public boolean isAutoLoad()
	{
		return autoLoad;
	}

	public void setAllowNetworkAccess(boolean allow)
	{
		getOptions().setAllowNetworkAccess(allow);
	}

	public boolean isAllowNetworkAccess()
	{
		return getOptions().isAllowNetworkAccess();
	}

	public ResourceOptions getOptions()
	{
		return options;
	}

	public Stream resolveStream(String href, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri baseUri)
	{
		// Stays null when the resolver returns null or throws.
		Stream src = null;
		try
		{
			src = uriResolver.resolveStream(href, baseUri);
		}
		catch (RuntimeException e)
		{
			// A RuntimeException is logged through l1f with the href and turned into a null
			// return, so callers test for null rather than catching.
			l1f.lf()
					.lf(l10l.lI(new String[]{"Attempt to resolve URI '", href, "' failed: "}));
		}

		return src;
	}

	public void dispose()
	{
		if (imageCache != null)
		{
			// Cleared after disposal so a second dispose does nothing.
			imageCache.dispose();
			imageCache = null;
		}
	}
}
