/*
 * Represents a descendant CID-keyed font in a PDF object graph and measures text drawn with it.
 * The reference constructor wraps an existing font object. The other constructors build a fresh
 * font dictionary from a font program or face info, choosing a descriptor and either the
 * CIDFontType0 or the CIDFontType2 subtype. Most string and code measurements go through
 * measureCodesInternal into processCodes, which lets the glyph map enumerate codes and hands each
 * one to a MeasureContext that adds up scaled widths, vertical advances and per-glyph boxes.
 * Widths learned from glyph outlines go into the shared WidthTable cache, and getWidthArrayOrNull
 * writes them back into the dictionary, so the cache and that entry have to stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.pdf.DefaultFonts;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.errors.Comparison;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.CharacterEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.CompositeFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PrimitiveHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.BoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DoubleUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.LogHelper;

import java.util.logging.Logger;

/**
 * Measuring methods report their results through one-slot holder arrays for width, advance, boxes
 * and the vertical flag, which processCodes or the run measurers fill in.
 */
public class CidFont extends PdfFontBase implements FontReference, CompositeFontMetrics {
    private static final Logger logger = LogHelper.getLogger(CidFont.class.getName());

    /**
     * Built lazily from the width array. Once it is non-null it counts as the newer copy, and
     * getWidthArrayOrNull writes it back over the dictionary entry.
     */
    private WidthTable widthCache;
    
    /**
     * Supplies the font handler and the glyph lookup. processCodes and measureCodeArrayChecked
     * install a Type0Font wrapper while it is still null, and tryFindGlyphs and onAfterEmbed cast
     * it to Type0Font.
     */
    private UnicodeMap unicodeMap;
    
    /**
     * Wrapped from the CIDSystemInfo entry on first read. setCidSystemInfo replaces the entry and
     * this field together.
     */
    private CidSystemInfo cidSystemInfo;
    
    /**
     * Built by getDescriptor from a dictionary or stream entry and cleared by clearMetricsCache,
     * so the next read rebuilds it.
     */
    private IndexMap descriptor;
    
    /**
     * Built once by getMetrics. measureGlyphBox reads three coordinates per glyph from it.
     */
    private CharWidthTable metrics;

    @Override
    public WidthTable getWidthCache() {
        // On first use, a missing width array is first stored as a new empty array, so the table
        // always wraps a real array that later toArray calls can replace.
        if (this.widthCache == null) {
            if (getWidthArray() == null) {
                asDictionary().put("", PdfObjectFactory.createArray((EngineObjectStore) this));
            }
            this.widthCache = new WidthTable(getWidthArray());
        }
        return this.widthCache;
    }

    @Override
    public UnicodeMap getUnicodeMap() {
        return this.unicodeMap;
    }

    @Override
    public void setUnicodeMap(UnicodeMap unicodeMap) {
        this.unicodeMap = unicodeMap;
    }

    public CharWidthTable getMetrics() {
        // When computeEmbedFlags returns an array, the table is built from that array; otherwise
        // it is built from this font. Either way the result is cached for all later calls.
        if (this.metrics == null) {
            if (computeEmbedFlags() != null) {
                this.metrics = new CharWidthTable(computeEmbedFlags());
            } else {
                this.metrics = new CharWidthTable(this);
            }
        }
        return this.metrics;
    }

    @Override
    public CidSystemInfo getCidSystemInfo() {
        if (this.cidSystemInfo == null) {
            // Created once and cached, so later direct edits to the dictionary entry are not seen
            // unless setCidSystemInfo replaces both.
            this.cidSystemInfo = PdfObjectFactory.createCidSystemInfo(this, getFontDictionary().getOrDefault("CIDSystemInfo"));
        }
        return this.cidSystemInfo;
    }

    public void setCidSystemInfo(CidSystemInfo systemInfo) {
        // Null is rejected before the dictionary is touched, so the entry and the cached field are
        // never left out of step.
        if (systemInfo == null) {
            throw new ArgumentNullException2();
        }
        getFontDictionary().put("CIDSystemInfo", systemInfo);
        this.cidSystemInfo = systemInfo;
    }

    @Override
    public PdfNumber getDefaultWidth2() {
        // A missing default width is written into the dictionary as 1000, so every later reader
        // sees the same value. For example, a 12 pt glyph with no width of its own then measures
        // 1000 × 12 / 1000 = 12.
        if (!getFontDictionary().containsKey("")) {
            getFontDictionary().put("", PdfObjectFactory.createInteger(1000));
        }
        return getFontDictionary().getOrDefault("").asNumber();
    }

    @Override
    public PdfArray getWidthArray() {
        return getWidthArrayOrNull();
    }

    public void setWidthArray(PdfArray widths) {
        // When the current entry is an indirect object, the old reference goes to setFontRef and
        // is replaced by a new indirect array under the context's next object number. A direct
        // entry is simply overwritten.
        if (getFontDictionary().getOrDefault("").isIndirect()) {
            PdfReference oldReference = getFontDictionary().getOrDefault("").asIndirect();
            getDocumentContext().setFontRef(oldReference);
            getFontDictionary().set("", PdfObjectFactory.createIndirectArray(this, getDocumentContext().getObjectNumber(), 0, widths));
        } else {
            getFontDictionary().set("", widths);
        }
        // The cache is rebuilt from the new array so the next getWidthArrayOrNull does not write
        // stale cached widths over it.
        this.widthCache = new WidthTable(widths);
    }

    // Writes the cached widths back into the font dictionary before returning them.
    public PdfArray getWidthArrayOrNull() {
        // There are three cases. If the entry exists and a cache exists, the cache wins and is
        // written back, and an indirect entry stays indirect. If the entry exists without a cache,
        // the stored array is returned as it is. If there is a cache but no entry, a new indirect
        // array is added.
        if (getFontDictionary().containsKey("")) {
            if (this.widthCache != null) {
                PdfArray widths = this.widthCache.toArray();
                if (getFontDictionary().getOrDefault("").isIndirect()) {
                    PdfReference oldReference = getFontDictionary().getOrDefault("").asIndirect();
                    getDocumentContext().setFontRef(oldReference);
                    getFontDictionary().set("", PdfObjectFactory.createIndirectArray(this, getDocumentContext().getObjectNumber(), 0, widths));
                } else {
                    getFontDictionary().set("", widths);
                }
                return widths;
            }
            return getFontDictionary().getOrDefault("").asArray();
        }
        if (this.widthCache != null) {
            PdfArray widths = this.widthCache.toArray();
            getFontDictionary().put("", PdfObjectFactory.createIndirectArray(this, getDocumentContext().getObjectNumber(), 0, widths));
            return widths;
        }
        // Neither an entry nor a cache exists, so callers such as getWidthCache must create the
        // array themselves.
        return null;
    }

