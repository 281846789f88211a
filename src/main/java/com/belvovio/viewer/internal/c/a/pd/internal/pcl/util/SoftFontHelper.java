/*
 * Turns PCL soft fonts carried by paint objects into font programs and caches them by name, so
 * that repeated selections of the same font reuse one built font. getFont sends soft fonts to
 * loadFont, which searches a per-name bucket for an entry whose glyph table, pitch and height
 * match. A hit is refreshed by updateFont and a miss is built by buildFontProgram and stored.
 * buildFontProgram handles two table shapes, outline tables with a loca array and bitmap glyph
 * grids, and both end by saving the program to bytes and reloading it through a cmap writer.
 * Static helpers map character codes and dump raw font tables to disk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.util;

import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontCollection2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TrueTypeTables;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftFontHelper extends BaseFontHelper {

    /**
     * Leaves pcl6 false, so bitmap glyph pitch codes are taken in their non-PCL6 form.
     */
    public SoftFontHelper(PclComposer composer) {
        super(composer);
    }

    /**
     * The pcl6 flag is later passed to each glyph's getCode when bitmap glyph records are built.
     */
    public SoftFontHelper(PclComposer composer, boolean pcl6) {
        super(composer);
        this.pcl6 = pcl6;
    }

    /**
     * Maps a base name such as "FontNum5_3" to every cached font built under it; entries with
     * different pitch, height or tables share one bucket.
     */
    private Map<String, ArrayList<FontCacheItem>> fontCache = new HashMap<String, ArrayList<FontCacheItem>>();

    /**
     * One counter for all buckets, so suffixes keep rising across names: the first clash gives
     * "_0" and a clash under another name gives "_1".
     */
    private int uniqueCounter = 0;

    private boolean pcl6 = false;

    /**
     * Shift added to each character code by encodeChars and mapGlyphCode; 'd' is the one code
     * mapped separately.
     */
    private static final int CHAR_OFFSET = 32;

    @Override
    public DrRectangle getFont(PaintObject pclFont) {
        // Fonts that are not soft already carry their own font object and bypass the cache.
        if (pclFont.isSoftFont()) {
            return loadFont(pclFont);
        } else {
            return pclFont.getDrFont();
        }
    }

    /**
     * Example key: font name "#5" with table index 3 becomes "FontNum5_3". The bucket is created
     * on first use so that the lookup below never sees null.
     */
    public DrRectangle loadFont(PaintObject pclFont) {
        if (pclFont.getFontTable() != null) {
            String name = StringHelper.replace(pclFont.getFontName(), "#", "FontNum") + "_" + TypeHelper.toText(
                    pclFont.getFontTable().getIndex());
            String uniqueName = name;
            if (!fontCache.containsKey(name)) {
                fontCache.put(name, new ArrayList<FontCacheItem>());
            }
            ArrayList<FontCacheItem> cachedFonts = fontCache.get(name);
            FontCacheItem font = null;
            // The first item whose tables match and whose pitch and height are equal wins; later
            // items in the bucket are not looked at.
            for (FontCacheItem item : cachedFonts) {
                if (!matchesFont(pclFont, item.pclFont)) {
                    continue;
                } else if (pclFont.getPitch() != item.pclFont.getPitch()
                        || pclFont.getHeight() != item.pclFont.getHeight()) {
                    continue;
                }

                font = item;
                // The cached font may have been built before more glyphs were downloaded, so it is
                // rebuilt in place when it has fewer glyphs than the table now holds.
                updateFont(font);
                break;
            }

            if (font != null) {
                return font.drFont;
            } else {
                // A miss in a non-empty bucket means another variant already owns the base name,
                // so the new program gets a suffixed name such as "FontNum5_3_0". The base name is
                // kept as the item's original name.
                if (cachedFonts.size() > 0) {
                    uniqueName = name;
                    name = makeUniqueName(name);
                }

                OpenTypeFont fontProgram = buildFontProgram(name, pclFont);

                // The absolute pitch is used here, so a negative pitch still yields a positive
                // size.
                DrRectangle newFont = new DrRectangle(Math.abs(pclFont.getPitch()), pclFont.getHeight(), fontProgram);
                cachedFonts.add(new FontCacheItem(uniqueName, name, pclFont, newFont));
                return newFont;
            }
        } else {
            // A soft font with no table cannot be built, so this fails instead of returning null.
            throw new RuntimeException("Soft font is absent");
        }
    }

    @Override
    public void initialize() {

    }

    private void updateFont(FontCacheItem item) {
        // Example: a table with 40 entries needs at least 41 glyphs; a font built when only 30
        // entries existed has fewer and is rebuilt under the same unique name. setFont updates the
        // existing object, so callers holding it see the new glyphs.
        if (item.drFont.getFont().getGlyphs().getCount() < item.pclFont.getFontTable().getEntries().size() + 1) {
            OpenTypeFont fontProgram = buildFontProgram(item.uniqueName, item.pclFont);
            DrRectangle newFont = new DrRectangle(item.pclFont.getPitch(), item.pclFont.getHeight(), fontProgram);
            item.drFont.setFont(newFont);
        }
    }

    /**
     * Fills a FontProgram descriptor from the soft font's table, creates the font, serialises it
     * to a byte array and loads those bytes back with a cmap through CmapWriter. Any table that is
     * not a FontCollection2 is cast to FontDictionary.
     */
    private OpenTypeFont buildFontProgram(String ttFontName, PaintObject pclFont) {
        FontProgram fontDescriptor = new FontProgram();

        if (pclFont.getFontTable() instanceof FontCollection2) {
            FontCollection2 font = (FontCollection2) pclFont.getFontTable();
            TrueTypeTables tables = (TrueTypeTables) font.getHeader();
            List<GlyphMetrics2> fontEntries = font.getEntries();
            byte[] loca = tables.getLoca();

            fontDescriptor.setFontInfo(
                    new FontProgram.FontBinaryEntry(false, ttFontName, pclFont.getPitch(),
                            pclFont.getFontTable().getHeader().getMaxWidth(), pclFont.getStyle(),
                            pclFont.getWeight(), loca)
            );

            // Keyed by glyph data offset. When entries share an offset, later ones reuse the first
            // entry's glyph index: glyph 5 at offset 100 followed by glyph 9 at offset 100 adds
            // the second with index 5.
            Map<Integer, Integer> processedGlyphs = new HashMap<Integer, Integer>();
            if (font.getEntryCount() > 0) {
                for (GlyphMetrics2 entry : fontEntries) {
                    if (entry != null) {
                        int glyphIndex = entry.getGlyphIndex();
                        if (!processedGlyphs.containsKey(entry.getOffset())) {
                            processedGlyphs.put(entry.getOffset(), glyphIndex);
                        } else {
                            glyphIndex = processedGlyphs.get(entry.getOffset());
                        }
                        fontDescriptor.addGlyph(
                                new FontProgram.FontCharEntry(glyphIndex, entry.getOffset(), entry.getData(),
                                        (short) entry.getLength9()));

                        // Compressed entries carry extra glyph bodies keyed by offset. Each one is
                        // added under the current glyph index unless that offset is already in the
                        // map, and these offsets are not recorded in it.
                        if (entry.isCompressed() && entry.getGlyphs() != null) {
                            for (Integer glyphOffset : entry.getGlyphs().keySet()) {
                                if (!processedGlyphs.containsKey(glyphOffset)) {
                                    fontDescriptor.addGlyph(
                                            new FontProgram.FontCharEntry(glyphIndex, glyphOffset,
                                                    (byte[]) entry.getGlyphs().get(glyphOffset),
                                                    (short) entry.getLength9()));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Bitmap branch: the header's X and Y resolutions go into the metrics entry alongside
            // pitch, max width, style and weight.
            FontDictionary font = (FontDictionary) pclFont.getFontTable();
            FontHeader2 header = (FontHeader2) font.getHeader();


            List<GlyphGrid> glyphs = font.getEntries();

            fontDescriptor.setFontInfo(
                    new FontProgram.FontMetricsEntry(ttFontName, pclFont.getPitch(),
                            pclFont.getFontTable().getHeader().getMaxWidth(), pclFont.getStyle(),
                            pclFont.getWeight(),
                            header.getResolutionX(), header.getResolutionY()));

            // Only the first grid seen for each glyph index is added; later grids with the same
            // index are skipped.
            Map<Integer, Integer> processedKeys = new HashMap<Integer, Integer>();
            for (GlyphGrid glyph : glyphs) {
                int glyphIndex = glyph.getGlyphIndex();
                if (!processedKeys.containsKey(glyphIndex)) {
                    processedKeys.put(glyphIndex, glyphIndex);
                    fontDescriptor.addGlyph(
                            new FontProgram.FontHeaderRecord(glyphIndex,
                                    (short) glyph.getPitchType().getCode(pcl6), glyph.getFlags(), glyph.getRows(),
                                    glyph.getColumns(),
                                    glyph.getCellWidth(), glyph.getCellHeight(), (short) glyph.getLayout().ordinal(),
                                    glyph.getData()));
                } else {
                    // glyph index already added
                    int originalCode = processedKeys.get(glyphIndex);
                }
            }
        }

        // The descriptor is complete only after both branches finish, so creation has to come
        // after all glyphs are added.
        Font2 font = FontFactory.create(fontDescriptor);

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        font.getProgram().saveTo(output);

        ByteArrayFontSource ttf = new ByteArrayFontSource(output.toByteArray());
        CmapWriter cmap = new CmapWriter();
        // The saved bytes are reread with the created font's index, so the returned font is the
        // reloaded program rather than the one built above.
        return cmap.load(ttf, font.getIndex());
    }

    /**
     * Example: "FontNum5_3" with the counter at 2 returns "FontNum5_3_2" and leaves the counter at
     * 3.
     */
    private String makeUniqueName(String name) {
        return name + "_" + (uniqueCounter++);
    }

    /**
     * Two fonts match when they share an object or table, or when their tables have the same entry
     * count and every soft entry's glyph index exists in the cached table with data of equal
     * length. Only byte lengths are compared, not byte contents.
     */
    private boolean matchesFont(PaintObject soft, PaintObject cached) {
        if (soft == cached || soft.getFontTable() == cached.getFontTable()) {
            return true;
        }

        List<TableEntry> softEntries = soft.getFontTable().getEntries();
        List<TableEntry> cachedEntries = cached.getFontTable().getEntries();
        // The count check lets the loop go only one way: equal sizes plus every soft index present
        // in the cached table means the sets of indices agree.
        if (softEntries.size() != cachedEntries.size()) {
            return false;
        }

        for (TableEntry softFontEntry : softEntries) {
            int glyphIndex = softFontEntry.getGlyphIndex();

            TableEntry cachedEntry = cached.getFontTable().getEntry(glyphIndex);
            if (cachedEntry == null || cachedEntry.getData().length != softFontEntry.getData().length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shifts each code by 32 and maps 'd' to 32 * 8 - 1 = 255. For example "Ad" becomes the codes
     * 97 and 255. The result has the same length as the input.
     */
    public static char[] encodeChars(char[] code) {
        char[] symbols = new char[code.length];
        for (int i = 0; i < code.length; i++) {
            symbols[i] = (char) (CHAR_OFFSET + code[i]);

            if (code[i] == 'd') {
                symbols[i] = (char) (CHAR_OFFSET * 8 - 1);
            }
        }

        return symbols;
    }

    /**
     * Holds one cache entry: the base name, the name the program was built under, the paint object
     * whose tables it came from, and the built font, which updateFont may replace in place.
     */
    public class FontCacheItem {
        public String originalName;
        public String uniqueName;
        public PaintObject pclFont;
        public DrRectangle drFont;

        public FontCacheItem(String originalName, String uniqueName, PaintObject pclFont,
                             DrRectangle drFont) {
            this.originalName = originalName;
            this.uniqueName = uniqueName;
            this.pclFont = pclFont;
            this.drFont = drFont;
        }
    }

    /**
     * Writes a one-bit bitmap file: header fields, a two-entry colour table, then the raw rows
     * unchanged, so the caller must supply rows already in the expected layout.
     */
    private void saveBitmap(byte[] bitmap, int width, int height, String name, int code) {
        FileStream2 writer = new FileStream2(
                StringHelper.format("../../../test/TestOut/pcl/{0}_code{1}.bmp", name, TypeHelper.toText(code)),
                2);

        try {
            BinaryWriter binaryWriter = new BinaryWriter(writer);

            binaryWriter.write(TypeHelper.toBytes(66, 9));
            binaryWriter.write(TypeHelper.toBytes(77, 9));
            // Header sizes are fixed, so for a 100-byte bitmap this writes 162.
            binaryWriter.writeInt(8 + 40 + 14 + bitmap.length); // physical file size;
            binaryWriter.write(TypeHelper.toBytesPadded(0x00, 9));
            binaryWriter.write(TypeHelper.toBytesPadded(0x00, 9));
            binaryWriter.writeInt(14 + 40 + 8); //offset of bitmap data

            binaryWriter.writeInt(40); //DIB header size
            binaryWriter.writeInt(width);
            binaryWriter.writeInt(height);
            binaryWriter.write(TypeHelper.toBytesPadded(0x01, 9));

            //bits per pixel = 1
            binaryWriter.write(TypeHelper.toBytesPadded(0x01, 9));

            //NO_COMPRESSION ((uint)0)
            binaryWriter.writeInt(0);

            // corresponding actual data size
            binaryWriter.writeInt(bitmap.length);

            // resolution left unspecified
            binaryWriter.writeInt(0);
            binaryWriter.writeInt(0);

            binaryWriter.writeInt(2); //colorsInPalette

            //# of important colors used,or 0 when every color is important; generally ignored
            binaryWriter.writeInt(2);

            // the color table
            binaryWriter.write(TypeHelper.toBytes(0xFF, 9));
            binaryWriter.write(TypeHelper.toBytes(0xFF, 9));
            binaryWriter.write(TypeHelper.toBytes(0xFF, 9));
            binaryWriter.write(TypeHelper.toBytes(0x00, 9));

            binaryWriter.write(TypeHelper.toBytes(0x00, 9));
            binaryWriter.write(TypeHelper.toBytes(0x00, 9));
            binaryWriter.write(TypeHelper.toBytes(0x00, 9));
            binaryWriter.write(TypeHelper.toBytes(0x00, 9));

            binaryWriter.write(bitmap);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Same mapping as encodeChars for a single code: 'd' gives 255 and 65 gives 97.
     */
    public static int mapGlyphCode(int code) {
        if (code == 'd') {
            return 255;
        }

        return CHAR_OFFSET + code;
    }

    /**
     * Counts every saveFont call, including calls where nothing is written, and is shared by all
     * instances.
     */
    private static int savedCount = 0;

    /**
     * Writes the font's program to a .ttf named after the font when saveFonts is true.
     */
    public void saveFont(Font2 font) {
        if (saveFonts) {
            font.getProgram().saveToFile(PathUtils2.getFullPath("../../test-out/pcl/afonts/" + font.getName() + ".ttf"));
        }

        ++savedCount;
    }

    private boolean saveFonts = true;

    /**
     * Writes a soft font's raw table once per font name as bracketed text headers followed by
     * binary data; an existing dump file is left untouched, and a null table writes nothing.
     */
    public static void dumpFont(PaintObject pclFont, boolean pcl6) {
        if (pclFont.getFontTable() != null) {
            String fontFolder = PathUtils2.getFullPath(
                    StringHelper.format("{0}{1}{2}", "../../test-out/", "pcl/", "FontDumps/"));

            // The folder is created on first use so that File2.create below has a parent
            // directory.
            if (!Directory3.exists(fontFolder)) {
                Directory3.create(fontFolder);
            }

            if (pclFont.getFontTable() instanceof FontCollection2) {
                FontCollection2 font = (FontCollection2) pclFont.getFontTable();
                TrueTypeTables tables = (TrueTypeTables) font.getHeader();
                List<GlyphMetrics2> fontEntries = font.getEntries();
                byte[] loca = tables.getLoca();

                String fontPath = fontFolder + pclFont.getFontName() + ".ttdata";
                if (!File2.exists(fontPath)) {
                    Stream stream = File2.create(fontPath);
                    try {
                        // Outline header: max width, pitch, spacing, style, weight, height,
                        // orientation, stroke weight and loca length, followed directly by the
                        // loca bytes. Most fields are cast to int first.
                        byte[] data = Encoding2.getInstance().getBytes("GT[" + tables.getMaxWidth() + "]" +
                                "[" + (int) pclFont.getPitch() + "]" + "[" + (int) pclFont.getSpacing() + "]" +
                                "[" + (int) pclFont.getStyle() + "]" + "[" + (int) pclFont.getWeight() + "]" +
                                "[" + pclFont.getHeight() + "]" + "[" + (int) pclFont.getOrientation() + "]" +
                                "[" + (int) pclFont.getStrokeWeight() + "]" + "[" + loca.length + "]");
                        stream.write(data, 0, data.length);
                        stream.write(loca, 0, loca.length);

                        // Each glyph record is "CH[index][offset][length]" followed by exactly
                        // that many data bytes, so a reader can step through the records using the
                        // length field.
                        for (GlyphMetrics2 entry : fontEntries) {
                            data = Encoding2.getInstance().getBytes("CH[" + entry.getGlyphIndex() + "]" +
                                    "[" + entry.getOffset() + "]" + "[" + entry.getData().length + "]");

                            stream.write(data, 0, data.length);
                            stream.write(entry.getData(), 0, entry.getData().length);
                        }
                    } catch (Exception ex) {
                        // Write failures are rethrown unchecked; the finally block still disposes
                        // the stream.
                        throw new RuntimeException(ex);
                    } finally {
                        stream.dispose();
                    }
                }
            } else {
                FontDictionary font = (FontDictionary) pclFont.getFontTable();
                FontHeader2 header = (FontHeader2) font.getHeader();
                List<GlyphGrid> entries = font.getEntries();

                String fontPath = fontFolder + pclFont.getFontName() + ".bmdata";
                if (!File2.exists(fontPath)) {
                    Stream stream = File2.create(fontPath);
                    try {
                        // Bitmap header: the X and Y resolutions lead, and there is no loca block,
                        // so the first glyph record starts right after this text.
                        byte[] data = Encoding2.getInstance().getBytes("**[" + header.getResolutionX() + "]" +
                                "[" + header.getResolutionY() + "]" + "[" + header.getMaxWidth() + "]" +
                                "[" + pclFont.getPitch() + "]" + "[" + pclFont.getSpacing() + "]" +
                                "[" + pclFont.getStyle() + "]" + "[" + pclFont.getWeight() + "]" +
                                "[" + pclFont.getHeight() + "]" + "[" + pclFont.getOrientation() + "]" +
                                "[" + pclFont.getStrokeWeight() + "]");
                        stream.write(data, 0, data.length);

                        for (GlyphGrid entry : entries) {
                            // Nine fields per bitmap glyph, matching the values buildFontProgram
                            // puts into each FontHeaderRecord, with the pcl6 argument choosing the
                            // pitch code form.
                            data = Encoding2.getInstance().getBytes(
                                    StringHelper.format("CH[{0}][{1}][{2}][{3}][{4}][{5}][{6}][{7}][{8}]",
                                            entry.getGlyphIndex(), (short) entry.getPitchType().getCode(pcl6),
                                            entry.getFlags(), entry.getRows(), entry.getColumns(),
                                            entry.getCellWidth(), entry.getCellHeight(), (short) entry.getLayout().ordinal(),
                                            entry.getData().length));

                            stream.write(data, 0, data.length);
                            stream.write(entry.getData(), 0, entry.getData().length);
                        }
                    } catch (Exception ex) {
                        // Write failures are rethrown unchecked, and the stream is disposed in
                        // every case.
                        throw new RuntimeException(ex);
                    } finally {
                        stream.dispose();
                    }
                }
            }
        }
    }
}
