/*
 * Builds and caches measurable fonts for soft-font descriptors. getSoftFont keys the cache by font
 * name and font index, then scans the entries under that key for one with an equal glyph set, base
 * size and flags. It either refreshes and returns that entry or builds a new font program under a
 * fresh unique name. createFontProgram turns the descriptor's glyphs into TextRun tables,
 * serialises them through FontBase and reloads the bytes as a FontFace. The entry map and the
 * unique-name counter belong to the instance and are shared by every lookup.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.font2.FontGlyphSet;
import com.belvovio.viewer.internal.font2.FontTypeTable;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.GlyphCacheTable;
import com.belvovio.viewer.internal.font2.GlyphRecord;
import com.belvovio.viewer.internal.font2.Resolution2;
import com.belvovio.viewer.internal.font2.TrueTypeTables;
import com.belvovio.viewer.internal.font.opentype.closure.TextRun;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontProgram;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.api.printing.graphics.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.core.api.printing.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.printing.graphics.textstyle.FontDescriptor;
import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.font.truetype.CmapBuilder;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.core.api.printing.runtime.collections.generic.IList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class FontCache extends FontSubstitutor {

    /**
     * Maps each base key to every cached variant built under it. A key's list is created empty on
     * its first lookup, and entries are only ever appended.
     */
    private IDictionary<String, ItemList<CacheEntry>> fontEntries = new Dictionary2<String, ItemList<CacheEntry>>();
    /**
     * Suffix source for unique keys. It is shared across all base keys and only grows, so no
     * suffix repeats within one cache.
     */
    private int counter = 0;
    private boolean useCmap = false;
    private boolean cacheEnabled = true;

    public FontCache(ContentHost host) {
        super(host);
    }

    /**
     * Descriptors whose isDrFontBased is true go through the soft-font cache. Any other descriptor
     * already carries its own TextMeasure, which is returned as is.
     */
    public final TextMeasure getFont(FontDescriptor font) {
        if (font.isDrFontBased())
            return getSoftFont(font);

        return font.getSourceFont();
    }

    public final TextMeasure getSoftFont(FontDescriptor font) {
        // did we cache a similar font?

        if (font.getDrFontInstance() != null) {
            // Example: name "A#1" with font index 2 gives the base key "AFontNum1_2".
            String baseKey = Strings.format("{0}_{1}", new Object[] {Strings.replace(font.getName(), "#", "FontNum"),
                    Integer.valueOf(font.getDrFontInstance().getFontIndex())});
            String uniqueKey = baseKey;

            if (!this.fontEntries.containsKey(baseKey)) {
                this.fontEntries.addItem(baseKey, new ItemList<CacheEntry>());
            }

            // The list is empty right after the key is added; in that case no match is found and
            // the font is built under the base key itself.
            ItemList<CacheEntry> entries = this.fontEntries.get_Item(baseKey);
            CacheEntry matchingEntry = null;

            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    CacheEntry entry = (CacheEntry) iterator.next();
                    // need to take into account styles, size, glyph list
                    if (sameGlyphSet(font, entry.request) && font.getBaseSize() == entry.request.getBaseSize() &&
                            font.getFlags() == entry.request.getFlags()) {
                        // A match needs an equal glyph set plus identical base size and flags, and
                        // the first such entry wins.
                        matchingEntry = entry;

                        // glyphs may have been added since the entry was built, so the cached
                        // font program may need to be rebuilt.
                        refreshEntry(entry);
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable. The finally block
                // also runs when the loop breaks early, and the same pattern recurs below.
                if (Operators.isInstance(iterator, Disposable.class))
                    ((Disposable) (iterator)).dispose();
            }

            if (matchingEntry != null)
                return matchingEntry.font;

            // if we have a font declared already
            if (entries.size() > 0) {
                // Only the first variant under a base key uses that key as its name. Later
                // variants get baseKey_N from the shared counter, e.g. "AFontNum1_2_0", so
                // generated names stay distinct.
                uniqueKey = makeUniqueKey(baseKey);
            }

            // build a font program from the soft font's glyphs
            FontFace program = createFontProgram(uniqueKey, font);

            // update cache
            TextMeasure resultFont = new TextMeasure(MathOps.abs(font.getBaseSize()), font.getFlags(), program);
            // The entry keeps the requesting descriptor, so later lookups compare against it and
            // refreshes rebuild from it.
            entries.addItem(new CacheEntry(baseKey, uniqueKey, font, resultFont));

            return resultFont;
        }

        // Reached only when the descriptor has no DR font instance.
        throw new BaseException("Soft font is absent");
    }

    public final void reset() {
    }

    private void refreshEntry(CacheEntry entry) {
        // Rebuilds when the cached font has fewer horizontal metrics than the glyph count plus
        // one. Example: 11 metrics against a glyph list grown to 12 gives 11 < 13, so it rebuilds;
        // otherwise the entry is left untouched.
        if (entry.font.getFont().getHorizontalMetrics().getMetricCount() <
                entry.request.getDrFontInstance().getGlyphList().size() + 1) {
            FontFace program = createFontProgram(entry.uniqueKey, entry.request);
            // update cache
            TextMeasure resultFont = new TextMeasure(entry.request.getBaseSize(), entry.request.getFlags(), program);
            // The new font is copied into the existing TextMeasure instead of replacing the
            // entry's reference, so the object handed out by earlier getSoftFont calls is the one
            // that changes.
            entry.font.copyFrom(resultFont);
        }
    }

    /**
     * Handles two input shapes. A GlyphCacheTable yields an embedded descriptor carrying its cmap
     * bytes plus index tables per glyph. Any other instance is treated as a FontGlyphSet and
     * yields a scaled descriptor with the header's resolutions plus one metrics table per char
     * code. In both cases the descriptor is the first table added and carries uniqueKey.
     */
    private FontFace createFontProgram(String uniqueKey, FontDescriptor font) {
        TextRun rdf = new TextRun();

        if (Operators.instanceOf(font.getDrFontInstance(), GlyphCacheTable.class)) {
            GlyphCacheTable table = (GlyphCacheTable) (font.getDrFontInstance());
            TrueTypeTables header = (TrueTypeTables) table.getHeader();
            IList glyphs = table.getGlyphList();

            byte[] cmap = header.getCmap();
            rdf.addTable(
                    new TextRun.EmbeddedFontDescriptor(false, uniqueKey, font.getBaseSize(), font
                            .getDrFontInstance().getHeader().format, font.getAscent(), font.getDescent(),
                            cmap));

            // Maps a glyph offset to the char code of the first glyph seen at that offset, so
            // glyphs sharing data also share one index.
            IDictionary<Integer, Integer> indexTable = new Dictionary2<Integer, Integer>();
            if (table.getGlyphCount() > 0) {
                Iterator glyphList = glyphs.iterator();
                try {
                    while (glyphList.hasNext()) {
                        GlyphRecord glyph = (GlyphRecord) glyphList.next();
                        if (glyph != null) {
                            // one index per glyph offset
                            int idx = glyph.getCharCode();
                            // Example: char 65 at offset 10 followed by char 97 at offset 10 makes
                            // both index tables use index 65.
                            if (!indexTable.containsKey(glyph.getOffset()))
                                indexTable.addItem(Integer.valueOf(glyph.getOffset()), Integer.valueOf(idx));
                            else
                                idx = indexTable.get_Item(glyph.getOffset());

                            // Casting the checksum to short keeps only its low 16 bits.
                            rdf.addTable(new TextRun.IndexTable(
                                    idx,
                                    glyph.getOffset(),
                                    glyph.getOutline(),
                                    (short) (glyph.getChecksum())));

                            // Extra data blocks of embedded glyphs are added under the glyph's
                            // index. A key is skipped if indexTable already holds it as an offset;
                            // offsets of glyphs later in the list are not in the table yet.
                            if (glyph.isEmbedded() && (glyph.getGlyphData() != null)) {
                                Iterator keys = glyph.getGlyphData().getKeys().iterator();
                                try {
                                    while (keys.hasNext()) {
                                        int key = Operators.unbox(keys.next(), int.class).intValue();
                                        if (!indexTable.containsKey(key)) {
                                            rdf.addTable(new TextRun.IndexTable(
                                                    idx,
                                                    key,
                                                    (byte[]) glyph.getGlyphData().get_Item(Integer.valueOf(key)),
                                                    (short) (glyph.getChecksum())));
                                        }
                                    }
                                } finally {
                                    if (Operators.isInstance(keys, Disposable.class))
                                        ((Disposable) (keys)).dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (Operators.isInstance(glyphList, Disposable.class))
                        ((Disposable) (glyphList)).dispose();
                }
            }
        } else {
            // Any instance that is not a GlyphCacheTable is cast to FontGlyphSet, so another type
            // makes this cast throw ClassCastException.
            FontGlyphSet fontProgram = (FontGlyphSet) (font.getDrFontInstance());
            Resolution2 header = (Resolution2) (fontProgram.getHeader());
            IList glyphs = fontProgram.getGlyphList();

            rdf.addTable(
                    new TextRun.ScaledFontDescriptor(uniqueKey, font.getBaseSize(), font.getDrFontInstance()
                            .getHeader().format, font.getAscent(), font.getDescent(),
                            header.getHorizontalResolution(), header.getVerticalResolution()));

            // Here the table is keyed by char code. Only the first glyph for each char code emits
            // a metrics table, and later duplicates are skipped.
            IDictionary<Integer, Integer> indexTable = new Dictionary2<Integer, Integer>();
            Iterator glyphList = glyphs.iterator();
            try {
                while (glyphList.hasNext()) {
                    GlyphBitmap glyph = (GlyphBitmap) glyphList.next();
                    int gidx = glyph.getCharCode();
                    if (!indexTable.containsKey(gidx)) {
                        indexTable.addItem(Integer.valueOf(gidx), Integer.valueOf(gidx));
                        // The FontTypeTable value and the glyph offset are both cast to short,
                        // keeping only their low 16 bits.
                        rdf.addTable(new TextRun.MetricsTable(
                                gidx,
                                (short) (FontTypeTable.valueAt(glyph.getHeight(), useCmap)),
                                glyph.getAdvance(),
                                glyph.getXOffset(),
                                glyph.getYOffset(),
                                glyph.getWidth(),
                                glyph.getBitmapHeight(),
                                (short) (glyph.getOffset()),
                                glyph.getOutline()));
                        continue;
                    }
                    indexTable.get_Item(gidx).intValue();
                }
            } finally {
                if (Operators.isInstance(glyphList, Disposable.class))
                    ((Disposable) (glyphList)).dispose();
            }
        }

        // The TextRun is built into a font program and written through setOptions into an
        // in-memory stream. CmapBuilder then reads those bytes back under the program's name to
        // give the FontFace the cache stores.
        FontProgram glyphSet = FontBase.create(rdf);
        ByteStream buf = new ByteStream();
        glyphSet.setOptions(buf);

        ByteArrayFontSource src = new ByteArrayFontSource(buf.toArray());
        return new CmapBuilder(src).build(glyphSet.getName());
    }

    private String makeUniqueKey(String baseKey) {
        // The post-increment means the first call yields suffix 0 and leaves the counter at 1.
        return Strings.concat(new String[] {baseKey, "_", IntFormatter.format(counter++)});
    }

    /**
     * Identical descriptors, or descriptors sharing one DR font instance, match at once. Otherwise
     * both glyph lists must have the same size, and every char code in the first must exist in the
     * second with an outline of the same length. Only outline lengths are compared, not their
     * bytes.
     */
    private boolean sameGlyphSet(FontDescriptor font1, FontDescriptor font2) {
        if ((font1 == font2) || (font1.getDrFontInstance() == font2.getDrFontInstance()))
            return true;

        IList list1 = font1.getDrFontInstance().getGlyphList();
        IList list2 = font2.getDrFontInstance().getGlyphList();

        if (list1.size() != list2.size())
            return false;

        Iterator iterator = list1.iterator();
        try {
            while (iterator.hasNext()) {
                Glyph v = (Glyph) iterator.next();
                int charCode = v.getCharCode();
                // compare same glyph set
                Glyph glyph2 = font2.getDrFontInstance().getGlyph(charCode);

                if ((glyph2 == null) || (glyph2.getOutline().length != v.getOutline().length))
                    return false;
            }
            return true;
        } finally {
            if (Operators.isInstance(iterator, Disposable.class))
                ((Disposable) (iterator)).dispose();
        }
    }

    /**
     * 100 maps to 0xff (255), and any other weight is offset by 32: e.g. 400 gives 432 and -32
     * gives 0.
     */
    public static int mapWeight(int w) {
        if (w == 100)
            return 0xff;

        return (int) (32 + w);
    }

    /**
     * One cached variant. request is the descriptor it was built from and the one refreshEntry
     * rebuilds from; uniqueKey is the name its program was built under; font is the TextMeasure
     * returned to callers.
     */
    public static class CacheEntry {
        public CacheEntry(String baseKey, String uniqueKey, FontDescriptor request, TextMeasure font) {
            this.baseKey = baseKey;
            this.uniqueKey = uniqueKey;
            this.request = request;
            this.font = font;
        }

        public String baseKey;
        public String uniqueKey;
        public FontDescriptor request;
        public TextMeasure font;
    }
}
