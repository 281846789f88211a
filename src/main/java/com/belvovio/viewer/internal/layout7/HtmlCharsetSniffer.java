/*
 * Scans the start of an HTML byte stream tag by tag to decide whether it looks like HTML and which
 * charset it declares. detect builds a one-shot instance, and parse takes the reader's initial
 * encoding. It then alternates skipToTagStart and handleTag, which sends scripts, styles and
 * comments to skip routines and everything else through handleElement and the attribute readers.
 * Element handlers raise tagState toward 3, the body threshold, and applyCharset may replace and
 * lock the encoding. The loop ends once tagState reaches 3 with the encoding locked, or when a tag
 * cannot be read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.AttributeList;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.layout.internal.ByteUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.engine.layout.internal.Regex;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.core.engine.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HtmlCharsetSniffer
{
	/**
	 * Scans the beginning of an HTML document for a declared charset and for
	 * enough body markup to treat it as HTML.
	 *
	 * @param reader reader positioned at the start of the document.
	 * @return the detected information. Never null.
	 */
	static DocumentInfo detect(ByteUtils reader) throws Exception
	{
		// Each sniffer holds per-document scan state, so a fresh instance is made for every call.
		HtmlCharsetSniffer sniffer = new HtmlCharsetSniffer(reader);
		return sniffer.parse();
	}

	private StringBuilder buffer = new StringBuilder();
	/**
	 * Counts evidence that the input is HTML; isBodyReached treats 3 or more as HTML, and html, a
	 * bare charset meta or a text/html content-type set it straight to 3.
	 */
	private int tagState;
	private CharsetInfo encoding;
	/**
	 * Set once the encoding is final, either from a Unicode encoding reported by the reader or
	 * from an applied declaration; while it is clear the scan keeps reading past the body
	 * threshold.
	 */
	private boolean encodingLocked;
	private ByteUtils reader;
	/**
	 * head, title and body each add to tagState only the first time they are seen, since
	 * handleElement removes them on a match.
	 */
	private NodeArrayList<String> expectedTags;
	private static Regex mimeTypePattern = new Regex("^['\"]?([^'\"; ]*)", 66);
	private static Regex charsetPattern = new Regex("charset=([^'\"; ]*)", 66);
	/**
	 * Positions in this index are the case numbers used by handleTag and handleElement, for
	 * example 5 for meta and 12 to 25 for block tags; inserting a name shifts them all.
	 */
	private static final NameIndex knownTags = new NameIndex("?xml", "!doctype", "html", "head", "title", "meta", "/head", "body", "script", "!--", "style", "", "table", "tr", "td", "h1", "h2", "h3", "h4", "h5", "h6", "div", "p", "img", "ol", "ul");

	private HtmlCharsetSniffer(ByteUtils reader)
	{
		this.reader = reader;
		this.expectedTags = new NodeArrayList<String>();
		this.expectedTags.add("head");
		this.expectedTags.add("title");
		this.expectedTags.add("body");
	}

	private DocumentInfo parse() throws Exception
	{
		// Uses whatever encoding the reader reports before any markup; a Unicode encoding is final
		// and suppresses later declarations.
		this.encoding = reader.readEncoding();
		if (isUnicodeEncoding(encoding))
			encodingLocked = true;

		// Since tagState never drops below zero, this runs until tagState reaches 3 with the
		// encoding locked; either helper returning false stops it early.
		while (isPastPrologue() == false || (isBodyReached() && encodingLocked == false))
		{
			if (skipToTagStart() == false)
				break;
			if (handleTag() == false)
				break;
		}

		DocumentInfo result = new DocumentInfo();
		if (isBodyReached())
			result.setLoadFormat(50);
		result.setEncodingInfo(encoding);
		return result;
	}

	private boolean skipToTagStart() throws Exception
	{
		while (reader.hasMore())
		{
			// The '<' is pushed back so readTagName can consume it; a '>' met before any '<' ends
			// the scan.
			switch (reader.readChar())
			{
				case '<':
					reader.unread();
					return true;
				case '>':
					return false;
			}
		}
		return false;
	}

	private boolean handleTag() throws Exception
	{
		String name = readTagName();
		// Prologue tags through meta, and /head and body, first advance the reader and then fall
		// through to handleElement; script, style and comments are skipped whole and never reach
		// handleElement; an empty name stops the scan.
		switch (knownTags.indexOf(name))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				reader.skip();
				break;
			case 8:
				return skipUntilEndTag("</script>", ";{}");
			case 10:
				return skipUntilEndTag("</style>", ";{},");
			case 6:
			case 7:
				reader.skipLine();
				break;
			case 9:
				return skipComment();
			case 11:
				return false;
		}

		return handleElement(name);
	}

	private String readTagName() throws Exception
	{
		if (reader.hasMore() == false)
			return "";
		// Consumes the '<' left by skipToTagStart.
		reader.readChar();
		buffer.setLength(0);
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			// A NUL or end of input yields the empty name, which handleTag treats as a stop.
			if (ch == '\0')
				return "";
			// The '>' is pushed back so isTagEnd can find it after the empty attribute list.
			if (ch == '>')
			{
				reader.unread();
				return buffer.toString();
			}
			// Whitespace ends the name and is consumed; names are lower-cased, so <META charset=x>
			// yields meta.
			if (StringUtils.isWhitespace(ch))
				return buffer.toString();
			// Stops at the second dash so <!--meta is returned as !-- rather than as !--meta.
			if (ch == '-' && "!-".equals(buffer.toString()))
				return "!--";
			buffer.append(StringUtils.toLowerCase(ch));
		}
		return "";
	}

	private boolean skipComment() throws Exception
	{
		// Counts the run of consecutive dashes; a '>' closes the comment only after two or more,
		// so --> ends it but a lone > inside does not.
		int dashes = 0;
		while (reader.hasMore())
		{
			switch (reader.readChar())
			{
				case '\r':
				case '\n':
					reader.skip();
					dashes = 0;
					break;
				case '>':
					if (dashes >= 2)
						return true;
					dashes = 0;
					break;
				case '-':
					dashes++;
					break;
				default:
					dashes = 0;
					break;
			}
		}
		// An unterminated comment ends the whole scan.
		return false;
	}

	private boolean skipUntilEndTag(String endTag, String stopChars) throws Exception
	{
		// Characters are lower-cased before matching, so </SCRIPT> also ends the block.
		TailMatcher matcher = new TailMatcher(endTag);
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (matcher.matchesSuffix(StringUtils.toLowerCase(ch)))
			{
				reader.skip();
				return true;
			}
			if (stopChars.indexOf(ch) != -1)
				reader.skip();
		}
		return false;
	}

	/**
	 * Ring buffer that reports when the most recently fed characters equal the pattern.
	 */
	static final class TailMatcher
	{
		private String pattern;
		private char[] window;
		private int matchedCount;
		private int windowPos;

		TailMatcher(String pattern)
		{
			StringUtils.checkNotNull(pattern);
			this.pattern = pattern;
			this.window = new char[pattern.length()];
		}

		final boolean matchesSuffix(char c)
		{
			// After this write windowPos points at the oldest stored character, so the comparison
			// below reads the window oldest first.
			this.window[this.windowPos] = c;
			this.windowPos = (this.windowPos + 1) % this.window.length;
			this.matchedCount++;
			if (this.matchedCount < this.pattern.length())
				return false;
			// Capped at the pattern length so the counter cannot overflow on long input.
			this.matchedCount = this.pattern.length();
			for (int i = 0; i < this.pattern.length(); i++)
			{
				// Example with </style>: after feeding ...</style>, windowPos points at the stored
				// '<' and each pattern char i equals window[(windowPos + i) % 8].
				if (this.pattern.charAt(i) != this.window[(this.windowPos + i) % this.pattern.length()])
					return false;
			}
			return true;
		}
	}

	static final class Attribute2
	{
		String name = "";
		String value = "";
	}

	private boolean handleElement(String name) throws Exception
	{
		AttributeList attrs;
		// Attributes are read even for counted tags so the reader moves past the tag; an
		// unterminated tag stops the scan.
		if ((attrs = readAttributes()) == null)
			return false;
		// The first head, title or body only bumps tagState and skips the switch below; a repeat
		// falls through to it, where head, title and body have no case.
		if (expectedTags.contains(name))
		{
			expectedTags.remove(name);
			tagState++;
			return true;
		}
		switch (knownTags.indexOf(name))
		{
			case 0:
				if (encodingLocked == false)
					handleXmlDeclaration(attrs);
				break;
			case 1:
				handleDoctype(attrs);
				break;
			case 2:
				// An html element alone is enough to count as HTML.
				tagState = 3;
				break;
			case 5:
				tagState++;
				if (encodingLocked == false)
					handleMetaHttpEquiv(attrs);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				tagState++;
				break;
		}
		return true;
	}

	private AttributeList<String> readAttributes() throws Exception
	{
		AttributeList attrs = new AttributeList<String>();
		for (;;)
		{
			Attribute2 attribute = new Attribute2();
			if (readAttribute(attribute) == false)
				break;
			addAttribute(attrs, attribute);
		}
		// Attribute reading ends on an empty token, which leaves '/' or '>' unread; the tag must
		// then close within two characters, as in > or />.
		if (isTagEnd())
			return attrs;
		return null;
	}

	private boolean readAttribute(Attribute2 attribute) throws Exception
	{
		attribute.name = readAttrToken();
		// An empty name means no more attributes; readQuoted never returns empty, so only an
		// unquoted token or end of input gets here.
		if ("".equals(attribute.name))
			return false;
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (StringUtils.isWhitespace(ch))
				continue;
			// Anything other than '=' after the name is pushed back and the attribute keeps an
			// empty value, as with html in <!DOCTYPE html>.
			if (ch != '=')
			{
				reader.unread();
				return true;
			}
			break;
		}
		attribute.value = readAttrToken();
		return true;
	}

	private String readAttrToken() throws Exception
	{
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (StringUtils.isWhitespace(ch))
				continue;
			if (ch == '\'' || ch == '"')
				return readQuoted(ch);
			reader.unread();
			return readUnquoted();
		}
		return "";
	}

	private String readQuoted(char quote) throws Exception
	{
		buffer.setLength(0);
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (ch == quote)
				break;
			buffer.append(ch);
		}
		// An empty quoted token comes back as the text empty, so a quoted empty name does not end
		// readAttributes.
		if (buffer.length() > 0)
			return buffer.toString();
		return "empty";
	}

	private String readUnquoted() throws Exception
	{
		buffer.setLength(0);
		while (reader.hasMore())
		{
			char ch = reader.readChar();
			if (StringUtils.isWhitespace(ch))
				break;
			// These delimiters are pushed back for the next token or for isTagEnd; a token
			// starting with one of them is empty.
			if (ch == '/' || ch == '>' || ch == '=')
			{
				reader.unread();
				break;
			}
			buffer.append(ch);
		}
		return buffer.toString();
	}

	private void addAttribute(AttributeList<String> attrs, Attribute2 attribute)
	{
		if ("".equals(attribute.name))
			return;
		String name = StringUtil.getValue(attribute.name);
		attrs.put(name, StringUtil.getValue(attribute.value));
		if (StringUtil.startsWith(name, "xmlns:", MatchOptions.ORDINAL))
			reader.skip();
	}

	private boolean isTagEnd() throws Exception
	{
		if (reader.hasMore() == false)
			return false;
		char ch;
		if ((ch = reader.readChar()) == '>')
			return true;
		if (reader.hasMore() == false)
			return false;
		if ((ch = reader.readChar()) == '>')
			return true;
		return false;
	}

	private void handleXmlDeclaration(AttributeList<String> attrs)
	{
		String encodingName;
		if ((encodingName = ArchiveUtil.getValue(attrs, "encoding")) == null)
			return;
		applyCharset(encodingName);
	}

	private void handleDoctype(AttributeList<String> attrs)
	{
		// Matches <!DOCTYPE html>, where html is read as a value-less attribute name.
		if (attrs.getCount() > 0 && attrs.contains("html"))
			tagState++;
	}

	private void handleMetaHttpEquiv(AttributeList<String> attrs)
	{
		String httpEquiv = ArchiveUtil.getValue(attrs, "http-equiv");
		String charset;
		// A meta charset attribute without http-equiv is both a declaration and proof of HTML.
		if ((charset = ArchiveUtil.getValue(attrs, "charset")) != null && httpEquiv == null)
		{
			applyCharset(charset);
			tagState = 3;
			return;
		}
		if (httpEquiv == null)
			return;
		if (StringUtil.equals(httpEquiv, "content-type", MatchOptions.ORDINAL_IGNORE_CASE) == false)
			return;
		String content;
		if ((content = ArchiveUtil.getValue(attrs, "content")) == null)
			return;
		RegexMatch mimeMatch;
		// For content text/html; charset=iso-8859-1, group 1 here is text/html, which sets
		// tagState to 3, and the charset pattern below captures iso-8859-1; the MIME comparison is
		// exact and case-sensitive.
		if ((mimeMatch = mimeTypePattern.match(content)).isSuccess())
		{
			String mimeType = StringUtil.getValue(mimeMatch.getGroups().get(1).getValue());
			if ("text/html".equals(mimeType))
				tagState = 3;
		}
		RegexMatch charsetMatch;
		if ((charsetMatch = charsetPattern.match(content)).isSuccess())
			applyCharset(charsetMatch.getGroups().get(1).getValue());
	}

	private void applyCharset(String charsetName)
	{
		try
		{
			CharsetInfo info = CharsetInfo.forName(charsetName);
			// A declared Unicode charset is not applied and leaves the encoding unlocked; unknown
			// names throw IllegalArgumentException and are ignored, keeping the current state.
			if (isUnicodeEncoding(info) == false)
			{
				encoding = info;
				encodingLocked = true;
			}
		}
		catch (IllegalArgumentException ignored)
		{
		}
	}

	private static boolean isUnicodeEncoding(CharsetInfo info)
	{
		// These are the encodings that lock the reader's own result in parse and that applyCharset
		// refuses to adopt from markup.
		return info.equals(CharsetInfo.unicodeUtf8()) ||
			info.equals(CharsetInfo.unicodeUtf16()) ||
			info.equals(CharsetInfo.byCodePage(12001)) ||
			info.equals(CharsetInfo.defaultInfo()) ||
			info.equals(CharsetInfo.unicodeUtf32());
	}

	private boolean isBodyReached()
	{
		if (tagState >= 3)
			return true;
		return false;
	}

	private boolean isPastPrologue()
	{
		if (isBodyReached() == false && tagState >= 0)
			return false;
		return true;
	}
}
