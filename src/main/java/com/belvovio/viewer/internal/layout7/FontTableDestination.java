/*
 * Builds font definitions from a font-table destination and hands each finished one to the host's
 * font table. Control words set the index, charset, pitch and family of the font being built. Text
 * tokens supply its name, alternate name, panose bytes or packed font-name records, depending on
 * the document value. A new \f word, finishFont, or the end of a value-2 destination commits the
 * pending font. Charset words also switch the host's code page while the table is read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.CodePageUtil;
import com.belvovio.viewer.internal.crypto.internal.TextUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FontTableDestination extends TableElement
{
	private FontDefinition currentFont = new FontDefinition();
	private int fontCharset;
	private int fontIndex = -1;
	private int fontFamily;
	private int fontCodePage;

	private static final NameIndex controlWords = new NameIndex(
		new String[]{ "\\f", "\\fcharset", "\\fnil", "\\froman", "\\fswiss", "\\fmodern", "\\fscript", "\\fdecor", "\\fprq" });

	FontTableDestination(Registrar session)
	{
		super(session);
		initFont();
	}

	@Override
	final void endDestination() throws Exception
	{
		// Only document value 2 commits the pending font and closes the group. Other values just
		// apply the code page taken from the last charset word.
		if (getDocument().getValue() != 2)
		{
			host.setCodePage(fontCodePage);
			return;
		}

		commitFont();
		host.endGroup();
		if (host.getState().index != -1)
		{
			String n = host.getNameAt(host.getState().index);
			host.setFontName(n);
		}

		host.setCodePage(-1);
	}

	@Override
	final void beginDestination()
	{
		resetFont();
	}

	@Override
	final void finishFont()
	{
		commitFont();
	}

	@Override
	final void processControlWord(TokenBuffer pc) throws Exception
	{
		switch (controlWords.lookup(pc.readString()))
		{
			case 0:
				// The pending font is committed under its old index before the index from this
				// control word replaces it.
				resetFont();
				fontIndex = pc.parseInt();
				return;
			case 1:
				currentFont.setCharsetIndex(pc.parseInt());
				// The charset is mapped to a code page, falling back to the state's default code
				// page. It is applied at once, so the text that follows decodes with it.
				fontCodePage = CodePageUtil.toCodePage(currentFont.getCharsetIndex(), host.getState().getDefaultCodePage());
				host.setCodePage(fontCodePage);
				return;
			case 2:
				currentFont.setPitch(0);
				return;
			case 3:
				currentFont.setPitch(1);
				return;
			case 4:
				currentFont.setPitch(2);
				return;
			case 5:
				currentFont.setPitch(3);
				return;
			case 6:
				currentFont.setPitch(4);
				return;
			case 7:
				currentFont.setPitch(5);
				return;
			case 8:
				currentFont.setFamily(pc.parseInt());
				return;
		}

		// Words not in the list are tried as theme font names. A match is kept as the family
		// passed to addFont; any other word goes to finish.
		int themeFont = ThemeNameTable.fontIndexOf(pc.readString());
		if (themeFont != Integer.MIN_VALUE)
		{
			fontFamily = themeFont;
			return;
		}

		finish(pc);
	}

	private void resetFont()
	{
		if (StringUtils.isNullOrEmpty(currentFont.getName()))
		{
			return;
		}

		commitFont();
		initFont();
	}

	@Override
	final void processText(TokenBuffer pc)
	{
		switch (getDocument().getValue())
		{
			case 2:
				if (currentFont == null
					|| StringUtils.isBlank(pc.getText()))
				{
					break;
				}

				readAltName(pc);
				return;
			case 3:
				currentFont.setAltName(pc.getText());
				return;
			case 4:
				byte[] panose = pc.getBytes();
				// Panose data is kept only when it is exactly 10 bytes long.
				if (panose.length == 10)
				{
					currentFont.setPanose(panose);
					return;
				}

				break;
			case 5:
				readFontNames(pc);
				return;
		}
	}

	@Override
	final TableElement handleState(NamedValue2 state)
	{
		switch (state.getValue())
		{
			case 3:
			case 4:
				host.setCodePage(host.getState().getDefaultCodePage());
				return this;
			case 5:
				getSession().getRelations().locked = true;
				return this;
			default:
				return null;
		}
	}

	private void initFont()
	{
		currentFont = new FontDefinition();
		fontIndex = 0;
		currentFont.setCharsetIndex(-1);
		fontFamily = 0;
	}

	private void commitFont()
	{
		// Nothing is added for a negative index or a nameless font. A font with no charset first
		// gets one from setDefaultFamily: the charset parsed from the name, or 1 when that is -1.
		if (fontIndex < 0 || StringUtils.isNullOrEmpty(currentFont.getName()))
		{
			return;
		}

		if (!currentFont.hasCharsetIndex())
		{
			setDefaultFamily();
		}

		host.getFontTable().addFont(fontIndex, currentFont, fontFamily);
	}

	private void setDefaultFamily()
	{
		currentFont.setCharsetIndex(fontCharset != -1 ? fontCharset : 1);
	}

	private void readAltName(TokenBuffer pc)
	{
		if (pc.isSemicolon())
		{
			return;
		}

		String name = pc.getTextWithoutSemicolon();

		fontCharset = TextUtil.parseCharset(name);
		currentFont.setName(TextUtil.parseName(name));
	}

	private void readFontNames(TokenBuffer pc)
	{
		DocumentOptions relations = host.getDocumentModel().getRelations();
		// visibleSummary is cleared first and set again only when some record is embedded.
		relations.visibleSummary = false;

		int len = pc.getTextLength();
		int idx = 0;

		while (idx < len)
		{
			// Each record starts with a count at idx, which is doubled into a byte size that
			// includes the count itself. With 20 bytes and a count of 5, the first record is bytes
			// 0 to 9 and idx moves to 10. A size that is zero, negative or runs past the end stops
			// the loop.
			int size = pc.readIntAt(idx) << 1;
			if (size <= 0 || size > len - idx)
			{
				break;
			}
			idx += size;

			byte[] data = pc.getBytesAt(idx - size, size);
			String fontName = StringUtil.trimTrailing(ObjectUtil.toText(data), '\0').toLowerCase();
			int skip = 0;
			int index = FontStyleParser.parseFontStyle(fontName, host);

			boolean embedded = ObjectUtil.isEmbedded(data);
			if (embedded)
			{
				relations.visibleSummary = true;
			}

			currentFont.addFontData(data, skip, index, embedded);
		}
	}
}
