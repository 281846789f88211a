/*
 * Keeps parsed OpenType fonts grouped by lower-cased family name, with each entry identified by
 * font path and face index, and can persist that table to an index file. Callers reach the one
 * static instance through getInstance or getInstanceTracked. release writes the index to path if
 * one is set, empties the table and drops the instance, so the next lookup starts fresh. addFont
 * and replaceFont parse raw bytes through CmapWriter, and findFont and findFontByStyle look
 * entries up. loadIndex reads back a file produced by writeIndex by re-adding every font it lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsNodeIo;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.hashing.HashComputer;

public class FontCache {
    /**
     * One cached font plus the path and face index that identify it; name holds the font path, not
     * the family.
     */
    private static class FontEntry {

        public OpenTypeFont getFont() {
            return font;
        }

        private OpenTypeFont font;


        public int getFaceIndex() {
            return faceIndex;
        }

        private int faceIndex;

        public String getName() {
            return name;
        }

        private String name;

        /**
         * Content hash of the font source; it stays null until set by the constructor or computed
         * on the first comparison.
         */
        private byte[] hash;

        public FontEntry(OpenTypeFont font, int faceIndex, String name) {
            this.font = font;
            this.faceIndex = faceIndex;
            this.name = name;
        }

        public FontEntry(OpenTypeFont font, int faceIndex, String name, byte[] hash) {
            this(font, faceIndex, name);
            this.hash = hash;
        }

        // the own hash is computed lazily on first comparison
        boolean matchesHash(byte[] matchHash) {
            // An entry built without a hash reads its whole font source once here and keeps the
            // result.
            if (this.hash == null) {
                Stream stream = this.font.getSource().openStream();
                try {
                    this.hash = new HashComputer().computeHash(stream);
                } finally {
                    if (stream != null) stream.dispose();
                }
            }
            // Hashes of different lengths never match; otherwise each byte pair is compared after
            // being passed through TypeHelper.getBits with 6.
            if (matchHash.length != this.hash.length)
                return false;
            for (int i = 0; i < matchHash.length; i++)
                if (TypeHelper.getBits(Byte.valueOf(matchHash[i]), 6) != TypeHelper.getBits(
                        Byte.valueOf(this.hash[i]), 6))
                    return false;
            return true;
        }
    }

    @ThreadStatic
    private static FontCache instance = null;

    public static FontCache getInstance() {
        if (instance == null)
            instance = new FontCache();
        return instance;
    }

    // the flag tells whether the instance already existed before this call
    public static FontCache getInstanceTracked(boolean[] isFontCacheExists) {
        // Assumes the instance exists and clears the flag only when it has to create one.
        isFontCacheExists[0] = true;
        if (instance == null) {
            instance = new FontCache();
            isFontCacheExists[0] = false;
        }
        return instance;
    }

    private FontCache() {
    }

    public void addFont(String fontFamily, String fontPath, int faceIndex,
                        byte[] data) {
        OpenTypeFont font = parseFont(fontFamily, data);
        addFontEntry(fontFamily, fontPath, faceIndex, font);
    }

    private static byte[] computeHash3(OpenTypeFont font) {
        Stream stream = font.getSource().openStream();
        try {
            return new HashComputer().computeHash(stream);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public void addFontEntry(String fontFamily, String fontPath,
                             int faceIndex, OpenTypeFont font) {
        // Lower-casing with the invariant culture makes family lookups case-insensitive, so
        // 'Arial' and 'ARIAL' share one list.
        String key = StringHelper.toLower(fontFamily, CultureInfo2.getInvariantCulture());
        GenericList<FontEntry> match = entries.containsKey(key) ? entries
                .get_Item(key) : null;
        // The first font of a family is stored without hashing; its hash is computed later, and
        // only if another font with the same path and face index arrives.
        if (match == null) {
            match = new GenericList<FontEntry>();
            match.addItem(new FontEntry(font, faceIndex, fontPath));
            entries.set_Item(key, match);
            return;
        }
        int index = indexOf(match, fontPath, faceIndex);
        byte[] fontHash = computeHash3(font);
        // A font with the same path, face index and content is a duplicate and is dropped. A
        // same-path font with different content is appended, but indexOf still finds the older
        // entry first, so findFont keeps returning the older one.
        if (index != -1 && match.get_Item(index).matchesHash(fontHash))
            return;
        match.addItem(new FontEntry(font, faceIndex, fontPath, fontHash));
    }

    public void replaceFont(String fontFamily, String fontPath,
                            int faceIndex, byte[] data) {
        String key = StringHelper.toLower(fontFamily, CultureInfo2.getInvariantCulture());
        // Unlike addFont, this hands the lower-cased key, not the caller's spelling, to the font
        // parser.
        OpenTypeFont font = parseFont(key, data);
        FontEntry newEntry = new FontEntry(font, faceIndex, fontPath);
        GenericList<FontEntry> match = entries.containsKey(key) ? entries
                .get_Item(key) : null;
        if (match == null) {
            match = new GenericList<FontEntry>();
            match.addItem(newEntry);
            entries.set_Item(key, match);
            return;
        }
        int index = indexOf(match, fontPath, faceIndex);
        // An existing entry with the same path and face index is overwritten in place without any
        // hash check.
        if (index != -1) match.set_Item(index, newEntry);
        else match.addItem(newEntry);
    }

    private static OpenTypeFont parseFont(String fontFamily, byte[] data) {
        ByteArrayFontSource source = new ByteArrayFontSource(data);
        CmapWriter fontWriter = new CmapWriter();
        return fontWriter.read(source, fontFamily);
    }

    private Dictionary3<String, GenericList<FontEntry>> entries = new Dictionary3<String, GenericList<FontEntry>>();

    private static int indexOf(GenericList<FontEntry> list, String fontPath,
                               int faceIndex) {
        // Returns the first entry whose path and face index both match, or -1.
        for (int i = 0; i < list.size(); i++) {
            FontEntry entry = list.get_Item(i);
            if (StringHelper.equals(entry.getName(), fontPath)
                    && entry.getFaceIndex() == faceIndex)
                return i;
        }
        return -1;
    }

    public OpenTypeFont findFont(String fontFamily, String fontPath,
                                 int faceIndex) {
        String key = StringHelper.toLower(fontFamily, CultureInfo2.getInvariantCulture());
        GenericList<FontEntry> match = entries.containsKey(key) ? entries
                .get_Item(key) : null;
        if (match == null)
            return null;
        int index = indexOf(match, fontPath, faceIndex);
        if (index != -1)
            return match.get_Item(index).getFont();
        return null;
    }

    public OpenTypeFont findFontByStyle(String fontFamily, String fontPath,
                                        int faceIndex, int fontStyle) {
        String key = StringHelper.toLower(fontFamily, CultureInfo2.getInvariantCulture());
        for (DictionaryEntry2 entry : entries) {
            if (!StringHelper.equals((String) entry.getKey(), key))
                continue;
            // A full name containing 'regular' passes only for style 0, 'bold' only for 1, and
            // 'italic' or 'it' only for 2. A name with none of these words passes for any style,
            // while one containing both 'bold' and 'italic' passes for none. Survivors must still
            // match path and face index exactly.
            for (FontEntry item : (GenericList<FontEntry>) entry.getValue()) {
                // skip fonts whose full name names a style other than the requested one
                if ((StringHelper.containsWord(item.getFont().getFullName(),
                        "regular", (short) 1) && fontStyle != 0)
                        || (StringHelper.containsWord(item.getFont().getFullName(), "bold", (short) 1) && fontStyle != 1)
                        || ((StringHelper.containsWord(item.getFont()
                        .getFullName(), "italic", (short) 1) || StringHelper
                        .containsWord(item.getFont().getFullName(), "it", (short) 1)) && fontStyle != 2))
                    continue;
                if (StringHelper.equals(item.getName(), fontPath)
                        && item.getFaceIndex() == faceIndex)
                    return item.getFont();
            }
        }
        return null;
    }

    public void loadIndex(String path) {
        ApsNodeIo apsNodeIo = new ApsNodeIo();
        FileStream2 input = new FileStream2(path, 3);
        try {
            Page2 page = (Page2) apsNodeIo.read(input);
            // Each glyphs node on the stored page describes one font: its text is
            // 'family;path;faceIndex', and its font program carries the font bytes.
            for (int i = 0; i < page.size(); i++) {
                GlyphsNode glyphs = TypeHelper.cast(page.get(i),
                        GlyphsNode.class);
                if (glyphs != null) {
                    // Splits 'arial;fonts/arial.ttf;0' into family 'arial', path 'fonts/arial.ttf'
                    // and face index 0; text with fewer than three parts makes the indexing below
                    // throw.
                    String[] parts = StringHelper.split(glyphs.getTextValue(),
                            new char[]{';'}, (short) 1);
                    Stream is = glyphs.getFont().getProgram().getSource()
                            .openStream();
                    try {
                        MemoryStream2 ms = new MemoryStream2();
                        // The font program's whole source stream is copied into memory so addFont
                        // can reparse it from bytes.
                        TextUtils.copyStream(is, ms);
                        addFont(parts[0], parts[1], IntParser.parse(parts[2]),
                                ms.toArray());
                    } finally {
                        if (is != null) is.dispose();
                    }
                }
            }
        } finally {
            if (input != null) input.dispose();
        }
    }

    private void writeIndex() {
        // Without a path nothing is written, so clearing the cache just discards the fonts.
        if (StringHelper.isNullOrEmpty(this.path))
            return;
        ApsNodeIo apsNodeIo = new ApsNodeIo();
        FileStream2 output = new FileStream2(this.path, 2);
        try {
            // The page is only a container for the index; each font becomes one glyphs node placed
            // 10 units below the previous one.
            Page2 page = new Page2(500f, 700f);
            int index = 0;
            for (DictionaryEntry2 entry : this.entries) {
                for (FontEntry item : (Iterable<FontEntry>) entry.getValue()) {
                    // The family key is written already lower-cased, in the format loadIndex
                    // parses.
                    String text = StringHelper.format("{0};{1};{2}", new Object[]{
                            entry.getKey(), item.getName(), TypeHelper.box(Integer.valueOf(item.getFaceIndex()))});
                    page.add(new GlyphsNode(new DrRectangle(10.0f, 0, item
                            .getFont()), DrColor.BLACK, DrColor.BLACK, 1.0f,
                            new PointF2(0.0f, index++ * 10), text, new SizeF2(
                            10.0f, 600.0f), 0.0f));
                }
            }
            apsNodeIo.write(output, page, true);
        } finally {
            if (output != null) output.dispose();
        }
    }

    /**
     * Target file for writeIndex; a null or empty value turns off persisting the index.
     */
    public String path;

    public void clearEntries() {
        // The index is written before the table is cleared, because it is built from the current
        // entries.
        writeIndex();
        this.entries.clear();
    }

    public void release() {
        clearEntries();
        // Dropping the instance makes the next getInstance or getInstanceTracked create an empty
        // cache.
        instance = null;
    }
}
