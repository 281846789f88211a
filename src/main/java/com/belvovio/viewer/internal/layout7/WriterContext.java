/*
 * Shared state for one write pass. It owns the output builder, the sink, the font, style, list and
 * string tables, and one instance of each sub-writer, each created with a reference back to this
 * context. Besides plain accessors and flags, it tracks the current output code page. When the
 * document's property 235 asks for it, it also keeps a fixed list of theme font ids that decides
 * how indexed fonts are numbered.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.CodePageUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.IntKeyMap;

import java.util.ArrayList;

class WriterContext
{
	private RtfBuilder writer;
	private TextSink sink;
	private PageContext document;
	private ObjectTable fontMap;
	private StringPool listMap;
	private AuthorTable styleMap;
	private ArrayList<String> stringList = new ArrayList<String>();
	private RtfRunWriter charHandler;
	private FontWriter fontHandler;
	private CellWriter colorHandler;
	private TableRowPropertiesWriter sectionHandler;
	private FieldWriter paragraphHandler;
	private RtfShapeWriter tableHandler;

	private boolean flag;

	private int valueF;

	private int valueG;

	private boolean flagH;
	private boolean flagI;
	private boolean flagJ;
	private int codePage;
	private FontCollection2 encoding;
	private IntKeyMap<FontDefinition> fontNames = new IntKeyMap<FontDefinition>();
	private ArrayList<Integer> fontIds = new ArrayList<Integer>();

	WriterContext(PageContext document, TextSink sink, TextOutput output) throws Exception
	{
		this.document = document;
		// Fonts used by the document are collected once here, using the save options' cache
		// setting.
		this.encoding = FontEmbeddingHandler.collectDocumentFonts(document.sourceDocument, getFormat().isUseCache());
		this.sink = sink;
		this.writer = new RtfBuilder(output, document.saveOptions.getPrettyFormat());
		this.charHandler = new RtfRunWriter(this);
		this.fontHandler = new FontWriter(this);
		this.colorHandler = new CellWriter(this);
		this.sectionHandler = new TableRowPropertiesWriter(this);
		this.paragraphHandler = new FieldWriter(this);
		this.tableHandler = new RtfShapeWriter(this);
		this.fontMap = new ObjectTable(true);
		this.styleMap = new AuthorTable(true);
		this.listMap = new StringPool();
		// Output starts at code page 1252. applyCodePage compares against this value before
		// changing the writer's charset.
		this.codePage = 1252;
		registerDefaultFonts();
	}

	final void applyCodePage(FontFace2 font)
	{
		int newPage;
		// Only indexed or named fonts change the code page. A font without a definition falls
		// back to 1252.
		if (font.hasIndex() || !StringUtils.isNullOrEmpty(font.getName()))
		{
			FontDefinition pair = null;
			if (font.hasIndex())
			{
				pair = fontNames.get(font.getIndex());
			}
			else
			{
				pair = document.sourceDocument.getStyleSheet().findByName(font.getName());
			}

			// A missing definition gives 1252, and a charset passed to toCodePage falls back to
			// 1252 as well.
			newPage = pair == null ? 1252 : CodePageUtil.toCodePage(pair.getCharsetIndex(), 1252);

			// The writer's charset is switched only on a real change, so repeated runs in one font
			// emit nothing.
			if (newPage != codePage)
			{
				writer.setCharset(CharsetInfo.charsetForCodePage(newPage));
				codePage = newPage;
			}
		}
	}

	private int lookupCodePage(String fontName)
	{
		// Returns the style sheet's index for the name, adding the name when it is not there yet.
		return document.sourceDocument.getStyleSheet().getOrAddIndex(fontName);
	}

	final int getFontIndex(int index)
	{
		// Registered ids are numbered from 31500 by their position. 65539, second in the list,
		// gives 31501; an unregistered id gives 31499, because indexOf returns -1.
		return 31500 + fontIds.indexOf(index);
	}

	final int resolveFontIndex(FontFace2 font)
	{
		return resolveFontIndex(font, AttributeMap.empty());
	}

	final int resolveFontIndex(FontFace2 font, String namespace)
	{
		if (font.hasIndex())
		{
			// With no default fonts registered, an indexed font is resolved to a name and numbered
			// by the style sheet. With them, its id maps into the 31500 range.
			if (fontIds.size() == 0)
			{
				return lookupCodePage(FontFace2.resolveName(font, document.sourceDocument.getParagraphs(), namespace));
			}
			else
			{
				return getFontIndex(font.getIndex());
			}
		}
		else
		{
			return lookupCodePage(font.getName());
		}
	}

	final boolean hasFontTableProperty()
	{
		AttributeMap props = document.sourceDocument.getPageList().getAttributes();

		if (!props.hasProperty(235))
		{
			return false;
		}

		FontFace2 font = (FontFace2)props.get(235);

		// Only an indexed font whose low 16 bits equal 3 qualifies; for example, 65539 & 0xFFFF =
		// 3.
		if (font.hasIndex() && (font.getIndex() & 0xFFFF) == 3)
		{
			return true;
		}

		return false;
	}

	private void registerDefaultFonts()
	{
		if (hasFontTableProperty())
		{
			Theme theme = document.sourceDocument.getTheme();

			// The eight ids are registered in this fixed order, which sets their positions in
			// fontIds and so the numbers getFontIndex returns.
			registerFont(65537, theme, AttributeMap.empty());
			registerFont(65539, theme, "MS Mincho");
			registerFont(65540, theme, AttributeMap.empty());
			registerFont(65538, theme, AttributeMap.empty());

			registerFont(131073, theme, AttributeMap.empty());
			registerFont(131075, theme, "MS Mincho");
			registerFont(131076, theme, AttributeMap.empty());
			registerFont(131074, theme, AttributeMap.empty());
		}
	}

	private void registerFont(int index, Theme theme, String defaultFontName)
	{
		ListUtil.add(fontIds, index);
		// The theme's name wins. A null theme or an empty name falls back to the supplied default.
		String fontName = theme != null ? theme.getString(index) : "";
		if (StringUtils.isNullOrEmpty(fontName))
		{
			fontName = defaultFontName;
		}

		fontNames.put(index, new FontDefinition(fontName));
	}

	final int getFontMapping(DrColor2 fontName)
	{
		return fontMap.indexOf(fontName);
	}

	final Document2 getDocumentModel()
	{
		return document.sourceDocument;
	}

	final ObjectTable getFontMap()
	{
		return fontMap;
	}

	final ArrayList<String> getStringList()
	{
		return stringList;
	}

	final StringPool getListMap()
	{
		return listMap;
	}

	final AuthorTable getStyleMap()
	{
		return styleMap;
	}

	final PageContext getDocument()
	{
		return document;
	}

	final HtmlSaveOptions3 getFormat()
	{
		return (HtmlSaveOptions3)document.saveOptions;
	}

	final RtfBuilder getWriter()
	{
		return writer;
	}

	final TextSink getSink()
	{
		return sink;
	}

	final RtfRunWriter getCharHandler()
	{
		return charHandler;
	}

	final FontWriter getFontHandler()
	{
		return fontHandler;
	}

	final CellWriter getColorHandler()
	{
		return colorHandler;
	}

	final TableRowPropertiesWriter getSectionHandler()
	{
		return sectionHandler;
	}

	final FieldWriter getParagraphHandler()
	{
		return paragraphHandler;
	}

	final RtfShapeWriter getTableHandler()
	{
		return tableHandler;
	}

	final boolean getFlag()
	{
		return flag;
	}

	final void setFlag(boolean value)
	{
		flag = value;
	}

	final int getValueF()
	{
		return valueF;
	}

	final void setValueF(int value)
	{
		valueF = value;
	}

	final int getValueG()
	{
		return valueG;
	}

	final void setValueG(int value)
	{
		valueG = value;
	}

	final boolean getFlagH()
	{
		return flagH;
	}

	final void setFlagH(boolean value)
	{
		flagH = value;
	}

	final boolean getFlagI()
	{
		return flagI;
	}

	final void setFlagI(boolean value)
	{
		flagI = value;
	}

	final FontCollection2 getEncoding()
	{
		return encoding;
	}

	final boolean getFlagJ()
	{
		return flagJ;
	}

	final void setFlagJ(boolean value)
	{
		flagJ = value;
	}

	final IntKeyMap<FontDefinition> getFontNames()
	{
		return fontNames;
	}

	final ArrayList<Integer> getFontIds()
	{
		return fontIds;
	}
}
