/*
 * Turns base and relative strings into Uri values and fetches resource bytes through a
 * ResourceLoader that is set from outside. resolveBase accepts either an existing local directory
 * or URI text; when it cannot confirm the result as a usable directory, it throws only if
 * throwOnInvalid is on and otherwise returns the text anyway. resolveStream asks the loader for a
 * resource and wraps its bytes in a stream, so the loader must be set before resolveStream runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;
import com.belvovio.viewer.internal.c.a.pd.internal.results.ResourceResult;
import com.belvovio.viewer.internal.c.a.pd.internal.schema.Schema;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l0if;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1y;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5if;

import java.io.File;

/**
 * Default {@link Resolver} that loads resources through a {@link ResourceLoader}.
 */
public class UriResolver implements Resolver
{
	/**
	 * When true, resolveBase throws l5if for a base it cannot confirm; when false, it returns that
	 * base anyway.
	 */
	private boolean throwOnInvalid = false;
	private Schema schema = new Schema();
	private ResourceLoader resourceLoader;

	public UriResolver()
	{
		this(false);
	}

	public UriResolver(boolean throwOnInvalid)
	{
		this.throwOnInvalid = throwOnInvalid;
	}

	public void setResourceLoader(ResourceLoader resourceLoader)
	{
		this.resourceLoader = resourceLoader;
	}

	public ResourceLoader getResourceLoader()
	{
		return this.resourceLoader;
	}

	public static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri resolveUri(String baseUri, String spec)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri uri;
		// A null or zero-length base leaves spec to stand alone; otherwise l1y.lf combines base
		// and spec before parsing.
		if (baseUri != null && baseUri.length() > 0)
		{
			uri = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri(l1y.lf(baseUri, spec));
		}
		else
		{
			uri = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri(spec);
		}
		return uri;
	}

	public String resolveBase(String baseUri)
	{
		// The text is rewritten by l10l calls (the second only when l10l.lj rejects it) before any
		// check runs.
		baseUri = l10l.lI(baseUri, '\\', '/');
		if (!l10l.lj(baseUri, "/"))
		{
			baseUri = l10l.lI(baseUri, "/");
		}

		if (!l0if.lb(baseUri) && lt.lt(baseUri))
		{
			// not URI syntax, but an existing directory
			return new File(baseUri).toURI().toASCIIString();
		}

		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri uri;
		boolean known = true;
		try
		{
			uri = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri(baseUri);
			String scheme = uri.getScheme();
			// For the file scheme, the local path must pass the same l0if.lb and lt.lt test as the
			// early directory check; other schemes count as known.
			if (l10l.lb("file", scheme))
			{
				String filename = uri.getLocalPath();
				known = !l0if.lb(filename) && lt.lt(filename);
			}
		}
		catch (RuntimeException e)
		{
			// Parse failures from the Uri constructor reach the caller unchanged.
			throw e;
		}

		// A URI without a scheme, or a file URI that fails the directory check, is reported; the
		// message is built in both modes but used only when throwing.
		if (uri.getScheme() == null || !known)
		{
			String msg = l10l.lI(new String[]{"base ", baseUri, " is not a valid directory"});
			if (throwOnInvalid)
			{
				throw new l5if(msg);
			}
		}

		// Also reached for an unconfirmed base when throwOnInvalid is false.
		return uri.toString();
	}

	public void setThrowOnInvalid(boolean throwOnInvalid)
	{
		this.throwOnInvalid = throwOnInvalid;
	}

	public Stream resolveStream(String spec, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri resolved)
	{
		// A new WebHeaders is passed on every call; the loader gets the resolved URI first and the
		// spec second.
		ResourceResult result = getResourceLoader().getResource(
				resolved,
				spec,
				new WebHeaders());
		// Bytes become a stream only when the result carries no exception and has bytes; any other
		// outcome gives null, which makes UserAgent.resolveStream fall back to the factory.
		if (result.getException() == null && result.getBytes() != null)
		{
			return new l1j(result.getBytes());
		}

		return null;
	}
}
