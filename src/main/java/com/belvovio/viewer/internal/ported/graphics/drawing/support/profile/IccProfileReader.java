/*
 * Parses a colour profile: load wraps the file in an IccDataReader, and parse reads the 128-byte
 * header field by field, checks its signature and rendering intent, then reads the tag directory
 * into a list of cache entries. findTag looks an entry up by signature and reads its data on first
 * use by seeking the same stream, so the stream set by load must still be present; reset drops it.
 * The is* methods classify the profile by the header's colour-space value.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.collections.ObjectStack;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagBase;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagData;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IccProfileReader {
    private IccDataReader stream = null;
    /**
     * One header object is reused across loads; parse overwrites its fields in place.
     */
    private IccProfileHeader header = new IccProfileHeader();
    /**
     * Holds one TagCacheEntry per directory row, in file order.
     */
    private ObjectStack tags = new ObjectStack();

    public IccProfileReader() {
    }

    public void load(OutputSink file) {
        this.stream = new IccDataReader(file);
        this.parse();
    }

    public void reset() {
        // Only the stream is dropped; the header and cached tags stay, and findTag can no longer
        // read tags that were not loaded yet.
        this.stream = null;
    }

    private void parse() {
        // Reads must follow the file layout exactly: 24 bytes of ids and signatures, 12 of date,
        // 20 from magic through model, 8 of attributes, 4 of intent, 12 of illuminant, 4 of
        // creator, 16 of id and 28 reserved, 128 bytes in all, which leaves the stream at the tag
        // count.
        this.header.size = this.stream.readUInt32();
        this.header.cmmId = this.stream.readUInt32();
        this.header.version = this.stream.readUInt32();
        this.header.deviceClass = TypeHelper.parseLong(Long.valueOf(this.stream.readUInt32()), 10);
        this.header.colorSpace = TypeHelper.parseLong(Long.valueOf(this.stream.readUInt32()), 10);
        this.header.pcs = TypeHelper.parseLong(Long.valueOf(this.stream.readUInt32()), 10);
        this.header.date.year = this.stream.readUInt16();
        this.header.date.month = this.stream.readUInt16();
        this.header.date.day = this.stream.readUInt16();
        this.header.date.hours = this.stream.readUInt16();
        this.header.date.minutes = this.stream.readUInt16();
        this.header.date.seconds = this.stream.readUInt16();
        this.header.magic = this.stream.readUInt32();
        this.header.platform = TypeHelper.parseLong(Long.valueOf(this.stream.readUInt32()), 10);
        this.header.flags = TypeHelper.parseLong(Long.valueOf(this.stream.readUInt32()), 10);
        this.header.manufacturer = this.stream.readUInt32();
        this.header.model = this.stream.readUInt32();
        this.header.attributes = this.stream.readUInt64();
        this.header.renderingIntent = TypeHelper.parseInt(Long.valueOf(this.stream.readUInt32()), 10);
        // Illuminant components are 16.16 fixed-point values
        this.header.illuminant.x = (float)(this.stream.readUInt32() & 4294967295L) / 65536.0F;
        // Each component is read as unsigned, so 65536 gives 1.0 and 98304 gives 1.5, and no
        // component comes out negative.
        this.header.illuminant.y = (float)(this.stream.readUInt32() & 4294967295L) / 65536.0F;
        this.header.illuminant.z = (float)(this.stream.readUInt32() & 4294967295L) / 65536.0F;
        this.header.creator = this.stream.readUInt32();
        this.header.profileId = this.stream.readBytes(16);
        this.header.reserved = this.stream.readBytes(28);
        // Profile file signature 'acsp'
        if (this.header.magic != 1633907568L) {
            // Thrown only after the whole header is read, so the header keeps the rejected file's
            // values.
            throw new InvalidSignatureException();
        } else if (this.header.renderingIntent != 3 && this.header.renderingIntent != 0 && this.header.renderingIntent != 1 && this.header.renderingIntent != 2) {
            throw new InvalidSignatureException(
                Strings.format("Invalid rendering intent {0}", this.header.renderingIntent));
        } else {
            // The previous directory is cleared only once the header passes both checks.
            this.tags.clear();
            // One scratch entry is reused for every row; each row is copied before being stored,
            // so later rows do not overwrite earlier ones.
            TagDirectoryEntry record = new TagDirectoryEntry();
            long count = this.stream.readUInt32();

            for(int i = 0; i < TypeHelper.parseLong(Long.valueOf(count), 10); ++i) {
                // Each row takes 12 bytes (signature, offset, size), so with 3 tags the directory
                // spans bytes 132 to 168.
                record.signature = TypeHelper.parseInt(Long.valueOf(this.stream.readUInt32()), 10);
                record.offset = this.stream.readUInt32();
                record.size = this.stream.readUInt32();
                TagCacheEntry entry = new TagCacheEntry(record.copy());
                this.tags.addItem(entry);
            }

        }
    }

    /**
     * A linear scan in file order; when several entries share a signature the first one wins, and
     * null is returned when none match.
     */
    public TagData findTag(int signature) {
        TagCacheEntry entry = null;

        for (TagCacheEntry tagCacheEntry : (Iterable<TagCacheEntry>) this.tags) {
            if (tagCacheEntry.getRecord().signature == signature) {
                entry = tagCacheEntry;
                break;
            }
        }

        if (entry == null) {
            return null;
        } else {
            // Tag data is read lazily on first request
            if (entry.getData() == null) {
                // After loading, the data stays in the entry, so later calls for this tag skip the
                // stream.
                this.loadTagData(entry);
            }

            return entry.getData();
        }
    }

    private void loadTagData(TagCacheEntry entry) {
        // The first word at the tag's offset selects the TagData type, and the stream is moved
        // back so readFrom starts at the tag's beginning, type field included.
        this.stream.setPosition(entry.getRecord().offset & 4294967295L);
        TagData data = TagData.createForType((int)this.stream.readUInt32());
        this.stream.setPosition(entry.getRecord().offset & 4294967295L);
        data.readFrom(this.stream);
        IccProfileHeader hd = this.header;
        // These values match AToB0Tag to AToB2Tag and BToA0Tag to BToA2Tag in TagSignature: the
        // first group gets a domain from colorSpace to pcs, the second the reverse.
        switch(entry.getRecord().signature) {
        case 1093812784:
        case 1093812785:
        case 1093812786:
            // Data that is not a TagBase gets no domain.
            TagBase t = TypeHelper.tryCast(data, TagBase.class);
            if (t != null) {
                t.setDomain(hd.colorSpace, hd.pcs);
            }
            break;
        case 1110589744:
        case 1110589745:
        case 1110589746:
            TagBase t1 = TypeHelper.tryCast(data, TagBase.class);
            if (t1 != null) {
                t1.setDomain(hd.pcs, hd.colorSpace);
            }
            break;
        default:
            break;
        }

        // Stored last, so data is cached only after seeking, reading and setting the domain all
        // succeed.
        entry.setData(data);
    }

    public IccProfileHeader getHeader() {
        return this.header;
    }

    public boolean isCmyk() {
        // Each is* method compares the header colour space with one fixed value and means
        // something only after load.
        return this.header.colorSpace == 1129142603L;
    }

    public boolean isRgb() {
        return this.header.colorSpace == 1380401696L;
    }

    public boolean isGray() {
        return this.header.colorSpace == 1196573017L;
    }
}
