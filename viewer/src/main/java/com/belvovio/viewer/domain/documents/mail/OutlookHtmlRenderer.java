/*
 * Renders the folders and messages of an Outlook-style storage as HTML, as a single page image, or
 * as a merged document built from per-page renders. The constructor reads the storage at once and
 * collects the folder list and a preselected first folder. writeHtml then produces either an
 * interactive page with a folder tree and per-folder message sections, or one flat page for the
 * folder named in the options. The image and merged outputs first call loadPages, which splits
 * folders into slices of messages. Each slice is rendered to HTML by buildFolderPage and loaded
 * into a WordsDocument. Shared mutable state is plainText, the cached pages list and maxLevel, so
 * the order of calls on one instance affects later output.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.e.a.cO.TypeTokens;
import com.belvovio.viewer.internal.mime.OutlookFolder;
import com.belvovio.viewer.internal.mime.OutlookFolderCollection;
import com.belvovio.viewer.internal.mime.OutlookMessage;
import com.belvovio.viewer.internal.mime.StorageQuery;
import com.belvovio.viewer.internal.mime.MessageQueryBuilder;
import com.belvovio.viewer.internal.mime.OutlookStorage;
import com.belvovio.viewer.internal.mime.FolderQueryBuilder;
import com.belvovio.viewer.internal.mime.MessagePropertyValue;
import com.belvovio.viewer.internal.mime.MessageRecipient;
import com.belvovio.viewer.internal.mime.MessageRecipientCollection;
import com.belvovio.viewer.internal.mime.MessageEntry;
import com.belvovio.viewer.internal.mime.MessageEntryCollection;
import com.belvovio.viewer.internal.mime.StandardFolderType;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.ResourceString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * One instance is bound to one storage and keeps per-instance state between calls, so each call
 * reuses what earlier calls computed or switched on.
 */
public class OutlookHtmlRenderer {
    /**
     * Template for the full interactive page. buildFullHtml fills it with four values in order:
     * the CSS, the first-folder frame, the watermark and the folder tree markup. The resource is
     * looked up relative to this class.
     */
    private static final ResourceString templateWithPanel = new ResourceString("ODS_TEMPLATE_WITH_PANEL") {
        @Override
        protected Class<?> getResourceOwner() {
            return OutlookHtmlRenderer.class;
        }
    };
    /**
     * Template for flat message pages, filled with three values: the CSS, the watermark and the
     * page content. It is shared by single-folder HTML, image pages and merged-document pages.
     */
    private static final ResourceString templateMessagesOnly = new ResourceString("ODS_TEMPLATE_MESSAGES_ONLY") {
        @Override
        protected Class<?> getResourceOwner() {
            return OutlookHtmlRenderer.class;
        }
    };
    /**
     * Both slash kinds split folder paths, so "Inbox/Work" and "Inbox\Work" resolve the same way
     * in findFolder.
     */
    private final char[] separators = {'\\', '/'};
    private final OutlookStorage dataFile;
    /**
     * Deepest nesting level reached by buildFolderTree. It is only ever raised, never reset, and
     * sets how many .levelN indentation rules buildFullHtml emits.
     */
    private int maxLevel = 0;
    /**
     * When true, message bodies are replaced by escaped property text and addresses lose their
     * mailto links. writeImage and writeJpegImage set it to true and nothing resets it, so later
     * HTML or merged output from the same instance is plain as well.
     */
    private boolean plainText;
    /**
     * Folder preselected in the full HTML page. It may stay null when the folder list is empty.
     */
    private OutlookFolder firstFolder;
    private List<OutlookFolder> folders;
    /**
     * Null until the first loadPages call. After that the list is kept, so options passed to later
     * calls no longer change the paging.
     */
    private List<LabeledOffset> pages;
    private final LoadOptions loadOptions;
    private final ILogger logger;

    /**
     * Folder discovery runs inside the constructor, so the storage must already be readable when
     * the renderer is created.
     */
    public OutlookHtmlRenderer(OutlookStorage dataFile, LoadOptions loadOptions, ILogger logger) {
        this.dataFile = dataFile;
        this.loadOptions = loadOptions;
        this.logger = logger;
        this.initFolders();
    }

    /**
     * Writes the HTML as UTF-8 into the caller's stream and loads a WordsDocument from it. The
     * caller owns and closes the stream. Any load failure is logged and rethrown as
     * BelvoVioException.
     */
    private WordsDocument loadHtmlDocument(String html, ReusableByteStream stream, LoadOptions loadOptions, ILogger logger) {
        byte[] bytes = html.getBytes(FormatSettings.utf8Charset);
        stream.write(bytes, 0, bytes.length);
        WordsLoadOptions options = new WordsLoadOptions();
        options.UU(50);
        // External resources are fetched by a ResourceLoader bounded by the resource-loading
        // timeout from the load options.
        options.a(new ResourceLoader(loadOptions.getResourceLoadingTimeout(), logger));
        try {
            return WordsDocumentViewer.createDocument(stream.openAutoReleasingStream(), options);
        } catch (Exception ex) {
            ViewerLogger.error(ex, "3338f5fd6914 - {}", ex.getMessage());
            throw new BelvoVioException(ex);
        }
    }

