/*
 * Models a message attachment as a property set. Constructors fill tagged properties for a file
 * with its bytes, a file with a separate display name, an embedded message, or provider options,
 * and the getters read them back, decoding names with the parent's code page when one applies. A
 * parent component, set through setParent, supplies the code page, an entry filter, a fallback for
 * lookups and the target for setProperty. A non-null parentHolder filter takes precedence over the
 * parent's filter. writeTo streams either the raw data or content taken from the embedded message
 * resource, and toStream and toMessage build on it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.array.io.MemoryStream2;
import com.belvovio.viewer.internal.array.io.SeekableStream;
import com.belvovio.viewer.internal.reflect.TypeHelper;
import com.belvovio.viewer.internal.collections4.EntryList;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Represents a message attachment.
 */
public class Attachment2 extends PropertySet {
    /**
     * Cached long file name. It is set by setFileName and the embedded-message constructor, and
     * refreshed by addProperty when either long-name tag variant is added.
     */
    private String name;
    /**
     * Owning component, which may be null. It supplies the code page, entry filter and fallback
     * lookups, and receives long- and string-tag writes from setProperty.
     */
    private CalendarComponent parent;
    /**
     * When non-null, this filter overrides the parent's entry filter in getPropertyBag,
     * writeParentTo and tryGetProperty.
     */
    protected EntryFilter parentHolder;

    Attachment2() {
    }

    /**
     * Passing rawData as true skips the four time stamps written during header setup.
     */
    Attachment2(String fileName, byte[] contentsRaw, int index, int continuationBlocks, boolean rawData, int codepage) {
        this();
        this.codePage = codepage;
        initFromData(fileName, contentsRaw, index, continuationBlocks, rawData);
    }

    Attachment2(String displayName, String fileName, byte[] contentsRaw, int index, int continuationBlocks, boolean rawData) {
        this();
        initFromNamedData(displayName, fileName, contentsRaw, index, continuationBlocks, rawData);
    }

    /**
     * The subject becomes the cached name and the code page is copied from the embedded message
     * before the properties are filled.
     */
    Attachment2(String subject, MailMessage embeddedMessage, int index, int continuationBlocks, boolean rawData) {
        this();
        Preconditions.requireNonNull(embeddedMessage, StringDecoder.decode(new byte[]{}));
        name = subject;
        codePage = embeddedMessage.codePage;
        initFromMessage(subject, embeddedMessage, index, continuationBlocks, rawData);
    }

    /**
     * Sets only headers and name properties taken from options.getFileName(), with no data
     * property. The second long property is 7 here, where the other constructors use 1 or 5.
     */
    Attachment2(ProviderOptions options, int codepage, int index, int continuationBlocks, boolean rawData) {
        this();
        Preconditions.requireNonNull(options, StringDecoder.decode(new byte[]{}));
        this.codePage = codepage;
        initHeaders(index, continuationBlocks, rawData);
        setNameProperties(options.getFileName(), index, continuationBlocks);

        setLongProperty(268304387L, 7);
        setLongProperty(923074563L, 7);
    }

    /**
     * Gets an extension of the file attached.
     *
     * @return An extension of the file attached.
     */
    public final String getExtension() {
        return getStringValue(922943518L);
    }

    /**
     * Gets a short filename of the file attached (8.3 notation).
     *
     * @return A short filename of the file attached.
     */
    public final String getShortName() {
        // A positive parent code page means the stored short name is decoded with it; a 0 result
        // reads the value as stored.
        int code = getParentCodePage();
        if (code > 0) {
            return getStringProperty(923009054L, code);
        }

        return getStringValue(923009054L);
    }

    /**
     * Gets a long filename of the file attached.
     *
     * @return A long filename of the file attached.
     */
    public final String getLongName() {
        // Unlike the other name getters, the fallback is the cached name field rather than a
        // stored property.
        int code = getParentCodePage();
        if (code > 0) {
            return getStringProperty(923205662L, code);
        }

        return name;
    }

