/*
 * Opens an OutlookStorage from the input stream and wraps it in an OutlookHtmlRenderer, the
 * reader, which counts pages under the folder, item limit and filter settings taken from the
 * OutlookOptions. View info combines letter-sized emulated pages with folder names. Attachments
 * list the messages of every folder tree, named by their folder path and identified by entry id,
 * which saveAttachment resolves directly in the storage. loadDocument must precede applyOptions
 * when PngViewOptions are used, since applyOptions configures the reader, and applyOptions must
 * precede page counting, folder listing and view info, which read the options.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.ImageExportSettings;
import com.belvovio.viewer.domain.documents.mail.OutlookHtmlRenderer;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.OutlookFolder;
import com.belvovio.viewer.internal.mime.OutlookMessage;
import com.belvovio.viewer.internal.mime.OutlookStorage;
import com.belvovio.viewer.internal.mime.MessageEntry;
import com.belvovio.viewer.internal.mime.MessageSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.OutlookOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.OperationResult;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutlookDocumentLoader extends AbstractDocumentLoader<OutlookStorage> {
    /**
     * Set by applyOptions; read by createOutlookViewOptions and getFolders.
     */
    private OutlookOptions outlookOptions;

    /**
     * Created only on the normal path of loadDocument; the protection fallback returns before
     * setting it.
     */
    private OutlookHtmlRenderer reader;

    /**
     * Constructs instance of {@code OutlookDocumentLoader}
     */
    public OutlookDocumentLoader() {
        this(NullLogger.INSTANCE);
    }

    /**
     * Constructs instance of {@code OutlookDocumentLoader}
     *
     * @param logger The logger interface
     */
    public OutlookDocumentLoader(ILogger logger) {
        super(logger);
    }

    private OutlookOptions getOutlookOptions() {
        return outlookOptions;
    }

    private void setOutlookOptions(OutlookOptions outlookOptions) {
        this.outlookOptions = outlookOptions;
    }

    /**
     * Returns instance of {@link OutlookHtmlRenderer}.
     *
     * @return Instance of {@link OutlookHtmlRenderer}.
     */
    public final OutlookHtmlRenderer getReader() {
        return reader;
    }

    private void setReader(OutlookHtmlRenderer reader) {
        this.reader = reader;
    }

    @Override
    protected void loadDocument(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Protection check: falls back to an empty storage when it fails
        if (ProtectionCheck.INSTANCE.isEnabled()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(LoadOptions.class).getFullName())) << 2 != 4194304) {
            // A failed check either throws or continues with a fallback storage and no reader, as
            // the protection settings decide.
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            setInstance(OutlookStorage.e(new ReusableByteStream(), 0));
            return;
        }
        // The stream is closed after parsing. An IOException is logged and reported as a load
        // failure.
        try (InputStream inputStream = getStream()) {
            setInstance(OutlookStorage.open(inputStream));
            setReader(new OutlookHtmlRenderer(getInstance(), loadOptions, getLogger()));
        } catch (IOException e) {
            ViewerLogger.warning(e, "120406386914");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (com.belvovio.viewer.internal.c.a.e.MailStorageException e) {
            ViewerLogger.error(e, "ead1e215c259 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    protected int countPages() {
        // A printable view is a single page regardless of folder contents.
        if (isPrintable()) {
            return 1;
        }

        ImageExportSettings imageExportSettings = createOutlookViewOptions();

        return getReader().countPages(imageExportSettings);
    }

    private List<String> getFolders() {
        List<String> folders = new ArrayList<>();

        // With no folder chosen the top-level folder names are listed, otherwise only the direct
        // subfolders of the chosen one, so choosing Inbox with subfolders A and B yields A and B.
        if (StringExtensions.isNullOrEmpty(getOutlookOptions().getFolder())) {
            for (OutlookFolder folder : getReader().getFolders()) {
                folders.add(folder.getName());
            }
        } else {
            Iterator iterator = getReader().findFolder(getOutlookOptions().getFolder()).getSubfolders().iterator();
            while (iterator.hasNext()) {
                folders.add(((OutlookFolder) iterator.next()).getName());
            }
        }

        return folders;
    }

    /**
     * Packs options into ImageExportSettings slots: folder into file name, maximum items per
     * folder into zoom, address filter into suffix and text filter into prefix; countPages hands
     * these to the reader, so changing the mapping changes what it counts by.
     */
    public final ImageExportSettings createOutlookViewOptions() {
        ImageExportSettings imageExportSettings = new ImageExportSettings();
        imageExportSettings.setFileName(getOutlookOptions().getFolder());
        imageExportSettings.setZoom(getOutlookOptions().getMaxItemsInFolder());
        imageExportSettings.setSuffix(getOutlookOptions().getAddressFilter());
        imageExportSettings.setPrefix(getOutlookOptions().getTextFilter());
        return imageExportSettings;
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        // Only PNG options carry the extract-text flag, which switches the reader to plain text;
        // this needs the reader created by loadDocument.
        if (options instanceof PngViewOptions) {
            PngViewOptions pngViewOptions = (PngViewOptions) options;
            getReader().setPlainText(pngViewOptions.isExtractText());
        }

        setOutlookOptions(options.getOutlookOptions());
    }

    /** Creates an instance of {@link ViewInfo} class.
     * @return An instance of {@link ViewInfo} class.
     */
    @Override
    public ViewInfo createViewInfo() {
        // Both calls read the OutlookOptions, so applyOptions must have run first.
        List<Page> pages = loadPages();
        List<String> folders = getFolders();

        return CacheableFactory.getInstance().newOutlookViewInfo(getFileType(), pages, folders);
    }

    private List<Page> loadPages() {
        List<Page> pages = new ArrayList<>();

        // Letter-sized sheet in points
        int defaultSheetWidth = 612;
        int defaultSheetHeight = 792;
        int pageCount = countPages();
        // Pages are numbered from 1 and share the 612 by 792 point sheet.
        for (int pos = 1; pos <= pageCount; ++pos) {
            pages.add(CacheableFactory.getInstance().newPage(pos, true, defaultSheetWidth, defaultSheetHeight));
        }

        return pages;
    }

    /**
     * Gets the list of attachments of the loaded document
     *
     * @return List of attachments
     */
    @Override
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<>();

        ViewerLogger.trace("Reading attachments.");

        // Each top-level folder starts a depth-first walk with an empty prefix.
        for (OutlookFolder folder : getReader().getFolders()) {
            ViewerLogger.trace("Reading attachments from folder {}.", folder.getName());
            attachments.addAll(addChildFolderMessages(folder, ""));
        }

        return attachments;
    }

    private List<Attachment> addChildFolderMessages(OutlookFolder currentFolder, String prefix) {
        List<Attachment> attachmentList = new ArrayList<>();

        // The prefix grows by one parenthesized folder name per level, so a subfolder Work under
        // Inbox gets (Inbox)(Work).
        prefix = StringExtensions.format("{0}({1})", prefix, currentFolder.getName());

        // Numbering restarts at 0 in every folder, so the third message of Work is named
        // (Inbox)(Work)2.msg.
        int index = 0;
        Iterator iterator = currentFolder.getMessages().iterator();
        while (iterator.hasNext()) {
            MessageEntry metadata = (MessageEntry) iterator.next();
            String fileName = StringExtensions.format("{0}{1}.msg", prefix, index);
            // The entry id becomes the attachment id that saveAttachment resolves; the size is 0
            // because no message is serialized while listing.
            attachmentList.add(CacheableFactory.getInstance().newAttachment(
                    metadata.getEntryId(),
                    fileName,
                    fileName,
                    0L));
            ++index;
        }

        // Subfolder messages follow the folder's own messages, giving a pre-order listing.
        if (currentFolder.hasSubfolders()) {
            Iterator childIterator = currentFolder.getSubfolders().iterator();
            while (childIterator.hasNext()) {
                attachmentList.addAll(addChildFolderMessages((OutlookFolder) childIterator.next(), prefix));
            }
        }

        return attachmentList;
    }

    /**
     * Saves the attachment to the {@link OutputStream}
     *
     * @param id     The attachment identifier
     * @param stream The data stream
     * @return A potential error result if any occurs
     */
    @Override
    public OperationResult saveAttachment(String id, OutputStream stream) {
        ViewerLogger.trace("Saving file {}", id);

        // Looks up the entry id in the storage itself, so no reader or folder walk is involved; an
        // unknown id gives the not-found result.
        OutlookMessage message = getInstance().getMessageById(id);
        if (message != null) {
            message.save(stream, MessageSaveOptions.eMv());
            return OperationResult.empty();
        }

        return OperationResult.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(id));
    }
    @Override
    public void close() {
        // Disposes the storage once; clearing it makes repeated close calls skip disposal before
        // the base class cleans up.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
