// Stand-in for an absent class of the bundled engine: a mail message read with jakarta.mail (EML, EMLX, MHT, MBOX entries) or POI HSMF (MSG); saved as MHTML/HTML with its header lines, or as MIME.
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.c.a.c.StringDictionary;
import jakarta.activation.DataHandler;
import jakarta.mail.Address;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;
import org.apache.poi.hsmf.MAPIMessage;
import org.apache.poi.hsmf.datatypes.AttachmentChunks;
import org.apache.poi.hsmf.datatypes.RecipientChunks;
import org.apache.poi.hsmf.exceptions.ChunkNotFoundException;
import org.apache.poi.poifs.filesystem.FileMagic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * A mail message.
 */
public class EmailMessage extends MimeMessage {
    private static final Session SESSION = Session.getInstance(new Properties());

    private final Headers headerView = new Headers();
    private final EmailAddressCollection to = new EmailAddressCollection();
    private final EmailAddressCollection cc = new EmailAddressCollection();
    private final EmailAddressCollection bcc = new EmailAddressCollection();
    private final EmailAttachmentCollection attachments = new EmailAttachmentCollection();
    private final java.util.List<EmailAttachment> linked = new ArrayList<>();
    private EmailAddress from;
    private String subject;
    private Date date;
    private String textBody;
    private String htmlBody;
    private String messageId;
    private byte[] raw;
    private double timeZoneOffset = Double.NaN;

    EmailMessage() {
    }

    /** Reads a message, its format taken from the content. */
    public static EmailMessage load(final InputStream stream) {
        return parse(stream, null);
    }

    /** Reads a message with the parser options. */
    public static EmailMessage load(final InputStream stream, final MessageLoadOptions parser) {
        return parse(stream, parser == null ? null : parser.getCharset());
    }

