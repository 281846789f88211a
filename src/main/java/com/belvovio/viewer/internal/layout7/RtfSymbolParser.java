package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

class RtfSymbolParser
   extends RtfParser
{
	private int codePage;
	private CharsetInfo charset;
	
	private static final NameIndex CONTROL_WORDS = new NameIndex(
		"\\u",  "\\page",  "\\column",  "\\line",
		"\\tab",  "\\emdash",  "\\endash",  "\\emspace",
		"\\enspace",  "\\qmspace",  "\\bullet",  "\\lquote",
		"\\rquote",  "\\ldblquote",  "\\rdblquote",  "\\'",
		"\\~",  "\\-",  "\\_",  "\\\\",   "\\{",  "\\}",
		"\\:",  "\\ltrmark",  "\\rtlmark",  "\\zwbo",
		"\\zwnbo",  "\\zwj",  "\\zwnj",  "\\|",
		"\\sectnum",  "\\chftn",  "\\chatn",  "\\chftnsep",
		"\\chftnsepc");

	RtfSymbolParser(Document3 stream)
	{
		super(stream);
		setCodePage(1252);
	}

	final void setCodePage(int codePage)
	{
		if (codePage == 0)
		{
			codePage = 1252;
		}
		if (codePage != this.codePage)
		{
			this.charset = CharsetInfo.fromCodePage(codePage);
			this.codePage = codePage;
		}
	}

	@Override
	void parseUnicodeEscape()
		throws Exception
	{
		super.parseUnicodeEscape();
		switch (super.getBuffer().getTokenType())
		{
			case 1:
				emitControlWord();
                break;

			case 4:
				super.getBuffer().applyCharset(charset);
                break;
		}
	}

	// Maps an RTF control word or symbol to the character it stands for.
	private void emitControlWord()
		throws Exception
	{
		switch (CONTROL_WORDS.indexOf(super.getBuffer().getControlWord()))
		{
			case 0:
				super.getBuffer().appendChar(
					(char)super.getBuffer().getParameter());
				return;
			case 1:
				emitChar('\f');
				return;
			case 2:
				emitChar('\u000e');
				return;
			case 3:
				emitChar('\u000b');
				return;
			case 4:
				emitChar('\t');
				return;
			case 5:
				emitChar('\u2014');
				return;
			case 6:
				emitChar('\u2013');
				return;
			case 7:
				emitChar('\u2003');
				return;
			case 8:
				emitChar('\u2002');
				return;
			case 9:
				emitChar('\u2005');
				return;
			case 10:
				emitChar('\u2022');
				return;
			case 11:
				emitChar('\u2018');
				return;
			case 12:
				emitChar('\u2019');
				return;
			case 13:
				emitChar('\u201c');
				return;
			case 14:
				emitChar('\u201d');
				return;
			case 15:
				return;
			case 16:
				emitChar('\u00a0');
				return;
			case 17:
				emitChar('\u001f');
				return;
			case 18:
				emitChar('\u001e');
				return;
			case 19:
				emitChar('\\');
				return;
			case 20:
				emitChar('{');
				return;
			case 21:
				emitChar('}');
				return;
			case 22:
				emitChar('\\');
				super.getBuffer().appendText(":");
				return;
			case 23:
				emitChar('\u200e');
				return;
			case 24:
				emitChar('\u200f');
				return;
			case 25:
				emitChar('\u200c');
				return;
			case 26:
				emitChar('\u200d');
				return;
			case 27:
				emitChar('\ufeff');
				return;
			case 28:
				emitChar('\u200b');
				return;
			case 29:
				emitChar('\\');
				return;
			case 30:
				emitChar('\f');
				return;
			case 31:
				emitChar('\u0002');
				return;
			case 32:
				emitChar('\u0005');
				return;
			case 33:
				emitChar('\u0003');
				return;
			case 34:
				emitChar('\u0004');
				break;
			default:
				break;
		}
	}
	
	private void emitChar(char ch)
			throws Exception
	{
		super.getBuffer().appendChar(ch);
	}
}
