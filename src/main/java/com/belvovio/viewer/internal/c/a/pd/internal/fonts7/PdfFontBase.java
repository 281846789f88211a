/*
 * Represents a PDF font dictionary and finds a usable font program for it, either by parsing the
 * descriptor's FontFile, FontFile2 or FontFile3 stream or by looking up a system font through the
 * registry and substitution resolver. Most getters first call ensureLoaded, which fills fontFile,
 * systemFontFile and substitution once per reset. getFontInfo then turns fontFile into a Font2
 * cached in fontProgram3, and metricsCache keeps ascent and descent until resetProgram, reload or
 * setFontProgram clears it. setDirty, embedFont and flushBuffer add or remove the descriptor's
 * font file entries, write font bytes as a new stream and pass it to the subclass through
 * setReference. Embedding failures are kept in lastError and become a FontException only in strict
 * mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.pdf.DefaultFonts;
import com.belvovio.viewer.internal.pdf.Font;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.common.FontMapper;
import com.belvovio.viewer.internal.c.a.pd.common.MappedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.TrueTypeFontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontCollectionLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.IndexedFontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SecureRandomSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.CachingStreamProxy;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.structure.FontException;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PdfFontBase extends IndirectObject implements FontFaceInfo {

    private static final Logger log = Diagnostics.createLogger(PdfFontBase.class.getName());
    /**
     * Resolved lazily by getFontEncoding, or set directly by setFontDescriptor or
     * saveFontDescriptor; stays cached once non-null.
     */
    protected FontDescriptor fontDescriptor;
    /**
     * Value reported by isEmbedded(); only setCidFont changes it, and it selects the first branch
     * of ensureLoaded and the useSubstitute path in isItalic and setDirty.
     */
    private boolean cidFont;
    /**
     * Set by setProgramLoaded, setDirty and a successful embedFont; embedFont returns -1 while it
     * is true, and isItalic reports it when isEmbedded() is false.
     */
    private boolean embedded;
    /**
     * Returned by isVertical; set true by parseBaseFontName when BaseFont carries a six-letter
     * prefix, and by clearState and flushBuffer; cleared by dispose.
     */
    private boolean substituted;
    private Font2 fontProgram3;
    /**
     * Program source chosen by ensureLoaded; while it is non-null, ensureLoaded returns at once,
     * so nulling it forces a new lookup.
     */
    private FontProgram2 fontFile;
    /**
     * Mapper from FontResolver or finishLoad; isSymbolic is true exactly when this is non-null,
     * and setFontProgram clears it.
     */
    private FontMapper substitution;
    /**
     * Registry match kept next to substitution; getDescriptorInfo builds its program from this,
     * and updateFontFile receives it as the old program.
     */
    private FontProgram2 systemFontFile;
    /**
     * Together with subsetPrefix, filled by parseBaseFontName; a null value means "not parsed
     * yet", and setBaseFont resets both to null.
     */
    private String baseFontName;
    private String subsetPrefix;
    protected FontHandlerBase encoding = null;
    private PdfDictionary2 fontDictionary = null;
    /**
     * Holds "Ascent" and "Descent" as display strings, which toUserSpace and fromUserSpace convert
     * back to double on later calls.
     */
    protected Dictionary3<String, Object> metricsCache = new Dictionary3<String, Object>();
    /**
     * When true, isEmbeddingAllowed skips the embedding policy check; toggled by allowEmbedding
     * and disallowEmbedding.
     */
    private boolean embedOverride = false;
    public static final double DEFAULT_SPACING = 0.1;
    private Font2 cachedFontProgram;
    /**
     * Returned by isCompatible; cleared when a described substitute replaces a missing font or
     * when embedFont cannot produce a stream.
     */
    private boolean loadedOk = true;
    /**
     * Created once by addSubsetPrefix under lock; volatile so a thread that sees it non-null
     * outside the lock also sees a fully built instance.
     */
    private static volatile SecureRandomSource randomSource = null;
    private static final Object lock = new Object();
    /**
     * Returned by isItalic when isEmbedded() is true; computeEmbedFlags copies the cached flag
     * into it, and setDirty then overwrites it with its argument.
     */
    private boolean useSubstitute = false;
    /**
     * One-element array whose null element means the embedded-data check has not run;
     * computeEmbedFlags replaces the whole array.
     */
    private Boolean[] cachedEmbedFlags = new Boolean[1];
    private boolean strictErrors = false;
    private String lastError = "";
    private Font fontResource = null;
    /**
     * Indexes 0 to 4 are the switch cases in loadFromDescriptor, so reordering these names changes
     * which parser each subtype gets.
     */
    private static final NameIndex subtypeLookup = new NameIndex("CIDFontType2", "TrueType", "Type1C", "CIDFontType0C", "OpenType");

    protected PdfFontBase(PdfReference reference) {
        super(reference, reference.getObjectNumber(), reference.getGeneration());
    }

    /**
     * Sets the embedded flag to true when the descriptor has any of the FontFile, FontFile2 or
     * FontFile3 streams; false when there is no descriptor.
     */
    protected final void refreshEmbedState() {
        if (getFontEncoding() != null) {
            setProgramLoaded((getFontEncoding().getFontFile2() != null) || (getFontEncoding().getFontFile() != null) || (getFontEncoding().getFontFile3() != null));
        } else {
            setProgramLoaded(false);
        }
    }

    /**
     * Returns the dictionary's Type name, or a new empty PdfName when the key is absent.
     */
    @Override
    public PdfName2 getFontProgram() {
        if (getFontDictionary().containsKey("Type")) {
            return getFontDictionary().getOrDefault("Type").asName();
        } else {
            return new PdfName();
        }
    }

    @Override
    public PdfName2 getFontFile() {
        return getFontDictionary().getOrDefault("Subtype").asName();
    }

    public FontMapper getSubstitution() {
        return substitution;
    }

    /**
     * Returns null when there is no dictionary or no BaseFont; getFaceName, dispose and
     * ensureLoaded read getValue on the result, so those paths expect BaseFont to be present.
     */
    @Override
    public PdfName2 getFontDescriptor() {
        if ((getFontDictionary() != null) && (getFontDictionary().containsKey("BaseFont"))) {
            return getFontDictionary().getOrDefault("BaseFont").asName();
        } else {
            return null;
        }
    }

    /**
     * Uses set for an existing key and put for a new one, then nulls the parsed names so the next
     * getFontFamily or getSubsetPrefix reparses the new value.
     */
    public void setBaseFont(PdfName2 name) {
        if (getFontDictionary().containsKey("BaseFont")) {
            getFontDictionary().set("BaseFont", name);
        } else {
            getFontDictionary().put("BaseFont", name);
        }
        baseFontName = null;
        subsetPrefix = null;
    }

    /**
     * Resolves the descriptor only on the first call where the dictionary exists and has a
     * FontDescriptor key; a direct descriptor object is first wrapped in a new reference with
     * generation 0 so both cases are built from an indirect reference.
     */
    @Override
    public FontDescriptor getFontEncoding() {
        if ((fontDescriptor == null) && (getFontDictionary() != null) && (isEmbedded() || getFontDictionary().containsKey("FontDescriptor"))) {
            if (getFontDictionary().containsKey("FontDescriptor")) {
                PdfObject descriptorObject = getFontDictionary().getOrDefault("FontDescriptor");
                if (!descriptorObject.isIndirect()) {
                    fontDescriptor = PdfObjectFactory.createDescriptor(this, PdfObjectFactory.createReference(this, getContext().getDocument(), 0, descriptorObject));
                } else {
                    fontDescriptor = PdfObjectFactory.createDescriptor(this, descriptorObject.asIndirect());
                }
            }
        }
        return fontDescriptor;
    }

    /**
     * Writes the descriptor into the dictionary and the cache together so getFontEncoding does not
     * resolve a stale entry.
     */
    public final void setFontDescriptor(FontDescriptor descriptor) {
        getFontDictionary().put("FontDescriptor", descriptor);
        this.fontDescriptor = descriptor;
    }

    /**
     * Order of sources: a program registered in FontCache for this font is returned first;
     * otherwise fontFile is built once into fontProgram3, with fallbackToSystemFont used when
     * building throws. When FontFactory is initialized, the result is then replaced by the default
     * fallback font (font mode 1) or by a named system font, and a second named font is tried if
     * that lookup throws FontNotFoundException; fontProgram3 is left as it was if that second
     * lookup returns null.
     */
    @Override
    public Font2 getFontInfo() {
        ensureLoaded();
        SymbolFont loaded = getLoadedProgram();
        if (loaded != null) {
            return loaded;
        }

        if (fontProgram3 == null && fontFile != null) {
            try {
                fontProgram3 = PdfObjectFactory.createFont(getObjectStore(), fontFile);
            } catch (RuntimeException h) {
                log.log(Level.INFO, "Exception occur", h);
                fallbackToSystemFont();
            }
        }
        if (FontFactory.isInitialized()) {
            try {
                if (DefaultFonts.getFontMode() == 1) {
                    fontProgram3 = DefaultFonts.getFallbackFont().toFont();
                    fontFile = fontProgram3.getFontFile();
                } else {
                    fontProgram3 = FontFactory.getSystemFont("BPGArial").toFont();
                    fontFile = fontProgram3.getFontFile();
                }
            } catch (FontNotFoundException h1) {
                Font recommendedFont = FontFactory.getSystemFont("DejaVu Serif");
                if (recommendedFont != null) {
                    fontProgram3 = recommendedFont.toFont();
                }
            }
        }
        return fontProgram3;
    }

    /**
     * fp must be non-null because its font file is read at once; clearing substitution makes
     * isSymbolic false, and the metrics cache is emptied because ascent and descent may differ for
     * the new program.
     */
    public void setFontProgram(Font2 fp) {
        substitution = null;
        loadedOk = true;
        fontProgram3 = fp;
        fontFile = fontProgram3.getFontFile();
        clearMetricsCache();
    }

    public final Font2 getCachedProgram() {
        return fontProgram3;
    }

    @Override
    public FontProgram2 getBaseFont() {
        ensureLoaded();
        return fontFile;
    }

    /**
     * Built only when a substitution exists and a registry match was found; embedded fonts use the
     * one-argument factory and the others go through the object store. Once built, later calls
     * return it without rebuilding.
     */
    @Override
    public Font2 getDescriptorInfo() {
        ensureLoaded();
        if (cachedFontProgram == null) {
            if (isSymbolic() && systemFontFile != null) {
                if (isEmbedded()) {
                    cachedFontProgram = PdfObjectFactory.createFont(systemFontFile);
                } else {
                    cachedFontProgram = PdfObjectFactory.createFont(getObjectStore(), systemFontFile);
                }
            }
        }
        return cachedFontProgram;
    }

    @Override
    public FontProgram2 getSubstituteFont() {
        ensureLoaded();
        return systemFontFile;
    }

    /**
     * Builds a key from the BaseFont value, the byte count reported by available() on the font
     * stream, and "obj" plus an object number. For example BaseFont "Foo", 4000 bytes and object
     * 12 give "Foo4000obj12". The suffix is empty when the owner is not indirect, and an
     * IOException yields only the BaseFont value.
     */
    @Override
    public String getFaceName() {
        ensureLoaded();
        String originalObjectId = StringHelper.EMPTY;
        if (getOwner() != null && getOwner().isIndirect()) {
            originalObjectId = "obj";

            if (getFontDictionary().containsKey("OriginalObjectId")) {
                // An OriginalObjectId entry in the dictionary takes precedence over the owner's
                // own object number.
                originalObjectId = StringHelper.concat(originalObjectId, TypeHelper.toDisplayString(Integer.valueOf(getFontDictionary().getOrDefault("OriginalObjectId").asNumber().intValue())));
            } else {
                originalObjectId = StringHelper.concat(originalObjectId, IntParser.toText(getOwner().asIndirect().getObjectNumber()));
            }
        }

        try {
            InputStream fontStream;
            // With no base font program, the size is taken from the first of several named system
            // fonts that FontFactory can supply; an uninitialized factory raises
            // FontNotFoundException, which is not an IOException and so leaves this method.
            if (getBaseFont() == null) {
                if (!FontFactory.isInitialized()) {
                    throw new FontNotFoundException("Font " + baseFontName + " can not found.");
                }
                Font font = FontFactory.getSystemFont("Arial");
                if (font == null) {
                    font = FontFactory.getSystemFont("Helvatica");
                    if (font == null) {
                        font = FontFactory.getSystemFont("DejaVu Serif");
                    }
                }
                fontStream = font.toFont().getFontFile().getSources()[0].getStream().openStream();
            } else {
                fontStream = getBaseFont().getSources()[0].getStream().openStream();
            }
            int fontSize = fontStream.available();
            // The stream is closed here only when no base font was found or its first source is a
            // FontFileSource.
            if (getBaseFont() == null || getBaseFont().getSources()[0].getStream() instanceof FontFileSource) {
                fontStream.close();
            }
            return StringHelper.concat(new String[]{getFontDescriptor().getValue(), IntFormatter.toText(fontSize), originalObjectId});
        } catch (IOException h) {
            log.log(Level.INFO, "Exception occur", h);
            return getFontDescriptor().getValue();
        }
    }

    @Override
    public abstract double measureString(String str, double size);

    /**
     * Maps the character through the encoding handler, gets the glyph for the resulting code, and
     * scales the glyph's bound span from 1000-unit space: bounds 100 to 600 at size 12 give 500 *
     * 12 / 1000 = 6.0. Returns 0 when there is no handler.
     */
    @Override
    public double getCharWidth(char ch, double fontSize) {
        char c = ch;
        double result = 0.0;
        if (getFontCache() != null) {
            c = getFontCache().mapChar(c);
            Paint2 mappedFont = getFontCache().mapCode(c);
            DrawingObject drawingObject = getFontInfo().asCharMapProvider().getGlyph(mappedFont);
            result = (drawingObject.getBounds().getUpperBound() - drawingObject.getBounds().getLowerBound()) * fontSize / 1000.0;
        }
        return result;
    }

    @Override
    public abstract double measureString(String str, double size, RectangleD[][] bounds);

    @Override
    public abstract double measureGlyph(EngineReference engineReference, double fontSize);

    @Override
    public abstract double measureGlyph(EngineReference engineReference, double fontSize, RectangleD[][] bounds);

    @Override
    public abstract void layoutGlyph(EngineReference engineReference, double fontSize, double[] x, double[] y, RectangleD[][] bounds, boolean[] indicators, boolean orientation);

    @Override
    public abstract double getGlyphWidth(EngineReference engineReference, int i, int j, double k);

    @Override
    public abstract double getGlyphWidth(EngineReference engineReference, int i, int j, double k, RectangleD[][] bounds);

    @Override
    public abstract double getGlyphWidth(EngineReference engineReference, int i, int j, double k, RectangleD[][] bounds, boolean renderingMode);

    @Override
    public abstract double getDefaultWidth();

    /**
     * The handler is attached before reading a name so that both the Unicode and the standard name
     * resolve against this font's encoding.
     */
    @Override
    public String getGlyphName(EngineReference engineReference, boolean insideFont) {
        engineReference.setHandler(getFontCache());
        return insideFont ? engineReference.getUnicodeName() : engineReference.getStandardName();
    }

    @Override
    public String getGlyphName(EngineReference engineReference) {
        return getGlyphName(engineReference, false);
    }

    /**
     * Fixed scale of 50 per 1000 units: an input of 20 gives 1.0.
     */
    @Override
    public double toTextSpace(double textspace) {
        return 50.0D * textspace / 1000.0D;
    }

    /**
     * Fixed scale of -100 per 1000 units with the sign flipped: an input of 20 gives -2.0.
     */
    @Override
    public double fromTextSpace(double textspace) {
        return -100.0D * textspace / 1000.0D;
    }

    /**
     * Ascent is read from the descriptor once and cached as text; a missing descriptor or ascent
     * counts as 0. Ascent 800 at size 10 gives 800 / 1000 * 10 = 8.0.
     */
    @Override
    public double toUserSpace(double fontSize) {
        double asc;
        if (!metricsCache.containsKey("Ascent")) {
            double ascentValue = 0.0D;
            if ((getFontEncoding() != null) && (getFontEncoding().getAscentInfo() != null)) {
                ascentValue = getFontEncoding().getAscentInfo().getValue();
            }
            metricsCache.set_Item("Ascent", TypeHelper.toDisplayString(Double.valueOf(ascentValue)));
            asc = ascentValue;
        } else {
            double a = TypeHelper.convert(metricsCache.get_Item("Ascent"), double.class).doubleValue();

            asc = a;
        }
        return (asc / 1000.0D) * fontSize;
    }

    @Override
    public double fromUserSpace(double fontSize) {
        double desc;
        if (!metricsCache.containsKey("Descent")) {
            double descentValue = 0.0D;
            if ((getFontEncoding() != null) && (getFontEncoding().getDescentInfo() != null)) {
                descentValue = getFontEncoding().getDescentInfo().getValue();
            }
            // A positive descent is clamped to 0 so the result never lies above the baseline;
            // descent -200 at size 10 gives -2.0, and descent 200 gives 0.
            if (descentValue > 0.0D) {
                descentValue = 0.0D;
            }
            metricsCache.set_Item("Descent", TypeHelper.toDisplayString(Double.valueOf(descentValue)));
            desc = descentValue;
        } else {
            double d = TypeHelper.convert(metricsCache.get_Item("Descent"), double.class).doubleValue();
            desc = d;
        }
        return (desc / 1000.0D) * fontSize;
    }

    @Override
    public boolean tryFindGlyphs(ShapeData ch, EngineReference[] glyphs) {
        return tryFindGlyphs(ch, glyphs, null);
    }

    /**
     * This overload returns true and fills glyphs[0] from the handler's entry for the shape's
     * name; engineFlags is not used here.
     */
    @Override
    public boolean tryFindGlyphs(ShapeData ch, EngineReference[] glyphs, FontFlags engineFlags) {
        glyphs[0] = PdfObjectFactory.createEngineReference(getFontCache().lookupEntry(ch.getName()), this, false);
        return true;
    }

    @Override
    public boolean tryFindGlyphs(String str, EngineReference[] glyphs) {
        return tryFindGlyphs(str, glyphs, null);
    }

    @Override
    public boolean tryFindGlyphs(String str, EngineReference[] glyphs, FontFlags engineFlags) {
        return tryFindGlyphs(new ShapeData(str), glyphs, engineFlags);
    }

    /**
     * Created on first use by the handler factory and reused until a caller replaces the encoding
     * field.
     */
    @Override
    public FontHandlerBase getFontCache() {
        if (encoding == null) {
            encoding = com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontHandlerFactory.getFontHandler(this);
        }
        return encoding;
    }

    /**
     * Rebuilds BaseFont from the program's name, or from the current BaseFont when the program has
     * none, and drops a leading six-character tag: "ABCDEF+Foo" becomes "Foo". The new name is
     * copied into the descriptor, the subset state is cleared and the program is reset, so the
     * next access loads it again. getFontInfo must be non-null here because its name is read.
     */
    @Override
    public void dispose() {
        Font2 f;
        if (getFontInfo() instanceof SymbolFont) {
            f = ((SymbolFont) getFontInfo()).getUnderlying();
        } else {
            f = getFontInfo();
        }
        // This font's FontCache entry is removed before renaming, so getLoadedProgram no longer
        // finds the old program.
        FontCache.forDictionary(getFontDictionary()).removeFont(this);
        String calculatedname = null;
        if (f.getName() != null) {
            calculatedname = f.getName();
        } else if (getFontDescriptor() != null) {
            calculatedname = getFontDescriptor().asName().getValue();
        }
        setBaseFont(PdfObjectFactory.createName2(PdfObjectFactory.normalizeText(calculatedname)));
        int pluspos = StringHelper.indexOf(getFontDescriptor().getValue(), '+');
        if ((pluspos == 6) && (getFontDescriptor().getValue().length() > pluspos + 1)) {
            setBaseFont(PdfObjectFactory.createName2(getFontDescriptor().getValue().substring(pluspos + 1)));
        }
        if (getFontEncoding() != null) {
            getFontEncoding().setFontName(getFontDescriptor());
        }
        substituted = false;
        subsetPrefix = null;
        resetProgram();
    }

    @Override
    public void clearState() {
        FontProgram p = TypeHelper.tryCast(getFontInfo(), FontProgram.class);
        // A CFF program, or a TrueType program backed by a file source, is only marked dirty and
        // unsubsetted and keeps its BaseFont name.
        if ((p.getFontType() == FontFormat.CFF) || ((p instanceof TrueTypeFont) && (((TrueTypeFont) p).getFileSource() != null))) {
            substituted = false;
            setDirty(true);
            return;
        }

        // For other programs the font info is stored in FontCache and BaseFont gets a fresh random
        // tag, for example "KQPMBA+StyleName", so substituted is set to match.
        FontCache.forDictionary(getFontDictionary()).putFontInfo(this, FontHelper2.getFontInfo(p));
        setBaseFont(PdfObjectFactory.createName2(PdfObjectFactory.normalizeText(addSubsetPrefix(p.getStyleName()))));

        setDirty(true);
        substituted = true;
    }

    /**
     * The random source is built lazily with double-checked locking so concurrent first calls
     * share one instance. With name "Foo", the result is six letters, then "+", then "Foo".
     */
    public static String addSubsetPrefix(String name) {
        if (randomSource == null) {
            synchronized (lock) {
                if (randomSource == null) {
                    randomSource = new SecureRandomSource();
                }
            }
        }
        // six random capital letters form the subset tag
        StringBuilder fontPrefix = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            fontPrefix.append((char) DocumentUtils.randomInt(randomSource, 65, 88));
        }
        fontPrefix.append("+");
        fontPrefix.append(name);
        return fontPrefix.toString();
    }

    /**
     * Does nothing when no bytes can be read. Otherwise the bytes become a new stream whose
     * Length1 equals the byte count, and that stream becomes the font's reference. The program is
     * then reset and the FontCache info removed, so later reads use the newly written data.
     */
    @Override
    public void flushBuffer() {
        byte[] bytestoWrite = readFontBytes();
        if (bytestoWrite == null) {
            return;
        }
        Array2 fontStream = PdfObjectFactory.createRawStream(this, 2, bytestoWrite);
        fontStream.put("Length1", PdfObjectFactory.createInteger(bytestoWrite.length));
        setReference(PdfObjectFactory.createReference(this, getContext().getDocument(), 0, fontStream));
        setDirty(true);
        substituted = true;
        resetProgram();
        FontCache.forDictionary(getFontDictionary()).removeFontInfo(this);
    }

    /**
     * True only when getFontInfo returned a SymbolFont, which is the case when FontCache holds a
     * loaded program for this font; readFontBytes uses this to choose between saving that program
     * and copying the source bytes.
     */
    @Override
    public boolean isValid() {
        return (getFontInfo() instanceof SymbolFont);
    }

    public SymbolFont getLoadedProgram() {
        return FontCache.forDictionary(getFontDictionary()).getFontInfo(this);
    }

    /**
     * The primitive is cast once and cached, so later changes to the primitive are not reflected
     * here.
     */
    public PdfDictionary2 getFontDictionary() {
        if (fontDictionary == null) {
            fontDictionary = TypeHelper.tryCast(getPrimitive(), PdfDictionary2.class);
        }
        return fontDictionary;
    }

    @Override
    public boolean isEmbedded() {
        return cidFont;
    }

    @Override
    public boolean isSymbolic() {
        ensureLoaded();
        return substitution != null;
    }

    /**
     * Parsing first ensures substituted reflects a six-letter BaseFont prefix; parsing can set the
     * flag but never clears it.
     */
    @Override
    public boolean isVertical() {
        if (subsetPrefix == null) {
            parseBaseFontName();
        }
        return substituted;
    }

    /**
     * Looks at the first source stream of the chosen program, unwrapping a CachingStreamProxy if
     * present, and compares its path with the fonts folder by case-insensitive substring match.
     */
    @Override
    public boolean isInFontsFolder() {
        ensureLoaded();
        if (fontFile != null && fontFile.getSources() != null && fontFile.getSources().length > 0) {
            FontFileSource fileSource = TypeHelper.tryCast(fontFile.getSources()[0].getStream(), FontFileSource.class);
            if (fileSource == null) {
                CachingStreamProxy proxy = TypeHelper.tryCast(fontFile.getSources()[0].getStream(), CachingStreamProxy.class);
                if (proxy != null) {
                    fileSource = TypeHelper.tryCast(proxy.getInnerStream(), FontFileSource.class);
                }
            }
            if (fileSource != null) {
                String fontsFolder = ByteStreamHelper.getFontsFolder();
                if (fileSource.getPath().toLowerCase().contains(fontsFolder.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getFontFamily() {
        if (baseFontName == null) {
            parseBaseFontName();
        }
        return baseFontName;
    }

    @Override
    public String getSubsetPrefix() {
        if (subsetPrefix == null) {
            parseBaseFontName();
        }
        return subsetPrefix;
    }

    protected void setCidFont(boolean cf) {
        this.cidFont = cf;
    }

    @Override
    public boolean isCompatible() {
        ensureLoaded();
        return loadedOk;
    }

    /**
     * When isEmbedded() is true, the answer is useSubstitute, computed from the descriptor's font
     * file entries on first use; otherwise it is the embedded flag.
     */
    @Override
    public boolean isItalic() {
        if (isEmbedded()) {
            if (cachedEmbedFlags[0] == null) {
                computeEmbedFlags();
            }
            return useSubstitute;
        }
        return embedded;
    }

    /**
     * When isEmbedded() is true, the value is stored in useSubstitute, and false also caches "no
     * embedded data" and removes FontFile. Otherwise, if FontCache holds a loaded program, false
     * disposes it (only the Unicode map for a CidFont). Without a loaded program, true calls
     * embedFont, and false removes all three font file entries.
     */
    @Override
    public void setDirty(boolean value) {
        if (isEmbedded()) {
            // Recomputing only when the flags were already computed keeps the cached array
            // current; useSubstitute is then overwritten by the argument on the next line.
            if (cachedEmbedFlags[0] != null) {
                computeEmbedFlags();
            }
            useSubstitute = value;
            if (!value) {
                cachedEmbedFlags[0] = false;
                if ((getFontEncoding() != null) && getFontEncoding().getDictionary().containsKey("FontFile")) {
                    getFontEncoding().getDictionary().remove("FontFile");
                }
            }
        } else {
            if (getLoadedProgram() != null) {
                embedded = value;

                if (!embedded) {
                    if (this instanceof CidFont) {
                        ((CidFont) this).getUnicodeMap().dispose();
                    } else {
                        dispose();
                    }
                }
            } else if (isCompatible() && !isSymbolic() && !isEmbedded()) {
                if (value) {
                    embedFont();
                } else {
                    if (getFontEncoding() != null) {
                        // The hook runs before any font file entry is removed, so an override
                        // still sees the embedded streams.
                        onBeforeEmbed();
                        PdfReference cs;
                        if (getFontEncoding().getDictionary().containsKey("FontFile")) {
                            cs = getFontEncoding().getDictionary().getOrDefault("FontFile").asIndirect();
                            if (cs != null) {
                                // Each removed stream that is an indirect object is first handed
                                // to the context with addObject before its key is dropped.
                                getContext().addObject(cs);
                            }

                            getFontEncoding().getDictionary().remove("FontFile");
                        }
                        if (getFontEncoding().getDictionary().containsKey("FontFile2")) {
                            cs = getFontEncoding().getDictionary().getOrDefault("FontFile2").asIndirect();
                            if (cs != null) {
                                getContext().addObject(cs);
                            }

                            getFontEncoding().getDictionary().remove("FontFile2");
                        }
                        if (getFontEncoding().getDictionary().containsKey("FontFile3")) {
                            cs = getFontEncoding().getDictionary().getOrDefault("FontFile3").asIndirect();
                            if (cs != null) {
                                getContext().addObject(cs);
                            }

                            getFontEncoding().getDictionary().remove("FontFile3");
                        }
                        // Nulling fontFile and the metrics makes the next ensureLoaded pick a
                        // program again without the embedded data.
                        fontFile = null;
                        clearMetricsCache();
                    }
                    embedded = value;
                }
            }
        }
    }

    /**
     * Returns -1 when already embedded, 0 on failure with the reason in lastError, or the object
     * number of the new font stream. Existing font file entries are removed first, so a failed
     * attempt leaves the descriptor without any of them.
     */
    public int embedFont() {
        if (embedded) {
            return -1;
        }

        if (getFontEncoding() != null) {
            if (getFontEncoding().getDictionary().containsKey("FontFile")) {
                getFontEncoding().getDictionary().remove("FontFile");
            }
            if (getFontEncoding().getDictionary().containsKey("FontFile2")) {
                getFontEncoding().getDictionary().remove("FontFile2");
            }
            if (getFontEncoding().getDictionary().containsKey("FontFile3")) {
                getFontEncoding().getDictionary().remove("FontFile3");
            }
        }

        if (getFontInfo() == null) {
            setError("Can't load font");
            return 0;
        }

        if (!isEmbeddingAllowed()) {
            setError(StringHelper.concat(new String[]{"Font embedding is prohibited because of font license restrictions", " (", getFontFamily(), ")"}));
            return 0;
        }

        Array2 fontStream = null;
        // For two specific font names, a subsetted or cache-loaded program is written directly;
        // otherwise one stream per font name is kept in the font provider and reused.
        if ("Times New Roman".equals(getFontInfo().getName()) || "MS Gothic".equals(getFontInfo().getName())) {
            if (isVertical() || (getFontInfo() instanceof SymbolFont)) {
                byte[] bytestoWrite = readFontBytes();
                if (bytestoWrite != null) {
                    fontStream = PdfObjectFactory.createRawStream(this, 2, bytestoWrite);
                    fontStream.put("Length1", PdfObjectFactory.createInteger(bytestoWrite.length));
                }
            } else {
                // a stream already made for this system font is shared through the font provider
                Array2[] existingStream = new Array2[1];
                // The lookup returns false when no stream is registered, so "loaded" is true
                // exactly when a new stream must be read and registered.
                boolean loaded = !getObjectStore().getFontProvider().getEncodingHandler().tryFindGlyphs(getFontInfo().getName(), existingStream);
                fontStream = existingStream[0];
                if (loaded) {
                    byte[] bytestoWrite = readFontBytes();
                    if (bytestoWrite != null) {
                        fontStream = PdfObjectFactory.createRawStream(this, 2, bytestoWrite);
                        fontStream.put("Length1", PdfObjectFactory.createInteger(bytestoWrite.length));
                        getObjectStore().getFontProvider().getEncodingHandler().registerGlyphs(getFontInfo().getName(), fontStream);
                    }
                }
                if (fontStream != null) {
                    // Each font gets a deep copy, so the registered shared stream itself is never
                    // attached to a document object.
                    fontStream = fontStream.deepCopy().asDictionary2();
                }
            }
        } else {
            byte[] bytestoWrite = readFontBytes();
            if (bytestoWrite != null) {
                fontStream = PdfObjectFactory.createRawStream(this, 2, bytestoWrite);
                fontStream.put("Length1", PdfObjectFactory.createInteger(bytestoWrite.length));
            }
        }

        // The object number is read before setReference, and onAfterEmbed runs before embedded is
        // set, so the hook sees the font in a not-yet-embedded state.
        if (fontStream != null) {
            PdfReference fileRef = PdfObjectFactory.createReference(this, getContext().getDocument(), 0, fontStream);
            int result = fileRef.getObjectNumber();
            setReference(fileRef);
            onAfterEmbed();
            embedded = true;
            return result;
        }

        loadedOk = false;
        setError("Can't load font");
        return 0;
    }

    void onBeforeEmbed() {
    }

    void onAfterEmbed() {
    }

    /**
     * The message is kept in all cases and thrown as FontException only in strict mode, so callers
     * in non-strict mode must check the return value and getLastError.
     */
    private void setError(String error) {
        lastError = error;
        if (strictErrors) {
            throw new FontException(lastError);
        }
    }

    boolean isStrict() {
        return strictErrors;
    }

    public void setStrict(boolean value) {
        strictErrors = value;
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Copies strict mode and the last message from another PdfFontBase; any other kind of font
     * resets both.
     */
    public void copyErrorFrom(FontFaceInfo other) {
        PdfFontBase finalPdfFont = TypeHelper.tryCast(other, PdfFontBase.class);
        if (finalPdfFont != null) {
            strictErrors = finalPdfFont.strictErrors;
            lastError = finalPdfFont.lastError;
        } else {
            clearError();
        }
    }

    private void clearError() {
        lastError = "";
        strictErrors = false;
    }

    /**
     * Assigning the same resource again is a no-op. A new resource sets strict mode from its
     * embedding flag, and null clears the error state.
     */
    public void setFontResource(Font fontRes) {
        if (fontResource == fontRes) {
            return;
        }
        fontResource = fontRes;
        if (fontResource != null) {
            strictErrors = fontRes.getEmbeddingFlags().isEmbedded();
        } else {
            clearError();
        }
    }

    /**
     * A loaded SymbolFont is saved into a memory stream; otherwise all bytes of the base program's
     * first source are read. Any exception is logged and turned into null, which callers treat as
     * "nothing to embed".
     */
    private byte[] readFontBytes() {
        try {
            if (isValid()) {
                MemoryStream2 m = new MemoryStream2();

                try {
                    getLoadedProgram().getProgram().saveTo(m.toOutputStream());
                    m.close();
                    return m.toByteArray();
                } finally {
                    if (m != null) {
                        m.dispose();
                    }
                }
            } else {
                return ByteStreamHelper.readAll(getBaseFont().getSources()[0]);
            }
        } catch (Exception h) {
            log.log(Level.INFO, "Exception occur", h);
            return null;
        }
    }

    protected void setProgramLoaded(boolean p) {
        embedded = p;
    }

    public abstract void setReference(PdfReference value);

    /**
     * Same check as refreshEmbedState: the embedded flag follows the presence of any of the three
     * descriptor font file streams.
     */
    public void updateEmbedState() {
        if (getFontEncoding() != null) {
            setProgramLoaded((getFontEncoding().getFontFile2() != null) || (getFontEncoding().getFontFile() != null) || (getFontEncoding().getFontFile3() != null));
        } else {
            setProgramLoaded(false);
        }
    }

    final boolean hasEmbeddedData() {
        return (getFontEncoding() != null)
               && ((getFontEncoding().getFontFile2() != null) || (getFontEncoding().getFontFile() != null) || (getFontEncoding().getFontFile3() != null));
    }

    /**
     * Computed on first call and cached in the one-element array until computeEmbedFlags or
     * setDirty(false) changes it.
     */
    public final boolean hasEmbeddedFont() {
        if (cachedEmbedFlags[0] == null) {
            computeEmbedFlags();
        }
        return cachedEmbedFlags[0];
    }

    private void computeEmbedFlags() {
        cachedEmbedFlags = new Boolean[] {hasEmbeddedData()};

        useSubstitute = cachedEmbedFlags[0];
    }

    /**
     * setBaseFont nulls subsetPrefix, so a later isVertical reparses the name; that reparse can
     * only raise substituted to true when a prefix exists, never lower the isSubset value given
     * here.
     */
    public void setBaseFontAndSubset(PdfName2 baseFontName, boolean isSubset) {
        subsetPrefix = null;
        setBaseFont(baseFontName);
        this.substituted = isSubset;
    }

    /**
     * A missing BaseFont parses as the empty string. For "ABCDEF+Foo" the family becomes "Foo" and
     * the prefix "ABCDEF"; for "Foo" the prefix is empty and substituted is left unchanged.
     */
    protected void parseBaseFontName() {
        baseFontName = (getFontDescriptor() != null) ? getFontDescriptor().asName().getValue() : StringHelper.EMPTY;
        String[] tempBaseFontName_0 = new String[] {baseFontName};
        String[] tempSubsetPrefix_0 = new String[] {subsetPrefix};
        splitSubsetName(baseFontName, tempBaseFontName_0, tempSubsetPrefix_0);
        baseFontName = tempBaseFontName_0[0];
        subsetPrefix = tempSubsetPrefix_0[0];

        if (!StringHelper.isNullOrEmpty(subsetPrefix)) {
            substituted = true;
        }
    }

    /**
     * Clears only the program and metrics; substitution, systemFontFile and cachedFontProgram are
     * kept, so the next ensureLoaded can reuse the existing substitution.
     */
    public void resetProgram() {
        fontProgram3 = null;
        fontFile = null;
        clearMetricsCache();
    }

    /**
     * Splits a tagged name into its parts: "ABCDEF+Foo" gives prefix "ABCDEF" and name "Foo". A
     * name that does not match keeps its full value with an empty prefix.
     */
    private static void splitSubsetName(String fontname, String[] fontName, String[] subsetPrefix) {
        Regex2 prefixPattern = new Regex2("([A-Z]{6})\\+(.*)");
        fontName[0] = fontname;
        subsetPrefix[0] = StringHelper.EMPTY;

        if (prefixPattern.match(fontName[0]).isSuccess()) {
            // The alternation yields the tag, then "+", then the rest as separate matches, so
            // match index 2 holds the name after the tag.
            RegexMatchCollection matches = new Regex2("([A-Z]{6})|(\\+)|((.*))").matches(fontName[0]);
            subsetPrefix[0] = matches.group(0).value();
            // name without the subset tag
            fontName[0] = matches.group(2).value();
        }
    }

    /**
     * Picks a program once per reset. The first branch applies to fonts where isEmbedded() is true
     * or BaseFont is a standard font, when isItalic is false, and uses the resolver's description.
     * With a descriptor, isItalic decides between a system lookup and parsing the embedded stream.
     * Without BaseFont only a Type3Font is accepted. Otherwise the registry is searched by family
     * name.
     */
    private void ensureLoaded() {
        FontLoadException error = null;

        if (fontFile != null) {
            return;
        }
        String originalName = getFontFamily();
        // When the family name needs byte replacement, the descriptor's FontName text is used for
        // system lookups instead.
        if (ByteStringConverter.needsReplacement(originalName)) {
            if ((getFontEncoding() != null) && (getFontEncoding().getFontNameObject() != null)) {
                originalName = getFontEncoding().getFontNameText();
            }
        }

        if (fontFile == null) {
            // substitution errors are rethrown only when the loading step above completed without failing
            boolean rethrowErrors = false;
            try {
                if ((isEmbedded() || ((getFontDescriptor() != null) && StandardFonts.isStandardFont(getFontDescriptor().getValue()))) && !isItalic()) {
                    systemFontFile = FontRegistry.getInstance().findFont(getFontDescriptor().getValue(), true);
                    loadedOk = true;
                    if (substitution == null) {
                        substitution = FontResolver.describeFont(this);
                    }
                    fontFile = FontAccess.getFont(substitution);
                    updateFontFile(systemFontFile, fontFile);
                    rethrowErrors = true;
                } else if (getFontEncoding() != null) {
                    if (!isItalic()) {
                        loadSystemFont(originalName);
                    } else {
                        try {
                            // A parse failure is kept in error instead of propagating, so the
                            // registry fallback in the finally block still runs.
                            loadFromDescriptor();
                        } catch (FontLoadException e) {
                            error = e;
                        } finally {
                            if (fontFile == null) {
                                fontFile = FontRegistry.getInstance().findFont(getFontEncoding().getFontNameObject().toString());
                                if (fontFile != null) {
                                    loadedOk = true;
                                }
                            } else {
                                loadedOk = true;
                                // After a successful parse, a resolver override can still map the
                                // family to another program; the parsed one is then kept as
                                // systemFontFile and passed to updateFontFile as the old program.
                                FontMapper mapping = FontResolver.resolveFontOverride(getFontFamily(), embedded, fontFile);
                                if (mapping != null) {
                                    substitution = mapping;
                                    systemFontFile = fontFile;
                                    fontFile = FontAccess.getFont(substitution);
                                    updateFontFile(systemFontFile, fontFile);
                                }
                            }
                        }
                    }
                    rethrowErrors = true;
                } else if (getFontDescriptor() == null) {
                    if (!(this instanceof Type3Font)) {
                        throw new InvalidOperationException2("Invalid font");
                    }
                    rethrowErrors = true;
                } else {
                    fontFile = FontRegistry.getInstance().findFont(getFontFamily());
                    if (fontFile != null) {
                        loadedOk = true;
                        rethrowErrors = true;
                    } else if (!TypeHelper.isInstance(this, Type3Font.class)) {
                        rethrowErrors = true;
                    }
                }
            } finally {
                // Runs even when the main try threw. If no substitution was found yet, a
                // registered font is tried, with the default fallback font used only when the
                // context options allow fallback.
                try {
                    if (substitution == null) {
                        FontMapper m = FontResolver.findRegisteredFont(originalName, isItalic(), FontRegistry.getInstance().isFallbackEnabled());
                        if (m != null) {
                            loadedOk = true;
                            substitution = m;
                            FontProgram2 previous = fontFile;
                            fontFile = FontAccess.getFont(substitution);
                            if (fontFile == null) {
                                if ((getContext().getOptions() != null) && getContext().getOptions().allowsFallback()) {
                                    FontProgram2 fallback = DefaultFonts.getFallbackFont().toFont().getFontFile();
                                    m.setFont(fallback);
                                    fontFile = fallback;
                                }
                            }
                            systemFontFile = FontRegistry.getInstance().findFont(getFontFamily(), true);
                            updateFontFile(systemFontFile != null ? systemFontFile : previous, fontFile);
                        }
                    }
                    // Only an embedded-stream parse failure with no replacement raises
                    // FontNotFoundException. The exception is logged and rethrown only when the
                    // main try finished its branch; otherwise an exception from the try, such as
                    // the invalid-font case, propagates unchanged.
                    if (fontFile == null && error != null) {
                        throw new FontNotFoundException(StringHelper.format("Can't parse embedded font {0} and no suitable system font found", new Object[]{getFontEncoding().getFontNameText()}));
                    }
                } catch (FontNotFoundException h) {
                    log.log(Level.INFO, "Exception occur", h);
                    Diagnostics.logError(h);
                    if (rethrowErrors) {
                        throw h;
                    }
                }
            }
        }
    }

    /**
     * Clears the program and metrics before loading so that ensureLoaded does not return early;
     * the existing substitution is kept and reused.
     */
    public void reload() {
        fontProgram3 = null;
        fontFile = null;
        clearMetricsCache();
        ensureLoaded();
    }

    private void clearMetricsCache() {
        metricsCache.clear();
    }

    /**
     * For FontFile3, the parser is chosen from the font dictionary's Subtype: CIDFontType2 or
     * TrueType are parsed as TTF and any other value as Type1. FontFile2 is always parsed as TTF.
     * For FontFile, the stream's own Subtype selects CFF, indexed OpenType or TTF, and a FontFile
     * without Subtype leaves fontFile null.
     */
    private void loadFromDescriptor() {
        if (getFontEncoding().getFontFile3() != null) {
            switch (subtypeLookup.indexOf(getFontFile().getValue())) {
                case 0: // CIDFontType2
                case 1: // TrueType
                    fontFile = FontProgram2.create(new ReplayableStream(getFontEncoding().getFontFile3().getBytes()), FontFormat.TTF);
                    break;
                default:
                    fontFile = FontProgram2.create(new ReplayableStream(getFontEncoding().getFontFile3().getBytes()), FontFormat.Type1);
                    break;
            }
        } else if (getFontEncoding().getFontFile2() != null) {
            fontFile = FontProgram2.create(new ReplayableStream(getFontEncoding().getFontFile2().getBytes()), FontFormat.TTF);
        } else if (getFontEncoding().getFontFile() != null) {
            PdfObject fontSubType = getFontEncoding().getFontFile().get("Subtype");
            if (fontSubType != null) {
                try {
                    switch (subtypeLookup.indexOf(fontSubType.toString())) {
                        case 2: // Type1C
                        case 3: // CIDFontType0C
                            fontFile = new FontProgram2(FontFormat.CFF, new ReplayableStream(getFontEncoding().getFontFile().getBytes()));
                            break;
                        case 4: // OpenType
                            fontFile = new IndexedFontProgram(getFontFileType(), new ReplayableStream(getFontEncoding().getFontFile().getBytes()));
                            break;
                        default:
                            fontFile = FontProgram2.create(new ReplayableStream(getFontEncoding().getFontFile().getBytes()), FontFormat.TTF);
                            break;
                    }
                } catch (RuntimeException h) {
                    log.log(Level.INFO, "Exception occur", h);

                    // fall back to TrueType when parsing fails
                    fontFile = FontProgram2.create(new ReplayableStream(getFontEncoding().getFontFile().getBytes()), FontFormat.TTF);
                }
            }
        }
    }

    /**
     * Returns the type number passed to IndexedFontProgram: 2 for Type1Font or
     * SymbolicFontDictionary; for Type0Font or CidFont, 0 with a TrueType handler and 1 otherwise;
     * 0 for any other class.
     */
    private int getFontFileType() {
        if (TypeHelper.isInstance(this, Type1Font.class) || TypeHelper.isInstance(this, SymbolicFontDictionary.class)) {
            return 2;
        } else if (TypeHelper.isInstance(this, Type0Font.class) || TypeHelper.isInstance(this, CidFont.class)) {
            return TypeHelper.isInstance(getFontCache(), TrueTypeFontHandler.class) ? 0
                    : 1;
        } else {
            return 0;
        }
    }

    /**
     * A registry hit is finished by finishLoad. A miss marks the font incompatible, uses the
     * resolver's described substitute and drops any earlier systemFontFile.
     */
    private void loadSystemFont(String originalName) {
        fontFile = FontRegistry.getInstance().findFont(originalName);
        if (fontFile != null) {
            finishLoad();
        } else {
            loadedOk = false;
            substitution = FontResolver.describeFont(this);
            fontFile = FontAccess.getFont(substitution);
            systemFontFile = null;
        }
    }

    /**
     * A Type1Font backed by a non-Type1 program gets a MappedFont pairing its family with the
     * program's real name, which makes isSymbolic true.
     */
    protected void finishLoad() {
        if (TypeHelper.isInstance(this, Type1Font.class)) {
            if ((fontFile.getFontType() != FontFormat.Type1)) {
                substitution = new MappedFont(getFontFamily(), fontFile.getFontName());
                substitution.setFont(fontFile);
            }
        }
        loadedOk = true;
    }

    /**
     * Only runs when the embedded flag is set. For FontFile2 the stream is read as a collection
     * and its first program is used, taken from the current program's first source or from the
     * descriptor bytes. Otherwise FontFile, or FontFile3 when FontFile is absent, is reparsed as
     * TTF, and if that also throws, a described substitute is loaded with loadedOk set to false.
     */
    private void fallbackToSystemFont() {
        if (!embedded) {
            return;
        }

        if (getFontEncoding().getFontFile2() != null) {
            try {
                FontStream stream;
                if (fontFile.getSources().length != 0) {
                    stream = fontFile.getSources()[0].getStream();
                } else {
                    stream = new ReplayableStream(getFontEncoding().getFontFile2().getBytes());
                }
                FontCollectionLoader loader = new FontCollectionLoader(stream);
                FontProgram2[] programs = loader.loadFonts();
                if (programs.length != 0) {
                    fontProgram3 = PdfObjectFactory.createFont(getObjectStore(), programs[0]);
                    return;
                }
            } catch (RuntimeException h) {
                log.log(Level.INFO, "Exception occur", h);
            }
        }

        try {
            Array2 fontStream;
            if (getFontEncoding().getFontFile() != null) {
                fontStream = getFontEncoding().getFontFile();
            } else {
                fontStream = getFontEncoding().getFontFile3();
            }
            fontFile = FontProgram2.create(new ReplayableStream(fontStream.getBytes()), FontFormat.TTF);
            fontProgram3 = FontProgram.loadFromSource(fontFile);
            clearMetricsCache();
        } catch (RuntimeException h1) {
            log.log(Level.INFO, "Exception occur", h1);

            loadedOk = false;
            substitution = FontResolver.describeFont(this);
            fontFile = FontAccess.getFont(substitution);
            systemFontFile = null;
            fontProgram3 = PdfObjectFactory.createFont(getObjectStore(), fontFile);
            clearMetricsCache();
        }
    }

    /**
     * Allowed when the override is set or the embedding policy permits it; otherwise, context
     * options that allow embedding can still grant it.
     */
    private boolean isEmbeddingAllowed() {
        boolean isLicensed = embedOverride || com.belvovio.viewer.internal.c.a.pd.internal.fonts7.EmbeddingPolicy.forFont(this).isAllowed();
        if (!isLicensed && getContext().getOptions() != null && getContext().getOptions().allowsEmbedding()) {
            isLicensed = true;
        }
        return isLicensed;
    }

    public void allowEmbedding() {
        embedOverride = true;
    }

    public void disallowEmbedding() {
        embedOverride = false;
    }

    /**
     * Same effect as setFontDescriptor: both the dictionary entry and the cached descriptor are
     * replaced.
     */
    public void saveFontDescriptor(FontDescriptor descriptor) {
        getFontDictionary().put("FontDescriptor", descriptor);
        this.fontDescriptor = descriptor;
    }

    /**
     * A null value is ignored. A subsetted font is disposed, which also resets the program; other
     * fonts are only reset. This happens before assignment because both paths null fontFile. The
     * new name is then written to the dictionary and descriptor and reparsed so the family and
     * prefix match it.
     */
    public void setFontFile(FontProgram2 value, PdfName2 fontName) {
        if (value == null) {
            return;
        }

        if (isVertical()) {
            dispose();
        } else {
            resetProgram();
        }

        fontFile = value;
        finishLoad();
        setBaseFont(fontName);

        if (getFontEncoding() != null) {
            getFontEncoding().setFontName(fontName);
        }
        parseBaseFontName();
    }

    /**
     * Without context options nothing happens; otherwise PdfFactory.applyToA receives the replaced
     * and the replacing program.
     */
    private void updateFontFile(FontProgram2 oldFontFile, FontProgram2 newFontFile) {
        if (getContext().getOptions() != null) {
            PdfFactory.applyToA(getContext(), oldFontFile, newFontFile);
        }
    }
}