    private static EmailMessage parse(final InputStream stream, final Charset charset) {
        try {
            byte[] data = stream.readAllBytes();
            if (FileMagic.valueOf(data) == FileMagic.OLE2) {
                return fromMsg(data);
            }
            return fromMime(stripEmlx(data), charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** EMLX files start with a line holding the byte count of the message and end with a property list. */
    private static byte[] stripEmlx(final byte[] data) {
        int eol = 0;
        while (eol < data.length && eol < 12 && data[eol] >= '0' && data[eol] <= '9') {
            eol++;
        }
        if (eol == 0 || eol >= data.length || (data[eol] != '\n' && data[eol] != '\r')) {
            return data;
        }
        int length = Integer.parseInt(new String(data, 0, eol, StandardCharsets.US_ASCII).trim());
        int start = eol + (data[eol] == '\r' && eol + 1 < data.length && data[eol + 1] == '\n' ? 2 : 1);
        int end = Math.min(data.length, start + length);
        byte[] result = new byte[end - start];
        System.arraycopy(data, start, result, 0, result.length);
        return result;
    }

    /** Reads a MIME message (RFC 822). */
    public static EmailMessage fromMime(final byte[] data, final Charset charset) {
        EmailMessage message = new EmailMessage();
        message.raw = data;
        try {
            jakarta.mail.internet.MimeMessage mime =
                    new jakarta.mail.internet.MimeMessage(SESSION, new ByteArrayInputStream(data));
            Enumeration<Header> all = mime.getAllHeaders();
            while (all.hasMoreElements()) {
                Header header = all.nextElement();
                message.headers.add(new String[] {header.getName(), decode(header.getValue())});
            }
            message.subject = mime.getSubject();
            message.date = mime.getSentDate();
            message.messageId = mime.getMessageID();
            Address[] fromList = safeAddresses(mime, null);
            if (fromList.length > 0) {
                message.from = toAddress(fromList[0]);
            }
            addAll(message.to, safeAddresses(mime, Message.RecipientType.TO));
            addAll(message.cc, safeAddresses(mime, Message.RecipientType.CC));
            addAll(message.bcc, safeAddresses(mime, Message.RecipientType.BCC));
            message.walk(mime, charset, true);
            message.separateLinked();
        } catch (MessagingException | IOException e) {
            throw new RecurrenceException2("Could not read the message: " + e.getMessage(), e);
        }
        return message;
    }

    private static String decode(final String value) {
        try {
            return value == null ? null : MimeUtility.decodeText(MimeUtility.unfold(value));
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    private static Address[] safeAddresses(final jakarta.mail.internet.MimeMessage mime, final Message.RecipientType type) {
        try {
            Address[] list = type == null ? mime.getFrom() : mime.getRecipients(type);
            return list == null ? new Address[0] : list;
        } catch (MessagingException e) {
            return new Address[0];
        }
    }

    private static EmailAddress toAddress(final Address address) {
        if (address instanceof InternetAddress) {
            InternetAddress ia = (InternetAddress) address;
            return new EmailAddress(ia.getAddress(), ia.getPersonal());
        }
        return new EmailAddress(address.toString(), null);
    }

    private static void addAll(final EmailAddressCollection list, final Address[] addresses) {
        for (Address address : addresses) {
            list.add(toAddress(address));
        }
    }

    private void walk(final Part part, final Charset charset, final boolean top) throws MessagingException, IOException {
        String disposition = part.getDisposition();
        String fileName = null;
        try {
            fileName = part.getFileName() == null ? null : MimeUtility.decodeText(part.getFileName());
        } catch (MessagingException e) {
            fileName = null;
        }
        boolean attachment = Part.ATTACHMENT.equalsIgnoreCase(disposition) || (fileName != null && !top);
        if (part.isMimeType("multipart/*") && !attachment) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                walk(multipart.getBodyPart(i), charset, false);
            }
            return;
        }
        if (!attachment && part.isMimeType("text/plain") && this.textBody == null) {
            this.textBody = readText(part, charset);
            return;
        }
        if (!attachment && part.isMimeType("text/html") && this.htmlBody == null) {
            this.htmlBody = readText(part, charset);
            return;
        }
        if (top && (part.isMimeType("text/*") || part.getContentType() == null)) {
            this.textBody = readText(part, charset);
            return;
        }
        String contentId = part instanceof MimeBodyPart ? ((MimeBodyPart) part).getContentID() : null;
        if (contentId != null) {
            contentId = contentId.replaceAll("^<|>$", "");
        }
        byte[] bytes;
        if (part.isMimeType("message/rfc822")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            part.getDataHandler().writeTo(out);
            bytes = out.toByteArray();
            if (fileName == null) {
                Object content = part.getContent();
                String name = content instanceof jakarta.mail.internet.MimeMessage
                        ? ((jakarta.mail.internet.MimeMessage) content).getSubject() : null;
                fileName = (name == null || name.isEmpty() ? "message" : name) + ".eml";
            }
        } else {
            try (InputStream in = part.getInputStream()) {
                bytes = in.readAllBytes();
            }
        }
        String mediaType = null;
        try {
            mediaType = new ContentType(part.getContentType()).getBaseType().toLowerCase(Locale.ROOT);
        } catch (MessagingException | RuntimeException e) {
            mediaType = null;
        }
        this.attachments.add(new EmailAttachment(fileName, contentId, mediaType, bytes));
    }

    /** Parts the HTML body refers to by content id are linked resources of the body, not attachments. */
    private void separateLinked() {
        if (this.htmlBody == null) {
            return;
        }
        List<EmailAttachment> kept = new ArrayList<>();
        for (EmailAttachment file : this.attachments) {
            if (file.getContentId() != null && this.htmlBody.contains("cid:" + file.getContentId())) {
                this.linked.add(file);
            } else {
                kept.add(file);
            }
        }
        this.attachments.clear();
        for (EmailAttachment file : kept) {
            this.attachments.add(file);
        }
    }

    private static String readText(final Part part, final Charset charset) throws MessagingException, IOException {
        String declared = null;
        try {
            declared = new ContentType(part.getContentType()).getParameter("charset");
        } catch (MessagingException | RuntimeException e) {
            declared = null;
        }
        byte[] bytes;
        try (InputStream in = part.getInputStream()) {
            bytes = in.readAllBytes();
        }
        Charset cs = charset != null ? charset : StandardCharsets.UTF_8;
        if (declared != null) {
            try {
                cs = Charset.forName(MimeUtility.javaCharset(declared));
            } catch (RuntimeException e) {
                cs = charset != null ? charset : StandardCharsets.UTF_8;
            }
        }
        return new String(bytes, cs);
    }

    /** Reads an Outlook MSG file with POI HSMF. */
    public static EmailMessage fromMsg(final byte[] data) {
        EmailMessage message = new EmailMessage();
        try (MAPIMessage msg = new MAPIMessage(new ByteArrayInputStream(data))) {
            message.raw = null;
            try {
                String[] lines = msg.getHeaders();
                if (lines != null) {
                    for (String line : lines) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            message.headers.add(new String[] {line.substring(0, colon).trim(),
                                    decode(line.substring(colon + 1).trim())});
                        }
                    }
                }
            } catch (ChunkNotFoundException e) {
                message.headers.clear();
            }
            message.subject = optional(() -> msg.getSubject());
            message.textBody = optional(() -> msg.getTextBody());
            message.htmlBody = optional(() -> msg.getHtmlBody());
            String fromName = optional(() -> msg.getDisplayFrom());
            String fromAddress = msg.getMainChunks().getEmailFromChunk() == null
                    ? null : msg.getMainChunks().getEmailFromChunk().getValue();
            if (fromName != null || fromAddress != null) {
                message.from = new EmailAddress(fromAddress == null ? fromName : fromAddress, fromName);
            }
            for (RecipientChunks recipient : msg.getRecipientDetailsChunks()) {
                String address = recipient.getRecipientEmailAddress();
                String name = recipient.getRecipientName();
                EmailAddress item = new EmailAddress(address == null ? name : address, name);
                message.to.add(item);
            }
            try {
                java.util.Calendar when = msg.getMessageDate();
                message.date = when == null ? null : when.getTime();
            } catch (ChunkNotFoundException e) {
                message.date = null;
            }
            if (message.getHeader("Date") == null && message.date != null) {
                message.headers.add(new String[] {"Date", rfcDate(message.date)});
            }
            for (AttachmentChunks att : msg.getAttachmentFiles()) {
                String name = att.getAttachLongFileName() != null ? att.getAttachLongFileName().getValue()
                        : att.getAttachFileName() != null ? att.getAttachFileName().getValue() : null;
                String mime = att.getAttachMimeTag() == null ? null : att.getAttachMimeTag().getValue();
                String cid = att.getAttachContentId() == null ? null : att.getAttachContentId().getValue();
                byte[] bytes = att.getEmbeddedAttachmentObject();
                if (bytes == null && att.getEmbeddedMessage() != null) {
                    continue;
                }
                message.attachments.add(new EmailAttachment(name, cid, mime, bytes));
            }
            message.separateLinked();
        } catch (IOException e) {
            throw new RecurrenceException2("Could not read the message: " + e.getMessage(), e);
        }
        return message;
    }

    private interface Chunk {
        String get() throws ChunkNotFoundException;
    }

    private static String optional(final Chunk chunk) {
        try {
            return chunk.get();
        } catch (ChunkNotFoundException | RuntimeException e) {
            return null;
        }
    }

    private static String rfcDate(final Date date) {
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(date);
    }

    /** Builds a message from the given parts (used for messages of an Outlook storage). */
    public static EmailMessage of(final String subject, final EmailAddress sender, final List<EmailAddress> recipients,
                                  final Date date, final String text, final String html,
                                  final List<EmailAttachment> files) {
        EmailMessage message = new EmailMessage();
        message.subject = subject;
        message.from = sender;
        for (EmailAddress recipient : recipients) {
            message.to.add(recipient);
        }
        message.date = date;
        message.textBody = text;
        message.htmlBody = html;
        for (EmailAttachment file : files) {
            message.attachments.add(file);
        }
        return message;
    }

    /** The sent date, or null. */
    public Date getDate() {
        return this.date;
    }

    /** The headers of the message. */
    public Headers getHeaders() {
        return this.headerView;
    }

    /** The attachments. */
    public EmailAttachmentCollection getAttachments() {
        return this.attachments;
    }

    /** The Message-ID, or null. */
    public String getMessageId() {
        return this.messageId;
    }

    /** The To addresses. */
    public EmailAddressCollection getTo() {
        return this.to;
    }

    /** The sender, never null. */
    public EmailAddress getFrom() {
        return this.from == null ? new EmailAddress("", null) : this.from;
    }

    /** The subject, never null. */
    public String getSubject() {
        return this.subject == null ? "" : this.subject;
    }

    /** The plain text body, never null (taken from the HTML when the message has none). */
    public String getBody() {
        if (this.textBody != null) {
            return this.textBody;
        }
        return this.htmlBody == null ? "" : org.jsoup.Jsoup.parse(this.htmlBody).text();
    }

    /** Whether the message has an HTML body. */
    public boolean isBodyHtml() {
        return this.htmlBody != null;
    }

    /** The HTML body, never null. */
    public String getHtmlBody() {
        return this.htmlBody == null ? "" : this.htmlBody;
    }

    @Override
    public List<EmailAddress> getRecipients() {
        List<EmailAddress> all = new ArrayList<>();
        for (EmailAddressCollection list : new EmailAddressCollection[] {this.to, this.cc, this.bcc}) {
            for (EmailAddress address : list) {
                all.add(address);
            }
        }
        return all;
    }

    /** Sets the time zone offset (milliseconds) of the dates shown. */
    public void setTimeZoneOffset(final double offsetMillis) {
        this.timeZoneOffset = offsetMillis;
    }

    /** Saves the message as MHTML with its header lines. */
    public void save(final OutputStream stream, final MhtmlSaveOptions options) {
        String html = toHtml(options.getTemplates(), (options.getFlags() & MhtmlSaveOptions.WRITE_HEADER) != 0, true);
        try {
            MimeMultipart related = new MimeMultipart("related");
            MimeBodyPart page = new MimeBodyPart();
            page.setText(html, "utf-8", "html");
            related.addBodyPart(page);
            for (EmailAttachment file : resources()) {
                if (file.getContentId() != null) {
                    MimeBodyPart part = new MimeBodyPart();
                    String type = file.getContentType().getMediaType() == null ? "application/octet-stream" : file.getContentType().getMediaType();
                    part.setDataHandler(new DataHandler(new ByteArrayDataSource(file.getContent(), type)));
                    part.setContentID("<" + file.getContentId() + ">");
                    part.setHeader("Content-Location", "cid:" + file.getContentId());
                    related.addBodyPart(part);
                }
            }
            jakarta.mail.internet.MimeMessage mht = new jakarta.mail.internet.MimeMessage(SESSION);
            mht.setSubject(getSubject(), "utf-8");
            mht.setContent(related);
            mht.saveChanges();
            mht.writeTo(stream);
        } catch (MessagingException | IOException e) {
            throw new RecurrenceException2("Could not save the message: " + e.getMessage(), e);
        }
    }

    /** Saves the message as an HTML page (images inline as data URIs). */
    public void save(final OutputStream stream, final HtmlSaveOptions options) {
        try {
            stream.write(toHtml(new MhtmlSaveOptions().getTemplates(), (options.getFlags() & 1) != 0, false).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the message as MIME: its original bytes when it was read from MIME. */
    public void save(final OutputStream stream, final MessageSaveOptions options) {
        try {
            if (this.raw != null) {
                stream.write(this.raw);
                return;
            }
            jakarta.mail.internet.MimeMessage mime = new jakarta.mail.internet.MimeMessage(SESSION);
            mime.setSubject(getSubject(), "utf-8");
            if (this.from != null && !this.from.getAddress().isEmpty()) {
                mime.setFrom(new InternetAddress(this.from.getAddress(), this.from.getDisplayName(), "utf-8"));
            }
            for (EmailAddress address : this.to) {
                mime.addRecipient(Message.RecipientType.TO, new InternetAddress(address.getAddress(), address.getDisplayName(), "utf-8"));
            }
            for (EmailAddress address : this.cc) {
                mime.addRecipient(Message.RecipientType.CC, new InternetAddress(address.getAddress(), address.getDisplayName(), "utf-8"));
            }
            if (this.date != null) {
                mime.setSentDate(this.date);
            }
            MimeMultipart mixed = new MimeMultipart("mixed");
            MimeBodyPart body = new MimeBodyPart();
            if (this.htmlBody != null) {
                body.setText(this.htmlBody, "utf-8", "html");
            } else {
                body.setText(getBody(), "utf-8");
            }
            mixed.addBodyPart(body);
            for (EmailAttachment file : resources()) {
                MimeBodyPart part = new MimeBodyPart();
                String type = file.getContentType().getMediaType() == null ? "application/octet-stream" : file.getContentType().getMediaType();
                part.setDataHandler(new DataHandler(new ByteArrayDataSource(file.getContent(), type)));
                if (file.getName() != null) {
                    part.setFileName(file.getName());
                }
                if (file.getContentId() != null) {
                    part.setContentID("<" + file.getContentId() + ">");
                }
                mixed.addBodyPart(part);
            }
            mime.setContent(mixed);
            mime.saveChanges();
            mime.writeTo(stream);
        } catch (MessagingException | IOException e) {
            throw new RecurrenceException2("Could not save the message: " + e.getMessage(), e);
        }
    }

    private String formatDate(final String pattern) {
        if (this.date == null) {
            return getHeader("Date") == null ? "" : getHeader("Date");
        }
        DateFormat format = pattern == null || pattern.isEmpty()
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                : new SimpleDateFormat(pattern, Locale.getDefault());
        if (!Double.isNaN(this.timeZoneOffset)) {
            format.setTimeZone(new java.util.SimpleTimeZone((int) this.timeZoneOffset, "offset"));
        } else {
            format.setTimeZone(TimeZone.getDefault());
        }
        return format.format(this.date);
    }

    private static String escape(final String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private String toHtml(final StringDictionary templates, final boolean withHeader, final boolean cidImages) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(getSubject()))
                .append("</title></head><body>");
        if (withHeader) {
            sb.append("<div class='headerLines'>");
            line(sb, templates, MhtmlTemplateKeys.FROM, this.from == null ? "" : escape(this.from.eBs()));
            line(sb, templates, MhtmlTemplateKeys.SENT, escape(formatDate(templates.get_Item(MhtmlTemplateKeys.DATE_TIME_FORMAT))));
            line(sb, templates, MhtmlTemplateKeys.TO, escape(this.to.getIList()));
            if (this.cc.size() > 0) {
                line(sb, templates, MhtmlTemplateKeys.CC, escape(this.cc.getIList()));
            }
            line(sb, templates, MhtmlTemplateKeys.SUBJECT, escape(getSubject()));
            StringBuilder names = new StringBuilder();
            for (EmailAttachment file : this.attachments) {
                if (file.getName() != null) {
                    names.append(names.length() == 0 ? "" : ", ").append(escape(file.getName()));
                }
            }
            if (names.length() > 0) {
                line(sb, templates, MhtmlTemplateKeys.ATTACHMENTS, names.toString());
            }
            sb.append("</div><hr/>");
        }
        if (this.htmlBody != null) {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(this.htmlBody);
            if (!cidImages) {
                for (org.jsoup.nodes.Element img : doc.select("img[src^=cid:]")) {
                    EmailAttachment file = byContentId(img.attr("src").substring(4));
                    if (file != null) {
                        img.attr("src", "data:" + (file.getContentType().getMediaType() == null ? "image/png" : file.getContentType().getMediaType())
                                + ";base64," + Base64.getEncoder().encodeToString(file.getContent()));
                    }
                }
            }
            sb.append(doc.body().html());
        } else {
            sb.append("<pre style='white-space:pre-wrap;font-family:inherit'>").append(escape(getBody())).append("</pre>");
        }
        sb.append("</body></html>");
        return sb.toString();
    }

    private List<EmailAttachment> resources() {
        List<EmailAttachment> all = new ArrayList<>(this.linked);
        for (EmailAttachment file : this.attachments) {
            all.add(file);
        }
        return all;
    }

    private EmailAttachment byContentId(final String id) {
        for (EmailAttachment file : resources()) {
            if (id.equals(file.getContentId())) {
                return file;
            }
        }
        return null;
    }

    private static void line(final StringBuilder sb, final StringDictionary templates, final String key, final String value) {
        String template = templates.get_Item(key);
        if (template != null) {
            sb.append(template.replace("{0}", value));
        }
    }

    /** Releases the message. */
    public void dispose() {
        this.raw = null;
    }

    /**
     * The headers of a message.
     */
    public final class Headers {
        /** The header names in file order. */
        public String[] getAllKeys() {
            String[] keys = new String[EmailMessage.this.headers.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = EmailMessage.this.headers.get(i)[0];
            }
            return keys;
        }

        /** Sets the value of the first header of that name, or adds it. */
        public void set(final String key, final String value) {
            for (String[] header : EmailMessage.this.headers) {
                if (header[0].equals(key)) {
                    header[1] = value;
                    return;
                }
            }
            EmailMessage.this.headers.add(new String[] {key, value});
        }
    }
}
