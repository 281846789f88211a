package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.hostformat.HostSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Turns a Url2 record into URL text in a fixed order: scheme and ':', then authority, path, query
 * and fragment. Url2 uses it for equality and hashing, so any change in output also changes which
 * records compare equal.
 */
public class UrlSerializer
{
    public String serialize(Url2 url)
	{
		return serialize(url, false);
	}

    public String serialize(Url2 url, boolean excludeHash)
	{
		TextBuilder b = new TextBuilder();
		b.append(UriScheme.getSchemeName(url.scheme));
		b.append(':');

		// An authority is written only when a host is present: '//', then credentials with
		// ':password' only when a password is set, then '@', the serialized host and ':port'. A
		// file URL without a host still gets '//'.
		if (url.host != null)
		{
			b.append('/', 2);
			if (url.hasCredentials())
			{
				b.append(url.getUsername());
				if (!StringExtensions.isNullOrEmpty(url.getPassword()))
				{
					b.append(':');
					b.append(url.getPassword());
				}

				b.append('@');
			}

            b.append(new HostSerializer().serialize(url.host));
			if (url.port != null)
			{
				b.append(':');
				b.append(url.port);
			}
		}
		else if (url.scheme.sameAs(MimeTypes.Schemes.file))
		{
			b.append('/', 2);
		}

		// An opaque path is written as its first segment alone, with no '/'. A normal path puts
		// '/' before each segment, so for a scheme x with no host and segments "a","b" the text is
		// "x:/a/b".
		if (url.opaquePath)
		{
			b.append((Object) url.path.get_Item(0));
		}
		else
		{
			Iterator iterator = url.path.iterator();
			try
			{
				while (iterator.hasNext())
				{
					TextBuilder segment = (TextBuilder) iterator.next();
					b.append('/');
					b.append(segment.toString());
				}
			}
			finally
			{
				if (TypeHelper.isType(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
		}

		// Only a null query is left out: an empty query still writes '?', and the fragment works
		// the same way with '#'.
		if (url.query != null)
		{
			b.append('?');
			b.append(url.query);
		}

		if (!excludeHash)
		{
			if (url.fragment != null)
			{
				b.append('#');
				b.append(url.fragment);
			}
		}

		return b.toString();
	}
}
