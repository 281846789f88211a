package com.belvovio.viewer.internal.c.a.pd.internal.rendercontext;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ObjectMap;

public class ResourceLoader implements StreamResolver
{
	private ObjectMap cache = new ObjectMap();
	private boolean strict = false;
	private BrowsingContext context;

	public ResourceLoader()
	{
		this(false);
	}

	public ResourceLoader(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Gets the context services are related to.
	 * @return context services are related to.
	 */
	@Override
	public BrowsingContext getContext()
	{
		return context;
	}
	/**
	 * Sets the context services are related to.
	 * @param context context services are related to.
	 */
	@Override
	public void setContext(BrowsingContext context)
	{
		this.context = context;
	}

	/**
	 * Resolves pseudo URL by UrlResolver.resolve and loads stream with data specified by obtained URL.
	 * @param pseudoUrl pseudo URL.
	 * @param baseUrl the Base URL.
	 * @return loaded stream, or {@code null} if the request did not succeed.
	 */
	@Override
	public Stream resolveStream(String pseudoUrl, Url baseUrl)
	{
		// The context must be set before this call; the URL is resolved against baseUrl by the
		// context's network service.
		com.belvovio.viewer.internal.c.a.pd.internal.html.Url url = getContext().getService(INetworkService.class).getUrlResolver().resolve(baseUrl, pseudoUrl);
		RequestMessage req = new RequestMessage(url);
		try
		{
			ResponseMessage resp = getContext().getNetwork().send(req);
			try
			{
				if (resp.isSuccess())
				{
					// The content is copied fully into memory so the returned stream stays
					// readable after the response is disposed.
					Stream result = new MemoryStream2(Utils.toByteArray
                                        (resp.getContent()
                                             .readAsStream()));
					return result;
				}
			}
			finally
			{
				// The response is disposed even when reading its content throws.
				if (resp != null)
					resp.dispose();
			}
		}
		finally
		{
			// The request is disposed after the response, whether or not sending succeeded.
			if (req != null)
				req.dispose();
		}

		// A response that is not a success yields null rather than an exception.
		return null;
	}
}
