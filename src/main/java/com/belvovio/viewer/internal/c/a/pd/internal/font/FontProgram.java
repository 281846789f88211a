/*
 * Base class for loaded font programs. It forwards every static load to one shared
 * FontSourceLoader and limits cloneFont and createEmpty to TTF, throwing FontFormatException for
 * any other format. Reading and saving go through FontStreamBase.create(...).process(); readFrom
 * and the non-SVG branch of saveAs then meter the stream through finishLoad. saveAs first makes
 * sure it works on a TrueType font, converting through the charset resolver when needed, writes
 * into a memory buffer and then copies the buffer to the caller's stream. It also maps text to
 * glyph identifiers and derives style flags from style names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.state.LoadStateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.io.IOException;
import java.io.OutputStream;

public abstract class FontProgram implements Font2, GlyphProvider, CharMapProvider {

    /**
     * Created in the constructor, so it is never null for any instance.
     */
    private TableDirectory tables;
    private static final int FLAG_LOADED = 1;
    private static final int FLAG_MODIFIED = 2;
    private static Regex2 EMPTY_TEXT = new Regex2(""); //$NON-NLS-1$
    /**
     * Null until setLoadState is called; isStateLoaded treats null as not loaded.
     */
    private LoadStateHolder loadState = null;
    private FontCache glyphMapper;
    /**
     * One loader shared by all instances for every static load method.
     */
    private static FontSourceLoader sourceLoader = new FontSourceLoader();
    /**
     * Resolved once when the class initialises, through the service locator, so that locator must
     * be usable before FontProgram is first touched.
     */
    private static FontLogger2 defaultConfig = FontServiceLocator.getInstance().getFontProvider().defaultLogger();

    StatCounter glyphCache = new StatCounter();

    FontProgram() {
        tables = new TableDirectory();
    }

    TableDirectory getTableDirectory() {
        return tables;
    }

    /**
     * Returns true if the load state value equals {@link #FLAG_MODIFIED}.
     */
    boolean isStateLoaded() {
        if (loadState == null) return false;
        // The holder's value must be an Integer, or the cast throws ClassCastException.
        return ((Integer) loadState.value).intValue() == FLAG_MODIFIED;
    }

    public static FontProgram loadFromSource(FontProgram2 source) {
        return sourceLoader.loadFromSource(source);
    }

    static FontProgram loadFromReader(FontParser parser, FontReader reader) {
        return sourceLoader.loadFromReader(parser, reader);
    }

    public static FontProgram loadFromStreamSource(FontFormat format, FontStream source) {
        return sourceLoader.loadFromStreamSource(format, source);
    }

    public static FontProgram loadFromPath(FontFormat format, String path) {
        return sourceLoader.loadFromPath(format, path);
    }

    public static FontProgram loadFromBytes(FontFormat format, byte[] bytes) {
        return sourceLoader.loadFromBytes(format, bytes);
    }

    static FontProgram createEmpty(FontFormat format) {
        if (format == FontFormat.TTF) {
            return TrueTypeFont.createEmpty();
        }
        else throw new FontFormatException();
    }

    static FontProgram cloneFont(FontFormat format, FontProgram srcFont, FontConversionOptions options) {
        if (format == FontFormat.TTF) {
            return TrueTypeFont.cloneOf(srcFont, options);
        } else throw new FontFormatException();
    }

    /**
     * Runs the stream with flags 0, then meters it; readFromWithFlags and readFromFile process
     * without metering.
     */
    void readFrom(Stream stream) {
        FontStreamBase streamBase = FontStreamBase.create(this, stream, 0);
        streamBase.process();
        finishLoad(streamBase);
    }

    @Override
    public void saveTo(OutputStream outputStream) {
        StreamUtils.flush(new TempFileWriter(outputStream) {
            @Override
            public void writeContent(Stream fs) {
                FontProgram.this.readFrom(fs);
            }
        });
    }

    @Override
    public void saveToFile(String path) {
        // The file is disposed in the finally block, so it is released even when process throws.
        FileStream2 outFile = File2.openFile(path);
        try {
            FontStreamBase.create(this, outFile, 0).process();
        }
        finally {
            if (outFile != null)
                outFile.dispose();
        }
    }

    @Override
    public void saveAs(OutputStream outputStream, SaveFormat saveFormat) throws IOException {
        MemoryStream2 memStream = new MemoryStream2();

        // A TrueTypeFont of kind TrueType is used as is; any other font is resolved and converted,
        // so both save branches always receive a TrueTypeFont.
        TrueTypeFont srcFont = this instanceof TrueTypeFont && (TypeHelper.cast(this, TrueTypeFont.class)).getFontKind() == FontKind.TrueType ? (TypeHelper.cast(this, TrueTypeFont.class))
                : FontServiceLocator.getInstance().getCharsetResolver().resolve(this).convert();

        if (saveFormat == SaveFormat.SVG) {
            SvgFontWriter svgFontWriter = FontServiceLocator.getInstance().getCharsetResolver().toSvg(srcFont);
            FontDataWriter fontDataWriter = new FontDataWriter(memStream, false);
            try {
                // SVG output is encoded whole and written through FontDataWriter, which is
                // disposed even if encoding fails.
                fontDataWriter.writeBytes(svgFontWriter.getWriter().encode(svgFontWriter.getFormat()));
            }
            finally {
                if (fontDataWriter != null)
                    fontDataWriter.dispose();

            }
            // The SVG branch returns before finishLoad, so SVG saves are not metered.
            copyStream(memStream, outputStream);
            return;
        }

        // A FontStreamBase that cannot be cast to FontSaver yields null here and ends the save
        // with FontLoadException before anything reaches the output stream.
        FontSaver fSaver = TypeHelper.cast(FontStreamBase.create(srcFont, memStream, 0), FontSaver.class);
        if (fSaver == null) {
            throw new FontLoadException("Incorrect font saver passed when saving TTF font to format specified");

        }
        switch (saveFormat) {
            case TTF:
                fSaver.saveTtf();
                break;
            case WOFF:
                fSaver.saveWoff();
                break;
            case WOFF2:
                fSaver.saveWoff2();
        }
        // Metering happens after the format-specific write and before the buffer is copied out.
        finishLoad(fSaver);
        copyStream(memStream, outputStream);
    }

    private static void copyStream(Stream inStream, OutputStream outStream) throws IOException {
        // Rewinds first because writing left the position at the end; without it the read loop
        // would copy nothing. The loop copies in 4096-byte chunks until read returns zero or less.
        inStream.setPosition(0);
        byte[] buf = new byte[4096];
        int len;
        while ((len = inStream.read(buf, 0, buf.length)) > 0) {
            outStream.write(buf, 0, len);
        }
    }

    void readFromWithFlags(Stream stream, int flags) {
        FontStreamBase.create(this, stream, flags).process();
    }

    void readFromFile(String fileName, int flags) {
        Stream sourceFile = File2.openFile(fileName);
        try {
            FontStreamBase.create(this, sourceFile, flags).process();
        }
        finally {
            if (sourceFile != null)
                sourceFile.dispose();
        }
    }

    @Override
    public abstract FontProgram getFontTypeFor(FontFormat to);

    abstract SymbolFont createTableWriter();

    /**
     * Defaults the family to the whole font name and the style to empty; only a successful match
     * replaces them, taking group 2 as family and group 1 as style. Results go into index 0 of
     * each array.
     */
    static void parseFamilyName(String fontName, String[] familyName, String[] styleName) {
        familyName[0] = fontName;
        styleName[0] = StringHelper.EMPTY;

        Match2 match = EMPTY_TEXT.match(familyName[0]);
        if (match.isSuccess()) {
            familyName[0] = match.getGroups2().get(2).getValue();
            styleName[0] = match.getGroups2().get(1).getValue();
        }
    }

    @Override
    public Paint2[] getGlyphsForText(String text) {
        // CharCodeParser fills index 0 with the parsed codes; a parse failure ends the call with
        // RuntimeException.
        Long[][] outT = { null };
        if (!CharCodeParser.parse(text, outT))
            throw new RuntimeException("Wrong char codes in string");

        Long[] charCodes = outT[0];

        Paint2[] output = new Paint2[charCodes.length];
        for (int i = 0; i < charCodes.length; i++) {
            Paint2 gName = this.getCharMap().getGlyph(charCodes[i]);
            // A code missing from the char map becomes the zero value for Int32 indexes and
            // .notdef otherwise, so the output always has one entry per code and no nulls.
            if (gName == null) {
                if (this.getIndexType() == IndexType.Int32Index)
                    gName = LongObject.getZero();
                else gName = GlyphName.getNotdef();
            }
            output[i] = gName;
        }
        return output;
    }

    private static void finishLoad(FontStreamBase inStream) {
        // Meters the stream size, and one extra unit when the options flag is set.
        Metering.meter(inStream.getSize());
        if (MathUtils.isFlagSet(inStream.getOptions())) {
            Metering.meterOne();
        }
    }

    @Override
    public abstract FontFormat getFontType();

    @Override
    public abstract String getFontName();

    @Override
    public abstract void setFontName(String value);

    @Override
    public abstract int getStyleCount();

    @Override
    public abstract String getFamilyName();

    @Override
    public abstract void setFamilyName(String value);

    @Override
    public abstract String getStyleName();

    @Override
    public abstract void setStyleName(String styleName);

    @Override
    public abstract FontDescriptor2 getNameRecord();

    abstract void setNameRecord(FontDescriptor2 nameRecord);

    @Override
    public abstract FontDescriptor2 getPostTable();

    abstract void setPostTable(FontDescriptor2 postTable);

    @Override
    public abstract int getGlyphCount();

    @Override
    public abstract CharstringState getMetrics();

    @Override
    public abstract CharMapTable getCharMap();

    @Override
    public CharMapProvider asCharMapProvider() {
        return this;
    }

    @Override
    public abstract DrawingObject getGlyph(Paint2 glyph);

    @Override
    public abstract Paint2[] getCharCodes();

    @Override
    public abstract IndexType getIndexType();

    @Override
    public abstract FontProgram2 getSource();

    @Override
    public GlyphProvider asGlyphProvider() {
        return this;
    }


    /**
     * Matching is case-insensitive: italic adds 4 and bold adds 2, so "BoldItalic" gives 6. A null
     * name or one with neither word gives 1, so the result is never 0.
     */
    static int getStyleFlags(String styleName) {
        int flags = 0;
        if (styleName != null) {
            styleName = styleName.toLowerCase();
            if (styleName.indexOf("italic") != -1) flags |= 4;
            if (styleName.indexOf("bold") != -1) flags |= 2;
        }
        if (flags == 0) flags = 1;
        return flags;
    }

    /**
     * Enum-style holder: the static block registers the two names with their byte values, and the
     * private constructor prevents instances.
     */
    static final class SaveTablesMode extends EnumBase {
        public static final byte SAVE_ALL_TABLES = 0;
        public static final byte SAVE_PDF_TABLES = 1;

        static {
            register(new EnumBuilder(SaveTablesMode.class, Byte.class) {
                {
                    add("SaveAllTables", SAVE_ALL_TABLES); //$NON-NLS-1$
                    add("SavePdfTables", SAVE_PDF_TABLES); //$NON-NLS-1$
                }
            });
        }

        private SaveTablesMode() {
        }

    }

    void setLoadState(LoadStateHolder loadState) {
        this.loadState = loadState;
    }

    LoadStateHolder getLoadState() {
        return loadState;
    }

    FontCache getGlyphMapper() {
        return glyphMapper;
    }

    void setGlyphMapper(FontCache glyphMapper) {
        this.glyphMapper = glyphMapper;
    }
}
