/*
 * Network message handler that lets a pluggable resolver supply resources before the rest of the
 * pipeline. Each request's href is passed to the resolver. Resolved, non-embedded data becomes a
 * 200 response with its bytes and a media type. Unresolved or embedded resources, or a missing
 * resolver, pass straight to the next handler. Package-level setters replace the loader and the
 * resolver.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.NetLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.NetLoader;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

class ResourceMessageHandler extends MessageHandler
{
	private NetLoader loader;
	/**
	 * Stays null until setStrategy is called; while it is null, every request other than
	 * about:stream is passed on unchanged.
	 */
	private ExporterBase.ResourceResolver resourceStrategy = null;

	ResourceMessageHandler()
	{
		this(NetLoaderFactory.createDefault());
	}

	ResourceMessageHandler(NetLoader loader)
	{
		setLoader(loader);
	}

	void setLoader(NetLoader value)
	{
		loader = value;
	}
	
	ExporterBase.ResourceResolver getStrategy() 
	{
		return resourceStrategy;
	}
	
	void setStrategy(ExporterBase.ResourceResolver strategy)
	{
		this.resourceStrategy = strategy;
	}

	@Override
	public void invoke(INetworkOperationContext context)
	{
		// Requests for about:stream are not handled here
		if ("about:stream".equals(context.getRequest().getRequestUri().getHref()))
			return;

		if (getStrategy() == null)
		{
			next(context);
			return;
		}

		ExporterBase.ResourceData data = getStrategy().resolve(context.getRequest().getRequestUri().getHref());

		if (data == null)
		{
			next(context);
			return;
		}

		// Whatever getStream holds is thrown, ending the request before the data field is checked.
		if (data.getStream() != null)
		{
			throw data.getStream();
		}

		// A resolver with nothing to load must return an empty array here, not null.
		if (data.getData() == null)
		{
			throw new CorruptedFileException(
					"Custom resource loading strategy may not return null in result's 'Data' field. Please return empty array if no data was load.");
		}

		// Embedded data is checked for null but not served here; the request moves on without a
		// response being set.
		if (data.isEmbedded())
		{
			next(context);
			return;
		}

		// The response is filled before next is called, so later handlers receive it already
		// populated.
		context.setResponse(new ResponseMessage(200));
		context.getResponse().setContent(new ByteArrayContent(data.getData()));

		// getName is used as the media type string; when it is null, the type is derived from the
		// href's file extension, for example a path ending in .png.
		String type = data.getName();
		if (type == null)
			type = MimeType.to_String(MimeType.fromFileExtension(PathUtils2.getExtension(context.getRequest().getRequestUri().getHref())));

		context.getResponse().getHeaders().getContentType().setMediaType(MimeType.to_MimeType(type));

		next(context);
	}

}
