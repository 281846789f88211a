package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.converter.CgmConverter;
import com.belvovio.viewer.internal.pdf.converter.FlagSet;
import com.belvovio.viewer.internal.pdf.converter.PdfPageExporter;
import com.belvovio.viewer.internal.c.a.pd.converter.TextFontSettings;
import com.belvovio.viewer.internal.pdf.structure.EvaluationException;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;
import com.belvovio.viewer.internal.c.a.pd.exceptions.PdfException;
import com.belvovio.viewer.internal.c.a.pd.markdown.MarkdownOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cdr.CdrConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.contentbuild.ResourceScope;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.CachedText;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.djvu.DjvuConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PdfParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.DocumentFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontresolve.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontEmbedder;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fontusage.FontUsageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.FontUsageTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.foundation.rendering.PageLayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.licensing.LicenseManager;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.CountingStream;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.MemoryGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.metering.UsageCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.FontFormatCache;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.FontResource;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfDocumentEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfOwnedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamElement;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint.OfdReader;
import com.belvovio.viewer.internal.c.a.pd.internal.optimizer.ResourceOptimizer;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.FlagHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.RandomSource;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.ByteBox;
import com.belvovio.viewer.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.registry.ObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PageResourceWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.writing.PdfObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.PdfaConstants;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.operators.OperatorHelper;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontSizeOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.TagOperator;
import com.belvovio.viewer.internal.pdf.operators.TextMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.optimization.ResourceOptions;
import com.belvovio.viewer.internal.c.a.pd.runtime.ResourceGuard;
import com.belvovio.viewer.internal.c.a.pd.threading.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.tracking.ChangeTracker;
import com.belvovio.viewer.internal.c.a.pd.tracking.PageChangeListener2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a PDF document.
 */
public abstract class PdfDocument2 extends ValueHolder3 implements Document2 {
    /**
     * Shared by every instance; the catch blocks below that swallow an exception record it here at
     * INFO level instead of rethrowing it.
     */
    private static final Logger logger = Diagnostics.createLogger(PdfDocument2.class.getName());
    /**
     * Created by initialize and set to null by dispose; getPages guards access to it with
     * checkNotDisposed.
     */
    private PageCollection pages;
    private EmbeddedFileCollection embeddedFiles;
    private OutlineCollection outlines;
    private DocumentActions resourceCache;
    private AcroFormFields annotationCollection;
    private DocumentInfo documentInfo;
    /**
     * Starts empty; the path constructor sets it to the bare file name, and saving over the source
     * file replaces it with the full path. The XPS loader is told whether it is non-empty.
     */
    private String fileName = StringHelper.EMPTY;
    /**
     * Built lazily by getMetadata from the trailer's XMP data; dispose sets it back to null, and
     * the PDF 2.0 branch of prepareSave may add xmp: entries to it.
     */
    private XmpDictionary metadata = null;
    /**
     * Created lazily by getObjectCopier with auto-update switched on; dispose drops it.
     */
    private ObjectCopier signatureInfo = null;
    /**
     * Page resources keyed by the object number of the page reference; removePageResources stores
     * null under the key rather than removing it.
     */
    private KeyedMap<Integer, PageResources> pageResources = new KeyedMap<>();
    /**
     * When true, finishSave and dispose close the stream the parser reads from. Only the path
     * constructor sets it to true; the stream constructors and loadDocument set it to false, so a
     * caller's stream stays open.
     */
    private boolean closeStreamOnDispose = true;
    /**
     * When set to RemoveUnusedFonts, applyDocumentSettings walks the page resources to drop unused
     * fonts before writing.
     */
    private TextRenderOptions.FontCleanupMode fontSubsetMode;
    private PageLayerState layerState = null;
    private PageSettings2 pageSettings;
    /**
     * When true, the PDF/A check in prepareSave does not attempt a test conversion.
     */
    private boolean noEmbedFonts;
    /**
     * True only while prepareSave runs its PDF/A font check; isFontCheckDone exposes it.
     */
    private boolean checkingFonts;
    private boolean flattenedFlag;
    /**
     * Gate for processParagraphs: layout runs only while this is true. initialize clears it, and
     * the reload branches of the save methods clear it again.
     */
    private boolean pendingSave;
    /**
     * When true, a PDF 2.0 save copies document-info entries into xmp: metadata keys and writes
     * the metadata again.
     */
    private boolean metadataSync;
    private NameTreeEntries fieldLookup;
    /**
     * Built on first use by getJavaScriptTree over the catalog dictionary.
     */
    private JavaScriptNameTree viewerSettings;
    private RenderState pageLayouter;
    private boolean initServices = true;
    /**
     * When true, applyDocumentSettings skips its first metadata write; the PDF 2.0 producer and
     * creator step can still write metadata.
     */
    private boolean skipPostProcess = false;
    ParagraphStyle sessionTag;
    /**
     * When optimize mode is also on, tells the save paths to reload the document from the bytes
     * just written.
     */
    boolean reloadAfterSave = false;
    /**
     * Registered with the current ByteSource at the end of initialize.
     */
    private ByteSource contextHolder = new ByteSource();
    /**
     * When true, prepareSave does not run the PDF/A test conversion.
     */
    private boolean finishedLoad = false;
    private List<PageLayerRecord> pageLayers;
    private Dictionary<Long, Long> objectIdMap = new Dictionary<>();
    private static long licenseStamp = ByteStreamHelper.currentTicks();
    /**
     * Zero means the global license state applies; a non-zero level makes isEvaluationAllowed ask
     * License for the state at that level instead.
     */
    private int licenseLevel = 0;
    // Nesting depth of internal operations on the current thread.
    private static final ThreadLocal<Integer> threadCounter = new ThreadLocal<>();
    /**
     * Set by beginSaveState and cleared by endSaveState around a PDF/A conversion in convert.
     */
    boolean conversionInProgress;
    /**
     * Backs isTaggedFlag; when true, applyDocumentSettings embeds required system fonts on the
     * pages before writing.
     */
    private boolean pageDrawFlag;
    /**
     * Backs isModified; setFlagTwo writes it, and loadDocument copies options.isTagged() into it.
     */
    private boolean flagOne;
    private TextListener parentDocument;
    EventHub deferredHandler;
    /**
     * Assigned from inside the instance initializer of the anonymous pageChangeListeners list, so
     * it exists as soon as that field is built; it forwards each change to every listener in that
     * list.
     */
    private PageChangeListener pageChangeDispatcher;
    public final Titled<PageChangeListener> pageChangeListeners;
    /**
     * Created in initialize as a PairReporter over a DocumentAdapter, which routes font changes
     * back to firePageChanged.
     */
    private PageChangeSink eventHub;
    FontUsageBase fontUsage;
    private ByteFlagHolder flagHolder;
    /**
     * Maps a page number to the 10 by 10 marker rectangles at link destinations on that page;
     * collectLinkTargets fills it through addLinkTarget.
     */
    private Map<Integer, LinkedList<Rectangle2>> annotationsByPage;
    /**
     * Checked by addLinkTarget when annotationsByPage has no list for a page. A list found here is
     * extended in place and is not copied into annotationsByPage.
     */
    private Map<Integer, ArrayList<Rectangle2>> annotationsBackup;
    /**
     * Holds the password passed to the last loadFromStream call, or null when there was none, so
     * reloads after saving reopen the output with the same password.
     */
    private String loadPath;
    /**
     * Each entry is committed in prepareSave before the document settings are applied.
     */
    private List<XmpDictionary> savedStates;
    PdfDocumentBase pdfCore;
    /**
     * Replaced with an empty dictionary by dispose and by clearCaches.
     */
    Dictionary<String, CachedText> textCache;
    private boolean disposed;
    /**
     * Structure-tree wrapper built lazily and returned by getStructureTree.
     */
    private StructureTree signatureHandler;
    /**
     * Cleared by the InputStream constructors; save() with no arguments throws while it is false.
     */
    private boolean allowSaveToSource;
    /**
     * Set by the path constructor; saveToFolder compares full paths with it to detect writing over
     * the source file.
     */
    private String sourcePath;
    /**
     * Selects the incremental overload of pdfCore.save in saveCore and skips the PDF/A check in
     * prepareSave.
     */
    private boolean incrementalSave;
    /**
     * When false, the save methods dispose the document after writing. The writable-empty-stream
     * constructor sets it to true, and setKeepOpen can change it.
     */
    private boolean keepOpen;
    /**
     * Result of the most recent PDF/A convert call; while it is false, prepareSave strips the
     * PDF/A entries from metadata.
     */
    private boolean lastSaveResult;
    /**
     * Read by checkEditable; together with a signature field that carries a signature value, it
     * blocks saving.
     */
    private boolean signed;
    /**
     * Starts at 25; applyLoadOptions overwrites it from the load options, and getPdfVersionValue
     * returns it.
     */
    private int pdfVersion;
    private List<Annotation2> pendingActions;
    private boolean hasRevisions;
    /**
     * Set by loadDocument when content came through a format converter; stampWatermark then uses
     * an edge offset of 55 instead of 15.
     */
    private boolean convertedOnLoad;
    /**
     * Change tracker created on demand by getChangeTracker; prepareSave calls its beforeSave and
     * afterSave hooks.
     */
    private ChangeTracker documentListener;
    /**
     * The indexes 0, 1 and 2 of "A", "B" and "U" select the conformance in detectPdfaLevels;
     * "PageInfo" and "Page" match no case there and give no standard.
     */
    private static final NameIndex pdfaLevels = new NameIndex("A",
            "B", "U", "PageInfo", "Page");

    final ByteSource getContextHolder() {
        return contextHolder;
    }

    /**
     * On the first call the trailer is marked dirty and the tree is built over its dictionary;
     * later calls return the cached tree.
     */
    public JavaScriptNameTree getJavaScriptTree() {
        if (viewerSettings == null) {
            pdfCore.getTrailer().setDirty(true);
            viewerSettings = new JavaScriptNameTree(pdfCore.getTrailer().toDictionary());
        }
        return viewerSettings;
    }

    final List<PageLayerRecord> getPageLayers() {
        return pageLayers;
    }

    final void setPageLayers(List<PageLayerRecord> value) {
        pageLayers = value;
    }

    /**
     * Each call runs checkLicense, which builds, saves and reloads a one-page document, so the
     * result is not cached.
     */
    public static boolean isLicensed() {
        return checkLicense();
    }

    // Saves a one-page document and reloads it; an unlicensed build leaves content on the page.
    private static boolean checkLicense() {
        Document document = new Document();
        document.getPages().add();
        // The document is saved into an in-memory buffer and read back from it, so no file is
        // touched.
        MemoryStream2 stream = new MemoryStream2();
        document.save(stream);
        // Page numbers start at 1, so get(1) is the single page added above.
        return new Document(stream.toInputStream()).getPages().get(1).getContents().isEmpty();
    }

    /**
     * True when the global license is active or MemoryGuard reports mode 1; a per-document token
     * or level is not consulted here.
     */
    static boolean isLicenseValid() {
        return License.getState() == LicenseType.Licensed || MemoryGuard.getMode() == 1;
    }

    /**
     * Checks in priority order: a license token on the document, then a non-zero licenseLevel,
     * then the global state. With a token, an access code of 2 also allows evaluation even when no
     * license is active.
     */
    boolean isEvaluationAllowed() {
        if (getLicenseToken() != null) {
            // The token value must be an Integer; any other type makes this cast throw
            // ClassCastException.
            int accessCode = (Integer) getLicenseToken().getValue();
            return License.getState() == LicenseType.Licensed || MemoryGuard.getMode() == 1
                    || accessCode == 2;
        }
        if (licenseLevel != 0) {
            return License.getStateFor(licenseLevel) == LicenseType.Licensed;
        }
        return License.getState() == LicenseType.Licensed || MemoryGuard.getMode() == 1;
    }

    final void setLicenseLevel(int value) {
        this.licenseLevel = value;
    }

    /**
     * Reports whether the calling thread is inside at least one beginRender/endRender pair, and
     * resets a negative counter to zero. On a thread whose counter was never set, get() returns
     * null and intValue() throws; the catch logs that, stores zero and reports false.
     */
    static boolean isInRenderPass() {
        try {
            if (threadCounter.get().intValue() < 0) {
                threadCounter.set(0);
            }
            return threadCounter.get().intValue() > 0;
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            threadCounter.set(0);
            return threadCounter.get().intValue() > 0;
        }
    }

    /**
     * Empty hook; calling it has no effect in this class.
     */
    void onPageObject(Object page) {}

    /**
     * Builds a message from a description of this object and passes it with the data to
     * LicenseManager.apply. Class-initialisation and missing-class errors from that call are
     * logged and not rethrown.
     */
    void reportPageError(Object data) {
        String errMsg = StringHelper.concat(ByteStreamHelper.describe(this), ". ",
                StringHelper.concat(new String[]{".", Environment2.getNewLine()}));
        try {
            LicenseManager.apply(data, true, errMsg);
        } catch (ExceptionInInitializerError ex) {
            logger.log(Level.INFO, "Exception occur, something is wrong.", ex);
        } catch (NoClassDefFoundError ex) {
            logger.log(Level.INFO, "Exception occur, there only one try to set data.", ex);
        }
    }

    boolean getPendingSave() {
        return pendingSave;
    }

    /**
     * Writes pendingSave, the flag that lets processParagraphs run.
     */
    void setFlagBool(boolean value) {
        this.pendingSave = value;
    }