    @Override
    public PdfArray getDefaultVerticalMetrics() {
        // Missing default vertical metrics become the pair [880, -1000]. measureGlyphBox reads
        // element 0 as the origin's vertical offset and element 1 as the advance, so a 10 pt glyph
        // gets origin 8.8 and advance -10.
        if (!getFontDictionary().containsKey("")) {
            PdfArray defaults = PdfObjectFactory.createArray((EngineObjectStore) this);
            defaults.add(PdfObjectFactory.createInteger(880));
            defaults.add(PdfObjectFactory.createInteger(-1000));
            getFontDictionary().put("", defaults);
        }
        return getFontDictionary().getOrDefault("").asArray();
    }

    @Override
    public PdfArray computeEmbedFlags() {
        // Returns null when the entry is absent; getMetrics relies on that null to choose its
        // constructor.
        if (getFontDictionary().containsKey("")) {
            return getFontDictionary().getOrDefault("").asArray();
        }
        return null;
    }

    @Override
    public IndexMap getDescriptor() {
        // Built only when the entry exists and nothing is cached yet. An indirect entry is
        // resolved first, and a value that is not a dictionary is read as a stream whose
        // dictionary is used.
        if (this.descriptor == null && getFontDictionary().containsKey("")) {
            PdfObject entry = getFontDictionary().getOrDefault("");
            if (getFontDictionary().getOrDefault("").isIndirect()) {
                entry = getFontDictionary().getOrDefault("").asIndirect().getResolvedPrimitive();
            }
            if (entry.isDictionary()) {
                PdfDictionary2 dictionary = entry.asDictionary();
                this.descriptor = new IndexMap(dictionary, this);
            } else {
                this.descriptor = new IndexMap(getFontDictionary().getOrDefault("").asStream().getDictionary(), this);
            }
        }
        return this.descriptor;
    }

    @Override
    public void setDescriptor(IndexMap indexMap) {
        // When the entry exists and its dictionary is not the one behind the cached descriptor,
        // the old reference is handed to setFontRef before the replacement. This reads
        // this.descriptor, so a cached descriptor is expected whenever the entry is present.
        if (getFontDictionary().containsKey("") &&
                this.descriptor.getData() != getFontDictionary().getOrDefault("").asDictionary()) {
            getDocumentContext().setFontRef(getFontDictionary().getOrDefault("").asIndirect());
        }
        this.descriptor = indexMap;
        // The dictionary stores the owner object of the new map's data, not the map itself.
        getFontDictionary().set("", this.descriptor.getData().getOwner());
    }

    /**
     * Returns only the cached field. Unlike getDescriptor it never builds the map, so it returns
     * null until getDescriptor or setDescriptor has run.
     */
    public final IndexMap ensureLoaded() {
        return this.descriptor;
    }

    /**
     * Wraps an existing font object. refreshEmbedState runs right after the base class has
     * attached the reference.
     */
    public CidFont(PdfReference reference) {
        super(reference);
        refreshEmbedState();
    }

    /**
     * Allocates a new font object under the store's next object number, then builds the dictionary
     * around a descriptor made from the font program.
     */
    public CidFont(EngineObjectStore store, Font2 font) {
        super(PdfObjectFactory.createFontObject(store, store.getDocumentContext().getObjectNumber(), 0));
        setupFontDictionary(store, font, createFontFromSource(font));
        setFontInfo(font);
    }

