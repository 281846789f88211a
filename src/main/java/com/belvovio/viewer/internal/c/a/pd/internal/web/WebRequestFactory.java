/*
 * Picks the header writer for a WebRequest by its runtime type, checking file, data and HTTP
 * requests in that order. Any other request type makes it throw ArgumentException3 naming that
 * type. ResourceLoader.createWebRequest uses the shared instance to write headers whenever headers
 * are given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.web;

import com.belvovio.viewer.internal.c.a.pd.internal.requests.DataWebRequestWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.headerwriters.HttpHeaderWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.HttpWebRequestWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.headerwriters.RequestWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.DataWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 Creates writers that put headers on WebRequest instances.
 */
public class WebRequestFactory
{
	/**
	 * Set by getInstance on first use and returned by every later call.
	 */
	private static WebRequestFactory instance;
	public static WebRequestFactory getInstance()
	{
		WebRequestFactory tmp = instance;
		if (tmp == null)
		{
			instance = tmp = new WebRequestFactory();
		}
		return tmp;
	}

	/**
	 Creates a writer for WebRequest instances.

	 @param request
	 The web request.

	 @return Returns the handler for the request.
	 */
	public RequestWriter createHandler(WebRequest request)
	{
		// The checks run in this order, so a request that is an instance of more than one of these
		// classes gets the writer of the first match.
		if (TypeHelper.isInstanceOf(request, FileWebRequest.class))
		{
			return new HttpHeaderWriter();
		}

		if (TypeHelper.isInstanceOf(request, DataWebRequest.class))
		{
			return new DataWebRequestWriter();
		}

		if (TypeHelper.isInstanceOf(request, HttpWebRequest.class))
		{
			return new HttpWebRequestWriter();
		}

		// The message carries the type name of the request so the caller can see which kind was
		// not handled.
		throw new ArgumentException3("Unknown WebRequest Type: " + ObjectHelper.getTypeName(request));
	}
}
