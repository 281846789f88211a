/*
 * Loads a mail storage stream into a message collection and exposes it as pages, a view summary
 * and a list of attachments. loadContent builds the CloseableMessages instance and then a
 * MailStorageRenderer over it. countPages, getViewInfo and getAttachments all read through that
 * renderer, and createMailFilter turns the MailStorageOptions stored by applyOptions into the
 * filter they pass to it. Both applyOptions and loadContent must therefore have run before page
 * counts or view info are requested. close disposes the message collection and clears it before
 * the base close runs.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.CloseableMessages;
import com.belvovio.viewer.domain.documents.mail.MailStorageRenderer;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.RecurrenceException2;
import com.belvovio.viewer.internal.mime.DocumentReader;
import com.belvovio.viewer.internal.mime.MimeMessage;
import com.belvovio.viewer.internal.vendor.lib.mime.Settings2;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.MailStorageOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class MailDocument extends AbstractDocument<CloseableMessages> {

    private MailStorageOptions mailStorageOptions;
    private MailStorageRenderer mailReader;

    public MailDocument() {
        super(NullLogger.INSTANCE);
    }

    public MailDocument(ILogger logger) {
        super(logger);
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> pages = getPages();
        // The same filter settings drive this message count and the page count in countPages, so
        // both numbers describe the same filtered set of messages.
        RenderOptions2 mailFilter = createMailFilter();
        int messageCount = getMailReader().getMessageCount(mailFilter);
        return CacheableFactory.getInstance().newLotusNotesViewInfo(getFileType(), pages, messageCount);
    }

    /**
     * Copies the item limit, address filter and text filter from the stored options into a fresh
     * filter on each call. getMailStorageOptions() is dereferenced here, so applyOptions must have
     * set it first.
     */
    public RenderOptions2 createMailFilter() {
        RenderOptions2 filter = new RenderOptions2();
        filter.setPagesPerStorage(getMailStorageOptions().getMaxItems());
        filter.setAddressFilter(getMailStorageOptions().getAddressFilter());
        filter.setTextFilter(getMailStorageOptions().getTextFilter());
        return filter;
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        setMailStorageOptions(viewOptions.getMailStorageOptions());
    }

    /**
     * Builds one page entry per counted page, numbered from 1. Each entry has the fixed size 612
     * by 792 rather than a size taken from the messages.
     */
    private List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        for (int i = 1; i <= getPageCount(); i++) {
            pages.add(CacheableFactory.getInstance().newPage(i, true, 612, 792));
        }
        return pages;
    }

    @Override
    protected int countPages() {
        // In printable mode the whole storage is reported as a single page, and the renderer is
        // not consulted.
        if (isPrintable()) {
            return 1;
        }
        RenderOptions2 options = createMailFilter();
        return getMailReader().getPageCount(options);
    }

    @Override
    public List<Attachment> getAttachments() {
        ViewerLogger.trace("Reading messages attachments.");

        List<Attachment> attachments = new ArrayList<>();

        int index = 0;
        // index only numbers the trace lines. Attachments from every message are appended in the
        // order in which the renderer returns the messages.
        for (MimeMessage message : getMailReader().getMessages()) {
            ViewerLogger.trace("Reading message {}.", index++);
            attachments.addAll(collectAttachments(message));
        }
        return attachments;
    }

    private List<Attachment> collectAttachments(MimeMessage message) {
        List<Attachment> attachments = new ArrayList<>();
        int i = 0;
        // One entry is produced per element of the recipients collection; the element is only
        // counted, never read. The counter i restarts at 0 for each message, so names built from
        // the pattern {0}.msg repeat across messages.
        Iterator iterator = message.getRecipients().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            String fileName = StringExtensions.format("{0}.msg", i);
            attachments.add(CacheableFactory.getInstance().newAttachment(message.getComments(), fileName, fileName, 0));
            i++;
        }
        return attachments;
    }

    @Override
    protected void loadContent(LoadOptions options, BaseViewOptions viewOptions) {
        // The document stream is closed when this block ends on every path, including the fallback
        // path and the exception paths.
        try (InputStream stream = getDocumentStream()) {
            // Protection check: when it is active and the hash-derived value differs from the
            // expected constant, normal loading of the mail storage is skipped.
            if (ProtectionCheck.INSTANCE.isActive() && (((150 << 18 | 0xe) ^ 5)
                    & TypeHasher.hash(Operators.typeOf(LoadOptions.class).getFullName())) << 2 != 4194304) {
                if (ProtectionCheck.INSTANCE.shouldThrow()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
                }
                // Failed check: a blank image is loaded instead of the mail storage
                BufferedImage img = new BufferedImage(600, 600, BufferedImage.TYPE_4BYTE_ABGR);
                // The blank 600 by 600 image is written as PNG into a reusable buffer and read
                // back through a DocumentReader built without Settings2. mailReader is not set on
                // this path.
                try (ReusableByteStream str = new ReusableByteStream()) {
                    ImageIO.write(img, "png", str);
                    try (InputStream imgStream = str.openAutoReleasingStream()) {
                        setInstance(new CloseableMessages(new DocumentReader(imgStream)));
                    }
                }
                return;
            }
            // The instance has to be set before the renderer is built, because the renderer is
            // constructed from getInstance().
            setInstance(new CloseableMessages(new DocumentReader(stream, new Settings2())));
            setMailReader(new MailStorageRenderer(getInstance(), options, logger));
        } catch (IOException e) {
            // An I/O failure is logged and reported as a load failure.
            ViewerLogger.warning(e, "c6bd76c59045");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (RecurrenceException2 ee) {
            // A RecurrenceException2 is reported with the same message as an I/O failure but,
            // unlike it, is not logged.
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    public MailStorageOptions getMailStorageOptions() {
        return mailStorageOptions;
    }

    public void setMailStorageOptions(MailStorageOptions mailStorageOptions) {
        this.mailStorageOptions = mailStorageOptions;
    }

    public MailStorageRenderer getMailReader() {
        return mailReader;
    }

    public void setMailReader(MailStorageRenderer mailReader) {
        this.mailReader = mailReader;
    }

    @Override
    public void close() {
        // Clearing the instance after dispose makes a second close skip the dispose call.
        if (getInstance() != null) {
            getInstance().dispose();
            setInstance(null);
        }
        super.close();
    }
}
