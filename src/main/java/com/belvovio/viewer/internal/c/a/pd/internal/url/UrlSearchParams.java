/*
 * Keeps URL query parameters as an ordered list of name/value pairs in which duplicate names are
 * allowed. It can be built from a dictionary, a list of two-item lists, or a query string parsed
 * by QueryStringParser. Every mutating method edits params and then calls updateUrl, which writes
 * the form-encoded list into url.UrlRecord.query. Because of that, url must be assigned before
 * append, delete, set or sort is called. toString gives the same encoding without touching the
 * URL.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.html.IUrlSearchParams;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.util.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.urlencoded.FormUrlEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.urlencoded.QueryStringParser;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.DictionaryEntry;
import com.belvovio.viewer.internal.collections6.OrderedDictionary;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class UrlSearchParams extends DOMObject implements IUrlSearchParams
{
	/**
	 * Must be assigned before any mutating call, because updateUrl dereferences it; no constructor
	 * sets it.
	 */
	public Url url;
	public GenericList<KeyValuePair<String, String>> params = new GenericList<KeyValuePair<String, String>>();

	public UrlSearchParams(OrderedDictionary init)
	{
		Iterator iterator = init.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DictionaryEntry kvp2 = (DictionaryEntry)iterator.next();
	            params.addItem(new KeyValuePair<String, String>((String)kvp2.getKey(), (String)kvp2.getValue()));
			}
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

	/**
	 * Each inner list must have exactly two items, name then value; any other size throws a type
	 * error.
	 */
	public UrlSearchParams(GenericList<GenericList<String>> sequences)
	{
		Iterator iterator = sequences.iterator();
		try
		{
			while (iterator.hasNext())
			{
				GenericList<String> sequence = (GenericList<String>)iterator.next();
				if (sequence.size() != 2)
					throw DomExceptions.typeError("Failed to create URLSearchParams.");

	            params.addItem(new KeyValuePair<String, String>(sequence.get_Item(0), sequence.get_Item(1)));
			}
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}
    public UrlSearchParams()
	{
		this(StringExtensions.Empty);
	}

	/**
	 * A single leading '?' is removed before parsing, so "?a=1" and "a=1" give the same pairs.
	 */
	public UrlSearchParams(String query)
	{
		if (!StringExtensions.isNullOrEmpty(query) && query.charAt(0) == '?')
			query = StringExtensions.remove(query, 0, 1);

		params = new QueryStringParser().parseQuery(query);
	}

    @Override
    public void append(String name, String value)
	{
        params.addItem(new KeyValuePair<String, String>(name, value));
		updateUrl();
	}

    @Override
    public void delete(String name)
	{
		for (int i = 0; i < params.size(); i++)
		{
			if (StringExtensions.areEqual(params.get_Item(i).getKey(), name))
			{
				params.removeAt(i);
				i--;
			}
		}

		updateUrl();
	}

    @Override
    public String get(String name)
	{
		Iterator iterator = params.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> kvp = (KeyValuePair<String, String>)iterator.next();
				if (StringExtensions.areEqual(kvp.getKey(), name))
				{
					return kvp.getValue();
				}
			}

			return null;
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

    @Override
    public GenericList<String> getAll(String name)
	{
		GenericList<String> result = new GenericList<String>();
		Iterator iterator = params.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> kvp = (KeyValuePair<String, String>)iterator.next();
				if (StringExtensions.areEqual(kvp.getKey(), name))
				{
	                result.addItem(kvp.getValue());
				}
			}
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		return result;
	}

    @Override
    public boolean has(String name)
	{
		Iterator iterator = params.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (StringExtensions.areEqual(((KeyValuePair<String, String>)iterator.next()).getKey(), name))
				{
					return true;
				}
			}

			return false;
		}
		finally
		{
			if (TypeHelper.isType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

    @Override
    public void set(String name, String value)
	{
		boolean found = false;
		for (int i = 0; i < params.size(); i++)
		{
			if (StringExtensions.areEqual(params.get_Item(i).getKey(), name))
			{
				if (found)
				{
					params.removeAt(i);
					i--;
				}
				else
				{
                    params.set_Item(i, PathRecord.create(params.get_Item(i).getKey(), value));
					found = true;
				}
			}
		}

		if (!found)
            params.addItem(new KeyValuePair<String, String>(name, value));

		updateUrl();
	}

    @Override
    public void sort()
	{
		// Ordering follows GenericList.sort on the pairs, and the URL's query is rewritten
		// afterwards.
		params.sort();
		updateUrl();
	}

    @Override
    public Enumerator<String[]> iterator()
	{
		return new UriSchemeEnumerator(this);
	}

    @Override
    public String toString()
	{
		return new FormUrlEncoder().encodePairs(params);
	}

	private void updateUrl()
	{
        url.UrlRecord.query = new FormUrlEncoder().encodePairs(params);
	}
}
