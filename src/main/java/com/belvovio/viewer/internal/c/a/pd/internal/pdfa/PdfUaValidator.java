/*
 * Runs PDF/UA-1 conformance checks over a loaded document, grouped into report sections such as
 * General, Text, Fonts, Tables, Lists and Annotations. When isFixMode() is true it also rewrites
 * catalog entries, metadata and fonts. hasExtraSteps drives the run: it calls prepare, then each
 * section method. Each section calls report.beginSection, its checks, flushIssues and
 * report.endSection in that order, so queued issues land under the right heading. Checks queue
 * findings through addError, addWarning and addManualCheck into the shared issues store. Structure
 * checks share one lazily built StructureModel and role map; font checks share pageTable, keyed by
 * font object number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.ButtonAppearance;
import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.FileSpecification;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfAction;
import com.belvovio.viewer.internal.pdf.PdfDocument3;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.pdf.SignatureField;
import com.belvovio.viewer.internal.pdf.TextFormField;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.pdf.converter.FlagSet;
import com.belvovio.viewer.internal.pdf.converter.FontOptions;
import com.belvovio.viewer.internal.c.a.pd.fontsources.FontSource;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.internal.accessibility.LanguageDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.accessibility.StructureTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.accessibility.XmpMetadataHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cmaps.CMapRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.cmaps.CMapSystemInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.IdentityCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmaps.UnicodeCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.encodings.CMapEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encodings.IdentityEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encodings.SimpleEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.EngineResources;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontchecks.ColorPaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fontchecks.ColorSpaceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fontchecks.FontCheckHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fontchecks.FontClauseCheck;
import com.belvovio.viewer.internal.c.a.pd.internal.fontchecks.IccProfileCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fontdata.CMapCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fontdata.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.fontdata.FontRules;
import com.belvovio.viewer.internal.c.a.pd.internal.fontlookup.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.fontnames.EncodingNames;
import com.belvovio.viewer.internal.c.a.pd.internal.fontnames.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.CffCharset;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.CffFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.CffHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.CidGlyph;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.FontData;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.FontFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.NamedGlyph;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.OpenTypeCffProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.TrueTypeFace;
import com.belvovio.viewer.internal.c.a.pd.internal.fontprograms.TrueTypeProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.CidSystemInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectKey;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectTable;
import com.belvovio.viewer.internal.c.a.pd.internal.outlines.OutlineCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfIndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ArtifactStructElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ContentContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ContentItem;
import com.belvovio.viewer.internal.pdf.operators.ContentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.FormXObjectContent;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.GroupingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.MarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.NestedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.PageContent;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ParentTreeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.ReferenceItem;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructKid;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructNode;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructTreeRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.StructureModel;
import com.belvovio.viewer.internal.c.a.pd.internal.structure.XObjectContent;
import com.belvovio.viewer.internal.c.a.pd.internal.textparsing.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.textparsing.TextParser;
import com.belvovio.viewer.internal.c.a.pd.internal.textparsing.TextSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.FontValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.ValidatorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.xfa.PdfInput;
import com.belvovio.viewer.internal.c.a.pd.internal.xfa.XfaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfUaValidator
    extends ComplianceConverter
{

    /**
     * Queued findings of the current section. Each add call stores severity, clause, object and
     * page numbers, message and flag. flushIssues copies them to the report and clears the store.
     * initCaches also hands this same store to compliance.
     */
    private TextRun issues = new TextRun();
    /**
     * Built on first use by getStructureModel and then shared by every tagging, structure and font
     * check of the run.
     */
    private StructureModel structTree;
    /**
     * Role map of the structure tree root, loaded once by getRoleMap and used to resolve
     * marked-content tags to standard structure types.
     */
    private KeyedMap<String, String> roleMap;
    /**
     * Substitutes made for fonts without a program, keyed by the original font's object number.
     * Every fragment that uses the same missing font then gets the same substitute rather than a
     * new one per fragment.
     */
    private Dictionary<Integer, PdfFont> embeddedFonts = new Dictionary<>();
    /**
     * CMap cache used by Type0CharValidator for "-UCS2" lookups; created on first need and then
     * reused for later fonts.
     */
    private CMapCache fontCache2;

    /**
     * Builds the model over pdfDocument once. Later calls return the cached instance, so changes
     * made through it are seen by every later check.
     */
    protected StructureModel getStructureModel()
    {

        if (structTree == null)
        {
            structTree = new StructureModel(pdfDocument);
        }
        return structTree;
    }

    /**
     * Never returns null. When the document has no structure tree root, an empty map is cached
     * instead, so callers of resolveStandardType need no null test.
     */
    protected KeyedMap<String, String> getRoleMap()
    {

        if (roleMap == null)
        {
            if (getStructureModel().getStructTreeRoot() != null)
            {
                roleMap = getStructureModel().getStructTreeRoot().getRoleMap();
            }
            else
            {
                roleMap = new KeyedMap<>();
            }
        }

        return roleMap;
    }

    /**
     * Only PDF_UA_1 is supported and yields "1". getTargetName turns this into "PDF/UA-1", and
     * checkVersionIdentification writes it as pdfuaid:part. Any other standard throws
     * ArgumentException.
     */
    public static String getPdfUaPart(PdfStandard o)
    {
        switch (o)
        {
            case PDF_UA_1:
                return "1";
            default:
                throw new ArgumentException(Strings.format("Unknown pdf format {0}",
                        new Object[]{Operators.box(o)}));
        }
    }

    /**
     * Queues an error. clause is the section-level clause, and the message may start with a
     * sub-clause before '|'. An object or page number of -1 means unknown and is printed as an
     * empty cell. Most call sites pass true for the flag where the same check can also change the
     * document when isFixMode() is true.
     */
    private void addError(String clause, int objectNumber, int pageNumber, String message, boolean manual)
    {
        issues.add("Error", clause, objectNumber, pageNumber, message, manual);
    }

    /**
     * Same queueing as addError, with the severity "Warning"; used mainly for findings whose
     * messages say the use is only possibly wrong.
     */
    private void addWarning(String clause, int objectNumber, int pageNumber, String message, boolean manual)
    {
        issues.add("Warning", clause, objectNumber, pageNumber, message, manual);
    }

    /**
     * Queues a "Need manual check" entry for items the code does not decide itself, such as color
     * contrast, reading order or page labels.
     */
    private void addManualCheck(String clause, int objectNumber, int pageNumber, String message, boolean manual)
    {
        issues.add("Need manual check", clause, objectNumber, pageNumber, message, manual);
    }

    /**
     * Moves every queued issue into the report through addReportEntry and then empties the store,
     * so the next section starts clean. Each section method calls it just before
     * report.endSection.
     */
    private void flushIssues()
    {

        Iterator keys = issues.entries.getKeys().iterator();
        while (keys.hasNext())
        {
            String key = (String)keys.next();
            Entry entry = Operators.as(issues.entries.getValue(key), Entry.class);

            // Negative numbers stand for "unknown" and become empty strings; zero and above are
            // printed as digits.
            String objectNumber = entry.objectNumber >= 0 ? Convert.toString(entry.objectNumber) : "";
            String pageNumber = entry.pageNumber >= 0 ? Convert.toString(entry.pageNumber) : "";
            String clause = entry.clause;
            String message = entry.message;
            // a message may carry its own sub-clause in front of '|'
            String[] parts = Strings.split(message, '|');
            // Example: "7.1:6.1|XMP metadata missing in document" gives the sub-clause "7.1:6.1"
            // and the message "XMP metadata missing in document", while entry.clause "7.1" is
            // still passed as the section clause. Without a '|' the whole message is kept and the
            // sub-clause stays equal to entry.clause.
            if (parts.length > 1)
            {
                clause = parts[0];
                message = parts[1];
            }

            addReportEntry(entry.severity, entry.clause, objectNumber, pageNumber, message, entry.manual, clause);
        }
        // Clearing after the loop keeps iteration and removal apart and leaves the store empty for
        // the next section.
        issues.entries.clear();
    }


    /**
     * Must run before any check, because initCaches creates pageTable, compliance and the color
     * caches that the font checks read.
     */
    private void prepare()
    {

        initCaches();
    }

    /**
     * In metadata-only mode only the catalog preferences and XMP metadata are examined. Otherwise
     * the tagging, structure-tree, role-map, contrast and StructParents checks also run, and
     * metadata is checked unless metadata handling is disabled for the document.
     */
    private void checkGeneral()
    {

        report.beginSection("General");

        if (PdfFactory.isMetadataOnlyMode(pdfDocument))
        {
            checkViewerPreferences();
            checkMetadata();
        }
        else
        {
            checkViewerPreferences();
            checkTaggedContent();
            checkStructureTree();
            checkStandardStructureTypes();
            checkColorContrast();
            checkStructParents();

            if (!PdfFactory.isMetadataDisabled(pdfDocument))
            {
                checkMetadata();
            }
        }
        flushIssues();
        report.endSection();
    }

    /**
     * Looks at the catalog metadata twice: once for a missing metadata object and once for one
     * with no entries. When isFixMode() is true, fresh metadata is created in each case. It then
     * requires a non-empty dc:title.
     */
    private void checkMetadata()
    {

        if (document.getCatalog().getMetadataObject() == null)
        {
            if (isFixMode())
            {
                XmpMetadataHelper.createMetadata(document, targetFormat);
            }
            addError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);

            if (!isFixMode())
            {
            }

        }
        // Metadata that exists but has a count of zero is reported the same way as missing
        // metadata.
        if (document.getCatalog().getMetadata().getCount() == 0)
        {
            if (isFixMode())
            {
                XmpMetadataHelper.createMetadata(document, targetFormat);
            }
            addError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);

            if (!isFixMode())
            {
            }
        }

        String dctitle = XmpMetadataHelper.getProperty(document.getCatalog().getMetadata(), "dc:title");
        // A null title is reported as missing (error 7.1:6.2), and an empty string as empty
        // (warning 7.1:6.3). The issue is queued whether or not a title is written.
        if (Strings.isNullOrEmpty(dctitle))
        {
            boolean manual = true;

            // The document info Title is copied into XMP; when the info has no title, an empty
            // string is written. Example: info Title "Report" with no dc:title produces an XMP
            // title of "Report", and the 7.1:6.2 error is still queued.
            String title = PdfObjectFactory.getDocumentInfo(document).getTitle();
            if (isFixMode())
            {
                String newTitle = title;
                if (newTitle == null)
                {
                    newTitle = "";
                }
                XmpMetadataHelper.setTitle(newTitle, pdfDocument, document);
            }
            if (dctitle != null)
            {
                addWarning("7.1", -1, -1, "7.1:6.3|Title is empty in document's XMP metadata", manual);
            }
            else
            {
                addError("7.1", -1, -1, "7.1:6.2|Title missing in document's XMP metadata", manual);
            }
        }

    }

    /**
     * Checks three catalog requirements: a ViewerPreferences dictionary with DisplayDocTitle true,
     * a MarkInfo dictionary with Marked true, and Suspects not true. When isFixMode() is true,
     * each missing dictionary is created empty before its entries are read, so the later add calls
     * have a target.
     */
    private void checkViewerPreferences()
    {

        PdfDictionary catalog = document.getCatalog().toDictionary();
        if (!catalog.containsKey("ViewerPreferences"))
        {
            addWarning("7.1", -1, -1,
                    "7.1:7.1(12.2)|'ViewerPreferences' dictionary missing", true);
            if (isFixMode())
            {
                // Added before prefs is read below, so in this mode prefs is non-null when
                // DisplayDocTitle is set.
                catalog.add("ViewerPreferences", new PdfDictionaryObject(pdfDocument.getEngineDocument().getRoot()));
            }
        }

        PdfDictionary prefs = catalog.get("ViewerPreferences") != null ? catalog.get("ViewerPreferences").toDictionary() : null;
        boolean displayTitle = false;
        if (prefs != null && prefs.get("DisplayDocTitle") != null)
        {
            // An absent entry counts as false, so a missing key and an explicit false both give
            // the 7.1:7.2 error.
            displayTitle = prefs.get("DisplayDocTitle").toBoolean().getValue();
        }
        if (!displayTitle)
        {
            addError("7.1", -1, -1, "7.1:7.2(12.2)|'DisplayDocTitle' entry is not set", true);
            if (isFixMode())
            {
                prefs.add("DisplayDocTitle", new PdfBoolean(true));
            }
        }

        // A missing MarkInfo queues nothing by itself. The Marked check below reports it, because
        // an absent Marked entry counts as untagged.
        if (!catalog.containsKey("MarkInfo"))
        {
            if (isFixMode())
            {
                catalog.add("MarkInfo", new PdfDictionaryObject(pdfDocument.getEngineDocument().getRoot()));
            }
        }

        PdfDictionary markInfo = catalog.get("MarkInfo") != null ? catalog.get("MarkInfo").toDictionary() : null;
        boolean suspects = false;
        if (markInfo != null && markInfo.get("Suspects") != null)
        {
            // Only an explicit true triggers the error; an absent Suspects entry counts as false.
            suspects = markInfo.get("Suspects").toBoolean().getValue();
        }
        if (suspects)
        {
            addError("7.1", -1, -1, "7.1:8(14.7.1)|'Suspects' entry is set", true);
            if (isFixMode())
            {
                markInfo.add("Suspects", new PdfBoolean(false));
            }
        }

        boolean isTagged = false;
        if (markInfo != null && markInfo.get("Marked") != null)
        {
            isTagged = markInfo.get("Marked").toBoolean().getValue();
        }
        if (!isTagged)
        {
            addError("7.1", -1, -1, "7.1:1.1(14.8.1)|Document is not marked as tagged", true);
            if (isFixMode())
            {
                markInfo.add("Marked", new PdfBoolean(true));
            }
        }
    }

    /**
     * Checks three things on each page: every content-drawing operator sits inside tagged or
     * artifact marked content, and tagged content and annotations do not resolve to artifact
     * structure elements. Two further passes then look for artifacts and tagged content nested
     * inside each other.
     */
    private void checkTaggedContent()
    {

        // marked content kind 3 is tagged content, kind 2 is an artifact
        List<PageContent> allPages = getStructureModel().getPages();
        for (PageContent page : allPages)
        {
            // Reports unmarked content found directly among the container's items. The operator
            // loop below then reports each unmarked drawing operator on the page.
            checkTaggedObjects(page);
            Iterator operators = page.getOperators().iterator();
            while (operators.hasNext())
            {
                ContentOperator item = (ContentOperator)operators.next();
                if (item.isContent())
                {
                    // A non-null result means the operator has an enclosing marked-content
                    // sequence of that kind.
                    boolean isTagged = item.getMarkedContent(3) != null;
                    boolean isArtifact = item.getMarkedContent(2) != null;
                    // Each drawing operator in neither kind of sequence queues its own error,
                    // named by the operator's type name.
                    if (!isTagged && !isArtifact)
                    {
                        addError("7.1", -1, page.getPage().getNumber(),
                                Strings.format("7.1:1.1(14.8)|{0} object not tagged", new Object[]{item.getTypeName()}), false);
                    }
                }
            }

            Iterator tagged = page.getMarkedContents(3).iterator();
            while (tagged.hasNext())
            {
                checkArtifactStructure(((MarkedContent)tagged.next()).getStructElement(), page.getPage().getNumber());
            }

            Iterator annotations = page.getPage().getAnnotations().iterator();
            while (annotations.hasNext())
            {
                // The annotation's structure element is found through its StructParent entry; null
                // is passed when it cannot be resolved.
                checkArtifactStructure(findStructElement((AnnotationBase)annotations.next()), page.getPage().getNumber());
            }
        }

        // Second pass: an artifact sequence with tagged content around it is reported once per
        // page, because the break stops at the first hit.
        for (PageContent page : allPages)
        {
            Iterator artifacts = page.getMarkedContents(2).iterator();
            while (artifacts.hasNext())
            {
                if (((MarkedContent)artifacts.next()).getMarkedContent(3) != null)
                {
                    addError("7.1", -1, page.getPage().getNumber(),
                            "7.1:1.2(14.8.2.2)|Artifact present inside tagged content", false);
                    break;
                }
            }
        }

        // Third pass, the inverse case: a tagged sequence with an artifact around it, again at
        // most one error per page.
        for (PageContent page : allPages)
        {
            Iterator tagged = page.getMarkedContents(3).iterator();
            while (tagged.hasNext())
            {
                if (((MarkedContent)tagged.next()).getMarkedContent(2) != null)
                {
                    addError("7.1", -1, page.getPage().getNumber(),
                            "7.1:1.3(14.8.2.2)|Tagged content present inside an artifact", false);
                    break;
                }
            }
        }
    }

    /**
     * Walks the container's items, recursing into nested containers, and reports the first drawing
     * operator met as a direct item. The break ends the scan of that container only, so nested
     * containers visited before it may already have reported.
     */
    private void checkTaggedObjects(ContentContainer container)
    {

        Iterator items = container.getItems().iterator();
        while (items.hasNext())
        {
            ContentItem kid = (ContentItem)items.next();
            if (Operators.is(kid, NestedContent.class))
            {
                checkTaggedObjects(Operators.as(kid, ContentContainer.class));
                continue;
            }
            if (!Operators.is(kid, ContentOperator.class))
            {
                continue;
            }
            ContentOperator item = Operators.as(kid, ContentOperator.class);
            if (item.isContent())
            {
                addError("7.1", -1, item.getPage().getNumber(),
                        Strings.format("7.1:1.1(14.8)|{0} object not tagged", new Object[]{item.getTypeName()}), false);
                break;
            }
        }
    }

    /**
     * Warns when the given structure element is an artifact element, using its object number.
     * Artifact elements without an indirect object are not reported, and any other element type is
     * ignored.
     */
    private void checkArtifactStructure(StructElement artifact, int pageNumber)
    {

        if (Operators.is(artifact, ArtifactStructElement.class))
        {
            PdfIndirectObject item = Operators.as(artifact, StructObjectElement.class).getPdfObject().toIndirect();
            if (item != null)
            {
                addWarning("7.1", item.getObjectNumber(), pageNumber,
                        Strings.format("7.1:2.5|Possibly wrong nested '{0}' struct element into StructTreeRoot",
                                new Object[]{artifact.getType()}), false);
            }
        }
    }

    /**
     * Requires a structure tree and checks its shape: root kids should be Document, Document
     * should appear only at the root, tag and element types should agree, inline types need a
     * block ancestor, and no two elements may claim one page and marked-content number. Without a
     * tree, only the 7.1:2.1 warning is queued.
     */
    private void checkStructureTree()
    {

        StructTreeRoot structureTree = getStructureModel().getStructTreeRoot();
        if (structureTree != null)
        {
            List<StructElement> rootParents = new GenericList<>();
            List<Integer> rootParentsId = new GenericList<>();
            Iterator kids = structureTree.getKids().iterator();
            while (kids.hasNext())
            {
                StructElement element = Operators.as((StructKid)kids.next(), StructElement.class);
                // Only root kids that are structure elements with an indirect object are kept.
                // Their object numbers later separate a root-level Document from a nested one.
                if (element != null && element.getPdfObject().toIndirect() != null)
                {
                    rootParents.add(element);
                    rootParentsId.add(Integer.valueOf(element.getPdfObject().toIndirect().getObjectNumber()));
                }
            }

            for (StructElement root : rootParents)
            {
                // The flag is true only when there is a single root element, which is also the
                // only case where the type is rewritten below.
                boolean unique = rootParents.size() == 1;
                if (!"Document".equals(root.getStandardType()))
                {
                    addWarning("7.1", -1, -1,
                            Strings.format("7.1:2.3|'{0}' structure element used as root element", new Object[]{root.getStandardType()}), unique);
                }
                if (isFixMode() && unique)
                {
                    // With one root, S is set to Document whatever its current type, which leaves
                    // an existing Document unchanged.
                    root.getDictionary().set("S", new PdfName("Document"));
                }
            }

            Iterator elements = structureTree.getAllElements().iterator();
            while (elements.hasNext())
            {
                StructElement item = (StructElement)elements.next();
                // An element without an indirect object cannot match a root id, so a Document
                // element of that kind always counts as nested. Only the first offending element
                // is reported.
                if ((item.getPdfObject().toIndirect() == null || !rootParentsId.contains(item.getPdfObject().toIndirect().getObjectNumber()))
                        && "Document".equals(item.getStandardType()))
                {
                    addWarning("7.1", -1, -1, "7.1:2.2|'Document' structure element found which is not a root element", false);
                    break;
                }
            }

            Iterator rootKids = structureTree.getKids().iterator();
            while (rootKids.hasNext())
            {
                StructKid kid = (StructKid)rootKids.next();
            }

            for (PageContent page : getStructureModel().getPages())
            {
                int pageNumber = page.getPage().getNumber();
                for (MarkedContent item : page.getMarkedContents(3))
                {
                    if (item.getStructElement() == null)
                    {
                        continue;
                    }
                    // The marked-content tag is mapped through the role map to a standard type.
                    // For example, a custom tag "Para" mapped to "P" compares as "P".
                    String standardDomain = StructureTypes.resolveStandardType(item.getTag(), getRoleMap());
                    String elementDomain = item.getStructElement().getStandardType();
                    // Only elements with exactly one kid are compared, and both types must be
                    // known; otherwise nothing is reported here.
                    if (elementDomain != null && standardDomain != null
                            && !StructureTypes.areCompatible(elementDomain, standardDomain)
                            && item.getStructElement().getKids().size() == 1)
                    {
                        PdfIndirectObject tli = item.getStructElement().getPdfObject().toIndirect();
                        addWarning("7.1", tli != null ? tli.getObjectNumber() : -1, pageNumber,
                                Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                        new Object[]{elementDomain}), false);
                    }

                    // Skips unless the element is Span, Quote, Note or Code, has no block ancestor
                    // and has a standard type. Only that case is warned about.
                    if (!"Span".equals(item.getStructElement().getStandardType())
                            && !"Quote".equals(item.getStructElement().getStandardType())
                            && !"Note".equals(item.getStructElement().getStandardType())
                            && !"Code".equals(item.getStructElement().getStandardType())
                            || findBlockParent(item.getStructElement()) != null
                            || elementDomain == null)
                    {
                        continue;
                    }
                    PdfIndirectObject tli = item.getStructElement().getPdfObject().toIndirect();
                    addWarning("7.1", tli != null ? tli.getObjectNumber() : -1, pageNumber,
                            Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                    new Object[]{elementDomain}), false);
                }
            }

            // Collects "pageObjectNumber_order" keys. A second element with the same key means two
            // elements claim the same marked-content number on one page.
            GenericList<String> set = new GenericList<>();
            Iterator allElements = structureTree.getAllElements().iterator();
            while (allElements.hasNext())
            {
                StructElement item = (StructElement)allElements.next();
                PdfIndirectObject pageObject = item.getPageObject();
                int pageObjectNumber = pageObject != null ? pageObject.getObjectNumber() : -1;
                int order = -1;
                PdfDictionary itemdict = item.getDictionary();
                // Only a K that is a plain number counts as an order. Arrays or dictionary kids
                // leave order at -1, and the element is skipped.
                if (itemdict.containsKey("K") && Operators.is(itemdict.get("K"), PdfNumber.class))
                {
                    order = PdfObjects.asInt(itemdict.get("K"), -1);
                }

                if (pageObjectNumber != -1 && order != -1)
                {
                    // Example: two elements on page object 12 both with /K 0 give the key "12_0"
                    // twice. The second one queues the 6.2 error with 12 in the object column.
                    String key = Strings.format("{0}_{1}", new Object[]{Integer.valueOf(pageObjectNumber), Integer.valueOf(order)});
                    if (set.containsItem(key))
                    {
                        addError("6.2", pageObjectNumber, -1, "6.2:1.1|Structural parent tree: Inconsistent entry found", false);
                        continue;
                    }
                    set.addItem(key);
                }
            }
            return;
        }
        addWarning("7.1", -1, -1, "7.1:2.1|Structure tree missing", false);
    }

    /**
     * Climbs the parents until one has category 2 or is TOCI, and returns it. Returns null when
     * the climb reaches a parent that is not a structure element, such as the tree root, which
     * means no block ancestor exists.
     */
    private StructElement findBlockParent(StructElement element)
    {

        StructElement parent = Operators.as(element.getParent(), StructElement.class);
        if (parent != null && parent.getCategory() != 2 && !"TOCI".equals(parent.getStandardType()))
        {
            return findBlockParent(parent);
        }
        return parent;
    }

    private void checkNestedElements(StructKid kid)
    {

        StructNode element = Operators.as(kid, StructNode.class);
        StructElement root = Operators.as(kid, StructElement.class);
        if (element != null)
        {
            Iterator kids = element.getKids().iterator();
            while (kids.hasNext())
            {
                StructKid childKid = (StructKid)kids.next();
                checkNestedElements(childKid);
                StructElement childItem = Operators.as(childKid, StructElement.class);
                if (childItem != null && root.getStandardType() != null && childItem.getStandardType() != null
                        && !StructureTypes.areCompatible(root.getStandardType(), childItem.getStandardType()))
                {
                    PdfIndirectObject tli = root.getPdfObject().toIndirect();
                    addWarning("7.1", tli != null ? tli.getObjectNumber() : -1, -1,
                            Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                    new Object[]{root.getStandardType()}), false);
                }
            }
        }
    }

    /**
     * Returns early without a structure tree, since both checks need it. Otherwise queues at most
     * two errors: one for the first role-map key that is itself a standard type, and one for the
     * first element whose standard type is null or empty.
     */
    private void checkStandardStructureTypes()
    {

        if (getStructureModel().getStructTreeRoot() == null)
        {
            return;
        }
        Iterator pairs = getRoleMap().iterator();
        while (pairs.hasNext())
        {
            KeyValuePair pair = (KeyValuePair)pairs.next();
            if (StructureTypes.isStandardType((String)pair.getKey()))
            {
                addError("7.1", -1, -1,
                        Strings.format("7.1:4(14.8.4)|Standard structure type '{0}' is remapped to '{1}'",
                                new Object[]{pair.getKey(), pair.getValue()}), false);
                break;
            }
        }

        Iterator elements = getStructureModel().getStructTreeRoot().getAllElements().iterator();
        while (elements.hasNext())
        {
            StructElement e = (StructElement)elements.next();
            // An element whose type resolves to no standard type is reported under its own type
            // name.
            if (Strings.isNullOrEmpty(e.getStandardType()))
            {
                addError("7.1", -1, -1,
                        Strings.format("7.1:3(14.8.4)|Non-standard structure type '{0}' is neither mapped to a standard structure type nor to another non-standard structure type",
                                new Object[]{e.getType()}), false);
                break;
            }
        }
    }

    /**
     * No automatic test is made; the entry always goes to the report for a person to review.
     */
    private void checkColorContrast()
    {

        addManualCheck("7.1", -1, -1, "7.1:5|Color contrast", false);
    }

    /**
     * Checks the links between content and structure. Annotations referenced through object
     * references must have StructParent. Pages with MCID-marked content must have StructParents,
     * and every StructParents value must be a key of the parent tree.
     */
    private void checkStructParents()
    {

        if (getStructureModel().getStructTreeRoot() != null)
        {
            Iterator references = getStructureModel().getStructTreeRoot().getObjectReferences().iterator();
            while (references.hasNext())
            {
                ReferenceItem objref = (ReferenceItem)references.next();
                // Only object references are tested; other reference items are skipped, and so are
                // references whose target object is null.
                if (Operators.is(objref, ObjectReference.class))
                {
                    PdfIndirectObject e = Operators.as(objref, ObjectReference.class).getObject();
                    if (e == null)
                    {
                        continue;
                    }
                    PdfDictionary dict = e.toDictionary();
                    // Only dictionaries typed Annot must carry StructParent; other referenced
                    // objects pass.
                    if (dict.containsKey("Type")
                            && "Annot".equals(PdfObjects.asString(dict.get("Type")))
                            && !dict.containsKey("StructParent"))
                    {
                        addError("7.1", e.getObjectNumber(), -1,
                                "7.1:9.2(14.7)|'StructParent' entry missing in annotation", false);
                    }
                }
            }
        }

        for (PageContent page : getStructureModel().getPages())
        {
            PdfIndirectObject pobj = Operators.as(page.getPage().getPdfObject(), PdfObject.class).toIndirect();
            PdfDictionary dict = Operators.as(page.getPage().getPdfObject(), PdfObject.class).toDictionary();
            int pry = pobj != null ? pobj.getObjectNumber() : -1;
            boolean isParentsPresent = dict != null && dict.containsKey("StructParents");

            // One MCID is enough; the scan stops at the first marked content that has one.
            boolean mc = false;
            Iterator chunks = page.getAllMarkedContents().iterator();
            while (chunks.hasNext())
            {
                if (((MarkedContent)chunks.next()).getMcid() != null)
                {
                    mc = true;
                    break;
                }
            }

            if (!isParentsPresent && mc)
            {
                addError("7.1", pry, page.getPage().getNumber(),
                        "7.1:9.1(14.7)|'StructParents' key missing in page", false);
            }

            if (isParentsPresent)
            {
                // A StructParents value that is not a number gives null and skips the lookup.
                // Without a structure tree root, any numeric value is reported as unmatched.
                PdfNumber parentsKey = dict.get("StructParents").toNumber();
                if (parentsKey != null && (getStructureModel().getStructTreeRoot() == null
                        || !getStructureModel().getStructTreeRoot().getParentTree().containsKey(parentsKey.intValue())))
                {
                    addError("7.1", pry, page.getPage().getNumber(),
                            "7.1:9.3(14.7)|Entry for given 'StructParents' not found", false);
                }
            }
        }
    }

    /**
     * Reading order is not judged automatically; a manual entry is queued only when a structure
     * tree exists.
     */
    private void checkReadingOrder()
    {

        if (getStructureModel().getStructTreeRoot() != null)
        {
            addManualCheck("7.2", -1, -1, "7.2:1|Logical Reading Order", false);
        }
    }

    /**
     * Skips everything when the catalog Lang is a valid tag. Otherwise it checks on each page that
     * shown text and the Alt, ActualText and E texts of marked content have a detectable language.
     * It then walks the structure tree with checkElementLanguage.
     */
    private void checkNaturalLanguage()
    {

        if (hasDocumentLang())
        {
            return;
        }

        for (PageContent page : getStructureModel().getPages())
        {
            int pageNumber = page.getPage().getNumber();
            // No object number is known for page content items, so -1 leaves that report cell
            // empty.
            int objectNumber = -1;

            Iterator renderItems = page.getItems().iterator();
            while (renderItems.hasNext())
            {
                ContentItem renderItem = (ContentItem)renderItems.next();
                if (Operators.is(renderItem, ContentOperator.class)
                        && Operators.as(renderItem, ContentOperator.class).isTextShowing()
                        && LanguageDetector.detectLanguage(Operators.as(renderItem, ContentOperator.class).getText()) == null)
                {
                    // Each text-showing operator whose text yields no detected language queues a
                    // separate error.
                    addError("7.2", objectNumber, pageNumber, "7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
                }
            }

            Iterator chunks = page.getAllMarkedContents().iterator();
            while (chunks.hasNext())
            {
                MarkedContent chunk = (MarkedContent)chunks.next();
                // Marked content with its own Lang is skipped entirely, including its alternate
                // texts.
                if (Strings.isNullOrEmpty(chunk.getLang()))
                {
                    List<String> language = new GenericList<>();
                    String documentLanguageInfo = "en-US";
                    Iterator operators = chunk.getItems().iterator();
                    while (operators.hasNext())
                    {
                        ContentItem op = (ContentItem)operators.next();
                        if (Operators.is(op, ContentOperator.class)
                                && Operators.as(op, ContentOperator.class).isTextShowing())
                        {
                            String operatorText = Operators.as(op, ContentOperator.class).getText();
                            String textLang = LanguageDetector.detectLanguage(operatorText);
                            if (Strings.isNullOrEmpty(textLang))
                            {
                                documentLanguageInfo = textLang;
                            }
                            else if (!Strings.isNullOrEmpty(documentLanguageInfo))
                            {
                                documentLanguageInfo = textLang;
                            }
                            language.add(operatorText);
                        }
                    }

                    String alt = chunk.getAlt();
                    String actualText = chunk.getActualText();
                    String expansion = chunk.getExpansion();

                    // The error needs all of these at once: no Alt, ActualText or E on the marked
                    // content; at least one text-showing operator inside it; no parseable tag in
                    // documentLanguageInfo; and no such entries on the linked structure element,
                    // or no element at all.
                    if (alt == null && actualText == null && expansion == null && language.size() > 0
                            && LanguageDetector.parseLanguageTag(documentLanguageInfo) == null
                            && (chunk.getStructElement() == null
                            || chunk.getStructElement().getAlt() == null
                            && chunk.getStructElement().getActualText() == null
                            && chunk.getStructElement().getExpansion() == null))
                    {
                        addError("7.2", -1, page.getPage().getNumber(),
                                "7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
                    }

                    // Each non-empty alternate text must itself be in a detectable language. The
                    // three tests are independent, so one sequence can queue up to three errors.
                    if (!Strings.isNullOrEmpty(alt) && LanguageDetector.detectLanguage(alt) == null)
                    {
                        addError("7.2", objectNumber, pageNumber, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
                    }
                    if (!Strings.isNullOrEmpty(actualText) && LanguageDetector.detectLanguage(actualText) == null)
                    {
                        addError("7.2", objectNumber, pageNumber, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
                    }
                    if (!Strings.isNullOrEmpty(expansion) && LanguageDetector.detectLanguage(expansion) == null)
                    {
                        addError("7.2", objectNumber, pageNumber, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
                    }
                }
            }
        }
        checkElementLanguage(getStructureModel().getStructTreeRoot());
    }

    /**
     * Descends only below elements without Lang: an element with Lang covers its whole subtree, so
     * neither its texts nor its kids are tested. The tree root is not a structure element, so its
     * fields stay null and the walk goes straight to its kids. Errors carry -1 for object and
     * page.
     */
    private void checkElementLanguage(StructNode element)
    {

        if (element == null)
        {
            return;
        }

        String language = null;
        String alt = null;
        String actualText = null;
        String expansion = null;
        int pageId = -1;
        int elementId = -1;

        if (Operators.is(element, StructElement.class))
        {
            language = Operators.as(element, StructElement.class).getLanguage();
            alt = Operators.as(element, StructElement.class).getAlt();
            actualText = Operators.as(element, StructElement.class).getActualText();
            expansion = Operators.as(element, StructElement.class).getExpansion();
        }

        if (language == null)
        {
            if (!Strings.isNullOrEmpty(alt) && LanguageDetector.detectLanguage(alt) == null)
            {
                addError("7.2", elementId, pageId, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
            }
            if (!Strings.isNullOrEmpty(actualText) && LanguageDetector.detectLanguage(actualText) == null)
            {
                addError("7.2", elementId, pageId, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
            }
            if (!Strings.isNullOrEmpty(expansion) && LanguageDetector.detectLanguage(expansion) == null)
            {
                addError("7.2", elementId, pageId, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
            }

            Iterator kids = element.getKids().iterator();
            while (kids.hasNext())
            {
                StructKid item = (StructKid)kids.next();
                if (Operators.is(item, StructNode.class))
                {
                    checkElementLanguage(Operators.as(item, StructNode.class));
                }
            }
        }
    }

    /**
     * True only when the catalog Lang is a string that parses as a language tag. A missing Lang, a
     * non-string value or an unparseable tag all give false. Several checks skip their per-item
     * language tests when this returns true.
     */
    private boolean hasDocumentLang()
    {
        PdfDictionary catalog = document.getCatalog().toDictionary();
        if (Operators.is(catalog.get("Lang"), PdfString.class)
                && LanguageDetector.parseLanguageTag(Operators.as(catalog.get("Lang"), PdfString.class).extractText()) != null)
        {
            return true;
        }
        return false;
    }

    private void checkGraphics()
    {

        report.beginSection("Graphics");
        checkFiguresAndFormulas();

        flushIssues();
        report.endSection();
    }

    /**
     * The first pass goes through tagged marked content on every page. The second goes through the
     * structure tree for Figure and Formula elements the first pass did not record. Both passes
     * require a BBox layout attribute and some alternate or actual text.
     */
    private void checkFiguresAndFormulas()
    {

        // Object numbers of Figure and Formula elements handled in the first pass. Elements
        // without an indirect object are never recorded, so the second pass tests them again.
        List<Integer> asFigureChecked = new GenericList<>();
        for (PageContent page : getStructureModel().getPages())
        {
            int pageNumber = page.getPage().getNumber();
            for (MarkedContent mc : page.getMarkedContents(3))
            {
                StructElement element = mc.getStructElement();
                String standardDomain = StructureTypes.resolveStandardType(mc.getTag(), getRoleMap());
                String elementDomain = element != null ? element.getStandardType() : null;
                StructureTypes.isIllustration(standardDomain);
                // Every illustration type gets the graphics-object and caption tests; the checks
                // after the continue apply to Figure and Formula only.
                if (StructureTypes.isIllustration(elementDomain))
                {
                    PdfIndirectObject pri1 = element.getPdfObject().toIndirect();
                    int pry1 = pri1 != null ? pri1.getObjectNumber() : -1;
                    checkGraphicsObjects(mc, pry1, pageNumber);
                    checkAltText(element);

                    if (!"Figure".equals(elementDomain) && !"Formula".equals(elementDomain))
                    {
                        continue;
                    }

                    if (pry1 != -1)
                    {
                        asFigureChecked.add(Integer.valueOf(pry1));
                    }

                    KeyedMap layout = element.getAttributes("Layout");
                    // The BBox test runs once per marked-content sequence, so an element spread
                    // over three sequences without BBox queues three errors.
                    if (!layout.containsKey("BBox"))
                    {
                        addError("7.3", pry1, pageNumber,
                                Strings.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box",
                                        new Object[]{elementDomain}), false);
                    }
                    // Warns only when there is no Placement, no title and the parent is not a
                    // grouping element.
                    if (!layout.containsKey("Placement") && Strings.isNullOrEmpty(element.getTitle())
                            && !Operators.is(element.getParent(), GroupingElement.class))
                    {
                        addWarning("7.1", pry1, pageNumber,
                                Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                        new Object[]{elementDomain}), false);
                    }

                    String alt = mc.getAlt();
                    String elementAlt = element.getAlt();
                    String actualText = mc.getActualText();
                    String elementActualText = element.getActualText();

                    // Alt or ActualText on either the marked content or its element is enough.
                    // Only when all four are empty is 7.3:2 queued.
                    if (Strings.isNullOrEmpty(alt) && Strings.isNullOrEmpty(elementAlt)
                            && Strings.isNullOrEmpty(actualText) && Strings.isNullOrEmpty(elementActualText))
                    {
                        addError("7.3", pry1, pageNumber,
                                Strings.format("7.3:2|Alternative text missing for '{0}' structure element", new Object[]{elementDomain}),
                                false);
                    }
                }
            }
        }

        StructTreeRoot root = getStructureModel().getStructTreeRoot();
        if (root != null)
        {
            Iterator items = root.getAllElements().iterator();
            while (items.hasNext())
            {
                StructElement element = (StructElement)items.next();
                int index2 = element.getPdfObject().toIndirect() != null ? element.getPdfObject().toIndirect().getObjectNumber() : -1;
                int pry2 = element.getPageObject() != null ? element.getPageObject().getObjectNumber() : -1;
                String elementDomain = element != null ? element.getStandardType() : null;
                // Same BBox and text tests on the element alone, for elements not recorded in the
                // first pass. pry2 is the element's page object number and is passed where the
                // first pass passes the page number.
                if (StructureTypes.isIllustration(elementDomain)
                        && (!asFigureChecked.contains(index2) && ("Figure".equals(elementDomain) || "Formula".equals(elementDomain))))
                {
                    checkAltText(element);
                    if (!element.getAttributes("Layout").containsKey("BBox"))
                    {
                        addError("7.3", index2, pry2,
                                Strings.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box",
                                        new Object[]{elementDomain}), false);
                    }
                    String alt = element.getAlt();
                    String actualText = element.getActualText();
                    if (Strings.isNullOrEmpty(alt) && Strings.isNullOrEmpty(actualText))
                    {
                        addError("7.3", index2, pry2,
                                Strings.format("7.3:2|Alternative text missing for '{0}' structure element", new Object[]{elementDomain}),
                                false);
                    }
                }
            }
        }
    }

    /**
     * Scans the operators of one marked-content sequence and flags path or image painting that
     * occurs between BT and ET. It also flags a sequence that shows text without any BT while
     * painting graphics. Example: BT, Tj, f, ET becomes invalid at f; Tj then f with no BT gives
     * textBlocks 0, textShows 1 and graphics 1, which is also invalid. At most one error is queued
     * per sequence.
     */
    private void checkGraphicsObjects(MarkedContent mcsequence, int pry1, int pageNumber)
    {

        boolean insideText = false;
        int textBlocks = 0;
        int textShows = 0;
        int graphics = 0;
        boolean invalid = false;

        Iterator operators = mcsequence.getOperators().iterator();
        while (operators.hasNext())
        {
            ContentOperator op = (ContentOperator)operators.next();
            if (Operators.is(op.getOperator(), BeginTextOperator.class))
            {
                insideText = true;
                textBlocks++;
                continue;
            }
            if (Operators.is(op.getOperator(), EndText.class))
            {
                insideText = false;
                continue;
            }
            if (op.isTextShowing())
            {
                textShows++;
                continue;
            }
            if (!op.isPathPainting() && !op.isImagePainting())
            {
                continue;
            }
            graphics++;
            if (insideText)
            {
                invalid = true;
                break;
            }
        }

        if (textBlocks == 0 && textShows > 0 && graphics > 0)
        {
            invalid = true;
        }

        if (invalid)
        {
            addError("7.3", pry1, pageNumber, "7.3:4(14.8.4.5)|Graphics object is appear between the BT and ET operators", false);
        }
    }

    /**
     * Returns true when a direct child structure element has type Caption, stopping at the first
     * one. Kids that are not structure elements are ignored.
     */
    private boolean checkAltText(StructElement element)
    {

        StructElement alternativeDescription = null;
        Iterator children = element.getKids().iterator();
        while (children.hasNext())
        {
            StructKid child = (StructKid)children.next();
            if (!Operators.is(child, StructElement.class))
            {
                continue;
            }

            StructElement elementChild = Operators.as(child, StructElement.class);
            if ("Caption".equals(elementChild.getStandardType()))
            {
                alternativeDescription = elementChild;
                break;
            }
        }
        return alternativeDescription != null;
    }

    private void checkHeadings()
    {

        report.beginSection("Headings");
        checkHeadingLevels();

        flushIssues();
        report.endSection();
    }

    /**
     * Reads each element's heading level once, then applies three rules. H and numbered headings
     * must not be mixed. The first numbered heading must be level 1. No numbered heading may be
     * more than one level deeper than the one before it. Nesting of plain H elements is tested
     * only when any exist.
     */
    private void checkHeadingLevels()
    {

        StructTreeRoot root = getStructureModel().getStructTreeRoot();
        if (root != null)
        {
            int isHHStructures = 0;
            int isHnStructures = 0;
            // Levels are kept in the order getAllElements returns the elements, and the skip rule
            // compares neighbours in that order.
            List<Integer> levelHeaders = new GenericList<>();
            Iterator items = root.getAllElements().iterator();
            while (items.hasNext())
            {
                StructElement element = (StructElement)items.next();
                Integer headingLevel = getHeadingLevel(element);
                if (headingLevel != null)
                {
                    if (headingLevel.intValue() == 0)
                    {
                        isHHStructures++;
                        continue;
                    }
                    if (headingLevel.intValue() > 0)
                    {
                        isHnStructures++;
                        levelHeaders.add(headingLevel);
                    }
                }
            }

            if (isHHStructures > 0 && isHnStructures > 0)
            {
                addError("7.4.4", -1, -1, "7.4.4:1|'H' and 'Hn' structure elements found", false);
            }

            if (levelHeaders.size() > 0 && levelHeaders.get(0).intValue() != 1)
            {
                addError("7.4.2", -1, -1, "7.4.2:1|First heading is not on the first level", false);
            }

            // Starting one below the first level lets the first heading always pass. Example:
            // levels 1, 2, 4 pass at 1 and 2, then 4 > 2 + 1 queues 7.4.2:2. Levels 3, 1, 2 pass
            // this rule, because going back up by any amount is allowed. Only one skip error is
            // queued.
            int prevLevel = levelHeaders.size() > 0 ? levelHeaders.get(0).intValue() - 1 : 0;
            for (Object level : levelHeaders)
            {
                int l = Operators.unbox(level, int.class).intValue();
                if (l > prevLevel + 1)
                {
                    addError("7.4.2", -1, -1, "7.4.2:2|Numbered heading skips one ore more heading levels", false);
                    break;
                }
                prevLevel = l;
            }

            if (isHHStructures > 0)
            {
                checkHeadingNesting(root);
            }
            return;
        }
    }

    /**
     * Counts the H elements among the direct kids of each node and queues an error for every node
     * with more than one. The walk covers the whole subtree, so two such nodes give two errors.
     */
    private void checkHeadingNesting(StructNode item)
    {

        int nestedChildrenHeaders = 0;
        Iterator kids = item.getKids().iterator();
        while (kids.hasNext())
        {
            StructKid k = (StructKid)kids.next();
            if (Operators.is(k, StructElement.class) && "H".equals(Operators.as(k, StructElement.class).getStandardType()))
            {
                nestedChildrenHeaders++;
            }
            if (Operators.is(k, StructNode.class))
            {
                checkHeadingNesting(Operators.as(k, StructNode.class));
            }
        }

        if (nestedChildrenHeaders > 1)
        {
            addError("7.4.4", -1, -1, "7.4.4:2|'H' structure elements within a structure node", false);
        }
    }

    /**
     * Returns 0 for H, n for Hn, and null for a null element, a null type or a type that is not a
     * heading. H1 to H6 are matched directly; other names fall through to the H(\d+) pattern, so
     * "H7" gives 7.
     */
    private Integer getHeadingLevel(StructElement element)
    {

        Integer headingLevel = null;
        if (element != null)
        {
            Regex headingRegex = new Regex("H(\\d+)");
            String domain = element.getStandardType();

            if (domain == null)
            {
                headingLevel = null;
            }
            else if ("H".equals(domain))
            {
                headingLevel = 0;
            }
            else if ("H1".equals(domain))
            {
                headingLevel = 1;
            }
            else if ("H2".equals(domain))
            {
                headingLevel = 2;
            }
            else if ("H3".equals(domain))
            {
                headingLevel = 3;
            }
            else if ("H4".equals(domain))
            {
                headingLevel = 4;
            }
            else if ("H5".equals(domain))
            {
                headingLevel = 5;
            }
            else if ("H6".equals(domain))
            {
                headingLevel = 6;
            }
            else
            {
                Match match;
                if ((match = headingRegex.match(domain)).isSuccess())
                {
                    headingLevel = Int32.parse(match.getGroups().get(1).getValue());
                }
            }
        }
        return headingLevel;
    }

    /**
     * Runs three passes: the contents of each table found by the tree walk, the parent rules for
     * table types over all elements, and marked content tagged directly with table types.
     */
    private void checkTables()
    {

        report.beginSection("Tables");

        findTables(getStructureModel().getStructTreeRoot());
        checkTableStructure();
        checkTableCellParents();

        flushIssues();
        report.endSection();
    }

    /**
     * Depth-first walk that calls checkTable for every Table element. It continues into each
     * table's kids, so nested tables are checked too.
     */
    private void findTables(StructNode element)
    {

        if (element == null)
        {
            return;
        }

        StructElement parent = Operators.as(element, StructElement.class);
        if (parent != null && "Table".equals(parent.getStandardType()))
        {
            checkTable(parent);
        }

        Iterator kids = element.getKids().iterator();
        while (kids.hasNext())
        {
            StructKid kid = (StructKid)kids.next();
            if (Operators.is(kid, StructNode.class))
            {
                findTables(Operators.as(kid, StructNode.class));
            }
        }
    }

    /**
     * Collects the table's rows and adds each cell's ColSpan to its own row and to each later row
     * its RowSpan covers, so every row of a regular table ends with the same total. It also checks
     * that rows hold only TH and TD, that a TH has an ID or a valid Scope, and that header cells
     * exist. A table made only of cells must have a Summary.
     */
    private void checkTable(StructElement root)
    {

        List<StructElement> tableRows = getTableRows((StructNode)root);
        List<Integer> columnCells = new ArrayList<>();
        Dictionary<String, Integer> ids = new Dictionary<>();
        boolean isValidScopes = true;
        boolean isOnlyCells = true;

        // Overwritten by every cell, so after the loop it holds the O attribute of the last cell
        // visited, or "" if that cell had none.
        String owner = "";

        int isTHeaders = 0;

        if (tableRows.size() == 0)
        {
            return;
        }

        for (StructElement row : tableRows)
        {
            columnCells.add(Integer.valueOf(0));
        }

        for (int i = 0; i < tableRows.size(); i++)
        {
            Iterator kids = tableRows.get(i).getKids().iterator();
            while (kids.hasNext())
            {
                StructKid kid = (StructKid)kids.next();
                if (Operators.is(kid, StructElement.class))
                {
                    StructElement item = Operators.as(kid, StructElement.class);
                    KeyedMap orig = item.getAttributes("Table");
                    owner = orig.containsKey("O") ? PdfObjects.asString((PdfObject)orig.getValue("O")) : "";

                    // Any other kid type is reported when it has a standard type. In every such
                    // case the table stops counting as cells only, which turns off the Summary
                    // warning.
                    if (!"TH".equals(item.getStandardType()) && !"TD".equals(item.getStandardType()))
                    {
                        if (!Strings.isNullOrEmpty(item.getStandardType()))
                        {
                            addError("7.1", -1, -1,
                                    Strings.format("7.1:2.4.2|Invalid use of a '{0}' structure element",
                                            new Object[]{item.getStandardType()}), false);
                        }
                        isOnlyCells = false;
                    }
                    else
                    {
                        int colSpan = 1;
                        int rowSpan = 1;
                        if (orig.containsKey("ColSpan"))
                        {
                            // A ColSpan or RowSpan that is not a number falls back to 1.
                            colSpan = PdfObjects.asInt((PdfObject)orig.getValue("ColSpan"), 1);
                        }
                        if (orig.containsKey("RowSpan"))
                        {
                            rowSpan = PdfObjects.asInt((PdfObject)orig.getValue("RowSpan"), 1);
                        }

                        columnCells.set(i, columnCells.get(i).intValue() + colSpan);
                        // Example: row 0 holds a TH with RowSpan 2 plus a TD, and row 1 holds one
                        // TD. Row 0 totals 1 + 1 = 2, and row 1 gets 1 from the span plus 1 = 2,
                        // so the table is regular. Spans running past the last row are ignored by
                        // the bound check.
                        for (int j = i + 1; j < i + rowSpan; j++)
                        {
                            if (j < columnCells.size())
                            {
                                columnCells.set(j, columnCells.get(j).intValue() + colSpan);
                            }
                        }
                    }

                    if ("TH".equals(item.getStandardType()))
                    {
                        isTHeaders++;
                        // A TH with an ID is recorded for Headers lookups and needs no Scope.
                        // Without an ID, Scope must be Row, Column or Both.
                        if (item.getId() != null)
                        {
                            if (!ids.containsKey(item.getId()))
                            {
                                ids.addItem(item.getId(), Integer.valueOf(0));
                            }
                        }
                        else if (orig.containsKey("Scope"))
                        {
                            String scope = PdfObjects.asString((PdfObject)orig.getValue("Scope"));
                            if (!"Row".equals(scope) && !"Column".equals(scope) && !"Both".equals(scope))
                            {
                                isValidScopes = false;
                            }
                        }
                        else
                        {
                            isValidScopes = false;
                        }
                    }

                    if ("TD".equals(item.getStandardType()) && orig.containsKey("Headers"))
                    {
                        // Each header ID named by a TD is counted; IDs not seen before are added
                        // with a count of 1.
                        PdfArray headers = ((PdfObject)orig.getValue("Headers")).toArray();
                        if (headers != null)
                        {
                            for (PdfObject element : headers)
                            {
                                String id = PdfObjects.asString(element);
                                if (!Strings.isNullOrEmpty(id))
                                {
                                    if (ids.containsKey(id))
                                    {
                                        ids.set_Item(id, ids.get_Item(id).intValue() + 1);
                                        continue;
                                    }
                                    ids.addItem(id, Integer.valueOf(1));
                                }
                            }
                        }
                    }
                }
            }
        }

        // tableRows is non-empty here because of the early return, so index 0 exists. The first
        // row's total is the reference, and one warning is queued at the first row that differs.
        int colREsult = columnCells.get(0);
        for (Object ccc : columnCells)
        {
            if (Operators.unbox(ccc, int.class).intValue() != colREsult)
            {
                addWarning("7.5", -1, -1, "7.5:1|Irregular table row", false);
                break;
            }
        }

        Iterator headerIds = ids.iterator();
        while (headerIds.hasNext())
        {
            if (((Integer)((KeyValuePair)headerIds.next()).getValue()).intValue() == 0)
            {
            }
        }

        // A missing or invalid TH scope is reported unless the last cell's O attribute is Table.
        if (!isValidScopes && !"Table".equals(owner))
        {
            addError("7.5", -1, -1, "7.5:2|Table header cell has no associated subcells", false);
        }
        if (isTHeaders == 0)
        {
            addWarning("7.5", -1, -1, "7.5:3.1|Table headers missing", false);
        }

        String summary = null;
        // The Summary is read from the Table attributes of the table element itself.
        KeyedMap attrs = root.getAttributes("Table");
        if (attrs.containsKey("Summary"))
        {
            summary = PdfObjects.asString((PdfObject)attrs.getValue("Summary"));
        }
        if (isOnlyCells && Strings.isNullOrEmpty(summary))
        {
            addWarning("7.5", -1, -1, "7.5:3.2|Table summary missing", false);
        }
    }

    /**
     * Flattens the rows of a table: TR kids are taken directly, and THead, TBody and TFoot are
     * searched recursively. Any other structure element is reported as invalid, except a Caption
     * directly under the Table. Kids that are not structure elements are skipped.
     */
    private List<StructElement> getTableRows(StructNode root)
    {

        List<StructElement> rows = new ArrayList<>();

        Iterator kids = root.getKids().iterator();
        while (kids.hasNext())
        {
            StructElement element = Operators.as((StructKid)kids.next(), StructElement.class);
            if (element == null)
            {
                continue;
            }

            if ("TR".equals(element.getStandardType()))
            {
                rows.add(element);
                continue;
            }
            if (!"THead".equals(element.getStandardType())
                    && !"TBody".equals(element.getStandardType())
                    && !"TFoot".equals(element.getStandardType()))
            {
                // root is the Table on the first call and a THead, TBody or TFoot on recursive
                // calls, so a Caption is accepted only at the table level.
                if ("Table".equals(Operators.as(root, StructElement.class).getStandardType())
                        && "Caption".equals(element.getStandardType()))
                {
                    continue;
                }
                addError("7.1", -1, -1,
                        Strings.format("7.1:2.4.2|Invalid use of a '{0}' structure element", new Object[]{element.getStandardType()}), false);
                continue;
            }
            rows.addAll(getTableRows((StructNode)element));
        }
        return rows;
    }

    /**
     * Applies the parent rules to every element: THead, TBody and TFoot need a Table parent; TR
     * needs a Table or a row group; TH and TD need a TR. An element of these types whose parent is
     * not a structure element always breaks its rule. Each offending element gets its own warning.
     */
    private void checkTableStructure()
    {

        if (getStructureModel().getStructTreeRoot() == null)
        {
            return;
        }

        Iterator items = getStructureModel().getStructTreeRoot().getAllElements().iterator();
        while (items.hasNext())
        {
            StructElement element = (StructElement)items.next();
            StructElement parent = Operators.as(element.getParent(), StructElement.class);
            boolean inv = false;
            if (parent == null)
            {
                if ("THead".equals(element.getStandardType())
                        || "TBody".equals(element.getStandardType())
                        || "TFoot".equals(element.getStandardType())
                        || "TR".equals(element.getStandardType())
                        || "TH".equals(element.getStandardType())
                        || "TD".equals(element.getStandardType()))
                {
                    inv = true;
                }
            }
            else
            {
                if (("THead".equals(element.getStandardType())
                        || "TBody".equals(element.getStandardType())
                        || "TFoot".equals(element.getStandardType()))
                        && !"Table".equals(parent.getStandardType()))
                {
                    inv = true;
                }
                if ("TR".equals(element.getStandardType())
                        && !"Table".equals(parent.getStandardType())
                        && !"THead".equals(parent.getStandardType())
                        && !"TBody".equals(parent.getStandardType())
                        && !"TFoot".equals(parent.getStandardType()))
                {
                    inv = true;
                }
                if (("TH".equals(element.getStandardType()) || "TD".equals(element.getStandardType()))
                        && !"TR".equals(parent.getStandardType()))
                {
                    inv = true;
                }
            }

            if (inv)
            {
                PdfIndirectObject tli = element.getPdfObject().toIndirect();
                addWarning("7.1", tli != null ? tli.getObjectNumber() : -1, -1,
                        Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                new Object[]{element.getStandardType()}), false);
            }
        }
    }

    /**
     * Marked content whose tag resolves to Table, a row group or TR is reported. TH and TD tags
     * are reported when the linked structure element is missing or has a different type. There is
     * one warning per sequence.
     */
    private void checkTableCellParents()
    {

        for (PageContent page : getStructureModel().getPages())
        {
            int pageNumber = page.getPage().getNumber();
            for (MarkedContent item : page.getMarkedContents(3))
            {
                boolean invalid = false;
                String elementDomain = StructureTypes.resolveStandardType(item.getTag(), getRoleMap());

                if ("Table".equals(elementDomain))
                {
                    invalid = true;
                }
                if ("THead".equals(elementDomain)
                        || "TBody".equals(elementDomain)
                        || "TFoot".equals(elementDomain))
                {
                    invalid = true;
                }
                if ("TR".equals(elementDomain))
                {
                    invalid = true;
                }
                if ("TH".equals(elementDomain) || "TD".equals(elementDomain))
                {
                    StructElement element = item.getStructElement();
                    if (element == null || !Strings.equals(element.getStandardType(), elementDomain))
                    {
                        invalid = true;
                    }
                }

                if (invalid)
                {
                    addWarning("7.1", -1, pageNumber,
                            Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                    new Object[]{elementDomain}), false);
                }
            }
        }
    }

    private void checkLists()
    {

        report.beginSection("Lists");

        findLists(getStructureModel().getStructTreeRoot());
        checkListStructure();
        checkListItemParents();

        flushIssues();
        report.endSection();
    }

    /**
     * Depth-first walk that calls checkList for each L element, including lists nested inside list
     * items.
     */
    private void findLists(StructNode element)
    {

        if (element == null)
        {
            return;
        }
        StructElement root = Operators.as(element, StructElement.class);
        if (root != null && "L".equals(root.getStandardType()))
        {
            checkList(root);
        }

        Iterator kids = element.getKids().iterator();
        while (kids.hasNext())
        {
            StructKid kid = (StructKid)kids.next();
            if (Operators.is(kid, StructNode.class))
            {
                findLists(Operators.as(kid, StructNode.class));
            }
        }
    }

    private void checkList(StructElement root)
    {

        // getListItems queues an error for each invalid kid while it collects the LI elements.
        List<StructElement> items = getListItems(root);
        if (root.getAttributes("List").containsKey("ListNumbering"))
        {
        }

        if (items.size() == 0)
        {
            return;
        }
        for (StructElement li : items)
        {
            int labels = 0;
            Iterator kids = li.getKids().iterator();
            while (kids.hasNext())
            {
                StructElement liChild = Operators.as((StructKid)kids.next(), StructElement.class);
                if (liChild != null)
                {
                    if (!"Lbl".equals(liChild.getStandardType()) && !"LBody".equals(liChild.getStandardType()))
                    {
                        if (liChild.getCategory() == 4)
                        {
                        }
                        continue;
                    }
                    labels++;
                }
            }
        }
    }

    /**
     * Returns the direct LI kids of a list. Nested L, Caption and category 4 kids are skipped
     * without an error, and so is every non-LI kid when root is not an L. Any other kid queues
     * 7.1:2.4.2.
     */
    private List<StructElement> getListItems(StructNode root)
    {

        List<StructElement> items = new ArrayList<>();
        Iterator kids = root.getKids().iterator();
        while (kids.hasNext())
        {
            StructElement li = Operators.as((StructKid)kids.next(), StructElement.class);
            if (li == null)
            {
                continue;
            }
            if ("LI".equals(li.getStandardType()))
            {
                items.add(li);
                continue;
            }
            if ("L".equals(li.getStandardType())
                    || !"L".equals(Operators.as(root, StructElement.class).getStandardType())
                    || "Caption".equals(li.getStandardType())
                    || li.getCategory() == 4)
            {
                continue;
            }
            addError("7.1", -1, -1, Strings.format("7.1:2.4.2|Invalid use of a '{0}' structure element", new Object[]{li.getStandardType()}),
                    false);
        }

        return items;
    }

    /**
     * Checks each list element's parent. LI must be under L; Lbl under LI, TOCI, Note or BibEntry;
     * LBody under LI only. A parent that is not a structure element breaks every rule. Each
     * offending element gets one error with its object number, or -1.
     */
    private void checkListStructure()
    {

        if (getStructureModel().getStructTreeRoot() == null)
        {
            return;
        }
        Iterator items = getStructureModel().getStructTreeRoot().getAllElements().iterator();
        while (items.hasNext())
        {
            StructElement element = (StructElement)items.next();
            PdfIndirectObject pri4 = element.getPdfObject().toIndirect();
            int index4 = pri4 != null ? pri4.getObjectNumber() : -1;
            StructElement parent = Operators.as(element.getParent(), StructElement.class);

            if ("LI".equals(element.getStandardType()) && (parent == null || !"L".equals(parent.getStandardType())))
            {
                addError("7.6", index4, -1,
                        "7.6:1|'LI' structure element must be a child of 'L' element", false);
            }

            if ("Lbl".equals(element.getStandardType())
                    && (parent == null
                    || !"LI".equals(parent.getStandardType())
                    && !"TOCI".equals(parent.getStandardType())
                    && !"Note".equals(parent.getStandardType())
                    && !"BibEntry".equals(parent.getStandardType())))
            {
                addError("7.6", index4, -1,
                        "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);
            }

            if ("LBody".equals(element.getStandardType()) && (parent == null || !"LI".equals(parent.getStandardType())))
            {
                addError("7.6", index4, -1,
                        "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);
            }
        }
    }

    /**
     * Marked content tagged directly as L is reported, and so is LI content whose element is
     * missing or is not an LI. Lbl and LBody content also passes when its linked element is an LI.
     */
    private void checkListItemParents()
    {

        for (PageContent page : getStructureModel().getPages())
        {
            int pageNumber = page.getPage().getNumber();
            for (MarkedContent item : page.getMarkedContents(3))
            {
                StructElement element = item.getStructElement();
                boolean invalid = false;
                String elementDomain = StructureTypes.resolveStandardType(item.getTag(), getRoleMap());
                if ("L".equals(elementDomain))
                {
                    invalid = true;
                }
                if ("LI".equals(elementDomain) && (element == null || !Strings.equals(element.getStandardType(), elementDomain)))
                {
                    invalid = true;
                }
                if (("Lbl".equals(elementDomain) || "LBody".equals(elementDomain))
                        && (element == null || !Strings.equals(element.getStandardType(), elementDomain) && !"LI".equals(element.getStandardType())))
                {
                    invalid = true;
                }

                if (invalid)
                {
                    addWarning("7.1", -1, pageNumber,
                            Strings.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
                                    new Object[]{elementDomain}), false);
                }
            }
        }
    }

    private void checkNotesAndReferences()
    {

        report.beginSection("NotesAndReferences");
        checkNoteIds();

        flushIssues();
        report.endSection();
    }

    /**
     * Every Note needs a non-empty ID that is unique among Notes. IDs are kept in tree order, so
     * only repeats are reported: IDs "n1", "n2", "n1" flag only the third. A Note without an ID is
     * reported and not recorded.
     */
    private void checkNoteIds()
    {

        if (getStructureModel().getStructTreeRoot() == null)
        {
            return;
        }

        List<String> ids = new ArrayList<>();
        Iterator items = getStructureModel().getStructTreeRoot().getAllElements().iterator();
        while (items.hasNext())
        {
            StructElement element = (StructElement)items.next();
            PdfIndirectObject pri5 = element.getPdfObject().toIndirect();
            int index5 = pri5 != null ? pri5.getObjectNumber() : -1;
            StructElement parent = Operators.as(element.getParent(), StructElement.class);
            if ("Reference".equals(element.getStandardType()))
            {
            }
            if ("Note".equals(element.getStandardType()))
            {
                if (Strings.isNullOrEmpty(element.getId()))
                {
                    addError("7.9", index5, -1, "7.9:2.1|ID missing in 'Note' structure element", false);
                    continue;
                }
                if (ids.contains(element.getId()))
                {
                    addError("7.9", index5, -1, "7.9:2.2|ID entry in 'Note' structure element is not unique", false);
                }
                ids.add(element.getId());
            }
        }
    }

    private void checkOptionalContent()
    {

        report.beginSection("OptionalContent");
        checkOptionalContentConfig();

        flushIssues();
        report.endSection();
    }

    /**
     * Runs only when OCProperties has both a default configuration D and an OCGs array. It
     * requires a non-empty Name in D and in every group, and forbids an AS entry in D or in any
     * dictionary of Configs.
     */
    private void checkOptionalContentConfig()
    {

        pdfDocument.getEngineDocument().getRoot().toDictionary().getEntry("OCProperties");

        PdfDictionary catalog = document.getCatalog().toDictionary();
        if (catalog.containsKey("OCProperties"))
        {
            PdfDictionary ocDict = catalog.get("OCProperties").toDictionary();
            if (ocDict != null)
            {
                PdfDictionary ocConfig = null;
                PdfArray ocgs = null;
                PdfArray configs = null;

                if (ocDict.containsKey("D"))
                {
                    ocConfig = ocDict.get("D").toDictionary();
                }
                if (ocDict.containsKey("OCGs"))
                {
                    ocgs = ocDict.get("OCGs").toArray();
                }
                if (ocDict.containsKey("Configs"))
                {
                    configs = ocDict.get("Configs").toArray();
                }

                if (ocConfig == null || ocgs == null)
                {
                    return;
                }

                // Starts as false for an empty OCGs array, so an empty array is reported the same
                // way as a missing name.
                boolean isNameGlobalyChecked = ocgs.size() > 0;
                boolean isNameLocalyChecked = ocConfig.containsKey("Name") && !Strings.isNullOrEmpty(PdfObjects.asString(ocConfig.get("Name")));
                // Stops at the first group that is not a dictionary, has no Name, or has an empty
                // Name.
                for (PdfObject ocgItem : ocgs)
                {
                    boolean test = false;
                    PdfDictionary ocg = ocgItem.toDictionary();

                    if (ocg != null && ocg.containsKey("Name"))
                    {
                        test = !Strings.isNullOrEmpty(PdfObjects.asString(ocg.get("Name")));
                    }

                    if (!test)
                    {
                        isNameGlobalyChecked = false;
                        break;
                    }
                }

                // A single error covers both the Name of D and the names of the groups.
                if (!isNameGlobalyChecked || !isNameLocalyChecked)
                {
                    addError("7.10", -1, -1, "7.10:1|'Name' missing in optional content configuration dictionary", false);
                }

                boolean hasAs = ocConfig.containsKey("AS");
                boolean isAsDefinedIn = false;
                if (configs != null)
                {
                    Iterator configItems = configs.iterator();
                    while (configItems.hasNext())
                    {
                        PdfDictionary cfg = ((PdfObject)configItems.next()).toDictionary();
                        if (cfg != null && cfg.containsKey("AS"))
                        {
                            isAsDefinedIn = true;
                            break;
                        }
                    }
                }

                if (hasAs || isAsDefinedIn)
                {
                    addError("7.10", -1, -1, "7.10:2|Optional content configuration dictionary contains 'AS' key", false);
                }
            }
        }
    }

    private void checkEmbeddedFiles()
    {

        report.beginSection("EmbeddedFiles");
        checkFileSpecs();

        flushIssues();
        report.endSection();
    }

    /**
     * Each embedded file specification needs both F and UF, and one error is queued if either is
     * missing. It should also have Desc, otherwise a warning is queued. A specification without a
     * dictionary gets both findings.
     */
    private void checkFileSpecs()
    {

        Iterator files = pdfDocument.getEmbeddedFiles().iterator();
        while (files.hasNext())
        {
            FileSpecification fs = (FileSpecification)files.next();
            PdfDictionary fsDict = fs.getDictionary();

            int objectNumber = fs.getIndirectObject() != null ? fs.getIndirectObject().getObjectNumber() : -1;
            boolean isInvalid = true;
            boolean isMissingDesc = true;
            if (fsDict != null)
            {
                isInvalid = !(fsDict.containsKey("F") && fsDict.containsKey("UF"));
                isMissingDesc = !fsDict.containsKey("Desc");
            }

            if (isInvalid)
            {
                addError("7.11", objectNumber, -1, "7.11:1|'F' or 'UF' key missing in file specification", false);
            }
            if (isMissingDesc)
            {
                addWarning("7.11", objectNumber, -1, "7.11:2|'Desc' key missing in file specification", false);
            }
        }
    }

    private void checkDigitalSignatures()
    {

        report.beginSection("DigitalSignatures");
        checkSignatureFields();

        flushIssues();
        report.endSection();
    }

    /**
     * Runs only when the catalog has an AcroForm. Signature fields get the Lock test. Signature,
     * text, check-box and button-appearance fields need an alternate name, and when the document
     * has no Lang their structure element must carry one.
     */
    private void checkSignatureFields()
    {

        if (document.getCatalog().getAcroForm() == null)
        {
            return;
        }

        for (FormField ff : pdfDocument.getForm().getFields())
        {
            if (Operators.is(ff, SignatureField.class))
            {
                checkSignatureField(Operators.as(ff, SignatureField.class));
            }
            if (Operators.is(ff, ButtonAppearance.class)
                    || Operators.is(ff, TextFormField.class)
                    || Operators.is(ff, CheckBoxField.class)
                    || Operators.is(ff, SignatureField.class))
            {
                checkFormFieldAlternateName(ff);
                if (!hasDocumentLang())
                {
                    checkFormFieldLanguage(ff);
                }
            }
        }
    }

    /**
     * A field without Lock passes. With Lock, Action must be All, Include or Exclude, and Include
     * or Exclude also need a Fields array. Example: Action Include with no Fields makes isValid
     * false and queues one error naming the field's full name.
     */
    private void checkSignatureField(SignatureField field)
    {

        PdfDictionary sig = field.getDictionary();
        boolean isValid = true;
        PdfDictionary lockDict = sig.toDictionary().containsKey("Lock") ? sig.toDictionary().get("Lock").toDictionary() : null;
        PdfDictionary seedValue = sig.toDictionary().containsKey("SV") ? sig.toDictionary().get("SV").toDictionary() : null;

        if (lockDict != null)
        {
            String action = lockDict.containsKey("Action") ? PdfObjects.asString(lockDict.get("Action")) : null;
            PdfArray fields = lockDict.containsKey("Fields") ? lockDict.get("Fields").toArray() : null;
            if (!"All".equals(action) && !"Include".equals(action) && !"Exclude".equals(action))
            {
                isValid = false;
            }
            if (isValid && !"All".equals(action) && fields == null)
            {
                isValid = false;
            }
        }
        if (!isValid)
        {
            addError("7.13", field.getIndirectObject() != null ? field.getIndirectObject().getObjectNumber() : -1,
                    PdfFactory.getPage(field) != null ? PdfFactory.getPage(field).getNumber() : -1,
                    Strings.format("7.13:1|Signature form field '{0}' does not conform to the specification",
                            new Object[]{field.getFullName()}), false);
        }
    }

    /**
     * Queues an error when the field's alternate name is null or empty. The object and page
     * columns are -1 when the field has no indirect object or page.
     */
    private void checkFormFieldAlternateName(FormField ff)
    {

        if (Strings.isNullOrEmpty(ff.getAlternateName()))
        {
            addError("7.13", ff.getIndirectObject() != null ? ff.getIndirectObject().getObjectNumber() : -1,
                    PdfFactory.getPage(ff) != null ? PdfFactory.getPage(ff).getNumber() : -1,
                    Strings.format("7.13:2.2|Alternate field name entry missing in form field '{0}'",
                            new Object[]{ff.getFullName()}), false);
        }
    }

    /**
     * Follows the field's StructParent into the parent tree. An error is queued only when that
     * entry's element exists and has no Lang. Fields with no StructParent, no tree or no matching
     * entry pass.
     */
    private void checkFormFieldLanguage(FormField ff)
    {

        ParentTreeEntry sfk = null;
        if (ff.getDictionary() != null && ff.getDictionary().containsKey("StructParent") && getStructureModel().getStructTreeRoot() != null)
        {
            int num = PdfObjects.asInt(ff.getDictionary().get("StructParent"), -1);

            if (getStructureModel().getStructTreeRoot().getParentTree().containsKey(num))
            {
                sfk = (ParentTreeEntry)getStructureModel().getStructTreeRoot().getParentTree().getValue(Integer.valueOf(num));
            }
        }

        if (sfk != null && sfk.getElement() != null
                && Operators.as(sfk.getElement(), StructElement.class).getLanguage() == null)
        {
            addError("7.13", ff.getIndirectObject() != null ? ff.getIndirectObject().getObjectNumber() : -1,
                    PdfFactory.getPage(ff) != null ? PdfFactory.getPage(ff).getNumber() : -1,
                    Strings.format("7.13:2.1|Natural language of an alternate name of a form field '{0}' cannot be determined",
                            new Object[]{ff.getFullName()}), false);
        }
    }

    private void checkNonInteractiveForms()
    {

        report.beginSection("NonInteractiveForms");
        checkNonInteractiveFormsDetails();

        flushIssues();
        report.endSection();
    }

    private void checkNonInteractiveFormsDetails()
    {
    }

    private void checkXfa()
    {

        report.beginSection("XFA");
        checkXfaDynamic();

        flushIssues();
        report.endSection();
    }

    /**
     * Follows the XFA config path acrobat, acrobat7, dynamicRender and queues one error when the
     * text of the last node is exactly "required". A missing node anywhere on the path ends the
     * check without a finding.
     */
    private void checkXfaDynamic()
    {

        if (pdfDocument.getForm() != null && pdfDocument.getForm().getXfa() != null
                && pdfDocument.getForm().getXfa().getConfig() != null)
        {
            XfaNode xfaRoot = pdfDocument.getForm().getXfa().getConfig();
            if (Operators.is(xfaRoot.getChild("acrobat"), XfaNode.class))
            {
                XfaNode acrobat = Operators.as(xfaRoot.getChild("acrobat"), XfaNode.class);
                if (Operators.is(acrobat.getChild("acrobat7"), XfaNode.class))
                {
                    XfaNode acrobat7 = Operators.as(acrobat.getChild("acrobat7"), XfaNode.class);
                    if (Operators.is(acrobat7.getChild("dynamicRender"), XfaNode.class)
                            && "required".equals(Operators.as(acrobat7.getChild("dynamicRender"), XfaNode.class).getText()))
                    {
                        addError("7.15", -1, -1, "7.15:1|PDF contains a dynamic XFA form", false);
                    }
                }
            }
        }
    }

    private void checkNavigation()
    {

        report.beginSection("Navigation");
        checkOutlinesAndPageLabels();

        flushIssues();
        report.endSection();
    }

    /**
     * Outlines are reported when the document has no Lang. A PageLabels entry only queues a manual
     * check for review.
     */
    private void checkOutlinesAndPageLabels()
    {

        OutlineCollection outlines = getStructureModel().getOutlines();
        // Count is read as an integer that defaults to 0, so a zero, negative or missing Count
        // queues nothing.
        if (outlines != null && PdfObjects.asInt(outlines.getCountEntry(), 0) > 0 && !hasDocumentLang())
        {
            addError("7.17", -1, -1, "7.17:2|Natural language of outlines can be determined", false);
        }

        if (document.getCatalog().toDictionary().containsKey("PageLabels"))
        {
            addManualCheck("7.17", -1, -1, "7.17:3|Semantically appropriate Page Labels", false);
        }
    }

    private void checkAnnotations()
    {

        report.beginSection("Annotations");
        checkAnnotationTree();

        flushIssues();
        report.endSection();
    }

    /**
     * Checks tab order and each annotation page by page. It then scans every indirect object in
     * the object table for MediaClip dictionaries, whether or not a page refers to them.
     */
    private void checkAnnotationTree()
    {

        Iterator pages = getStructureModel().getPages().iterator();
        while (pages.hasNext())
        {
            Page2 page = ((PageContent)pages.next()).getPage();
            checkTabOrder(page);
            Iterator annotations = page.getAnnotations().iterator();
            while (annotations.hasNext())
            {
                checkAnnotation((AnnotationBase)annotations.next(), page);
            }
        }

        ObjectTable treeOfAnnotations = pdfDocument.getEngineDocument().getRoot().getObjectTable();
        Iterator keys = treeOfAnnotations.getKeys().iterator();
        while (keys.hasNext())
        {
            ObjectKey key = (ObjectKey)keys.next();
            PdfIndirectObject primary;
            // An object that fails to load is treated as absent, so one unreadable object does not
            // stop the scan of the rest.
            try
            {
                primary = treeOfAnnotations.getObject(key);
            }
            catch (RuntimeException exception)
            {
                primary = null;
            }
            if (primary != null)
            {
                PdfDictionary annotationDict = primary.toDictionary();
                if (annotationDict != null && annotationDict.containsKey("Type")
                        && "MediaClip".equals(PdfObjects.asString(annotationDict.get("Type"))))
                {
                    checkMediaClip(annotationDict, primary.getObjectNumber());
                }
            }
        }
    }

    /**
     * Two independent tests: a missing Alt and a missing CT each queue their own error.
     */
    private void checkMediaClip(PdfDictionary dict, int num)
    {

        if (!dict.containsKey("Alt"))
        {
            addError("7.18.6.2", num, -1, "7.18.6.2:2|Alt key is missing from the media clip data dictionary", false);
        }
        if (!dict.containsKey("CT"))
        {
            addError("7.18.6.2", num, -1, "7.18.6.2:1|CT key is missing from the media clip data dictionary", false);
        }
    }

    /**
     * Resolves an annotation to its structure element through StructParent and the parent tree.
     * Returns null when the dictionary or the entry is missing, there is no tree, the key has no
     * entry, or the entry's element is not a structure element. A StructParent that is not a
     * number becomes -1 before the lookup.
     */
    private StructElement findStructElement(AnnotationBase annotation)
    {

        PdfDictionary aDict = annotation.getDictionary();
        ParentTreeEntry annotationLink = null;
        if (aDict != null && aDict.containsKey("StructParent") && getStructureModel().getStructTreeRoot() != null)
        {
            int num = PdfObjects.asInt(aDict.get("StructParent"), -1);
            if (getStructureModel().getStructTreeRoot().getParentTree().containsKey(num))
            {
                annotationLink = (ParentTreeEntry)getStructureModel().getStructTreeRoot().getParentTree().getValue(Integer.valueOf(num));
            }
        }

        return annotationLink != null
                ? Operators.as(annotationLink.getElement(), StructElement.class) : null;
    }

    /**
     * Applies rules by annotation type, then the description, language and Annot-tag rules to
     * visible annotations. Widget, Link and Popup are exempt from the Annot-tag rule; widgets must
     * sit in a Form element and links in a Link element instead. TrapNet, and PrinterMark in
     * logical structure, are errors and skip the description rules.
     */
    private void checkAnnotation(AnnotationBase annotation, Page2 page)
    {

        PdfDictionary aDict = annotation.getDictionary();
        int number = annotation.getIndirectObject() != null ? annotation.getIndirectObject().getObjectNumber() : -1;

        boolean hasContents = aDict != null && aDict.containsKey("Contents");
        StructElement resolvedItem = findStructElement(annotation);

        boolean checkDescription = true;
        boolean checkAnnotTag = true;
        // annotation flag bit 2 is "Hidden"
        boolean isHidden = (annotation.getFlags() & 2) == 2;
        // An annotation counts as on the page when either rectangle contains the other or the two
        // intersect. Only one with no overlap at all is outside. Hidden or outside annotations
        // skip the description rules but still get the type rules below.
        boolean isOutsidePage = true;
        if (PdfFactory.isInside(page.getRect(), annotation.getRect(), 0)
                || PdfFactory.isInside(annotation.getRect(), page.getRect(), 0)
                || page.getRect().intersectsWith(annotation.getRect()))
        {
            isOutsidePage = false;
        }
        if (isHidden || isOutsidePage)
        {
            checkDescription = false;
        }

        if (annotation.getAnnotationType() == AnnotationType.TrapNet)
        {
            checkDescription = false;
            addError("7.18.2", number, page.getNumber(), "7.18.2:2|An annotation of subtype TrapNet exists", false);
        }
        else if (annotation.getAnnotationType() == AnnotationType.Widget)
        {
            checkAnnotTag = false;
            if (resolvedItem == null || !"Form".equals(resolvedItem.getStandardType()))
            {
                addError("7.18.4", number, page.getNumber(), "7.18.4:1|'Widget' annotation not nested inside a 'Form' structure element",
                        false);
            }
        }
        else if (annotation.getAnnotationType() == AnnotationType.Link)
        {
            checkAnnotTag = false;
            if (resolvedItem == null || !"Link".equals(resolvedItem.getStandardType()))
            {
                addError("7.18.5", number, page.getNumber(), "7.18.5:1|'Link' annotation is not nested inside a 'Link' structure element",
                        false);
            }
        }
        else if (annotation.getAnnotationType() == AnnotationType.Popup)
        {
            checkAnnotTag = false;
        }
        else if (annotation.getAnnotationType() == AnnotationType.FileAttachment)
        {
            // Same test as checkFileSpecs, but the file specification is read from the
            // annotation's FS entry; without FS, both findings are queued.
            boolean isInvalid = true;
            boolean isMissingDesc = true;

            if (aDict.containsKey("FS"))
            {
                PdfDictionary fsDict = aDict.get("FS").toDictionary();
                if (fsDict != null)
                {
                    isInvalid = !(fsDict.containsKey("F") && fsDict.containsKey("UF"));
                    isMissingDesc = !fsDict.containsKey("Desc");
                }
            }
            if (isInvalid)
            {
                addError("7.18.7", number, page.getNumber(),
                        "7.18.7:1|File attachment annotation. 'F' or 'UF' key missing in file specification", false);
            }
            if (isMissingDesc)
            {
                addWarning("7.18.7", number, page.getNumber(),
                        "7.18.7:2|File attachment annotation. 'Desc' key missing in file specification", false);
            }
        }
        else if (annotation.getAnnotationType() == AnnotationType.PrinterMark && resolvedItem != null)
        {
            // Reached only when a PrinterMark resolves to a structure element. Other PrinterMarks
            // go on to the description rules like any annotation.
            checkDescription = false;
            addError("7.18.8", number, page.getNumber(), "7.18.8:1|A PrinterMark annotation is included in logical structure", false);
        }

        if (checkDescription)
        {
            // Alt or ActualText on the structure element names the annotation. Otherwise widgets
            // are looked up for TU, and all other types need Contents.
            boolean nameChecked = resolvedItem != null && (resolvedItem.getAlt() != null || resolvedItem.getActualText() != null);
            if (!nameChecked)
            {
                if (annotation.getAnnotationType() == AnnotationType.Widget)
                {
                    nameChecked = aDict.containsKey("TU");
                }
                else if (annotation.getAnnotationType() == AnnotationType.Link)
                {
                    nameChecked = hasContents;
                }
                else
                {
                    nameChecked = hasContents;
                }
            }

            // Widgets are left out of this error whatever the lookup found.
            if (!nameChecked && annotation.getAnnotationType() != AnnotationType.Widget)
            {
                addError("7.18.1", number, page.getNumber(), "7.18.1:2|Alternative description missing for an annotation", false);
            }

            // Contents needs a language from either the catalog Lang or the element's Lang.
            // Annotations without a structure element are not tested here.
            if (resolvedItem != null && hasContents && !hasDocumentLang() && resolvedItem.getLanguage() == null)
            {
                addError("7.18.1", number, page.getNumber(), "7.18.1:1|Natural language of Contents entry cannot be determined", false);
            }

            // Every other type must resolve to an element of type Annot; an annotation with no
            // element at all also fails.
            if (checkAnnotTag && (resolvedItem == null || !"Annot".equals(resolvedItem.getStandardType())))
            {
                addError("7.18.1", number, page.getNumber(), "7.18.1:3|Annotation is not nested inside an 'Annot' structure element",
                        false);
            }
        }
    }

    /**
     * Pages without annotations are exempt. Otherwise Tabs must be the name S, and a missing entry
     * is reported the same way as a wrong value.
     */
    private void checkTabOrder(Page2 page)
    {

        if (page.getAnnotations().size() > 0)
        {
            PdfDictionary pageDict = Operators.as(page.getPdfObject(), PdfObject.class).toDictionary();
            if (pageDict.get("Tabs") == null || !"S".equals(pageDict.get("Tabs").toString()))
            {
                addError("7.18.3", -1, page.getNumber(),
                        "7.18.3:1|Tab order entry in page with annotations not set to 'S' (Structure)", false);
            }
        }
    }

    private void checkActions()
    {

        report.beginSection("Actions");
        checkActionsPresence();

        flushIssues();
        report.endSection();
    }

    /**
     * Looks for any action that needs review, in three stages that stop at the first hit:
     * document-level events, page open and close actions, then each annotation's actions. At most
     * one manual-check entry is queued.
     */
    private void checkActionsPresence()
    {

        boolean isFollowedByAction = requiresManualCheck(pdfDocument.getActions().getBeforeClosing())
                || requiresManualCheck(pdfDocument.getActions().getBeforeSaving())
                || requiresManualCheck(pdfDocument.getActions().getAfterSaving())
                || requiresManualCheck(pdfDocument.getActions().getBeforePrinting())
                || requiresManualCheck(pdfDocument.getActions().getAfterPrinting());

        if (!isFollowedByAction)
        {
            int pageCount = pdfDocument.getPages().size();
            // Pages are indexed from 1 to pageCount inclusive.
            for (int i = 1; i < pageCount + 1; i++)
            {
                Page2 page = pdfDocument.getPages().get(i);
                isFollowedByAction = requiresManualCheck(page.getActions().getOnOpen())
                        || requiresManualCheck(page.getActions().getOnClose());
                if (isFollowedByAction)
                {
                    break;
                }
            }
        }

        if (!isFollowedByAction)
        {
            int pageCount = pdfDocument.getPages().size();
            for (int i = 1; i < pageCount + 1; i++)
            {
                Iterator annotations = pdfDocument.getPages().get(i).getAnnotations().iterator();
                while (annotations.hasNext())
                {
                    Iterator actions = ((AnnotationBase)annotations.next()).getActions().iterator();
                    while (actions.hasNext())
                    {
                        isFollowedByAction = requiresManualCheck((PdfAction)actions.next());
                        if (isFollowedByAction)
                        {
                            break;
                        }
                    }
                    if (isFollowedByAction)
                    {
                        break;
                    }
                }
                if (isFollowedByAction)
                {
                    break;
                }
            }
        }

        if (isFollowedByAction)
        {
            addManualCheck("7.19", -1, -1,
                    "7.19:1|Actions were found. Need to check actions according to specification PDF/UA manually", false);
        }
    }

    /**
     * A null action needs no check; every other action does, except the case named in the comment
     * below. Example: a GoTo action that has a Next entry still needs a check because of the
     * chain.
     */
    private boolean requiresManualCheck(PdfAction action)
    {

        boolean res = false;
        if (action != null)
        {
            res = true;
            // a single GoTo or URI action needs no manual check
            if (!PdfFactory.getDictionary(action).containsKey("Next")
                    && PdfFactory.getDictionary(action).containsKey("S")
                    && ("GoTo".equals(PdfObjects.asString(PdfFactory.getDictionary(action).get("S")))
                    || "URI".equals(PdfObjects.asString(PdfFactory.getDictionary(action).get("S")))))
            {
                res = false;
            }
        }

        return res;
    }

    private void checkXObjects()
    {

        report.beginSection("XObjects");
        checkXObjectTree();

        flushIssues();
        report.endSection();
    }

    /**
     * Form XObjects found in page content are tested for untagged content and for a Ref entry.
     * Then the resources of every page, and of forms reached from them, are searched for Ref
     * entries on forms and images.
     */
    private void checkXObjectTree()
    {

        for (PageContent item : getStructureModel().getPages())
        {
            Iterator nodes = item.getXObjects().iterator();
            while (nodes.hasNext())
            {
                XObjectContent node = (XObjectContent)nodes.next();
                if (Operators.is(node, FormXObjectContent.class))
                {
                    FormXObjectContent fxobj = (FormXObjectContent)node;
                    checkFormXObject(fxobj, item.getPage().getNumber());
                    checkReferenceXObject(fxobj.getDictionary(),
                            fxobj.getIndirectObject() != null ? fxobj.getIndirectObject().getObjectNumber() : -1,
                            item.getPage().getNumber());
                }
            }
        }

        // Object numbers already tested, shared across all pages. A form or image used on many
        // pages is reported once, and recursion through forms that refer to each other ends.
        ArrayList<Integer> completed = new ArrayList<>();
        int count = pdfDocument.getPages().size();
        for (int i = 1; i < count + 1; i++)
        {
            Page2 page = pdfDocument.getPages().get(i);
            checkResources(page.getResources(), page.getNumber(), completed);
        }
    }

    /**
     * Tests each form and image that has an indirect object not yet in completed, then adds it,
     * and for forms descends into the form's own resources. Objects without an indirect object are
     * skipped.
     */
    private void checkResources(PageResources resources, int pageNumber, List<Integer> completed)
    {

        for (AppearanceStream form : resources.getForms())
        {
            if (form.getIndirectObject() != null && !completed.contains(form.getIndirectObject().getObjectNumber()))
            {
                checkReferenceXObject(Operators.as(form.getIndirectObject(), PdfObject.class).toDictionary(),
                        form.getIndirectObject().getObjectNumber(), pageNumber);
                completed.add(Integer.valueOf(form.getIndirectObject().getObjectNumber()));
                // The number is added before recursing, so a form that lists itself in its own
                // resources is not entered a second time.
                checkResources(form.getResources(), pageNumber, completed);
            }
        }

        for (XImage im : resources.getImages())
        {
            if (PdfFactory.getIndirectObject(im) != null && !completed.contains(PdfFactory.getIndirectObject(im).getObjectNumber()))
            {
                checkReferenceXObject(Operators.as(PdfFactory.getIndirectObject(im), PdfObject.class).toDictionary(),
                        PdfFactory.getIndirectObject(im).getObjectNumber(), pageNumber);
                completed.add(Integer.valueOf(PdfFactory.getIndirectObject(im).getObjectNumber()));
            }
        }
    }

    /**
     * parse runs first so the marked-content lookups see the form's operators. Only forms that are
     * also NestedContent are tested. A form outside marked content must have every drawing
     * operator inside marked content of kind 3, 2 or 1. A form inside an artifact must hold no
     * tagged content, and one inside tagged content must hold no artifacts.
     */
    private void checkFormXObject(FormXObjectContent fxobj, int pageNumber)
    {

        fxobj.parse();
        MarkedContent artifactParent = fxobj.getMarkedContent(2);
        MarkedContent taggedParent = fxobj.getMarkedContent(3);
        boolean isInvalid = false;
        if (Operators.is(fxobj, NestedContent.class))
        {
            if (artifactParent == null && taggedParent == null)
            {
                Iterator operators = fxobj.getOperators().iterator();
                while (operators.hasNext())
                {
                    ContentOperator operator = (ContentOperator)operators.next();
                    if (operator.isContent())
                    {
                        boolean isTagged = operator.getMarkedContent(3) != null;
                        boolean isArtifact = operator.getMarkedContent(2) != null;
                        boolean isOther = operator.getMarkedContent(1) != null;
                        if (!isTagged && !isArtifact && !isOther)
                        {
                            isInvalid = true;
                            break;
                        }
                    }
                }
            }
            else
            {
                if (artifactParent != null && fxobj.getMarkedContents(3).size() > 0)
                {
                    isInvalid = true;
                }
                if (taggedParent != null && fxobj.getMarkedContents(2).size() > 0)
                {
                    isInvalid = true;
                }
            }
        }

        if (isInvalid)
        {
            addError("7.20", fxobj.getIndirectObject() != null ? fxobj.getIndirectObject().getObjectNumber() : -1, pageNumber,
                    "7.20:2|The content of Form XObject doesn't incorporated into structure elements", false);
        }
    }

    /**
     * Any dictionary with a Ref key is reported as a reference XObject; a null dictionary is
     * ignored.
     */
    private void checkReferenceXObject(PdfDictionary obj, int num, int pageNumber)
    {
        if (obj != null && obj.containsKey("Ref"))
        {
            addError("7.20", num, pageNumber, "7.20:1|Reference XObject shall not be used in conforming PDF/UA file", false);
        }
    }

    /**
     * Requires pdfuaid:part in the XMP metadata. When it is absent, an error is queued, and if
     * isFixMode() is true the value from getPdfUaPart is written with the PDF/UA id namespace. A
     * present but different value is replaced without queuing an issue when isFixMode() is true.
     */
    private void checkVersionIdentification(XmpMetadata metadata)
    {

        report.beginSection("VersionIdentification");
        XmpValue canditate = metadata.getProperty("pdfuaid", "part");
        if (canditate == null)
        {
            if (isFixMode())
            {
                metadata.setProperty("pdfuaid", "part", getPdfUaPart(targetFormat), "http://www.aiim.org/pdfua/ns/id/");
            }
            addError("5", -1, -1,
                    Strings.format("5:1|PDF/UA identifier missing",
                            new Object[]{Strings.concatStrings(new String[]{"pdfuaid", ":", "part"})}), true);
        }
        else if (isFixMode() && !Strings.equals(canditate.toString(), getPdfUaPart(targetFormat)))
        {
            metadata.setProperty("pdfuaid", "part", getPdfUaPart(targetFormat), "http://www.aiim.org/pdfua/ns/id/");
        }

        flushIssues();
        report.endSection();
    }

    @Override
    protected void onInitialize(PdfDocument3 pdf)
    {
    }

    @Override
    protected boolean processContent(OperatorCollection reader, PageResources restrictedResources)
    {

        return false;
    }

    @Override
    protected String getOutputConditionName()
    {

        return "";
    }

    @Override
    protected String getTargetName(PdfStandard standard)
    {
        return Strings.concat(new Object[]{"PDF/UA", Operators.box(Character.valueOf('-')), getPdfUaPart(standard)});
    }

    /**
     * Runs the whole validation: prepare first, then the sections in report order. In
     * metadata-only mode only General and version identification run. Version identification is
     * skipped when metadata is disabled for the document. Always returns true.
     */
    @Override
    protected boolean hasExtraSteps()
    {

        prepare();

        if (PdfFactory.isMetadataOnlyMode(pdfDocument))
        {
            checkGeneral();
            checkVersionIdentification(document.getCatalog().getMetadata());
        }
        else
        {
            checkGeneral();
            checkFontsAndText();
            checkGraphics();
            checkHeadings();
            checkTables();
            checkLists();
            checkNotesAndReferences();
            checkOptionalContent();
            checkEmbeddedFiles();
            checkDigitalSignatures();
            checkNonInteractiveForms();
            checkXfa();
            checkNavigation();
            checkAnnotations();
            checkActions();
            checkXObjects();

            if (!PdfFactory.isMetadataDisabled(pdfDocument))
            {
                checkVersionIdentification(document.getCatalog().getMetadata());
            }
        }
        return true;
    }

    /**
     * For encrypted documents, reads the permission flags. Refused conversion while isFixMode() is
     * true is an error and makes this return false. Missing extraction or accessibility permission
     * is an error in either mode. Unencrypted documents return true with no findings. The issues
     * are flushed into a Security section.
     */
    @Override
    protected boolean checkSecurity()
    {
        report.beginSection("Security");

        boolean proceed = true;
        if (pdfDocument.isEncrypted())
        {
            FlagSet permissions = new FlagSet(pdfDocument.getPermissions());

            if (!permissions.isConversionAllowed() && isFixMode())
            {
                addError("7.16", -1, -1, "7.16:2(7.6.3.2)|Conversion is not allowed by permission restrictions", false);
                proceed = false;
            }

            if (!permissions.isExtractionAllowed() || !permissions.isAccessibilityAllowed())
            {
                addError("7.16", -1, -1,
                        "7.16:1(7.6.3.2)|Security settings block assistive technologies from accessing document's content", false);
            }
        }
        flushIssues();
        report.endSection();
        return proceed;
    }

    @Override
    protected void onProcessStart()
    {
    }

    /**
     * Passes the inputs to the base class, then runs the conversion and returns its result.
     */
    @Override
    public boolean convert(PdfInput input, PdfStandard target, Document2 options,
                           boolean fixes, int mode)
    {
        super.convert(input, target, options, fixes, mode);
        return super.runConversion();
    }

    /**
     * Same sequence as convert, for a document that is already open.
     */
    @Override
    public boolean convertDocument(PdfDocument3 pdf)
    {
        super.convertDocument(pdf);
        return super.runConversion();
    }

    /**
     * Creates fresh per-run state: the font table, context, compliance handler, and the resource,
     * font, color-space, ICC and palette caches. compliance gets the same issues store and the ICC
     * cache gets pageTable, so both are created after pageTable.
     */
    private void initCaches()
    {
        pageTable = new Dictionary<>();
        context = new ComplianceConverter.ConverterContextAdapter(this);
        compliance = new ComplianceHandler(this, context);
        compliance.setIssues(issues);
        resourceCache = ValidatorFactory.createResourceCache(getObjectTable());
        fontCache = new Dictionary<>();
        colorSpaces = new ColorSpaceCache();
        iccProfiles = new IccProfileCache(context, pageTable);
        colorPalette = new ColorPaletteCache();
    }

    /**
     * For each page, first registers the fonts of the page and of its XObjects' resources in
     * pageTable. It then walks the page text with processPageContent, which may substitute fonts,
     * and finally calls processPage.
     */
    private void collectPageFonts()
    {
        for (PageContent page : getStructureModel().getPages())
        {
            if (page.getResources() != null)
            {
                checkFontResources(page.getResources().getFonts(), page.getPage());
            }
            Iterator kids = page.getXObjects().iterator();
            while (kids.hasNext())
            {
                XObjectContent kid = (XObjectContent)kids.next();
                if (kid.getResources() != null)
                {
                    checkFontResources(kid.getResources().getFonts(), kid.getPage());
                }
            }

            processPageContent(page.getPage(), page.getPage().getContents(), page.getPage().getResources(), page.getPage().getNumber(), issues);
            processPage(page.getPage(), page.getPage().getNumber(), issues);
        }
    }

    /**
     * Font collections are indexed from 1, hence get(i + 1). A font seen for the first time gets a
     * FontEntry with its type from getFontType; a font seen again only gains the page number.
     * Slots without a font object are skipped.
     */
    private void checkFontResources(FontCollection2 fonts, Page2 page)
    {
        if (fonts == null)
        {
            return;
        }
        int size = fonts.size();
        for (int i = 0; i < size; i++)
        {
            Font2 fontEntry = fonts.get(i + 1);
            if (fontEntry != null && fontEntry.getFontObject() != null)
            {
                PdfFont font = fontEntry.getFontObject();
                if (!pageTable.containsKey(font.getObjectNumber()))
                {
                    pageTable.set_Item(font.getObjectNumber(),
                            new FontEntry(font, getFontType(font), compliance, page.getNumber()));
                }
                else
                {
                    pageTable.get_Item(font.getObjectNumber()).addPage(page.getNumber());
                }
            }
        }
    }

    /**
     * Parses the page text into segments and visits every fragment that has text. It makes sure
     * each fragment's font has a FontEntry in pageTable, replaces fonts of type 1, 3 or 4 through
     * the matching method, and records the fragment and page in the entry. A null or empty stream
     * is skipped. The parser state is closed in finally, so it ends even if a replacement throws.
     */
    @Override
    protected void processPageContent(Page2 page, OperatorCollection stream, PageResources pageResources, int pageNumber, IssueSink issueSink)
    {
        if (stream != null && stream.size() != 0)
        {
            TextParser parser = new TextParser(page, pageResources, stream);
            TextSegment[] texts = parser.parse(Strings.EMPTY, false);

            try
            {
                parser.getState().begin();
                for (TextSegment textClip : texts)
                {
                    for (int ti = 0; ti < textClip.getFragments().length; ti++)
                    {
                        TextFragment text = textClip.getFragments()[ti];
                        PdfFont font = text.getState().getFont();
                        // rendering mode 3 is invisible text
                        int renderingMode = text.getState().getRenderingMode();
                        int fontId = font.getObjectNumber();
                        // Fragments with empty text are skipped entirely and register nothing.
                        if (!Strings.isNullOrEmpty(text.getText().getValue()))
                        {
                            // A known font with visible text reuses its FontEntry. The replacement
                            // found for an earlier fragment is reused, so one source font maps to
                            // one substitute. Any other case (an unknown font, or rendering mode
                            // 3) goes to the branch below, which stores a FontEntry only for an
                            // unknown font.
                            if (pageTable.containsKey(fontId) && renderingMode != 3)
                            {
                                // Type 0 means no font problem was found, so such a fragment keeps
                                // its font.
                                if (pageTable.get_Item(Integer.valueOf(fontId)).getFontType() != 0)
                                {
                                    if (pageTable.get_Item(fontId).getReplacement() != null)
                                    {
                                        // The fragment's text is re-encoded for the replacement
                                        // before the switch, so the same characters are shown
                                        // through the new font's encoding.
                                        String encoded = text.getEncoder().encode(pageTable.get_Item(Integer.valueOf(fontId)).getReplacement()).getString();
                                        text.setFont(pageTable.get_Item(Integer.valueOf(fontId)).getReplacement(), encoded);
                                    }
                                    else
                                    {
                                        // Types: 1 means no font program, 3 not embedded, 4 a
                                        // program format that does not match the declared type.
                                        // Type 2 falls to default and is left as it is.
                                        switch (pageTable.get_Item(fontId).getFontType())
                                        {
                                            case 1:
                                                font = fixNonEmbeddedFont(text, font, page);
                                                break;
                                            case 3:
                                                font = checkSimpleFontEmbedding(Operators.as(font, SimpleFont.class), fontId, text, pageNumber);
                                                break;
                                            case 4:
                                                font = fixFontFormat(font, fontId, text, pageNumber);
                                                break;
                                            default:
                                                break;
                                        }

                                        // A different object number means another font was put in;
                                        // it is stored as the replacement that later fragments
                                        // reuse.
                                        if (isFixMode() && fontId != font.getObjectNumber())
                                        {
                                            pageTable.get_Item(fontId).setReplacement(font);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Reached for a font not yet in pageTable, or for a known font in
                                // rendering mode 3. Invisible text keeps a type 1 font unchanged,
                                // while types 3 and 4 still go through their methods.
                                short fontType = getFontType(font);
                                if (fontType != 0)
                                {
                                    switch (fontType)
                                    {
                                        case 1:
                                            if (renderingMode != 3)
                                            {
                                                font = fixNonEmbeddedFont(text, font, page);
                                            }
                                            break;
                                        case 3:
                                            font = checkSimpleFontEmbedding(Operators.as(font, SimpleFont.class), fontId, text, pageNumber);
                                            break;
                                        case 4:
                                            font = fixFontFormat(font, fontId, text, pageNumber);
                                            break;
                                        default:
                                            break;
                                    }
                                    // The entry is created once and holds the font as it is after
                                    // any replacement; the original id stays the key.
                                    if (!pageTable.containsKey(fontId))
                                    {
                                        pageTable.set_Item(fontId, new FontEntry(font, fontType, compliance, pageNumber));
                                    }

                                    if (fontId != font.getObjectNumber())
                                    {
                                        pageTable.get_Item(fontId).setReplacement(font);
                                    }
                                }
                                else if (!pageTable.containsKey(fontId))
                                {
                                    pageTable.set_Item(fontId, new FontEntry(font, fontType, compliance, pageNumber));
                                }
                            }
                            pageTable.get_Item(fontId).addFragment(text, page);

                            // Only the last recorded page is compared, so repeated fragments on
                            // the same page add it once when the pages are visited in order.
                            // Example: pages [1, 2] and a fragment on page 3 give [1, 2, 3].
                            if (pageTable.get_Item(Integer.valueOf(fontId)).getPages()[pageTable.get_Item(Integer.valueOf(fontId)).getPages().length
                                    - 1].intValue() != pageNumber)
                            {
                                pageTable.get_Item(fontId).addPage(pageNumber);
                            }

                            // For TrueType fonts the entry records whether any text used the font
                            // invisibly (mode 3) and whether any used it visibly. markVisibleUse
                            // is called only once.
                            if (Operators.is(pageTable.get_Item(Integer.valueOf(fontId)).getFont(), TrueTypeFont.class))
                            {
                                switch (renderingMode)
                                {
                                    case 3:
                                        Operators.as(pageTable.get_Item(Integer.valueOf(fontId)), FontEntry.class).markInvisibleUse();
                                        break;
                                    default:
                                        if (!Operators.as(pageTable.get_Item(Integer.valueOf(fontId)), FontEntry.class).hasVisibleUse())
                                        {
                                            Operators.as(pageTable.get_Item(Integer.valueOf(fontId)), FontEntry.class).markVisibleUse();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            finally
            {
                parser.getState().end();
            }
            return;
        }
    }

    /**
     * Runs the Text section (reading order and natural language) and then the Fonts section. The
     * Fonts section collects fonts from all pages, checks every pageTable entry, applies the
     * collected changes when isFixMode() is true, and reports font issues. Each entry is disposed
     * after reporting.
     */
    private void checkFontsAndText()
    {

        report.beginSection("Text");
        checkReadingOrder();
        checkNaturalLanguage();
        flushIssues();
        report.endSection();

        report.beginSection("Fonts");
        collectPageFonts();

        Iterator ids = pageTable.getKeys().iterator();
        while (ids.hasNext())
        {
            int fontId = Operators.unbox(ids.next(), int.class).intValue();
            checkFont(pageTable.get_Item(Integer.valueOf(fontId)), issues);
        }
        if (isFixMode())
        {
            applyFixes();
        }

        reportFontIssues(issues);

        Iterator disposedIds = pageTable.getKeys().iterator();
        while (disposedIds.hasNext())
        {
            int fontId = Operators.unbox(disposedIds.next(), int.class).intValue();
            pageTable.get_Item(fontId).dispose();
        }
        flushIssues();
        report.endSection();
    }

    /**
     * Skips an entry whose program is null, or whose type is neither 0 nor 3 with no replacement
     * made. Example: a type 1 font with no replacement is skipped, while a type 3 font with a
     * program is checked. The first recorded page is used for every finding. After the
     * kind-specific, Unicode, program and 7.21.8 checks, the entry is released.
     */
    private void checkFont(FontRecord font, TextRun fontIssues)
    {
        if (font.getFontType() != 0 && font.getFontType() != 3 && font.getReplacement() == null
                || font.getProgram() == null)
        {
            return;
        }
        PdfFont fontObject = font.getFont();
        int pageNumber = font.getPages()[0];
        FontInfo fontInfo = new FontInfo(font, pageNumber, fontIssues, context);
        if (Operators.is(fontObject, Type0Font.class))
        {
            checkType0Font(Operators.as(fontObject, Type0Font.class), font, fontIssues, pageNumber);
        }
        else if (Operators.is(fontObject, TrueTypeFont.class))
        {
            checkTrueTypeFont((TrueTypeFont)fontObject, fontInfo, pageNumber);
        }
        else if (Operators.is(fontObject, Type1Font.class))
        {
            checkType1Font((Type1Font)fontObject, font, pageNumber);
        }
        FontRules.forFont(fontInfo).check();
        checkUnicodeMapping(font);
        checkFontProgram(fontInfo);
        FontClauseCheck.create(fontInfo, "7.21.8").run();
        font.release();
    }

    /**
     * Visits each character code of the font that has no Unicode value and fewer than two Unicode
     * chars, and asks a validator to derive a value. The validator is created only when such a
     * code exists: Type0 or simple, by font kind. Without isFixMode() the first failure queues one
     * error and ends the method. With it, each failing code queues the error and gets its
     * encoding's character (a space when that is '\0'), also added to any ToUnicode map.
     */
    private void checkUnicodeMapping(FontRecord font)
    {

        TextFont glyphsList = Operators.as(font.getFont(), TextFont.class);
        Type0Font type0Font = FontCheckHelper.getType0Font(font.getFont());
        boolean isType0 = type0Font != null;
        CharValidator validator = null;
        for (CharCode code : font.getCharCodes())
        {
            if (code.getUnicode() == '\0' && code.getUnicodeChars().length < 2)
            {
                if (validator == null)
                {
                    validator = isType0 ? new Type0CharValidator(type0Font, this) : new SimpleCharValidator(glyphsList);
                }
                if (!validator.validate(code))
                {
                    addError("7.2", glyphsList.getObjectNumber(), font.getPages()[0].intValue(),
                            "7.2:2(14.8.2.4.2)|Characters in a text object cannot be mapped to Unicode", true);
                    if (!isFixMode())
                    {
                        return;
                    }
                    char sym = glyphsList.getEncodingHandler().getChar((int)code.getCode(), true);
                    if (sym == '\0')
                    {
                        sym = ' ';
                    }
                    code.setUnicode(sym);
                    if (glyphsList.getToUnicode() != null)
                    {
                        glyphsList.getToUnicode().getMap().add(code.getCode(), sym);
                    }
                }
            }
        }
    }

    /**
     * Checks embedding and the character collection of every Type0 font. The CIDToGIDMap and
     * CIDSet are checked only for embedded fonts, whose descendant CIDFont program is then
     * available.
     */
    private void checkType0Font(Type0Font descendant, FontRecord font, TextRun fontIssues, int pageNumber)
    {

        checkFontEmbedding(descendant, descendant.getObjectNumber(), pageNumber, fontIssues, "7.21.3.3");
        checkCharacterCollection(descendant, font, pageNumber);
        if (descendant.isEmbedded())
        {
            CidFont cidFont = Operators.as(descendant.getDescendantFont(), CidFont.class);
            checkCidToGidMap(cidFont, font, pageNumber);
            checkCidSet(cidFont, font, pageNumber);
        }
    }

    /**
     * Reported only when the entry says a map is needed and the CIDFont has none. When isFixMode()
     * is true, a map is built from the entry's data.
     */
    private void checkCidToGidMap(CidFont fontProgram, FontRecord font, int pageNumber)
    {

        if (!font.needsCidToGidMap())
        {
            return;
        }
        if (fontProgram.getCidToGidMap() != null)
        {
            return;
        }

        addError("7.21.3.2", fontProgram.getObjectNumber(), pageNumber,
                Strings.format("CIDToGIDMap is not embedded or incomplete in font '{0}'",
                        new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
        if (isFixMode())
        {
            fontProgram.setCidToGidMap(font.buildCidToGidMap());
        }
    }

    /**
     * A font descriptor without a CIDSet needs no check. Identity-encoded fonts compare glyph CIDs
     * directly. Others need a CFF program, and a font without one is not checked.
     */
    private void checkCidSet(CidFont fontProgram, FontRecord font, int pageNumber)
    {

        if (fontProgram.getFontDescriptor().getCidSet() == null)
        {
            return;
        }
        if (Operators.is(fontProgram.getEncodingHandler(), IdentityEncoding.class))
        {
            checkIdentityCidSet(fontProgram, font, pageNumber);
            return;
        }
        CffFont fontCff = Operators.as(font.getProgram(), CffFont.class);
        if (fontCff == null)
        {
            return;
        }
        checkCffCidSet(fontProgram, fontCff, font, pageNumber);
    }

    /**
     * Runs only when a CIDToGIDMap exists. Every glyph of the program must be a CID glyph whose
     * CID is in the CIDSet. A non-CID glyph queues an error and ends the check, and the first
     * missing CID queues a warning. When isFixMode() is true and a CID was missing, the CIDSet is
     * resized to the glyph count.
     */
    private void checkIdentityCidSet(CidFont fontProgram, FontRecord font, int pageNumber)
    {
        if (fontProgram.getCidToGidMap() == null)
        {
            return;
        }

        boolean valid = true;
        Glyph[] glyphs = font.getProgram().getGlyphTable().getGlyphs();
        for (int i = 0; i < glyphs.length; i++)
        {
            CidGlyph glyph = Operators.as(glyphs[i], CidGlyph.class);
            if (glyph == null)
            {
                addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), false);
                return;
            }
            if (!fontProgram.getFontDescriptor().getCidSet().contains((int)glyph.getCid()))
            {
                addWarning("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), true);
                valid = false;
                break;
            }
        }
        if (isFixMode() && !valid)
        {
            fontProgram.getFontDescriptor().getCidSet().resize(glyphs.length);
        }
    }

    private void checkMappedCidSet(CidFont fontProgram, FontRecord font, int pageNumber)
    {
        if (fontProgram.getCidToGidMap() == null)
        {
            return;
        }

        boolean valid = true;
        Glyph[] glyphs = font.getProgram().getGlyphTable().getGlyphs();
        int firstMissing = 0;
        long gid = 0L;
        for (int i = 0; i < glyphs.length; i++)
        {
            CidGlyph glyph = Operators.as(glyphs[i], CidGlyph.class);
            if (glyph == null)
            {
                addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), false);
                return;
            }
            gid = fontProgram.getCidToGidMap().mapCid((int)glyph.getCid());
            if (!fontProgram.getFontDescriptor().getCidSet().contains((int)gid))
            {
                addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), true);
                valid = false;
                firstMissing = i;
                break;
            }
        }
        if (isFixMode() && !valid)
        {
            SortedDictionary<Integer, Integer> cidSet = new SortedDictionary<>();
            cidSet.addItem(Integer.valueOf((int)(gid & 0xffffL)), Integer.valueOf(0));
            for (int i = firstMissing + 1; i < glyphs.length; i++)
            {
                CidGlyph glyph = Operators.as(glyphs[i], CidGlyph.class);
                if (glyph == null)
                {
                    addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                            Strings.format("CIDSet is missing or incomplete for font '{0}'",
                                    new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), false);
                    return;
                }
                long nextGid = fontProgram.getCidToGidMap().mapCid((int)glyph.getCid());
                if (!fontProgram.getFontDescriptor().getCidSet().contains((int)nextGid)
                        && !cidSet.containsKey((int)(nextGid & 0xffffL)))
                {
                    cidSet.addItem(Integer.valueOf((int)(nextGid & 0xffffL)), Integer.valueOf(0));
                }
            }
            fontProgram.getFontDescriptor().getCidSet().addAll(cidSet.getKeysArray());
            fontProgram.getFontDescriptor().getCidSet().save();
        }
    }

    /**
     * A CFF program that is not CID-keyed queues an error. Otherwise every glyph id of the CFF
     * must be in the CIDSet; when isFixMode() is true, all ids are added at once.
     */
    private void checkCffCidSet(CidFont fontProgram, CffFont fontCff, FontRecord font, int pageNumber)
    {
        if (!fontCff.isCid())
        {
            addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                    Strings.format("CIDSet is missing or incomplete for font '{0}'",
                            new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), false);
            return;
        }
        int[] cidSet = CffHelper.getGlyphIds(fontCff);
        if (!fontProgram.getFontDescriptor().getCidSet().containsAll(cidSet))
        {
            addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                    Strings.format("CIDSet is missing or incomplete for font '{0}'",
                            new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}), true);
            if (!isFixMode())
            {
                return;
            }
            fontProgram.getFontDescriptor().getCidSet().addAll(cidSet);
        }
    }

    /**
     * A missing font descriptor is written straight to the report through addReportItem rather
     * than queued, and ends the check. Otherwise the symbolic flag selects the symbolic or the
     * non-symbolic rules.
     */
    private void checkTrueTypeFont(TrueTypeFont fontProgram, FontInfo fontInfo, int pageNumber)
    {
        String clauseNumber = "7.21.6";

        if (fontProgram.getFontDescriptor() == null)
        {
            addReportItem("Error", clauseNumber,
                    Convert.toString(fontProgram.getObjectNumber()),
                    Convert.toString(pageNumber),
                    Strings.format("FontDescriptor is absent in TrueType font '{0}'",
                            new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), false);
            return;
        }

        // font descriptor flag 4 marks a symbolic font
        if ((fontProgram.getFontDescriptor().getFlags() & 4) == 0)
        {
            checkNonSymbolicTrueType(fontProgram, fontInfo, pageNumber, clauseNumber);
        }
        else
        {
            checkSymbolicTrueType(fontProgram, fontInfo, pageNumber, clauseNumber);
        }
    }

    /**
     * Nothing is tested without an Encoding entry. Otherwise the encoding must use one of two
     * allowed names. With a non-empty cmap, the Differences array and the cmap rules are checked,
     * and the cmap rules are skipped when the entry is already marked as cmap-checked. An empty or
     * missing cmap queues an error.
     */
    private void checkNonSymbolicTrueType(TrueTypeFont fontProgram, FontInfo fontInfo, int pageNumber, String clauseNumber)
    {

        if (fontProgram.getEncoding() == null)
        {
            return;
        }
        checkTrueTypeEncoding(fontProgram, fontInfo, pageNumber, clauseNumber);
        TrueTypeProgram trueTypeFont = Operators.as(fontInfo.getFont().getProgram(), TrueTypeProgram.class);
        if (trueTypeFont.getTables().getCmap() != null && trueTypeFont.getTables().getCmap().getSubtables().length != 0)
        {
            PdfDictionary encoding = fontProgram.getEncoding().toDictionary();
            if (encoding != null && encoding.containsKey("Differences"))
            {
                checkDifferences(fontProgram, fontInfo, pageNumber, clauseNumber, encoding);
            }
            if (!Operators.as(fontInfo.getFont(), FontEntry.class).isCmapChecked())
            {
                FontRules.forTrueType(fontProgram, fontInfo, pageNumber, clauseNumber, false).run();
            }
            return;
        }
        addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                Strings.format("Non-symbolic TrueType font '{0}' has no cmap entries",
                        new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), false);
    }

    /**
     * A symbolic font must not have an Encoding entry, which is removed when isFixMode() is true.
     * With a non-empty cmap, the symbolic rule runs when there is no platform 3, encoding 0
     * subtable and there is more than one subtable. The cmap rules then run unless already done.
     * An empty or missing cmap queues an error.
     */
    private void checkSymbolicTrueType(TrueTypeFont fontProgram, FontInfo fontInfo, int pageNumber, String clauseNumber)
    {
        if (fontProgram.getEncoding() != null)
        {
            addError("7.21.6", fontProgram.getObjectNumber(), pageNumber,
                    Strings.format("Encoding entry prohibited for symbolic TrueType font '{0}'",
                            new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
            if (isFixMode())
            {
                fontProgram.toDictionary().remove("Encoding");
            }
        }
        TrueTypeProgram trueTypeFont = Operators.as(fontInfo.getFont().getProgram(), TrueTypeProgram.class);
        if (trueTypeFont.getTables().getCmap() != null && trueTypeFont.getTables().getCmap().getSubtables().length != 0)
        {
            if (trueTypeFont.getTables().getCmap().find(3, 0).length == 0 && trueTypeFont.getTables().getCmap().getSubtables().length != 1)
            {
                FontRules.forSymbolic(fontInfo, clauseNumber).run();
            }
            if (!Operators.as(fontInfo.getFont(), FontEntry.class).isCmapChecked())
            {
                FontRules.forTrueType(fontProgram, fontInfo, pageNumber, clauseNumber, true).run();
            }
            return;
        }
        addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                Strings.format("Non-symbolic TrueType font '{0}' has no cmap entries",
                        new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), false);
    }

    /**
     * A name encoding must equal one of the two allowed names and is otherwise replaced by the
     * second. A dictionary encoding must have a BaseEncoding equal to one of them; a missing or
     * wrong one is replaced by the second. A null dictionary is not tested.
     */
    protected final void checkTrueTypeEncoding(TrueTypeFont fontProgram, FontInfo fontInfo, int pageNumber, String clauseNumber)
    {

        if (fontProgram.getEncoding().isName())
        {
            if (!Strings.equals(fontProgram.getEncoding().toString(), EncodingNames.getName(1))
                    && !Strings.equals(fontProgram.getEncoding().toString(), EncodingNames.getName(2)))
            {
                addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Incorrect encoding is used for TrueType font '{0}'",
                                new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
                if (isFixMode())
                {
                    fontProgram.toDictionary().set("Encoding", PdfObjectFactory.createName(EncodingNames.getName(2)));
                }
            }
        }
        else
        {
            PdfDictionary encodingDict = fontProgram.getEncoding().toDictionary();
            if (encodingDict != null && (!encodingDict.containsKey("BaseEncoding")
                    || !Strings.equals(encodingDict.getEntry("BaseEncoding").toString(), EncodingNames.getName(1))
                    && !Strings.equals(encodingDict.getEntry("BaseEncoding").toString(), EncodingNames.getName(2))))
            {
                addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Incorrect encoding is used for TrueType font '{0}'",
                                new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
                if (isFixMode())
                {
                    if (encodingDict.containsKey("BaseEncoding"))
                    {
                        encodingDict.remove("BaseEncoding");
                    }
                    encodingDict.add("BaseEncoding", PdfObjectFactory.createName(EncodingNames.getName(2)));
                }
            }
        }
    }

    /**
     * SimpleEncoding.getDifferences fills the one-element arrays as out parameters, and a null
     * Differences ends the check. Numbers in the array are start codes and are skipped; each glyph
     * name must map to Unicode through the glyph list. Example: [32 /space /foo] fails at /foo
     * when the glyph list does not know it. If every name is known, the array is still reported
     * unless the font is embedded and its cmap has exactly one platform 3, encoding 1 subtable.
     */
    protected final void checkDifferences(TrueTypeFont fontProgram, FontInfo fontInfo, int pageNumber, String clauseNumber,
                                          PdfDictionary encodingDict)
    {
        String baseEncoding = null;
        PdfArray differences = null;
        String[] results = {baseEncoding};
        PdfArray[] results2 = {differences};
        SimpleEncoding.getDifferences(fontProgram, results, results2);
        String resolvedBaseEncoding = results[0];
        PdfArray resolvedDifferences = results2[0];
        if (resolvedDifferences == null)
        {
            return;
        }

        boolean valid = true;
        for (int i = 0; i < resolvedDifferences.size(); i++)
        {
            PdfObject pair = resolvedDifferences.get(i);

            if (pair.isName() && GlyphList.toUnicode(pair.toName().getName()) == '\0')
            {
                valid = false;
                addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
                                new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
                if (isFixMode())
                {
                    encodingDict.remove("Differences");
                    return;
                }
                break;
            }
        }

        if (valid)
        {
            boolean symbolic = false;
            if (fontProgram.isEmbedded())
            {
                symbolic = Operators.as(fontInfo.getFont().getProgram(), TrueTypeProgram.class).getTables().getCmap().find(3, 1).length
                        == 1;
            }

            if (!symbolic)
            {
                addError(clauseNumber, fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
                                new Object[]{FontNames.getInstance().getDisplayName(fontProgram)}), true);
                if (isFixMode())
                {
                    encodingDict.remove("Differences");
                }
            }
        }
    }

    /**
     * Only embedded Type1 fonts have glyphs to compare with the CharSet.
     */
    private void checkType1Font(Type1Font fontProgram, FontRecord font, int pageNumber)
    {

        if (fontProgram.isEmbedded())
        {
            checkType1CharSet(fontProgram, font, pageNumber);
        }
    }

    /**
     * Nothing is tested without a CharSet. CFF and OpenType-CFF programs go to checkCffCharSet.
     * Other programs compare each glyph name except .notdef with the CharSet. The first missing
     * name queues one error; when isFixMode() is true, every missing name from that point on is
     * added and the CharSet is set back on the descriptor.
     */
    private void checkType1CharSet(Type1Font fontProgram, FontRecord font, int pageNumber)
    {

        if (fontProgram.getFontDescriptor().getCharSet() == null)
        {
            return;
        }

        if (fontProgram.getProgram().getFormat() == FontFormat.CFF)
        {
            checkCffCharSet(fontProgram, (CffFont)fontProgram.getRawProgram(), font, pageNumber);
            return;
        }
        if (Operators.is(fontProgram.getProgram(), OpenTypeCffProgram.class))
        {
            checkCffCharSet(fontProgram, (CffFont)Operators.as(font.getProgram(), TrueTypeProgram.class).getCffFont(), font, pageNumber);
            return;
        }
        boolean valid = true;
        Glyph[] glyphs = font.getProgram().getGlyphTable().getGlyphs();
        int firstMissing = 0;
        for (int i = 0; i < glyphs.length; i++)
        {
            NamedGlyph glyph = Operators.as(glyphs[i], NamedGlyph.class);
            if (!Strings.equals(glyph.getName(), NamedGlyph.getNotdef().getName())
                    && !fontProgram.getFontDescriptor().getCharSet().contains(glyph.getName()))
            {
                addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Glyphs missing in embedded font '{0}'", new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}),
                        true);
                valid = false;
                firstMissing = i;
                break;
            }
        }
        if (isFixMode() && !valid)
        {
            List<NamedGlyph> excessGlyphs = new ArrayList<>();
            excessGlyphs.add(Operators.as(glyphs[firstMissing], NamedGlyph.class));
            for (int i = firstMissing + 1; i < glyphs.length; i++)
            {
                NamedGlyph glyph = Operators.as(glyphs[i], NamedGlyph.class);
                if (!fontProgram.getFontDescriptor().getCharSet().contains(glyph.getName())
                        && !Strings.equals(glyph.getName(), NamedGlyph.getNotdef().getName()))
                {
                    excessGlyphs.add(glyph);
                }
            }
            // Names before firstMissing were already present, so starting from it collects every
            // missing name.
            fontProgram.getFontDescriptor().getCharSet().addGlyphs((Glyph[])excessGlyphs.toArray(new NamedGlyph[0]));
            fontProgram.getFontDescriptor().setCharSet(fontProgram.getFontDescriptor().getCharSet());
        }
    }

    /**
     * Same rule for CFF data. Glyph ids start at index 1, skipping glyph 0, which CFF reserves for
     * .notdef. Ids are masked to 16 bits before the charset lookup, and ids the charset gives no
     * name for are ignored.
     */
    private void checkCffCharSet(Type1Font fontProgram, CffFont font, FontRecord fontInfo, int pageNumber)
    {

        if (font == null)
        {
            return;
        }
        boolean valid = true;
        int[] gly = CffHelper.getGlyphIds(font);
        String missingGlyphName = null;
        int firstMissing = 0;
        CffCharset cs = Operators.as(font.getCharset(), CffCharset.class);
        for (int i = 1; i < gly.length; i++)
        {
            missingGlyphName = cs.getGlyphName(gly[i] & 0xffff);
            if (missingGlyphName != null && !Strings.equals(missingGlyphName, NamedGlyph.getNotdef().getName())
                    && !fontProgram.getFontDescriptor().getCharSet().contains(missingGlyphName))
            {
                addError("7.21.4.2", fontProgram.getObjectNumber(), pageNumber,
                        Strings.format("Glyphs missing in embedded font '{0}'", new Object[]{Integer.valueOf(fontProgram.getObjectNumber())}),
                        true);
                valid = false;
                firstMissing = i;
                break;
            }
        }
        if (isFixMode() && !valid)
        {
            List<String> excessGlyphs = new ArrayList<>();
            excessGlyphs.add(missingGlyphName);
            for (int i = firstMissing + 1; i < gly.length; i++)
            {
                String glyphName = cs.getGlyphName(gly[i] & 0xffff);
                if (glyphName != null && !Strings.equals(glyphName, NamedGlyph.getNotdef().getName())
                        && !fontProgram.getFontDescriptor().getCharSet().contains(glyphName))
                {
                    excessGlyphs.add(glyphName);
                }
            }

            fontProgram.getFontDescriptor().getCharSet().addGlyphNames((String[])excessGlyphs.toArray(new String[0]));
            fontProgram.getFontDescriptor().setCharSet(fontProgram.getFontDescriptor().getCharSet());
        }
    }

    /**
     * An Identity CMap fits any collection and is skipped. Otherwise the CIDFont's system info
     * must be compatible with the CMap's, or one error is queued.
     */
    private void checkCharacterCollection(Type0Font descendant, FontRecord font, int pageNumber)
    {

        if (Operators.is(descendant.getCMap().getEncodingObject(), IdentityCMap.class))
        {
            return;
        }

        if (isCollectionCompatible(descendant.getDescendantFont().getCidSystemInfo(), descendant.getCMap().getCidSystemInfo()))
        {
            return;
        }
        addError("7.21.3.1", descendant.getObjectNumber(), pageNumber,
                "Character collection in CIDFont is not compartible with character collection of internal CMap", false);
    }

    /**
     * Registry and Ordering must match, and the font's Supplement must be at least the CMap's.
     * Example: font supplement 6 against CMap supplement 4 is compatible; 2 against 4 is not.
     * Missing info on either side counts as incompatible.
     */
    private boolean isCollectionCompatible(CidSystemInfo collection, CMapSystemInfo cmapCollection)
    {

        if (collection != null && cmapCollection != null)
        {
            if (!FontCheckHelper.equalNames(collection.getRegistry(), cmapCollection.getRegistry()))
            {
                return false;
            }
            if (!FontCheckHelper.equalNames(collection.getOrdering(), cmapCollection.getOrdering()))
            {
                return false;
            }
            return collection.getSupplement().intValue() >= cmapCollection.getSupplement();
        }
        return false;
    }

    /**
     * Takes the first face of the font's own program, or of the original program's source when the
     * font has only raw data. The TrueType face checks run when that face is TrueType. The 7.21.5
     * validator runs whenever the factory returns one.
     */
    private void checkFontProgram(FontInfo fontInfo)
    {

        PdfFont fontObject = fontInfo.getFont().getFont();
        FontProgram originalProgram = fontInfo.getFont().getProgram();
        FontFace fontFace = null;
        if (fontObject.getProgram() != null)
        {
            fontFace = fontObject.getProgram().getFaces()[0];
        }
        else if (fontObject.getRawProgram().getSource() != null)
        {
            fontFace = originalProgram.getSource().getFaces()[0];
        }

        if (Operators.is(fontFace, TrueTypeFace.class))
        {
            FontCheckHelper.checkTrueTypeFace(Operators.as(fontObject, TextFont.class), originalProgram, fontInfo);
        }

        FontValidator validator = ValidatorFactory.create(fontInfo, "7.21.5");
        if (validator != null)
        {
            validator.validate();
        }
    }

    /**
     * Returns a code for the first problem found, in this order: 1 no font program, 2 a match in
     * isMacSymbolFont, 4 a program format that does not fit the font type, 3 not embedded, 0 no
     * problem. The order matters: a font with no program gets 1 even though it is also not
     * embedded.
     */
    private short getFontType(PdfFont font)
    {

        if (font.isMissingProgram())
        {
            return 1;
        }
        if (isMacSymbolFont(font))
        {
            return 2;
        }
        if (FontCheckHelper.isFormatMismatch(font, font.getProgram()))
        {
            return 4;
        }
        if (!font.isEmbedded())
        {
            return 3;
        }
        return 0;
    }

    /**
     * True only when the base font name ends with one of two names and the embedded font file has
     * exactly the length paired with that name. A missing base font, descriptor or font file gives
     * false.
     */
    private static boolean isMacSymbolFont(PdfFont font)
    {
        if (font.getBaseFont() == null)
        {
            return false;
        }
        return Strings.endsWith(font.getBaseFont().getName(), "HelveticaNeue-Roman")
                && font.getFontDescriptor() != null
                && font.getFontDescriptor().getFontFile() != null
                && font.getFontDescriptor().getFontFile().getData().getLength() == 25154L
                || Strings.endsWith(font.getBaseFont().getName(), "HelveticaNeue-Black")
                && font.getFontDescriptor() != null
                && font.getFontDescriptor().getFontFile() != null
                && font.getFontDescriptor().getFontFile().getData().getLength() == 28028L;
    }

    /**
     * A font that has a program is returned unchanged and queues nothing. Otherwise an error is
     * queued, and when isFixMode() is true the fragment is switched to a substitute cached per
     * original font in embeddedFonts. Returns the fragment's font after the switch.
     */
    private PdfFont fixNonEmbeddedFont(TextFragment text, PdfFont font, Page2 page)
    {

        if (!font.isMissingProgram())
        {
            return font;
        }
        addError("7.21.4.1", font.getObjectNumber(), page.getNumber(),
                Strings.format("Font '{0}' is not embedded", new Object[]{font.getBaseFont()}), true);

        if (isFixMode())
        {
            // Below engine version 1.3 a TrueType substitute is tried first. If none can be built,
            // the code falls through to the cached or repository substitute below.
            if (pdfDocument.getEngineDocument().getVersion() < 1.3)
            {
                PdfFont substituteFont;
                if (embeddedFonts.containsKey(font.getObjectNumber()))
                {
                    substituteFont = embeddedFonts.get_Item(font.getObjectNumber());
                }
                else
                {
                    substituteFont = createTrueTypeSubstitute(font, page);
                    if (substituteFont != null)
                    {
                        embeddedFonts.addItem(Integer.valueOf(font.getObjectNumber()), substituteFont);
                    }
                }
                if (substituteFont != null)
                {
                    text.setFont(substituteFont, text.getEncoder().encode(substituteFont).getString());
                    // Returns the font now set on the fragment, so the caller can tell from the
                    // object number that a replacement happened.
                    return text.getState().getFont();
                }
            }
            if (embeddedFonts.containsKey(font.getObjectNumber()))
            {
                PdfFont substituteFont = embeddedFonts.get_Item(font.getObjectNumber());
                text.setFont(substituteFont, text.getEncoder().encode(substituteFont).getString());
                return text.getState().getFont();
            }
            FontData fontData = FontRepository.findSubstitute(font).getFontData();
            text.replaceFont(PdfObjectFactory.createFontProgram(font.getOwnerDocument(), fontData), true, true,
                    text.getText().getValue(), FontOptions.FontStrategy.UseStandardFont, font, null);
            PdfFont replacement = text.getState().getFont();
            if (replacement != null)
            {
                // Cached so that later fragments using the same font reuse this substitute instead
                // of building another.
                embeddedFonts.addItem(Integer.valueOf(font.getObjectNumber()), replacement);
                return replacement;
            }
            return text.getState().getFont();
        }
        return font;
    }

    /**
     * Builds a TrueTypeFont on the page's engine resources from the repository substitute. Returns
     * null when that substitute's program is not TrueType.
     */
    private PdfFont createTrueTypeSubstitute(PdfFont font, Page2 page)
    {

        TrueTypeProgram fontProgram = Operators.as(PdfObjectFactory.createFontProgram(font.getOwnerDocument(),
                FontRepository.findSubstitute(font).getFontData()), TrueTypeProgram.class);
        if (fontProgram == null)
        {
            return null;
        }
        EngineResources resources = PdfFactory.getEngineResources(page.getResources());
        return new TrueTypeFont(resources, fontProgram);
    }

    /**
     * Handles only non-embedded fonts used for visible text. Without font data, a system copy is
     * looked for. Otherwise the error is queued, flagged when the font has a program. A licence
     * refusal adds a second error and keeps the font. When isFixMode() is true, a font with a
     * program is embedded through embedFont.
     */
    private PdfFont checkSimpleFontEmbedding(SimpleFont font, int fontId, TextFragment text, int pageNumber)
    {

        if (!font.isEmbedded() && text.getState().getRenderingMode() != 3)
        {
            if (!font.hasFontData())
            {
                return embedSystemFont(font, fontId, text, pageNumber);
            }
            boolean fixable = !font.isMissingProgram();
            addError("7.21.4.1", fontId, pageNumber,
                    Strings.format("Font '{0}' is not embedded",
                            new Object[]{FontNames.getInstance().getDisplayName(font)}), fixable);
            if (!isEmbeddingAllowed(font))
            {
                addError("7.21.4.1", fontId, pageNumber,
                        Strings.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{font.getFontName()}),
                        false);
                return font;
            }
            if (isFixMode() && fixable)
            {
                return embedFont(font, pageTable);
            }
        }
        return font;
    }

    /**
     * Looks up the font repository by name and embeds a found source through embedFoundFont. When
     * nothing is found, the name is logged as missing and the error is queued with false, since
     * nothing can be embedded.
     */
    private PdfFont embedSystemFont(SimpleFont font, int fontId, TextFragment text, int pageNumber)
    {
        FontSource source = FontRepository.findFont(font.getFontName(), true, true);
        if (source != null)
        {
            return embedFoundFont(source, font, fontId, text, pageNumber);
        }
        fontLog.addMissingFont(font.getFontName());
        addError("7.21.4.1", fontId, pageNumber,
                Strings.format("Font '{0}' is not embedded",
                        new Object[]{FontNames.getInstance().getDisplayName(font)}), false);
        return font;
    }

    /**
     * Queues the not-embedded error, then stops if validateOnly is set. Otherwise it builds a
     * program from the source; when embedding is not permitted, it logs the font and keeps the
     * original. In every other case the fragment is switched to the new font, which is registered
     * as a replacement.
     */
    private PdfFont embedFoundFont(FontSource source, PdfFont font, int fontId, TextFragment text, int pageNumber)
    {

        addError("7.21.4.1", fontId, pageNumber,
                Strings.format("Font '{0}' is not embedded",
                        new Object[]{FontNames.getInstance().getDisplayName(font)}), true);

        if (validateOnly)
        {
            return font;
        }

        FontProgram fontProgram = PdfObjectFactory.createFontProgram(font.getOwnerDocument(), source.getFontData());
        if (!isEmbeddingAllowed(fontProgram))
        {
            addError("7.21.4.1", fontId, pageNumber,
                    Strings.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{fontProgram.getName()}),
                    false);
            fontLog.addMissingFont(font.getFontName());
            return font;
        }

        text.replaceFont(fontProgram, false, true, text.getText().getValue(), FontOptions.FontStrategy.UseStandardFont, font, null);
        registerReplacementFont(text.getState().getFont());
        return text.getState().getFont();
    }

    /**
     * Queues the format error, and unless validateOnly is set, replaces the fragment's font with
     * the repository substitute and returns the new font.
     */
    private PdfFont fixFontFormat(PdfFont font, int fontId, TextFragment text, int pageNumber)
    {

        addError("7.21.2", font.getObjectNumber(), pageNumber,
                Strings.format("Format of font \"{0}\" is incompartible with font type declared", new Object[]{font.getBaseFont()}),
                true);

        if (validateOnly)
        {
            return font;
        }

        FontData introducedFontType = FontRepository.findSubstitute(font).getFontData();
        text.replaceFont(PdfObjectFactory.createFontProgram(font.getOwnerDocument(), introducedFontType), true, true,
                text.getText().getValue(), FontOptions.FontStrategy.UseStandardFont, font, null);
        return text.getState().getFont();
    }


    /**
     * Derives Unicode for Type0 codes. It needs a predefined identity CMap name or a known
     * Registry-Ordering collection, and fails otherwise. The code is mapped through the font's
     * CMap. A non-identity encoding of another collection then uses its ToUnicode. Identity
     * encodings and the Adobe-Identity and Adobe-UCS collections use the "<collection>-UCS2" CMap,
     * for example "Adobe-Japan1-UCS2".
     */
    private static class Type0CharValidator
        extends SimpleCharValidator
    {

        private final Type0Font font;
        /**
         * The class is static, so this reference gives access to the owner's fontCache2, shared by
         * all Type0 fonts of the run.
         */
        private final PdfUaValidator owner;

        public Type0CharValidator(Type0Font font, PdfUaValidator owner)
        {
            super(font);
            this.font = font;
            this.owner = owner;
        }

        @Override
        public boolean validate(CharCode code)
        {

            boolean isIdentityEncoding = false;
            if (font.getEncoding() != null && font.getEncoding().isName())
            {
                String preDefinedEncoding = font.getEncoding().toName().getName();
                isIdentityEncoding = CMapRegistry.getInstance().isIdentity(preDefinedEncoding);
            }

            // NUL characters are removed so that padded names still match, e.g. "Adobe\0-Japan1"
            // becomes "Adobe-Japan1".
            String collection = Strings.replace(Strings.format("{0}-{1}",
                    new Object[]{font.getDescendantFont().getCidSystemInfo().getRegistry(),
                            font.getDescendantFont().getCidSystemInfo().getOrdering()}), "\0", Strings.EMPTY);
            if (!isIdentityEncoding)
            {
                isIdentityEncoding = CMapRegistry.getInstance().isKnownCollection(collection);
            }

            if (!isIdentityEncoding)
            {
                return false;
            }

            CMapEncoding internalEncoding = Operators.as(font.getEncodingHandler(), CMapEncoding.class);
            // The code is narrowed to a char before mapping, so only its low 16 bits take part.
            char ucsCode = internalEncoding.getCMap().mapCode((char)(int)code.getCode());

            if (!internalEncoding.isIdentity() && !"Adobe-Identity".equals(collection) && !"Adobe-UCS".equals(collection))
            {
                code.setUnicode(internalEncoding.getToUnicode().mapCode((char)ucsCode));
            }
            else
            {
                String newEncodingBasedOn = Strings.concatStrings(new String[]{collection, "-UCS2"});
                if (owner.fontCache2 == null)
                {
                    owner.fontCache2 = FontRules.createCMapCache();
                }
                UnicodeCMap unicodeMap = owner.fontCache2.get(newEncodingBasedOn);
                if (unicodeMap != null)
                {
                    // ucsCode is widened as an unsigned value for the lookup, and the result is
                    // narrowed back to a char.
                    code.setUnicode((char)unicodeMap.getMapping().lookup(ucsCode & 0xffffffffL));
                }
            }

            // A mapping that yields '\0' counts as unmapped, the same test checkUnicodeMapping
            // uses to pick codes.
            return code.getUnicode() != '\0';
        }
    }

    /**
     * Derives Unicode for simple fonts from the glyph name the encoding gives for the code. Only
     * standard encodings qualify; any other encoding fails at once.
     */
    private static class SimpleCharValidator
        implements CharValidator
    {

        private final TextFont font;

        public SimpleCharValidator(TextFont glyphsList)
        {
            this.font = glyphsList;
        }

        @Override
        public boolean validate(CharCode code)
        {

            boolean standardFont;
            if (FontCheckHelper.isStandardEncoded(font))
            {
                standardFont = true;
            }
            else
            {
                standardFont = Operators.as(font.getEncodingHandler(), SimpleEncoding.class).isStandard();
            }
            if (!standardFont)
            {
                return false;
            }

            code.setUnicode(GlyphList.toUnicode(Operators.as(font.getEncodingHandler(),
                    SimpleEncoding.class).getEncodingTable().getGlyphName((int)code.getCode())));

            return code.getUnicode() != '\0';
        }
    }

    /**
     * Contract: sets the code's Unicode value as a side effect and returns true when that value is
     * not '\0'.
     */
    interface CharValidator
    {
        boolean validate(CharCode code);
    }
}
