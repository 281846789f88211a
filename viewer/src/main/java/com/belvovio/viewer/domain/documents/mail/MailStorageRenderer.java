/*
 * Renders the messages of a mail store as HTML, raster images or PDF. The image, JPEG and PDF
 * writers first call refreshPageRanges, which counts the matching messages and caches PageRange2
 * start/count pairs keyed on the last RenderOptions2. They then build the HTML for one range and
 * load it into a WordsDocument with 50-point side margins. HTML output instead lists all matching
 * messages in one panel. Text and address filters narrow every count and list, and an unlicensed
 * run adds an evaluation watermark to the markup.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.HtmlUtils;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.EmailAddress;
import com.belvovio.viewer.internal.mime.EmailAddressCollection;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.HtmlSaveOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.ResourceString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailStorageRenderer {

    /**
     * Each template is a ResourceString whose anonymous subclass returns this class as owner, so
     * the resource is looked up relative to MailStorageRenderer.
     */
    private static final ResourceString templateWithPanel = new ResourceString("LNS_TEMPLATE_WITH_PANEL") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailStorageRenderer.class;
        }
    };
    private static final ResourceString templateMessagesOnly = new ResourceString("LNS_TEMPLATE_MESSAGES_ONLY") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailStorageRenderer.class;
        }
    };
    private static final ResourceString styles = new ResourceString("LNS_STYLES") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailStorageRenderer.class;
        }
    };
    private static final ResourceString emptyFolderTemplate = new ResourceString("LNS_EMPTY_FOLDER_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailStorageRenderer.class;
        }
    };

    private final DocumentPageSource messageSource;
    private final LoadOptions loadOptions;
    private final ILogger logger;

    /**
     * Cache for refreshPageRanges: pageRanges stays valid until an options object that differsFrom
     * lastOptions arrives.
     */
    private RenderOptions2 lastOptions = null;
    private List<PageRange2> pageRanges;

    /**
     * Stays 0 in this class, so buildHtml emits only the level0 padding rule.
     */
    private int maxLevel;

    public MailStorageRenderer(DocumentPageSource messageSource, LoadOptions loadOptions, ILogger logger) {
        this.messageSource = messageSource;
        this.loadOptions = loadOptions;
        this.logger = logger;
        maxLevel = 0;
    }

    /**
     * Renders each recipient as a mailto link, prefixing the escaped display name and wrapping the
     * link in parentheses when a name exists. For display name D and address A the entry is "D (<a
     * href='mailto:A'>A</a>)". Entries are joined with ";", and an empty collection yields an
     * empty string.
     */
    private static String formatAddresses(EmailAddressCollection addresses) {
        List<String> addressStrings = new ArrayList<>();
        Iterator iterator = addresses.iterator();
        while (iterator.hasNext()) {
            EmailAddress address = (EmailAddress) iterator.next();
            String href = StringExtensions.format("<a href='mailto:{0}'>{0}</a>", escapeHtml(address.getAddress()));
            addressStrings.add(StringExtensions.format("{0}{1}", StringExtensions.isNullOrEmpty(address.getDisplayName()) ? StringExtensions.Empty : escapeHtml(address.getDisplayName()) + " ", StringExtensions.isNullOrEmpty(address.getDisplayName()) ? href : "(" + href + ")"));
        }

        return StringExtensions.join(";", addressStrings.toArray(new String[0]));
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; null
     * input returns null instead of throwing.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Only the first section gets the 50-point left and right margins.
     */
    private static void applyMargins(final WordsDocument document) {
        document.getFirstSection().getPageSetup().setLeftMargin(50.0);
        document.getFirstSection().getPageSetup().setRightMargin(50.0);
    }

    /**
     * Clamps messages per page. Both 0 and any value of 5 or more become 5, while 1 to 4 pass
     * through, so 3 stays 3 and 12 becomes 5.
     */
    private int limitPagesPerFile(int value) {
        if (value == 0 || value >= 5)
            return 5;
        else
            return value;
    }

    /**
     * Recomputes the ranges if needed, so the count reflects the current filters and
     * pagesPerStorage.
     */
    public int getPageCount(RenderOptions2 options) {
        refreshPageRanges(options);
        return pageRanges.size();
    }

    /**
     * On the first call pageRanges is null, so the short-circuit keeps the null lastOptions from
     * being dereferenced. Afterwards only a change in pagesPerStorage or the filters triggers
     * recomputation, so page index or format changes reuse the ranges. Passing the same instance
     * after mutating it also keeps the old ranges, because differsFrom treats identical references
     * as equal.
     */
    public void refreshPageRanges(RenderOptions2 options) {
        if (pageRanges == null || lastOptions.differsFrom(options)) {
            lastOptions = options;
            pageRanges = computePageRanges(options);
        }
    }

    /**
     * Encodes the full panel HTML with FormatSettings.utf8Charset and writes it in one call; an
     * IOException is logged and rethrown as BelvoVioViewerException.
     */
    public void writeHtml(OutputStream outputStream, RenderOptions2 options) {
        byte[] bytes = buildHtml(options).getBytes(FormatSettings.utf8Charset);
        try {
            outputStream.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            ViewerLogger.error(e, "36dbec5e295d");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Builds the single-panel view: one root folder holding every matching message, plus per-level
     * padding styles, merged into templateWithPanel.
     */
    private String buildHtml(RenderOptions2 options) {
        String licenseHeader = getLicenseWatermark();

        StringBuilder html = new StringBuilder();
        html.append(buildRootFolder(options, true));

        //Styles
        msStringBuilder styleBuilder = new msStringBuilder(LnsTemplates.styles.toString());
        // Each level indents by 10px, and doubled braces emit literal braces; with maxLevel 0 this
        // appends ".level0 {padding-left: 0px;} ".
        for (int i = 0; i <= maxLevel; i++) {
            int padding = i * 10;
            styleBuilder.appendFormat(".level{0} {{padding-left: {1}px;}} ", i, padding);
        }
        // Template placeholders {0} to {3} receive, in order, the styles, an empty string, the
        // watermark and the folder markup.
        String styles = StringExtensions.format(templateWithPanel.getValue(), styleBuilder, "", licenseHeader, html);
        return styles;
    }

    /**
     * Renders the page selected by options.getPageIndex() in the format chosen by
     * getImageFormatCode; any failure is logged and wrapped.
     */
    public void writeImage(OutputStream outputStream, RenderOptions2 options) {
        refreshPageRanges(options);
        String html = buildPageHtml(options);
        try (ReusableByteStream stream = new ReusableByteStream()) {
            WordsDocument document = loadDocument(html, stream);
            applyMargins(document);
            document.save(outputStream, getImageFormatCode(options.getImageFormat()));
        } catch (Exception e) {
            ViewerLogger.error(e, "b2b9b1d8197f");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Uses save code 104, the same code getImageFormatCode maps JPEG to, and passes the quality
     * from the options.
     */
    public void writeJpeg(OutputStream outputStream, RenderOptions2 options) {
        refreshPageRanges(options);
        String html = buildPageHtml(options);
        try (ReusableByteStream stream = new ReusableByteStream()) {
            WordsDocument document = loadDocument(html, stream);
            WordsImageSaveOptions saveOptions = new WordsImageSaveOptions(104);
            saveOptions.setJpegQuality(options.getJpegQuality());
            applyMargins(document);
            document.a(outputStream, saveOptions);
        } catch (Exception e) {
            ViewerLogger.error(e, "9bb495175a38");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Writes the HTML bytes into the caller's stream, then loads them as a WordsDocument whose
     * ResourceLoader uses the configured resource loading timeout and this renderer's logger.
     */
    private WordsDocument loadDocument(String html, ReusableByteStream stream) {

        byte[] bytes = html.getBytes(FormatSettings.utf8Charset);
        stream.write(bytes, 0, bytes.length);

        WordsLoadOptions words2LoadOptions = new WordsLoadOptions();
        words2LoadOptions.UU(50);
        ResourceLoader resourceLoader = new ResourceLoader(loadOptions.getResourceLoadingTimeout(), logger);
        words2LoadOptions.a(resourceLoader);

        return WordsDocumentViewer.loadDocument(stream.openAutoReleasingStream(), words2LoadOptions);
    }

    /**
     * Wraps the messages section in a radio-button folder entry labelled "All messages" at level
     * 0, matching the level0 style rule. A true allFilesAreLoaded marks the radio as checked.
     */
    private String buildRootFolder(RenderOptions2 options, boolean allFilesAreLoaded) {
        int level = 0;
        StringBuilder folderHtml = new StringBuilder();

        String messagesSectionHtml = buildMessagesSection(options);

        folderHtml.append(StringExtensions.format("<div class='gdv-mail-storage-folder level{1}'>" +
                        "<input type=radio class='gdv-mail-storage-input' id='r{0}' name='folders' {4}>" +
                        "{3}" +
                        "<label class='gdv-mail-storage-label' for='r{0}'>" +
                        "&nbsp;&nbsp;&nbsp;{2}</label></div>",
                "0",
                level,
                "All messages",
                messagesSectionHtml,
                allFilesAreLoaded ? "checked" : StringExtensions.Empty));

        return folderHtml.toString();
    }

    /**
     * Needs refreshPageRanges to have run first; a page index outside the cached ranges makes
     * List.get throw.
     */
    private String buildPageHtml(RenderOptions2 options) {
        String body = StringExtensions.Empty;
        String licenseHeader = getLicenseWatermark();
        PageRange2 range = pageRanges.get(options.getPageIndex());
        body += buildPageBody(options, range.getStart(), range.getCount());

        return StringExtensions.format(templateMessagesOnly.getValue(), LnsTemplates.styles, licenseHeader, body);
    }

    /**
     * Builds one PDF by rendering each requested page and appending it. Indexes from getPages are
     * 1-based, hence the index - 1. The combined document is disposed even when saving fails.
     */
    public void writePdf(OutputStream outputStream, RenderOptions2 options) {
        refreshPageRanges(options);
        aF pdfDocument = PdfDocumentHandler.newDocument();
        try {
            int[] pages = options.getPages();
            for (int index : pages) {
                aF buffer = renderPage(options, index - 1);
                try {
                    // Each page buffer is disposed in finally, so a failed append still releases
                    // it.
                    pdfDocument.hsR().F(buffer.hsR());
                } finally {
                    buffer.dispose();
                }
            }
            pdfDocument.save(outputStream);
        } finally {
            pdfDocument.dispose();
        }
    }

    /**
     * Lists every matching message under an "All messages" heading, or the empty-folder template
     * when none match. The messages are counted first and only then loaded.
     */
    private String buildMessagesSection(RenderOptions2 options) {
        StringBuilder section = new StringBuilder();
        section.append("<section id='0'");
        section.append("><table" + "><tr>");
        section.append("<td><h1> All messages </h1><td><tr>");

        // Without filters, empty filter strings are passed, and matchesFilter accepts every
        // message.
        long messageCount = options.hasFilters() ? countFilteredMessages(options.getTextFilter(), options.getAddressFilter()) : countFilteredMessages(StringExtensions.Empty, StringExtensions.Empty);

        if (messageCount > 0) {
            List<EmailMessage> messagesFromStorage = options.hasFilters() ?
                    filterMessages(options.getTextFilter(), options.getAddressFilter()) :
                    filterMessages(StringExtensions.Empty, StringExtensions.Empty);

            // Applies only when pagesPerStorage is nonzero and below the number of matches. With 8
            // matches and pagesPerStorage 5, subList(5, 8) is passed to removeAll.
            if (options.getPagesPerStorage() != 0 && messagesFromStorage.size() > options.getPagesPerStorage()) {
                int itemsToRemove = messagesFromStorage.size() - options.getPagesPerStorage();
                messagesFromStorage.removeAll(messagesFromStorage.subList(options.getPagesPerStorage(),
                        options.getPagesPerStorage() + itemsToRemove));
            }

            section.append(buildMessageRows(messagesFromStorage));
        } else {
            section.append(LnsTemplates.emptyFolderTemplate);
        }
        section.append("</table></section>");
        return section.toString();
    }

    /**
     * Emits one table row per message, with the escaped subject and the body chosen by file type.
     * MBOX stores go through renderMboxBody, while other stores use getMessageBody.
     */
    private String buildMessageRows(List<EmailMessage> messages) {
        StringBuilder section = new StringBuilder();
        int i = 1;
        for (EmailMessage message : messages) {

            String messageBody = loadOptions.getFileType() == FileType.MBOX ?
                    renderMboxBody(message) :
                    getMessageBody(message);

            section.append(StringExtensions.format("<tr><td class='gdv-message'><span class='gdv-mail-storage-message-to'>To: {0} </span>" +
                            "<br> <span class='gdv-mail-storage-subject'>Subject: {1} </span><br>" +
                            "<span class='gdv-mail-storage-message-content'>Message: {2}</span></td></tr>",
                    formatAddresses(message.getTo()),
                    escapeHtml(message.getSubject()),
                    messageBody));

            // The counter advances only when a separator is added, so 3 messages get 2 separators
            // and none follows the last.
            if (i != messages.size()) {
                i++;
                section.append("<tr><td style='border-top: 1px solid lightgray;padding:10px'></td></tr>");
            }
        }
        return section.toString();
    }

    /**
     * Exports the message to HTML with flag 1, reads the result as UTF-8 and keeps only the inner
     * body markup.
     */
    private String renderMboxBody(EmailMessage message) {
        HtmlSaveOptions exportSettings = new HtmlSaveOptions();
        exportSettings.setFlags(1);

        try (ReusableByteStream ms = new ReusableByteStream()) {
            message.save(ms, exportSettings);
            String fullBody = ms.asString(StandardCharsets.UTF_8);
            return extractBody(fullBody);
        }
    }

    /**
     * Takes the text after the first "<body" tag's closing ">" up to "</body>". For "<html><body
     * class='x'>Hi</body></html>" it returns "Hi".
     */
    private String extractBody(String fullBody) {
        String tempBodyPart = fullBody.substring(fullBody.indexOf("<body"));
        tempBodyPart = tempBodyPart.substring(tempBodyPart.indexOf(">") + 1);
        return tempBodyPart.substring(0, tempBodyPart.indexOf("</body>"));
    }

    /**
     * HTML bodies are used unchanged, and plain-text bodies are converted with
     * HtmlUtils.textToHtml.
     */
    private String getMessageBody(EmailMessage message) {
        return message.isBodyHtml() ? message.getHtmlBody() : HtmlUtils.textToHtml(message.getBody());
    }

    /**
     * Walks the whole source once; each call to getPages starts a fresh iteration.
     */
    private List<EmailMessage> filterMessages(String textFilter, String addressFilter) {
        Iterator<EmailMessage> enumerator = messageSource.getPages().iterator();
        List<EmailMessage> filteredMessages = new ArrayList<>();
        while (enumerator.hasNext()) {
            EmailMessage message = enumerator.next();
            if (matchesFilter(message, textFilter, addressFilter)) {
                filteredMessages.add(message);
            }
        }
        return filteredMessages;
    }

    /**
     * Same predicate as filterMessages, but only counts, without keeping the messages.
     */
    private int countFilteredMessages(String textFilter, String addressFilter) {
        Iterator<EmailMessage> enumerator = messageSource.getPages().iterator();
        int count = 0;
        while (enumerator.hasNext()) {
            EmailMessage message = enumerator.next();
            if (matchesFilter(message, textFilter, addressFilter)) {
                count++;
            }
        }
        return count;
    }

    public Iterable<EmailMessage> getMessages() {
        return messageSource.getPages();
    }

    /**
     * Returns at most count messages starting at position start, counting every message without
     * filtering. Start 5 with count 5 over 12 messages yields messages 5 to 9.
     */
    private List<EmailMessage> getMessageRange(int start, int count) {
        Iterator<EmailMessage> enumerator = messageSource.getPages().iterator();
        List<EmailMessage> messages = new ArrayList<>();
        int index = 0;
        while (enumerator.hasNext() && messages.size() < count) {
            // advance past the messages before the start index
            EmailMessage message = enumerator.next();
            if (index >= start)
                messages.add(message);
            index++;
        }
        return messages;
    }

    /**
     * Builds the table rows for one page range. With filters the full filtered list is sliced,
     * otherwise the unfiltered source is walked.
     */
    private String buildPageBody(RenderOptions2 options, int start, int count) {
        StringBuilder body = new StringBuilder();
        int childPageCount = count;
        // A range count of 0 is replaced by limitPagesPerFile(0), which is 5.
        if (count == 0) {
            childPageCount = limitPagesPerFile(count);
        }

        List<EmailMessage> messages;
        if (options.hasFilters()) {
            List<EmailMessage> messagesFromStorage = filterMessages(options.getTextFilter(), options.getAddressFilter());
            // The slice is copied into a new ArrayList so the page list no longer depends on the
            // full filtered list.
            messages = new ArrayList<>(messagesFromStorage.subList(start, start + childPageCount));
        } else {
            messages = getMessageRange(start, childPageCount);
        }

        int i = 1;

        for (EmailMessage message : messages) {
            String messageBody = loadOptions.getFileType() == FileType.MBOX ? renderMboxBody(message) : getMessageBody(message);

            String to = formatAddresses(message.getTo());
            // Long recipient lists are cut to 100 characters and suffixed with "...", which keeps
            // the page header short.
            if (to.length() > 100)
                to = StringExtensions.substring(to, 0, 100) + "...";

            body.append(StringExtensions.format("<tr><td class='gdv-message'> <span class='gdv-mail-storage-message-to'>To: {0} </span><br> <span class='gdv-mail-storage-subject'>Subject: {1} " +
                            "</span><br><span class='gdv-mail-storage-message-content'> Message: {2}</span><td></tr>",
                    to,
                    escapeHtml(message.getSubject()),
                    messageBody));
            if (i != messages.size()) {
                i++;
                body.append("<tr><td style='border-top: 1px solid lightgray;padding:10px'></td></tr>");
            }
        }
        return body.toString();
    }

    /**
     * Maps BMP to 102 and JPEG to 104; any other format, PNG included, gets 101.
     */
    private int getImageFormatCode(ImageFormat imageFormat) {
        if (imageFormat.equals(ImageFormat.getBmp()))
            return 102;
        if (imageFormat.equals(ImageFormat.getJpeg()))
            return 104;
        else
            return 101;
    }

    /**
     * Renders one page range to HTML, converts it through a WordsDocument saved with code 40 into
     * an in-memory stream, and reopens that stream as a PDF document object. With no ranges the
     * HTML stays empty, but the load-and-save path still runs.
     */
    private aF renderPage(final RenderOptions2 options, final int index) {
        String html = StringExtensions.Empty;
        if (!pageRanges.isEmpty()) {
            String body = StringExtensions.Empty;
            String licenceHeader = getLicenseWatermark();
            PageRange2 range = pageRanges.get(index);
            body += buildPageBody(options, range.getStart(), range.getCount());
            html = templateMessagesOnly.format(styles.getValue(), licenceHeader, body);
        }

        // Created outside the try-with-resources, so it outlives the HTML stream and can be
        // reopened for the PDF load below.
        ReusableByteStream rawStream = new ReusableByteStream();
        try (ReusableByteStream htmlStream = new ReusableByteStream()) {

            byte[] bytes = html.getBytes(FormatSettings.utf8Charset);
            htmlStream.write(bytes, 0, bytes.length);

            WordsLoadOptions words2LoadOptions = new WordsLoadOptions();
            words2LoadOptions.UU(50);
            ResourceLoader resourceLoader = new ResourceLoader(loadOptions.getResourceLoadingTimeout(), logger);
            words2LoadOptions.a(resourceLoader);

            try (InputStream inputStream = htmlStream.openAutoReleasingStream()) {
                final WordsDocument doc = WordsDocumentViewer.loadDocument(inputStream, words2LoadOptions);
                applyMargins(doc);
                doc.save(rawStream, 40);

            } catch (Exception e) {
                ViewerLogger.error(e, "4b45da7c5a8d");
                throw new BelvoVioViewerException(e);
            }
        }

        try (InputStream resultStream = rawStream.openAutoReleasingStream()) {
            return PdfDocumentHandler.openRawDocument(resultStream);
        } catch (Exception e) {
            ViewerLogger.error(e, "433e192cdda9");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Returns an empty list when nothing matches, so getPageCount then reports 0.
     */
    private List<PageRange2> computePageRanges(RenderOptions2 options) {
        ArrayList<PageRange2> ranges = new ArrayList<PageRange2>();
        if (countMessages(options) > 0)
            fillPageRanges(ranges, options);
        return ranges;
    }

    /**
     * Splits the capped message total into consecutive ranges of pagesPerDocument. With 12
     * messages and pagesPerStorage 0 this yields (0,5), (5,5), (10,2). With pagesPerStorage 7 it
     * caps the total at 7 and yields (0,5), (5,2). With pagesPerStorage 3 it yields the single
     * range (0,3).
     */
    private void fillPageRanges(List<PageRange2> storagePages, final RenderOptions2 options) {
        if (storagePages == null)
            throw new IllegalArgumentException("storagePages");

        int pagesPerDocument = limitPagesPerFile(options.getPagesPerStorage());
        int countTotal = countMessages(options);
        // A positive pagesPerStorage below the total also caps how many messages are paged at all;
        // otherwise every matching message is paged.
        int messageCount = (options.getPagesPerStorage() > 0) && (options.getPagesPerStorage() < countTotal) ? options.getPagesPerStorage() : countTotal;
        for (int start = 0; start < messageCount; start += pagesPerDocument) {
            if (start + pagesPerDocument > messageCount)
                storagePages.add(new PageRange2(start, messageCount - start));
            else
                storagePages.add(new PageRange2(start, pagesPerDocument));
        }
    }

    private int countMessages(RenderOptions2 options) {
        if (options.hasFilters()) {
            return countFilteredMessages(options.getTextFilter(), options.getAddressFilter());
        } else {
            return countFilteredMessages(StringExtensions.Empty, StringExtensions.Empty);
        }
    }

    /**
     * Combines the active checks with OR. A message passes if the subject or body contains the
     * text filter, or if the To list or From value contains the address filter. With no filters
     * set it always passes.
     */
    private boolean matchesFilter(EmailMessage message, String textFilter, String addressFilter) {
        boolean matchesFilter = false;

        List<Boolean> filterChecks = new ArrayList<>();

        if (!StringExtensions.isNullOrEmpty(textFilter)) {
            filterChecks.add(message.getSubject().contains(textFilter) || message.getBody().contains(textFilter));
        }

        if (!StringExtensions.isNullOrEmpty(addressFilter)) {
            filterChecks.add(message.getTo().getIList().contains(addressFilter) || message.getFrom().eBs().contains(addressFilter));
        }

        if (filterChecks.isEmpty())
            return true;

        for (Boolean check : filterChecks) {
            matchesFilter = matchesFilter | check;
        }

        return matchesFilter;
    }

    /**
     * Licensed runs get an empty string; otherwise the evaluation message is returned in an
     * absolutely positioned red div.
     */
    private String getLicenseWatermark() {
        if (FeatureFlags.isLicensed())
            return StringExtensions.Empty;

        return StringExtensions.format("<div style=\"color:red;font-size:10pt;font-family:Arial;position:absolute;z-index:1;\">{0}</div>", FeatureFlags.getEvaluationMessage());
    }

    /**
     * Counts matches under the current filters without applying the pagesPerStorage cap.
     */
    public int getMessageCount(RenderOptions2 options) {
        return countMessages(options);
    }
}
