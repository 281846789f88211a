/*
 * Parses an ICC profile header and tag table, then reads individual tags only on request. load
 * wraps the sink and parses immediately. findTag searches the stored entries, decodes a tag the
 * first time it is asked for, and caches it on its entry. Reading an uncached tag needs the
 * reader, so findTag must be called after load and before close for tags not yet read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.components.drawing.system.collections.ObjectStack;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IccProfileReader {
    private IccBinaryReader reader;
    private ProfileHeader header = new ProfileHeader();
    private ObjectStack tagEntries;

    public IccProfileReader() {
        reader = null;
        header = new ProfileHeader();
        tagEntries = new ObjectStack();
    }

    /**
     * A second load clears the tag list but keeps the same header object and overwrites its
     * fields.
     */
    public void load(OutputSink output) {
        reader = new IccBinaryReader(output);
        parseProfile();
    }

    public void close() {
        reader = null;
    }

    private void parseProfile() {
        TagEntry2 tagInfo;

        // Fields are read in file order and each read advances the reader, so reordering these
        // lines would shift every later field.
        header.size = reader.readUInt32();
        header.cmmId = reader.readUInt32();
        header.version = reader.readUInt32();
        header.deviceClass = TypeHelper.castToInt32(reader.readUInt32(), 10);
        header.colorSpace = TypeHelper.castToInt32(reader.readUInt32(), 10);
        header.pcs = TypeHelper.castToInt32(reader.readUInt32(), 10);
        header.creationDate.year = reader.readInt();
        header.creationDate.month = reader.readInt();
        header.creationDate.day = reader.readInt();
        header.creationDate.hour = reader.readInt();
        header.creationDate.minute = reader.readInt();
        header.creationDate.second = reader.readInt();
        header.magic = reader.readUInt32();
        header.platform = TypeHelper.castToUInt32(reader.readUInt32(), 10);
        header.flags = TypeHelper.castToUInt32(reader.readUInt32(), 10);
        header.manufacturer = reader.readUInt32();
        header.model = reader.readUInt32();
        header.attributes = reader.readLong();
        header.renderingIntent = TypeHelper.castToInt32(reader.readUInt32(), 10);
        // Illuminant values are read as unsigned 16.16 fixed point; 0x00010000 gives 1.0.
        header.illuminant.x = (reader.readUInt32() & 0xffffffffL) / 65536.0F;
        header.illuminant.y = (reader.readUInt32() & 0xffffffffL) / 65536.0F;
        header.illuminant.z = (reader.readUInt32() & 0xffffffffL) / 65536.0F;
        header.creator = reader.readUInt32();
        header.profileId = reader.readBytes(16);
        header.reserved = reader.readBytes(28);

        // profile file signature 'acsp'
        if (header.magic != 1633907568L) {
            // Rejects the data before any tag entries are read when the 'acsp' signature is
            // absent.
            throw new ValidationException();
        }

        tagEntries.clear();
        // One scratch record is reused for every row; copy() gives each TagEntry its own record,
        // which the TagEntry constructor copies again.
        tagInfo = new TagEntry2();
        long tagCount = reader.readUInt32();
        // Each table row is three 32-bit values (signature, offset and size); a count of zero
        // leaves the list empty.
        for (int i = 0; i < TypeHelper.castToUInt32(tagCount, 10); i++) {
            tagInfo.signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
            tagInfo.offset = reader.readUInt32();
            tagInfo.size = reader.readUInt32();
            tagEntries.addItem(new TagEntry(tagInfo.copy()));
        }
    }

    /**
     * Returns the first entry whose signature matches, so later duplicates are never reached;
     * returns null when nothing matches.
     */
    public TagBase findTag(int tagType) {
        TagEntry found = null;

        for (TagEntry item : (Iterable<TagEntry>) tagEntries) {
            if (item.getTagInfo().signature == tagType) {
                found = item;
                break;
            }
        }
        if (found == null) {
            return null;
        }
        if (found.getTag() == null) {
            readTag(found);
        }
        return found.getTag();
    }

    private void readTag(TagEntry entry) {
        reader.seekTo(entry.getTagInfo().offset & 0xffffffffL);
        // The type signature at the tag offset selects the class through TagFactory, which throws
        // for unsupported types. The reader then seeks back so that readFrom reads the signature
        // again and checks it.
        TagBase tag = TagBase.createTag(TypeHelper.castToInt32(reader.readUInt32(), 10));

        reader.seekTo(entry.getTagInfo().offset & 0xffffffffL);
        tag.readFrom(reader);

        // A2B tags receive (colorSpace, pcs) and B2A tags receive (pcs, colorSpace). Other tags,
        // and tag types that are not CurveTagBase, get no color spaces.
        switch (entry.getTagInfo().signature) {
            case 1093812784: // 'A2B0'
            case 1093812785: // 'A2B1'
            case 1093812786: // 'A2B2'
                if (TypeHelper.isInstanceOf(tag, CurveTagBase.class)) {
                    ((CurveTagBase) tag).setColorSpaces(getHeader().colorSpace, getHeader().pcs);
                }
                break;

            case 1110589744: // 'B2A0'
            case 1110589745: // 'B2A1'
            case 1110589746: // 'B2A2'
                if (TypeHelper.isInstanceOf(tag, CurveTagBase.class)) {
                    ((CurveTagBase) tag).setColorSpaces(getHeader().pcs, getHeader().colorSpace);
                }
                break;

        }
        // The tag is cached only after a successful read, so a tag that throws is read again on
        // the next request.
        entry.setTag(tag);
    }

    public ProfileHeader getHeader() {
        return header;
    }

}
