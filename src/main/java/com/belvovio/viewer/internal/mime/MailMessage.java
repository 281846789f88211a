/*
 * Represents a mail item as a table of tagged properties with recipient and attachment lists, and
 * moves it between that form, MIME messages, calendar data and compound-file storage. Loading
 * checks the stream for a compound file and picks default options. It then reads the storage,
 * parses and converts MIME, or uses ContentResolver. MIME conversion goes through
 * embedded-message, signed, calendar, contact or default builders, several of which call
 * applyMimeProperties. Saving either converts back to MIME through a registry converter or writes
 * compound-file storages, converting to Unicode or ANSI first when the target needs it. Parsed
 * headers are cached in mimeHeaders and written back to their tag on every save path, and the
 * progress handler exists only during a compound-file write.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.core.TimeZoneHelper;
import com.belvovio.viewer.internal.mime.runtime.core.Uri;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.mime.runtime.streams.AdaptiveResampler;
import com.belvovio.viewer.internal.mime.runtime.streams.StreamActions;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.mime.runtime.types.ChoiceMap;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.mime.system.DateTime;
import com.belvovio.viewer.internal.mime.system.EnumHelper;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.mime.system.TimeSpan;
import com.belvovio.viewer.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.mime.system.collections.generic.Enumerable2;
import com.belvovio.viewer.internal.mime.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.system.io.SeekableStream;

import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Reads and writes the inherited properties, recipients, attachments, codePage and parentHolder
 * members, so the property table is the store behind the property getters and setters here. The
 * long literals are tags whose low 16 bits writeProperty treats as the value type. Most string
 * tags come in pairs in which the tag one higher is the Unicode variant, chosen when isUnicode is
 * true.
 */
