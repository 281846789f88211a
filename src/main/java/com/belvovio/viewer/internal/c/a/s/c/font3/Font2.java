/*
 * Builds fonts from descriptors and rebuilds TrueType copies of them. createFont picks a parser by
 * font type and peeks at the first four bytes of the first file definition's table; when they read
 * "OTTO" it swaps the parsed font for copyFont(0). copyFont fills a new TrueTypeFont with glyphs,
 * char mappings and selected head, hhea and OS/2 fields, serializes it through writeTo, and parses
 * the bytes back into the returned font. Each instance owns a StateHolder cache made in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class Font2 implements FontSource2 {
    /**
     * Shared by all instances and taken once, when the class is initialized.
     */
    private static final ErrorListener log = Settings.getInstance().getPrimaryStore().getErrorListener();

    /**
     * The font type selects the parser. Any RuntimeException, including the one thrown when
     * getFileDefinitions() is empty, is logged with a description of the source and rethrown
     * unchanged.
     */
    public static Font2 createFont(FontDescriptor2 source) {
        Font2 ret;
        try {
            ret = FormatFactory.forType(source.getFontType()).parse(source);
            // A fresh source stream is positioned at the table's offset so that the four bytes
            // read next are that table's first bytes.
            AsyncStream ft = source.getFileDefinitions()[0].getTable().createSource();
            ft.setPosition((int) (source.getFileDefinitions()[0].getTable()).getOffset());
            byte[] tmp = new byte[4];
            ft.read(tmp, 0, 4);
            // CFF-based OpenType fonts are converted to a TrueType copy
            if ("OTTO".equals(Encoding3.getAscii().getString(tmp, 0, 4))) {
                // copyFont casts this to TrueTypeFont, so the parsed font must be one here; if it
                // is not, the ClassCastException is logged and rethrown by the catch below.
                ret = ret.copyFont(0);
            }
            return ret;
        } catch (RuntimeException e) {
            log.onError(StringUtil.format("Could not create font. \r\nFont definition: \r\n{0}", FontInfoFormatter.describe(source)), e);
            throw e;
        }
    }

    /**
     * Wraps the index entry in a descriptor carrying the given index, then goes through
     * createFont, so the same type check and error logging apply.
     */
    public static Font2 createFontFromStream(int index, IndexEntry indexEntry) {
        FontEntry entry = new FontEntry(indexEntry);
        FontDescriptor2 source = new FontDescriptor2(index, entry);
        return createFont(source);
    }

    /**
     * Only index 0 is supported; it delegates to TrueTypeFont.createSubset with the given options,
     * and any other index throws FontMetricsException.
     */
    public static Font2 createFontFromParent(int index, Font2 parent, FlagHolder options) {
        if (index == 0) {
            return TrueTypeFont.createSubset(parent, options);
        }
        throw new FontMetricsException();
    }

    @Override
    public void writeTo(AsyncStream output) {
        FontWriter writer = FontWriter.create(this, output);
        writer.write();
    }

    /**
     * Only index 0 is handled, and this must be a TrueTypeFont because every source read below
     * casts to it.
     */
    public Font2 copyFont(int index) {
        if (index == 0) {
            TrueTypeFont ft = new TrueTypeFont();
            String name = ((TrueTypeFont) this).getName();
            String fontName = ((TrueTypeFont) this).getFamilyName();
            String[] aliases = ((TrueTypeFont) this).getFamilyAliasKey().getAliases();
            // use the longest of the family name and its aliases
            for (int i = 0; i < aliases.length; i++) {
                // The comparison is strict, so the first of several equally long names wins. For
                // example, family "Sans" with aliases ["Sans Book", "S"] gives "Sans Book".
                if (fontName.length() < aliases[i].length())
                    fontName = aliases[i];
            }
            ft.setFullName(name);
            ft.setFamilyName(fontName);
            ft.setSubfamilyName(((TrueTypeFont) this).getSubfamilyName());
            // Keyed by the glyph id assigned in the copy, with the source glyph index as the
            // value.
            Dictionary2<Integer, Integer> mapper = new Dictionary2<Integer, Integer>();
            // The loop count is the maxp table's getAscender value read as unsigned 16-bit, so a
            // stored 0xFFFF gives 65535 iterations rather than a negative bound.
            for (int i = 0; i < (((TrueTypeFont) this).getModel().getMaxpTable().getAscender() & 0xffff); i++) {
                GlyphId id = new GlyphId(i);
                Element3 glyph = ((TrueTypeFont) this).getGlyph(id);
                // The char is looked up by the source id but stored under the id that addGlyph
                // returns, which keeps the mapping right if the copy numbers glyphs differently.
                char cc = ((TrueTypeFont) this).getCharMapper().charAt(id);
                int gid = ft.addGlyph(glyph);
                ft.getCharMapper().setChar(gid, cc);
                mapper.addItem(gid, i);
            }
            // Bounding box, style and locale-format fields of the head table are carried over one
            // by one; any head field not listed keeps the new table's default.
            ft.getModel().getHeadTable().setXMin(((TrueTypeFont) this).getModel().getHeadTable().getXMin());
            ft.getModel().getHeadTable().setYMin(((TrueTypeFont) this).getModel().getHeadTable().getYMin());
            ft.getModel().getHeadTable().setXMax(((TrueTypeFont) this).getModel().getHeadTable().getXMax());
            ft.getModel().getHeadTable().setYMax(((TrueTypeFont) this).getModel().getHeadTable().getYMax());
            ft.getModel().getHeadTable().setMacStyle(((TrueTypeFont) this).getModel().getHeadTable().getMacStyle());
            ft.getModel().getHeadTable().setLowestRecPpem(((TrueTypeFont) this).getModel().getHeadTable().getLowestRecPpem());
            ft.getModel().getHeadTable().setFontDirectionHint(((TrueTypeFont) this).getModel().getHeadTable().getFontDirectionHint());
            ft.getModel().getHeadTable().setIndexToLocFormat(((TrueTypeFont) this).getModel().getHeadTable().getIndexToLocFormat());
            ft.getModel().getHheaTable().setAscender(((TrueTypeFont) this).getModel().getHheaTable().getAscender());
            ft.getModel().getHheaTable().setDescender(((TrueTypeFont) this).getModel().getHheaTable().getDescender());
            ft.getModel().getHheaTable().setLineGap(((TrueTypeFont) this).getModel().getHheaTable().getLineGap());
            ft.getModel().getHheaTable().setAdvanceWidthMax(((TrueTypeFont) this).getModel().getHheaTable().getAdvanceWidthMax());
            // Only the OS/2 fields listed here are copied; the rest stay at the new font's
            // defaults.
            ft.getModel().getOs2Table().setVersion(((TrueTypeFont) this).getModel().getOs2Table().getVersion());
            ft.getModel().getOs2Table().setAvgCharWidth(((TrueTypeFont) this).getModel().getOs2Table().getAvgCharWidth());
            ft.getModel().getOs2Table().setWeightClass(((TrueTypeFont) this).getModel().getOs2Table().getWeightClass());
            ft.getModel().getOs2Table().setWidthClass(((TrueTypeFont) this).getModel().getOs2Table().getWidthClass());
            ft.getModel().getOs2Table().setFsType(((TrueTypeFont) this).getModel().getOs2Table().getFsType());
            ft.getModel().getOs2Table().setSubscriptXSize(((TrueTypeFont) this).getModel().getOs2Table().getSubscriptXSize());
            ft.getModel().getOs2Table().setSubscriptYSize(((TrueTypeFont) this).getModel().getOs2Table().getSubscriptYSize());
            ft.getModel().getOs2Table().setSubscriptXOffset(((TrueTypeFont) this).getModel().getOs2Table().getSubscriptXOffset());
            ft.getModel().getOs2Table().setSubscriptYOffset(((TrueTypeFont) this).getModel().getOs2Table().getSubscriptYOffset());
            ft.getModel().getOs2Table().setSuperscriptXSize(((TrueTypeFont) this).getModel().getOs2Table().getSuperscriptXSize());
            ft.getModel().getOs2Table().setSuperscriptYSize(((TrueTypeFont) this).getModel().getOs2Table().getSuperscriptYSize());
            ft.getModel().getOs2Table().setSuperscriptXOffset(((TrueTypeFont) this).getModel().getOs2Table().getSuperscriptXOffset());
            ft.getModel().getOs2Table().setSuperscriptYOffset(((TrueTypeFont) this).getModel().getOs2Table().getSuperscriptYOffset());
            ft.getModel().getOs2Table().setStrikeoutSize(((TrueTypeFont) this).getModel().getOs2Table().getStrikeoutSize());
            ft.getModel().getOs2Table().setStrikeoutPosition(((TrueTypeFont) this).getModel().getOs2Table().getStrikeoutPosition());
            ft.getModel().getOs2Table().setFamilyClass(((TrueTypeFont) this).getModel().getOs2Table().getFamilyClass());
            ft.getModel().getOs2Table().setUnicodeRange1(((TrueTypeFont) this).getModel().getOs2Table().getUnicodeRange1());
            ft.getModel().getOs2Table().setUnicodeRange2(((TrueTypeFont) this).getModel().getOs2Table().getUnicodeRange2());
            ft.getModel().getOs2Table().setUnicodeRange3(((TrueTypeFont) this).getModel().getOs2Table().getUnicodeRange3());
            ft.getModel().getOs2Table().setUnicodeRange4(((TrueTypeFont) this).getModel().getOs2Table().getUnicodeRange4());
            ft.getModel().getOs2Table().setVendorId(((TrueTypeFont) this).getModel().getOs2Table().getVendorId());
            ft.getModel().getOs2Table().setSelection(((TrueTypeFont) this).getModel().getOs2Table().getSelection());
            ft.getModel().getOs2Table().setFirstCharIndex(((TrueTypeFont) this).getModel().getOs2Table().getFirstCharIndex());
            ft.getModel().getOs2Table().setLastCharIndex(((TrueTypeFont) this).getModel().getOs2Table().getLastCharIndex());
            // The copy is written to bytes and parsed again, so the returned font is built from
            // the serialized data and not from ft itself.
            BufferStream output = new BufferStream();
            ft.writeTo(output);
            byte[] res = output.toArray();
            FontDescriptor2 desc = new FontDescriptor2(0, new FontData(res));
            TrueTypeFont ntf = (TrueTypeFont) (new TrueTypeFontLoader()).parse(desc);
            return ntf;
        }
        throw new FontMetricsException();
    }

    public abstract LayoutTables getTableDirectory();

    private final StateHolder cache;
    private static final Regex2 subsetPattern = new Regex2("([A-Z]{6})\\+(.*)");

    public Font2() {
        cache = new StateHolder();
    }

    @Override
    public FontObject[] getFontObjects(String text) {
        ItemList items = new ItemList();
        for (int i = 0; i < text.length(); i++) {
            int codePoint = CharUtils.isHighSurrogate(text.charAt(i)) ? CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1)) : (int) text.charAt(i);
            FontObject obj = getCharMapper().getFirstMap(codePoint);
            items.addItem(obj);
        }
        return (FontObject[]) items.toArray(new FontObject[0]);
    }

    @Override
    public abstract CharMapper2 getCharMapper();

    public abstract FontDescriptor2 getSource();

    public final StateHolder getCache() {
        return cache;
    }
}
