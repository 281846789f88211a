/*
 * Handles RTF header control words and destinations, branching on the numeric code of the current
 * destination from getDocument().getValue(). Destination 27 collects a name and a value over
 * resetFontPair, readControlValue and commitFontPair, and the title, subject, hyperlink base and
 * name destinations read their text directly. Charset and default-font control words are looked up
 * by their position in controlWords and set code page, default fonts, languages, heading fonts and
 * theme languages. createChildHandler hands each other destination to a new nested handler,
 * returning this handler for the codes whose text readControlValue reads itself.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.layout7.PrCache;

final class RtfControlHandler extends ElementHandler
{
	/**
	 * One cache shared by the ListTableHandler and ListOverrideHandler2 instances created below,
	 * so both see the same entries.
	 */
	private PrCache<Style> fontTable;
	private String propertyName
	;
	private String propertyValue
	;
	private Registrar owner
	;
	RtfControlHandler(Registrar context)
	{
		super(context);
		fontTable = new PrCache<Style>();
		owner = context;
	}

	@Override
	final void resetFontPair(TokenBuffer buff) throws Exception
	{
		switch (getDocument().getValue())
		{
			// Clearing both fields starts a new pair, so a name from an earlier group is not
			// reused.
			case 27:
				propertyName = null;
				propertyValue = null;
				return;
		}

		super.resetFontPair(buff);
	}

	@Override
	final void commitFontPair() throws Exception
	{
		switch (getDocument().getValue())
		{
			case 27:
				// If only one text was read, the pair is added with a null value.
				getSession().getFontPairs().add(propertyName, propertyValue);
				return;
		}

		super.commitFontPair();
	}

	@Override
	final void linkFontTable()
	{
		owner.getTables().link(owner.getRoot().getTableData());
	}

	@Override
	final void readControlValue(TokenBuffer buff) throws Exception
	{
		switch (getDocument().getValue())
		{
			case 0:
				super.readControlValue(buff);
				return;
			// Codes 25 and 26 store the raw text as the session's title and subject.
			case 25:
				getSession().getState().title = buff.getText();
				return;
			case 26:
				getSession().getState().subject = buff.getText();
				return;
			case 27:
				if (propertyName == null)
				{
					propertyName = buff.getText();
					return;
				}

				propertyValue = buff.getText();
				return;
			case 88:
			{
				// Takes the text without its terminating semicolon as the hyperlink base.
				host.getDocInfo().setHyperlinkBase(buff.getTextWithoutSemicolon());
				return;
			}
			case 114:
			{
				NodeHelper.resolveValue(buff.getText(), getSession().getState().colorTable.getEntries());
				return;
			}
			case 115:
			{
				// The text is wrapped in a NameEntry and only the name it yields is added to the
				// session's names.
				NameEntry entry = new NameEntry(buff.getText());
				getSession().getState().names.add(entry.getName());
				return;
			}
		}

		super.readControlValue(buff);
	}

	@Override
	final void applyCharsetControl(TokenBuffer buff) throws Exception
	{
		// The case numbers are positions in controlWords, so reordering that list changes which
		// setting each word controls; words matched by no case fall through to the superclass.
		switch (controlWords.indexOf(buff.readString()))
		{
			case 0:
				// \ansi sets code page 1252 and also marks it fixed, which the other code-page
				// words do not do.
				host.getFontSettings().setCodePage(1252);
				host.getFontSettings().setCodePageFixed(true);
				return;
			case 1:
				host.getFontSettings().setCodePage(10000);
				return;
			case 2:
				host.getFontSettings().setCodePage(437);
				return;
			case 3:
				host.getFontSettings().setCodePage(850);
				return;
			case 4:
			{
				int defaultPage;
				// Only values from 0 to 65535 are accepted; any other value, for example
				// \ansicpg70000 or a negative one, falls back to 1252.
				if ((defaultPage = buff.parseInt()) >= 0 && defaultPage <= 65535)
				{
					host.getFontSettings().setCodePage(defaultPage);
					return;
				}

				host.getFontSettings().setCodePage(1252);
				return;
			}
			case 5:
				// After the default font number is set, the font it resolves to is also registered
				// in the font table.
				host.getFontSettings().setDefaultFont(buff.parseInt());
				host.getFontTable().addFont(host.getFontSettings().getCurrentFont());
				return;
			case 6:
			{
				// the value is consumed but not applied
				host.getFontSettings();
				buff.parseInt();
				return;
			}
			case 7:
				host.getFontSettings().setDefaultLang(buff.parseInt());
				return;
			case 8:
				host.getFontSettings().setDefaultAsianLang(buff.parseInt());
				return;
			case 9:
				host.getFontSettings().setDefaultLangFe(buff.parseInt());
				return;
			case 10:
				host.getFontSettings().latinHeadingFont = buff.parseInt();
				return;
			case 11:
				host.getFontSettings().asianHeadingFont = buff.parseInt();
				return;
			case 12:
				host.getFontSettings().hiHeadingFont = buff.parseInt();
				return;
			case 13:
				host.getFontSettings().bidiHeadingFont = buff.parseInt();
				return;
			case 14:
				// The three theme language words write to the session's style info instead of the
				// font settings.
				host.getSessionHolder().getState().styleInfo.themeLang = buff.parseInt();
				return;
			case 15:
				host.getSessionHolder().getState().styleInfo.themeLangFe = buff.parseInt();
				return;
			case 16:
				host.getSessionHolder().getState().styleInfo.themeLangCs = buff.parseInt();
				return;
		}

		super.applyCharsetControl(buff);
	}

	@Override
	final ContextHandler createChildHandler(NamedValue2 value) throws Exception
	{
		switch (value.getValue())
		{
			case 1:
				return new ColorTableParser(host);
			case 2:
				return new FontTableDestination(host);
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 112:
			case 113:
				return new DocPropsHandler(host);
			case 7:
				return new WordVersionHandler(host);
			case 21:
				return new ProportionalPropertyReader(host);
			case 25:
			case 26:
			case 27:
			case 88:
			case 105:
			case 114:
			case 115:
				// These destinations keep this handler, so their text reaches readControlValue
				// above; code 105 has no case there and goes to the superclass.
				return this;
			case 28:
				return new StyleHandler(host);
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				return new LineEndHandler(host);
			case 61:
				// Both list handlers get the shared fontTable field rather than a cache of their
				// own.
				return new ListTableHandler(host, fontTable);
			case 68:
				return new ListOverrideHandler2(host, fontTable);
			case 79:
				return new HtmlRootHandler(host);
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
				return new ShapeKeyComparer(host);
			case 116:
				return new LatentStyleHandler(host);
			case 121:
				return new IntAttributeHandler(host);
			case 135:
				return new FontTableHandler(host);
			case 265:
				return new ThemeHandler(host);
			case 267:
				return new RsidHandler(host);
			case 268:
				return new StyleSheetHandler(host);
		}

		return super.createChildHandler(value);
	}

	@Override
	final boolean acceptsContent()
	{
		// Content is refused only for destination codes 256 and 258 and accepted for every other
		// code.
		switch (getDocument().getValue())
		{
			case 256:
			case 258:
				return false;
		}

		return true;
	}

	/**
	 * Order matters: each word's index is the case number used in applyCharsetControl, from \ansi
	 * at 0 to \themelangcs at 16.
	 */
	private static final NameSet controlWords = new NameSet(
		"\\ansi",
		"\\mac",
		"\\pc",
		"\\pca",
		"\\ansicpg",
		"\\deff",
		"\\adeff",
		"\\deflang",
		"\\adeflang",
		"\\deflangfe",
		"\\stshfloch",
		"\\stshfdbch",
		"\\stshfhich",
		"\\stshfbi",
		"\\themelang",
		"\\themelangfe",
		"\\themelangcs");
}
