/*
 * Turns prepared pages into output files and streams through static save helpers. The save entry
 * points fan out to page-text, layer, plain-text and XPS-style writers. Each writer either runs at
 * once or, when a ParagraphStyle pipeline is supplied, is registered as a stage that runs later.
 * Page preparation picks one of three routes: a pipeline stored in doc.sessionTag, a
 * page-selection filter, or a direct ApsPagePipeline render; it returns null when work has been
 * deferred to the pipeline. Nested helpers load resources by URI, write files after creating their
 * directories, compute relative paths and hold named byte payloads for bundling.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.PageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.TransformArguments;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.NetEnvironment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipeline;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PrintSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.PageSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public abstract class DocumentSaveHelper {
    private static final Logger logger =
            Diagnostics.createLogger(DocumentSaveHelper.class.getName());
    /**
     * Source document types that isPreparableSource accepts; filled once in the static block and
     * only read afterwards.
     */
    private static final GenericList<DocumentFormat> preparableTypes;
    /**
     * Output formats that isSavableFormat and isSavableOptions accept; filled once in the static
     * block.
     */
    private static final GenericList<SaveFormat> savableFormats;
    /**
     * Held around the layer-writing step in saveDocument, so that step runs on one thread at a
     * time across all callers of this class.
     */
    private static final Object syncLock;

    static {
        syncLock = new Object();
        preparableTypes = new GenericList<DocumentFormat>();
        preparableTypes.addItem(DocumentFormat.XPS);
        preparableTypes.addItem(DocumentFormat.PCL);
        savableFormats = new GenericList<SaveFormat>();
        savableFormats.addItem(SaveFormat.Pdf);
        savableFormats.addItem(SaveFormat.Xps);
        savableFormats.addItem(SaveFormat.Html);
        savableFormats.addItem(SaveFormat.Doc);
    }

    /**
     * A null options object counts as preparable; otherwise the options' source type must be XPS
     * or PCL.
     */
    static boolean isPreparableSource(SaveOptionsBase sourceOptions) {
        return sourceOptions == null || preparableTypes.containsItem(sourceOptions.getType());
    }

    static boolean isSavableFormat(SaveFormat format) {
        return savableFormats.containsItem(format);
    }

    static boolean isSavableOptions(Element2 options) {
        return isSavableFormat(options.getFormat());
    }

    /**
     * The flag tests below each check single bits of a version code, e.g. 10 (binary 1010) has
     * bits 2 and 8 set.
     */
    static boolean hasFlagTwo(int versionCode) {
        return (versionCode & 2) == 2;
    }

    static boolean hasFlagEight(int versionCode) {
        return (versionCode & 8) == 8;
    }

    static boolean hasFlagSixteen(int versionCode) {
        return (versionCode & 16) == 16;
    }

    /**
     * True only when bits 8 and 16 are both clear, e.g. 2 gives true while 10 or 18 give false.
     */
    static boolean lacksFlagsEightOrSixteen(int versionCode) {
        return !hasFlagEight(versionCode) && !hasFlagSixteen(versionCode);
    }

    /**
     * Needs bits 2 and 4 together, e.g. 6 gives true and 2 gives false.
     */
    static boolean hasFlagsTwoAndFour(int versionCode) {
        return hasFlagTwo(versionCode) && (versionCode & 4) == 4;
    }

    static void savePages(List<Page2> pages, PdfDocument2 doc, SaveOptionsBase options) {
        savePagesPrepared(pages, doc, options, false);
    }

    /**
     * Side outputs named in the options are written or queued first; then the page preparer and
     * PDF writer are built and run either as pipeline stages or eagerly page by page.
     */
    protected static void savePagesPrepared(List<Page2> pages, PdfDocument2 doc, SaveOptionsBase options, boolean flipped) {
        savePagesFromSourceWithCache(pages, options, doc.sessionTag);
        PagePreparer preparer = new PagePreparer(getPreparationType(options.getType()));
        ApsToPdfConverter writer = new ApsToPdfConverter(doc);
        // The Y axis is always flipped; only the X flip follows the flipped argument.
        writer.setFlipY(true);
        writer.setFlipX(flipped);
        writer.setColorSpace(createRenderSettings(options));
        // With a session pipeline, preparer and writer become stages and the whole pipeline
        // executes here instead of in the loop below.
        if (doc.sessionTag != null) {
            doc.sessionTag.addStage(preparer, 3, doc.sessionTag.getLimit());
            doc.sessionTag.addStage(writer, 1, doc.sessionTag.getLimit());
            try {
                doc.sessionTag.execute();
            } catch (Exception ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                Diagnostics.logError(ex);
                // Checked exceptions are wrapped in RuntimeException, and runtime exceptions are
                // rethrown unchanged after logging.
                throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
            } finally {
                // Disposal and clearing happen in finally, so the document holds no used pipeline
                // afterwards, even when execution fails.
                doc.sessionTag.dispose();
                doc.sessionTag = null;
            }
            return;
        }
        // Without a pipeline every page is prepared up front, converted in order, and the outline
        // is added once all pages are written.
        for (Page2 page : preparer.prepareAll(pages, null, options)) {
            writer.convertPage(page);
        }
        writer.addOutlineItems();
    }

    /**
     * XPS maps to preparation type 0 and the other listed import types map to 1; any other type
     * raises CorruptedFileException.
     */
    private static int getPreparationType(DocumentFormat type) {
        switch (type) {
            case XPS:
                return 0;
            case TEX:
            case PCL:
            case XSLFO:
            case EPUB:
            case SVG:
            case HTML:
            case CGM:
            case APS:
                return 1;
            default:
                throw new CorruptedFileException("Need select page preparation for that import type!");
        }
    }

    private static PdfColor createRenderSettings(SaveOptionsBase options) {
        return PdfColor.getDefault();
    }

    // Maps original page numbers to sequential output numbers, skipping pages the options exclude.
    protected static Map<Integer, Integer> getPageMapping(Document2 inputDoc, int pageCount, FontResolver resolver) {
        // Coordinates act as a page filter only when the resolver is HtmlSaveOptions and supplies
        // a non-empty array; otherwise coords stays null and every page is kept.
        IntArrayProvider provider = TypeHelper.safeCast(resolver, IntArrayProvider.class);
        int[] coords = null;
        if (TypeHelper.isInstance(resolver, HtmlSaveOptions.class) && provider != null && provider.getCoordinates() != null && provider.getCoordinates().length > 0) {
            coords = provider.getCoordinates();
        }
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        // The loop stops at index 4, the fifth page, unless the document allows evaluation, so in
        // that case at most four pages are mapped; the cast is only reached once p equals 4.
        for (int p = 0; p < pageCount && (p != 4 || ((PdfDocument2) inputDoc).isEvaluationAllowed()); ++p) {
            if (!isPageExcluded(p + 1, coords)) {
                // The output number is the current map size plus one, so kept pages are numbered
                // consecutively; e.g. pageCount 3 with coords {1, 3} yields 1→1 and 3→2.
                result.put(p + 1, result.size() + 1);
            }
        }
        return result;
    }

    static boolean canRenderAllPages(PdfDocument2 doc) {
        // All pages can be rendered when there is no page selection and either no pipeline exists
        // or the pipeline is inclusive.
        return doc.getPageSelection() == null && (doc.sessionTag == null || doc.sessionTag.isInclusive());
    }

    static DisposablePageList preparePages(PdfDocument2 doc, PdfPageRenderer[] currentRender, FontResolver resolver, int[] pageCount) {
        return preparePagesInternal(doc, currentRender, resolver, pageCount, false);
    }

    /**
     * pageCount and currentRender are one-element out parameters that are filled only on the
     * direct-render path; the other two paths leave them untouched.
     */
    static DisposablePageList preparePagesInternal(PdfDocument2 doc, PdfPageRenderer[] currentRender, FontResolver resolver, int[] pageCount, boolean disconnectFromDoc) {
        if (hasFlagEight(doc.pdfVersionCode())) {
            doc.collectAnnotations(resolver);
        }
        IntValueProvider valueProvider = TypeHelper.safeCast(resolver, IntValueProvider.class);
        // A new pipeline is created when the format is savable, the version code has bit 8 set or
        // lacks bit 2, and the resolver's index lies in 1..metadata size; e.g. version 0, index 2
        // and five metadata entries qualify.
        if (isSavableOptions(resolver) && (hasFlagEight(doc.pdfVersionCode()) || !hasFlagTwo(doc.pdfVersionCode())) && valueProvider != null && valueProvider.getIndex() > 0 && valueProvider.getIndex() <= doc.getMetadata().size()) {
            doc.sessionTag = new ParagraphStyle(true, valueProvider.getIndex(), doc.getMetadata().size());
            doc.sessionTag.addStage(new ApsPagePipeline(doc, resolver), 1, doc.sessionTag.getLimit());
        } else if (doc.sessionTag != null && TypeHelper.isInstance(resolver, IntArrayProvider.class)) {
            doc.sessionTag.addStage(new PageNumberFilter(doc, resolver), 1, doc.sessionTag.getLimit());
        }
        // Disconnecting is deferred to a PageConverter stage when a pipeline exists; the direct
        // paths convert the list themselves below.
        if (doc.sessionTag != null && disconnectFromDoc) {
            doc.sessionTag.addStage(new PageConverter(), 3, doc.sessionTag.getLimit());
        }
        if (doc.sessionTag != null) {
            // Null tells callers that the pages will come from executing doc.sessionTag, not from
            // a returned list.
            return null;
        }
        // With a page selection, only the matching pages are collected, and the out parameters
        // keep their previous values.
        if (doc.getPageSelection() != null) {
            PageNumberFilter filter = new PageNumberFilter(doc, resolver);
            DisposablePageList result = filter.collectMatchingPages();
            if (disconnectFromDoc) {
                convertListItems(result);
            }
            return result;
        }
        ApsPagePipeline pipeline = new ApsPagePipeline(doc, resolver);
        DisposablePageList result = pipeline.renderToList();
        pageCount[0] = pipeline.getPageCount();
        currentRender[0] = pipeline.getRenderResult();
        if (disconnectFromDoc) {
            convertListItems(result);
        }
        return result;
    }

    /**
     * Each page is replaced in place by the first item that a fresh PageConverter produces from a
     * Group wrapping that page; every converter is disposed after its single use.
     */
    static void convertListItems(IGenericList<Page2> doc) {
        for (int i = 0; i < doc.size(); ++i) {
            PageConverter convert = new PageConverter();
            try {
                doc.set_Item(i, TypeHelper.safeCast(convert.apply(new Group(doc.get_Item(i))).getItem(0), Page2.class));
            } finally {
                if (convert != null) {
                    convert.dispose();
                }
            }
        }
    }

    /**
     * Null coords disables filtering; otherwise a one-based page number is excluded when it does
     * not appear in coords.
     */
    private static boolean isPageExcluded(int index, int[] coords) {
        if (coords == null) {
            return false;
        }
        return !containsInt(index, coords);
    }

    private static boolean containsInt(int current, int[] coords) {
        for (int c : coords) {
            if (c == current) {
                return true;
            }
        }
        return false;
    }

    protected static ItemSequence<Page2> prepareList(PdfDocument2 doc, PdfPageRenderer[] currentRender, FontResolver resolver, int[] pageCount) {
        return prepareListInternal(doc, currentRender, resolver, pageCount, false);
    }

    protected static ItemSequence<Page2> prepareListInternal(PdfDocument2 doc, PdfPageRenderer[] currentRender, FontResolver resolver, int[] pageCount, boolean disconnectFromDoc) {
        DisposablePageList list = preparePagesInternal(doc, currentRender, resolver, pageCount, disconnectFromDoc);
        // A deferred-pipeline result of null passes through as null rather than as an empty
        // sequence.
        return list == null ? null : new ItemSequence<Page2>(list);
    }

    protected static String readStreamText(Stream streamContent, Encoding2 enc) {
        return new LineReader(streamContent, enc).readToEnd();
    }

    protected static void setDocumentInfo(Document2 rootDoc, String author, DateTime time) {
        // The same string is written as both author and creator, and the creation date is stored
        // as display text.
        rootDoc.getLayers().setAuthor(author);
        rootDoc.getLayers().setCreator(author);
        rootDoc.getLayers().setCreationDate(time.toDisplayString());
    }

    /**
     * With a pipeline a PageSerializer stage is queued and nothing is written yet; otherwise the
     * pages are saved to path immediately.
     */
    static void addTextPage(List<Page2> doc, String path, boolean esp, String exportHidden, Pipeline<Page2> tasks, int maxPageCount) {
        if (tasks != null) {
            tasks.addStage(new PageSerializer(path, esp, maxPageCount, exportHidden), 1, maxPageCount);
            return;
        }
        PageSerializer.savePages(doc, path, esp, exportHidden);
    }

    /**
     * Layer output follows the same queue-or-write-now rule as addTextPage, with a different stage
     * order value.
     */
    static void addTextLayer(List<Page2> doc, String path, boolean overWriteExisting, Pipeline<Page2> tasks, int maxPageCount) {
        if (tasks != null) {
            tasks.addStage(new PageSerializer(path, overWriteExisting, maxPageCount), 3, maxPageCount);
            return;
        }
        PageSerializer.saveLayer(doc, path, overWriteExisting);
    }

    /**
     * Each missing author, creator, subject, title or keywords value becomes "-", and the current
     * time is copied into the top border.
     */
    static TextFormat createDocumentProperties(Document2 doc) {
        TextFormat documentProperties = new TextFormat();
        String author = doc.getLayers().getAuthor();
        if (author == null) {
            author = "-";
        }
        documentProperties.setPrefix(author);
        String creator = doc.getLayers().getCreator();
        if (creator == null) {
            creator = "-";
        }
        documentProperties.setAlias(creator);
        String subject = doc.getLayers().getSubject();
        if (subject == null) {
            subject = "-";
        }
        documentProperties.setSuffix(subject);
        String title = doc.getLayers().getTitle();
        if (title == null) {
            title = "-";
        }
        documentProperties.setDescription(title);
        String keywords = doc.getLayers().getKeywords();
        if (keywords == null) {
            keywords = "-";
        }
        documentProperties.setTag(keywords);
        DateTime.now().copyTo(documentProperties.getTopBorder());
        return documentProperties;
    }

    /**
     * Fallback properties for saveAsXps when none are supplied: fixed prefix and alias strings and
     * the current time as description.
     */
    private static TextFormat createDefaultProperties() {
        TextFormat defaultProperties = new TextFormat();
        defaultProperties.setPrefix("Aspose");
        defaultProperties.setAlias("Aspose");
        defaultProperties.setDescription(DateTime.now().toDisplayString());
        return defaultProperties;
    }

    /**
     * Both conversions return null for null input, so a deferred preparation result stays null.
     */
    protected static GenericList<Page2> toList(ItemSequence<Page2> items) {
        return items == null ? null : new GenericList<Page2>(items);
    }

    protected static GenericList<Page2> toListFromArray(Page2[] items) {
        return items == null ? null : new GenericList<Page2>(ArrayUtil.wrap(items));
    }

    /**
     * With saveAllToOne, all entries go into one archive at path; otherwise each entry goes to its
     * own file named by the entry, and path is not used.
     */
    protected static void saveEntries(ItemSequence<ResourceEntry> entries, String path, boolean saveAllToOne) {
        if (saveAllToOne) {
            writeEntriesToArchive(entries, path);
        } else {
            writeEntries(entries);
        }
    }

    protected static void saveEntriesToStream(ItemSequence<ResourceEntry> entries, Stream result, boolean saveAllToOne) {
        // Two or more entries are always bundled, even without saveAllToOne; only a single
        // unbundled entry is copied raw.
        if (saveAllToOne || entries.size() > 1) {
            writeSvgEntries(entries, result);
        } else {
            writeEntriesToStream(entries, result);
        }
    }

    private static void writeEntries(ItemSequence<ResourceEntry> entries) {
        // Dequeuing drains the sequence, so it is empty after saving.
        while (entries.size() > 0) {
            ResourceEntry entry = entries.dequeue();
            File2.writeAllBytes(DocumentUtils.normalizePath(entry.getName()), entry.getData());
        }
    }

    private static void writeEntriesToStream(ItemSequence<ResourceEntry> entries, Stream result) {
        while (entries.size() > 0) {
            ResourceEntry entry = entries.dequeue();
            // Copies in 4096-byte slices, e.g. a 10000-byte entry is written as 4096, 4096 and
            // 1808 bytes.
            for (int i = 0; i < entry.getData().length; i += 4096) {
                result.write(entry.getData(), i, MathHelper.min(4096, entry.getData().length - i));
            }
        }
    }

    private static void writeSvgEntries(ItemSequence<ResourceEntry> entries, Stream result) {
        PdfContentWriter writer = new PdfContentWriter(result);
        int i = 1;
        while (entries.size() > 0) {
            ResourceEntry entry = entries.dequeue();
            // Bundled names are 1.svg, 2.svg and so on in dequeue order; the entries' own names
            // are not used.
            writer.writeBytes(StringHelper.format("{0}.svg", new Object[]{Integer.valueOf(i)}), entry.getData());
            ++i;
        }
        writer.flush();
    }

    private static void writeEntriesToArchive(ItemSequence<ResourceEntry> entries, String savePath) {
        // Any existing file is removed first so the archive starts empty; only the file-name part
        // of each entry name is kept, so directories are dropped.
        File2.delete(savePath);
        FileStream2 saveFile = new FileStream2(savePath, 2);
        try {
            PdfContentWriter writer = new PdfContentWriter(saveFile);
            while (entries.size() > 0) {
                ResourceEntry entry = entries.dequeue();
                writer.writeBytes(PathUtils2.getFileName(entry.getName()), entry.getData());
            }
            writer.flush();
        } finally {
            if (saveFile != null) {
                saveFile.dispose();
            }
        }
    }

    /**
     * Applies the XSLT in styles to baseStream and returns the result as text; a transform or
     * decoding failure is logged and yields an empty string.
     */
    static String transformXml(Stream baseStream, Stream styles, TransformArguments facet) {
        MemoryStream2 memoryStream = new MemoryStream2();
        String serializedXml = "";
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            // JAXP external-access properties are set on the factory before the stylesheet is
            // compiled.
            factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
            factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
            Transformer transformer = factory.newTransformer(new StreamSource(styles.toInputStream()));
            transformer.transform(new StreamSource(baseStream.toInputStream()), new StreamResult(memoryStream.toOutputStream()));
            // The output bytes are decoded as UTF-8 whatever encoding the stylesheet declares.
            serializedXml = new String(memoryStream.toArray(), "UTF-8");
            memoryStream.setPosition(0L);
        } catch (TransformerException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } catch (UnsupportedEncodingException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        int index;
        // Everything up to and including the last "?>" is dropped, e.g. "<?xml
        // version=\"1.0\"?><a/>" becomes "<a/>"; a processing instruction later in the body also
        // cuts off the text before it.
        if ((index = serializedXml.lastIndexOf("?>")) != -1) {
            serializedXml = serializedXml.substring(index + 2);
        }
        return serializedXml;
    }

    protected static void saveItems(GenericList<Page2> items, Element2 options, boolean disconnectFromDoc) {
        // Options fields map positionally onto saveDocument's export, name, title, author,
        // pageMode and props parameters.
        saveDocument(items, options.name, options.displayName, options.uri, disconnectFromDoc, options.language, options.order, options.content, null);
    }

    protected static void saveItemsWithCache(GenericList<Page2> items, Element2 options, boolean disconnectFromDoc, ParagraphStyle tag) {
        saveDocument(items, options.name, options.displayName, options.uri, disconnectFromDoc, options.language, options.order, options.content, tag);
    }

    protected static void savePagesFromSource(List<Page2> pages, SaveOptionsBase options) {
        // Source saves always disconnect pages and pass no properties, so saveAsXps falls back to
        // the default properties.
        saveDocument(pages, options.name, options.title, options.subject, true, options.author, options.rotation, null, null);
    }

    protected static void savePagesFromSourceWithCache(List<Page2> pages, SaveOptionsBase options, ParagraphStyle tag) {
        saveDocument(pages, options.name, options.title, options.subject, true, options.author, options.rotation, null, tag);
    }

    static void saveDocument(List<Page2> pageCount, String export, String name, String title, boolean disconnectFromDoc, String author, int pageMode, TextFormat props) {
        saveDocument(pageCount, export, name, title, disconnectFromDoc, author, pageMode, props, null);
    }

    /**
     * Each non-null target starts its own writer: export for page text, author for layers, title
     * for plain text, and name for XPS output. The page limit is the pipeline's limit, or
     * Integer.MAX_VALUE when no pipeline is given.
     */
    static void saveDocument(List<Page2> pageCount, String export, String name, String title, boolean disconnectFromDoc, String author, int pageMode, TextFormat props, ParagraphStyle tag) {
        if (export != null) {
            addTextPage(pageCount, export, true, author, tag, tag != null ? tag.getLimit() : Integer.MAX_VALUE);
        }
        if (author != null) {
            synchronized (syncLock) {
                addTextLayer(pageCount, author, true, tag, tag != null ? tag.getLimit() : Integer.MAX_VALUE);
            }
        }
        if (title != null) {
            saveAsText(pageCount, title, tag, tag != null ? tag.getLimit() : Integer.MAX_VALUE);
        }
        if (name != null) {
            saveAsXps(pageCount, name, props, pageMode, disconnectFromDoc, tag, tag != null ? tag.getLimit() : Integer.MAX_VALUE);
        }
    }

    /**
     * Mode 0 keeps every page as is, and when pages stay connected it also turns collation and the
     * options flag off. Mode 1 first converts each page through PageConverter. Any other mode
     * raises CorruptedFileException.
     */
    protected static void saveAsXps(List<Page2> stream, String path, TextFormat topBorder, int mode, boolean disconnectFromDoc, Pipeline<Page2> tasks, int maxPageCount) {
        TextFormat documentProperties = topBorder;
        if (documentProperties == null) {
            documentProperties = createDefaultProperties();
        }
        PrintSettings options = new PrintSettings();
        validateMode:
        {
            switch (mode) {
                case 0: {
                    if (!disconnectFromDoc) {
                        options.getOptions().setCollated(false);
                        options.getOptions().setEnabled(false);
                        break;
                    }
                    break;
                }
                case 1: {
                    // The labelled break only leaves the switch; mode 1 changes no print options.
                    break validateMode;
                }
                default: {
                    throw new CorruptedFileException("Unknown APS to XPS saving type encoutered!");
                }
            }
        }
        if (tasks != null) {
            // The conversion stage is queued before the renderer so that in mode 1 pages reach the
            // renderer already converted.
            if (mode == 1) {
                tasks.addStage(new PageConverter(), 3, maxPageCount);
            }
            // The file stream opened here is handed to the renderer stage and is not closed in
            // this method.
            tasks.addStage(new PageRenderer(new FileStream2(path, 2), documentProperties, options, true), 1, maxPageCount);
            return;
        }
        // Direct path: each page is rendered in order, output is flushed, then the collected
        // resources are saved to path in one write.
        PageRenderer renderer = new PageRenderer(documentProperties, options);
        PageConverter convert = new PageConverter();
        try {
            for (Page2 page : stream) {
                Page2 obj = page;
                if (mode == 1) {
                    obj = TypeHelper.safeCast(convert.apply(new Group(page)).getItem(0), Page2.class);
                }
                renderer.renderNode(obj);
            }
            renderer.flushOutput();
            FileStream2 dumper = new FileStream2(path, 2);
            try {
                renderer.getResourceManager().saveTo(dumper);
            } finally {
                if (dumper != null) {
                    dumper.dispose();
                }
            }
        } finally {
            if (convert != null) {
                convert.dispose();
            }
        }
    }

    protected static void saveAsText(List<Page2> stream, String path, Pipeline<Page2> tasks, int maxPageCount) {
        if (tasks != null) {
            tasks.addStage(new PageExportTask(path), 3, maxPageCount);
            return;
        }
        PageExportTask.saveAll(stream, path);
    }

    public static class ResourceLoader extends com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader {
        private int resourceIndex = -1;
        private SaveOptionsBase.ResourceResolver strategy = null;

        public ResourceLoader() {
            NetEnvironment.initialize();
        }

        SaveOptionsBase.ResourceResolver getStrategy() {
            return strategy;
        }

        /**
         * A configured strategy is consulted first; a stream it returns is thrown as is, null data
         * is rejected, and a non-embedded result is returned with name[0] set to the strategy's
         * name. An embedded result falls through to reading the local file.
         */
        @Override
        protected byte[] readBytes(Uri uri, String[] name) {
            if (this.getStrategy() != null) {
                SaveOptionsBase.ResourceData custom = this.getStrategy().resolve(uri.getOriginalString());
                if (custom.getStream() != null) {
                    throw custom.getStream();
                }
                if (custom.getData() == null) {
                    throw new CorruptedFileException("Custom resource loading strategy may not return null in result's \'Data\' field. Please return empty array if no data was load.");
                }
                if (!custom.isEmbedded()) {
                    name[0] = custom.getName();
                    return custom.getData();
                }
            }
            byte[] data = null;
            // "%2520" is replaced before "%20" so double-encoded spaces also become spaces, e.g.
            // "a%2520b" becomes "a b"; in the reverse order it would stay "a%2520b".
            FileStream2 fs = new FileStream2(StringHelper.replace(StringHelper.replace(uri.getLocalPath(), "%2520", " "), "%20", " "), 3, 1, 1);
            try {
                // The buffer is sized from the file length and filled by a single read call.
                data = new byte[(int) fs.getLength()];
                fs.read(data, 0, (int) fs.getLength());
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
            return data;
        }
    }

    static class ResourceWriter {
        /**
         * A relative path gets a "./" prefix so that a bare file name yields directory "."; e.g.
         * "img/a.png" becomes "./img/a.png", and "./img" is resolved to a full path and created if
         * missing.
         */
        protected void ensureDirectory(String sourcePath) {
            String path = sourcePath;
            if (!PathUtils2.isPathRooted(path)) {
                path = StringHelper.concat(new String[]{"./", path});
            }
            if (!PathUtils2.getDirectoryName(path).isEmpty()) {
                path = PathUtils2.getFullPath(PathUtils2.getDirectoryName(path));
                if (!Directory3.exists(path)) {
                    Directory3.createDirectory(path);
                }
            }
        }

        protected void writeStreamToFile(Stream data, String path) {
            ensureDirectory(path);
            // The source stream is rewound to position 0 and copied in 1024-byte chunks until read
            // returns 0.
            FileStream2 stream = new FileStream2(path, 2, 2);
            try {
                byte[] array = new byte[1024];
                data.setPosition(0L);
                int len;
                while ((len = data.read(array, 0, ArrayUtil.wrap(array).getLength())) > 0) {
                    stream.write(array, 0, len);
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        protected void writeBytesToFile(byte[] data, String path) {
            ensureDirectory(path);
            FileStream2 stream = new FileStream2(path, 2, 2);
            try {
                stream.write(data, 0, ArrayUtil.wrap(data).getLength());
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        /**
         * Both paths must be non-empty, and the result uses the platform directory separator.
         */
        protected static String getRelativePath(String startPoint, String fullPath) {
            if (StringHelper.isNullOrEmpty(startPoint)) {
                throw new ArgumentNullException2("StartPoint must be specified!");
            }
            if (StringHelper.isNullOrEmpty(fullPath)) {
                throw new ArgumentNullException2("TargetFile must be specified!");
            }
            String result = buildRelativePath(startPoint, fullPath);
            return StringHelper.replaceChar(result, '/', PathUtils2.DIRECTORY_SEPARATOR_CHAR);
        }

        /**
         * Counts the leading segments both paths share, adds one "../" per remaining start
         * segment, then appends the target's unshared tail. E.g. start "out/html" and target
         * "out/img/a.png" share "out" (sLen 4), giving "../img/a.png". When there is no shared
         * first segment, the target is returned unchanged apart from slash normalisation.
         */
        private static String buildRelativePath(String startPoint, String targetFile) {
            String[] src = startPoint.replace('\\', '/').split("/");
            String path = targetFile.replace('\\', '/');
            String[] dst = path.split("/");
            String p;
            int c = 0;
            int max = Math.min(dst.length, src.length);
            int sLen = 0;
            while (c < max && (p = dst[c]).equals(src[c])) {
                ++c;
                sLen += p.length() + 1;
            }
            if (c == 0) {
                return path;
            }
            int keep = path.length();
            int deep = src.length - c;
            StringBuilder result = new StringBuilder(deep * 3 + keep - sLen + 1);
            int i = 0;
            while (i < deep) {
                result.append("../");
                ++i;
            }
            // The tail is empty when the target is itself a shared prefix, e.g. start "a/b/c" and
            // target "a/b" give sLen 4 against length 3, so the result is "../".
            if (sLen < keep) {
                result.append(path.substring(sLen));
            }
            return result.toString();
        }

        /**
         * filePath is a one-element in/out array: null becomes an empty string, and any quote,
         * apostrophe, newline or carriage return raises CorruptedFileException.
         */
        protected static void validateResourcePath(String[] filePath) {
            if (filePath[0] == null) {
                filePath[0] = StringHelper.EMPTY;
            }
            if (StringHelper.indexOfAny(filePath[0], new char[]{'\'', '\"', '\n', '\r'}) > -1) {
                throw new CorruptedFileException(StringHelper.concat(new String[]{"Custom resource saving method returned resource path that contains char(s) ", "forbidden in that context ((\'\"\' or '\'' or '\n' or '\r'))."}));
            }
        }
    }

    static class DisposablePageList extends GenericList<Page2> {
        public DisposablePageList() {
        }

        // Releases the page preceding the given one-based page number, if it exists.
        void releasePreviousPage(int pageNumber) {
            // E.g. pageNumber 3 releases index 1, the second page; pageNumber 1 gives -1 and
            // releases nothing, as does any number past the list end.
            int i = pageNumber - 2;
            if (i > -1 && i < this.size()) {
                this.get_Item(i).release();
            }
        }
    }

    /**
     * A named byte payload queued for file, archive or stream output by the save methods above.
     */
    protected static class ResourceEntry {
        private String name = StringHelper.EMPTY;
        private byte[] data = null;

        ResourceEntry(String name, byte[] data) {
            this.name = name;
            // The constructor copies the caller's array, so later changes to it do not affect the
            // entry; getData returns the stored array itself.
            this.data = ((data == null) ? null : data.clone());
        }

        String getName() {
            return this.name;
        }

        byte[] getData() {
            return this.data;
        }
    }
}
