/*
 * Loads font metrics into a numbered table, locates outline files for fonts, and serializes the
 * table. When the config is enabled, the constructor places a null font in slot 0.
 * loadMetricsScaled then appends each font at slot fontCount + 1, enforcing a 75-font cap and a
 * 30000-word budget tracked in memoryUsed, which starts at 7. loadFontMaps must run before
 * findFontFile for map entries to redirect font names. findCharacter checks a code against a
 * font's range and entries, and writeFontInfo and readFontInfo move the memory total, font count
 * and per-font metric sections in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

class FontManager {
    private final TexConfig config;
    /**
     * First place searched for metric, map and outline files.
     */
    ResourceRoot fileSource;
    /**
     * Searched when fileSource lacks a file; findFontFile and loadMetricsScaled test it for null
     * before use, and loadFontMaps stops when it is not a FileListRoot.
     */
    ResourceRoot requiredDirectory;
    /**
     * Null until loadFontMaps runs. Afterwards it maps a font name to the '<' token from its map
     * line, with '<' replaced by '['.
     */
    private Map<String, String> fontMap;
    /**
     * Tried in this order by findFileWithExtension, so a .pfb file is chosen over a .ttf with the
     * same base name.
     */
    private String[] fontExtensions = new String[]{"pfb", "ttf"};
    static final int BASE_WORDS = 13;
    private static final int MAX_MEMORY = 30000;
    static final int DEFAULT_LIMIT = 22;
    /**
     * Words of metric data in use: 7 for the null font plus each loaded font's table length. The
     * log summary subtracts the 7 back out.
     */
    private int memoryUsed;
    /**
     * Highest occupied slot number; slots 0 through fontCount are all filled, which is why every
     * loop over fonts uses <=.
     */
    private int fontCount;
    private Dictionary3<Integer, GlyphInfo> fonts =
            new Dictionary3<>();

    FontManager(TexConfig config, TexJobOptions options) {
        this.config = config;
        this.fileSource = options.getConfig().getResourceRoot();
        this.requiredDirectory = options.getRequiredInputDirectory();
        // With the config disabled, the table stays empty and both counters remain 0.
        if (!this.config.isEnabled()) {
            return;
        }

        this.memoryUsed = 7;
        this.fontCount = 0;
        // The null font in slot 0 uses the shared DEFAULT metrics, size -1, character 0x100 and no
        // style, so slot numbers returned by loads start at 1.
        GlyphInfo nullFont = new GlyphInfo();
        nullFont.setMetrics(EmbeddedFontReader.DEFAULT);
        nullFont.setName("nullfont");
        nullFont.setFamily(StringHelper.EMPTY);
        nullFont.setWeight(0x2d);
        nullFont.setSize(-1);
        nullFont.setCharacter('\u0100');
        nullFont.setStyle((GlueSpec) null);
        this.fonts.set_Item(fontCount, nullFont);
    }

    /**
     * Runs at most once, because fontMap is assigned before anything is read. If objecttex.map is
     * missing, the map stays empty and no other map file is read. Files load in this order:
     * objecttex.map, the other .map files in fileSource, then those in the required directory. A
     * name seen again later overwrites its earlier entry.
     */
    void loadFontMaps() {
        if (fontMap != null) {
            return;
        }

        fontMap = new HashMap<>();
        CountingInputStream file = this.fileSource.getFile("objecttex.map", false);
        if (file == null) {
            return;
        }
        loadMapStream(Stream.fromJava(file));
        // fileSource is cast to FileListRoot, so any other ResourceRoot type throws
        // ClassCastException here.
        for (String name : ((FileListRoot) this.fileSource).getFileNamesByExtension(".map", "map")) {
            CountingInputStream mapFile = this.fileSource.getFile(name, true);
            if (mapFile.getStream() != null) {
                loadMapStream(Stream.fromJava(mapFile));
            }
        }
        FileListRoot requiredList = TypeHelper.cast(this.requiredDirectory, FileListRoot.class);
        if (requiredList == null) {
            return;
        }
        for (String name : requiredList.getFileNamesByExtension(".map")) {
            CountingInputStream mapFile = this.requiredDirectory.getFile(name, true);
            if (mapFile.getStream() != null) {
                loadMapStream(Stream.fromJava(mapFile));
            }
        }
    }

    /**
     * The reader is disposed even when reading or parsing throws.
     */
    private void loadMapStream(Stream stream) {
        LineReader reader = new LineReader(stream);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                parseMapLine(line);
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * The first non-empty space-separated token is the font name. A later token starting with '<'
     * is stored when it contains a dot and the text from its first dot is not ".enc". Example:
     * "cmr10 CMR10 <cmr10.pfb" maps cmr10 to "[cmr10.pfb", while "<base.enc" is skipped. If
     * several tokens qualify, the last one wins, and a line with only a name adds nothing.
     */
    private void parseMapLine(String line) {
        String first = null;
        String[] parts = StringHelper.split(line, ' ');

        for (String part : parts) {
            String token = part.trim();

            if (!StringHelper.isNullOrEmpty(token)) {
                if (first == null) {
                    first = token;
                } else if (token.startsWith("<")) {
                    int index = token.indexOf('.');
                    if ((index >= 0) && !token.substring(index).equals(".enc")) {
                        fontMap.put(first, StringHelper.replace(token, '<', '['));
                    }
                }

            }
        }
    }

    /**
     * First tries, in fileSource, a .ttf named after the mapped name or the font name. Then it
     * tries the required directory: the mapped name as written, or the font name with .pfb and
     * then .ttf. A found .pfb file is converted by FontConverter and rewrapped under the same
     * name. If nothing is found, an error naming the font is logged and a stream-less
     * CountingInputStream is returned, so callers test getStream rather than null.
     */
    CountingInputStream findFontFile(GlyphInfo font) {
        String mappedName = null;
        boolean hasMapping = false;

        if ((fontMap != null) && (fontMap.size() > 0)) {
            hasMapping = (mappedName = fontMap.get(font.getName())) != null;
        }

        CountingInputStream full = fileSource.getFile(hasMapping ? PathUtils2.withExtension(mappedName, ".ttf")
                        : StringHelper.format("{0}.ttf", new Object[]{font.getName()}), true);
        if (full.getStream() != null) {
            return full;
        }

        if (requiredDirectory != null) {
            full = hasMapping ? requiredDirectory.getFile(mappedName, true)
                    : findFileWithExtension(font.getName(), full.getFullName());
        }

        // Applies to whichever file reached this point, including the fileSource result when
        // requiredDirectory is null.
        if ((full.getStream() != null)
                && PathUtils2.getExtension(full.getFullName()).equals(".pfb")) {
            full = new CountingInputStream(
                    FontConverter.convertType1Stream(Stream.fromJava(full)), full.getFullName());
        }

        if (full.getStream() != null) {
            return full;
        }

        this.config.getLog().writeError("Font ");
        if (!StringHelper.isNullOrEmpty(font.getName())) {
            this.config.getLog()
                    .writeFileName(new FileNameParts(PathUtils2.combine(font.getFamily(), font.getName())));
        }

        this.config.getLog()
                .writeText(full != null ? " not loadable: Bad font outline file"
                        : " not loadable: Font outline file not found");
        return new CountingInputStream(null, full.getFullName());
    }

    /**
     * Returns the file for the first extension that yields a stream. When none does, the result
     * carries missingName, the .ttf name already tried in fileSource.
     */
    private CountingInputStream findFileWithExtension(String baseName, String missingName) {
        for (String extension : this.fontExtensions) {
            CountingInputStream file = this.requiredDirectory
                    .getFile(StringHelper.format("{0}.{1}", new Object[]{baseName, extension}), true);
            if (file.getStream() != null) {
                return file;
            }
        }

        return new CountingInputStream(null, missingName);
    }

    /**
     * -1000 is the scale value that reportFontError leaves out of its message.
     */
    int loadMetrics(int fontNumber, String fontName) {
        return this.loadMetricsScaled(fontNumber, fontName, -1000);
    }

    /**
     * Returns the new font's slot number, or 0 when the file is missing, cannot be read or does
     * not fit. Each failure is logged through reportFontError and a help text. fontCount,
     * memoryUsed and the table change only on success.
     */
    int loadMetricsScaled(int fontNumber, String fontName, int scaleFactor) {
        int result = 0;
        CountingInputStream tfmFile = null;

        GlyphInfo font = new GlyphInfo();
        try {
            tfmFile = fileSource.getFile(StringHelper.format("{0}.tfm", new Object[]{fontName}), true);
            // Same order as outline lookup: fileSource first, then the required directory when
            // present.
            if ((tfmFile.getStream() == null) && (requiredDirectory != null)) {
                tfmFile = requiredDirectory.getFile(StringHelper.format("{0}.tfm", new Object[]{fontName}), true);
            }

            if (tfmFile.getStream() == null) {
                throw new MetricsException();
            }

            Stream metricsStream = Stream.fromJava(tfmFile);
            metricsStream.setPosition(0L);

            font.setMetrics(new EmbeddedFontReader(metricsStream));
            int nextFont = fontCount + 1;
            // A font is refused when 75 slots are already in use or its tables would push memory
            // past 30000 words. For example, memoryUsed 29900 plus a table length of 200 gives
            // 30100, so the font is refused.
            if ((fontCount == 75)
                    || (memoryUsed + font.getMetrics().getTableLength() > MAX_MEMORY)) {
                reportFontError(fontNumber, fontName, scaleFactor);
                config.getLog().writeText(" not loaded: Not enough room left");
                config.getLog()
                        .writeMessage("I'm afraid I won't be able to make use of this font,", true)
                        .writeLine("because my memory for character-size data is too small.")
                        .writeLine("If you are really stuck, ask a wizard to enlarge me.")
                        .writeLine(
                                "Or maybe try `I\\font<same font id>=<name of loaded font>'.");
                config.getLog().endLine();
                return result;
            }

            // Tables are read with the scale factor only after the capacity check passes.
            font.getMetrics().readTables(scaleFactor);
            font.setWeight(this.config.getBaseWeight());
            font.setSize(this.config.getBaseSize());
            font.setCharacter((char) font.getMetrics().getBlankChar());
            if ((font.getMetrics().getBlankChar() < font.getMetrics().getFirstCode())
                    || (font.getMetrics().getBlankChar() > font.getMetrics().getLastCode())
                    || !font.getMetrics().getCharEntry(font.getMetrics().getBlankChar()).exists()) {
            } else {
                font.setCharacter('\u0100');
            }

            font.setName(fontName);
            font.setFamily(StringHelper.EMPTY);
            font.setStyle((GlueSpec) null);
            // The totals and the slot are committed together at the end, so earlier returns leave
            // no partial entry.
            memoryUsed += font.getMetrics().getTableLength();
            fontCount = nextFont;
            result = nextFont;
            fonts.set_Item(nextFont, font);
            return result;
        } catch (MetricsException ex) {
            reportFontError(fontNumber, fontName, scaleFactor);
            // The message depends on whether a stream was found: a stream means the file exists
            // but could not be used.
            config.getLog().writeText(tfmFile.getStream() != null ? " not loadable: Bad metric (TFM) file"
                    : " not loadable: Metric (TFM) file not found");
            config.getLog().writeMessage("I wasn't able to read the size data for this font,", true)
                    .writeLine("so I will ignore the font specification.")
                    .writeLine("[Wizards can fix TFM files using TFtoPL/PLtoTF.]")
                    .writeLine("You might try inserting a different font spec;")
                    .writeLine("e.g., type `I\\font<same font id>=<substitute font name>'.");
            config.getLog().endLine();
            return result;
        }
    }

    /**
     * Logs "Font", the control sequence for fontNumber, '=' and the file name, then a size. A
     * non-negative scaleFactor is written with writeNumber between " at " and "pt"; -1200 adds "
     * scaled 1200"; -1000 adds nothing.
     */
    private void reportFontError(int fontNumber, String fontName, int scaleFactor) {
        config.getLog().writeError("Font ").writeControlSequence(fontNumber).writeChar('=');
        if (!StringHelper.isNullOrEmpty(fontName)) {
            config.getLog().writeFileName(new FileNameParts(fontName));
        }

        if (scaleFactor >= 0) {
            config.getLog().writeText(" at ").writeNumber(scaleFactor).writeText("pt");
        } else if (scaleFactor != -1000) {
            config.getLog().writeText(" scaled ").writeInt(-scaleFactor);
        }
    }

    int getFontCount() {
        return fontCount;
    }

    GlyphInfo getFont(int fontNumber) {
        return fonts.get_Item(fontNumber);
    }

    /**
     * Does nothing once config.getRemaining() is 0 or less. When the config is limited, the
     * current limit is saved, lowered to 1 while more than 1 remains, and restored after the
     * message. Reporting is switched off after each message.
     */
    void reportMissingCharacter(int fontNumber, char character) {
        int limitValue = 0;
        if (config.getRemaining() <= 0) {
            return;
        }

        if (config.isLimited()) {
            limitValue = config.getLimit();
            if (config.getRemaining() > 1) {
                config.setLimit(1);
            }
        }

        config.prepareOutput();
        config.getLog()
                .writeOnNewLine("Missing character: There is no ").writeAscii(character).writeText(" in font ")
                .writeLiteral(config.getFontManager().getFont(fontNumber).getName()).writeChar('!');
        config.setReporting(false);

        if (config.isLimited()) {
            config.setLimit(limitValue);
        }
    }

    /**
     * Returns null, after reporting, when the character falls outside the font's first-to-last
     * code range or its entry does not exist. For example, with codes 0 to 127, character 200 is
     * reported. Otherwise it returns a new CharNode holding the font number and character.
     */
    CharNode findCharacter(int fontNumber, char character) {
        GlyphInfo font = fonts.get_Item(fontNumber);
        if ((font.getMetrics().getLastCode() < character) || (font.getMetrics().getFirstCode() > character)
                || !(font.getMetrics().getCharEntry((long) character).exists())) {
            reportMissingCharacter(fontNumber, character);
            return null;
        }

        return new CharNode(fontNumber, character);
    }

    /**
     * Writes memoryUsed and fontCount, then nine metric sections for each slot 0 through
     * fontCount, then a second pass of per-font fields. readFontInfo reads the first two values
     * and the nine sections in this same order. Each font is also logged as a \font line, and a
     * summary ends the output.
     */
    void writeFontInfo(FontDataWriter writer) {
        writer.writeShort(memoryUsed);
        writer.writeShort(fontCount);

        for (int i = 0; i <= fontCount; ++i) {
            fonts.get_Item(i).getMetrics().writeEntries(writer);
            fonts.get_Item(i).getMetrics().writeCodeOffsets(writer);
            fonts.get_Item(i).getMetrics().writePrimaryOffsets(writer);
            fonts.get_Item(i).getMetrics().writeSecondaryOffsets(writer);
            fonts.get_Item(i).getMetrics().writeTertiaryOffsets(writer);
            fonts.get_Item(i).getMetrics().writeCharDescriptors(writer);
            fonts.get_Item(i).getMetrics().writeCodeMap(writer);
            fonts.get_Item(i).getMetrics().writeEntryList(writer);
            fonts.get_Item(i).getMetrics().writeParameters(writer);
        }

        for (int i = 0; i <= fontCount; i++) {
            GlyphInfo font = fonts.get_Item(i);

            writer.writeShort(font.getMetrics().getUnitsPerEm());
            writer.writeShort(font.getMetrics().getCharTableSize());
            writer.writeShort(font.getMetrics().getTotalLength());
            writer.writeShort(font.getMetrics().getCodeCount());
            writer.writeShort(font.getWeight());
            writer.writeShort(font.getSize());

            writer.writeString(font.getName());
            writer.writeString(font.getFamily());

            writer.writeInt(font.getMetrics().getFirstCode());
            writer.writeInt(font.getMetrics().getLastCode());

            writer.writeEncoding(font.getStyle());

            writer.writeChar(font.getMetrics().getDefaultGlyph());
            writer.writeChar(font.getMetrics().getBlankChar());
            writer.writeChar(font.getCharacter());

            config.getLog().writeOnNewLine("\\font").writeEscaped(config.getFontNumber(i)).writeChar('=')
                    .writeFileName(new FileNameParts(
                            StringHelper.concat(new String[]{font.getFamily(), font.getName()})));
            // A size is logged only when width and height differ.
            if (font.getWidth() != font.getHeight()) {
                config.getLog().writeText(" at ").writeNumber(font.getWidth()).writeText("pt");
            }
        }
        // The 7 words of the null font are left out, so memoryUsed 1007 logs "1000 words". "font"
        // becomes "fonts" unless the count is exactly 1.
        config.getLog().beginSection().writeInt(memoryUsed - 7).writeText(" words of font info for ")
                .writeInt(fontCount).writeText(" preloaded font");
        if (fontCount != 1) {
            config.getLog().writeChar('s');
        }
    }

    /**
     * Reads memoryUsed within 7 to 30000 and fontCount within 0 to 75. It fills slots 0 through
     * fontCount with fresh metrics, read section by section, and only after every font exists does
     * it call readState on each, passing the font itself.
     */
    void readFontInfo(TfmReader reader) {
        memoryUsed = reader.readIntChecked(7, MAX_MEMORY, "font mem size");
        fontCount = reader.readIntChecked(0, 75, "font max");

        for (int i = 0; i <= fontCount; ++i) {
            GlyphInfo font = new GlyphInfo();
            fonts.addItem(i, font);

            font.setMetrics(new EmbeddedFontReader(false));
            font.getMetrics().readEntries(reader);
            font.getMetrics().readCodeOffsets(reader);
            font.getMetrics().readPrimaryOffsets(reader);
            font.getMetrics().readSecondaryOffsets(reader);
            font.getMetrics().readTertiaryOffsets(reader);
            font.getMetrics().readCharDescriptors(reader);
            font.getMetrics().readCodeMap(reader);
            font.getMetrics().readEntryList(reader);
            font.getMetrics().readParameters(reader);
        }

        for (int i = 0; i <= fontCount; ++i) {
            fonts.get_Item(i).getMetrics().readState(reader, fonts.get_Item(i));
        }
    }

    int getPositiveDelta(int fontNumber, byte characterCode) {
        if ((EmbeddedFontReader.DEFAULT == EmbeddedFontReader.DEFAULT) || (0 <= 0)) {
            return 0;
        }

        int diff = EmbeddedFontReader.DEFAULT.getCodeOffset(characterCode)
                - fonts.get_Item(fontNumber).getMetrics().getCodeOffset(characterCode);
        if (diff <= 0) {
            return 0;
        }

        return MathUtil.multiplyScaled(diff, 0, 1000, new boolean[]{false});
    }

    int getNegativeDelta(int fontNumber, byte characterCode) {
        if ((EmbeddedFontReader.DEFAULT == EmbeddedFontReader.DEFAULT) || (0 <= 0)) {
            return 0;
        }

        int diff = fonts.get_Item(fontNumber).getMetrics().getCodeOffset(characterCode)
                - EmbeddedFontReader.DEFAULT.getCodeOffset(characterCode);
        if (diff <= 0) {
            return 0;
        }

        return MathUtil.multiplyScaled(diff, 0, 1000, new boolean[]{false});
    }
}
