/*
 * Splits a URI string into scheme, authority, path, query and fragment with uriPattern, splits the
 * authority into user info, host and port with authorityPattern, and returns either one part or a
 * string assembled from bit flags, escaped or unescaped according to a format code. Each parser
 * carries a scheme and a default port. A shared table from scheme name to parser is built lazily
 * by the first getParser call and looked up by lower-cased name. A parser whose scheme is null or
 * "*" takes the scheme and default port from the URI it is given.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.common.ported.net.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching.Group;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching.Match2;
import com.belvovio.viewer.internal.common.ported.net.internal.regex.Regex;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.system.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.UriFormatException;

public class UriParser
{
	/**
	 * Guards only the publication of schemeTable in initSchemes.
	 */
	static Object syncRoot = new Object();

	static Hashtable schemeTable;

	String scheme;
	private int port;

	static Regex uriPattern = new Regex("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", 0);

	/**
	 * Groups: 1 user info with its '@', 2 user info, 3 host, 4 ':' plus port, 5 port digits; the
	 * lazy host match leaves the optional trailing port to groups 4 and 5.
	 */
	static Regex authorityPattern = new Regex("^(([^@]+)@)?(.*?)(:([0-9]+))?$");

	protected UriParser()
	{
	}

	static Match2 matchAuthority(Group group)
	{
		return authorityPattern.match(group.getValue());
	}

	String getComponents(UriData uri, int components, int format)
	{
		// Format 1 escapes, 2 unescapes and 3 unescapes with the unsafe variant, matching the
		// cases in decodeByFormat.
		if (format < 1 || format > 3)
		{
			throw new ArgumentOutOfRangeException("format");
		}

		Match2 result = uriPattern.match(StringUtils.nullToEmpty((uri.isAbsoluteUri() ? uri.getAbsoluteUri() : uri.getOriginalString())));

		String uriSchema = null;
		int expectedPort = 0;

		if (scheme == null || "*".equals(scheme))
		{
			uriSchema = result.getGroups().get(2).getValue();
			expectedPort = UriData.getDefaultPort(uriSchema);
		}
		else
		{
			uriSchema = scheme;
			expectedPort = this.port;

			// A fixed scheme that StringUtils.compare finds different from the URI's scheme stops
			// the call with SystemException.
			if (StringUtils.compare(uriSchema, result.getGroups().get(2).getValue(), true) != 0)
			{
				throw new SystemException(StringUtils.concat(new String[] {"URI Parser: scheme mismatch: ", uriSchema, " vs. ", result.getGroups().get(2).getValue()}));
			}
		}

		switch (components)
		{
			case -2147483648:
				// every component except the strong port
				components = 127;
				break;

			case 1:
				return uriSchema;

			case 2:
				return matchAuthority(result.getGroups().get(4)).getGroups().get(2).getValue();

			case 4:
				return matchAuthority(result.getGroups().get(4)).getGroups().get(3).getValue();

			case 8:
				String portValue = matchAuthority(result.getGroups().get(4)).getGroups().get(5).getValue();
				if (portValue == null || StringUtils.equals(portValue, StringUtils.EMPTY) || StringUtils.equals(portValue, IntUtils.toString(expectedPort)))
				{
					return StringUtils.EMPTY;
				}

				return portValue;

			case 16:
				// Unlike the assembled form, a path asked for alone loses its leading '/'.
				return decodeByFormat(stripLeadingChar(result.getGroups().get(5).getValue(), '/'), format);

			case 32:
				return decodeByFormat(result.getGroups().get(7).getValue(), format);

			case 64:
				return decodeByFormat(result.getGroups().get(9).getValue(), format);

			case 128:
				Group group = matchAuthority(result.getGroups().get(4)).getGroups().get(5);
				return group.isSuccess() ? group.getValue() : IntUtils.toString(expectedPort);

			default:
				break;
		}

		// Flags may be combined; parts are appended in the fixed order scheme, user info, host,
		// port, path, query, then fragment.
		Match2 authority = matchAuthority(result.getGroups().get(4));
		MessageBuilder builder = new MessageBuilder();

		if ((components & 1) != 0)
		{
			builder.append(uriSchema);
			builder.append(UriData.getSchemeDelimiter(uriSchema));
		}

		if ((components & 2) != 0)
		{
			// Group 1 keeps the trailing '@', so user info joins directly onto the host.
			builder.append(authority.getGroups().get(1).getValue());
		}

		if ((components & 4) != 0)
		{
			builder.append(authority.getGroups().get(3).getValue());
		}

		if ((components & 0x80) != 0)
		{
			Group portGroup = authority.getGroups().get(4);
			// Flag 0x80 always writes a port, ':' plus the expected port when none is given; flag
			// 8 below writes it only when it differs from the expected one.
			builder.append(portGroup.isSuccess() ? portGroup.getValue() : StringUtils.concatValues(new Object[] {":", Integer.valueOf(expectedPort)}));
		}

		if ((components & 8) != 0)
		{
			String portValue = authority.getGroups().get(5).getValue();
			if (!(portValue == null || StringUtils.equals(portValue, StringUtils.EMPTY) || StringUtils.equals(portValue, IntUtils.toString(expectedPort))))
			{
				builder.append(authority.getGroups().get(4).getValue());
			}
		}

		if ((components & 0x10) != 0)
		{
			if ((components & 0x30) != 0)
			{
				// A '/' is inserted when the path is missing or does not start with one, so host
				// and path stay separated.
				if ((result.getGroups().get(5).getValue() == null) || !StringUtils.startsWith(result.getGroups().get(5).getValue(), "/"))
				{
					builder.append("/");
				}
			}

			builder.append(result.getGroups().get(5).getValue());
		}

		if ((components & 0x20) != 0)
		{
			builder.append(result.getGroups().get(6).getValue());
		}

		// Everything assembled so far is escaped or unescaped in one pass; the fragment is handled
		// separately afterwards.
		String fragment = decodeByFormat(builder.toString(), format);

		if ((components & 0x40) != 0)
		{
			String query = result.getGroups().get(8).getValue();

			if (!StringUtils.isNullOrEmpty(query))
			{
				// Drops the leading '#' so only the fragment text goes through decodeByFormat,
				// then re-prefixes it with '#'.
				String encodedQuery = StringUtils.substring(query, 1);
				fragment = StringUtils.concatPair(fragment, StringUtils.concat(new String[] {"#", decodeByFormat(encodedQuery, format)}));
			}
		}

		return fragment;
	}

	void checkScheme(UriData uri, UriFormatException[] parsingError)
	{
		if (!StringUtils.equals(uri.getScheme(), scheme) && !"*".equals(scheme))
		{
			// The result is returned through the one-slot array; a parser scheme of "*" accepts
			// any URI scheme, and a match clears the slot to null.
			parsingError[0] = new UriFormatException("The argument Uri's scheme does not match");
		}
		else
		{
			parsingError[0] = null;
		}
	}

	protected void onRegister(String schemeName, int defaultPort)
	{
	}

	void setScheme(String value)
	{
		scheme = value;
	}

	int getPort()
	{
		return port;
	}

	void setPort(int value)
	{
		port = value;
	}

	private String stripLeadingChar(String s, char c)
	{
		int i = s.length();
		// An empty string is returned as empty; otherwise at most one leading c is removed.
		if (i == 0)
		{
			return StringUtils.EMPTY;
		}
		else if (s.charAt(0) == c)
		{
			s = StringUtils.substring(s, 1);
		}
		return s;
	}

	private String decodeByFormat(String s, int format)
	{
		int i = s.length();
		// Empty input returns before the format is examined, so no format check happens for empty
		// text.
		if (i == 0)
		{
			return StringUtils.EMPTY;
		}

		switch (format)
		{
			case 1:
				return UriData.escape(s, UriData.escapeOptions);

			case 2:
				return UriData.unescape(s, false);

			case 3:
				return UriData.unescapeUnsafe(s, true);
		}

		throw new ArgumentOutOfRangeException("format");
	}

	private static void initSchemes()
	{
		if (schemeTable != null)
		{
			return;
		}

		// The table is filled before the lock is taken; if two threads race, each builds one but
		// only the first stored is kept.
		Hashtable table = new Hashtable();

		// A port of -1 marks schemes registered without a default port.
		registerScheme(table, new TextValue(), UriData.schemeFile, -1);
		registerScheme(table, new TextValue(), UriData.schemeFtp, 21);
		registerScheme(table, new TextValue(), UriData.schemeGopher, 70);
		registerScheme(table, new TextValue(), UriData.schemeHttp, 80);
		registerScheme(table, new TextValue(), UriData.schemeHttps, 443);
		registerScheme(table, new TextValue(), UriData.schemeMailto, 25);
		registerScheme(table, new TextValue(), UriData.schemeNetPipe, -1);
		registerScheme(table, new TextValue(), UriData.schemeNetTcp, -1);
		registerScheme(table, new TextValue(), UriData.schemeNews, -1);
		registerScheme(table, new TextValue(), UriData.schemeNntp, 119);
		registerScheme(table, new TextValue(), "ldap", 389);

		synchronized (syncRoot)
		{
			if (schemeTable == null)
			{
				schemeTable = table;
			}
		}
	}

	private static void registerScheme(Hashtable schemeTable, UriParser uriParser, String s, int i)
	{
		uriParser.setScheme(s);
		uriParser.setPort(i);

		// A Placeholder parser is stored itself; any other gets a new TextValue with the same
		// scheme and port stored in its place, and onRegister is called on the passed parser in
		// both cases.
		if (uriParser instanceof Placeholder)
		{
			schemeTable.addItem(s, uriParser);
		}
		else
		{
			TextValue placeholder = new TextValue();
			placeholder.setScheme(s);
			placeholder.setPort(i);

			schemeTable.addItem(s, placeholder);
		}
		uriParser.onRegister(s, i);
	}

	static UriParser getParser(String scheme)
	{
		if (scheme == null)
		{
			return null;
		}

		initSchemes();

		// Lower-casing the requested name before lookup means "LDAP" and "ldap" find the same
		// entry.
		scheme = StringUtils.toLower(scheme, CultureInfo.getDefaultCulture());
		return (UriParser) schemeTable.get_Item(scheme);
	}

}
