/*
 * Turns a vCard stream into contact pages and outputs them as HTML, as a saved document or as page
 * images. The constructor parses the cards once through loadContacts and groups their list indexes
 * into pages with buildPages. setViewOptions rebuilds that grouping when the options switch
 * between HTML and non-HTML, because the switch changes how many contacts fit on a page. Every
 * output path starts from buildHtml, which fills the resource templates with one card per contact.
 * renderPage, renderPageCustom and savePages load that HTML through PdfDocumentHandler and then
 * either rasterize its first page or save the whole document. After dispose sets the contact list
 * to null, buildHtml throws InvalidOperationException.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.VCardContact;
import com.belvovio.viewer.internal.mime.VCardPostalAddress;
import com.belvovio.viewer.internal.mime.VCardEmail;
import com.belvovio.viewer.internal.mime.VCardDisplayName;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.c.a.pd.text.JpegDevice;
import com.belvovio.viewer.internal.c.a.pd.text.PngDevice;
import com.belvovio.viewer.internal.c.a.pd.text.Resolution;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.utils.Disposable;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.ResourceString;
import com.belvovio.viewer.utils.TextWriter;
import com.belvovio.viewer.utils.io.MemoryBuffer;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailHtmlViewer implements Disposable {
    /**
     * Page-level template loaded by key from this class's resources. buildHtml fills it with the
     * CSS template, the license notice and the concatenated card markup, in that order.
     */
    private static final ResourceString htmlTemplate = new ResourceString("VDS_HTML_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailHtmlViewer.class;
        }
    };
    /**
     * Per-contact template. buildContactHtml passes it nine values in a fixed order: CSS, notice,
     * full name, organization, department, email, display name, photo tag and address. The
     * placeholders in the resource must follow that order.
     */
    private static final ResourceString contactCardTemplate = new ResourceString("VDS_HTML_CARD_CONTACT_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailHtmlViewer.class;
        }
    };
    /**
     * Passed as the first argument to both the page template and the card template, so the wrapper
     * and every card receive the same style sheet.
     */
    private static final ResourceString cssTemplate = new ResourceString("VDS_CSS_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return MailHtmlViewer.class;
        }
    };
    /**
     * Parsed cards in input order. The page lists hold indexes into this list, so it must not be
     * reordered or shrunk after buildPages runs. dispose sets it to null.
     */
    private List<VCardContact> contacts;
    /**
     * One entry per output page, each holding contact indexes. Page number n maps to pages.get(n -
     * 1).
     */
    private List<PageIndexList> pages;
    /**
     * Decides the page grouping (HTML or other) and whether metadata output collapses every
     * contact into a single page.
     */
    private BaseViewOptions viewOptions;
    protected ILogger logger;

    /**
     * True for HtmlViewOptions or any subclass of it. A null viewOptions counts as non-HTML.
     */
    public boolean isHtmlOptions() {
        return this.viewOptions instanceof HtmlViewOptions;
    }

    /**
     * Pages are regrouped only when the option type crosses between HTML and non-HTML, since only
     * that changes the number of contacts per page. Replacing one HTML options object with another
     * keeps the existing grouping.
     */
    public void setViewOptions(BaseViewOptions value) {
        boolean isHtmlOptions = isHtmlOptions();
        this.viewOptions = value;
        if (isHtmlOptions() != isHtmlOptions) {
            buildPages();
        }

    }

    /**
     * Builds one Page descriptor per entry in pages, numbered from 1, and builds the pages first
     * if they are missing. Each size comes from getPageSize, so each call renders every page to
     * PNG once.
     */
    public List<Page> getPages() {
        List<Page> list = new ArrayList();
        if (this.pages == null) {
            this.buildPages();
        }

        int num = 1;
        for (PageIndexList pageIndexList : this.pages) {
            Dimensions<Integer> pageSize = this.getPageSize(num);
            list.add(CacheableFactory.getInstance().newPage(num, true, Convert.toInt32(pageSize.getWidth()), Convert.toInt32(pageSize.getHeight())));
            ++num;
        }

        return list;
    }

    /**
     * Groups contact indexes into consecutive pages. Example with 10 contacts and non-HTML options
     * (4 per page): indexes 0-3 and 4-7 fill two pages, restContacts drops from 10 to 2, and a
     * trailing page holds 8-9. With zero contacts no page is added, because restContacts stays 0.
     */
    private void buildPages() {
        // The existing list is cleared rather than replaced, so a rebuild reuses the same list
        // object.
        if (this.pages != null) {
            this.pages.clear();
        } else {
            this.pages = new ArrayList();
        }

        // HTML output places 16 contacts on a page, other formats 4
        int contactsOnPage = this.isHtmlOptions() ? 16 : 4;
        // The page being filled. It joins pages only when it is full or, at the end, when contacts
        // remain unplaced.
        PageIndexList pageRef = new PageIndexList();
        int restContacts = this.contacts.size();

        for(int index = 0; index < this.contacts.size(); ++index) {
            pageRef.setLimit(1);
            pageRef.getIndexes().add(index);
            // A page is closed as soon as it holds exactly contactsOnPage indexes, and a new empty
            // one takes its place.
            if (pageRef.getIndexes().size() == contactsOnPage) {
                this.pages.add(pageRef);
                restContacts -= contactsOnPage;
                pageRef = new PageIndexList();
            }
        }

        // restContacts counts the indexes not yet on a closed page. A positive value means the
        // last, partly filled page still has to be added. When the contact count divides evenly,
        // the count reaches 0 and the empty trailing list is dropped.
        if (restContacts > 0) {
            this.pages.add(pageRef);
        }

    }

    /**
     * The options are stored before parsing, because buildPages reads them to choose the page
     * size. A null stream throws ArgumentNullException before anything is read. Parse failures
     * leave the constructor as exceptions, with IOException wrapped in BelvoVioViewerException.
     */
    public MailHtmlViewer(InputStream stream, ILogger logger, BaseViewOptions viewOptions, Charset charset) {
        this.logger = logger;
        this.viewOptions = viewOptions;
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            this.loadContacts(stream, charset);
            this.buildPages();
        }
    }

    /**
     * The input is wrapped in a ReusableByteStream so it can be opened several times. It is read
     * once by the VCardContact.hasMultipleContacts probe and then again from the start by the
     * parser chosen from its result.
     */
    private void loadContacts(InputStream stream, Charset charset) {
        // Starts empty so the single-card path can add to it. The loadAll path replaces it with
        // the list that call returns.
        this.contacts = new ArrayList();
        ReusableByteStream bytesStream = new ReusableByteStream(stream, true);
        // Each error holder like this one records the failure from its try body. A failing close
        // is then attached to that failure as a suppressed exception instead of hiding it. After a
        // successful body, an error from close propagates as is.
        Throwable bytesStreamError = null;

        try {
            try {
                InputStream inputStream = bytesStream.openStream();
                Throwable inputStreamError = null;

                boolean hasMultipleContacts;
                try {
                    // The probe consumes this stream, which is why each branch below opens a fresh
                    // one from bytesStream.
                    hasMultipleContacts = VCardContact.hasMultipleContacts(inputStream);
                } catch (Throwable error) {
                    inputStreamError = error;
                    throw error;
                } finally {
                    if (inputStream != null) {
                        if (inputStreamError != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                inputStreamError.addSuppressed(closeError);
                            }
                        } else {
                            inputStream.close();
                        }
                    }

                }

                // When the probe returns true, VCardContact.loadAll supplies the whole contact
                // list. Otherwise VCardContact.load reads a single card, and a null result leaves
                // the list empty rather than failing.
                if (hasMultipleContacts) {
                    inputStream = bytesStream.openStream();
                    inputStreamError = null;

                    try {
                        this.contacts = VCardContact.loadAll(inputStream, charset);
                    } catch (Throwable error) {
                        inputStreamError = error;
                        throw error;
                    } finally {
                        if (inputStream != null) {
                            if (inputStreamError != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    inputStreamError.addSuppressed(closeError);
                                }
                            } else {
                                inputStream.close();
                            }
                        }

                    }
                } else {
                    inputStream = bytesStream.openStream();
                    inputStreamError = null;

                    try {
                        VCardContact card = VCardContact.load(inputStream, charset);
                        if (card != null) {
                            this.contacts.add(card);
                        }
                    } catch (Throwable error) {
                        inputStreamError = error;
                        throw error;
                    } finally {
                        if (inputStream != null) {
                            if (inputStreamError != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    inputStreamError.addSuppressed(closeError);
                                }
                            } else {
                                inputStream.close();
                            }
                        }

                    }
                }
            } catch (IOException ioError) {
                // An IOException from opening, reading or closing the inner streams is logged and
                // rethrown as the viewer's own exception. Other failures pass through unchanged.
                ViewerLogger.error(ioError, "bdfbacbe0281 - {}", ioError.getMessage());
                throw new BelvoVioViewerException(ioError);
            }
        } catch (Throwable error) {
            // This outer holder also catches the wrapped exception, so a failure while closing
            // bytesStream is added to it as suppressed.
            bytesStreamError = error;
            throw error;
        } finally {
            if (bytesStream != null) {
                if (bytesStreamError != null) {
                    try {
                        bytesStream.close();
                    } catch (Throwable closeError) {
                        bytesStreamError.addSuppressed(closeError);
                    }
                } else {
                    bytesStream.close();
                }
            }

        }

    }

    /**
     * With HTML options and metadata included, the count is 1; writePage then also renders every
     * contact at once. Otherwise the count equals pages.size(), after building the pages if
     * needed, so zero contacts give 0.
     */
    public int getPageCount() {
        if (this.isHtmlOptions() && viewOptions.isIncludeMetadata()) {
            return 1;
        } else {
            if (this.pages == null) {
                this.buildPages();
            }

            return this.pages.size();
        }
    }

    /**
     * Writes HTML encoded as UTF-8 bytes. pageNumber is 1-based. When metadata is included,
     * pageNumber is ignored and the empty array makes buildHtml emit every contact.
     */
    public void writePage(OutputStream output, int pageNumber) {
        int[] pageNumbers = new int[]{pageNumber};
        if (viewOptions.isIncludeMetadata()) {
            pageNumbers = new int[0];
        }

        byte[] outBuffer = this.buildHtml(pageNumbers).getBytes(FormatSettings.utf8Charset);

        try {
            output.write(outBuffer, 0, outBuffer.length);
        } catch (IOException ioError) {
            ViewerLogger.error(ioError, "0acf1db9c88f - {}", ioError.getMessage());
            throw new BelvoVioViewerException(ioError);
        }
    }

    /**
     * Measures a page by fully rendering it to PNG in memory and reading the image's pixel
     * dimensions, so each call costs as much as a render.
     */
    public Dimensions<Integer> getPageSize(int pageNumber) {
        ReusableByteStream bytesStream = new ReusableByteStream();
        Throwable bytesStreamError = null;

        Dimensions<Integer> pageSize;
        try {
            this.renderPage(bytesStream, ImageFormat.getPng(), pageNumber);

            try {
                // Reads back the PNG bytes that renderPage wrote into bytesStream.
                InputStream imgStream = bytesStream.openAutoReleasingStream();
                Throwable imgStreamError = null;

                try {
                    Dimension size = ImageHelper.getImageDimensions(imgStream);
                    pageSize = new Dimensions<>((int) size.getWidth(), (int) size.getHeight());
                } catch (Throwable error) {
                    imgStreamError = error;
                    throw error;
                } finally {
                    if (imgStream != null) {
                        if (imgStreamError != null) {
                            try {
                                imgStream.close();
                            } catch (Throwable closeError) {
                                imgStreamError.addSuppressed(closeError);
                            }
                        } else {
                            imgStream.close();
                        }
                    }

                }
            } catch (IOException ioError) {
                ViewerLogger.error(ioError, "f7e880dad554 - {}", ioError.getMessage());
                throw new BelvoVioViewerException(ioError);
            }
        } catch (Throwable error) {
            bytesStreamError = error;
            throw error;
        } finally {
            if (bytesStream != null) {
                if (bytesStreamError != null) {
                    try {
                        bytesStream.close();
                    } catch (Throwable closeError) {
                        bytesStreamError.addSuppressed(closeError);
                    }
                } else {
                    bytesStream.close();
                }
            }

        }

        return pageSize;
    }

    /**
     * Builds the HTML for one page, writes it into a memory buffer, loads it through
     * PdfDocumentHandler and rasterizes the loaded document's first page to the stream. Only a
     * format identical to ImageFormat.getJpeg() selects JPEG. Every other value, null included,
     * produces PNG.
     */
    public void renderPage(OutputStream stream, ImageFormat format, int pageNumber) {
        String html = this.buildHtml(new int[]{pageNumber});
        MemoryBuffer buffer = new MemoryBuffer();
        Throwable bufferError = null;

        try {
            TextWriter.writeText(html, buffer.toOutputStream());
            // Rewinds the buffer so the loader reads the HTML from its first byte instead of from
            // the end of what was just written.
            buffer.setPosition(0L);
            // Page 1 of the loaded document is used below whatever pageNumber was, because the
            // HTML already holds only that page's cards.
            aF pdfDocument = PdfDocumentHandler.loadWithOptions(buffer.toInputStream());

            try {
                // The image size comes from the loaded page's width and height. The JPEG path
                // passes false to vs where the PNG path passes true; the other two flags match.
                if (format == ImageFormat.getJpeg()) {
                    JpegDevice options = new JpegDevice(Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getWidth()), Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getHeight()));
                    options.getRenderingOptions().vs(false);
                    options.getRenderingOptions().vq(true);
                    options.getRenderingOptions().vp(true);
                    options.renderPage(pdfDocument.hsR().auj(1), stream);
                } else {
                    PngDevice options = new PngDevice(Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getWidth()), Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getHeight()));
                    options.getRenderingOptions().vs(true);
                    options.getRenderingOptions().vq(true);
                    options.getRenderingOptions().vp(true);
                    options.renderPage(pdfDocument.hsR().auj(1), stream);
                }
            } finally {
                // The loaded document is disposed even when rendering fails, and before the buffer
                // is closed.
                pdfDocument.dispose();
            }
        } catch (Throwable error) {
            bufferError = error;
            throw error;
        } finally {
            if (buffer != null) {
                if (bufferError != null) {
                    try {
                        buffer.close();
                    } catch (Throwable closeError) {
                        bufferError.addSuppressed(closeError);
                    }
                } else {
                    buffer.close();
                }
            }

        }

    }

    /**
     * Always produces JPEG, at a fixed Resolution of 300 and the caller's jpegQuality. It uses the
     * same first-page sizing and the same three flag values as the PNG path of renderPage.
     */
    public void renderPageCustom(OutputStream stream, int jpegQuality, int pageNumber) {
        String html = this.buildHtml(new int[]{pageNumber});
        MemoryBuffer buffer = new MemoryBuffer();
        Throwable bufferError = null;

        try {
            TextWriter.writeText(html, buffer.toOutputStream());
            buffer.setPosition(0L);
            aF pdfDocument = PdfDocumentHandler.loadWithOptions(buffer.toInputStream());

            try {
                JpegDevice options = new JpegDevice(Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getWidth()), Convert.toInt32(pdfDocument.hsR().auj(1).hsz().getHeight()), new Resolution(300), jpegQuality);
                options.getRenderingOptions().vs(true);
                options.getRenderingOptions().vq(true);
                options.getRenderingOptions().vp(true);
                options.renderPage(pdfDocument.hsR().auj(1), stream);
            } finally {
                pdfDocument.dispose();
            }
        } catch (Throwable error) {
            bufferError = error;
            throw error;
        } finally {
            if (buffer != null) {
                if (bufferError != null) {
                    try {
                        buffer.close();
                    } catch (Throwable closeError) {
                        bufferError.addSuppressed(closeError);
                    }
                } else {
                    buffer.close();
                }
            }

        }

    }

    /**
     * Saves the document loaded from the HTML of the given pages to the stream, with the cards in
     * the order the pages are given. An empty array includes every contact, and a repeated page
     * number repeats its cards.
     */
    public void savePages(OutputStream stream, int[] pageNumbers) {
        String html = this.buildHtml(pageNumbers);
        MemoryBuffer buffer = new MemoryBuffer();
        Throwable bufferError = null;

        try {
            TextWriter.writeText(html, buffer.toOutputStream());
            buffer.setPosition(0L);
            aF pdfDocument = PdfDocumentHandler.loadWithOptions(buffer.toInputStream());

            try {
                pdfDocument.save(stream);
            } finally {
                pdfDocument.dispose();
            }
        } catch (Throwable error) {
            bufferError = error;
            throw error;
        } finally {
            if (buffer != null) {
                if (bufferError != null) {
                    try {
                        buffer.close();
                    } catch (Throwable closeError) {
                        bufferError.addSuppressed(closeError);
                    }
                } else {
                    buffer.close();
                }
            }

        }

    }

    /**
     * Every text field is HTML-escaped before it enters the template. The photo tag is left
     * unescaped because buildPhotoTag builds it as markup. The license notice goes into each card
     * as well as into the page wrapper.
     */
    private String buildContactHtml(VCardContact contact) {
        // The guard checks the contact list, not the argument. It trips after dispose has set the
        // list to null.
        if (this.contacts == null) {
            throw new InvalidOperationException("The _contact filed should be initialized prior to generating output content!");
        } else {
            String licenseNotification = this.getLicenseNotice();
            String fullName = escapeHtml(this.getPersonName(contact));
            String organization = escapeHtml(this.getOrganization(contact));
            String department = escapeHtml(this.getDepartment(contact));
            String emailAddress = escapeHtml(this.getEmailAddress(contact));
            String displayName = escapeHtml(this.getDisplayName(contact));
            String address = escapeHtml(this.buildAddress(contact));
            String photoSrc = this.buildPhotoTag(contact);
            return StringExtensions.format(contactCardTemplate.getValue(), cssTemplate, licenseNotification, fullName, organization, department, emailAddress, displayName, photoSrc, address);
        }
    }

    /**
     * indices holds 1-based page numbers. An empty array renders every contact in list order;
     * otherwise each listed page's contacts are appended in turn. Example with 4 per page: {2}
     * renders contacts 4-7. A page number below 1 or above pages.size() makes pages.get throw.
     */
    private String buildHtml(int[] indices) {
        if (this.contacts == null) {
            throw new InvalidOperationException("The _contact filed should be initialized prior to generating output content!");
        } else {
            String licenseNotification = this.getLicenseNotice();
            StringBuilder contactsHtml = new StringBuilder();
            if (indices.length == 0) {
                Iterator contactIterator = this.contacts.iterator();

                while(contactIterator.hasNext()) {
                    VCardContact contact = (VCardContact)contactIterator.next();
                    contactsHtml.append(this.buildContactHtml(contact));
                }
            } else {
                int[] pageList = indices;
                int pageListLength = indices.length;

                for(int position = 0; position < pageListLength; ++position) {
                    int index = pageList[position];
                    Iterator indexIterator = ((PageIndexList)this.pages.get(index - 1)).getIndexes().iterator();

                    while(indexIterator.hasNext()) {
                        int contactIndex = (Integer)indexIterator.next();
                        contactsHtml.append(this.buildContactHtml(this.contacts.get(contactIndex)));
                    }
                }
            }

            // The wrapper receives the same CSS and notice as the cards, plus all card markup
            // joined without separators.
            return htmlTemplate.format(cssTemplate, licenseNotification, contactsHtml.toString());
        }
    }

    /**
     * Null and empty input are returned unchanged. All five characters are replaced so values can
     * sit in element text and in single- or double-quoted attributes without ending them. For
     * example, "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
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
     * Empty when licensed. Otherwise it is a red, inline-styled div holding
     * FeatureFlags.getLicenseMessage(), inserted without escaping.
     */
    private String getLicenseNotice() {
        return FeatureFlags.isLicensed() ? StringExtensions.Empty : StringExtensions.format("<div style=\"color:red;font-size:10pt;font-family:Arial\">{0}</div>", FeatureFlags.getLicenseMessage());
    }

    /**
     * A photo is emitted only when eNl() is 0 and getFormat() is 0, 3 or 11, mapped to GIF, BMP and
     * JPEG respectively. In every other case the card gets no image.
     */
    private String buildPhotoTag(VCardContact contact) {
        // Every link in the chain is null-checked first, so a contact without a person or photo
        // simply gets no image.
        if (contact.getPerson() != null && contact.getPerson().getPhoto() != null && contact.getPerson().getPhoto().eNl() == 0 && (contact.getPerson().getPhoto().getFormat() == 3 || contact.getPerson().getPhoto().getFormat() == 0 || contact.getPerson().getPhoto().getFormat() == 11)) {
            // Format 11 keeps this default. Only formats 0 and 3 replace it.
            String mimeType = "image/jpeg";
            if (contact.getPerson().getPhoto().getFormat() == 0) {
                mimeType = "image/gif";
            } else if (contact.getPerson().getPhoto().getFormat() == 3) {
                mimeType = "image/bmp";
            }

            try {
                ByteArrayInputStream bs = new ByteArrayInputStream(contact.getPerson().getPhoto().getData());
                Throwable bsError = null;

                try {
                    // The image is decoded only to learn its size. The original bytes are embedded
                    // unchanged.
                    Dimension size = ImageHelper.getImageDimensions(bs);
                    // scale the photo so that its longer side is 100 pixels
                    String format;
                    if (size.getWidth() > size.getHeight()) {
                        // Example: a 400x200 image gives 200 / (400 / 100) = 50, so width='100px'
                        // height='50'. The cast truncates, so 300x199 gives 66.
                        float height = (float)size.getHeight() / ((float)size.getWidth() / 100.0F);
                        format = StringExtensions.format("width='100px' height='{0}'", (int)height);
                    } else {
                        // Square images take this branch too, so 150x150 gives width 100. The
                        // computed side carries no px unit, unlike the fixed side.
                        float width = (float)size.getWidth() / ((float)size.getHeight() / 100.0F);
                        format = StringExtensions.format("width='{0}' height='100px'", (int)width);
                    }

                    // The photo bytes are base64-encoded into a data URI with the chosen MIME
                    // type, so the card needs no separate image file.
                    return StringExtensions.format("<span class='gdv-helper'></span><img src='data:{0};base64,{1}' {2}/>", mimeType, ImageHelper.toBase64(contact.getPerson().getPhoto().getData()), format);
                } catch (Throwable error) {
                    bsError = error;
                    throw error;
                } finally {
                    if (bs != null) {
                        if (bsError != null) {
                            try {
                                bs.close();
                            } catch (Throwable closeError) {
                                bsError.addSuppressed(closeError);
                            }
                        } else {
                            bs.close();
                        }
                    }

                }
            } catch (IOException ioError) {
                ViewerLogger.error(ioError, "f63c26fcfbb7 - {}", ioError.getMessage());
                throw new BelvoVioViewerException(ioError);
            }
        } else {
            return StringExtensions.Empty;
        }
    }

    /**
     * Picks one address entry. An entry with getCategory() 2 wins at once; otherwise the first
     * entry with getCategory() 32 is used; otherwise the first entry. No entries gives an empty
     * string.
     */
    private String buildAddress(VCardContact contact) {
        VCardPostalAddress address = null;
        boolean isPreferredAddressEntry = false;
        Iterator entryIterator = contact.getPostalAddresses().iterator();

        while(entryIterator.hasNext()) {
            VCardPostalAddress entry = (VCardPostalAddress)entryIterator.next();
            // This check runs before the category 32 check, so a later category 2 entry overrides
            // an earlier 32 one. Example: categories 1, 32, 2 select the third entry.
            if (entry.getCategory() == 2) {
                address = entry;
                break;
            }

            // Once a category 32 entry is taken, the flag keeps later 32 entries from replacing
            // it. Because address is no longer null, plain entries cannot replace it either.
            if (!isPreferredAddressEntry && entry.getCategory() == 32) {
                address = entry;
                isPreferredAddressEntry = true;
            } else if (address == null) {
                address = entry;
            }
        }

        if (address == null) {
            return StringExtensions.Empty;
        } else {
            // Non-empty parts are joined in the order getStreet, getCity, getRegion, getPostalCode,
            // getCountry, each followed by a comma, and the final comma is trimmed. For example,
            // "A,B," becomes "A,B", with no spaces added.
            String addrStr = StringExtensions.Empty;
            if (!StringExtensions.isNullOrEmpty(address.getStreet())) {
                addrStr = addrStr + StringExtensions.format("{0},", address.getStreet());
            }

            if (!StringExtensions.isNullOrEmpty(address.getCity())) {
                addrStr = addrStr + StringExtensions.format("{0},", address.getCity());
            }

            if (!StringExtensions.isNullOrEmpty(address.getRegion())) {
                addrStr = addrStr + StringExtensions.format("{0},", address.getRegion());
            }

            if (!StringExtensions.isNullOrEmpty(address.getPostalCode())) {
                addrStr = addrStr + StringExtensions.format("{0},", address.getPostalCode());
            }

            if (!StringExtensions.isNullOrEmpty(address.getCountry())) {
                addrStr = addrStr + StringExtensions.format("{0},", address.getCountry());
            }

            return StringExtensions.trimEnd(addrStr, ',');
        }
    }

    /**
     * Same rule as buildAddress: getCategory() 2 wins at once, otherwise the first entry with
     * getCategory() 4. Otherwise the result is taken from entries while it is still null or empty.
     */
    private String getDisplayName(VCardContact contact) {
        String result = StringExtensions.Empty;
        boolean isPreferredDisplayName = false;
        Iterator entryIterator = contact.getDisplayNames().iterator();

        while(entryIterator.hasNext()) {
            VCardDisplayName entry = (VCardDisplayName)entryIterator.next();
            if (entry.getCategory() == 2) {
                result = entry.getName();
                break;
            }

            if (!isPreferredDisplayName && entry.getCategory() == 4) {
                result = entry.getName();
                isPreferredDisplayName = true;
            } else if (StringExtensions.isNullOrEmpty(result)) {
                result = entry.getName();
            }
        }

        return result;
    }

    /**
     * An entry with getCategory() 2 wins at once, otherwise the first with getCategory() 1.
     * Otherwise the first entry that leaves the result non-empty is used.
     */
    private String getEmailAddress(VCardContact contact) {
        String email = StringExtensions.Empty;
        boolean isPrimaryEmail = false;
        Iterator entryIterator = contact.getEmails().iterator();

        while(entryIterator.hasNext()) {
            VCardEmail entry = (VCardEmail)entryIterator.next();
            if (entry.getCategory() == 2) {
                email = entry.getAddress();
                break;
            }

            // Example: a category 0 entry with address a, then a category 1 entry with b, gives b.
            // A later category 2 entry would still replace b.
            if (!isPrimaryEmail && entry.getCategory() == 1) {
                email = entry.getAddress();
                isPrimaryEmail = true;
            } else if (StringExtensions.isNullOrEmpty(email)) {
                email = entry.getAddress();
            }
        }

        return email;
    }

    private String getOrganization(VCardContact contact) {
        // A null name passes through escapeHtml unchanged and reaches the template as it is.
        return contact.getOrganization() == null ? StringExtensions.Empty : contact.getOrganization().getName();
    }

    /**
     * Joins getGivenName, getMiddleName and getFamilyName with single spaces, in that order. Empty
     * parts still leave their separating spaces.
     */
    private String getPersonName(VCardContact contact) {
        // A contact with no person or no name yields an empty string rather than two bare spaces.
        return contact.getPerson() != null && contact.getPerson().getName() != null ? StringExtensions.format("{0} {1} {2}", contact.getPerson().getName().getGivenName(), contact.getPerson().getName().getMiddleName(), contact.getPerson().getName().getFamilyName()) : StringExtensions.Empty;
    }

    private String getDepartment(VCardContact contact) {
        // Same shape as getOrganization, reading the department of the same organization entry.
        return contact.getOrganization() == null ? StringExtensions.Empty : contact.getOrganization().getDepartment();
    }

    @Override
    public void dispose() {
        // dispose(true) releases the lists, then GC.suppressFinalize is called. close delegates
        // here.
        this.dispose(true);
        GC.suppressFinalize(this);
    }

    /**
     * Logging runs only when disposing is true, but the lists are cleared in both cases.
     * pages.clear() needs pages to be non-null: the constructor's buildPages sets it, and this
     * method sets it to null afterwards.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            this.logger.trace("Releasing resources.");
        }

        if (this.contacts != null && this.contacts.size() > 0) {
            this.contacts.clear();
        }

        this.contacts = null;
        this.pages.clear();
        this.pages = null;
    }

    @Override
    public void close() {
        this.dispose();
    }
}
