/*
 * Wraps a document of type aF for the viewer and answers page, size, permission and attachment
 * queries from it. loadContent opens the input stream, picking format-specific load options and
 * password handling from the extension code, and load2 then builds a file-list document from the
 * instance when hsP() is non-null. Page queries read that document when it exists and the loaded
 * instance otherwise. applyOptions must run after loading: its first call strips or restores
 * comment annotations and changes the form type, and later calls redo only the annotation work,
 * and only when the render-comments flag changes. Static helpers write image-only or empty
 * documents to a stream and keep a per-path validity cache shared by all instances.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.mail.DocumentPasswordChecker;
import com.belvovio.viewer.domain.documents.mail.EmbeddedFilesTable;
import com.belvovio.viewer.domain.documents.mail.ExtensionParser;
import com.belvovio.viewer.domain.documents.mail.PasswordStatus;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.CgmLoadOptions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.HtmlLoader;
import com.belvovio.viewer.internal.pdf.EpubLoadOptions;
import com.belvovio.viewer.internal.pdf.FormType;
import com.belvovio.viewer.internal.pdf.HtmlLoadOptions;
import com.belvovio.viewer.internal.pdf.EmbeddedFile;
import com.belvovio.viewer.internal.pdf.FontRepository;
import com.belvovio.viewer.internal.pdf.Margins;
import com.belvovio.viewer.internal.pdf.MarkdownLoadOptions;
import com.belvovio.viewer.internal.pdf.ImageParagraph;
import com.belvovio.viewer.internal.pdf.PclLoadOptions;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.TexLoadOptions;
import com.belvovio.viewer.internal.pdf.PsLoadOptions;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.pdf.XpsLoadOptions;
import com.belvovio.viewer.internal.pdf.Annotation;
import com.belvovio.viewer.internal.pdf.AnnotationList;
import com.belvovio.viewer.internal.pdf.AnnotationSubtype;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.results.ViewInfoImpl;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PdfDocumentHandler extends AbstractDocument<aF> {
    /**
     * Shared by every instance and guarded by cacheLock. Entries are added per path and never
     * removed here, so a path's first result is reused for the life of the class.
     */
    private static final Map<String, Boolean> fileValidityCache = new HashMap<String, Boolean>();
    private static final Object cacheLock = new Object();
    /**
     * Lets applyOptions run normalizeDocumentMode on its first call only.
     */
    private boolean firstRun = true;
    /**
     * Holds the isRenderComments value applied most recently. Later applyOptions calls compare
     * against it to skip work when the flag is unchanged.
     */
    private boolean lastRenderComments;
    /**
     * Set only through createStreamOnly. When true, loadContent opens the stream with
     * openRawDocument and skips the password and extension handling.
     */
    private boolean streamOnly;
    /**
     * When true, countPages reports 1 whatever the real page count is.
     */
    private boolean singlePage;
    /**
     * Assigned in load2 only when hasSourceDocument is true. close closes it before the instance.
     */
    private aF sourceDocument;
    /**
     * Created lazily by getBackedUpAnnotations. It maps each page to an array of all that page's
     * annotations, taken before comment annotations are removed.
     */
    private Map<PdfPage, Annotation[]> backedUpAnnotations;

    /**
     * Starts from newDocument, so ux(true) is not called, unlike the compact variant.
     * addImageToPage passes false, so the page margins are zeroed.
     */
    public static void writeImageDocument(OutputStream outputStream, InputStream imageStream, int width, int height) {
        try (final aF out = newDocument()) {
            addImageToPage(out.hsR().hCd(), imageStream, width, height);
            out.save(outputStream);
        }
    }

    /**
     * Also passes false, so margins are zeroed here as well. It differs from writeImageDocument
     * only in starting from createEmptyDocument.
     */
    public static void writeCompactImageDocument(OutputStream outputStream, InputStream imageStream, int width, int height) {
        writeImageDocumentWithOptions(outputStream, imageStream, width, height, false);
    }

    static void writeImageDocumentWithOptions(OutputStream outputStream, InputStream imageStream, int width, int height, boolean compactPageMargins) {
        // The try-with-resources closes the document after it is saved, so the caller gets only
        // the bytes written to outputStream.
        try (final aF out = createEmptyDocument()) {
            addImageToPageWithOptions(out.hsR().hCd(), imageStream, width, height, compactPageMargins);
            out.save(outputStream);
        }
    }

    /**
     * createEmptyDocument, openDocument and the end of openWithPassword all call ux(true) on the
     * new instance. newDocument and openRawDocument do not.
     */
    public static aF createEmptyDocument() {
        final aF document = new aF();
        document.ux(true);
        return document;
    }

    public static void writeEmptyDocument(OutputStream outputStream) {
        try (final aF out = createEmptyDocument()) {
            // The page from hsR().hCd() stays open while the document is saved and is closed
            // afterwards, then the document itself is closed.
            try (final PdfPage page = out.hsR().hCd()) {
                out.save(outputStream);
            }
        }
    }

    public static aF openDocument(InputStream inputStream) {
        final aF document = new aF(inputStream);
        document.ux(true);
        return document;
    }

    /**
     * Unlike openDocument, this returns the instance without calling ux(true). loadContent uses it
     * for stream-only handlers.
     */
    public static aF openRawDocument(InputStream inputStream) {
        return new aF(inputStream);
    }

    public static aF newDocument() {
        return new aF();
    }

    public static void addImageToPage(PdfPage page, InputStream imageStream, int width, int height) {
        addImageToPageWithOptions(page, imageStream, width, height, false);
    }

    /**
     * When compactPageMargins is false, all four margins of hsz().ig() are set to 0 before the
     * size is applied. The page width and height are taken unchanged from the arguments, so width
     * 800 and height 600 give an 800 by 600 page. The image stream is attached to a new
     * ImageParagraph appended to the page.
     */
    public static void addImageToPageWithOptions(PdfPage page, InputStream imageStream, int width, int height, boolean compactPageMargins) {
        if (!compactPageMargins) {
            page.hsz().ig().setLeft(0.0);
            page.hsz().ig().setRight(0.0);
            page.hsz().ig().setTop(0.0);
            page.hsz().ig().setBottom(0.0);
        }
        page.hsz().setWidth(width);
        page.hsz().setHeight(height);
        ImageParagraph image = new ImageParagraph();
        image.setImageStream(imageStream);
        page.getParagraphs().add(image);
    }

    /**
     * Marks the handler stream-only before any load, which makes loadContent take the raw-open
     * path.
     */
    public static PdfDocumentHandler createStreamOnly(ILogger logger) {
        PdfDocumentHandler handler = new PdfDocumentHandler(logger);
        handler.streamOnly = true;
        return handler;
    }

    public PdfDocumentHandler() {
        super(NullLogger.INSTANCE);
    }

    public PdfDocumentHandler(ILogger logger) {
        super(logger);
    }

    /**
     * The lookup and the possible fill both run under cacheLock, so a path is checked once and
     * later callers read the stored value. Any exception other than FontNotFoundException is
     * logged and gives false, and nothing is cached, so the same path is checked again on the next
     * call.
     */
    public static boolean isValidDocument(String filePath) {
        try {
            synchronized (cacheLock) {
                if (!fileValidityCache.containsKey(filePath)) {
                    checkAndCacheValidity(filePath);
                }
                return fileValidityCache.get(filePath);
            }
        } catch (final Exception ex) {
            ViewerLogger.error(ex, "ffb3264d0898 - {}", ex.getMessage());
            return false;
        }
    }

    /**
     * Only the exception type FontNotFoundException from FontRepository.findFont marks the path as
     * false; a normal return stores true.
     */
    private static void checkAndCacheValidity(String filePath) {
        boolean isFontAvailable = true;
        try {
            FontRepository.findFont(filePath);
        } catch (com.belvovio.viewer.internal.c.a.pd.d.FontNotFoundException ex) {
            ViewerLogger.trace(ex, "0b1669c56888");
            isFontAvailable = false;
        }
        // Reached only when findFont returns or throws FontNotFoundException. Other exceptions
        // skip the put and reach isValidDocument's catch.
        fileValidityCache.put(filePath, isFontAvailable);
    }

    /**
     * Selects the Text, FreeText and Popup subtypes. These are the comment annotations that
     * removeCommentAnnotations strips and restoreCommentAnnotations adds back.
     */
    private static List<Annotation> getTextAnnotations(PdfPage page) {
        return IterableExtensions.where(page.getAnnotations(),
                annotation -> annotation.getSubtype() == AnnotationSubtype.Text
                        || annotation.getSubtype() == AnnotationSubtype.FreeText
                        || annotation.getSubtype() == AnnotationSubtype.Popup);
    }

    /**
     * Loads through HtmlLoader with render-to-single-page turned on.
     */
    public static aF loadWithOptions(InputStream stream) {
        HtmlLoadOptions loadOptions = new HtmlLoadOptions();
        loadOptions.setRenderToSinglePage(true);
        return new HtmlLoader().load(stream, loadOptions);
    }

    /**
     * True only when pages is exactly 1..N in order, with N from countPages. With 3 pages, {1,2,3}
     * is true, {1,3,2} is false and {1,2} is false on the length test. When singlePage is set, N
     * is 1, so only {1} passes.
     */
    public boolean hasSequentialPages(int[] pages) {
        int pageCount = countPages();
        if (pageCount != pages.length) return false;
        for (int i = 0; i < pageCount; i++) {
            if (pages[i] != i + 1) return false;
        }
        return true;
    }

    public boolean getSinglePage() { return this.singlePage; }

    public void setSinglePage(boolean value) { this.singlePage = value; }

    public aF getSourceDocument() {
        return sourceDocument;
    }

    @Override
    public void load2(String filePath, InputStream documentStream, LoadOptions loadOptions, final BaseViewOptions viewOptions) {
        // The base load runs first so that getInstance is set before hasSourceDocument reads
        // hsP().
        super.load2(filePath, documentStream, loadOptions, viewOptions);

        if (hasSourceDocument()) {
            // From here on countPages, getPageSize, getActiveDocument and isPrintingAllowed read
            // this file-list document instead of the instance.
            setSourceDocument(EmbeddedFilesTable.createFileListDocument(this.getInstance()));
        }
    }

    @Override
    protected int countPages() {
        // For example, a ten-page instance reports 1 while singlePage is set. Otherwise it reports
        // the size of the source document's hsR() when one exists, and the instance's otherwise.
        return !getSinglePage() ? (hasSourceDocument() ? getSourceDocument().hsR().size() : getInstance().hsR().size()) : 1;
    }

    public boolean hasSourceDocument() {
        return getInstance().hsP() != null;
    }

    private void setSourceDocument(aF sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    public boolean isPrintingAllowed() {
        aF docToCheck = hasSourceDocument() ? getSourceDocument() : getInstance();
        // Tests only the bit with value 4 in the permissions. Permissions 12 give 12 & 4 = 4, so
        // true, while 8 gives 0, so false.
        return (docToCheck.getPermissions() & 4) == 4;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, final BaseViewOptions viewOptions) {
        // When the integrity check fails, an empty document is used instead of the real one.
        if (ProtectionCheck.INSTANCE.isEnabled()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(ViewInfo.class, ViewInfoImpl.class, new byte[][]{TypeHasher.KEY})) << 2
                != 18874376) {
            // When blocked, loading fails with the blocked message instead of falling back to an
            // empty document.
            if (ProtectionCheck.INSTANCE.isBlocked()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getBlockedMessage());
            }
            setInstance(createEmptyDocument());
            return;
        }

        // The document stream is closed by the try whichever open path was taken. Stream-only
        // handlers ignore the password.
        try (final InputStream stream = getDocumentStream()) {
            setInstance(streamOnly ? openRawDocument(stream) : openWithPassword(stream, loadOptions.getPassword()));
        } catch (com.belvovio.viewer.internal.c.a.pd.d.DocumentPasswordException ex) {
            ViewerLogger.error(ex, "8d76dccd9067 - {}", ex.getMessage());
            // Any non-null password, including an empty one, is reported as incorrect. Only a
            // missing password is reported as required.
            if (loadOptions.getPassword() != null) {
                throw new IncorrectPasswordException();
            } else {
                throw new PasswordRequiredException();
            }
        } catch (final IOException ex) {
            ViewerLogger.warning(ex, "ca71adbb6b2c");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (com.belvovio.viewer.internal.c.a.pd.d.DocumentReadException | InvalidOperationException | NullPointerException ex) {
            ViewerLogger.error(ex, "a280a5fb0980 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (ArgumentException ex) {
            ViewerLogger.error(ex, "5b888e32af94 - {}", ex.getMessage());
            // handleEvaluationError always throws, so this path never sets an instance.
            handleEvaluationError(ex);
        }
    }

    private void handleEvaluationError(ArgumentException ex) {
        String message = ex.getMessage();
        // Only an exact match of this message is turned into the format-specific message. Any
        // other ArgumentException, or one with no message, is rethrown unchanged.
        if (message == null || !StringExtensions.equals(message, "At most 4 text fragments can be added in evaluation mode.")) {
            throw ex;
        }
        String evaluationModeMessage =
                StringExtensions.format("{0} documents with at most 4 text fragments can be rendered in evaluation mode.", this.getExtension2());
        throw new BelvoVioViewerException(evaluationModeMessage);
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        if (firstRun) {
            // The flag is stored before the options are applied, so later calls compare against
            // the value used here.
            storeRenderComments(viewOptions);
            applyRenderOptions(viewOptions);

            // Runs once per handler, because firstRun is cleared straight after.
            normalizeDocumentMode();

            firstRun = false;
        } else {
            // An unchanged flag skips all work, including the single-page update in
            // applyRenderOptions.
            if (renderCommentsChanged(viewOptions)) {
                storeRenderComments(viewOptions);
                applyRenderOptions(viewOptions);
            }
        }
    }

    private void applyRenderOptions(BaseViewOptions viewOptions) {
        if (viewOptions.isRenderComments()) {
            restoreCommentAnnotations();
        } else {
            // The backup must come first. Once the annotations are removed from the page, the
            // backup would no longer hold them.
            backupCommentAnnotations();
            removeCommentAnnotations();
        }

        // Other option types leave singlePage at its earlier value.
        if (viewOptions instanceof HtmlViewOptions || viewOptions instanceof ViewInfoOptions) {
            setSinglePage(viewOptions.isIncludeMetadata());
        }
    }

    private void removeCommentAnnotations() {
        for (PdfPage page : getInstance().hsR()) {
            // After each pass the page is filtered again, and the loop ends only when no Text,
            // FreeText or Popup annotation is left on it.
            for (List<Annotation> annotations = getTextAnnotations(page); !annotations.isEmpty(); annotations = getTextAnnotations(page)) {
                for (Annotation annotation : annotations) {
                    page.getAnnotations().remove(annotation);
                }
            }
        }
    }

    private void backupCommentAnnotations() {
        // A non-empty backup is kept, so a second removal cannot overwrite the snapshot with an
        // already stripped page. A page with no annotations still adds an empty array, which
        // counts as non-empty here.
        if (!getBackedUpAnnotations().isEmpty()) return;

        for (PdfPage page : getInstance().hsR()) {
            AnnotationList collection = page.getAnnotations();
            Annotation[] annotations = new Annotation[collection.size()];
            for (int i = 0; i < collection.size(); i++) {
                // The annotation list is indexed from 1. For size 3, get(1) to get(3) fill slots 0
                // to 2.
                annotations[i] = collection.get(i + 1);
            }
            getBackedUpAnnotations().put(page, annotations);
        }
    }

    /**
     * Re-adds the saved Text, FreeText and Popup annotations to their pages. The others were never
     * removed. The backup is then cleared so the next backup captures the current state.
     */
    private void restoreCommentAnnotations() {
        for (Map.Entry<PdfPage, Annotation[]> entry : getBackedUpAnnotations().entrySet()) {
            PdfPage page = entry.getKey();
            for (Annotation annotation : entry.getValue())
                if (annotation.getSubtype() == AnnotationSubtype.Text || annotation.getSubtype() == AnnotationSubtype.FreeText || annotation.getSubtype() == AnnotationSubtype.Popup)
                    page.getAnnotations().add(annotation);
        }
        // Clearing here also lets backupCommentAnnotations take a new snapshot on the next
        // removal.
        getBackedUpAnnotations().clear();
    }

    private void storeRenderComments(BaseViewOptions viewOptions) {
        this.lastRenderComments = viewOptions.isRenderComments();
    }

    private boolean renderCommentsChanged(BaseViewOptions viewOptions) {
        // Only a change in the flag makes applyOptions run again after the first call.
        return this.lastRenderComments != viewOptions.isRenderComments();
    }

    private void normalizeDocumentMode() {
        // When hsU() is null, nothing changes. Only the Dynamic and Static values of hxq() are set
        // to FormType.Standard, and other values are left as they are.
        if (getInstance().hsU() != null &&
                (getInstance().hsU().hxq() == FormType.Dynamic ||
                        getInstance().hsU().hxq() == FormType.Static)) {
            getInstance().hsU().a(FormType.Standard);
        }
    }

    private aF openWithPassword(InputStream stream, String password) {
        final boolean isPasswordProvided = password != null;
        try {
            aF document;
            // Some file types are opened with format-specific load options.
            switch (ExtensionParser.parseExtensionCode(getExtension2())) {
                // With a password, the stream is wrapped so it can be read twice, once for the
                // check and once for the open. Without a password, a stream that reports zero
                // available bytes is rejected before opening.
                case 22:
                    if (isPasswordProvided) {
                        try (ReusableByteStream reusableStream = new ReusableByteStream(stream)) {
                            document = openWithPasswordCheck(reusableStream, password);
                        }
                    } else {
                        if (stream.available() == 0) {
                            throw new BelvoVioViewerException("Document stream is empty!");
                        }
                        document = new aF(stream);
                    }
                    break;
                case 27: {
                    final EpubLoadOptions formatOptions = new EpubLoadOptions();
                    // All four margins are set to 0 for this format.
                    formatOptions.setMargins(new Margins(0.0, 0.0, 0.0, 0.0));
                    document = new aF(stream, formatOptions);
                    break;
                }
                case 28:
                case 155:
                    document = new aF(stream, new XpsLoadOptions());
                    break;
                case 67:
                    document = new aF(stream, new TexLoadOptions());
                    break;
                case 92:
                case 93:
                    document = new aF(stream, new PsLoadOptions());
                    break;
                case 96:
                    document = new aF(stream, new CgmLoadOptions());
                    break;
                case 99: {
                    final PclLoadOptions formatOptions = new PclLoadOptions();
                    formatOptions.vn(true);
                    document = new aF(stream, formatOptions);
                    break;
                }
                case 133:
                    document = new aF(stream, new MarkdownLoadOptions());
                    break;
                default:
                    document = new aF(stream);
                    break;
            }
            // document is null only when openWithPasswordCheck returns null for an unlisted
            // status. Then ux is skipped and null is returned to loadContent.
            if (document != null)
                document.ux(true);
            return document;
        } catch (final BelvoVioException | com.belvovio.viewer.internal.c.a.pd.d.DocumentPasswordException ex) {
            // A null password, or an empty one with a non-PasswordRequiredException cause, is
            // reported as password required. For example, "" with a DocumentPasswordException
            // gives PasswordRequiredException, while "x" rethrows the original.
            if (password == null || (password.isEmpty() && !(ex instanceof PasswordRequiredException))) {
                throw new PasswordRequiredException("Password is not provided", ex);
            } else {
                throw ex;
            }
        } catch (final ArgumentException ex) {
            // Rethrown as is so that loadContent can pass it to handleEvaluationError.
            throw ex;
        } catch (final Exception ex) {
            ViewerLogger.error(ex, "daf2822c6bb5 - {}", ex.getMessage());
            // Any other failure is logged and wrapped, with the cause kept.
            throw new BelvoVioViewerException(ex);
        }
    }

    /**
     * Each read opens its own stream from reusableStream and closes it, so the check does not use
     * up the data needed for loading. VALID opens with the password, NOT_REQUIRED opens without
     * it, INVALID throws, and any other status returns null.
     */
    private aF openWithPasswordCheck(ReusableByteStream reusableStream, String password) throws IOException {
        PasswordStatus passwordStatus;
        try (InputStream stream = reusableStream.openStream()) {
            passwordStatus = DocumentPasswordChecker.checkPassword(stream, password);
        }
        try (InputStream stream = reusableStream.openStream()) {
            if (passwordStatus == PasswordStatus.VALID) {
                return new aF(stream, password);
            }
            if (passwordStatus == PasswordStatus.NOT_REQUIRED) {
                return new aF(stream);
            }
            if (passwordStatus == PasswordStatus.INVALID) {
                throw new IncorrectPasswordException();
            }
            return null;
        }
    }

    public aF getActiveDocument() {
        return hasSourceDocument() ? getSourceDocument() : getInstance();
    }

    @Override
    public ViewInfo getViewInfo() {
        // Pages are collected before the permission check. Both use the source document when one
        // exists.
        List<Page> pages = getPages();
        boolean isPrintingAllowed = isPrintingAllowed();
        return CacheableFactory.getInstance().newPdfViewInfo(getFileType(), pages, isPrintingAllowed);
    }

    private List<Page> getPages() {
        final aF document = getActiveDocument();
        final List<Page> pages = new ArrayList<>();
        // Page numbers are 1-based up to countPages. With singlePage set, only page 1 is read,
        // even when the document has more pages.
        for (int i = 1, pageCount = countPages(); i <= pageCount; i++) {
            final PdfPage page = document.hsR().auj(i);
            final Dimensions<Integer> pageSize = getPageSize(i);
            pages.add(CacheableFactory.getInstance().newPage(i, true, pageSize.getWidth(), pageSize.getHeight()));
            page.htk();
            getInstance().htk();
        }
        return pages;
    }

    @Override
    public List<Attachment> getAttachments() {
        ViewerLogger.trace("Reading embedded files from PDF.");
        final List<Attachment> attachments = new ArrayList<>();
        // A null hsV() gives an empty list rather than an error.
        if (getInstance().hsV() == null) {
            return attachments;
        }
        for (int i = 1; i <= getInstance().hsV().size(); i++) {
            ViewerLogger.trace("Reading file with index: {}", i);
            final EmbeddedFile attachment = getInstance().hsV().atC(i);
            try {
                // The name is passed for all three name arguments. The size comes from available()
                // on the contents stream, and an IOException there is logged and wrapped.
                attachments.add(
                        CacheableFactory.getInstance().newAttachment(
                                attachment.getName(),
                                attachment.getName(),
                                attachment.getName(),
                                attachment.getContents().available()
                        )
                );
            } catch (final IOException ex) {
                ViewerLogger.error(ex, "009c2739c2f5 - {}", ex.getMessage());
                throw new BelvoVioException(ex);
            }
        }
        return attachments;
    }

    @Override
    public Result saveResource(String resourceName, OutputStream outputStream) {
        ViewerLogger.trace("Saving file {}", resourceName);
        if (getInstance().hsV() != null) {
            // Embedded files are searched in 1-based order and the first exact name match is
            // copied. Each EmbeddedFile is closed by the try whether it matched or not.
            for (int i = 1; i <= getInstance().hsV().size(); i++) {
                try (final EmbeddedFile attachment = getInstance().hsV().atC(i)) {
                    if (StringExtensions.equals(attachment.getName(), resourceName)) {
                        StreamUtils.copy(attachment.getContents(), outputStream);
                        return Result.empty();
                    }
                }
            }
        }
        // No match, or a null hsV(), gives a result holding the not-found message instead of an
        // exception.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(resourceName));
    }

    public Dimensions<Integer> getPageSize(int pageNumber) {
        // pageNumber is 1-based and is looked up in the active document. The width and height are
        // truncated by the int cast, so 612.7 becomes 612.
        final Rectangle box = getActiveDocument().hsR().auj(pageNumber).getRect(true);
        return new Dimensions<>((int) box.getWidth(), (int) box.getHeight());
    }

    @Override
    public void close() {
        // After the first call the instance is null, so later calls skip straight to super.close.
        // The source document is closed only while the instance is still set.
        if (getInstance() != null) {
            if (sourceDocument != null) {
                sourceDocument.close();
            }
            getBackedUpAnnotations().clear();
            getInstance().close();
            setInstance(null);
        }
        super.close();
    }

    public Map<PdfPage, Annotation[]> getBackedUpAnnotations() {
        // Created on first use, so close and the backup methods can call it before any backup
        // exists.
        if (backedUpAnnotations == null) backedUpAnnotations = new HashMap<>();
        return backedUpAnnotations;
    }
}
