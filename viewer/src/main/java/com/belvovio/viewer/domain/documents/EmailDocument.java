/*
 * Renders an email message as a paged WordsDocument and exposes its attachments. loadContent picks
 * a parser from the file extension, reads the message from the stored document stream and rewrites
 * its Date header. applyOptions then builds the instance through MailLoader and lays out its pages
 * from the email options. The font name and field-text map captured at build time decide whether
 * later applyOptions calls rebuild. countPages, getViewInfo, getAttachments and saveResource all
 * read the message or the instance, so they depend on load2 having run first.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.ExtensionParser;
import com.belvovio.viewer.domain.documents.mail.MailLoader;
import com.belvovio.viewer.domain.documents.mail.ResourceLoader;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.EmailAttachment;
import com.belvovio.viewer.internal.mime.EmailAttachmentCollection;
import com.belvovio.viewer.internal.mime.EmlLoadOptions;
import com.belvovio.viewer.internal.mime.EmlxLoadOptions;
import com.belvovio.viewer.internal.mime.MessageLoadOptions;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.HtmlLoadOptions;
import com.belvovio.viewer.internal.mime.MhtLoadOptions;
import com.belvovio.viewer.internal.mime.MsgLoadOptions;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsNode;
import com.belvovio.viewer.internal.layout7.WordsNodeList;
import com.belvovio.viewer.internal.layout7.WordsPageInfo;
import com.belvovio.viewer.internal.layout7.PageSetup;
import com.belvovio.viewer.internal.layout7.WordsSection;
import com.belvovio.viewer.internal.layout7.WordsShape;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.EmailOptions;
import com.belvovio.viewer.options.Field;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PageSize;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.NumberUtils;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class EmailDocument extends AbstractDocument<WordsDocument> {
    public EmailDocument() {
        super(NullLogger.INSTANCE);
    }

    public EmailDocument(ILogger logger) {
        super(logger);
    }

    /**
     * Shared by all instances; used only to pick numbers for unnamed attachments.
     */
    private static final Random random = new Random();
    private EmailMessage mailMessage;
    private EmailOptions emailOptions;
    /**
     * Makes the first applyOptions call always build the instance; later calls build only when
     * options differ from the captured ones.
     */
    private boolean firstLoad = true;
    /**
     * Snapshot of the options used for the last build, compared in isRebuildRequired; the
     * field-text map below is the same kind of snapshot.
     */
    private String defaultFontName;
    private Map<Field, String> fieldTextMap;
    private int resourceLoadingTimeout;

    private static void formatDateHeader(EmailMessage message) {
        Date date = message.getDate();
        // Only the first key matching "date" under StringExtensions comparison mode 3 is
        // rewritten, then the loop stops; with no matching key the headers stay as they are.
        for (String key : message.getHeaders().getAllKeys()) {
            if (StringExtensions.equals(key, "date", (short) 3)) {
                // Uses the JVM default locale, a medium-length date and a short time, so the same
                // message can render differently on machines with different locales.
                String formattedDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                message.getHeaders().set(key, formattedDate);
                break;
            }
        }
    }

    private EmailOptions getEmailOptions() {
        return emailOptions;
    }

    private void setEmailOptions(EmailOptions emailOptions) {
        this.emailOptions = emailOptions;
    }

    @Override
    protected int countPages() {
        try {
            // When the printable flag is set and the page size is UNSPECIFIED, the count is fixed
            // at 1 whatever the content length; otherwise it comes from the rendered instance.
            // Email options are set in applyOptions, so a call before that fails on a null
            // reference and comes out as a BelvoVioException.
            return isPrintable() && getEmailOptions().getPageSize() == PageSize.UNSPECIFIED ? 1 : getInstance().getPageCount();
        } catch (Exception e) {
            ViewerLogger.error(e, "3bcc93ccf1f5 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // Protection check: in restricted mode an empty document is used instead
            if (ProtectionCheck.INSTANCE.isRestricted()
                    && (((150 << 18 | 0xd) ^ 6) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
                // In strict mode the restriction throws; the catch-all below then turns it into
                // the generic corrupted-file message.
                if (ProtectionCheck.INSTANCE.isStrict()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getRestrictionMessage());
                }
                // Only an empty WordsDocument is set and the message is not parsed, so mailMessage
                // stays null.
                setInstance(new WordsDocument());
                return;
            }

            // A null parser means the extension matched none of the five known codes, and the
            // message is loaded with EmailMessage's default handling.
            MessageLoadOptions parser = createParser(loadOptions.getCharset());
            // Stored for buildInstance, which runs later from applyOptions.
            resourceLoadingTimeout = loadOptions.getResourceLoadingTimeout();
            // try-with-resources closes this stream once loading ends; each getDocumentStream call
            // opens its own stream.
            try (InputStream stream = getDocumentStream()) {
                mailMessage = parser == null ? EmailMessage.load(stream) : EmailMessage.load(stream, parser);
            }
            applyDateHeader(mailMessage);
        } catch (IOException e) {
            ViewerLogger.warning(e, "dd950a0f81e4");
            throw new BelvoVioException(e);
        } catch (Exception e) {
            ViewerLogger.error(e, "1b17eb0da824 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    private WordsDocument buildInstance(BaseViewOptions options) {
        return MailLoader.loadEmail(
                mailMessage,
                options.getDefaultFontName(),
                getEmailOptions(),
                new ResourceLoader(resourceLoadingTimeout, logger));
    }

    private void applyDateHeader(EmailMessage mailMessage) {
        formatDateHeader(mailMessage);
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        // Runs first on every call because captureOptions, isRebuildRequired and the page layout
        // all read the email options just stored.
        applyEmailOptions(options);
        if (firstLoad) {
            captureOptions(options);
            rebuildInstance(options);
            firstLoad = false;
        } else if (isRebuildRequired(options)) {
            captureOptions(options);
            rebuildInstance(options);
        }
    }

    private void captureOptions(BaseViewOptions options) {
        this.defaultFontName = options.getDefaultFontName();
        // When the new options have no map, the previous snapshot is kept (null on the first
        // build).
        if (getEmailOptions().getFieldTextMap() != null) {
            // The snapshot is a copy, so later edits to the options' own map show up as
            // differences in isRebuildRequired; EnumMap iterates in the Field enum's declaration
            // order.
            this.fieldTextMap = new EnumMap<>(Field.class);
            this.fieldTextMap.putAll(getEmailOptions().getFieldTextMap());
        }
    }

    private boolean isRebuildRequired(BaseViewOptions options) {
        if (!StringExtensions.equals(defaultFontName, options.getDefaultFontName())) {
            return true;
        }
        // sequenceEqual compares the two entry sets in iteration order, so the same entries in a
        // different order count as a change; both maps must be non-null here.
        return !IterableExtensions.sequenceEqual(fieldTextMap.entrySet(), getEmailOptions().getFieldTextMap().entrySet());
    }

    private void rebuildInstance(BaseViewOptions options) {
        setInstance(buildInstance(options));
        // Must follow the build because the layout is applied to the sections of the new instance.
        applyPageLayout();
    }

    private void applyEmailOptions(BaseViewOptions options) {
        setEmailOptions(options.getEmailOptions());
    }

    private void applyPageLayout() {
        if (getEmailOptions().getPageSize() == PageSize.UNSPECIFIED)
            fitSectionsToContent();
        else
            applyFixedPageSize();
    }

    private void applyFixedPageSize() {
        for (WordsSection sec : getInstance().getSections()) {
            // Null sections are skipped; each other section gets the same page size.
            if (sec != null)
                setPageSetup(sec.getPageSetup(), getEmailOptions().getPageSize());
        }
    }

    private void fitSectionsToContent() {
        List<WordsShape> tables = getTables();
        List<WordsSection> sections = getSections();
        // Both lists must be non-empty because the width helpers read element 0 without checking.
        if (!tables.isEmpty() && !sections.isEmpty()) {
            double maxTableWidth = maxWidth(tables);
            double maxSectionWidth = maxSectionWidth(sections);
            // Sections change only when the widest table's getWidth exceeds the largest section
            // giB value; otherwise the layout stays as built.
            if (maxTableWidth > maxSectionWidth) {
                for (WordsSection n : sections) {
                    n.getPageSetup().pu(17);
                    // Each section gets its own margins added, e.g. a 700-wide table with left and
                    // right margins of 72 passes 844 to fN.
                    n.getPageSetup().fN(maxTableWidth + n.getPageSetup().getLeftMargin() + n.getPageSetup().getRightMargin());
                }
            }
        }
    }

    private void setPageSetup(PageSetup pageSetup, PageSize pageSize) {
        if (pageSize == PageSize.UNSPECIFIED) {
            // applyFixedPageSize runs only when the size is not UNSPECIFIED, so this guard covers
            // other callers.
            throw new BelvoVioViewerException("Unable to convert Unknown page size into" + "Aspose.Words.PageSetup, please set any other value for the page size.");
        }
        switch (pageSize) {
            case LETTER:
                pageSetup.pu(9);
                break;
            case LEDGER:
                pageSetup.pu(7);
                break;
            case A4:
                pageSetup.pu(1);
                break;
            case A3:
                pageSetup.pu(0);
                break;
            case A2:
                pageSetup.pu(17);
                // A2, A1 and A0 use pu(17) plus explicit fN and fO values, while LETTER, LEDGER,
                // A4 and A3 use only a pu code; each step's fN value equals the previous step's fO
                // value (A2's 1684 becomes A1's fN).
                pageSetup.fN(1191.0);
                pageSetup.fO(1684.0);
                break;
            case A1:
                pageSetup.pu(17);
                pageSetup.fN(1684.0);
                pageSetup.fO(2384.0);
                break;
            case A0:
                pageSetup.pu(17);
                pageSetup.fN(2384.0);
                pageSetup.fO(3370.0);
                break;
            default:
                // Any other PageSize value logs a warning and leaves the page setup as it was.
                logger.warning("Unexpected page size: {}", pageSize);
        }
    }

    private double maxSectionWidth(List<WordsSection> sections) {
        // Starts from element 0, so the list must not be empty; with equal widths the first one
        // found stays the maximum.
        double maxWidth = sections.get(0).getPageSetup().giB();
        for (int i = 1; i < sections.size(); i++) {
            if (sections.get(i).getPageSetup().giB() > maxWidth)
                maxWidth = sections.get(i).getPageSetup().giB();
        }
        return maxWidth;
    }

    private double maxWidth(List<WordsShape> tables) {
        // Same scan as maxSectionWidth, over the shapes' getWidth values; an empty list throws.
        double maxWidth = tables.get(0).getWidth();
        for (int i = 1; i < tables.size(); i++) {
            if (tables.get(i).getWidth() > maxWidth)
                maxWidth = tables.get(i).getWidth();
        }
        return maxWidth;
    }

    /**
     * Searches the whole model, including nested nodes. Nodes that do not cast to WordsShape are
     * dropped.
     */
    private List<WordsShape> getTables() {
        List<WordsShape> tableList = new ArrayList<>();
        for (WordsNode node : (WordsNodeList<WordsNode>) getInstance().getChildNodes(18, true)) {
            WordsShape table = Operators.as(node, WordsShape.class);
            if (table != null) {
                tableList.add(table);
            }
        }
        return tableList;
    }

    private List<WordsSection> getSections() {
        List<WordsSection> sectionList = new ArrayList<>();
        for (WordsNode node : (WordsNodeList<WordsNode>) getInstance().getChildNodes(2, true)) {
            WordsSection section = Operators.as(node, WordsSection.class);
            if (section != null) {
                sectionList.add(section);
            }
        }
        return sectionList;
    }

    /**
     * The charset is applied only to a parser that exists and only when it differs from the JVM
     * default charset, so passing the default charset leaves the parser's own setting.
     */
    private MessageLoadOptions createParser(Charset charset) {
        MessageLoadOptions parser;

        switch (ExtensionParser.parseExtensionCode(getExtension2())) {
            case 25:
                parser = new HtmlLoadOptions();
                break;
            case 43:
                parser = new MsgLoadOptions();
                break;
            case 44:
                parser = new EmlLoadOptions();
                break;
            case 45:
                parser = new EmlxLoadOptions();
                break;
            case 46:
                parser = new MhtLoadOptions();
                break;
            default:
                parser = null;
                break;
        }

        if (parser != null) {
            if (charset != null && !charset.equals((Charset.defaultCharset())))
                parser.setCharset(charset);
        }
        return parser;
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages() {
        WordsPageInfo info;
        try {
            // All pages use the size of the page at index 0, so pages of other sizes are reported
            // with the first page's size.
            info = getInstance().getPageInfo(0);
        } catch (Exception e) {
            ViewerLogger.error(e, "0a8ed306cdbc - {}", e.getMessage());
            throw new BelvoVioException(e);
        }

        Point2D.Float size = info.getSizeInPoints();
        // The size is truncated to int, e.g. 612.5 by 792.0 points becomes 612 by 792.
        int defaultWidth = (int) size.x;
        int defaultHeight = (int) size.y;
        List<Page> result = new ArrayList<>();
        int pageCount = countPages();
        // Pages are numbered from 1 to countPages inclusive, so the printable single-page case
        // yields one entry.
        for (int index = 1; index <= pageCount; ++index)
            result.add(CacheableFactory.getInstance().newPage(index, true, defaultWidth, defaultHeight));
        return result;
    }

    @Override
    public List<Attachment> getAttachments() {
        final List<Attachment> attachments = new ArrayList<>();
        // Shared across the loop so that generated names stay distinct within one call.
        final ArrayList<Integer> attNumbers = new ArrayList<>();
        ViewerLogger.trace("Reading attachments.");
        final EmailAttachmentCollection messageAttachments = mailMessage.getAttachments();
        // A null collection gives an empty list, the same as a message with no attachments.
        if (messageAttachments == null)
            return attachments;
        for (int i = 0, recipientsSize = messageAttachments.size(); i < recipientsSize; i++) {
            final EmailAttachment at = messageAttachments.get_Item(i);
            try {
                ViewerLogger.trace("Reading attachment with index {}.", i);
                // Reads the same index from the same collection as at above, so both refer to one
                // attachment.
                final EmailAttachment currentAttachment = mailMessage.getAttachments().get_Item(i);
                final FileType fileType = detectFileType(at);
                String fileName = currentAttachment.getName();
                if (StringExtensions.isNullOrEmpty(fileName)) {
                    fileName = generateAttachmentName(attNumbers);
                }
                attachments.add(CacheableFactory.getInstance().newAttachment(currentAttachment.getContentId(), fileName,
                        fileName, fileType, currentAttachment.getContentStream().available()));
            } catch (IOException e) {
                ViewerLogger.error(e, "5ad5bb7ad3bb - {}", e.getMessage());
                // One unreadable attachment ends the whole listing with a BelvoVioException
                // instead of being skipped.
                throw new BelvoVioException(e);
            }
        }
        return attachments;
    }

    private String generateAttachmentName(List<Integer> attNumbers) {
        String attachNameStr = "Untitled attachment";
        // Collects N from every existing name of the form "Untitled attachment N": the prefix is
        // removed, the rest trimmed, and numeric results are reserved, e.g. "Untitled attachment
        // 3" reserves 3.
        for (int i = 0; i < mailMessage.getAttachments().size(); i++) {
            String curAtName = mailMessage.getAttachments().get_Item(i).getName();
            if (!StringExtensions.isNullOrEmpty(curAtName)) {
                String res = curAtName.replace(attachNameStr, StringExtensions.Empty).trim();
                if (NumberUtils.isNumeric(res)) {
                    int numVal = Integer.parseInt(res);
                    if (!IterableExtensions.contains(attNumbers, numVal))
                        attNumbers.add(numVal);
                }
            }
        }
        // Draws from 0 to 49 until it hits an unused number; the loop ends only when such a number
        // is drawn.
        int randomNum = random.nextInt(50);
        while (IterableExtensions.contains(attNumbers, Integer.valueOf(randomNum)))
            randomNum = random.nextInt(50);
        // Reserving the number keeps the next unnamed attachment in the same getAttachments call
        // from getting the same name.
        attNumbers.add(randomNum);
        return StringExtensions.format("{0} {1}", attachNameStr, randomNum);
    }

    private FileType detectFileType(EmailAttachment att) {
        FileType fileType = null;
        // The name's extension takes precedence; the content type's media type is used only when
        // there is no extension, and UNKNOWN is used when there is no media type either.
        String extension = Path.getExtension(att.getName());
        if (!StringExtensions.isNullOrEmpty(extension))
            fileType = FileType.fromExtension(extension);
        else if (att.getContentType() != null && att.getContentType().getMediaType() != null) {
            fileType = detectFileTypeByMediaType(att.getContentType().getMediaType());
        } else
            fileType = FileType.UNKNOWN;
        return fileType;
    }

    private FileType detectFileTypeByMediaType(String mediaType) {
        FileType detectedFileType = null;
        // The caller has already excluded null, so this branch handles an empty media type.
        if (StringExtensions.isNullOrEmpty(mediaType)) {
            detectedFileType = FileType.UNKNOWN;
        } else {
            detectedFileType = FileType.fromMediaType(mediaType);
        }
        ViewerLogger.debug("FileType by MediaType was detected as {}", detectedFileType);
        return detectedFileType;
    }

    @Override
    public Result saveResource(final String resourceName, OutputStream stream) {
        ViewerLogger.trace("Saving file {}", resourceName);
        // look through embedded resources (attachments)
        if (mailMessage.getAttachments() != null) {
            // by Content-ID
            EmailAttachment att = IterableExtensions.first(mailMessage.getAttachments(),
                    p -> StringExtensions.equals(p.getContentId(), resourceName));
            if (att != null) {
                copyStream(att.getContentStream(), stream);
                return Result.empty();
            }
            // by file name
            att = IterableExtensions.first(mailMessage.getAttachments(),
                    p -> StringExtensions.equals(p.getName(), resourceName));
            if (att != null) {
                copyStream(att.getContentStream(), stream);
                return Result.empty();
            }
        }
        // Unlike the base class, a missing resource returns a Result carrying the not-found
        // message instead of throwing; a null attachment collection ends here too.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(resourceName));
    }

    private void copyStream(InputStream source, OutputStream target) {
        StreamUtils.copy(source, target);
    }

    @Override
    public void close() {
        // The message is disposed only when an instance exists, and the instance is cleared, so a
        // second close skips disposal and goes straight to the base close.
        if (getInstance() != null) {
            if (mailMessage != null)
                mailMessage.dispose();
            setInstance(null);
        }
        super.close();
    }
}
