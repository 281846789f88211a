/*
 * Parses the fixed header and tag directory of an ICC profile when open is called, and builds each
 * tag only on its first request through getTag. open must come before getTag: readTags consumes
 * the stream from position zero and fills header and tagTable, and loadTag then reuses the same
 * reader to seek to each tag's offset. Parsed tags are cached in their TagEntry, so a second
 * getTag for the same signature reads nothing. close drops the reader, so a tag not yet loaded can
 * no longer be read, while cached ones stay reachable.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;

public class IccProfile
{
    private IccReader reader;
    private ProfileHeader header;
    private ArrayList tagTable;
    
    public IccProfile() {
        this.header = new ProfileHeader();
        this.reader = null;
        this.header = new ProfileHeader();
        this.tagTable = new ArrayList();
    }
    
    public void open(final ByteStream stream) {
        // IccReader rewinds the stream to position 0, so the header is read from the start
        // wherever the caller left it.
        this.reader = new IccReader(stream);
        this.readTags();
    }
    
    public void close() {
        this.reader = null;
    }
    
    private void readTags() {
        // Fields are read back to back in header order and together span 128 bytes, so the tag
        // count below is read at offset 128.
        this.header.size = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = (int)(this.reader.readUInt32() & 0xFFFFFFFFL);
        this.header.colorSpace = (int)(this.reader.readUInt32() & 0xFFFFFFFFL);
        this.header.pcs = (int)(this.reader.readUInt32() & 0xFFFFFFFFL);
        this.header.date.year = this.reader.readUInt16();
        this.header.date.month = this.reader.readUInt16();
        this.header.date.day = this.reader.readUInt16();
        this.header.date.hour = this.reader.readUInt16();
        this.header.date.minute = this.reader.readUInt16();
        this.header.date.second = this.reader.readUInt16();
        this.header.magic = this.reader.readUInt32();
        this.header.platform = (this.reader.readUInt32() & 0xFFFFFFFFL);
        this.header.flags = (this.reader.readUInt32() & 0xFFFFFFFFL);
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        // attributes is the only 8-byte field in the header.
        this.header.attributes = this.reader.readUInt32Raw();
        this.header.renderingIntent = (int)(this.reader.readUInt32() & 0xFFFFFFFFL);
        // Illuminant components are 16.16 fixed point; for example 0x0000F6D6 gives 63190 / 65536
        // ≈ 0.9642.
        this.header.illuminant.x = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);
        // 'acsp' file signature
        if (this.header.magic != 1633907568L) {
            throw new ProfileTagException();
        }
        // Clearing first keeps a second open from appending to the entries of an earlier profile.
        this.tagTable.clear();
        final IccTagRecord record = new IccTagRecord();
        final long tagCount = this.reader.readUInt32();
        // Each directory entry is three 32-bit values (signature, offset and size), and the single
        // record is refilled on each pass before a new TagEntry is made from it.
        for (int i = 0; i < (tagCount & 0xFFFFFFFFL); ++i) {
            record.signature = (int)(this.reader.readUInt32() & 0xFFFFFFFFL);
            record.offset = this.reader.readUInt32();
            record.size = this.reader.readUInt32();
            this.tagTable.addItem(new TagEntry(record.copy()));
        }
    }
    
    /**
     * Returns the first entry whose signature matches, so a later duplicate is never reached;
     * returns null when none matches.
     */
    public IccTag getTag(final int key) {
        TagEntry entry = null;
        for (final TagEntry candidate : (Iterable<TagEntry>) this.tagTable) {
            final TagEntry item = candidate;
            if (item.getTagInfo().signature != key) {
                continue;
            }
            entry = item;
            break;
        }
        if (entry == null) {
            return null;
        }
        // Tags are parsed on first request and then kept in the entry.
        if (entry.getTag() == null) {
            this.loadTag(entry);
        }
        return entry.getTag();
    }
    
    private void loadTag(final TagEntry entry) {
        // The type signature at the tag's offset picks the class; the reader then seeks back
        // because readFrom reads and validates that signature itself.
        this.reader.seek(entry.getTagInfo().offset);
        final IccTag tag = IccTag.create((int)(this.reader.readUInt32() & 0xFFFFFFFFL));
        this.reader.seek(entry.getTagInfo().offset);
        tag.readFrom(this.reader);
        switch (entry.getTagInfo().signature) {
            // 'A2B0', 'A2B1', 'A2B2'
            case 1093812784:
            case 1093812785:
            case 1093812786: {
                // A2B tags map the header colour space to the PCS, so setRange receives
                // (colorSpace, pcs); tags of other classes are stored unchanged.
                if (tag instanceof LutTransform) {
                    ((LutTransform)tag).setRange(this.getHeader().colorSpace, this.getHeader().pcs);
                    break;
                }
                break;
            }
            // 'B2A0', 'B2A1', 'B2A2'
            case 1110589744:
            case 1110589745:
            case 1110589746: {
                // B2A tags run the other way, from the PCS to the colour space.
                if (tag instanceof LutTransform) {
                    ((LutTransform)tag).setRange(this.getHeader().pcs, this.getHeader().colorSpace);
                    break;
                }
                break;
            }
        }
        entry.setTag(tag);
    }
    
    public ProfileHeader getHeader() {
        return this.header;
    }
}
