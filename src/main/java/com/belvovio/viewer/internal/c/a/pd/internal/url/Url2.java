/*
 * Models a parsed URL record: scheme, credentials, host, port, path segments, query and fragment
 * as public or accessor-backed state. The username and password setters percent-encode their input
 * with PercentEncoder and the userinfo set. getOrigin chooses how to derive an origin by the
 * scheme's position in SPECIAL_SCHEMES. Equality and hashing both serialize through UrlSerializer,
 * so two records are equal when they serialize to the same text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.hostvalues.HostValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.DotSegments;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.uri.UriParts;

public class Url2
{
    /**
     * The order of these names is what getOrigin's switch cases refer to, so reordering them
     * changes which branch a scheme takes.
     */
    private static final NameIndex SPECIAL_SCHEMES = new NameIndex("blob", "ftp", "gopher", "http", "https", "ws", "wss");

	public Integer port = null;
	public boolean opaquePath;
	/**
	 * Path segments. When opaquePath is set, only the first segment is used when serializing.
	 */
	public GenericList<TextBuilder> path = new GenericList<TextBuilder>();
	public String query;
	public String fragment;
	public UriScheme scheme = UriScheme.forName(StringExtensions.Empty);
	public HostValue host;
	public Object hostObject;

    /**
     * blob takes the origin of the URL parsed from its first path segment, and a failed parse
     * gives an empty UriParts. The other six listed schemes give scheme, host and port. Any other
     * scheme gives an empty UriParts.
     */
    public UriParts getOrigin()
	{
		switch (SPECIAL_SCHEMES.indexOf(scheme.getName()))
		{
			case 0: // "blob":
				ParseResult res = new UrlParser().parseUrl(path.get_Item(0).toString());
				if (res.isFailure())
					return new UriParts();

				return ((Url2) res.getValue()).getOrigin();
			case 1: // "ftp":
			case 2: // "gopher":
			case 3: // "http":
			case 4: // "https":
			case 5: // "ws":
			case 6: // "wss":
				return new UriParts(scheme, host, port, null);
			default:
				return new UriParts();
		}
	}

    /**
     * Relies on the scheme's own well-known flag and not on SPECIAL_SCHEMES, so the two lists are
     * kept separately.
     */
    public boolean isSpecial()
	{
		return scheme.getWellKnown();
	}

    /**
     * True when there is no host, the host kind is 4, the path is opaque, or the scheme is file.
     */
    public boolean isEmptyHost()
	{
		return host == null || host.getKind() == 4 || opaquePath || scheme.sameAs(MimeTypes.Schemes.file);
	}

    public boolean hasCredentials()
	{
		return !StringExtensions.isNullOrEmpty(getUsername()) || !StringExtensions.isNullOrEmpty(getPassword());
	}

    private String username = StringExtensions.Empty;

    public String getUsername()
    {
        return username;
    }

    /**
     * Percent-encodes each code point of value that falls in the userinfo set and keeps the rest;
     * an empty value stores an empty string.
     */
    public void setUsername(String value)
    {
        TextBuilder sb = new TextBuilder();
        StringCursor reader = new StringCursor(value);
        PercentEncoder encoder = new PercentEncoder();
        // The cursor starts before the first code point, so it must advance once before current()
        // is read.
        reader.advance();
        while (!reader.isEnd())
        {
            sb.append(encoder.encodeCodePoint(reader.current(), new PercentEncoder.CodePointPredicate()
            {
                @Override
                public boolean accepts(int cp)
                {
                    return PercentEncoder.isUserinfoSet(cp);
                }
            }));

            reader.advance();
        }

        username = sb.toString();
    }

    private String password = StringExtensions.Empty;

    public String getPassword()
    {
        return password;
    }

    /**
     * Encodes the same way as setUsername, using the same userinfo set.
     */
    public void setPassword(String value)
    {
        TextBuilder sb = new TextBuilder();
        StringCursor reader = new StringCursor(value);
        PercentEncoder encoder = new PercentEncoder();
        reader.advance();
        while (!reader.isEnd())
        {
            sb.append(encoder.encodeCodePoint(reader.current(), new PercentEncoder.CodePointPredicate()
            {
                @Override
                public boolean accepts(int cp)
                {
                    return PercentEncoder.isUserinfoSet(cp);
                }
            }));

            reader.advance();
        }

        password = sb.toString();
    }

    /**
     * Drops the last path segment. It leaves the path alone when it is empty, or when the scheme
     * is file and the single segment passes DotSegments.isHexEscapeLower.
     */
    public void shortenPath()
	{
		if (path.size() == 0)
			return;

		if (scheme.sameAs(MimeTypes.Schemes.file) && path.size() == 1 && DotSegments.isHexEscapeLower(path.get_Item(0).toString()))
			return;

		path.removeAt(path.size() - 1);
	}

    public boolean equals(Url2 other)
	{
		return equals(other, false);
	}

    /**
     * A null argument gives false and the same instance gives true. Otherwise the two
     * serializations are compared, and excludeHash drops the fragment from both.
     */
    public boolean equals(Url2 other, boolean excludeHash)
	{
		if (ObjectExtensions.referenceEquals(null, other))
			return false;

		if (ObjectExtensions.referenceEquals(this, other))
			return true;

		UrlSerializer s = new UrlSerializer();
		return StringExtensions.areEqual(s.serialize(this, excludeHash), s.serialize(other, excludeHash));
	}

    @Override
    public boolean equals(Object other)
	{
		return equals(TypeHelper.asType(other, Url2.class));
	}

    public boolean equals(Object other, boolean excludeHash)
	{
		return equals(TypeHelper.asType(other, Url2.class), excludeHash);
	}

    /**
     * Hashes the full serialization including the fragment, which matches equals(Object) since
     * that also compares with excludeHash false.
     */
    @Override
    public int hashCode()
	{
		UrlSerializer s = new UrlSerializer();
		return s.serialize(this, false).hashCode();
	}
}