    public CidFont(EngineObjectStore store, FontFaceInfo faceInfo) {
        super(PdfObjectFactory.createFontObject(store, store.getDocumentContext().getObjectNumber(), 0));
        // Fails with Comparison when neither the TrueType data nor the face's own descriptor
        // yields a descriptor.
        DescriptorBase fontDescriptor = findDescriptorForFont(faceInfo);
        if (fontDescriptor == null) {
            throw new Comparison(
                    StringHelper.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[] {

                            faceInfo.getFontName()

                    }));
        }
        setupFontDictionary(store, faceInfo.getFontInfo(), fontDescriptor);
        setFontInfo(faceInfo.getFontInfo());
    }

    public CidFont(EngineObjectStore store, FontFaceInfo faceInfo, Font2 font) {
        super(PdfObjectFactory.createFontObject(store, store.getDocumentContext().getObjectNumber(), 0));
        // Same as the face-only constructor, except the TrueType checks apply to the font that was
        // passed in rather than to the face's font info.
        DescriptorBase fontDescriptor = resolveDescriptor(faceInfo, font);
        if (fontDescriptor == null) {
            throw new Comparison(
                    StringHelper.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[] {

                            faceInfo.getFontName()

                    }));
        }
        setupFontDictionary(store, font, fontDescriptor);
        setFontInfo(font);
    }

    private void setupFontDictionary(EngineObjectStore store, Font2 font, DescriptorBase fontDescriptor) {
        // Replaces any existing dictionary with a fresh one. Every creating constructor therefore
        // calls this before setFontInfo.
        setDictionary(PdfObjectFactory.createDictionary(store));
        getFontDictionary().put("Type", PdfObjectFactory.createName2("Font"));
        TrueTypeFont trueTypeFont = TypeHelper.<TrueTypeFont>cast(font, TrueTypeFont.class);
        // A TrueTypeFont2, or a TrueTypeFont that carries CFF data, gets CIDFontType0; anything
        // else gets CIDFontType2.
        if (TypeHelper.isInstance(font, TrueTypeFont2.class) || (trueTypeFont != null && trueTypeFont
                .getCffData() != null)) {
            getFontDictionary().put("Subtype", PdfObjectFactory.createName2("CIDFontType0"));
        } else {
            getFontDictionary().put("Subtype", PdfObjectFactory.createName2("CIDFontType2"));
        }
        // The descriptor reference is created before BaseFont and FontDescriptor are written, and
        // this.fontDescriptor is kept in step with the dictionary entry.
        setFontDescriptorRef(PdfObjectFactory.createFontRef((EngineObjectStore) this));
        getFontDictionary().put("BaseFont", fontDescriptor.getFontName());
        getFontDictionary().put("FontDescriptor", fontDescriptor);
        this.fontDescriptor = fontDescriptor;
        setCidFont(false);
        setProgramLoaded(false);
        // Only CIDFontType2 fonts receive a default IndexMap when none is present. This step comes
        // after Subtype is written because getSubtype reads the new dictionary.
        if (getDescriptor() == null && "CIDFontType2".equals(getSubtype().getValue())) {
            setDescriptor(new IndexMap(this));
        }
    }

    private DescriptorBase createDescriptorFromPath(String fontPath) {
        Object source = null;
        String extension = Path.getExtension(fontPath);
        DescriptorBase result;
        if ("".equals(StringHelper.trim(extension))) {
            result = PdfObjectFactory.createDescriptorByName(this, fontPath, 0);
        } else {
            if (!"".equals(StringHelper.trim(extension))) {
                throw new NotSupportedException3(StringHelper.format("Format of font \"{0}\" is not supported for new composite fonts", new Object[] {

                        fontPath

                }));
            }
            result = PdfObjectFactory.createDescriptorFromFile(this, fontPath);
        }
        return result;
    }

    /**
     * Only a TrueTypeFont source produces a descriptor here. For other sources, when FontFactory
     * is initialized, a substitute program is picked and may be applied to the document, while
     * result keeps its initial value.
     */
    private DescriptorBase createFontFromSource(Font2 font) {
        DescriptorBase result = null;
        if (font instanceof TrueTypeFont) {
            result = PdfObjectFactory.createFontDescriptor((TrueTypeFont) font, this);
        } else {
            if (FontFactory.isInitialized()) {
                Object first = null;
                Object second = null;
                FontProgram2 substitute;
                // Font mode 1 takes the program of the configured fallback font. Otherwise the
                // registry is searched for two named families in turn, and the match becomes the
                // default TrueTypeFont program.
                if (DefaultFonts.getFontMode() == 1) {
                    substitute = DefaultFonts.getFallbackFont().getFontEntry().getProgram();
                } else {
                    substitute = FontRegistry.getInstance().findFont("Arial");
                    if (substitute == null)
                        substitute = FontRegistry.getInstance().findFont("DejaVu Serif");
                    TrueTypeFont.setDefaultFontProgram(substitute);
                }
                // The substitute is applied only when the document has a font source.
                if (getDocumentContext().getFontSource() != null)
                    PdfFactory.applyFontToDocument(getDocumentContext(), font.getFontProgram(), substitute);
            } else {
                // Non-TrueType sources are rejected outright while FontFactory is not initialized.
                throw new NotSupportedException3(StringHelper.format(
                        "Format of font \"{0}\" is not supported for new composite fonts", new Object[] {

                                font.getName()

                        }));
            }
        }
        return result;
    }

    /**
     * Builds from the face's TrueType data only when the font file and its four parts checked
     * below are all present. Any missing piece falls back to copying the face's existing
     * descriptor.
     */
    private DescriptorBase findDescriptorForFont(FontFaceInfo faceInfo) {
        TrueTypeFont trueTypeFont = TypeHelper.<TrueTypeFont>cast(faceInfo.getFontInfo(), TrueTypeFont.class);
        if (trueTypeFont == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getFontFile3() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getStemH() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getCharSet() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getStemV() == null)
            return buildFallbackDescriptor(faceInfo);
        return PdfObjectFactory.createFontDescriptor(trueTypeFont, this);
    }

    /**
     * Applies the same chain to the font that was passed in, without the StemV check. The fallback
     * still copies from faceInfo's descriptor.
     */
    private DescriptorBase resolveDescriptor(FontFaceInfo faceInfo, Font2 font) {
        TrueTypeFont trueTypeFont = TypeHelper.<TrueTypeFont>cast(font, TrueTypeFont.class);
        if (trueTypeFont == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getFontFile3() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getStemH() == null)
            return buildFallbackDescriptor(faceInfo);
        if (trueTypeFont.getFontFile().getCharSet() == null)
            return buildFallbackDescriptor(faceInfo);
        return PdfObjectFactory.createFontDescriptor(trueTypeFont, this);
    }

    /**
     * Returns null as soon as the face's descriptor, its font name, Flags, FontBBox, ItalicAngle,
     * Ascent or Descent is missing. Flags and ItalicAngle are unwrapped first, so indirect values
     * count as present.
     */
    private DescriptorBase buildFallbackDescriptor(FontFaceInfo faceInfo) {
        FontDescriptor source = TypeHelper.<FontDescriptor>cast(faceInfo.getFontDescriptor(),
                FontDescriptor.class);
        if (source == null)
            return null;
        PdfName2 fontName = source.getFontName();
        if (fontName == null)
            return null;
        PdfObject flags = PrimitiveHelper.unwrap(source.getDictionary().get("Flags"));
        if (flags == null)
            return null;
        BoundingBox fontBox = source.getFontBBox();
        if (fontBox == null)
            return null;
        PdfObject italicAngle = PrimitiveHelper.unwrap(source.getDictionary().get("ItalicAngle"));
        if (italicAngle == null)
            return null;
        PdfNumber ascent = source.getAscent();
        if (ascent == null)
            return null;
        PdfNumber descent = source.getDescent();
        if (descent == null)
            return null;
        // Copies the six values into a new FontDescriptor owned by this font. The last two
        // arguments are fixed at 650 and 0 instead of being taken from the source.
        return new FontDescriptor(this, fontName, flags.asNumber().getIntValue(), fontBox, italicAngle.asNumber(), ascent, descent,
                PdfObjectFactory.createInteger(650), PdfObjectFactory.createInteger(0));
    }

    private void applySubsetPrefix(DescriptorBase fontDescriptor, FontFaceInfo faceInfo) {
        if (!faceInfo.isSubset())
            return;
        String str = StringHelper.concat(new String[] {

                faceInfo.getFamilyName(), "+", faceInfo.getFontName()

        });
        FontDescriptor target = TypeHelper.<FontDescriptor>cast(fontDescriptor, FontDescriptor.class);
        target.getDictionary().remove("FontName");
        target.getDictionary().put("FontName", PdfObjectFactory.createName2(str));
    }

    @Override
    public double measureString(String text, double fontSize) {
        RectangleD[][] boxes = new RectangleD[1][];
        return measureStringInternal(text, fontSize, false, boxes);
    }

    @Override
    public double measureString(String text, double fontSize, RectangleD[][] boxes) {
        return measureStringInternal(text, fontSize, false, boxes);
    }

    @Override
    public double getCharWidth(EngineReference text, double fontSize) {
        RectangleD[] boxes = null;
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        double[] widthOut = {0.0D};
        double[] advanceOut = {0.0D};
        RectangleD[][] boxesOut = {boxes};
        boolean[] verticalOut = {false};
        measureCodesInternal(text, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, false, widthOut, advanceOut, boxesOut, verticalOut, false);
        double measuredWidth = widthOut[0];
        double measuredAdvance = advanceOut[0];
        RectangleD[] measuredBoxes = boxesOut[0];
        boolean vertical = verticalOut[0];
        return measuredWidth;
    }

    @Override
    public double getCharWidth(EngineReference text, double fontSize, RectangleD[][] boxes) {
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        double[] widthOut = {0.0D};
        double[] advanceOut = {0.0D};
        boolean[] verticalOut = {false};
        measureCodesInternal(text, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, widthOut, advanceOut, boxes, verticalOut, false);
        double measuredWidth = widthOut[0];
        double measuredAdvance = advanceOut[0];
        boolean vertical = verticalOut[0];
        return measuredWidth;
    }

    @Override
    public void layoutGlyph(EngineReference text, double fontSize, double[] width, double[] advance, RectangleD[][] boxes, boolean[] vertical, boolean noSubstitution) {
        measureCodesInternal(text, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, width, advance, boxes, vertical, noSubstitution);
    }

    @Override
    public double measureGlyph(EngineReference text, int start, int end, double fontSize) {
        RectangleD[] boxes = null;
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        double[] widthOut = {0.0D};
        double[] advanceOut = {0.0D};
        RectangleD[][] boxesOut = {boxes};
        boolean[] verticalOut = {false};
        measureCodesInternal(text, start, end, fontSize, false, widthOut, advanceOut, boxesOut, verticalOut, false);
        double measuredWidth = widthOut[0];
        double measuredAdvance = advanceOut[0];
        RectangleD[] measuredBoxes = boxesOut[0];
        boolean vertical = verticalOut[0];
        return measuredWidth;
    }

    @Override
    public double measureGlyph(EngineReference text, int start, int end, double fontSize, RectangleD[][] boxes) {
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        double[] widthOut = {0.0D};
        double[] advanceOut = {0.0D};
        boolean[] verticalOut = {false};
        measureCodesInternal(text, start, end, fontSize, true, widthOut, advanceOut, boxes, verticalOut, false);
        double measuredWidth = widthOut[0];
        double measuredAdvance = advanceOut[0];
        boolean vertical = verticalOut[0];
        return measuredWidth;
    }

    @Override
    public double measureChar(char character, double fontSize) {
        double width = 0.0D;
        double advance = 0.0D;
        RectangleD[] boxes = null;
        int index = 0;
        EngineReference[] codesOut = {null};
        boolean found = tryFindGlyphs(new ShapeData(Char.toString(character)),
                codesOut);
        EngineReference codes = codesOut[0];
        if (found) {
            double[] widthOut = {0.0D};
            double[] advanceOut = {0.0D};
            boolean[] verticalOut = {false};
            processCodes(codes, 0, codes.getLength() - 1, fontSize, widthOut, advanceOut, boxes, verticalOut, false, true);
            double measuredWidth = widthOut[0];
            advance = advanceOut[0];
            boolean vertical = verticalOut[0];
        }
        return advance;
    }

    @Override
    public double getDefaultWidth() {
        return getDefaultWidth2().getValue();
    }

    /**
     * Converts text to codes through the unicode map. When no glyphs are found it returns 0 and
     * leaves boxes[0] null.
     */
    private double measureStringInternal(String text, double fontSize, boolean withBoxes, RectangleD[][] boxes) {
        boxes[0] = null;
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        EngineReference[] codesOut = {null};
        boolean found = tryFindGlyphs(new ShapeData(text), codesOut);
        EngineReference codes = codesOut[0];
        if (found) {
            if (withBoxes)
                boxes[0] = (RectangleD[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.getType(RectangleD.class), codes.getLength()));
            double[] widthOut = {0.0D};
            double[] advanceOut = {0.0D};
            boolean[] verticalOut = {false};
            processCodes(codes, 0, codes.getLength() - 1, fontSize, widthOut, advanceOut, boxes[0], verticalOut, false, false);
            width = widthOut[0];
            double measuredAdvance = advanceOut[0];
            boolean vertical = verticalOut[0];
        }
        return width;
    }

    public void measureCodesInternal(EngineReference text, int start, int end, double fontSize, boolean withBoxes, double[] width, double[] advance, RectangleD[][] boxes, boolean[] vertical, boolean noSubstitution) {
        // boxes[0] is reset first, so a caller never sees boxes from an earlier call when none are
        // requested.
        boxes[0] = null;
        EngineReference codes = text;
        // Codes without a BaseFont encoding get this font's handler. Without one, processCodes
        // finds no BaseFont and reports width 0 with an advance equal to the font size.
        if (codes.getEncoding() == null || !(codes.getEncoding() instanceof BaseFont))
            codes.setEncoding(getUnicodeMap().getFontHandler());
        // One box per code for the whole string, or one per position in the inclusive range
        // otherwise.
        if (withBoxes)
            if (start == Integer.MIN_VALUE && end == Integer.MAX_VALUE) {
                boxes[0] = (RectangleD[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.getType(RectangleD.class), codes.getLength()));
            } else {
                boxes[0] = (RectangleD[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.getType(RectangleD.class), end - start + 1));
            }
        // The sentinels become real bounds; for example, a 6-code string with both sentinels is
        // processed from 0 to 5.
        processCodes(codes, (start != Integer.MIN_VALUE) ? start : 0, (end != Integer.MAX_VALUE) ? end : (codes

                .getLength() - 1), fontSize, width, advance, boxes[0], vertical, noSubstitution, false);
    }

    @Override
    public double measureGlyph(EngineReference text, int start, int end, double fontSize, RectangleD[][] boxes, boolean noSubstitution) {
        double width = 0.0D;
        double advance = 0.0D;
        int index = 0;
        double[] widthOut = {0.0D};
        double[] advanceOut = {0.0D};
        boolean[] verticalOut = {false};
        measureCodesInternal(text, start, end, fontSize, true, widthOut, advanceOut, boxes, verticalOut, noSubstitution);
        double measuredWidth = widthOut[0];
        double measuredAdvance = advanceOut[0];
        boolean vertical = verticalOut[0];
        return measuredWidth;
    }

    private void processCodes(EngineReference codes, int start, int end, double fontSize, double[] width, double[] advance, RectangleD[] boxes, boolean[] vertical, boolean noSubstitution, boolean forceWidths) {
        // These starting values are what the caller gets back when the codes carry no BaseFont
        // encoding.
        width[0] = 0.0D;
        advance[0] = fontSize;
        vertical[0] = true;
        Font2 font = getFontInfo();
        double initialWidth = 0.0D;
        double initialAdvance = 0.0D;
        boolean measured = false;
        // Installs a Type0Font wrapper while no unicode map exists, so the later Type0Font casts
        // and handler lookups have a map to work with.
        if (getUnicodeMap() == null)
            setUnicodeMap(new Type0Font(this));
        BaseFont baseFont = TypeHelper.<BaseFont>cast(codes.getEncoding(), BaseFont.class);
        if (baseFont != null) {
            // The encoding's vertical flag chooses the MeasureContext path: vertical codes go
            // through measureGlyphWidth, and the others go through measureGlyphBox.
            vertical[0] = baseFont.getGlyphMap().getEncoding().isVertical();
            // The measurer's totals start at zero. Whatever it accumulates replaces the starting
            // width and advance written above.
            final MeasureContext measurer = new MeasureContext(codes, start, baseFont, fontSize, getWidthCache(), getMetrics(), boxes, getDefaultWidth2(), getDefaultVerticalMetrics(), font, vertical[0], noSubstitution, measured, initialWidth, initialAdvance, forceWidths);
            // The codes are expected to be a PdfString; the stream flag decides whether the stream
            // text or the plain text is read.
            PdfString pdfString = TypeHelper.<PdfString>cast(codes, PdfString.class);
            String str = codes.isStreamValue() ? pdfString.getStreamValue() : pdfString.getPlainValue();
            // Stream-flagged strings are enumerated as Unicode text after StringHelper trimming,
            // and other strings by their raw bytes. Both routes pass each code and its position to
            // measureRun within the inclusive start to end range.
            if (pdfString.isStream()) {
                String trimmed = StringHelper.trimEnd(StringHelper.trimStart(str, new char[] {}), new char[] {});
                baseFont.getGlyphMap().enumerateUnicodeRange(trimmed, start, end, new CharacterEncoding.CodeCallback() {
                    // Identifies this callback by the measurer's identity hash combined with a
                    // fixed label.
                    public String getDelegateName() {
                        return System.identityHashCode(measurer)
                                + "Aspose.Pdf.Engine.CommonData.Text.Fonts.CIDFont.InternalMeasureStringDelegateHelper.ProcessCharCodeDelegate(uint,uint)";
                    }

                    @Override
                    public void onCode(long code, long index) {
                        measurer.measureRun(code, index);
                    }
                });
            } else {
                baseFont.getGlyphMap().enumerateRange(codes.getBytes(), start, end, new CharacterEncoding

                        .CodeCallback() {
                    @Override
                    public void onCode(long code, long index) {
                        measurer.measureRun(code, index);
                    }
                });
            }
            // Widths newly learned from outlines are written back to the dictionary. This is
            // skipped in forceWidths mode, which measureChar uses.
            if (!forceWidths &&
                    measurer.measured)
                getWidthArrayOrNull();
            width[0] = measurer.totalWidth;
            advance[0] = measurer.advance;
        }
    }

    @Override
    public final void measureCodeArray(Font2 font, FontRun run, double fontSize, double[] width, double[] advance, RectangleD[][] boxes, boolean[] vertical) {
        width[0] = 0.0D;
        advance[0] = fontSize;
        vertical[0] = true;
        // One box per run character is allocated even when no BaseFont handler is found, in which
        // case the boxes stay empty.
        boxes[0] = (RectangleD[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.getType(RectangleD.class), run.getChars().size()));
        double initialWidth = 0.0D;
        double initialAdvance = 0.0D;
        boolean measured = false;
        // Uses the font's own handler rather than an encoding attached to codes. Unlike the
        // checked variant it installs no unicode map first, so one must already be set.
        BaseFont baseFont = TypeHelper.<BaseFont>cast(getFontHandler(), BaseFont.class);
        if (baseFont != null) {
            vertical[0] = baseFont.getGlyphMap().getEncoding().isVertical();
            GlyphArrayMeasurer measurer = new GlyphArrayMeasurer(run, baseFont, fontSize, getWidthCache(), getMetrics(), boxes[0], getDefaultWidth2(), getDefaultVerticalMetrics(), font, vertical[0], measured, initialWidth, initialAdvance);
            int count = run.getChars().size();
            for (int index = 0; index < count; index++)
                measurer
                        .measureRun(((CharInfo) run.getChars().get_Item(index)).getCharacter() & 0xFFFFFFFFL, index & 0xFFFFFFFFL);
            if (measurer.measured)
                getWidthArrayOrNull();
            width[0] = measurer.totalWidth;
            advance[0] = measurer.advance;
        }
    }

    @Override
    public final void measureCodeArrayChecked(Font2 font, FontRun run, double fontSize, double[] width, double[] advance, RectangleD[][] boxes, boolean[] vertical, boolean noSubstitution) {
        width[0] = 0.0D;
        advance[0] = fontSize;
        boxes[0] = (RectangleD[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.getType(RectangleD.class), run.getChars().size()));
        double initialWidth = 0.0D;
        double initialAdvance = 0.0D;
        boolean measured = false;
        if (getUnicodeMap() == null)
            setUnicodeMap(new Type0Font(this));
        BaseFont baseFont = TypeHelper.<BaseFont>cast(getFontHandler(), BaseFont.class);
        if (baseFont != null) {
            vertical[0] = baseFont.getGlyphMap().getEncoding().isVertical();

            GlyphListMeasurer measurer = new GlyphListMeasurer(run, baseFont, fontSize, getWidthCache(), getMetrics(), boxes[0], getDefaultWidth2(), getDefaultVerticalMetrics(), font, vertical[0], noSubstitution, measured, initialWidth, initialAdvance);
            int count = run.getChars().size();
            for (int index = 0; index < count; index++)
                measurer.measureRun(((CharInfo) run.getChars().get_Item(index)).getCharacter() & 0xFFFFFFFFL, index & 0xFFFFFFFFL);
            if (measurer.measured)
                getWidthArrayOrNull();
            width[0] = measurer.totalWidth;
            advance[0] = measurer.advance;
        } else {
            vertical[0] = true;
        }
    }

    @Override
    public FontHandlerBase getFontHandler() {
        return getUnicodeMap().getFontHandler();
    }

    @Override
    public double toUserSpace(double size) {
        double result = super.toUserSpace(size);
        if (DoubleUtil.approxEquals(result, 0.0D, 0.1D)) {
            if (getFontInfo() instanceof FontProgram4) {
                FontProgram4 program = (FontProgram4) getFontInfo();
                if (program.getFontHandler() != null) {
                    result = program.getFontHandler().getValue() / 1000.0D * size;
                }
            } else if (getFontInfo() instanceof TrueTypeFont) {
                TrueTypeFont trueTypeFont = (TrueTypeFont) getFontInfo();
                result = (double) trueTypeFont.getFontFile().getStemH().getValue() / (trueTypeFont.getFontFile().getStemV().getValue() & 0xFFFFFFFFL) * size;
            }
        }
        return result;
    }

    @Override
    public double fromUserSpace(double size) {
        double result = super.fromUserSpace(size);
        if (DoubleUtil.approxEquals(result, 0.0D, 0.1D)) {
            if (getFontInfo() instanceof Type1Font) {
                Type1Font type1Font = (Type1Font) getFontInfo();
                if (type1Font.getFontFile() != null) {
                    result = type1Font.getFontFile().getValue() / 1000 * size;
                }
            } else if (getFontInfo() instanceof TrueTypeFont) {
                TrueTypeFont trueTypeFont = (TrueTypeFont) getFontInfo();
                result = (double) trueTypeFont.getFontFile().getStemH().getAvgWidth() / (trueTypeFont.getFontFile().getStemV().getValue() & 0xFFFFFFFFL) * size;
            }
        }
        return result;
    }

    @Override
    public boolean tryFindGlyphs(ShapeData text, EngineReference[] codes) {
        return tryFindGlyphs(text, codes, null);
    }

    @Override
    public boolean tryFindGlyphs(ShapeData text, EngineReference[] codes, FontFlags flags) {
        return ((Type0Font) getUnicodeMap()).tryFindGlyphs(text.getLabel(), codes);
    }

    @Override
    public String getGlyphName(EngineReference codes, boolean fallback) {
        return getUnicodeMap().getGlyphName(codes, fallback);
    }

    public void copyCidSystemInfo(CidFont other) {
        // Builds a new system info from the other font's registry, ordering and supplement values.
        // The old entry is removed from the base dictionary before setCidSystemInfo writes the new
        // one.
        CidSystemInfo systemInfo = PdfObjectFactory.buildCidSystemInfo(this, other.getCidSystemInfo().getRegistry().getValue(), other.getCidSystemInfo().getOrdering().getValue(),
                other.getCidSystemInfo().getSupplement().getIntValue());
        PdfDictionary baseDictionary = getBaseObject().asDictionary();
        if (baseDictionary.containsKey("CIDSystemInfo")) {
            baseDictionary.remove("CIDSystemInfo");
        }
        setCidSystemInfo(systemInfo);
    }

    @Override
    public void setFontFileStream(PdfReference stream) {
        // The stream's dictionary is resolved first because its Subtype may be rewritten before
        // the stream is attached.
        PdfDictionary2 streamDictionary = stream.getResolvedPrimitive().asDictionary();
        String key;
        // CFF programs get Subtype CIDFontType0C. Other programs get OpenType only when the font
        // is a TrueTypeFont with CFF data and the document's font source is absent or not
        // serializable; otherwise the stream's Subtype is left alone.
        if (getFontInfo().getType() == FontFormat.CFF) {
            key = "";
            if (streamDictionary.containsKey("Subtype")) {
                streamDictionary.set("Subtype", PdfObjectFactory.createName2("CIDFontType0C"));
            } else {
                streamDictionary.put("Subtype", PdfObjectFactory.createName2("CIDFontType0C"));
            }
        } else {
            boolean serializable = false;
            if (getDocumentContext().getFontSource() != null)
                serializable = getDocumentContext().getFontSource().isSerializable();
            int hasCffData = 0;
            if (getFontInfo() instanceof TrueTypeFont && ((TrueTypeFont) getFontInfo()).getCffData() != null) {
                hasCffData = 1;
            }
            if (!serializable && hasCffData != 0) {
                key = "";
                if (streamDictionary.containsKey("Subtype")) {
                    streamDictionary.set("Subtype", PdfObjectFactory.createName2("OpenType"));
                } else {
                    streamDictionary.put("Subtype", PdfObjectFactory.createName2("OpenType"));
                }
            } else {
                key = "";
            }
        }
        // The stream is attached only when the font object exists; set replaces an existing entry
        // and put adds a new one.
        if (getPdfObject() != null) {
            PdfDictionary objectDictionary = getPdfObject().asDictionary();
            if (objectDictionary.containsKey(key)) {
                objectDictionary.set(key, stream);
            } else {
                objectDictionary.put(key, stream);
            }
            PdfName2 pdfName2 = getSubtype();
            // For CIDFontType2 fonts whose document has a font source, the document's flag for
            // this unicode map is cleared once the file is attached; onBeforeEmbed sets the same
            // flag to true.
            if (pdfName2 != null &&
                    StringHelper.equals(pdfName2.getValue(), "CIDFontType2") &&
                    getDocumentContext().getFontSource() != null)
                PdfFactory.getFieldOfDocument(getDocumentContext().getFontSource()).setFontFlag(getUnicodeMap(), false);
        }
    }

    @Override
    void onBeforeEmbed() {
        PdfName2 pdfName2 = getSubtype();
        if (pdfName2 != null && StringHelper.equals(pdfName2.getValue(), "CIDFontType2") && getDocumentContext().getFontSource() != null)
            PdfFactory.getFieldOfDocument(getDocumentContext().getFontSource()).setFontFlag(getUnicodeMap(), true);
    }

    /**
     * Hands the post-embedding step to the unicode map, which must be a Type0Font.
     */
    @Override
    void onAfterEmbed() {
        ((Type0Font) getUnicodeMap()).onAfterEmbed();
    }

    public void clearMetricsCache() {
        // Expects the entry to be an indirect reference: the reference is released through
        // setFontRef before the entry is removed.
        if (getFontDictionary().containsKey("")) {
            getDocumentContext().setFontRef(getFontDictionary().getOrDefault("").asIndirect());
            getFontDictionary().remove("");
        }
        // Dropping the cached descriptor makes the next getDescriptor call rebuild it from the
        // dictionary.
        this.descriptor = null;
    }

    /**
     * Measures shaped runs. Only getGlyph is overridden, so widths follow the base rules, but
     * outline lookups use the run's glyph at each position instead of the char map.
     */
    private static class GlyphListMeasurer extends MeasureContext {
        protected FontRun glyphs;

        public GlyphListMeasurer(FontRun run, BaseFont fontProgram, double fontSize, WidthTable widthOverrides, CharWidthTable glyphMetrics, RectangleD[] results, PdfNumber defaultWidth, PdfArray fontBounds, Font2 font, boolean useCidMapping, boolean noSubstitution, boolean measured, double totalWidth, double advance) {
            // No code string is passed and the offset is 0, so result slots equal the run
            // positions.
            super(null, 0, fontProgram, fontSize, widthOverrides, glyphMetrics, results, defaultWidth, fontBounds, font, useCidMapping, noSubstitution, measured, totalWidth, advance, false);
            this.glyphs = run;
        }

        @Override
        protected Paint2 getGlyph(long index) {
            return ((CharInfo) this.glyphs.getChars().get_Item((int) index)).getGlyph();
        }
    }

    /**
     * Measures shaped runs with every width taken from the run glyph's advance, ignoring cached
     * widths. noSubstitution is always false for this measurer.
     */
    private static class GlyphArrayMeasurer extends MeasureContext {
        protected FontRun glyphs;

        public GlyphArrayMeasurer(FontRun run, BaseFont fontProgram, double fontSize, WidthTable widthOverrides, CharWidthTable glyphMetrics, RectangleD[] results, PdfNumber defaultWidth, PdfArray fontBounds, Font2 font, boolean useCidMapping, boolean measured, double totalWidth, double advance) {
            super(null, 0, fontProgram, fontSize, widthOverrides, glyphMetrics, results, defaultWidth, fontBounds, font, useCidMapping, false, measured, totalWidth, advance, false);
            this.glyphs = run;
        }

        @Override
        public void measureGlyphWidth(int glyphIndex, double width, double height, long index) {
            Paint2 glyph = ((CharInfo) this.glyphs.getChars().get_Item((int) index)).getGlyph();
            try {
                // The glyph advance is normalized to 1000 units per em and cached by glyph index,
                // which sets measured so the caller writes the table back.
                width = (this.font.getFontHandler().getGlyphAdvance(glyph)) / (this.font.getFontHandler().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0D;
                this.widthOverrides.setWidth(glyphIndex, width);
                this.measured = true;
            } catch (RuntimeException runtimeException) {
                // On failure the default width is used when present and nothing is cached.
                if (this.defaultWidth != null && !this.defaultWidth.isNull())
                    width = this.defaultWidth.getValue();
            }
            // Widths are in 1000-unit space; for example, 500 at 12 pt adds 6 to totalWidth.
            double scaled = width * this.fontSize / 1000.0D;
            this.totalWidth += scaled;
            if (this.results != null)
                this.results[(int) index] = new RectangleD(scaled, height);
        }
    }

    /**
     * Holds one measuring pass's inputs and running totals. Callbacks call measureRun once per
     * code, which maps the code to a glyph index and dispatches on useCidMapping.
     */
    private static class MeasureContext {
        protected EngineReference charCodes;

        /**
         * First code position of the measured range. Unless fromStart is set, result slots are
         * shifted down by this value.
         */
        protected int charOffset;

        /**
         * True only when the offset passed in is the MIN_VALUE sentinel.
         */
        protected boolean fromStart;

        protected BaseFont fontProgram;

        /**
         * Widths per glyph index in 1000-unit space. They are read first and filled in from
         * outline measurements.
         */
        protected WidthTable widthOverrides;

        /**
         * Per-glyph metrics whose three coordinates measureGlyphBox turns into height and origin.
         */
        protected CharWidthTable glyphMetrics;

        protected PdfNumber defaultWidth;

        /**
         * The default vertical metrics pair used by measureGlyphBox when a glyph has no metrics of
         * its own.
         */
        protected PdfArray fontBounds;

        protected Font2 font;

        protected double fontSize;

        protected double totalWidth;

        protected double advance;

        protected RectangleD[] results;

        /**
         * Selects measureGlyphWidth when true and measureGlyphBox otherwise; processCodes sets it
         * from the encoding's vertical flag.
         */
        protected boolean useCidMapping;

        /**
         * Makes measureGlyphWidth re-measure TrueType outlines and take the advance from the glyph
         * height.
         */
        protected boolean forceWidths;

        /**
         * Set whenever a new width is stored in widthOverrides, telling the caller to write the
         * width array back.
         */
        protected boolean measured;

        protected boolean noSubstitution;

        public MeasureContext(EngineReference charCodes, int charOffset, BaseFont fontProgram, double fontSize, WidthTable widthOverrides, CharWidthTable glyphMetrics, RectangleD[] results, PdfNumber defaultWidth, PdfArray fontBounds, Font2 font, boolean useCidMapping, boolean noSubstitution, boolean measured, double totalWidth, double advance, boolean forceWidths) {
            this.charCodes = charCodes;
            this.charOffset = charOffset;
            this.fontProgram = fontProgram;
            this.fontSize = fontSize;
            this.widthOverrides = widthOverrides;
            this.glyphMetrics = glyphMetrics;
            this.results = results;
            this.defaultWidth = defaultWidth;
            this.fontBounds = fontBounds;
            this.font = font;
            this.useCidMapping = useCidMapping;
            this.noSubstitution = noSubstitution;
            this.measured = measured;
            this.totalWidth = totalWidth;
            this.advance = advance;
            this.fromStart = (charOffset == Integer.MIN_VALUE);
            this.forceWidths = forceWidths;
        }

        public void measureRun(long code, long index) {
            // A CID map result of 0 counts as unmapped and is replaced by an index derived from
            // the code itself.
            int glyphIndex = this.fontProgram.getGlyphMap().getCidMap().getGlyphIndex(code);
            if (glyphIndex == 0)
                glyphIndex = TypeHelper.toIndex(code, 10);
            // The width starts at 0 and the height at the font size. Java passes both by value, so
            // each measuring method works on its own copies.
            double width = 0.0D;
            double size = this.fontSize;
            if (this.useCidMapping) {
                measureGlyphWidth(glyphIndex, width, size, index);
            } else {
                measureGlyphBox(glyphIndex, width, size, index);
            }
        }

        /**
         * Width priority: a cached override first, then an outline measurement for TrueType fonts
         * with a FontFile2 program when substitution is allowed, then the default width. If none
         * applies, the width stays 0.
         */
        public void measureGlyphWidth(int glyphIndex, double width, double height, long index) {
            boolean useGlyphMetrics = (!this.noSubstitution && TypeHelper.isInstance(this.font, TrueTypeFont.class) &&
                    ((TrueTypeFont) this.font).getFontFile().getFontFile2() != null);
            if (this.widthOverrides.hasWidth(glyphIndex)) {
                width = this.widthOverrides.getWidth(glyphIndex);
            } else if (useGlyphMetrics) {
                double[] widthOut = { width };
                double[] heightOut = { height };
                measureFontGlyph(glyphIndex, widthOut, heightOut, index);
                width = widthOut[0];
                height = heightOut[0];
            } else if (this.defaultWidth != null && !this.defaultWidth.isNull()) {
                width = this.defaultWidth.getValue();
            }
            // forceWidths measures the outline again even after a cached hit, and the glyph height
            // replaces the advance instead of being added to it.
            if (this.forceWidths && useGlyphMetrics) {
                double[] widthOut = { width };
                double[] heightOut = { height };
                measureFontGlyph(glyphIndex, widthOut, heightOut, index);
                width = widthOut[0];
                height = heightOut[0];
                this.advance = height;
            }
            // Widths are in 1000-unit space; for example, 600 at 10 pt adds 6 to totalWidth.
            double scaled = width * this.fontSize / 1000.0D;
            this.totalWidth += scaled;
            if (this.results != null)
                if (this.fromStart) {
                    this.results[(int) index] = new RectangleD(scaled, height);
                } else {
                    this.results[(int) ((index & 0xFFFFFFFFL) - this.charOffset & 0xFFFFFFFFL)] = new RectangleD(scaled, height);
                }
        }

        /**
         * With per-glyph metrics, the three coordinates become the height and the origin.
         * Otherwise the origin's x is half the width, and the origin's y and the height come from
         * the default vertical metrics pair. The width here is already in points and is not added
         * to totalWidth; only the advance accumulates.
         */
        public final void measureGlyphBox(int glyphIndex, double width, double height, long index) {
            double unused = 0.0D;
            double originY = 0.0D;
            double originX;
            if (this.glyphMetrics.hasWidth(glyphIndex)) {
                Point3D2 point3D2 = this.glyphMetrics.getWidth(glyphIndex).copy();
                if (this.widthOverrides.hasWidth(glyphIndex)) {
                    width = this.widthOverrides.getWidth(glyphIndex) * this.fontSize / 1000.0D;
                } else if (this.defaultWidth != null && !this.defaultWidth.isNull()) {
                    width = this.defaultWidth.getValue() * this.fontSize / 1000.0D;
                }
                height = point3D2.getXCoord() * this.fontSize / 1000.0D;
                originX = point3D2.getYCoord() * this.fontSize / 1000.0D;
                originY = point3D2.getZCoord() * this.fontSize / 1000.0D;
            } else {
                if (this.widthOverrides.hasWidth(glyphIndex)) {
                    width = this.widthOverrides.getWidth(glyphIndex) * this.fontSize / 1000.0D;
                } else if (this.defaultWidth != null && !this.defaultWidth.isNull()) {
                    width = this.defaultWidth.getValue() * this.fontSize / 1000.0D;
                }
                // For example, default width 1000 at 12 pt gives width 12, origin x 6, origin y
                // 10.56 and height -12 with the [880, -1000] defaults.
                originX = width / 2.0D;
                if (this.fontBounds != null && !this.fontBounds.isNull()) {
                    originY = this.fontBounds.asArray().get(0).asNumber().getValue() * this.fontSize / 1000.0D;
                    height = this.fontBounds.asArray().get(1).asNumber().getValue() * this.fontSize / 1000.0D;
                }
            }
            // Boxes here are written at the absolute index, without the charOffset shift that
            // measureGlyphWidth applies.
            if (this.results != null)
                this.results[(int) index] = new RectangleD(width, height, originX, originY);
            // The advance grows by each glyph's height, so with the default pair a string's
            // advance is negative.
            this.advance += height;
        }

        /**
         * Looks up the character at charOffset plus the index in the source text through the
         * font's char map. Subclasses without a code string replace this.
         */
        protected Paint2 getGlyph(long index) {
            return this.font.getCharMap().getGlyph(this.charCodes.getText().charAt(this.charOffset + (int) index));
        }

        /**
         * Normalizes the outline width to 1000 units per em. A near-zero width falls back to the
         * default width without caching, while a real width is cached and marks measured. The
         * height is the bounds' top minus bottom, scaled by fontSize / 1000.
         */
        private void measureFontGlyph(int glyphIndex, double[] width, double[] height, long index) {
            width[0] = 0.0D;
            height[0] = 0.0D;
            LongObject longObject = TypeHelper.<LongObject>cast(getGlyph(index), LongObject.class);
            try {
                // A glyph that is not a LongObject leaves both outputs at 0.
                if (longObject != null) {
                    DrawingObject drawingObject = this.font.getGlyphOutlines().getGlyphBounds(longObject);
                    width[0] = (drawingObject.getWidth()) / (this.font.getFontHandler().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0D;
                    if (DoubleUtil.approxEquals(drawingObject.getWidth(), 0.0D, 0.1D)) {
                        if (this.defaultWidth != null)
                            width[0] = this.defaultWidth.getValue();
                    } else {
                        this.widthOverrides.setWidth(glyphIndex, width[0]);
                        this.measured = true;
                    }
                    height[0] = (drawingObject.getBounds().getTop() - drawingObject.getBounds().getBottom()) * this.fontSize / 1000.0D;
                }
            } catch (RuntimeException runtimeException) {
                // A failing outline lookup falls back to the default width when one is present,
                // leaving the height at 0.
                if (this.defaultWidth != null && !this.defaultWidth.isNull())
                    width[0] = this.defaultWidth.getValue();
            }
        }
    }
}
