/*
 * Holds an optional DomErrorHandler, and setHref reports the given URL to it as a DomError. When
 * constructed without a handler, setHref does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomLocator;

public abstract class UrlAware
{
	private DomErrorHandler record;

    protected UrlAware(DomErrorHandler handler)
	{
		setRecord(handler);
	}

    protected UrlAware()
	{
	}

	public DomErrorHandler getRecord()
	{
		return record;
	}

    private void setRecord(DomErrorHandler value)
	{
		record = value;
	}

    public void setHref(String url)
	{
		// Gives the error a placeholder locator when the caller has no source position.
		setHref(url, new DomLocator(-1L, -1L, 0L, 0L, null, null));
	}

    public void setHref(String url, DomLocator loc)
	{
        if (getRecord() != null)
            getRecord().handleError(new DomError((byte) 2, url, null, null, null, loc));
	}
}
