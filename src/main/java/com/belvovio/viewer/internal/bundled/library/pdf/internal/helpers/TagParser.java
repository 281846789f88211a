/*
 * Helpers that pull data out of tag-shaped text. extractTagContent uses a regex to return the text
 * between an opening tag, which may carry attributes, and its closing tag. parseItems takes the
 * text before the first closing tag and feeds it to a DocumentLoader. After the loader has read to
 * the end of its input, parseItems turns each item it found into an XmlAttribute2 with a
 * lowercased name, created by the given document.
 */
package com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.IO.StringReader2;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/// Tag parser helper.
public class TagParser
{
	/// Static class.
	private TagParser()
	{
	}

	/// Extracts the tag content.
	/// @param text The source.
	/// @param tagName The tag name.
	/// @return Text inside open and close tag.
	public static String extractTagContent(String text, String tagName)
	{
		// The greedy .+ runs to the last closing tag, so for "<a x>1</a><a>2</a>" and tag "a" the
		// content is "1</a><a>2".
		Regex2 re = new Regex2(StringHelper.concat(new String[] { "<", tagName, "[^>]*>(?<content>.+)</", tagName, ">" }));
		Match2 m = re.match(text);
		// The named group content is the pattern's only group, so it is group 1.
		return m.getMatch().group(1).getValue();
	}

	/// Parses the items inside tag.
	public static GenericList<XmlAttribute2> parseItems(String text, String tagName, XmlDocument2 parser)
	{
		GenericList<XmlAttribute2> items = new GenericList<XmlAttribute2>();
		String content = StringHelper.before(text, StringHelper.concat(new String[] { "</", tagName, ">" }));
		// If nothing but angle brackets and whitespace remains, as with "<>", the list is returned
		// empty and the loader is never made.
		if (StringHelper.isEmpty(StringHelper.trim(StringHelper.replace(StringHelper.replace(content, "<", StringHelper.EMPTY), ">", StringHelper.EMPTY))))
		{
			return items;
		}

		DocumentLoader loader = new DocumentLoader(new StringReader2(content));
		try
		{
			// Advance until the loader reaches the end of input.
			do
			{
				// If the loader runs out before it reports end of input, the list is returned
				// still empty.
				if (!loader.moveNext())
					return items;
			}
			while (!loader.isEndOfInput());
			// Runs only once the loop above has read the whole input.
			for (int i = 0; i < loader.getCount(); i++)
			{
				loader.select(i);
				XmlAttribute2 attribute = parser.createAttribute(StringHelper.toLower(loader.getName()));
				attribute.setValue(loader.getValue());
				items.addItem(attribute);
			}
		}
		catch (RuntimeException e)
		{
		}

		return items;
	}

}
