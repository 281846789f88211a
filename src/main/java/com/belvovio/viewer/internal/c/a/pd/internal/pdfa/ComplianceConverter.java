/*
 * Checks a PDF against PDF/A, PDF/X or PDF/UA rules and rewrites it where conversion is allowed;
 * it is the abstract base that concrete converters extend. Either convert overload stores the
 * document, the engine model, the XML report writer and the options, then calls the onInitialize
 * hook. runConversion writes the report header, checks the security permissions and closes the
 * report elements. Every check reports through reportProblem, which writes a Problem element and
 * clears valid for errors that cannot be converted or that are found in validation mode;
 * isConverting decides whether a check may change the document. The font steps share pageTable,
 * fontCache and resourceCache, while the image steps re-encode streams or replace XImages found in
 * page, form and pattern resources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.HighlightAnnotation;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.pdf.ImageExtractor;
import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.PdfDocument3;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.converter.FlagSet;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.PictureBullet;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.PdfImageCollection;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ImageDataOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.InlineImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.AppearanceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmapdata.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.cmaps.CMapRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.dct.DctFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.EncoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.FilterDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.flate.FlateEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontnames.FontNameResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.DescendantFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TrueTypeCidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecache.ImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imageerrors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imageerrors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.Bitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.model.DocumentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.model.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PdfFileModel;
import com.belvovio.viewer.internal.c.a.pd.internal.objectfactory.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfIndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfKey;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNull;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTree;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcemodel.ResourceDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.textextraction.OperatorEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.textextraction.TextChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.textextraction.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.textextraction.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.ConversionFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.FontObjectTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.PaletteTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.SupportInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Logging;
import com.belvovio.viewer.internal.c.a.pd.internal.util.OperatorContext;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ReadOnlyFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.ObjectTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GenericHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ExceptionBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses must implement processContent and may override the empty or constant hooks
 * (getOutputConditionName, getTargetName, hasExtraSteps, onProcessStart, onProcessEnd,
 * onInitialize, processAnnotationResources) to add steps specific to their standard.
 */
public abstract class ComplianceConverter implements ComplianceHandler {
    private static final Logger log = Logging.getLogger(ComplianceConverter.class.getName());

    /**
     * When true, convertFilteredStreams re-encodes each matching stream on its own thread instead
     * of inline; ConverterContextAdapter also exposes it.
     */
    private boolean async;
    protected DocumentModel document;
    protected Document2 pdfDocument;
    /**
     * Keyed by font object number: recordFont stores under newFont.getObjectNumber(), and
     * resolveFont reads back under a cached object number; each FontMapping carries the font, its
     * used characters, a substitute and the numbers of the pages that use it.
     */
    protected Dictionary<Integer, FontMapping> pageTable;
    protected ComplianceState compliance;
    /**
     * Copied from the options; the value 0 combined with converting is what isFixMode treats as
     * fix mode.
     */
    protected int conversionMode;
    protected ConverterContextAdapter context;

    /**
     * XML writer for the compliance log; writeLogHeader opens elements on it, reportProblem adds
     * Problem children, and finishLog or runConversion closes it.
     */
    protected LineReader report;

    protected PdfStandard targetFormat;
    /**
     * Starts true and is only ever set to false, by reportProblem, so one unconvertable error
     * makes the whole run invalid.
     */
    protected boolean valid = true;
    protected boolean mustConvert = false;
    protected boolean validateOnly;
    protected int maxThreads = 1;
    protected boolean optimizeImages;
    protected FontResourceCache resourceCache;
    /**
     * Tracks which kinds of font change were made (font files, fonts, encodings); checkFontProgram
     * sets the font flag and releaseResources reads all three.
     */
    protected ConversionFlags colorSpaces;
    /**
     * Records font object numbers through addFont in checkFontProgram; releaseResources calls its
     * cleanup methods when the matching flag in colorSpaces is set.
     */
    protected FontObjectTracker iccProfiles;
    protected PaletteTracker colorPalette;
    /**
     * -1 until the second convert overload copies the last page from the options.
     */
    protected int lastPage = -1;
    protected PdfDocument3 convertOptions;
    /**
     * Maps a font's key name to the resource index and object number of the font first registered
     * under that name, so resolveFont can reuse a compatible font instead of registering a copy.
     */
    protected Dictionary<String, FontKey> fontCache;

    /**
     * indexOf yields 0 for DeviceRGB and 1 for DeviceCMYK; convertImage switches on that position
     * to choose the raster colour type.
     */
    private static final StringSwitchMap deviceColorSpaces = new StringSwitchMap("DeviceRGB",
            "DeviceCMYK");

    /**
     * Value pair stored in fontCache; equals and hashCode both use index and objectNumber, so two
     * keys with the same pair compare equal and hash alike.
     */
    protected static class FontKey {
        public FontKey(int index, int objectNumber) {
            this.index = index;
            this.objectNumber = objectNumber;
        }

        int index;
        int objectNumber;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FontKey fontKey = (FontKey) o;
            return index == fontKey.index && objectNumber == fontKey.objectNumber;
        }