    /**
     * Reads one numeric property of the entry as text. It returns an empty string when the
     * property is absent or reading it throws, and the exception is logged rather than rethrown.
     * Callers use this text as the body when plainText is set, or when the full message cannot be
     * loaded.
     */
    private static String getMessageProperty(MessageEntry metadata) {
        String subject = StringExtensions.Empty;
        try {
            MessagePropertyValue value = metadata.getProperties().getProperty(1712914463L);
            if (value != null) {
                subject = value.toString();
            }
        } catch (Exception ex) {
            ViewerLogger.error(ex, "35b5ab3bed03");
        }
        return subject;
    }

    /**
     * Takes the entry id of the folder's first message, without applying any prefix or suffix
     * filter. It returns an empty string for a folder with no messages.
     */
    private static String getFirstMessageId(OutlookFolder folder) {
        String firstId = StringExtensions.Empty;
        if (folder.getMessageCount() > 0) {
            firstId = folder.getMessages().get(0).getEntryId();
        }
        return firstId;
    }

    /**
     * Shortens a storage path for display. Everything up to and including "IPM_SUBTREE\" is cut
     * off, and then both top-of-store names are removed wherever they occur. A null or empty path
     * is returned unchanged.
     */
    private static String getFolderPath(OutlookFolder folderInfo) {
        String folderPath = folderInfo.getPath();
        if (!StringExtensions.isNullOrEmpty(folderPath)) {
            String key = "IPM_SUBTREE\\";
            int keyIndex = folderPath.indexOf(key);
            int pathIndex = keyIndex + key.length();
            // The cut happens only when at least two characters follow the key. For example,
            // "IPM_SUBTREE\Ab" becomes "Ab", while "IPM_SUBTREE\A" is kept whole because pathIndex
            // 12 is not less than 12.
            if (keyIndex != -1 && pathIndex < (folderPath.length() - 1)) {
                folderPath = folderPath.substring(pathIndex);
            }
            folderPath = folderPath.replace("Top of Personal Folders\\", StringExtensions.Empty).replace("Top of Outlook data file\\", StringExtensions.Empty);
        }
        return folderPath;
    }

    public boolean isPlainText() {
        return this.plainText;
    }

    public void setPlainText(boolean value) {
        this.plainText = value;
    }

    /**
     * Gives the page size. Zero, or any value of 5 or more, becomes 5, and 1 to 4 pass through: 0
     * gives 5, 3 gives 3 and 8 gives 5. Negative values are returned unchanged.
     */
    private int clampPageSize(int pageSize) {
        return (pageSize == 0) || (pageSize >= 5) ? 5 : pageSize;
    }

    public final List<OutlookFolder> getFolders() {
        return this.folders;
    }

    public final void setFolders(List<OutlookFolder> value) {
        this.folders = value;
    }

    /**
     * Paging is computed once, so the options given on the first call here or in any other
     * loadPages caller fix the count for the life of the instance.
     */
    public final int countPages(ImageExportSettings options) {
        loadPages(options);
        return this.pages.size();
    }

    /**
     * Three sources are merged in a fixed order: standard folders, top-level note folders not
     * already listed, then the IPM_SUBTREE folders. If none of these steps set firstFolder, the
     * first listed folder is used instead.
     */
    private void initFolders() {
        this.setFolders(new ArrayList<>());
        this.addKnownFolders();
        this.addNoteFolders();
        this.addSubfolders();
        if ((this.firstFolder == null) && !this.getFolders().isEmpty()) {
            this.firstFolder = this.getFolders().get(0);
        }
    }

    /**
     * Walks every StandardFolderType value and adds each folder the storage can resolve. The type
     * 0 lookup is assigned to firstFolder even when it is null, which leaves the choice to the
     * later steps.
     */
    private void addKnownFolders() {
        for (Object folderType : com.belvovio.viewer.internal.c.a.e.c.Enums.getValues(TypeTokens.typeOf(StandardFolderType.class))) {
            int type = Operators.castToInt32(folderType, 11);
            OutlookFolder folderInfo = this.dataFile.getStandardFolder(type);
            if (folderInfo != null) {
                this.getFolders().add(folderInfo);
            }
            if (type == 0) {
                this.firstFolder = folderInfo;
            }
        }
    }

    /**
     * Adds direct children of the root whose container class is exactly "IPF.Note" and whose entry
     * id is not already listed. A folder named "Inbox" among them becomes firstFolder only if none
     * was chosen before. The local variable named pages is unrelated to the pages field.
     */
    private void addNoteFolders() {
        final String contentClass = "IPF.Note";
        OutlookFolderCollection pages = this.dataFile.getRootFolder().getSubfolders();
        for (OutlookFolder rootFolder : pages) {
            if (Objects.equals(rootFolder.getContainerClass(), contentClass) && !IterableExtensions.any(this.getFolders(), known -> Objects.equals(known.getEntryId(), rootFolder.getEntryId()))) {
                this.getFolders().add(rootFolder);
                if ((this.firstFolder == null) && Objects.equals(rootFolder.getName(), "Inbox")) {
                    this.firstFolder = rootFolder;
                }
            }
        }
    }

