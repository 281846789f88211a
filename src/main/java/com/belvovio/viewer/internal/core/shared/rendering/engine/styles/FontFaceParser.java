package com.belvovio.viewer.internal.core.shared.rendering.engine.styles;

import com.belvovio.viewer.internal.regex.escape.CharEscapeParser;
import com.belvovio.viewer.internal.regex.escape.CssParser;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.codec.read.RuleList;
import com.belvovio.viewer.internal.core.shared.rendering.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.rendering.engine.text.BufferedSource;
import com.belvovio.viewer.internal.core.shared.rendering.engine.text.StringSource;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.io.File;
import java.util.Iterator;

/**
 * Class to parse font faces from CSS and load fonts into Font Manager.
 */
public final class FontFaceParser
{

	private static String defaultBase = SpecialFolders.getPlatformInfo();
	/**
	 * Parses CSS and loads font into font manager.
	 *
	 * @param style   CSS.
	 * @param baseUri Base URI for relative path.
	 */
	public static void loadFontFaces(String style, String baseUri, FontManager fontManager)
	{
		for (String face : findFontFaces(style, "@font-face(.|\\n)*?}"))
		{
			String name = Strings.trim(extractValue(extractValue(face, "font-family:", "\n"), "\"", "\""));
			String src = extractValue(face, "src:", ";");
			if (Strings.indexOf(src, "base64,") > -1)
			{
				fontManager.addFontEntry(name, extractValue(src, "base64,", "\""));
			}
			else
			{
				String fontUrl = extractValue(src, "url(\"", "\"");
				String FontLoc = PathUtils2.normalize(fontUrl);
				if (isRelative(fontUrl))
					FontLoc = resolveUrl(fontUrl, baseUri);

				if (Directory2.exists(FontLoc))
					fontManager.setFontFolder(FontLoc);
			}
		}
	}

	/**
	 * @param svgUrl  - URL of the svg object
	 * @param baseUri - base uri of the svg file
	 * @return - returns the resolved URL
	 */
	private static String resolveUrl(String svgUrl, String baseUri)
	{
		String normalizedUrl = PathUtils2.normalize(svgUrl);
		String retUrl;
		if (!Strings.isNullOrEmpty(normalizedUrl) && !Strings.isNullOrEmpty(baseUri))
			retUrl = PathUtils2.normalize(baseUri);
		else
			retUrl = defaultBase;
		if (Strings.isNullOrEmpty(retUrl))
			return normalizedUrl;
		if (!svgUrl.startsWith("./") && !svgUrl.startsWith(".\\"))
			return PathUtils2.normalize(retUrl + File.separator + svgUrl);
		return PathUtils2.normalize(retUrl + File.separator + svgUrl.substring(2));
	}

	/**
	 * Determines if a font URL is relative.
	 *
	 * @param url Text with font URL.
	 * @return Returns true if the URL is relative and false otherwise.
	 */
	private static boolean isRelative(String url)
	{
		return url.indexOf(':') < 0 && url.charAt(0) != '/' && !url.startsWith("\\");

	}

	/**
	 * Finds font faces in the CSS content.
	 *
	 * @param content CSS.
	 * @param pattern Pattern to use.
	 * @return Returns an array of strings, each containing one font face definition.
	 */
	private static String[] findFontFaces(String content, String pattern)
	{
		ItemList faces = new ItemList();
		try
		{
			StringSource strreader = new StringSource(content);
			CharEscapeParser unescaped = new CharEscapeParser(strreader);
			BufferedSource ir = new BufferedSource(unescaped);
			CssParser parser = new CssParser(ir);
			RuleList rl = parser.parse();
			rl.item(0);
			int n = rl.count();
			if (n > 0)
			{
				String[] cssLines = content.split("\n");
				for (int i = 0; i < n; i++)
				{

					CssRule sr = rl.item(i);
					if (sr.getName().equals("@font-face"))
					{
						int endLine;
						int endCol;
						if (n > (i + 1))
						{
							endLine = rl.item(i + 1).getLine() - 1;
							endCol = rl.item(i + 1).getColumn();
						}
						else
						{
							endLine = cssLines.length - 1;
							endCol = cssLines[endLine - 1].length();
						}
						StringBuilder sb = new StringBuilder();
						sb.append(cssLines[(sr.getLine() - 1)].substring(sr.getColumn()));
						for (int j = sr.getLine(); j < endLine - 1; j++)
						{
							sb.append('\n');
							sb.append(cssLines[j]);
						}
						sb.append(cssLines[endLine], 0, endCol);
						sb.append("\n}\n");
						faces.add(sb.toString());
					}
				}
				return (String[]) faces.toArray(new String[0]);
			}
		}
		catch (RuntimeException exception1)
		{
		}

		// Fall back to a regular expression search
		try
		{
			Iterator enumerator = RegexMatcher.matches(content, pattern, 66).iterator();
			try
			{
				while (enumerator.hasNext())
				{
					Match2 face = (Match2) enumerator.next();
					if (!Strings.isNullOrEmpty(face.getValue()))
						faces.addItem(face.getValue());
				}
			}
			finally
			{
				if (TypeHelper.is(enumerator, Disposable.class))
				{
					((Disposable) enumerator).dispose();
				}
			}
		}
		catch (StackOverflowError exception)
		{
		}

		return (String[]) faces.toArray(new String[0]);
	}

	/**
	 * Extract CSS value.
	 *
	 * @param content CSS definition content.
	 * @param from    Start substring.
	 * @param until   End substring.
	 * @return Returns CSS value.
	 */
	private static String extractValue(String content, String from, String until)
	{
		int start = indexOfAlternate(content, from, 0);
		if (start == -1)
			start = 0;
		else
			start = start + from.length();

		int offset = indexOfAlternate(content, until, start);
		if (offset == -1)
		{
			offset = content.length();
		}


		String value = Strings.substring(content, start, offset - start);
		return value;
	}

	/**
	 * Finds a substring, also trying the other kind of quotation marks.
	 *
	 * @param content CSS definition content.
	 * @param value   Substring to find.
	 * @param start   Start index.
	 * @return Returns the index of the substring or -1.
	 */
	private static int indexOfAlternate(String content, String value, int start)
	{
		int index = Strings.indexOfFrom(content, value, start);
		if (index == -1)
		{
			if (Strings.contains(value, "\""))
				value = Strings.replace(value, "\"", "'");
			else if (Strings.contains(value, "'"))
				value = Strings.replace(value, "'", "\"");

			index = Strings.indexOfFrom(content, value, start);
		}
		return index;
	}

}
