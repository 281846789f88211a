/*
 * Finds a font name by reading the whole source, decoding it as text and taking the first
 * /FontName definition. It then wraps the name in a type-1 descriptor whose only file entry is the
 * source. parse stores the source in a field that readFontName reads, so one instance must not
 * parse two sources at once.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchCollection;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class FontNameParser {

	private IndexEntry source;
	private FontDescriptor2 result;
	/**
	 * Group 1 is the shortest run after the slash that is ended by a non-word character plus def
	 * or readonly def; for "/FontName /Abc def" it is "Abc".
	 */
	private static Regex2 fontNamePattern = new Regex2("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))",
			0);

	public final FontDescriptor2 parse(IndexEntry v) {
		try {
			this.source = v;
			this.readFontName();
			return result;
		} catch (FontParseException pt) {
			// Parse errors pass through unchanged; any other runtime error is wrapped in a
			// FontException.
			throw pt;
		} catch (RuntimeException e) {
			throw new FontException("Unexpected font parsing exception", e);
		}
	}

	/// <summary>
	/// Reads the font name from font source.
	/// </summary>
	private void readFontName() {
		String name = StringUtil.DEFAULT_FONT;
		AsyncStream reader = source.createSource();
		try {
			reader.setPosition(0L);
			// The whole stream is read into memory at once.
			byte[] buffer = new byte[(int) reader.getLength()];
			reader.read(buffer, 0, (int) reader.getLength());

			Encoding3 standardEncoding = Encoding3.getInstance();
			String text = standardEncoding.decode(buffer);
			MatchCollection matches = fontNamePattern.match(text);

			if (matches.getCount() > 0)
				name = matches.get(0).getGroups().getGroup(1).getValue();

			// With no match, both names stay StringUtil.DEFAULT_FONT.
			result = new FontDescriptor2(name, name, 1, new FontEntry(source));
		} finally {
			// The reader is closed only when the source is indexed.
			if (source != null && source.isIndexed()) {
				reader.close();
			}
		}
	}
}