    /**
     * Runs only when the root has at least two subfolders. It looks for IPM_SUBTREE under the
     * second one (index 1) and appends every folder its query returns. Nothing is added when that
     * subfolder is missing.
     */
    private void addSubfolders() {
        FolderQueryBuilder loadResult = new FolderQueryBuilder();
        OutlookFolderCollection pages = this.dataFile.getRootFolder().getSubfolders();
        if (pages.size() > 1) {
            loadResult.eKx().oc(true);
            OutlookFolder subtree = pages.get_Item(1).getSubfolder("IPM_SUBTREE");
            if (subtree != null) {
                Iterator iterator = subtree.getFolders(loadResult.getQuery()).iterator();
                while (iterator.hasNext()) {
                    OutlookFolder folder = (OutlookFolder) iterator.next();
                    this.getFolders().add(folder);
                }
            }
        }
    }

    /**
     * Resolves a path segment by segment. The first segment is matched by name against the
     * collected folder list, and each later segment is taken with getSubfolder of the previous
     * match. It never returns null: an empty path throws InvalidOperationException, and a missing
     * segment throws BelvoVioViewerException naming the segment and its parent. For example,
     * "Inbox/Work" with no Work folder reports 'Work' in 'Inbox', while a missing first segment
     * reports it in 'Root'.
     */
    public final OutlookFolder findFolder(String path) {
        if (StringExtensions.isNullOrEmpty(path)) {
            throw new InvalidOperationException(StringExtensions.concat(new String[]{
                    "OutlookOptions.FolderName property is empty.",
                    " Please ensure that the value provided for the option."}));
        }

        String[] folderNames = StringExtensions.split(path, separators);
        OutlookFolder target = null;
        for (int i = 0; i < folderNames.length; i++) {
            String folderName;
            // Only folders gathered by initFolders can start a path, so a folder reachable solely
            // through its parent needs the parent named first.
            if (i == 0) {
                folderName = "Root";
                for (OutlookFolder folder : this.getFolders()) {
                    if (StringExtensions.equals(folder.getName(), folderNames[i])) {
                        target = folder;
                        break;
                    }
                }
            } else {
                folderName = target.getName();
                target = target.getSubfolder(folderNames[i]);
            }
            if (target == null) {
                String message = StringExtensions.format(
                        "The folder with the name '{0}' does not exist in '{1}'.", folderNames[i], folderName);
                throw new BelvoVioViewerException(message);
            }
        }
        return target;
    }

    /**
     * Builds the page list once. With a file name in the options, only that folder is paged,
     * without its subfolders. Otherwise every listed folder is paged together with all its
     * subfolders, recursively.
     */
    public final void loadPages(ImageExportSettings options) {
        if (this.pages == null) {
            this.pages = new ArrayList<>();
            if (options.hasFileName()) {
                OutlookFolder folder = this.findFolder(options.getFileName());
                this.pages.addAll(this.getFolderPages(folder, options, false));
            } else {
                for (OutlookFolder folder : this.getFolders()) {
                    this.pages.addAll(this.getFolderPages(folder, options, true));
                }
            }
        }
    }