    /**
     * Returns true as soon as a cached page reports layers, and mergeLayers uses the result to
     * return early. Pages that are not cached yet are not examined, and null entries are skipped.
     */
    boolean hasSignedFields() {
        Iterator iterator = getPages().getCachedPages().iterator();
        while (iterator.hasNext()) {
            Page2 page = (Page2) iterator.next();
            if (page != null && page.hasLayers()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PageSettings2 getPageSettings() {
        // Creates default settings on first use. finishSave clears settings marked temporary, so
        // the next call after such a save builds fresh ones.
        if (pageSettings == null) {
            pageSettings = new PageSettings2();
        }
        return pageSettings;
    }

    public void setPageSettings(PageSettings2 value) {
        this.pageSettings = value;
    }

    @Override
    public final boolean isServicesEnabled() {
        return initServices;
    }

    TextRenderOptions.FontCleanupMode getFontSubsetMode() {
        return fontSubsetMode;
    }

    void setFontSubsetMode(TextRenderOptions.FontCleanupMode value) {
        this.fontSubsetMode = value;
    }

    /**
     * Removes this thread's counter entirely; beginRender and endRender treat the missing value as
     * zero.
     */
    static void clearRenderState() {
        threadCounter.remove();
    }

    /**
     * True only when the thread is outside a render pass, no global license is active, and the
     * document itself grants no evaluation right.
     */
    static boolean canSkipFontCheck(PdfDocument2 doc) {
        return !isInRenderPass() && !isLicenseValid() && !doc.isEvaluationAllowed();
    }

    static boolean checkLicenseFor(PdfOwnedObject owner, int level) {
        return checkLicenseFor((PdfDocument2) owner.getRegistry().getDocument(), level);
    }

    /**
     * The same three conditions as canSkipFontCheck, plus a level above 4. Example: with no
     * license and outside a render pass, level 5 gives true and level 4 gives false.
     */
    static boolean checkLicenseFor(PdfDocument2 doc, int level) {
        return !isInRenderPass() && !isLicenseValid() && !doc.isEvaluationAllowed() && level > 4;
    }

    /**
     * Throws EvaluationException with the shared evaluation message when checkLicenseFor reports
     * true for the owner's document.
     */
    static void checkLicense(PdfOwnedObject owner, int level) {
        if (checkLicenseFor(owner, level)) {
            throw new EvaluationException(ByteStreamHelper.getEvaluationMessage());
        }
    }

    static void checkLicense(PdfDocument2 doc, int level) {
        if (checkLicenseFor(doc, level)) {
            throw new EvaluationException(ByteStreamHelper.getEvaluationMessage());
        }
    }

    /**
     * Counts map values that are not PdfObject instances and checks the level count + 1. Example:
     * four such values give level 5, which throws when unlicensed outside a render pass; three
     * give level 4, which passes.
     */
    static void checkLicense(PdfDocument2 doc, KeyedMap<String, Object> map) {
        int count = 0;
        Iterator iterator = map.getValues().iterator();
        while (iterator.hasNext()) {
            if (TypeHelper.as(iterator.next(), PdfObject.class) == null) {
                count++;
            }
        }
        checkLicense(doc, count + 1);
    }

    /**
     * Resolves the owning document through the object's registry, then applies the map rule above.
     */
    static void checkLicense(PdfOwnedObject owner, KeyedMap<String, Object> map) {
        checkLicense((PdfDocument2) owner.getRegistry().getDocument(), map);
    }

    /**
     * With no license and outside a render pass, drops items from the end until at most four
     * remain. Example: seven items lose indexes 6, 5 and 4, keeping 0 to 3.
     */
    static void trimItems(PdfDocument2 doc, IGenericList list) {
        if (!isLicenseValid() && !doc.isEvaluationAllowed() && !isInRenderPass()) {
            while (list.size() > 4) {
                list.removeAt(list.size() - 1);
            }
        }
    }

    /**
     * Same rule as the IGenericList overload, except that fixed-size arrays are left untouched.
     */
    static void trimItems(PdfDocument2 doc, SystemArray list) {
        if (!isLicenseValid() && !doc.isEvaluationAllowed() && !isInRenderPass() && !list.isFixedSize()) {
            while (list.size() > 4) {
                list.removeAt(list.size() - 1);
            }
        }
    }

    /**
     * Increments this thread's nesting counter, first resetting it to zero if it is missing or
     * negative. Pair each call with endRender in a finally block, as the methods here do, or later
     * license checks on the thread keep seeing a render pass.
     */
    public static void beginRender() {
        if (threadCounter.get() == null || threadCounter.get().intValue() < 0) {
            threadCounter.set(0);
        }
        threadCounter.set(threadCounter.get().intValue() + 1);
    }

    /**
     * Decrements the counter but never below zero, so an extra endRender does no harm; a missing
     * or negative value is reset to zero first.
     */
    public static void endRender() {
        if (threadCounter.get() == null || threadCounter.get().intValue() < 0) {
            threadCounter.set(0);
        }
        if (threadCounter.get().intValue() > 0) {
            threadCounter.set(threadCounter.get().intValue() - 1);
        }
    }

    /**
     * Removes a metadata entry only when metadata exists and contains the key, so missing keys are
     * ignored.
     */
    private void removeKey(String name) {
        if (getMetadata() != null && getMetadata().contains(name)) {
            getMetadata().remove(name);
        }
    }

    /**
     * Returns whether the XMP metadata holds the PDF/A part entry. The save methods use it to
     * decide whether to reload after writing, and prepareSave uses it to decide whether to run the
     * PDF/A font check. getMetadata builds the metadata on demand before the lookup.
     */
    @Override
    public boolean isLinearized() {
        return getMetadata().get(PdfaConstants.PART_KEY) != null;
    }

    /**
     * Picks the declared standard. A parseable pdfuaid part in the XMP data gives PDF/UA-1
     * whatever its number; otherwise a detected PDF/A level is used; otherwise the standard is
     * derived from the PDF version.
     */
    @Override
    public PdfStandard getCatalog() {
        XmpValue label = pdfCore.getTrailer().getXmpMetadata() != null
                ? pdfCore.getTrailer().getXmpMetadata().getProperty("pdfuaid", "part") : null;
        Integer part = null;
        if (label != null) {
            try {
                // A part value that does not parse as an integer is treated as absent.
                part = ValueConverter.toInt32(label.toString());
            } catch (RuntimeException ex) {
                part = null;
            }
        }
        if (part != null) {
            switch (part) {
                default:
                    return PdfStandard.PDF_UA_1;
            }
        }
        // detectPdfaLevels returns a one-element array whose entry is null when no PDF/A level
        // matched.
        PdfStandard[] paStandards = detectPdfaLevels();
        if (paStandards[0] != null) {
            return paStandards[0];
        }
        return PdfaConstants.formatFromVersion(pdfCore.getPdfVersion());
    }

    /**
     * Reads the part and conformance entries from metadata and maps them to a PDF/A standard in a
     * one-element array. A non-numeric part counts as part 1. Example: part "2" with conformance
     * "U" gives index 2 and PDF_A_2U, while part "1" with "U" matches no case and leaves the entry
     * null. Missing entries also give an array holding null.
     */
    PdfStandard[] detectPdfaLevels() {
        String partIdent = PdfaConstants.PART_KEY;
        String conformanceIdent = PdfaConstants.CONFORMANCE_KEY;

        if ((getMetadata() != null) && (getMetadata().get(partIdent) != null) && (getMetadata().get(conformanceIdent) != null)) {
            boolean undefined = false;
            int part;
            String strPart = getMetadata().get(partIdent).toString();
            int[] val = new int[]{0};
            undefined = !IntParser.tryParse(strPart, val);
            part = val[0];

            if (undefined) {
                part = 1;
            }

            String strConformance = getMetadata().get(conformanceIdent).toString();
            PdfStandard[] standard = new PdfStandard[1];

            if (part == 1) {
                switch (pdfaLevels.indexOf(strConformance)) {
                    case 0:
                        standard[0] = PdfStandard.PDF_A_1A;
                        break;
                    case 1:
                        standard[0] = PdfStandard.PDF_A_1B;
                        break;
                }
            } else if (part == 2) {
                switch (pdfaLevels.indexOf(strConformance)) {
                    case 0:
                        standard[0] = PdfStandard.PDF_A_2A;
                        break;
                    case 1:
                        standard[0] = PdfStandard.PDF_A_2B;
                        break;
                    case 2:
                        standard[0] = PdfStandard.PDF_A_2U;
                        break;
                }
            } else if (part == 3) {
                switch (pdfaLevels.indexOf(strConformance)) {
                    case 0:
                        standard[0] = PdfStandard.PDF_A_3A;
                        break;
                    case 1:
                        standard[0] = PdfStandard.PDF_A_3B;
                        break;
                    case 2:
                        standard[0] = PdfStandard.PDF_A_3U;
                        break;
                }
            }

            return standard;
        }

        return new PdfStandard[1];
    }

    public boolean isTaggedFlag() {
        return pageDrawFlag;
    }

    public void setTaggedFlag(boolean value) {
        pageDrawFlag = value;
    }

    /**
     * Reports flagOne, which setFlagTwo and loadDocument write.
     */
    @Override
    public final boolean isModified() {
        return flagOne;
    }

    public final void setFlagTwo(boolean value) {
        flagOne = value;
    }

    public TextListener getTextListener() {
        return parentDocument;
    }

    /**
     * True when at least one page-change listener is registered; DocumentAdapter reports this to
     * the event hub.
     */
    boolean hasPageListeners() {
        return !pageChangeListeners.isEmpty();
    }

    PageChangeSink getEventHub() {
        return eventHub;
    }

    /**
     * Dispatches only when listeners exist, so documents without subscribers do no work here.
     */
    void firePageChanged(Font2 oldValue, Font2 value) {
        if (!pageChangeListeners.isEmpty()) {
            pageChangeDispatcher.onPageChanged(oldValue, value);
        }
    }

    private PageChangeSink createEventHub() {
        return new PairReporter(new DocumentAdapter(this));
    }

    /**
     * Overwrites the random byte that ByteFlagHolder started with.
     */
    void setFlagByte(byte mask) {
        flagHolder.setFlagByte(mask);
    }

    FlagHolder getFlagHolder() {
        return flagHolder;
    }

    final Map<Integer, LinkedList<Rectangle2>> getAnnotationsByPage() {
        return annotationsByPage;
    }

    final void setAnnotationsBackup(Map<Integer, ArrayList<Rectangle2>> value) {
        this.annotationsBackup = value;
    }

    /**
     * Removes the PDF/A part, amendment and conformance entries from metadata, after which
     * isLinearized reports false. prepareSave calls it when the PDF/A check does not pass.
     */
    public void embedFontsInPages() {
        removeKey(PdfaConstants.PART_KEY);
        removeKey(PdfaConstants.AMENDMENT_KEY);
        removeKey(PdfaConstants.CONFORMANCE_KEY);
    }

    /**
     * Runs the per-page font embedding over every entry of the collection; applyDocumentSettings
     * calls it when the tagged flag is set.
     */
    private static void applyFonts(PageCollection pages) {
        for (Page2 g : pages) {
            embedPageFonts(g);
        }
    }

    /**
     * Replaces fonts on a page that are system fonts requiring embedding but not yet embedded. A
     * first pass over the page's font resources returns early when none qualify, so no text is
     * extracted. Otherwise each extracted text piece whose font qualifies is given the font's own
     * program, or a program created from its base font name and resolved name, in standard-font
     * mode.
     */
    private static void embedPageFonts(Page2 g) {
        if ((g != null) && (g.getResources() != null) && (g.getResources().getFonts() != null)) {
            boolean containsNonEmbeddedFonts = false;

            for (Font2 f : g.getResources().getFonts()) {
                // Fonts without face information cannot be examined, so they are skipped.
                if (f.getFontInfo() == null) {
                    continue;
                }
                FontFaceInfo info = TypeHelper.as(f.getFontInfo(), FontFaceInfo.class);
                if (info.isSystemFont() && info.isEmbeddingRequired() && !info.isEmbedded()) {
                    containsNonEmbeddedFonts = true;
                    break;
                }
            }

            if (!containsNonEmbeddedFonts) {
                return;
            }

            PdfDocument2Contents pc = g.getContents();
            TextHighlight tf = new TextHighlight(g, g.getResources(), pc);

            // The extractor is built first, but a page with null or empty contents has no text to
            // rewrite and returns here.
            if ((pc == null) || (pc.isEmpty())) {
                return;
            }

            TextSegment[] words = tf.extract(StringHelper.EMPTY, false);

            // beginUpdate and endUpdate bracket all piece edits, and the finally block closes the
            // update even if creating a font throws.
            try {
                tf.getEditor().beginUpdate();
                for (TextSegment w : words) {
                    for (TextPiece c : w.getPieces()) {
                        FontFaceInfo info = TypeHelper.as(c.getFontState().getFont(), FontFaceInfo.class);
                        if (info.isSystemFont() && info.isEmbeddingRequired() && !info.isEmbedded()) {
                            c.setFont(info.getFontProgram() != null ? info.getFontProgram()
                                            : PdfFactory.createFont(info.getBaseFontName(),
                                            FontAccess.resolve(FontResolver.resolveName(info))),
                                    info.isEmbeddingRequired(), info.isSubset(), c.getTextState().getFontSize(),
                                    TextFontSettings.FontMode.UseStandardFont, info, null);

                            FontFaceInfo inf2 = TypeHelper.as(c.getFontState().getFont(), FontFaceInfo.class);
                        }
                    }
                }
            } finally {
                tf.getEditor().endUpdate();
            }
        }
    }

    /**
     * Rebuilds the collections against the current pdfCore, so it must run after pdfCore is
     * assigned and again after each reload. It also resets pendingSave and the tagged flag,
     * creates the event hub, flag holder, font-usage tracker and render state, and registers
     * contextHolder last.
     */
    private void initialize() {
        EngineInit.ensure();
        // Counted on every initialize, so reloads after saving are counted as well.
        UsageCounter.getInstance().add(1L);
        TypeHelper.as(pdfCore.getTrailer().getRegistry(), DocumentRegistry.class).setDocument(this);
        pages = new PageCollection(this);
        embeddedFiles = new EmbeddedFileCollection(this);
        outlines = new OutlineCollection(this);
        resourceCache = new DocumentActions(this);
        annotationCollection = new AcroFormFields(this);
        documentInfo = new DocumentInfo(this);
        fieldLookup = new NameTreeEntries(this);
        pendingSave = false;
        BaseParagraph.setLayoutMode(false);
        setTaggedFlag(false);
        eventHub = createEventHub();
        flagHolder = new ByteFlagHolder();
        fontUsage = new FontUsageTracker();
        pageLayouter = new RenderState(this);
        ByteSource.getCurrent().register(contextHolder);
    }

    /**
     * Walks the link annotations of the pages and records a marker rectangle for each explicit
     * destination through addLinkTarget. A counter starting at 1 tracks the page number and also
     * advances for null pages. When the settings carry a page list, links on pages outside it that
     * use named destinations are skipped. Fit-rectangle and XYZ destinations are recorded
     * directly; named destinations are looked up in a name tree built on first need, and only
     * fit-rectangle results are recorded.
     */
    final void collectLinkTargets(ConversionSettings settings) {
        GenericList pageList = null;
        PageSelectionSettings selection = TypeHelper.as(settings, PageSelectionSettings.class);
        if (selection != null && selection.getPageList() != null) {
            // The selected page numbers are copied into a list so containsItem can test the
            // current page number.
            pageList = new GenericList<>(SystemArray.toGenericEnumerable(SystemArray.fromJava(selection.getPageList())));
        }
        NameTreeEntries names = null;
        int page = 1;
        for (Page2 g : pages) {
            if (g == null) {
                page++;
                continue;
            }
            Iterator iterator = g.getAnnotations().iterator();
            while (iterator.hasNext()) {
                Annotation2 annotation = (Annotation2) iterator.next();
                if (!TypeHelper.is(annotation, LinkAnnotation.class)) {
                    continue;
                }
                LinkAnnotation la = (LinkAnnotation) annotation;
                Rect2 dest = la.getDestination();
                PdfAction act = la.getAction();
                // Skips a link on an unselected page when it points to a named destination, either
                // through a GoTo action or directly with no action.
                if (pageList != null && !pageList.containsItem(page)
                        && (TypeHelper.is(act, GoToAction.class)
                        && TypeHelper.is(((GoToAction) act).getDestination(), PenEffective.class)
                        || act == null && TypeHelper.is(dest, PenEffective.class))) {
                    continue;
                }
                // A direct destination is used only when the link has no action; a link with an
                // action is judged by the action's destination.
                if (act == null && TypeHelper.is(dest, FitRectangleDestination.class)) {
                    addLinkTarget((FitRectangleDestination) dest);
                    continue;
                }
                if (TypeHelper.is(act, GoToAction.class)
                        && TypeHelper.is(((GoToAction) act).getDestination(), FitRectangleDestination.class)) {
                    addLinkTarget((FitRectangleDestination) ((GoToAction) act).getDestination());
                    continue;
                }
                if (TypeHelper.is(act, GoToAction.class)
                        && TypeHelper.is(((GoToAction) act).getDestination(), XyzDestination.class)) {
                    addLinkTarget((XyzDestination) ((GoToAction) act).getDestination());
                    continue;
                }
                if (TypeHelper.is(act, GoToAction.class)
                        && TypeHelper.is(((GoToAction) act).getDestination(), PenEffective.class)) {
                    if (names == null) {
                        names = new NameTreeEntries(this);
                    }
                    FitRectangleDestination k = TypeHelper.as(names.find(((PenEffective) ((GoToAction) act).getDestination())
                            .getName(), true), FitRectangleDestination.class);
                    if (k != null) {
                        addLinkTarget(k);
                    }
                    continue;
                }
                if (act == null && TypeHelper.is(dest, PenEffective.class)) {
                    if (names == null) {
                        names = new NameTreeEntries(this);
                    }
                    FitRectangleDestination k = TypeHelper.as(names.find(((PenEffective) dest).getName(), true),
                            FitRectangleDestination.class);
                    if (k != null) {
                        addLinkTarget(k);
                    }
                }
            }
            page++;
        }
    }

    /**
     * Adds a 10 by 10 marker at the destination's left and top for its page. Example: a
     * destination on page 3 at left 72 and top 700 adds a rectangle at (72, 700) to page 3's list.
     * A page already in annotationsByPage reuses that list, the backup map is tried next, and only
     * then is a new list created and stored. A rectangle that contains reports as present is not
     * added again.
     */
    private void addLinkTarget(FitRectangleDestination dest) {
        Object o = null;
        List pagePos;
        if (annotationsByPage.containsKey(dest.getPageNumber())) {
            pagePos = annotationsByPage.get(dest.getPageNumber());
        } else if (annotationsBackup.containsKey(dest.getPageNumber())) {
            pagePos = annotationsBackup.get(dest.getPageNumber());
        } else {
            pagePos = new LinkedList<>();
            annotationsByPage.put(dest.getPageNumber(), (LinkedList) pagePos);
        }
        Rectangle2 rect = new Rectangle2((float) dest.getLeft(), (float) dest.getTop(), 10.0F, 10.0F);
        if (!pagePos.contains(rect.copy())) {
            pagePos.add(rect.copy());
        }
    }

    /**
     * Same as the fit-rectangle overload, for XYZ destinations.
     */
    private void addLinkTarget(XyzDestination dest) {
        Object o = null;
        List pagePos;
        if (annotationsByPage.containsKey(dest.getPageNumber())) {
            pagePos = annotationsByPage.get(dest.getPageNumber());
        } else if (annotationsBackup.containsKey(dest.getPageNumber())) {
            pagePos = annotationsBackup.get(dest.getPageNumber());
        } else {
            pagePos = new LinkedList<>();
            annotationsByPage.put(dest.getPageNumber(), (LinkedList) pagePos);
        }
        Rectangle2 rect = new Rectangle2((float) dest.getLeft(), (float) dest.getTop(), 10.0F, 10.0F);
        if (!pagePos.contains(rect.copy())) {
            pagePos.add(rect.copy());
        }
    }

    /**
     * Parses the stream into a new core and reinitialises. A seekable stream is read from position
     * 0 and its original position is restored afterwards, so the caller's position survives the
     * load; a non-seekable stream is read from wherever it stands. The password is kept in
     * loadPath for later reloads.
     */
    private void loadFromStream(Stream stream, String password) {
        this.loadPath = password;
        long cpos = 0L;
        if (stream.canSeek()) {
            cpos = stream.getPosition();
            stream.seek(0L, 0);
        }
        if (password != null) {
            pdfCore = new PdfDocument(stream, password);
        } else {
            pdfCore = new PdfDocument(stream);
        }
        if (stream.canSeek()) {
            stream.seek(cpos, 0);
        }
        initialize();
    }

    /**
     * Opens the core directly from the path, with or without a password, then reinitialises.
     */
    private void loadFromFile(String path, String password) {
        if (password != null) {
            pdfCore = new PdfDocument(path, password);
        } else {
            pdfCore = new PdfDocument(path);
        }
        initialize();
    }

    /**
     * Writes metadata entries into the core's trailer only when there is at least one entry; the
     * second argument is the inverse of the core's optimize mode.
     */
    static void applyMetadata(PdfDocument document, XmpDictionary metadata) {
        if (metadata != null && metadata.getEntries().getCount() > 0) {
            document.getTrailer().setMetadata(metadata.getEntries(), !document.isOptimizeMode());
        }
    }

    /**
     * Final pass before writing. In order it may remove unused fonts, embed required system fonts
     * when tagged, swap in a default font, apply font subsetting, stamp the notice when unlicensed
     * outside a render pass, and write metadata. It then prepares and repairs each page's
     * annotations, fills in the producer and creator, and stores the masked producer in the page
     * tree.
     */
    public static void applyDocumentSettings(PageCollection pages, Element2 settings) {
        ResourceGuard.checkpoint();
        if (pages.document.getFontSubsetMode() == TextRenderOptions.FontCleanupMode.RemoveUnusedFonts) {
            removeUnusedFonts(pages);
        }
        if (pages.document.isTaggedFlag()) {
            applyFonts(pages);
        }
        if (settings != null && TypeHelper.is(settings, PdfFontOptions.class)
                && !StringHelper.isNullOrEmpty(TypeHelper.as(settings, PdfFontOptions.class).getDefaultFontName())) {
            applyDefaultFont(pages.document, TypeHelper.as(settings, PdfFontOptions.class).getDefaultFontName());
        }
        // Subsetting runs only when font-usage tracking is on and has not already completed.
        if (pages.document.fontUsage.isEnabled() && !pages.document.fontUsage.isComplete()) {
            ResourceFactory.getSubsetter(pages.document).apply();
        }
        if (!isLicenseValid() && !pages.document.isEvaluationAllowed() && threadCounter.get().intValue() <= 0) {
            stampWatermark(pages);
        }
        if (!pages.document.skipPostProcess) {
            applyMetadata(TypeHelper.as(pages.document.getPdfCore(), PdfDocument.class), pages.document.metadata);
        }
        for (Page2 g : pages) {
            if (g == null) {
                continue;
            }
            g.prepareForSave();
            if (g.hasAnnotations()) {
                try {
                    g.getAnnotations().repair();
                } catch (InvalidOperationException2 ex) {
                    // A repair error carrying this exact message about malformed page content is
                    // tolerated; any other InvalidOperationException2 propagates.
                    if (!"Wrong format of page's content.".equals(ex.getMessage())) {
                        throw ex;
                    }
                }
            }
        }
        Object o = null;
        // The producer text is joined from three literal parts and is used both in the metadata
        // and for the masked copy below.
        String producer = StringHelper.concat(new String[]{"Aspose.PDF", " for Java ", "24.3"});
        // For PDF 2.0 and later, producer and creator go into XMP keys; earlier versions use the
        // document-info entries. In both cases a value that is already present, or assigned by the
        // caller, is kept.
        if (ByteStreamHelper.isAtLeast(pages.document.pdfCore.getPdfVersion(), 2.0)) {
            if (!pages.document.getMetadata().containsKey(StringHelper.concat(new String[]{"xmp:", "Creator"}))) {
                pages.document.metadata.add(StringHelper.concat(new String[]{"xmp:", "Creator"}), XmpValue.create("Northwind Labs"));
                applyMetadata(TypeHelper.as(pages.document.pdfCore, PdfDocument.class), pages.document.metadata);
            }
            if (!pages.document.metadata.containsKey(StringHelper.concat(new String[]{"xmp:", "Producer"}))) {
                pages.document.metadata.add(StringHelper.concat(new String[]{"xmp:", "Producer"}), XmpValue.create(producer));
                applyMetadata(TypeHelper.as(pages.document.pdfCore, PdfDocument.class), pages.document.metadata);
            }
        } else {
            if (!pages.document.getInfo().producerAssigned) {
                pages.document.getInfo().setProducer(producer);
            }
            if (!pages.document.getInfo().creatorAssigned) {
                pages.document.getInfo().setCreator("Northwind Labs");
            }
        }
        // The producer string is stored XOR-masked and Base64-encoded in the page tree.
        byte[] b = Encoding.getStandard().getBytes(producer);
        // Every byte is XORed with the constant 90 before Base64 encoding; XOR with the same
        // constant is its own inverse.
        int i = 90;
        for (int z = 0; z < b.length; z++) {
            b[z] = (byte) (b[z] & 0xff ^ i & 0xff);
        }
        String propertyValue = ValueConverter.toBase64String(b);
        // Stored under DefaultValue in the Pages dictionary, replacing any value already there.
        pages.document.pdfCore.getTrailer().toDictionary().get("Pages").toDictionary()
                .set("DefaultValue",
                new PdfString(TypeHelper.as(pages.document.pdfCore.getTrailer(), PdfOwnedObject.class), propertyValue));
    }

    // Writes the evaluation notice onto every page.
    private static void stampWatermark(PageCollection pages) {
        // Raises the render counter so that license checks called during stamping see a render
        // pass and neither throw nor trim; the finally block lowers it again.
        beginRender();
        try {
            // Operator template reused for every page: slot 3 receives the text matrix, slot 4 the
            // font size and slot 7 the set-font operator. The colour operators and the text and
            // state brackets stay fixed.
            PdfOperator[] ops = {new SaveStateOperator(), new ConcatenateMatrix(1.0, 0.0, 0.0, 1.0, 0.0, 0.0),
                    new BeginTextOperator(), null, null,
                    new RgbColorOperator3(1.0, 0.0, 0.4),
                    new RgbColorOperator2(1.0, 0.0, 0.4), null,
                    new EndText(), new RestoreStateOperator()};
            String watermarkFontName = null;
            // Tries three named fonts in turn and throws NotSupportedException2 when none of them
            // is installed.
            FontProgram2 arialFont = FontCache.getInstance().find("Arial");
            if (arialFont == null) {
                arialFont = FontCache.getInstance().find("DejaVu Serif");
            }
            if (arialFont == null) {
                arialFont = FontCache.getInstance().find("LiberationSans");
            }
            if (arialFont == null) {
                throw new NotSupportedException2("Arial or LiberationSans font was not found. Please check if your font path is present in Document.getLocalFontPath() if not - add it with FontRepository.addLocalFontPath(string)");
            }
            FontProgram watermarkFont = FontProgram.create(arialFont);
            // Offset from the page edge used in the text matrix: 15 normally, 55 when
            // convertedOnLoad is set.
            int v = 15;
            if (pages.document.convertedOnLoad) {
                v = 55;
            }
            FontResource watermarkFontResource = null;
            for (Page2 g : pages) {
                if (g == null) {
                    continue;
                }
                // Points the page's content builder at this page's resources before fonts are
                // added to them.
                TypeHelper.as(g.getPageObject().getHolder(), ContentStreamBuilder.class)
                        .setScope(new ResourceScope(g.getResources().getDictionary()));
                // Chooses a text matrix for each rotation value so the text lines up with a page
                // edge. Example: an unrotated page 792 units high gets the identity matrix with
                // origin (10, 777), and rotation value 1 uses the quarter-turn matrix (0, 1, -1,
                // 0) with origin (15, 10).
                switch (g.getRotation()) {
                    case 1:
                        ops[3] = new TextMatrixOperator(0.0, 1.0, -1.0, 0.0, v, 10.0);
                        break;
                    case 2:
                        ops[3] = new TextMatrixOperator(-1.0, 0.0, 0.0, -1.0,
                                g.getMediaBox().getWidth() - 10.0, v);
                        break;
                    case 3:
                        ops[3] = new TextMatrixOperator(0.0, -1.0, 1.0, 0.0,
                                g.getMediaBox().getWidth() - v, g.getMediaBox().getHeight() - 10.0);
                        break;
                    default:
                        ops[3] = new TextMatrixOperator(1.0, 0.0, 0.0, 1.0, 10.0,
                                g.getMediaBox().getHeight() - v);
                        break;
                }
                // One-element array used as an out-parameter: the first page passes null, embed
                // returns the assigned resource name, and later pages pass that name back in.
                String[] name = {watermarkFontName};
                Type0Font f = FontEmbedder.forObject(g.getPageObject()).embed(g.getPageObject().getHolder().getResourceDictionary(),
                        watermarkFont, true, true, name);
                watermarkFontName = name[0];
                // The font resource for the set-font operator is created once, from the first
                // stamped page, and reused for the rest.
                if (watermarkFontResource == null) {
                    FontResource[] resources = new FontResource[1];
                    f.createResource(ByteStreamHelper.describe(g.objectId), resources);
                    watermarkFontResource = resources[0];
                }
                SetFontOperator fontOperator = new SetFontOperator();
                OperatorHelper.bind(fontOperator, watermarkFontResource);
                ops[7] = fontOperator;
                // Adds an empty Font dictionary when the page resources have none, so the embedded
                // font can be registered under its name.
                if (g.getPageObject().getHolder().getResourceDictionary().getFontDictionary() == null) {
                    PdfDictionary fm = new PdfDictionary(g.getPageObject());
                    g.getPageObject().getHolder().getResourceDictionary().set("Font", fm);
                }
                g.getPageObject().getHolder().getResourceDictionary().getFontDictionary().add(watermarkFontName, f);
                ops[4] = new SetFontSizeOperator(watermarkFontName, 8.0);
                // The writer gets a save-state prefix and a restore-state suffix before the
                // template is added; commit applies the change to the page.
                PageContentWriter writer = new PageContentWriter(g);
                writer.setPrefix(new SaveStateOperator());
                writer.setSuffix(new RestoreStateOperator());
                writer.addAll(ops);
                writer.commit();
            }
        } finally {
            endRender();
        }
    }

    /**
     * Returns null when the catalog has no Names entry, even though the collection object exists.
     */
    public EmbeddedFileCollection getEmbeddedFileCollection() {
        checkNotDisposed();
        if (pdfCore.getTrailer().getNames() == null) {
            return null;
        }
        return embeddedFiles;
    }

    @Override
    public PdfDocumentBase getPdfCore() {
        return pdfCore;
    }

    boolean isFontCheckDone() {
        return checkingFonts;
    }

    final boolean isFlattenedFlag() {
        return flattenedFlag;
    }

    @Override
    public final void setDirty(boolean value) {
        flattenedFlag = value;
    }

    /**
     * Formats the version with the pattern "0.0" in the invariant culture, so 1.7 becomes "1.7"
     * and 2 becomes "2.0" regardless of locale.
     */
    @Override
    public String getVersion() {
        checkNotDisposed();
        return DoubleHelper.toString(pdfCore.getPdfVersion(), "0.0", CultureInfo.getInvariantCulture());
    }

    @Override
    public PageCollection getPages() {
        checkNotDisposed();
        return pages;
    }

    @Override
    public OutlineCollection getOutlines() {
        checkNotDisposed();
        return outlines;
    }

    @Override
    public DocumentActions getActions() {
        checkNotDisposed();
        return resourceCache;
    }

    @Override
    public AcroFormFields getForm() {
        checkNotDisposed();
        return annotationCollection;
    }

    @Override
    public PdfDocument2Labels getEmbeddedFiles() {
        checkNotDisposed();
        return embeddedFiles;
    }

    @Override
    public String getFileName() {
        checkNotDisposed();
        return fileName;
    }

    @Override
    public DocumentInfo getInfo() {
        checkNotDisposed();
        return documentInfo;
    }

    /**
     * Built on the first call from the trailer's XMP data and cached until dispose.
     */
    @Override
    public XmpDictionary getMetadata() {
        checkNotDisposed();
        if (metadata == null) {
            metadata = new XmpDictionary(pdfCore.getTrailer().getXmpMetadata(), pdfCore.getTrailer());
        }
        return metadata;
    }

    /**
     * Returns null when the catalog has no struct-tree root dictionary; otherwise the wrapper is
     * created once and cached.
     */
    @Override
    public StructureTree getStructureTree() {
        checkNotDisposed();
        if ((pdfCore.getTrailer().getStructTreeRoot() != null ? pdfCore.getTrailer().getStructTreeRoot().toDictionary() : null) == null) {
            return null;
        }
        if (signatureHandler == null) {
            signatureHandler = (StructureTree) StructureElementFactory.create(pdfCore.getTrailer().getStructTreeRoot());
        }
        return signatureHandler;
    }

    /**
     * Opens a stream, or starts a new document when the stream is writable, at position 0 and
     * empty. In that case keepOpen is set so that saving does not dispose the document, and the
     * template's pages are deleted. closeStreamOnDispose is false, so the caller keeps ownership
     * of the stream.
     */
    public PdfDocument2(Stream stream) {
        Helper.help1();
        // Resets this thread's render counter to zero, discarding any nesting left by earlier work
        // on the thread.
        threadCounter.set(0);
        conversionInProgress = false;
        parentDocument = null;
        deferredHandler = null;
        // The anonymous subclass's instance initializer assigns pageChangeDispatcher while
        // pageChangeListeners is being built; the dispatcher iterates that list's items.
        pageChangeListeners = new Titled<PageChangeListener>() {
            {
                PdfDocument2.this.pageChangeDispatcher = new PageChangeListener() {
                    @Override
                    public void onPageChanged(Font2 oldValue, Font2 value) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            PageChangeListener listener = (PageChangeListener) iterator.next();
                            listener.onPageChanged(oldValue, value);
                        }
                    }
                };
            }
        };
        annotationsByPage = new HashMap<>();
        annotationsBackup = new HashMap<>();
        loadPath = null;
        savedStates = new ArrayList<>();
        textCache = new Dictionary<>();
        disposed = false;
        signatureHandler = null;
        allowSaveToSource = true;
        incrementalSave = false;
        keepOpen = false;
        lastSaveResult = false;
        pdfVersion = 25;
        pendingActions = new ArrayList<>();
        hasRevisions = false;
        convertedOnLoad = false;
        closeStreamOnDispose = false;
        if (stream.canWrite() && stream.getPosition() == 0L && stream.getLength() == 0L) {
            keepOpen = true;
            pdfCore = new PdfDocument(stream, 7, StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY);
            initialize();
            // Deleting page 1 repeatedly until the count reaches zero empties the collection.
            while (pages.size() > 0) {
                pages.delete(1);
            }
        } else {
            loadFromStream(stream, (String) null);
        }
    }

    /**
     * Wraps a Java stream; documents built this way cannot use the argument-less save(), which
     * would write back to the source.
     */
    public PdfDocument2(InputStream stream) {
        this(Stream.fromJava(stream));
        allowSaveToSource = false;
    }

    /**
     * Opens the file at the path. closeStreamOnDispose is true here, so dispose and finishSave
     * close the file the parser reads.
     */
    public PdfDocument2(String path) {
        Helper.help1();
        threadCounter.set(0);
        conversionInProgress = false;
        parentDocument = null;
        deferredHandler = null;
        pageChangeListeners = new Titled<PageChangeListener>() {
            {
                PdfDocument2.this.pageChangeDispatcher = new PageChangeListener() {
                    @Override
                    public void onPageChanged(Font2 oldValue, Font2 value) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            PageChangeListener listener = (PageChangeListener) iterator.next();
                            listener.onPageChanged(oldValue, value);
                        }
                    }
                };
            }
        };
        annotationsByPage = new HashMap<>();
        annotationsBackup = new HashMap<>();
        loadPath = null;
        savedStates = new ArrayList<>();
        textCache = new Dictionary<>();
        disposed = false;
        signatureHandler = null;
        allowSaveToSource = true;
        incrementalSave = false;
        keepOpen = false;
        lastSaveResult = false;
        pdfVersion = 25;
        pendingActions = new ArrayList<>();
        hasRevisions = false;
        convertedOnLoad = false;
        closeStreamOnDispose = true;
        loadFromFile(path, (String) null);
        fileName = PathUtils2.getFileName(path);
        this.sourcePath = path;
    }

    /**
     * Turns page layers into optional content. For each layer it creates an OCG dictionary under a
     * new object number, adds its reference to the shared OCGs and Order arrays, maps the layer id
     * to it in the page's Properties resource, and appends the layer's operators inside a
     * marked-content section tagged OC with that id. The same arrays are reused across pages, so
     * the catalog's OCProperties ends up listing the layers of all pages.
     */
    void mergeLayers() {
        if (!hasSignedFields()) {
            return;
        }
        PdfTrailer t = pdfCore.getTrailer();
        PdfArrayWrapper ocgs = new PdfArray(t);
        PdfDictionary2 d = new PdfDictionary(t);
        PdfDictionary2 config = new PdfDictionary(t);
        PdfArrayWrapper order = new PdfArray(t);
        for (int i = 1; i <= getPages().size(); i++) {
            Page2 page = getPages().get(i);
            if (page.getLayers() != null && page.getLayers().size() != 0) {
                ResourceGuard.checkpoint();
                PdfDictionary2 propertyResource = new PdfDictionary(t);
                for (int z = 0; z <= page.getLayers().size() - 1; z++) {
                    ContentItem ocg = (ContentItem) page.getLayers().get(z);
                    PdfDictionary2 layer = new PdfDictionary(t);
                    PdfReference ocgRef = PdfFactory.createReference(t, t.getRegistry().nextObjectNumber(), 0, layer);
                    t.getRegistry().add(ocgRef);
                    layer.add("Type", new PdfName("OCG"));
                    layer.add("Name", new PdfString(t, ocg.getName()));
                    ocgs.add(ocgRef);
                    order.add(ocgRef);
                    propertyResource.add(ocg.getId(), ocgRef);
                    page.getContents().add(new TagOperator("OC", new PdfName(ocg.getId())));
                    page.getContents().addRange(ocg.getContents());
                    page.getContents().add(new EndMarkedContent());
                }
                page.getResources().resourceDictionary.add("Properties", propertyResource);
                d.add("OCGs", ocgs);
                config.add("Order", order);
                d.add("D", config);
                t.toDictionary().add("OCProperties", d);
            }
        }
    }

    /**
     * Lays out pages that carry a flow layout. If any of them enables a table of contents, the
     * outline is cleared first so it is rebuilt from headings. For each page a deep copy of the
     * paragraphs is taken before process(); if processing appended pages, the layout is redone
     * from that copy.
     */
    private void mergeNewPages(List<Page2> ranges) {
        for (Page2 r : ranges) {
            if (r.getFlowLayout().isTocEnabled()) {
                getOutlines().clear();
                break;
            }
        }
        for (Page2 r : ranges) {
            ResourceGuard.checkpoint();
            r.setOwner(getPages());
            if (r.getFlowLayout().getTitle() != null) {
                r.getFlowLayout().getTitle().setAlignment(HorizontalAlignment.Center);
                r.getParagraphs().insert(0, r.getFlowLayout().getTitle());
            }
            int pageCount = getPages().size();
            Diagnostics2 an = TypeHelper.as(r.getParagraphs().deepClone(), Diagnostics2.class);
            r.process();
            // Layout is redone when process() appended pages and the document did not have exactly
            // one page before. Example: page 3 of a 5-page document grows the document to 8 pages,
            // giving offset 3 and reminder 6; the page count is set to 4, pages 7 down to 4 are
            // deleted, and page 3 is processed again from the saved paragraphs with the settings
            // of page 6.
            if (getPages().size() - pageCount > 0 && pageCount != 1) {
                int offset = r.getNumber();
                FlowLayout catcher = r.getFlowLayout();
                int reminder = offset + getPages().size() - pageCount;
                PageSettings2 pgs = pages.get(reminder).getPageSettings();
                catcher.setPageCount(reminder - offset + 1);
                Page2 p = getPages().getPageAt(offset);
                p.setPageSettings(pgs);
                p.applyPageSettings();
                p.setFlowLayout(catcher);
                p.getFlowLayout().setStartPage(offset);
                p.setParagraphs(an);
                // Text blocks whose target page has p's identity are pointed at p itself.
                for (int z = 1; z < p.getParagraphs().getCount(); z++) {
                    if (TypeHelper.is(p.getParagraphs().getItem(z), TextBlock.class)) {
                        TextBlock tx = TypeHelper.as(p.getParagraphs().getItem(z), TextBlock.class);
                        if (tx.getTargetPage().getIdentity() == p.getIdentity()) {
                            tx.setTargetPage(p);
                        }
                    }
                }
                // Deletes in descending order so earlier deletions do not renumber pages that are
                // still to be deleted.
                for (int z = reminder + 1; z >= offset + 1; z--) {
                    pages.delete(z);
                }
                p.process();
            }
            if (r.getFlowLayout().isTocEnabled()) {
                addOutlines(an);
            }
            r.setOwner(getPages());
            r.finish();
        }
    }

    /**
     * Points each pending link at a fit-rectangle destination at the top of its page (top equals
     * the page height). Returns early when nothing is pending, and clears the static text-block
     * registry before the walk.
     */
    private void applyPendingDestinations() {
        if (ResourceHolder.linksByPage.size() <= 0) {
            return;
        }
        TextBlock.getRegistry().getItems().clear();
        for (int page = 1; page <= getPages().size(); page++) {
            ResourceGuard.checkpoint();
            if (ResourceHolder.linksByPage.containsKey(page) && ResourceHolder.linksByPage.get_Item(page) != null) {
                GenericList.Enumerator links = ResourceHolder.linksByPage.get_Item(page).iterator();
                while (links.hasNext()) {
                    ((LinkAnnotation) links.next()).setAction(new GoToAction(FitRectangleDestination.create(getPages().get(page), 0.0,
                            getPages().get(page).getPageRect().getHeight(), 0.0, true)));
                }
            }
        }
    }

    /**
     * Builds nested outline items from headings marked for the outline, using a stack of (level,
     * item) pairs. Entries are popped until one with a lower level is found; that entry becomes
     * the parent, and if none is found the item goes to the root. Example: headings at levels 1,
     * 2, 2, 1 give one root with two children, then a second root.
     */
    private void addOutlines(Diagnostics2 an) {
        GenericStack levels = new GenericStack<>();
        Iterator iterator = an.iterator();
        while (iterator.hasNext()) {
            TextBlock ca = TypeHelper.as((BaseParagraph) iterator.next(), TextBlock.class);
            if (ca != null && ca.getHeading() != null && ca.isInOutline()) {
                OutlineItem parent = null;
                while (levels.size() > 0) {
                    KeyValuePair entry = ((KeyValuePair) levels.peek()).copy();
                    if (((Integer) entry.getKey()).intValue() < ca.getLevel()) {
                        parent = (OutlineItem) entry.getValue();
                        break;
                    }
                    levels.pop();
                }
                OutlineItem result = new OutlineItem(getOutlines());
                result.setTitle(ca.getText());
                result.setAction(new GoToAction(ca.getTargetPage()));
                if (parent != null) {
                    parent.add(result);
                } else {
                    getOutlines().add(result);
                }
                levels.push(new KeyValuePair<>(Integer.valueOf(ca.getLevel()), result));
            }
        }
    }

    /**
     * Lays out paragraph content into pages. It always marks the pages as processing, then returns
     * unless pendingSave is set. Inside a render pass it validates margins, applies page settings,
     * processes plain content pages, finishes non-flow pages, embeds page 1's TrueType fonts into
     * later pages, lays out flow pages, resolves pending link destinations and runs queued tasks.
     * The finally block clears the static registries so the next run starts empty.
     */
    @Override
    public void processParagraphs() {
        getPages().setProcessing(true);
        if (!pendingSave) {
            return;
        }
        beginRender();
        try {
            List annotDiagnostics = new ArrayList<>();
            List lastPages = new ArrayList<>();
            for (int i = 1; i <= getPages().size(); i++) {
                Page2 g = getPages().get(i);
                // A page whose margins leave no room is rejected. Example: a height of 100 with
                // top 60 and bottom 50 needs 110, so PdfException is thrown.
                if (g.getPageSettings().getHeight() < g.getPageSettings().getMargin().getTop() + g.getPageSettings().getMargin().getBottom()
                        || g.getPageSettings().getWidth() < g.getPageSettings().getMargin().getLeft() + g.getPageSettings().getMargin().getRight()) {
                    throw new PdfException("Page have not room to place a paragraphs");
                }
                // Temporary per-page settings on a page with content are replaced by the
                // document-wide settings when those exist.
                if ((g.getParagraphs().getCount() > 0 || g.getFlowLayout() != null) && pageSettings != null && g.getPageSettings().isTemporary()) {
                    g.setPageSettings(pageSettings);
                }
                g.applyPageSettings();
                // Flow-layout pages are deferred to mergeNewPages; other pages with paragraphs, a
                // header, a footer or a floating box are processed in the next loop.
                if (g.getFlowLayout() != null) {
                    lastPages.add(g);
                } else if (g.getParagraphs().getCount() > 0 || g.getHeader() != null || g.getFloatingBox() != null || g.getFooter() != null) {
                    annotDiagnostics.add(g);
                    g.setOwner(getPages());
                }
            }
            for (int z = 0; z < annotDiagnostics.size(); z++) {
                Page2 t = (Page2) annotDiagnostics.get(z);
                if (BaseParagraph.isLayoutMode() && t.getParagraphs().isDirty()) {
                    t.getParagraphs().rebuild();
                }
                t.process();
                // Processed paragraphs are replaced with an empty list, so a later call has
                // nothing left to lay out on that page.
                t.setParagraphs(new Diagnostics2());
            }
            for (int i = 1; i <= getPages().size(); i++) {
                Page2 g = getPages().get(i);
                if (g.getFlowLayout() == null) {
                    // On the last page, the floating box's pending items are moved to its owner's
                    // paragraphs, and its height is raised to the required height when that is
                    // larger.
                    if (i == pages.size() && g.getFloatingBox() != null) {
                        Iterator iterator = g.getFloatingBox().getPendingItems().iterator();
                        while (iterator.hasNext()) {
                            BaseParagraph paragraph = (BaseParagraph) iterator.next();
                            g.getFloatingBox().getOwner().getParagraphs().add(paragraph);
                        }
                        if (g.getFloatingBox().getRequiredHeight() > g.getFloatingBox().getHeight()) {
                            g.getFloatingBox().setHeight(g.getFloatingBox().getRequiredHeight());
                        }
                    }
                    g.finish();
                }
                // For each page after the first, TrueType fonts used on page 1 are embedded into
                // that page's resources as well; a NullPointerException during this is logged and
                // the font is skipped.
                if (i > 1 && getPages() != null && getPages().size() > 1 && getPages().get(1).getResources().getFonts() != null) {
                    for (Font2 f : getPages().get(1).getResources().getFonts()) {
                        String[] name = {null};
                        try {
                            if (f.getFontProgram().getFormat() == FontFormat.TTF) {
                                FontEmbedder.forObject(g.getPageObject()).embed(g.getPageObject().getHolder().getResourceDictionary(),
                                        f.getFontProgram(), f.isEmbedded(), f.isSubset(), name);
                            }
                        } catch (NullPointerException ex) {
                            logger.log(Level.INFO, "Exception occur", ex);
                        }
                    }
                }
            }
            mergeNewPages(lastPages);
            applyPendingDestinations();
            // The size is read on each iteration, so tasks added while the loop runs are executed
            // too.
            for (int i = 0; i < ResourceHolder.tasks.size(); i++) {
                ResourceHolder.tasks.get_Item(i).run();
            }
        } finally {
            endRender();
            TextBlock.getRegistry().getItems().clear();
            ResourceHolder.linksByPage.clear();
            ResourceHolder.tasks.clear();
        }
    }

    /**
     * Writes the PDF through a TempFileWriter, backed by a temporary file when
     * ResourceGuard2.useTempFiles() is true; both writers call back into save(Stream).
     */
    @Override
    public void save(OutputStream output) {
        StreamUtils.run(ResourceGuard2.useTempFiles()
                ? new TempFileWriter(output, ResourceGuard2.createTempFile("")) {
            @Override
            public void writeTo(Stream stream) {
                PdfDocument2.this.save(stream);
            }
        } : new TempFileWriter(output) {
            @Override
            public void writeTo(Stream stream) {
                PdfDocument2.this.save(stream);
            }
        });
    }

    /**
     * Writes the PDF. If the PDF/A part entry is present and the stream is readable, it then
     * clears pendingSave, rewinds, and, when keepOpen is set, reloads from the written bytes with
     * the saved password. When keepOpen is false the document is disposed afterwards.
     */
    public void save(Stream stream) {
        saveCore(stream, (Element2) null);
        if (isLinearized() && stream.canRead()) {
            setFlagBool(false);
            if (stream.canSeek()) {
                stream.seek(0L, 0);
            }
            if (keepOpen) {
                loadFromStream(stream, loadPath);
            }
        }
        if (!keepOpen) {
            dispose();
        }
    }

    /**
     * prepareSave runs first, laying out content and applying the settings that the core then
     * writes; finishSave tidies up afterwards.
     */
    private void saveCore(Stream stream, Element2 settings) {
        Stream countingStream = prepareSave(stream, settings);
        long len = 0L;
        if (incrementalSave) {
            pdfCore.save(stream, settings, true);
        } else {
            pdfCore.save(stream, settings);
        }
        finishSave(countingStream);
    }

    /**
     * Readies the document for writing and returns a CountingStream over the output, seeded with
     * the count held by the source stream when that stream is a CountingStream. Steps run in this
     * order: disposed and signature checks, unique field names for imported pages, paragraph
     * layout, layer merge, font cache preparation, the PDF/A check, the change-tracker hooks,
     * committing saved states, applyDocumentSettings, and finally the PDF 2.0 metadata migration.
     */
    private Stream prepareSave(Stream stream, Element2 settings) {
        if (ThreadContext.getCurrent() != null) {}
        if (documentListener != null) {
            ((PageChangeListener2) documentListener).beforeSave();
        }
        long offset = 0L;
        long len = 0L;
        if (pdfCore.getParser().getReader().getStream() instanceof CountingStream) {
            len = ((CountingStream) pdfCore.getParser().getReader().getStream()).getCount();
        }
        checkNotDisposed();
        checkEditable();
        CountingStream ls = new CountingStream(stream, len);
        if (getPages().hasImportedPages()) {
            makeFieldNamesUnique();
        }
        processParagraphs();
        mergeLayers();
        FontCacheCleaner.beforeSave();
        // An empty document is written with optimize mode switched off.
        if (getPages().isEmpty()) {
            setOptimizeMode(false);
        }
        MemoryStream2 ms = new MemoryStream2();
        try {
            PdfObjectWriter pw = new PdfObjectWriter(ms, null);
            // For a full save of a document whose metadata declares PDF/A, the conversion is run
            // into a throwaway memory stream as a test, and the PDF/A entries are removed when the
            // test is not possible or fails. Example: a target of PDF_A_1B with a successful test
            // keeps the entries, while no detected level removes them.
            if (!incrementalSave && isLinearized()) {
                checkingFonts = true;
                PdfStandard[] targets = detectPdfaLevels();
                // && binds before ||: the test runs only when finishedLoad and noEmbedFonts are
                // false, and convert also updates lastSaveResult, which the part after || then
                // reads.
                if (!finishedLoad && !noEmbedFonts && (targets[0] == null || !convert(pw, targets[0], true, 1)) || !lastSaveResult) {
                    embedFontsInPages();
                }
                checkingFonts = false;
            }
        } catch (ArgumentException2 ex) {
            logger.log(Level.INFO, "Exception occur", ex);
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        // With a change tracker, page contents are suspended during its afterSave hook and their
        // caches are reset afterwards.
        if (documentListener != null) {
            for (int n = 1; n <= getPages().size(); n++) {
                getPages().getLoaded(n).getContents().suspend();
            }
            TypeHelper.as(documentListener, PageChangeListener2.class).afterSave();
            for (int n = 1; n <= getPages().size(); n++) {
                getPages().getLoaded(n).getContents().resetCache();
            }
        }
        for (XmpDictionary item : savedStates) {
            item.commit();
        }
        applyDocumentSettings(getPages(), settings);
        // PDF 2.0 output moves document-info entries into XMP. With metadataSync, each missing
        // xmp: key is copied over; then every info entry except CreationDate and ModDate is
        // removed, the version is set to 2.0, and the Suspects entry of MarkInfo is dropped.
        if (ByteStreamHelper.isAtLeast(pdfCore.getPdfVersion(), 2.0)) {
            GenericList ks = new GenericList<>(documentInfo.getKeys());
            if (ks.size() > 0 && getMetadata() == null) {
                metadata = new XmpDictionary();
            }
            // Iterates backwards over a snapshot of the keys, so removing entries from
            // documentInfo does not disturb the indexes.
            for (int i = documentInfo.getKeys().size() - 1; i >= 0; i--) {
                if (metadataSync && !getMetadata().containsKey(StringHelper.concat(new String[]{"xmp:", (String) ks.get_Item(i)}))) {
                    getMetadata().add(StringHelper.concat(new String[]{"xmp:", (String) ks.get_Item(i)}),
                            XmpValue.create(documentInfo.get_Item((String) ks.get_Item(i))));
                }
                if (!"CreationDate".equals(ks.get_Item(i)) && !"ModDate".equals(ks.get_Item(i))) {
                    documentInfo.remove((String) ks.get_Item(i));
                }
            }
            documentInfo.setVersion(2.0);
            PdfDictionary2 catalog = pdfCore.getTrailer().toDictionary();
            if (catalog.containsKey("MarkInfo")) {
                PdfDictionary2 mark = catalog.get("MarkInfo").toDictionary();
                if (mark.containsKey("Suspects")) {
                    mark.remove("Suspects");
                }
            }
            if (metadataSync) {
                applyMetadata(TypeHelper.as(pdfCore, PdfDocument.class), metadata);
            }
        }
        return ls;
    }

    /**
     * Closes the parser's source stream when this document owns it, rewinds the output, counts the
     * save, and clears temporary page settings so the next save starts from defaults.
     */
    private void finishSave(Stream stream) {
        if (closeStreamOnDispose) {
            try {
                pdfCore.getParser().getReader().getStream().close();
            } catch (Exception ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
        if (stream.canSeek()) {
            stream.seek(0L, 0);
        }
        UsageCounter.getInstance().add(1L);
        FontCacheCleaner.afterSave();
        if (pageSettings != null && getPageSettings().isTemporary()) {
            setPageSettings((PageSettings2) null);
        }
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    /**
     * Gives form fields distinct names after pages are imported. For each annotation the topmost
     * named ancestor is found; if it is a widget or has kids and has a T entry, its name is
     * checked against the names already seen, and a clash with a different object number adds a
     * suffix counting up from _1. Example: three separate fields named Total become Total, Total_1
     * and Total_2. The same field reached through another widget keeps its name because its object
     * number matches.
     */
    void makeFieldNamesUnique() {
        KeyedMap ids = new KeyedMap<>();
        Iterator pageIterator = getPages().iterator();
        while (pageIterator.hasNext()) {
            Iterator annotationIterator = ((Page2) pageIterator.next()).getAnnotations().iterator();
            while (annotationIterator.hasNext()) {
                PdfReference r = findTopField(((Annotation2) annotationIterator.next()).getReference());
                if ((r.toDictionary().containsKey("Subtype") && r.toDictionary().get("Subtype").toName() != null
                        && "Widget".equals(r.toDictionary().get("Subtype").toName().getName()) || r.toDictionary().containsKey("Kids"))
                        && r.toDictionary().containsKey("T")) {
                    String name = r.toDictionary().get("T").toPdfString().getText();
                    String tempo = name;
                    int lcount = 0;
                    for (; StringHelper.contains(tempo, "=") || ids.containsKey(tempo)
                            && TypeHelper.as(ids.get(tempo), PdfReference.class).getObjectNumber()
                            != r.getObjectNumber(); tempo = StringHelper.concat(new String[]{name, "_", IntParser.toString(lcount)})) {
                        lcount++;
                    }
                    // T is rewritten only when a suffix was added; the chosen name is then
                    // recorded for later comparisons.
                    if (lcount > 0) {
                        r.toDictionary().set("T", new PdfString(TypeHelper.as(r, PdfOwnedObject.class), tempo));
                    }
                    ids.set(tempo, r);
                }
            }
        }
    }

    /**
     * Climbs the Parent chain while the parent is a dictionary with a T entry and is not the same
     * object, and returns the highest named field reached.
     */
    private PdfReference findTopField(PdfReference r) {
        PdfReference next;
        for (; r.toDictionary().containsKey("Parent"); r = next) {
            next = r.toDictionary().get("Parent").toReference();
            if (next == null || next.toDictionary() == null || !next.toDictionary().containsKey("T") || next.getObjectNumber() == r.getObjectNumber()) {
                break;
            }
        }
        return r;
    }

    /**
     * Opens an encrypted stream with the given password; the stream stays owned by the caller.
     */
    PdfDocument2(Stream stream, String password) throws PasswordException {
        Helper.help1();
        threadCounter.set(0);
        conversionInProgress = false;
        parentDocument = null;
        deferredHandler = null;
        pageChangeListeners = new Titled<PageChangeListener>() {
            {
                PdfDocument2.this.pageChangeDispatcher = new PageChangeListener() {
                    @Override
                    public void onPageChanged(Font2 oldValue, Font2 value) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            PageChangeListener listener = (PageChangeListener) iterator.next();
                            listener.onPageChanged(oldValue, value);
                        }
                    }
                };
            }
        };
        annotationsByPage = new HashMap<>();
        annotationsBackup = new HashMap<>();
        loadPath = null;
        savedStates = new ArrayList<>();
        textCache = new Dictionary<>();
        disposed = false;
        signatureHandler = null;
        allowSaveToSource = true;
        incrementalSave = false;
        keepOpen = false;
        lastSaveResult = false;
        pdfVersion = 25;
        pendingActions = new ArrayList<>();
        hasRevisions = false;
        convertedOnLoad = false;
        closeStreamOnDispose = false;
        loadFromStream(stream, password);
    }

    /**
     * Password variant for Java streams; the argument-less save() is disabled, as in the other
     * InputStream constructor.
     */
    public PdfDocument2(InputStream stream, String password) throws PasswordException {
        this(Stream.fromJava(stream), password);
        allowSaveToSource = false;
    }

    /**
     * Clears the changed state of the reference; encrypt calls it on the trailer reference before
     * marking objects changed again.
     */
    final void resetChangedState(PdfReference reference) {
        reference.getState().setChanged(false);
    }

    /**
     * Chooses a format from the lower-cased extension: .doc, .docx, .html, .xml, .xlsx, .epub and
     * .pptx map to their formats, and anything else, including .pdf, is written as PDF through
     * saveToFolder. Example: report.DOCX is saved as DocX.
     */
    @Override
    public void save(String fileName) {
        String extension = StringHelper.toLowerInvariant(PathUtils2.getExtension(fileName));
        if (".doc".equals(extension)) {
            save(fileName, SaveFormat.Doc);
        } else if (".docx".equals(extension)) {
            save(fileName, SaveFormat.DocX);
        } else if (".html".equals(extension)) {
            save(fileName, SaveFormat.Html);
        } else if (".xml".equals(extension)) {
            save(fileName, SaveFormat.Xml);
        } else if (".xlsx".equals(extension)) {
            save(fileName, SaveFormat.Excel);
        } else if (".epub".equals(extension)) {
            save(fileName, SaveFormat.Epub);
        } else if (".pptx".equals(extension)) {
            save(fileName, SaveFormat.Pptx);
        } else {
            saveToFolder(fileName);
        }
    }

    /**
     * Writes the PDF to a file path, creating missing parent directories first. When the target is
     * the file the document was opened from, it saves into a buffer first and copies it over
     * afterwards. Either way the document is disposed at the end unless keepOpen is set.
     */
    private void saveToFolder(String path) {
        checkNotDisposed();
        checkEditable();
        File directory = new File(path);
        File actualDir = directory.getAbsoluteFile().getParentFile();
        if (actualDir != null && !actualDir.exists() && !actualDir.mkdirs()) {
            throw new PdfException("The path (" + actualDir.getAbsolutePath()
                    + ") cannot be created.");
        }
        if (sourcePath != null && !"".equals(sourcePath) && PathUtils2.getFullPath(sourcePath).equals(PathUtils2.getFullPath(path))) {
            // Saving over the source file: write to a buffer first, then copy.
            Stream tempStream = ResourceGuard2.useFileBuffer() ? new ResourceWriter2() : new MemoryStream2();
            saveCore(tempStream, (Element2) null);
            FileStream2 fileToWriteStream = new FileStream2(path, 2);
            try {
                fileName = PathUtils2.getFullPath(path);
                // A reload happens when reloadAfterSave and optimize mode are both on, or when the
                // PDF/A part entry is present, since && binds before ||.
                if (reloadAfterSave && isOptimizeMode() || isLinearized()) {
                    tempStream.setPosition(0L);
                    setFlagBool(false);
                    loadFromStream(tempStream, loadPath);
                }
                copyToFile(tempStream, fileToWriteStream);
            } finally {
                if (fileToWriteStream != null) {
                    fileToWriteStream.dispose();
                }
            }
        } else {
            FileStream2 fileToWriteStream = new FileStream2(path, 2);
            try {
                saveCore((Stream) fileToWriteStream, (Element2) null);
                // Rewinds the file so that a reload reads it from its start.
                fileToWriteStream.setPosition(0L);
                if (reloadAfterSave && isOptimizeMode()) {
                    loadFromStream(fileToWriteStream, loadPath);
                }
            } finally {
                if (fileToWriteStream != null) {
                    fileToWriteStream.dispose();
                }
            }
        }
        if (!keepOpen) {
            dispose();
        }
    }

    /**
     * Copies the buffered PDF into the target file and disposes both streams. A memory buffer is
     * written from its backing array in one call; a file buffer is rewound and copied in 64 KiB
     * chunks.
     */
    private void copyToFile(Stream src, FileStream2 dest) {
        try {
            if (src instanceof MemoryStream2) {
                byte[] tempBuffer = ((MemoryStream2) src).getBuffer();
                dest.write(tempBuffer, 0, tempBuffer.length);
            } else if (src instanceof ResourceWriter2) {
                byte[] tempBuffer = new byte[65536];
                src.setPosition(0L);
                while (src.getPosition() < src.getLength()) {
                    dest.write(tempBuffer, 0, src.read(tempBuffer, 0, tempBuffer.length));
                }
            }
        } finally {
            if (dest != null) {
                dest.dispose();
            }
            if (src != null) {
                src.dispose();
            }
        }
    }

    /**
     * After a successful conversion to PDF/A-1a, 1b, 2a, 2b or 3b, adds the part entry with value
     * 0 to the metadata; other standards and failed conversions leave the metadata alone.
     */
    private void markPdfaPart(boolean noEmbedFontsFlag, PdfStandard standard) {
        if (noEmbedFontsFlag && (standard == PdfStandard.PDF_A_1A || standard == PdfStandard.PDF_A_1B || standard == PdfStandard.PDF_A_2A
                || standard == PdfStandard.PDF_A_2B || standard == PdfStandard.PDF_A_3B)) {
            getMetadata().add(PdfaConstants.PART_KEY, new XmpValue(0));
        }
    }

    MemoryStream2 exportPage(Page2 page) {
        return new PdfPageExporter(this).export(page);
    }

    /**
     * Converts with validation turned on and error action 1.
     */
    boolean convert(Stream stream, PdfStandard standardType) {
        checkNotDisposed();
        return convert(new PdfObjectWriter(stream, null), standardType, true, 1);
    }

    /**
     * Converts into memory first, then copies the bytes to the Java stream and closes the buffer;
     * the result is the converter's success flag.
     */
    public boolean convert(OutputStream outputStream, PdfStandard standard) {
        MemoryStream2 memoryStream = new MemoryStream2();
        boolean result = convert(memoryStream, standard);
        StreamUtils.copy(memoryStream, outputStream);
        memoryStream.close();
        return result;
    }

    /**
     * Public conversion entry point: it turns off form auto-restore, converts without validation,
     * marks the PDF/A part on success for the standards markPdfaPart covers, and records the
     * result for the next save.
     */
    @Override
    public boolean convert(Stream stream, PdfStandard stdType, int conversionErrorAction) {
        checkNotDisposed();
        getForm().setAutoRestore(false);
        boolean result = convert(new PdfObjectWriter(stream, null), stdType, false, conversionErrorAction);
        markPdfaPart(result, stdType);
        lastSaveResult = result;
        return result;
    }

    /**
     * Pushes resources inherited from the Pages node down to pages that lack their own. If the
     * inherited value is a direct object, the first such page wraps it in a new indirect object,
     * which is stored in the catalog and reused for the remaining pages.
     */
    void shareResources() {
        PdfObject res = null;
        PdfReference r = null;
        if (pdfCore.getTrailer().toDictionary().get("Pages").toDictionary().containsKey("Resources")) {
            res = pdfCore.getTrailer().toDictionary().get("Pages").toDictionary().get("Resources");
            r = res.toReference();
        }
        if (res != null) {
            for (Page2 g : getPages()) {
                PdfDictionary2 dic = TypeHelper.as(g.getPageObject(), PdfObject.class).toDictionary();
                if (!dic.containsKey("Resources")) {
                    if (r == null) {
                        PageResources.ensure(g);
                        r = new IndirectObject(TypeHelper.as(dic, PdfOwnedObject.class),
                                TypeHelper.as(dic, PdfOwnedObject.class).getRegistry().nextObjectNumber(), 0, res);
                        pdfCore.getTrailer().toDictionary().set("Resources", r);
                        dic.set("Resources", r);
                        continue;
                    }
                    dic.set("Resources", r);
                }
            }
        }
    }

    /**
     * Gives form XObjects without their own Resources the resources of the page that uses them. A
     * direct page resource dictionary is first turned into an indirect object and the page is
     * pointed at it, so the page and its forms share one object.
     */
    void fillFormResources() {
        for (Page2 g : getPages()) {
            PdfReference r = null;
            PdfObject res = null;
            if (g.getPageObject().toDictionary().containsKey("Resources")) {
                res = g.getPageObject().toDictionary().get("Resources");
                r = res.toReference();
            }
            PageResources.ensure(g);
            if (res == null) {
                continue;
            }
            PdfDictionary2 d = res.toDictionary();
            if (d != null && d.containsKey("XObject")) {
                Iterator iterator = d.get("XObject").toDictionary().getValues().iterator();
                while (iterator.hasNext()) {
                    PdfDictionary2 xobject = ((PdfObject) iterator.next()).toDictionary();
                    if (xobject != null && xobject.containsKey("Subtype") && "Form".equals(xobject.get("Subtype").toName().getValue())
                            && !xobject.containsKey("Resources")) {
                        if (r == null) {
                            PageResources.ensure(g);
                            r = new IndirectObject(TypeHelper.as(res, PdfOwnedObject.class),
                                    TypeHelper.as(res, PdfOwnedObject.class).getRegistry().nextObjectNumber(), 0, res);
                            g.getPageObject().toDictionary().set("Resources", r);
                            g.getResources();
                        }
                        xobject.set("Resources", r);
                    }
                }
            }
        }
    }

    /**
     * Runs the converter registered for the standard. beginSaveState prepares resources and lays
     * out paragraphs first, and the result is kept in lastSaveResult.
     */
    boolean convert(PdfObjectWriter writer, PdfStandard pdfStandardType, boolean performValidation, int conversionErrorAction) {
        beginSaveState();
        boolean result = PdfFactory.getConverter(pdfStandardType).convert(writer, pdfStandardType, this, performValidation, conversionErrorAction);
        lastSaveResult = result;
        endSaveState();
        return result;
    }

    /**
     * Shares inherited resources, fills in missing form resources, then lays out paragraphs, in
     * that order.
     */
    private void beginSaveState() {
        conversionInProgress = true;
        shareResources();
        fillFormResources();
        processParagraphs();
    }

    private void endSaveState() {
        conversionInProgress = false;
    }

    protected void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("Document");
        }
    }

    public final boolean isSigned() {
        return signed;
    }

    /**
     * Blocks saving only when the document is flagged as signed and some signature field actually
     * carries a signature.
     */
    private void checkEditable() {
        if (isSigned() && hasSignatures()) {
            throw new PdfException("This document has been signed and can not be edited or saved. Check HandleSignatureChange property.");
        }
    }

    final boolean hasSignatures() {
        for (FormFieldAnnotation f : getForm()) {
            if (TypeHelper.is(f, SignatureField.class)
                    && TypeHelper.as(f, SignatureField.class).getSignature() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a blank document with initialisation code 7, the same code the writable-stream
     * constructor uses.
     */
    public PdfDocument2() {
        this(7);
    }

    /**
     * Builds a new core for the given initialisation code, initialises, then deletes the
     * template's pages so the document starts with none.
     */
    PdfDocument2(int initType) {
        Helper.help1();
        threadCounter.set(0);
        conversionInProgress = false;
        parentDocument = null;
        deferredHandler = null;
        pageChangeListeners = new Titled<PageChangeListener>() {
            {
                PdfDocument2.this.pageChangeDispatcher = new PageChangeListener() {
                    @Override
                    public void onPageChanged(Font2 oldValue, Font2 value) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            PageChangeListener listener = (PageChangeListener) iterator.next();
                            listener.onPageChanged(oldValue, value);
                        }
                    }
                };
            }
        };
        annotationsByPage = new HashMap<>();
        annotationsBackup = new HashMap<>();
        loadPath = null;
        savedStates = new ArrayList<>();
        textCache = new Dictionary<>();
        disposed = false;
        signatureHandler = null;
        allowSaveToSource = true;
        incrementalSave = false;
        keepOpen = false;
        lastSaveResult = false;
        pdfVersion = 25;
        pendingActions = new ArrayList<>();
        hasRevisions = false;
        convertedOnLoad = false;
        pdfCore = new PdfDocument(initType, StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY);
        initialize();
        while (pages.size() > 0) {
            pages.delete(1);
        }
    }

    /**
     * Imports a non-PDF source inside a render pass. CGM in image mode, PDFXML, PS, DJVU and CDR
     * are turned into PDF bytes that loadFromStream parses. Other formats, and CGM outside image
     * mode, draw into this document, which is first replaced by a one-page blank when
     * checkForDefaultFont is true. The timer report and endRender run in the finally block.
     */
    private void loadDocument(Stream stream, SaveOptionsBase options, boolean checkForDefaultFont) {
        Diagnostics.Timer timer = new Diagnostics.Timer();
        beginRender();
        setFlagTwo(options.isTagged());
        try {
            convertedOnLoad = true;
            closeStreamOnDispose = false;
            // A null stream is accepted only for TeX input, and a non-null stream of length zero
            // is rejected.
            if (stream == null && options.getFormat() != DocumentFormat.TEX) {
                throw new PdfException("Input stream is null");
            }
            if (stream != null && stream.getLength() == 0L) {
                throw new PdfException("Input stream is empty");
            }
            switch (options.getFormat()) {
                case CGM:
                    {
                        CgmImageOptions opts = (CgmImageOptions) options;
                        if (opts.useImageMode) {
                            MemoryStream2 outSrc = new MemoryStream2();
                            PageSettings ps = new PageSettings();
                            // A non-default page size from the options overrides the default page
                            // size for the CGM conversion.
                            if (!TypeHelper.as(options, CgmImageOptions.class).getPageSize().isDefault()) {
                                ps.setPageSize(TypeHelper.as(options, CgmImageOptions.class).getPageSize().getValue());
                            }
                            CgmConverter.convert(stream, ps, outSrc);
                            loadFromStream((Stream) outSrc, (String) null);
                            return;
                        }
                        if (checkForDefaultFont) {
                            createEmptyDocument();
                        }
                        // The page size used by the importer comes from the CGM options.
                        getPageSettings().setHeight(opts.getPageSize().getHeight());
                        getPageSettings().setWidth(opts.getPageSize().getWidth());
                        CgmImporter.toPdf(stream, this, opts);
                        return;
                    }
                case PDFXML:
                    {
                        MemoryStream2 str = new MemoryStream2();
                        PdfXmlFormat.toPdf(stream, str, TypeHelper.as(options, PdfXmlLoadOptions.class));
                        loadFromStream((Stream) str, (String) null);
                        return;
                    }
                case PS:
                    loadFromStream(Ps2PdfConverter.toPdf(this, stream, (PsFontOptions) options), (String) null);
                    return;
                case DJVU:
                    loadFromStream(DjvuConverter.toPdf(stream, (DjvuImageOptions) options), (String) null);
                    return;
                case CDR:
                    loadFromStream(CdrConverter.toPdf(stream, (CdrLoadOptions) options), (String) null);
                    return;
                default:
                    if (checkForDefaultFont) {
                        createEmptyDocument();
                    }
                    switch (options.getFormat()) {
                        case MHT:
                            {
                                DocumentSaveOptions mhtSaveOptions = (DocumentSaveOptions) options;
                                setPageSettings((PageSettings2) mhtSaveOptions.getPageSettings().deepClone());
                                MailMessageConverter.toPdf(stream, this, mhtSaveOptions);
                                break;
                            }
                        case MD:
                        case TXT:
                            TextSplitter.toPdf(stream, this, options);
                            break;
                        case HTML:
                            {
                                HtmlLoadSettings htmlOptions = (HtmlLoadSettings) options;
                                setPageSettings((PageSettings2) htmlOptions.getPageSettings().deepClone());
                                // The HTML input stream is disposed here even when the conversion
                                // throws.
                                try {
                                    HtmlPdfConverterHelper.toPdf(stream, this, htmlOptions);
                                } finally {
                                    if (stream != null) {
                                        stream.dispose();
                                    }
                                }
                                break;
                            }
                        case EPUB:
                            // The EPUB page size and all four margins are copied into the document
                            // settings before conversion.
                            getPageSettings().setHeight(((EpubLoadSettings) options).getPageSize().getHeight());
                            getPageSettings().setWidth(((EpubLoadSettings) options).getPageSize().getWidth());
                            getPageSettings().getMargin().setBottom(((EpubLoadSettings) options).getMargin().getBottom());
                            getPageSettings().getMargin().setLeft(((EpubLoadSettings) options).getMargin().getLeft());
                            getPageSettings().getMargin().setRight(((EpubLoadSettings) options).getMargin().getRight());
                            getPageSettings().getMargin().setTop(((EpubLoadSettings) options).getMargin().getTop());
                            EpubConverter.toPdf(stream, this, (EpubLoadSettings) options);
                            break;
                        case PCL:
                            PclConverter.toPdf(stream, this, (PclSaveOptions) options);
                            break;
                        case XSLFO:
                            XslFoConverter.toPdf(this, stream, TypeHelper.as(options, ImportOptions.class));
                            break;
                        case TEX:
                            ConversionRunner.toPdf(stream, this, TypeHelper.as(options, ShapeFill.class));
                            break;
                        case SVG:
                            SvgConverter.toPdf(stream, this, (SvgExportOptions) options);
                            break;
                        case XPS:
                            // The last argument tells the XPS reader whether this document already
                            // has a file name.
                            XpsRenderer.toPdf(stream, this, TypeHelper.as(options, XpsLoadSettings.class),
                                    !StringHelper.isNullOrEmpty(fileName));
                            break;
                        case APS:
                            ApsToPdfConverter.toPdf(stream, this, TypeHelper.as(options, ApsLoadSettings.class));
                            break;
                        case OFD:
                            OfdReader.toPdf(this, stream, TypeHelper.as(options, OfdDocument.class));
                            break;
                        default:
                            throw new PdfException("Unsupported load format!");
                    }
                    break;
            }
        } finally {
            endRender();
            timer.report("->Run  ADocument.loadDocument(..) time: ");
        }
    }

    final void loadDocument(Stream stream, SaveOptionsBase options) {
        loadDocument(stream, options, true);
    }

    /**
     * Writes a one-page blank PDF, with three identical literal strings passed to the factory,
     * then loads it, so pdfCore and all collections are rebuilt.
     */
    private void createEmptyDocument() {
        PdfDocumentBase emptyDocument = DocumentFactory.create(7,
                "Northwind", "Northwind", "Northwind");
        emptyDocument.getPageTree().addPages(1);
        MemoryStream2 res = new MemoryStream2();
        emptyDocument.save(res, new PdfFontOptions());
        res.setPosition(0L);
        loadFromStream((Stream) res, (String) null);
    }

    /**
     * Copies the flags from the load options into pdfVersion and flips the bit worth 8 when
     * VersionFlags.hasFlag reports it.
     */
    private void applyLoadOptions(SaveOptionsBase options) {
        pdfVersion = options.flags;
        if (VersionFlags.hasFlag(pdfVersion)) {
            pdfVersion ^= 8;
        }
    }

    final int getPdfVersionValue() {
        return pdfVersion;
    }

    /**
     * Loads through loadDocument inside an extra render pass. Example of the counter: 0 before, 1
     * here, 2 inside loadDocument, then back to 1 and finally 0.
     */
    PdfDocument2(Stream stream, SaveOptionsBase options) {
        Helper.help1();
        threadCounter.set(0);
        conversionInProgress = false;
        parentDocument = null;
        deferredHandler = null;
        pageChangeListeners = new Titled<PageChangeListener>() {
            {
                PdfDocument2.this.pageChangeDispatcher = new PageChangeListener() {
                    @Override
                    public void onPageChanged(Font2 oldValue, Font2 value) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            PageChangeListener listener = (PageChangeListener) iterator.next();
                            listener.onPageChanged(oldValue, value);
                        }
                    }
                };
            }
        };
        annotationsByPage = new HashMap<>();
        annotationsBackup = new HashMap<>();
        loadPath = null;
        savedStates = new ArrayList<>();
        textCache = new Dictionary<>();
        disposed = false;
        signatureHandler = null;
        allowSaveToSource = true;
        incrementalSave = false;
        keepOpen = false;
        lastSaveResult = false;
        pdfVersion = 25;
        pendingActions = new ArrayList<>();
        hasRevisions = false;
        convertedOnLoad = false;
        beginRender();
        applyLoadOptions(options);
        try {
            loadDocument(stream, options);
        } finally {
            endRender();
        }
    }

    /**
     * Replaces direct annotation dictionaries in the page's Annots array with indirect objects
     * under fresh object numbers; entries that are already references, or that have no registry,
     * are left as they are.
     */
    private void fixAnnotationReferences(Page2 pg) {
        PdfObject p = TypeHelper.as(pg.getPageObject(), PdfObject.class);
        if (p == null) {
            return;
        }
        PdfDictionary2 dic = p.toDictionary();
        if (dic == null) {
            return;
        }
        if (!dic.containsKey("Annots")) {
            return;
        }
        PdfArrayWrapper arr = dic.get("Annots").toArray();
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.getCount(); i++) {
            PdfObject o = arr.get(i);
            if (o.toReference() == null) {
                PdfOwnedObject r = TypeHelper.as(o, PdfOwnedObject.class);
                if (r != null && r.getRegistry() != null) {
                    arr.set(i, new IndirectObject(r, r.getRegistry().nextObjectNumber(), 0, o));
                }
            }
        }
    }

    /**
     * Runs the field's format script and then its calculate script, each only when it is a
     * JavaScript action.
     */
    private void runFieldFormat(String key) {
        FormField ff = TypeHelper.as(getForm().get(key), FormField.class);
        if (TypeHelper.is(ff.getActions().getOnFormat(), JavaScriptAction.class)) {
            TypeHelper.as(ff.getActions().getOnFormat(), JavaScriptAction.class).execute(this, ff);
        }
        if (ff.getActions().getOnCalculate() instanceof JavaScriptAction) {
            ((JavaScriptAction) ff.getActions().getOnCalculate()).execute(this, ff);
        }
    }

    /**
     * Walks a field and its kids, building dotted full names. Example: a parent with T "order" and
     * a kid with T "qty" give "order.qty". A field runs its scripts only when its AA dictionary
     * has an F entry.
     */
    private void processFieldTree(String name, PdfDictionary2 d) {
        if (d == null) {
            return;
        }
        String f = null;
        if (d.containsKey("T") && d.get("T").toPdfString() != null) {
            f = d.get("T").toPdfString().getText();
        }
        if (f != null && name != null) {
            f = StringHelper.concat(new String[]{name, ".", f});
        }
        if (f != null && d.containsKey("AA") && d.get("AA").toDictionary() != null && d.get("AA").toDictionary().containsKey("F")) {
            runFieldFormat(f);
        }
        if (d.containsKey("Kids") && d.get("Kids").toArray() != null) {
            Iterator iterator = d.get("Kids").toArray().iterator();
            while (iterator.hasNext()) {
                processFieldTree(f, ((PdfObject) iterator.next()).toDictionary());
            }
        }
    }

    /**
     * Starts processFieldTree at each top-level field of the AcroForm, and does nothing when the
     * catalog has no AcroForm or no Fields array.
     */
    private void processAcroFormFields() {
        if (pdfCore.getTrailer().toDictionary().containsKey("AcroForm")) {
            PdfDictionary2 acro = pdfCore.getTrailer().toDictionary().get("AcroForm").toDictionary();
            if (acro != null && acro.containsKey("Fields")) {
                Iterable fields = acro.get("Fields").toArray();
                if (fields != null) {
                    for (PdfObject field : (Iterable<PdfObject>) fields) {
                        processFieldTree(null, field.toDictionary());
                    }
                }
            }
        }
    }

    @Override
    public void flatten() {
        flatten(new AcroFormFields.FieldOptions());
    }

    /**
     * Flattens a field's children before the field itself, recursing through the field's children.
     */
    private void flattenFields(Iterable<FormFieldAnnotation> annotations) {
        for (FormFieldAnnotation annotation : annotations) {
            if (annotation instanceof FormField) {
                FormField field = (FormField) annotation;
                flattenFields(field);
                field.flatten();
            }
        }
    }

    /**
     * Collects the redaction annotations into a separate list before redacting, so redaction can
     * change the page's annotation collection without disturbing the loop. Pages for which
     * getLoaded returns null are skipped.
     */
    private void applyRedactions() {
        for (int i = 1; i <= getPages().size(); i++) {
            Page2 page = getPages().getLoaded(i);
            if (page != null) {
                List annotations = new ArrayList<>();
                for (int s = 1; s <= page.getAnnotations().size(); s++) {
                    Annotation2 a = page.getAnnotations().get(s);
                    if (TypeHelper.is(a, RedactionAnnotation.class)) {
                        annotations.add(TypeHelper.as(a, RedactionAnnotation.class));
                    }
                }
                for (RedactionAnnotation ra : (List<RedactionAnnotation>) annotations) {
                    ra.redact();
                }
            }
        }
    }

    /**
     * Performs, in order and as the options request: running format scripts, flattening fields,
     * applying redactions, deleting fields, and flattening what the calculation order leaves.
     * cleanupAfterFlatten then runs unconditionally, and all of it happens inside a render pass.
     */
    public void flatten(AcroFormFields.FieldOptions opts) {
        Document.beginRender();
        try {
            checkNotDisposed();
            if (opts.isRunFormatScripts()) {
                processAcroFormFields();
            }
            if (opts.isFlattenFields()) {
                flattenFields(getForm());
            }
            if (opts.isApplyRedactions()) {
                applyRedactions();
            }
            if (opts.isRemoveFields()) {
                List fields = new ArrayList<>();
                for (FormFieldAnnotation a : getForm()) {
                    if (a instanceof FormFieldAnnotation2) {
                        fields.add((FormFieldAnnotation2) a);
                    }
                }
                for (FormField field : (List<FormField>) fields) {
                    getForm().delete(field);
                }
            }
            if (getForm().getCalculationOrder() != null && !getForm().getCalculationOrder().isEmpty()) {
                getForm().flattenRemaining(opts);
            }
            cleanupAfterFlatten();
        } finally {
            Document.endRender();
        }
    }

    /**
     * Points annotation arrays at indirect objects, clears each page's changed flag, refreshes its
     * resources, resets the form, and replaces the AcroForm Fields entry with an empty array.
     */
    void cleanupAfterFlatten() {
        checkNotDisposed();
        for (Page2 g : getPagesForFlatten()) {
            if (g != null) {
                fixAnnotationReferences(g);
                g.setChanged(false);
                g.getResources().refresh();
            }
        }
        getForm().reset();
        if (pdfCore.getTrailer().toDictionary().containsKey("AcroForm")) {
            PdfDictionary2 dic = pdfCore.getTrailer().toDictionary().get("AcroForm").toDictionary();
            if (dic != null) {
                dic.set("Fields",
                        new PdfArray((PdfOwnedObject) TypeHelper.as(pdfCore.getTrailer(), PdfOwnedObject.class)));
            }
        }
    }

    /**
     * Returns a snapshot list of the pages when none is null. If the collection yields a null
     * page, it first removes unreachable objects and returns the live page collection instead.
     */
    private Iterable<Page2> getPagesForFlatten() {
        List<Page2> pageList = new ArrayList<Page2>();
        boolean complete = true;

        Iterable<Page2> iterable = pageList;
        for (Page2 p : getPages()) {
            if (p == null) {
                complete = false;
                break;
            }

            pageList.add(p);
        }

        if (!complete) {
            pageList.clear();
            removeUnusedObjects();
            iterable = getPages();
        }

        return iterable;
    }

    /**
     * Uses PDF 2.0 encryption when the document version is 2.0 or higher.
     */
    public void encrypt(String userPassword, String ownerPassword, int permissions, ResourceStrategy strategy) {
        encrypt(userPassword, ownerPassword, permissions, strategy, ByteStreamHelper.isAtLeast(pdfCore.getPdfVersion(), 2.0));
    }

    /**
     * Encrypts embedded PDF attachments with the same passwords and settings, then the document
     * itself, then marks every resolvable object as changed so that it is written again.
     * Attachments are matched on the literal extension ".pdf".
     */
    public void encrypt(String userPassword, String ownerPassword, int permissions, ResourceStrategy strategy, boolean usePdf20) {
        try {
            checkNotDisposed();
            beginRender();
            resetChangedState(pdfCore.getTrailer().toReference());
            for (ResourceFile item : getEmbeddedFiles()) {
                if (!".pdf".equals(PathUtils2.getExtension(item.getName()))) {
                    continue;
                }
                MemoryStream2 outSrc = new MemoryStream2();
                PdfDocument d = new PdfDocument(item.getContents());
                d.encrypt(userPassword, ownerPassword, permissions, strategy, usePdf20);
                d.save(outSrc, new PdfFontOptions());
                ByteStreamHelper.replaceEmbeddedFile(pdfCore.getTrailer().getAttachments().getTree(), item.getName(), outSrc,
                        pdfCore.getTrailer());
            }
            pdfCore.encrypt(userPassword, ownerPassword, permissions, strategy, usePdf20);
            for (Iterator iterator = pdfCore.getTrailer().getRegistry().getEntries().iterator(); iterator.hasNext();) {
                ObjectEntry entry = (ObjectEntry) iterator.next();
                // Parse errors for single objects are ignored. An ArgumentException2 is skipped
                // only when its cause is an IllegalStateException with the reference-table
                // message; otherwise it is rethrown.
                try {
                    PdfReference r = pdfCore.getTrailer().getRegistry().resolve(entry);
                    if (r != null && (r.getCachedValue() != null || r.toString() != null)) {
                        pdfCore.getTrailer().getRegistry().markChanged(r, true);
                    }
                } catch (PdfParseException ex) {} catch (ArgumentException2 ex) {
                    if (ex.getInnerException() != null
                            && TypeHelper.is(ex.getInnerException(), IllegalStateException.class)) {
                        if (!"Reference table is not repaired"
                                .equals(((IllegalStateException) ex.getInnerException()).getMessage())) {
                            throw ex;
                        }
                        continue;
                    }
                    throw ex;
                }
            }
        } finally {
            endRender();
        }
    }

    public boolean isOptimizeMode() {
        checkNotDisposed();
        return pdfCore.isOptimizeMode();
    }

    public void setOptimizeMode(boolean use) {
        checkNotDisposed();
        pdfCore.setOptimizeMode(use);
    }

    @Override
    public void decrypt() {
        checkNotDisposed();
        pdfCore.decrypt();
    }

    /**
     * An unencrypted document reports the allow-all permission value.
     */
    @Override
    public int getPermissions() {
        checkNotDisposed();
        if (isEncrypted()) {
            return pdfCore.getTrailer().getEncryption().getPermissions().getValue();
        }
        return FlagSet.getAllowAll().getValue();
    }

    @Override
    public boolean isEncrypted() {
        checkNotDisposed();
        return pdfCore.getTrailer().getEncryption().isEnabled();
    }

    public void enableOptimizeMode() {
        checkNotDisposed();
        pdfCore.setOptimizeMode(true);
    }

    /**
     * Writes changes back to the source incrementally; documents opened from an InputStream throw
     * instead.
     */
    public void save() {
        if (!allowSaveToSource) {
            throw new PdfException("Document can't be saved in the InputStream.");
        }
        saveIncrementally((Element2) null);
    }

    /**
     * Applies the document settings (fonts, stamping, metadata) and lets the core save to its
     * source.
     */
    private void saveIncrementally(Element2 saveOptions) {
        checkNotDisposed();
        checkEditable();
        applyDocumentSettings(getPages(), null);
        pdfCore.save(saveOptions);
    }

    public void save(String fileName, SaveFormat saveFormat) {
        saveAsFormat(fileName, saveFormat);
    }

    /**
     * Creates the parent folder when needed. Formats other than Html, MobiXml, Markdown and Svg
     * are written through one file stream; those four go to save(String, Element2) with default
     * options, which may write several files.
     */
    private void saveAsFormat(String fileName, SaveFormat saveFormat) {
        checkNotDisposed();
        File directory = new File(fileName);
        File actualDir = directory.getAbsoluteFile().getParentFile();
        if (actualDir != null && !actualDir.exists() && !actualDir.mkdirs()) {
            throw new PdfException("The path (" + actualDir.getAbsolutePath()
                    + ") cannot be created.");
        }
        if (SaveFormat.Html != saveFormat && SaveFormat.MobiXml != saveFormat && SaveFormat.Markdown != saveFormat && SaveFormat.Svg != saveFormat) {
            FileStream2 fileToWriteStream = new FileStream2(fileName, 2);
            try {
                save(fileToWriteStream, saveFormat);
            } finally {
                if (fileToWriteStream != null) {
                    fileToWriteStream.dispose();
                }
            }
            return;
        }
        switch (saveFormat) {
            case Html:
                save(fileName, new HtmlSaveSettings());
                break;
            case Markdown:
                save(fileName, new MarkdownOptions());
                break;
            case MobiXml:
                save(fileName, new MobiXmlDocument());
                break;
            case Svg:
                save(fileName, new SvgLayoutOptions());
                break;
            default:
                break;
        }
    }

    void save(Stream stream, SaveFormat saveFormat) {
        saveAsFormat(stream, saveFormat);
    }

    /**
     * After writing, a PDF target is rewound and reloaded under the same rules as save(Stream):
     * reloadAfterSave with optimize mode, or the PDF/A part entry. The document is disposed unless
     * keepOpen is set.
     */
    private void saveAsFormat(Stream stream, SaveFormat saveFormat) {
        checkNotDisposed();
        writeTo(stream, createSaveOptions(saveFormat));
        if ((reloadAfterSave && isOptimizeMode() || isLinearized()) && saveFormat == SaveFormat.Pdf) {
            setFlagBool(false);
            stream.seek(0L, 0);
            if (keepOpen) {
                loadFromStream(stream, loadPath);
            }
        }
        if (!keepOpen) {
            dispose();
        }
    }

    /**
     * Maps a format to default options. Html has no default for stream output and throws, DocX
     * uses Word options with format 1, and unknown formats throw ArgumentOutOfRangeException2.
     */
    private Element2 createSaveOptions(SaveFormat saveFormat) {
        Element2 saveOptions;
        switch (saveFormat) {
            case Html:
                throw new NotSupportedException2("To save a document to a html stream it's necessary to supply several additional conversion parameters. Please use overload of this method that uses instance of HtmlSaveOptions as second parameter.");
            case Markdown:
                saveOptions = new MarkdownOptions();
                break;
            case MobiXml:
                saveOptions = new MobiXmlDocument();
                break;
            case Svg:
                saveOptions = new SvgLayoutOptions();
                break;
            case Pdf:
                saveOptions = new PdfFontOptions();
                break;
            case Doc:
                saveOptions = new WordSaveOptions();
                break;
            case DocX:
                saveOptions = new WordSaveOptions();
                ((WordSaveOptions) saveOptions).setFormat(1);
                break;
            case Xps:
                saveOptions = new XpsOptions();
                break;
            case TeX:
                saveOptions = new FontInfo2();
                break;
            case Xml:
                saveOptions = new FontUsageTracker2();
                break;
            case Excel:
                saveOptions = new SpreadsheetLoadOptions();
                break;
            case Epub:
                saveOptions = new EpubSaveOptions();
                break;
            case Pptx:
                saveOptions = new FillFactory();
                break;
            case Aps:
                saveOptions = new ApsSettings();
                break;
            case PdfXml:
                saveOptions = new PdfXmlOptions();
                break;
            default:
                throw new ArgumentOutOfRangeException2("Unknown save format");
        }
        return saveOptions;
    }

    public void save(String fileName, Element2 options) {
        saveToFile(fileName, options);
    }

    /**
     * Lays out pending paragraphs, creates the target folder, then writes either through one file
     * stream or through a path-based export. The finally block disposes the document unless
     * keepOpen is set, even when writing fails.
     */
    private void saveToFile(String path, Element2 options) {
        checkNotDisposed();
        processParagraphs();
        if (!PathUtils2.getDirectoryName(path).isEmpty()) {
            String directory = PathUtils2.getFullPath(PathUtils2.getDirectoryName(path));
            if (!DirectoryUtils.exists(directory)) {
                DirectoryUtils.createDirectory(directory);
            }
        }
        boolean singleStream = isStreamFormat(options);
        try {
            if (singleStream) {
                FileStream2 fileToWriteStream = new FileStream2(path, 2);
                try {
                    save(fileToWriteStream, options);
                } finally {
                    if (fileToWriteStream != null) {
                        fileToWriteStream.dispose();
                    }
                }
            } else {
                exportToFile(path, options);
            }
        } finally {
            if (!keepOpen) {
                dispose();
            }
        }
    }

    /**
     * Path-based exporters for the multi-file formats; after each one, OutputCleaner tidies the
     * path and the usage counter is raised.
     */
    private void exportToFile(String path, Element2 options) {
        switch (options.getSaveFormat()) {
            case Html:
                HtmlExporter.fromPdf(this, path, null, TypeHelper.as(options, HtmlSaveSettings.class));
                UsageCounter.getInstance().add(1L);
                OutputCleaner.cleanup(path);
                break;
            case Markdown:
                MarkdownExporter.fromPdf(this, path, TypeHelper.as(options, MarkdownOptions.class));
                UsageCounter.getInstance().add(1L);
                OutputCleaner.cleanup(path);
                break;
            case MobiXml:
                MobiXmlExporter.fromPdf(this, path, TypeHelper.as(options, MobiXmlDocument.class));
                OutputCleaner.cleanup(path);
                UsageCounter.getInstance().add(1L);
                break;
            case Svg:
                SvgConverter.fromPdf(this, path, null, TypeHelper.as(options, SvgLayoutOptions.class));
                OutputCleaner.cleanup(path);
                UsageCounter.getInstance().add(1L);
                break;
            default:
                break;
        }
    }

    // Html, MobiXml, Svg and Markdown may produce several files and are written by path.
    private boolean isStreamFormat(Element2 options) {
        if (options.getSaveFormat() == SaveFormat.Html) {
            return false;
        }
        if (options.getSaveFormat() == SaveFormat.MobiXml) {
            return false;
        }
        if (options.getSaveFormat() == SaveFormat.Svg) {
            return false;
        }
        if (options.getSaveFormat() == SaveFormat.Markdown) {
            return false;
        }
        return true;
    }

    /**
     * With a calculation order, only the fields named there are examined; otherwise every form
     * field is. Returns true at the first modified field.
     */
    boolean hasModifiedFields() {
        if (getForm().hasCalculationOrder()) {
            for (String name : getForm().getCalculationOrder().getNames()) {
                FormFieldAnnotation field = getForm().getField(name);
                if (field != null && field.isModified()) {
                    return true;
                }
            }
        } else {
            for (FormFieldAnnotation annotation : getForm()) {
                if (annotation instanceof FormField) {
                    FormField field = (FormField) annotation;
                    if (field != null && field.isModified()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Follows the same reload and dispose rules after writing as saveAsFormat(Stream, SaveFormat).
     */
    void save(Stream stream, Element2 options) {
        writeTo(stream, options);
        if ((reloadAfterSave && isOptimizeMode() || isLinearized()) && options.getSaveFormat() == SaveFormat.Pdf) {
            setFlagBool(false);
            stream.seek(0L, 0);
            if (keepOpen) {
                loadFromStream(stream, loadPath);
            }
        }
        if (!keepOpen) {
            dispose();
        }
    }

    /**
     * Routes by format: PDF goes through saveCore and everything else through exportTo. For TeX
     * written into a file stream, the file name is passed to the options first.
     */
    private void writeTo(Stream stream, Element2 options) {
        checkNotDisposed();
        if (options.getSaveFormat() == SaveFormat.TeX && TypeHelper.is(stream, FileStream2.class)) {
            ((FontInfo2) options).setOutputPath(((FileStream2) stream).getName());
        }
        if (options.getSaveFormat() == SaveFormat.Pdf) {
            saveCore(stream, options);
        } else {
            // One-element array so that exportTo can hand back its CountingStream wrapper, which
            // completeWrite then flushes.
            Stream[] streams = {stream};
            exportTo(streams, options);
            stream = streams[0];
        }
        completeWrite(stream, options);
    }

    /**
     * Flushes a counting wrapper and counts non-PDF exports; PDF saves are counted in finishSave
     * instead.
     */
    private void completeWrite(Stream stream, Element2 options) {
        if (TypeHelper.is(stream, CountingStream.class)) {
            TypeHelper.as(stream, CountingStream.class).flush();
        }
        if (options.getSaveFormat() != SaveFormat.Pdf) {
            UsageCounter.getInstance().add(1L);
        }
    }

    /**
     * Wraps the output in a CountingStream seeded with the source count, then dispatches to the
     * exporter for the format. SVG with a target path set is refused here, and Ps and Eps share
     * one exporter.
     */
    private void exportTo(Stream[] streams, Element2 options) {
        long len = 0L;
        if (TypeHelper.is(pdfCore.getParser().getReader().getStream(), CountingStream.class)) {
            len = TypeHelper.as(pdfCore.getParser().getReader().getStream(), CountingStream.class).getCount();
        }
        streams[0] = new CountingStream(streams[0], len);
        switch (options.getSaveFormat()) {
            case Html:
                HtmlExporter.fromPdf(this, null, streams[0], TypeHelper.as(options, HtmlSaveSettings.class));
                break;
            case Markdown:
                MarkdownExporter.fromPdf(this, streams[0], TypeHelper.as(options, MarkdownOptions.class));
                break;
            case MobiXml:
                MobiXmlExporter.fromPdf(this, streams[0], TypeHelper.as(options, MobiXmlDocument.class));
                break;
            case Svg:
                if (((SvgLayoutOptions) options).getTargetPath() != null) {
                    throw new NotSupportedException2("Save a document to a SVG stream is not supported. Please save to a file instead.");
                }
                SvgConverter.fromPdf(this, null, streams[0], TypeHelper.as(options, SvgLayoutOptions.class));
                break;
            case Pdf:
                saveCore(streams[0], options);
                break;
            case Doc:
                DocExporter.fromPdf(this, streams[0], TypeHelper.as(options, WordSaveOptions.class));
                break;
            case Xps:
                XpsRenderer.fromPdf(this, streams[0], TypeHelper.as(options, XpsOptions.class));
                break;
            case TeX:
                TexExporter.fromPdf(this, streams[0], TypeHelper.as(options, FontInfo2.class));
                break;
            case Xml:
                XmlExporter.fromPdf(this, streams[0], TypeHelper.as(options, FontUsageTracker2.class));
                break;
            case Excel:
                ExcelExporter.fromPdf(this, streams[0], TypeHelper.as(options, SpreadsheetLoadOptions.class));
                break;
            case Epub:
                EpubConverter.fromPdf(this, streams[0], TypeHelper.as(options, EpubSaveOptions.class));
                break;
            case Pptx:
                PptxExporter.fromPdf(this, streams[0], TypeHelper.as(options, FillFactory.class));
                break;
            case Aps:
                ApsToPdfConverter.fromPdf(this, streams[0], TypeHelper.as(options, ApsSettings.class));
                break;
            case PdfXml:
                PdfXmlFormat.fromPdf(this, streams[0], TypeHelper.as(options, PdfXmlOptions.class));
                break;
            case Ps:
            case Eps:
                Ps2PdfConverter.fromPdf(this, streams[0], (PsSaveOptions) options);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Buffers the output in a temporary file or in memory, rewinds it, and copies it to the Java
     * stream; the temporary file is deleted in the finally block. save(buffer, options) disposes
     * the document unless keepOpen is set.
     */
    public void save(OutputStream stream, Element2 options) {
        String tempFile = null;
        Object o = null;
        try {
            Stream buffer;
            if (ResourceGuard2.useTempFiles()) {
                tempFile = ResourceGuard2.createTempFile("");
                buffer = new FileStream2(tempFile, 2, 3, 3);
            } else {
                buffer = new MemoryStream2();
            }
            save(buffer, options);
            if (buffer.canSeek()) {
                buffer.seek(0L, 0);
            }
            StreamUtils.copy(buffer, stream);
            buffer.close();
        } finally {
            if (tempFile != null) {
                ResourceGuard2.deleteTempFile(tempFile);
            }
        }
    }

    @Override
    public EventNotifier getEventNotifier() {
        // Returns null when the core has no event source; otherwise each call creates a new
        // notifier over it.
        checkNotDisposed();
        return pdfCore.getEventSource() == null ? null : new EventNotifier(pdfCore.getEventSource());
    }

    /**
     * Clears the content and artifact caches of every page in the collection.
     */
    @Override
    public void resetCache() {
        checkNotDisposed();
        for (Page2 page : getPages()) {
            page.getContents().resetCache();
            page.getArtifacts().resetCache();
        }
    }

    /**
     * Keyed by object number only. Example: the page reference 12 0 R uses key 12.
     */
    PageResources getPageResources(PdfReference pageRef) {
        checkNotDisposed();
        return pageResources.get(Integer.valueOf(pageRef.getObjectNumber()));
    }

    void removePageResources(PdfReference pageRef) {
        checkNotDisposed();
        pageResources.set(Integer.valueOf(pageRef.getObjectNumber()), null);
    }

    /**
     * Stores resources for the page and links them back to its reference. They are marked shared
     * when the Pages node's Resources reference, or the Pages node itself, has the same object
     * number as this page reference.
     */
    void setPageResources(PdfReference pageRef, PageResources resources) {
        checkNotDisposed();
        pageResources.set(Integer.valueOf(pageRef.getObjectNumber()), resources);
        resources.setReference(pageRef);
        PdfDictionary2 pagesDictionary = pdfCore.getTrailer().toDictionary().get("Pages").toDictionary();
        PdfReference parent = pdfCore.getTrailer().toDictionary().get("Pages").toReference();
        if (pagesDictionary != null && pagesDictionary.containsKey("Resources")) {
            PdfReference res = pagesDictionary.get("Resources").toReference();
            if (res != null && res.getObjectNumber() == pageRef.getObjectNumber()) {
                resources.setShared(true);
            } else if (parent != null && parent.getObjectNumber() == pageRef.getObjectNumber()) {
                resources.setShared(true);
            }
        }
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Teardown that runs only once. It disables and clears the resource cache, closes the source
     * stream when this document owns it, disposes the core, then breaks the back-references of
     * each collection and drops them. The static text-block registry is cleared even when pdfCore
     * is already null.
     */
    @Override
    @Deprecated
    public void dispose() {
        if (!disposed) {
            metadata = null;
            if (pdfCore != null) {
                pdfCore.getTrailer().getResourceManager().getCache().getStore().setEnabled(false);
                pdfCore.getTrailer().getResourceManager().getCache().getStore().clear();
                if (closeStreamOnDispose) {
                    try {
                        pdfCore.getParser().getReader().getStream().close();
                    } catch (Exception ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }
                pdfCore.dispose();
                pdfCore = null;
                // getPages still succeeds here because disposed is set only at the end.
                getPages().release();
                resourceCache.document = null;
                resourceCache = null;
                annotationCollection.document = null;
                if (annotationCollection.cache != null) {
                    annotationCollection.cache.clear();
                }
                annotationCollection = null;
                outlines.document = null;
                outlines = null;
                pageResources.clear();
                pageResources = null;
                pages.document = null;
                pages = null;
                documentInfo = null;
                signatureInfo = null;
                embeddedFiles.tree.dispose();
                embeddedFiles.tree = null;
                embeddedFiles = null;
                textCache = new Dictionary<>();
            }
            TextBlock.getRegistry().getItems().clear();
            disposed = true;
        }
    }

    /**
     * Created on first use with auto-update on, and cached until dispose.
     */
    @Override
    public ObjectCopier getObjectCopier() {
        checkNotDisposed();
        if (signatureInfo == null) {
            signatureInfo = new ObjectCopier(TypeHelper.as(pdfCore.getTrailer(), PdfOwnedObject.class));
            signatureInfo.setAutoUpdate(true);
        }
        return signatureInfo;
    }

    @Override
    public void optimizeResources() {
        optimizeResourcesWithDefaults();
    }

    public void optimizeResources(ResourceOptions options) {
        new ResourceOptimizer(this).optimize(options);
    }

    /**
     * Runs the optimizer with default options and returns its result dictionary.
     */
    final Dictionary<Integer, Integer> optimizeResourcesWithDefaults() {
        return new ResourceOptimizer(this)
                .optimize(ResourceOptions.createDefault());
    }

    public boolean isObjectCopyActive() {
        return getObjectCopier().isActive();
    }

    /**
     * Looks up the font by name. If it is found and backed by a file, the font data is loaded once
     * and swapped into every non-standard font in the document's font registry; otherwise nothing
     * changes.
     */
    private static void applyDefaultFont(PdfDocument2 document, String name) {
        FontProgram2 font = FontCache.getInstance().find(name, false, true);
        if (font != null && !StringHelper.isNullOrEmpty(font.getFileName())) {
            FontFormatCache cache = PdfFactory.loadFontData(font.getFileName());
            for (PdfFontBase info : ResourceFactory.getFontRegistry(document).getFonts()) {
                if (info != null && !info.isStandardFont()) {
                    FontFaceInfo accessor = TypeHelper.as(info, FontFaceInfo.class);
                    if (accessor != null) {
                        accessor.replaceFont(font, cache);
                    }
                }
            }
            return;
        }
    }

    protected static void removeUnusedFonts(PageCollection pages) {
        new PageResourceWalker(pages.document).process();
    }

    /**
     * The null checks let this run after dispose.
     */
    @Override
    public void clearCaches() {
        if (pageResources != null) {
            pageResources.clear();
        }
        if (pages != null) {
            pages.clearCaches();
        }
        textCache = new Dictionary<>();
    }

    /**
     * Removes empty registry entries and unbalanced restore operators, then marks the objects
     * reachable from the trailers and removes unreachable XObject streams from the registry.
     */
    public void removeUnusedObjects() {
        pdfCore.getTrailer().getRegistry().removeEmpty();
        fixUnbalancedRestores();
        Dictionary reachableRefs = collectReachable();
        List bad = new ArrayList<>();
        Iterator iterator = reachableRefs.iterator();
        while (iterator.hasNext()) {
            KeyValuePair entry = (KeyValuePair) iterator.next();
            if (!(Boolean) entry.getValue()) {
                PdfReference r = pdfCore.getTrailer().getRegistry().get(((Integer) entry.getKey()).intValue(), 0);
                if (r != null) {
                    PdfStreamElement strm = TypeHelper.as(r.getTarget(), PdfStreamElement.class);
                    if (strm != null && strm.getHeader().getDictionary().containsKey("Type")
                            && "XObject".equals(strm.getHeader().getDictionary().get("Type").toName().getValue())) {
                        pdfCore.getTrailer().getRegistry().remove(r);
                    }
                    PdfDictionary2 dic = TypeHelper.as(r.getTarget(), PdfDictionary2.class);
                    if (dic != null && dic.containsKey("Type") && "Font".equals(dic.get("Type").toName().getValue())) {
                        bad.add(r);
                    }
                }
            }
        }
    }

    // Drops "Q" operators that have no matching "q".
    private void fixUnbalancedRestores() {
        // Tracks q and Q on each page with a stack; a Q met while the stack is empty is collected
        // for removal. Example: q Q Q removes the second Q. Each page's contents are committed
        // afterwards, even when nothing changed, and null pages are skipped.
        for (Page2 page : getPages()) {
            if (page == null) continue;
            GenericStack<String> gsstack = new GenericStack<String>();
            List<PdfOperator> badOp = new ArrayList<PdfOperator>();

            for (PdfOperator op : page.getContents().getOperators()) {
                if (StringHelper.equals(op.getName(), "Q")) {
                    if (gsstack.size() == 0) {
                        badOp.add(op);
                    } else {
                        gsstack.pop();
                    }
                } else if (StringHelper.equals(op.getName(), "q")) {
                    gsstack.push(op.getName());
                }
            }

            for (PdfOperator op : badOp) {
                page.getContents().getOperators().removeItem(op);
            }

            page.getContents().commit();
        }
    }

    /**
     * Seeds a map with every registry object number from 0 to the maximum, at generation 0, marked
     * false, then marks what each trailer dictionary reaches. The one-element array passes the map
     * to markReachable.
     */
    private Dictionary<Integer, Boolean> collectReachable() {
        List<PdfReference> toCheckList = new ArrayList<PdfReference>();
        Dictionary<Integer, Boolean> reachableRefs = new Dictionary<Integer, Boolean>();
        int i = 0;

        while (i <= pdfCore.getTrailer().getRegistry().getMaxObjectNumber()) {
            PdfReference refTocheck = pdfCore.getTrailer().getRegistry().get(i, 0);
            if (refTocheck != null) {
                toCheckList.add(refTocheck);
                reachableRefs.addItem(Integer.valueOf(i), Boolean.valueOf(false));
            }
            i++;
        }

        for (PdfDocumentEntry trailer : pdfCore.getParser().getReader().getTrailers()) {
            PdfDictionary2 d = trailer.getDictionary();
            Dictionary[] cursor = new Dictionary[]{reachableRefs};
            markReachable((PdfObject) d, cursor);
            reachableRefs = cursor[0];
        }

        return reachableRefs;
    }

    /**
     * Depth-first marking. A reference already marked true stops the descent, which also breaks
     * cycles, and a reference whose number is not in the map is removed from the registry. Arrays
     * and dictionaries, direct or referenced, are walked entry by entry.
     */
    private void markReachable(PdfObject current, Dictionary<Integer, Boolean>[] reachableRefs) {
        if (current.isReference()) {
            PdfReference r = current.toReference();
            if (!reachableRefs[0].containsKey(r.getObjectNumber())) {
                pdfCore.getTrailer().getRegistry().remove(r);
                return;
            }
            if (reachableRefs[0].get_Item(r.getObjectNumber()).booleanValue()) {
                return;
            }
            reachableRefs[0].set_Item(r.getObjectNumber(), true);
            if (r.getTarget().isArray()) {
                for (PdfObject child : current.toArray()) {
                    markReachable(child, reachableRefs);
                }
            } else if (r.getTarget().isDictionary()) {
                Iterator iterator = current.toDictionary().iterator();
                while (iterator.hasNext()) {
                    markReachable((PdfObject) ((KeyValuePair) iterator.next()).getValue(), reachableRefs);
                }
            }
        } else if (current.isArray()) {
            for (PdfObject child : current.toArray()) {
                markReachable(child, reachableRefs);
            }
        } else if (current.isDictionary()) {
            Iterator iterator = current.toDictionary().iterator();
            while (iterator.hasNext()) {
                markReachable((PdfObject) ((KeyValuePair) iterator.next()).getValue(), reachableRefs);
            }
        }
    }

    @Override
    public boolean hasRevisions() {
        return hasRevisions;
    }

    /**
     * Created on the first call and kept for the rest of the document's lifetime.
     */
    public final ChangeTracker getChangeTracker() {
        if (documentListener == null) {
            documentListener = new PageChangeListener2(this);
        }
        return documentListener;
    }

    /**
     * Holds one flag byte, seeded from a random source at construction and overwritten by
     * setFlagByte.
     */
    private static class ByteFlagHolder implements FlagHolder {
        private final RandomSource randomSource = PdfFactory.createRandomSource();
        private final ByteBox flagValue = new ByteBox();

        public ByteFlagHolder() {
            flagValue.setValue(randomSource.nextByte());
        }

        @Override
        public byte getFlag() {
            return flagValue.getValue();
        }

        public void setFlagByte(byte value) {
            flagValue.setValue(value);
        }
    }

    /**
     * Routes page-change events from the event hub back to the owning document.
     */
    private static class DocumentAdapter implements PageChangeSource {
        private final Document2 owner;

        public DocumentAdapter(Document2 owner) {
            this.owner = owner;
        }

        @Override
        public void fontChanged(Font2 oldFont, Font2 newFont) {
            ((PdfDocument2) owner).firePageChanged(oldFont, newFont);
        }

        @Override
        public boolean hasListeners() {
            return ((PdfDocument2) owner).hasPageListeners();
        }
    }

    /**
     * Fans text out to every registered TextListener. The listener field is assigned inside the
     * anonymous list's initializer, which runs while the field is initialised and before the
     * constructor adds the first listener.
     */
    static class EventHub {
        private TextListener listener;
        final EventHandlerList<TextListener> listenerHub = new EventHandlerList<TextListener>() {
            {
                EventHub.this.listener = new TextListener() {
                    @Override
                    public void onText(String text) {
                        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                            TextListener textListener = (TextListener) iterator.next();
                            textListener.onText(text);
                        }
                    }
                };
            }
        };

        EventHub(TextListener listener) {
            listenerHub.add(listener);
        }

        /**
         * Forwards the text to each registered listener in iteration order.
         */
        void notifyText(String text) {
            listener.onText(text);
        }
    }

    /**
     * Callback for the text notifications that EventHub fans out.
     */
    public abstract static class TextListener extends AbstractResultTask {
        public abstract void onText(String text);
    }

    /**
     * Callback for the font changes that firePageChanged dispatches.
     */
    public abstract static class PageChangeListener extends AbstractResultTask {
        public abstract void onPageChanged(Font2 oldValue, Font2 newValue);
    }
}