    /**
     * Returns the display name of the attached file.
     *
     * @return the display name of the attached file
     */
    public final String getDisplayName() {
        int code = getParentCodePage();
        if (code > 0) {
            return getStringProperty(805371934L, code);
        }

        return getStringValue(805371934L);
    }

    /**
     * Gets a content-id property of the attached file.
     *
     * @return A content-id property of the attached file.
     */
    public final String getContentId() {
        return getStringValue(923664414L);
    }

    /**
     * Gets an attachment data of the file attached.
     *
     * @return An attachment data of the file attached.
     */
    public final byte[] getRawData() {
        // writeTo treats a null result as meaning the attachment carries an embedded message
        // instead of bytes.
        return getBytesRaw(922812674L);
    }

    /**
     * Gets the attachment content as a property map.
     *
     * @return The attachment content.
     */
    public final Object getContent() {
        // Adds one document per variable-size property, keyed by its formatted full type code,
        // plus one item for the serialized property table; fixed-size properties are skipped.
        PropertyMap message = new PropertyMap();

        for (PropertyValue2 property : (EntryList<PropertyValue2>) getProperties().getValues()) {
            if (!property.isVariableSize()) {
                continue;
            }

            String key = StringHelper.format(StringDecoder.decode(new byte[]{}), property.getFullTypeCode());
            // The low 16 bits of the full type code pick the property type. Type 4354 holds
            // several binary values and is split into one document per value plus an index
            // document.
            switch ((int) (property.getFullTypeCode() & 0xffffL)) {
                case 4354: {
                    MemoryStream2 temp = new MemoryStream2();
                    try {
                        int index = 0;
                        for (Object object : property.getValues()) {
                            byte[] data = TypeHelper.safeCast(object, byte[].class);
                            if (data != null) {
                                // Each index record is 8 bytes: the value's length from
                                // getBytesInt32 fills the first 4, and the last 4 stay zero.
                                byte[] bytes = new byte[8];
                                ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(data.length)), 0, SystemArray.wrap(bytes), 0, 4);
                                temp.write(bytes, 0, 8);
                                // The running index counts only values that cast to byte arrays,
                                // so entries that are not byte arrays leave no gap in the keys.
                                message.addDocument(StringHelper.format(StringDecoder.decode(new byte[]{}), key, index), new MemoryStream2(data));
                                index += 1;
                            }
                        }

                        // The index document joins the 8-byte records in value order, so three
                        // values give a 24-byte stream.
                        message.addDocument(key, new MemoryStream2(temp.toArray()));
                        break;
                    } finally {
                        if (temp != null) {
                            // The temporary stream is disposed on every exit path, after toArray
                            // has produced the index bytes.
                            temp.dispose();
                        }
                    }
                }

                default: {
                    message.addDocument(key, new MemoryStream2(property.getData()));
                    break;
                }
            }

        }

        // The whole property table is also added as a single item through IfdSerializer.
        DerivedPropertySet part = new IfdSerializer(getProperties());
        message.addItem(part.getEmptyString(), part.getCoreObject());

        return message;
    }

    /**
     * Picks a name in three steps: the stored file-name tag, else the long name with spaces turned
     * into underscores, else a generated fallback. For example, the long name "Q1 report.pdf" with
     * no stored tag gives "Q1_report.pdf".
     */
    final String resolveFileName() {
        String result = getStringValue(923926558L);
        if (StringHelper.isNullOrEmpty(result) && !StringHelper.isNullOrEmpty(getLongName())) {
            result = StringHelper.replaceString(getLongName(), " ", "_");
        }

        if (StringHelper.isNullOrEmpty(result)) {
            result = StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), ByteSequence.create().format("")});
        }

        return result;
    }

    public final DocumentResource getEmbeddedMessage() {
        // Yields null when the entry is missing or is not a DocumentResource.
        DocumentResource resource = TypeHelper.safeCast(properties.getEntry(922812429L), DocumentResource.class);
        if (resource == null) {
            return null;
        }
        return resource;
    }

    /**
     * For callers that need the resource to exist; requireNonNull rejects a missing one.
     */
    final DocumentResource requireEmbeddedMessage() {
        DocumentResource resource = TypeHelper.safeCast(properties.getEntry(922812429L), DocumentResource.class);
        Preconditions.requireNonNull(resource, StringDecoder.decode(new byte[]{}));
        return resource;
    }

    final void setParentHolder(EntryFilter value) {
        parentHolder = value;
    }

    /**
     * Returns an empty table rather than null when neither parentHolder nor parent is set.
     */
    public final ObjectTable getPropertyBag() {
        if (parentHolder != null) {
            return properties.filter(parentHolder);
        }

        if (parent != null) {
            return properties.filter(parent.getEntryFilter());
        }

        return new ObjectTable();
    }

    final boolean isHidden() {
        // A missing entry counts as not hidden.
        PropertyValue2 property = properties.getEntry(2147352587L);
        if (property == null) {
            return false;
        }
        return property.getBoolean();
    }

    /**
     * Output is chosen in order. Raw bytes come first when present. Otherwise the embedded message
     * must exist and hold data, or InvalidOperationException2 is thrown. Then comes resource 3 or
     * resource 5 when its name matches, then a full EML serialization when the message has a
     * payload, and finally the message's stored data.
     */
    final void writeTo(SeekableStream output) {
        if (output == null) {
            throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));
        }

        if (getRawData() != null) {
            // data that passes the header check is written without its first 128 bytes
            if (HeaderDetector.hasHeader(getRawData())) {
                // For example, a 300-byte array that passes the check writes 172 bytes starting at
                // offset 128.
                output.write(getRawData(), 0x80, getRawData().length - 0x80);
            } else {
                output.write(getRawData(), 0, getRawData().length);
            }
        } else if (getEmbeddedMessage() == null || requireEmbeddedMessage().getData() == null) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
        else if (requireEmbeddedMessage().getResources().containsId(3) && StringDecoder.decode(new byte[]{}).equals(requireEmbeddedMessage().getResources().getEntry(3).getName())) {
            output.write(requireEmbeddedMessage().getResources().getEntry(3).getData(), 0, requireEmbeddedMessage().getResources().getEntry(3).getData().length);
        } else if (requireEmbeddedMessage().getResources().containsId(5) && StringDecoder.decode(new byte[]{}).equals(requireEmbeddedMessage().getResources().getEntry(5).getName())) {
            output.write(requireEmbeddedMessage().getResources().getEntry(5).getData(), 0, requireEmbeddedMessage().getResources().getEntry(5).getData().length);
        } else if (requireEmbeddedMessage().hasPayload()) {
            // This path needs parentHolder or a non-null parent, because writeParentTo takes its
            // entry filter from one of them.
            writeParentTo(parent, output);
        } else {
            output.write(requireEmbeddedMessage().getData(), 0, requireEmbeddedMessage().getData().length);
        }
    }

    @Override
    public void addProperty(PropertyValue2 value) {
        super.addProperty(value);
        // Either long-name tag variant refreshes the cached name, which is then read back through
        // the first tag.
        if (value.getFullTypeCode() == 923205662L || value.getFullTypeCode() == 923205663L) {
            name = getStringValue(923205662L);
        }

    }

    @Override
    public Timestamped findFont(String fontName) {
        return ProviderFactory.getInstance3().createForName(fontName);
    }

    /**
     * A non-null parent also gives its code page; setting null keeps the current code page.
     */
    final void setParent(CalendarComponent value) {
        parent = value;
        if (parent != null) {
            codePage = parent.getCodePage();
        }
    }

    private void writeParentTo(CalendarComponent parent, SeekableStream output) {
        // The embedded resource is reloaded as a MailMessage and given the same filter precedence
        // as getPropertyBag before it is saved as EML.
        MailMessage message = MailMessage.fromResource(getEmbeddedMessage(), null);
        if (parentHolder != null) {
            message.setEntryFilter(parentHolder);
        } else {
            message.setEntryFilter(parent.getEntryFilter());
        }
        message.saveToEml(output);
    }

    /**
     * Headers, names and data are written before the size property, so the size reflects all of
     * them.
     */
    private void initFromData(String fileName, byte[] contentsRaw, int index, int continuationBlocks, boolean rawData) {
        initHeaders(index, continuationBlocks, rawData);
        setNameProperties(fileName, index, continuationBlocks);

        setLongProperty(268304387L, 7);
        setLongProperty(923074563L, 1);
        setBytesProperty(922812674L, contentsRaw);
        // When the size tag is absent, 4 is added to totalSize, so a table totalling 100 records
        // 104. When the tag already exists, the plain total is used.
        setLongProperty(236978179L, getProperties().containsId(236978179L) ? getSize() : getSize() + 4);
    }

    private void initFromNamedData(String displayName, String fileName, byte[] contentsRaw, int index, int continuationBlocks, boolean rawData) {
        // initMetadata stands in for initHeaders here and also writes the display, file and long
        // names.
        initMetadata(displayName, fileName, index, continuationBlocks, rawData);

        setLongProperty(268304387L, 7);
        setLongProperty(923074563L, 1);
        setBytesProperty(922812674L, contentsRaw);
        setLongProperty(236978179L, getProperties().containsId(236978179L) ? getSize() : getSize() + 4);
    }

    final int getSize() {
        return getProperties().totalSize();
    }

    private void initFromMessage(String subject, MailMessage embeddedMessage, int index, int continuationBlocks, boolean rawData) {
        initHeaders(index, continuationBlocks, rawData);

        setLongProperty(268304387L, 7);
        setLongProperty(923074563L, 5);

        // A null subject leaves the extension, display and short names unset.
        if (subject != null) {
            String shortname = null;
            // Four characters are always cut from the end, so a 12-character subject gives an
            // 8-character short name, and an extension property is written.
            if (StringHelper.endsWith(subject, StringDecoder.decode(new byte[]{}))) {
                shortname = StringHelper.substring(subject, 0, subject.length() - 4);
                setStringWithFlag(922943518L, StringDecoder.decode(new byte[]{}), continuationBlocks);
            } else {
                shortname = subject;
            }

            setStringWithFlag(805371934L, shortname, continuationBlocks);
            setStringWithFlag(923009054L, shortname, continuationBlocks);
        }

        // The embedded message is serialized once. Its length becomes the size property and its
        // bytes become the resource data.
        MemoryStream2 ms = new MemoryStream2();
        embeddedMessage.saveToEml(ms);
        addProperty(PropertyValue2.createInt32(236978179L, ms.getLength()));

        DocumentResource entry = new DocumentResource(922812429L);
        entry.setData(ms.toArray());

        // Properties that are not arrays are copied into the resource; array-typed ones are copied
        // only when the embedded message lists them as explicit.
        for (PropertyValue2 property : (EntryList<PropertyValue2>) embeddedMessage.getProperties().getValues()) {
            if (!property.isArrayType() || embeddedMessage.getExplicitProperties().containsId(property.getFullTypeCode())) {
                entry.getResources().set(property.getFullTypeCode(), property);
            }
        }

        entry.setInfo(DocumentInfo.forMessage());

        addProperty(entry);
    }

    private void initMetadata(String displayName, String fileName, int index, int continuationBlocks, boolean rawData) {
        // Mirrors initHeaders but writes two Int64 pairs instead of three, plus the display name,
        // file name and an empty binary property.
        setLongProperty(237043715L, index);
        setLongProperty(267649027L, 2);
        setLongProperty(267845635L, 0);
        setLongProperty(923467779L, 0xffffffffL);
        addProperty(PropertyValue2.createInt64Pair(2147090435L, 0, 0));
        addProperty(PropertyValue2.createInt64Pair(2147287043L, 0, 0));

        setBytesProperty(267976962L, TagWriter.toLittleEndian4(index));
        setStringWithFlag(805371934L, displayName, continuationBlocks);
        setBytesProperty(922878210L, new byte[0]);

        if (!rawData) {
            // Each time stamp comes from its own now() call, so the four values may differ
            // slightly.
            setTime(805765184L, DateTime.now().toUniversalTime());
            setTime(805830720L, DateTime.now().toUniversalTime());
            setTime(2147156032L, DateTime.now().toUniversalTime());
            setTime(2147221568L, DateTime.now().toUniversalTime());
        }

        // The value depends only on whether continuationBlocks equals 1.
        setLongProperty(873267203L, continuationBlocks == 1 ? 265849 : 134777);

        setStringWithFlag(923926558L, fileName, continuationBlocks);
        // The long name is written only for a non-empty display name, and this write does not go
        // through setFileName.
        if (!StringHelper.isNullOrEmpty(displayName)) {
            setStringWithFlag(923205662L, displayName, continuationBlocks);
        }
    }

    /**
     * The index is stored twice, as a long and as four little-endian bytes.
     */
    private void initHeaders(int index, int continuationBlocks, boolean rawData) {
        setLongProperty(237043715L, index);
        setLongProperty(267649027L, 2);
        setLongProperty(267845635L, 0);
        setLongProperty(923467779L, 0xffffffffL);
        addProperty(PropertyValue2.createInt64Pair(924057603L, 0, 6));
        addProperty(PropertyValue2.createInt64Pair(2147090435L, 0, 0));
        addProperty(PropertyValue2.createInt64Pair(2147287043L, 0, 0));

        setBytesProperty(267976962L, TagWriter.toLittleEndian4(index));

        if (!rawData) {
            setTime(805765184L, DateTime.now().toUniversalTime());
            setTime(805830720L, DateTime.now().toUniversalTime());
            setTime(2147156032L, DateTime.now().toUniversalTime());
            setTime(2147221568L, DateTime.now().toUniversalTime());
        }

        setLongProperty(873267203L, continuationBlocks == 1 ? 265849 : 134777);
    }

    private void setNameProperties(String fileName, int index, int continuationBlocks) {
        // The display name is written only for a non-null name that differs from the special value
        // tested below.
        if (fileName != null && !StringDecoder.decode(new byte[]{}).equals(fileName)) {
            setStringWithFlag(805371934L, fileName, continuationBlocks);
        }

        if (fileName == null) {
            // A null name is replaced by a formatted name built from the one-based position index
            // + 1.
            fileName = StringHelper.format(StringDecoder.decode(new byte[]{}), index + 1);
        }
        // The special value is written into both the short and long names without touching the
        // cached name or extension.
        if (StringDecoder.decode(new byte[]{}).equals(fileName)) {
            setStringWithFlag(923009054L, StringDecoder.decode(new byte[]{}), continuationBlocks);
            setStringWithFlag(923205662L, StringDecoder.decode(new byte[]{}), continuationBlocks);
        } else {
            setFileName(fileName, continuationBlocks);
        }
    }

    /**
     * Builds a short name of at most 12 characters. Names of 12 characters or fewer are kept as
     * they are. Longer names keep the last segment from splitChars as extension when it has 1 to
     * 11 characters, and trim the stem to fit. For example, a 21-character name whose last segment
     * is "docx" keeps 12 - 4 - 1 = 7 stem characters, then "." and "docx", 12 in all.
     */
    private void setFileName(String fileName, int continuationBlocks) {
        String shortName = null;
        String[] arr = StringHelper.splitChars(fileName, new char[]{});
        String ext = arr[arr.length - 1];

        if (fileName.length() > 0xc) {
            if (ext.length() > 0 && ext.length() < 12) {
                shortName = StringHelper.concatStrings(new String[]{StringHelper.substring(fileName, 0, 12 - ext.length() - 1), ".", ext});
            } else {
                // An empty last segment, or one of 12 or more characters, falls back to the first
                // 12 characters with no extension.
                shortName = StringHelper.substring(fileName, 0, 12);
            }
        } else {
            shortName = fileName;
        }

        name = fileName;
        setStringWithFlag(923009054L, shortName, continuationBlocks);
        setStringWithFlag(923205662L, name, continuationBlocks);

        // The extension property is written only when splitting produced more than one segment.
        if (arr.length > 1 && ext.length() > 0) {
            setStringWithFlag(922943518L, StringHelper.concatStrings(new String[]{".", ext}), continuationBlocks);
        }
    }

    /**
     * Copies this instance.
     *
     * @return The clone of this instance.
     */
    final Attachment2 copy() {
        // The clone shares the parent reference and copies the properties through copyInto, but
        // parentHolder is not carried over.
        Attachment2 clone = new Attachment2();
        clone.parent = parent;
        clone.name = name;
        getProperties().copyInto(clone.getProperties());

        return clone;
    }

    /**
     * Writes the attachment content to a new stream.
     *
     * @return The stream with the attachment content.
     */
    final MemoryStream2 toStream() {
        MemoryStream2 ms = new MemoryStream2();
        // Throws in the same cases as writeTo; the returned stream belongs to the caller.
        writeTo(ms);
        return ms;
    }

    /**
     * Converts the attachment content to a MailMessage instance.
     */
    final MailMessage toMessage() {
        MemoryStream2 ms = new MemoryStream2();
        try {
            // The intermediate stream is disposed after load returns.
            writeTo(ms);
            return MailMessage.load(ms);
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Gets property from this/parent set
     */
    @Override
    public PropertyValue2 getProperty(PropertyValue key) {
        // Local entries win; the parent is consulted only for a missing key, and with no parent
        // the result is null.
        PropertyValue2 entry = getProperties().findByKey(key);
        if (entry != null) {
            return entry;
        }

        return parent == null ? null : parent.getProperty(key);
    }

    @Override
    boolean tryGetProperty(PropertyValue2 property, TableEntry[] value) {
        // Order here is parentHolder, then parent; the base class lookup runs only when neither is
        // set.
        if (parentHolder != null) {
            return parentHolder.tryGetProperty(property, value);
        }

        return parent != null ? parent.tryGetProperty(property, value) : super.tryGetProperty(property, value);
    }

    /**
     * Sets property in this/parent set
     */
    @Override
    public void setProperty(PropertyValue key, Object value) {
        // The value is encoded once. Long and string tags pass the bytes to the parent, which must
        // then be set. Int tags replace the local entry with a binary one, and keys of other types
        // change nothing.
        byte[] data = PropertyValue.encodeValueDefault(key, value);

        LongTag longKey = TypeHelper.safeCast(key, LongTag.class);
        if (longKey != null) {
            parent.setAttachmentProperty(this, longKey.getEffectiveTypeCode(), data, longKey.getCode(), longKey.getInfo().getValue());
        } else if (TypeHelper.isInstance(key, StringTag.class)) {
            StringTag strKey = (StringTag) key;
            parent.setAttachmentProperty(this, strKey.getEffectiveTypeCode(), data, strKey.getAltLabel(), strKey.getInfo().getValue());
        } else if (TypeHelper.isInstance(key, IntTag.class)) {
            IntTag intKey = (IntTag) key;
            // Removing first keeps one entry per packed value.
            if (getProperties().containsId(intKey.getPackedValue())) {
                getProperties().removeId(intKey.getPackedValue());
            }
            addProperty(PropertyValue2.createBinary(intKey.getPackedValue(), data));
        }
    }

    private int getParentCodePage() {
        if (parent == null) {
            return 0;
        }

        // A code page is returned only when the parent's code page is unmatched and its encoding
        // mode is 0; callers treat the 0 returned otherwise as meaning no override.
        if (!TagWriter.isCodePageMatched(parent) && parent.getEncodingMode() == 0) {
            return TagWriter.getCodePageOf(parent);
        }

        return 0;
    }
}