    /**
     * The whole page is built in memory first and then written as UTF-8. A write failure is logged
     * and rethrown as BelvoVioException.
     */
    public final void writeHtml(OutputStream outputStream, ImageExportSettings options) {
        String htmlString = this.buildHtml(options);
        byte[] bytes = htmlString.getBytes(FormatSettings.utf8Charset);
        try {
            outputStream.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            ViewerLogger.error(e, "11d170656d84 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * The presence of a file name in the options selects the flat single-folder page over the
     * interactive page with the folder tree.
     */
    private String buildHtml(ImageExportSettings options) {
        String htmlString;
        if (options.hasFileName()) {
            htmlString = this.buildSinglePageHtml(options);
        } else {
            htmlString = this.buildFullHtml(options);
        }
        return htmlString;
    }

    /**
     * Assembles the interactive page. A frame for the preselected folder carries its radio id, its
     * folder id and its first (filtered) message id. The tree is built for every listed folder,
     * followed by the styles and one indentation rule per nesting level.
     */
    private String buildFullHtml(ImageExportSettings options) {
        String folderMessageID = StringExtensions.Empty;
        String firstFolderID = StringExtensions.Empty;
        String licenseWatermark = this.getLicenseWatermark();
        if (this.firstFolder != null) {
            firstFolderID = this.firstFolder.getEntryId();
            folderMessageID = this.findFirstMessageId(options);
        }
        // The "r" prefix matches the radio input ids written by buildFolderTree as r{entryId}.
        String folderFrame = this.firstFolder == null
                ? StringExtensions.Empty
                : ResourceStrings.EMPTY_FOLDER_TEMPLATE_2
                .toString()
                .replace("ID_STRING", "r" + this.firstFolder.getEntryId())
                .replace("FIRST_MESSAGE_ID", folderMessageID)
                .replace("FIRST_FOLDER_ID", firstFolderID);
        StringBuilder foldersBlock = new StringBuilder();
        for (OutlookFolder rootFolder : this.getFolders()) {
            foldersBlock.append(this.buildFolderTree(rootFolder, options, 0, rootFolder.equals(this.firstFolder)));
        }
        StringBuilder customCss = new StringBuilder(this.buildStyles(options, false));
        // This loop must run after the tree loop above, because buildFolderTree raises maxLevel.
        // For example, maxLevel 2 yields .level0 at 0px, .level1 at 10px and .level2 at 20px.
        for (int i = 0; i <= this.maxLevel; i++) {
            customCss.append(StringExtensions.format(".level{0} {{padding-left: {1}px;}} ", i, i * 10));
        }
        return StringExtensions.format(templateWithPanel.getValue(), customCss, folderFrame, licenseWatermark, foldersBlock);
    }

    /**
     * Requires firstFolder to be non-null. It applies the prefix/suffix query when one is set and
     * returns an empty string when no message matches.
     */
    private String findFirstMessageId(ImageExportSettings options) {
        String folderMessageID = StringExtensions.Empty;
        MessageEntryCollection messages;
        if (options.hasPrefixOrSuffix()) {
            StorageQuery query = this.buildQuery(options.getPrefix(), options.getSuffix());
            messages = this.firstFolder.getMessages(query);
        } else {
            messages = this.firstFolder.getMessages();
        }
        if (messages.size() > 0) {
            folderMessageID = messages.get(0).getEntryId();
        }
        return folderMessageID;
    }

    /**
     * Renders the named folder as one flat page starting at message 0. With zoom 0 it shows every
     * message matching the filter; otherwise zoom is the count. For example, 12 matches with zoom
     * 0 show 12, while zoom 3 shows 3.
     */
    private String buildSinglePageHtml(ImageExportSettings options) {
        String licenseWatermark = this.getLicenseWatermark();
        OutlookFolder folderInfo = this.findFolder(options.getFileName());
        if (folderInfo == null) {
            ViewerLogger.error("folderInfo is null");
            throw new IllegalStateException("26c24e2df824");
        }
        int messageCount = folderInfo.getMessageCount();
        if (options.hasPrefixOrSuffix()) {
            MessageEntryCollection list = folderInfo.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            messageCount = list.size();
        }
        // If the folder has messages but none match the filter, the count passed is 0, and
        // buildFolderPage turns that into 5.
        String content = this.buildFolderPage(folderInfo, options, 0, options.getZoom() == 0 ? messageCount : options.getZoom());
        return StringExtensions.format(templateMessagesOnly.getValue(), this.buildStyles(options, false), licenseWatermark, content);
    }

    /**
     * Switches the instance to plain text for good, ensures paging exists, and renders the slice
     * selected by options.getPageIndex. The result is saved as an image in the requested format.
     * The temporary stream is closed only after the save has finished.
     */
    public final void writeImage(OutputStream outputStream, ImageExportSettings options) {
        this.plainText = true;
        this.loadPages(options);
        String html = this.buildPageHtml(options);
        try (ReusableByteStream stream = new ReusableByteStream()) {
            WordsDocument document = this.loadHtmlDocument(html, stream, this.loadOptions, this.logger);
            // Anything other than BMP or JPEG, including null, falls through to the default code
            // in getImageFormatCode.
            int format = this.getImageFormatCode(options.getImageFormat());
            try {
                document.save(outputStream, format);
            } catch (Exception ex) {
                ViewerLogger.error(ex, "3d3e5e1ea40c - {}", ex.getMessage());
                throw new BelvoVioException(ex);
            }
        }
    }

    /**
     * Same flow as writeImage but always saves as JPEG, with the quality set from the options.
     */
    public final void writeJpegImage(OutputStream outputStream, ImageExportSettings options) {
        this.plainText = true;
        this.loadPages(options);
        String html = this.buildPageHtml(options);
        try (ReusableByteStream stream = new ReusableByteStream()) {
            WordsDocument document = this.loadHtmlDocument(html, stream, this.loadOptions, this.logger);
            // This is the same code getImageFormatCode returns for JPEG.
            WordsImageSaveOptions saveOptions = new WordsImageSaveOptions(104);
            // Only the low eight bits of the quality are kept: 80 stays 80, 300 becomes 44 and -1
            // becomes 255.
            saveOptions.setJpegQuality(options.getQuality() & 0xff);
            try {
                document.a(outputStream, saveOptions);
            } catch (Exception ex) {
                ViewerLogger.error(ex, "3d3e5e1ea40c - {}", ex.getMessage());
                throw new BelvoVioException(ex);
            }
        }
    }

    /**
     * Looks up the slice by its zero-based index and the folder by the slice's label. getLevel and
     * getOffset of the slice are passed to buildFolderPage as the start index and the message
     * count, in that order.
     */
    private String buildPageHtml(ImageExportSettings options) {
        String htmlString = "";
        String licenseWatermark = this.getLicenseWatermark();
        LabeledOffset page = this.pages.get(options.getPageIndex());
        OutlookFolder folder = this.dataFile.getFolderById(page.getLabel());
        htmlString = htmlString + this.buildFolderPage(folder, options, page.getLevel(), page.getOffset());
        return StringExtensions.format(templateMessagesOnly.getValue(), this.buildStyles(options, false), licenseWatermark, htmlString);
    }

    /**
     * Page numbers in the options are one-based, so page 1 renders slice 0. Each rendered page is
     * appended to the merged document and disposed in the finally block, even if the append
     * throws. Unlike the image writers, this method leaves plainText as it is, so bodies stay as
     * HTML unless an image was written earlier.
     */
    public final void writeMergedDocument(OutputStream targetStream, ImageExportSettings options) {
        this.loadPages(options);
        try (aF mergedDocument = PdfDocumentHandler.newDocument()) {
            for (Integer pageNumber : options.getPageNumbers()) {
                aF page = this.renderPage(options, pageNumber - 1);
                try {
                    mergedDocument.hsR().F(page.hsR());
                } finally {
                    page.dispose();
                }
            }
            mergedDocument.save(targetStream);
        }
    }

    /**
     * Builds the hidden content section, with id content{entryId}, that the interactive page shows
     * for a folder. When a filter is set, the query runs twice: once to count and once to fetch.
     */
    private String buildFolderContent(OutlookFolder folder, ImageExportSettings options) {
        msStringBuilder content = new msStringBuilder();
        content.append(StringExtensions.format("<section description='{1}' class='gdv-messages-content' id='content{0}'>", folder.getEntryId(), escapeHtml(folder.getName())));
        int messageCount;
        if (options.hasPrefixOrSuffix()) {
            MessageEntryCollection messages = folder.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            messageCount = messages.size();
        } else {
            messageCount = folder.getMessageCount();
        }
        if (messageCount > 0) {
            MessageEntryCollection messages;
            if (options.hasPrefixOrSuffix()) {
                messages = folder.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            } else {
                messages = folder.getMessages();
            }
            // Trims to the zoom count. For example, 8 messages with zoom 3 give removeRange(3, 5),
            // so that only the first three entries remain.
            if ((options.getZoom() != 0) && (messages.size() > options.getZoom())) {
                int removeCount = messages.size() - options.getZoom();
                messages.removeRange(options.getZoom(), removeCount);
            }
            content.append(this.buildMessagesHtml(messages));
        }
        content.append("</section>");
        return content.toString();
    }

    /**
     * For each entry, the fallbacks are set first: the property text as body, DisplayTo as
     * recipients and an empty sender. Only then is the full message loaded, and if loading or
     * formatting throws, the error is logged and the fallbacks are rendered. The entry id is
     * written as a CSS class on the message div.
     */
    private String buildMessagesHtml(MessageEntryCollection messages) {
        msStringBuilder content = new msStringBuilder();
        for (MessageEntry metadata : messages) {
            String message = escapeHtml(getMessageProperty(metadata));
            String from = StringExtensions.Empty;
            String to = escapeHtml(metadata.getDisplayTo());
            try {
                OutlookMessage mail = this.dataFile.getMessage(metadata);
                // The HTML body is inserted without escaping so that its markup renders. Every
                // other text field goes through escapeHtml.
                message = this.plainText ? message : mail.getBodyHtml();
                to = this.formatRecipients(mail);
                from = this.formatSender(mail);
            } catch (Exception e) {
                ViewerLogger.error(e, "491336099757");
            }

            content.append(StringExtensions.format(" <span class='gdv-message-subject'>Subject: {1} </span>\n" +
                            "<div class='gdv-message {3}'> <span class='gdv-message-from'>From: {0} </span>\n" +
                            " <span class='gdv-message-to'>To: {4} </span>\n" +
                            "<div class='gdv-message-content'> {2} </div>" +
                            "</div>",
                    from,
                    escapeHtml(metadata.getSubject()),
                    message,
                    metadata.getEntryId(),
                    to));
        }
        return content.toString();
    }

    /**
     * Recursively writes one radio entry per folder, each followed by its message list section and
     * its content section. Children are indented one level deeper, and maxLevel records the
     * deepest level reached. The checked attribute is written only in the branch for folders
     * without subfolders, so a preselected folder that has children is not checked. The click
     * handler receives the unfiltered first message id.
     */
    private String buildFolderTree(OutlookFolder folder, ImageExportSettings options, int level, boolean selected) {
        StringBuilder folderRef = new StringBuilder();
        String emptyFolder = this.buildFolderMessagesList(folder, options);
        if (folder.hasSubfolders()) {
            String firstId = getFirstMessageId(folder);
            folderRef.append(StringExtensions.format("<div class='gdv-folder level{1}'><input class='gdv-input' onclick='onFolderClick(\"{0}\", \"{4}\")' type=radio id='r{0}' name='folders'>{3}<label class='gdv-label' for='r{0}'><div class='gdv-arrow'></div>&nbsp;&nbsp;&nbsp;{2}</label></div>"
                    , folder.getEntryId(),
                    level,
                    escapeHtml(folder.getName()),
                    emptyFolder,
                    firstId));
            folderRef.append(this.buildFolderContent(folder, options));
            level++;
            if (this.maxLevel < level) {
                this.maxLevel = level;
            }
            OutlookFolderCollection subfolders = folder.getSubfolders();
            for (OutlookFolder subfolder : subfolders) {
                folderRef.append(this.buildFolderTree(subfolder, options, level, false));
            }
        } else {
            String firstId = getFirstMessageId(folder);
            folderRef.append(StringExtensions.format("<div class='gdv-folder level{1}'><input class='gdv-input' type=radio id='r{0}' onclick='onFolderClick(\"{0}\",\"{5}\")' name='folders' {4}>{3}<label class='gdv-label' for='r{0}'>&nbsp;&nbsp;&nbsp;{2}</label></div>"
                    , folder.getEntryId(),
                    level,
                    escapeHtml(folder.getName()),
                    emptyFolder,
                    selected ? "checked" : StringExtensions.Empty,
                    firstId));
            folderRef.append(this.buildFolderContent(folder, options));
        }
        return folderRef.toString();
    }

    /**
     * Writes the clickable list of messages, trimmed to zoom like buildFolderContent. A folder
     * with no matching messages gets the empty-folder template instead. The section's class and id
     * are both the folder's entry id.
     */
    private String buildFolderMessagesList(OutlookFolder folder, ImageExportSettings options) {
        StringBuilder folderRef = new StringBuilder();
        folderRef.append(StringExtensions.format("<section class='gdv-messages-list {0}' id='{0}'>", folder.getEntryId()));
        int messageCount;
        if (options.hasPrefixOrSuffix()) {
            MessageEntryCollection messages = folder.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            messageCount = messages.size();
        } else {
            messageCount = folder.getMessageCount();
        }
        if (messageCount > 0) {
            MessageEntryCollection messages;
            if (options.hasPrefixOrSuffix()) {
                messages = folder.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            } else {
                messages = folder.getMessages();
            }
            if ((options.getZoom() != 0) && (messages.size() > options.getZoom())) {
                int removeCount = messages.size() - options.getZoom();
                messages.removeRange(options.getZoom(), removeCount);
            }
            folderRef.append(this.buildMessageInfoList(messages, folder.getEntryId()));
        } else {
            folderRef.append(ResourceStrings.EMPTY_FOLDER_TEMPLATE);
        }
        folderRef.append("</section>");
        return folderRef.toString();
    }

    /**
     * Loads every full message to show its sender. There is no try/catch here, so a message that
     * fails to load aborts the whole writeHtml call.
     */
    private String buildMessageInfoList(MessageEntryCollection messages, String folderID) {
        StringBuilder id = new StringBuilder();
        for (MessageEntry message : messages) {
            OutlookMessage mail = this.dataFile.getMessage(message);
            id.append(StringExtensions.format("<p class='gdv-message-info' id='info{2}' onclick=\"showMessage('{2}','{3}')\"> <span class='gdv-from'>From  : {0} </span> <span class='gdv-message-subject'>Subject: {1} </span><br></p>", this.formatSender(mail), escapeHtml(message.getSubject()), message.getEntryId(), folderID));
        }
        return id.toString();
    }

    private String formatSender(OutlookMessage mailMessage) {
        return this.formatAddress(mailMessage.getSenderEmailAddress(), mailMessage.getSenderName());
    }

    /**
     * Recipients are formatted one by one and joined with ";" and no space.
     */
    private String formatRecipients(OutlookMessage mailMessage) {
        MessageRecipientCollection recipients = mailMessage.getRecipients();
        List<String> formattedRecipients = new ArrayList<>();
        for (MessageRecipient recipient : recipients) {
            formattedRecipients.add(this.formatAddress(recipient.getEmailAddress(), recipient.getDisplayName()));
        }
        return StringExtensions.join(";", formattedRecipients.toArray(new String[0]));
    }

    private String formatAddress(String email, String displayName) {
        String value = escapeHtml(StringExtensions.isNullOrEmpty(displayName) ? email : displayName);
        return this.isPlainText() ? value : StringExtensions.format("<a href='mailto:{0}'>{1}</a>", escapeHtml(email), value);
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities, so "Tom & <Jerry>" becomes
     * "Tom &amp; &lt;Jerry&gt;". Null is returned as null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append("&quot;"); break;
                case '\'': result.append("&#39;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Renders one slice as a heading with the shortened folder path, followed by one paragraph per
     * message. pageIndex is the first message index and pageCount the number of messages. Load
     * failures are logged and the fallback fields are used, as in buildMessagesHtml.
     */
    private String buildFolderPage(OutlookFolder folderInfo, ImageExportSettings options, int pageIndex, int pageCount) {
        StringBuilder content = new StringBuilder();
        String path = escapeHtml(getFolderPath(folderInfo));
        content.append(StringExtensions.format("<div><h1>{0}</h1></div>", path));
        // This check uses the folder's unfiltered message count even when a filter applies, and a
        // count of 0 is replaced by 5.
        if (folderInfo.getMessageCount() > pageIndex) {
            if (pageCount == 0) {
                pageCount = this.clampPageSize(pageCount);
            }
            MessageEntryCollection messages = this.getFolderMessages(folderInfo, options, pageIndex, pageCount);
            for (MessageEntry message : messages) {
                String messageText = escapeHtml(getMessageProperty(message));
                String from = StringExtensions.Empty;
                String to = escapeHtml(message.getDisplayTo());
                try {
                    OutlookMessage mailMessage = this.dataFile.getMessage(message);
                    messageText = this.plainText ? messageText : mailMessage.getBodyHtml();
                    to = this.formatRecipients(mailMessage);
                    from = this.formatSender(mailMessage);
                } catch (Exception e) {
                    ViewerLogger.error(e, "61cb2b500925");
                }
                // The limit counts characters of the formatted recipient string, which includes
                // anchor markup when plainText is off. For example, 130 characters become the
                // first 100 followed by "...".
                if (to.length() > 100) {
                    to = StringExtensions.substring(to, 0, 100) + "...";
                }
                content.append(StringExtensions.format("<p class='gdv-message'>" +
                                "<span class='gdv-message-from'>From: {0} </span><br>" +
                                "<span class='gdv-message-to'>To: {1} </span><br> " +
                                "<span class='gdv-message-subject'>Subject: {2} </span><br>" +
                                "<span class='gdv-message-content'>Message: {3}</span> " +
                                "</p>",
                        from,
                        to,
                        escapeHtml(message.getSubject()),
                        messageText));
            }
        }
        return content.toString();
    }

    /**
     * With a filter, the full matching list is fetched, sliced by start and count, and copied into
     * a new collection. Without one, the folder is asked for the range directly.
     */
    private MessageEntryCollection getFolderMessages(OutlookFolder folderInfo, ImageExportSettings options, int pageIndex, int pageCount) {
        MessageEntryCollection messages;
        if (options.hasPrefixOrSuffix()) {
            MessageEntryCollection list = folderInfo.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            com.belvovio.viewer.internal.c.a.e.c.a.a.MessageEntryList list2 = list.getRange(pageIndex, pageCount);
            MessageEntryCollection tmp = new MessageEntryCollection();
            tmp.addAll(list2);
            messages = tmp;
        } else {
            messages = folderInfo.getMessages(pageIndex, pageCount);
        }
        return messages;
    }

    /**
     * Compares against the shared ImageFormat instances by identity and maps BMP and JPEG to their
     * own codes. Every other value gets the default code.
     */
    private int getImageFormatCode(ImageFormat format) {
        if (format == ImageFormat.getBmp()) {
            return 102;
        }
        if (format == ImageFormat.getJpeg()) {
            return 104;
        }
        return 101;
    }

    /**
     * Renders one slice through a WordsDocument into a second stream and reopens that stream
     * through PdfDocumentHandler. The caller must dispose the returned document. When no slices
     * exist, empty HTML is still loaded and converted. Any failure is logged and rethrown as
     * BelvoVioException, and the source stream is released in every case.
     */
    private aF renderPage(ImageExportSettings options, int pageIndex) {
        String htmlString = "";
        if (this.pages.size() > 0) {
            String folderString = "";
            String licenseWatermark = this.getLicenseWatermark();
            LabeledOffset page = this.pages.get(pageIndex);
            OutlookFolder folder = this.dataFile.getFolderById(page.getLabel());
            folderString = folderString + this.buildFolderPage(folder, options, page.getLevel(), page.getOffset());
            htmlString = StringExtensions.format(templateMessagesOnly.getValue(), this.buildStyles(options, true), licenseWatermark, folderString);
        }

        try (ReusableByteStream stream = new ReusableByteStream()) {
            byte[] bytes = htmlString.getBytes(FormatSettings.utf8Charset);
            stream.write(bytes, 0, bytes.length);
            WordsLoadOptions options2 = new WordsLoadOptions();
            options2.UU(50);
            options2.a(new ResourceLoader(this.loadOptions.getResourceLoadingTimeout(), this.logger));
            try {
                WordsDocument document;
                try (InputStream inputStream = stream.openAutoReleasingStream()) {
                    document = WordsDocumentViewer.loadDocument(inputStream, options2);
                }
                // Only the first section receives the 50 left and right margins.
                document.getFirstSection().getPageSetup().setLeftMargin(50);
                document.getFirstSection().getPageSetup().setRightMargin(50);
                try (ReusableByteStream pdfStream = new ReusableByteStream()) {
                    document.save(pdfStream, 40);
                    try (InputStream inputStream1 = pdfStream.openAutoReleasingStream()) {
                        return PdfDocumentHandler.openRawDocument(inputStream1);
                    }
                }
            } catch (Exception ex) {
                ViewerLogger.error(ex, "a90287b240fd - {}", ex.getMessage());
                throw new BelvoVioException(ex);
            } finally {
                stream.release();
            }
        }
    }

    /**
     * A folder with matching messages gets one slice per page. An empty folder gets a single (id,
     * 0) slice only when subfolders is false, so an explicitly requested empty folder still
     * renders its heading. Subfolders are recursed only when the flag is set.
     */
    private List<LabeledOffset> getFolderPages(OutlookFolder folder, ImageExportSettings options, boolean subfolders) {
        List<LabeledOffset> folderPages = new ArrayList<>();
        if (this.countMessages(folder, options) > 0) {
            this.addFolderPages(folderPages, folder, options);
        } else if (!subfolders) {
            folderPages.add(new LabeledOffset(folder.getEntryId(), 0));
        }
        if (folder.hasSubfolders() && subfolders) {
            OutlookFolderCollection labels = folder.getSubfolders();
            for (OutlookFolder label : labels) {
                folderPages.addAll(this.getFolderPages(label, options, subfolders));
            }
        }
        return folderPages;
    }

    /**
     * Splits a folder into slices of clampPageSize(zoom) messages. A positive zoom below the
     * message count also caps the total. For example, 12 messages with zoom 0 give (0,5), (5,5),
     * (10,2); zoom 8 gives (0,5), (5,3); zoom 3 gives (0,3).
     */
    private void addFolderPages(List<LabeledOffset> folderPages, OutlookFolder folderInfo, ImageExportSettings options) {
        if (folderPages == null) {
            throw new IllegalArgumentException("folderPages");
        }
        int pageSize = this.clampPageSize(options.getZoom());
        int messageCount = this.countMessages(folderInfo, options);
        if ((options.getZoom() > 0) && (options.getZoom() < messageCount)) {
            messageCount = options.getZoom();
        }
        for (int offset = 0; offset < messageCount; offset += pageSize) {
            if ((offset + pageSize) > messageCount) {
                folderPages.add(new LabeledOffset(folderInfo.getEntryId(), offset, messageCount - offset));
            } else {
                folderPages.add(new LabeledOffset(folderInfo.getEntryId(), offset, pageSize));
            }
        }
    }

    /**
     * With a prefix or suffix set, this counts the matching messages by running the query.
     * Otherwise it uses the folder's stored count.
     */
    private int countMessages(OutlookFolder folder, ImageExportSettings options) {
        if (options.hasPrefixOrSuffix()) {
            MessageEntryCollection messageList = folder.getMessages(this.buildQuery(options.getPrefix(), options.getSuffix()));
            return messageList.size();
        }
        return folder.getMessageCount();
    }

    /**
     * The prefix is searched for in the subject or body, and the suffix in the To or From fields.
     * A null or empty part adds no condition at all.
     */
    private StorageQuery buildQuery(String searchFrom, String searchTo) {
        MessageQueryBuilder builder = new MessageQueryBuilder();
        if (!StringExtensions.isNullOrEmpty(searchFrom)) {
            builder.or(
                    builder.getSubject().contains(searchFrom),
                    builder.getBody().contains(searchFrom));
        }
        if (!StringExtensions.isNullOrEmpty(searchTo)) {
            builder.or(
                    builder.getTo().contains(searchTo),
                    builder.getFrom().contains(searchTo));
        }
        return builder.getQuery();
    }

    /**
     * Returns an empty string when licensed. Otherwise it returns an absolutely positioned red
     * banner holding the evaluation message.
     */
    private String getLicenseWatermark() {
        return FeatureFlags.isLicensed() ? StringExtensions.Empty : StringExtensions.format(
                "<div style=\"color:red;font-size:10pt;font-family:Arial;position:absolute;z-index:1;\">{0}</div>",
                FeatureFlags.getEvaluationMessage());
    }

    /**
     * Starts from the shared base styles. Scroll-hiding and inline layout rules are added only for
     * the interactive page, meaning when there is no file name, plainText is off and the output is
     * not for the merged document.
     */
    private String buildStyles(ImageExportSettings options, boolean convertToPdf) {
        StringBuilder customCss = new StringBuilder(ResourceStrings.ODS_STYLES.toString());
        if (!(options.hasFileName() || this.plainText || convertToPdf)) {
            customCss.append(".gdv-body::-webkit-scrollbar{display:none;}.gdv-body { overflow: hidden; } ");
            customCss.append(".gdv-message-subject { display:inline-block; }");
            customCss.append(".gdv-message-to, .gdv-message-from { display:block; }");
        }
        return customCss.toString();
    }
}
