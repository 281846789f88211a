package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Reader for basic data of profile.
 */
public class IccProfileReader {
    /**
     * Reader for binary data of profile
     */
    private IccReader reader;
    /**
     * Data of profile header
     */
    private IccProfileHeader header = new IccProfileHeader();
    /**
     * List of all tag tables included in profile
     */
    private ElementList tagTable;
    /**
     * Length of the source stream, or Long.MAX_VALUE if it is unknown
     */
    private long sourceLength = Long.MAX_VALUE;
    public static final long magic = 1633907568;

    /**
     * Creates new instance of this class
     */
    public IccProfileReader() {
        this.reader = null;
        this.header = new IccProfileHeader();
        this.tagTable = new ElementList();
    }

    /**
     * Loads data of profile from stream.
     * @param stream A stream to load data from.
     */
    public void load(Stream stream) {
        this.reader = new IccReader(stream);
        // Bounds checks on the tag table and tag offsets run only when the stream can report its
        // length.
        this.sourceLength = (stream != null && stream.canSeek()) ? stream.getLength() : Long.MAX_VALUE;
        this.readHeader();
    }

    /**
     * Releases reference on source stream.
     */
    public void close() {
        this.reader = null;
    }

    /**
     * Reads the header of profile and tag table.
     */
    private void readHeader() {
        // Fields are read in fixed order: six 4-byte fields (24), date (36), magic, platform,
        // flags, manufacturer, model (56), attributes (64), intent (68), illuminant (80), creator
        // (84), ID (100) and reserved (128). The tag count follows at offset 128, so any
        // reordering shifts every later field.
        this.header.size = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = (int) (this.reader.readUInt32() & 4294967295L);
        this.header.colorSpace = (int) (this.reader.readUInt32() & 4294967295L);
        this.header.pcs = (int) (this.reader.readUInt32() & 4294967295L);
        this.header.date.year = this.reader.readUInt16();
        this.header.date.month = this.reader.readUInt16();
        this.header.date.day = this.reader.readUInt16();
        this.header.date.hour = this.reader.readUInt16();
        this.header.date.minute = this.reader.readUInt16();
        this.header.date.second = this.reader.readUInt16();
        this.header.magic = this.reader.readUInt32();
        this.header.platform = this.reader.readUInt32() & 4294967295L;
        this.header.flags = this.reader.readUInt32() & 4294967295L;
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        // attributes is the only 8-byte field.
        this.header.attributes = this.reader.readUInt64();
        this.header.renderingIntent = (int) (this.reader.readUInt32() & 4294967295L);
        // Illuminant components are read as unsigned 16.16 fixed point, so 65536 gives 1.0 and
        // 98304 gives 1.5.
        this.header.illuminant.x = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);
        // The magic check runs only after all 128 header bytes are consumed.
        if (this.header.magic != IccProfileReader.magic) {
            throw new InvalidProfileException();
        }
        tagTable.clear();
        // One record serves as scratch for every entry.
        BrushRecord record = new BrushRecord();
        long tagsCount = this.reader.readUInt32() & 4294967295L;
        // Each tag table entry is 12 bytes, so 10 tags need 120 bytes after the count. tagsCount
        // is at most 2^32-1, so the product fits in a long.
        if (sourceLength != Long.MAX_VALUE && tagsCount * 12L > sourceLength - this.reader.getPosition()) {
            throw new InvalidProfileException();
        }
        for (long i = 0; i < tagsCount; i++) {
            record.signature = (int) (this.reader.readUInt32() & 4294967295L);
            record.offset = this.reader.readUInt32();
            record.size = this.reader.readUInt32();
            tagTable.addItem(new XpsElementVisitor(record.copy()));
        }
    }

    /**
     * Gets the data of tag in the profile. If tag wasn't read yet then it will be loaded.
     * @param tagSignature The signature of tag to get data.
     * @return Tag data
     */
    public TagType getTag(int tagSignature) {
        XpsElementVisitor tableEntry = null;
        // The first entry with a matching signature wins, and a missing tag gives null.
        for (XpsElementVisitor entry : (Iterable<XpsElementVisitor>) tagTable) {
            if (entry.getRecord().signature == tagSignature) {
                tableEntry = entry;
                break;
            }
        }
        if (tableEntry == null) {
            return null;
        }

        // Tag data is loaded on first request and kept in the entry. Loading uses the reader, so
        // it must happen before close().
        if (tableEntry.getTagData() == null) {
            this.readTagData(tableEntry);
        }

        return tableEntry.getTagData();
    }

    /**
     * Reads data of a tag pointed by tag signature
     * @param  currentEntry tag table entry that describes current tag
     */
    private void readTagData(XpsElementVisitor currentEntry) {
        long offset = currentEntry.getRecord().offset & 4294967295L;
        // At least the 4-byte type signature must lie inside the stream.
        if (sourceLength != Long.MAX_VALUE && offset + 4 > sourceLength) {
            throw new InvalidProfileException();
        }
        // The type signature at the tag's offset picks the class. The reader is then rewound so
        // that read() sees and checks that signature itself.
        reader.seek(currentEntry.getRecord().offset);
        TagType data = TagType.create((int) (reader.readUInt32() & 4294967295L));
        reader.seek(currentEntry.getRecord().offset);
        data.read(reader);
        // A2B tags map colour space to PCS and B2A tags the reverse, so the range arguments are
        // swapped between the two groups.
        switch (currentEntry.getRecord().signature) {
            // 'A2B0', 'A2B1', 'A2B2'
            case 1093812784:
            case 1093812785:
            case 1093812786:
                if (data instanceof ColorSpaceBase) {
                    ((ColorSpaceBase) data).setRange(this.getHeader().colorSpace, this.getHeader().pcs);
                }
                break;
            // 'B2A0', 'B2A1', 'B2A2'
            case 1110589744:
            case 1110589745:
            case 1110589746:
                if (data instanceof ColorSpaceBase) {
                    ((ColorSpaceBase) data).setRange(this.getHeader().pcs, this.getHeader().colorSpace);
                }
                break;
            default:
                break;
        }
        currentEntry.setTagData(data);
    }

    /**
     * Returns header of current profile. Only for reading.
     */
    public IccProfileHeader getHeader() {
        return header;
    }
}
