/*
 * Checks a document against PDF/X-1a rules and, when isConverting() is true, repairs what it
 * finds; each check reports a problem and edits the document only in conversion mode. Both convert
 * overloads delegate set-up to the base class and return runConversion's result. onProcessStart
 * ensures an output intent and stamps a compliance label. hasExtraSteps runs the catalog checks,
 * the per-page annotation and box checks, page processing, transparency flattening, the font
 * report, RGB-to-CMYK handling, a JBIG2Decode filter check and an xref stream check. The font
 * report extracts text on every page to reach each painter's font and records entries in a
 * TextEntryRegistry. processedFonts is shared across all pages so that checkFontFile checks a font
 * only once. processContent swaps RGB colour operators for CMYK ones.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfDocument3;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.pdf.converter.FontOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceRgbColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ContentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ResourceResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfXValidator extends ComplianceConverter {
    /**
     * Used only to log, at INFO level, exceptions swallowed while scanning pages and annotations.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfXValidator.class.getName());

    /**
     * Fonts already checked by checkFontFile. The field lives on the instance rather than per
     * page, so a font used on many pages goes through checkFontType once.
     */
    private LookupDictionary<FontFaceInfo, FontFaceInfo> processedFonts = new LookupDictionary<FontFaceInfo, FontFaceInfo>();

    @Override
    protected boolean processContent(OperatorCollection operators, PageResources resources) {
        // One converter instance is shared by every operator replaced in this call.
        DeviceRgbColorSpace viewerColorConverter = new DeviceRgbColorSpace();

        // Indices run from size() down to 1, so the collection is addressed from 1. Each RGB
        // operator of either class is replaced in place, which keeps the indices of the remaining
        // operators valid.
        for (int index = operators.size(); index >= 1; index--) {
            AppearanceElement operator = operators.getItem(index);
            if (operator instanceof RgbColorOperator2 || operator instanceof RgbColorOperator3) {
                operators.replaceAt(index, transformCommand(operator, viewerColorConverter));
            }
        }

        return false;
    }

    private AppearanceElement transformCommand(AppearanceElement inputOperator, DeviceRgbColorSpace viewerColorConverter) {
        double[] rgbColor = new double[3];
        // The first three operands are read as numbers; an operator with fewer operands, or
        // operands that are not NamedNode, throws here.
        rgbColor[0] = ((NamedNode) inputOperator.getOperands().get(0)).getNumericValue();
        rgbColor[1] = ((NamedNode) inputOperator.getOperands().get(1)).getNumericValue();
        rgbColor[2] = ((NamedNode) inputOperator.getOperands().get(2)).getNumericValue();

        double[] cmyk = new double[4];
        // rgbToGray fills the four-element array, and all four slots are then passed on as the C,
        // M, Y and K operands.
        viewerColorConverter.rgbToGray(rgbColor, cmyk);

        // RgbColorOperator2 becomes a stroke CMYK operator and RgbColorOperator3 a fill CMYK
        // operator.
        if (inputOperator instanceof RgbColorOperator2) {
            return new CmykStrokeColorOperator(cmyk[0], cmyk[1], cmyk[2], cmyk[3]);
        }

        if (inputOperator instanceof RgbColorOperator3) {
            return new CmykFillColorOperator(cmyk[0], cmyk[1], cmyk[2], cmyk[3]);
        }

        // Any other operator type is rejected with an exception.
        throw new ArgumentException2("Unsupported command");
    }

    private void writeLogFooter() {
        // Everything the loop registers falls inside the Fonts section opened here and closed
        // after the loop.
        report.beginSection("Fonts");

        TextEntryRegistry pdfXFontLog = new TextEntryRegistry();

        // Pages are fetched from 1 up to the count stored on the page tree root.
        int pageCount = document.getPageTree().getRoot().getCount();

        for (int i = 1; i <= pageCount; i++) {
            try {
                Page2 page = pdfDocument.getMetadata().getPage(i);
                checkFontsInContent(page, page.getContents(), page.getResources(), i, pdfXFontLog);
                checkPageResources(page, i, pdfXFontLog);
            }
            catch (RuntimeException Ex) {
                logger.log(Level.INFO, "Exception occur", Ex);
            }
        }

        report.endSection();
    }

    /**
     * For each annotation, resolves a reference from its dictionary and builds resources from that
     * dictionary's Resources entry. It then passes operators and a resource context built from
     * them to processAnnotationResources.
     */
    private void checkPageResources(Page2 page, int pageNumber, TextEntryRegistry pdfXFontLog) {
        // checking whether Annotations are present or not
        if (page.getPageObject().getDictionary().getAnnotationArray() != null
                && page.getPageObject().getDictionary().getAnnotationArray().size() != 0) {
            for (PdfObject annot : page.getPageObject().getDictionary().getAnnotationArray()) {
                try {
                    PdfDictionary2 annotDict = annot.asDictionary();
                    if (annotDict.containsKey("")) {
                        PdfReference annotApDict = ResourceResolver.resolveReference(annotDict);
                        // && binds tighter than ||, so the target is accepted if it is a
                        // dictionary itself, or if it is indirect and resolves to a dictionary.
                        if (annotApDict != null
                                && (annotApDict.isDictionary() || annotApDict.isIndirect()
                                        && annotApDict.asIndirect().getResolvedPrimitive().isDictionary())) {
                            Array2 resourcesDict = annotApDict.asPageDictionary();
                            // checking Resource for every annotation
                            PdfObject resourcesObject = resourcesDict.getOrDefault("Resources");
                            PdfResources pdfResources = null;
                            // Without a Resources entry, pdfResources stays null and the
                            // annotation is skipped.
                            if (resourcesObject != null) {
                                pdfResources = PdfObjectFactory.createResources(resourcesObject.asDictionary());
                            }

                            if (pdfResources != null) {
                                processAnnotationResources(page, PdfFactory.newOperators(resourcesDict),
                                        PdfFactory.createEmFromDocument(page.getDocument(), pdfResources), pageNumber,
                                        pdfXFontLog);
                            }
                        }
                    }
                } catch (RuntimeException Ex) {
                    logger.log(Level.INFO, "Exception occur", Ex);
                }
            }
        }
    }

    private void checkFontsInContent(Page2 page, OperatorCollection operators, PageResources resources, int pageNumber, TextEntryRegistry pdfXFontLog) {
        PageTextExtractor textExtractor = new PageTextExtractor(page, resources, operators);
        if (operators != null && operators.size() > 0) {
            // Searches with empty text and false. The returned highlights are walked only for
            // their painters, each of which carries the font of its graphics state.
            TextHighlight[] highlights = textExtractor.findWords(StringHelper.EMPTY, false);

            try {
                // detectRotation is paired with reset in the finally block, so the layout is
                // restored even if a font check throws.
                textExtractor.getLayout().detectRotation();

                for (TextHighlight highlight : highlights) {
                    for (AbstractTextPainter painter : highlight.getPainters()) {
                        FontFaceInfo fontInfo = painter.getGraphicsState().getFontInfo();
                        // ensureEmbedded may swap the font through the painter, and the
                        // per-command checks below use the font it returns.
                        fontInfo = ensureEmbedded(painter, fontInfo, pageNumber, pdfXFontLog);

                        // Processing the document content
                        Iterator iterator = painter.getStartRef().getCommandStream().getCommandList().iterator();
                        while (iterator.hasNext()) {
                            ContentCommand command = (ContentCommand) iterator.next();
                            PdfObject operand = command.getOperand();

                            if (operand.isArray()) {
                                for (PdfObject element : operand.asArray()) {
                                    if (element.isName()) {
                                        checkFontFile(element.asName(), fontInfo, pageNumber, pdfXFontLog);
                                    }
                                }
                            } else {
                                checkFontFile(command.getOperand().asName(), fontInfo, pageNumber, pdfXFontLog);
                            }
                        }
                    }
                }
            } finally {
                textExtractor.getLayout().reset();
            }
        }
    }

    private FontFaceInfo ensureEmbedded(AbstractTextPainter painter, FontFaceInfo fontInfo, int pageNumber,
            TextEntryRegistry pdfXFontLog) {
        if (fontInfo.isEmbedded()) {
            pdfXFontLog.addEntry("Error", "6.3.3.2", fontInfo.getObjectNumber(), pageNumber,
                    StringHelper.format("Font '{0}' is not embedded", new Object[]{fontInfo.getFontDescriptor()}),
                    true);
            if (isConverting()) {
                painter.show(PdfObjectFactory.createObject(fontInfo.getFontId(),
                        FontAccess.getFont(FontResolver.describeFont(fontInfo))), true, true,
                        painter.getTextState().getName(), FontOptions.MissingFontPolicy.UseStandardFont, fontInfo,
                        null);
                return painter.getGraphicsState().getFontInfo();
            }
        }
        return fontInfo;
    }

    private void checkFontFile(EngineReference fontEntry, FontFaceInfo fontInfo, int pageNumber,
            TextEntryRegistry pdfXFontLog) {
        // Skips null or empty-named entries and fonts already in processedFonts. The font is
        // recorded only after checkFontType runs, so later occurrences are skipped.
        if (fontEntry != null && !StringHelper.equals(fontEntry.getName(), StringHelper.EMPTY)
                && !processedFonts.containsKey(fontInfo)) {
            checkFontType(fontInfo, fontInfo.getObjectNumber(), pageNumber, pdfXFontLog);
            processedFonts.addItem(fontInfo, fontInfo);
        }
    }

    private void checkFontType(FontFaceInfo fontInfo, int objectNumber, int pageNumber, TextEntryRegistry pdfXFontLog) {
        // When the font file's name value is "TypeType", the font dictionary's Subtype is set to
        // TrueType before the embedding check runs.
        if ("TypeType".equals(fontInfo.getFontFile().toName().getValue())) {
            fontInfo.getFontDictionary().set("Subtype", PdfObjectFactory.createName2("TrueType"));
        }

        reportNotEmbedded(fontInfo, objectNumber, pageNumber, pdfXFontLog);
    }

    private void reportNotEmbedded(PdfFontBase font, int objectNumber, int pageNumber,
            TextEntryRegistry pdfXFontLog) {
        // Fonts for which isItalic() is true are skipped entirely.
        if (!font.isItalic()) {
            // The entry is always added, and this flag marks it as fixable. Embedding happens only
            // when converting and the font is compatible and not yet embedded.
            boolean reportable = font.isCompatible() && !font.isEmbedded();

            pdfXFontLog.addEntry("Error", "6.3.4", objectNumber, pageNumber,
                    StringHelper.format("Font '{0}' is not embedded", new Object[]{font.getFontDescriptor()}),
                    reportable);

            if (isConverting() && reportable) {
                embedFont(font);
            }
        }
    }

    private void checkPageHasBox(Page2 page, String name) {
        // The page object is cast to PdfReference to reach its dictionary. If the box key is
        // absent, a 6.14 problem is reported, and in conversion mode a box is added at the origin
        // sized to the media box. For example, a 612 by 792 media box yields a box 612 wide and
        // 792 tall.
        if (!TypeHelper.castTo(page.getPageObject(), PdfReference.class).asDictionary().containsKey(name)) {
            reportProblem("Error", "6.14", null, IntParser.format(page.getPageNumber()),
                    StringHelper.format("The page should include {0}", new Object[]{name}), true);
            if (isConverting()) {
                TypeHelper.castTo(page.getPageObject(), PdfReference.class).asDictionary().set(name,
                        new Rectangle2(page.getPageObject(), 0.0, 0.0, page.getMediaBox().getWidth(),
                                page.getMediaBox().getHeight()));
            }
        }
    }

    private void checkAnnotations(Page2 page) {
        if (page.getAnnotations() == null) {
            return;
        }

        // Later assignments win, so the reference box is the art box if present, else the trim
        // box, else the bleed box, else the media box.
        Rectangle3 pageBox = page.getMediaBoxRect();

        if (page.getBleedBox() != null) {
            pageBox = page.getBleedBox();
        }

        if (page.getTrimBox() != null) {
            pageBox = page.getTrimBox();
        }

        if (page.getArtBox() != null) {
            pageBox = page.getArtBox();
        }

        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            AnnotationBase annotation = (AnnotationBase) iterator.next();
            // Printer-mark and trap-net annotations are exempt from the overlap check but not from
            // the check that follows.
            if (annotation.getAnnotationType() != AnnotationType.PrinterMark
                    && annotation.getAnnotationType() != AnnotationType.TrapNet) {
                Rectangle3 intersectionRect = annotation.getRect().intersect(pageBox);
                // Any non-empty overlap with the chosen box is reported under 6.19. In conversion
                // mode the rectangle becomes (-1, -1, -1, -1).
                if (intersectionRect != null && !intersectionRect.isZero()) {
                    reportProblem("Error", "6.19", null, IntParser.format(page.getPageNumber()),
                            "The annotation should lying completely outside the BleedBox", true);
                    if (isConverting()) {
                        annotation.setRect(new Rectangle3(-1.0, -1.0, -1.0, -1.0));
                    }
                }
            }
            // Applies to every annotation type, independently of the overlap check; in conversion
            // mode the same key is removed.
            if (annotation.getDictionary().containsKey("")) {
                reportProblem("Error", "6.20", null, IntParser.format(page.getPageNumber()),
                        "Document contains actions", true);
                if (isConverting()) {
                    annotation.getDictionary().remove("");
                }
            }
        }
    }

    private void checkCatalog() {
        report.beginSection("Catalog");

        // Presence is checked through getLayers(), but in conversion mode the value is written to
        // the catalog dictionary as the name False. The problem is reported in both modes.
        if (pdfDocument.getLayers().getTrapped() == null) {
            if (isConverting()) {
                document.getCatalog().asDictionary().put("Trapped", new PdfName("False"));
            }
            reportProblem("Error", "6.9", null, null, "The trapped key should be 'true' or 'false'", true);
        }

        // A title that is missing or equal to "" gets a fixed placeholder in conversion mode.
        if (pdfDocument.getLayers().get_Item("Title") == null
                || "".equals(pdfDocument.getLayers().get_Item("Title"))) {
            if (isConverting()) {
                pdfDocument.getLayers().set_Item("Title", "The PDF/X Title");
            }
            reportProblem("Error", "6.13", null, null,
                    StringHelper.format("The {0} does not exists in Info dictionary", new Object[]{"Title"}), true);
        }

        if (pdfDocument.getLayers().get_Item("ModDate") == null) {
            if (isConverting()) {
                // Both date fields are filled from DateTime.now() through the toString of its
                // value.
                pdfDocument.getLayers().set_Item("ModDate", DateTime.now().getValue().toString());
            }
            reportProblem("Error", "6.13", null, null,
                    StringHelper.format("The {0} does not exists in Info dictionary", new Object[]{"ModDate"}), true);
        }

        if (pdfDocument.getLayers().get_Item("CreationDate") == null) {
            if (isConverting()) {
                pdfDocument.getLayers().set_Item("CreationDate", DateTime.now().getValue().toString());
            }
            reportProblem("Error", "6.13", null, null,
                    StringHelper.format("The {0} does not exists in Info dictionary", new Object[]{"CreationDate"}), true);
        }

        // OpenAction and AA in the root dictionary are each reported, and removed when converting.
        if (pdfDocument.getTrailer().getRoot().asDictionary().containsKey("OpenAction")) {
            reportProblem("Document contains actions", "6.13", null, null,
                    StringHelper.format("The {0} does not exists in Info dictionary", new Object[]{"CreationDate"}), true);
            if (isConverting()) {
                pdfDocument.getTrailer().getRoot().asDictionary().remove("OpenAction");
            }
        }

        if (pdfDocument.getTrailer().getRoot().asDictionary().containsKey("AA")) {
            reportProblem("Document contains actions", "6.13", null, null,
                    StringHelper.format("The {0} does not exists in Info dictionary", new Object[]{"CreationDate"}), true);
            if (isConverting()) {
                pdfDocument.getTrailer().getRoot().asDictionary().remove("AA");
            }
        }

        report.endSection();
    }

    @Override
    protected String getOutputConditionName() {
        // Returns an empty string.
        return "";
    }

    @Override
    public boolean convert(LineReader fileWriter, PdfStandard target, Document2 validationDocument, boolean ignoreFonts, int maxSteps) {
        // The base convert's own return value is ignored; the result comes from runConversion. The
        // other overload does the same.
        super.convert(fileWriter, target, validationDocument, ignoreFonts, maxSteps);
        return super.runConversion();
    }

    private String buildComplianceLabel(PdfStandard target) {
        // The label is "PDF/X-" followed by the part number, conformance, ":" and the year. For
        // example, parts 1, a and 2003 give PDF/X-1a:2003.
        return StringHelper.concat(new Object[]{"PDF/X", Character.valueOf('-'), getPartNumber(target),
                getConformance(target), ":", getPdfxYear(target)});
    }

    @Override
    public boolean convert(PdfDocument3 doc) {
        super.convert(doc);
        return super.runConversion();
    }

    @Override
    protected String getTargetName(PdfStandard standard) {
        // Every standard other than PDF_X_1A_2001 is named PDF/X-1a:2003.
        if (standard == PdfStandard.PDF_X_1A_2001) {
            return "PDF/X-1a:2001";
        } else {
            return "PDF/X-1a:2003";
        }
    }

    @Override
    protected boolean hasExtraSteps() {
        // Catalog, annotation and box checks run before processPages. The font section is written
        // after transparency flattening, and the DeviceRGB to DeviceCMYK step runs after that. The
        // method always returns true.
        checkCatalog();
        for (Page2 page : pdfDocument.getMetadata()) {
            checkAnnotations(page);
            checkPageHasBox(page, "MediaBox");
            checkPageHasBox(page, "TrimBox");
        }
        processPages();
        flattenTransparency();
        writeLogFooter();
        processColorOperators("DeviceRGB", "DeviceCMYK");
        containsFilter(document.getFilterList(), "JBIG2Decode");
        checkXrefStreams();

        return true;
    }

    @Override
    protected void onProcessStart() {
        // Without an output intent, conversion adds one. Validation instead clears valid, which
        // also prevents the label from being written below.
        if (!checkOutputIntent()) {
            if (isConverting()) {
                addOutputIntent("", "");
            } else {
                valid = false;
            }
        }
        // The compliance label is written only when the document is still valid and conversion is
        // active.
        if (valid && isConverting()) {
            pdfDocument.getLayers().set_Item("", buildComplianceLabel(targetFormat));
        }
    }
}