public final class MailMessage extends CalendarComponent {
    /**
     * Text that addAttachment puts into the subject when it declines to add an attachment; the
     * contains check there keeps it from being appended twice.
     */
    private static final String replyPrefix = XorStrings.decodeString(new byte[]{});
    /**
     * Address type that getAddressType returns for plain e-mail addresses and for any other
     * nonempty address it cannot classify; getReplyToAddress compares the stored type against it.
     */
    private static final String defaultAddress = XorStrings.decodeString(new byte[]{});
    /**
     * Address type that getAddressType returns for addresses MessageTextUtils.isFax accepts.
     */
    private static final String unknownMarker = XorStrings.decodeString(new byte[]{});
    /**
     * Address type that getAddressType returns for addresses MessageTextUtils.isX500 accepts.
     */
    private static final String invalidMarker = XorStrings.decodeString(new byte[]{});
    /**
     * Parsed form of the header text kept at tag 8192030. getMimeHeaders rebuilds it when it is
     * null or empty. Every save path and updateDateHeader serialize it back to that tag, so edits
     * made through the returned collection reach the stored properties.
     */
    private HeaderCollection mimeHeaders;
    /**
     * Set by readMsg when the compound file's root class id matches a fixed id; copy does not
     * carry it over.
     */
    private boolean signed = false;
    /**
     * Multipart boundaries. convertMimeMessage appends the source message's list, and
     * getMimeHeaders adds the content-type boundary only while the list is still empty.
     */
    ItemList<String> boundaries = new ItemList<>();
    /**
     * Save-progress handler, present only while writeCompoundFile runs; its finally block resets
     * it to null, so a later save without a handler reports nothing.
     */
    private ConversionProgressEventHandler progressHandler;
    /**
     * Eleven format names looked up by position. loadWithOptions and saveToStream switch on
     * indexOf of the options' format name: 0 to 3 take the MIME path, 4 (and 6 on save) the
     * compound-file path, and 5 the resolver on load. Any other index reaches the throwing default
     * branch.
     */
    private static final ChoiceMap messageClassMap = new ChoiceMap(XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}));

    /**
     * Returns a message with no properties, recipients or attachments, bound to the given context.
     * The non-tracking constructor adds two properties and the clears below remove them.
     * fromContactMessage and fromCalendarMessage return it unchanged when no view of the expected
     * type is found.
     */
    static MailMessage createEmpty(LoadContext context) {
        MailMessage message = new MailMessage(false);
        // Code page 0 is the same value toUnicode sets.
        message.codePage = 0;
        message.properties.clear();
        message.recipients.clear();
        message.attachments.clear();
        message.setLoadContext(context);
        return message;
    }

    /**
     * Public construction registers memory usage when CompositeMode is enabled; internal callers
     * such as createEmpty pass false to the boolean constructor instead.
     */
    public MailMessage() {
        this(true);
    }

    /**
     * Seeds tag 873267203 with 265849, the value toUnicode writes, and tag 1703967 with a UTF-16
     * class string, so a message built this way starts with the Unicode store flag and class.
     */
    MailMessage(boolean registerUsage) {
        addProperty(PropertyValue2.fromLong(873267203L, 265849L));
        addProperty(new PropertyValue2(1703967L,
                Encoding2.getUnicode().getBytes(XorStrings.decodeString(new byte[]{}))));
        // Leaving the cache null makes the first getMimeHeaders call parse the stored header text.
        mimeHeaders = null;
        if (registerUsage && CompositeMode.isEnabled()) {
            MemoryUsage.track();
        }
    }

    /**
     * Store flags start at 3705, the value toAnsi writes. Format 1 ORs in 0x40000, giving 3705 +
     * 262144 = 265849, the value toUnicode writes; any other format keeps 3705.
     */
    public MailMessage(int format) {
        long storeFlags = 3705L;
        if (format == 1) {
            storeFlags |= 0x40000L;
        }
        setLongProperty(873267203L, storeFlags);
        // The class string goes to tag 1703966, one below the Unicode tag 1703967 that the boolean
        // constructor uses.
        setStringProperty(1703966L, XorStrings.decodeString(new byte[]{}));
        mimeHeaders = null;
        if (CompositeMode.isEnabled()) {
            MemoryUsage.track();
        }
    }

    /**
     * Passing -1 as the code page makes the main constructor detect one from the body and subject.
     */
    MailMessage(String from, String to, String subject, String body, int format, boolean validate) {
        this(from, to, subject, body, format, validate, -1);
    }

    /**
     * Builds a message from plain strings in this order: validation, code page, default dates and
     * counters, format-specific store flag and class, subject, body, sender and the parsed To
     * list. With validate false the To and From checks are skipped, but each nonempty To entry is
     * still checked below.
     */
    MailMessage(String from, String to, String subject, String body, int format, boolean validate, int codePage) {
        if (validate) {
            // A null or empty To list is rejected only under validation.
            if (StringHelper.isNullOrEmpty(to)) {
                throw new ArgumentNullException2("", XorStrings.decodeString(new byte[]{}));
            }
            // A null sender is allowed; a non-null one must pass isEmailAddress.
            if (from != null && !MessageTextUtils.isEmailAddress(from)) {
                throw new ArgumentException2(XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{}));
            }
        }
        // Only format 1 selects the Unicode tag variants; every other format value takes the ANSI
        // branch below.
        int unicodeFlag = format == 1 ? 1 : 0;
        long namedTag = 34062L;
        String messageClass = XorStrings.decodeString(new byte[]{});
        String addressType = XorStrings.decodeString(new byte[]{});
        // A nonnegative code page, 0 included, is used as given; only negative values trigger
        // detection.
        if (codePage >= 0) {
            this.codePage = codePage;
        } else {
            // Detection sees the body first and then the subject.
            CodePageDetector detector = new CodePageDetector();
            detector.append(body);
            detector.append(subject);
            this.codePage = detector.detect(new int[0], true);
        }
        // All three date tags start at the current time; applyMimeProperties and fromCalendar
        // later overwrite them from their sources.
        setDateProperty(805765184L, DateTime.now().copy());
        setDateProperty(805830720L, DateTime.now().copy());
        setDateProperty(3735616L, DateTime.now().copy());
        setLongProperty(267845635L, 0L);
        setLongProperty(267649027L, 2L);
        // The code page chosen above is stored at tag 1071513603, which getBody reads back to
        // decode stored body bytes.
        setLongProperty(1071513603L, getCodePage());
        setLongProperty(1507331L, 1L);
        setLongProperty(236650507L, 0L);
        // Unicode messages get the tags whose low bits are 31, with UTF-16 bytes and store flag
        // 265849. ANSI messages get the type-30 tags, with ASCII bytes and 3705.
        if (unicodeFlag != 0) {
            addProperty(PropertyValue2.fromLong(873267203L, 265849L));
            addProperty(new PropertyValue2(1703967L, Encoding2.getUnicode().getBytes(messageClass)));
            addProperty(new PropertyValue2(203292703L, Encoding2.getUnicode().getBytes(addressType)));
        } else {
            addProperty(PropertyValue2.fromLong(873267203L, 3705L));
            addProperty(new PropertyValue2(1703966L, Encoding2.getAscii().getBytes(messageClass)));
            addProperty(new PropertyValue2(203292702L, Encoding2.getAscii().getBytes(addressType)));
        }
        // The initial body is written with body kind 0; setBody later keeps whatever kind is
        // current.
        setSubjectLine(subject);
        setBodyContent(body, 0);
        // The same sender string becomes both name and address; setSenderAddress then writes the
        // address-type, entry-id and search-key properties through setAddress.
        if (from != null) {
            setSenderName(from);
            setSenderAddress(from);
        }
        if (to != null) {
            String[] entries = StringHelper.split(to, ';');
            for (String entry : entries) {
                String address = StringHelper.trim(entry);
                if (StringHelper.areEqual(address, StringHelper.EMPTY)) {
                    continue;
                }
                if (!MessageTextUtils.isEmailAddress(address)) {
                    throw new ArgumentException2(XorStrings.decodeString(new byte[]{}));
                }
                String displayName = StringHelper.EMPTY;
                String email = StringHelper.EMPTY;
                int openIndex = StringHelper.indexOf(address, '<');
                if (openIndex > 0) {
                    int closeIndex = StringHelper.indexOf(address, '>');
                    if (closeIndex > 0 && openIndex < closeIndex) {
                        displayName = StringHelper.trim(StringHelper.substring(address, 0, openIndex));
                        email = StringHelper.substring(address, openIndex + 1, closeIndex - openIndex - 1);
                    }
                }
                // Without a display name, the whole entry is both address and name; with a name
                // but an empty bracketed part, the whole entry is also used for both. Type 1 marks
                // To recipients, as in addRecipients.
                if (StringHelper.isNullOrEmpty(displayName)) {
                    getRecipients().addEntry(address, address, 1);
                } else {
                    getRecipients().addEntry(StringHelper.isNullOrEmpty(email) ? address : email,
                            StringHelper.isNullOrEmpty(email) ? address : displayName, 1);
                }
            }
        }
        // Writes eight zero bytes as a type 11 named value for id 34062 in the COMMON set; the
        // local namedTag holds the same number, but the call passes the literal.
        setNamedValue(11, ByteConverter2.getBytesInt64(0L), 34062L, ByteOrderFlags.COMMON.getGuid());
        // A message built this way starts with message flags 8.
        setMessageFlags(8L);
        mimeHeaders = null;
    }

    /**
     * The public form always validates the addresses and detects the code page.
     */
    public MailMessage(String from, String to, String subject, String body, int format) {
        this(from, to, subject, body, format, true);
    }

    /**
     * Wraps an existing property table as is; only fromPropertyTable calls it.
     */
    private MailMessage(ObjectTable table) {
        super(table);
        mimeHeaders = null;
    }

    /**
     * Returns the stored text body when three things hold: it is not a placeholder; it is nonempty
     * or the body kind is nonzero; and the code page is UTF-8 or the body is marked decoded.
     * Otherwise it tries, in order, decoding the stored body bytes with the code page at tag
     * 1071513603, then reading text from the compressed RTF. Last, it returns the raw stored
     * value, which may be null.
     */
    @Override
    public final String getBody() {
        checkNotDisposed();
        String body = getStringProperty(isUnicode() ? 268435487L : 268435486L);
        if (!MessageTextUtils.isPlaceholderBody(body) && (!StringHelper.isNullOrEmpty(body) || getBodyKind() != 0)
                && (getCodePage() == Encoding2.getUtf8().getCodePage() || MessageTextUtils.isBodyDecoded(this))) {
            return body;
        }
        // Both the body bytes and the code-page tag must exist; if tryGetInt32 cannot read the
        // tag, the code falls through to the RTF step.
        if (getProperties().getBodyBytes() != null && getProperties().contains(1071513603L)) {
            int defaultValue = 0;
            int[] result = {0};
            boolean found = tryGetInt32(1071513603L, result);
            int internetCodePage = result[0];
            if (found) {
                // Unicode messages decode as UTF-16 regardless of the stored code page.
                Encoding2 encoding = isUnicode() ? Encoding2.getUnicode()
                        : RecordFactory.getEncoding(internetCodePage);
                return RtfHelper.readText(new MemoryStream2(getProperties().getBodyBytes()), encoding);
            }
        }
        if (getCompressedRtf() != null) {
            return RtfHelper.readCompressed(getCompressedRtf());
        }
        return body;
    }

    /**
     * Null becomes empty, and the current body kind is passed, so setting text does not change the
     * kind.
     */
    @Override
    public final void setBody(String value) {
        checkNotDisposed();
        if (value == null) {
            value = StringHelper.EMPTY;
        }
        setBodyContent(value, getBodyKind());
    }

    /**
     * Reads the binary entry list at tag 5177602 that setRtfBody writes and renders it as text
     * through readReplyRecipients; an absent tag gives an empty string.
     */
    public final String getRtfCompressed() {
        byte[] entries = getBinaryProperty(5177602L);
        if (entries != null) {
            return readReplyRecipients(entries);
        }
        return StringHelper.EMPTY;
    }

    /**
     * Stores a ';'-separated list of addresses as two properties: a binary list of entry ids at
     * tag 5177602 and the text itself at 5242910. Each part reuses the entry id of a recipient
     * with the same address, or gets a new one from MessageTextUtils.createEntryId, and wrapEntry
     * frames it before concatenation. Null throws.
     */
    public final void setRtfBody(String value) {
        if (value == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}),
                    XorStrings.decodeString(new byte[]{}));
        }
        String names = StringHelper.trimChars(StringHelper.trim(value), new char[]{});
        byte[] entries = null;
        String[] parts = StringHelper.split(names, ';');
        for (String part : parts) {
            if (StringHelper.areEqual(part, StringHelper.EMPTY)) {
                continue;
            }
            byte[] entryId = findRecipientEntryId(part);
            if (entryId == null) {
                entryId = MessageTextUtils.createEntryId(part, null, XorStrings.decodeString(new byte[]{}));
            }
            entries = PropertySetHelper.concat(entries, wrapEntry(entryId));
        }
        // Nothing is written when no entry was built or the trimmed text is empty, so earlier
        // values survive.
        if (entries == null || StringHelper.areEqual(names, StringHelper.EMPTY)) {
            return;
        }
        // Layout is an int32 count, an int32 byte length of the entries, then the entries;
        // readReplyRecipients reads the count at offset 0 and starts its entries at offset 8 to
        // match. The count written is the number of split parts, including those skipped as empty.
        setBinaryProperty(5177602L, PropertySetHelper.concatAll(ByteConverter2.getBytesInt32(parts.length),
                ByteConverter2.getBytesInt32(entries.length), entries));
        setEncodedString(5242910L, names, getEncoding());
    }

    /**
     * Raw string at tag 236781598, read without any format switch.
     */
    public final String getSenderRaw() {
        checkNotDisposed();
        return getStringProperty(236781598L);
    }

    /**
     * Picks the Unicode tag 203358239 or the ANSI tag 203358238, the pair writeAddress fills for
     * the sender.
     */
    public final String getSenderAddress() {
        checkNotDisposed();
        return isUnicode() ? getStringProperty(203358239L) : getStringProperty(203358238L);
    }

    /**
     * Null becomes empty. An address getAddressType cannot classify writes nothing. A missing
     * sender name is then filled, and setSenderName turns an empty name into the address itself.
     */
    public final void setSenderAddress(String value) {
        checkNotDisposed();
        if (value == null) {
            value = StringHelper.EMPTY;
        }
        setAddress(value, 203358238L);
        if (getSenderName() == null) {
            setSenderName(StringHelper.EMPTY);
        }
    }

    /**
     * A null address type means the address is not recognised, and no property is touched.
     */
    private void setAddress(String address, long tag) {
        String addressType = getAddressType(address);
        if (addressType != null) {
            writeAddress(address, addressType, tag);
        }
    }

    /**
     * Classifies in a fixed order: isEmailAddress, then isLegacyDn (empty type string), isFax,
     * isX500. After those, any nonempty text whose upper-cased form does not start with a fixed
     * prefix gets the default type. Empty text, or text with that prefix, returns null, which
     * setAddress treats as write nothing.
     */
    static String getAddressType(String address) {
        if (MessageTextUtils.isEmailAddress(address)) {
            return defaultAddress;
        }
        if (MessageTextUtils.isLegacyDn(address)) {
            return "";
        }
        if (MessageTextUtils.isFax(address)) {
            return unknownMarker;
        }
        if (MessageTextUtils.isX500(address)) {
            return invalidMarker;
        }
        if (!StringHelper.areEqual(address, StringHelper.EMPTY)
                && !StringHelper.startsWithOrdinal(StringHelper.toUpper(address), XorStrings.decodeString(new byte[]{}))) {
            return defaultAddress;
        }
        return null;
    }

    /**
     * Writes four binary properties for one address: search key, entry id, address type and the
     * address. The caller passes the ANSI base tag, and adding 1 for Unicode messages selects the
     * Unicode variant, so a Unicode sender lands in 203358239 as getSenderAddress expects. Strings
     * are UTF-16 for Unicode messages and ASCII otherwise; the search key is always ASCII.
     */
    private void writeAddress(String address, String addressType, long tag) {
        int unicodeOffset = isUnicode() ? 1 : 0;
        Encoding2 encoding = isUnicode() ? Encoding2.getUnicode() : Encoding2.getAscii();
        long addressTag = tag + unicodeOffset;
        long searchKeyTag;
        long entryIdTag;
        long addressTypeTag;
        // The reply-to base tag in either variant selects the reply-to search-key, entry-id and
        // type tags; the only other tag callers pass, the sender's 203358238, selects the sender
        // set.
        switch ((int) addressTag) {
            case 6619166:
            case 6619167:
                searchKeyTag = 3866882L;
                entryIdTag = 4260098L;
                addressTypeTag = 6553630L + unicodeOffset;
                break;
            default:
                searchKeyTag = 203227394L;
                entryIdTag = 202965250L;
                addressTypeTag = 203292702L + unicodeOffset;
                break;
        }
        // The search key is built from the address type and the upper-cased address.
        byte[] searchKey = Encoding2.getAscii().getBytes(StringHelper.format(
                StringHelper.concat(new String[]{addressType, ""}), new Object[]{StringHelper.toUpper(address)}));
        byte[] entryId = MessageTextUtils.createEntryId(address, null, addressType);
        setBinaryProperty(searchKeyTag, searchKey);
        setBinaryProperty(entryIdTag, entryId);
        setBinaryProperty(addressTypeTag, encoding.getBytes(addressType));
        setBinaryProperty(addressTag, encoding.getBytes(address));
    }

    /**
     * Prefers the stored reply-to display address in the current format. When it is missing and
     * the type at tag 203292702 equals the default type, it falls back to the ANSI sender address
     * at 203358238; otherwise it returns null.
     */
    public final String getReplyToAddress() {
        checkNotDisposed();
        String address = isUnicode() ? getStringProperty(1560346655L) : getStringProperty(1560346654L);
        if (!StringHelper.isNullOrEmpty(address)) {
            return address;
        }
        if (defaultAddress.equals(getReplyToRaw())) {
            return getStringProperty(203358238L);
        }
        return null;
    }

    /**
     * Reads tag 203292702, the ANSI address-type tag that writeAddress fills for the sender.
     */
    public final String getReplyToRaw() {
        checkNotDisposed();
        return getStringProperty(203292702L);
    }

    /**
     * Sender name at tag 203030558; setAddressProperties writes the same base tag plus the Unicode
     * offset.
     */
    public final String getSenderName() {
        checkNotDisposed();
        return getStringProperty(203030558L);
    }

    /**
     * An empty or null name falls back to the sender address, or to empty when that is missing
     * too, so the tag is always written.
     */
    public final void setSenderName(String value) {
        checkNotDisposed();
        if (value == null) {
            value = StringHelper.EMPTY;
        }
        if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
            value = !StringHelper.isNullOrEmpty(getSenderAddress()) ? getSenderAddress()
                    : StringHelper.EMPTY;
        }
        setStringProperty(203030558L, value);
    }

    /**
     * Message id at tag 271908894, filled from the MIME message id by applyMimeProperties.
     */
    public final String getMessageId() {
        checkNotDisposed();
        return getStringProperty(271908894L);
    }

    public final String getConversationTopic() {
        checkNotDisposed();
        return getStringProperty(7340062L);
    }

    /**
     * Reads the ANSI reply-to address tag 6619166 that writeAddress and setSenderProperties fill;
     * setSubject appends this value to the subject.
     */
    public final String getReplyTo() {
        checkNotDisposed();
        return getStringProperty(6619166L);
    }

    /**
     * A non-null value goes through setAddress, so an address getAddressType rejects leaves the
     * old properties in place.
     */
    public final void setReplyTo(String value) {
        checkNotDisposed();
        // A null value clears all related properties
        if (value == null) {
            getProperties().remove(6619166L);
            getProperties().remove(6619167L);
            getProperties().remove(1560412190L);
            getProperties().remove(1560412191L);
            getProperties().remove(6553630L);
            getProperties().remove(6553631L);
            getProperties().remove(4260098L);
            getProperties().remove(3866882L);
        } else {
            setAddress(value, 6619166L);
        }
    }

    /**
     * Reads tag 6553630, which writeAddress fills with the reply-to address type.
     */
    public final String getReplyToName() {
        checkNotDisposed();
        return getStringProperty(6553630L);
    }

    public final String getSubjectText() {
        checkNotDisposed();
        String value = getStringProperty(4325406L);
        if (value == null) {
            return null;
        }
        // Keep only the text in front of the '<' marker
        int markerIndex = StringHelper.lastIndexOf(value, '<');
        if (markerIndex > 0) {
            return StringHelper.substring(value, 0, markerIndex - 1);
        }
        return value;
    }

    /**
     * Null removes both subject variants. Otherwise an empty value is replaced by the reply-to
     * address. When a nonempty reply-to differs from the value, it is appended to it before the
     * result is written at tag 4325406.
     */
    public final void setSubject(String value) {
        checkNotDisposed();
        if (value == null) {
            getProperties().remove(4325406L);
            getProperties().remove(4325407L);
        } else {
            String replyTo = getReplyTo();
            if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
                String fallback = replyTo;
                if (fallback == null) {
                    fallback = StringHelper.EMPTY;
                }
                value = fallback;
            }
            if (!StringHelper.areEqual(value, replyTo) && !StringHelper.isNullOrEmpty(replyTo)) {
                value = StringHelper.append(value, StringHelper.concat(new String[]{"", replyTo, ""}));
            }
            setStringProperty(4325406L, value);
        }
    }

    /**
     * Reads the submit time at tag 3735616. A found value is converted to local time; a missing
     * tag returns DateTime.MIN_VALUE unconverted. The one-element holder array carries
     * tryGetDate's out value.
     */
    DateTime getOrCreateStorage() {
        checkNotDisposed();
        DateTime result = DateTime.MIN_VALUE.copy();
        DateTime[] holder = {result};
        boolean found = tryGetDate(3735616L, holder);
        holder[0].copyTo(result);
        return found ? result.toLocalTime() : result;
    }

    /**
     * Updates the Date header before the tag, so the header text and the date property agree.
     */
    void setSubmitTime(DateTime value) {
        checkNotDisposed();
        updateDateHeader(value.copy());
        setDateProperty(3735616L, value.copy());
    }

    /**
     * Returns true only when the headers are nonempty and the header named by HeaderNames.get(9)
     * is a DateTimeHolder. In that case the header gets the new value and the whole collection is
     * serialized back to tag 8192030. Calling getMimeHeaders here may parse the stored text first.
     */
    final boolean updateDateHeader(DateTime value) {
        if (getMimeHeaders() != null && getMimeHeaders().size() > 0) {
            DateTimeHolder header = TypeHelper.as(getMimeHeaders().getHeader(HeaderNames.get(9)), DateTimeHolder.class);
            if (header != null) {
                header.setValue(value.copy());
                setStringProperty(8192030L, getMimeHeaders().toText());
                return true;
            }
        }
        return false;
    }

    /**
     * Delivery time at tag 235274304; applyMimeProperties and fromEmbeddedMsg set or remove the
     * same tag.
     */
    void setDeliveryTime(DateTime value) {
        checkNotDisposed();
        setDateProperty(235274304L, value.copy());
    }

    /**
     * Returns the cached collection and parses tag 8192030 again whenever the cache is null or
     * empty. Missing or empty text yields a new empty collection. Any non-null text, empty
     * included, is parsed by MimeReader from ASCII bytes and replaces it. The collection is live:
     * changes reach the stored header text on the next save.
     */
    public final HeaderCollection getMimeHeaders() {
        checkNotDisposed();
        if (mimeHeaders == null || mimeHeaders.size() == 0) {
            String headersText = getStringProperty(8192030L);
            if (StringHelper.isNullOrEmpty(headersText)) {
                mimeHeaders = new HeaderCollection();
            }
            if (headersText != null) {
                MemoryStream2 stream = new MemoryStream2(Encoding2.getAscii().getBytes(headersText));
                try {
                    mimeHeaders = new MimeReader(stream).readHeaders();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
        // The content-type boundary is recorded only while no boundary has been collected, so
        // repeated calls add it once.
        ContentType type = (ContentType) mimeHeaders.getHeader(XorStrings.decodeString(new byte[]{}));
        if (boundaries.size() == 0 && type != null && !StringHelper.isNullOrEmpty(type.getBoundary())) {
            boundaries.addItem(type.getBoundary());
        }
        // With no subject line, a fixed header is removed from the collection on every call.
        if (StringHelper.isNullOrEmpty(getSubjectLine())) {
            mimeHeaders.remove(XorStrings.decodeString(new byte[]{}));
        }
        return mimeHeaders;
    }

    /**
     * Reads the first four bytes of tag 235339779 as an unsigned 32-bit value; an absent tag or
     * data shorter than 4 bytes gives 0.
     */
    public final long getFlags() {
        checkNotDisposed();
        if (getProperties().contains(235339779L)) {
            byte[] data = getProperties().get(235339779L).getData();
            if (data != null && data.length >= 4) {
                return ByteConverter2.toUInt32(data, 0) & 0xffffffffL;
            }
        }
        return 0L;
    }

    /**
     * True only when tag 2686987 holds at least four bytes reading as 1; any other value, an
     * absent tag or short data gives false.
     */
    public final boolean isReadReceiptRequested() {
        checkNotDisposed();
        if (getProperties().contains(2686987L)) {
            byte[] data = getProperties().get(2686987L).getData();
            if (data != null && data.length >= 4 && (ByteConverter2.toUInt32(data, 0) & 0xffffffffL) == 1L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores 1 or 0 at the tag isReadReceiptRequested reads.
     */
    public final void setReadReceiptRequested(boolean requested) {
        setLongProperty(2686987L, requested ? 1 : 0);
    }

    /**
     * 1 for Unicode and 0 otherwise, the codes the format constructor accepts and copy passes to
     * it.
     */
    public final int getFormatCode() {
        return isUnicode() ? 1 : 0;
    }

    /**
     * Loads with the default options that validateLoadOptions chooses.
     */
    static MailMessage fromStream(SeekableStream stream) {
        return fromStreamWithOptions(stream, null);
    }

    static MailMessage fromStreamWithOptions(SeekableStream stream, LoadOptions2 options) {
        return loadWithOptions(stream, options);
    }

    /**
     * Validates and defaults the options, then dispatches on the position of the format name in
     * messageClassMap. Positions 0 to 3 parse MIME and convert it in Unicode format; 4 reads a
     * compound file and may convert item types; 5 uses ContentResolver. The load context is
     * attached afterwards.
     */
    static MailMessage loadWithOptions(SeekableStream stream, LoadOptions2 options) {
        LoadOptions2[] holder = {options};
        validateLoadOptions(stream, holder);
        LoadOptions2 loadOptions = holder[0];
        MailMessage message;
        switch (messageClassMap.indexOf(loadOptions.getMessageFormat().toString())) {
            case 0:
            case 1:
            case 2:
            case 3: {
                MimeMessage mime = MimeMessage.load(stream, loadOptions);
                // Clearing isTopLevel here means the memory-tracking step at the end does not run
                // for MIME loads.
                loadOptions.isTopLevel = false;
                ConversionOptions conversionOptions = ConversionOptions.unicodeFormat();
                conversionOptions.setMode(loadOptions.getEncodingMode());
                message = convertMimeMessage(mime, conversionOptions);
                break;
            }
            case 4:
                // The conversions below run only when the ServiceOptions flags ask for them; each
                // goes through a MIME form and back, keeping the loaded message's Unicode or ANSI
                // format.
                message = readMsg(stream, loadOptions.getContext());
                if (((ServiceOptions) loadOptions).shouldConvertItems()
                        || ((ServiceOptions) loadOptions).shouldConvertEmbedded()) {
                    // Item conversion is checked first; task conversion runs only when item
                    // conversion is not needed.
                    if (MessageTextUtils.needsItemConversion(message)) {
                        ItemConverter converter = new ItemConverter();
                        converter.setEncodingMode(loadOptions.getEncodingMode());
                        converter.setPreserveRtf(((ServiceOptions) loadOptions).getPreserveRtf());
                        converter.setKeepOriginalHeaders(((ServiceOptions) loadOptions).getKeepOriginalHeaders());
                        message = convertMimeMessage(converter.convert(message),
                                message.isUnicode() ? ConversionOptions.unicodeFormat() : ConversionOptions.asciiFormat());
                    } else if (MessageTextUtils.needsTaskConversion(message)) {
                        MessageConverter converter = new MessageConverter();
                        converter.setEncodingMode(loadOptions.getEncodingMode());
                        converter.setPreserveRtf(((ServiceOptions) loadOptions).getPreserveRtf());
                        // The task path removes any signature from the converted MIME message
                        // before converting back.
                        message = convertMimeMessage(converter.toMessage(message).removeSignature(),
                                message.isUnicode() ? ConversionOptions.unicodeFormat() : ConversionOptions.asciiFormat());
                    }
                }
                break;
            case 5:
                message = new ContentResolver(stream).readMessage();
                break;
            default:
                throw new UnsupportedFormatException(XorStrings.decodeString(new byte[]{}));
        }
        if (loadOptions != null) {
            message.setLoadContext(loadOptions.getContext());
        }
        // Tracking runs only for top-level loads with CompositeMode enabled.
        if (loadOptions != null && loadOptions.isTopLevel && CompositeMode.isEnabled()) {
            MemoryUsage.track();
        }
        return message;
    }

    /**
     * Rejects null or unreadable streams and fills a null options slot with ServiceOptions for
     * compound files or MimeLoadOptions otherwise. It marks the options as top level, which
     * changes a caller-supplied object. The format must be one of six ProtectionLevel values;
     * compound files must use the Relaxed value and other streams must not, so a compound file
     * with any other level throws InvalidOperationException2.
     */
    private static void validateLoadOptions(SeekableStream stream, LoadOptions2[] holder) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(XorStrings.decodeString(new byte[]{}));
        }
        // The compound-file check drives both the default options and the format rule below.
        boolean isMsg = isMsgStream(stream);
        if (holder[0] == null && isMsg) {
            holder[0] = new ServiceOptions();
        } else if (holder[0] == null) {
            holder[0] = new MimeLoadOptions();
        }
        holder[0].isTopLevel = true;
        if (holder[0].getMessageFormat() != ProtectionLevel.getDefault()
                && holder[0].getMessageFormat() != ProtectionLevel.getStrict()
                && holder[0].getMessageFormat() != ProtectionLevel.getMaximum()
                && holder[0].getMessageFormat() != ProtectionLevel.getRelaxed()
                && holder[0].getMessageFormat() != ProtectionLevel.getMinimum()
                && holder[0].getMessageFormat() != ProtectionLevel.getUnknown()) {
            throw new UnsupportedFormatException(XorStrings.decodeString(new byte[]{}));
        }
        if (isMsg && holder[0].getMessageFormat() != ProtectionLevel.getRelaxed()
                || !isMsg && holder[0].getMessageFormat() == ProtectionLevel.getRelaxed()) {
            throw new InvalidOperationException2(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                    new Object[]{holder[0].getMessageFormat()}));
        }
    }

    /**
     * Same as fromStream with default options.
     */
    static MailMessage readFrom(SeekableStream stream) {
        return fromStream(stream);
    }

    /**
     * Reads a compound-file message through MailPartBuilder. It marks the message signed when the
     * root class id matches a fixed id and runs finishLoading after that check. The builder is
     * disposed in finally on both success and failure.
     */
    static MailMessage readMsg(SeekableStream stream, LoadContext context) {
        MailPartBuilder builder = new MailPartBuilder(stream);
        try {
            builder.setContext(context);
            MailMessage message = builder.readMessage();
            if (ByteSequence.same(builder.getCompoundFile().getRoot().getClassId(),
                    new ByteSequence(XorStrings.decodeString(new byte[]{})))) {
                message.signed = true;
            }
            message.finishLoading();
            return message;
        } finally {
            if (builder != null) {
                builder.dispose();
            }
        }
    }

    /**
     * Converts in ASCII format and carries the MIME message's load context over.
     */
    public static MailMessage fromMimeMessage(MimeMessage mime) {
        if (mime == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        MailMessage message = convertMimeMessage(mime, ConversionOptions.asciiFormat());
        message.setLoadContext(mime.getLoadContext());
        return message;
    }

    /**
     * Chooses one conversion route. A nonempty resolver from getMsgResolver wins and falls back to
     * createDefault on any RuntimeException. Signed or encrypted input with preserve set goes to
     * fromSignedMessage, and signed input without preserve has its signature removed first.
     * Otherwise the alternate views are scanned for calendar and contact types. A null result from
     * any route ends in createDefault, and every result gets the source's boundaries.
     */
    public static MailMessage convertMimeMessage(MimeMessage mime, ConversionOptions options) {
        MailMessage message = null;
        if (mime == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (mime.isInvalid()) {
            throw new ArgumentException2(XorStrings.decodeString(new byte[]{}));
        }
        // A fresh progress object is put on the caller's options; fillFromMime reports through it.
        options.setProgress(new Dimensions());
        // Breaking out of this labeled block skips the remaining branches and goes straight to the
        // null check below.
        conversion: {
            if (mime.getMsgResolver() != null && !mime.getMsgResolver().isEmpty()) {
                try {
                    message = fromEmbeddedMsg(mime, options);
                } catch (RuntimeException e) {
                    message = createDefault(mime, options);
                }
            } else if (!mime.isSigned() && !mime.isEncrypted() || !options.isPreserveSignedContent()) {
                if (!mime.isSigned() || options.isPreserveSignedContent()) {
                    // Views of the first fixed media type go to fromCalendarMessage, unless their
                    // parameter matches the value checked below, which abandons the scan with no
                    // result. The loop stops at the first view of the second fixed media type, and
                    // fromContactMessage then replaces any earlier result. Running out of views
                    // keeps whatever the calendar step produced.
                    Iterator iterator = mime.getAlternateViews().iterator();
                    BodyPart view;
                    do {
                        if (!iterator.hasNext()) {
                            break conversion;
                        }
                        view = (BodyPart) iterator.next();
                        if (XorStrings.decodeString(new byte[]{}).equals(view.getContentType().getMediaType())) {
                            if (view.getContentType().getParameters() != null
                                    && view.getContentType().getParameters().containsParameter(XorStrings.decodeString(new byte[]{}))
                                    && StringHelper.equalsWithComparison(view.getContentType().getParameters()
                                            .getParameter(XorStrings.decodeString(new byte[]{})),
                                    XorStrings.decodeString(new byte[]{}), (short) 5)) {
                                break conversion;
                            }
                            message = fromCalendarMessage(mime, options);
                        }
                    } while (!XorStrings.decodeString(new byte[]{}).equals(view.getContentType().getMediaType()));
                    message = fromContactMessage(mime, options);
                } else {
                    // Signed input without preserve is converted from its unsigned content, again
                    // preferring an embedded message from getMsgResolver and falling back to
                    // createDefault.
                    MimeMessage content = mime.removeSignature();
                    if (content.getMsgResolver() != null && !content.getMsgResolver().isEmpty()) {
                        try {
                            message = fromEmbeddedMsg(content, options);
                        } catch (RuntimeException e) {
                            message = createDefault(content, options);
                        }
                    } else {
                        message = createDefault(content, options);
                    }
                }
            } else {
                message = fromSignedMessage(mime, options);
            }
        }
        if (message == null) {
            message = createDefault(mime, options);
        }
        // Boundaries are appended, not replaced, so they add to any the converted message already
        // holds.
        message.boundaries.addRange(mime.boundaryList);
        return message;
    }

    /**
     * Like the resolver branch of loadWithOptions but without option handling; memory usage is
     * tracked before reading rather than after.
     */
    static MailMessage readWithResolver(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new InvalidStateException(XorStrings.decodeString(new byte[]{}));
        }
        ContentResolver resolver = new ContentResolver(stream);
        if (CompositeMode.isEnabled()) {
            MemoryUsage.track();
        }
        return resolver.readMessage();
    }

    /**
     * Throws on null; otherwise it reports whether the stream holds a compound file, which the
     * loaders use to choose option types.
     */
    static boolean isMsgStream(SeekableStream stream) {
        Preconditions.checkNotNull(stream, XorStrings.decodeString(new byte[]{}));
        return FileFormatDetector.isCompoundFile(stream);
    }

    /**
     * Returns a typed wrapper chosen by getCodeSource: 1 gives a plain copy, and 2 to 7 wrap this
     * message in a type-specific class. Any other code throws, naming the code source in the
     * message.
     */
    public final MessageWriter getWriter() {
        checkNotDisposed();
        if (getCodeSource() == 1) {
            return copy();
        } else if (getCodeSource() == 6) {
            return new TextureState(this);
        } else if (getCodeSource() == 2) {
            return new Document2(this);
        } else if (getCodeSource() == 4) {
            return new ItemContainer(this);
        } else if (getCodeSource() == 5) {
            return new DocumentInfoRecord(this);
        } else if (getCodeSource() == 3) {
            return new CalendarComponent2(this);
        } else if (getCodeSource() == 7) {
            return new CalendarEvent(this);
        }
        throw new InvalidStateException(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                new Object[]{getCodeSourceName()}));
    }

    /**
     * Converts through the converter that EncodingRegistry holds for this message's code source
     * name, passing the encoding, RTF, header and time-zone settings from the options. Each MIME
     * message the converter creates is passed to options.onMessageCreated. The result carries this
     * message's load context.
     */
    public final MimeMessage toMimeMessage(MailParseOptions options) {
        checkNotDisposed();
        if (options == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        AbstractConverter converter = EncodingRegistry.getInstance().getConverter(getCodeSourceName());
        converter.setEncodingMode(options.getEncodingMode());
        converter.setPreserveRtf(options.getPreserveRtf());
        converter.setKeepOriginalHeaders(options.getKeepOriginalHeaders());
        converter.setTimeZoneMode(options.getTimeZoneMode());
        converter.setCallback(new ConvertedEventHandler() {
            @Override
            public void handle(Object sender, EventArgs args) {
                options.onMessageCreated((MimeMessage) sender);
            }
        });
        MimeMessage mime = options.isConvertAsTnef() ? converter.convertToTnef(this) : converter.convert(this);
        mime.setLoadContext(getLoadContext());
        return mime;
    }

    /**
     * Adapts a plain OutputStream: StreamActions.run gives the AdaptiveResampler a SeekableStream,
     * and the callback writes through saveToStream with the same options.
     */
    public final void save(OutputStream stream, final ConversionOptions2 options) {
        StreamActions.run(new AdaptiveResampler(stream) {
            @Override
            public void write(SeekableStream output) {
                MailMessage.this.saveToStream(output, options);
            }
        });
    }

    /**
     * Flushes edited headers into tag 8192030 first, so both save paths include them, then
     * dispatches on the save-format position in messageClassMap.
     */
    void saveToStream(SeekableStream stream, ConversionOptions2 options) {
        checkNotDisposed();
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (options == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (mimeHeaders != null && mimeHeaders.size() > 0) {
            setStringProperty(8192030L, mimeHeaders.toText());
        }
        switch (messageClassMap.indexOf(options.getSaveFormat().toString())) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // The MIME path copies only the embedded format from MimeSaveOptions; other
                // converter settings keep MailParseOptions defaults.
                MailParseOptions parseOptions = new MailParseOptions();
                MimeSaveOptions saveOptions = TypeHelper.as(options, MimeSaveOptions.class);
                if (saveOptions != null) {
                    parseOptions.setEmbeddedFormat(saveOptions.getEmbeddedFormat());
                }
                toMimeMessage(parseOptions).save(stream, options);
                break;
            }
            case 4:
            case 6: {
                // Decides whether a format change is needed. For a Unicode target the flag stays
                // true only if the message and every attachment are Unicode; for an ANSI target it
                // turns true if any of them is Unicode. An ANSI message with one Unicode
                // attachment is thus converted by toUnicode for a Unicode target and by toAnsi for
                // an ANSI one.
                boolean unicodeTarget = options.getSaveFormat().equals(SaveFormat.getMsgUnicode())
                        | options.getSaveFormat().equals(SaveFormat.getMsgTemplate());
                boolean unicode = isUnicode();
                for (Attachment2 attachment : getAttachments()) {
                    if (unicodeTarget) {
                        unicode = unicode && attachment.isUnicode();
                        continue;
                    }
                    unicode = unicode || attachment.isUnicode();
                }
                // The conversions return copies, so this message keeps its own format after
                // saving.
                MailMessage target = this;
                if (unicodeTarget && !unicode) {
                    target = toUnicode();
                } else if (!unicodeTarget && unicode) {
                    target = toAnsi();
                }
                MsgSaveOptions saveOptions = TypeHelper.as(options, MsgSaveOptions.class);
                // Templates go through saveMsgTemplate, which uses default options rather than the
                // caller's.
                if (options.getSaveFormat() == SaveFormat.getMsgTemplate()) {
                    target.saveMsgTemplate(stream);
                    break;
                }
                // Other compound files get a new CompoundFile with a fixed root class id and the
                // TypeHelper.as result for MsgSaveOptions.
                target.writeCompoundFile(stream,
                        new CompoundFile(new ByteSequence(XorStrings.decodeString(new byte[]{}))), saveOptions);
                break;
            }
            default:
                throw new InvalidOperationException2(XorStrings.decodeString(new byte[]{}));
        }
    }

    /**
     * Flushes edited headers and writes through ContentResolver.
     */
    void saveViaResolver(SeekableStream stream) {
        checkNotDisposed();
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        if (mimeHeaders != null && mimeHeaders.size() > 0) {
            setStringProperty(8192030L, mimeHeaders.toText());
        }
        new ContentResolver(this).write(stream);
    }

    /**
     * Writes a compound file with default options and a fixed root class id.
     */
    void saveMsg(SeekableStream stream) {
        checkNotDisposed();
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        writeCompoundFile(stream, new CompoundFile(new ByteSequence(XorStrings.decodeString(new byte[]{}))),
                ConversionOptions2.getDefault());
    }

    /**
     * Before writing, a message whose code source name equals a fixed name loses two named
     * properties. A lookupNamedTag result of 1 is treated as not mapped and skips removal. The
     * removal changes this message, not a copy.
     */
    void saveMsgTemplate(SeekableStream stream) {
        checkNotDisposed();
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }
        CompoundFile file = new CompoundFile(new ByteSequence(XorStrings.decodeString(new byte[]{})));
        if (XorStrings.decodeString(new byte[]{}).equals(getCodeSourceName())) {
            long infoTag = lookupNamedTag((int) Attributes.DRAFT_INFO.getId());
            if (infoTag != 1L) {
                removeByTag(infoTag);
            }
            long stateTag = lookupNamedTag((int) Attributes.DRAFT_STATE.getId());
            if (stateTag != 1L) {
                removeByTag(stateTag);
            }
        }
        writeCompoundFile(stream, file, ConversionOptions2.getDefault());
    }

    /**
     * Writes the whole message into one compound file in this order: named-property mapping
     * storage, properties as streams, recipient storages by index, attachment storages, then the
     * name-id storage, and saves. Progress goes through stage 0, then stage 1 with one step per
     * attachment, then stage 2. With 3 attachments the total is 5, and current is 2 after the
     * properties and 5 after the last attachment.
     */
    private void writeCompoundFile(SeekableStream stream, CompoundFile file, MsgSaveOptions saveOptions) {
        try {
            progressHandler = saveOptions.getProgressHandler();
            Dimensions progress = new Dimensions();
            // Grows a memory stream ahead of writing; other stream types are left alone.
            ensureCapacity(stream);
            progress.setStage(0);
            progress.setTotal(attachments.size() + 2);
            reportProgress(progress);
            if (getNamedPropertyMapping() != null) {
                file.getRoot().addItem(getNamedPropertyMapping().getStorageName(), getNamedPropertyMapping().getStorage());
            }
            // Header edits are copied into tag 8192030 before the property loop, so the written
            // stream includes them.
            if (mimeHeaders != null && mimeHeaders.size() != 0) {
                setStringProperty(8192030L, mimeHeaders.toText());
            }
            for (PropertyValue2 property : (Enumerable2<PropertyValue2>) getProperties().values()) {
                writeProperty(file.getRoot(), property);
            }
            for (int index = 0; index < recipients.size(); index++) {
                file.getRoot().addItem(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                        new Object[]{Integer.valueOf(index)}), recipients.get_Item(index).getStorage());
            }
            progress.setStage(1);
            progress.setCurrent(2);
            reportProgress(progress);
            ItemList<Integer> usedNumbers = new ItemList<>();
            for (int index = 0; index < attachments.size(); index++) {
                // An attachment's own number at tag 237043715 names its storage when present;
                // otherwise its index does. A number already used is bumped by one, once, so
                // numbers 0, 0, 1 give storages 0, 1, 2.
                int number = index;
                if (attachments.get_Item(index).getProperties().contains(237043715L)) {
                    number = attachments.get_Item(index).getProperties().get(237043715L).getInt32Value();
                }
                if (usedNumbers.containsItem(number)) {
                    number++;
                }
                String storageName = StringHelper.format(XorStrings.decodeString(new byte[]{}),
                        new Object[]{Integer.valueOf(number)});
                usedNumbers.addItem(number);
                file.getRoot().addItem(storageName, attachments.get_Item(index).getContent());
                // Attachments with embedded data get a fixed class id on their storage and a
                // nested writer: writeEmbeddedMessage for messages, writeEmbeddedObject otherwise.
                if (attachments.get_Item(index).getEmbeddedData() != null) {
                    ((MimePropertyMap) file.getRoot().getItem(storageName))
                            .setClassId(XorStrings.decodeString(new byte[]{}));
                    MimePropertyMap storage = TypeHelper.as(file.getRoot().getItem(storageName), MimePropertyMap.class);
                    if (attachments.get_Item(index).getEmbeddedData().isMessage()) {
                        writeEmbeddedMessage(storage, attachments.get_Item(index).getEmbeddedData());
                    } else {
                        writeEmbeddedObject(storage, attachments.get_Item(index).getEmbeddedData());
                    }
                }
                progress.setStage(1);
                progress.setCurrent(progress.getCurrent() + 1);
                reportProgress(progress);
            }
            file.getRoot().addItem(getNameIdStorage().getEntryName(), getNameIdStorage().getEntryData());
            file.save(stream);
            progress.setStage(2);
            reportProgress(progress);
        } finally {
            progressHandler = null;
        }
    }

    /**
     * Writes one property as streams named from its tag; properties not marked writable are
     * skipped. The low 16 bits select the layout. 4126 and 4127 (0x1000 plus string types 30 and
     * 31) and 4354 (0x1000 plus the type in binary tags such as 5177602) get one stream per value
     * plus a lengths stream. Every other type gets a single stream of the raw data.
     */
    private void writeProperty(MimePropertyMap storage, PropertyValue2 property) {
        if (!property.isWritable()) {
            return;
        }
        String streamName = StringHelper.format(XorStrings.decodeString(new byte[]{}),
                new Object[]{Long.valueOf(property.getTag())});
        int propertyType = (int) (property.getTag() & 0xffffL);
        switch (propertyType) {
            case 4126:
            case 4127: {
                // 4126 strings use this message's code page; 4127 strings use UTF-16.
                Encoding2 encoding = propertyType != 4127 ? RecordFactory.getEncoding(getCodePage())
                        : Encoding2.getUnicode();
                MemoryStream2 lengths = new MemoryStream2();
                try {
                    int index = 0;
                    for (Object value : property.getValues()) {
                        // Values that are not strings are written as empty text, and each value's
                        // byte count goes into the lengths stream as a 4-byte integer, in value
                        // order.
                        String text = TypeHelper.as(value, String.class);
                        if (text == null) {
                            text = StringHelper.EMPTY;
                        }
                        byte[] bytes = encoding.getBytes(StringHelper.concat(new String[]{text, ""}));
                        lengths.write(ByteConverter2.getBytesInt32(bytes.length), 0, 4);
                        storage.addStream(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                                new Object[]{streamName, Integer.valueOf(index)}), new MemoryStream2(bytes));
                        index++;
                    }
                    storage.addStream(streamName, new MemoryStream2(lengths.toArray()));
                } finally {
                    if (lengths != null) {
                        lengths.dispose();
                    }
                }
                break;
            }
            case 4354: {
                MemoryStream2 lengths = new MemoryStream2();
                try {
                    int index = 0;
                    for (Object value : property.getValues()) {
                        // Values that are not byte arrays are skipped without using an index, so
                        // stream numbers stay contiguous; lengths here are 8-byte integers.
                        byte[] bytes = TypeHelper.as(value, byte[].class);
                        if (bytes != null) {
                            lengths.write(ByteConverter2.getBytesInt64(bytes.length), 0, 8);
                            storage.addStream(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                                    new Object[]{streamName, Integer.valueOf(index)}), new MemoryStream2(bytes));
                            index++;
                        }
                    }
                    storage.addStream(streamName, new MemoryStream2(lengths.toArray()));
                } finally {
                    if (lengths != null) {
                        lengths.dispose();
                    }
                }
                break;
            }
            default:
                storage.addStream(streamName, new MemoryStream2(property.getData()));
                break;
        }
    }

    /**
     * Builds a fresh message in the same format and copies properties, recipients, attachments,
     * headers, load context, code page and parent holder into it; the signed flag and boundaries
     * are not carried over. getWriter returns it for code source 1, and the format conversions
     * start from it.
     */
    public final MailMessage copy() {
        checkNotDisposed();
        MailMessage message = new MailMessage(getFormatCode());
        properties.copyTo(message.getProperties());
        recipients.copyTo(message.getRecipients());
        attachments.copyTo(message.getAttachments());
        // The copy gets a separate HeaderCollection, so adding or removing headers on one message
        // does not affect the other.
        message.mimeHeaders = mimeHeaders == null ? null : new HeaderCollection(mimeHeaders);
        message.setLoadContext(getLoadContext());
        message.codePage = codePage;
        message.parentHolder = parentHolder.copy();
        return message;
    }

    /**
     * Wraps a property table as a message after checking it; null and empty tables throw with a
     * parameter name set. With removeTransient, the tags MessageTextUtils.isRemovableTag accepts
     * are removed from the caller's table itself. The loop runs over the getTags array, so
     * removals do not disturb it.
     */
    static MailMessage fromPropertyTable(ObjectTable table, boolean removeTransient) {
        if (table == null) {
            MessageException error = new RecurrenceArgumentNull(XorStrings.decodeString(new byte[]{}));
            error.setParamName(XorStrings.decodeString(new byte[]{}));
            throw error;
        }
        if (table.size() == 0) {
            MessageException error = new RecurrenceArgumentEmpty(XorStrings.decodeString(new byte[]{}));
            error.setParamName(XorStrings.decodeString(new byte[]{}));
            throw error;
        }
        if (removeTransient) {
            Long[] tags = table.getTags();
            for (Long tag : tags) {
                long longValue = tag;
                if (MessageTextUtils.isRemovableTag(longValue)) {
                    table.remove(longValue);
                }
            }
        }
        return new MailMessage(table);
    }

    /**
     * Starts from the message the resolver reads and overlays MIME data: header text, dates, a
     * missing subject, sender and reply-to identity, and the recipient lists. It then sets message
     * flags and attachment defaults and converts to the format the options ask for.
     */
    private static MailMessage fromEmbeddedMsg(MimeMessage mime, ConversionOptions options) {
        MailMessage message = mime.getMsgResolver().readMessage();
        int unicode = message.isUnicode() ? 1 : 0;
        Encoding2 encoding = unicode == 1 ? Encoding2.getUnicode() : mime.getBodyEncoding();
        // The header text is encoded as UTF-16 for Unicode messages and in the MIME body encoding
        // otherwise.
        message.setEncodedString(8192030L, mime.getHeadersText(), encoding);
        // A MIME date, when set, becomes both submit time and delivery time.
        if (DateTime.areNotEqual(mime.getDate(), DateTime.MIN_VALUE)) {
            message.setDateProperty(3735616L, mime.getDate().copy());
            message.setDateProperty(235274304L, mime.getDate().copy());
        }
        if (StringHelper.isNullOrEmpty(message.getSubjectLine())
                && !StringHelper.isNullOrEmpty(mime.getSubject())) {
            message.setSubjectLine(mime.getSubject());
        }
        // The sender falls back to From. One address fills both the reply-to and sender search
        // keys and entry ids, the sender name and the reply-to address; setSubject(displayName)
        // then writes tag 4325406.
        MailAddress sender = mime.getSender();
        if (sender == null) {
            sender = mime.getFrom();
        }
        MailAddress from = sender;
        if (from != null) {
            String address = from.getAddress();
            String displayName = from.getDisplayName().length() > 0 ? from.getDisplayName() : from.getAddress();
            String searchKeyText = StringHelper.format("", new Object[]{StringHelper.toUpper(address)});
            byte[] searchKey = Encoding2.getAscii().getBytes(searchKeyText);
            message.setBinaryProperty(3866882L, searchKey);
            message.setBinaryProperty(203227394L, searchKey);
            byte[] entryId = MessageTextUtils.createEntryId(address, null, XorStrings.decodeString(new byte[]{}));
            message.setBinaryProperty(4260098L, entryId);
            message.setBinaryProperty(202965250L, entryId);
            message.setEncodedString(203030558L, displayName, encoding);
            message.setEncodedString(6619166L, address, mime.getBodyEncoding());
            message.setSubject(displayName);
            // The sender address tag is written only for an empty address or a valid e-mail
            // address; otherwise the value read from the embedded message stays.
            if (StringHelper.isNullOrEmpty(address) || MessageTextUtils.isEmailAddress(address)) {
                message.setEncodedString(203358238L, address, mime.getBodyEncoding());
            }
            // Fills gaps only: the modification time copies the creation time when missing, and
            // tags 267649027 and 267845635 default to 7 and 1 as 8-byte values.
            if (!message.getProperties().contains(805830720L) && message.getProperties().contains(805765184L)) {
                message.setBinaryProperty(805830720L, message.getProperties().get(805765184L).getData());
            }
            if (!message.getProperties().contains(267649027L)) {
                message.setBinaryProperty(267649027L, ByteConverter2.getBytesInt64(7L));
            }
            if (!message.getProperties().contains(267845635L)) {
                message.setBinaryProperty(267845635L, ByteConverter2.getBytesInt64(1L));
            }
        }
        // Recipient lists are rebuilt only when To is nonempty, and Cc and Bcc are read inside
        // this branch, so a message with Cc but no To keeps the embedded message's recipients.
        if (mime.getTo() != null && mime.getTo().size() != 0) {
            message.recipients.clear();
            for (Iterator iterator = mime.getTo().iterator(); iterator.hasNext();) {
                MailAddress address = (MailAddress) iterator.next();
                // Types 1, 2 and 3 mark To, Cc and Bcc, and each new recipient's index is the
                // current count.
                DefinedName recipient = new DefinedName(address.getAddress(), address.getDisplayName(), 1,
                        message.getRecipients().size(), unicode, message.getCodePage());
                message.recipients.add(recipient);
            }
            message.setEncodedString(235143198L,
                    MessageTextUtils.formatAddressList(mime.getTo(), options.isCleanAddresses()), mime.getBodyEncoding());
            if (mime.getCc() != null && mime.getCc().size() != 0) {
                for (Iterator iterator = mime.getCc().iterator(); iterator.hasNext();) {
                    MailAddress address = (MailAddress) iterator.next();
                    DefinedName recipient = new DefinedName(address.getAddress(), address.getDisplayName(), 2,
                            message.getRecipients().size(), unicode, message.getCodePage());
                    message.recipients.add(recipient);
                }
                message.setEncodedString(235077662L,
                        MessageTextUtils.formatAddressList(mime.getCc(), options.isCleanAddresses()), mime.getBodyEncoding());
            }
            if (mime.getBcc() != null && mime.getBcc().size() != 0) {
                message.setEncodedString(235012126L,
                        MessageTextUtils.formatAddressList(mime.getBcc(), options.isCleanAddresses()), mime.getBodyEncoding());
                for (Iterator iterator = mime.getBcc().iterator(); iterator.hasNext();) {
                    MailAddress address = (MailAddress) iterator.next();
                    DefinedName recipient = new DefinedName(address.getAddress(), address.getDisplayName(), 3,
                            message.getRecipients().size(), unicode, message.getCodePage());
                    message.recipients.add(recipient);
                }
            }
        }
        // Flags start at 1 and gain 0x10 when attachments exist. Each attachment missing tag
        // 923074563 gets 1, and each missing 923467779 gets -1.
        long flags = 1L;
        if (message.getAttachments().size() > 0) {
            flags |= 0x10L;
        }
        for (Attachment2 attachment : message.getAttachments()) {
            if (!attachment.getProperties().contains(923074563L)) {
                attachment.setLongProperty(923074563L, 1L);
            }
            if (!attachment.getProperties().contains(923467779L)) {
                attachment.setLongProperty(923467779L, -1L);
            }
        }
        message.setMessageFlags(flags);
        // Format 1 on an ANSI message returns a Unicode copy and format 0 on a Unicode message an
        // ANSI copy; otherwise the message is returned as read.
        if (options.getFormat() == 1 && unicode == 0) {
            return message.toUnicode();
        } else if (options.getFormat() == 0 && unicode == 1) {
            return message.toAnsi();
        }
        return message;
    }

    /**
     * Builds a blank message with a fixed To address, empty subject and body and the requested
     * format, then fills it from the MIME message. The constructor validates, so the fixed To text
     * passes the same address checks as any input.
     */
    private static MailMessage createDefault(MimeMessage mime, ConversionOptions options) {
        Preconditions.checkNotNull(options, XorStrings.decodeString(new byte[]{}));
        return fillFromMime(mime,
                new MailMessage(null, XorStrings.decodeString(new byte[]{}),
                        StringHelper.EMPTY, StringHelper.EMPTY,
                        options.getFormat()), options);
    }

    /**
     * Returns a copy with string tags moved from type 30 to 31, Unicode store flag 265849 and code
     * page 0.
     */
    MailMessage toUnicode() {
        MailMessage message = convertStringTypes(30L, 31L);
        message.setLongProperty(873267203L, 265849L);
        message.codePage = 0;
        return message;
    }

    /**
     * Returns a copy with string tags moved from type 31 to 30 and store flag 3705; the copy keeps
     * this message's code page.
     */
    private MailMessage toAnsi() {
        MailMessage message = convertStringTypes(31L, 30L);
        message.setLongProperty(873267203L, 3705L);
        return message;
    }

    /**
     * Converts the copy's own properties and those of each recipient and attachment, all with the
     * code page of this message's encoding; the source message is left as it was.
     */
    private MailMessage convertStringTypes(long fromType, long toType) {
        MailMessage message = copy();
        int encodingCodePage = getEncoding().getCodePage();
        PropertySetHelper.convertStringProps(message.getProperties(), fromType, toType, encodingCodePage);
        Iterator iterator = message.getRecipients().iterator();
        while (iterator.hasNext()) {
            PropertySetHelper.convertStringProps(((DefinedName) iterator.next()).getProperties(), fromType, toType, encodingCodePage);
        }
        Iterator attachmentIterator = message.getAttachments().iterator();
        while (attachmentIterator.hasNext()) {
            PropertySetHelper.convertStringProps(((Attachment2) attachmentIterator.next()).getProperties(), fromType, toType, encodingCodePage);
        }
        return message;
    }

    @Override
    MailMessage asMessage() {
        return this;
    }

    /**
     * The two long arguments are not read. While fewer than three attachments exist, it always
     * adds. With three or more, it asks LoadContext.checkState. State 1, or state 0 with
     * LicenseState mode 0, adds nothing and marks the subject once with replyPrefix instead; any
     * other state adds as usual.
     */
    public void addAttachment(Attachment2 attachment, long reserved1, long reserved2) {
        Preconditions.checkNotNull(attachment, XorStrings.decodeString(new byte[]{}));
        if (getAttachments().size() >= 3) {
            byte[][] stateHolder = {null};
            int state = LoadContext.checkState((LoadContext) getLoadContext(), stateHolder);
            byte[] stateData = stateHolder[0];
            if (state == 1 || (state == 0 && LicenseState.getMode() == 0)) {
                if (StringHelper.isNullOrEmpty(getSubjectLine())) {
                    setSubjectLine(replyPrefix);
                } else if (!StringHelper.contains(getSubjectLine(), replyPrefix)) {
                    // A nonempty subject without the marker gets it through a fixed format
                    // pattern; an empty subject becomes the marker alone.
                    setSubjectLine(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                            new Object[]{getSubjectLine(), replyPrefix}));
                }
            } else {
                attachments.add(attachment);
            }
        } else {
            attachments.add(attachment);
        }
    }

    /**
     * Adds without any duplicate check; the two long arguments are not read.
     */
    public void addRecipient(DefinedName recipient, long reserved1, long reserved2) {
        Preconditions.checkNotNull(recipient, XorStrings.decodeString(new byte[]{}));
        recipients.add(recipient);
    }

    /**
     * Content flagged by hasMsgContent, with a resolver present, is read directly. Otherwise a
     * default message is filled from the MIME data. For three fixed content types it is reshaped
     * into one with a single attachment holding the content, a class string derived from the type,
     * and the content-type header as a named property.
     */
    private static MailMessage fromSignedMessage(MimeMessage mime, ConversionOptions options) {
        if (mime.hasMsgContent() && mime.getMsgResolver() != null) {
            return mime.getMsgResolver().readMessage();
        }
        String contentTypeText = mime.getHeaders().get(XorStrings.decodeString(new byte[]{}));
        ContentType type = new ContentType(contentTypeText);
        int unicode = options.getFormat() == 1 ? 1 : 0;
        String messageClass = XorStrings.decodeString(new byte[]{});
        MailMessage message = fillFromMime(mime,
                new MailMessage(null, XorStrings.decodeString(new byte[]{}),
                        StringHelper.EMPTY, StringHelper.EMPTY,
                        options.getFormat()), options);
        // Of the three types, one extends the class string with a suffix; the others remove the
        // text body tag.
        if (XorStrings.decodeString(new byte[]{}).equals(type.getMediaType())
                || XorStrings.decodeString(new byte[]{}).equals(type.getMediaType())
                || XorStrings.decodeString(new byte[]{}).equals(type.getMediaType())) {
            if (XorStrings.decodeString(new byte[]{}).equals(type.getMediaType())) {
                messageClass = StringHelper.append(messageClass, XorStrings.decodeString(new byte[]{}));
            } else {
                // 268435486 plus the Unicode offset removes the text body in the variant the
                // options select.
                message.getProperties().remove(268435486L + unicode);
            }
            message.setFormattedString(1703966L, messageClass, options.getFormat());
            message.getAttachments().clear();
            message.setNamedValueByName(30 + unicode, MessageTextUtils.encodeHeaderValue(contentTypeText, options.getFormat()),
                    XorStrings.decodeString(new byte[]{}),
                    new ByteSequence(XorStrings.decodeString(new byte[]{})));
            // One attachment carries the content: tag 923074563 set to 1, the media type, number 0
            // and the bytes at 922812674. For one type the whole MIME message is cloned with only
            // its content-type header and saved with headers preserved. For the others the first
            // MIME attachment is saved and a fixed string is set at 923205662.
            MemoryStream2 content = new MemoryStream2();
            try {
                Attachment2 attachment = new Attachment2();
                attachment.setLongProperty(923074563L, 1L);
                attachment.setFormattedString(923664414L, type.getMediaType(), options.getFormat());
                attachment.setLongProperty(237043715L, 0L);
                if (XorStrings.decodeString(new byte[]{}).equals(type.getMediaType())) {
                    MimeMessage clone = mime.cloneMessage();
                    clone.getHeaders().clear();
                    clone.getHeaders().add(XorStrings.decodeString(new byte[]{}), contentTypeText);
                    MimeSaveOptions saveOptions = ConversionOptions2.createMimeOptions();
                    saveOptions.setPreserveHeaders(true);
                    clone.save(content, saveOptions);
                } else {
                    attachment.setFormattedString(923205662L, XorStrings.decodeString(new byte[]{}), options.getFormat());
                    ((MessageAttachment) mime.getAttachments().get_Item(0)).save(content);
                }
                attachment.setBinaryProperty(922812674L, content.toArray());
                message.getAttachments().add(attachment);
            } finally {
                if (content != null) {
                    content.dispose();
                }
            }
        }
        // Keywords are copied after reshaping, so they land on the returned message.
        if (mime.getKeywords() != null && message != null) {
            String[] keywords = mime.getKeywords();
            for (String keyword : keywords) {
                KeywordHelper.addKeyword(message, keyword);
            }
        }
        return message;
    }

    /**
     * Looks for a fixed marker in the stored body bytes and reads an ASCII number starting 8 bytes
     * after the match, up to the position indexOfFrom returns. A nonzero number is used as a
     * culture id, whose ANSI code page becomes the message code page. Recipients and attachments
     * then take the message code page either way. A match at index 0, or none, changes nothing.
     */
    final void updateCodePageFromRtf() {
        byte[] body = getProperties().getBodyBytes();
        if (body != null) {
            int markerIndex = MessageTextUtils.indexOf(body, XorStrings.decodeString(new byte[]{}));
            if (markerIndex > 0) {
                int start = markerIndex + 8;
                int end = MessageTextUtils.indexOfFrom(body, "", start);
                int defaultValue = 0;
                int[] result = {0};
                // A failed parse leaves 0 in the holder, which the check below treats as no value.
                Int32.tryParse(MessageTextUtils.readAscii(body, start, end - start), result);
                int lcid = result[0];
                if (lcid != 0) {
                    codePage = new CultureInfo2(lcid).getTextInfo().getAnsiCodePage();
                }
                for (DefinedName recipient : getRecipients()) {
                    recipient.codePage = getCodePage();
                }
                for (Attachment2 attachment : getAttachments()) {
                    attachment.codePage = getCodePage();
                }
                return;
            }
            return;
        }
    }

    /**
     * Each view of a fixed media type is rewound, parsed as a contact, and its message replaces
     * the running result, so the last such view wins. MIME To recipients replace the contact's
     * when present. MIME attachments are added except one whose bytes equal the contact photo.
     */
    private static MailMessage fromContactMessage(MimeMessage mime, ConversionOptions options) {
        MailMessage message = createEmpty(new LoadContext());
        for (Iterator iterator = mime.getAlternateViews().iterator(); iterator.hasNext();) {
            BodyPart view = (BodyPart) iterator.next();
            if (XorStrings.decodeString(new byte[]{}).equals(view.getContentType().getMediaType())) {
                if (view.getContentStream().getPosition() != 0L) {
                    view.getContentStream().seek(0L, 0);
                }
                Document2 contact = new ContactMapper(view.getContentStream()).readContact();
                message = contact.asMessage();
                if (mime.getTo().size() > 0) {
                    message.getRecipients().clear();
                }
                message.addRecipients(mime, options);
                byte[] photo = contact.getAttachmentData() != null ? contact.getAttachmentData().getData() : null;
                for (Iterator attachmentIterator = mime.getAttachments().iterator(); attachmentIterator.hasNext();) {
                    MessageAttachment attachment = (MessageAttachment) attachmentIterator.next();
                    if (photo != null && attachment.getContentStream() != null
                            && ByteUtils.areEqual(photo, ((MemoryStream2) attachment.getContentStream()).toArray())) {
                        continue;
                    }
                    message.addAttachmentFrom(attachment, options);
                }
            }
        }
        // Any attachment sets tag 236650507 to 1 and ORs 0x10 into the flags when it is missing.
        if (message.getAttachments().size() > 0) {
            message.setLongProperty(236650507L, 1L);
            if ((message.getFlags() & 0x10L) != 16L) {
                message.setMessageFlags(message.getFlags() | 0x10L);
            }
        }
        // MIME properties are applied only when subject, body and From are all present.
        if (!StringHelper.isNullOrEmpty(mime.getSubject()) && mime.getBody() != null && mime.getFrom() != null) {
            message.applyMimeProperties(mime, options);
        }
        if (mime.getKeywords() != null && message != null) {
            String[] keywords = mime.getKeywords();
            for (String keyword : keywords) {
                KeywordHelper.addKeyword(message, keyword);
            }
        }
        setImportance(message, mime.getPriority());
        return message;
    }

    /**
     * Parses each calendar view of a fixed media type and builds the message from it with
     * fromCalendar. A MIME body encoding other than Unicode fixes the code page; -1 lets the
     * constructor detect one. MIME attachments and linked resources replace any the calendar
     * produced.
     */
    private static MailMessage fromCalendarMessage(MimeMessage mime, ConversionOptions options) {
        int messageCodePage = -1;
        if (mime.getBodyEncoding() != null && !RecordFactory.isSameEncoding(mime.getBodyEncoding(), Encoding2.getUnicode())) {
            messageCodePage = mime.getBodyEncoding().getCodePage();
        }
        MailMessage message = createEmpty(new LoadContext());
        if (messageCodePage >= 0) {
            message.codePage = messageCodePage;
        }
        for (Iterator iterator = mime.getAlternateViews().iterator(); iterator.hasNext();) {
            BodyPart view = (BodyPart) iterator.next();
            if (XorStrings.decodeString(new byte[]{}).equals(view.getContentType().getMediaType())) {
                if (view.getContentStream().getPosition() != 0L) {
                    view.getContentStream().seek(0L, 0);
                }
                PropertyMap calendar = PropertyMap.parse(view.getContentStream());
                if (calendar != null) {
                    Preconditions.checkNotNull(options, XorStrings.decodeString(new byte[]{}));
                    // The organizer is From's string form, or empty when From or its address is
                    // empty.
                    message = fromCalendar(calendar, options.getFormat(),
                            mime.getFrom() != null
                                    ? StringHelper.isNullOrEmpty(mime.getFrom().getAddress())
                                    ? StringHelper.EMPTY : mime.getFrom().toString()
                                    : StringHelper.EMPTY, messageCodePage);
                    if (message == null) {
                        throw new ArgumentException2(XorStrings.decodeString(new byte[]{}));
                    }
                    if (mime.getTo().size() > 0) {
                        message.getRecipients().clear();
                    }
                    message.addRecipients(mime, options);
                }
            }
        }
        // Any MIME attachment or linked resource first clears the calendar's attachments, sets tag
        // 236650507 and the 0x10 flag, then adds the MIME ones. Resources are numbered by the
        // running attachment count and keep their dates.
        if (mime.getAttachments().size() > 0 || mime.getLinkedResources().size() > 0) {
            message.getAttachments().clear();
            message.setLongProperty(236650507L, 1L);
            if ((message.getFlags() & 0x10L) != 16L) {
                message.setMessageFlags(message.getFlags() | 0x10L);
            }
            Iterator attachmentIterator = mime.getAttachments().iterator();
            while (attachmentIterator.hasNext()) {
                message.addAttachmentFrom((MessageAttachment) attachmentIterator.next(), options);
            }
            Iterator resourceIterator = mime.getLinkedResources().iterator();
            while (resourceIterator.hasNext()) {
                message.addLinkedResource((PageItem) resourceIterator.next(), options.getFormat(),
                        message.getAttachments().size(), true);
            }
        }
        if (!StringHelper.isNullOrEmpty(mime.getSubject()) && mime.getBody() != null && mime.getFrom() != null) {
            message.applyMimeProperties(mime, options);
        }
        if (mime.getKeywords() != null && message != null) {
            String[] keywords = mime.getKeywords();
            for (String keyword : keywords) {
                KeywordHelper.addKeyword(message, keyword);
            }
        }
        setImportance(message, mime.getPriority());
        return message;
    }

    /**
     * Counts views, each view's linked resources, attachments and top-level linked resources: 2
     * views with 3 resources on one, 1 attachment and no top-level resource give 6. fillFromMime
     * uses the count as the progress total.
     */
    private static int countItems(MimeMessage mime) {
        int count = 0;
        for (Iterator iterator = mime.getAlternateViews().iterator(); iterator.hasNext();) {
            BodyPart view = (BodyPart) iterator.next();
            count++;
            for (Iterator resourceIterator = view.getLinkedResources().iterator(); resourceIterator.hasNext();) {
                PageItem resource = (PageItem) resourceIterator.next();
                count++;
            }
        }
        for (Iterator attachmentIterator = mime.getAttachments().iterator(); attachmentIterator.hasNext();) {
            MessageAttachment attachment = (MessageAttachment) attachmentIterator.next();
            count++;
        }
        for (Iterator resourceIterator = mime.getLinkedResources().iterator(); resourceIterator.hasNext();) {
            PageItem resource = (PageItem) resourceIterator.next();
            count++;
        }
        return count;
    }

    /**
     * Fills a freshly built message from MIME data: code page, MIME properties, recipients,
     * reply-to list, attachments and linked resources, with progress reported after each
     * attachment and resource. The constructor's recipients and attachments are cleared before the
     * MIME ones are added.
     */
    private static MailMessage fillFromMime(MimeMessage mime, MailMessage message, ConversionOptions options) {
        boolean preserveDates = options.isPreserveOriginalDates();
        if (mime.getBodyEncoding() != null && !RecordFactory.isSameEncoding(mime.getBodyEncoding(), Encoding2.getUnicode())) {
            message.codePage = mime.getBodyEncoding().getCodePage();
        }
        message.applyMimeProperties(mime, options);
        options.getProgress().setTotal(countItems(mime));
        // Progress starts at stage 0 with no body; otherwise at stage 1, with 2 steps done when
        // both HTML and text exist and 1 otherwise.
        if (StringHelper.isNullOrEmpty(mime.getBody())) {
            options.getProgress().setStage(0);
        } else {
            options.getProgress().setStage(1);
            options.getProgress().setCurrent(!StringHelper.isNullOrEmpty(mime.bodyHtml)
                    && !StringHelper.isNullOrEmpty(mime.bodyText) ? 2 : 1);
        }
        mime.reportProgress(options.getProgress());
        message.recipients.clear();
        message.attachments.clear();
        message.addRecipients(mime, options);
        // Reply-to addresses that are valid e-mail addresses or match an existing recipient are
        // collected as text and stored through setRtfBody, which builds the binary list at
        // 5177602.
        if (mime.getReplyToList() != null && mime.getReplyToList().size() != 0) {
            String replyNames = StringHelper.EMPTY;
            for (Iterator iterator = mime.getReplyToList().iterator(); iterator.hasNext();) {
                MailAddress address = (MailAddress) iterator.next();
                if (MessageTextUtils.isEmailAddress(address.getAddress())
                        || message.findRecipientEntryId(address.getAddress()) != null) {
                    replyNames = StringHelper.append(replyNames, StringHelper.format(XorStrings.decodeString(new byte[]{}),
                            new Object[]{address.getAddress()}));
                }
            }
            if (!StringHelper.isNullOrEmpty(replyNames)) {
                message.setRtfBody(replyNames);
            }
        }
        for (Iterator iterator = mime.getAttachments().iterator(); iterator.hasNext();) {
            MessageAttachment attachment = (MessageAttachment) iterator.next();
            message.addAttachmentFrom(attachment, options);
            // Attachments of a fixed media type also copy selected MIME headers onto the message,
            // once for each such attachment.
            if (attachment.getContentType() != null
                    && XorStrings.decodeString(new byte[]{}).equals(attachment.getContentType().getMediaType())) {
                copyHeaderProperties(mime, message, options);
            }
            options.getProgress().setCurrent(options.getProgress().getCurrent() + 1);
            mime.reportProgress(options.getProgress());
        }
        for (int viewIndex = 0; viewIndex < mime.getAlternateViews().size(); viewIndex++) {
            if (((BodyPart) mime.getAlternateViews().get_Item(viewIndex)).getLinkedResources() != null) {
                // View resources are numbered viewIndex * 10 + resourceIndex + 1, so the third
                // resource of the second view gets 1 * 10 + 2 + 1 = 13; top-level resources get
                // index + 1.
                for (int resourceIndex = 0; resourceIndex < ((BodyPart) mime.getAlternateViews().get_Item(viewIndex))
                        .getLinkedResources().size(); resourceIndex++) {
                    message.addLinkedResource((PageItem) ((BodyPart) mime.getAlternateViews().get_Item(viewIndex))
                                    .getLinkedResources().get_Item(resourceIndex), options.getFormat(),
                            viewIndex * 10 + resourceIndex + 1, preserveDates);
                    options.getProgress().setCurrent(options.getProgress().getCurrent() + 1);
                    mime.reportProgress(options.getProgress());
                }
            }
        }
        for (int index = 0; index < mime.getLinkedResources().size(); index++) {
            message.addLinkedResource((PageItem) mime.getLinkedResources().get_Item(index), options.getFormat(),
                    index + 1, preserveDates);
            options.getProgress().setCurrent(options.getProgress().getCurrent() + 1);
            mime.reportProgress(options.getProgress());
        }
        // Messages with linked resources but no attachments get a type 11 named value of 1 under
        // id 34068 in the COMMON set, at the next free tag from the mapping.
        if (mime.getAttachments().size() == 0 && mime.getLinkedResources().size() != 0) {
            PropertyValue2 property = PropertyValue2.fromLong(message.getNamedPropertyMapping().nextTag(11), 1L);
            message.addProperty(property);
            message.getNamedPropertyMapping().register(property, 34068L, ByteOrderFlags.COMMON.getGuid());
        }
        // finishConversion runs before keywords are added.
        message.finishConversion();
        if (mime.getKeywords() != null && message != null) {
            String[] keywords = mime.getKeywords();
            for (String keyword : keywords) {
                KeywordHelper.addKeyword(message, keyword);
            }
        }
        return message;
    }

    /**
     * Format 0 writes ASCII with type 4126, and any other format writes UTF-16 with type 31. Two
     * fixed headers are copied when nonempty. Then every header whose key starts with a fixed
     * prefix is stored under its lower-cased name in the INTERNET_HEADERS set. A type 11 named
     * value of 1 under id 34263 is added last.
     */
    private static void copyHeaderProperties(MimeMessage mime, MailMessage message, ConversionOptions options) {
        Encoding2 encoding = options.getFormat() == 0 ? Encoding2.getAscii() : Encoding2.getUnicode();
        int propertyType = options.getFormat() == 0 ? 4126 : 31;
        String firstValue = mime.getHeaders().get(XorStrings.decodeString(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(firstValue)) {
            message.setNamedValueByName(propertyType, encoding.getBytes(firstValue), XorStrings.decodeString(new byte[]{}),
                    ByteOrderFlags.INTERNET_HEADERS.getGuid());
        }
        String secondValue = mime.getHeaders().get(XorStrings.decodeString(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(secondValue)) {
            message.setNamedValueByName(propertyType, encoding.getBytes(secondValue), XorStrings.decodeString(new byte[]{}),
                    ByteOrderFlags.INTERNET_HEADERS.getGuid());
        }
        for (String key : mime.getHeaders().getAllKeys()) {
            if (StringHelper.startsWith(key, XorStrings.decodeString(new byte[]{}), (short) 5)) {
                message.setNamedValueByName(propertyType, encoding.getBytes(mime.getHeaders().get(key)),
                        StringHelper.toLower(key), ByteOrderFlags.INTERNET_HEADERS.getGuid());
            }
        }
        PropertyValue2 property = PropertyValue2.fromLong(message.getNamedPropertyMapping().nextTag(11), 1L);
        message.addProperty(property);
        message.getNamedPropertyMapping().register(property, 34263L, ByteOrderFlags.COMMON.getGuid());
    }

    /**
     * Keys join the e-mail address and the recipient type name. Seeding them from existing
     * recipients means MIME addresses already present with the same type are skipped. To, Cc and
     * Bcc use types 1, 2 and 3.
     */
    private void addRecipients(MimeMessage mime, ConversionOptions options) {
        Dictionary2<String, Boolean> seen = new Dictionary2<>();
        for (DefinedName recipient : recipients) {
            seen.set_Item(StringHelper.concat(new String[]{recipient.getEmailAddress(),
                    EnumHelper.toString(RecipientType.class, recipient.getRecipientType())}), true);
        }
        addRecipientsOfType(mime.getTo(), 1, options, seen);
        addRecipientsOfType(mime.getCc(), 2, options, seen);
        addRecipientsOfType(mime.getBcc(), 3, options, seen);
    }

    private void addRecipientsOfType(MailAddressCollection addresses, int recipientType, ConversionOptions options,
                                     Dictionary2<String, Boolean> seen) {
        // A Unicode message forces format 1 for new recipients, whatever the options say.
        int format = isUnicode() ? 1 : options.getFormat();
        int codePage = getCodePage();
        for (Iterator iterator = addresses.iterator(); iterator.hasNext();) {
            MailAddress address = (MailAddress) iterator.next();
            String email = options.isCleanAddresses() ? cleanAddress(address) : address.getAddress();
            // The same address in To and Cc gives two recipients because the type is part of the
            // key; repeated in To, it gives one.
            if (seen.containsKey(StringHelper.concat(new String[]{email,
                    EnumHelper.toString(RecipientType.class, recipientType)}))) {
                continue;
            }
            // An empty address falls back to the display name as the recipient address.
            String recipientAddress = StringHelper.isNullOrEmpty(email) ? address.getDisplayName() : email;
            DefinedName recipient = new DefinedName(recipientAddress, address.getDisplayName(), recipientType,
                    getRecipients().size(), format, codePage);
            recipients.add(recipient);
            seen.set_Item(StringHelper.concat(new String[]{recipient.getEmailAddress(),
                    EnumHelper.toString(RecipientType.class, recipient.getRecipientType())}), true);
        }
        // The display list for the type is rebuilt even when nothing was added.
        updateDisplayList(recipientType);
    }

    /**
     * Parses the original address text again after a character replacement; an empty parsed
     * address or any exception returns the text itself.
     */
    private static String cleanAddress(MailAddress address) {
        String text = StringHelper.replace(address.getOriginalText(), "", " ");
        try {
            MailAddress parsed = new MailAddress(text);
            if (StringHelper.isNullOrEmpty(parsed.getAddress())) {
                return text;
            }
            return parsed.getAddress();
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Frames an entry id as an int32 length, the id, then two zero bytes: a 20-byte id becomes 4 +
     * 20 + 2 = 26 bytes.
     */
    private static byte[] wrapEntry(byte[] entryId) {
        return PropertySetHelper.concat(PropertySetHelper.concat(ByteConverter2.getBytesInt32(entryId.length), entryId),
                ByteConverter2.getBytesUInt16(0));
    }

    /**
     * A null result from toAttachment is skipped; the number and the current attachment count go
     * to the conversion.
     */
    private void addLinkedResource(PageItem resource, int format, int number, boolean preserveDates) {
        Attachment2 attachment = resource.toAttachment(format, number, attachments.size(), preserveDates);
        if (attachment != null) {
            getAttachments().add(attachment);
        }
    }

    /**
     * Converts one MIME attachment. Attached messages of a fixed media type become
     * embedded-message attachments unless the options keep them as files; everything else is saved
     * as raw bytes. Afterwards media type, content id, inline and hidden flags are copied, and the
     * stored size is adjusted.
     */
    private Attachment2 createAttachment(MessageAttachment source, ConversionOptions options) {
        String extension = XorStrings.decodeString(new byte[]{});
        Attachment2 attachment;
        if (XorStrings.decodeString(new byte[]{}).equals(source.getContentType().getMediaType())
                && !options.isKeepEmbeddedAsFile()) {
            LoadOptions2 loadOptions;
            // The option type follows the stream content: ServiceOptions for compound files,
            // MimeLoadOptions otherwise.
            if (isMsgStream(source.getContentStream())) {
                loadOptions = new ServiceOptions();
            } else {
                loadOptions = new MimeLoadOptions();
            }
            MimeMessage embedded;
            // Empty content yields an empty MimeMessage; otherwise the part is rewound before
            // parsing.
            if (source.getContentStream().getLength() > 0L) {
                source.getMimePart().rewind();
                embedded = MimeMessage.parse(source.getContentStream(), loadOptions);
            } else {
                embedded = new MimeMessage(false);
            }
            // The name is the attachment name with a fixed extension replaced, or the embedded
            // subject when the name is empty.
            String name = StringHelper.isNullOrEmpty(source.getName()) ? embedded.getSubject()
                    : StringHelper.replace(source.getName(), extension, XorStrings.decodeString(new byte[]{}));
            // A calendar message is converted through fromCalendarMessage. Others use a copy of
            // the options, switched to Unicode when the body is UTF-8; invalid ones become a blank
            // message. Either way, named properties go through copyNamedProperties.
            MailMessage embeddedMessage = tryConvertCalendar(embedded, options);
            if (embeddedMessage != null) {
                copyNamedProperties(embeddedMessage);
            } else {
                ConversionOptions embeddedOptions = options.copyOptions();
                if (embedded.getBodyEncoding() != null && embedded.getBodyEncoding().equals(Encoding2.getUtf8())) {
                    embeddedOptions.setFormat(1);
                }
                if (embedded.isInvalid()) {
                    embeddedMessage = new MailMessage(false);
                } else {
                    embeddedMessage = convertMimeMessage(embedded, embeddedOptions);
                }
                // The embedded message takes this message's code page.
                embeddedMessage.codePage = codePage;
                copyNamedProperties(embeddedMessage);
            }
            attachment = new Attachment2(name, embeddedMessage, attachments.size(), options.getFormat(),
                    options.isPreserveOriginalDates());
        } else {
            // For a fixed media type, a name ending in a fixed suffix drops the extension; an
            // empty name gets a default from the next attachment number.
            String name = XorStrings.decodeString(new byte[]{}).equals(source.getContentType().getMediaType())
                    && StringHelper.endsWith(source.getName(), XorStrings.decodeString(new byte[]{}))
                    ? StringHelper.replace(source.getName(), extension, StringHelper.EMPTY) : source.getName();
            if (StringHelper.isNullOrEmpty(name)) {
                name = source.createDefaultName(attachments.size() + 1);
            }
            MemoryStream2 content = new MemoryStream2();
            byte[] data;
            try {
                source.save(content);
                data = content.toArray();
            } finally {
                if (content != null) {
                    content.dispose();
                }
            }
            attachment = new Attachment2(name, data, attachments.size(), options.getFormat(),
                    options.isPreserveOriginalDates(), codePage);
        }
        if (source.getContentType() != null && !StringHelper.isNullOrEmpty(source.getContentType().getMediaType())) {
            attachment.setFormattedString(923664414L, source.getContentType().getMediaType(), options.getFormat());
            int defaultValue = 0;
            int[] result = {0};
            // When the attachment already stores a size at tag 236978179, the size grows by the
            // byte length of the media-type property just written: 1000 plus a 20-byte media type
            // gives 1020.
            boolean found = attachment.tryGetInt32(236978179L, result);
            int size = result[0];
            if (found) {
                int unicode = options.getFormat() == 1 ? 1 : 0;
                attachment.setLongProperty(236978179L,
                        size + attachment.getProperties().get(923664414L + unicode).getData().length);
            }
        }
        // A nonempty content id from header HeaderNames.get(5) is stored trimmed. An inline
        // disposition also sets tag 924057603 to 4. The size tag is rewritten, with 4 added when
        // it did not exist yet.
        String contentId = source.getMimePart().getHeaders().get(HeaderNames.get(5));
        if (!StringHelper.isNullOrEmpty(contentId)) {
            String trimmedId = StringHelper.trimEnd(StringHelper.trimStart(contentId, new char[]{}), new char[]{});
            if (trimmedId.length() > 0) {
                attachment.setFormattedString(923926558L, trimmedId, options.getFormat());
                if (source.getContentDisposition() != null && source.getContentDisposition().getInline()) {
                    attachment.setLongProperty(924057603L, 4L);
                }
                attachment.setLongProperty(236978179L, attachment.getProperties().contains(236978179L)
                        ? attachment.getSize() : attachment.getSize() + 4);
            }
        }
        // Hidden attachments set tag 2147352587 to 1, the same flag reference attachments always
        // get.
        if (source.isHidden()) {
            attachment.setLongProperty(2147352587L, 1L);
        }
        return attachment;
    }

    /**
     * Reference attachments are built from their own data plus named properties for URI, provider
     * type and permission; other attachments go through createAttachment. A null result is not
     * added.
     */
    private void addAttachmentFrom(MessageAttachment source, ConversionOptions options) {
        boolean unicode = isUnicode();
        Object unused = null;
        MessageAttachmentHelper reference = TypeHelper.as(source, MessageAttachmentHelper.class);
        Attachment2 attachment;
        if (reference != null) {
            attachment = reference.toAttachment(unicode ? 1 : 0, getCodePage(), getAttachments().size(), true);
            int stringType = unicode ? 31 : 30;
            Encoding2 encoding = getEncoding();
            // The URI is stored twice: as a named string in the ATTACHMENT set and at a fixed tag
            // chosen by format.
            if (reference.getUri() != null) {
                attachment.addProperty(createNamedProperty(stringType, encoding.getBytes(reference.getUri().toString()),
                        XorStrings.decodeString(new byte[]{}), ByteOrderFlags.ATTACHMENT.getGuid()));
                attachment.addProperty(PropertyValue2.fromString(unicode ? 923598879L : 923598878L,
                        reference.getUri().toString(), encoding));
            }
            attachment.addProperty(createNamedProperty(stringType,
                    encoding.getBytes(EnumHelper.toString(ProviderType.class, reference.getProviderType())),
                    XorStrings.decodeString(new byte[]{}), ByteOrderFlags.ATTACHMENT.getGuid()));
            // The permission property is created as type 3 with no data, then given its value.
            TableEntry permission = createNamedProperty(3, new byte[0],
                    XorStrings.decodeString(new byte[]{}), ByteOrderFlags.ATTACHMENT.getGuid());
            permission.setLongValue(reference.getPermissionType());
            attachment.addProperty(permission);
            attachment.setLongProperty(2147352587L, 1L);
        } else {
            attachment = createAttachment(source, options);
        }
        if (attachment != null) {
            getAttachments().add(attachment);
        }
    }

    /**
     * Reads a message from embedded bytes; null, missing or empty data returns null. The context
     * is applied only when it is a LoadContext. Unlike readMsg, there is no signed check and no
     * finishLoading call.
     */
    static MailMessage fromEmbeddedData(EmbeddedObjectData data, Object context) {
        if (data == null || data.getData() == null || data.getData().length == 0) {
            return null;
        }
        MailPartBuilder builder = new MailPartBuilder(new MemoryStream2(data.getData()));
        try {
            if (context != null) {
                builder.setContext(TypeHelper.as(context, LoadContext.class));
            }
            return builder.readMessage();
        } finally {
            if (builder != null) {
                builder.dispose();
            }
        }
    }

    /**
     * Collects the given message's named entries first and removes their tags from its property
     * table. It then adds each again through addNamedById (kind 0) or addNamedByName, so every
     * entry is registered anew rather than kept under its old tag.
     */
    private void copyNamedProperties(MailMessage message) {
        ItemList<TableEntry> entries = new ItemList<>();
        Iterator iterator = message.getNamedProperties().values().iterator();
        while (iterator.hasNext()) {
            entries.addItem((TableEntry) iterator.next());
        }
        for (TableEntry entry : entries) {
            message.getProperties().remove(entry.getTag());
        }
        for (TableEntry entry : entries) {
            if (entry.getKind() == 0) {
                addNamedById(message, entry.getDataType(), entry.getData(), Long.valueOf(entry.propertyId),
                        entry.getPropertySet().getGuid());
                continue;
            }
            addNamedByName(message, entry.getDataType(), entry.getData(), entry.getPropertyName(),
                    entry.getPropertySet().getGuid());
        }
    }

    /**
     * Builds a meeting-style message from a calendar. The master event is the first without a
     * recurrence id, or else the first event. Exceptions are events with a nonempty recurrence id
     * and the master's UID. With no event, a to-do component is built by PageBuilder; otherwise
     * null is returned.
     */
    static MailMessage fromCalendar(PropertyMap calendar, int format, String organizer, int codePage) {
        Preconditions.checkNotNull(calendar, XorStrings.decodeString(new byte[]{}));
        PropertySet2 events = calendar.getComponents(PropertyBase.EVENT);
        PropertyGroup master = null;
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            PropertyGroup event = (PropertyGroup) iterator.next();
            if (event.getRecurrenceId() == null) {
                master = event;
                break;
            }
        }
        if (master == null && events.size() > 0) {
            master = TypeHelper.as(events.get_Item(0), PropertyGroup.class);
        }
        if (master != null) {
            ItemList<PropertyGroup> exceptions = new ItemList<>();
            Iterator exceptionIterator = events.iterator();
            while (exceptionIterator.hasNext()) {
                PropertyGroup event = (PropertyGroup) exceptionIterator.next();
                if (event.getRecurrenceId() != null && !StringHelper.isNullOrEmpty(event.getRecurrenceId().getValue())
                        && event.getUid() != null
                        && StringHelper.areEqual(event.getUid().getValue(), master.getUid().getValue())) {
                    exceptions.addItem(event);
                }
            }
            String summary = master.getSummary() != null ? master.getSummary().getValue() : StringHelper.EMPTY;
            String senderAddress = organizer;
            String senderName = StringHelper.EMPTY;
            String organizerValue = master.getOrganizer() == null ? null : master.getOrganizer().getValue();
            // A nonempty organizer value sets the sender address with a fixed prefix removed, and
            // a nonempty parameter of it gives the sender name.
            if (!StringHelper.isNullOrEmpty(organizerValue)) {
                senderAddress = StringHelper.replace(organizerValue, XorStrings.decodeString(new byte[]{}),
                        StringHelper.EMPTY);
                AbstractValue nameParameter = master.getOrganizer().getParameter("");
                if (nameParameter != null && !StringHelper.isNullOrEmpty(nameParameter.getValue())) {
                    senderName = nameParameter.getValue();
                }
            }
            String description = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(
                    master.getDescription() != null && master.getDescription().getValue() != null
                            ? master.getDescription().getValue() : StringHelper.EMPTY,
                    XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{})),
                    XorStrings.decodeString(new byte[]{}), XorStrings.decodeString(new byte[]{})),
                    XorStrings.decodeString(new byte[]{}), ""), XorStrings.decodeString(new byte[]{}), "");
            // Defaults are state flags 3, invited, and response 5. Method 1 uses state 1 without
            // an organizer or 3 with one, not invited, response 1; method 3 uses response 3;
            // method 5 uses state 7. Each of these methods also picks its own class string.
            long stateFlags = 3L;
            boolean invited = true;
            long responseStatus = 5L;
            String messageClass = XorStrings.decodeString(new byte[]{});
            switch (EncodingType.toCode(calendar.getMethod())) {
                case 1:
                    stateFlags = StringHelper.isNullOrEmpty(organizerValue) ? 1L : 3L;
                    invited = false;
                    responseStatus = 1L;
                    messageClass = XorStrings.decodeString(new byte[]{});
                    break;
                case 3:
                    responseStatus = 3L;
                    messageClass = XorStrings.decodeString(new byte[]{});
                    break;
                case 5:
                    stateFlags = 7L;
                    messageClass = XorStrings.decodeString(new byte[]{});
                    break;
                default:
                    break;
            }
            // With validate false and an empty To, the constructor neither checks the organizer
            // nor adds recipients; the passed code page, -1 included, is handled as in the main
            // constructor.
            MailMessage message = new MailMessage(senderAddress, StringHelper.EMPTY, summary, description, format, false, codePage);
            if (!StringHelper.isNullOrEmpty(senderName)) {
                message.setSenderName(senderName);
            }
            ContentLine altDescription = master.getProperty(ContentLine.ALT_DESCRIPTION);
            byte[] rtf;
            // Alternate description text has two fixed strings removed and is encoded as RTF;
            // otherwise the plain description is converted. The ASCII bytes go to tag 269025538.
            if (altDescription != null && !StringHelper.isNullOrEmpty(altDescription.getValue())) {
                rtf = Encoding2.getAscii().getBytes(RtfHelper.encodeRtf(StringHelper.replace(StringHelper.replace(
                        altDescription.getValue(), XorStrings.decodeString(new byte[]{}), StringHelper.EMPTY),
                        XorStrings.decodeString(new byte[]{}), "")));
            } else {
                rtf = Encoding2.getAscii().getBytes(RtfHelper.plainToRtf(description));
            }
            message.getProperties().put(269025538L, new EncodedBlob(rtf));
            message.setNamedBoolean(true, 33350L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedLong(stateFlags, 33303L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedBoolean(false, 33301L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedInt(getBusyStatus(master), 33285, ByteOrderFlags.APPOINTMENT.getGuid());
            // The UID gives a global object id, and without one a new id is generated; the same
            // bytes go to meeting ids 35 and 3.
            byte[] globalId = master.getUid() != null && !StringHelper.isNullOrEmpty(master.getUid().getValue())
                    ? MessageTextUtils.createGlobalObjectId(master.getUid().getValue()) : MessageTextUtils.newGlobalObjectId();
            message.setNamedBinary(globalId, 35L, ByteOrderFlags.MEETING.getGuid());
            message.setNamedBinary(globalId, 3L, ByteOrderFlags.MEETING.getGuid());
            message.setNamedLong(0L, 33345L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedBoolean(invited, 33321L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedLong(2L, 33316L, ByteOrderFlags.APPOINTMENT.getGuid());
            MailTableSettings timeZone = (MailTableSettings) calendar.getComponent(XorStrings.decodeString(new byte[]{}));
            int defaultBias = 0;
            int bias;
            // Without a time-zone component, the local UTC offset in minutes is used, minus 60
            // while daylight saving is in effect now, so +120 during daylight time gives 60. With
            // one, CalendarInfo's offset in milliseconds is divided by 60000.
            if (timeZone == null) {
                bias = TypeHelper.convertToInt(Double.valueOf(TimeZoneHelper.getUtcOffset(TimeZone.getDefault(),
                        DateTime.now().copy()).getTotalMinutes()), 14);
                if (TimeZone.getDefault().inDaylightTime(new Date())) {
                    bias -= 60;
                }
            } else {
                bias = new CalendarInfo(timeZone).getOffsetMillis() / 60000;
            }
            RecordGroup timeZoneDefinition = new RecordGroup();
            timeZoneDefinition.setKeyName(timeZone != null && timeZone.getTimeZoneId() != null
                    && timeZone.getTimeZoneId().getValue() != null ? timeZone.getTimeZoneId().getValue()
                    : XorStrings.decodeString(new byte[]{}));
            DaylightTime daylight = timeZone == null ? null
                    : (DaylightTime) timeZone.getComponents().getComponent(XorStrings.decodeString(new byte[]{}));
            DefaultRecord standard = timeZone == null ? null
                    : (DefaultRecord) timeZone.getComponents().getComponent(XorStrings.decodeString(new byte[]{}));
            // The rule is added to timeZoneDefinition's rule list, so later setFlags calls change
            // what timeZoneDefinition.toBytes writes.
            DaylightRule rule = new DaylightRule();
            rule.setFlags(2);
            rule.setYear(1601);
            rule.setBias(-bias);
            // The standard bias is the bias minus the daylight observance's from-offset in
            // minutes. The daylight bias is the standard observance's to-offset minus its
            // from-offset. A missing observance gives 0.
            rule.setStandardBias(daylight == null ? 0 : bias - (int) daylight.getOffsetFrom().getUtcOffset().getValue() / 60000);
            rule.setDaylightBias(standard == null ? 0 : (int) (standard.getOffsetTo().getUtcOffset().getValue()
                    - standard.getOffsetFrom().getUtcOffset().getValue()) / 60000);
            rule.setStandardDate(toSystemTime(daylight));
            rule.setDaylightDate(toSystemTime(standard));
            timeZoneDefinition.getRules().addItem(rule);
            boolean recurring = false;
            byte[] recurrence = null;
            // Recurrence data is built only for a master without a recurrence id; a null result
            // leaves the event non-recurring.
            if (master.getRecurrenceId() == null || StringHelper.isNullOrEmpty(master.getRecurrenceId().getValue())) {
                recurrence = RecurrenceBlobCodec.encode(master, exceptions, timeZoneDefinition, message);
            }
            if (recurrence != null) {
                message.setNamedBytes(recurrence, 33302, ByteOrderFlags.APPOINTMENT.getGuid());
                recurring = true;
                // Flags 3 apply only to the two properties written while recurring; flags go back
                // to 2 for ids 33374 and 33375.
                rule.setFlags(3);
                message.setNamedBytes(timeZoneDefinition.toBytes(), 33376, ByteOrderFlags.APPOINTMENT.getGuid());
                message.setNamedBytes(rule.toBytes(), 33331, ByteOrderFlags.APPOINTMENT.getGuid());
            }
            rule.setFlags(2);
            message.setNamedBytes(timeZoneDefinition.toBytes(), 33374, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedBytes(timeZoneDefinition.toBytes(), 33375, ByteOrderFlags.APPOINTMENT.getGuid());
            int unusedRemainder = 0;
            int[] remainder = {0};
            // Splits the bias into hours and a minute remainder for the time-zone text: bias 90
            // gives 1 and 30, and a zero bias uses a fixed string.
            int hours = MathUtils.divRem(bias, 60, remainder);
            int minutes = remainder[0];
            message.setNamedText(hours == 0 && minutes == 0 ? XorStrings.decodeString(new byte[]{})
                            : StringHelper.format(XorStrings.decodeString(new byte[]{}),
                            new Object[]{Integer.valueOf(hours), Integer.valueOf(MathUtils.abs(minutes))}),
                    format, 33332, ByteOrderFlags.APPOINTMENT.getGuid());
            // End and start times are converted to UTC through the time-zone definition and stored
            // as type 64 named values; a missing or MIN_VALUE time writes nothing.
            DateProperty end = (DateProperty) master.getProperty(ContentLine.DTEND);
            if (end != null && DateTime.areNotEqual(end.getValueHolder().toDateTime(), DateTime.MIN_VALUE)) {
                DateTime endTime = end.getValueHolder().toDateTime().copy();
                timeZoneDefinition.toUtc(endTime.copy()).copyTo(endTime);
                message.setNamedValue(64, PropertyValue2.dateToBytes(endTime.copy()), 33294L,
                        ByteOrderFlags.APPOINTMENT.getGuid());
            }
            message.setNamedBoolean(false, 33370L, ByteOrderFlags.APPOINTMENT.getGuid());
            Int64Value sequence = (Int64Value) master.getProperty(ContentLine.SEQUENCE);
            long sequenceValue = 0L;
            if (sequence != null) {
                sequenceValue = sequence.getLongValue();
            }
            message.setNamedLong(sequenceValue, 33281L, ByteOrderFlags.APPOINTMENT.getGuid());
            DateStartProperty start = master.getStart();
            if (start != null && DateTime.areNotEqual(start.getValueHolder().toDateTime(), DateTime.MIN_VALUE)) {
                DateTime startTime = start.getValueHolder().toDateTime().copy();
                timeZoneDefinition.toUtc(startTime.copy()).copyTo(startTime);
                message.setNamedValue(64, PropertyValue2.dateToBytes(startTime.copy()), 33293L,
                        ByteOrderFlags.APPOINTMENT.getGuid());
            }
            message.setNamedBoolean(recurring, 5L, ByteOrderFlags.MEETING.getGuid());
            message.setNamedBoolean(recurring, 33315L, ByteOrderFlags.APPOINTMENT.getGuid());
            String location = master.getLocation() != null && master.getLocation().getValue() != null
                    ? master.getLocation().getValue() : StringHelper.EMPTY;
            message.setNamedText(location, format, 33288, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedText(location, format, 2, ByteOrderFlags.MEETING.getGuid());
            // CREATED sets creation, modification and submit times; without it, the submit time
            // set by the constructor is removed.
            CreatedProperty created = (CreatedProperty) master.getProperty(ContentLine.CREATED);
            DateTime stampTime = new DateTime();
            if (created != null) {
                created.getValueHolder().toDateTime().copyTo(stampTime);
                if (DateTime.areNotEqual(stampTime, DateTime.MIN_VALUE)) {
                    message.setDateProperty(805765184L, stampTime.copy());
                    message.setDateProperty(805830720L, stampTime.copy());
                    message.setDateProperty(3735616L, stampTime.copy());
                }
            } else {
                message.getProperties().remove(3735616L);
            }
            // The stamp starts from CREATED, is replaced by DTSTAMP and then by a fixed override
            // property, the last one found winning; a result other than MIN_VALUE goes to meeting
            // id 26.
            TimeSpanValue stamp = (TimeSpanValue) master.getProperty(ContentLine.DTSTAMP);
            if (stamp != null) {
                stamp.getValueHolder().toDateTime().copyTo(stampTime);
            }
            BooleanStringProperty stampOverride = (BooleanStringProperty) master.getProperty(XorStrings.decodeString(new byte[]{}));
            if (stampOverride != null) {
                new TimeSpanValue(stampOverride.getValue()).getValueHolder().toDateTime().copyTo(stampTime);
            }
            if (DateTime.areNotEqual(stampTime, DateTime.MIN_VALUE)) {
                message.setNamedValue(64, PropertyValue2.dateToBytes(stampTime.copy()), 26L, ByteOrderFlags.MEETING.getGuid());
            }
            message.setNamedLong(responseStatus, 33304L, ByteOrderFlags.APPOINTMENT.getGuid());
            BooleanStringProperty priority = (BooleanStringProperty) master.getProperty(ContentLine.PRIORITY);
            if (priority != null) {
                // The priority text is parsed as an integer and replaces the constructor's 1 at
                // tag 1507331.
                message.setLongProperty(1507331L, Int32.parse(priority.getValue()));
            }
            message.setFormattedString(1703966L, messageClass, format);
            message.setLongProperty(202833931L, 1L);
            message.setLongProperty(6488075L,
                    StringHelper.contains(messageClass, XorStrings.decodeString(new byte[]{})) ? 1L : 0L);
            long flagValue = 0L;
            // A fixed flag property with a fixed value sets id 33301 to 1; this type 11 write
            // replaces the false written for the same id earlier.
            BooleanStringProperty flag = (BooleanStringProperty) master.getProperty(XorStrings.decodeString(new byte[]{}));
            if (flag != null && XorStrings.decodeString(new byte[]{}).equals(flag.getValue())) {
                flagValue = 1L;
            }
            message.setNamedValue(11, ByteConverter2.getBytesInt64(flagValue), 33301L, ByteOrderFlags.APPOINTMENT.getGuid());
            message.setNamedString(XorStrings.decodeString(new byte[]{}), format, 36L, ByteOrderFlags.MEETING.getGuid());
            message.setMessageFlags(1L);
            // The organizer becomes recipient 0 with tag 1610416131 set to 3; attendees follow
            // with 1, indexed by the running count.
            if (master.getOrganizer() != null && !StringHelper.isNullOrEmpty(master.getOrganizer().getValue())) {
                DefinedName recipient = DefinedName.fromProperty(master.getOrganizer(), format, 0, message.getCodePage());
                recipient.setLongProperty(1610416131L, 3L);
                message.getRecipients().add(recipient);
            }
            Iterator attendeeIterator = master.getProperties(ContentLine.ATTENDEE).iterator();
            while (attendeeIterator.hasNext()) {
                DefinedName recipient = DefinedName.fromProperty((ContentLine) attendeeIterator.next(), format,
                        message.getRecipients().size(), message.getCodePage());
                recipient.setLongProperty(1610416131L, 1L);
                message.getRecipients().add(recipient);
            }
            // An alarm sets the reminder flag and minutes: 15 by default; weeks * 7 days when the
            // trigger duration has weeks; else its days, hours, minutes and seconds; else the gap
            // between an absolute trigger and the start. The absolute value is stored, so a
            // one-week trigger gives 10080.
            SummaryInformation alarm = (SummaryInformation) master.getComponents().getComponent(PropertyBase.ALARM);
            if (alarm != null) {
                message.setNamedFlag(true, 34051, ByteOrderFlags.COMMON.getGuid());
                int reminderMinutes = 15;
                if (alarm.getTrigger() != null && alarm.getTrigger().getDuration() != null) {
                    if (alarm.getTrigger().getDuration().getWeeks() > 0) {
                        int days = alarm.getTrigger().getDuration().getWeeks() * 7;
                        reminderMinutes = (int) new TimeSpan(days, 0, 0, 0).getTotalMinutes();
                    } else {
                        reminderMinutes = (int) new TimeSpan(alarm.getTrigger().getDuration().getDays(),
                                alarm.getTrigger().getDuration().getHours(),
                                alarm.getTrigger().getDuration().getMinutes(),
                                alarm.getTrigger().getDuration().getSeconds()).getTotalMinutes();
                    }
                } else if (alarm.getTrigger() != null && alarm.getTrigger().getValueHolder() != null) {
                    reminderMinutes = (int) new TimeSpan(alarm.getTrigger().getValueHolder().toDateTime().getTicks()
                            - start.getValueHolder().toDateTime().getTicks()).getTotalMinutes();
                }
                message.setNamedInt(MathUtils.abs(reminderMinutes), 34049, ByteOrderFlags.COMMON.getGuid());
                // Audio alarms set a sound flag. A nonempty attachment URI also sets a second flag
                // and stores the URI as a Unicode named string, preferring the absolute form.
                if (alarm.getAction() != null
                        && StringHelper.areEqual(alarm.getAction().getValue(), AlarmAction.AUDIO.getValue())) {
                    message.setNamedFlag(true, 34078, ByteOrderFlags.COMMON.getGuid());
                    Uri uri = alarm.getAttachment() != null ? alarm.getAttachment().getUri() : null;
                    if (uri != null && !StringHelper.isNullOrEmpty(uri.isAbsolute() ? uri.getAbsoluteUri() : uri.toString())) {
                        message.setNamedFlag(true, 34076, ByteOrderFlags.COMMON.getGuid());
                        message.setNamedUnicodeString(uri.isAbsolute() ? uri.getAbsoluteUri() : uri.toString(), 34079,
                                ByteOrderFlags.COMMON.getGuid());
                    }
                }
            }
            // Each attachment property of a fixed name becomes an attachment numbered by its
            // position.
            PropertyContentList attachmentList = master.getProperties(XorStrings.decodeString(new byte[]{}));
            for (int index = 0; index < attachmentList.count(); index++) {
                Attachment2 attachment = ((MessageAttachmentProp) attachmentList.get(index)).getContent()
                        .toAttachment(format, message.getCodePage(), index, true);
                message.getAttachments().add(attachment);
            }
            return message;
        }
        if ((PresentationDocument) calendar.getComponent(PropertyBase.TODO) != null) {
            return new PageBuilder(calendar).build().asMessage();
        }
        return null;
    }

    /**
     * A busy-status property takes precedence: FREE gives 0, TENTATIVE 1, BUSY 2 and any other
     * value 1. Without it, TRANSP maps TRANSPARENT to 0 and OPAQUE to 2. With neither, the result
     * is 1.
     */
    private static int getBusyStatus(PropertyGroup event) {
        int status = 1;
        NamedString busyStatus = (NamedString) event.getProperty(ContentLine.BUSY_STATUS);
        if (busyStatus != null) {
            if (StringHelper.areEqual(busyStatus.getValue(), NamedString.FREE.getValue())) {
                status = 0;
            } else if (StringHelper.areEqual(busyStatus.getValue(), NamedString.TENTATIVE.getValue())) {
                status = 1;
            } else if (StringHelper.areEqual(busyStatus.getValue(), NamedString.BUSY.getValue())) {
                status = 2;
            }
            return status;
        }
        FillFormat transparency = (FillFormat) event.getProperty(ContentLine.TRANSP);
        if (transparency != null) {
            if (StringHelper.areEqual(transparency.getValue(), FillFormat.TRANSPARENT.getValue())) {
                status = 0;
            } else if (StringHelper.areEqual(transparency.getValue(), FillFormat.OPAQUE.getValue())) {
                status = 2;
            }
        }
        return status;
    }

    /**
     * Fills a SystemTime from an observance's start, masking each field to 16 bits. A recurrence
     * rule's first BYDAY entry overrides day of week and day: offsets 1 to 4 are kept, -1 and 5
     * become 5, and any other offset becomes 0, so -1SU gives day 5. The first BYMONTH entry
     * overrides the month. Without a rule, the day is the start's week of month; a null observance
     * or start gives a default SystemTime.
     */
    static SystemTime toSystemTime(SortableItem observance) {
        SystemTime time = new SystemTime();
        if (observance == null || observance.getStartProperty() == null) {
            return time;
        }
        DateTime start = observance.getStartProperty().getValueHolder().toDateTime().copy();
        time.setMilliseconds(start.getMillisecond() & 0xffff);
        time.setSecond(start.getSecond() & 0xffff);
        time.setMinute(start.getMinute() & 0xffff);
        time.setHour(start.getHour() & 0xffff);
        time.setMonth(start.getMonth() & 0xffff);
        time.setDayOfWeek(start.getDayOfWeek());
        PropertyHolder recurrenceRule = (PropertyHolder) observance.getProperty(XorStrings.decodeString(new byte[]{}));
        if (recurrenceRule != null) {
            TokenList byDay = recurrenceRule.getRecurrence().getByDay();
            if (byDay.size() > 0) {
                Token day = byDay.get_Item(0);
                time.setDayOfWeek(day.getDayOfWeek());
                if (day.getOffset() > 0 && day.getOffset() < 5) {
                    time.setDay(day.getOffset());
                } else if (day.getOffset() != -1 && day.getOffset() != 5) {
                    time.setDay(0);
                } else {
                    time.setDay(5);
                }
            }
            if (recurrenceRule.getRecurrence().getByMonth().size() > 0) {
                time.setMonth(recurrenceRule.getRecurrence().getByMonth().get_Item(0).intValue() & 0xffff);
            }
        } else {
            time.setDay(getWeekOfMonth(start.copy()));
        }
        return time;
    }

    /**
     * Maps the day of month to a week number from 1 to 5 in blocks of seven: day 15 gives 3, and
     * days 29 to 31 give 5.
     */
    private static int getWeekOfMonth(DateTime date) {
        if (date.getDay() <= 7) {
            return 1;
        } else if (date.getDay() <= 14) {
            return 2;
        } else if (date.getDay() <= 21) {
            return 3;
        } else if (date.getDay() <= 28) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * For the first view of a fixed media type whose rewound content parses as a calendar, returns
     * fromCalendarMessage of the whole MIME message. Views that fail to parse are skipped, and no
     * match returns null.
     */
    private MailMessage tryConvertCalendar(MimeMessage mime, ConversionOptions options) {
        for (Iterator iterator = mime.getAlternateViews().iterator(); iterator.hasNext();) {
            BodyPart view = (BodyPart) iterator.next();
            if (!XorStrings.decodeString(new byte[]{}).equals(view.getContentType().getMediaType())) {
                continue;
            }
            view.rewind();
            if (PropertyMap.parse(view.getContentStream()) != null) {
                return fromCalendarMessage(mime, options);
            }
        }
        return null;
    }

    /**
     * Copies MIME metadata onto this message: dates, class strings, code page, subject, sender,
     * display lists, header text, bodies and RTF, message id, flags, read receipt, importance,
     * sensitivity and a subject-and-date value. mime.prepare is called before anything is read.
     */
    private void applyMimeProperties(MimeMessage mime, ConversionOptions options) {
        mime.prepare();
        int unicode = options.getFormat() == 1 ? 1 : 0;
        DateTime now = DateTime.now().copy();
        DateTime delivery = MessageTextUtils.getDeliveryDate(mime).copy();
        // With keepEmptyDates, the delivery tag is removed when neither the delivery date nor the
        // MIME date is set, and is never set here. Otherwise it is set from the delivery date,
        // falling back to the MIME date, when either exists.
        if (options.isKeepEmptyDates()) {
            if (DateTime.areEqual((DateTime.areEqual(delivery, DateTime.MIN_VALUE.copy()) ? mime.getDate() : delivery).copy(),
                    DateTime.MIN_VALUE)) {
                getProperties().remove(235274304L);
            }
        } else if (DateTime.areNotEqual(mime.getDate(), DateTime.MIN_VALUE)
                || DateTime.areNotEqual(delivery, DateTime.MIN_VALUE)) {
            setDeliveryTime((DateTime.areEqual(delivery, DateTime.MIN_VALUE) ? mime.getDate() : delivery).copy());
        }
        // A MIME date sets the submit time and the Date header: to that date when original dates
        // are preserved, else to now. No date removes the submit tag.
        if (DateTime.areNotEqual(mime.getDate(), DateTime.MIN_VALUE.copy())) {
            if (options.isPreserveOriginalDates()) {
                setSubmitTime(mime.getDate().copy());
            } else {
                setSubmitTime(now.copy());
            }
        } else {
            getProperties().remove(3735616L);
        }
        // Creation and modification times always become now, overwriting earlier values.
        setDateProperty(805765184L, now.copy());
        setDateProperty(805830720L, now.copy());
        if (mime.getHeaders().contains(HeaderNames.get(39))) {
            setStringProperty(1703966L, mime.getHeaders().get(HeaderNames.get(39)));
        }
        if (mime.getHeaders().contains(HeaderNames.get(40))) {
            setStringProperty(7602206L, mime.getHeaders().get(HeaderNames.get(40)));
        }
        // The code page is added at tag 1071513603 for getBody.
        addProperty(PropertyValue2.fromLong(1071513603L, getCodePage()));
        // Subjects are cut to 255 characters and have CR and LF removed; a 300-character subject
        // keeps its first 255.
        String subject = mime.getSubject().length() > 255 ? StringHelper.substring(mime.getSubject(), 0, 255)
                : mime.getSubject();
        setSubjectLine(StringHelper.replace(StringHelper.replace(subject, "\r", StringHelper.EMPTY),
                "\n", StringHelper.EMPTY));
        // Sender properties are skipped when the code source name is empty or starts with one of
        // three fixed prefixes.
        if (!StringHelper.isNullOrEmpty(getCodeSourceName())
                && !StringHelper.startsWith(getCodeSourceName(), XorStrings.decodeString(new byte[]{}), (short) 5)
                && !StringHelper.startsWith(getCodeSourceName(), XorStrings.decodeString(new byte[]{}), (short) 5)
                && !StringHelper.startsWith(getCodeSourceName(), XorStrings.decodeString(new byte[]{}), (short) 5)) {
            setSenderProperties(mime, unicode, getEncoding());
        }
        setStringProperty(235143198L, MessageTextUtils.formatAddressList(mime.getTo(), options.isCleanAddresses()));
        setStringProperty(235077662L, MessageTextUtils.formatAddressList(mime.getCc(), options.isCleanAddresses()));
        setStringProperty(235012126L, MessageTextUtils.formatAddressList(mime.getBcc(), options.isCleanAddresses()));
        setStringProperty(8192030L, mime.getHeadersText());
        String text = MessageTextUtils.getTextBody(mime);
        String html = MessageTextUtils.getHtmlBody(mime);
        // Newlines in the HTML are replaced by a fixed string unless a fixed marker already
        // appears.
        if (!StringHelper.contains(html, XorStrings.decodeString(new byte[]{}))) {
            html = StringHelper.replace(html, "\n", XorStrings.decodeString(new byte[]{}));
        }
        // With the option set and a code source name starting with one of two fixed prefixes, the
        // RTF body is built from calendar data instead of the text and HTML.
        if (options.isCreateCalendarBody() && !StringHelper.isNullOrEmpty(getCodeSourceName())
                && (StringHelper.startsWith(getCodeSourceName(), XorStrings.decodeString(new byte[]{}), (short) 5)
                || StringHelper.startsWith(getCodeSourceName(), XorStrings.decodeString(new byte[]{}), (short) 5))) {
            setCalendarRtfBody(mime, options.isRtfCompressed());
        } else {
            // Plain-text bodies (body type 0, text present, no HTML) go to tag 268435486. HTML
            // wins when the text is empty or the body type is 1. Its bytes go to 269680898 in the
            // body encoding, tag 236912651 is set to 1, and the store flag becomes 265849 or
            // 134777, which is the ANSI 3705 plus 0x20000.
            if (mime.getBodyType() == 0 && !StringHelper.isNullOrEmpty(text) && StringHelper.isNullOrEmpty(html)) {
                setStringProperty(268435486L, text);
            } else if (StringHelper.isNullOrEmpty(text) && !StringHelper.isNullOrEmpty(html)
                    || mime.getBodyType() == 1 && !StringHelper.isNullOrEmpty(html)) {
                setBinaryProperty(269680898L, mime.getBodyEncoding().getBytes(html));
                setLongProperty(236912651L, 1L);
                setLongProperty(873267203L, unicode == 1 ? 265849 : 134777);
                // For HTML under 50,000,000 characters, text extracted from it replaces the MIME
                // text when both exceed 10 characters and their first 10 differ.
                if (!StringHelper.isNullOrEmpty(html) && html.length() < 50000000) {
                    String extracted = RtfHelper.extractText(html, mime.getBodyEncoding());
                    if (!StringHelper.isNullOrEmpty(text) && !StringHelper.isNullOrEmpty(extracted)
                            && extracted.length() > 10 && text.length() > 10
                            && !StringHelper.areEqual(StringHelper.substring(extracted, 0, 10),
                            StringHelper.substring(text, 0, 10))) {
                        text = extracted;
                    }
                }
            }
            setRtfBodyFrom(mime, text, html, options.isRtfCompressed());
        }
        // If no body is readable after the RTF step, the text body is written directly.
        if (!StringHelper.isNullOrEmpty(text) && StringHelper.isNullOrEmpty(getBody())) {
            setStringProperty(268435486L, text);
        }
        if (!StringHelper.isNullOrEmpty(mime.getMessageId())) {
            setStringProperty(271908894L, mime.getMessageId());
        }
        // Flags: 1 when read, 0x10 with attachments or linked resources, and 8 when a fixed header
        // has the compared value, which also removes submit and delivery times. The result
        // replaces any flags set before.
        long flags = 0L;
        if (mime.isReadFlag()) {
            flags |= 1L;
        }
        if (mime.getAttachments().size() > 0 || mime.getLinkedResources().size() > 0) {
            flags |= 0x10L;
        }
        String headerName = XorStrings.decodeString(new byte[]{});
        if (mime.getHeaders().contains(headerName) && "".equals(mime.getHeaders().get(headerName))) {
            flags |= 8L;
            getProperties().remove(3735616L);
            getProperties().remove(235274304L);
        }
        if (mime.getReadReceiptTo().size() > 0) {
            setReadReceiptRequested(true);
        }
        setMessageFlags(flags);
        // High priority stores 2 and Low 0 at 1507331; other priorities keep the current value.
        switch (mime.getPriority()) {
            case High:
                setLongProperty(1507331L, 2L);
                break;
            case Low:
                setLongProperty(1507331L, 0L);
                break;
            default:
                break;
        }
        // Normal, Personal, Private and CompanyConfidential store their value minus 1, None stores
        // 0, and any other value throws ArgumentOutOfRangeException2.
        switch (mime.getSensitivity()) {
            case Normal:
            case Personal:
            case Private:
            case CompanyConfidential:
                setLongProperty(3538947L, mime.getSensitivity().getValue() - 1);
                break;
            case None:
                setLongProperty(3538947L, 0L);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
        // The presence of a fixed header alone sets tag 2293771 to 1.
        if (mime.getHeaders().contains(XorStrings.decodeString(new byte[]{}))) {
            setLongProperty(2293771L, 1L);
        }
        // Tag 806027522 gets 16 bytes. The first 8 hold DurationValue.compute over the subject,
        // masked to 32 bits, or 0 when the subject is empty; the next 8 hold the MIME date's
        // ticks.
        setBinaryProperty(806027522L,
                PropertySetHelper.concat(ByteConverter2.getBytesInt64(!StringHelper.isNullOrEmpty(subject)
                        ? DurationValue.create(0L, 0L).compute(subject) & 0xffffffffL : 0L),
                        ByteConverter2.getBytesInt64(mime.getDate().getTicks())));
    }

    /**
     * Writes sender identity from Sender, falling back to From; reply-to identity comes from
     * Sender only when there is no From. With neither, the five sender tags for the current format
     * are removed. A From address also sets the reply-to search key, the reply-to address only
     * when it is a valid e-mail address, and the subject through setSubject.
     */
    private void setSenderProperties(MimeMessage mime, int unicode, Encoding2 encoding) {
        MailAddress sender = mime.getSender();
        if (sender == null && mime.getFrom() != null) {
            sender = mime.getFrom();
        }
        if (sender != null) {
            String address = sender.getAddress();
            String displayName = sender.getDisplayName().length() > 0 ? sender.getDisplayName() : sender.getAddress();
            setAddressProperties(address, displayName, 203358238L, unicode, encoding);
            if (mime.getFrom() == null) {
                setAddressProperties(address, displayName, 6619166L, unicode, encoding);
            }
        } else {
            getProperties().remove(203292702L + unicode);
            getProperties().remove(203358238L + unicode);
            getProperties().remove(203227394L);
            getProperties().remove(202965250L);
            getProperties().remove(203030558L + unicode);
        }
        if (mime.getFrom() != null) {
            MailAddress from = mime.getFrom();
            String address = from.getAddress();
            String searchKeyText = StringHelper.format("", new Object[]{StringHelper.toUpper(address)});
            setBinaryProperty(3866882L, Encoding2.getAscii().getBytes(searchKeyText));
            long addressTag = 6619166L + unicode;
            if (MessageTextUtils.isEmailAddress(address)) {
                setBinaryProperty(addressTag, encoding.getBytes(address));
            } else {
                getProperties().remove(addressTag);
            }
            setSubject(from.getDisplayName());
        }
    }

    /**
     * Accepts only the sender base tag 203358238 or the reply-to base tag 6619166 and throws
     * otherwise. The search key is always written, and the address is removed when empty. Sender
     * writes also store the entry id and display name; reply-to writes pass the name to
     * setSubject.
     */
    private void setAddressProperties(String address, String displayName, long tag, int unicode, Encoding2 encoding) {
        long addressTag = tag + unicode;
        long searchKeyTag;
        long entryIdTag;
        if (tag == 203358238L) {
            searchKeyTag = 203227394L;
            entryIdTag = 202965250L;
        } else if (tag == 6619166L) {
            searchKeyTag = 3866882L;
            entryIdTag = 4260098L;
        } else {
            throw new InvalidStateException(XorStrings.decodeString(new byte[]{}));
        }
        String searchKeyText = StringHelper.format("", new Object[]{StringHelper.toUpper(address)});
        byte[] searchKey = Encoding2.getAscii().getBytes(searchKeyText);
        byte[] entryId = MessageTextUtils.createEntryId(address, null, XorStrings.decodeString(new byte[]{}));
        setBinaryProperty(searchKeyTag, searchKey);
        if (!StringHelper.isNullOrEmpty(address)) {
            setBinaryProperty(addressTag, encoding.getBytes(address));
        } else {
            getProperties().remove(addressTag);
        }
        if (tag == 203358238L) {
            setBinaryProperty(entryIdTag, entryId);
            setBinaryProperty(203030558L + unicode, encoding.getBytes(displayName));
        } else {
            setSubject(displayName);
        }
    }

    /**
     * An empty MIME body leaves the RTF untouched; otherwise calendar RTF is compressed and stored
     * at 269025538.
     */
    private void setCalendarRtfBody(MimeMessage mime, boolean compressed) {
        if (mime.getBody().length() == 0) {
            return;
        }
        byte[] rtf = MessageTextUtils.compressRtf(MessageTextUtils.getCalendarRtf(mime));
        getProperties().put(269025538L, new EncodedBlob(rtf, compressed));
    }

    /**
     * Uses RTF the MIME message already carries. Otherwise HTML is converted after relative
     * linked-resource references are rewritten with two fixed patterns, or text is converted when
     * there is no HTML. The blob is stored under its own tag. A RuntimeException at any step is
     * caught, and the RTF property stays as it was.
     */
    private void setRtfBodyFrom(MimeMessage mime, String text, String html, boolean compressed) {
        byte[] rtf = MessageTextUtils.getRtfBytes(mime);
        try {
            if (rtf == null) {
                if (!StringHelper.isNullOrEmpty(html)) {
                    for (Iterator iterator = mime.getLinkedResources().iterator(); iterator.hasNext();) {
                        PageItem resource = (PageItem) iterator.next();
                        if (resource.getContentLink() != null && !resource.getContentLink().isAbsolute()) {
                            String link = resource.getContentLink().getOriginalString();
                            html = StringHelper.replace(html,
                                    StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{link}),
                                    StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{link}));
                        }
                    }
                    html = RtfHelper.htmlToRtf(html);
                } else {
                    html = MessageTextUtils.textToRtf(html, text);
                }
                rtf = MessageTextUtils.compressRtf(html);
            }
            EncodedBlob blob = new EncodedBlob(rtf, compressed);
            getProperties().put(blob.getTag(), blob);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Returns the entry id at tag 268370178 of the first recipient whose address equals the
     * trimmed text, or null when none matches.
     */
    private byte[] findRecipientEntryId(String address) {
        for (DefinedName recipient : getRecipients()) {
            if (StringHelper.areEqual(recipient.getEmailAddress(), StringHelper.trim(address))) {
                return recipient.properties.get(268370178L).getData();
            }
        }
        return null;
    }

    /**
     * Writes an embedded message into a fixed sub-storage of the attachment storage: its
     * properties, recipient and attachment storages, nested embedded data by recursion, and last a
     * stream from data.toStream. The recursion depth equals the nesting depth.
     */
    private void writeEmbeddedMessage(MimePropertyMap storage, EmbeddedObjectData data) {
        storage.addStorage(XorStrings.decodeString(new byte[]{}), new MimePropertyMap());
        MailMessage message = fromEmbeddedData(data, getLoadContext());
        Preconditions.checkNotNull(message, XorStrings.decodeString(new byte[]{}));
        for (PropertyValue2 property : (Enumerable2<PropertyValue2>) message.getPropertyTable().values()) {
            writeProperty((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})), property);
        }
        for (int index = 0; index < message.recipients.size(); index++) {
            ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                    .addItem(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                            new Object[]{Integer.valueOf(index)}), message.recipients.get_Item(index).getStorage());
        }
        for (int index = 0; index < message.attachments.size(); index++) {
            ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                    .addItem(StringHelper.format(XorStrings.decodeString(new byte[]{}),
                            new Object[]{Integer.valueOf(index)}), message.attachments.get_Item(index).getContent());
            if (message.attachments.get_Item(index).getEmbeddedData() != null) {
                if (message.attachments.get_Item(index).getEmbeddedData().isMessage()) {
                    ((MimePropertyMap) ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                            .getItem(StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{Integer.valueOf(index)})))
                            .setClassId(XorStrings.decodeString(new byte[]{}));
                    writeEmbeddedMessage(TypeHelper.as(((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                                    .getItem(StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{Integer.valueOf(index)})),
                            MimePropertyMap.class), message.attachments.get_Item(index).getEmbeddedData());
                } else {
                    ((MimePropertyMap) ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                            .getItem(StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{Integer.valueOf(index)})))
                            .setClassId(XorStrings.decodeString(new byte[]{}));
                    writeEmbeddedObject(TypeHelper.as(((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                                    .getItem(StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{Integer.valueOf(index)})),
                            MimePropertyMap.class), message.attachments.get_Item(index).getEmbeddedData());
                }
            }
        }
        MemoryStream2 content = data.toStream(message);
        ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                .addStream(XorStrings.decodeString(new byte[]{}), content);
    }

    /**
     * Reads the entry list setRtfBody writes, with the count at offset 0 and entries from offset
     * 8, and joins the decoded entries. Each entry advances by its length field plus 4 and so
     * lands on the two padding bytes wrapEntry adds. When the length read there is not in 1 to
     * 1000, the reader tries up to three following byte offsets, which steps over them. Type 0
     * entries decode as ANSI and all others as Unicode.
     */
    private static String readReplyRecipients(byte[] data) {
        if (data == null || data.length == 0) {
            return StringHelper.EMPTY;
        }
        int count = ByteConverter2.toInt32(data, 0);
        int offset = 8;
        StringBuilderWrapper builder = new StringBuilderWrapper();
        for (int index = 0; index < count; index++) {
            int entryLength = ByteConverter2.toInt32(data, offset);
            int entryStart = offset;
            // After the third failed try, the loop stops four bytes past the start and goes on
            // with the invalid length.
            while (entryLength <= 0 || entryLength > 1000) {
                if (++offset - entryStart > 3) {
                    break;
                }
                entryLength = ByteConverter2.toInt32(data, offset);
            }
            offset += 4;
            offset += 4;
            int entryType = RecurrenceHelper.readEntryType(data, offset);
            offset += 16;
            String entry;
            switch (entryType) {
                case 0:
                    entry = readAnsiEntry(data, offset, entryLength);
                    break;
                case 1:
                    entry = readUnicodeEntry(data, offset, entryLength);
                    break;
                default:
                    entry = readUnicodeEntry(data, offset, entryLength);
                    break;
            }
            offset += entryLength - 20;
            builder.append(entry);
            if (!StringHelper.isNullOrEmpty(entry) && index != count - 1) {
                builder.append("");
            }
        }
        return builder.toString();
    }

    /**
     * Skips 4 bytes and decodes length - 24 bytes as UTF-16, split on NUL. Equal first and third
     * parts give one value; different ones give a formatted pair. Fewer than three parts, or bad
     * bounds, throw a RuntimeException, which returns empty.
     */
    private static String readUnicodeEntry(byte[] data, int offset, int length) {
        int headerSize = 24;
        offset += 4;
        try {
            String[] parts = StringHelper.splitWithOptions(Encoding2.getUnicode().getString(data, offset, length - 24),
                    new char[]{'\0'}, (short) 1);
            return StringHelper.areEqual(parts[0], parts[2]) ? parts[0]
                    : StringHelper.format(XorStrings.decodeString(new byte[]{}), new Object[]{parts[0], parts[2]});
        } catch (RuntimeException e) {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Skips 8 bytes and decodes length - 29 bytes as ASCII; for a length of 60, that is 31 bytes
     * starting 8 past the offset.
     */
    private static String readAnsiEntry(byte[] data, int offset, int length) {
        int headerSize = 28;
        offset += 4;
        offset += 4;
        return Encoding2.getAscii().getString(data, offset, length - 28 - 1);
    }

    /**
     * Creates a fixed sub-storage whose class id comes from the object type, or is a fixed id for
     * the default type, and writes only named properties, each as a stream under its name.
     */
    private void writeEmbeddedObject(MimePropertyMap storage, EmbeddedObjectData data) {
        storage.addStorage(XorStrings.decodeString(new byte[]{}),
                data.getObjectType() == DocumentInfo.getDefault()
                        ? new MimePropertyMap(new ByteSequence(XorStrings.decodeString(new byte[]{})))
                        : new MimePropertyMap(data.getObjectType().getClassId().getGuid()));
        for (PropertyValue2 property : (Enumerable2<PropertyValue2>) data.getPropertyTable().values()) {
            if (!StringHelper.isNullOrEmpty(property.getName())) {
                ((MimePropertyMap) storage.getItem(XorStrings.decodeString(new byte[]{})))
                        .addStream(property.getName(), new MemoryStream2(property.getData()));
            }
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same handler.
     */
    final void reportProgress(Dimensions progress) {
        ConversionProgressEventHandler handler = progressHandler;
        if (handler != null) {
            handler.invoke(progress);
        }
    }

    /**
     * Estimates the written size as the property total plus each recipient's size and, per
     * attachment, its size tag 236978179 when stored or getSize() otherwise.
     */
    final int getEstimatedSize() {
        int size = 0;
        size += getProperties().getTotalSize();
        for (Attachment2 attachment : getAttachments()) {
            int defaultValue = 0;
            int[] result = {0};
            boolean found = attachment.tryGetInt32(236978179L, result);
            int attachmentSize = result[0];
            if (found) {
                size += attachmentSize;
                continue;
            }
            size += attachment.getSize();
        }
        for (DefinedName recipient : getRecipients()) {
            size += recipient.getSize();
        }
        return size;
    }

    /**
     * Only a MemoryStream2 is grown, by twice the estimate: capacity 4,096 with an estimate of
     * 1,000 becomes 6,096.
     */
    private void ensureCapacity(SeekableStream stream) {
        MemoryStream2 memoryStream = TypeHelper.as(stream, MemoryStream2.class);
        if (memoryStream != null) {
            memoryStream.setCapacity(memoryStream.getCapacity() + getEstimatedSize() * 2);
        }
    }
}