        @Override
        public int hashCode() {
            return Objects.hash(index, objectNumber);
        }
    }

    public final boolean isAsync() {
        return async;
    }

    public final void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Only the first entry of the trailer's OutputIntents array is examined; the check passes when
     * that entry's S value, as text, equals the name a subclass returns from
     * getOutputConditionName.
     */
    protected boolean checkOutputIntent() {
        final PdfArray outputIntents = TypeUtil.castTo(
                ((PdfDictionary) document.getObjectStore().getTrailer()).get("OutputIntents"),
                PdfArray.class);
        if (outputIntents != null && outputIntents.getCount() > 0) {
            // An entry may be an indirect reference, resolved through asDictionary, or a direct
            // dictionary; any other kind gives null and the check returns false.
            PdfDictionary outputIntent =
                    TypeUtil.castTo(outputIntents.get(0), PdfReference.class) == null
                            ? TypeUtil.castTo(outputIntents.get(0), PdfDictionary.class)
                            : TypeUtil.castTo(outputIntents.get(0), PdfReference.class).asDictionary();
            if (outputIntent != null && outputIntent.containsKey("S")) {
                return StringHelper.equalsString(outputIntent.get("S").toString(), this.getOutputConditionName());
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Every document-changing branch in this class is guarded by this value or its negation, so
     * validation mode only reports problems.
     */
    boolean isConverting() {
        return !validateOnly;
    }

    protected PdfFileModel getPdfDocument() {
        return (PdfFileModel) document;
    }

    protected ObjectTable getObjectTable() {
        return document.getObjectTable();
    }

    /**
     * Fix mode needs both a converting run and conversionMode 0; a validation run is never fix
     * mode, whatever the mode value.
     */
    protected boolean isFixMode() {
        return !validateOnly && conversionMode == 0;
    }

    /**
     * Maps a standard to its conformance letter: PDF/A A, B and U levels give "A", "B" and "U",
     * ZUGFeRD counts as B, both PDF/X-1a variants give lowercase "a", PDF/X-3 gives an empty
     * string, and any other value such as PDF_UA_1 throws ArgumentException2.
     */
    public static String getConformance(PdfStandard pdfFormat) {
        switch (pdfFormat) {
            case PDF_A_1A:
            case PDF_A_2A:
            case PDF_A_3A:
                return "A";
            case PDF_A_1B:
            case PDF_A_2B:
            case PDF_A_3B:
            case ZUGFeRD:
                return "B";
            case PDF_A_2U:
            case PDF_A_3U:
                return "U";
            case PDF_X_1A:
            case PDF_X_1A_2001:
                return "a";
            case PDF_X_3:
                return "";
            default:
                throw new ArgumentException2(StringHelper.format("Unknown pdf format {0}", new Object[]{pdfFormat}));
        }
    }

    /**
     * Only the PDF/X values get a year; PDF_X_1A and PDF_X_3 share "2003", and every other
     * standard yields an empty string instead of throwing.
     */
    static String getPdfxYear(PdfStandard pdfFormat) {
        switch (pdfFormat) {
            case PDF_X_1A:
            case PDF_X_3:
                return "2003";
            case PDF_X_1A_2001:
                return "2001";
            default:
                return "";
        }
    }

    /**
     * Groups standards into three families: every PDF/A level and ZUGFeRD give 0, PDF_UA_1 gives
     * 1, and PDF_X_1A and PDF_X_3 give 2. PDF_X_1A_2001 is not listed, so it falls to default and
     * throws CorruptedFileException, unlike in getConformance.
     */
    public static int getStandardType(PdfStandard pdfFormat) {
        switch (pdfFormat) {
            case PDF_A_1A:
            case PDF_A_2A:
            case PDF_A_3A:
            case PDF_A_1B:
            case PDF_A_2B:
            case PDF_A_3B:
            case ZUGFeRD:
            case PDF_A_2U:
            case PDF_A_3U:
                return 0;
            case PDF_X_1A:
            case PDF_X_3:
                return 2;
            case PDF_UA_1:
                return 1;
            default:
                throw new CorruptedFileException(StringHelper.format("Unknown pdf format {0}",
                        new Object[]{TypeUtil.toNameString(pdfFormat)}));
        }
    }

    /**
     * Returns the part number of the standard: 1, 2 or 3 for PDF/A, 1 for both PDF/X-1a variants
     * and 3 for PDF/X-3; PDF_UA_1 and unlisted values throw ArgumentException2.
     */
    public static String getPartNumber(PdfStandard pdfFormat) {
        switch (pdfFormat) {
            case PDF_A_1A:
            case PDF_A_1B:
                return "1";
            case PDF_A_2A:
            case PDF_A_2B:
            case PDF_A_2U:
                return "2";
            case PDF_A_3A:
            case PDF_A_3B:
            case ZUGFeRD:
            case PDF_A_3U:
                return "3";
            case PDF_X_1A:
            case PDF_X_1A_2001:
                return "1";
            case PDF_X_3:
                return "3";
            default:
                throw new ArgumentException2(StringHelper.format("Unknown pdf format {0}", new Object[]{pdfFormat}));
        }
    }

    /**
     * Counts the leading kids whose object number is below pageNumber, which gives an insertion
     * position when the kids are ordered by object number. For example, with kid object numbers 4,
     * 9 and 15, pageNumber 10 returns 2 and pageNumber 20 returns 3. The PageTree argument must be
     * a PageTreeNode or the cast throws.
     */
    protected int findPageIndex(int pageNumber, PageTree pageTree) {
        int i = 0;
        final PageTreeNode pageTable = (PageTreeNode) pageTree;
        for (; ArrayHelper.wrap((Object) pageTable.getKids()).getLength() > i
                && pageNumber > pageTable.getKids()[i].getObjectNumber(); i++) {
        }
        return i;
    }

    /**
     * Public overload that writes no Code attribute.
     */
    public void reportProblem(String severity, String clause, String objectId, String page, String description,
                              boolean convertable) {
        reportProblem(severity, clause, objectId, page, description, convertable, null);
    }

    /**
     * A Warning never clears valid, and neither does an Error that is convertable during a
     * converting run; the same Error found in validation mode does clear it.
     */
    void reportProblem(String severity, String clause, String objectId, String page, String description,
                       boolean convertable, String code) {
        // Errors that cannot be converted, or any error in validation mode, make the document invalid
        if ("Error".equals(severity) && (!convertable || validateOnly)) {
            valid = false;
        }
        // Severity and Convertable are always written; Clause, ObjectID, Page and Code are left
        // out when null, while an empty string is still written as an attribute.
        report.writeStartElement("Problem");
        report.writeAttributeString("Severity", severity);
        if (clause != null) {
            report.writeAttributeString("Clause", clause);
        }
        if (objectId != null) {
            report.writeAttributeString("ObjectID", objectId);
        }
        if (page != null) {
            report.writeAttributeString("Page", page);
        }
        report.writeAttributeString("Convertable", BooleanUtil.toText(convertable));
        if (code != null) {
            report.writeAttributeString("Code", code);
        }
        // The description is the element's text content, so it must be written before
        // writeEndElement closes the Problem element.
        report.writeString(description);
        report.writeEndElement();
    }

    /**
     * Returns a string containing the value of an OutputCondition in an OutputIntent.
     */
    protected String getOutputConditionName() {
        return "";
    }

    /**
     * Each call replaces the trailer's OutputIntents with a new array holding one OutputIntent
     * whose DestOutputProfile is an encoded ICC profile stream; pdfFormat becomes the S value and
     * profileName selects a bundled .icc resource.
     */
    protected void addOutputIntent(String pdfFormat, String profileName) {
        final PdfArrayObject outputIntents = new PdfArrayObject(this.getPdfDocument().getTrailer());
        ((PdfDictionary) document.getObjectStore().getTrailer()).put("OutputIntents", outputIntents);
        final PdfStream outputIntentStream = new LazyStream(document.getObjectStore());
        // The profile stream declares three colour components whichever profile is loaded.
        outputIntentStream.put("N", new PdfReal(3.0));
        final FilterDescriptor filter = new FilterDescriptor(2);
        final Encoder codec = EncoderFactory.createFilter(2);
        Stream iccProfileStream = null;
        try {
            // A profile path in the conversion options takes precedence over the bundled resource
            // named after profileName.
            if (convertOptions != null && !StringHelper.isNullOrEmpty(convertOptions.getIccProfilePath())) {
                iccProfileStream = new FileStream2(convertOptions.getIccProfilePath(), 3);
            } else {
                iccProfileStream = ResourceLoader.readResource(
                        "/com/belvovio/viewer/internal/c/a/pd/internal/engine/io/convertstrategies/",
                        profileName + ".icc");
            }
            // The whole profile is read with a single read call into a buffer sized from the
            // stream length cast to int.
            final byte[] iccProfileBytes = new byte[(int) iccProfileStream.getLength()];
            iccProfileStream.read(iccProfileBytes, 0, ArrayHelper.wrap(iccProfileBytes).getLength());
            final byte[] filteredStream = codec.encode(iccProfileBytes);
            // The encoded bytes become the stream's data, keeping the stream's existing dictionary
            // and pairing it with the filter descriptor built above.
            outputIntentStream.getStreamHandle().setData(filter,
                    outputIntentStream.getStreamHandle().getDictionary(),
                    new MemoryStream2(filteredStream));
            final PdfDictionary outputIntent = new PdfDictionaryObject(document.getObjectStore());
            outputIntent.put("DestOutputProfile", outputIntentStream);
            outputIntent.put("Type", new PdfName("OutputIntent"));
            outputIntent.put("S", new PdfName(pdfFormat));
            outputIntent.put("OutputConditionIdentifier", new PdfString(outputIntent, "CGATS TR001"));
            // The OutputIntent dictionary is stored as a new indirect object numbered from the
            // object table's next free number, generation 0.
            outputIntents.add((PdfPrimitive) new PdfIndirectObject(document.getObjectStore(),
                    document.getObjectTable().nextObjectNumber(), 0, outputIntent));
        } finally {
            if (iccProfileStream != null) {
                iccProfileStream.dispose();
            }
        }
    }

    /**
     * For each page, flattens highlight annotations, scans the page for transparency and reports
     * it, and for PDF/X-1a prepares the page; afterwards every object number the scanners
     * collected gets an indirect null object.
     */
    protected void flattenTransparency() {
        final HashSet<Integer> codes = new HashSet<>();
        for (final Iterator iter = pdfDocument.getPages().iterator(); iter.hasNext(); ) {
            final Page2 page = (Page2) iter.next();
            {
                // Highlight annotations are collected first and flattened in a second loop, so
                // flatten never runs while the page's annotation collection is being iterated.
                final GenericList<AnnotationBase> transparencyAnnotations = new GenericList<AnnotationBase>();
                for (final Iterator iter_annotations = page.getAnnotations().iterator();
                     iter_annotations.hasNext(); ) {
                    final AnnotationBase annot = (AnnotationBase) iter_annotations.next();
                    {
                        if (TypeUtil.isInstance(annot, HighlightAnnotation.class)) {
                            transparencyAnnotations.addItem(annot);
                        }
                    }
                }
                for (final Iterator<AnnotationBase> iter_transparencyAnnotations =
                     transparencyAnnotations.iterator(); iter_transparencyAnnotations.hasNext(); ) {
                    final AnnotationBase annotation = iter_transparencyAnnotations.next();
                    {
                        annotation.flatten();
                    }
                }
                // In validation mode the scanner gets a read-only flag; the codes set is shared by
                // every page's scanner, so object numbers collected on any page gather in one set.
                final TransparencyScanner transparencyScanner =
                        new TransparencyScanner(page, new ReadOnlyFlag(!isConverting()));
                transparencyScanner.setProcessedObjects(codes);
                transparencyScanner.scan();
                // The page's memory is freed right after scanning; only the scanner's result is
                // needed for the report below.
                page.freeMemory();
                // Found transparency is reported as a convertable error against the page's object
                // number and page number.
                if (transparencyScanner.hasTransparency()) {
                    this.reportProblem("Error", "6.4",
                            ObjectHelper.toText(TypeUtil.castTo(page.getEnginePage(), PdfReference.class)
                                    .getObjectNumber()),
                            ObjectHelper.toText(page.getNumber()),
                            StringHelper.format("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}),
                            true);
                }
                if (this.targetFormat == PdfStandard.PDF_X_1A) {
                    PdfFactory.prepareForPdfX(page);
                }
            }
        }
        // Runs once after all pages, over the object numbers gathered by the scanners on every
        // page.
        final PdfObjectStore objectStore =
                TypeUtil.castTo(this.pdfDocument.getEngineDocument().getObjectStore(), PdfObjectStore.class);
        for (final Iterator iter_codes = codes.iterator(); iter_codes.hasNext(); ) {
            int code = (Integer) iter_codes.next();
            {
                // The created indirect null object is not used afterwards
                new PdfIndirectObject(objectStore, code, 0, new PdfNull());
            }
        }
    }

    /**
     * Writes a Security element. Only an encrypted document whose permissions lack bit 3 during a
     * converting run produces an unconvertable error and a false result; in validation mode the
     * same permissions pass without a report.
     */
    protected boolean checkSecurity() {
        report.writeStartElement("Security");
        boolean retVal = true;

        if (pdfDocument.isEncrypted()) {
            final FlagSet flags = new FlagSet(pdfDocument.getPermissions());
            if (!flags.isBit3Set()) {
                if (this.isConverting()) {
                    this.reportProblem("Error", "6.7.3", pdfDocument.getFileInfo().getObjectIdText(), null,
                            StringHelper.format("{0} is not allowed by permission restrictions",
                                    new Object[]{"Conversion"}), false);
                    retVal = false;
                }
            }
        }
        report.writeEndElement();
        return retVal;
    }

    /**
     * The base returns an empty name, which writeLogHeader writes as the Target attribute.
     */
    protected String getTargetName(PdfStandard pdfFormat) {
        return StringHelper.EMPTY;
    }

    /**
     * With the base value false, runConversion finishes the log and returns before onProcessStart
     * and onProcessEnd run.
     */
    protected boolean hasExtraSteps() {
        return false;
    }

    protected void onProcessStart() {
    }

    protected void onProcessEnd() {
    }

    /**
     * Leaves both the Compliance and the File element open; finishLog, or the security-failure
     * path in runConversion, must close them in reverse order.
     */
    protected void writeLogHeader() {
        report.writeStartElement("Compliance");
        report.writeAttributeString("Name", "Log");
        report.writeAttributeString("Operation", "Validation");
        report.writeAttributeString("Target", this.getTargetName(this.targetFormat));
        // the version of the XML file
        report.writeElementString("Version", "1.0");
        report.writeElementString("Copyright", "Copyright (c) 2001-2024 Example Software Inc. All Rights Reserved.");
        // The current time is written as the log date, so two runs on the same file produce
        // different logs.
        report.writeElementString("Date", DateTime.getNow().toString());

        report.writeStartElement("File");
        // the version of the PDF specification
        report.writeAttributeString("Version", DoubleHelper.toText(document.getHeader().getVersion()));
        report.writeAttributeString("Name", getSourceFileName());
        // The page count comes from the engine model's page tree rather than from pdfDocument's
        // page collection.
        report.writeAttributeString("Pages", document.getPageTree().getPageCount().toString());
    }

    /**
     * Returns only the file-name part of the document's path, or an empty string when the document
     * has no file name.
     */
    protected String getSourceFileName() {
        String strRet = "";
        if (!StringHelper.isNullOrEmpty(pdfDocument.getFileName())) {
            strRet = PathUtils2.getFileName(pdfDocument.getFileName());
        }
        return strRet;
    }

    /**
     * Closes File before Compliance to match the order writeLogHeader opened them, then flushes
     * through writeLogFooter.
     */
    protected void finishLog() {
        report.writeEndElement(); // File

        report.writeEndElement(); // Compliance

        this.writeLogFooter();
    }

    /**
     * The writer is closed only when it writes to a FileStream2; for any other stream it is just
     * flushed, so the caller still owns and can read that stream.
     */
    private void writeLogFooter() {
        if (TypeUtil.isInstance(report.getBaseStream(), FileStream2.class)) {
            report.flush();
            report.close();
        } else {
            report.flush();
        }
    }

    /**
     * Order matters: the header must exist before checkSecurity writes its element, and on a
     * security failure the open File and Compliance elements are closed here directly because
     * finishLog is skipped.
     */
    protected boolean runConversion() {
        this.writeLogHeader();

        boolean securityOK = this.checkSecurity();

        if (!securityOK) {
            report.writeEndElement(); // File
            report.writeEndElement(); // Compliance
            this.writeLogFooter();

            // Returns valid, which the unconvertable security error has already cleared.
            return this.valid;
        }

        if (!validateOnly) {
            // Sets the document's extraction flag only when converting.
            PdfFactory.getExtractionFlag(pdfDocument).setFlag(true);
        }
        if (!this.hasExtraSteps()) {
            this.finishLog();

            return this.valid;
        }

        // The report elements are closed before the hooks run, so onProcessStart and onProcessEnd
        // cannot add problems inside File.
        this.finishLog();

        onProcessStart();
        onProcessEnd();

        return this.valid;
    }

    /**
     * Implementations return true when they changed the operator collection; callers only write
     * the data back in that case.
     */
    protected abstract boolean processContent(OperatorCollection content, PageResources resources);

    /**
     * Runs processContent over every form XObject in each page's resources and then over the page
     * contents, inside a document batch that is ended even on failure; a validation run returns at
     * once.
     */
    protected void processPages() {
        if (!isConverting()) {
            return;
        }
        final HashSet<Integer> processedObjects = new HashSet<Integer>();
        try {
            PdfDocument.beginBatch();
            final int pageCount = pdfDocument.getPages().size();
            // Pages are addressed from 1 to the page count, matching the collection's 1-based get.
            for (int j = 1; j <= pageCount; j++) {
                final Page2 page = pdfDocument.getPages().get(j);
                {
                    for (final AppearanceStream formField : page.getResources().getForms()) {
                        {
                            // A form shared by several pages is processed only once, tracked by
                            // its engine object number across the whole document.
                            if (!processedObjects.contains(formField.getEngineObject().getObjectNumber())) {
                                processedObjects.add(formField.getEngineObject().getObjectNumber());
                                // Updates are suppressed while processContent edits the collection
                                // and resumed in the finally block, so an exception cannot leave
                                // the form's contents suppressed.
                                formField.getContents().suppressUpdate();
                                boolean retVal = false;
                                try {
                                    // A form with its own Resources entry is processed against
                                    // them; otherwise names in its content resolve through the
                                    // page's resources.
                                    retVal = processContent(formField.getContents(),
                                            formField.getEngineObject().asDictionary().containsKey("Resources")
                                                    ? formField.getResources() : page.getResources());
                                } finally {
                                    formField.getContents().resumeUpdate();
                                }
                                if (retVal) {
                                    formField.getContents().updateData();
                                }
                                // Memory for each form is released as soon as it is done, before
                                // the page content is processed.
                                formField.freeMemory();
                            }
                        }
                    }
                    page.getContents().suppressUpdate();
                    boolean retVal = this.processContent(page.getContents(), page.getResources());
                    page.getContents().resumeUpdate();
                    if (retVal) {
                        // Changed page contents are written back only when they are not read-only.
                        if (!PdfFactory.isReadOnly(page.getContents())) {
                            page.getContents().updateData();
                        }
                    }
                    page.freeMemory();
                }
            }
        } finally {
            PdfDocument.endBatch();
        }
    }

    /**
     * For each annotation that has an AP entry and whose appearance stream has its own Resources,
     * calls processAnnotationResources with the stream's operators and those resources; pages
     * without annotations return at once.
     */
    protected final void processAnnotations(Page2 page, int pageIndex, ProblemSink problemSink) {
        if (page.getEnginePage().getPageData().getAnnotations() == null
                || page.getEnginePage().getPageData().getAnnotations().getCount() == 0) {
            return;
        }
        for (PdfPrimitive annotationObject : page.getEnginePage().getPageData().getAnnotations()) {
            try {
                PdfDictionary annotation = annotationObject.asDictionary();
                if (annotation.containsKey("AP")) {
                    PdfReference apstream = AppearanceHelper.getAppearanceStream(annotation);
                    // The appearance must be a stream, either direct or an indirect reference that
                    // resolves to a stream; dictionaries of appearance states are skipped.
                    if (apstream != null
                            &&
                            (apstream.isStream() ||
                                    (apstream.isIndirect()
                                            && apstream.asIndirect().resolve().isStream()))) {
                        PdfStream ap = apstream.asStream();
                        PdfPrimitive resources = ap.getValue("Resources");
                        ResourceDictionary pageResources = null;
                        if (resources != null) {
                            pageResources = ObjectFactory.createResources(resources.asDictionary());
                        }
                        // Appearance streams without a Resources entry are not passed on, so the
                        // hook only sees streams with their own resources.
                        if (pageResources != null) {
                            processAnnotationResources(page,
                                    new OperatorCollection(ap),
                                    PdfFactory.createResources(page.getOwnerDocument(), pageResources),
                                    pageIndex, problemSink);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // broken annotations are skipped
            }
        }
    }

    /**
     * The base does nothing; subclasses override it to check or rewrite annotation appearances.
     */
    protected void processAnnotationResources(Page2 page, OperatorCollection topLevel,
                                              PageResources resources, int pageIndex,
                                              ProblemSink problemSink) {
    }

    /**
     * Applies only when Encoding is a name other than Identity-H or Identity-V. The error is
     * convertable exactly when CMapRepository can open a CMap of that name, and when converting
     * that CMap is embedded as an indirect stream which replaces the named Encoding.
     */
    protected final void checkFontEncoding(PdfFontBase fontDict, int pageIndex, int objectNumber,
                                           ProblemSink problemSink, String id) {
        if (fontDict != null && fontDict.getDictionary().containsKey("Encoding")
                && fontDict.getDictionary().getValue("Encoding").isName() &&
                (!"Identity-H".equals(fontDict.getDictionary().getValue("Encoding").toString())
                        && !"Identity-V".equals(fontDict.getDictionary().getValue("Encoding").toString()))) {
            String cMapName = fontDict.getDictionary().getValue("Encoding").toString();
            Stream stream = CMapRepository.getInstance().open(cMapName);

            try {
                problemSink.report("Error", id, pageIndex, objectNumber,
                        StringHelper.format("CMap is not embedded for font '{0}'",
                                new Object[]{FontNameResolver.getInstance().getName(fontDict)}),
                        stream != null);
                if (this.isConverting() && stream != null) {
                    // The whole CMap is read in one call into a buffer sized from the stream
                    // length.
                    byte[] bData = new byte[(int) stream.getLength()];
                    stream.read(bData, 0, (int) stream.getLength());
                    PdfStream cmap = ObjectFactory.createStream(fontDict, 0, bData);
                    // For a Type0 font the CIDSystemInfo comes from its descendant font; otherwise
                    // the font itself is taken as a CidFont.
                    Type0Font fontDictCompositeFont = TypeUtil.castTo(fontDict, Type0Font.class);
                    DescendantFont cidSystemInfoDict =
                            fontDictCompositeFont != null ? fontDictCompositeFont.getDescendantFont()
                                    : TypeUtil.castTo(fontDict, CidFont.class);

                    cmap.getStreamHandle().getDictionary().put("Type", ObjectFactory.createName("CMap"));
                    cmap.getStreamHandle().getDictionary().put("CMapName", ObjectFactory.createName(cMapName));
                    cmap.getStreamHandle().getDictionary().put("CIDSystemInfo", cidSystemInfoDict.getCidSystemInfo());
                    // The embedded CMap becomes a new indirect object numbered from the font's
                    // object table, generation 0, and the font's Encoding is set to point at it.
                    PdfReference repairedEncoding = ObjectFactory.createIndirect(fontDict,
                            fontDict.getObjectTable().nextObjectNumber(), 0, cmap);
                    fontDict.getDictionary().set("Encoding", repairedEncoding);
                }
            } finally {
                // The repository stream is disposed on every path, including when reporting or
                // embedding throws.
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Nothing happens when the composite font's embedded font file already contains every used
     * character. Otherwise a converting run records the descriptor, descendant and font object
     * numbers in iccProfiles, sets the font-change flag and marks the mapping changed; a
     * validation run makes no change and no report here.
     */
    protected final void checkFontProgram(FontMapping fontMapping, int pageIndex,
                                          ProblemSink problemSink,
                                          String id) {
        final PdfFont fontDict = fontMapping.getFont();

        Type0Font fontDictCompositeFont = TypeUtil.castTo(fontDict, Type0Font.class);
        // A CID font is mapped to its parent Type0 font, so the descriptor check below always
        // works on the composite font.
        if (fontDictCompositeFont == null && TypeUtil.isInstance(fontDict, CidFont.class)) {
            fontDictCompositeFont = (Type0Font) ((CidFont) fontDict).getParentFont();
        }
        // an embedded font file that already covers the used characters needs no change
        if (fontDictCompositeFont.getDescriptor().getFontFile() != null
                && fontDictCompositeFont.getDescriptor().getFontFile().containsAll(fontMapping.getUsedCharacters())) {
            return;
        }
        if (this.isConverting()) {
            iccProfiles.addFont(fontDictCompositeFont.getDescriptor().getObjectNumber(),
                    fontDictCompositeFont.getDescendantFont().getObjectNumber(),
                    fontDictCompositeFont.getObjectNumber());
            colorSpaces.setFontChanges(true);

            fontMapping.getState().setChanged(true);
        }
    }

    /**
     * Collects the pageTable keys whose mapping has a substitute font and hands them to
     * processImagesOnPages; validation runs and tables without any substitute return early.
     */
    protected final void processImages(ProblemSink problemSink) {
        if (!this.isConverting()) {
            return;
        }
        final GenericList<Integer> pageIndices = new GenericList<Integer>();
        for (final Iterator iter = pageTable.getKeys().iterator(); iter.hasNext(); ) {
            int i = TypeUtil.unboxTo(iter.next(), int.class).intValue();
            {
                if (pageTable.get_Item(i).getSubstitute() != null) {
                    pageIndices.addItem(i);
                }
            }
        }
        if (pageIndices.size() == 0) {
            return;
        }
        processImagesOnPages(pageIndices, problemSink);
    }

    /**
     * The list holds font object numbers; each mapping's page numbers are merged without
     * duplicates, so a page that uses several substituted fonts is visited only once.
     */
    protected final void processImagesOnPages(GenericList<Integer> pages, ProblemSink problemSink) {
        final GenericList<Integer> correspondingPages = new GenericList<Integer>();
        for (final Iterator iter = pages.iterator(); iter.hasNext(); ) {
            int i = TypeUtil.unboxTo(iter.next(), int.class).intValue();
            {
                Integer[] pageNumbers = pageTable.get_Item(i).getPageNumbers();
                for (Integer j : pageNumbers) {
                    int pageNumber = j;
                    {
                        if (!correspondingPages.containsItem(pageNumber)) {
                            correspondingPages.addItem(pageNumber);
                        }
                    }
                }
            }
        }
        // Ensure that pages would be handled in ascending order
        correspondingPages.sort();
        // Memory for the page and its owner document is freed after each page, so only one page's
        // content is held at a time.
        for (final Iterator iter_correspondingPages = correspondingPages.iterator(); iter_correspondingPages.hasNext(); ) {
            int i = TypeUtil.unboxTo(iter_correspondingPages.next(), int.class).intValue();
            {
                final Page2 page = pdfDocument.getPages().getPage(i);
                processImagesOnPage(page, pages, problemSink);
                page.freeMemory();
                if (page.getOwnerDocument() != null) {
                    page.getOwnerDocument().freeMemory();
                }
            }
        }
    }

    /**
     * Rewrites text that uses a substituted font: each chunk whose font object number is in the
     * list gets its text re-encoded for the substitute Type0 font and its font replaced. Pages
     * without content return early.
     */
    protected void processImagesOnPage(Page2 page, GenericList<Integer> pages, ProblemSink problemSink) {
        if (page.getContents() == null || page.getContents().size() == 0) {
            return;
        }
        final TextExtractor extractor = new TextExtractor(page, page.getResources(), page.getContents());
        final TextLine[] lineArray = extractor.extractLines(StringHelper.EMPTY, false);
        OperatorEnumerator newEnumerator = extractor.getEnumerator();

        // Only one operator enumerator is begun at a time: before a chunk from another enumerator
        // is applied, the current one is ended and the chunk's own one begun, and the finally
        // block ends whichever is still open.
        newEnumerator.begin();
        try {
            for (final TextLine lineI : lineArray) {
                for (int j = 0; j < lineI.getChunks().length; j++) {
                    TextChunk chunk = lineI.getChunks()[j];
                    // The index is a position in the list of font object numbers, not a page
                    // index; -1 means the chunk's font has no substitute and the chunk is left as
                    // it is.
                    final int pageIndex = pages.indexOf(Integer.valueOf(chunk.getTextState().getFont().getObjectNumber()));
                    if (pageIndex == -1) {
                        continue;
                    }
                    final Type0Font font = pageTable.get_Item(pages.get_Item(pageIndex)).getSubstitute();
                    // The text is re-encoded before the font is replaced, because the encoding has
                    // to match the substitute font.
                    String value = chunk.getText().encodeFor(font).getValue();
                    if (!GenericHelper.areEqual(chunk.getEnumerator(), newEnumerator)) {
                        newEnumerator.end();
                        newEnumerator = chunk.getEnumerator();
                        newEnumerator.begin();
                    }
                    chunk.replaceFont(font, value);
                    chunk.apply();
                }
            }
        } finally {
            newEnumerator.end();
        }
    }

    /**
     * Does nothing unless a font file, font or encoding change was recorded; then it cleans up
     * each kind that changed and releases every font mapping from resourceCache, clearing its
     * glyphs and widths.
     */
    protected final void releaseResources() {
        if (colorSpaces.hasFontFileChanges() || colorSpaces.hasFontChanges() || colorSpaces.hasEncodingChanges()) {
            if (colorSpaces.hasFontFileChanges()) {
                iccProfiles.cleanupFontFiles();
            }
            if (colorSpaces.hasFontChanges()) {
                iccProfiles.cleanupFonts();
            }
            if (colorSpaces.hasEncodingChanges()) {
                iccProfiles.cleanupEncodings();
            }
            // Release the font mappings
            for (final Iterator iter = pageTable.getKeys().iterator(); iter.hasNext(); ) {
                int i = TypeUtil.unboxTo(iter.next(), int.class).intValue();
                {
                    final FontMapping fontMapping = pageTable.get_Item(i);
                    fontMapping.release(resourceCache);
                    fontMapping.clearGlyphs();
                    fontMapping.clearWidths();
                }
            }
        }
    }

    /**
     * Both support checks delegate to SupportInfo and take its isSupported answer as it is.
     */
    protected final boolean isFontSupported(PdfFont font) {
        return SupportInfo.forFont(font).isSupported();
    }

    protected final boolean isColorSpaceSupported(Font2 colorSpace) {
        return SupportInfo.forColorSpace(colorSpace).isSupported();
    }

    /**
     * Returns the font to use and writes its font index into index[0]. An embedded Type1Font whose
     * program is TTF or OTF is rebuilt as a TrueTypeCidFont with Subtype TrueType and updated
     * widths; any other font is returned unchanged with its own index.
     */
    protected final PdfFont resolveCidFont(PdfFont existingFont,
                                           Dictionary<Integer, FontMapping> pageTable, int[] index) {
        final PdfFontBase font = TypeUtil.castTo(existingFont, PdfFontBase.class);
        // Embedded TrueType or OpenType programs are re-created as CID TrueType fonts
        if (TypeUtil.isInstance(font, Type1Font.class)) {
            if (font.isEmbedded() && (
                    font.getFontProgram().getSource().getFormat() == FontFormat.TTF
                            || font.getFontProgram().getSource().getFormat() == FontFormat.OTF
            )) {

                // Now create a CID font
                final TrueTypeCidFont ttFont = new TrueTypeCidFont(font);
                ttFont.initialize();
                ttFont.getDictionary().set("Subtype", ObjectFactory.createName("TrueType"));
                ttFont.updateWidths();
                if (!ttFont.isDefined()) {
                    ttFont.markDefined();
                }

                // Single-element array used as an out parameter for tryGetValue.
                final PdfFont[] ref = {existingFont};
                // The font manager's cache key is generation plus object number times 10000; for
                // example object 12, generation 0 gives 120000.
                final Integer cacheKey = existingFont.getGeneration() + existingFont.getObjectNumber() * 10000;
                final boolean found = existingFont.getOwner().getFontManager().getFontCache()
                        .tryGetValue(cacheKey, ref);
                final PdfFont cachedFont = ref[0];
                // The old font is removed from the manager's cache only if it was found there, so
                // a later lookup under that key no longer returns the replaced font.
                if (found) {
                    cachedFont.getOwner().getFontManager().getFontCache().remove(cacheKey);
                }

                // The mapping in pageTable is updated only if one exists under the new font's
                // object number.
                this.recordFont(pageTable, ttFont);
                existingFont = ttFont;
            }
        }
        index[0] = ((PdfFontBase) existingFont).getFontIndex();
        return existingFont;
    }

    protected final int registerFontIndex(PdfFont existingFont) {
        return ((PdfFontBase) existingFont).getFontIndex();
    }

    /**
     * Three paths: a font without a key is registered directly; a name seen for the first time is
     * registered and cached in fontCache; a name already cached is pointed at the cached font's
     * object through resourceCache when isSameFontFamily holds, and registered on its own
     * otherwise.
     */
    protected final PdfFont resolveFont(PdfFont existingFont,
                                        Dictionary<Integer, FontMapping> pageTable) {
        final PdfKey key = existingFont.getKey();
        int selectedIndex = 0;
        if (key == null) {
            int[] index = {0};
            this.registerFont(existingFont, pageTable, index);
            selectedIndex = index[0];
            return existingFont;
        }

        final String name = key.getName();

        if (!fontCache.containsKey(name)) {
            int[] index = {0};
            existingFont = this.registerFont(existingFont, pageTable, index);
            selectedIndex = index[0];
            // The cached entry records the index and object number of the font after registerFont,
            // which may be a rebuilt TrueTypeCidFont rather than the font passed in.
            fontCache.addItem(name, new FontKey(selectedIndex, existingFont.getObjectNumber()));
        } else {
            final FontKey info = fontCache.get_Item(name);
            // The cached object number must have an entry in pageTable, since the cached font is
            // read from there before the families are compared.
            if (!this.isSameFontFamily(pageTable.get_Item(Integer.valueOf(info.objectNumber)).getFont(), existingFont)) {
                int[] index = {0};
                this.registerFont(existingFont, pageTable, index);
                selectedIndex = index[0];
                return existingFont;
            }
            // a compatible font is cached: point to it instead of creating a new one
            final PdfReference ind = getObjectTable().getObject(info.index, 0);
            resourceCache.assign((PdfFontBase) existingFont, ind);
            if (!existingFont.isDefined()) {
                ((PdfFontBase) existingFont).markDefined();
            }
        }
        return existingFont;
    }

    /**
     * After resolveCidFont, an index of 0 or -1 means the font has no slot yet: it is then
     * registered in resourceCache, marked defined and given the cache's last index. For example,
     * -1 becomes getLastIndex(), while an index of 3 is kept without registering again.
     */
    protected final PdfFont registerFont(PdfFont existingFont,
                                         Dictionary<Integer, FontMapping> pageTable,
                                         int[] selectedIndex) {
        existingFont = this.resolveCidFont(existingFont, pageTable, selectedIndex);
        if (selectedIndex[0] == 0 || selectedIndex[0] == -1) {
            this.resourceCache.register((PdfFontBase) existingFont);
            ((PdfFontBase) existingFont).markDefined();
            selectedIndex[0] = this.resourceCache.getLastIndex();
        }
        return existingFont;
    }

    /**
     * Two Type0 fonts match when their subtype names are equal; a Type0 font and a TrueTypeCidFont
     * match, in either order, only when the Type0 subtype name is CIDFontType2; two
     * TrueTypeCidFonts match, as do two Type1Fonts. A Type0 font without a subtype, and every
     * other pair, gives false.
     */
    protected final boolean isSameFontFamily(PdfFont left, PdfFont right) {
        if (TypeUtil.isInstance(left, Type0Font.class)) {
            if (left.getSubtype() != null) {
                if (TypeUtil.isInstance(right, Type0Font.class)) {
                    if (right.getSubtype() != null) {
                        return StringHelper.equalsString(left.getSubtype().getName(), right.getSubtype().getName());
                    }
                } else if (TypeUtil.isInstance(right, TrueTypeCidFont.class)) {
                    return StringHelper.equalsString(left.getSubtype().getName(), "CIDFontType2");
                }
            }

            return false;
        } else if (TypeUtil.isInstance(right, Type0Font.class)) {
            if (TypeUtil.isInstance(left, TrueTypeCidFont.class)) {
                return right.getSubtype() != null
                        && StringHelper.equalsString(right.getSubtype().getName(), "CIDFontType2");
            }
            return false;
        } else if (TypeUtil.isInstance(left, TrueTypeCidFont.class)
                &&
                TypeUtil.isInstance(right, TrueTypeCidFont.class)) {
            return true;
        } else if (TypeUtil.isInstance(left, Type1Font.class)
                &&
                TypeUtil.isInstance(right, Type1Font.class)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the font of an existing mapping keyed by the new font's object number; no new
     * mapping is added when the key is absent.
     */
    protected final void recordFont(Dictionary<Integer, FontMapping> pageTable, PdfFont newFont) {
        final Integer key = newFont.getObjectNumber();
        if (!pageTable.containsKey(key)) {
            return;
        }
        final FontMapping result = pageTable.get_Item(key);
        result.setFont(newFont);
    }

    /**
     * Compares each array entry as text, so a name entry matches the filter name it prints as.
     */
    private boolean containsFilter(PdfArrayObject arr, String filter) {
        for (int i = 0; i < arr.getCount(); i++) {
            if (StringHelper.equalsString(arr.get(i).toString(), filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Worker-thread entry for convertFilteredStreams: resolves the indirect object and re-encodes
     * its stream through decodeImage.
     */
    private void processXObject(PdfPrimitive obj) {
        final PdfReference nameObject = obj.asIndirect();
        decodeImage(TypeUtil.castTo(nameObject.getDirectObject(), LazyStream.class).getStreamHandle(),
                nameObject.asDictionary());
    }

    /**
     * Re-encodes an image stream as JPEG with DCTDecode, 8 bits per component and an RGB colour
     * space. If decoding fails with ImageFormatException or ImageLoadException, the raw bytes read
     * before decoding are Flate-encoded instead; other exceptions propagate.
     */
    protected void decodeImage(StreamHandle streamHandle, PdfDictionary dict) {
        final byte[] data = new byte[(int) streamHandle.getStream().getLength()];
        boolean needFallback = false;
        // DecodeParms is removed before either path, so neither the JPEG nor the Flate result
        // keeps the old decode parameters.
        dict.remove("DecodeParms");
        // The undecoded bytes are read up front because the fallback below needs them after the
        // decoding attempt has failed.
        streamHandle.getStream().read(data, 0, ValueConverter.toInt32(Long.valueOf(streamHandle.getStream().getLength())));

        try {
            // getDecodedStream supplies the bytes with the stream's current filters undone, so
            // RasterImage sees pixel data rather than the encoded stream.
            final RasterImage image = new RasterImage(streamHandle.getDecodedStream(), 0);
            try {
                final MemoryStream2 ms = new MemoryStream2();
                final DctFilter ln = new DctFilter();
                image.getImage().save(ms.toOutputStream(), new JpegOptions());
                dict.put("BitsPerComponent", new PdfReal(8.0));
                dict.set("Filter", new PdfName("DCTDecode"));

                // Add color space
                if (dict.containsKey("Mask")) {
                    final PdfArray colorSpace = new PdfArrayObject(this.document.getObjectStore());
                    colorSpace.add(new PdfName("CalRGB"));
                    final PdfDictionary calRgbObject = new PdfDictionaryObject(this.document.getObjectStore());
                    final PdfArray blackPoint = new PdfArrayObject(this.document.getObjectStore());
                    blackPoint.add(new PdfReal(0.0));
                    blackPoint.add(new PdfReal(0.0));
                    blackPoint.add(new PdfReal(0.0));
                    calRgbObject.put("BlackPoint", blackPoint);
                    final PdfArray gamma = new PdfArrayObject(this.document.getObjectStore());
                    gamma.add(new PdfReal(2.2));
                    gamma.add(new PdfReal(2.2));
                    gamma.add(new PdfReal(2.2));
                    calRgbObject.put("Gamma", gamma);
                    final PdfArray matrix = new PdfArrayObject(this.document.getObjectStore());
                    matrix.add(new PdfReal(0.4361));
                    matrix.add(new PdfReal(0.2225));
                    matrix.add(new PdfReal(0.0139));
                    matrix.add(new PdfReal(0.3851));
                    matrix.add(new PdfReal(0.7169));
                    matrix.add(new PdfReal(0.0971));
                    matrix.add(new PdfReal(0.1431));
                    matrix.add(new PdfReal(0.0606));
                    matrix.add(new PdfReal(0.7141));
                    calRgbObject.put("Matrix", matrix);
                    final PdfArray whitePoint = new PdfArrayObject(this.document.getObjectStore());
                    whitePoint.add(new PdfReal(0.9505));
                    whitePoint.add(new PdfReal(1.0));
                    whitePoint.add(new PdfReal(1.0891));
                    calRgbObject.put("WhitePoint", whitePoint);
                    colorSpace.add(calRgbObject);
                    dict.put("ColorSpace", colorSpace);
                } else {
                    dict.put("ColorSpace", new PdfName("DeviceRGB"));
                }
                // The JPEG bytes replace the stream data together with the DCT filter and the
                // updated dictionary.
                streamHandle.setData(ln, dict, ms);
            } finally {
                // The raster image is disposed even when saving or updating the dictionary throws.
                image.dispose();
            }
        } catch (ImageFormatException | ImageLoadException ex) {
            needFallback = true;
        }

        // The fallback keeps the same dictionary, so the ColorSpace and BitsPerComponent entries
        // remain those set before the failure, if any were set.
        if (needFallback) {
            final FlateEncoder fln = new FlateEncoder();
            streamHandle.setData(fln, dict, new MemoryStream2(fln.encode(data, null)));
        }
    }

    /**
     * Reports each compressed object entry, and decompresses it when converting; then reports an
     * XRef-type trailer and an XRefStm entry, removing them when converting. A null entry or an
     * entry of type 1 ends the method at once, so the trailer checks after the loop are not
     * reached in that case.
     */
    protected final void releaseFilterScopes() {
        final Iterator fsIntr = this.getObjectTable().getCompressedEntries().iterator();
        while (fsIntr.hasNext()) {
            ObjectEntry fsNext = (ObjectEntry) fsIntr.next();
            if (fsNext == null) {
                return;
            }
            if (fsNext.getType() == 1) {
                return;
            }

            if (this.isConverting()) {
                this.getObjectTable().decompress(fsNext);
            }
            this.reportProblem("Error", "Annex",
                    ObjectHelper.toText(fsNext.getNumber()), null, "Object is compressed", true);
        }

        if (getPdfDocument().getTrailer().containsKey("Type")) {
            if (getPdfDocument().getTrailer().get("Type").toString().equals("XRef")) {
                if (this.isConverting()) {
                    getPdfDocument().getTrailer().remove("Type");
                    // Removing the Type key alone does not change the written form, so the model
                    // is also told to write a classic xref table.
                    document.setUseXrefStream(false);
                }
                this.reportProblem("Error", "Annex", null, null, "The xref stream is prohibited", true);
            }
        }

        if (getPdfDocument().getTrailer().containsKey("XRefStm")) {
            if (this.isConverting()) {
                getPdfDocument().getTrailer().remove("XRefStm");
            }
            this.reportProblem("Error", "Annex", null, null, "The xref stream is prohibited", true);
        }
    }

    /**
     * Finds every stream object whose Filter is the given name, or an array containing it, reports
     * it and, when converting, re-encodes it through decodeImage. The object table stays locked
     * for the whole scan and is unlocked in the finally block even when a worker failure is
     * rethrown.
     */
    protected void convertFilteredStreams(ObjectTable table, String filter) {
        table.setLocked(true);

        try {
            final List<PdfPrimitive> videoObjs = new ArrayList<PdfPrimitive>();

            for (final Iterator iter = table.getEntries().iterator(); iter.hasNext(); ) {
                final ObjectEntry e = (ObjectEntry) iter.next();
                PdfReference item;
                // An entry that cannot be loaded is logged and skipped, so one bad object does not
                // stop the scan.
                try {
                    item = table.getObject(e.getNumber(), e.getGeneration());
                } catch (RuntimeException ex) {
                    log.log(Level.INFO, "Exception occur", ex);
                    continue;
                }
                if (item == null) {
                    continue;
                }

                final PdfDictionary urListMap = item.asDictionary();
                // Skips non-dictionaries, dictionaries without Filter, filters that neither equal
                // the name nor are an array containing it, and objects that are not streams. For
                // example, with filter JPXDecode both /JPXDecode and [/FlateDecode /JPXDecode]
                // pass.
                if (urListMap == null || (urListMap.get("Filter") == null
                        || !StringHelper.equalsString(urListMap.get("Filter").toString(), filter)
                        && (!TypeUtil.isInstance(urListMap.get("Filter"), PdfArrayObject.class)
                        || !containsFilter(TypeUtil.castTo(urListMap.get("Filter"), PdfArrayObject.class), filter)))
                        || !TypeUtil.castTo(item.getDirectObject(), PdfPrimitive.class).isStream()) {
                    continue;
                }

                // The problem is reported in both modes, with an empty Page attribute since no
                // page is known here.
                this.reportProblem("Error", null, ObjectHelper.toText(item.getObjectNumber()),
                        StringHelper.EMPTY,
                        StringHelper.format("Filter {0} converted to FlateDecode", new Object[]{filter}), true);
                if (!this.isConverting()) {
                    continue;
                }
                // In async mode objects are only collected here and re-encoded after the scan,
                // each on its own thread.
                if (this.isAsync()) {
                    videoObjs.add(item.getPrimitive());
                } else {
                    this.decodeImage(TypeUtil.castTo(item.getDirectObject(), LazyStream.class).getStreamHandle(),
                            urListMap);
                }
            }

            if (this.isAsync()) {
                // One thread is started per collected object with no limit, and exceptions are
                // gathered in a synchronized list because the workers add to it concurrently.
                final List<Thread> workers = new ArrayList<Thread>();
                final List<RuntimeException> failures =
                        Collections.synchronizedList(new ArrayList<RuntimeException>());
                for (final PdfPrimitive objectToProcess : videoObjs) {
                    final Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                processXObject(objectToProcess);
                            } catch (RuntimeException ex) {
                                failures.add(ex);
                            }
                        }
                    });
                    workers.add(worker);
                    worker.start();
                }
                // An interrupt does not stop the waiting: join is retried until each worker has
                // finished, and the interrupt status is restored afterwards so callers still see
                // it.
                boolean interrupted = false;
                for (final Thread worker : workers) {
                    while (true) {
                        try {
                            worker.join();
                            break;
                        } catch (InterruptedException ex) {
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // After every worker has finished, only the first recorded failure is rethrown;
                // any others are dropped.
                if (!failures.isEmpty()) {
                    throw failures.get(0);
                }
            }
        } finally {
            table.setLocked(false);
        }
    }

    /**
     * Builds new options from the format and mode and registers them with PdfFactory together with
     * the report, document and validation flag; optimizeImages, mustConvert and lastPage keep
     * their defaults. Returns true without running any check.
     */
    @Override
    public boolean convert(LineReader report,
                           PdfStandard targetFormat,
                           Document2 pdfDocument,
                           boolean validateOnly,
                           int conversionMode) {
        this.report = report;
        this.pdfDocument = pdfDocument;
        this.document = pdfDocument.getEngineDocument().getSession().getModel();

        this.conversionMode = conversionMode;
        this.targetFormat = targetFormat;
        this.validateOnly = validateOnly;
        convertOptions = new PdfDocument3(targetFormat, conversionMode);
        PdfFactory.initialize(convertOptions, report, pdfDocument, validateOnly);

        this.onInitialize(convertOptions);
        return true;
    }

    /**
     * Takes the report, document and validation flag from options that PdfFactory already knows,
     * and also copies optimizeImages, mustConvert and lastPage, which the other overload leaves
     * unset.
     */
    @Override
    public boolean convert(PdfDocument3 convertOptions) {
        this.report = PdfFactory.getReport(convertOptions);
        this.pdfDocument = PdfFactory.getDocument(convertOptions);
        this.document = pdfDocument.getEngineDocument().getSession().getModel();

        this.conversionMode = convertOptions.getConversionMode();
        this.targetFormat = convertOptions.getFormat();
        this.optimizeImages = convertOptions.isOptimizeImages();
        this.validateOnly = PdfFactory.isValidateOnly(convertOptions);
        this.convertOptions = convertOptions;
        this.mustConvert = convertOptions.isMustConvert();
        this.lastPage = convertOptions.getLastPage();

        this.onInitialize(convertOptions);
        return true;
    }

    /**
     * Called last by both convert overloads, after all fields have been set from the options.
     */
    protected void onInitialize(PdfDocument3 options) {
    }

    /**
     * Builds an ICC-based colour space array of a name from NameTable and an indirect profile
     * stream; the profile is read from the start of iccStream, encoded, and given N 4 and type as
     * Alternate. N is 4 whatever type is passed.
     */
    protected static PdfArray createIccColorSpace(String type, PdfObjectStore objectStore, Stream iccStream) {
        // Rewinds first, so a stream that has already been read still yields the whole profile.
        iccStream.seek(0L, 0);
        final PdfReal componentCount = new PdfReal(4.0);
        final byte[] iccData = new byte[(int) iccStream.getLength()];
        iccStream.read(iccData, 0, iccData.length);

        final Filter filter = FilterFactory.createFilter(2);
        final Encoder codec = EncoderFactory.createFilter(2);
        final PdfDictionaryObject obj = new PdfDictionaryObject(objectStore);
        final FilteredStream filteredStream = new FilteredStream(filter, obj, new MemoryStream2(codec.encode(iccData)));
        final PdfStream profile = new LazyStream(objectStore, filteredStream);
        profile.put("N", componentCount);
        profile.put("Alternate", new PdfName(type));
        // The profile stream becomes an indirect object numbered from the store's next free
        // number, generation 0, and the array refers to it.
        final PdfIndirectObject profileNameObject = new PdfIndirectObject(objectStore,
                objectStore.getObjectTable().nextObjectNumber(), 0, profile);

        final PdfArray iccColorSpace = new PdfArrayObject(objectStore);
        iccColorSpace.add(new PdfName(NameTable.getName(128)));
        iccColorSpace.add(profileNameObject);
        return iccColorSpace;
    }

    /**
     * Limits value to the range [min, max].
     */
    private double clamp(double value, double min, double max) {
        final double retVal;

        // The max check runs last, so if min exceeds max the result is max; for example clamp(5,
        // 2, 1) gives 1.
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }

        retVal = value;

        return retVal;
    }

    private double min3(double red, double gr, double bl) {
        return MathHelper.min(red, MathHelper.min(gr, bl));
    }

    // Converts a 4-byte BGR(A) bitmap to raw CMYK bytes
    private Stream rgbToCmyk(Stream input) {
        // The input is decoded into a Bitmap; the result holds four CMYK bytes per pixel with no
        // row padding.
        Bitmap image = new Bitmap(ImageLoader.load(input));
        final byte[] destBuffer = new byte[(image.getWidth() * image.getHeight()) * 4];
        final BitmapData data = image.lockBits(new Rectangle3(0, 0, image.getWidth(), image.getHeight()),
                1,
                image.getPixelFormat());
        final ByteArrayRef dataPtr = data.getScan0();
        // The source buffer uses the absolute stride, which can exceed width times 4 when rows are
        // padded.
        final byte[] srcBuffer = new byte[(MathHelper.abs(data.getStride()) * image.getHeight())];
        Marshal.copy(dataPtr, srcBuffer, 0, srcBuffer.length);

        for (int doubleHigh = 0; doubleHigh < image.getHeight(); doubleHigh++) {
            for (int doubleWide = 0; doubleWide < image.getWidth(); doubleWide++) {
                // Source pixels are addressed by stride and four bytes each, with blue, green and
                // red at offsets 0, 1 and 2; the fourth byte is ignored. Destination pixels are
                // packed by width.
                final int srcIdx = doubleHigh * data.getStride() + doubleWide * 4;
                final int destIdx = (doubleHigh * image.getWidth() + doubleWide) * 4;
                final double red = (double) (srcBuffer[(srcIdx + 2)] & 0xFF) / 255.0;
                final double green = (double) (srcBuffer[(srcIdx + 1)] & 0xFF) / 255.0;
                final double blue = (double) (srcBuffer[(srcIdx + 0)] & 0xFF) / 255.0;
                // Each channel is inverted to its ink amount; the clamp keeps the result within 0
                // to 1.
                final double nred = clamp(1.0 - red, 0.0, 1.0);
                final double ngreen = clamp(1.0 - green, 0.0, 1.0);
                final double nblue = clamp(1.0 - blue, 0.0, 1.0);
                // Get the K component first
                double k = min3(nred, ngreen, nblue);
                double c;
                double y;
                double m;
                // A pixel with K of at least 0.9999 becomes pure black ink. Otherwise K is
                // subtracted from each inverted channel; for example RGB (255, 128, 0) gives K 0,
                // C 0, M about 0.498 and Y 1.
                if (k >= 0.9999) {
                    c = 0.0;
                    y = 0.0;
                    m = 0.0;
                    k = 1.0;
                } else {
                    final double ck = k;
                    y = clamp(nblue - ck, 0.0, 1.0);
                    m = clamp(ngreen - ck, 0.0, 1.0);
                    c = clamp(nred - ck, 0.0, 1.0);
                }
                // Each component is scaled to 0 to 255 and converted to a byte through TypeUtil.
                destBuffer[destIdx] = TypeUtil.convertTo(Double.valueOf(255.0 * c), 14);
                destBuffer[destIdx + 1] = TypeUtil.convertTo(Double.valueOf(255.0 * m), 14);
                destBuffer[destIdx + 2] = TypeUtil.convertTo(Double.valueOf(255.0 * y), 14);
                destBuffer[destIdx + 3] = TypeUtil.convertTo(Double.valueOf(255.0 * k), 14);
            }
        }
        // The bits are unlocked only after the whole source buffer has been converted.
        image.unlockBits(data);

        return new MemoryStream2(destBuffer);
    }

    /**
     * Replaces the image stream's data with the Flate-encoded CMYK bytes and rewrites Filter,
     * Width, Height, ColorSpace DeviceCMYK, BitsPerComponent 8, Type and Subtype. The input must
     * be a MemoryStream2, because its bytes are taken with toArray.
     */
    private void setImageDictionary(Page2 page, XImage image, Stream input) {
        final PdfStream imageObject = image.getStream();
        final Filter filter = FilterFactory.createFilter(2);
        final Encoder codec = EncoderFactory.createFilter(2);
        final PdfDictionaryObject streamDictionary = new PdfDictionaryObject(
                (PdfObjectStore) TypeUtil.castTo(imageObject, PdfObjectStore.class));
        final int imageWidth = image.getWidth();
        final int imageHeight = image.getHeight();
        // The bytes are encoded into a fresh dictionary, so entries of the old stream dictionary,
        // such as decode parameters, are not carried over by setData.
        final byte[] filteredStream = codec.encodeWithParameters(((MemoryStream2) input).toArray(), streamDictionary);
        imageObject.getStreamHandle().setData(filter, streamDictionary, new MemoryStream2(filteredStream));
        // update all other entries (width, height, color space)
        imageObject.put("Filter", new PdfName("FlateDecode"));
        imageObject.put("Width", new PdfReal(imageWidth));
        imageObject.put("Height", new PdfReal(imageHeight));
        imageObject.put("ColorSpace", new PdfName("DeviceCMYK"));
        imageObject.put("BitsPerComponent", new PdfReal(8.0));
        imageObject.put("Type", new PdfName("XObject"));
        imageObject.put("Subtype", new PdfName("Image"));
    }

    /**
     * Visits every page with an ImageExtractor and passes each image placement to
     * processColorOperator; an ExceptionBase on one page drops that page's remaining placements
     * and moves on to the next page.
     */
    protected void processColorOperators(String originalColorSpace, String targetColorSpace) {
        for (int j = 1; j <= this.pdfDocument.getPages().size(); j++) {
            final Page2 page = this.pdfDocument.getPages().get(j);
            {
                final ImageExtractor imagePlacement = new ImageExtractor();
                // The optimize setting is applied to the page contents before the visitor runs.
                PdfFactory.setOptimizeImages(page.getContents(), optimizeImages);
                try {
                    page.accept(imagePlacement);
                    for (final Iterator iter = imagePlacement.getPlacements().iterator(); iter.hasNext(); ) {
                        final RenderContext2 placement = (RenderContext2) iter.next();
                        {
                            this.processColorOperator(originalColorSpace, targetColorSpace, placement, page);
                        }
                    }
                } catch (ExceptionBase ex) {
                    imagePlacement.getPlacements().clear();
                } finally {
                    // Page memory is freed in the finally block, whether the page succeeded or
                    // failed.
                    page.freeMemory();
                }
            }
        }
    }

    /**
     * Acts only on images that have an image object and list originalColorSpace among their colour
     * space names. Inline images are rewritten as XObjects; other images are converted to CMYK
     * through rgbToCmyk when the target is DeviceCMYK and re-rendered by RasterImage otherwise.
     */
    protected final void processColorOperator(String originalColorSpace, String targetColorSpace,
                                              RenderContext2 item, Page2 pdfPage) {
        if (PdfFactory.getImageObject(item.getImage()) == null) {
            return;
        }
        final String[] names = PdfFactory.getColorSpaceNames(item.getImage());
        boolean isFound = false;
        for (String projectedName : names) {
            if (StringHelper.equalsString(projectedName, originalColorSpace)) {
                isFound = true;
                break;
            }
        }
        // return if colorSpace not found
        if (!isFound) {
            return;
        }
        // Inline image
        if (PdfFactory.isInlineImage(item)) {
            rewriteInlineImage(item, pdfPage.getResources());
        } else {
            if ("DeviceCMYK".equals(targetColorSpace)) {
                embedCmykImage(pdfPage, item.getImage());
            } else {
                convertImage(targetColorSpace, item.getImage(), pdfPage);
            }
        }
    }

    /**
     * Re-renders an image through RasterImage with the target colour type and writes the result
     * back into the page's resources with quality 1 and no soft mask.
     */
    private static void convertImage(String targetColorSpace, XImage image, Page2 pdfPage) {
        final MemoryStream2 localImageStream = new MemoryStream2();
        try {
            image.save(localImageStream.toOutputStream());
            localImageStream.setPosition(0L);
            final RasterImage raster = new RasterImage(localImageStream, 1);
            try {
                // DeviceRGB and DeviceCMYK select colour types 1 and 2; any other target falls
                // back to the same type as DeviceRGB.
                switch (deviceColorSpaces.indexOf(targetColorSpace)) {
                    case 0:
                        raster.getSettings().getColorOptions().setColorType(1);
                        break;
                    case 1:
                        raster.getSettings().getColorOptions().setColorType(2);
                        break;
                    default:
                        raster.getSettings().getColorOptions().setColorType(1);
                        break;
                }

                final MemoryStream2 ms = new MemoryStream2();
                try {
                    raster.saveTo(ms);
                    // Rewinds so writeImageResource reads the rendered image from its first byte.
                    ms.setPosition(0L);
                    writeImageResource(pdfPage, image, ms, (byte) 1, false);
                } finally {
                    ms.dispose();
                }
            } finally {
                raster.dispose();
            }
        } finally {
            localImageStream.dispose();
        }
    }

    /**
     * Saves the image with the default colour model, converts the pixels to raw CMYK bytes and
     * writes them straight into the image's own stream.
     */
    private void embedCmykImage(Page2 pdfPage, XImage image) {
        final MemoryStream2 localImageStream = new MemoryStream2();
        try {
            image.saveWithColorModel(localImageStream, ColorModelWrapper.getDefault());
            localImageStream.setPosition(0L);
            final Stream ms = this.rgbToCmyk(localImageStream);
            try {
                setImageDictionary(pdfPage, image, ms);
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } finally {
            localImageStream.dispose();
        }
    }

    /**
     * Replaces the first image with the same object number, searching in this order: patterns
     * (only when the resources have a Pattern key), the page's own images, then form XObjects
     * recursively. Later places are searched only when nothing was found earlier.
     */
    protected static void writeImageResource(Page2 pdfPage,
                                             XImage image,
                                             MemoryStream2 localImageStream,
                                             byte quality,
                                             boolean useSMask) {
        boolean imageFound = false;

        if (PdfFactory.getResourceDictionary(pdfPage.getResources()).containsKey("Pattern")) {
            imageFound = findImageInPatterns(pdfPage,
                    localImageStream,
                    PdfFactory.getImageObject(image).getObjectNumber(),
                    quality,
                    useSMask);
        }

        if (!imageFound) {
            // Page images are indexed from 1, matching replaceImage's index argument.
            for (int imageIndex = 1; imageIndex <= pdfPage.getResources().getImages().size(); imageIndex++) {
                XImage candidate = pdfPage.getResources().getImages().get(imageIndex);
                if (PdfFactory.getImageObject(image).getObjectNumber()
                        == PdfFactory.getImageObject(candidate).getObjectNumber()) {
                    imageFound = true;
                    PdfFactory.replaceImage(pdfPage.getResources().getImages(), imageIndex, localImageStream,
                            100, false, 1, quality, useSMask);
                    break;
                }
            }
        }
        // The form search starts with an empty visited map, so each call of writeImageResource
        // searches the forms afresh.
        if (!imageFound && pdfPage.getResources().getForms().size() > 0) {
            findImageInForms(localImageStream,
                    PdfFactory.getImageObject(image).getObjectNumber(),
                    pdfPage.getResources().getForms(),
                    quality,
                    useSMask,
                    new Dictionary<Integer, Integer>());
        }
    }

    /**
     * Turns an inline image into an XObject: the image is re-rendered with colour type 1, added to
     * the resources of the operator's context or the page, drawn with save, matrix, invoke and
     * restore operators, and the inline image operators are then deleted. Nothing happens when the
     * operator is no longer in its collection.
     */
    private static void rewriteInlineImage(RenderContext2 item, PageResources pageResources) {
        final XImage image = item.getImage();
        final OperatorCollection contents = PdfFactory.getOperatorCollection(item.getOperator());
        if (!contents.contains(item.getOperator())) {
            return;
        }
        final OperatorContext ctx = PdfFactory.getOperatorContext(contents);
        final MemoryStream2 localImageStream = new MemoryStream2();
        try {
            image.save(localImageStream.toOutputStream());
            localImageStream.setPosition(0L);
            final RasterImage raster = new RasterImage(localImageStream, 1);
            try {
                raster.getSettings().getColorOptions().setColorType(1);

                final MemoryStream2 ms = new MemoryStream2();
                try {
                    raster.saveTo(ms);
                    // The context's resources are used when present, so an inline image inside a
                    // form lands in that form's resources rather than the page's.
                    final PageResources resources = ctx.getResources() != null ? ctx.getResources() : pageResources;
                    // write the image into the resources
                    ms.setPosition(0L);
                    final String imageName = resources.getImages().add(ms.toInputStream());

                    // Additions and deletions are made while updates are suppressed and are
                    // resumed in the finally block, so the collection's data is not rebuilt on
                    // each step.
                    contents.suppressUpdate();
                    try {
                        contents.add(new SaveStateOperator());
                        contents.add(new ConcatenateMatrix(item.getMatrix()));
                        contents.add(new InvokeXObject(imageName));
                        contents.add(new RestoreStateOperator());

                        // remove the original inline image
                        final ImageDataOperator idataOp = (ImageDataOperator) item.getOperator();
                        final ClosePathFillStrokeOperator bdcOp =
                                (ClosePathFillStrokeOperator) contents.get(idataOp.getIndex() - 1);
                        final InlineImageData edcOp = (InlineImageData) contents.get(idataOp.getIndex() + 1);
                        contents.delete(new AppearanceElement[]{bdcOp, idataOp, edcOp});
                    } finally {
                        contents.resumeUpdate();
                    }
                } finally {
                    ms.dispose();
                }
            } finally {
                raster.dispose();
            }
        } finally {
            localImageStream.dispose();
        }
    }

    /**
     * Searches forms depth first: a form with nested forms is entered first, unless its object
     * number is already in xObjectScope, which prevents looping through forms that refer to each
     * other. The form's own images are then checked by name; the first match is replaced and true
     * is returned.
     */
    private static boolean findImageInForms(MemoryStream2 localImageStream, int imageId, PictureBullet forms,
                                            byte quality, boolean useSMask,
                                            Dictionary<Integer, Integer> xObjectScope) {
        boolean imageFound = false;

        for (final AppearanceStream xObjectNestedIndirectDict : forms) {
            if (xObjectNestedIndirectDict.getResources().getForms().size() > 0 &&
                    !xObjectScope.containsKey(xObjectNestedIndirectDict.getEngineObject().getObjectNumber())) {
                xObjectScope.set_Item(xObjectNestedIndirectDict.getEngineObject().getObjectNumber(), 1);

                imageFound = findImageInForms(localImageStream,
                        imageId,
                        xObjectNestedIndirectDict.getResources().getForms(),
                        quality,
                        useSMask,
                        xObjectScope);
                if (imageFound) {
                    return true;
                }
            }
            // Image positions are counted from 1 in name order, and that count is passed to
            // replaceImage as the index.
            int xObjectIndex = 1;
            for (final String imageName : xObjectNestedIndirectDict.getResources().getImages().getNames()) {
                if (PdfFactory.getImageObject(xObjectNestedIndirectDict.getResources().getImages()
                        .getByName(imageName)).getObjectNumber() == imageId) {
                    PdfFactory.replaceImage(xObjectNestedIndirectDict.getResources().getImages(),
                            xObjectIndex,
                            localImageStream,
                            100,
                            false,
                            1,
                            quality, useSMask);
                    return true;
                }
                xObjectIndex++;
            }
        }
        return false;
    }

    /**
     * Checks each pattern entry that is a reference to a dictionary with a Resources dictionary
     * containing an XObject dictionary; the first image there whose object number matches is
     * replaced. The soft-mask argument passed to replaceImage here is true, not the useSMask
     * parameter.
     */
    private static boolean findImageInPatterns(Page2 pdfPage, MemoryStream2 localImageStream, int imageID,
                                               byte quality, boolean useSMask) {
        final Iterator iterator = PdfFactory.getEngineResources(pdfPage.getResources())
                .getPatternDictionary()
                .getKeyNames()
                .iterator();
        while (iterator.hasNext()) {
            final String formName = (String) iterator.next();
            final PdfReference nameObject = TypeUtil.castTo(
                    PdfFactory.getEngineResources(pdfPage.getResources()).getPatternDictionary().getValue(formName),
                    PdfReference.class);
            if (nameObject != null) {
                final PdfDictionary xObjectIndirectDict = TypeUtil.castTo(nameObject.getDirectObject(),
                        PdfDictionary.class);
                if (xObjectIndirectDict != null && xObjectIndirectDict.containsKey("Resources")) {
                    final PdfDictionary xObjectResDict = TypeUtil.castTo(
                            xObjectIndirectDict.getValue("Resources"), PdfDictionary.class);
                    if (xObjectResDict != null && xObjectResDict.containsKey("XObject")) {
                        final PdfDictionary xObjectDict = TypeUtil.castTo(
                                xObjectResDict.getValue("XObject"), PdfDictionary.class);
                        if (xObjectDict != null) {
                            final PdfImageCollection xObjectNestedImages =
                                    PdfFactory.createImageCollection(pdfPage.getResources(), xObjectDict);
                            // Positions are counted from 1 to match replaceImage's index argument.
                            int imageIndex = 1;
                            for (final XImage nestedImage : xObjectNestedImages) {
                                if (PdfFactory.getImageObject(nestedImage).getObjectNumber() == imageID) {
                                    PdfFactory.replaceImage(xObjectNestedImages,
                                            imageIndex,
                                            localImageStream,
                                            100,
                                            false,
                                            1,
                                            quality, true);
                                    return true;
                                }
                                imageIndex++;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Releases every image of every page from ImageCache and then clears each page's resource
     * cache.
     */
    final void releaseResourcesInternal() {
        for (final Iterator iter1 = pdfDocument.getPages().iterator(); iter1.hasNext(); ) {
            final Page2 page = (Page2) iter1.next();
            {
                for (final Iterator iter2 = page.getResources().getImages().iterator(); iter2.hasNext(); ) {
                    final XImage item = (XImage) iter2.next();
                    ImageCache.release(item);
                }
                page.getResources().clearCache();
            }
        }
    }

    /**
     * Gives helpers a ConverterContext view of the owner; each getter reads the owner's field at
     * call time, so values set after construction are still seen.
     */
    static class ConverterContextAdapter implements ConverterContext {
        private ComplianceConverter owner;

        public ConverterContextAdapter(ComplianceConverter owner) {
            this.owner = owner;
        }

        @Override
        public PdfStandard getTargetFormat() {
            return owner.targetFormat;
        }

        @Override
        public Document2 getPdfDocument() {
            return owner.pdfDocument;
        }

        @Override
        public boolean isAsync() {
            return owner.isAsync();
        }

        @Override
        public boolean isMustConvert() {
            return owner.mustConvert;
        }

        @Override
        public ObjectTable getObjectTable() {
            return owner.getObjectTable();
        }

        @Override
        public PdfDocument3 getConvertOptions() {
            return owner.convertOptions;
        }

        @Override
        public ComplianceConverter getConverter() {
            return owner;
        }

        @Override
        public FontResourceCache getResourceCache() {
            return owner.resourceCache;
        }

        @Override
        public final ConversionFlags getColorSpaces() {
            return owner.colorSpaces;
        }

        @Override
        public final FontObjectTracker getIccProfiles() {
            return owner.iccProfiles;
        }

        @Override
        public final PaletteTracker getColorPalette() {
            return owner.colorPalette;
        }
    }
}
