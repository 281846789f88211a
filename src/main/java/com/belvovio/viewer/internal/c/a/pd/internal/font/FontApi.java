/*
 * Offers font operations as static methods that forward to the objects doing the work. These cover
 * loading fonts from system sources or a file, reading and changing hinting and embedding data,
 * editing cmap subtables, adding glyphs, and creating or cloning fonts. The class keeps no fields;
 * the enable flag is stored in the Settings singleton.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;

public class FontApi {
    public static final byte CODE_15 = 15;
    public static final byte CODE_21 = 21;
    public static final byte CODE_24 = 24;

    public static void setEnabled(boolean flag) {
        // Changes the shared Settings instance, so the flag applies to every later caller, not
        // just this one.
        Settings.getInstance().setEnabled(flag);
    }

    public static FontProgram2[] loadFonts(String s, String[] strings) {
        // Builds a new SystemFontSource from the given name and list on each call and returns what
        // it loads.
        return new SystemFontSource(s, strings).load();
    }

    public static FontProgram2[] loadFontFile(String fontName) {
        return new FontFileParser(fontName).parse();
    }

    public static EmbeddingPermissions getEmbeddingPermissions(TrueTypeFont font) {
        return FontHinter.getEmbeddingPermissions(font);
    }

    public static void setHintValue(TrueTypeFont font, int orientation, double value) {
        FontHinter.setHintValue(font, orientation, value);
    }

    public static double getAdvance(TrueTypeFont2 writer, int glyphIndex) {
        // The advance is the font's getWidth for the given glyph index.
        return writer.getWidth(glyphIndex);
    }

    public static boolean isHinted(TrueTypeFont font) {
        return FontHinter.isHinted(font);
    }

    public static NameDescriptor[] getNameDescriptors(Font2 font, int key) {
        // Builds an item factory from the font on each call, then asks it for the descriptors
        // under key.
        ItemFactory factory = ItemFactory.forFont(font);
        return factory.getNameDescriptors(key);
    }

    public static Paint2 getPaint(GlyphEntry glyphEntry) {
        return glyphEntry.getPaint();
    }

    public static GlyphMetric getMetric(GlyphEntry glyphEntry) {
        return glyphEntry.getMetric();
    }

    public static double getMetricValue(GlyphMetric metric) {
        return metric.getValue();
    }

    public static boolean isUnspecified(EmbeddingPermissions permissions) {
        return permissions.isUnspecified();
    }

    public static void removeSubtable(CmapTable cmap, int platformId, int encodingId) {
        // platformId and encodingId together select the subtable to remove.
        cmap.removeSubtable(platformId, encodingId);
    }

    public static void buildMap(CmapSubtable table) {
        table.buildMap();
    }

    public static int[] getLocaOffsets(TrueTypeFont2 font) {
        return font.getLocaOffsets();
    }

    public static FontDescriptor createDescriptor(Directory2 directory) {
        return new FontDescriptor(directory);
    }

    public static Font2 createEmptyFont(FontFormat format) {
        // Both createEmptyFont and cloneFont go through FontProgram's static factories, with the
        // target format as the first argument.
        return FontProgram.createEmpty(format);
    }

    public static FontProgram cloneFont(FontFormat format, FontProgram fontProgram, FontConversionOptions options) {
        return FontProgram.cloneFont(format, fontProgram, options);
    }

    public static void addMapping(CmapSubtable table, long code, long glyphId) {
        table.addMapping(code, glyphId);
    }

    public static int addGlyph(TrueTypeFont font, DrawingObject drawing) {
        return font.addGlyph(drawing);
    }

    public static int getGlyphIndex(TrueTypeFont2 font, String glyphName) {
        return font.getGlyphIndex(glyphName);
    }

}
