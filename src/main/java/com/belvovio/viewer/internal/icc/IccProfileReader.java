/*
 * Parses an ICC profile from a stream. read fills in the header and the tag table at once, while a
 * tag's contents are parsed only when getTag first asks for it and are then cached in its
 * TagEntry. Loading a tag uses the reader that read set up, and close drops that reader, so any
 * tag not yet loaded has to be fetched before close. For lookup-table tags it also records which
 * colour space pair the table maps between.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Reads ICC profile
 */
public class IccProfileReader {
    
    private IccReader reader;
    
    /**
     * Replaced again by the constructor, so each instance starts with a fresh header.
     */
    private ProfileHeader header = new ProfileHeader();
    
    private ItemList tags;
    
    /**
     * Profile header constant ('acsp')
     */
    public static final long MAGIC = 1633907568L;
    
    /**
     * Initializes a new instance of the IccProfileReader class
     */
    public IccProfileReader() {
        this.reader = null;
        this.header = new ProfileHeader();
        this.tags = new ItemList();
    }

    /**
     * Loads the profile from a stream
     * 
     * @param stream stream to load from
     */
    public void read(Stream2 stream) {
        this.reader = new IccReader(stream);
        // Only the header and the tag table are read here; the stream must stay readable for later
        // getTag calls.
        this.readHeader();
    }

    public void close() {
        this.reader = null;
    }
    
    /**
     * Load profile information 
     */
    private void readHeader() {
        // Fields are read in file order and take 128 bytes, after which the 4-byte tag count
        // follows.
        this.header.size = this.reader.readUInt32();
        this.header.cmmType = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();

        this.header.deviceClass = TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10);
        this.header.colorSpace = TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10);
        this.header.pcs = TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10);

        this.header.creationDate.Year = this.reader.readUFix16();
        this.header.creationDate.Month = this.reader.readUFix16();
        this.header.creationDate.Day = this.reader.readUFix16();
        this.header.creationDate.Hours = this.reader.readUFix16();
        this.header.creationDate.Minutes = this.reader.readUFix16();
        this.header.creationDate.Seconds = this.reader.readUFix16();

        this.header.magic = this.reader.readUInt32();
        this.header.platform = TypeHelper.toInt64(Long.valueOf(this.reader.readUInt32()), 10);
        this.header.flags = TypeHelper.toInt64(Long.valueOf(this.reader.readUInt32()), 10);
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        this.header.attributes = this.reader.readUInt64();
        this.header.renderingIntent = TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10);
        // Each illuminant component is read as unsigned and divided by 65536, so a raw 63190 gives
        // about 0.9642.
        this.header.illuminant.X = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        this.header.illuminant.Y = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        this.header.illuminant.Z = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536f;
        this.header.creator = this.reader.readUInt32();

        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);

        // The magic is checked only after the whole header is consumed, so a rejected stream has
        // already been advanced by 128 bytes.
        if (this.header.magic != MAGIC) {
            throw new InvalidProfileException();
        }

        long tagCount;
        
        this.tags.clear();
        // One scratch TagEntry2 is refilled for each entry, and each stored TagEntry wraps
        // tag.copy() rather than the scratch object.
        TagEntry2 tag = new TagEntry2();
        // A size field of 1000 allows at most (1000 - 132) / 12 = 72 entries; a size below 132
        // leaves no room, so any nonzero count is rejected.
        tagCount = this.reader.readUInt32();

        // every tag table entry takes 12 bytes and the table has to fit into the profile after the 132 bytes of header and count
        if ((tagCount & 0xFFFFFFFFL) > ((this.header.size & 0xFFFFFFFFL) - 132) / 12) {
            throw new InvalidProfileException();
        }

        for (int i = 0; i < TypeHelper.toInt64(Long.valueOf(tagCount), 10); i ++) {
            tag.tagSignature = TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10);
            tag.offset = this.reader.readUInt32();
            tag.size = this.reader.readUInt32();

            this.tags.addItem(new TagEntry(tag.copy()));
        }
    }

    /**
     * Returns the tag with the given signature, or null if the profile has none
     */
    public ProfileTag getTag(int tagSignature) {
        TagEntry entry = null;

        // Linear search; with duplicate signatures the first entry wins, and a missing signature
        // returns null without touching the stream.
        for (TagEntry tag : (Iterable<TagEntry>) this.tags) {
            if (tag.getInfo().tagSignature == tagSignature) {
                entry = tag;
                break;
            }
        }

        if (entry == null) {
            return null;
        }

        // Parsed on first request only; later calls return the cached data.
        if (entry.getData() == null) {
            this.readTagData(entry);
        }

        return entry.getData();
    }
    
    private void readTagData(TagEntry entry) {
        // Offsets are treated as unsigned 32-bit values.
        this.reader.setPosition11(entry.getInfo().offset & 0xffffffffL);
        // The first four bytes at the offset choose the tag class; the position is then reset so
        // that data.read sees the tag from its start, signature included.
        ProfileTag data = ProfileTag.create(TypeHelper.toInt32(Long.valueOf(this.reader.readUInt32()), 10));

        this.reader.setPosition11(entry.getInfo().offset & 0xffffffffL);
        data.read(this.reader);

        // Device-to-connection tables get colour space then connection space, and
        // connection-to-device tables get the reverse; other tags, and lookup tags that are not
        // ColorLutBase, get no range.
        switch (entry.getInfo().tagSignature) {
            case 1093812784: // 'A2B0'
            case 1093812785: // 'A2B1'
            case 1093812786: // 'A2B2'
                if (TypeHelper.isInstance(data, ColorLutBase.class)) {
                    ((ColorLutBase)data).setRange(this.getHeader().colorSpace, this.getHeader().pcs);
                }
                break;
            case 1110589744: // 'B2A0'
            case 1110589745: // 'B2A1'
            case 1110589746: // 'B2A2'
                if (TypeHelper.isInstance(data, ColorLutBase.class)) {
                    ((ColorLutBase)data).setRange(this.getHeader().pcs, this.getHeader().colorSpace);
                }
                break;
        }

        entry.setData(data);
    }

    /**
     * Returns the profile header
     */
    public ProfileHeader getHeader() {
        return this.header;
    }
}
