/*
 * Carries string tags, an integer flag word, a ResourcePath and a DefinedNameCollection between
 * this object and a MailMessage. The package-private constructor reads them out of a source
 * message by named-property key. save writes them into a destination message, copies the entries,
 * and finally rebuilds the binary property under key 0x8117 through writeIndex. A record made with
 * the public constructor has null tags, zero flags, an empty entry collection and a default
 * ResourcePath, and save still works from those values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.email.mime.system.collections.generic.ItemList;

public final class DocumentRecord {
    
    private String primaryTag;
    private String secondaryTag;
    private String sourceTag;
    private String versionTag;
    private String encodingTag;
    /**
     * Filled from key 0x8129 by the reading constructor and written back by save through
     * getBytesInt64, so the int is stored as eight bytes.
     */
    private int flags;
    private final DefinedNameCollection entries;
    /**
     * Stays the default ResourcePath unless all three sender values of the source message are
     * non-empty; save reads its folder, file name and type.
     */
    private ResourcePath settings = new ResourcePath();

    public DocumentRecord() {
        this.entries = new DefinedNameCollection();
    }
    
    DocumentRecord(MailMessage source) {
        this();

        Preconditions.requireNonNull(source, XorStrings.decode(new byte[] {}));
        this.primaryTag = source.getStringValue(source.findKey(0x8121));
        this.secondaryTag = source.getStringValue(source.findKey(0x8121));
        this.sourceTag = source.getStringValue(source.findKey(0x8122));
        this.versionTag = source.getStringValue(source.findKey(0x8125));
        this.encodingTag = source.getStringValue(source.findKey(0x811F));
        // The one-element array is how getIntInto hands the value back; it starts at the current
        // flags, which is 0 for a new record.
        int[] flags = { this.flags };

        source.getIntInto( source.findKey(0x8129), flags);
        this.flags = flags[0];

        // A ResourcePath is built only when name, tag and address are all non-empty; if any is
        // missing, the default from the field initializer is kept.
        if ((!StringHelper.isNullOrEmpty( source.getSenderName())) && (!StringHelper.isNullOrEmpty( source.getSenderTag())) && (!StringHelper.isNullOrEmpty( source.getSenderAddress()))) {
            settings = new ResourcePath( source.getSenderName(), source.getSenderTag(), source.getSenderAddress());
        }

        // Entries are added one by one into this record's own collection rather than sharing the
        // message's collection.
        for (DefinedName tempItem : source.getDefinedNames()) {
            this.getEntries().addEntry(tempItem);
        }
    }
    
    final void save(MailMessage destination) {
        this.writeString(this.primaryTag, 0x8121, destination);
        this.writeString(this.secondaryTag, 0x8121, destination);
        this.writeString(this.sourceTag, 0x8122, destination);
        this.writeString(this.versionTag, 0x8125, destination);
        this.writeString(this.encodingTag, 0x811F, destination);
        destination.writeProperty(3, ByteConverter2.getBytesInt64(this.flags), 0x8129L, ByteOrderFlags.DEFAULT.getValue());

        // The folder goes to both the sender name and the subject, and the file name to both the
        // sender address and reply-to; an empty value leaves those message fields as they were.
        if (!StringHelper.isNullOrEmpty( getSettings().getFolder())) {
            destination.setSenderName( getSettings().getFolder());
            destination.setSubject( getSettings().getFolder());
        }

        if (!StringHelper.isNullOrEmpty( getSettings().getFileName())) {
            destination.setSenderAddress( getSettings().getFileName());
            destination.setReplyTo( getSettings().getFileName());
        }

        // When the destination is Unicode, 1 is added to the property tags below; the value bytes
        // come from getDefaultEncoding either way, and with an empty type only the first tag is
        // added.
        int unicodeOffset = destination.isUnicode() ? 1 : 0;
        if (!StringHelper.isNullOrEmpty( getSettings().getType())) {
            destination.addProperty(new PropertyValue2(0x0C1E001EL + unicodeOffset, destination.getDefaultEncoding().getBytes( getSettings().getType())));
            destination.addProperty(new PropertyValue2(0x0064001EL + unicodeOffset, destination.getDefaultEncoding().getBytes( getSettings().getType())));
        } else {
            destination.addProperty(new PropertyValue2(0x0C1E001EL + unicodeOffset, destination.getDefaultEncoding().getBytes( XorStrings.decode(new byte[] {}))));
        }

        // Clearing first makes the destination's names end up as just this record's entries
        // instead of a merge with what it already held.
        destination.getDefinedNames().clear();

        for (DefinedName tempItem2 : getEntries()) {
            destination.getDefinedNames().addEntry(tempItem2);
        }

        // Any existing value under key 0x8117 is dropped before writeIndex writes a new one under
        // the same key.
        if (destination.getProperties().containsProperty( destination.findKey(0x8117))) {
            long id = destination.findKey(0x8117);
            destination.getProperties().removeProperty(id);
        }

        this.writeIndex(destination);
    }
    
    /**
     * Builds the bytes stored under key 0x8117: three four-byte header integers, then the file
     * name in the destination code page with one zero byte, then the folder twice, once in that
     * code page with one zero byte and once through getUnicodeEncoding with two zero bytes; an
     * empty file name or folder leaves its part out.
     */
    private void writeIndex(MailMessage destination) {
        ItemList serializedIndex = new ItemList();

        serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(new byte[] {})));
        serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(new byte[] {})));
        serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(new byte[] {})));
        serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(new byte[] {})));

        if (!StringHelper.isNullOrEmpty( getSettings().getFileName())) {
            serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(RecordFactory.fromIndex( destination.codePage).getBytes( getSettings().getFileName()))));
            serializedIndex.addItem((byte)0);
        }

        // offset0 is the count of items added before the folder text, taken before the headers are
        // inserted, so it is measured from the end of the header.
        int offset0 = serializedIndex.size();

        if (!StringHelper.isNullOrEmpty( getSettings().getFolder())) {
            serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(RecordFactory.fromIndex( destination.codePage).getBytes( getSettings().getFolder()))));
            serializedIndex.addItem((byte)0);
        }

        if (!StringHelper.isNullOrEmpty( getSettings().getFolder())) {
            serializedIndex.add(SystemArray.asSegment(SystemArray.wrap(Encoding2.getUnicodeEncoding().getBytes( getSettings().getFolder()))));
            serializedIndex.addItem((byte)0);
            serializedIndex.addItem((byte)0);
        }

        // The headers are inserted at index 0 in reverse, giving the order 1, size, offset0. The
        // size is taken after offset0 is inserted, so for a 10-byte body it is 14, and the final
        // array is 22 bytes.
        serializedIndex.insert(0, SystemArray.asSegment(SystemArray.wrap(ByteConverter2.getBytesInt32(offset0))));
        serializedIndex.insert(0, SystemArray.asSegment(SystemArray.wrap(ByteConverter2.getBytesInt32(serializedIndex.size()))));
        serializedIndex.insert(0, SystemArray.asSegment(SystemArray.wrap(ByteConverter2.getBytesInt32(1))));

        destination.writeProperty(258, toByteArray((Byte[]) serializedIndex.toArray(new Byte [0])), 0x8117L, ByteOrderFlags.DEFAULT.getValue());
    }
    
    /**
     * Unboxes the list's Byte elements one by one; a null element becomes 0 instead of throwing on
     * unboxing.
     */
    byte[] toByteArray(Byte[] bytes)
    {
        byte[] ret = new byte[bytes.length];
        for (int i=0; i < bytes.length; i++)
        {
            ret[i] = bytes[i] == null ? 0 : bytes[i];
        }
        return ret;
    }

    private void writeString(String str, int key, MailMessage destination) {
        destination.writeString(str, key, ByteOrderFlags.DEFAULT.getValue());
    }

    public final ResourcePath getSettings() {
        return settings;
    }

    public final DefinedNameCollection getEntries() {
        return entries;
    }

    public final void setEncodingTag(String value) {
        this.encodingTag = value;
    }
}
