/*
 * Models a document built on CalendarComponent that owns eight part objects, each bound back to
 * it, plus an optional photo kept in customProps. The no-argument constructor creates empty parts.
 * The message constructor accepts only messages whose signature matches a prefix, and copies their
 * encoding, author, subject and attachments. The folder constructor rebuilds every part from a
 * name/value collection and decodes two optional embedded values. Saving dispatches on a format
 * number to a section-file writer, to ContactMapper's encoded stream, or to EML output built by
 * buildDocument. That method layers the body, subject, photo and attachments onto the base
 * message.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.regex2.Pattern2;

import java.util.Arrays;

public final class Document2 extends CalendarComponent {
    /**
     * Key of the entry that the constructors set through setEntry: empty at first, then the body
     * and full name in the folder constructor.
     */
    final static String SETTINGS_KEY = XorStrings.decode(new byte[]{});
    private String subject;
    private String author;
    private String category;
    private PersonName layout;
    private DocumentProperties2 comments;
    private DocumentProperties hyperlinks;
    private TagSet signatures;
    private PageBorders watermarks;
    private TimestampHolder headers;
    private MailHeaders printing;
    private VCardPhoto customProps;
    private ImageTags security;

    /**
     * Initializes a new instance of the
     * {@link Document2} class.
     */
    public Document2() {
        // All parts are created with this document as their owner before any property or entry is
        // set.
        this.security = new ImageTags(this);
        this.layout = new PersonName(this);
        this.printing = new MailHeaders(this);
        this.hyperlinks = new DocumentProperties(this);
        this.comments = new DocumentProperties2(this);
        this.signatures = new TagSet(this);
        this.watermarks = new PageBorders(this);
        this.headers = new TimestampHolder(this);
        addProperty(PropertyValue2.createInt32(873267203L, 265849L));
        // The settings entry starts with two empty values; the folder constructor overwrites it
        // once every part is parsed.
        setEntry(SETTINGS_KEY, StringHelper.empty, StringHelper.empty);
        setFlags(8L);
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
    }

    Document2(MailMessage message) {
        super(message.getProperties());
        // Only messages whose signature starts with the decoded prefix are converted; any other
        // message throws InvalidOperationException2 before a part is created.
        if (StringHelper.startsWithComparison(message.getSignature(),
                XorStrings.decode(new byte[]{}), (short) 5)) {
            // The text encoding is taken over from the message before the parts are built.
            this.setTextEncoding(message.getTextEncoding());
            this.security = new ImageTags(this);
            this.layout = new PersonName(this);
            this.printing = new MailHeaders(this);
            this.hyperlinks = new DocumentProperties(this);
            this.comments = new DocumentProperties2(this);
            this.signatures = new TagSet(this);
            this.watermarks = new PageBorders(this);
            this.headers = new TimestampHolder(this);
            this.customProps = VCardPhoto.readFrom(message);
            // The author is set only when the message has this property; otherwise it stays null.
            if (message.getProperties().containsProperty(1728512030L)) {
                setAuthor(message.getProperties().getProperty(1728512030L).getString());
            }

            this.setSubject(message.getSubject());
            // Each attachment is added through copy() rather than as the message's own object.
            for (Attachment2 attachment : message.getAttachments()) {
                this.attachments.add(attachment.copy());
            }
        } else {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * this() runs first, so the null check comes only after the default parts exist; each setter
     * below then replaces a default part with one read from the folder.
     */
    Document2(CookieCollection folder) {
        this();
        if (folder == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        setLayout(new PersonName(folder));
        setPrinting(new MailHeaders(folder));
        setHyperlinks(new DocumentProperties(folder));
        setComments(new DocumentProperties2(folder));
        setSignatures(new TagSet(folder));
        setWatermarks(new PageBorders(folder));
        setHeaders(new TimestampHolder(folder));
        setSecurity(new ImageTags(folder));
        // The photo is filled only when the folder has the named entry; otherwise customProps
        // stays null.
        if (folder.containsName(XorStrings.decode(new byte[]{}))) {
            customProps = VCardPhoto
                    .fromEntry(new ValueRecord(folder.getByName(XorStrings.decode(new byte[]{}))));
        }
        // The embedded section is parsed only when its entry exists and has value type 0. Its
        // newlines are replaced and a second token is turned into ";". The result is then read as
        // an ASCII section file.
        if (folder.containsName(XorStrings.decode(new byte[]{}))
                && folder.getByName(XorStrings.decode(new byte[]{})).getValueType() == 0) {
            String replace = StringHelper.replaceString(
                    StringHelper.replaceString(
                            folder.getByName(XorStrings.decode(new byte[]{})).getText(),
                            "\n", XorStrings.decode(new byte[]{})),
                    XorStrings.decode(new byte[]{}), ";");
            MemoryStream2 file = new MemoryStream2(
                    Encoding2.getAsciiEncoding().getBytes(replace));
            CookieCollection sectionFile;
            // The memory stream is disposed in the finally block even when readFirst throws.
            try {
                sectionFile = SectionFile.readFirst(file, Encoding2.getAsciiEncoding());
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
            // The entry with an empty name, if present, supplies the company's raw value.
            if (sectionFile.containsName("")) {
                hyperlinks.setCompany(sectionFile.getByName("").getRawValue());
            }

            if (sectionFile.containsName(XorStrings.decode(new byte[]{}))) {
                comments.setLastPrinted(
                        sectionFile.getByName(XorStrings.decode(new byte[]{})).getText());
            }
        }

        // The base64 title is turned into a property value only when the title is non-empty and
        // the entry's value equals the decoded marker string.
        if (folder.containsName(XorStrings.decode(new byte[]{}))) {
            MetaEntry headers = new MetaEntry(folder);
            if (!StringHelper.isNullOrEmpty(headers.getTitle())
                    && XorStrings.decode(new byte[]{}).equals(headers.getValue())) {
                // The property starts with a single zero byte, and the framed payload is added to
                // its value list.
                PropertyValue2 property = new PropertyValue2(980422914L, new byte[]{0});
                byte[] decodeBase64 = TypeConverter
                        .decodeBase64(StringHelper.trim(headers.getTitle()));
                // The stored length counts the 4 header bytes. For example, 10 decoded bytes give
                // 14, so the header is {3, 0, 14, 0}; 300 bytes give 304 (0x130), so the low byte
                // is 0x30 and the high byte is 1. Only the low 16 bits of the length fit in the
                // two bytes.
                byte lowByte = TypeConverter
                        .toByte(Integer.valueOf(decodeBase64.length + 4 & 0xff));
                byte highByte = TypeConverter
                        .toByte(Integer.valueOf(decodeBase64.length + 4 >> 8 & 0xff));
                // Record header: type 3 followed by the little-endian length.
                byte[] header = new byte[]{3, 0, lowByte, highByte};
                byte[] payload = ByteUtils.concat(header, decodeBase64);
                property.getValues().addItem(payload);
                addProperty(property);
            }
        }
        // This runs last, so the settings entry holds the body and full name parsed from the
        // folder.
        setEntry(SETTINGS_KEY, this.printing.getBody(), getLayout().getFullName());
    }

    @Override
    public final String getSubject() {
        return subject;
    }

    @Override
    final void setSubject(String value) {
        subject = value;
    }

    final String getCategory() {
        return category;
    }

    final void setCategory(String value) {
        category = value;
    }

    final String getAuthor() {
        return author;
    }

    final void setAuthor(String value) {
        author = value;
    }

    public final PersonName getLayout() {
        return layout;
    }

    /**
     * The part setters share one rule. A null argument is replaced by a fresh instance, and the
     * stored part is then bound to this document, so the getter never returns null after a set.
     */
    public final void setLayout(PersonName value) {
        if (value == null) {
            layout = new PersonName();
        } else {
            layout = value;
        }

        layout.bindContext(this);
    }

    public final MailHeaders getPrinting() {
        return printing;
    }

    public final void setPrinting(MailHeaders value) {
        if (value == null) {
            printing = new MailHeaders();
        } else {
            printing = value;
        }

        printing.bindContext(this);
    }

    public final DocumentProperties getHyperlinks() {
        return hyperlinks;
    }

    public final void setHyperlinks(DocumentProperties value) {
        if (value == null) {
            hyperlinks = new DocumentProperties();
        } else {
            hyperlinks = value;
        }

        hyperlinks.bindContext(this);
    }

    public final DocumentProperties2 getComments() {
        return comments;
    }

    public final void setComments(DocumentProperties2 value) {
        if (value == null) {
            comments = new DocumentProperties2();
        } else {
            comments = value;
        }

        comments.bindContext(this);
    }

    public final TagSet getSignatures() {
        return signatures;
    }

    public final void setSignatures(TagSet value) {
        if (value == null) {
            signatures = new TagSet();
        } else {
            signatures = value;
        }

        signatures.bindContext(this);
    }

    public final PageBorders getWatermarks() {
        return watermarks;
    }

    public final void setWatermarks(PageBorders value) {
        if (value == null) {
            watermarks = new PageBorders();
        } else {
            watermarks = value;
        }

        watermarks.bindContext(this);
    }

    public final TimestampHolder getHeaders() {
        return headers;
    }

    public final void setHeaders(TimestampHolder value) {
        if (value == null) {
            headers = new TimestampHolder();
        } else {
            headers = value;
        }

        headers.bindContext(this);
    }

    public final ImageTags getSecurity() {
        return security;
    }

    public final void setSecurity(ImageTags value) {
        if (value == null) {
            security = new ImageTags();
        } else {
            security = value;
        }

        security.bindContext(this);
    }

    /**
     * Unlike the parts, customProps may be null, and it is not bound to the document.
     */
    public final VCardPhoto getCustomProps() {
        return customProps;
    }

    public final void setCustomProps(VCardPhoto value) {
        // Null is kept as given; buildDocument then skips the photo and matchesCustomProps returns
        // false.
        customProps = value;
    }

    /**
     * Saves the document to the stream in the given format.
     */
    void saveWithFormat(SeekableStream stream, int fmt) {
        // Formats 0 and 1 go through saveWithOptions with default options, so they get its stream
        // checks. Format 2 writes EML directly, and any other value throws.
        switch (fmt) {
            case 0:
                saveWithOptions(stream, SaveVersionOptions.createDefault());
                break;
            case 1:
                saveWithOptions(stream, DefaultContactSaveOptions.create());
                break;
            case 2:
                buildDocument().saveToEml(stream);
                break;
            default:
                throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Saves the document to the stream using the given options.
     */
    void saveWithOptions(SeekableStream stream, ContactSaveOptions options) {
        // The checks run in order: null stream, null options, then a stream that cannot be
        // written.
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        if (options == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        if (!stream.canWrite()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }

        switch (options.getSaveFormat()) {
            case 0: {
                // Options with format 0 must be SaveVersionOptions; a null result from the cast
                // means the options are of another class, which throws ArgumentException2.
                SaveVersionOptions versionOptions = TypeHelper.cast(options, SaveVersionOptions.class);
                if (versionOptions == null) {
                    throw new ArgumentException2(XorStrings.decode(new byte[]{}));
                }

                int version = versionOptions.getVersion();
                // The version must be a defined SaveVersion value before anything is written.
                if (!EnumDefinitions.isDefined(TypeHelper.enumBase(SaveVersion.class), version)) {
                    throw new InvalidStateException(XorStrings.decode(new byte[]{}));
                }

                SectionFile.write(stream, new ContactMapper(this).resolveNs(), versionOptions);
                break;
            }
            case 1:
                // The result of resolveEncoding must be a MemoryStream2. Its whole contents are
                // written at the stream's current position.
                MemoryStream2 msg = TypeHelper
                        .cast(new ContactMapper(this).resolveEncoding(), MemoryStream2.class);
                byte[] bytes = msg.toArray();
                stream.write(bytes, 0, bytes.length);
                break;
            case 2:
                buildDocument().saveToEml(stream);
                break;
            default:
                throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        }
    }

    @Override
    public void setTextWithEncoding(String value, int messageTextType) {
        // A null value throws before any processing.
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[]{}));
        // For text type 1, matches of the decoded pattern are removed only when the value contains
        // the marker string. Other types pass through unchanged.
        if (messageTextType == 1
                && StringHelper.contains(value, XorStrings.decode(new byte[]{}))) {
            value = new Pattern2(XorStrings.decode(new byte[]{}))
                    .replace(value, StringHelper.empty);
        }

        super.setTextWithEncoding(value, messageTextType);
    }

    @Override
    MailMessage buildDocument() {
        // The base class supplies the message, and this method then adds body, subject, photo and
        // attachments to it.
        MailMessage document = super.buildDocument();
        // An empty or null body leaves the message text untouched. Body types other than 0, 1 and
        // 2 also set no text.
        if (!StringHelper.isNullOrEmpty(getPrinting().getBody())) {
            switch (getPrinting().getBodyType()) {
                case 0:
                    document.setTextWithEncoding(getPrinting().getBody(), 0);
                    break;
                case 1: {
                    // Type 1 bodies get the same marker-and-pattern stripping as
                    // setTextWithEncoding before being set.
                    String body = getPrinting().getBody();
                    if (StringHelper.contains(body, XorStrings.decode(new byte[]{}))) {
                        body = new Pattern2(XorStrings.decode(new byte[]{}))
                                .replace(getPrinting().getBody(), StringHelper.empty);
                    }

                    document.setTextWithEncoding(body, 1);
                    break;
                }
                case 2:
                    document.setTextWithEncoding(getPrinting().getBody(), 2);
                    break;
                default:
                    break;
            }
        }

        // The subject falls back from getSubjectValue to the layout's full name and then to an
        // empty string, so the message subject is never set to null.
        String sub = getSubjectValue();
        if (sub == null) {
            sub = layout.getFullName();
        }

        String object = sub;
        if (object == null) {
            object = StringHelper.empty;
        }

        document.setSubject(object);
        if (customProps != null) {
            customProps.saveTo(document);
        }

        // Attachments whose raw bytes equal the photo data are left out; all others go in through
        // copy().
        for (Attachment2 attach : attachments) {
            if (!matchesCustomProps(attach)) {
                document.getAttachments().add(attach.copy());
            }
        }

        // If the resulting message holds any attachment, the long property is set to 1 and flag
        // bit 0x10 is added to the existing flags.
        if (document.getAttachments().size() != 0) {
            document.setLongProperty(236650507L, 1L);
            document.setFlags(document.getFlags() | 0x10L);
        }

        return document;
    }

    private boolean matchesCustomProps(Attachment2 attachment) {
        // Arrays.equals also returns true when both arrays are null, so a photo without data
        // matches an attachment without raw data.
        return customProps != null && Arrays.equals(customProps.getData(), attachment.getRawData());
    }
}
