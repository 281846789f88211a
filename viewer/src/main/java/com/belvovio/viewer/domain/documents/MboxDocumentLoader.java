/*
 * Loads an MBOX storage into an MboxMessages instance and wraps it in a MailStorageRenderer, which
 * counts messages and pages under the item limit and address and text filters taken from the mail
 * storage options. Pages are emulated as identical letter-sized sheets. Each message is offered as
 * an MSG attachment whose id is its message id or a position-based fallback. loadDocument must run
 * before paging or listing attachments because it creates the renderer, and applyOptions must run
 * before any call that builds render options.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.MailStorageRenderer;
import com.belvovio.viewer.domain.documents.mail.MboxMessages;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.MboxLoadOptions;
import com.belvovio.viewer.internal.mime.MessageSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.MailStorageOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.OperationResult;
import com.belvovio.viewer.utils.io.ArchiveException;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of {@link AbstractDocumentLoader} for MBOX file type.
 */
public class MboxDocumentLoader extends AbstractDocumentLoader<MboxMessages> {
    /**
     * Set by applyOptions and read by createMboxViewOptions, so a non-printable page count or view
     * info needs options applied first.
     */
    private MailStorageOptions mailStorageOptions;
    /**
     * Created only on the normal path of loadDocument; the protection fallback returns before
     * setting it.
     */
    private MailStorageRenderer renderer;

    public MailStorageRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(MailStorageRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Constructs instance of {@code MboxDocumentLoader}
     *
     * @param logger The logger
     */
    public MboxDocumentLoader(ILogger logger) {
        super(logger);
    }

    /**
     * Pairs the emulated page list with the renderer's message count under the same limit and
     * filters used for paging, so both reflect one set of options.
     */
    @Override
    public ViewInfo createViewInfo() {
        List<Page> pages = loadPages();

        RenderOptions2 renderOptionsMbox = createMboxViewOptions();

        int recordCount = renderer.getMessageCount(renderOptionsMbox);

        return CacheableFactory.getInstance().newMboxViewInfo(getFileType(), pages, recordCount);
    }

    /**
     * Builds a fresh RenderOptions2 on each call, so option changes are picked up the next time
     * pages or messages are counted.
     */
    public RenderOptions2 createMboxViewOptions() {
        RenderOptions2 renderOptionsMbox = new RenderOptions2();
        renderOptionsMbox.setPagesPerStorage(mailStorageOptions.getMaxItems());
        renderOptionsMbox.setAddressFilter(mailStorageOptions.getAddressFilter());
        renderOptionsMbox.setTextFilter(mailStorageOptions.getTextFilter());
        return renderOptionsMbox;
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        mailStorageOptions = options.getMailStorageOptions();
    }

    private List<Page> loadPages() {
        List<Page> pages = new ArrayList<>();

        // MBOX has no intrinsic pages, so they are emulated with a US Letter sized sheet (in points)
        int defaultSheetWidth = 612; // 8.5"
        int defaultSheetHeight = 792; // 11"

        // Page numbers are 1-based; with three pages the loop yields pages 1, 2 and 3, each 612 by
        // 792 points.
        for (int n = 1; n <= getPageCount(); ++n) {
            pages.add(CacheableFactory.getInstance().newPage(n, true, defaultSheetWidth, defaultSheetHeight));
        }

        return pages;
    }

    @Override
    protected int countPages() {
        // A printable view collapses the whole storage into one page without asking the renderer.
        if (isPrintable()) {
            return 1;
        } else {
            RenderOptions2 renderOptionsMbox = createMboxViewOptions();
            return renderer.getPageCount(renderOptionsMbox);
        }
    }

    @Override
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<>();

        ViewerLogger.trace("Reading messages.");
        int pos = 1;
        // One buffer serves all messages: each message is saved into it only to measure its size,
        // which becomes the attachment size, and it is emptied afterwards.
        try (ArchiveException stream = new ArchiveException()) {
            for (EmailMessage msg : renderer.getMessages()) {
                // A message without an id falls back to its 1-based position, so the third message
                // gets msg-3 if it has none; saveAttachment repeats this numbering, so both walks
                // must see messages in the same order for such ids to resolve, and duplicate
                // message ids give duplicate attachment ids.
                String uniqueId = StringExtensions.isNullOrEmpty(msg.getMessageId())
                        ? "msg-" + pos
                        : msg.getMessageId();

                String fileName = uniqueId + FileType.MSG.getExtension();

                msg.save(stream.toOutputStream(), MessageSaveOptions.eMu());

                attachments.add(CacheableFactory.getInstance().newAttachment(
                        uniqueId,
                        fileName,
                        fileName,
                        FileType.MSG,
                        stream.getLength()
                ));

                // Truncating to zero keeps the next message's length from including the bytes of
                // earlier ones.
                stream.setLength(0);
                ++pos;
            }
        }

        return attachments;
    }

    @Override
    public OperationResult saveAttachment(String id, OutputStream stream) {
        logger.trace("Saving attachment " + id);

        int pos = 1;
        // Walks the loaded storage rather than the renderer, casting each element to EmailMessage,
        // and stops at the first id match.
        Iterator iterator = getInstance().getPages().iterator();
        while (iterator.hasNext()) {
            EmailMessage msg = (EmailMessage) iterator.next();
            String uniqueId = StringExtensions.isNullOrEmpty(msg.getMessageId())
                    ? "msg-" + pos
                    : msg.getMessageId();
            if (Objects.equals(uniqueId, id)) {
                msg.save(stream, MessageSaveOptions.eMu());
                return OperationResult.empty();
            }
            ++pos;
        }

        return OperationResult.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(id));
    }

    @Override
    protected void loadDocument(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // Protection check: falls back to an empty storage when it fails
            if (ProtectionCheck.INSTANCE.isEnabled() && (((150 << 18 | 0xe) ^ 5)
                    & TypeHasher.hash(Operators.typeOf(LoadOptions.class).getFullName())) << 2 != 4194304) {
                // A failed check either throws or continues with a storage built from a zero-byte
                // stream, as the protection settings decide; that path creates no renderer.
                if (ProtectionCheck.INSTANCE.shouldThrow()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
                }
                setInstance(new MboxMessages(new ByteArrayInputStream(new byte[0]), new MboxLoadOptions()));
                return;
            }
            setInstance(new MboxMessages(getStream(), new MboxLoadOptions()));
            setRenderer(new MailStorageRenderer(getInstance(), loadOptions, logger));
        } catch (com.belvovio.viewer.internal.c.a.e.MailStorageException e) {
            ViewerLogger.error(e, "7fd6c2336d27 - {}", e.getMessage());
            // Parse failures are logged with their detail but surface to callers only as a generic
            // corruption message.
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }
    @Override
    public void close() {
        // Disposing and clearing the instance lets a second close skip the storage before the base
        // class cleans up.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
