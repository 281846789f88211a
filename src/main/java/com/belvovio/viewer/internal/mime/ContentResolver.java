/*
 * Converts between a signed binary record stream and MailMessage and MessageAttachment objects,
 * and writes the record form back out. An instance is filled either by loadFrom, which checks the
 * header signature and routes each Record into the flat records list or into a group in pages, or
 * by buildRecords and buildPages, which serialize a MailMessage into the same two lists. Records
 * of object types 430083 and 430085 hold count-prefixed property runs that readProperties parses
 * and that several methods rebuild with a BinaryWriter. save writes header, records and pages in
 * that order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.ByteConverter;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.collections.generic.ItemDictionary;
import com.belvovio.viewer.internal.mime.system.collections.generic.ItemEnumerable;
import com.belvovio.viewer.internal.mime.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.mime.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.mime.system.collections.generic.ValueCollection;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.mime.system.io.MemoryStream;
import com.belvovio.viewer.internal.mime.system.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.mime.util.logging.Logger;
import com.belvovio.viewer.internal.mime.util.runtime.StringSwitchMap;
import com.belvovio.viewer.internal.mime.util.text.Encoding;

import java.util.Iterator;

import static com.belvovio.viewer.internal.mime.EncodedStrings.decode;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.Empty;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concat;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concatObjects;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.concatStrings;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.contains;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.endsWith;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.endsWithComparison;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.equalsWithComparison;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.format;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.isNullOrEmpty;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.replace;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.startsWith;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.substring;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.toLower;
import static com.belvovio.viewer.internal.c.a.e.a.core.StringHelper.trimChars;
import static com.belvovio.viewer.internal.mime.util.runtime.TypeHelper.cast;
import static com.belvovio.viewer.internal.mime.util.runtime.TypeHelper.unbox;

final class ContentResolver {

    /**
     * Media type that matchesPart compares against; it is built once by decode when the class
     * loads.
     */
    public static final String emptyText = decode(new byte[] {});
    /**
     * Set to the attachment location by the MessageAttachment constructor after a successful load
     * and to a fixed decoded string by the MailMessage constructor; the stream constructor leaves
     * it null.
     */
    public String name;
    /**
     * Holds the two records read after the signature; the second one's data starts with the Int32
     * code page used by loadFrom, applyEntities and buildMailMessage. Instances built from a
     * MailMessage never fill it, so both records stay null and Header.write emits only the
     * signature and the zero field.
     */
    private final Header header = new Header();
    /**
     * Records whose attribute type is 1, kept in stream order; save writes them before any page
     * group.
     */
    private ItemList<Record> records;
    /**
     * Groups of attribute-type-2 records, one per attachment, each opened by a 430082 record; a
     * group's position is what applyEntities compares with MimeEntity.lastIndex.
     */
    private ItemList<PositionedItem> pages;
    /**
     * Text encoding from the header's code page, set only by loadFrom; it is passed to every
     * PropertyValue3 that readProperties parses and stays null for instances built from a
     * MailMessage.
     */
    private Encoding encoding;
    /**
     * Only stored and returned through isFlag and setFlag; no other member here reads it.
     */
    private boolean flag;
    /**
     * Built from thirteen strings; the lookup results buildEntities handles are 0 to 4, for
     * lowercased compound-file entry names, and the ones mapCharset handles are 5 to 12.
     */
    private static final StringSwitchMap choices = new StringSwitchMap(decode(new byte[] {}), decode(new byte[] {}),
            decode(new byte[] {}), "",
            "",
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}));

    private ContentResolver() {
    }

    /**
     * Copies the attachment into an in-memory stream and parses it from offset 0. A
     * RuntimeException during reading or parsing is only logged, so the object may be left partly
     * loaded; name is assigned after loadFrom, so it stays null if loading throws. The temporary
     * stream is disposed however the block exits.
     */
    public ContentResolver(MessageAttachment attachment) {
        ArgumentChecks.checkNotNull(attachment, decode(new byte[] {}));

        try {
            MemoryStream stream = new MemoryStream();
            try {
                attachment.readFrom(stream);
                loadFrom(stream, true);
                name = attachment.getLocation();
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } catch (RuntimeException ex) {
            Logger.logDebug(ex.getMessage());
        }
    }

    /**
     * Parses the given stream from its start, since loadFrom is called with resetOffset true. A
     * RuntimeException from loadFrom is only logged, and the lists then keep whatever records were
     * added before the failure.
     */
    public ContentResolver(SeekableStream stream) {
        try {
            loadFrom(stream, true);
        } catch (RuntimeException ex) {
            Logger.logDebug(ex.getMessage());
        }
    }

    /**
     * Builds the record form directly from a message instead of parsing bytes: buildRecords fills
     * records and buildPages adds one group per attachment. header and encoding are left unset, so
     * applyEntities and buildMailMessage use their ASCII or default fallbacks where they check for
     * these.
     */
    public ContentResolver(MailMessage mailMessage) {
        if (mailMessage == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        buildRecords(mailMessage);
        buildPages(mailMessage);
        name = decode(new byte[] {});
    }

    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean value) {
        flag = value;
    }

    /**
     * True only when the entity has a content type whose media type is non-empty and equals
     * emptyText under comparison mode 5; a null entity or a null content type gives false.
     */
    public static boolean matchesPart(MimeEntity2 value) {
        return value != null && value.getContentType() != null && !isNullOrEmpty(value.getContentType().getMediaType()) ? equalsWithComparison(
                value.getContentType().getMediaType(), emptyText, (short) 5) : false;
    }

    /**
     * Turns each page group into one MessageAttachment and appends it to destination in page
     * order. Every record of a group is applied to the same entity: 98320 sets the location,
     * 425999 writes raw content, and 430085 carries properties that can override both and may
     * unpack embedded data. The boolean chooses how an embedded message with attach method 5 is
     * stored.
     */
    public final void buildEntities(MimeEntityCollection destination, boolean useCompressedRtfBody) {
        for (int index = 0; index < pages.size(); index++) {
            PositionedItem recordGroup = pages.get_Item(index);
            // Starts with an empty in-memory content source that later records write into; the
            // attach-method-5 branch can replace the whole entity.
            MessageAttachment entity = new MessageAttachment(new MemoryStream(), "");
            for (Record record : recordGroup) {
                switch (record.getObjectType()) {
                    case 98320: {
                        int usableLength = record.getData().length;
                        // The stored name ends with the single terminator byte that encodeText
                        // appends, so one byte less is decoded; a six-byte record for a
                        // five-character name yields those five characters.
                        entity.setLocation(encoding.getString(record.getData(), 0, usableLength - 1));
                        break;
                    }

                    case 425999: {
                        // Raw content is written and the stream rewound to 0 so that later readers
                        // of the content source start at its beginning.
                        entity.getContentSource().write(record.getData(), 0, record.getData().length);
                        entity.getContentSource().setPosition(0L);
                        break;
                    }

                    case 430085: {
                        int embeddedMessageMethod = 5;
                        int oleObjectMethod = 6;
                        // Each property with at least one value is dispatched on its type tag;
                        // later matches overwrite earlier ones, so for a repeated tag the last
                        // value wins. Tags 922812429 and 923074563 are only remembered here, as
                        // compData and attachMethod, and acted on after the loop.
                        Iterable<PropertyValue3> pvts = readProperties(record.getData());
                        byte[] compData = null;
                        int attachMethod = 0;
                        String mimeEncoding = Empty;
                        String longName = Empty;

                        for (PropertyValue3 item : pvts) {
                            if (item.getValues().size() > 0) {
                                switch ((int) item.getTypeTag()) {
                                    case 805371934:
                                    case 805371935:
                                        longName = (String) item.getValues().get_Item(0);
                                        break;
                                    case 922812429:
                                        compData = (byte[]) item.getValues().get_Item(0);
                                        break;
                                    case 922812674: {
                                        byte[] value = (byte[]) item.getValues().get_Item(0);
                                        // Content from tag 922812674 is appended to the content
                                        // source and the stream rewound; appendPage stores 425999
                                        // data under this same tag.
                                        entity.getContentSource().write(value, 0, SystemArray.wrap(value).getLength());
                                        entity.getContentSource().setPosition(0L);
                                        break;
                                    }
                                    case 923009054:
                                    case 923009055: {
                                        mimeEncoding = (String) item.getValues().get_Item(0);
                                        break;
                                    }
                                    case 923074563:
                                        // The value must be a boxed Integer; attach methods 5 and
                                        // 6 are handled below, and any other value skips the
                                        // embedded-data step.
                                        attachMethod = ((Integer) (item.getValues().get_Item(0))).intValue();
                                        break;
                                    case 923205662:
                                    case 923205663: {
                                        entity.setLocation((String) item.getValues().get_Item(0));
                                        break;
                                    }
                                    case 923926559:
                                        entity.setContentId((String) item.getValues().get_Item(0));
                                        break;
                                    case 2147352587:
                                        entity.setEmptyOverride(unbox(item.getValues().get_Item(0), boolean.class)
                                                .booleanValue());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // The long name replaces the location only when the location is empty or
                        // equals one fixed decoded value; an empty longName leaves the location as
                        // it is.
                        if (isNullOrEmpty(entity.getLocation()) ||
                                decode(new byte[] {}).equals(
                                        entity.getLocation())) {
                            if (!isNullOrEmpty(longName))
                                entity.setLocation(longName);
                        }

                        // The first 16 bytes of compData are treated as a prefix and skipped, so
                        // payloads of 16 bytes or fewer are ignored; appendPage compares the same
                        // 16-byte prefix when it reads these properties.
                        if (compData != null && compData.length > 16)
                            switch (attachMethod) {
                                case 6: {
                                    CompoundFile compoundFile = null;
                                    try {
                                        compoundFile = new CompoundFile(new MemoryStream(compData, 16,
                                                compData.length - 16));
                                    } catch (InvalidOperationException ex) {
                                        // A compound file that fails to parse skips straight to
                                        // the next record of the group; the entity keeps what it
                                        // already has and is still added to destination.
                                        continue;
                                    }
                                    // Scans root-storage entries and stops at the first one the
                                    // switch handles, because the break after the switch leaves
                                    // this loop. Entries with empty names, non-MemoryStream values
                                    // or zero length, and names whose lowercased lookup falls to
                                    // default, are skipped with continue.
                                    for (String key : compoundFile.getRootStorage().getKeys()) {
                                        if (isNullOrEmpty(key))
                                            continue;
                                        MemoryStream mstr = cast(compoundFile.getRootStorage().getEntry(key),
                                                MemoryStream.class);
                                        if (mstr == null || mstr.getLength() == 0L)
                                            continue;
                                        switch (choices.lookup(toLower(key))) {
                                            case 0: {
                                                // mimeEncoding holds the tag 923009054 or 923009055
                                                // value and falls back to the location; it goes in a
                                                // one-element array that resolveContentType may
                                                // extend with an extension, and the result becomes
                                                // the new location.
                                                if (isNullOrEmpty(mimeEncoding))
                                                    mimeEncoding = entity.getLocation();
                                                String[] fileName = { mimeEncoding };
                                                ContentType contentType = resolveContentType(longName, mstr, fileName);
                                                String resolvedName = fileName[0];
                                                entity.setContent(mstr);
                                                entity.setContentType(contentType);
                                                entity.setLocation(resolvedName);
                                                break;
                                            }
                                            case 1:
                                                entity.getContentType().setMediaType(decode(new byte[] {}));
                                                break;
                                            case 2:
                                                entity.getContentType().setMediaType(decode(new byte[] {}));
                                                break;
                                            case 3:
                                                TagWriter.readEmbeddedObject(mstr, entity);
                                                break;
                                            case 4: {
                                                // When the root storage also holds a non-empty entry
                                                // under the key tested here, this entry is skipped
                                                // with continue and the scan goes on.
                                                if (compoundFile.getRootStorage().containsKey("")) {
                                                    MemoryStream defaultStream = cast(compoundFile.getRootStorage().getEntry(""),
                                                            MemoryStream.class);
                                                    if (defaultStream != null && defaultStream.getLength() != 0L)
                                                        continue;
                                                }
                                                if (!isNullOrEmpty(longName) && isNullOrEmpty(entity.getLocation()))
                                                    entity.setLocation(longName);

                                                int length = 0;
                                                int precision = 0;
                                                String encodingType = Empty;
                                                int[] prec = new int[] {
                                                        0 };
                                                int[] len = new int[] {
                                                        0 };
                                                String[] encodingStr = new String[] {
                                                        encodingType };
                                                // readNameTable returns the body and reports three
                                                // more values through one-element arrays; the string
                                                // from the third array feeds the location suffix
                                                // below.
                                                byte[] body = TagWriter.readNameTable(mstr, prec, len, encodingStr);
                                                precision = prec[0];
                                                length = len[0];
                                                encodingType = encodingStr[0];
                                                // A null body leaves the entity unchanged; otherwise
                                                // the body is written, the stream rewound, and the
                                                // formatted suffix added only when both the encoding
                                                // type and the location are non-empty.
                                                if (body != null) {
                                                    entity.getContentType().setMediaType(decode(new byte[] {}));
                                                    entity.getContentSource().write(body, 0, body.length);
                                                    entity.getContentSource().seek(0L, 0);
                                                    if (!isNullOrEmpty(encodingType) &&
                                                            !isNullOrEmpty(entity.getLocation()))
                                                        entity.setLocation(concatStrings(new String[] {
                                                                entity.getLocation(),
                                                                format(decode(new byte[] {}),
                                                                        new Object[] { encodingType }) }));
                                                }
                                                break;
                                            }
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                    // If no handled entry produced content, the whole root storage
                                    // is saved as a fresh compound file into the content source
                                    // and rewound, so the raw storage itself becomes the content.
                                    if (entity.getContentSource().getLength() < 1L) {
                                        CompoundFile file = new CompoundFile(compoundFile.getRootStorage());
                                        file.save(entity.getContentSource());
                                        entity.getContentSource().seek(0L, 0);
                                    }
                                }

                                    break;
                                case 5: {
                                    // The embedded message is parsed by a separate ContentResolver
                                    // over the bytes after the 16-byte prefix, turned into a
                                    // MailMessage without bodies (false) and saved as EML.
                                    // toMailMessage runs on this instance, so appendPage and its
                                    // readProperties use this instance's encoding for the nested
                                    // pages.
                                    MailMessage item = toMailMessage(
                                            new ContentResolver(new MemoryStream(compData, 16, compData.length - 16)),
                                            false);
                                    MemoryStream mstr = new MemoryStream();
                                    try {
                                        item.saveToEml(mstr);
                                        MemoryStream temp = new MemoryStream();
                                        // With the flag set, the EML bytes go into the existing
                                        // entity and a fixed suffix is appended to the location
                                        // unless already present; otherwise the EML is reparsed
                                        // with MimeMessage.loadRaw and a new MessageAttachment,
                                        // keeping the location, replaces entity.
                                        if (useCompressedRtfBody) {
                                            entity.getContentSource().write(mstr.toArray(), 0, (int) mstr.getLength());
                                            if (!endsWith(entity.getLocation(),
                                                    decode(new byte[] {})))
                                                entity.setLocation(entity.getLocation() + decode(new byte[] {}));
                                        } else {
                                            MimeMessage.loadRaw(mstr).writeTo(temp);
                                            entity = new MessageAttachment(temp, entity.getLocation(),
                                                    decode(new byte[] {}));
                                        }
                                    } finally {
                                        if (mstr != null)
                                            mstr.dispose();
                                    }
                                }

                                    break;
                                default:
                                    break;
                            }
                        break;
                    }

                    default:
                        break;
                }
            }

            // The entity's lastIndex and the group's position get the same index, which
            // applyEntities later compares to decide which pages survive; a replacement entity
            // from the method-5 branch is the one that receives it.
            entity.lastIndex = index;
            recordGroup.setPosition(index);
            destination.addItem(entity);
        }
    }

    /**
     * Null lists and empty lists both count as empty, so an instance whose lists were never
     * created reports true.
     */
    public final boolean isEmpty() {
        return (pages == null || pages.size() == 0) && (records == null || records.size() == 0);
    }

    /**
     * Searches every 430083 record for the first property whose low 32 flag bits equal 4105 and
     * that has a value, and returns that value decompressed by Compressor. A decompression failure
     * returns null at once instead of trying later properties; no match at all also gives null.
     */
    public final byte[] getCompressedBody() {
        for (Record item : records) {
            if (item.getObjectType() == 430083) {
                ItemList<PropertyValue3> properties = readProperties(item.getData());
                if (properties != null && properties.size() > 0)
                    for (PropertyValue3 property : properties)
                        if ((property.getFlags() & 4294967295L) == 4105L && property.getValues().size() > 0) {
                            try {
                                return new Compressor().decompress((byte[]) property.getValues().get_Item(0));
                            } catch (RuntimeException e) {
                                return null;
                            }
                        }
            }
        }
        return null;
    }

    /**
     * Reads only the first 430083 record, since the method returns inside the loop. textType is an
     * out parameter set from property 16350 and keeps its old value when that is absent. Property
     * 4115 gives the content: string types 30 and 31 as UTF-8 bytes, type 258 as raw bytes; the
     * last match wins, and null means no match or no 430083 record.
     */
    public final byte[] getTextData(int[] textType) {
        for (Record item : records) {
            if (item.getObjectType() == 430083) {
                Iterable<PropertyValue3> properties = readProperties(item.getData());
                byte[] textContent = null;
                for (PropertyValue3 property : properties) {
                    if ((property.getFlags() & 4294967295L) == 16350L && property.getValues().size() > 0)
                        textType[0] = ((Integer) property.getValues().get_Item(0)).intValue();
                    if ((property.getFlags() & 4294967295L) == 4115L && property.getValues().size() > 0)
                        switch (property.getDataType()) {
                            case 30:
                            case 31:
                                String value = cast(property.getValues().get_Item(0), String.class);
                                if (value != null)
                                    textContent = Encoding.getUtf8Encoding().getBytes(value);
                                break;
                            case 258:
                                textContent = cast(property.getValues().get_Item(0), byte[].class);
                                break;
                            default:
                                break;
                        }
                }
                return textContent;
            }
        }
        return null;
    }

    /**
     * Writes the header at offset 0, then every top-level record, then each group's records in
     * page order; this is the order loadFrom and addRecord expect on reading, with each group's
     * 430082 record first.
     */
    public final void save(SeekableStream stream) {
        BinaryWriter writer = new BinaryWriter(stream, Encoding.getUtf8Encoding());
        header.write(writer);
        for (Record record : records) {
            record.write(writer);
        }
        for (PositionedItem group : pages) {
            for (Record r : group) {
                r.write(writer);
            }
        }
        writer.flush();
        // Rewinds the stream so the caller can read the result from the start.
        writer.seek(0, 0);
    }

    /**
     * Synchronizes the page groups with a list of entities: pages with no matching entity are
     * removed, entities with lastIndex -1 become new pages, and records of matched pages are
     * rewritten from entity data. An empty list clears all pages and leaves records untouched; a
     * null list throws.
     */
    public final void applyEntities(ItemList<MimeEntity> entities) {
        if (entities == null)
            throw new ArgumentNullException(decode(new byte[] {}));

        if (entities.size() == 0) {
            pages.clear();
            return;
        }

        // Unmatched pages are collected first and removed in a second loop, so pages is not
        // changed while it is being iterated.
        ItemList<PositionedItem> deletedPages = new ItemList<PositionedItem>();
        for (final PositionedItem page : pages) {
            if (!entities.anyMatch(new Predicate() {
                public boolean matches(MimeEntity candidate) {
                    return candidate.lastIndex == page.getPosition();
                }

                @Override
                public boolean invoke(Object input) {
                    return matches((MimeEntity) input);
                }
            }))
                deletedPages.addItem(page);
        }

        for (int index = 0; index < deletedPages.size(); index++)
            ((ItemList<PositionedItem>) pages).removeItem(deletedPages.get_Item(index));

        for (final MimeEntity entity : entities) {
            // lastIndex -1 marks an entity without a page. The code page passed to createChild is
            // the page count for PageItem entities, otherwise the header's code page, or the ASCII
            // code page when the header has no second record data.
            if (entity.lastIndex == -1) {
                int codePage = 0;
                if (entity instanceof PageItem) {
                    codePage = pages.size();
                } else if (header.getSecond() == null || header.getSecond().getData() == null) {
                    codePage = Encoding.getAsciiEncoding().getCodePage();
                } else {
                    codePage = ByteConverter.toInt32(header.getSecond().getData(), 0);
                }

                // The new Attachment2 is serialized by buildPage with no parent and appended;
                // lastIndex then becomes the new page count, for example 4 after adding to three
                // pages.
                Attachment2 st = entity.createChild(detectBodyFormat(),
                        codePage, pages.size(), true);
                PositionedItem p = buildPage(st, null);
                pages.addItem(p);
                entity.lastIndex = pages.size();
            } else {
                // For an existing entity, only the records yielded by filtering pages on position
                // equal to its lastIndex are rewritten, each according to its object type.
                for (Record record : pages.where(new Predicate() {
                    public boolean matches(PositionedItem group) {
                        return group.getPosition() == entity.lastIndex;
                    }

                    @Override
                    public boolean invoke(Object input) {
                        return matches((PositionedItem) input);
                    }
                })) {
                    switch (record.getObjectType()) {
                        case 98320: {
                            MessageAttachment mica = cast(entity, MessageAttachment.class);
                            if (mica != null && !isNullOrEmpty(mica.getLocation())) {
                                // Name bytes use the entity's charset, then this resolver's
                                // encoding, then RecordFactory's default. The array is one byte
                                // longer than the encoded name and that last byte stays zero,
                                // restoring the terminator that buildEntities strips: a five-byte
                                // name is stored in six bytes.
                                Encoding l = mica.getCharset();
                                if (l == null)
                                    l = encoding;
                                if (l == null)
                                    l = RecordFactory.getDefaultValue();
                                byte[] bytes = l.getBytes(mica.getLocation());
                                byte[] usbArr3 = new byte[bytes.length + 1];
                                ArrayCopy.copy(SystemArray.wrap(bytes), 0, SystemArray.wrap(usbArr3), 0,
                                        bytes.length);
                                record.setData(usbArr3);
                            }
                        }

                            break;
                        case 425999: {
                            // The content source's full length sizes the array, and the read
                            // starts from the stream's current position.
                            int length = (int) entity.getContentSource().getLength();
                            byte[] usbArr = new byte[length];
                            entity.getContentSource().read(usbArr, 0, length);
                            record.setData(usbArr);
                        }

                            break;
                        case 430085: {
                            MessageAttachment mica = cast(entity, MessageAttachment.class);
                            if (mica != null) {
                                ItemList<PropertyValue3> properties = readProperties(record.getData());
                                // Checks whether any property already has low flag bits 12289; if
                                // none does and the location is non-empty and differs from a fixed
                                // value, an empty binary property is appended with type 805371934,
                                // or 805371935 when detectBodyFormat returns 1, the pair
                                // buildEntities reads as the long name.
                                boolean foundAttachName = false;
                                for (PropertyValue3 item : properties)
                                    if ((item.getFlags() & 4294967295L) == 12289L) {
                                        foundAttachName = true;
                                    }
                                if (!foundAttachName && !isNullOrEmpty(mica.getLocation()) &&
                                        !equalsWithComparison(mica.getLocation(),
                                                decode(new byte[] {}),
                                                (short) 5))
                                    properties.addItem(new PropertyValue3(PropertyValue2.createBinary(
                                            805371934L + (
                                                    detectBodyFormat() == 1 ? 1 : 0),
                                            new byte[0]), null));
                                MemoryStream ms = new MemoryStream();
                                try {
                                    BinaryWriter writer = new BinaryWriter(ms);
                                    try {
                                        // The count is written after the optional addition, so it
                                        // includes the appended property; each property is then
                                        // rewritten in list order as a single run.
                                        writer.writeInt32(properties.size());
                                        for (PropertyValue3 item : properties) {
                                            // Properties with low flag bits 14084, 14087 or 12289
                                            // get the entity's location as their first value.
                                            if ((item.getFlags() & 4294967295L) == 14084L ||
                                                    (item.getFlags() & 4294967295L) == 14087L ||
                                                    (item.getFlags() & 4294967295L) == 12289L) {
                                                item.getValues().set_Item(0, mica.getLocation());
                                            }
                                            // For tag 922812429 the content is sniffed by
                                            // CompositeMode.detect from position 0; formats 1 and
                                            // 2 select a BodyFormat, the nested message is
                                            // reopened with it and saved with saveToMsg, and the
                                            // saved bytes replace the first value. Any other
                                            // format leaves the value unchanged.
                                            if ((item.getTypeTag() & 4294967295L) == 922812429L) {
                                                BodyFormat format = null;
                                                mica.getContentSource().setPosition(0L);
                                                Color2 cmd = CompositeMode.detect(mica.getContentSource());
                                                if (cmd.getFormat() == 1) {
                                                    format = new ServiceOptions();
                                                } else if (cmd.getFormat() == 2) {
                                                    format = new RenderState();
                                                }

                                                if (format != null) {
                                                    MailMessage nestedMail = MailMessage.open(
                                                            mica.getContentSource(), format);
                                                    MemoryStream st = new MemoryStream();
                                                    try {
                                                        nestedMail.saveToMsg(st);
                                                        byte[] usbArr3 = {};
                                                        item.getValues().set_Item(0,
                                                                ChartDocument.concat(usbArr3, st.toArray()));
                                                    } finally {
                                                        if (st != null)
                                                            st.dispose();
                                                    }
                                                }
                                            }
                                            item.write(writer);
                                        }
                                        writer.flush();
                                        record.setData(ms.toArray());
                                    } finally {
                                        if (writer != null)
                                            writer.dispose();
                                    }
                                } finally {
                                    if (ms != null)
                                        ms.dispose();
                                }
                            }
                        }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Takes the last body part whose media type equals RTF_CONTENT_TYPE and reads its full
     * content; without such a part nothing changes. The bytes are then compressed into tag
     * 269025538 of every 430083 record, the tag buildMailMessage decompresses. The parameter
     * shadows the pages field.
     */
    public final void applyPageData(PageCollection pages) {
        if (pages == null)
            throw new ArgumentNullException(decode(new byte[] {}));

        byte[] rtf = null;
        String RTF_CONTENT_TYPE = decode(new byte[] {});
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
            BodyPart part = (BodyPart) iterator.next();
            if (RTF_CONTENT_TYPE.equals(part.getContentType().getMediaType())) {
                rtf = new byte[(int) part.getContentSource().getLength()];
                part.getContentSource().read(rtf, 0, rtf.length);
            }
        }

        if (rtf == null)
            return;

        for (Record record : records)
            switch (record.getObjectType()) {
                case 430083:

                    ItemList<PropertyValue3> properties = readProperties(record.getData());
                    MemoryStream ms = new MemoryStream();

                    try {
                        BinaryWriter writer = new BinaryWriter(ms);
                        try {
                            // Each 430083 record is rebuilt as one Int32 count followed by every
                            // property, the single-run layout readProperties accepts; properties
                            // from several runs in the original data end up in one run.
                            writer.writeInt32(properties.size());
                            for (PropertyValue3 item : properties) {
                                if (item.getTypeTag() == 269025538L && item.getValues().size() > 0) {
                                    item.getValues().set_Item(0, new Compressor().compress(rtf));
                                }

                                item.write(writer);
                            }

                            writer.flush();
                            record.setData(ms.toArray());
                        } finally {
                            if (writer != null)
                                writer.dispose();
                        }
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * Converts this instance to a MailMessage with bodies decoded.
     */
    final MailMessage asMailMessage() {
        return toMailMessage(this, true);
    }

    /**
     * Returns 1 or 0 from the 430083 records. Tag 873267203 with bit 0x00040000 set returns 1 at
     * once. Otherwise data types 31 and 30 are counted into textTypes and htmlTypes; after each
     * record the larger count decides (31 gives 1, 30 gives 0), and a tie carries the counts into
     * the next record. Undecided gives 1; 2 of type 31 and 5 of type 30 give 0.
     */
    final int detectBodyFormat() {
        int textTypes = 0;
        int htmlTypes = 0;
        long messageFlagsMask = 0x00040000L;

        for (Record item : records)
            if (item.getObjectType() == 430083) {
                ItemList<PropertyValue3> properties = readProperties(item.getData());
                if (properties != null && properties.size() > 0) {
                    for (PropertyValue3 property : properties) {
                        if (property.getTypeTag() == 873267203L) {
                            long messageFlags = property.toPropertyValue().getInt64();
                            if ((messageFlags & messageFlagsMask) == 0x00040000L)
                                return 1;
                        }

                        if (property.getDataType() == 31) {
                            textTypes++;
                        } else if (property.getDataType() == 30) {
                            htmlTypes++;
                        }
                    }

                    if (textTypes > 0 && htmlTypes == 0 || textTypes > htmlTypes)
                        return 1;
                    if (textTypes == 0 && htmlTypes > 0 || textTypes < htmlTypes)
                        return 0;
                }
            }
        return 1;
    }

    /**
     * Returns the first value of the first property tagged 1703966 or 1703967 in any 430083
     * record, the tags buildMailMessage fills from the charset record, or Empty when none is
     * found.
     */
    final String getCharsetName() {
        for (Record item : records)
            if (item.getObjectType() == 430083) {
                ItemList<PropertyValue3> properties = readProperties(item.getData());
                if (properties != null && properties.size() > 0)
                    for (PropertyValue3 property : properties)
                        if (property.getTypeTag() == 1703966L || property.getTypeTag() == 1703967L)
                            return (String) property.getValues().get_Item(0);
            }
        return Empty;
    }

    /**
     * Parses a property blob: while bytes remain, an unsigned 32-bit count is read and that many
     * PropertyValue3 entries follow, so one blob may hold several runs back to back. An entry with
     * a non-zero numeric value is dropped when an earlier one has the same numeric value; entries
     * with numeric value 0 are always kept. A RuntimeException is logged and the entries read so
     * far are returned; the reader is closed either way.
     */
    private ItemList<PropertyValue3> readProperties(byte[] data) {
        ItemList<PropertyValue3> properties = new ItemList<PropertyValue3>();
        BinaryReader reader = new BinaryReader(new MemoryStream(data));
        try {
            while (reader.getStream().getPosition() < reader.getStream().getLength()) {
                long propertyCount = reader.readUInt32();
                for (; (propertyCount & 0xFFFFFFFFL) > 0L; propertyCount--) {
                    PropertyValue3 property = new PropertyValue3(reader, encoding, true);
                    if ((property.getNumericValue() & 0xFFFFFFFFL) != 0L) {
                        if (!containsValue(properties, property))
                            properties.addItem(property);
                    } else {
                        properties.addItem(property);
                    }
                }
            }
            return properties;
        } catch (RuntimeException ex) {
            Logger.logDebug(ex.getMessage());
            return properties;
        } finally {
            reader.close();
        }
    }

    /**
     * Builds one Attachment2 from a page group and adds it to mailMessage's attachments. Record
     * 425999 becomes property 922812674; each property of a 430085 record is converted, and
     * data-type 13 properties are inspected for a 16-byte prefix. Finally tag 237043715 is set to
     * pageIndex on whichever attachment at refers to by then.
     */
    private void appendPage(ItemEnumerable<Record> group, MailMessage mailMessage, int pageIndex) {
        ArgumentChecks.checkNotNull(mailMessage, decode(new byte[] {}));

        if (group == null)
            throw new ArgumentNullException(decode(new byte[] {}));

        Attachment2 at = new Attachment2();
        at.setParent(mailMessage);
        for (Record item : group) {
            switch (item.getObjectType()) {
                case 425999:
                    // Stored with flag value 6 under tag 922812674, the tag buildEntities reads
                    // content from and serializeAttachments leaves out.
                    at.addProperty(new PropertyValue2(922812674L, 6L, item.getData()));
                    break;
                case 430085: {
                    for (PropertyValue3 pItem : readProperties(item.getData())) {
                        PropertyValue2 prop = pItem.toPropertyValue();
                        // Array-typed properties get their type code remapped and are registered
                        // by string name if present, else by a non-zero numeric id; they are still
                        // added to the attachment below unless their data type is 13.
                        if (mailMessage != null && mailMessage.getPropertyMapper() != null && prop.isArrayType()) {
                            prop.setTypeCode(mailMessage.getPropertyMapper().mapType(prop.getDataType()));
                            if (!isNullOrEmpty(pItem.getStringValue())) {
                                mailMessage.getPropertyMapper().setValue(prop, pItem.getStringValue(),
                                        pItem.getGuid().toValue());
                            } else if (pItem.getNumericValue() != 0L) {
                                mailMessage.getPropertyMapper().setValue(prop, pItem.getNumericValue(),
                                        pItem.getGuid().toValue());
                            }
                        }

                        switch (pItem.getDataType()) {
                            // Data-type 13 properties never reach the default add: ones of 16
                            // bytes or fewer, or with an unrecognized prefix, are dropped, and the
                            // two recognized prefixes are handled below.
                            case 13:
                                if (prop.getData().length > 16) {
                                    byte[] header = new byte[16];
                                    ArrayCopy.copy(SystemArray.wrap(prop.getData()), 0, SystemArray.wrap(header), 0,
                                            header.length);

                                    // With the first prefix, the rest is parsed as a nested
                                    // message and at is replaced by an attachment created from it
                                    // at pageIndex; continue moves on to the next property, so
                                    // later properties go to the replacement.
                                    if (ByteSequence.areEqual(new ByteSequence(header),
                                            new ByteSequence(decode(new byte[] {})))) {
                                        MailMessage nestedMessage = MailMessage.fromStream(new MemoryStream(
                                                prop.getData(), 16, prop.getData().length - 16));
                                        if (mailMessage != null) {
                                            at = mailMessage.getAttachments().createFromMessage(Empty,
                                                    nestedMessage, pageIndex);
                                        }
                                        continue;
                                    }
                                    // With the second prefix, the rest is opened as a compound
                                    // file and each MemoryStream entry of its root storage becomes
                                    // a resource numbered from 0 in key order; the
                                    // DocumentResource is built with the property's 32-bit tag and
                                    // carries the storage class id. Attach method 6, the value
                                    // buildEntities treats as a compound file, is added if absent.
                                    if (ByteSequence.areEqual(new ByteSequence(header),
                                            new ByteSequence(decode(new byte[] {})))) {
                                        DocumentResource documentResource = new DocumentResource(pItem.getTypeTag() & 4294967295L);
                                        byte[] data = new byte[prop.getData().length - 16];
                                        ArrayCopy.copy(SystemArray.wrap(prop.getData()), 16, SystemArray.wrap(data), 0,
                                                data.length);
                                        documentResource.copyData(data);
                                        long value = 0L;
                                        CompoundFile compoundFile = new CompoundFile(new MemoryStream(data));
                                        for (String name : compoundFile.getRootStorage().getKeys()) {
                                            MemoryStream stream = cast(compoundFile.getRootStorage().getEntry(name),
                                                    MemoryStream.class);
                                            if (stream != null) {
                                                byte[] resData = stream.toArray();
                                                PropertyValue2 resource = new PropertyValue2(name, value, 6L, resData);
                                                documentResource.getResources().set(value, resource);
                                                value++;
                                            }
                                        }
                                        documentResource.setInfo(new DocumentInfo(compoundFile.getRootStorage().getClassId().toValue()));
                                        at.addProperty(documentResource);
                                        if (!at.getProperties().containsId(923074563L))
                                            at.addProperty(PropertyValue2.createInt32(923074563L, 6L));
                                    }
                                }
                                break;
                            default:
                                at.addProperty(prop);
                                break;
                        }
                    }
                }

                    break;
                default:
                    break;
            }
        }

        // Set last, so it overrides any value for tag 237043715 taken from the properties.
        at.getProperties().set(237043715L, PropertyValue2.createInt32(237043715L, pageIndex));
        mailMessage.getAttachments().add(at);
    }

    /**
     * Builds the message from resolver's records, appends its page groups with indexes 0, 1, 2 and
     * so on, and finishes the attachment list. appendPage runs on this instance, so its property
     * parsing uses this instance's encoding even when resolver is a different object.
     */
    private MailMessage toMailMessage(ContentResolver resolver, boolean bodyOnly) {
        if (resolver == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        MailMessage mailMessage = resolver.buildMailMessage(bodyOnly);
        int pageIndex = 0;
        Iterator iterator = resolver.pages.iterator();
        while (iterator.hasNext()) {
            appendPage((ItemList) iterator.next(), mailMessage, pageIndex);
            pageIndex++;
        }
        mailMessage.finishAttachments();
        return mailMessage;
    }

    /**
     * Chooses a media type from the lowercased meta-file string: two fixed markers select either a
     * fixed type with a fixed extension or a type sniffed from the stream bytes by TagWriter, and
     * anything else gets a fixed default. fileName is in and out: the extension is appended unless
     * the name already ends with it under comparison mode 5. A non-empty name is formatted
     * together with the type.
     */
    private static ContentType resolveContentType(String attachMetaFileString, MemoryStream embeddedStream,
            String[] fileName) {
        String defaultType;
        String newExtension;
        if (contains(toLower(attachMetaFileString), decode(new byte[] {}))) {
            defaultType = decode(new byte[] {});
            newExtension = decode(new byte[] {});
        } else if (contains(toLower(attachMetaFileString), decode(new byte[] {}))) {
            defaultType = TagWriter.detectFormatName(embeddedStream.toArray());
            if (isNullOrEmpty(defaultType)) {
                defaultType = decode(new byte[] {});
                newExtension = Empty;
            } else if (startsWith(defaultType, decode(new byte[] {}))) {
                newExtension = format(decode(new byte[] {}),
                        new Object[] { substring(defaultType,
                                decode(new byte[] {}).length()) });
            } else {
                newExtension = Empty;
            }
        } else {
            defaultType = decode(new byte[] {});
            newExtension = Empty;
        }
        if (!isNullOrEmpty(newExtension) && !isNullOrEmpty(fileName[0]) && !endsWithComparison(fileName[0],
                newExtension, (short) 5))
            fileName[0] = concat(fileName[0], newExtension);
        return new ContentType(
                isNullOrEmpty(fileName[0]) ? defaultType : format(decode(new byte[] {}),
                        new Object[] { defaultType, fileName[0] }));
    }

    /**
     * Reads records into message properties, a document list and raw bodies. The first
     * string-typed property decides unicodeDoc: types 31 or 4127 make it true, 30 or 4126 false,
     * and it then stays fixed; in a non-Unicode document type 31 properties are skipped. Array
     * properties are held aside and added through the property mapper at the end. With buildBodies
     * false no HTML body property or text bodies are set.
     */
    private MailMessage buildMailMessage(boolean buildBodies) {
        // Without a records list an empty MailMessage is returned.
        if (records == null)
            return new MailMessage(false);
        ItemDictionary<PropertyValue3, PropertyValue2> arrayProperties = new ItemDictionary<PropertyValue3, PropertyValue2>();
        ObjectTable properties = new ObjectTable();
        Iterable<DefinedName> defaultViewEntries = null;
        byte[] textBody = null;
        byte[] rtfBody = null;
        byte[] htmlBody = null;
        String charsetName = null;
        Boolean unicodeDoc = null;
        for (Record item : records) {
            switch (item.getObjectType()) {
                case 98308:
                    textBody = item.getData();
                    break;
                case 163852:
                    htmlBody = item.getData();
                    break;
                case 430083: {
                    ItemList<PropertyValue3> valueList = readProperties(item.getData());
                    for (PropertyValue3 pItem : valueList) {
                        if (unicodeDoc == null) {
                            if (pItem.getDataType() == 31 || pItem.getDataType() == 4127) {
                                unicodeDoc = Boolean.valueOf(true);
                            }

                            if (pItem.getDataType() == 30 || pItem.getDataType() == 4126) {
                                unicodeDoc = Boolean.valueOf(false);
                            }
                        }

                        if (unicodeDoc != null && !unicodeDoc.booleanValue() &&
                                pItem.getDataType() == 31)
                            continue;
                        PropertyValue2 prop = pItem.toPropertyValue();
                        if (prop != null) {
                            if (prop.isArrayType()) {
                                arrayProperties.addItem(pItem, prop);
                            } else {
                                // The tag is masked to 32 bits and used as the key, so a repeated
                                // tag keeps the last property read.
                                properties.set(pItem.getTypeTag() & 4294967295L, prop);
                            }
                        }

                        // The compressed value under 269025538 is decompressed into rtfBody, later
                        // decoded with the header's code page.
                        if (pItem.getTypeTag() == 269025538L && pItem.getValues().size() > 0)
                            rtfBody = new Compressor().decompress((byte[]) pItem.getValues().get_Item(0));
                    }
                    // Written after each 430083 record is processed: 265849 has bit 0x00040000 set
                    // and 134777 does not, the bit detectBodyFormat tests under the same tag; an
                    // undecided unicodeDoc gives 134777.
                    properties.set(873267203L, PropertyValue2.createNumeric(873267203L,
                            unicodeDoc != null && unicodeDoc.booleanValue() ? 265849 : 134777, 0L));
                    break;
                }
                case 430084: {
                    // The list written by serializeTree is parsed by ChunkParser; with several
                    // 430084 records only the last one's list is kept.
                    Iterable<DefinedName> tmpList = ChunkParser.parse(item.getData());
                    defaultViewEntries = tmpList;
                    break;
                }
                case 491528:
                    // The charset record ends with the NUL terminator from encodeText; it is
                    // decoded as ASCII, trimmed of NUL characters and mapped, and an unmapped name
                    // becomes null, which adds no charset property below.
                    String cp = Encoding.getAsciiEncoding().getString(item.getData());
                    cp = trimChars(cp, new char[] { '\0' });
                    charsetName = mapCharset(cp);
                    break;
                default:
                    break;
            }
        }

        // The HTML record becomes tag 268435487 in Unicode documents and 268435486 otherwise,
        // including when no string property set unicodeDoc.
        if (buildBodies && htmlBody != null && htmlBody.length > 0)
            if (unicodeDoc != null && unicodeDoc.booleanValue()) {
                properties.set(268435487L, new PropertyValue2(268435487L,
                        htmlBody));
            } else {
                properties.set(268435486L, new PropertyValue2(268435486L,
                        htmlBody));
            }

        // A mapped charset is stored under 1703967 as Unicode bytes or under 1703966 as ASCII
        // bytes, following unicodeDoc, unless the properties already hold that tag.
        if (!isNullOrEmpty(charsetName)) {
            if (unicodeDoc != null && unicodeDoc.booleanValue()) {
                if (!properties.containsId(1703967L))
                    properties.set(1703967L,
                            new PropertyValue2(decode(new byte[] {}), 1703967L, 6L,
                                    Encoding.getUnicodeEncoding().getBytes(charsetName)));
            } else if (!properties.containsId(1703966L))
                properties.set(1703966L,
                        new PropertyValue2(decode(new byte[] {}), 1703966L, 6L,
                                Encoding.getAsciiEncoding().getBytes(charsetName)));
        }
        MailMessage mailMessage = MailMessage.fromProperties(properties, true);
        // After the message is built, a fixed fallback charset is added under the tag matching the
        // message's own Unicode setting when that tag is still missing.
        if (mailMessage.isUnicode() && !mailMessage.getProperties().containsId(1703967L))
            mailMessage.addProperty(new PropertyValue2(1703967L, Encoding.getUnicodeEncoding()
                    .getBytes(decode(new byte[] {}))));
        else if (!mailMessage.isUnicode() && !mailMessage.getProperties().containsId(1703966L))
            mailMessage.addProperty(new PropertyValue2(1703966L, Encoding.getAsciiEncoding()
                    .getBytes(decode(new byte[] {}))));

        // Array properties are added only when the message has a property mapper and the value has
        // data, by string name when pKey has one, otherwise by a non-zero numeric id; entries with
        // neither are dropped.
        if (mailMessage.getPropertyMapper() != null)
            for (PropertyValue3 pKey : (ItemDictionary.KeyCollection<PropertyValue3, ?>) arrayProperties.keys()) {
                PropertyValue2 pVal = (PropertyValue2) arrayProperties.get_Item(pKey);
                if (pVal.getData() != null && pVal.getData().length > 0) {
                    if (!isNullOrEmpty(pKey.getStringValue())) {
                        mailMessage.addValue(pKey.getDataType(), pVal.getData(), pKey.getStringValue(),
                                pKey.getGuid().toValue(), pVal.copyValues());
                        continue;
                    }
                    if (pKey.getNumericValue() != 0L) {
                        mailMessage.addValue(pKey.getDataType(), pVal.getData(), pKey.getNumericValue(),
                                pKey.getGuid().toValue(), pVal.copyValues());
                    }
                }
            }

        if (defaultViewEntries != null)
            for (DefinedName item : defaultViewEntries)
                mailMessage.getDocuments().add(item);
        if (buildBodies) {
            Encoding enc = Encoding.getAsciiEncoding();
            // The body code page is the first Int32 of the header's second record when it has at
            // least 4 bytes; a code page that RecordFactory rejects with one of the three caught
            // exceptions falls back to ASCII.
            if (header.getSecond() != null && header.getSecond().getData() != null && header.getSecond()
                    .getData().length > 3) {
                int codePage = ByteConverter.toInt32(header.getSecond().getData(), 0);
                try {
                    enc = RecordFactory.fromIndex(codePage);
                } catch (ArgumentOutOfRangeException aor) {
                    enc = Encoding.getAsciiEncoding();
                } catch (ArgumentException ae) {
                    enc = Encoding.getAsciiEncoding();
                } catch (UnsupportedOperationException ex) {
                    enc = Encoding.getAsciiEncoding();
                }
            }

            // The plain-text record fills the text body only if the properties did not already
            // provide one; non-empty decompressed 269025538 content replaces the HTML body.
            if (isNullOrEmpty(mailMessage.getTextBody()) && textBody != null &&
                    textBody.length > 0)
                mailMessage.setTextBody(enc.getString(textBody));
            if (rtfBody != null && rtfBody.length > 0)
                mailMessage.setHtmlBody(enc.getString(rtfBody));
        }
        return mailMessage;
    }

    /**
     * Duplicates are judged only by getNumericValue; each call is one pass over the list, so
     * readProperties does quadratic work in the property count.
     */
    private static boolean containsValue(ItemList<PropertyValue3> properties, PropertyValue3 property) {
        for (PropertyValue3 p : properties)
            if (p.getNumericValue() == property.getNumericValue())
                return true;
        return false;
    }

    /**
     * Maps a charset name by lookup: results 5 to 12 give fixed names; for any other result the
     * name is kept when it starts with a fixed prefix, and null is returned otherwise, including
     * for empty input.
     */
    private String mapCharset(String name) {
        switch (choices.lookup(name)) {
            case 5:
                return decode(new byte[] {});
            case 6:
                return decode(new byte[] {});
            case 7:
                return decode(new byte[] {});
            case 8:
                return decode(new byte[] {});
            case 9:
                return decode(new byte[] {});
            case 10:
                return decode(new byte[] {});
            case 11:
                return decode(new byte[] {});
            case 12:
                return decode(new byte[] {});
            default:
                if (!isNullOrEmpty(name) &&
                        startsWith(name, decode(new byte[] {}))) {
                    return name;
                }
                return null;
        }
    }

    /**
     * Routes a parsed record by attribute type: 1 goes to records, 2 to the last page group, other
     * types are dropped. A 430082 record first opens a new group and so becomes its first record;
     * type-2 records rely on a 430082 record having opened a group before them.
     */
    private void addRecord(Record record) {
        switch (record.getAttributeType()) {
            case 1:
                records.addItem(record);
                break;
            case 2:
                if (record.getObjectType() == 430082) {
                    PositionedItem group = new PositionedItem();
                    pages.addItem(group);
                }
                pages.get_Item(pages.size() - 1).addItem(record);
                break;
            default:
                break;
        }
    }

    /**
     * Produces the top-level records in a fixed order: 561158, 430087 with the timestamp, 491528
     * with the charset name, 294925, the optional 98308 text body, optional 229381, 229408 and
     * 98313 records, then the property run 430083 and the document list 430084.
     */
    private void buildRecords(MailMessage mailMessage) {
        if (mailMessage == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        records = new ItemList<Record>();
        records.addItem(new Record(561158, 1, ByteConverter.getBytesInt32(65536)));
        records.addItem(new Record(430087, 1, ByteConverter.getBytesInt64(mailMessage.timestamp)));

        // When the message charset equals one fixed name a different fixed name is recorded;
        // otherwise the charset name is stored as it is, NUL-terminated.
        if (decode(new byte[] {}).equals(mailMessage.getCharsetName())) {
            records.addItem(new Record(491528, 1, encodeText(decode(new byte[] {}))));
        } else {
            records.addItem(new Record(491528, 1, encodeText(mailMessage.getCharsetName())));
        }

        // The Int16 written is 3 minus the value of property 1507331: 1 gives 2 and 0 gives 3.
        // Without the property it is 2, and a present but unreadable value counts as 1, also
        // giving 2.
        byte[] importClass = mailMessage.getProperties().containsId(1507331L)
                ? ByteConverter.getBytesInt16((short) (3 - (mailMessage.getInt16(1507331L) == null ? 1
                        : mailMessage.getInt16(1507331L).intValue())))
                : ByteConverter.getBytesInt16((short) 2);
        records.addItem(new Record(294925, 1, importClass));

        // The text body record is written only when the message has a non-empty text body.
        if (!isNullOrEmpty(mailMessage.getTextBody()))
            records.addItem(new Record(98308, 1, encodeText(mailMessage.getTextBody())));

        if (DateTime.isEqual(mailMessage.getDocumentDate(), DateTime.zero))
            records.addItem(new Record(229381, 1, encodeDateTime(mailMessage.getDocumentDate().getFileTime())));

        if (mailMessage.getProperties().containsId(805830720L)) {
            DateTime time = mailMessage.getTime(805830720L);
            if (time == null)
                DateTime.zero.checkNotNull(time);
            records.addItem(new Record(229408, 1, encodeDateTime(time.getFileTime())));
        }
        if (mailMessage.getProperties().containsId(806027522L)) {
            String id = toText(mailMessage.getBytesRaw(806027522L));
            records.addItem(new Record(98313, 1, encodeText(id)));
        }

        // The property record is one count-prefixed run from serializeProperties, and the list
        // record comes from serializeTree.
        records.addItem(new Record(430083, 1, serializeProperties(mailMessage)));
        records.addItem(new Record(430084, 1, serializeTree(mailMessage)));
    }

    /**
     * One group per attachment, in attachment order, each serialized with the message as parent.
     */
    private void buildPages(MailMessage mailMessage) {
        if (mailMessage == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        pages = new ItemList<PositionedItem>();
        for (Attachment2 item : mailMessage.getAttachments()) {
            PositionedItem group = buildPage(item, mailMessage);
            pages.addItem(group);
        }
    }

    /**
     * Serializes one attachment as a page group. The 430082 record comes first so addRecord starts
     * a new group there on reading; then optional raw data (425999), the long or else the short
     * name (98320), tag 923336962 data (426001), two optional date records (229394, 229395), tag
     * 923533342 text (430081), and the property run 430085 last.
     */
    private PositionedItem buildPage(Attachment2 attach, CalendarComponent parent) {
        if (attach == null)
            throw new ArgumentNullException(decode(new byte[] {}));

        PositionedItem group = new PositionedItem();

        // Fourteen bytes: Int16 1 at offset 0, Int32 -1 at offsets 2 to 5, and zeros in bytes 6 to
        // 13.
        byte[] b = new byte[14];
        SystemArray.wrap(ByteConverter.getBytesInt16((short) 1)).copyTo(SystemArray.wrap(b), 0);
        SystemArray.wrap(ByteConverter.getBytesInt32(-1)).copyTo(SystemArray.wrap(b), 2);
        group.addItem(new Record(430082, 2, b));
        if (attach.getRawData() != null)
            group.addItem(new Record(425999, 2, attach.getRawData()));

        if (!isNullOrEmpty(attach.getLongName())) {
            group.addItem(new Record(98320, 2, encodeText(attach.getLongName())));
        } else if (!isNullOrEmpty(attach.getShortName())) {
            group.addItem(new Record(98320, 2, encodeText(attach.getShortName())));
        }

        if (attach.getProperties().containsId(923336962L))
            group.addItem(new Record(426001, 2, attach.getBytesRaw(923336962L)));
        if (attach.getProperties().containsId(805765184L)) {
            DateTime time = attach.getTime(805765184L);
            if (time == null)
                DateTime.zero.checkNotNull(time);
            group.addItem(new Record(229394, 2, encodeDateTime(time.getFileTime())));
        }

        if (attach.getProperties().containsId(805830720L)) {
            DateTime time = attach.getTime(805830720L);
            if (time == null)
                DateTime.zero.checkNotNull(time);
            group.addItem(new Record(229395, 2, encodeDateTime(time.getFileTime())));
        }

        if (attach.getProperties().containsId(923533342L)) {
            Record rec = new Record(430081, 2, encodeText(attach.getStringRaw(923533342L)));
            group.addItem(rec);
        }

        group.addItem(new Record(430085, 2, serializeAttachments(attach, parent)));
        return group;
    }

    /**
     * Wraps a property and its owning node in a PropertyValue3 and returns the bytes its write
     * produces; readProperties reads entries of this form back.
     */
    private byte[] serializeProperty(PropertyValue2 prop, CalendarComponent node) {
        if (prop == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        PropertyValue3 pvt = new PropertyValue3(prop, node);

        MemoryStream ms = new MemoryStream();
        try {
            BinaryWriter bw = new BinaryWriter(ms);
            pvt.write(bw);
            bw.flush();
            return ms.toArray();
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Builds an attachment property run: an Int32 count followed by every property with flags
     * under 32768 and non-empty data, except tag 922812674, which appendPage rebuilds from the
     * 425999 record.
     */
    private byte[] serializeAttachments(Attachment2 attach, CalendarComponent parent) {
        byte[] data = null;

        int propertyCount = 0;
        for (PropertyValue2 prop : (ValueCollection<PropertyValue2>) attach.getProperties().getValues()) {
            if (prop.getFlags() < 32768L &&
                    prop.getData() != null &&
                    prop.getData().length != 0 &&
                    prop.getFullTypeCode() != 922812674L) {
                data = ChartDocument.concat(data, serializeProperty(prop, parent));
                propertyCount++;
            }
        }

        return ChartDocument.concat(ByteConverter.getBytesInt32(propertyCount), data);
    }

    /**
     * Writes the document list into a new memory stream and returns its bytes; buildMailMessage
     * parses them in its 430084 case with ChunkParser.
     */
    private byte[] serializeTree(MailMessage mailMessage) {
        MemoryStream stream = new MemoryStream();
        writeEntries(stream, mailMessage);
        return stream.toArray();
    }

    /**
     * Layout: an unsigned 32-bit document count, then each document as an unsigned 32-bit property
     * count followed by its properties, each written as a header and then a value.
     */
    private void writeEntries(SeekableStream stream, MailMessage mailMessage) {
        byte[] buffer = ByteConverter.getBytesUInt32(mailMessage.getDocuments().size() & 4294967295L);
        stream.write(buffer, 0, buffer.length);
        Iterator iterator = mailMessage.getDocuments().iterator();
        while (iterator.hasNext()) {
            writeProperties(stream, (DefinedName) iterator.next());
        }
    }

    private void writeProperties(SeekableStream stream, PropertySet properties) {
        byte[] buffer = ByteConverter.getBytesUInt32(properties.getProperties().size() & 4294967295L);
        stream.write(buffer, 0, buffer.length);
        Iterator iterator = properties.getProperties().iterator();
        while (iterator.hasNext()) {
            writeProperty(stream, (PropertyValue2) ((KeyValuePair) iterator.next()).getValue());
        }
    }

    private void writeProperty(SeekableStream stream, PropertyValue2 prop) {
        writeHeader(stream, prop);
        writeValue(stream, prop);
    }

    /**
     * The header is the UInt16 data type and the flags written as UInt16; flags above 32768 mark a
     * TableEntry, whose prefix, kind and value follow before the ordinary value.
     */
    private void writeHeader(SeekableStream stream, PropertyValue2 prop) {
        byte[] buffer = ByteConverter.getBytesUInt16(prop.getDataType() & 0xFFFF);
        stream.write(buffer, 0, buffer.length);
        buffer = ByteConverter.getBytesUInt16((int) prop.getFlags());
        stream.write(buffer, 0, buffer.length);
        if (prop.getFlags() > 32768L)
            writeEntry(stream, (TableEntry) prop);
    }

    /**
     * Prefix bytes, then the kind as an unsigned 32-bit value, then the value in the form the kind
     * selects.
     */
    private void writeEntry(SeekableStream stream, TableEntry prop) {
        byte[] prefix = prop.getPrefix().toBytes();
        stream.write(prefix, 0, prefix.length);
        byte[] buffer = ByteConverter.getBytesUInt32(prop.getKind() & 4294967295L);
        stream.write(buffer, 0, buffer.length);
        writeEntryValue(stream, prop);
    }

    /**
     * Kind 0 writes the value as an encoded 32-bit number; any other kind writes it as a
     * length-prefixed string.
     */
    private void writeEntryValue(SeekableStream stream, TableEntry prop) {
        if (prop.getKind() == 0) {
            writeIntValue(stream, prop);
        } else {
            writeStringValue(stream, prop);
        }
    }

    private void writeIntValue(SeekableStream stream, TableEntry prop) {
        byte[] buffer = ByteConverter
                .getBytesUInt32(UInt32Utils.encodeInt(prop.getValue(), 515));
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes an unsigned 32-bit byte length, the encoded bytes, and two zero bytes when the length
     * is not a multiple of 4; a 6-byte string takes 4 + 6 + 2 = 12 bytes.
     */
    private void writeStringValue(SeekableStream stream, TableEntry prop) {
        byte[] buffer = Encoding.getUnicodeEncoding().getBytes(prop.getValue());
        byte[] bufferLen = ByteConverter.getBytesUInt32(buffer.length & 4294967295L);
        stream.write(bufferLen, 0, bufferLen.length);
        stream.write(buffer, 0, buffer.length);
        if (buffer.length % 4 != 0) {
            buffer = new byte[] { 0, 0 };
            stream.write(buffer, 0, buffer.length);
        }
    }

    /**
     * Writes by data type: 2 as Int16 in a 4-byte slot, 3 Int32, 4 float, 5 double, 20 Int64, 64 a
     * file time as Int64, 72 a GUID, 11 a boolean plus three zero bytes, 30 and 31 one-element
     * ASCII or Unicode string lists, 4098 an Int16 list, 4126 and 4127 string lists, 258 and 4354
     * binary lists. Type 10 writes nothing; any other type throws and leaves the stream partly
     * written.
     */
    private void writeValue(SeekableStream stream, PropertyValue2 prop) {
        switch (prop.getDataType()) {
            case 2:
                writeInt16(stream, prop.getInt16());
                break;
            case 3:
                writeInt32(stream, prop.getInt32());
                break;
            case 4:
                writeSingle(stream, prop.getSingle());
                break;
            case 5:
                writeDouble(stream, prop.getDouble());
                break;
            case 20:
                writeInt64(stream, prop.getInt64());
                break;
            case 72:
                writeGuid(stream, (new ByteSequence(prop.getData())).toValue());
                break;
            case 64:
                writeInt64(stream, prop.getDateTime().toFileTime());
                break;
            case 11:
                writeBoolean(stream, prop.getBoolean());
                break;
            case 30: {
                ItemList<String> values = new ItemList<String>(
                        SystemArray.toGenericList(new String[] { prop.getString() }));
                writeStringList(stream, Encoding.getAsciiEncoding(), values);
                break;
            }

            case 31: {
                ItemList<String> values = new ItemList<String>(
                        SystemArray.toGenericList(new String[] { prop.getString() }));
                writeStringList(stream, Encoding.getUnicodeEncoding(), values);
                break;
            }

            case 4098: {
                ItemList<Short> int16Values = new ItemList<Short>();
                if (prop.getData() != null) {
                    // Two bytes per value; an odd trailing byte is left out, so 5 bytes give 2
                    // values, and null data gives an empty list.
                    int count = prop.getData().length / 2;
                    for (int index = 0; index < count; index++)
                        int16Values.addItem(Short.valueOf((short) ByteConverter.toInt16(prop.getData(), index * 2)));
                }
                writeInt16List(stream, int16Values);
                break;
            }

            case 4126: {
                ItemList<String> int16Values = new ItemList<String>();
                Iterator iterator = prop.getValues().iterator();
                while (iterator.hasNext())
                    int16Values.addItem((String) iterator.next());
                writeStringList(stream, Encoding.getAsciiEncoding(), int16Values);
                break;
            }

            case 4127: {
                ItemList<String> int16Values = new ItemList<String>();
                Iterator iterator = prop.getValues().iterator();
                while (iterator.hasNext())
                    int16Values.addItem((String) iterator.next());
                writeStringList(stream, Encoding.getUnicodeEncoding(), int16Values);
                break;
            }

            case 258: {
                ItemList<byte[]> binaryValues = new ItemList<byte[]>();
                binaryValues.addItem(prop.getData());
                writeBinaryList(stream, binaryValues);
                break;
            }

            case 4354: {
                ItemList<byte[]> binaryValues = new ItemList<byte[]>();
                Iterator iterator = prop.getValues().iterator();
                while (iterator.hasNext())
                    binaryValues.addItem((byte[]) iterator.next());
                writeBinaryList(stream, binaryValues);
                break;
            }

            case 10:
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Int32 count, then each item as an Int32 length, its bytes and zero padding to the next
     * multiple of 4: a 5-byte item has 5 % 4 = 1, so padding bytes are written for 1, 2 and 3,
     * three in all, making 8.
     */
    private void writeBinaryList(SeekableStream stream, ItemList<byte[]> value) {
        byte[] data = ByteConverter.getBytesInt32(value.size());
        stream.write(data, 0, data.length);
        for (byte[] item : value) {
            data = ByteConverter.getBytesInt32(item.length);
            stream.write(data, 0, data.length);
            stream.write(item, 0, item.length);
            for (int padding = item.length % 4; padding != 0 &&
                    padding < 4; padding++) {
                stream.writeByte((byte) 0);
            }
        }
    }

    /**
     * Same layout as writeBinaryList with each string encoded by enc; a null entry is replaced by
     * Empty before encoding, and the padding loop stops once its counter reaches 4.
     */
    private void writeStringList(SeekableStream stream, Encoding enc, ItemList<String> values) {
        byte[] data = ByteConverter.getBytesInt32(values.size());
        stream.write(data, 0, data.length);
        for (String value : values) {
            if (value == null)
                value = Empty;
            data = enc.getBytes(value);
            int valueLength = data.length;
            byte[] numArray1 = ByteConverter.getBytesInt32(valueLength);
            stream.write(numArray1, 0, numArray1.length);
            stream.write(data, 0, data.length);
            for (int i = valueLength % 4; i != 0; i++) {
                if (i >= 4)
                    break;
                stream.writeByte((byte) 0);
            }
        }
    }

    private void writeGuid(SeekableStream stream, ByteSequence guid) {
        byte[] data = guid.toBytes();
        stream.write(data, 0, data.length);
    }

    /**
     * An Int16 followed by two zero bytes, so each Int16 fills a 4-byte slot; writeInt16List
     * relies on this.
     */
    private void writeInt16(SeekableStream stream, short value) {
        byte[] data = ByteConverter.getBytesInt16(value);
        stream.write(data, 0, data.length);
        data = new byte[] { 0, 0 };
        stream.write(data, 0, data.length);
    }

    private void writeInt32(SeekableStream stream, int value) {
        byte[] data = ByteConverter.getBytesInt32(value);
        stream.write(data, 0, data.length);
    }

    private void writeInt64(SeekableStream stream, long value) {
        byte[] data = ByteConverter.getBytesInt64(value);
        stream.write(data, 0, data.length);
    }

    private void writeDouble(SeekableStream stream, double value) {
        byte[] data = ByteConverter.getBytesDouble(value);
        stream.write(data, 0, data.length);
    }

    private void writeSingle(SeekableStream stream, float value) {
        byte[] data = ByteConverter.getBytesSingle(value);
        stream.write(data, 0, data.length);
    }

    private void writeBoolean(SeekableStream stream, boolean value) {
        byte[] data = ByteConverter.getBytesBoolean(value);
        stream.write(data, 0, data.length);
        data = new byte[] { 0, 0, 0 };
        stream.write(data, 0, data.length);
    }

    /**
     * Int32 count, then each value in its 4-byte slot, so n values take 4 + 4n bytes.
     */
    private void writeInt16List(SeekableStream stream, ItemList<Short> values) {
        byte[] data = ByteConverter.getBytesInt32(values.size());
        stream.write(data, 0, data.length);
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            writeInt16(stream, ((Short) iterator.next()).shortValue());
        }
    }

    /**
     * Builds the message property run from properties with flags under 32768 and non-empty data;
     * tags 269680898, 268435487 and 268435486 are left out whenever tag 269025538 is present. That
     * tag is recompressed: its bytes come from a BlobValue or, when the entry has data, from
     * decompressing it, and the fresh compression is written under the same tag.
     */
    private byte[] serializeProperties(MailMessage message) {
        byte[] data = null;
        int propertyCount = 0;
        for (PropertyValue2 prop : (ValueCollection<PropertyValue2>) message.getProperties().getValues()) {
            if (prop.getFlags() < 32768L && prop.getData() != null && prop
                    .getData().length != 0 &&
                    (prop.getFullTypeCode() != 269680898L
                            && prop.getFullTypeCode() != 268435487L
                            && prop.getFullTypeCode() != 268435486L
                            || !message.getProperties().containsId(269025538L))) {
                if (prop.getFullTypeCode() == 269025538L) {
                    byte[] value = null;
                    PropertyValue2 uncompressedContent = message.getProperties().getEntry(269025538L);
                    BlobValue blobValue = cast(uncompressedContent, BlobValue.class);
                    if (blobValue != null && blobValue.getBytes() != null)
                        value = blobValue.getBytes();
                    // When the entry has data, the decompressed data overrides the BlobValue
                    // bytes; if neither yields bytes, no entry is written for this tag.
                    if (uncompressedContent != null && uncompressedContent.getData() != null) {
                        value = (new Compressor()).decompress(uncompressedContent.getData());
                    }
                    if (value != null) {
                        byte[] compressed = (new Compressor()).compress(value);
                        PropertyValue2 compressedContent = new PropertyValue2(prop.getFullTypeCode());
                        compressedContent.copyData(compressed);
                        data = ChartDocument.concat(data, serializeProperty(compressedContent, message));
                    }
                } else {
                    data = ChartDocument.concat(data, serializeProperty(prop, message));
                }
                propertyCount++;
            }
        }
        // Body-part entries follow the ordinary properties with only a non-empty data check and no
        // flag filter; each must be a TableEntry for the cast to succeed.
        Iterator iterator = message.getBodyParts().getValues().iterator();
        while (iterator.hasNext()) {
            TableEntry prop = (TableEntry) iterator.next();
            if (prop.getData() != null && prop
                    .getData().length != 0) {
                data = ChartDocument.concat(data, serializeProperty(prop, message));
                propertyCount++;
            }
        }
        // The Int32 count goes in front of the concatenated entries, the run layout readProperties
        // expects.
        return ChartDocument.concat(ByteConverter.getBytesInt32(propertyCount), data);
    }

    /**
     * Converts the bytes with ByteConverter.toString and passes the result through replace before
     * buildRecords stores it in the 98313 record.
     */
    private String toText(byte[] data) {
        return replace(ByteConverter.toString(data), "", Empty);
    }

    /**
     * ASCII bytes of the text plus a trailing NUL character, the terminator that buildEntities
     * drops, applyEntities restores and buildMailMessage trims from the charset record.
     */
    private byte[] encodeText(String input) {
        return Encoding.getAsciiEncoding().getBytes(concatObjects(new Object[] { input, Character.valueOf('\000') }));
    }

    /**
     * Packs the date into 14 bytes as seven Int16 values: year at offset 0, month at 2, day at 4,
     * hour at 6, minute at 8, second at 10 and day of week at 12.
     */
    private byte[] encodeDateTime(DateTime value) {
        byte[] ret = new byte[14];
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getYear())).copyTo(SystemArray.wrap(ret), 0);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getMonth())).copyTo(SystemArray.wrap(ret), 2);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getDay())).copyTo(SystemArray.wrap(ret), 4);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getHour())).copyTo(SystemArray.wrap(ret), 6);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getMinute())).copyTo(SystemArray.wrap(ret), 8);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getSecond())).copyTo(SystemArray.wrap(ret), 10);
        SystemArray.wrap(ByteConverter.getBytesInt16((short) value.getDayOfWeek())).copyTo(SystemArray.wrap(ret), 12);
        return ret;
    }

    /**
     * Resets both lists, reads the header (rewinding to 0 first when resetOffset is set) and takes
     * the encoding from the first Int32 of the header's second record, then reads records until
     * the reader reports end of input. A stream without the signature throws
     * InvalidOperationException after the lists are already empty.
     */
    private void loadFrom(SeekableStream stream, boolean resetOffset) {
        if (stream == null)
            throw new ArgumentNullException(decode(new byte[] {}));
        records = new ItemList<Record>();
        pages = new ItemList<PositionedItem>();
        BinaryReader reader = new BinaryReader(stream);
        long originalOffset = stream.getPosition();
        if (header.read(reader, resetOffset)) {
            encoding = RecordFactory
                    .fromIndex(ByteConverter.toInt32(header.getSecond().getData(), 0));
            while (reader.peekChar() != -1)
                addRecord(new Record(reader));
        } else {
            throw new InvalidOperationException(decode(new byte[] {}));
        }
    }

    /**
     * Keeps the two records that follow the signature; the second record's data begins with the
     * Int32 code page.
     */
    private static class Header {
        private Record first;

        private Record second;

        final Record getSecond() {
            return (this.second);
        }

        /**
         * After the signature scan the stream sits just past the matched Int32; the UInt16 after
         * it is read and discarded, then the two records are parsed. Without a signature it
         * returns false and leaves both records as they were.
         */
        public final boolean read(BinaryReader reader, boolean resetOffset) {
            if (resetOffset)
                reader.getStream().seek(0L, 0);
            if (!hasSignature(reader))
                return false;
            reader.readUInt16();
            this.first = new Record(reader);
            this.second = new Record(reader);
            return true;
        }

        // Scans the first 100 byte offsets for the stream signature.
        private static boolean hasSignature(BinaryReader reader) {
            // Each pass starts one byte later, so the windows overlap: offsets 0, 1, 2 and on up
            // to 99 are each tried as the start of an Int32, and reaching the end of the stream
            // ends the search with false.
            for (int i = 0; i < 100; i++) {
                reader.getStream().setPosition(i);
                if (reader.getStream().getPosition() == reader.getStream().getLength())
                    return false;
                int signature = reader.readInt32();
                if (signature == 574529400)
                    return true;
            }
            return false;
        }

        /**
         * Always writes from offset 0, wherever the signature was found on reading: the signature,
         * a zero, and the two records only when both exist, so an instance built from a
         * MailMessage writes only the first two fields.
         */
        public final void write(BinaryWriter writer) {
            writer.seek(0, 0);
            writer.writeInt32(574529400);
            writer.writeInt(0);
            if (this.first != null && this.second != null) {
                this.first.write(writer);
                this.second.write(writer);
            }
        }
    }
}
