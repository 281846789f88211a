/*
 * Builds an HtmlElement document tree from a byte stream, a string or an already parsed stream,
 * and keeps it together with a mode value. Every factory ends by normalizing the tree. String and
 * stream input both go through openReader, which tokenizes the reader's source and hands the
 * tokens to HtmlTreeBuilder, while openStream delegates wholly to HtmlDocumentParser. The
 * constructor scans the tree for a content-language meta tag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.StringTextReader;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TextReader;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

final class HtmlDocumentLoader
{
	private HtmlElement document;

	final HtmlElement getDocument()
	{
		return document;
	}

	private int mode;

	final int getMode()
	{
		return mode;
	}

	HtmlDocumentLoader(HtmlElement document, int mode)
	{
		this.document = document;
		this.mode = mode;
		findContentLanguage(this.document);
	}

	static HtmlDocumentLoader open(Document3 stream, CharsetInfo defaultEncoding, Context context, boolean dropControlChars, boolean preserveSpaces) throws Exception
	{
		WordDecoder reader = new WordDecoder(stream, defaultEncoding);
		return openReader(reader, context, dropControlChars, preserveSpaces);
	}

	static HtmlDocumentLoader openText(String text) throws Exception
	{
		return openSource(text, new Context(), false, false);
	}

	/**
	 * The reader is closed in finally, so it is released even when tokenizing or tree building
	 * throws.
	 */
	static HtmlDocumentLoader openSource(String source, Context context, boolean dropControlChars, boolean preserveSpaces) throws Exception
	{
		StringTextReader reader = new StringTextReader(source);
		try
		{
			return openReader(reader, context, dropControlChars, preserveSpaces);
		}
		finally
		{
			reader.close();
		}
	}

	static HtmlDocumentLoader openStream(Document3 stream)
	{
		HtmlDocumentLoader newDocument = HtmlDocumentParser.parse(stream);
		newDocument.document.normalize();
		return newDocument;
	}

	private static HtmlDocumentLoader openReader(TextReader reader, Context context, boolean dropControlChars, boolean preserveSpaces) throws Exception
	{
		HtmlTokenizer tokens = new HtmlTokenizer(reader.getSource(), context);
		HtmlDocumentLoader newDocument = HtmlTreeBuilder.build(tokens, dropControlChars, preserveSpaces);
		newDocument.document.normalize();
		return newDocument;
	}

	/**
	 * Walks the tree with SiblingIterator and tests each HtmlElement only on the descending visit.
	 * When several meta tags qualify, the last one found wins; an empty string means none was
	 * found.
	 */
	private static String findContentLanguage(HtmlElement document)
	{
		String result = "";
		SiblingIterator iterator = new SiblingIterator(document);
		while (iterator.advance())
		{
			HtmlElement element = ArchiveUtil.safeCast(iterator.getCurrent(), HtmlElement.class);
			String lang;
			if (iterator.isDescending() && element != null && !StringUtil.areEqual(lang = parseMetaLanguage(element), ""))
			{
				result = lang;
			}
		}

		return result;
	}

	/**
	 * Returns the first whitespace-delimited token of the content attribute of a meta element
	 * whose http-equiv is content-language in any letter case. For example, content "  en-GB x"
	 * gives "en-GB", while a value containing a comma gives "".
	 */
	private static String parseMetaLanguage(HtmlElement elem)
	{
		if (!"meta".equals(elem.getTag()))
		{
			return "";
		}

		XmlAttribute4 attrHttpEquiv = elem.getAttributes().getNamedItem("http-equiv");
		if (attrHttpEquiv == null || !StringUtils.equalsIgnoreCase(attrHttpEquiv.getValue(), "content-language"))
		{
			return "";
		}

		XmlAttribute4 attrContent = elem.getAttributes().getNamedItem("content");
		if (attrContent == null)
		{
			return "";
		}

		String value = attrContent.getValue();
		if (StringUtils.contains(value, ",", false))
		{
			return "";
		}

		int start = 0;
		while (start < value.length() && StyleValues.isWhitespace(value.charAt(start)))
		{
			start++;
		}

		int length = 0;
		while (start + length < value.length() && !StyleValues.isWhitespace(value.charAt(start + length)))
		{
			length++;
		}

		return value.substring(start, start + length);
	}
}
